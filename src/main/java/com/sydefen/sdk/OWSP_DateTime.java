/*
 * Holds a date and time as seven public int fields and is Serializable.
 */
package com.sydefen.sdk;

import java.io.Serializable;

public class OWSP_DateTime implements Serializable
{
	public int m_year;
	public int m_month;
	public int m_day;
	public int m_hour;
	public int m_minute;
	public int m_second;
	public int m_microsecond;
}
