/*
 * The codes are instance finals, not static, so reading them needs an object.
 */
package com.sydefen.sdk;

class OWSP_DownloadCommand{

	final int DownloadCommandStart = 0x01;
	final int DownloadCommandStop = 0x02;

}
