/*
 * Lets the user pick an opening bank and enter a card number for paying with another bank card,
 * then returns that choice to the calling screen as an activity result. initView reads three
 * values from the launching intent: the masked holder name, the masked ID number and the list of
 * cards already bound. It also starts a network request whose listener fills bankCodeList with the
 * banks on offer. Tapping changeTv opens a bottom dialog over that list, and its confirm callback
 * stores the chosen MeBankCode and shows its label. Tapping the cancle button runs goPayback,
 * which validates the input and returns the bank name, bank id and card number.
 */
package com.norvitor.customerapp.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeBank;
import com.norvitor.customerapp.me.bean.MeBankCode;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.dialog.MyBankCodeDialog;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.net.HttpState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherBankPayActivity extends BaseActivity implements
		MyBankCodeDialog.ButtonClickListener {

	private LinearLayout amountLay;
	private TextView paymentAmount;
	private TextView cardNameTv;
	private TextView IDNum;
	private TextView changeTv;
	private EditText codeEt;
	private TextView errorTipsTV;
	private Button cancle;

	/**
	 * Bank chosen in the dialog and set only by confirm; goPayback reads its name and id once
	 * changeTv no longer shows the prompt text.
	 */
	private MeBankCode bankBean;
	/**
	 * Scratch holder reused by the response listener; each array item gets a new instance before
	 * it is added to bankCodeList.
	 */
	MeBankCode bean;
	ArrayList<MeBankCode> bankCodeList;
	private List<MeBank> bankList;

	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.activity_other_bank_pay);
		super.onCreate(bundle);
		initView();
	}

	private void initView() {
		((Button) this.findViewById(R.id.leftBtn)).setOnClickListener(this);
		((TextView) this.findViewById(R.id.titleTv)).setText("其他银行卡支付");

		amountLay = (LinearLayout) findViewById(R.id.amountLay);
		// The amount row stays hidden; no amount is filled in on this screen.
		amountLay.setVisibility(View.GONE);
		paymentAmount = (TextView) findViewById(R.id.paymentAmount);
		cardNameTv = (TextView) findViewById(R.id.cardNameTv);
		IDNum = (TextView) findViewById(R.id.IDNum);
		changeTv = (TextView) findViewById(R.id.changeTv);
		codeEt = (EditText) findViewById(R.id.codeEt);
		errorTipsTV = (TextView) findViewById(R.id.errorTipsTV);
		cancle = (Button) findViewById(R.id.cancle);

		initDatas();

		changeTv.setOnClickListener(this);
		cancle.setOnClickListener(this);

		if (getIntent() != null && getIntent().getExtras() != null) {
			cardNameTv.setText(getIntent().getStringExtra("card_holder_mask"));
			IDNum.setText(getIntent().getStringExtra("idcard_no_mask"));
			// Cards already bound; goPayback compares the typed number against each of them.
			bankList = (List<MeBank>) getIntent().getSerializableExtra(
					"bankList");
		}

		// The list is created after the bank request has been sent, so the response listener
		// relies on the reply arriving after initView returns.
		bankCodeList = new ArrayList<MeBankCode>();
	}

	private void initDatas() {

		net.BankList(sBankCodeListener, eListener);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.leftBtn) {
			this.finish();
		} else if (view.getId() == R.id.changeTv) {
			showBankCodeDialog("开户银行");
		} else if (view.getId() == R.id.cancle) {
			goPayback();
		}
	}

	private MyBankCodeDialog window = null;

	/**
	 * Reuses the date popup layout with its day wheel hidden, and hands the dialog bankCodeList as
	 * loaded so far, along with the title. After show() the window is widened to the full display
	 * width and anchored to the bottom.
	 */
	private void showBankCodeDialog(String title) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.posloan_popup_window_date_item,
				null);
		WheelView id_day = (WheelView) view.findViewById(R.id.id_day);
		id_day.setVisibility(View.GONE);

		window = new MyBankCodeDialog(OtherBankPayActivity.this,
				R.style.myCommonDimDialog, view, bankCodeList, title, this);
		window.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.show();

		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getWindow().getAttributes();
		lp.width = d.getWidth();
		window.getWindow().setAttributes(lp);
		window.getWindow().setGravity(Gravity.BOTTOM);
		window.getWindow().setWindowAnimations(R.style.dialog_bottom_anim);
	}

	/**
	 * Checks run in order and stop at the first failure, writing the reason into errorTipsTV: a
	 * bank label still showing the prompt, an empty card number, then a number equal to a bound
	 * card. Matching uses exact string equality, so "1234" typed against a bound "1234" is
	 * rejected but "1234 " is not. On success the bundle carries the bank from bankBean, the typed
	 * number and card_method "CM2", and the screen finishes with RESULT_OK.
	 */
	private void goPayback() {
		if (changeTv.getText().toString() == null
				|| changeTv.getText().toString().equals("请选择")) {
			errorTipsTV.setText("请选择开户银行");
		} else if (codeEt.getText().toString() == null
				|| codeEt.getText().toString().equals("")) {
			errorTipsTV.setText("银行卡号不能为空");
		} else {
			for (int i = 0; i < bankList.size(); i++) {
				if (codeEt.getText().toString()
						.equals(bankList.get(i).getCard_no())) {
					errorTipsTV.setText("该卡已绑定");
					return;
				}
			}
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putString("bankName", bankBean.getName());
			bundle.putString("bankId", bankBean.getId());
			bundle.putString("bankNum", codeEt.getText().toString());
			bundle.putString("card_method", "CM2");
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			showToast("成功", 3);
			finish();
		}
	}

	/**
	 * Parses the bank list reply. A missing result counts as "-1" and is ignored, and only result
	 * "0" with a banklist array adds entries. Missing id or name fields become empty strings, so
	 * every array item yields one MeBankCode. A parse exception is printed and ends the loop,
	 * keeping the items already added.
	 */
	Response.Listener<JSONObject> sBankCodeListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (response == null) {
				return;
			}
			try {
				String result = "-1";
				if (response.isNull("result")) {
				} else {
					result = response.getString("result");
				}
				String message = "";
				if (response.isNull("message")) {
					message = "";
				} else {
					message = response.getString("message");
				}
				if (result.equals("-1")) {

				} else if (result.equals("0")) {
					JSONArray array = null;
					if (response.isNull("banklist")) {
					} else {
						array = response.getJSONArray("banklist");
					}
					if (array == null) {
						System.out.println("服务器未返回数据.");
						return;
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						bean = new MeBankCode();
						String id = "";
						if (item.isNull("id")) {
						} else {
							id = item.getString("id");
						}
						bean.setId(id);
						bean.setName(item.isNull("name") ? "" : item
								.getString("name"));

						bankCodeList.add(bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Turns the Volley error into a message key and shows the text HttpState maps it to, falling
	 * back to the raw key when the map has no entry.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			String tag = VolleyErrorHelper.getMessage(error);
			String mvalue = HttpState.getHttpStateMap().get(tag);
			showToast(mvalue != null ? mvalue : tag, 3);
		}
	};

	/**
	 * Dialog callback: content becomes the visible bank label, which goPayback checks to decide a
	 * bank was chosen, and bankBean supplies the id and name returned to the caller.
	 */
	@Override
	public void confirm(String content, String code, MeBankCode bankBean) {
		this.bankBean = bankBean;
		changeTv.setText(content);
	}
}
