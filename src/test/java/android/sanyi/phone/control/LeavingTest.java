/*
 * Covers the ways out of the app: the exit dialog on the index screen, the exit button on the
 * grid, the link or network going away, the about screen, a crash on a background thread, and the
 * database backup and restore. An exit that ends the process comes back as ExitTrap.Trapped,
 * thrown from the step that ran the app's code, so those tests catch it and check the status.
 */
package android.sanyi.phone.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.sanyi.phone.control.config.AppConfig;
import android.sanyi.phone.control.config.Setting;
import android.sanyi.phone.control.service.MainServiceImpl;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LeavingTest extends HostTest {


	/**
	 * Back on the index screen shows the exit dialog instead of leaving; the helper fails at once
	 * if no dialog is showing.
	 */
	private AlertDialog exitDialog(IndexActivity index) {
		index.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void exitDialogBackKeepsExitEndsLogoutReturnsToGrid() {
		IndexActivity index = host.login();
		// The negative button only dismisses the dialog and leaves the index screen on top.
		exitDialog(index).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.step();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(index, host.top());

		host.click(index, R.id.btnExit);
		// The neutral button logs out: the index screen is destroyed, the current link is null and
		// no exit was asked for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.waitFor(ControlerManageActivity.class);
		assertTrue(index.isDestroyed());
		assertNull(host.service().getCurCon());
		assertNull(ExitTrap.status);

		// The gateway is still cell 0, so the same tap logs in again.
		host.tap((GridView) host.top().findViewById(R.id.grdCtls), 0);
		index = host.waitFor(IndexActivity.class);
		// The positive button ends the process; the exit surfaces from the step that runs the
		// click's work.
		exitDialog(index).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		try {
			host.step();
			fail("the process goes on");
		} catch (ExitTrap.Trapped e) {
			assertEquals(0, e.status);
		}
		assertNull(host.service().getCurCon());
	}

	@Test
	public void exitOnGatewayGridEndsProcess() {
		ControlerManageActivity grid = host.start();
		try {
			host.click(grid, R.id.btnExit);
			fail("the process goes on");
		} catch (ExitTrap.Trapped e) {
			assertEquals(0, e.status);
		}
		// The grid was already destroyed when the exit was thrown.
		assertTrue(grid.isDestroyed());
	}

	@Test
	public void gatewayDroppingLinkReturnsToGrid() {
		host.login();
		// Stopping the local gateway drops the link; the app shows the disconnect toast, clears
		// the current link and goes back to the grid.
		host.gateway.stop();
		ControlerManageActivity grid = host.waitFor(ControlerManageActivity.class);
		assertEquals(grid.getString(R.string.lian_jie_duan_kai), host.lastToast());
		assertNull(host.service().getCurCon());
	}

	@Test
	public void networkGoingAwayReturnsToGrid() {
		host.login();
		// The app is told there is no active network and returns to the grid, this time with the
		// network toast.
		host.networkDown();
		ControlerManageActivity grid = host.waitFor(ControlerManageActivity.class);
		assertEquals(grid.getString(R.string.dang_qian_wang_luo_bu_ke_yong), host.lastToast());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		IndexActivity index = host.login();
		host.click(index, R.id.btnAbout);
		AboutActivity about = host.waitFor(AboutActivity.class);
		// The app's label and its version name 1.0, joined by " V".
		assertEquals("灯光控制 V1.0", Host.text(about.getWindow().getDecorView(), R.id.about_version_code));
		host.click(about, R.id.btnCancel);
		host.waitFor(IndexActivity.class);
	}

	@Test
	public void uncaughtExceptionWritesCrashLogThenStopsService() throws Exception {
		// With external storage mounted, the crash log can go to the external cache dir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host.start();
		// The thread has no handler of its own, so the uncaught exception reaches the process-wide
		// default handler.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker broke");
		});
		worker.start();
		worker.join();
		String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
		// The log's name holds today's date as yyyyMMdd and ends in _0.log.
		File log = new File(host.app.getExternalCacheDir(), "err_" + day + "_0.log");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.contains("java.lang.IllegalStateException: worker broke"));
		assertTrue(text.contains("Version Name:1.0"));
		// After writing the log the handler asks for exit status 0, which ExitTrap recorded on the
		// worker thread.
		assertEquals(Integer.valueOf(0), ExitTrap.status);
	}

	@Test
	public void databaseIsBackedUpAfterWritesAndRestoredOnFirstRunOnly() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host.start();
		host.addGateway("Home", Host.GATEWAY_ID, Host.USER, Host.PASSWORD);
		File backup = new File(AppConfig.EXTERNAL_DATABASE_BACKUP_PATH);
		// The backup is written in the background after the add, so the test waits for a non-empty
		// file, then 500 ms more before closing.
		host.until(() -> backup.length() > 0);
		Host.sleep(500);
		host.close();

		// a new install: no database, no settings; its first run restores the backup
		File db = host.app.getDatabasePath("local.db");
		// Deleting local.db and clearing the settings file makes the next service start look like
		// a new install.
		assertTrue(db.delete());
		host.app.getSharedPreferences("lightingControlSetting", Context.MODE_PRIVATE).edit().clear().commit();
		// This service is built directly rather than through App, so the test has to stop it
		// itself.
		MainServiceImpl firstRun = new MainServiceImpl(host.app);
		host.until(firstRun::isInitialized);
		assertEquals("Home", firstRun.getDB().queryControls().get(0).getName());
		// The restore sets the inited flag, which later starts check.
		assertTrue(new Setting(host.app).getBoolean("inited"));
		// A second gateway added after the restore shows what the next start does: a second
		// restore would leave one gateway, while a kept database has two.
		firstRun.getDB().addControler(new android.sanyi.phone.control.entity.Controler("GW-0002", "a", "b", "Office"));
		try {
			firstRun.stopService();
		} catch (ExitTrap.Trapped e) {
			// stopService ends the process
		}

		// the next run keeps its own database
		MainServiceImpl nextRun = new MainServiceImpl(host.app);
		host.until(nextRun::isInitialized);
		assertEquals(2, nextRun.getDB().queryControls().size());
		try {
			nextRun.stopService();
		} catch (ExitTrap.Trapped e) {
			// stopService ends the process
		}
	}
}
