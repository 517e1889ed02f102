/*
 * Keeps gateway controllers, their devices, scenes and each scene's device states in a local
 * SQLite database, and turns rows into Controler, Device and Scene objects. Devices and scenes
 * belong to a controller through the userId column, which holds that controller's getDeviceid()
 * value. scene_devices links a scene row id to a device row id along with a state, and triggers
 * delete those links when the scene or device row is deleted. The constructor opens a writable
 * database at once, and every method shares that handle in mDB. Write methods return false when
 * they catch a failure, and list queries return null rather than an empty list when no row
 * matches.
 */
package android.sanyi.phone.control.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.sanyi.phone.control.config.AppConfig;
import android.sanyi.phone.control.entity.Controler;
import android.sanyi.phone.control.entity.Device;
import android.sanyi.phone.control.entity.Scene;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LocalDB extends BaseDBHelp
{
	/**
	 * Raising this value makes the framework call onUpgrade, which drops every table, so all
	 * stored rows are lost.
	 */
	private static final int DB_VERSION = 1;
	private Context mContext = null;
	
	
	public LocalDB(Context context)
	{
		// open() runs getWritableDatabase inside the constructor, so on first use onCreate builds
		// the schema before the constructor returns.
		super(context, AppConfig.LOCAL_DB_NAME, null, DB_VERSION);
		mContext = context;
		mDB = open();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		initDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrades rebuild the schema from scratch through initDatabase and migrate no data.
		initDatabase(db);
	}
	
	private SQLiteDatabase open()
	{
		return getWritableDatabase();
	}
	
	private void initDatabase(SQLiteDatabase db)
	{
		try
		{
			// The shared handle is set first because onCreate runs inside getWritableDatabase,
			// before the constructor has assigned mDB from open().
			this.mDB = db;
			// The tables are dropped before they are created, so the "if not exists" statements
			// below always produce fresh, empty tables.
			execSQL("drop table if exists device;");
			execSQL("drop table if exists scenes;");
			execSQL("drop table if exists controlers;");
			execSQL("drop table if exists scene_devices;");
			
			// Inserts elsewhere give values by position, so the column order matters: NULL _id,
			// devNo, devArea, devType, devName, isOnline, lastOnlineDate, userId.
			execSQL("create table if not exists device (_id integer primary key autoincrement, devNo long, devArea integer, devType integer, devName varchar, isOnline integer, lastOnlineDate timestamp, userId varchar)");
			execSQL("create table if not exists controlers (_id integer primary key autoincrement, userId varchar, desname varchar, uname varchar, pwd varchar, lastLoginDate timestamp, reserve varchar);");
			execSQL("create table if not exists scenes (_id integer primary key autoincrement, name varchar, sceneNO integer, userId varchar, reserve varchar);");
			execSQL("create table if not exists scene_devices (_id integer primary key autoincrement, sceneId integer, deviceid integer, devState integer, reserve varchar);");
			
			//执行删除（场景）产生的触发器
			execSQL("CREATE TRIGGER IF NOT EXISTS [ON_TBL_SCENE_DELETE] AFTER DELETE ON [scenes] FOR EACH ROW BEGIN delete from scene_devices where sceneId=OLD._id; END;");
			//设备
			execSQL("CREATE TRIGGER IF NOT EXISTS [ON_TBL_DEVICE_DELETE] AFTER DELETE ON [device] FOR EACH ROW BEGIN delete from scene_devices where deviceid=OLD._id; END;");
			
		}catch(Exception ex)
		{
			// A failure is only printed, which can leave only part of the schema in place.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Matches the text written by SQLite's datetime(), which gives UTC, so format() and parse here
	 * use UTC as well. This one instance is shared, and SimpleDateFormat is not thread-safe, so
	 * calls must stay on one thread.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	{
		// This instance initializer runs before the constructor body, so the formatter is already
		// in UTC before any query reads a date.
		mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * 根据控制器查询设备
	 */
	public List<Device> queryAllDevices(Controler ctl)
	{
		List<Device> devices = null;
		String sql = "select * from device where userId=? order by devNo";
		// The controller's id is bound as text against userId, and rows come back sorted by devNo.
		Cursor cur = mDB.rawQuery(sql, new String[]{String.valueOf(ctl.getDeviceid())});
		if(cur != null)
		{
			while(cur.moveToNext())
			{
				if(devices == null)
				{
					devices = new ArrayList<Device>();
				}
				
				int id = cur.getInt(cur.getColumnIndex("_id"));
				long devID = cur.getLong(cur.getColumnIndex("devNo"));
				short areaNO = cur.getShort(cur.getColumnIndex("devArea"));
				short devType = cur.getShort(cur.getColumnIndex("devType"));
				String devName = cur.getString(cur.getColumnIndex("devName"));
				
				// Only a stored value of exactly 1 counts as online; 0 or any other value gives
				// false.
				boolean isOnline = cur.getInt(cur.getColumnIndex("isOnline")) == 1;
				Date lastOnline = null;
				
				try
				{
					String lastOnlineDate = cur.getString(cur.getColumnIndex("lastOnlineDate"));
					// If the value is null or cannot be parsed, lastOnline stays null and the
					// device is still added.
					lastOnline = mDateFormat.parse(lastOnlineDate);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
				Device dev = new Device(id,devID,areaNO,devType,devName,isOnline,lastOnline);
				devices.add(dev);
			}
			cur.close();
		}
		
		
		return devices;
	}
	
	/**
	 * 查询上线设备信息
	 */
	public List<Device> queryOnLineDevices(Controler ctl)
	{
		List<Device> devices = null;
		
		try
		{
			String sql = "select * from device where isOnline=1 and userId=? order by devNo";
			// The whole read sits in a try block, so an exception partway through returns null
			// even when some rows were already read.
			Cursor cur = this.rawQuery(sql, String.valueOf(ctl.getDeviceid()));
			if(cur != null)
			{
				while(cur.moveToNext())
				{
					if(devices == null)
					{
						devices = new ArrayList<Device>();
					}
					
					int id = cur.getInt(cur.getColumnIndex("_id"));
					long devID = cur.getLong(cur.getColumnIndex("devNo"));
					short areaNO = cur.getShort(cur.getColumnIndex("devArea"));
					short devType = cur.getShort(cur.getColumnIndex("devType"));
					String devName = cur.getString(cur.getColumnIndex("devName"));
					
					boolean isOnline = cur.getInt(cur.getColumnIndex("isOnline")) == 1;
					Date lastOnline = null;
					
					try
					{
						String lastOnlineDate = cur.getString(cur.getColumnIndex("lastOnlineDate"));
						lastOnline = mDateFormat.parse(lastOnlineDate);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
					Device dev = new Device(id,devID,areaNO,devType,devName,isOnline,lastOnline);
					devices.add(dev);
				}
				cur.close();
			}
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
			devices = null;
		}
		
		return devices;
	}
	
	/**
	 * 保存设备信息
	 */
	public boolean saveDevice(Controler ctl, Device dev)
	{
		boolean result = true;
		try
		{
			// Passing NULL for _id lets autoincrement assign it, and the seven values that follow
			// match the device column order.
			String sql = "insert into device values(NULL, ?,?,?,?,?,?,?);";
			// getLastOnline() must not be null: format() would throw a NullPointerException, which
			// this catch does not take, so it leaves the method.
			this.execSQL(sql, dev.getDevID(), dev.getAreaNO(), dev.getDevType(), dev.getDevName(), dev.isOnLine(), mDateFormat.format(dev.getLastOnline()), ctl.getDeviceid());
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	
	public boolean updateSceneName(Scene scene)
	{
		boolean result = true;
		try
		{
			String sql = "update scenes set name=? where _id=?;";
			this.execSQL(sql,scene.getSceneName(), scene.getId());
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * 保存情景
	 */
	public boolean saveScene(Controler ctl, Scene scene)
	{
		boolean result = true;
		try
		{
			String sql = "insert into scenes values(NULL, ?,?,?,?);";
			// Four values follow the _id in scenes column order: name, sceneNO, the controller id
			// as userId, and an empty reserve.
			this.execSQL(sql,scene.getSceneName(), scene.getSceneNO(),ctl.getDeviceid(),"");
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 添加情景设备
	 */
	public boolean addSceneDev(Scene scene, Device dev)
	{
		boolean result = true;
		try
		{
			String sql = "insert into scene_devices values(NULL, ?,?,?,?);";
			// scene.getId() and dev.getId() must be the _id values of rows already stored, and the
			// device's current status becomes devState.
			this.execSQL(sql, scene.getId(), dev.getId(),dev.getDevStatus(),"");
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public boolean deleteScene(Scene scene)
	{
		boolean result = true;
		try
		{
			String sql = "delete from scenes where _id=?;";
			// The ON_TBL_SCENE_DELETE trigger then removes every scene_devices row for this scene.
			this.execSQL(sql, scene.getId());
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public boolean deleteSceneDevs(Scene scene, List<Device> devs)
	{
		boolean result = false;
		try
		{
			StringBuilder valueStr = new StringBuilder();
			// Starting with -999 keeps the IN list valid when devs is empty, since "in(-999)"
			// matches no row. Two devices with ids 4 and 7 give "in(-999, 4, 7)". These ids are
			// scene_devices row ids, which is what querySceneDevs puts into each Device.
			valueStr.append("-999");
			for(Device dev : devs)
			{
				valueStr.append(", ");
				valueStr.append(dev.getId());
			}
			
			String sql = "delete from scene_devices where _id in("+valueStr.toString()+");";
			this.execSQL(sql);
			result = true;
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
		}
		
		return result;
	}
	
	
	
	public boolean upateDevState(Controler ctl, List<Device> devs)
	{
		boolean result = false;
		try
		{
			if(devs != null && !devs.isEmpty())
			{
				// This first clears the online flag for every device of this controller. The next
				// statement sets it again only for its listed devNo values. A null or empty list
				// changes nothing and still returns true.
				String sql = "update device set isOnline=0 where userId=?;";
				this.execSQL(sql, String.valueOf(ctl.getDeviceid()));
				
				// Starting with -9999 keeps the list well formed. Devices with devNo 12 and 30
				// give "devNo in (-9999 ,12,30)". datetime() writes UTC text, which the UTC
				// formatter reads back.
				sql = "update device set isOnline=1, lastOnlineDate=datetime() where userId=? and devNo in (-9999 ";
				for(Device dev : devs)
				{
					sql += ","+dev.getDevID();
				}
				sql += ");";
				this.execSQL(sql, String.valueOf(ctl.getDeviceid()));
			}
			result = true;
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * All the inserts share one transaction. saveDevice catches its own SQLException and its
	 * return value is ignored here, so a failed row is skipped and the other rows are still
	 * committed.
	 */
	public boolean saveDevices(Controler ctl,List<Device> devices)
	{
		try
		{
			mDB.beginTransaction();
			for(Device dev : devices)
			{
				saveDevice(ctl,dev);
			}
			mDB.setTransactionSuccessful();
			return true;
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}finally
		{
			// endTransaction runs on every path, but it commits only when setTransactionSuccessful
			// was reached first.
			mDB.endTransaction();
		}
	}
	
	/**
	 * 查询情景
	 */
	public List<Scene> querySceneByControl(Controler controler)
	{
		List<Scene> scenes = null;
		String sql = "select * from scenes where userId=?  order by sceneNO";
		// Scenes for one controller come back ordered by sceneNO.
		Cursor cur = this.rawQuery(sql,controler.getDeviceid());
		if(cur != null)
		{
			while(cur.moveToNext())
			{
				if(scenes == null)
				{
					scenes = new ArrayList<Scene>();
				}
				
				int id = cur.getInt(cur.getColumnIndex("_id"));
				short sceneNO = cur.getShort(cur.getColumnIndex("sceneNO"));
				String sceneName = cur.getString(cur.getColumnIndex("name"));
				
				Scene scene = new Scene(id,sceneNO,sceneName);
				scenes.add(scene);
			}
			cur.close();
		}
		
		return scenes;
	}
	
	/**
	 * 根据情景名称查询情景
	 */
	public Scene querySceneByControlAndName(Controler controler, String sceneName)
	{
		Scene scene = null;
		String sql = "select * from scenes where userId=? and name=?";
		// Only the first matching row is used, because the schema does not keep scene names unique
		// within a controller.
		Cursor cur = this.rawQuery(sql,new String[]{controler.getDeviceid(),sceneName});
		if(cur != null)
		{
			if(cur.moveToNext())
			{
				int id = cur.getInt(cur.getColumnIndex("_id"));
				short sceneNO = cur.getShort(cur.getColumnIndex("sceneNO"));
				String name = cur.getString(cur.getColumnIndex("name"));
				scene = new Scene(id,sceneNO,name);
			}
			cur.close();
		}
		
		return scene;
	}
	
	
	public List<Device> querySceneDevs(Scene scene)
	{
		List<Device> devices = null;
		// scene_devices._id is renamed to _id, so each returned Device carries the link row id
		// rather than the device row id. deleteSceneDevs and updateSceneDevices expect that link
		// id. Only devices that are currently online are returned.
		String sql = "select scene_devices._id _id, device.devNo devNo, device.devArea devArea, device.devType devType, device.devName devName, device.isOnline isOnline, device.lastOnlineDate lastOnlineDate, device.userId userId, devState " +
				"from scene_devices join scenes on scene_devices.sceneId = scenes._id join device on scene_devices.deviceid = device._id where device.isOnline=1 and scenes._id=?";
		Cursor cur = this.rawQuery(sql,String.valueOf(scene.getId()));
		if(cur != null)
		{
			while(cur.moveToNext())
			{
				if(devices == null)
				{
					devices = new ArrayList<Device>();
				}
				
				int id = cur.getInt(cur.getColumnIndex("_id"));
				long devID = cur.getLong(cur.getColumnIndex("devNo"));
				short areaNO = cur.getShort(cur.getColumnIndex("devArea"));
				short devType = cur.getShort(cur.getColumnIndex("devType"));
				String devName = cur.getString(cur.getColumnIndex("devName"));
				int devState = cur.getInt(cur.getColumnIndex("devState"));
				
				boolean isOnline = cur.getInt(cur.getColumnIndex("isOnline")) == 1;
				Date lastOnline = null;
				
				try
				{
					String lastOnlineDate = cur.getString(cur.getColumnIndex("lastOnlineDate"));
					lastOnline = mDateFormat.parse(lastOnlineDate);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
				Device dev = new Device(id,devID,areaNO,devType,devName,isOnline,lastOnline);
				// The state comes from the link row, so the same device can hold a different
				// status in each scene.
				dev.setDevStatus(devState);
				devices.add(dev);
			}
			cur.close();
		}
		
		
		return devices;
	}
	
	public boolean updateDevNameById(Device dev, String devName)
	{
		boolean result = false;
		try
		{
			String sql = "update device set devName=? where _id=?";
			this.execSQL(sql, devName, dev.getId());
			result = true;
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
		}
		
		return result;
	}
	
	public boolean updateSceneNameById(Scene scene, String name)
	{
		boolean result = true;
		try
		{
			String sql = "update scenes set name=? where _id=?";
			this.execSQL(sql,name,scene.getId());
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public boolean updateSceneDevices(Scene scene, Device dev)
	{
		boolean result = true;
		try
		{
			String sql = "update scene_devices set devState=? where _id=?";
			// dev.getId() here must be the scene_devices row id that querySceneDevs returns.
			this.execSQL(sql,dev.getDevStatus(),dev.getId());
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public List<Map<String,Integer>> queryDevScenes(Controler ctl, Device dev)
	{
		try
		{
			// The device is looked up by controller and devNo rather than by row id. The result
			// lists each scene that holds the device, ordered by scene number.
			String sql = "select scenes.sceneNO sceneNO, scene_devices.devState devState from scene_devices join scenes on scenes._id=scene_devices.sceneId " +
					"join device on device._id=scene_devices.deviceid where device.userId=? and device.devNo=? order by sceneNO";
			Cursor cur = this.rawQuery(sql,ctl.getDeviceid(),String.valueOf(dev.getDevID()));
			if(cur != null)
			{
				int count = cur.getCount();
				if(count > 0)
				{
					List<Map<String,Integer>> list = new ArrayList<Map<String,Integer>>();
					while(cur.moveToNext())
					{
						Map<String,Integer> devScene = new HashMap<String,Integer>();
						int sceneNo = cur.getInt(cur.getColumnIndex("sceneNO"));
						int devState = cur.getInt(cur.getColumnIndex("devState"));
						
						// Each map has exactly the keys "sceneNo" and "devState".
						devScene.put("sceneNo", sceneNo);
						devScene.put("devState", devState);
						
						list.add(devScene);
					}
					cur.close();
					return list;
				}
				else
				{
					cur.close();
					return null;
				}
			}
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
		}
		
		return null;
	}
	
	public boolean existsSceneName(Controler ctl, String name)
	{
		Cursor cur = null;
		try
		{
			String sql = "select _id from scenes where userId=? and name=?";
			cur = this.rawQuery(sql,ctl.getDeviceid(),name);
			if(cur != null)
			{
				int count = cur.getCount();
				if(count > 0)
				{
					// The cursor stays open here and is closed in the finally block.
					return true;
				}
				else
				{
					// Setting the cursor to null after closing it keeps the finally block from
					// closing it a second time.
					cur.close();
					cur = null;
					return false;
				}			
			}
			else
			{
				return false;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}finally
		{
			if(cur != null)
			{
				cur.close();
			}
		}
	}
	
	public boolean existsDevName(Controler ctl, String name)
	{
		Cursor cur = null;
		try
		{
			// The match counts device names only within the given controller, compared with SQL
			// "=" on the exact text.
			String sql = "select _id from device where userId=? and devName=?";
			cur = this.rawQuery(sql,ctl.getDeviceid(),name);
			if(cur == null)
			{
				return false;
			}
			else
			{
				int count = cur.getCount();
				if(count > 0)
				{
					return true;
				}
				else
				{
					return false;
				}			
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}finally
		{
			if(cur != null)
			{
				cur.close();
			}
		}
	}
	
	/**
	 * Returns every controller with no filter, and null when the table is empty.
	 */
	public List<Controler> queryControls()
	{
		List<Controler> controls = null;
		String sql = "select * from controlers";
		Cursor cur = this.rawQuery(sql);
		if(cur != null)
		{
			while(cur.moveToNext())
			{
				if(controls == null)
				{
					controls = new ArrayList<Controler>();
				}
				
				int id = cur.getInt(cur.getColumnIndex("_id"));
				String userId = cur.getString(cur.getColumnIndex("userId"));
				String uname = cur.getString(cur.getColumnIndex("uname"));
				String pwd = cur.getString(cur.getColumnIndex("pwd"));
				String desname = cur.getString(cur.getColumnIndex("desname"));
				
				Date lastLoginDate = null;
				
				try
				{
					String lastLogin = cur.getString(cur.getColumnIndex("lastLoginDate"));
					lastLoginDate = mDateFormat.parse(lastLogin);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				// The constructor takes the values in this order: id, userId, uname, pwd,
				// lastLoginDate, desname.
				Controler ctl = new Controler(id,userId,uname,pwd,lastLoginDate,desname);
				controls.add(ctl);
			}
			cur.close();
		}
		
		
		return controls;
	}
	
	/**
	 * 添加控制器
	 */
	public boolean addControler(Controler ctl)
	{
		boolean result = true;
		
		try
		{
			// lastLoginDate starts as the current UTC time, and reserve is stored as an empty
			// string.
			String sql = "insert into controlers values(NULL, ?,?,?,?, datetime(),'');";
			this.execSQL(sql,ctl.getDeviceid(),ctl.getName(),ctl.getUserName(),ctl.getPassword());
		}catch(Exception ex)
		{
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public boolean existsGatewayName(String oldName, String name)
	{
		Cursor cur = null;
		try
		{
			// "is not" compares in a way that handles NULL, so the row still named oldName is left
			// out. Renaming "A" to "B" returns true only if another controller already uses "B".
			// If name equals oldName, the result is false.
			String sql = "select _id from controlers where desname=? and desname is not ?";
			cur = this.rawQuery(sql,name,oldName);
			if(cur == null)
			{
				return false;
			}
			else
			{
				int count = cur.getCount();
				if(count > 0)
				{
					return true;
				}
				else
				{
					return false;
				}			
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}finally
		{
			if(cur != null)
			{
				cur.close();
			}
		}
	}
	
	/**
	 * 是否存在用户
	 */
	public boolean existsGatewayUID(String oldUid, String uid)
	{
		Cursor cur = null;
		try
		{
			// This works like existsGatewayName: it reports a clash only when a controller other
			// than the one with oldUid already holds uid.
			String sql = "select _id from controlers where userId=? and userId is not ?";
			cur = this.rawQuery(sql,uid,oldUid);
			if(cur == null)
			{
				return false;
			}
			else
			{
				int count = cur.getCount();
				if(count > 0)
				{
					return true;
				}
				else
				{
					return false;
				}			
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}finally
		{
			if(cur != null)
			{
				cur.close();
			}
		}
	}
	
	public boolean controlerLogin(Controler ctl)
	{
		boolean result = true;
		
		try
		{
			// The row is found by its _id, so ctl must come from queryControls or hold a stored
			// id.
			String sql = "update controlers set lastLoginDate=datetime() where _id=?;";
			this.execSQL(sql, ctl.getId());
		}catch(Exception ex)
		{
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 编辑控制器
	 */
	public boolean editControler(Controler ctl)
	{
		boolean result = true;
		
		try
		{
			String sql = "update controlers set userId=?,desname=?,uname=?,pwd=? where _id=?;";
			this.execSQL(sql,ctl.getDeviceid(),ctl.getName(),ctl.getUserName(),ctl.getPassword(), ctl.getId());
		}catch(Exception ex)
		{
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	public boolean deleteControler(Controler ctl)
	{
		boolean result = true;
		try
		{
			// Only the controlers row is deleted; triggers exist only on scenes and device, so
			// rows keyed by this userId stay in place.
			String sql = "delete from controlers where _id=?;";
			this.execSQL(sql, ctl.getId());
		}catch(SQLException sqlex)
		{
			sqlex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Callers pair this with beginTransaction. Changes are kept only if setTransactionSuccessful
	 * was called in between.
	 */
	public void endTransaction()
	{
		mDB.endTransaction();
	}
	
	public void setTransactionSuccessful()
	{
		mDB.setTransactionSuccessful();
	}
	
	public void beginTransaction()
	{
		mDB.beginTransaction();
	}
}
