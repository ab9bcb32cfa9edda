/*
 * Logs a user in with a mobile number and password and, on success, stores the returned account
 * details in the inherited prefs before telling the LoginView. getLogin keeps the password in a
 * field so that the success listener, which runs later, can save it along with the user data.
 * Failed replies become toasts and network errors become showError calls.
 */
package com.norvitor.customerapp.service;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.account.bean.User;
import com.mitatix.utils.base.BaseClass;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.JSONAnalysis;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class LoginService extends BaseClass {
	private LoginView mLoginView;
	/**
	 * Written by getLogin and read by sListener; a second login before the first reply overwrites
	 * it.
	 */
	private String passwordStr = "";


	public LoginService(LoginView mLoginView,Activity activity) {
		super(activity);
		this.mLoginView = mLoginView;
	}

	/**
	 * <br>功能简述:登录
	 * @param mobile
	 * @param password
	 */
    public void getLogin(String mobile,String password){
		passwordStr = password;
    	net.login(mobile, password,sListener,errorListener);
    }

    /**
     * <br>功能简述:网络请求回来的数据
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
			if(jsonObject == null) {
		        showToast("服务器未返回数据.");
				return;
			}
			// 结果描述result信息
			int result = Tools.convertStringToInt(jsonObject.isNull("result") ? "-1" : jsonObject.getString("result"));
			// 信息描述信息
			String message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
			// Called before the result check, so the view receives the message on success and
			// failure alike.
			mLoginView.onLoadingSuccess(message);
			if(result < 0){// 没有成功
				// An empty failure message is replaced with a fixed fallback text.
				showToast((message.equals("")? "系统错误" : message));
				return;
			}
			// 系统描述信息
			if (!TextUtils.isEmpty(message)) {
				showToast(message);
			}
			// user信息
			JSONObject userObject = jsonObject.isNull("user") ? null : jsonObject.getJSONObject("user");
			// authidentity is read from the raw user object rather than the parsed User, and is
			// stored below.
			String authidentity = userObject.optString("authidentity");
			// 解析user信息
			// 返回实体
			User user = JSONAnalysis.analysisUser(userObject);

				//存储修改
				prefs.setIsComMachine(user.getDevable());
				// Each successful login overwrites the stored profile, resets the info grab time
				// to an empty string and turns the gesture setting off.
				prefs.setUserID(user.getId());// 用户id
				prefs.setMobile(user.getUsername());// 用户登录的手机号
				prefs.setUsername(user.getRealname());// 用户登录的姓名
				prefs.setMaskmobile(user.getMask_mobile());// 加星号的手机号
				prefs.setPassword(passwordStr);// 登录密码
				prefs.setUser_type(user.getUser_type());
				prefs.setHuich_limit(user.getHuich_limit());
				prefs.setHuich_protocol(user.getHuich_protocol());
				prefs.setGrabAndroidInfoTime(""); // 抓取用户的信息的时间
				prefs.setQueryBuyPassword(user.getBuyable());
				prefs.setAuthidentity(authidentity); // 实名认证
				prefs.setIsOpenGesture(false);
				mLoginView.onSuccess(user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

    Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The loading dialog is closed on this error path; sListener does not close it.
			closeLoadingDialog();
			String errorString = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(errorString);
			mLoginView.showError(errorMsg != null ? errorMsg : error.toString());
		}
	};
}
