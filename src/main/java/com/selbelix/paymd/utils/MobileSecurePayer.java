/*
 * Starts a payment by binding to a local pay service. A background thread waits for the binding,
 * registers a callback, sends the order string to the remote pay call, then unbinds and posts the
 * returned string to the caller's Handler. The lock object pairs the connection's notify with the
 * worker's wait, and mbPaying makes a second pay call on the same instance return false while one
 * is running. While paying, the service can use the callback to ask this object to open a screen
 * through the stored Activity.
 */
package com.selbelix.paymd.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.yintong.android.app.IPayService;
import com.yintong.android.app.IRemoteServiceCallback;
import com.yintong.secure.service.PayService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MobileSecurePayer 安全支付调用类
 */

public class MobileSecurePayer {
	
	static final String TAG = "MobileSecurePayer";
	/**
	 * 等待支付服务连接的锁
	 */
	Object lock = new Object();

	/**
	 * Set when the service connects and cleared on disconnect and after each successful pay; null
	 * makes the worker thread wait for a connection.
	 */
	IPayService payService = null;
	/**
	 * True from the start of pay until the worker thread finishes or fails.
	 */
	boolean mbPaying = false;
	/**
	 * Used to bind and unbind the service and to open the screens the service asks for, so pay
	 * must set it before either happens.
	 */
	Activity mActivity = null;

	/**
	 * 连接安全支付服务
	 */
	private ServiceConnection mSecurePayConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				// The assignment and the notify happen under the same lock as the worker's null
				// check, so the wake-up cannot fall between that check and its wait.
				synchronized (lock) {
					payService = IPayService.Stub.asInterface(service);
					lock.notify();
				}
			} catch (Exception e) {
				Log.d(TAG, e.getLocalizedMessage());
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Clearing this makes the next pay call bind again.
			payService = null;
		}
	};
	
	
	private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
		public void startActivity(String packageName, String className,
				int callingPid, Bundle bundle) throws RemoteException {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);

			// A null bundle is replaced so the service's process id can still be passed to the
			// opened screen under the "CallingPid" extra.
			if (bundle == null)
				bundle = new Bundle();
			try {
				bundle.putInt("CallingPid", callingPid);
				intent.putExtras(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    intent.setClassName(packageName, className);
			mActivity.startActivity(intent);
		}

		public boolean isHideLoadingScreen() throws RemoteException {
			return false;
		}

		// The end notice is ignored; the result comes from the return value of payService.pay
		// instead.
		public void payEnd(boolean arg0, String arg1) throws RemoteException {//arg0不使用
		}
	};

	/**
	 * 安全支付
	 * 
	 * @param strOrderInfo
	 *            需要支付的信息
	 * @param callback
	 *            支付结果回调Handler
	 * @param myWhat
	 *            支付结果回调中Message.what的值，当支付结果返回时，Message.obj的值为支付结果
	 * @param activity
	 *            activity 付款完成后，通过该Activity返回商户
	 * @param test_mode
	 *            true表示测试模式
	 * @return true：调用成功，false：重复调用
	 */
	public boolean pay(final String strOrderInfo, final Handler callback,
			final int myWhat, Activity activity,boolean test_mode) {
		// Same call with the signature panel flag set to false.
		return pay(strOrderInfo, callback, myWhat, activity, false, test_mode);
	}

	/**
	 * 安全支付
	 * 
	 * @param strOrderInfo
	 *            需要支付的信息
	 * @param callback
	 *            支付结果回调Handler
	 * @param myWhat
	 *            支付结果回调中Message.what的值，当支付结果返回时，Message.obj的值为支付结果
	 * @param activity
	 *            activity 付款完成后，通过该Activity返回商户
	 * @param isSignShow
	 *            显示签名面板
	 * @param test_mode
	 *            true表示测试模式
	 * @return true：调用成功，false：重复调用
	 */
	public boolean pay(String strOrderInfo, final Handler callback,
			final int myWhat, Activity activity, boolean isSignShow,
			boolean test_mode) {
		// The flag is reset only by the worker thread, so a call made before that thread ends is
		// refused.
		if (mbPaying)
			return false;
		mbPaying = true;
		//test模式下加上test_mode=1
		if(test_mode){
			JSONObject json;
			// In test mode the order is parsed as JSON and given a "test_mode" key set to "1". If
			// the string is not valid JSON, the error is printed and the string is sent unchanged.
			try {
				json = (new JSONObject(strOrderInfo)).put("test_mode", "1");
				strOrderInfo=json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isSignShow) {
			JSONObject json;
			try {
				// Works the same way as the test flag, adding "sign_mode" set to "1". Both keys
				// can be added to one order.
				json = (new JSONObject(strOrderInfo)).put("sign_mode", "1");
				strOrderInfo = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		mActivity = activity;

		// Binds only when no service is held; the application context is used so the binding is
		// not tied to this activity, and the unbind below uses the same context.
		if (payService == null) {
			System.out.println("++++++++++++");
			mActivity.getApplicationContext().bindService(
					new Intent(activity, PayService.class),
					mSecurePayConnection, Context.BIND_AUTO_CREATE);
		}

		// A final copy for the Runnable, because strOrderInfo may have been reassigned above.
		final String payinfo = strOrderInfo;
		Thread payThread = new Thread(new Runnable() {
			public void run() {
				try {
					synchronized (lock) {
						if (payService == null)
							lock.wait();
					}

					System.out.println("++++++++++++2");
					// The callback is registered before the pay call so the service can open
					// screens during payment.
					payService.registerCallback(mCallback);
					String strRet = payService.pay(payinfo);
					BaseHelper.log(TAG, "服务端支付结果：" + strRet);
					// Clearing the flag here lets this instance accept another pay call.
					mbPaying = false;
					payService.unregisterCallback(mCallback);
					mActivity.getApplicationContext().unbindService(
							mSecurePayConnection);
					// Unbinding and dropping the reference means the next call binds afresh.
					payService = null;
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = strRet;
					// The Handler receives the service's result string as obj with what set to
					// myWhat, on its own thread.
					callback.sendMessage(msg);
				} catch (Exception e) {
					// On any exception from the wait or the service calls, the exception text is
					// sent as obj with the same what, so the receiver can get a string that is not
					// JSON.
					e.printStackTrace();
					mbPaying = false;
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = e.toString();
					callback.sendMessage(msg);
				}
			}
		});

		payThread.start();
		// True means only that the worker thread was started, not that payment succeeded.
		return true;
	}
}
