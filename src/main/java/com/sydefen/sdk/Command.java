/*
 * Package-private constants for a TLV protocol: response result codes first, then 16-bit message
 * type codes grouped by feature. Most request types are answered by the next value, but several
 * groups break that rule. Look up each response constant rather than computing it from its
 * request.
 */
package com.sydefen.sdk;

class Command{ 

	/**
	 * Result codes: 1 is success and each other value names a failure reason. Codes 3 and 23 are
	 * not defined. Code 4 is declared further down, beside the play and download types.
	 */
	static final int _RESPONSECODE_SUCC			= 1;
	static final int _RESPONSECODE_USER_PWD_ERROR		= 2;
	static final int _RESPONSECODE_MAX_USER_ERROR	= 5;
	static final int _RESPONSECODE_DEVICE_OFFLINE	= 6;
	static final int _RESPONSECODE_DEVICE_HAS_EXIST	= 7;
	static final int _RESPONSECODE_DEVICE_OVERLOAD	= 8;
	static final int _RESPONSECODE_INVALID_CHANNLE	= 9;
	static final int _RESPONSECODE_PROTOCOL_ERROR  = 10;
	static final int _RESPONSECODE_NOT_START_ENCODE = 11;
	static final int _RESPONSECODE_TASK_DISPOSE_ERROR = 12;
	static final int _RESPONSECODE_CONFIG_ERROR   = 13;
	static final int _RESPONSECODE_NOT_SUPPORT_TALK   = 14;
	static final int _RESPONSECODE_TIME_ERROR   = 15; // Format is error 
	static final int _RESPONSECODE_OVER_INDEX_ERROR = 16; //over index
	static final int _RESPONSECODE_MEMORY_ERROR     = 17; //mem is not enough
	static final int _RESPONSECODE_QUERY_ERROR      = 18; //query error
	static final int _RESPONSECODE_NO_USER_ERROR = 19; //username not exist
	static final int _RESPONSECODE_NOW_EXITING   = 20; //exiting now waitting
	static final int _RESPONSECODE_GET_DATA_FAIL   = 21; //get data error
	static final int _RESPONSECODE_RIGHT_ERROR   = 22; //right problem
	static final int _RESPONSECODE_NO_VIDEO   = 24; //have no video stream

	
	
	/**
	 * These pairs don't follow the request-plus-one rule. Keep-alive request 0x31 is answered by
	 * 0x39, and version request 0x28 by 0x27, which is one below it.
	 */
	static final int TLV_T_KEEP_ALIVE_REQ		= 0x0031; // keep alive
	static final int TLV_T_KEEP_ALIVE_RSP		= 0x0039; //keep alive response
	static final int TLV_T_VERSION_INFO			= 0x0028;  // software version
	static final int TLV_T_VERSION_INFO_RSP			= 0x0027;  // software version response

	/**
	 * Login and stream start and stop follow request-plus-one, for example 0x2c answered by 0x2d
	 * and 0x2f by 0x30.
	 */
	static final int TLV_T_LOGIN_REQ				= 0x0029;
	static final int TLV_T_LOGIN_RSP				= 0x002a;

	static final int TLV_T_STREAM_DATA_REQ		= 0x002c;
	static final int TLV_T_STREAM_DATA_RSP		= 0x002d;
	static final int TLV_T_STOP_STREAM_DATA_REQ	= 0x002f;
	static final int TLV_T_STOP_STREAM_DATA_RSP	= 0x0030;
	
	
	/**
	 * Audio send and end occupy 0x01AB to 0x01AE, directly after the lock pair 0x01A9/0x01AA. The
	 * control pair is 0x33/0x34.
	 */
	static final int TLV_T_AUDIO_SEND_REQ         = 0x01AB; //client prepare to send client audio data
	static final int TLV_T_AUDIO_SEND_RSP         = 0x01AC; //server response
	static final int TLV_T_ENDAUDIO_REQ           = 0x01AD; //client send audio end
	static final int TLV_T_ENDAUDIO_RSP           = 0x01AE; // audio end response
	static final int TLV_T_CONTROL_REQ				= 0x0033;
	static final int TLV_T_CONTROL_RSP				= 0x0034;

	/**
	 * Channel switch and suspend use 0x40 to 0x43. The group switch pair sits far away at
	 * 0x015E/0x015F.
	 */
	static final int TLV_T_SWITCH_CHANNEL_REQ	= 0x0040;
	static final int TLV_T_SWITCH_CHANNEL_RSP	= 0x0041;
	static final int TLV_T_SUSPEND_CHANNEL_REQ	= 0x0042;
	static final int TLV_T_SUSPEND_CHANNEL_RSP	= 0x0043;
	static final int TLV_T_SWITCH_CHANNEL_GROUP_REQ	        = 0x015E;
	static final int TLV_T_SWITCH_CHANNEL_GROUP_RSP	        = 0x015F;

