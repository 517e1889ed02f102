/*
 * Drives login from the gateway grid by adding one gateway and tapping its cell, then checks the
 * outcome. On success, a progress dialog shows, the index screen replaces the grid, and the
 * service records the gateway. On a wrong password, an unknown id or a downed network, a toast
 * appears and the grid stays on top. tapGateway starts the host itself.
 */
package android.sanyi.phone.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingTabView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends HostTest {


	/** Starts the app with one gateway and taps it; returns the grid. */
	private ControlerManageActivity tapGateway(String id, String password) {
		host.start();
		ControlerManageActivity grid = host.addGateway("Home", id, Host.USER, password);
		host.tap((GridView) grid.findViewById(R.id.grdCtls), 0);
		return grid;
	}

	@Test
	public void loginShowsProgressThenIndexWithTwoTabs() {
		ControlerManageActivity grid = tapGateway(Host.GATEWAY_ID, Host.PASSWORD);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The dialog is checked before this wait because it closes once the index screen arrives.
		IndexActivity index = host.waitFor(IndexActivity.class);
		assertFalse(progress.isShowing());
		assertTrue(grid.isDestroyed());
		assertEquals(Host.GATEWAY_ID, host.service().getLoginControler().getDeviceid());
		AbSlidingTabView tabs = (AbSlidingTabView) index.findViewById(R.id.abstvContainer);
		// The tab row is the sliding view's first child and holds one TextView per tab, in the
		// order the tabs were added.
		TextView devices = (TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(0);
		TextView scenes = (TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1);
		assertEquals("智能家居", devices.getText().toString());
		assertEquals("情景模式", scenes.getText().toString());
		assertEquals(2, tabs.getViewPager().getAdapter().getCount());
	}

	@Test
	public void wrongPasswordIsRefused() {
		ControlerManageActivity grid = tapGateway(Host.GATEWAY_ID, "wrong");
		String refused = grid.getString(R.string.qing_shu_ru_zheng_que_de_yong_hu_ming);
		host.until(() -> ShadowToast.showedToast(refused));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(grid, host.top());
		assertEquals(null, host.service().getCurCon());
	}

	@Test
	public void unknownGatewayIdFailsToConnect() {
		ControlerManageActivity grid = tapGateway("GW-9999", Host.PASSWORD);
		// The failure comes back asynchronously, so the last toast is polled rather than read
		// once.
		host.until(() -> grid.getString(R.string.lian_jie_shi_bai).equals(host.lastToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(grid, host.top());
	}

	@Test
	public void noNetworkIsReported() {
		host.start();
		ControlerManageActivity grid = host.addGateway("Home", Host.GATEWAY_ID, Host.USER, Host.PASSWORD);
		host.networkDown();
		// The network is dropped and the host idled before the tap; the toast below is read
		// without polling.
		host.idle(600);
		host.tap((GridView) grid.findViewById(R.id.grdCtls), 0);
		assertEquals(grid.getString(R.string.dang_qian_wang_luo_bu_ke_yong), host.lastToast());
		assertEquals(grid, host.top());
	}
}
