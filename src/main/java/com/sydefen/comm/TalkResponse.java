/*
 * Holds the public fields of a talk reply: a result code and the audio format parameters.
 */
package com.sydefen.comm;

public class TalkResponse 
{
	public short result;
	public short waveFormat;
	public short channelNumber;
	public int samplesPerSecond;
	public int audiobitrate;
	public short blockAlign;
	public short bitsPerSample;
	public short audioreserve;  
	public short frameInterval;  
	public short reserve;  
}
