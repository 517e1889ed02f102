/*
 * Plays the Android system's part for tests by keeping its own stack of activity controllers.
 * Whenever the top activity has started another for result, it launches that one and pauses and
 * stops the one below. When an activity finishes, it destroys it, hands its result to the one
 * below if it was started with a request code, then restarts and resumes that one. step is the
 * single pump: click, tap and longPress each end in it, and until and waitFor repeat it with short
 * real sleeps so the app's background threads and the local gateway can answer. The constructor
 * must run first; it installs ExitTrap, starts the gateway and writes its port into the app's
 * settings before anything launches.
 */
package android.sanyi.phone.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.sanyi.phone.control.config.Setting;
import android.sanyi.phone.control.service.MainServiceI;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.GatewayStandIn;

/**
 * The host's part under Robolectric, shared by the start and the tests: it starts the activities
 * the app starts, hands results back to the activity that asked, destroys the ones that finish, and
 * idles the main looper while the app's own threads work. It also runs the gateway stand-in and
 * points the app's link settings at it.
 */
public class Host {

	/**
	 * These login values are the ones the local gateway accepts; tests add a gateway with them to
	 * reach IndexActivity.
	 */
	public static final String GATEWAY_ID = "GW-0001";
	public static final String USER = "admin";
	public static final String PASSWORD = "1234";
	/**
	 * Ids of the lights the local gateway reports; three lights give three light rows in
	 * LightsTest.
	 */
	public static final long[] LIGHTS = { 1, 2, 3 };

	/**
	 * One activity on the host's stack. It keeps the request code it was launched with (-1 for
	 * none) and whether the host has resumed it and not yet paused it.
	 */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		boolean resumed;

		Screen(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	public final GatewayStandIn gateway;
	public final int port;
	public final App app;
	/**
	 * Ordered bottom to top; the last entry is the top activity.
	 */
	private final List<Screen> screens = new ArrayList<Screen>();

	public Host() throws Exception {
		ExitTrap.install();
		gateway = new GatewayStandIn(GATEWAY_ID, USER, PASSWORD, LIGHTS);
		port = gateway.start(0);
		app = (App) RuntimeEnvironment.getApplication();
		new Setting(app).putString("ddns_url", "127.0.0.1").putInt("ddns_port", port).commit();
	}

	/** Launches the app as its launcher would and waits for the gateway grid. */
	public ControlerManageActivity start() {
		// -1 marks a launch without result, so finishing WelcomeActivity delivers no
		// onActivityResult.
		launch(new Intent(app, WelcomeActivity.class), -1);
		return waitFor(ControlerManageActivity.class);
	}

	public MainServiceI service() {
		return app.getService();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top() {
		// Null before anything is launched; the cast is unchecked, so a wrong T fails only where
		// the result is used.
		return screens.isEmpty() ? null : (T) screens.get(screens.size() - 1).controller.get();
	}

	/** Idles until cond holds, starting and finishing activities meanwhile; fails after 20 s. */
	public void until(BooleanSupplier cond) {
		// Uses real time, because the app's threads and the gateway run in real time, while each
		// step also moves the looper's own clock.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			step();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; top screen " + top());
			}
			sleep(20);
		}
	}

	/** Idles for about ms of real time, letting the app's threads work. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// A do-while, so there is at least one step even for 0 ms, and a last step after the final
		// sleep catches work that finished during it.
		do {
			step();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		step();
	}

	public <T extends Activity> T waitFor(final Class<T> cls) {
		// Only the top activity counts; an instance of cls lower in the stack does not satisfy the
		// wait.
		until(() -> cls.isInstance(top()));
		return cls.cast(top());
	}

	/** On the gateway grid: adds a gateway through the add screen and returns to the grid. */
	public ControlerManageActivity addGateway(String name, String id, String user, String password) {
		GridView cells = (GridView) top().findViewById(R.id.grdCtls);
		tap(cells, cells.getAdapter().getCount() - 1);
		Activity add = waitFor(ControlerAddActivity.class);
		((EditText) add.findViewById(R.id.edtGatewayName)).setText(name);
		((EditText) add.findViewById(R.id.edtGatewayId)).setText(id);
		((EditText) add.findViewById(R.id.edtUName)).setText(user);
		((EditText) add.findViewById(R.id.edtPwd)).setText(password);
		// Confirming a valid form finishes the add screen, and step turns that into a return to
		// the grid.
		click(add, R.id.btnConfirm);
		return waitFor(ControlerManageActivity.class);
	}

	/** Starts the app, adds the stand-in's gateway and taps it; returns the index screen. */
	public IndexActivity login() {
		start();
		ControlerManageActivity grid = addGateway("Home", GATEWAY_ID, USER, PASSWORD);
		// The new gateway sits in cell 0; waitFor covers the time the app takes to reach
		// IndexActivity after the tap.
		tap((GridView) grid.findViewById(R.id.grdCtls), 0);
		return waitFor(IndexActivity.class);
	}