	/**
	 * These are payload tags rather than request/response pairs. The trailing decimals equal the
	 * hex values, for example 0xCB = 12*16 + 11 = 203. The extended frame info 0x66 is 102.
	 */
	static final int TLV_T_STREAM_FORMAT_INFO			= 0x00CB; // 203
	static final int TLV_T_STREAM_FORMAT_INFO2			= 0x00C7; // 199
	static final int TLV_T_STREAM_FORMAT_INFO3			= 0x00C8; // 200
	static final int TLV_T_AUDIO_INFO					= 0x0061; // 97
	static final int TLV_T_AUDIO_DATA					= 0x0062;  //98
	static final int TLV_T_VIDEO_IFRAME_DATA			= 0x0064;  //100
	static final int TLV_T_VIDEO_PFRAME_DATA			= 0x0065; //101
	static final int TLV_T_VIDEO_FRAME_INFO_EX            = 0x0066;
	static final int TLV_T_VIDEO_FRAME_INFO		= 0x0063;  //99
	/**
	 * Device info is 0x46/0x47 and mobile info is 0x48/0x49. DDNS is 0x4B/0x4C, so 0x4A is left
	 * unused.
	 */
	static final int TLV_T_DEVICE_INFO				= 0x0046;
	static final int TLV_T_DEVICE_INFO_RSP			= 0x0047;

	static final int TLV_T_MOBILE_INFO_REQ			= 0x0048;
	static final int TLV_T_MOBILE_INFO_RSP			= 0x0049;
	
	static final int TLV_T_DDNS_INFO_REQ			= 0x004B;
	static final int TLV_T_DDNS_INFO_RSP			= 0x004C;

	static final int TLV_T_ALARM_CONTROL_REQ		= 0x0155;
	static final int TLV_T_ALARM_CONTROL_RSP		= 0x0156;


	/**
	 * All eleven set requests, 0x12D to 0x137, share one response, TLV_T_CONFIG_SET_RSP (0x138).
	 * The alarm push set request follows at 0x139.
	 */
	static final int TLV_T_CAMERA_COLOR_CONFIG_SET_REQ	= 0x012D;
	static final int TLV_T_MOTION_DETECT_CONFIG_SET_REQ	= 0x012E;
	static final int TLV_T_HIDE_DETECT_CONFIG_SET_REQ		= 0x012F;
	static final int TLV_T_LOSS_DETECT_CONFIG_SET_REQ	= 0x0130;
	static final int TLV_T_SENSOR_ALARM_CONFIG_SET_REQ	= 0x0131;
	static final int TLV_T_RECORD_CONFIG_SET_REQ			= 0x0132;
	static final int TLV_T_VIDEO_ENCODE_CONFIG_SET_REQ	= 0x0133;
	static final int TLV_T_AUDIO_ENCODE_CONFIG_SET_REQ	= 0x0134;
	static final int TLV_T_NETWORK_CONFIG_SET_REQ			= 0x0135;
	/**
	 * The int type holds a 16-bit code; every value in this class fits below 0x10000.
	 */
	static final int/*UINT16*/ TLV_T_EMAIL_CONFIG_SET_REQ				= 0x0136;
	static final int/*UINT16*/ TLV_T_SYSTEM_CONFIG_SET_REQ				= 0x0137;
	static final int/*UINT16*/ TLV_T_CONFIG_SET_RSP						= 0x0138;
	static final int/*UINT16*/ TLV_T_ALARM_PUSH_SET_REQ				= 0x0139;
	

