/*
 * Stand-in for the P2P SDK's OWSP_StreamType (not served by any registry).
 */
package com.sydefen.sdk;

class OWSP_StreamType {
	static final int OWSP_STREAM_MAIN = 0;
	static final int OWSP_STREAM_SUB = 1;
}
