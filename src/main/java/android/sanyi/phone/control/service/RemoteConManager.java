package android.sanyi.phone.control.service;

import android.content.Context;
import android.os.Bundle;
import android.sanyi.phone.control.config.AppConfig;

import com.sydefen.comm.TalkResponse;
import com.sydefen.sdk.SydeFenConnect;
import com.sydefen.sdk.SydeFenSDK;
import com.sydefen.sdk.StreamDataFormat;
import com.hl.util.Log;

/**
 * Bridges a SydeFen connection to one ConReceiveListener, reporting each event as a Bundle whose
 * "dataType" key tells the listener which fields follow.
 */
public class RemoteConManager implements ConManagerI,SydeFenConnect.SydeFenCallBack,SydeFenConnect.EyeProtocolParserCallBack
{
    private SydeFenConnect mConnect;
    private Context mContext;
    private ConManagerI.ConReceiveListener mListener;

    private String TAG = RemoteConManager.class.getSimpleName();


    public RemoteConManager(Context context, ConManagerI.ConReceiveListener listener)
    {
        // A listener is required; the SDK is initialised on every construction.
        if (listener == null)
        {
            throw new NullPointerException("listener not allow null vlaue!");
        }

        this.mListener = listener;
        this.mContext = context;
        SydeFenSDK.initSDK(this.mContext);

    }

    @Override
    public boolean startConnect(MainServiceI.ConnectInfo info)
    {
        boolean result = false;
        if(info == null || !(info instanceof  RemoteConInfo))
        {
            return result;
        }

        RemoteConInfo rcinf =(RemoteConInfo) info;
        // Each call stops and replaces mConnect with a new connection for this UID, and this object
        // receives both kinds of callback.
        if (mConnect != null)
        {
            mConnect.stopConnect();
        }
        mConnect = new SydeFenConnect(rcinf.getUID(),this,this);
        mConnect.startConnect();
        result = true;
        return result;
    }

    @Override
    public boolean login(MainServiceI.LoginInfo linf)
    {
        boolean result = false;
        if(linf == null || !(linf instanceof  RemoteLoginInfo))
        {
            return result;
        }

        // Login before startConnect, or after stopConnect, returns false without contacting the
        // device.
        if(mConnect == null)
        {
            return result;

        }

        RemoteLoginInfo rl = (RemoteLoginInfo)linf;
        result =  mConnect.login(rl.getUname(), rl.getPwd(), (byte) 0);
        return result;
    }

    @Override
    public void stopConnect()
    {
        // The listener is cleared first, so callbacks that arrive during or after shutdown are
        // dropped rather than delivered.
        mListener = null;
        if (mConnect != null)
        {
            mConnect.stopConnect();
            mConnect = null;
        }
    }

   @Override
    public void onConnectCallback(int connectId, boolean result)
   {
       Log.e(TAG, "connectId:" + connectId + " -onConnectCallback:" + result);

       Bundle data = new Bundle();
       // Connection outcome goes out as DATA_TYPE_CONNECTION with RES_OK for success and -1 for
       // failure.
       data.putInt(AppConfig.DATA_FIELD_TYPE, AppConfig.DATA_TYPE_CONNECTION);
       if(result)
       {
           data.putInt(AppConfig.DATA_FIELD_RESULT, Dispatcher.RES_OK);

       }
       else
       {
           data.putInt(AppConfig.DATA_FIELD_RESULT, -1);
       }
       if (mListener != null)
       {
           mListener.onReceive(data);
       }
   }

    @Override
    public void onError(int connectId, int code)
    {
        Log.e(TAG, "onError = " + code);

        Bundle data = new Bundle();
        // Errors go out as DATA_TYPE_ERROR with the SDK code unchanged.
        data.putInt(AppConfig.DATA_FIELD_TYPE, AppConfig.DATA_TYPE_ERROR);
        data.putInt(AppConfig.DATA_FIELD_ERROR_CODE, code);
        if (mListener!=null)
        {
            mListener.onReceive(data);
        }
    }

    @Override
    public void OnDVSInforRequest(int connectId, int channelNumber) {
        Log.d(TAG, "channelNumber:" + channelNumber );

    }

    @Override
    public void OnVideoPFrameData(int connectId, byte[] frameData) {
        Log.d(TAG, "P frame");
    }

    @Override
    public void OnVideoIFrameData(int connectId, byte[] frameData) {
        Log.d(TAG, "I frame");
    }

    @Override
    public void OnStreamFormatInfo(int connectId, StreamDataFormat stream_format) {
        Log.d(TAG, "OnStreamFormatInfo");
    }

    @Override
    public void OnAudioData(int connectId, byte[] frameData) {
        // Audio frames are forwarded as DATA_TYPE_REC_BUFF with the bytes unchanged; with no listener
        // they are discarded.
        if (mListener!=null) {
            Bundle bundle = new Bundle();
            bundle.putInt(AppConfig.DATA_FIELD_TYPE, AppConfig.DATA_TYPE_REC_BUFF);
            bundle.putByteArray(AppConfig.DATA_FIELD_BYTE_ARRAY, frameData);
            mListener.onReceive(bundle);
        }
    }

    @Override
    public boolean sendData(byte[] sendData) {
        boolean result = false;
        if (mConnect != null) {
            // True means only that the bytes were passed to sendAudioData, not that they were
            // delivered.
            mConnect.sendAudioData(sendData);
            result = true;
        }
        return result;
    }

    // when opretion login result will response,
    // if login success, can call openTalk() to open talk of remote device
    // loginReuslt = 1 login success
    @Override
    public void OnLoginResponse(int connectId, short result) {
        Log.v(TAG, "OnLoginResponse=" + connectId + "  " + result);

        // Only result 1 counts as success; the 200 ms pause blocks this callback thread before
        // openTalk(true), and the listener still receives the raw result under DATA_TYPE_LOGIN
        // either way.
        if (result == 1) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // stopConnect may have cleared mConnect meanwhile.
            SydeFenConnect connect = mConnect;
            if (connect != null) {
                connect.openTalk(true);
            }
        }

        Bundle data = new Bundle();
        data.putInt(AppConfig.DATA_FIELD_TYPE, AppConfig.DATA_TYPE_LOGIN);
        data.putInt(AppConfig.DATA_FIELD_RESULT, result);

        if (mListener != null) {
            mListener.onReceive(data);
        }
    }

    @Override
    public void TalkResponse(int connectId, TalkResponse talkResponse) {
        Log.d(TAG, "TalkResponse=" + talkResponse);
    }

    public static class RemoteConInfo implements MainServiceI.ConnectInfo
    {
        private String uid;
        public RemoteConInfo(String mUid)
        {
            this.uid = mUid;
        }

        public String getUID()
        {
            return this.uid;
        }

    }

    public static class RemoteLoginInfo implements MainServiceI.LoginInfo
    {
        private String uname;
        private String pwd;
        public RemoteLoginInfo(String mUname, String mPwd)
        {
            this.uname = mUname;
            this.pwd = mPwd;
        }

        public String getUname()
        {
            return this.uname;
        }

        public String getPwd() {
            return pwd;
        }

    }


}
