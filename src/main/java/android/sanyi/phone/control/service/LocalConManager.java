/*
 * Keeps a TCP link to a local controller over two sockets: a receive socket opened by startConnect
 * and authenticated by login, and a send socket that sendData opens on demand from the address and
 * credentials those two calls saved. So startConnect and then login must succeed before sendData
 * is used. A successful login starts a background thread running run, which polls the receive
 * socket and hands each chunk it reads to the listener as a Bundle. The shared isConnected flag
 * keeps that loop running, and stopConnect clears it before closing both sockets.
 */
package android.sanyi.phone.control.service;

import android.content.Context;
import android.os.Bundle;
import android.sanyi.phone.control.config.AppConfig;
import android.sanyi.phone.control.entity.Controler;
import android.sanyi.phone.control.protocol.TransferProtocal;

import com.hl.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class LocalConManager implements ConManagerI, Runnable {
    /**
     * Shared across threads: login sets it, while run and stopConnect clear it; the receive loop
     * continues only while it is true.
     */
    private boolean isConnected;
    private final String TAG = LocalConManager.class.getSimpleName();
    private Context mContext;
    private ConManagerI.ConReceiveListener mListener;
    private Socket mSendSocket, mRecSocket;
    private LocalConInfo mCurConInfo;
    private LocalLoginInfo mCurLoginInfo;
    /**
     * CONNECT_TIMEOUT (3000 ms) bounds connects and reads on fresh sockets; READ_STREAM_TIMEOUT
     * (500 ms) is the receive loop's poll interval and the pause in stopConnect.
     */
    private final int CONNECT_TIMEOUT = 3000,
        READ_STREAM_TIMEOUT = 500;
    private Thread mReceiver;
    private Controler mControler;
    private TransferProtocal mProtocal;
    public LocalConManager(Context context, ConManagerI.ConReceiveListener listener){
        if(listener == null){
            throw new NullPointerException("listener not allow null vlaue!");
        }
        this.mContext = context;
        this.mListener = listener;
    }
    @Override
    public boolean startConnect(MainServiceI.ConnectInfo info) {
        // A null argument or any other ConnectInfo type is rejected, so callers must pass a
        // LocalConInfo.
        if(info == null || ! (info instanceof LocalConInfo)){
            throw new ClassCastException("please use LocalConInfo!");
        }
        LocalConInfo linf = (LocalConInfo)info;
        try {
            // Any earlier receive socket is closed first, so reconnecting does not leave the old
            // connection open.
            if(mRecSocket != null){
                mRecSocket.close();
            }
            mRecSocket = new Socket();
            mRecSocket.setSoTimeout(CONNECT_TIMEOUT);
            mRecSocket.connect(new InetSocketAddress(linf.getIpAddr(), linf.getPort()),
                    CONNECT_TIMEOUT);
            // The address is stored only after connect succeeds; sendData later connects its send
            // socket to this same address.
            mCurConInfo = linf;
            return true;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // On failure the result is whatever isConnected currently holds, not a fixed false.
        return isConnected;
    }

    @Override
    public boolean login(MainServiceI.LoginInfo linf) {
        if(linf != null && linf instanceof LocalLoginInfo){
            LocalLoginInfo l = (LocalLoginInfo)linf;
            // Performs the handshake on the receive socket with the given name and password; if it
            // fails, nothing changes and the current flag is returned.
            if(TransferProtocal.receive(mRecSocket, l.getUname(), l.getPwd())){
                // If a receiver thread already exists, the new credentials are not stored and the
                // flag is returned unchanged.
                if(mReceiver == null){
                    mCurLoginInfo = l;
                    try {
                        // The read timeout drops to 500 ms so each blocking read returns regularly
                        // and the loop rechecks isConnected.
                        mRecSocket.setSoTimeout(READ_STREAM_TIMEOUT);
                        // Set before the receiver starts, whose loop runs only while it holds.
                        isConnected = true;
                        (mReceiver = new Thread(this)).start();
                    }catch(SocketException ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
        return this.isConnected;
    }

    @Override
    public synchronized void stopConnect() {
        isConnected = false;
        // Waits one read timeout so the receiver can notice the cleared flag before the sockets
        // close; a read still blocked then ends with a SocketException.
        try{Thread.sleep(READ_STREAM_TIMEOUT);}catch(InterruptedException ex){ex.printStackTrace();}
        if(this.mSendSocket != null){
            try {
                this.mSendSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(this.mRecSocket != null){
            try {
                this.mRecSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "Start receive data...");
        // The buffer holds 1024*47+32 = 48160 bytes; a longer burst arrives over several reads,
        // each delivered as its own callback.
        byte[] buff = new byte[1024*47 + 32];
        while(isConnected && mRecSocket.isConnected()) {
            try {
                int len = mRecSocket.getInputStream().read(buff);
                if(len > 0){
                    byte[] recData = new byte[len];
                    System.arraycopy(buff, 0, recData, 0, len);
                    Bundle data = new Bundle();
                    // The listener gets a Bundle with the fixed values DATA_TYPE_GET_DEVICES and getDevs=6.
                    data.putInt(AppConfig.DATA_FIELD_TYPE, AppConfig.DATA_TYPE_GET_DEVICES);
                    data.putInt(AppConfig.DATA_FIELD_GET_DEVS, 6);
                    mListener.onReceive(data);
                } else if(len < 0){
                    // the peer closed the connection
                    isConnected = false;
                }
            } catch (SocketTimeoutException e) {
                // read timed out, poll again while still connected
                continue;
            } catch (SocketException e) {
                Log.v(TAG, "socket closed");
                isConnected = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clearing the thread reference lets a later login start a fresh receiver.
        mReceiver = null;
    }

    @Override
    public boolean sendData(byte[] data) {
        boolean valid = false;
        try {
            // The send socket is created on the first send, or after it was closed, and is reused
            // across calls after that.
            if(mSendSocket == null || mSendSocket.isClosed()) {
                mSendSocket = new Socket();
                mSendSocket.setSoTimeout(CONNECT_TIMEOUT);
                mSendSocket.connect(new InetSocketAddress(mCurConInfo.getIpAddr(), mCurConInfo.getPort()),
                        CONNECT_TIMEOUT);
                // Authenticates the new send socket with the credentials saved by login; both the
                // connect and this handshake run under the 3000 ms timeout.
                if (!TransferProtocal.transport(mSendSocket, mCurLoginInfo.getUname(), mCurLoginInfo.getPwd())) {
                    // Closed, so the next send connects and shakes hands again.
                    mSendSocket.close();
                    return valid;
                }
            }
            OutputStream os = mSendSocket.getOutputStream();
            os.write(data);
            Log.v(TAG, "send data, len=" + data.length);
            valid = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valid;
    }

    public static class LocalConInfo implements MainServiceI.ConnectInfo{
        private String ipAddr;
        private int port;
        public LocalConInfo(String ipAddr, int port){
            this.ipAddr = ipAddr;
            this.port = port;
        }
        public String getIpAddr(){
            return this.ipAddr;
        }
        public int getPort(){
            return this.port;
        }
    }
    public static class LocalLoginInfo implements MainServiceI.LoginInfo{
        private String uname, pwd;
        public LocalLoginInfo(String uname, String pwd){
            this.uname = uname;
            this.pwd = pwd;
        }
        public String getUname(){
            return this.uname;
        }
        public String getPwd(){
            return this.pwd;
        }
    }
}
