/*
 * Package-private integer wave format codes for several AMR variants, G711 and G726.
 */
package com.sydefen.sdk;

class AudioType{
	static final int WAVE_FORMAT_AMR_CBR = 31265;
	static final int WAVE_FORMAT_AMR_VBR = 31266;
	static final int WAVE_FORMAT_VOICEAGE_AMR_WB = 41220;	
	static final int WAVE_FORMAT_G711 = 31257;
	static final int WAVE_FORMAT_G726 = 31264;
}
