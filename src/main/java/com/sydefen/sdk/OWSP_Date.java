/*
 * Holds a short year plus month and day bytes: 2 + 1 + 1 = 4, as GetStructSize returns.
 */
package com.sydefen.sdk;

class OWSP_Date{
	short year;
	byte month;
	byte day;
	//VC sizeof(OWSP_Date)
	public static int GetStructSize(){
		
		return 4;
	}
}
