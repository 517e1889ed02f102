/*
 * Holds one controllable device's identity (devID, area number, type, name), its on/off state, its
 * operation state and its online status as a serializable value. The constructors give either only
 * an id and a state, or the full identity; the four-argument one delegates with id 0, marks the
 * device online and stamps the current time as last online. devStatus takes the STATE_ constants
 * and optState the OPT_STATE_ constants, which screens read and update through the setters.
 */
package android.sanyi.phone.control.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Two devices are equal, and hash alike, when their devID matches; id, name, status and the other
 * fields play no part.
 */
public class Device implements Serializable, Cloneable
{
	private static final long serialVersionUID = -2047476062614664220L;

	// 当前设备状态
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	/**
	 * Initial value of devStatus for every constructor except the (id, devStatus) one, which
	 * overwrites it.
	 */
	public static final int STATE_UNKNOW = -1;


	// 当前设备操作状态
	public static final int OPT_STATE_NORMAL = 0;
	public static final int OPT_STATE_REFRESHING = 1;
	public static final int OPT_STATE_QUERYING = 2;

	// 当前设备状态
	private int devStatus = STATE_UNKNOW;

	/**
	 * Starts at the int default 0, which equals OPT_STATE_NORMAL.
	 */
	private int optState;

	private int id;
	private long devID;
	private byte devFun;
	private byte add;
	private short areaNO;
	private short devType;
	private short devNameID;
	private String devName;
	private boolean onLine;
	private Date lastOnline;

	public Device(int id, int devStatus)
	{
		this.id = id;
		this.devStatus = devStatus;
	}

	public Device(int id, long devID, short areaNO, short devType,
			String devName, boolean isOnline, Date lastOnline)
	{
		this.id = id;
		this.devID = devID;
		this.areaNO = areaNO;
		this.devType = devType;
		this.devName = devName;
		this.onLine = isOnline;
		this.lastOnline = lastOnline;
	}

	public Device(long devID, short areaNO, short devType,
			String devName)
	{
		// A device built from its identity alone gets id 0, counts as online and takes now as its
		// last-online time.
		this(0, devID, areaNO, devType, devName, true, new Date());
	}


	public String getDevName()
	{
		return devName;
	}

	public int getDevStatus()
	{
		return devStatus;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public long getDevID()
	{
		return devID;
	}

	public void setDevID(long devID)
	{
		this.devID = devID;
	}

	public short getAreaNO()
	{
		return areaNO;
	}

	public void setAreaNO(short areaNO)
	{
		this.areaNO = areaNO;
	}

	public short getDevType()
	{
		return devType;
	}

	public void setDevType(short devType)
	{
		this.devType = devType;
	}



	public void setDevName(String devName)
	{
		this.devName = devName;
	}

	public void setDevStatus(int devStatus)
	{
		this.devStatus = devStatus;
	}

	public boolean isOnLine() {
		return onLine;
	}

	public void setOnLine(boolean onLine) {
		this.onLine = onLine;
	}

	public Date getLastOnline() {
		return lastOnline;
	}

	public void setLastOnline(Date lastOnline) {
		this.lastOnline = lastOnline;
	}

	public int getOptState() {
		return optState;
	}

	public void setOptState(int optState) {
		this.optState = optState;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean retFlag = false;
		if (o != null && o instanceof Device)
		{
			Device dev = (Device) o;
			retFlag = dev.devID == this.devID;
		}
		else
		{
			// A null or non-Device argument falls to reference equality, which is false here,
			// since a non-Device can never be this object.
			retFlag = super.equals(o);
		}
		return retFlag;
	}

	@Override
	public int hashCode()
	{
		// Folds the high 32 bits of devID onto the low 32, so equal devIDs hash alike; e.g. devID
		// 0x100000002 gives 1 ^ 2 = 3.
		return (int) (devID ^ (devID >>> 32));
	}

	@Override
	public String toString() {
		return "Device [id=" + id + ", devID=" + devID + ", devFun=" + devFun
				+ ", add=" + add + ", areaNO=" + areaNO + ", devType="
				+ devType + ", devNameID=" + devNameID + ", devName=" + devName
				+ ", devStatus=" + devStatus + ", onLine=" + onLine
				+ ", lastOnline=" + lastOnline + "]";
	}

}
