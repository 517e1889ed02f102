/*
 * Runs a two-step challenge login over an already connected socket. It first sends a request with
 * a fixed permission value. If the reply is a 401 carrying a nonce, it sends a second request
 * whose permission is the HMACSHA1 of nonce:username:password. login returns true only when that
 * second exchange yields 200 OK; every other path, including exceptions, gives false.
 */
package android.sanyi.phone.control.protocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

public class LoginProtocal {
	private final String TAG = "LoginProtocal";
	private Socket socket = null;

	public LoginProtocal(Socket socket, String username, String password) {
		this.socket = socket;
		this.userName = username;
		this.password = password;
	}

	private String userName = null;
	private String password = null;

	public boolean login() {
		String response;
		String CONTENT_HTTP = "GET /rom/private/sys.asp?permition=FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF\r\nConnection: Remain\r\n\r\n";
		byte[] buf = new byte[2048];

		try {
			OutputStream outStream = socket.getOutputStream();
			PrintWriter out = new PrintWriter(outStream, true);// 创建输出流

			// 第一次上发
			InputStream dataInput = socket.getInputStream();

			// PrintWriter autoflush does not fire on write, so the explicit flush is what sends
			// the request.
			out.write(CONTENT_HTTP);
			out.flush();
			int len = dataInput.read(buf);
			response = new String(buf, 0, len);
			if (response.contains("401 Unauthorized")) {
				String nounceStr = "<Nonce>";
				int nounceStart = response.indexOf(nounceStr);
				int nounceEnd = response.indexOf("</Nonce>");
				// 7 is the length of "<Nonce>", so the substring is the text between the two tags.
				int substrStart = nounceStart + 7;
				String nounceValue = response.substring(substrStart, nounceEnd);

				StringBuffer sb = new StringBuffer(nounceValue);
				sb.append(":").append(userName).append(":").append(password);
				String permition = HMACSHA1.computePermition(sb.toString());

				CONTENT_HTTP = "GET /rom/private/sys.asp?permition=" + permition + "\r\nConnection: Remain\r\n\r\n";
				out.write(CONTENT_HTTP);
				out.flush();
				len = dataInput.read(buf);
				response = new String(buf, 0, len);
				if (response.contains("200 OK")) {
					// One more chunk is read before returning true; this read blocks until the
					// server sends it.
					len = dataInput.read(buf);
					response = new String(buf, 0, len);
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
