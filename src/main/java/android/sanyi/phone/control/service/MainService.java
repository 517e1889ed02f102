/*
 * An Android service that creates one MainServiceImpl in onCreate and returns that same object as
 * the binder for every bind. On destroy it stops the implementation and drops its reference before
 * the base class cleans up.
 */
package android.sanyi.phone.control.service;

import android.content.Intent;
import android.os.IBinder;

import com.hl.util.Log;

public class MainService extends ServiceBase {
    private MainServiceImpl mBinder;

    @Override
    public void onCreate() {
        this.mBinder = new MainServiceImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "main service onBind...... intent=" + intent.hashCode());
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "main service onUnbind...... intent=" + intent.hashCode());
        // Returning true asks the system to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "main service onRebind......");
    }

    @Override
    public void onDestroy() {
        this.mBinder.stopService();
        this.mBinder = null;
        super.onDestroy();
    }
}
