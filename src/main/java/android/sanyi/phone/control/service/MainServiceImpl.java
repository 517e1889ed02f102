/*
 * Acts as the app's in-process service binder: it connects to a controller host, sends device and
 * scene commands, and posts results to screens as Android Messages. The constructor starts a
 * MainProcess thread whose created callback runs Initializer, which builds the database, heartbeat
 * sender, command queue and network monitor; until then those fields are null. Each command is a
 * ProtocolImpl task on CmdQueue, and its onAsw callback reads the reply bytes, updates the shared
 * device state cache or database, then dispatches to a Dispatcher found by the target class's
 * simple name. Device listing runs as a chain: a count query leads to a list query, then a
 * database merge, then a per-device state query thread.
 */
package android.sanyi.phone.control.service;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.Message;
import android.sanyi.phone.control.App;
import android.sanyi.phone.control.ControlerManageActivity;
import android.sanyi.phone.control.IndexActivity;
import android.sanyi.phone.control.R;
import android.sanyi.phone.control.SceneDevicesActivity;
import android.sanyi.phone.control.config.AppConfig;
import android.sanyi.phone.control.config.Setting;
import android.sanyi.phone.control.db.LocalDB;
import android.sanyi.phone.control.entity.Controler;
import android.sanyi.phone.control.entity.Device;
import android.sanyi.phone.control.entity.Scene;
import android.sanyi.phone.control.fragment.DevFragment;
import android.sanyi.phone.control.fragment.SceneFragment;
import android.sanyi.phone.control.net.HeartbeatSender;
import android.sanyi.phone.control.net.NetStateMonitor;
import android.sanyi.phone.control.protocol.Protocol;
import android.sanyi.phone.control.protocol.cmd.ProtocolImpl;

