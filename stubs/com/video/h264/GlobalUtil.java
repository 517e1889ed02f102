/*
 * Stand-in for the P2P SDK's GlobalUtil (not served by any registry). The identity strings are
 * placeholders, like the SDK's own request key: no device's verification can pass with them.
 */
package com.video.h264;

public class GlobalUtil {

	/** Devices are verified when they send their device information. */
	public static boolean needVerify = true;

	public static String companyIdentity = "YOUR_COMPANY_IDENTITY";

	public static String companyName = "YOUR_COMPANY_NAME";

	/** Date limit checked by SydeFenSDK.isOutOfTime. */
	public static int standYear = 2015;
	public static int standMonth = 1;
	public static int standDay = 1;

	/** First run date, yyyyMMdd, filled by SydeFenSDK. */
	public static String Date = "";
}
