/*
 * Builds and queues the app's backend calls with Volley. Most public methods name an action and
 * list its form fields as alternating key/value strings, which tagged turns into a map; SmBaseInfo
 * and HuichLoanApply hand a ready map to send. send lays those fields over the user identity
 * fields and builds a POST with that map as its body. It parses the reply into a JSONObject and
 * queues the request through the application. Success goes to the caller's Listener, while network
 * errors and bodies that are not one JSON object go to the ErrorListener.
 */
package com.mitatix.utils.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mitatix.utils.tools.MySharedPreferences;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台接口：每个方法是一个 action，表单 POST 到 <server_url>/api/<action>/interface，
 * 带上登录用户的身份（getDefaultBodyParam）。应答为一个 JSON 对象。
 */
public class RequestNet {
	/** BaseActivity 取消加载框时按此 tag 取消请求 */
	private static final String TAG = "com.mitatix.utils.base.BaseActivity";
	/**
	 * Base URL from the server_url string resource, read once here; every request URL starts with
	 * it.
	 */
	private final String server;
	private final MySharedPreferences prefs;

	public RequestNet(Context context) {
		server = context.getString(R.string.server_url);
		prefs = new MySharedPreferences(context);
	}

	/** 公共参数：当前登录用户的 id 与手机号，每次返回新的可修改 map */
	public Map<String, String> getDefaultBodyParam() {
		// Returns a new map each time, so send can add one request's fields without them carrying
		// over to the next; id and mobile are fetched from prefs on each call rather than cached
		// here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", prefs.getUserID());
		map.put("user_mobile", prefs.getMobile());
		return map;
	}

	/**
	 * Shorthand for tagged with the shared TAG, which nearly every action uses.
	 */
	private void post(String action, Listener<JSONObject> l, ErrorListener e, String... kv) {
		tagged(action, TAG, l, e, kv);
	}

	private void tagged(String action, String tag, Listener<JSONObject> l, ErrorListener e, String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		// kv must hold key/value pairs, kv[0] a key and kv[1] its value; an odd length makes kv[i
		// + 1] run past the array and throw, and a repeated key keeps its last value. ("page",
		// "1", "limit", "10") gives {page=1, limit=10}.
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		send(action, p, tag, l, e);
	}

