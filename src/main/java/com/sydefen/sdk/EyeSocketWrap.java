/*
 * Buffers incoming bytes for one EyeSocket. writeRawData pushes data into a shared EyeBuffer, and
 * when that buffer is full it keeps copies in a FIFO list. The next call flushes that list ahead
 * of its own data, so byte order is kept. getSocketBuffer hands out one reusable array, and clear
 * drops the buffers and can close the socket.
 */
package com.sydefen.sdk;

import android.os.Handler;

import com.sydefen.comm.EyeSocket;

import ezeye.util.EyeBuffer;

import java.util.LinkedList;

public class EyeSocketWrap{
	private EyeSocket mSocket = null;
	private EyeBuffer mRawBuffer = null;
	private byte[] mSocketBuffer = null;
	/**
	 * Chunks that did not fit in mRawBuffer, oldest first. The list is created on the first
	 * overflow.
	 */
	private LinkedList<byte[]> mRawDataStack = null;
	private Handler mTransHandler = null;
	
	/**
	 * Running total kept by addReadLen until cleanReadLen resets it.
	 */
	private int debugReadLen;
	
	public EyeSocketWrap(EyeBuffer buffer, EyeSocket socket){
		
        mRawBuffer = buffer;
		mSocket = socket;
		mSocketBuffer = null;
	}
	
	//debug:for read
	public void addReadLen(int len){
		debugReadLen += len;
	}
	public int getReadLen(){
		return debugReadLen;
	}
	public void cleanReadLen(){
		debugReadLen = 0;
	}
	//debug end
	
	public Handler getHandler(){
		return mTransHandler;
	}

	public EyeSocket getSocket() {
		return mSocket;
	}

	public void setSocket(EyeSocket socket) {
		mSocket = socket;
	}
	
	/**
	 * Returns the cached array when it has at least len bytes, so the result may be longer than
	 * len and callers must track len themselves. Otherwise it allocates and caches exactly len
	 * bytes. A negative len throws inside the try and yields null.
	 */
	public byte[] getSocketBuffer(int len){
		byte[] buffer = null;
		
		if(null != mSocketBuffer && mSocketBuffer.length >= len ){
			
			buffer = mSocketBuffer;
			return mSocketBuffer;
		}
		else{
			
			buffer = null;
			try{
				mSocketBuffer = new byte[len];
				buffer = mSocketBuffer;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return buffer;
	}
	
	/**
	 * After this call writeRawData always returns false, because mRawBuffer stays null. The socket
	 * is closed only when closeSocket is true.
	 */
	public void clear(boolean closeSocket){
		if(closeSocket && null != mSocket){
			
			mSocket.close(true);
		}
		mRawBuffer = null;
		mSocketBuffer = null;
		if(null != mRawDataStack){
			
			mRawDataStack.clear();
		}
	}
	
	/**
	 * Returns true once data is either in mRawBuffer or stacked. It returns false when there is no
	 * raw buffer or the first block throws. Example: with stack A,B, A fits and B doesn't, so B
	 * stays first and a copy of data is stacked behind it, giving true.
	 */
	public boolean writeRawData(byte[] data, int offset, int len){
		
		if((null == mRawBuffer)){
			
			return false;
		}
		boolean ret = false;
		int count = 0;
        try{
			
			if(null != mRawDataStack){
				
				// Read once before the loop, so only chunks already stacked are retried.
				count = mRawDataStack.size();
			}
        	
			byte[] rawData = null;
			int rawDataLen = 0;
			boolean suc = false;
			// flush stacked data first, in order
			for(int i = 0; i < count; i++){
				
				try
				{
					rawData = mRawDataStack.getFirst();
					rawDataLen = rawData.length;
					suc = mRawBuffer.write(rawData, 0, rawDataLen);
					
					// raw buffer full: keep the rest stacked
					if(!suc){
						
						// ret set here means the direct write is skipped, so new data queues
						// behind the leftovers instead of overtaking them.
						ret = true;
						mRawBuffer.setNeedCompact(true);
						break;
					}
					mRawDataStack.removeFirst();
				}
				catch (Exception e) 
				{

				}
			}

			if(!ret){
				
				mRawBuffer.lock();
				ret = mRawBuffer.write(data, offset, len);
				mRawBuffer.unlock();
				if(ret){
					
					return true;
				}
				else{
					
					mRawBuffer.setNeedCompact(true);		
				}
			}
		}catch(Exception e){
			
			return false;
		}
		
		// stack the data for a later write
        try{
			if(null == mRawDataStack){
				
				mRawDataStack = new LinkedList<byte[]>();
			}

			// The copy means later changes to the caller's array leave the stacked chunk intact.
			byte[] stackBuffer = new byte[len];
			System.arraycopy(data, offset, stackBuffer, 0, len);
			mRawDataStack.add(stackBuffer);
        }catch(Exception e){
			
			e.printStackTrace();
			return false;
        }
		return true;
	}
}
