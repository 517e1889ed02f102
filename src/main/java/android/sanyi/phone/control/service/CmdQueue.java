/*
 * Sends queued protocol commands one at a time over the current connection and matches incoming
 * frames to the command awaiting an answer. addTask feeds PROTOCOLS, and the single CmdSender
 * thread runs each command through sendData. sendData sends the frame, then waits on RECEIVE_STORE
 * for answers within the interval plus network delay, resending while the protocol stays valid.
 * onReceive posts connection events to mProcess. processRecData splits buffers into frames and
 * pushes command payloads into RECEIVE_STORE. Payloads that are not the awaited answer go to
 * processRecCmd, which applies on/off answers to the device state cache.
 */
package android.sanyi.phone.control.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.sanyi.phone.control.App;
import android.sanyi.phone.control.ControlerManageActivity;
import android.sanyi.phone.control.IndexActivity;
import android.sanyi.phone.control.R;
import android.sanyi.phone.control.config.AppConfig;
import android.sanyi.phone.control.entity.Device;
import android.sanyi.phone.control.fragment.DevFragment;
import android.sanyi.phone.control.net.HeartbeatSender;
import android.sanyi.phone.control.protocol.DataHead;
import android.sanyi.phone.control.protocol.Protocol;
import android.sanyi.phone.control.protocol.ProtocolDecode;

import com.hl.protocol.util.ByteConvert;
import com.hl.protocol.util.ByteConvertHeightLow;
import com.hl.util.CRC16;
import com.hl.util.Log;
import com.hl.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送命令
 */
public class CmdQueue implements ConManagerI.ConReceiveListener {

    public static final int CMD_TYPE_COMM = 1;

    private final String TAG = CmdQueue.class.getSimpleName();
    // 发送线程
    private CmdSender mSender;

    /**
     * Time of the last send or last matched answer, used only to log how long an answer took.
     */
    private long sendTime = 0;
    /**
     * Cleared only by quit, and checked by the sender loop and by every wait loop in sendData.
     */
    private boolean isRunning = true;
    private HeartbeatSender mHeartbeatSender;
    // 发送缓冲
    private final List<Protocol> PROTOCOLS;
    /**
     * Command payloads cut from received frames. Its monitor is what sendData waits on for
     * answers, while PROTOCOLS' monitor is what the idle sender waits on.
     */
    private final List<byte[]> RECEIVE_STORE;
    private MainProcess mProcess;
    // 主服务
    private MainServiceI mService;
    // 上下文
    private Context mContext;
    // 取消标记
    private boolean isCleaning;

    public CmdQueue(Context context, MainServiceI service, MainProcess process, HeartbeatSender hearbeatSender) {
        mService = service;
        mProcess = process;
        mContext = context;
        mHeartbeatSender = hearbeatSender;
        // 发送缓冲
        PROTOCOLS = new ArrayList<Protocol>();
        RECEIVE_STORE = new ArrayList<byte[]>();
        // The sender thread starts here, so tasks can be added as soon as the queue exists.
        mSender = new CmdSender();
        mSender.start();
    }

    /**
     * 将一个协议对象插入发送队列
     */
    public void addTask(Protocol pro) {

        Log.i(TAG, "add cmd " + ProtocolDecode.getProtcolName(pro.getCmdType()) + " to task!");
        synchronized (PROTOCOLS) {
            // Adding a task ends an earlier clear, letting sendData's loops run again for this and
            // later commands.
            isCleaning = false;
            pro.onToTask();
            PROTOCOLS.add(pro);
            // Wakes the sender if it is idle-waiting on PROTOCOLS.
            PROTOCOLS.notify();
        }
    }

    /**
     * Queued commands get SEND_RESULT_QUEUE_EXIT. The command already in sendData stops at its
     * next isCleaning check and gets SEND_RESULT_TIMEOUT instead.
     */
    public void clearTask() {
        synchronized (PROTOCOLS) {
            isCleaning = true;
            for (Protocol protocol : PROTOCOLS) {
                protocol.onAsw(Protocol.SEND_RESULT_QUEUE_EXIT, null);
            }
            PROTOCOLS.clear();
        }
    }

