/*
 * Serializable record of a scene: its number and name, an id that defaults to 0, an operation
 * state taking the OPT_STATE_ constants, and the list of member devices.
 */
package android.sanyi.phone.control.entity;

import java.io.Serializable;
import java.util.List;

public class Scene implements Serializable
{
	private static final long serialVersionUID = -2047476062614664220L;

	// 执行状态。0为普通状态，1为正在下发命令执行。
	public static final int OPT_STATE_NORMAL = 0;
	public static final int OPT_STATE_REFRESHING = 1;
	int id;  //数据的唯一标示
	private int sceneNO;
	private byte sceneFun;
	private String sceneID;
	private String sceneName;

	// 当前设备操作状态
	private int optState;

	/**
	 * Null until setmDevs is called; the setter stores the given list itself, so later changes to
	 * that list show here.
	 */
	private List<Device> mDevs;

	public Scene(int sceneNO, String name) {
		// Delegates with id 0.
		this(0, sceneNO, name);
	}

	public Scene(int id, int sceneNO, String name) {
		this.sceneNO = sceneNO;
		this.sceneName = name;
		this.id = id;
	}

	public List<Device> getmDevs() {
		return mDevs;
	}

	public void setmDevs(List<Device> mDevs) {
		this.mDevs = mDevs;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Leaves sceneName null and id 0.
	 */
	public Scene(int sceneNO) {
		this.sceneNO = sceneNO;
	}

	public int getSceneNO() {
		return sceneNO;
	}

	public void setSceneNO(int sceneNO) {

		this.sceneNO = sceneNO;
	}

	public int getOptState() {
		return optState;
	}

	public void setOptState(int optState) {
		this.optState = optState;
	}

	public String getSceneName() {

		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
}
