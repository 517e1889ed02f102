/*
 * Stand-in for the P2P SDK's StreamDataFormat (not served by any registry): the audio format a
 * device streams with, which the talk request repeats.
 */
package com.sydefen.sdk;

public class StreamDataFormat {

	public int samplesPerSecond;
	public int audiobitrate;
	public short waveFormat;
	public short channelNumber;
	public short blockAlign;
	public short bitsPerSample;
	public short frameInterval;
	public short audioreserve;

	public StreamDataFormat(TLV_V_StreamDataFormat format) {
		samplesPerSecond = format.samplesPerSecond;
		audiobitrate = format.audiobitrate;
		waveFormat = format.waveFormat;
		channelNumber = format.channelNumber;
		blockAlign = format.blockAlign;
		bitsPerSample = format.bitsPerSample;
		frameInterval = format.frameInterval;
		audioreserve = format.audioreserve;
	}
}
