package com.sydefen.sdk;

public enum EyeRemoteCommand
{
	/**
	 * The declaration order fixes each ordinal, matching the numbers in the comments. Reordering
	 * shifts them.
	 */
	Unknown, // Init.
	Stop,
	DirectLeft, // 2 Left
	DirectRight, // 3 Right
	DirectUp, // 4 Up
	DirectDown, // 5 Down
	ApertureInc, // 6 Increase the aperture of the camera.
	ApertureDec, //7 Decrease the aperture of the camera.
	FocusInc, //8 Focus inc
	FocusDec, //9 Focus dec
	ZoomIn, //10 Zoom in
	ZoomOut, //11 Zoom out
	Capture,  //12 Capture.
	Full, //13 set surface full screen
	;
}
