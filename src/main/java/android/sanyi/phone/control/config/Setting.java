package android.sanyi.phone.control.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 设置管理。
 * 
 */
public class Setting {
	/**
	 * 设置文件名称。
	 */
	private static final String SETTINGS_FILE = "lightingControlSetting";

	/**
	 * 默认设置。
	 */
	private static HashMap<String, Object> DEFAULT_SETTING = null;

	static {
		// Each default fixes the type its key must be read with. The getter casts the default to
		// its own type, so getString("port"), or getLong on any key here, throws
		// ClassCastException.
		DEFAULT_SETTING = new HashMap<String, Object>();
		DEFAULT_SETTING.put("is_debug", true);
		DEFAULT_SETTING.put("ddns_url", "203.0.113.10");
		DEFAULT_SETTING.put("ddns_port", 30008);
		DEFAULT_SETTING.put("ip", "192.168.1.61");
		DEFAULT_SETTING.put("port", 8181);
	}

	private SharedPreferences mSettings = null;

	private SharedPreferences.Editor mEditor = null;

	/**
	 * 功能描述：构造函数，构造设置管理对象。
	 * 
	 * @param context
	 *            上下文
	 */
	public Setting(Context context) {
		mSettings = context.getSharedPreferences(SETTINGS_FILE,
				Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime. Put calls accumulate in it, and nothing is
		// saved until commit().
		mEditor = mSettings.edit();
	}

	/**
	 * 功能描述：获取设置值。
	 * 
	 * @param name
	 *            名称
	 * @return 值
	 */
	public String getString(String name) {
		// Keys without a default fall back to null, 0, false, 0f or the caller's value, depending
		// on the getter.
		return DEFAULT_SETTING.get(name) != null ? mSettings.getString(name,
				(String) DEFAULT_SETTING.get(name)) : mSettings.getString(name,
				null);
	}

	/**
	 * 功能描述：获取设置值。
	 * 
	 * @param name
	 *            名称
	 * @return 值
	 */
	public int getInt(String name) {
		// A stored value of another type under the same name makes SharedPreferences throw
		// ClassCastException.
		return DEFAULT_SETTING.get(name) != null ? mSettings.getInt(name,
				(Integer) DEFAULT_SETTING.get(name)) : mSettings.getInt(name, 0);
	}

	/**
	 * 功能描述：获取设置值。
	 * 
	 * @param name
	 *            名称
	 * @return 值
	 */
	public boolean getBoolean(String name) {
		return DEFAULT_SETTING.get(name) != null ? mSettings.getBoolean(name,
				(Boolean) DEFAULT_SETTING.get(name)) : mSettings.getBoolean(
				name, false);
	}

	/**
	 * 功能描述：获取设置值。
	 * 
	 * @param name
	 *            名称
	 * @return 值
	 */
	public float getFloat(String name) {
		return DEFAULT_SETTING.get(name) != null ? mSettings.getFloat(name,
				(Float) DEFAULT_SETTING.get(name)) : mSettings.getFloat(name,
				0f);
	}

	/**
	 * 功能描述：获取设置值。
	 * 
	 * @param name
	 *            名称
	 * @param defaultValue
	 *            无默认设置时的缺省值
	 * @return 值
	 */
	public long getLong(String name, long defaultValue) {
		// defaultValue is used only for names with no entry in DEFAULT_SETTING.
		return DEFAULT_SETTING.get(name) != null ? mSettings.getLong(name,
				(Long) DEFAULT_SETTING.get(name)) : mSettings.getLong(name, defaultValue);
	}

	/**
	 * 功能描述：保存设置值。
	 * 
	 * @param name
	 *            名称
	 * @param defaultValue
	 *            值
	 * @return 返回设置管理对象
	 */
	public Setting putString(String name, String defaultValue) {
		mEditor.putString(name, defaultValue);
		return this;
	}

	/**
	 * 功能描述：保存设置值。
	 * 
	 * @param name
	 *            名称
	 * @param defaultValue
	 *            值
	 * @return 返回设置管理对象
	 */
	public Setting putInt(String name, int defaultValue) {
		mEditor.putInt(name, defaultValue);
		return this;
	}

	/**
	 * 功能描述：保存设置值。
	 * 
	 * @param name
	 *            名称
	 * @param defaultValue
	 *            值
	 * @return 返回设置管理对象
	 */
	public Setting putBoolean(String name, boolean defaultValue) {
		mEditor.putBoolean(name, defaultValue);
		return this;
	}

	/**
	 * 功能描述：保存设置值。
	 * 
	 * @param name
	 *            名称
	 * @param defaultValue
	 *            值
	 * @return 返回设置管理对象
	 */
	public Setting putFloat(String name, float defaultValue) {
		mEditor.putFloat(name, defaultValue);
		return this;
	}

	/**
	 * 功能描述：保存设置值。
	 * 
	 * @param name
	 *            名称
	 * @param defaultValue
	 *            值
	 * @return 返回设置管理对象
	 */
	public Setting putLong(String name, long defaultValue) {
		mEditor.putLong(name, defaultValue);
		return this;
	}

	/**
	 * 功能描述：提交保存设置值。
	 * 
	 * @return 是否成功
	 */
	public boolean commit() {
		// commit() writes synchronously and returns false if the write fails.
		return mEditor.commit();
	}
}
