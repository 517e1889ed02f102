/*
 * Drives the gateway grid and the add/edit screen through Host. Each test starts from a fresh app
 * whose grid holds only the add cell, and that cell is always last, so adding a gateway means
 * tapping the last cell, filling four fields and confirming. The tests check the order of the
 * empty-field toasts, refusal of duplicates, editing and removing by long press, and filling the
 * gateway id from a QR code fed to the scanner's camera as a preview frame.
 */
package android.sanyi.phone.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

public class GatewayScreensTest extends HostTest {

	private ControlerManageActivity grid;
	private GridView cells;

	@Before
	public void setUp() throws Exception {
		// The grid activity is only paused and stopped while other screens are on top, never made
		// again, so cells stays the same GridView through the whole test.
		grid = host.start();
		cells = (GridView) grid.findViewById(R.id.grdCtls);
	}

	/**
	 * Always types into the top activity, so it must come after waitFor has brought the add screen
	 * up.
	 */
	private void type(int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	private String text(int id) {
		return Host.text(host.top().getWindow().getDecorView(), id);
	}

	/** Fills the add screen and taps confirm; returns the toast shown, if the screen stays. */
	private String save(String name, String id, String user, String pwd) {
		type(R.id.edtGatewayName, name);
		type(R.id.edtGatewayId, id);
		type(R.id.edtUName, user);
		type(R.id.edtPwd, pwd);
		host.click(host.top(), R.id.btnConfirm);
		return host.lastToast();
	}

	private void addGateway(String name, String id) {
		// The add cell is last, so its index is count - 1: 0 on an empty grid, 1 after one
		// gateway.
		host.tap(cells, cells.getAdapter().getCount() - 1);
		host.waitFor(ControlerAddActivity.class);
		save(name, id, "admin", "1234");
		host.waitFor(ControlerManageActivity.class);
	}

	private String cellText(int position) {
		return ((TextView) Host.row(cells, position)).getText().toString();
	}

	@Test
	public void startShowsGatewayGridWithAddCell() {
		assertEquals(1, cells.getAdapter().getCount());
		assertTrue(host.service().isInitialized());
	}

	@Test
	public void addGatewayChecksEmptyFieldsInOrderThenSaves() {
		host.tap(cells, 0);
		ControlerAddActivity add = host.waitFor(ControlerAddActivity.class);
		// Fields are checked in the order name, id, user, password. With all of them empty only
		// the name toast shows, and an id of one space counts as empty.
		assertEquals(grid.getString(R.string.qing_shu_ru_wang_guan_ming_cheng), save("", "", "", ""));
		assertEquals(grid.getString(R.string.qing_shu_ru_wang_guan_id), save("Home", " ", "", ""));
		assertEquals(grid.getString(R.string.qing_shu_ru_yong_hu_ming), save("Home", "GW-0001", "", ""));
		assertEquals(grid.getString(R.string.qing_shu_ru_mi_ma), save("Home", "GW-0001", "admin", ""));
		// A valid save shows a toast that begins with the name in angle brackets, and the add
		// screen finishes itself.
		assertTrue(save("Home", "GW-0001", "admin", "1234").startsWith("<Home>"));
		assertTrue(add.isDestroyed());
		host.waitFor(ControlerManageActivity.class);
		// The new gateway takes cell 0 and the add cell moves to 1.
		assertEquals(2, cells.getAdapter().getCount());
		assertEquals("Home", cellText(0));
	}

	@Test
	public void addGatewayRefusesDuplicateNameAndId() {
		addGateway("Home", "GW-0001");
		host.tap(cells, 1);
		host.waitFor(ControlerAddActivity.class);
		// A saved name is refused even with a new id, and a saved id is refused under a new name;
		// after each toast the screen stays open for the next try.
		assertEquals(grid.getString(R.string.wang_guan_ming_yi_cun_zai), save("Home", "GW-0002", "a", "b"));
		assertEquals(grid.getString(R.string.wang_guan_id_yi_cun_zai), save("Office", "GW-0001", "a", "b"));
		save("Office", "GW-0002", "a", "b");
		host.waitFor(ControlerManageActivity.class);
		assertEquals(Arrays.asList("Home", "Office"), Arrays.asList(cellText(0), cellText(1)));
	}

	@Test
	public void longPressEditsGateway() {
		addGateway("Home", "GW-0001");
		// A long press opens the same add screen in edit mode: edit title, fields filled in,
		// remove button shown.
		host.longPress(cells, 0);
		host.waitFor(ControlerAddActivity.class);
		assertEquals(grid.getString(R.string.xiu_gai_wang_guan), text(R.id.txtTitle));
		assertEquals("GW-0001", text(R.id.edtGatewayId));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.btnRemove).getVisibility());
		// keeping its own name and id is no duplicate
		save("Home", "GW-0001", "admin", "4321");
		host.waitFor(ControlerManageActivity.class);
		host.longPress(cells, 0);
		host.waitFor(ControlerAddActivity.class);
		assertEquals("4321", text(R.id.edtPwd));
		// Changing both name and id edits the entry in place, so the grid still holds one gateway
		// plus the add cell.
		save("Villa", "GW-0009", "admin", "4321");
		host.waitFor(ControlerManageActivity.class);
		assertEquals("Villa", cellText(0));
		assertEquals(2, cells.getAdapter().getCount());
	}

	@Test
	public void longPressRemovesGateway() {
		addGateway("Home", "GW-0001");
		host.longPress(cells, 0);
		// Remove closes the edit screen, and the grid falls back to the add cell alone.
		host.click(host.waitFor(ControlerAddActivity.class), R.id.btnRemove);
		host.waitFor(ControlerManageActivity.class);
		assertEquals(1, cells.getAdapter().getCount());
	}

	@Test
	public void scanFillsGatewayIdFromQrCode() throws Exception {
		// Granting before launch lets onResume open the camera at once instead of asking.
		shadowOf(host.app).grantPermissions(android.Manifest.permission.CAMERA);
		host.tap(cells, 0);
		host.click(host.waitFor(ControlerAddActivity.class), R.id.btnScanQR);
		MipcaActivityCapture capture = host.waitFor(MipcaActivityCapture.class);
		// The camera is private to the scanner; reflection reaches it so frames can be pushed
		// through its preview callback.
		Field field = MipcaActivityCapture.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is square and as tall as the preview, so it fills the frame height and is
		// centred across the width.
		BitMatrix code = new QRCodeWriter().encode("GW-7788", BarcodeFormat.QR_CODE, size.height, size.height);
		// an NV21 preview frame: luminance, then chroma at mid grey
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		int left = (size.width - code.getWidth()) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// A pixel is dark only inside the code's columns where the matrix bit is set; the
				// margins on both sides stay white.
				boolean dark = x >= left && x < left + code.getWidth() && code.get(x - left, y);
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		// An all-zero frame goes first: it decodes nothing, so the scanner must still be on top.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		host.step();
		assertEquals(capture, host.top());
		shadowOf(camera).invokePreviewCallback(frame);
		// The decoded text comes back as the result, and the add screen puts it into the gateway
		// id field.
		host.waitFor(ControlerAddActivity.class);
		assertEquals("GW-7788", text(R.id.edtGatewayId));
	}
}
