/*
 * Backs up the local database to external storage and restores it from there. Backups are
 * debounced: backupDatabase starts one DBBackup thread when none exists and otherwise only flags
 * another request. The thread copies once five seconds pass with no new request. The class lock
 * guards mDBBackup, and the thread clears it under that lock so a later request starts a fresh
 * thread. Copies in both directions are tried up to three times.
 */
package android.sanyi.phone.control.service;

import android.content.Context;
import android.os.Environment;
import android.sanyi.phone.control.config.AppConfig;

import com.hl.util.Log;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class EnvironmentStoreManage {

    private final static String TAG = EnvironmentStoreManage.class.getSimpleName();

    /**
     * Non-null only while a backup thread is waiting or copying.
     */
    private static DBBackup mDBBackup;

    /**
     * 判断是否存在数据库备份
     */
    public static boolean existsDatabaseBackup(){
        boolean result = false;
        if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            File file = new File(AppConfig.EXTERNAL_DATABASE_BACKUP_PATH);
            // A backup counts only if the file exists and is readable.
            if (file.exists() && file.canRead()) {
                result = true;
            }
        }
        return result;
    }

    public static boolean existsDatabaseBackupDir(){
        boolean result = false;
        if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            File file = new File(AppConfig.EXTERNAL_DATABASE_BACKUP_DIR);
            result = file.exists();
        }
        return result;
    }

    /**
     * The class lock keeps two callers from starting two threads. Without mounted external storage
     * the request is dropped.
     */
    public static synchronized void backupDatabase(Context context){
        if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            if(mDBBackup == null){
                mDBBackup = new DBBackup(context);
                mDBBackup.start();
            }
            mDBBackup.backup();
        }
    }

    public static boolean restoreDatabase(File resotreTo){
        Log.d(TAG, "restore to file " + resotreTo);
        if (EnvironmentStoreManage.existsDatabaseBackup()) {
            File srcFile = new File(AppConfig.EXTERNAL_DATABASE_BACKUP_PATH);
            // Returns true after the first copy that succeeds, and false when no backup exists or
            // all three tries fail.
            for(int i = 0; i < 3; ++i){
                try {
                    FileUtils.copyFile(srcFile, resotreTo);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static class DBBackup extends Thread{

        /**
         * Set by backup and cleared at the start of each five-second sleep. For example, a request
         * three seconds into a sleep makes the loop sleep again, so copying starts about eight
         * seconds after that sleep began.
         */
        private boolean wait = false;

        private Context mContext;

        DBBackup(Context context){
            this.mContext = context;
        }

        public void backup(){
            wait = true;
        }

        @Override
        public void run() {
            try {
                // 等待备份请求停止5秒后再备份
                do{
                    wait = false;
                    Thread.sleep(5000);
                }while(wait);

                File fileDir = new File(AppConfig.EXTERNAL_DATABASE_BACKUP_DIR);
                File from = mContext.getDatabasePath(AppConfig.LOCAL_DB_NAME);
                File backupFile = new File(AppConfig.EXTERNAL_DATABASE_BACKUP_PATH);
                if(!fileDir.exists()){
                    fileDir.mkdirs();
                }
                // The copy runs only if the directory exists after mkdirs. A successful copy ends
                // the retries.
                if(fileDir.exists()){
                    for(int i = 0; i < 3; ++i){
                        try {
                            FileUtils.copyFile(from,backupFile);
                            Log.d(TAG, "backup from file " + from);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupted sleep skips the copy but still clears mDBBackup below.
                e.printStackTrace();
            }
            // backupDatabase holds the same class lock. A request either sets wait before this
            // block, and is seen here, or runs after it and finds mDBBackup null.
            synchronized (EnvironmentStoreManage.class) {
                mDBBackup = null;
                // A request made while copying starts another backup.
                if (wait) {
                    backupDatabase(mContext);
                }
            }
        }
    }
}