import com.sydefen.sdk.SydeFenSDK;
import com.hl.protocol.util.ByteConvert;
import com.hl.protocol.util.ByteConvertHeightLow;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainServiceImpl extends Binder implements MainServiceI, NetStateMonitor.Listener {

    /**
     * Self-reference used from inner classes, both as a lock for isInitialized and as the service
     * passed to the heartbeat sender, command queue and network monitor.
     */
    private final MainServiceImpl ME = this;

    private LocalDB mLocalDB;
    private final String TAG = MainServiceImpl.class.getSimpleName();
    private boolean isShowing;
    private Context mMainSer;
    private CmdQueue mCmdQueue;
    private ConnectInfo curConInf;
    private NetStateMonitor mNetMonitor;
    private boolean isInitialized;
    private HeartbeatSender mHeartbeatSender;
    private MainProcess mProcess;
    private LoginInfo curLoginInf;
    public final static int CONNECT_STATE_CONNECTED = 1;// 已经连接上主机
    public final static int CONNECT_STATE_CONNECTING = 2;// 正在连接主机
    public final static int CONNECT_STATE_ERROR = -2;// 发生错误
    public final static int CONNECT_STATE_FREE = -1;// 空闲状态
    public final static int CONNECT_STATE_LOGGING = 4;// 正在登录
    /**
     * In the shown code this is only ever set to FREE (stopConnect, stopService) or ERROR (network
     * loss).
     */
    private int mConnecState = CONNECT_STATE_FREE;
    private Controler mLoginCtl;
    /**
     * Keyed by the tag given to bind; dispatchMsg looks it up by the target class's simple name,
     * so a screen receives messages only if it bound under that name.
     */
    private final Map<String, Dispatcher> mDispatchers = new HashMap<String, Dispatcher>();
    private ConManagerI mConnectionManager;
    /**
     * Device id to last known state, written from reply callbacks. The map object also serves as
     * the lock that guards mStateQueryEngine.
     */
    private Map<Long, Integer> mDevStatusCache = new HashMap<Long, Integer>();
    /**
     * devCount and sendCount are shared between setRemoteScene and its per-device callbacks to
     * track sync progress; each call resets them.
     */
    private int devCount = 0;
    private int sendCount = 0;
    /**
     * At most one state query thread; it is created in queryState and cleared by the thread itself
     * or by stopConnect, always under the mDevStatusCache lock.
     */
    private DevStateQueryEngine mStateQueryEngine;

    /**
     * Nothing is usable right after construction: the database, queue and monitor exist only once
     * Initializer has run on the process thread.
     */
    public MainServiceImpl(Context main) {
        mMainSer = main;
        mProcess = new MainProcess(new MainProcess.CreatedCallback() {
            @Override
            public void onCreated() {
                mProcess.invoke(new Initializer());
            }
        });
        mProcess.start();
    }

    @Override
    public void connect(final ConnectInfo cinf) {

        curConInf = cinf;
        // Any earlier connection is stopped and dropped first, so at most one connection manager
        // is live.
        if (mConnectionManager != null) {
            mConnectionManager.stopConnect();
            mConnectionManager = null;
        }
        // mNetMonitor is null until Initializer has run, so an early call takes the no-network
        // branch.
        if (mNetMonitor != null && mNetMonitor.isNetAvailable()) {
            // A local connection is started on the process thread. A remote one starts on the
            // calling thread, and its failure is reported at once as CONN_RESULT, result -1.
            if (cinf instanceof LocalConManager.LocalConInfo) {
                mConnectionManager = new LocalConManager(mMainSer, mCmdQueue);
                mProcess.invoke(new MainProcess.Invoker() {
                    @Override
                    public void Invoke() {
                        if (mConnectionManager.startConnect(cinf)) {

                        }
                    }
                });
            } else if (cinf instanceof RemoteConManager.RemoteConInfo) {
                mConnectionManager = new RemoteConManager(mMainSer, mCmdQueue);
                if (!mConnectionManager.startConnect(cinf)) {
                    dispatchMsg(ControlerManageActivity.class, Dispatcher.CONN_RESULT, -1);
                }
            }
        } else {
            // Without a network (or before initialization), CONN_RESULT with RES_NOT_NETWORK is
            // reported.
            dispatchMsg(ControlerManageActivity.class, Dispatcher.CONN_RESULT, Dispatcher.RES_NOT_NETWORK);
        }
    }

    @Override
    public void login(final LoginInfo linf) {
        if (curLoginInf != linf) {
            curLoginInf = linf;
        }
        if (!mNetMonitor.isNetAvailable()) {
            dispatchMsg(ControlerManageActivity.class, Dispatcher.CONN_RESULT, Dispatcher.RES_NOT_NETWORK);
        } else if (mConnectionManager != null) {
            mProcess.invoke(new MainProcess.Invoker() {
                @Override
                public void Invoke() {
                    if (linf instanceof LocalConManager.LocalLoginInfo) {
                        if (mConnectionManager.login(linf)) {
                        }
                    } else if (linf instanceof RemoteConManager.RemoteLoginInfo) {
                        // The remote path needs curConInf to be a RemoteConInfo, so a remote
                        // connect must come first. It builds mLoginCtl from that UID and the login
                        // name and password; the device and scene queries use that controller as
                        // the database key.
                        RemoteConManager.RemoteLoginInfo rlinf = (RemoteConManager.RemoteLoginInfo) linf;
                        RemoteConManager.RemoteConInfo cinf = (RemoteConManager.RemoteConInfo) curConInf;
                        final String uid = cinf.getUID();
                        mLoginCtl = new Controler(uid, rlinf.getUname(), rlinf.getPwd());
                        if (!mConnectionManager.login(linf)) {
                            dispatchMsg(ControlerManageActivity.class, Dispatcher.LOGIN_RESULT,
                                    Dispatcher.RES_FAILED);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchMsg(Class<?> target, int flag, int result) {
        // Delivery is synchronous: the bound Dispatcher's onDispatch runs on the caller's thread,
        // which is often the queue's callback thread.
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = result;
        return dispatchMsg(target, msg);
    }

    /**
     * Variant without a result code; arg1 keeps the Message default of 0.
     */
    public boolean dispatchMsg(Class<?> target, int flag) {
        Message msg = new Message();
        msg.what = flag;
        return dispatchMsg(target, msg);
    }

    @Override
    public boolean dispatchMsg(Class<?> target, Message msg) {
        boolean success = false;
        Dispatcher dis;
        // Read under the lock that bind and unbind hold.
        synchronized (this) {
            dis = mDispatchers.get(target.getSimpleName());
        }
        // Returns false when no screen is bound under that name, and the message is then dropped.
        // onChange relies on this return value.
        if (dis != null) {
            dis.onDispatch(msg);
            success = true;
        }
        return success;
    }

    @Override
    public boolean dispatchMsg(Class<?> target, int flag, Object obj) {
        Message msg = new Message();
        msg.what = flag;
        msg.obj = obj;
        return dispatchMsg(target, msg);
    }

    @Override
    public synchronized void bind(String tag, Dispatcher dis) {
        if (dis != null && tag != null)
            mDispatchers.put(tag, dis);
    }

    @Override
    public synchronized void unbind(String tag) {
        if (tag != null)
            mDispatchers.remove(tag);
    }

    @Override
    public void controlDevice(final Device device, final int opt) {
        if (mCmdQueue != null) {
            mCmdQueue.addTask(new ProtocolImpl(opt, device) {

                @Override
                public void onAsw(int resultCode, byte[] recData) {
                    Message resultMsg = new Message();
                    // The device id travels in msg.obj as a boxed Long for DevFragment to match.
                    long devId = device.getDevID();
                    resultMsg.obj = devId;
                    if (resultCode == Protocol.SEND_RESULT_ASW) {
                        long id = ByteConvertHeightLow.getLong(recData, 3);
                        // The reply counts as success only when the id at offset 3 matches the
                        // controlled device. Otherwise it is reported as failed and cached as
                        // unknown.
                        if (id == devId) {
                            // Any other opt leaves what at 0 and the cache unchanged.
                            switch (opt) {
                                case Protocol.TYPE_OFF:
                                    resultMsg.what = Dispatcher.CTL_DEVICE_RESULT_OFF;
                                    mDevStatusCache.put(devId, Device.STATE_OFF);
                                    break;
                                case Protocol.TYPE_ON:
                                    resultMsg.what = Dispatcher.CTL_DEVICE_RESULT_ON;
                                    mDevStatusCache.put(devId, Device.STATE_ON);
                                    break;
                            }
                        } else {
                            resultMsg.what = Dispatcher.CTL_DEVICE_RESULT_FAILED;
                            mDevStatusCache.put(devId, Device.STATE_UNKNOW);
                        }
                    } else {
                        resultMsg.what = Dispatcher.CTL_DEVICE_RESULT_FAILED;
                        mDevStatusCache.put(devId, Device.STATE_UNKNOW);
                    }
                    dispatchMsg(DevFragment.class, resultMsg);
                }
            });
        }

    }

    @Override
    public void controlScene(final Scene scene) {
        if (mCmdQueue != null) {
            mCmdQueue.addTask(new ProtocolImpl(Protocol.TYPE_SCENE_OPT, scene) {
                @Override
                public void onAsw(int resultCode, byte[] recData) {
                    // CTL_SCENE_RESULT is sent whatever resultCode is.
                    dispatchMsg(SceneFragment.class, Dispatcher.CTL_SCENE_RESULT, scene);
                }
            });
        }
    }

    @Override
    public void getDevices() {
        if (!mNetMonitor.isNetAvailable()) {
            dispatchMsg(DevFragment.class, Dispatcher.GET_DEVICES_RESULT_FAILED);
        } else if (mCmdQueue != null) {
            mCmdQueue.clearTask();
            mCmdQueue.addTask(new ProtocolImpl(Protocol.TYPE_GET_DEV_CNT) {

                @Override
                public void onAsw(int resultCode, byte[] recData) {
                    if (resultCode == Protocol.SEND_RESULT_ASW) {
                        // The device count is read as a short at offset 15 of the reply.
                        int devCount = ByteConvert.getShort(recData,
                                15);
                        getDevList(devCount);
                    } else {
                        dispatchMsg(DevFragment.class, Dispatcher.GET_DEVICES_RESULT_FAILED); // 直接返回获取设备数量失败
                    }
                }
            });
        }
    }

    private void getDevList(final int devCount) {
        // A count of zero or less counts as success and carries a null device list.
        if (devCount <= 0) {
            dispatchMsg(DevFragment.class, Dispatcher.GET_DEVICES_RESULT, null);
        } else if (mCmdQueue == null) {
            dispatchMsg(DevFragment.class, Dispatcher.GET_DEVICES_RESULT_FAILED);// 返回获取设备列表失败
        } else if (!mNetMonitor.isNetAvailable()) {
            dispatchMsg(DevFragment.class, Dispatcher.GET_DEVICES_RESULT_FAILED);// 无网络，直接返回
        } else {
            // A single task gets several answers (see setAswCnt below). recDevs lives inside the
            // task, so it gathers answers only for this one listing.
            Protocol pro = new ProtocolImpl(Protocol.TYPE_GET_DEV_LST) {
                List<Device> recDevs = new ArrayList<Device>();

                @Override
                public void onAsw(int resultCode, byte[] recData) {
                    if (resultCode == Protocol.SEND_RESULT_ASW) {
                        // Each answer carries one device id, read at offset 17.
                        long devId = ByteConvertHeightLow.getLong(recData,
                                17);
                        // List replies carry no area or type, so every device gets area 0, type 1
                        // and a name made of a string resource plus its id; id 12 gives that text
                        // followed by "12".
                        short areaNO = 0;
                        short devType = 1;
                        String name = mMainSer.getString(R.string.deng_guang) + devId;
                        Device dev = new Device(devId, areaNO, devType, name);
                        // A repeated answer for a device already in the list, as judged by
                        // Device.equals, is skipped, so the size check counts distinct devices
                        // only.
                        if (!recDevs.contains(dev)) {
                            recDevs.add(dev);
                            if (recDevs.size() == devCount) {// 全部设备都返回
                                processDevs(recDevs);
                                queryState();
                            }
                        }
                    } else if (resultCode == Protocol.SEND_RESULT_TIMEOUT) {
                        processDevs(recDevs);
                        queryState();
                    } else {
                        dispatchMsg(DevFragment.class, Dispatcher.GET_DEVICES_RESULT_FAILED);
                    }
                }

            };
            // Tells the queue how many answers this task expects, one per device.
            pro.setAswCnt(devCount);
            mCmdQueue.addTask(pro);
        }
    }

    /**
     * Merges the received devices into the local database for the logged-in controller. New ids
     * are saved and the state of every received device is updated. The screen then gets the online
     * list read back from the database, not recDevs.
     */
    private void processDevs(List<Device> recDevs) {
        LocalDB db = getDB();
        List<Device> notExistsDev;
        List<Device> localDevs = db.queryAllDevices(getLoginControler());
        // With no local devices, every received device counts as new.
        if (localDevs == null || localDevs.isEmpty()) {
            notExistsDev = recDevs;
        } else {
            notExistsDev = new ArrayList<Device>();
            for (Device recDev : recDevs) {
                boolean isContainer = false;
                // Matches by id only. Example: received ids {5, 7} against local {5} leave {7} to
                // be saved.
                for (int i = 0; i < localDevs.size(); i++) {
                    Device localDev = localDevs.get(i);
                    if (recDev.getDevID() == localDev.getDevID()) {// 本地设备中也具备
                        isContainer = true;
                    }
                }
                if (!isContainer) {
                    notExistsDev.add(recDev);
                }
            }
        }
        if (!(notExistsDev == null || notExistsDev.isEmpty())) {
            db.saveDevices(getLoginControler(), notExistsDev);
        }
        db.upateDevState(getLoginControler(), recDevs);
        dispatchMsg(DevFragment.class, Dispatcher.GET_DEVICES_RESULT, getLocalDevices());
    }

    // 再次获取最新的设备当前状态
    @Override
    public void queryState() {

        // The check and the creation sit in the same lock that the engine uses to clear itself, so
        // two calls cannot start two engines. With no online devices, no engine is started.
        synchronized (mDevStatusCache) {
            if (mStateQueryEngine == null) {
                List<Device> stateUnknowDevs = getLocalDevices();
                if (stateUnknowDevs != null && !stateUnknowDevs.isEmpty()) {
                    mStateQueryEngine = new DevStateQueryEngine(stateUnknowDevs);
                    mStateQueryEngine.start();
                }
            }
        }
    }

    @Override
    public Map<Long, Integer> getDevStateCache() {
        // Returns the live map shared with the reply callbacks, not a copy.
        return mDevStatusCache;
    }

    @Override
    public List<Device> getLocalDevices() {
        // Keyed by mLoginCtl, which is set on remote login; before that the query gets a null
        // controller.
        return mLocalDB.queryOnLineDevices(mLoginCtl);
    }

    @Override
    public void getScenes() {

    }

    @Override
    public List<Scene> getLocalScenes() {
        return mLocalDB.querySceneByControl(mLoginCtl);
    }

    @Override
    public ConManagerI getCurCon() {
        // Null before connect and after stopConnect.
        return mConnectionManager;
    }

    @Override
    public LocalDB getDB() {
        return mLocalDB;
    }

    @Override
    public Controler getLoginControler() {
        return mLoginCtl;
    }

    @Override
    public void stopConnect() {
        if (mDevStatusCache != null)
            mDevStatusCache.clear();
        synchronized (mDevStatusCache) {
            // The engine reference is cleared under the same lock as in queryState, so a later
            // queryState can start a fresh one.
            if (mStateQueryEngine != null) {
                mStateQueryEngine.stopQuery();
                mStateQueryEngine = null;
            }
        }
        if (mHeartbeatSender != null) {
            mHeartbeatSender.pauseSend();
        }
        if (mCmdQueue != null) {
            mCmdQueue.clearTask();
        }
        if (mConnectionManager != null) {
            mConnectionManager.stopConnect();
            mConnectionManager = null;
        }
        SydeFenSDK.cleanSDK();
        mConnecState = CONNECT_STATE_FREE;
    }

    @Override
    public void stopService() {
        mConnecState = CONNECT_STATE_FREE;
        stopConnect();
        // Queue, heartbeat, process thread and monitor are stopped and nulled only here;
        // stopConnect leaves them running for a later reconnect.
        if (mCmdQueue != null) {
            mCmdQueue.quit();
            mCmdQueue = null;
        }
        if (mHeartbeatSender != null) {
            mHeartbeatSender.end();
            mHeartbeatSender = null;
        }
        if (mProcess != null) {
            mProcess.terminate();
            mProcess = null;
        }
        if (mNetMonitor != null) {
            mNetMonitor.release();
            mNetMonitor = null;
        }
        mDispatchers.clear();
        System.exit(0);
    }

    private void forceStopPackage() {
        if (mMainSer != null) {
            ActivityManager systemService = (ActivityManager) mMainSer.getSystemService(Context.ACTIVITY_SERVICE);
            try {

                //获得ActivityManager服务的类ActivityManager
                Class<?> forName = Class.forName("android.app.ActivityManager");

                //获得ActivityManager类的方法
                Method forceStopPackage = forName.getMethod("forceStopPackage", String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean sendData(byte[] data) {
        // Returns false when there is no connection manager.
        boolean success = false;
        if (mConnectionManager != null) {
            success = mConnectionManager.sendData(data);
        }
        return success;
    }

    @Override
    public List<Scene> getMyScenes() {
        List<Scene> scenes = mLocalDB.querySceneByControl(mLoginCtl);
        if (scenes == null) {
            scenes = new ArrayList<Scene>();
        }
        scenes.add(0,
                new Scene(1, mMainSer.getString(R.string.quan_kai)));
        scenes.add(0,
                new Scene(0, mMainSer.getString(R.string.quan_guan)));
        return scenes;
    }

    @Override
    public void setRemoteScene(final List<Device> devs) {
        // Runs on the process thread. The devices sent are the online devices read there from the
        // local database, and each gets one scene-set task with its stored scene mapping.
        mProcess.invoke(new MainProcess.Invoker() {

            @Override
            public void Invoke() {
                LocalDB db = getDB();
                List<Device> devs = db.queryOnLineDevices(getLoginControler());
                // Resetting both counters here means a new sync restarts progress even if answers
                // from an earlier one are still pending.
                devCount = devs.size();
                sendCount = 0;// 清空之前的设置
                // With no devices, completion is reported at once.
                if (devCount == 0) {
                    Message resultMsg = new Message();
                    resultMsg.what = Dispatcher.SCENE_DEVICE_SYNC_SUCCESS;
                    dispatchMsg(SceneDevicesActivity.class, resultMsg);
                } else {
                    for (final Device dev : devs) {
                        final String devName = dev.getDevName();
                        final List<Map<String, Integer>> devScenes =
                                mLocalDB.queryDevScenes(mLoginCtl,
                                        dev);
                        Protocol pro = new ProtocolImpl(Protocol.TYPE_SCENE_SET, dev,
                                devScenes) {
                            @Override
                            public void onAsw(int resultCode, byte[] recData) {
                                Message resultMsg;
                                // Progress is reported per answer. With 3 devices, the first
                                // answer reports 33 and the second 66, both as progress, and the
                                // third reports completion.
                                if (++sendCount == devCount) {
                                    resultMsg = new Message();
                                    resultMsg.what = Dispatcher.SCENE_DEVICE_SYNC_SUCCESS;
                                    dispatchMsg(SceneDevicesActivity.class, resultMsg);
                                } else {
                                    resultMsg = new Message();
                                    // The value is floored, so progress never reads 100 before the
                                    // completion message.
                                    resultMsg.arg1 = (int) Math.floor((sendCount * 100.00f) / devCount);
                                    resultMsg.obj = devName;
                                    resultMsg.what = Dispatcher.SCENE_DEVICE_SYNC_PROGRESS;
                                    dispatchMsg(SceneDevicesActivity.class, resultMsg);
                                }
                            }
                        };
                        // Each scene-set command is sent twice.
                        pro.setSendTimes(2);
                        mCmdQueue.addTask(pro);
                    }
                }
            }
        });
    }

    @Override
    public boolean isInitialized() {
        // Reads under the same lock that Initializer uses to set the flag on the process thread.
        synchronized (ME) {
            return isInitialized;
        }
    }

    /**
     * Queries device states one at a time. Each query waits up to 10 seconds for its reply, and
     * answered devices are removed from the list, so the second of the two passes retries only the
     * devices that stayed silent.
     */
    private class DevStateQueryEngine extends Thread {
        private final List<Device> mStateUnknowDevs;
        /**
         * Set by the reply callback when this device was removed. The loop then steps back one
         * index so the next device is not skipped.
         */
        private boolean finded;

        public DevStateQueryEngine(List<Device> stateUnknowDevs) {
            mStateUnknowDevs = stateUnknowDevs;
        }

        /**
         * Emptying the list ends the loop, and the interrupt wakes a pending wait with
         * InterruptedException, which breaks out of run.
         */
        public void stopQuery() {
            if (!mStateUnknowDevs.isEmpty()) {
                mStateUnknowDevs.clear();
            }
            this.interrupt();
        }

        @Override
        public void run() {
            int i = 0;
            // Two passes at most. Example: with [A, B, C] where only A answers at j=0, the list
            // becomes [B, C] and j returns to 0, so B is queried next.
            while (i < 2) {
                try {
                    for (int j = 0; j < mStateUnknowDevs.size(); j++) {
                        Device updateDev = mStateUnknowDevs.get(j);
                        if (updateDev != null) {
                            execQuery(updateDev);
                        }
                        if (finded) {// 已查询到的设备已从列表移除，索引回退
                            j--;
                        }
                    }
                } catch (InterruptedException e) {

                    break;
                } catch (Exception e) {

                    e.printStackTrace();

                    break;
                }
                i++;
            }
            // The thread clears the engine reference itself when it ends, under the lock
            // queryState checks, so later calls can start a new query.
            synchronized (mDevStatusCache) {
                mStateQueryEngine = null;

            }
        }

        /**
         * Sends one state query and blocks until the callback notifies or 10 seconds pass. The
         * wait throws InterruptedException when stopQuery interrupts this thread.
         */
        public void execQuery(final Device updateDev) throws Exception {
            finded = false;
            final long updateDevId = updateDev.getDevID();
            Message resultMsg = new Message();
            // GET_DEVICES_STATE_START tells DevFragment a query for this id has started.
            // GET_DEVICES_STATE carries its result.
            resultMsg.what = Dispatcher.GET_DEVICES_STATE_START;
            resultMsg.obj = updateDevId;
            dispatchMsg(DevFragment.class, resultMsg);
            Protocol pro = new ProtocolImpl(Protocol.TYPE_GET_DEV_STATE, updateDev) {
                @Override
                public void onAsw(int resultCode, byte[] recData) {
                    Message resultMsg = new Message();
                    resultMsg.what = Dispatcher.GET_DEVICES_STATE;
                    resultMsg.obj = updateDevId;
                    int devState = Device.STATE_UNKNOW;
                    if (resultCode == Protocol.SEND_RESULT_ASW) {
                        // The reply's id is read at offset 3; the state itself is byte 16.
                        long devId = ByteConvertHeightLow.getLong(recData, 3);
                        if (updateDevId == devId) {// 设备id正确
                            devState = recData[16];
                            synchronized (mStateUnknowDevs) {
                                if (mStateUnknowDevs.remove(updateDev)) {
                                    finded = true;
                                }
                            }
                        }
                    } else if (resultCode == Protocol.SEND_RESULT_QUEUE_EXIT) {// 断网了
                        synchronized (mStateUnknowDevs) {
                            mStateUnknowDevs.clear();
                        }
                    }
                    // The state is unknown unless a reply with a matching id came back. The cache
                    // and DevFragment get the value in every case.
                    resultMsg.arg1 = devState;
                    mDevStatusCache.put(updateDevId, devState);
                    dispatchMsg(DevFragment.class, resultMsg);
                    // Wakes the engine thread early instead of letting it wait out the full 10
                    // seconds.
                    synchronized (mStateUnknowDevs) {
                        mStateUnknowDevs.notify();
                    }
                }
            };
            pro.setSendTimes(1);
            // The task is queued and the wait begins under the same lock. A callback on another
            // thread must take that lock to notify, and the wait releases it, so the notify cannot
            // arrive before the wait starts.
            synchronized (mStateUnknowDevs) {// 访问锁
                mCmdQueue.addTask(pro);
                mStateUnknowDevs.wait(10000);
            }
        }

    }

    /**
     * Runs once on the process thread after it is created. On the first launch it restores the
     * database file and sets the "inited" setting so later launches skip the restore. It then
     * builds the services in dependency order: the heartbeat sender comes before the command queue
     * that takes it.
     */
    private class Initializer implements MainProcess.Invoker {

        @Override
        public void Invoke() {
            try {
                String keyInited = "inited";
                Setting setting = new Setting(mMainSer);
                if (!setting.getBoolean(keyInited)) {
                    File destFile = mMainSer.getDatabasePath(AppConfig.LOCAL_DB_NAME);
                    EnvironmentStoreManage.restoreDatabase(destFile);
                    setting.putBoolean(keyInited, true).commit();
                }
                mLocalDB = new LocalDB(mMainSer);
                mHeartbeatSender = new HeartbeatSender(ME);
                mHeartbeatSender.start();
                mCmdQueue = new CmdQueue(mMainSer, ME, mProcess, mHeartbeatSender);
                mNetMonitor = new NetStateMonitor(mMainSer, ME);
                // isInitialized becomes true only after this one-second pause.
                Thread.sleep(1000);
                synchronized (ME) {
                    isInitialized = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    stopService();
                } catch (Exception e1) {

                    e1.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onChange(boolean isAvailable) {
        if (!isAvailable) {
            if (dispatchMsg(IndexActivity.class, Dispatcher.NET_STATE_CHANGE,
                    Dispatcher.RES_NOT_NETWORK)) {
                App.showT(R.string.dang_qian_wang_luo_bu_ke_yong);
                dispatchMsg(ControlerManageActivity.class, Dispatcher.NET_STATE_CHANGE,
                        Dispatcher.RES_NOT_NETWORK);
            }
            mConnecState = CONNECT_STATE_ERROR;
        }
    }

}
