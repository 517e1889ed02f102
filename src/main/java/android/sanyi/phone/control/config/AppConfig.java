/*
 * Constants shared across the app: where the database backup goes, the local database name, timing
 * values and limits, the string keys and integer codes used to label data, and a fixed command
 * byte array. Values that are plain literals are compile-time constants. The backup directory is
 * computed once, when the interface is first initialized, from the external storage directory at
 * that moment.
 */
package android.sanyi.phone.control.config;

import android.os.Environment;

import java.io.File;

/**
 * 应用配置管理。
 * 
 */
public interface AppConfig {
	/***********************************************************************************************************************************************************************************************************************************
	 * 数据库备份文件存储路径
	 */
	public static final String EXTERNAL_DATABASE_BACKUP_DIR = Environment.getExternalStorageDirectory() + File.separator + "sanyi"
			+ File.separator + "backup" + File.separator;
	/**
	 * The file name here is its own literal and only matches LOCAL_DB_NAME by value, so renaming
	 * one does not rename the other. For example, with external storage at /storage/emulated/0 the
	 * path is /storage/emulated/0/sanyi/backup/local.db.
	 */
	public static final String EXTERNAL_DATABASE_BACKUP_PATH = EXTERNAL_DATABASE_BACKUP_DIR + "local.db";

	/***********************************************************************************************************************************************************************************************************************************
	 * 本地数据库名称
	 */
	public static final String LOCAL_DB_NAME = "local.db";

	/***********************************************************************************************************************************************************************************************************************************
	 * 通讯
	 */
	// 默认调试模式
	public static final boolean isDebug = true;
	// 报文字节常量
	public static final byte FF = (byte) 0xFF;
	/**
	 * The cast is required because 0xA3 (163) is above the byte maximum of 127. The stored value
	 * wraps to 163 - 256 = -93, so compare it as a byte, not as an int.
	 */
	public static final byte A3 = (byte) 0xA3;
	/**
	 * Same cast as above: 0xA5 (165) is stored as -91.
	 */
	public static final byte A5 = (byte) 0xA5;
	/**
	 * 最大网关数
	 */
	public static final int MAX_GATEWAY_COUNT = 26;

	/**
	 * 最多情景数
	 */
	public static final int MAX_SCENE_COUNT = 16;

	/**
	 * 欢迎界面 等待时间
	 */
	public static final int WELCOME_WAIT_TIME = 1000;

	/**
	 * 网络测试延迟。
	 */
	public static final int NET_TEST_DELAY = 6000;

	/**
	 * 测试延迟次数。
	 */
	public static final int TEST_DELAY_TIMES = 5;

	/**
	 * 心跳包发送周期。
	 */
	public static final int HEARTBEAT_INTERVAL = 6000;

	/**
	 * 字段：应用服务字段。
	 */
	public static final String ACTION_MAIN_SERVICE = "com.light.control.MainService";

	/**
	 * 字段：错误码
	 */
	public static final String DATA_FIELD_ERROR_CODE = "errorCode";
	
	/**
	 * 字段： 数据类型。
	 */
	public static final String DATA_FIELD_TYPE = "dataType";

	/**
	 * 数据码：连接。
	 */
	public static final int DATA_TYPE_CONNECTION = 7;

	/**
	 * 数据码：登录。
	 */
	public static final int DATA_TYPE_LOGIN = 2;
	
	/**
	 * 数据码：错误。
	 */
	public static final int DATA_TYPE_ERROR = 8;

	/**
	 * 数据码：获取设备列表。
	 */
	public static final int DATA_TYPE_GET_DEVICES = 3;

	/**
	 * 数据码：控制设备。
	 */
	public static final int DATA_TYPE_CTL_DEV = 4;

	/**
	 * 数据码：控制情景。
	 */
	public static final int DATA_TYPE_CTL_SCENE = 5;

	/**
	 * 数据码：接收到的报文数据。
	 */
	public static final int DATA_TYPE_REC_BUFF = 6;

	/**
	 * 字段：字节流
	 */
	public static final String DATA_FIELD_BYTE_ARRAY = "byteArray";

	/**
	 * 字段：获取到的所有数据。
	 */
	public static final String DATA_FIELD_GET_DEVS = "getDevs";

	/**
	 * 字段：是否登录成功。
	 */
	public static final String DATA_FIELD_RESULT = "result";

	/**
	 * 获取设备列表的报文
	 */
	public static final byte[] CMD_BUFF_GET_DEVICES = { (byte) 0xA5, (byte) 0xA5,
			0x10, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x01, 0x0, 0x0,
			0x0, 0x23, (byte) 0xFF, (byte) 0xFF, (byte) 0xA3, 0x40 };
}
