/*
 * Holds one saved gateway: a display name, the gateway id, the login user name and password, a row
 * id and a last login date. The constructors chain from fewest fields to most, each delegating to
 * the shorter one, and the no-argument form leaves everything null or zero. It is Serializable,
 * with a fixed serialVersionUID.
 */
package android.sanyi.phone.control.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A gateway the user keeps: its name, its gateway id (the uid the P2P link asks for) and the user
 * name and password it logs in with. Scenes and devices are stored under its gateway id.
 */
public class Controler implements Serializable
{
	private static final long serialVersionUID = 4721409383254419631L;

	/**
	 * Stays 0 unless setId or the six-argument constructor sets it.
	 */
	private int id;
	private String deviceid;
	private String userName;
	private String password;
	private Date lastLoginDate;
	private String name;

	public Controler()
	{
	}

	public Controler(String deviceid, String userName, String password)
	{
		this.deviceid = deviceid;
		this.userName = userName;
		this.password = password;
	}

	public Controler(String deviceid, String userName, String password, String name)
	{
		this(deviceid, userName, password);
		this.name = name;
	}

	/**
	 * The only constructor that sets id and lastLoginDate.
	 */
	public Controler(int id, String deviceid, String userName, String password, Date lastLoginDate, String name)
	{
		this(deviceid, userName, password, name);
		this.id = id;
		this.lastLoginDate = lastLoginDate;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getDeviceid()
	{
		return deviceid;
	}

	public void setDeviceid(String deviceid)
	{
		this.deviceid = deviceid;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
