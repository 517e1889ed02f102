/*
 * Base for fragments that need the application's main service and a message handler. onCreateView
 * stores the host activity and casts its Application to App; isInited then pulls the service from
 * App and reports whether it is initialised. The shared handler shows HANDLER_MSG_TOAST messages
 * as toasts and hands every other code to handleMessage, which subclasses override. The
 * obtainMessage helpers build messages aimed at this handler, so sendToTarget delivers them there.
 */
package android.sanyi.phone.control.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sanyi.phone.control.App;
import android.sanyi.phone.control.service.MainServiceI;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hl.util.PromptTool;

public abstract class BaseFragment extends Fragment
{
	/** 日志标签 */
	protected final String TAG = this.getClass().getSimpleName();
	/** 获得吐司的handler消息 */
	public static final int HANDLER_MSG_TOAST = 0xFF00;
	/** 自己的句柄,因为handler是内部类,方便用 */
	protected final BaseFragment ME = this;
	/** 主Service */
	protected MainServiceI mService = null;
	/** 全局变量 */
	protected App mApp;
	protected Activity mActivity = null;

	/** 资源就绪则返回true:主要是app和service就绪 */
	public boolean isInited()
	{
		// False while mApp is unset, that is before onCreateView has run; as a side effect
		// mService is refreshed from App even when the result is false.
		boolean retBool = false;
		if (mApp != null)
		{
			mService = mApp.getService();
			if (mService != null)
			{
				retBool = mService.isInitialized();
			}
		}
		return retBool;
	}

	protected final Handler mHandler;
	{
		// Built in an instance initializer at construction, so the handler uses the looper of the
		// thread that creates the fragment.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case HANDLER_MSG_TOAST:
					// showToast(int) builds its message without obj, so a null obj means arg1
					// holds a string resource id.
					if (msg.obj == null)
					{
						PromptTool.showToast(msg.arg1);
					}
					else
					{
						PromptTool.showToast(msg.obj.toString());
					}
					break;
				default:
					// Subclasses receive their own message codes through this call.
					ME.handleMessage(msg);
					break;
				}
			}
		};
	}

	protected void handleMessage(Message msg)
	{}

	public void showToast(int msgId)
	{
		// arg2 is not read by the toast branch.
		obtainMessage(HANDLER_MSG_TOAST, msgId, -1).sendToTarget();
	}

	public void showToast(String msg)
	{
		obtainMessage(HANDLER_MSG_TOAST, msg).sendToTarget();
	}

	protected final Message obtainMessage(int what, int arg1, int arg2,
			Object obj)
	{
		return mHandler.obtainMessage(what, arg1, arg2, obj);
	}

	protected final Message obtainMessage(int what, int arg1, int arg2)
	{
		return mHandler.obtainMessage(what, arg1, arg2);
	}

	protected final Message obtainMessage(int what, Object obj)
	{
		return mHandler.obtainMessage(what, obj);
	}

	protected final Message obtainMessage(int what)
	{
		return mHandler.obtainMessage(what);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Subclasses call this first so that mApp is set before they call isInited.
		mActivity = getActivity();
		if (mActivity != null)
		{
			mApp = (App) mActivity.getApplication();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