	private void send(String action, Map<String, String> p, String tag, final Listener<JSONObject> l, ErrorListener e) {
		// Identity fields go in first and the action's fields are laid over them, so an action
		// field named user_id or user_mobile would replace the value from prefs.
		final Map<String, String> body = getDefaultBodyParam();
		// A field with a null value is still sent, as an empty string.
		for (Map.Entry<String, String> en : p.entrySet())
			body.put(en.getKey(), en.getValue() == null ? "" : en.getValue());
		// The URL is server + "/api/" + action + "/interface", so the action login gives
		// <server_url>/api/login/interface; the action string is used as written, case included.
		Request<JSONObject> req = new Request<JSONObject>(Request.Method.POST, server + "/api/" + action + "/interface", e) {
			// Volley form-encodes this map as the POST body. Because the fields end up in a
			// HashMap, their order in the body is not the order the caller gave.
			@Override
			protected Map<String, String> getParams() {
				return body;
			}

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse r) {
				try {
					// Decodes the bytes in the charset named by the reply's Content-Type header,
					// or UTF-8 when none is given; the whole body must be one JSON object.
					String s = new String(r.data, HttpHeaderParser.parseCharset(r.headers, "UTF-8"));
					return Response.success(new JSONObject(s), HttpHeaderParser.parseCacheHeaders(r));
				} catch (Exception x) {
					// Any failure, such as an unknown charset or a body that is an array or HTML,
					// becomes a ParseError, which Volley passes to the ErrorListener instead of l.
					return Response.error(new ParseError(x));
				}
			}

			@Override
			protected void deliverResponse(JSONObject o) {
				// l receives the parsed object and must not be null.
				l.onResponse(o);
			}
		};
		// Replies are kept out of Volley's cache, so each call goes to the server.
		req.setShouldCache(false);
		// The tag goes with the request to the application's queue; CpVerify, CpRepayment and init
		// pass tags of their own instead of TAG.
		MyApplication.getInstance().addToRequestQueue(req, tag);
	}

	// ---------- 账户 ----------
	public void AccessIn(String mobile, Listener<JSONObject> l, ErrorListener e) { post("AccessIn", l, e, "mobile", mobile); }
	/**
	 * The mobile argument goes out as mobile, beside user_mobile from prefs; the two are separate
	 * fields and may differ.
	 */
	public void login(String mobile, String password, Listener<JSONObject> l, ErrorListener e) { post("login", l, e, "mobile", mobile, "password", password); }
	public void Reg(String mobile, String password, String smsCode, Listener<JSONObject> l, ErrorListener e) { post("Reg", l, e, "mobile", mobile, "password", password, "sms_code", smsCode); }
	public void DeviceVerify(String mobile, String smsCode, Listener<JSONObject> l, ErrorListener e) { post("DeviceVerify", l, e, "mobile", mobile, "sms_code", smsCode); }
	public void PasswordReset(String mobile, String password, String smsCode, Listener<JSONObject> l, ErrorListener e) { post("PasswordReset", l, e, "mobile", mobile, "password", password, "sms_code", smsCode); }
	public void SetBuyPassword(String mobile, String tradePassword, Listener<JSONObject> l, ErrorListener e) { post("SetBuyPassword", l, e, "mobile", mobile, "trade_password", tradePassword); }
	public void BuyPasswordReset(String mobile, String tradePassword, String smsCode, Listener<JSONObject> l, ErrorListener e) { post("BuyPasswordReset", l, e, "mobile", mobile, "trade_password", tradePassword, "sms_code", smsCode); }
	/**
	 * smsType is passed through unchanged and not checked here.
	 */
	public void verify(String mobile, String smsType, Listener<JSONObject> l, ErrorListener e) { post("verify", l, e, "mobile", mobile, "sms_type", smsType); }
	/**
	 * Voice variant of verify, with card_no added.
	 */
	public void VoiceVerify(String mobile, String smsType, String cardNo, Listener<JSONObject> l, ErrorListener e) { post("VoiceVerify", l, e, "mobile", mobile, "sms_type", smsType, "card_no", cardNo); }

	// ---------- 个人信息 ----------
	public void MeInfo(String mobile, String flag, Listener<JSONObject> l, ErrorListener e) { post("MeInfo", l, e, "mobile", mobile, "flag", flag); }
	/**
	 * The name and ID card number go out exactly as given.
	 */
	public void IdentityVerify(String name, String idcardNo, Listener<JSONObject> l, ErrorListener e) { post("IdentityVerify", l, e, "name", name, "idcard_no", idcardNo); }
	public void StockCustVerify(String mobile, String loanMobile, String smsCode, Listener<JSONObject> l, ErrorListener e) { post("StockCustVerify", l, e, "mobile", mobile, "loan_mobile", loanMobile, "sms_code", smsCode); }
	/**
	 * Actions with no fields of their own still send user_id and user_mobile, because send always
	 * starts from getDefaultBodyParam.
	 */
	public void FindCustomerAddressList(Listener<JSONObject> l, ErrorListener e) { post("FindCustomerAddressList", l, e); }
	public void AddCustomerAddress(String province, String city, String district, String address, Listener<JSONObject> l, ErrorListener e) { post("AddCustomerAddress", l, e, "province", province, "city", city, "district", district, "address", address); }
	public void FindContactList(Listener<JSONObject> l, ErrorListener e) { post("FindContactList", l, e); }
	public void AddCustomerContact(String mobile, String smsCode, Listener<JSONObject> l, ErrorListener e) { post("AddCustomerContact", l, e, "mobile", mobile, "sms_code", smsCode); }
	/**
	 * Both numbers are explicit fields, and user_mobile still carries the number held in prefs
	 * when the request is built.
	 */
	public void MobileDefault(String oldMobile, String newMobile, Listener<JSONObject> l, ErrorListener e) { post("MobileDefault", l, e, "old_mobile", oldMobile, "new_mobile", newMobile); }

	// ---------- 银行卡 ----------
	public void MeBankCardInfo(String flag, String page, String limit, Listener<JSONObject> l, ErrorListener e) { post("MeBankCardInfo", l, e, "flag", flag, "page", page, "limit", limit); }
	public void MeBankCardInfo2(String flag, Listener<JSONObject> l, ErrorListener e) { post("MeBankCardInfo2", l, e, "flag", flag); }
	/**
	 * Seven fields plus the identity pair.
	 */
	public void MeBankCardInfoAdd(String bankId, String cardNo, String mobile, String smsCode, String idcardNo, String cardHolder, String bankName, Listener<JSONObject> l, ErrorListener e) {
		post("MeBankCardInfoAdd", l, e, "bank_id", bankId, "card_no", cardNo, "mobile", mobile, "sms_code", smsCode, "idcard_no", idcardNo, "card_holder", cardHolder, "bank_name", bankName);
	}
	public void IDReVerify(String idcardNo, Listener<JSONObject> l, ErrorListener e) { post("IDReVerify", l, e, "idcard_no", idcardNo); }
	public void BankList(Listener<JSONObject> l, ErrorListener e) { post("BankList", l, e); }
	public void MeContractList(String cardNo, Listener<JSONObject> l, ErrorListener e) { post("MeContractList", l, e, "card_no", cardNo); }
	public void MeBankCardDefaultSet(String contractId, String bankCardId, Listener<JSONObject> l, ErrorListener e) { post("MeBankCardDefaultSet", l, e, "contract_id", contractId, "bank_card_id", bankCardId); }

	// ---------- 申请、预约、签约 ----------
	public void MyApply(String bsType, String page, String limit, Listener<JSONObject> l, ErrorListener e) { post("MyApply", l, e, "bs_type", bsType, "page", page, "limit", limit); }
	public void MeApplyDetail(String orderId, String status, Listener<JSONObject> l, ErrorListener e) { post("MeApplyDetail", l, e, "order_id", orderId, "status", status); }
	public void MeApplyCancel(String orderId, String status, String cancelReason, String otherReason, Listener<JSONObject> l, ErrorListener e) { post("MeApplyCancel", l, e, "order_id", orderId, "status", status, "cancel_reason", cancelReason, "other_reason", otherReason); }
	public void MyTenorOrder(String bsType, String page, String limit, Listener<JSONObject> l, ErrorListener e) { post("MyTenorOrder", l, e, "bs_type", bsType, "page", page, "limit", limit); }
	/**
	 * Uses the key applySn in camel case, unlike the snake_case keys of most actions; SignVerify
	 * and SignCallVerify use it too.
	 */
	public void MeSignInfo(String applySn, Listener<JSONObject> l, ErrorListener e) { post("MeSignInfo", l, e, "applySn", applySn); }
	public void SignVerify(String applySn, Listener<JSONObject> l, ErrorListener e) { post("SignVerify", l, e, "applySn", applySn); }
	public void SignCallVerify(String applySn, Listener<JSONObject> l, ErrorListener e) { post("SignCallVerify", l, e, "applySn", applySn); }

	// ---------- 账单、还款 ----------
	public void MeContractBillV2(String page, String limit, Listener<JSONObject> l, ErrorListener e) { post("MeContractBillV2", l, e, "page", page, "limit", limit); }
	/**
	 * page and limit are strings here, as in the other list calls, and go out exactly as the
	 * caller formatted them, for example "1" and "10".
	 */
	public void MePlanBillV2(String page, String limit, String contractId, Listener<JSONObject> l, ErrorListener e) { post("MePlanBillV2", l, e, "page", page, "limit", limit, "contract_id", contractId); }
	public void MeContractBill(String buzType, Listener<JSONObject> l, ErrorListener e) { post("MeContractBill", l, e, "buz_type", buzType); }
	public void MeMonthBill(String page, String limit, Listener<JSONObject> l, ErrorListener e) { post("MeMonthBill", l, e, "page", page, "limit", limit); }
	/**
	 * planIds is a single string, and how several plan ids are joined inside it is left to the
	 * caller.
	 */
	public void RepaymentInto(String planIds, String type, String date, String contractId, Listener<JSONObject> l, ErrorListener e) { post("RepaymentInto", l, e, "plan_ids", planIds, "type", type, "date", date, "contract_id", contractId); }
	/**
	 * Its eleven arguments go through pay, so their order here must match pay's key list.
	 */
	public void Repayment(String repayMethod, String contractId, String tradePassword, String cardMethod, String bankId, String cardNo, String bankCode, String cardHolder, String idcardNo, String mobile, String planIds, Listener<JSONObject> l, ErrorListener e) {
		post("Repayment", l, e, pay(repayMethod, contractId, tradePassword, cardMethod, bankId, cardNo, bankCode, cardHolder, idcardNo, mobile, planIds));
	}
	public void CpVerify(String repayMethod, String contractId, String tradePassword, String cardMethod, String bankId, String cardNo, String bankCode, String cardHolder, String idcardNo, String mobile, String planIds, Listener<JSONObject> l, ErrorListener e) {
		// Same fields as Repayment, but sent under the ZJPayEditTextDialog tag instead of TAG.
		tagged("CpVerify", "ZJPayEditTextDialog", l, e, pay(repayMethod, contractId, tradePassword, cardMethod, bankId, cardNo, bankCode, cardHolder, idcardNo, mobile, planIds));
	}
	/**
	 * Sent under the same tag as CpVerify, carrying only a verify code and a payment number
	 * besides the identity fields.
	 */
	public void CpRepayment(String verifyCode, String paymentNo, Listener<JSONObject> l, ErrorListener e) { tagged("CpRepayment", "ZJPayEditTextDialog", l, e, "verify_code", verifyCode, "payment_no", paymentNo); }
	public void CallBack(String orderNo, String retCode, Listener<JSONObject> l, ErrorListener e) { post("CallBack", l, e, "order_no", orderNo, "ret_code", retCode); }
	/**
	 * Lists its fields directly rather than through pay, adding repay_date and amount and leaving
	 * out repay_method.
	 */
	public void RepaymentOrder(String repayDate, String amount, String bankId, String tradePassword, String planIds, String contractId, String cardMethod, String cardNo, String bankCode, String cardHolder, String idcardNo, String mobile, Listener<JSONObject> l, ErrorListener e) {
		post("RepaymentOrder", l, e, "repay_date", repayDate, "amount", amount, "bank_id", bankId, "trade_password", tradePassword, "plan_ids", planIds, "contract_id", contractId,
				"card_method", cardMethod, "card_no", cardNo, "bank_code", bankCode, "card_holder", cardHolder, "idcard_no", idcardNo, "mobile", mobile);
	}

	/** Repayment / CpVerify 的 11 个参数，按调用顺序配上参数名 */
	private static String[] pay(String... v) {
		// Keys in the order of the Repayment and CpVerify parameters; v[i] is paired with k[i], so
		// v[0] goes out as repay_method and v[10] as plan_ids. v needs at least eleven values, and
		// any beyond eleven are dropped.
		String[] k = {"repay_method", "contract_id", "trade_password", "card_method", "bank_id", "card_no", "bank_code", "card_holder", "idcard_no", "mobile", "plan_ids"};
		// Twice the key count: 22 slots alternating key and value, the layout that tagged reads.
		String[] kv = new String[k.length * 2];
		for (int i = 0; i < k.length; i++) {
			kv[2 * i] = k[i];
			kv[2 * i + 1] = v[i];
		}
		return kv;
	}

	// ---------- 分期、惠金贷 ----------
	public void BuzTypeList(Listener<JSONObject> l, ErrorListener e) { post("BuzTypeList", l, e); }
	public void BusinessArea(String buzType, Listener<JSONObject> l, ErrorListener e) { post("BusinessArea", l, e, "buz_type", buzType); }
	public void TenorList(String buzType, Listener<JSONObject> l, ErrorListener e) { post("TenorList", l, e, "buz_type", buzType); }
	/**
	 * Prices, amounts and tenor go as strings exactly as given, so the caller decides their
	 * formatting.
	 */
	public void TenorCalculatorV1(String price, String firstPay, String amount, String tenor, String buzType, Listener<JSONObject> l, ErrorListener e) { post("TenorCalculatorV1", l, e, "price", price, "first_pay", firstPay, "amount", amount, "tenor", tenor, "buz_type", buzType); }
	public void TenorProductOrder(String buzType, String cityId, String districtId, String date, String tradePassword, Listener<JSONObject> l, ErrorListener e) { post("TenorProductOrder", l, e, "buz_type", buzType, "city_id", cityId, "district_id", districtId, "date", date, "trade_password", tradePassword); }
	public void HuiChInto(String buzType, Listener<JSONObject> l, ErrorListener e) { post("HuiChInto", l, e, "buz_type", buzType); }
	public void HuichCalculator(String amount, String firstPay, String tenor, Listener<JSONObject> l, ErrorListener e) { post("HuichCalculator", l, e, "amount", amount, "first_pay", firstPay, "tenor", tenor); }
	/**
	 * TenorProductOrder's fields plus amount, tenor and order_type.
	 */
	public void HuiChOrder(String buzType, String cityId, String districtId, String date, String amount, String tenor, String orderType, String tradePassword, Listener<JSONObject> l, ErrorListener e) {
		post("HuiChOrder", l, e, "buz_type", buzType, "city_id", cityId, "district_id", districtId, "date", date, "amount", amount, "tenor", tenor, "order_type", orderType, "trade_password", tradePassword);
	}

	// ---------- 借款申请 ----------
	public void HuichLoanApplyInfo(Listener<JSONObject> l, ErrorListener e) { post("HuichLoanApplyInfo", l, e); }
	public void PurposeList(Listener<JSONObject> l, ErrorListener e) { post("PurposeList", l, e); }
	public void HuichTenorList(String creditLimit, String loanAmt, String channelCode, Listener<JSONObject> l, ErrorListener e) { post("HuichTenorList", l, e, "credit_limit", creditLimit, "loan_amt", loanAmt, "channel_code", channelCode); }
	/**
	 * is_bx and is_hk are passed through as given; nothing here checks or converts them.
	 */
	public void HuichTrial(String loanAmt, String tenor, String purpose, String isBx, String isHk, String channelCode, Listener<JSONObject> l, ErrorListener e) { post("HuichTrial", l, e, "loan_amt", loanAmt, "tenor", tenor, "purpose", purpose, "is_bx", isBx, "is_hk", isHk, "channel_code", channelCode); }
	public void BankProvinceList(Listener<JSONObject> l, ErrorListener e) { post("BankProvinceList", l, e); }
	/**
	 * The province is passed by name, not by id; BankBranchList adds the city name, bank id and
	 * keyword.
	 */
	public void BankCityList(String proName, Listener<JSONObject> l, ErrorListener e) { post("BankCityList", l, e, "pro_name", proName); }
	public void BankBranchList(String proName, String cityName, String bankId, String keyword, Listener<JSONObject> l, ErrorListener e) { post("BankBranchList", l, e, "pro_name", proName, "city_name", cityName, "bank_id", bankId, "keyword", keyword); }
	public void BankVerify(String cardHolder, String cardNo, String mobile, String idcardNo, String smsCode, String bankCode, Listener<JSONObject> l, ErrorListener e) { post("BankVerify", l, e, "card_holder", cardHolder, "card_no", cardNo, "mobile", mobile, "idcard_no", idcardNo, "sms_code", smsCode, "bank_code", bankCode); }
	/**
	 * Takes a ready map instead of key/value pairs. Its entries are copied into the body, so the
	 * caller's map is left unchanged and null values go out as empty strings.
	 */
	public void SmBaseInfo(Map<String, String> map, Listener<JSONObject> l, ErrorListener e) { send("SmBaseInfo", map, TAG, l, e); }
	/**
	 * Same path as SmBaseInfo, under TAG.
	 */
	public void HuichLoanApply(Map<String, String> map, Listener<JSONObject> l, ErrorListener e) { send("HuichLoanApply", map, TAG, l, e); }
	public void AreaList(Listener<JSONObject> l, ErrorListener e) { post("AreaList", l, e); }

	// ---------- 首页、消息、公告 ----------
	public void Launcher(Listener<JSONObject> l, ErrorListener e) { post("Launcher", l, e); }
	/**
	 * type, page and limit select the message list, and type is not checked here.
	 */
	public void MessageCenter(String type, String page, String limit, Listener<JSONObject> l, ErrorListener e) { post("MessageCenter", l, e, "type", type, "page", page, "limit", limit); }
	public void MessageDetail(String msgId, Listener<JSONObject> l, ErrorListener e) { post("MessageDetail", l, e, "msg_id", msgId); }
	public void MessageSetRead(Listener<JSONObject> l, ErrorListener e) { post("MessageSetRead", l, e); }
	public void ActivityNotice(String page, String limit, Listener<JSONObject> l, ErrorListener e) { post("ActivityNotice", l, e, "page", page, "limit", limit); }
	public void ActivityNoticeDetail(String noticeId, Listener<JSONObject> l, ErrorListener e) { post("ActivityNoticeDetail", l, e, "notice_id", noticeId); }
	public void ActivityNoticeSetRead(Listener<JSONObject> l, ErrorListener e) { post("ActivityNoticeSetRead", l, e); }

	// ---------- 静态资源、设置、版本 ----------
	public void StaticResource(String tagKey, Listener<JSONObject> l, ErrorListener e) { post("StaticResource", l, e, "tag_key", tagKey); }
	public void About(Listener<JSONObject> l, ErrorListener e) { post("About", l, e); }
	/**
	 * The only call under the VersionBean tag; it sends just the identity fields.
	 */
	public void init(Listener<JSONObject> l, ErrorListener e) { tagged("init", "VersionBean", l, e); }
}
