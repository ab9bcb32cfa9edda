/*
 * Requests SMS and voice verification codes through the inherited net client and reports to a
 * VerifyView. getVerify and getVoiceVerify each have their own response listener and share
 * errorListener. errorListener closes the loading dialog and falls back to error.toString() when
 * HttpState has no text for the error. Only the SMS reply passes a count to the view; the voice
 * reply only toasts its message.
 */
package com.norvitor.customerapp.service;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.mitatix.utils.base.BaseClass;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class VerifyService extends BaseClass {

	private VerifyView mVerifyView;

	public VerifyService(VerifyView mVerifyView, Activity context) {
		super(context);
		this.mVerifyView = mVerifyView;
	}

	/**
	 * 获取验证码
	 *
	 * @param mobile
	 */
	public void getVerify(String mobile,String biz_type) {
		net.verify(mobile,biz_type, sGetVerifyCodeListener, errorListener);
	}

	/**
	 * 以语音方式获取验证码
	 *
	 * @param mobile
	 */
	public void getVoiceVerify(String mobile, String session_id, String biz_type) {
		net.VoiceVerify(mobile, session_id, biz_type, sListener2, errorListener);
	}

	Listener<JSONObject> sGetVerifyCodeListener = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Called before the null check, so the view is told loading ended even when the reply
			// is empty.
			mVerifyView.onLoadingSuccess();
			int result;
			try {
				if (response == null) {
					showToast("服务器未返回数据.");
					return;
				}

				result = Tools.convertStringToInt(response.isNull("result") ? "-1"
						: response.getString("result"));
				String message = response.isNull("message") ? "" : response
						.getString("message");
				if (result < 0) {
					// An empty message is replaced with a fixed system-error text, so this toast
					// is never blank.
					message = message.equals("") ? "系统错误" : message;
					showToast(message);

					return;
				}

				String count = response.isNull("count") ? "" : response
						.getString("count");

				// BaseClass.isNull is true for real text, so a sent count goes to the view; an absent,
				// "" or "null" count gives "90".
				if(BaseClass.isNull(count)){
					mVerifyView.onVerifySuccess(count);

				}else{
					mVerifyView.onVerifySuccess("90");
				}
				// The message is toasted after the count is delivered, even when it is empty.
				showToast(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String key = VolleyErrorHelper.getMessage(error);
			String message = HttpState.getHttpStateMap().get(key);
			mVerifyView.showError(message != null ? message : error.toString());
		}
	};

	Listener<JSONObject> sListener2 = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			mVerifyView.onLoadingSuccess();
			try {
				if (response == null) {
					showToast("服务器未返回数据.");
					return;
				}

				// A missing result is passed as "" rather than the "-1" used by the other
				// listeners.
				int result = Tools.convertStringToInt(response.isNull("result") ? ""
						: response.getString("result"));

				String message = response.isNull("message") ? "" : response.getString("message");
				// Toasts only a non-empty message, on success and failure alike; no view callback
				// follows on any result.
				if(!TextUtils.isEmpty(message)){
					showToast(message);
				}
				if (result < 0) {
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
