/*
 * Lists the result codes carried in answers as int constants, with each meaning given in the
 * comment above it. 1 means success, and every other named value is a specific failure, such as
 * bad credentials, an offline device or a protocol error.
 */
package android.sanyi.phone.control.protocol;

public class SydeFenErrorCode {

	/* 应答结果 */
	// 成功
	public static final int _RESPONSECODE_SUCC = 1;
	// 用户名或密码错误
	public static final int _RESPONSECODE_USER_PWD_ERROR = 2;
	// PDA版本不对
	public static final int _RESPONSECODE_PDA_VERSION_ERROR = 4;
	// 登陆用户数超过最大用户数
	public static final int _RESPONSECODE_MAX_USER_ERROR = 5;
	// 设备不在线
	public static final int _RESPONSECODE_DEVICE_OFFLINE = 6;
	// 设备已存在
	public static final int _RESPONSECODE_DEVICE_HAS_EXIST = 7;
	// 设备超载
	public static final int _RESPONSECODE_DEVICE_OVERLOAD = 8;
	// 请求的通道为无效通道
	public static final int _RESPONSECODE_INVALID_CHANNLE = 9;
	// 协议错误, 包括校验错误，长度错，字段错等
	public static final int _RESPONSECODE_PROTOCOL_ERROR = 10;
	// 没有开始编码或者音频编码
	public static final int _RESPONSECODE_NOT_START_ENCODE = 11;
	// 任务处理失败
	public static final int _RESPONSECODE_TASK_DISPOSE_ERROR = 12;
	// 配置失败
	public static final int _RESPONSECODE_CONFIG_ERROR = 13;
	// 不支持对讲
	public static final int _RESPONSECODE_NOT_SUPPORT_TALK = 14;
	// 时间错误
	public static final int _RESPONSECODE_TIME_ERROR = 15;
	// 请求的id超过数据库中的最大记录数,或者查询的外设类型非法
	public static final int _RESPONSECODE_OVER_INDEX_ERROR = 16;
	// 内存错误
	public static final int _RESPONSECODE_MEMORY_ERROR = 17;
	// 查询失败
	public static final int _RESPONSECODE_QUERY_ERROR = 18;
	// 用户不存在，非法用户
	public static final int _RESPONSECODE_NO_USER_ERROR = 19;
	// 设备正在退出
	public static final int _RESPONSECODE_NOW_EXITING = 20;
	// 获取到的数据不完整
	public static final int _RESPONSECODE_GET_DATA_FAIL = 21;
	// 请求的操作以及子操作其中之一不存在，或者拥有的权限不足，比如预览用户做报警布防或者点录像
	// 操作
	public static final int _RESPONSECODE_RIGHT_ERROR = 22;

	/**
	 * The values are sparse: 3, 23 and 25 to 47 have no name, and 48 is declared after 49 to 51.
	 * Map codes by constant, not by position or by assuming a contiguous range.
	 */
	public static final int _RESPONSECODE_NO_VIDEO = 24;

	// 数据读/写失败
	public static final int _RESPONSECODE_DATA_READ_ERROR = 49;
	/**
	 * 49 and 50 split read and write failure into separate codes, so a check for data errors must
	 * test both.
	 */
	public static final int _RESPONSECODE_DATA_WRITE_ERROR = 50;

	// SDK未初始化
	public static final int _RESPONSECODE_SDK_NOTINIT = 51;

	// 验证失败
	public static final int _RESPONSECODE_VERIFYFAIL = 48;
}
