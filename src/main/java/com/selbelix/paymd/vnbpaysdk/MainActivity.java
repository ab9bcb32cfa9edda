/*
 * Demo screen with two buttons. One posts a signed order request to the gateway and passes the
 * response to PaymentActivity.doPayment; the other passes a fixed WeChat-style response to
 * WechatActivity. produceModel builds the order: fixed test fields, then the common header, then a
 * signature over the filtered fields, then channel extras added after signing. Results come back
 * through onActivityResult by request code and are shown as toasts.
 */
package com.selbelix.paymd.vnbpaysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.selbelix.paymd.R;
import com.selbelix.paymd.service.IdCreateService;
import com.selbelix.paymd.service.SignatureService;
import com.selbelix.paymd.utils.DateUtil;
import com.selbelix.paymd.utils.HttpClientUtil;
import com.selbelix.paymd.utils.HttpUtil;
import com.selbelix.paymd.utils.VnbpayConfig;
import com.selbelix.paymd.utils.VnbpayLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private Button button = null;
	private Button wechatBtn=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		button = (Button) findViewById(R.id.pay);
		wechatBtn = (Button) findViewById(R.id.wechat);
		wechatBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A fixed sample shaped like a gateway reply, with the WeChat pay fields nested
				// under "payObject".
				String payObject="{\"resJrnNo\":\"20151202000000000010\",\"txStatus\":\"00\",\"payChannelNo\":\"wechat001\",\"resTime\":\"102528\",\"merCustNo\":null,\"acceptBizNo\":\"VNBDEMO\",\"reqJrnNo\":\"20151202102524\",\"payObject\":{\"sign\":\"B9B8636DFEA02FC17B17FDA596CFAEEA\",\"timestamp\":\"1449023128\",\"noncestr\":\"1358383296\",\"partnerid\":\"YOUR_PARTNER_ID\",\"prepayid\":\"wx20151202102528a81e3b3f890814879553\",\"return_msg\":\"OK\",\"package\":\"Sign=WXPay\",\"appid\":\"YOUR_WECHAT_APP_ID\",\"return_code\":\"SUCCESS\"},\"resDate\":\"20151202\"}";
				WechatActivity.startPay(MainActivity.this, payObject);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The network call runs off the main thread; the string argument is not used.
				new CreateOrderThread().execute("");
			}

			
		});

	}

	class CreateOrderThread extends AsyncTask<String, String, String> {
		/**
		 * Stays "" if the request throws, so onPostExecute then receives an empty string.
		 */
		String result = "";

		@Override
		protected String doInBackground(String... arg0) {
			try {
				String url = getString(R.string.paymd_gateway_url);
				result = HttpClientUtil.postRequestJson(url,
						produceModel().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Intent intent = new Intent();
			VnbpayLog.d("请求结果数据:::" + result);

			intent.putExtra("payInfo", result);
			// doPayment needs "payChannel" and "payObject" keys. An empty or invalid response
			// fails JSON parsing there and shows a toast instead of starting a payment.
			PaymentActivity.doPayment(MainActivity.this, result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent payResult) {
		// PAYACTIVITY_REQUEST_CODE is 100, the code doPayment uses when it starts PaymentActivity.
		if (requestCode == PaymentActivity.PAYACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				
				payResult.getExtras().getString("returnCode");
				// errorMsg carries the success or failure text that
				// PaymentActivity.setResultAndFinish stored.
				Toast.makeText(this, payResult.getExtras().getString("errorMsg"), Toast.LENGTH_LONG).show();
			} else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();
			}
		}
		if (requestCode == WechatActivity.WECHATACTICITY_REQUEST_CODE) {
			if ( resultCode == Activity.RESULT_OK) {
				payResult.getExtras().getString("returnCode");
				Toast.makeText(this, payResult.getExtras().getString("errorMsg"), Toast.LENGTH_LONG).show();
			} else if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Builds a request holding only txCode plus the common header fields.
	 */
	public JSONObject initRequestJSONObject(String txCode)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("txCode", txCode);
		return addHeader(json);
	}
	
	public JSONObject addHeader(JSONObject json) throws JSONException {
		// Each call overwrites the shared static business number and key, so later reads of
		// VnbpayConfig see these values.
		VnbpayConfig.ACCEPT_BIZ_NO = "VNBDEMO";// 商户号
		VnbpayConfig.KEY = "YOUR_KEY";// 密匙
		json.put("reqJrnNo", new IdCreateService().getReqJrnNo());
		json.put("reqDate", DateUtil.toStringDate(new Date()));
		json.put("vreqTime", DateUtil.toStringTim(new Date()));
		json.put("version", VnbpayConfig.INTERFACE_VERSION);
		json.put("acceptBizNo", VnbpayConfig.ACCEPT_BIZ_NO);
		return json;
	}

	public String produceModel() throws JSONException {
		// 测试账户
		VnbpayLog.d("参数构造开始:::");
		DateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		// The random part is always five digits: nextDouble lies in [0,1), so the product
		// truncates to 0–89999, and adding 10000 gives 10000–99999. For example, a draw of 0.5
		// gives 45000 + 10000 = 55000, appended after the eight-digit date.
		String orderId = sdf.format(new Date())+ ((int) (new Random().nextDouble() * 90000)+10000);//8位时间+随机5位数
		JSONObject json = new JSONObject();
		// 初始数据
		json.put("merCustNo", "testCus01");// 支付用户编号
		json.put("acceptBizJrnNo","t000295060910");// 交易订单号
		json.put("merOrderId", orderId);// 商户订单号
		json.put("payChannelNo",  "lianlianpay004");// 支付渠道编号
		json.put("channelType", "1");// 渠道类型
		json.put("prdName",  "iphone");// 商品名称
		json.put("txAmt",  "0.01");// 交易金额
		json.put("ccy",  "CNY");// 币种
		json.put("notifyUrl",  "http://www.test.com");// 支付结果通知的地址
		// The header is added before signing so its fields are part of the signed input.
		addHeader(json);
		// Signs the filtered JSON; the sign field itself is added afterwards, so it is not part of
		// its own input.
		String sign = new SignatureService().generateSignature(HttpUtil.paraFilter(json));
		json.put("sign", sign);
		// 支付渠道扩展参数
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("idType", "0");// 证件类型
		jsonObject.put("idNo", "110101199001011234");// 证件号码
		jsonObject.put("acctName",  "张三");// 姓名
		jsonObject.put("userRegisterDateTime", "20150909120004");//用户注册时间：格式yyyyMMddHHmmss
		jsonObject.put("productCategory", "2009");//商品种类
		jsonObject.put("realNameState","1");//是否是实名用户 0：不是 1：是
		jsonObject.put("realNameType","1");//实名类型
		jsonObject.put("cardNo","6200000000000000");//银行卡号
		jsonObject.put("realNameState", "1");//是否是实名用户 0：不是 1：是
		jsonObject.put("busiPartner", "101001");//供应商编号
		
		// Attached after signing, so these extras are not covered by the sign value.
		json.put("payChannelExtract", jsonObject);
		VnbpayLog.d("请求参数:::" + json.toString());
		return json.toString();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
