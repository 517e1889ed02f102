/*
 * Checks the byte and link rules the app rests on. It covers how ProtocolImpl lays out device,
 * scene-run and scene-settings frames, and how LocalDB updates one gateway's states and reads back
 * their time. It also covers how cleaning the SDK reports each live connection, and how CmdQueue
 * reads every head packed into one received buffer. The last test wires a HeartbeatSender, a
 * started MainProcess and a CmdQueue together and stops the threads when done.
 */
package android.sanyi.phone.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.sanyi.phone.control.db.LocalDB;
import android.sanyi.phone.control.entity.Controler;
import android.sanyi.phone.control.entity.Device;
import android.sanyi.phone.control.entity.Scene;
import android.sanyi.phone.control.net.HeartbeatSender;
import android.sanyi.phone.control.protocol.DataHead;
import android.sanyi.phone.control.protocol.cmd.ProtocolImpl;
import android.sanyi.phone.control.service.CmdQueue;
import android.sanyi.phone.control.service.MainProcess;

import com.sydefen.sdk.SydeFenConnect;
import com.sydefen.sdk.SydeFenSDK;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The frame and link rules the light and scene jobs rest on. */
public class RulesTest extends HostTest {


	private static Device light(long id) {
		return new Device(id, (short) 0, (short) 1, "light");
	}

