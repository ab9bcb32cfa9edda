/*
 * Fetches a user's bound bank cards, verifies a card and checks for bank branches through the
 * inherited net client. It parses each JSON reply and reports to a RepaymentView. Each public
 * method starts one request with its own response listener, and all three share errorListener. A
 * successful card-list reply stores the holder in a field that getBankViefy sends, so the list
 * request must succeed first or an empty holder goes out.
 */
package com.norvitor.customerapp.service;

import android.app.Activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.me.bean.MeBank;
import com.mitatix.utils.base.BaseClass;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepaymentService extends BaseClass {

	private RepaymentView mRepaymentView;
	private Activity context;
	public RepaymentService(RepaymentView mRepaymentView, Activity context) {
		super(context);
		this.mRepaymentView = mRepaymentView;
		this.context = context;
	}
	/**
	 * Reused for every card-list reply. It is cleared on each non-null response and then refilled,
	 * and the same instance is handed to the view. A later reply, even a failed one, therefore
	 * empties the list the view already holds.
	 */
	private ArrayList<MeBank> list2 = new ArrayList<MeBank>();
	/**
	 * Stays empty until a card-list reply with result "0" sets it.
	 */
	private String card_holder = "";
	private String idcard_no = "";
	/**
	 * 银行卡列表
	 */
	public void getMeBankCardInfo(String user_id,String token,String sign) {
		net.MeBankCardInfo(user_id, token, sign, accountListener, errorListener);
	}

	Listener<JSONObject> accountListener = new Listener<JSONObject>() { // 获取银行卡列表

		@Override
		public void onResponse(JSONObject response) {
			try {
				if (response == null) {
					showToast("服务器未返回数据.");
					return;
				}
				String result = "";
				String message = "";
				JSONArray jsonItems = null;
				JSONObject item = null;
				MeBank meBank;
				String card_holder_mask = "";
				String idcard_no_mask = "";
				list2.clear();
				// A missing result becomes "-1", which fails the "0" test and ends in a toast of
				// the message.
				result = response.isNull("result") ? "-1" : response.getString("result");
				message = response.isNull("message") ? "" : response.getString("message");
				// Runs for every non-null reply before the result check, so the view hears back
				// even when the result is an error.
				mRepaymentView.onLoadingSuccess(message);
				if (result.equals("0")) {
					card_holder_mask = response.isNull("card_holder_mask") ? "" : response.getString("card_holder_mask");
					card_holder = response.isNull("card_holder") ? "" : response.getString("card_holder");
					idcard_no_mask = response.isNull("idcard_no_mask") ? "" : response.getString("idcard_no_mask");
					idcard_no = response.isNull("idcard_no") ? "" : response.getString("idcard_no");
					jsonItems = response.isNull("items") ? null : response.getJSONArray("items");
					for (int i = 0; jsonItems != null && i < jsonItems.length(); i++) {
						item = jsonItems.getJSONObject(i);
						meBank = new MeBank();
						meBank.setCard_no_4(item.isNull("card_no_4") ? "" : item.getString("card_no_4"));
						meBank.setCard_no(item.isNull("card_no") ? "" : item.getString("card_no"));
						meBank.setBank_name(item.isNull("bank_name") ? "" : item.getString("bank_name"));
						meBank.setCard_icon(item.isNull("card_icon") ? "" : item.getString("card_icon"));
						meBank.setBank_code(item.isNull("bank_code") ? "" : item.getString("bank_code"));
						meBank.setIs_verify(item.isNull("is_verify") ? "" : item.getString("is_verify"));
						// Only the first item is marked "0" as default; with three cards the flags
						// are "0", "1", "1".
						if (i == 0) {
							meBank.setCard_default("0");
						} else {
							meBank.setCard_default("1");
						}
						list2.add(meBank);
					}
					mRepaymentView.onBankCardInfSuccess(card_holder,idcard_no,card_holder_mask, idcard_no_mask,list2);
				} else {
					showToast(message);
				}
			} catch (JSONException e) {
				// A malformed item stops the loop, leaving list2 partly filled and the card
				// callback not called.
				e.printStackTrace();
			}
		}
	};

	/**
	 * 银行卡验证（第一个参数未使用，持卡人取自银行卡列表结果）
	 */
	public void getBankViefy(String province,String city,String bank_branch,String bank_name,
							 String phone,String idcard_no) {
		// The idcard_no passed on is the parameter, which hides the field of the same name, so the
		// stored ID number is not sent.
		net.BankVerify(card_holder, city, bank_branch, bank_name, phone,idcard_no, BankVerifyListener, errorListener);
	}

	Listener<JSONObject> BankVerifyListener = new Listener<JSONObject>() { // 银行卡验证结果

		int result;

		@Override
		public void onResponse(JSONObject response) {
			if (null == response) {
				return;
			}
			try {
				result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
				String message = response.isNull("message") ? "" : response.getString("message");
				mRepaymentView.onLoadingSuccess(message);
				// A positive result falls through both branches, and only the loading message
				// reaches the view.
				if (result < 0) {
					showToast(message);
					return;
				} else if (result == 0) {
					mRepaymentView.onBankVerifySuccess(result + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void getBankBranchList(String bankCode,String provinceCode,String cityCode,String keyword){
		net.BankBranchList( bankCode, provinceCode, cityCode, keyword,bankListener, errorListener);
	}

	Listener<JSONObject> bankListener = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			int result2;
			// Closes the dialog before the null check, so it also closes when no data comes back.
			closeLoadingDialog();
			if(null == response){
				return;
			}
			try {
				result2 = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
				String message2 = response.isNull("message") ? "" : response.getString("message");
				mRepaymentView.onLoadingSuccess(message2);
				if (result2 < 0) {
					return;
				} else if (result2 == 0) {
					JSONArray jsonArray =  response.isNull("bankBranchList") ? null : response.getJSONArray("bankBranchList");
					// Reports only whether branches exist: a non-empty array gives true, and an
					// absent or empty one gives false. A negative result returns silently after
					// the loading message.
					if(jsonArray!=null&&jsonArray.length()>0){
						mRepaymentView.onBankBranchSuccess(true);
					}else{
						mRepaymentView.onBankBranchSuccess(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			// Shared by all three requests. The Volley error message is looked up in the HttpState
			// map, and the text found there goes to the view.
			String key = VolleyErrorHelper.getMessage(error);
			String message = HttpState.getHttpStateMap().get(key);
			mRepaymentView.showError(message);
		}
	};
}
