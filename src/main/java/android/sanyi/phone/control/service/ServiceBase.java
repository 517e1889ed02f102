/*
 * Gives services one shared Handler that shows toast messages itself and passes every other
 * message to an overridable handleMessage hook. Toast requests are queued as messages, so
 * showToast can be called from any thread and the toast appears on the handler's thread.
 */
package android.sanyi.phone.control.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hl.util.PromptTool;

public abstract class ServiceBase extends Service
{
    protected final String TAG = getClass().getSimpleName();

    protected final ServiceBase ME = this;

    // handler用的msg id
    public static final int HANDLER_MSG_TOAST = 0xFF00;

    @Override
    public abstract IBinder onBind(Intent intent);

    protected final Message obtainMessage(int what, int arg1, int arg2)
    {
        return this.mHandler.obtainMessage(what, arg1, arg2);
    }

    protected final Message obtainMessage(int what, Object obj)
    {
        return this.mHandler.obtainMessage(what, obj);
    }

    protected void handleMessage(Message msg)
    {
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * service.
     */
    protected final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case HANDLER_MSG_TOAST:
                // A null obj means arg1 holds the resource id posted by showToast(int).
                if (null == msg.obj)
                {
                    PromptTool.showToast(msg.arg1);
                }
                else
                {
                    PromptTool.showToast(msg.obj.toString());
                }
                break;
            default:
                // Other message ids go to the subclass hook; the base hook does nothing with them.
                ME.handleMessage(msg);
                break;
            }
        }
    };

    protected void showToast(int resId)
    {
        obtainMessage(HANDLER_MSG_TOAST, resId, -1).sendToTarget();
    }

    protected void showToast(String msg)
    {
        obtainMessage(HANDLER_MSG_TOAST, msg).sendToTarget();
    }
}