	@Test
	public void serialFramesCarryLengthDeviceIdCommandAndArguments() {
		// A state query is 19 bytes. Byte 2 holds the length less 3 (19 gives 16), bytes 3 to 10
		// hold the device id big-endian, and byte 14 holds the command, 0x16.
		byte[] state = ProtocolImpl.getDevState(light(0x0102030405060708L));
		assertEquals(19, state.length);
		assertEquals(16, state[2]);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, Arrays.copyOfRange(state, 3, 11));
		assertEquals(0x16, state[14]);
		// Running a scene uses command 0x41 and carries the scene number, 7, in byte 15.
		byte[] run = ProtocolImpl.ctlScene(new Scene(7, "x"));
		assertEquals(0x41, run[14]);
		assertEquals(7, run[15]);
		// For command 35 (0x23), the expected answer is the command with bit 0x80 set, giving
		// 0xA3. A scene run (65) expects -2 instead.
		assertEquals(-2, new ProtocolImpl(65, new Scene(7, "x")).getAswCmdType());
		assertEquals(0xA3, new ProtocolImpl(35).getAswCmdType());
	}

	@Test
	public void sceneSettingsFramePutsEachStoredSceneInItsSlot() {
		List<Map<String, Integer>> scenes = new ArrayList<Map<String, Integer>>();
		for (int[] s : new int[][] { { 3, 1 }, { 5, 0 }, { 15, 1 } }) {
			Map<String, Integer> scene = new HashMap<String, Integer>();
			scene.put("sceneNo", s[0]);
			scene.put("devState", s[1]);
			scenes.add(scene);
		}
		// Slots sit in bytes 19 to 32, one per scene number from 2 to 15, at index number minus 2.
		// Scene 3 lands at index 1, scene 5 at index 3 and scene 15 at index 13, each holding its
		// devState. Every other slot stays 0xFF, and a null list leaves all 14 at 0xFF. Length 35
		// again gives 32 in byte 2.
		byte[] frame = ProtocolImpl.setScene(light(9), scenes);
		assertEquals(35, frame.length);
		assertEquals(32, frame[2]);
		assertEquals(0x40, frame[14]);
		byte[] slots = Arrays.copyOfRange(frame, 19, 33);
		byte ff = (byte) 0xFF;
		assertArrayEquals(new byte[] { ff, 1, ff, 0, ff, ff, ff, ff, ff, ff, ff, ff, ff, 1 }, slots);
		byte[] none = Arrays.copyOfRange(ProtocolImpl.setScene(light(9), null), 19, 33);
		byte[] allFF = new byte[14];
		Arrays.fill(allFF, ff);
		assertArrayEquals(allFF, none);
	}

	@Test
	public void stateUpdateKeepsOtherGatewaysOnlineAndReadsBackItsTime() {
		host.start();
		TimeZone zone = TimeZone.getDefault();
		// A zone 8 hours off UTC makes a time handled in the wrong zone miss by 28,800,000 ms, far
		// past the 60,000 ms allowed below. The old default is restored in finally so later tests
		// keep it.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			LocalDB db = new LocalDB(host.app);
			Controler home = new Controler("GW-0001", "admin", "1234");
			Controler office = new Controler("GW-0002", "admin", "1234");
			db.saveDevices(home, List.of(light(1)));
			db.saveDevices(office, List.of(light(7)));
			// Updating home's states must leave office's light counted online.
			db.upateDevState(home, List.of(light(1)));
			assertEquals(1, db.queryOnLineDevices(office).size());
			long seen = db.queryOnLineDevices(home).get(0).getLastOnline().getTime();
			assertTrue(Math.abs(seen - System.currentTimeMillis()) < 60000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void cleaningTheSdkTellsEachLiveConnectionUnderItsOwnId() {
		SydeFenSDK.initSDK(host.app);
		final List<Integer> told = new ArrayList<Integer>();
		SydeFenConnect.SydeFenCallBack listener = new SydeFenConnect.SydeFenCallBack() {
			public void onConnectCallback(int id, boolean succ) {
			}

			public void onError(int id, int code) {
				told.add(id);
			}
		};
		SydeFenConnect first = new SydeFenConnect(null, listener, null);
		SydeFenConnect second = new SydeFenConnect(null, listener, null);
		// The stopped first connection must not be told. The third must get an id apart from the
		// second's, and cleanSDK reports second and then third, each under its own id.
		first.stopConnect();
		SydeFenConnect third = new SydeFenConnect(null, listener, null);
		assertNotEquals(second.getConnectId(), third.getConnectId());
		SydeFenSDK.cleanSDK();
		assertEquals(List.of(second.getConnectId(), third.getConnectId()), told);
	}

	@Test
	public void everyTcpHeadInOneBufferIsRead() throws Exception {
		host.start();
		final BlockingQueue<Integer> tags = new ArrayBlockingQueue<Integer>(4);
		HeartbeatSender heartbeat = new HeartbeatSender(host.service()) {
			@Override
			public synchronized void onAsw(int tag) {
				tags.add(tag);
			}
		};
		final CountDownLatch created = new CountDownLatch(1);
		MainProcess process = new MainProcess(created::countDown);
		process.start();
		// The queue gets the process only after its creation callback has run or 5 seconds have
		// passed.
		created.await(5, TimeUnit.SECONDS);
		CmdQueue queue = new CmdQueue(host.app, host.service(), process, heartbeat);
		Device light = light(2);
		byte[] on = ProtocolImpl.turnOnDev(light);
		// Byte 14 is the command byte; under 0xB1, the frame's state for device 2 is expected to
		// reach the cache as 1.
		on[14] = (byte) 0xB1;
		byte[] data = DataHead.getDataHead(on);
		byte[] beat = DataHead.getHeartbeatData(7);
		// The device frame and a heartbeat tagged 7 share one buffer, so both checks below pass
		// only if reading goes on past the first head.
		byte[] buffer = Arrays.copyOf(data, data.length + beat.length);
		System.arraycopy(beat, 0, buffer, data.length, beat.length);
		Bundle received = new Bundle();
		received.putInt("dataType", 6);
		received.putByteArray("byteArray", buffer);
		queue.onReceive(received);
		assertEquals(Integer.valueOf(7), tags.poll(5, TimeUnit.SECONDS));
		host.until(() -> Integer.valueOf(1).equals(host.service().getDevStateCache().get(2L)));
		// Both threads are stopped so they don't outlive the test.
		queue.quit();
		process.terminate();
	}
}
