/*
 * Fetches a loan application's prefilled details and the option lists for loan purpose and
 * repayment tenor, and passes the results to a BorrowMoneyView. Detail replies fill one
 * ApplyHuiTodayLoanBean field that is kept across calls. Purpose and tenor requests share one
 * success listener, sListener. The isPurposeList flag, set just before each request, tells that
 * listener which array key to read. When a reply arrives, the flag reflects whichever of the two
 * requests was started last.
 */
package com.norvitor.customerapp.service;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.firstpage.bean.ApplyHuiTodayLoanBean;
import com.norvitor.customerapp.posloan.bean.ListBean;
import com.mitatix.utils.base.BaseClass;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BorrowMoneyService extends BaseClass {
	private BorrowMoneyView mBorrowMoneyView;
	/**
	 * Reused for every detail reply. Only a result of 0 overwrites its fields, so any other
	 * passed-through result delivers whatever an earlier reply set, or a new unfilled bean on the
	 * first call.
	 */
	private ApplyHuiTodayLoanBean bean = new ApplyHuiTodayLoanBean();
	/**
	 * Set to true for the purpose list and false for tenors; sListener reads it when the reply
	 * arrives, not when the request is sent.
	 */
	private Boolean isPurposeList = false;

	public BorrowMoneyService(BorrowMoneyView mBorrowMoneyView,Activity activity) {
		super(activity);
		this.mBorrowMoneyView = mBorrowMoneyView;
	}

	/**
	 * <br>
	 * 功能简述:获取贷款信息<br>
	 */
	public void getHuichLoanApplyInfo() {
		net.HuichLoanApplyInfo(sLoanListener, eListener);
	}

	/**
	 * 获取贷款信息
	 */
	Response.Listener<JSONObject> sLoanListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
				if (jsonObject == null) {
					// A null reply is dropped with no view callback.
					return;
				}
				int result = Tools.convertStringToInt(jsonObject
						.isNull("result") ? "-1" : jsonObject
						.getString("result"));
				String message = jsonObject.isNull("message") ? ""
						: jsonObject.getString("message");
				mBorrowMoneyView.onLoadSuccess(message);
				// Negative results stop here, except -18. Tracing it: -18 skips this return, skips
				// the fill below because it is not 0, and reaches onSuccess with the bean
				// unchanged. A result of -3 returns after onLoadSuccess only, and 0 fills the bean
				// first.
				if (result < 0 && result != -18) {
					return;
				}
				if (result == 0) {
					// Missing or JSON-null keys become empty strings.
					bean.setName(jsonObject.isNull("name") ? ""
							: jsonObject.getString("name"));
					bean.setIdcard_no(jsonObject.isNull("idcard_no") ? ""
							: jsonObject.getString("idcard_no"));
					String channel_code = jsonObject.isNull("channel_code") ? ""
							: jsonObject.getString("channel_code");
					String channel_desc = jsonObject.isNull("channel_desc") ? ""
							: jsonObject.getString("channel_desc");
					bean.setChannel_code(channel_code);
					bean.setChannel_desc(channel_desc);
					String cust_type = jsonObject.isNull("cust_type") ? ""
							: jsonObject.getString("cust_type");
					String cust_desc = jsonObject.isNull("cust_desc") ? ""
							: jsonObject.getString("cust_desc");
					bean.setCust_type(cust_type);
					bean.setCust_desc(cust_desc);
					bean.setCredit_limit(jsonObject.isNull("credit_limit") ? ""
							: jsonObject.getString("credit_limit"));
					bean.setBank_id(jsonObject.isNull("bank_id") ? ""
							: jsonObject.getString("bank_id"));
					bean.setBank_name(jsonObject.isNull("bank_name") ? ""
							: jsonObject.getString("bank_name"));
					bean.setBank_card4(jsonObject.isNull("bank_card4") ? ""
							: jsonObject.getString("bank_card4"));
					bean.setCredit_min(jsonObject.isNull("credit_min") ? ""
							: jsonObject.getString("credit_min"));
				}
				mBorrowMoneyView.onSuccess(bean, result, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 获取贷款用途
	 */
	public void getPurposeList() {
		// Set before the request is sent so that sListener reads the purposeList array.
		isPurposeList = true;
		net.PurposeList(sListener, eListener);
	}

	/**
	 * <br>功能简述:获取还款期数
	 */
	public void getHuichTenorList(String credit_limit,
								  String interest_rate,String channel_code) {
		// Cleared before the request so that sListener reads the tenors array.
		isPurposeList = false;
		net.HuichTenorList(credit_limit, interest_rate,channel_code, sListener,
				eListener);
	}

	private ArrayList<ListBean> trialList;

	/**
	 * 获取还款期数或贷款用途列表监听
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			// Runs before the try block, so the inherited loading dialog is closed on every reply,
			// including a null one.
			closeLoadingDialog();
			try {
				if (jsonObject == null) {
					return;
				}
				int result = Tools.convertStringToInt(jsonObject
						.isNull("result") ? "-1" : jsonObject
						.getString("result"));
				String message = jsonObject.isNull("message") ? ""
						: jsonObject.getString("message");
				mBorrowMoneyView.onLoadSuccess(message);
				if (result < 0) {
					showToast(message);
					return;
				}
				JSONArray jsonArray = null;
				if (result == 0) {
					if (isPurposeList) {
						jsonArray = jsonObject.isNull("purposeList") ? null
								: jsonObject.getJSONArray("purposeList");
					} else {
						jsonArray = jsonObject.isNull("tenors") ? null
								: jsonObject.getJSONArray("tenors");
					}
					// A new list per reply; each entry's name becomes the ListBean name and its
					// value becomes the ListBean id.
					trialList = new ArrayList<ListBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ListBean info = new ListBean();
						String name = jsonObject2.isNull("name") ? "" : jsonObject2
								.getString("name");
						String value = jsonObject2.isNull("value") ? "" : jsonObject2
								.getString("value");
						info.setName(name);
						info.setId(value);
						trialList.add(info);
					}
					// Purpose and tenor lists both arrive through onHuichTenorSuccess.
					mBorrowMoneyView.onHuichTenorSuccess(trialList);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 异常监听
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The Volley message is looked up in the HttpState map, and the value found is passed
			// to showError as it is.
			String errorString = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(errorString);
			mBorrowMoneyView.showError(errorMsg);
		}
	};
}
