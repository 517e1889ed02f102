/*
 * The contract of the main service. It covers connecting to and logging in to the controller,
 * fetching and controlling devices and scenes, sending raw bytes, and routing Messages to
 * dispatchers registered by name through bind. Results reach callers through those dispatchers
 * rather than through return values, for the many methods that return void. ConnectInfo and
 * LoginInfo carry no methods; each connection driver supplies its own classes, as LocalConManager
 * does with LocalConInfo and LocalLoginInfo, and casts to them.
 */
package android.sanyi.phone.control.service;

import android.os.Message;
import android.sanyi.phone.control.db.LocalDB;
import android.sanyi.phone.control.entity.Controler;
import android.sanyi.phone.control.entity.Device;
import android.sanyi.phone.control.entity.Scene;

import java.util.List;
import java.util.Map;

public interface MainServiceI {
    /**绑定入口，key为消息分发器的名字*/
    void bind(String key, Dispatcher dispatcher);

    /**连接手机插孔*/
    void connect(ConnectInfo info);

    /**获取本地手机插孔介质的驱动实现*/
    ConManagerI getCurCon();

    /**获取当前登录的手机插孔*/
    Controler getLoginControler();

    /**获取当前手机插孔的设备缓存*/
    List<Device> getLocalDevices();

    /**发送当前手机插孔缓存以供服务器处理*/
    void setRemoteScene(List<Device> devs);

    /**获取设备信息*/
    void getDevices();

    /**获取情景模式列表*/
    void getScenes();

    /**获取我的情景模式*/
    List<Scene> getMyScenes();

    /**断开手机插孔*/
    void stopConnect();

    /**登录手机插孔*/
    void login(LoginInfo info);

    /**控制单台设备*/
    void controlDevice(Device device, int opt);

    /**是否初始化完毕*/
    boolean isInitialized();

    /**发送数据*/
    boolean sendData(byte[] data);

    /**请求设备状态*/
    void queryState();

    /**取消某个消息分发*/
    void unbind(String key);

    /**
     * 获取设备状态缓存
     * <p>
     *     key=设备id，value=设备状态
     * </p>
     * */
    public Map<Long, Integer> getDevStateCache();

    /**
     * 获取本地保存的信息
     * */
    public LocalDB getDB();

    /**向指定类的消息分发器分发消息*/
    public boolean dispatchMsg(Class<?> clazz ,Message msg);

    /**向指定类的消息分发器分发消息*/
    public boolean dispatchMsg(Class<?> clazz ,int what, Object result);

    /**向指定类的消息分发器分发消息*/
    public boolean dispatchMsg(Class<?> clazz ,int what, int result);

    /**控制情景模式（多个设备）*/
    public void controlScene(Scene scene);

    /**获取本地情景模式*/
    public List<Scene> getLocalScenes();

    /**停止所有服务*/
    void stopService();

    /**
     * Marker types with no members; the driver that receives them checks the concrete class and
     * rejects or ignores any other.
     */
    public interface LoginInfo {}

    public interface ConnectInfo{}

}
