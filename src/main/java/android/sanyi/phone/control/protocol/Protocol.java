/*
 * Defines the contract a queued command follows, plus shared constants: frame flags, resend
 * defaults, send results and command codes.
 */
package android.sanyi.phone.control.protocol;

public interface Protocol {
	// tcp帧头协议 = 1520784810;
	public static final int FLAG_TCP_HEAD = 0x5aa555aa;
	public static final short FLAG_SERIAL_HEAD = (short) 0xa5a5;
	public static final byte TYPE_TCP_TRANSMIT = (byte)0xf2;
	public static final byte TYPE_TCP_HEARTHBEAT = (byte)0xfd;
	
	public static final int DEFAULT_SUM_TIME_OUT = 13300;
	// 默认重发次数
	public static final int DEFAULT_RESEND_TIMES = 3;
	// 默认等待应答间隔
	public static final int DEFAULT_RESEND_SHORT_INTERVAL = 600;
	public static final int DEFAULT_RESEND_INTERVAL = 3000;
	/**
	 * Default value of AbProtocol.aswCmd when a command sets no answer type.
	 */
	public static final int TYPE_NOT_ASW = -2;

	/**
	 * Outcome codes: a positive value for an answer and distinct negative values for timeout,
	 * failure and queue exit.
	 */
	public static final int SEND_RESULT_ASW = 1;
	public static final int SEND_RESULT_TIMEOUT = -1;
	public static final int SEND_RESULT_FAILED = -2;
	public static final int SEND_RESULT_QUEUE_EXIT = -3;

	/**
	 * Each answer code is its command code with bit 0x80 set, for example 0x16 to 0x96 and 0x31 to
	 * 0xB1. ProtocolDecode.getProtcolName must list any new pair.
	 */
	public static final int TYPE_GET_DEV_STATE = 0x16;
	public static final int TYPE_ON = 0x31;
	public static final int TYPE_OFF = 0x30;
	public static final int TYPE_GET_DEV_STATE_ASW = 0x0096;
	public static final int TYPE_OFF_ASW = 0x00B0;
	public static final int TYPE_ON_ASW = 0x00B1;

	public static final int TYPE_GET_DEV_CNT = 0x22;
	public static final int TYPE_GET_DEV_LST = 0x23;
	public static final int TYPE_GET_DEV_CNT_ASW = 0x00A2;
	public static final int TYPE_GET_DEV_LST_ASW = 0x00A3;

	public static final int TYPE_SCENE_SET = 0x40;
	public static final int TYPE_SCENE_SET_ASW = 0x00C0;
	public static final int TYPE_SCENE_OPT = 0x41;
	public static final int TYPE_SCENE_OPT_ASW = 0x00C1;
	/**
	 * 获取命令类型
	 * 
	 * @return int
	 */
	int getCmdType();

	/**
	 * 获取应答命令类型
	 * 
	 * @return int
	 */
	int getAswCmdType();

	/**
	 * 获取命令内容
	 * 
	 * @return byte[]
	 */
	byte[] getProtocolData();
	
	/**
	 * 获取重发间隔
	 * @return
	 */
	int getInterval();
	
	/**
	 * 获取应答数量
	 * @return int
	 */
	int getAswCnt();
	
	/**
	 * Sets how many answers the command expects; AbProtocol starts this at 1.
	 */
	void setAswCnt(int aswCnt);

	/**
	 * 是否有效
	 * 
	 * @return boolean
	 */
	boolean isValid();

	/**
	 * 记录发送次数+1
	 * 
	 * @return void
	 */
	void sendTimes();

	/**
	 * Called when the command is put into a task, and AbProtocol records the time here. Each
	 * attempt then passes through isValid, which in AbProtocol allows sends until the count
	 * reaches the limit set by setSendTimes.
	 */
	void onToTask();

	/**
	 * 使无效 当任务需要取消时，使用
	 * 
	 * @return void
	 */
	void setInvalid();

	/**
	 * 应答时调用
	 * 
	 * @return void
	 */
	void onAsw(int resultCode, byte[] recData);

	/**
	 * 设置重发间隔时间
	 * 
	 * @param sendInterval
	 *            void
	 */
	void setResendInterval(int sendInterval);

	/**
	 * 设置重发次数
	 * 
	 * @param sendTimes
	 *            void
	 */
	void setSendTimes(int sendTimes);
}
