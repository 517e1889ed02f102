/*
 * Logs in to the local gateway with light 2 switched on and checks the light list on the index
 * screen. The tests cover names and states loaded from the gateway, switching a light from its
 * row, pulling down to query the states again, the same after the list's fragment view is made
 * again, renaming by long press, and sending frames from the debug screen. Row 0 of the list is
 * not a light, so the helpers read rows 1 to count - 1, one light each in order. Each state shows
 * 关 for off and 开 for on.
 */
package android.sanyi.phone.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ab.view.pullview.AbPullListView;
import com.ab.view.sliding.AbSlidingTabView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class LightsTest extends HostTest {

	private IndexActivity index;
	private AbPullListView list;

	@Before
	public void setUp() throws Exception {
		// Set before login so the first state query already sees light 2 on, which gives 关开关.
		host.gateway.setState(2, 1);
		index = host.login();
		// list is assigned inside the condition because the list view appears only once the lights
		// page is built; four rows are row 0 plus the three lights.
		host.until(() -> (list = Host.find(index, AbPullListView.class)) != null
				&& list.getAdapter().getCount() == 4 && states().equals("关开关"));
	}

	/** The state column of each light row, top to bottom. */
	private String states() {
		StringBuilder states = new StringBuilder();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			states.append(Host.text(Host.row(list, i), R.id.txtLightState));
		}
		return states.toString();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			names.add(Host.text(Host.row(list, i), R.id.txtLightName));
		}
		return names;
	}

	@Test
	public void openingLoadsLightsAndTheirStatesFromGateway() {
		assertEquals(List.of("灯光1", "灯光2", "灯光3"), names());
		// The loaded lights are also stored in the database under the logged-in gateway.
		assertEquals(3, host.service().getDB().queryAllDevices(host.service().getLoginControler()).size());
		// the heartbeat is answered and the link stays up
		host.until(() -> host.gateway.getHeartbeats() > 0);
		assertTrue(host.service().getCurCon() != null);
	}

	@Test
	public void rowButtonSwitchesLightAtGateway() {
		// The same button turns an off light on and an on light off: light 1 goes from 0 to 1
		// here, and light 2 from 1 to 0 below.
		Host.row(list, 1).findViewById(R.id.btnOff).performClick();
		host.until(() -> states().equals("开开关"));
		assertEquals(1, host.gateway.getState(1));
		Host.row(list, 2).findViewById(R.id.btnOff).performClick();
		host.until(() -> states().equals("开关关"));
		assertEquals(0, host.gateway.getState(2));
	}

	/** A user's downward drag on the list. */
	private void pullDown() {
		long t = SystemClock.uptimeMillis();
		// 100 dp in pixels. The drag starts at y 5 near the list's top, moves half the distance at
		// 50 ms and lifts at the full distance at 100 ms.
		float pull = 100 * index.getResources().getDisplayMetrics().density;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 5 + pull / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 5 + pull, 0));
	}

	@Test
	public void pullingDownQueriesStatesAgain() {
		// Changed only at the gateway, so the list shows it only after the new query the pull
		// starts.
		host.gateway.setState(3, 1);
		pullDown();
		host.until(() -> states().equals("关开开"));
	}

	@Test
	public void listViewMadeAgainStopsItsSpinnerAndSwitchesByShownState() {
		// the pager's adapter drops a page's view and makes it again, as it does for pages out of reach
		FragmentManager fragments = index.getSupportFragmentManager();
		int pager = ((AbSlidingTabView) index.findViewById(R.id.abstvContainer)).getViewPager().getId();
		// FragmentPagerAdapter's tag for page 0 of the pager with this view id.
		Fragment devices = fragments.findFragmentByTag("android:switcher:" + pager + ":0");
		// Detach then attach makes the fragment's view again while the fragment stays, so the list
		// has to be found anew.
		fragments.beginTransaction().detach(devices).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(devices).commit();
		fragments.executePendingTransactions();
		list = Host.find(index, AbPullListView.class);
		host.until(() -> states().equals("关开关"));
		Host.row(list, 2).findViewById(R.id.btnOff).performClick();
		// After the rebuild the button still switches by the shown state, so light 2, shown on,
		// goes off.
		host.until(() -> host.gateway.getState(2) == 0 && states().equals("关关关"));
		host.gateway.setState(3, 1);
		pullDown();
		host.until(() -> states().equals("关关开"));
	}

	@Test
	public void longPressRenamesLightRefusingEmptyAndUsedNames() {
		// Position 1 with id 0; the listener opens the rename dialog filled with the light's
		// current name.
		list.getOnItemLongClickListener().onItemLongClick(list, Host.row(list, 1), 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.edtDevName);
		assertEquals("灯光1", name.getText().toString());
		// A name of one space is refused as empty and a name another light has is refused as used;
		// the dialog stays open both times.
		name.setText(" ");
		dialog.findViewById(R.id.btnConfirm).performClick();
		assertEquals(index.getString(R.string.qing_shu_ru_she_bei_ming), host.lastToast());
		name.setText("灯光2");
		dialog.findViewById(R.id.btnConfirm).performClick();
		assertEquals(index.getString(R.string.she_bei_ming_yi_cun_zai), host.lastToast());
		assertTrue(dialog.isShowing());
		name.setText("Kitchen");
		dialog.findViewById(R.id.btnConfirm).performClick();
		host.step();
		assertFalse(dialog.isShowing());
		assertEquals(List.of("Kitchen", "灯光2", "灯光3"), names());
		// The new name is kept in the service's local device list, light 1 first.
		assertEquals("Kitchen", host.service().getLocalDevices().get(0).getDevName());
	}

	@Test
	public void debugScreenSendsItsFrames() {
		host.click(index, R.id.btnShowDebug);
		DebugActivity debug = host.waitFor(DebugActivity.class);
		GridView entries = Host.find(debug, GridView.class);
		// The debug grid has 35 entries; entry 6 turns light 1 on, and entry 3 brings light 2 to
		// 0.
		assertEquals(35, entries.getAdapter().getCount());
		assertEquals("开灯1", Host.text(Host.row(entries, 6), R.id.txtText));
		host.tap(entries, 6);
		host.until(() -> host.gateway.getState(1) == 1);
		host.tap(entries, 3);
		host.until(() -> host.gateway.getState(2) == 0);
	}
}
