/*
 * Exercises the scene tab through the UI against the host's simulated gateway. setUp logs in,
 * waits for three lights all shown as '关', and takes the scene list as the pager's list that is
 * not the lights' pull list. addScene taps the last row and hands off to saveScene. saveScene
 * picks one spinner state per light in the editor, optionally sets a name, confirms, and waits for
 * the save dialog to close the screen. Tests then compare list rows, the service's stored scenes
 * and the gateway's per-light scene states.
 */
package android.sanyi.phone.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.sanyi.phone.control.entity.Scene;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ab.view.pullview.AbPullListView;
import com.ab.view.sliding.AbSlidingTabView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ScenesTest extends HostTest {

	/**
	 * These are positions in each light's state spinner; the assertions below show them reaching
	 * the gateway as 0xFF, 0 and 1.
	 */
	private static final int NONE = 0, OFF = 1, ON = 2;

	private IndexActivity index;
	private AbPullListView lights;
	private ListView scenes;

	@Before
	public void setUp() throws Exception {
		index = host.login();
		// Every test starts from the list showing all three lights off.
		host.until(() -> (lights = Host.find(index, AbPullListView.class)) != null && lightStates().equals("关关关"));
		ViewGroup pager = ((AbSlidingTabView) index.findViewById(R.id.abstvContainer)).getViewPager();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = Host.find(pager.getChildAt(i), ListView.class);
			if (!(list instanceof AbPullListView)) {
				scenes = list;
			}
		}
	}

	private String lightStates() {
		StringBuilder states = new StringBuilder();
		// Starts at 1 because row 0 of the pull list is its header.
		for (int i = 1; i < lights.getAdapter().getCount(); i++) {
			states.append(Host.text(Host.row(lights, i), R.id.txtLightState));
		}
		return states.toString();
	}

	/** Each row of the scene list: its name, or "+" for the add row. */
	private List<String> sceneRows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < scenes.getAdapter().getCount(); i++) {
			View row = Host.row(scenes, i);
			rows.add(row.findViewById(R.id.txtSceneName) == null ? "+" : Host.text(row, R.id.txtSceneName));
		}
		return rows;
	}

	/** On the scene screen: picks each light's state (NONE, OFF, ON, at least one not NONE), optionally a name, and saves. */
	private void saveScene(String name, int... states) {
		SceneDevicesActivity screen = host.waitFor(SceneDevicesActivity.class);
		ListView devices = (ListView) screen.findViewById(android.R.id.list);
		// Waits until the editor lists one row per state given, so the count of states must match
		// the lights.
		host.until(() -> devices.getChildCount() == states.length);
		for (int i = 0; i < states.length; i++) {
			((Spinner) devices.getChildAt(i).findViewById(R.id.sprDevStatus)).setSelection(states[i]);
			// Steps after each pick so the selection is handled before the next.
			host.step();
		}
		if (name != null) {
			((EditText) screen.findViewById(R.id.edtTitle)).setText(name);
		}
		screen.findViewById(R.id.btnConfirm).performClick();
		// the settings go to the gateway behind a progress dialog, which closes the screen when done
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing() && progress.findViewById(R.id.pbSaveProgress) != null);
		host.until(() -> screen.isDestroyed());
		assertFalse(progress.isShowing());
	}

	private void addScene(String name, int... states) {
		// The add row is the last one while fewer than 16 rows are listed.
		Host.row(scenes, scenes.getAdapter().getCount() - 1).performClick();
		host.step();
		saveScene(name, states);
	}

	private void runScene(int row) {
		Host.row(scenes, row).findViewById(R.id.btnOn).performClick();
		host.step();
	}

	@Test
	public void listShowsAllOffAllOnThenStoredScenesAndAddRow() {
		assertEquals(List.of("全关", "全开", "+"), sceneRows());
		addScene("Evening", ON, OFF, NONE);
		assertEquals(List.of("全关", "全开", "Evening", "+"), sceneRows());
		// Fixed row 1 is disabled, while a stored scene's row is enabled.
		assertFalse(scenes.getAdapter().isEnabled(1));
		assertTrue(scenes.getAdapter().isEnabled(2));
		// 16 scenes in all leave no add row
		for (int no = 3; no < 15; no++) {
			host.service().getDB().saveScene(host.service().getLoginControler(), new Scene(no, "S" + no));
		}
		// Evening holds 2 and the loop 3 to 14, so Last gets 15. That makes 2 fixed rows plus 14
		// stored, with Last at index 15.
		addScene("Last", OFF, NONE, NONE);
		assertEquals(16, sceneRows().size());
		assertEquals("Last", sceneRows().get(15));
	}

	@Test
	public void rowButtonRunsSceneAtGateway() {
		runScene(1);
		host.until(() -> lightStates().equals("开开开"));
		runScene(0);
		host.until(() -> lightStates().equals("关关关"));
		addScene("Evening", ON, NONE, ON);
		// The second light is turned on at the gateway only, so the list is not told.
		host.gateway.setState(2, 1);
		runScene(2);
		// Evening marks the second light NONE, so the gateway keeps the 1 set above while the list
		// still shows '关' for it.
		host.until(() -> host.gateway.getState(1) == 1 && lightStates().equals("开关开"));
		assertEquals(1, host.gateway.getState(2));
	}

	@Test
	public void addingSceneSavesFirstFreeNumberAndSendsSettings() {
		addScene("Evening", ON, OFF, NONE);
		// Scene 4 is stored directly, so with Evening at 2 the next free number is 3.
		host.service().getDB().saveScene(host.service().getLoginControler(), new Scene(4, "Away"));
		Host.row(scenes, scenes.getAdapter().getCount() - 1).performClick();
		host.step();
		SceneDevicesActivity screen = host.waitFor(SceneDevicesActivity.class);
		// A new scene shows its name field at once.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.edtTitle).getVisibility());
		saveScene("Night", OFF, OFF, ON);
		List<Scene> stored = host.service().getLocalScenes();
		assertEquals("Night", stored.get(1).getSceneName());
		assertEquals(3, stored.get(1).getSceneNO());
		// The arguments are the light, then the scene number. Evening (2) stores ON, OFF, NONE as
		// 1, 0, 0xFF, and Night (3) stores ON for its third light as 1.
		assertEquals(1, host.gateway.getSceneState(1, 2));
		assertEquals(0, host.gateway.getSceneState(2, 2));
		assertEquals(0xFF, host.gateway.getSceneState(3, 2));
		assertEquals(1, host.gateway.getSceneState(3, 3));
		// Stored scenes are listed by number, so Night (3) comes before Away (4).
		assertEquals(List.of("全关", "全开", "Evening", "Night", "Away", "+"), sceneRows());
	}

	@Test
	public void tappingSceneEditsStatesAndName() {
		addScene("Evening", ON, OFF, NONE);
		host.tap(scenes, 2);
		SceneDevicesActivity screen = host.waitFor(SceneDevicesActivity.class);
		assertEquals("Evening", Host.text(screen.getWindow().getDecorView(), R.id.txtTitle));
		ListView devices = (ListView) screen.findViewById(android.R.id.list);
		host.until(() -> devices.getChildCount() == 3);
		assertEquals(ON, ((Spinner) devices.getChildAt(0).findViewById(R.id.sprDevStatus)).getSelectedItemPosition());
		host.click(screen, R.id.txtTitle);
		// The edit keeps number 2: its slots become 0xFF, 1, 1 and its row is renamed in place.
		saveScene("Late", NONE, ON, ON);
		assertEquals(0xFF, host.gateway.getSceneState(1, 2));
		assertEquals(1, host.gateway.getSceneState(2, 2));
		assertEquals(1, host.gateway.getSceneState(3, 2));
		assertEquals(List.of("全关", "全开", "Late", "+"), sceneRows());
	}

	@Test
	public void longPressRenamesOrRemovesScene() {
		addScene("Evening", ON, NONE, NONE);
		addScene("Night", OFF, NONE, NONE);
		scenes.getOnItemLongClickListener().onItemLongClick(scenes, Host.row(scenes, 2), 2, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.edtName);
		assertEquals("Evening", name.getText().toString());
		// An empty name and the two fixed rows' names are each refused with the same toast.
		for (String refused : new String[] { "", "全开", "全关" }) {
			name.setText(refused);
			dialog.findViewById(R.id.btnConfirm).performClick();
			assertEquals(index.getString(R.string.qing_shu_ru_she_bei_ming), host.lastToast());
		}
		name.setText("Night");
		dialog.findViewById(R.id.btnConfirm).performClick();
		// A name another scene already uses gets its own toast.
		assertEquals(index.getString(R.string.she_bei_ming_yi_cun_zai), host.lastToast());
		name.setText("Dinner");
		dialog.findViewById(R.id.btnConfirm).performClick();
		host.step();
		assertFalse(dialog.isShowing());
		assertEquals(List.of("全关", "全开", "Dinner", "Night", "+"), sceneRows());
		scenes.getOnItemLongClickListener().onItemLongClick(scenes, Host.row(scenes, 3), 3, 0);
		// Removing Night leaves one stored scene, both in the list and in the service.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnRemove).performClick();
		host.step();
		assertEquals(List.of("全关", "全开", "Dinner", "+"), sceneRows());
		assertEquals(1, host.service().getLocalScenes().size());
	}
}
