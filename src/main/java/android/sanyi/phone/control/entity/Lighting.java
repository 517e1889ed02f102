/*
 * Serializable record of a lighting entry keyed by a long id, with an area byte and a device-type
 * byte that TYPE_LIGHTING can fill; it holds only data behind getters and setters.
 */
package android.sanyi.phone.control.entity;

import java.io.Serializable;

public class Lighting implements Serializable
{
	private static final long serialVersionUID = 1102258297727072803L;

	public static final byte TYPE_LIGHTING = 0X01;
	
	// 数据MODEL主键
	private long id;
	private byte areaID;
	private byte devType;
	
	public Lighting(long id, byte areaID, byte devType)
	{
		super();
		this.id = id;
		this.areaID = areaID;
		this.devType = devType;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public byte getAreaID()
	{
		return areaID;
	}

	public void setAreaID(byte areaID)
	{
		this.areaID = areaID;
	}

	public byte getDevType()
	{
		return devType;
	}

	public void setDevType(byte devType)
	{
		this.devType = devType;
	}

}
