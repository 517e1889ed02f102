/*
 * Stream kind codes 0, 1 and 2, static but not final, so they can be reassigned.
 */
package com.sydefen.sdk;

class OWSP_StreamDataType{	
	static int OWSP_VIDEO_DATA = 0;
	static int OWSP_AUDIO_DATA = 1;
	static int OWSP_MIXED_DATA = 2;
}