	/** The first view of this class on the activity's screen, or null. */
	public static <T extends View> T find(Activity activity, Class<T> cls) {
		return find(activity.getWindow().getDecorView(), cls);
	}

	/**
	 * Searches depth first, a parent before its children, so the first match in tree order wins.
	 */
	public static <T extends View> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the TextView with this id inside a row or dialog view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the view with this id, as a user would, and lets the app react. */
	public void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		step();
	}

	/** The row a list or grid shows at this position. */
	public static View row(AdapterView<?> list, int position) {
		// Builds a new row from the adapter on every call rather than taking one of the list's
		// shown children, so it also works before layout.
		return list.getAdapter().getView(position, null, list);
	}

	public void tap(AdapterView<?> list, int position) {
		// performItemClick runs the item click listener with the row, its position and the
		// adapter's id, as a user's tap would.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		step();
	}

	public void longPress(AdapterView<?> list, int position) {
		// Calls the long click listener directly, so the list must have one set.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position,
				list.getAdapter().getItemId(position));
		step();
	}

	/** Takes the network down as Android does: no active network, then the connectivity broadcast. */
	public void networkDown() {
		// A Wi-Fi network, not connected, set both as the active network and as the broadcast's
		// extra.
		NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(down);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, down));
	}

	/** Text of the latest toast, after the app's pending messages ran. */
	public String lastToast() {
		step();
		return ShadowToast.getTextOfLatestToast();
	}

	/** One round: runs the main looper (advancing its clock), then starts and finishes activities. */
	public void step() {
		// Each step moves the main looper's clock 50 ms, so delayed messages the app posted come
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		boolean changed = true;
		// Repeats until a whole round starts nothing and finishes nothing, since each launch or
		// finish can lead to more.
		while (changed) {
			changed = false;
			// Takes one started intent per round, and only from the top activity.
			ShadowActivity.IntentForResult started = screens.isEmpty() ? null
					: shadowOf((Activity) top()).getNextStartedActivityForResult();
			if (started != null) {
				launch(started.intent, started.requestCode);
				changed = true;
			}
			// Searches from the top down and finishes one activity per round, then the loop runs
			// again on the new stack.
			for (int i = screens.size() - 1; i >= 0; i--) {
				if (screens.get(i).controller.get().isFinishing()) {
					finish(i);
					changed = true;
					break;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void launch(Intent intent, int requestCode) {
		Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		// The one below is paused only while it is resumed and still running; an activity that
		// finished itself is left to the finish loop.
		if (below != null && below.resumed && !below.controller.get().isFinishing()) {
			below.controller.pause();
			below.resumed = false;
		}
		Class<? extends Activity> cls;
		try {
			// Only explicit intents that name a class can be launched.
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		Screen screen = new Screen(Robolectric.buildActivity(cls, intent), requestCode);
		screens.add(screen);
		// setup runs the activity's lifecycle from create through resume; an activity that
		// finishes during it is marked not resumed, so finish will not pause it.
		screen.controller.setup();
		screen.resumed = !screen.controller.get().isFinishing();
		// Stop follows the new activity's resume, the same order Android uses.
		if (below != null && !below.controller.get().isFinishing()) {
			below.controller.stop();
		}
	}

	private void finish(int index) {
		Screen screen = screens.remove(index);
		Activity activity = screen.controller.get();
		if (screen.resumed) {
			screen.controller.pause();
		}
		// Results and the resume happen only when the finished activity was the top; one deeper in
		// the stack is just destroyed.
		if (index == screens.size() && !screens.isEmpty()) {
			Screen below = screens.get(screens.size() - 1);
			// A request code of -1 means a launch without result, so nothing is delivered.
			if (screen.requestCode >= 0) {
				ShadowActivity finished = shadowOf(activity);
				shadowOf(below.controller.get()).callOnActivityResult(screen.requestCode, finished.getResultCode(),
						finished.getResultIntent());
			}
			// An activity below that is finishing as well is not brought back; the next round
			// destroys it.
			if (!below.controller.get().isFinishing()) {
				below.controller.restart().resume();
				below.resumed = true;
			}
		}
		screen.controller.stop().destroy();
	}

	/** Stops the link, the service's threads and the stand-in; the exit the service asks for is trapped. */
	public void close() {
		// There is nothing to stop when the app has no service, and after one close it has none,
		// because close sets mService to null.
		if (service() == null) {
			return;
		}
		try {
			service().stopService();
		} catch (ExitTrap.Trapped e) {
			// expected: stopService ends with System.exit(0)
		}
		gateway.stop();
		// Robolectric's teardown calls App.onTerminate, which would stop the service and exit again.
		try {
			java.lang.reflect.Field service = App.class.getDeclaredField("mService");
			service.setAccessible(true);
			service.set(app, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void sleep(long ms) {
		try {
			// An interrupt fails the test rather than being swallowed.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
