/*
 * Package-private action codes. Camera motion, zoom, focus, iris, preset and tour actions use 0 to
 * 27, with 1 to 4 and 19 unused. TV actions start at 128.
 */
package com.sydefen.sdk;

class OWSP_ACTIONCode{

	static final int OWSP_PTZ_MV_STOP = 0;
	/**
	 * Zoom puts DEC before INC (5, 6) while focus puts INC first (7, 8), so map each one by name.
	 */
	static final int OWSP_PTZ_ZOOM_DEC = 5;
	static final int OWSP_PTZ_ZOOM_INC = 6;
	static final int OWSP_PTZ_FOCUS_INC = 7;
	static final int OWSP_PTZ_FOCUS_DEC = 8;
	static final int OWSP_PTZ_MV_UP = 9;
	static final int OWSP_PTZ_MV_DOWN = 10;
	static final int OWSP_PTZ_MV_LEFT = 11;
	static final int OWSP_PTZ_MV_RIGHT = 12;
	static final int OWSP_PTZ_IRIS_DEC = 13;
	static final int OWSP_PTZ_IRIS_INC = 14;
	static final int OWSP_PTZ_AUTO_CRUISE = 15;
	static final int OWSP_PTZ_GOTO_PRESET = 16;
	static final int OWSP_PTZ_SET_PRESET = 17;
	static final int OWSP_PTZ_CLEAR_PRESET = 18;
	static final int OWSP_PTZ_ACTION_RESET = 20;
	static final int OSWP_PTZ_MV_LEFTUP = 21;
	static final int OWSP_PTZ_MV_LEFTDOWN = 22;
	static final int OWSP_PTZ_MV_RIGHTUP = 23;
	static final int OWSP_PTZ_MV_RIGHTDOWN = 24;
	static final int OWSP_PTZ_CLEAR_TOUR = 25;
	static final int OWSP_PTZ_ADD_PRESET_TO_TOUR = 26;
	static final int OWSP_PTZ_DEL_PRESET_TO_TOUR = 27;

	static final int OWSP_ACTION_TV_SWITCH     = 128;
	static final int OWSP_ACTION_TV_TUNER      = 129;
	static final int OWSP_ACTION_TV_SET_QUALITY = 130;

}
