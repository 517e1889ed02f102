package android.sanyi.phone.control.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.sanyi.phone.control.service.EnvironmentStoreManage;

/**
 * Subclasses must open mDB before rawQuery or execSQL is used. This class only ever clears it.
 */
public abstract class BaseDBHelp extends SQLiteOpenHelper {
    /**
     * 本地数据库操作对象。
     */
    protected SQLiteDatabase mDB;

    /**
     * 数据库游标
     */
    protected Cursor mCursor;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 功能描述：构造函数
     * 
     * @param context
     *            上下文
     * @param name
     *            新建或打开的数据库文件名称路径
     * @param factory
     *            游标工厂
     * @param version
     *            数据库的版本号
     */
    public BaseDBHelp(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	super(context, name, factory, version);
	mContext = context;
    }

    @Override
    public abstract void onCreate(SQLiteDatabase db);

    @Override
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 功能描述：获得查询所返回的结果集
     * 
     * @param sql
     *            参数化sql语句
     * @param selectionArgs
     *            参数值
     * @return 结果集
     */
    public Cursor rawQuery(String sql, String... selectionArgs) {
	Cursor cursor = null;
	try {
	    // Only the latest cursor is kept for close(), so callers close earlier ones themselves.
	    // Errors are printed and give a null result.
	    mCursor = mDB.rawQuery(sql, selectionArgs);
	    cursor = mCursor;
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	return cursor;
    }

    /**
     * 功能描述：执行非查询参数化SQL语句.
     * 
     * @param sql
     *            参数化sql语句
     * @param obj
     *            参数值
     */
    public void execSQL(String sql, Object... obj) {
	try {
	    mDB.execSQL(sql, obj);
	    // The database is backed up after every successful statement. A failing statement skips
	    // the backup and its error reaches the caller.
	    EnvironmentStoreManage.backupDatabase(mContext);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    throw ex;
	}
    }

    /**
     * 功能描述：关闭数据库相关资源。
     * 
     */
    @Override
    public void close() {
	try {
	    // The cursor is closed before the database, and both fields are set to null so a second
	    // close() does nothing.
	    if (mCursor != null && !mCursor.isClosed()) {
		mCursor.close();
		mCursor = null;
	    }
	    if (mDB != null && mDB.isOpen()) {
		mDB.close();
		mDB = null;
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
}
