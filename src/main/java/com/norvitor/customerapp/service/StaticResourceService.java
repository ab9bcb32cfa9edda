/*
 * Requests static resources by tag key and passes one resource URL to a StaticResourceView, or
 * error text when the request fails. ssListener reads the result and the resources array from the
 * reply. eListener maps Volley errors to text through HttpState.
 */
package com.norvitor.customerapp.service;

import android.app.Activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.mitatix.utils.base.BaseClass;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaticResourceService extends BaseClass {
	private StaticResourceView mStaticResourceView;

	public StaticResourceService(
			StaticResourceView mStaticResourceView, Activity activity) {
		super(activity);
		this.mStaticResourceView = mStaticResourceView;
	}

	public void getStaticResource(String tag_key) {
		net.StaticResource(tag_key, ssListener, eListener);
	}

	Listener<JSONObject> ssListener = new Listener<JSONObject>() {

		JSONArray jsonItem;
		JSONObject item;
		// Lives on the listener, so it carries over between replies. If a reply has no resources,
		// the previous URL, or "" the first time, is sent again.
		private String resource_url = "";

		@Override
		public void onResponse(JSONObject response) {
			try {
				if (response == null) {
					showToast(" 服务器未返回数据");
					return;
				}

				String result = "";
				String message = "";
				jsonItem = response.isNull("resources") ? null : response
						.getJSONArray("resources");
				result = response.isNull("result") ? "-1" : response
						.getString("result");
				int _result = Tools.convertStringToInt(result);
				message = response.isNull("message") ? "" : response
						.getString("message");

				// A negative result, including a missing one read as "-1", returns without any
				// view callback or toast.
				if (_result < 0) {

					return;
				}

				// Each item overwrites resource_url, so only the last one counts: for resources
				// [a, b] the view gets b.
				for (int i = 0; jsonItem != null && i < jsonItem.length(); i++) {
					item = jsonItem.getJSONObject(i);
					resource_url = item.isNull("resource_url") ? "" : item
							.getString("resource_url");
				}
				mStaticResourceView.onSuccess(resource_url);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	ErrorListener eListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			String key = VolleyErrorHelper.getMessage(error);
			// Map get returns null for a key with no entry, which is why the call below falls back
			// to error.toString().
			String message = HttpState.getHttpStateMap().get(key);
			// The view receives the mapped state text.
			mStaticResourceView.showError(message != null ? message : error.toString());

		}
	};
}
