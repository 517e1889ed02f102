/*
 * Carries a byte buffer with read and write positions, set together by the constructor or
 * setBuffer, plus a separate new read position. setBuffer leaves mNewPosRead alone, so it keeps
 * its last value and starts at 0.
 */
package com.sydefen.sdk;

public class EyeParseParam {
	
	private byte[] mBuffer = null;
	private int mPosRead = 0;
	private int mPosWrite = 0;
	private int mNewPosRead = 0;
	
	public EyeParseParam() {
	}
	
	public EyeParseParam(byte[] buffer, int posRead, int posWrite) {
		
		mBuffer = buffer;
		mPosRead = posRead;
		mPosWrite = posWrite;
	}
	
	public void setBuffer(byte[] buffer, int posRead, int posWrite){
		mBuffer = buffer;
		mPosRead = posRead;
		mPosWrite = posWrite;
	}

	public byte[] getBuffer() {
		return mBuffer;
	}

	public int getPosRead() {
		return mPosRead;
	}

	public int getPosWrite() {
		return mPosWrite;
	}

	public int getNewPosRead() {
		return mNewPosRead;
	}
	
	public void setNewPosRead(int val){
		mNewPosRead = val;
	}
}