    /**
     * The outer loop resends while the command is unanswered and sendPro.isValid() holds, so the
     * protocol object bounds the number of sends. Each pass waits for getAswCnt answers in turn.
     */
    private void sendData(Protocol sendPro) throws InterruptedException {
        boolean isSendSuccess = false;
        while(!isSendSuccess && sendPro.isValid() && isRunning && !isCleaning){
            sendPro.sendTimes();
            ConManagerI con = getConManager();
            // After this break the final check also runs, so the callback gets SEND_RESULT_FAILED
            // and then SEND_RESULT_TIMEOUT.
            if(con == null){
                Log.i(TAG, "connect is null, send cmd " + ProtocolDecode.getProtcolName(sendPro.getCmdType()) + " failed!");
                sendPro.onAsw(Protocol.SEND_RESULT_FAILED, null);// 处理结果
                break;
            }
            // Payloads left from before are dropped unprocessed, so only data arriving after this
            // send can count as the answer.
            synchronized (RECEIVE_STORE) {
                RECEIVE_STORE.clear();
            }
            sendTime = System.currentTimeMillis();
            byte[] buf = sendPro.getProtocolData();
            Log.i(TAG, "→" + Tools.getHexStr(buf));
            byte[] sendData = DataHead.getDataHead(buf);
            boolean sendResult = con.sendData(sendData);
            if (sendResult) {
                // 不应答
                if (sendPro.getAswCmdType() == Protocol.TYPE_NOT_ASW) {
                    Log.i(TAG, "cmd asw type == TYPE_NOT_ASW");
                    // A command expecting no answer is resent after each interval until isValid
                    // turns false, then counts as answered with null data. The wait can end early
                    // because every received payload notifies RECEIVE_STORE.
                    long delay = sendPro.getInterval();
                    synchronized (RECEIVE_STORE) {
                        RECEIVE_STORE.wait(delay);
                    }
                    if (!sendPro.isValid()) {
                        isSendSuccess = true;
                        sendPro.onAsw(Protocol.SEND_RESULT_ASW, null);
                    }
                    continue;
                }
                int aswCnt = sendPro.getAswCnt();
                // The per-answer window is the protocol interval plus the heartbeat-measured
                // network delay.
                long delay = sendPro.getInterval() + mHeartbeatSender.getNetDelay();//网络延时
                // A timeout on one answer moves on to the next answer with a fresh window rather
                // than failing. Only a match on the last index marks success; otherwise the outer
                // loop resends.
                for (int i = 0; i < aswCnt && isRunning && !isCleaning ; ++i) {
                    long curDelay = 0;
                    while(true){
                        long startT = System.currentTimeMillis();
                        synchronized (RECEIVE_STORE) {
                            if (RECEIVE_STORE.isEmpty()) {
                                // curDelay holds the time already spent in this window, so each
                                // wait uses only what remains. The breaks below keep curDelay
                                // under delay when this line is reached again.
                                RECEIVE_STORE.wait(delay-curDelay);
                            }
                        }
                        long curT = System.currentTimeMillis();
                        curDelay += curT - startT;
                        // An empty store after waking counts as a timeout for this answer.
                        if (RECEIVE_STORE.isEmpty()) {
                            Log.d(TAG, "cmd timeout " + (i + 1) + " 次.");
                            break;
                        } else {
                            byte[] data;
                            synchronized (RECEIVE_STORE) {
                                data = RECEIVE_STORE.remove(0);
                            }
                            // Fewer than 15 bytes cannot hold the type in bytes 12–14, so the
                            // payload is skipped and waiting goes on while time remains.
                            if (data.length < 15) {
                                Log.w(TAG, "receive short cmd, length=" + data.length);
                                if(curDelay >= delay || !isRunning || isCleaning){
                                    break;
                                }
                                continue;
                            }
                            // 检查是否为目标命令
                            short cmdFlag = ByteConvert.getShort(data, 0);
                            // A wrong head reports timeout and returns at once, with no resend and
                            // no further callback.
                            if (Protocol.FLAG_SERIAL_HEAD != cmdFlag) {
                                Log.w(TAG, "receive invalid cmd, flag=" + cmdFlag);
                                sendPro.onAsw(Protocol.SEND_RESULT_TIMEOUT, null);// 处理结果
                                return;
                            }
                            int length = data.length;
                            // 命令类型
                            int recCmdType = ((data[12] & 0xFF) << 16) | ((data[13] & 0xFF) << 8) | (data[14] & 0xFF);
                            if (sendPro.getAswCmdType() == recCmdType) {
                                Log.i(TAG, "cmd asw sum= " + aswCnt + " current= "
                                        + (i + 1));
                                long tmp = System.currentTimeMillis();
                                Log.i(TAG, "<<< " + ProtocolDecode.getProtcolName(recCmdType) + " cose time = "
                                        + (tmp - sendTime));
                                sendTime = tmp;
                                // A throwing callback is logged so the answer count and the queue
                                // keep going.
                                try {
                                    sendPro.onAsw(Protocol.SEND_RESULT_ASW, data);// 处理结果
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Earlier answers of a multi-answer command are passed to the
                                // callback but do not end the send.
                                if (i == aswCnt - 1) {
                                    // 发送结束
                                    isSendSuccess = true;
                                    Log.i(TAG, "cmd " + ProtocolDecode.getProtcolName(sendPro.getCmdType()) + " success ....");
                                }
                                break;
                            } else {
                                // Unrelated payloads are handled as unsolicited messages, then
                                // waiting continues while time remains.
                                processRecCmd(data);
                                if(curDelay >= delay || !isRunning || isCleaning){
                                    break;
                                }
                            }
                        }
                    }
                }
            }else{
                //连接断开: the command fails below
                Log.e(TAG, "send cmd failed, connection error!");
                // Leaving the loop here lets the final check report SEND_RESULT_TIMEOUT.
                break;
            }
        }
        // One timeout report covers every exit without success: the protocol became invalid, the
        // queue stopped or was cleared, the send failed, or the connection was missing.
        if(!isSendSuccess){
            Log.i(TAG, "cmd " + ProtocolDecode.getProtcolName(sendPro.getCmdType()) + " timeout ....");
            sendPro.onAsw(Protocol.SEND_RESULT_TIMEOUT, null);// 处理结果
        }
    }

    /**
     * Handles payloads no pending command claimed. Only on and off answers have an effect; other
     * types are logged and ignored.
     */
    private void processRecCmd(byte[] data) {
        if (data.length < 15) {
            Log.w(TAG, "receive short cmd, length=" + data.length);
            return;
        }
        short cmdFlag = ByteConvert.getShort(data, 0);
        if (Protocol.FLAG_SERIAL_HEAD != cmdFlag) {
            Log.w(TAG, "receive invalid cmd, flag=" + cmdFlag);
        } else {
            int length = data.length;
            // 命令类型
            int recCmdType = ((data[12] & 0xFF) << 16) | ((data[13] & 0xFF) << 8) | (data[14] & 0xFF);
            Log.i(TAG, "<<<receive cmd " + ProtocolDecode.getProtcolName(recCmdType));
            switch (recCmdType) {
                case Protocol.TYPE_ON_ASW:
                    // The device ID is read from byte 3 onward, where the request frames carry it.
                    long onDevId = ByteConvertHeightLow.getLong(data, 3);
                    Message onResultMsg = new Message();
                    onResultMsg.what = Dispatcher.CTL_DEVICE_RESULT_ON;
                    onResultMsg.obj = onDevId;
                    // 修改设备状态
                    mService.getDevStateCache().put(onDevId, Device.STATE_ON);
                    mService.dispatchMsg(DevFragment.class, onResultMsg);
                    break;
                case Protocol.TYPE_OFF_ASW:
                    long devId = ByteConvertHeightLow.getLong(data, 3);
                    Message resultMsg = new Message();
                    resultMsg.what = Dispatcher.CTL_DEVICE_RESULT_OFF;
                    resultMsg.obj = devId;
                    // 修改设备状态
                    mService.getDevStateCache().put(devId, Device.STATE_OFF);
                    mService.dispatchMsg(DevFragment.class, resultMsg);
                    break;
            }
        }
    }

    /**
     * One buffer may hold several frames. Each pass finds the next head, reads the frame kind at
     * offset 20 and advances past the frame. A partial frame at the end ends parsing, and none of
     * it is kept for the next buffer.
     */
    private void processRecData(byte[] frameData){
        try{
            int index = 0;
            int len = frameData.length;
            while(true){
                index = ProtocolDecode.findHead(frameData, index, len);
                if(-1 == index){
                    // 未找到帧头
                    return;
                }
                // Reading the kind at offset 20 needs the whole header present.
                if(index + DataHead.HEAD_LEN > len){
                    // 帧头不完整
                    return;
                }
                // Kinds other than heartbeat and transmit keep dataLen at 0, so only their header
                // is skipped.
                int cmdHead = frameData[index + 20];
                int dataLen = 0;
                switch(cmdHead){
                    case Protocol.TYPE_TCP_HEARTHBEAT:// 心跳返回
                        int tag = ByteConvert.getInt(frameData, index + 28);
                        mHeartbeatSender.onAsw(tag);
                        break;
                    case Protocol.TYPE_TCP_TRANSMIT:// 命令
                        // The payload length is one unsigned byte, 0–255, at header offset 8.
                        dataLen = frameData[index+8] & 0xFF;
                        if(dataLen < 0 || index + DataHead.HEAD_LEN + dataLen > len){
                            // 帧数据不完整
                            return;
                        }
                        if(dataLen > 0){
                            byte[] data = new byte[dataLen];
                            System.arraycopy(frameData, index+DataHead.HEAD_LEN, data, 0, dataLen);
                            Log.debug("<<<< " + Tools.getHexStr(data));
                            synchronized (RECEIVE_STORE) {
                                // 接收缓冲已满时重新处理同一帧
                                if(RECEIVE_STORE.size() > 20){
                                    // continue skips the index update, so this thread re-handles
                                    // the same frame in a loop, without sleeping, until the sender
                                    // drains the store to 20 or fewer entries.
                                    continue;
                                }
                                RECEIVE_STORE.add(data);
                                // Wakes sendData if it is waiting for an answer.
                                RECEIVE_STORE.notify();
                            }
                            synchronized (PROTOCOLS) {
                                // Also wakes the idle sender loop, so unsolicited payloads are
                                // processed between commands.
                                PROTOCOLS.notify();
                            }
                        }
                        break;
                }
                // Heartbeat and unknown frames advance by the header length alone.
                index += dataLen + DataHead.HEAD_LEN;// 帧头
            }
        }catch(Exception e){
            // Any exception, such as a read past the buffer end, drops the rest of this buffer.
            e.printStackTrace();
        }
    }

    /**
     * Queued commands take priority over buffered payloads. While a command is in sendData,
     * payloads are consumed there, and between commands they go to processRecCmd one by one.
     */
    private class CmdSender extends Thread {

        @Override
        public void run() {
            Log.i(TAG, "cmd sender run...");
            while (isRunning) {
                try {
                    // 发送队列不为空
                    if (!PROTOCOLS.isEmpty()) {
                        Protocol sendPro = null;
                        synchronized (PROTOCOLS) {
                            sendPro = PROTOCOLS.remove(0);
                        }
                        if (sendPro == null) {
                            continue;
                        }
                        // 发送
                        sendData(sendPro);
                        Log.i(TAG, "from queue get cmd " + ProtocolDecode.getProtcolName(sendPro.getCmdType()) + "...");
                        // 判断接收队列是否为空
                    } else if (!RECEIVE_STORE.isEmpty()) {
                        byte[] data = null;
                        synchronized (RECEIVE_STORE) {
                            data = RECEIVE_STORE.remove(0);
                        }
                        if (data == null) {
                            continue;
                        }
                        processRecCmd(data);
                    } else {
                        Log.i(TAG, "send queue empty wait....");
                        synchronized (PROTOCOLS) {
                            // A task or frame that came after the checks above wakes nobody, so
                            // look again under the lock.
                            if (PROTOCOLS.isEmpty() && RECEIVE_STORE.isEmpty()) {
                                PROTOCOLS.wait();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // quit's interrupt lands here, and the loop then sees isRunning false and
                    // ends.
                    Log.i(TAG, "Interrupted CmdSender...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onReceive(final Bundle data) {
        mProcess.invoke(new MainProcess.Invoker() {
            @Override
            public void Invoke() {
                processRec(data);
            }
        });
    }

    /**
     * Dispatches by event type: received bytes, errors, connection results and login results.
     */
    private void processRec(Bundle data) {
        int type = data.getInt(AppConfig.DATA_FIELD_TYPE);
        switch (type) {
            case AppConfig.DATA_TYPE_REC_BUFF:
                byte[] buff = data.getByteArray(AppConfig.DATA_FIELD_BYTE_ARRAY);
                Log.debug("<<<<" + Tools.getFormatHexStr(buff));
                if (mSender != null) {
                    processRecData(buff);
                }
                break;
            case AppConfig.DATA_TYPE_ERROR:
                int errorCode = data.getInt(AppConfig.DATA_FIELD_ERROR_CODE);
                switch (errorCode) {
                    // Error code 1 is ignored and keeps the connection.
                    case 1://中断通信
                        break;
                    default :
                        // Any other error stops the connection and reports LOGIN_RESULT. If that
                        // dispatch returns false, IndexActivity gets connection state -1 and a
                        // toast is shown.
                        if (mService != null) {
                            mService.stopConnect();
                            if (!mService.dispatchMsg(ControlerManageActivity.class, Dispatcher.LOGIN_RESULT, errorCode)) {
                                mService.dispatchMsg(IndexActivity.class, Dispatcher.CONN_STATE_CHAGE, -1);
                                App.showT(R.string.lian_jie_duan_kai);
                            }
                        }
                        break;
                }
                break;
            case AppConfig.DATA_TYPE_CONNECTION:
                int conResult = data.getInt(AppConfig.DATA_FIELD_RESULT);
                mService.dispatchMsg(ControlerManageActivity.class, Dispatcher.CONN_RESULT, conResult);
                break;
            case AppConfig.DATA_TYPE_LOGIN:
                final int loginResult = data.getInt(AppConfig.DATA_FIELD_RESULT);
                // A successful login resumes heartbeats and posts LOGIN_RESULT through mProcess
                // with a delay argument of 1000L.
                if (loginResult == Dispatcher.RES_OK && mHeartbeatSender != null) {
                    mHeartbeatSender.resumeSend();
                    mProcess.invoke(new MainProcess.Invoker() {
                        @Override
                        public void Invoke() {
                            mService.dispatchMsg(ControlerManageActivity.class, Dispatcher.LOGIN_RESULT, loginResult);
                        }
                    }, 1000L);
                }else{
                    // A failed login, or success without a heartbeat sender, stops the connection
                    // and reports at once.
                    mService.stopConnect();
                    mService.dispatchMsg(ControlerManageActivity.class, Dispatcher.LOGIN_RESULT, loginResult);
                }
                break;
        }
    }

    private boolean verifyCRC(byte[] data, int cmdLen) {
        short check = ByteConvert.getShort(data, cmdLen - 2);
        short calcCheck = CRC16.usMBCRC16(data, 2, cmdLen - 4);
        return check == calcCheck;
    }

    /**
     * The interrupt wakes the sender from any wait. An interrupted wait inside sendData leaves it
     * by exception, so the command in flight and the queued ones get no onAsw call.
     */
    public void quit() {
        isRunning = false;
        if (mSender != null) {
            mSender.interrupt();
        }
    }

    /**
     * 获得当前连接
     */
    public ConManagerI getConManager() {
        // Returns null when there is no service, which sendData treats as a failed send.
        return mService != null ? mService.getCurCon() : null;
    }

}