	/**
	 * Each get request here has its own response at request + 1, so requests are odd and responses
	 * even from 0x191 to 0x1A8.
	 */
	static final int/*UINT16*/ TLV_T_CAMERA_COLOR_CONFIG_GET_REQ	=	0x0191;
	static final int/*UINT16*/ TLV_T_CAMERA_COLOR_CONFIG_GET_RSP	=	0x0192;
	static final int/*UINT16*/ TLV_T_MOTION_DETECT_CONFIG_GET_REQ	=	0x0193;
	static final int/*UINT16*/ TLV_T_MOTION_DETECT_CONFIG_GET_RSP	=	0x0194;
	static final int/*UINT16*/ TLV_T_HIDE_DETECT_CONFIG_GET_REQ		=	0x0195;
	static final int/*UINT16*/ TLV_T_HIDE_DETECT_CONFIG_GET_RSP		=	0x0196;
	static final int/*UINT16*/ TLV_T_LOSS_DETECT_CONFIG_GET_REQ		=	0x0197;
	static final int/*UINT16*/ TLV_T_LOSS_DETECT_CONFIG_GET_RSP		=	0x0198;
	static final int/*UINT16*/ TLV_T_SENSOR_ALARM_CONFIG_GET_REQ	=	0x0199;
	static final int/*UINT16*/ TLV_T_SENSOR_ALARM_CONFIG_GET_RSP	=	0x019A;
	static final int/*UINT16*/ TLV_T_RECORD_CONFIG_GET_REQ			=	0x019B;
	static final int/*UINT16*/ TLV_T_RECORD_CONFIG_GET_RSP			=	0x019C;
	static final int/*UINT16*/ TLV_T_VIDEO_ENCODE_CONFIG_GET_REQ	=	0x019D;
	static final int/*UINT16*/ TLV_T_VIDEO_ENCODE_CONFIG_GET_RSP	=	0x019E;
	static final int/*UINT16*/ TLV_T_AUDIO_ENCODE_CONFIG_GET_REQ	=	0x019F;
	static final int/*UINT16*/ TLV_T_AUDIO_ENCODE_CONFIG_GET_RSP	=	0x01A0;
	static final int/*UINT16*/ TLV_T_NETWORK_CONFIG_GET_REQ			=	0x01A1;
	static final int/*UINT16*/ TLV_T_NETWORK_CONFIG_GET_RSP			=	0x01A2;
	static final int/*UINT16*/ TLV_T_EMAIL_CONFIG_GET_REQ			=	0x01A3;
	static final int/*UINT16*/ TLV_T_EMAIL_CONFIG_GET_RSP			=	0x01A4;
	static final int/*UINT16*/ TLV_T_SYSTEM_CONFIG_GET_REQ			=	0x01A5;
	static final int/*UINT16*/ TLV_T_SYSTEM_CONFIG_GET_RSP			=	0x01A6;
	static final int/*UINT16*/ TLV_T_ALARM_PUSH_CONFIG_GET_REQ		=	0x01A7;
	static final int/*UINT16*/ TLV_T_ALARM_PUSH_CONFIG_GET_RSP		=	0x01A8;
	static final int/*UINT16*/ TLV_T_LOCK_REQ						=	0x01A9;
	static final int/*UINT16*/ TLV_T_LOCK_RSP						=	0x01AA;
	
	static final int/*UINT16*/ TLV_T_TALK_REQ						=	0x014B;
	static final int/*UINT16*/ TLV_T_TALK_RSP						=	0x014C;

	/**
	 * File info 0x14F sits between the search pair and the play pair, which is why play starts at
	 * 0x150.
	 */
	static final int/*UINT16*/ TLV_T_SEARCH_FILE_REQ				=	0x014D;
	static final int/*UINT16*/ TLV_T_SEARCH_FILE_RSP				=	0x014E;
	static final int/*UINT16*/ TLV_T_PLAY_RECORD_REQ				=	0x0150;
	static final int/*UINT16*/ TLV_T_PLAY_RECORD_RSP				=	0x0151;
	static final int/*UINT16*/ TLV_T_FILE_INFO						=	0x014F;
    static final int/*UINT16*/ TLV_T_DOWNLOAD_RECORD_REQ			=	0x0152;
	static final int/*UINT16*/ TLV_T_DOWNLOAD_RECORD_RSP			=	0x0153;

	static final int _RESPONSECODE_PDA_VERSION_ERROR  = 4; //client version not same!

	/**
	 * Preset info, tour info and tour point info are items inside replies and have no matching
	 * request. Channel video uses 0x160/0x161, and record EOF is 0x162.
	 */
	static final int/*UINT16*/ TLV_T_PTZ_PRESETS_REQ		=	0x0157;
	static final int/*UINT16*/ TLV_T_PTZ_PRESETS_RSP		=	0x0158;
	static final int/*UINT16*/ TLV_T_PTZ_PRESET_INFO		=	0x0159;
	static final int/*UINT16*/ TLV_T_PTZ_TOURS_REQ			=	0x015A;
	static final int/*UINT16*/ TLV_T_PTZ_TOURS_RSP			=	0x015B;
	static final int/*UINT16*/ TLV_T_PTZ_TOUR_INFO			=	0x015C;
	static final int/*UINT16*/ TLV_T_PTZ_TOUR_POINT_INFO	=	0x015D;
	static final int/*UINT16*/ TLV_T_CHANNEL_VIDEO_REQ              =   0x0160;
	static final int/*UINT16*/ TLV_T_CHANNEL_VIDEO_RSP              =   0x0161;
	static final int/*UINT16*/ TLV_T_RECORD_EOF                     =   0x0162;
	/**
	 * 0xFFFF is the largest 16-bit value. 0xD5 and 0xD6 lie just above the stream format tags 0xC7
	 * to 0xCB.
	 */
	static final int/*UINT16*/ TLV_T_STREAM_FILE_END_INFO   = (0xffff);	// streamservice eof flag
	static final int/*UINT16*/ TLV_T_STREAM_FILE_INDEX_INFO   = (0xD5);	// streamservice file list
	static final int/*UINT16*/ TLV_T_STREAM_FILE_INFO   = (0xD6);	// streamservice file 
}
