/*
 * Base send state for a command. It counts sends against a maximum, lets a task cancel the
 * command, and holds the answer type, the expected answer count and the resend interval. A sender
 * calls onToTask when the command is queued, then checks isValid and calls sendTimes on each
 * attempt, and calls onAsw when an answer arrives. Subclasses supply the command code and the
 * payload bytes.
 */
package android.sanyi.phone.control.protocol;

public abstract class AbProtocol implements Protocol {
	private final String TAG = AbProtocol.class.getSimpleName();
	// 加入任务的时间
	private long toTaskTime;
	// 最后一次发送时间
	private long lastSendTime;
	// 已经发送次数
	protected int alreadyTimes;
	// 最大发送次数
	protected int sendTimes = DEFAULT_RESEND_TIMES;
	// 发送间隔
	protected int sendInterval = DEFAULT_RESEND_INTERVAL;
	private int aswCnt = 1;
	// 应答类型
	protected int aswCmd = TYPE_NOT_ASW;
	// 命令类型
	protected int cmdType = -1;
	// 使无效
	private boolean isInvalid;

	@Override
	public int getAswCmdType() {
		return aswCmd;
	}

	@Override
	public abstract int getCmdType();

	@Override
	public abstract byte[] getProtocolData();

	@Override
	public boolean isValid() {
		// True only while the command is not cancelled and alreadyTimes < sendTimes. With the
		// default of 3, the check made after three sendTimes() calls is false. A passing check
		// also stamps lastSendTime, so this call has a side effect.
		boolean valid = false;
		long curTime = System.currentTimeMillis();
		if (!isInvalid) {
			if (sendTimes > alreadyTimes) {
				lastSendTime = curTime;
				valid = true;
			}
		}
		return valid;
	}

	@Override
	public void sendTimes() {
		alreadyTimes++;
	}

	@Override
	public void onToTask() {
		long curTime = System.currentTimeMillis();
		toTaskTime = curTime;
	}

	@Override
	public void setInvalid() {
		isInvalid = true;
	}

	@Override
	public void onAsw(int resultCode, byte[] recData) {

	}

	@Override
	public void setResendInterval(int sendInterval) {
		this.sendInterval = sendInterval;
	}

	@Override
	public void setSendTimes(int sendTimes) {
		this.sendTimes = sendTimes;
	}
	
	@Override
	public int getInterval() {
		return sendInterval;
	}
	
	@Override
	public int getAswCnt() {
		return aswCnt;
	}
	
	@Override
	public void setAswCnt(int cnt) {
		aswCnt = cnt;
	}
}
