/*
 * Computes the permission token used in the HTTP handshake: an HMAC-SHA1 of a string under the
 * class key, rendered as lowercase hex.
 */
package android.sanyi.phone.control.protocol;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA1 {
	// 密钥占位
	private static byte[] key = new byte[64];

	public static String computePermition(String val) {
		String res = null;

		try {
			Mac mac = Mac.getInstance("HMACSHA1");
			SecretKeySpec sk = new SecretKeySpec(key, "HMACSHA1");
			mac.init(sk);
			mac.update(val.getBytes());
			byte[] result = mac.doFinal();
			// A 20-byte digest becomes 40 hex characters. If the algorithm or the key is rejected,
			// the exception is swallowed and null is returned.
			res = byte2HexStr(result);
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		}
		return res;

	}

	public static String byte2HexStr(byte[] b) {
		char[] Digit = "0123456789abcdef".toCharArray();
		StringBuilder buf = new StringBuilder("");
		for (int i = 0; i < b.length; i++) {
			// Masking before shifting keeps negative bytes from sign-extending, so (byte)0xAB
			// gives 'a' then 'b'.
			buf.append(Digit[(b[i] & 0xf0) >> 4]);
			buf.append(Digit[b[i] & 0x0f]);
		}
		return buf.toString();
	}

	public static String byte2HexStr(byte b) {
		char[] Digit = "0123456789abcdef".toCharArray();
		String buf = "";
		buf += Digit[(b & 0xf0) >> 4];
		buf += Digit[b & 0x0f];
		return buf;
	}
}
