/*
 * Shows a confirmation that the contract's default bank card will change to the given bank and
 * last four digits, and forwards the submit and cancel taps to the caller's SubmitClickListenner.
 * Tapping the protocol text requests a static resource by key through RequestNet. ssListener then
 * opens MeModifyProtocalActivity with the resource_url of the last entry in the response's
 * resource list, and eListener shows a toast for a failed request. The view is built in onCreate,
 * so the text shows whatever card fields the constructor stored.
 */
package com.mitatix.utils.diy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.webview.MeModifyProtocalActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 提示框
 */
public class BankCardChangeTipDialog extends Dialog implements View.OnClickListener {

	/**
	 * Both constructors set ctx; only the six-argument constructor sets the listener and the card
	 * fields, and onClick() skips the listener calls when none was given.
	 */
	Context ctx;

	private Button submitBtn;
	private Button cancleBtn;

	private TextView contentTv;
	private TextView changeProtocolTv;

	private String card_no_4;
	private String contract_code;
	private String bankName;

	private SubmitClickListenner submitClickListenner;

	public BankCardChangeTipDialog(Context context) {
		super(context);
		this.ctx = context;
	}

	public BankCardChangeTipDialog(Context context, int theme, String contract_code, String card_no_4, String bankName, SubmitClickListenner submitClickListenner) {

		super(context, theme);

		this.ctx = context;
		this.submitClickListenner = submitClickListenner;
		this.card_no_4 = card_no_4;
		this.contract_code = contract_code;
		this.bankName = bankName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The layout is inflated with no parent, so layout attributes on its root view are not
		// applied; setContentView at the end of this method installs it as the dialog's whole
		// content.
		View page = LayoutInflater.from(ctx).inflate(R.layout.dialog_bank_card_change_tip_item, null);

		cancleBtn = (Button) page.findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(this);

		contentTv = (TextView) page.findViewById(R.id.contentTv);
		// For example, contract_code "C1", bankName "X" and card_no_4 "1234" give
		// "确认预约后,您合同编号为:C1的默认银行卡将变更为X尾号1234".
		contentTv.setText("确认预约后,您合同编号为:" + contract_code + "的默认银行卡将变更为" + bankName + "尾号" + card_no_4);

		changeProtocolTv = (TextView) page.findViewById(R.id.changeProtocolTv);

		submitBtn = (Button) page.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);

		changeProtocolTv.setOnClickListener(this);

		this.setContentView(page);
	}
	
	/**
	 * Written only by ssListener and read right after the loop there; it keeps its last value
	 * between taps.
	 */
	private String resource_url;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.changeProtocolTv) {// 查看变更协议
			// Each tap sends a new request. ssListener and eListener are field initializers, so
			// they already exist when the constructor finishes and before any click can happen.
			new RequestNet(ctx).StaticResource("HH_BANK_HTML_BGXY", ssListener, eListener);
		} else if (v.getId() == R.id.submitBtn && submitClickListenner != null) {// 确认提交
			submitClickListenner.subMitBtn();
		} else if (v.getId() == R.id.cancleBtn && submitClickListenner != null) {
			submitClickListenner.cancles();
		}
	}

	public interface SubmitClickListenner {
		public void subMitBtn();
		public void cancles();
	}

	// 静态协议
	Response.ErrorListener eListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			String failString = VolleyErrorHelper.getMessage(error);

			// If the error text is a key in HttpState's map, the mapped text is shown; otherwise
			// the raw error text is shown.
			String str = HttpState.getHttpStateMap().get(failString);
			Toast.makeText(ctx, str != null ? str : failString, Toast.LENGTH_SHORT).show();

		}
	};

	// 静态协议
	Response.Listener<JSONObject> ssListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject result) {
			try {
				if (result == null) {
					Toast.makeText(ctx, " 服务器未返回数据", Toast.LENGTH_LONG).show();
				} else {
					JSONArray resources = null;
					if (!result.isNull("resources")) {
						resources = result.getJSONArray("resources");
					}

					// A missing "result" becomes "-1", which is treated as a failure below.
					String restr = result.isNull("result") ? "-1" : result.getString("result");
					int resultCode = Tools.convertStringToInt(restr);
					String message = result.isNull("message") ? "" : result.getString("message");

					// resultCode is tested before resources, so a negative code skips the list
					// entirely, even when "resources" was absent and resources is null.
					for (int i = 0; resultCode >= 0 && i < resources.length(); i++) {
						JSONObject jo = resources.getJSONObject(i);

						// Each entry overwrites the previous one. With entries [a, b], b's URL is
						// opened, and an entry without resource_url yields "".
						resource_url = jo.isNull("resource_url") ? "" : jo.getString("resource_url");
					}

					// A negative code opens nothing and shows the message.
					if (resultCode < 0) {
						Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
						return;
					}
					Intent i = new Intent(ctx, MeModifyProtocalActivity.class);
					i.putExtra("url", resource_url);
					ctx.startActivity(i);

				}
			} catch (Exception e) {
				// Any parse or launch exception, such as a missing "resources" list, is printed and
				// shown, and the protocol page does not open.
				e.printStackTrace();
				Toast.makeText(ctx, " 服务器未返回数据", Toast.LENGTH_LONG).show();
			}
		}
	};

}
