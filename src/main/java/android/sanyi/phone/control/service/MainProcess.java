/*
 * Runs one background thread with its own Looper and executes Invoker tasks on it in the order
 * they are posted. start creates the thread; run then prepares the Looper, builds the handler,
 * calls the CreatedCallback and enters the loop. invoke and terminate rely on the handler and
 * looper that run sets, so they should be called only after onCreated has fired. Exceptions thrown
 * by tasks are caught and printed, which keeps the loop alive.
 */
package android.sanyi.phone.control.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class MainProcess implements Runnable {
    private static final String TAG = MainProcess.class.getSimpleName();
    private Thread mThread;
    private Handler mHandler;
    private CreatedCallback mCallback;
    private Looper mInvokerLooper;
    public interface CreatedCallback{
        public void onCreated();
    }
    public MainProcess(CreatedCallback callback){
        this.mCallback = callback;
        Log.i(TAG, "Main proccess start...");
    }

    /**
     * Synchronized so concurrent calls create at most one thread; any later call does nothing.
     */
    public synchronized void start(){
        if(mThread == null){
            (mThread=new Thread(this)).start();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new MyHandler();
        mInvokerLooper = Looper.myLooper();
        try {
            // Runs on the new thread before the loop starts; tasks it posts are queued and handled
            // once Looper.loop begins.
            mCallback.onCreated();
        }catch(Exception ex){ex.printStackTrace();}
        Looper.loop();
    }

    public void invoke(Invoker call){
        this.mHandler.obtainMessage(0, call).sendToTarget();
    }

    public void invoke(Invoker call, long delayMillis){
        this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(0, call), delayMillis);
    }

    public void terminate(){
        // Quitting ends the loop without running pending tasks; because mThread stays set, start
        // will not launch the thread again.
        this.mInvokerLooper.quit();
    }

    public static interface Invoker{
        public void Invoke();
    }


    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Messages whose payload is not an Invoker are ignored.
            if(obj != null && obj instanceof Invoker){
                Invoker invoker = (Invoker)obj;
                try {
                    invoker.Invoke();
                }catch(Throwable t){t.printStackTrace();}
            }
        }

    }
}
