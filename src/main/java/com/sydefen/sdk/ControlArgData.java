/*
 * Holds four int arguments and serializes them in field order, 4 bytes each through MyUtil. That
 * gives 16 bytes, the size GetStructSize reports.
 */
package com.sydefen.sdk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ControlArgData{

	int arg1;
	int arg2;
	int arg3;
	int arg4;

	//VC sizeof(Control_Datas)
	public static int GetStructSize(){
		return 16;
	}
	/**
	 * The output is always 4 * 4 = 16 bytes, whatever the argument values.
	 */
	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(arg1),4),0,4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(arg2),4),0,4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(arg3),4),0,4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(arg4),4),0,4);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
