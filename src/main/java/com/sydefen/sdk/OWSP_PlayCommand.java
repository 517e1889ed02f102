/*
 * The codes are instance finals, not static, so reading them needs an object.
 */
package com.sydefen.sdk;

class OWSP_PlayCommand{

	final int PlayCommandStart = 0x01;
	final int PlayCommandPause = 0x02;
	final int PlayCommandResume = 0x03;
	final int PlayCommandStop = 0x04;
	

}
