/*
 * Runs a LianLian-style payment. doPayment parses an order response and starts either the WeChat
 * entry screen (request 101) or this activity (request 100), passing the full response under
 * "payeeOrder". onCreate takes the nested payObject and hands it to MobileSecurePayer; both
 * channel methods make the same pay call. The Handler turns the returned ret_code and result_pay
 * into a result intent and finishes. Every outcome that reaches the Handler, and a malformed
 * order, comes back as RESULT_OK, so callers tell outcomes apart by the returnCode extra.
 */
package com.selbelix.paymd.vnbpaysdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selbelix.paymd.utils.BaseHelper;
import com.selbelix.paymd.utils.VnbpayConfig;
import com.selbelix.paymd.utils.VnbpayLog;
import com.selbelix.paymd.utils.MobileSecurePayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用支付(客户端)
 * 
 */
public class PaymentActivity extends Activity {
	/**
	 * Equal to the literal 100 that doPayment uses, so callers can match results against it.
	 */
	public static int PAYACTIVITY_REQUEST_CODE=100;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this activity, so the
	 * worker's result message is handled there.
	 */
	private Handler mHandler = createHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full response that doPayment stored.
		String payinfo = getIntent().getStringExtra("payeeOrder");
		try {
			JSONObject payInfo =new JSONObject(payinfo);
			// getString and getJSONObject throw when a key is missing, which ends in the V001
			// result below.
			String payChannel=payInfo.getString("payChannel");
			String payObject = payInfo.getJSONObject("payObject").toString();
			// lianlianpay002 goes through lianlianPay, every other channel through lianlianAppExpressPay.
			if("lianlianpay002".equals(payChannel)){
				lianlianPay(payObject);
			}else{
				lianlianAppExpressPay(payObject);
			}
			
		} catch (JSONException e) {
			 e.printStackTrace();
			 setResultAndFinish("V001", "支付数据错误", null);
		}
		
	}
	
	public static void doPayment(Activity activity,String payeeOrder){
		try {
			JSONObject payInfo =new JSONObject(payeeOrder);
			String payChannel=payInfo.getString("payChannel");
			String payObject = payInfo.getJSONObject("payObject").toString();
			VnbpayLog.d("支付渠道:::" + payChannel+",支付对象:::"+payObject);
			if("wechat001".equals(payChannel)){
				Intent intent = new Intent(activity, WechatActivity.class);
				intent.putExtra("payeeOrder", payeeOrder);
				// Replaces the WechatActivity target with the package's entry screen, here
				// com.selbelix.paymd.wxapi.WXPayEntryActivity.
				intent.setComponent(new ComponentName(VnbpayConfig.packageName,VnbpayConfig.packageName + ".wxapi.WXPayEntryActivity"));
				activity.startActivityForResult(intent, 101);
			}else{
				Intent intent = new Intent(activity, PaymentActivity.class);
				intent.putExtra("payeeOrder", payeeOrder);
				activity.startActivityForResult(intent, 100);
			}
		} catch (JSONException e) {
			 e.printStackTrace();
			 Toast.makeText(activity, "支付数据错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void lianlianAppExpressPay(String jsonInfo){
		VnbpayLog.d("连连快捷支付远程调用开始");
		MobileSecurePayer msp=new MobileSecurePayer();
		// what=1 matches the Handler's check; with test mode false, no test_mode key is added, and
		// the signature panel flag defaults to false.
		boolean bRet = msp.pay(jsonInfo, mHandler,
				1, this, false);
		// A fresh MobileSecurePayer is never already busy, because its busy flag belongs to each
		// instance.
		VnbpayLog.d("连连支付远程调用状态"+bRet);
		Log.i(PaymentActivity.class.getSimpleName(), String.valueOf(bRet));
	}
	
	public void lianlianPay(String jsonInfo){
		VnbpayLog.d("连连支付远程调用开始");
			 com.selbelix.paymd.utils.MobileSecurePayer msp=new com.selbelix.paymd.utils.MobileSecurePayer();
			boolean bRet = msp.pay(jsonInfo, mHandler,
					1, this, false);
			VnbpayLog.d("连连支付远程调用状态"+bRet);
			Log.i(PaymentActivity.class.getSimpleName(), String.valueOf(bRet));
	}
	
	/**
	 * the handler use to receive the pay result. 用于接收支付返回信息
	 */
	private Handler createHandler() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				
				// Either the service's result string or the exception text from the worker thread.
				String result = (String) msg.obj;
				if (msg.what == 1) {
					JSONObject JsonRet = BaseHelper
							.string2JSON(result);

					// optString returns "" for a missing key, so a reply without ret_code falls
					// through to the final branch.
					String ret_code = JsonRet.optString("ret_code");
					String ret_msg = JsonRet.optString("ret_msg");
					System.out.println(ret_code+"--->"+ret_msg);
					//支付结果返回后关闭当前的页面
					if("0000".equals(ret_code)){
						String result_pay = JsonRet.optString("result_pay");
						// Under 0000, only result_pay equal to SUCCESS, in any letter case,
						// reports "支付成功"; any other value passes ret_msg through.
						if ("SUCCESS".equalsIgnoreCase(result_pay)) {
							setResultAndFinish(ret_code, "支付成功", null);
						}else{
							setResultAndFinish(ret_code, ret_msg, null);
						}
					}else if("2008".equals(ret_code)){
						//连连接口返回状态
						String result_pay = JsonRet.optString("result_pay");
						// Under 2008, PROCESSING finishes with the processing message; other
						// result_pay values finish with ret_msg.
						if ("PROCESSING".equalsIgnoreCase(result_pay)) {
							// 支付结果处理中
							String error_msg = JsonRet.optString("ret_msg");
							setResultAndFinish(ret_code, error_msg, null);
						}else{
							setResultAndFinish(ret_code, ret_msg, null);
						}
					}else{
						// Any other code is returned as is, with ret_msg as the message.
						setResultAndFinish(ret_code, ret_msg, null);
					}
				}
				super.handleMessage(msg);
			}
		};
		return handler;
	}
	
	/**
	 * Same contract as BaseActivity's method: for example, a successful payment returns returnCode
	 * "0000" and errorMsg "支付成功" under RESULT_OK.
	 */
	public void setResultAndFinish(String resultCode, String msg, String errMsg) {
		Intent intent = new Intent();
		intent.putExtra("returnCode", resultCode);
		intent.putExtra("errorMsg", msg);
		intent.putExtra("extraMsg", errMsg);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
