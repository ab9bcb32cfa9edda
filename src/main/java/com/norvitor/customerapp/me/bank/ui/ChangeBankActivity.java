/*
 * Lets the user switch the bank card that one contract is debited from. onCreate fills the
 * contract summary from intent extras and asks StaticResourceService for a URL, which onSuccess
 * stores and the right button opens in a web view. Tapping the card label fetches the user's
 * cards: bankListListener fills list and opens SelectAccountDialog. Confirming a card there stores
 * bank_new_id and cardNum, and the submit button then hands these, with contractId and cardNo, to
 * ModifyBankDialog. A receiver registered in onCreate and unregistered in onDestroy reopens the
 * card dialog when the addNewBank broadcast arrives.
 */
package com.norvitor.customerapp.me.bank.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeBank;
import com.norvitor.customerapp.me.ui.CommonWebViewActivity;
import com.norvitor.customerapp.posloan.ui.MyPosDateDialog;
import com.norvitor.customerapp.service.StaticResourceService;
import com.norvitor.customerapp.service.StaticResourceView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.dialog.BankCardChangeTipDialog;
import com.mitatix.utils.diy.dialog.ModifyBankDialog;
import com.mitatix.utils.diy.dialog.SelectAccountDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBankActivity extends BaseActivity implements MyPosDateDialog.ButtonClickListener, SelectAccountDialog.SelectAccountClickListener, BankCardChangeTipDialog.SubmitClickListenner, ModifyBankDialog.OnChoiceItemClickListener, StaticResourceView {

	/**
	 * Cards from the last fetch; it is the same list object handed to SelectAccountDialog, and it
	 * is cleared both before a fetch and before parsing.
	 */
	ArrayList<MeBank> list;
	private Button leftBtn, rightBtn;
	private Button submitBtn;
	private TextView newBankCodeTv, dateTv, ContractTV, amount, buzTypeTV;
	private TextView titleTv;
	private ModifyBankDialog modifyBankDialog;
	SelectAccountDialog selectAccountDialog;
	int page = 1;
	int limit = 20;
	private String resource_url = "";
	private final static int REQUEST_CODE = 1;
	/**
	 * Read from the top level of the card-list response, but only inside the item loop, so they
	 * keep their old values when the response has no items.
	 */
	private String card_no = "", card_holder = "";
	private String contract_code = "";
	/**
	 * Empty until a card is confirmed in the selection dialog, so submitting first passes empty id
	 * and number to ModifyBankDialog.
	 */
	private String bank_new_id = "";
	private String contractId = "";
	private String contractCode = "";
	private String cardNum = "";
	private String cardNo = "";
	private StaticResourceService staticResourceService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.change_bank);
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the receiver lives exactly as long as the
		// activity.
		registerBroadcastReciver();
		list = new ArrayList<>();
		ContractTV = (TextView) findViewById(R.id.ContractTV);
		dateTv = (TextView) findViewById(R.id.dateTv);
		amount = (TextView) findViewById(R.id.amount);
		buzTypeTV = (TextView) findViewById(R.id.buzType);
		newBankCodeTv = (TextView) findViewById(R.id.newBankCodeTv);

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("更换扣款银行卡");

		submitBtn = (Button) findViewById(R.id.submitBtn);

		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setTextColor(getResources().getColor(R.color.red));
		rightBtn.setBackgroundResource(R.drawable.transparent);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("变更说明");
		rightBtn.setOnClickListener(this);
		newBankCodeTv.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		buzTypeTV.setText(getIntent().getStringExtra("BuzType"));

		contractCode = getIntent().getStringExtra("ContractCode");
		contractId = getIntent().getStringExtra("ContractId");
		ContractTV.setText("合同编号:" + contractCode);
		amount.setText("￥" + Tools.formatMoney(getIntent().getStringExtra("amount")));
		dateTv.setText(getIntent().getStringExtra("DealTime"));
		// Until the user picks another card, the label shows the current card passed in the
		// extras.
		newBankCodeTv.setText(getIntent().getStringExtra("bankName") + "   (尾号" + getIntent().getStringExtra("Card_no4") + ")");
		cardNo = getIntent().getStringExtra("cardNo");

		staticResourceService = new StaticResourceService(this, this);
		// The URL arrives later through onSuccess; until then resource_url is "" and the right
		// button opens the web view with an empty URL.
		staticResourceService.getStaticResource("HH_BANK_HTML_BGSM");

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.submitBtn) {
				showBancChangeDialog();
		} else if (v.getId() == R.id.rightBtn) {
			Intent intent = new Intent(ChangeBankActivity.this, CommonWebViewActivity.class);
			intent.putExtra("title", "变更说明");
			intent.putExtra("homeUrl", resource_url);
			startActivity(intent);
		} else if (v.getId() == R.id.newBankCodeTv) {
			// The list is emptied even when the tap is then rejected as a fast repeat.
			list.clear();
			// A quick second tap sends no second request, so at most one card dialog is opened per
			// burst of taps.
			if (!ContinuationClickUtils
					.isFastDoubleClick()) {
				showLoadingDialog();
				net.MeBankCardInfo2("N", bankListListener, eListener);
			}
		}

	}

	private void showBancChangeDialog() {
		modifyBankDialog = new ModifyBankDialog(this,
				R.style.mAlertDialog, bank_new_id, cardNum, contractId,
				cardNo, this);
		// The backdrop is dimmed to half, and the size is set only after show(): width is a
		// quarter of the display times three, height a third. For example, 1080x1920 gives
		// 270*3=810 by 640.
		Window window = modifyBankDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.5f;
		Display d = this.getWindow().getWindowManager().getDefaultDisplay();
		window.setAttributes(lp);
		modifyBankDialog.show();
		modifyBankDialog.getWindow().setLayout(d.getWidth() / 4 * 3,
				d.getHeight() / 3);

	}

	Response.Listener<JSONObject> bankListListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			JSONArray jArray = null;
			try {
				// A null body only produces a toast, and no dialog opens.
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				// 请求返回的具体Map数据解析并显示
				String result = response.isNull("result") ? "-1"
						: response.getString("result");
				String message = response.isNull("message") ? "" : response
						.getString("message");
				String idcardNoMark = response.isNull("idcard_no_mask") ? ""
						: response.getString("idcard_no_mask");
				jArray = response.isNull("items") ? null : response
						.getJSONArray("items");
				MeBank bean = null;
				// Cleared again here so cards from an earlier fetch never mix with this one.
				list.clear();

				// The null check in the loop condition means a missing or null items array just
				// yields an empty list, and the dialog still opens.
				for (int i = 0; jArray != null && i < jArray.length(); i++) {
					JSONObject subObject = jArray.getJSONObject(i);
					bean = new MeBank();
					bean.setBank_name(subObject.isNull("bank_name")?"":subObject.getString("bank_name"));
					bean.setTradeType(subObject.isNull("buz_type")?"":subObject.getString("buz_type"));
					bean.setBuz_name(subObject.isNull("buz_name")?"":subObject.getString("buz_name"));
					bean.setContract_id(subObject.isNull("contract_id")?"":subObject.getString("contract_id"));
					bean.setCard_no(subObject.isNull("card_no")?"":subObject.getString("card_no"));
					bean.setBank_code(subObject.isNull("bank_code")?"":subObject.getString("bank_code"));
					bean.setCard_no_4(subObject.isNull("card_no_4")?"":subObject.getString("card_no_4"));
					bean.setId(subObject.isNull("id")?"":subObject.getString("id"));
					String card_type = subObject.isNull("card_type")?"":subObject.getString("card_type");
					// Both values come from the response object, not the item, so every pass
					// writes the same value.
					card_no = response.isNull("card_no")?"":response.getString("card_no");
					card_holder = response.isNull("card_holder")?"":response.getString("card_holder");
					bean.setCard_icon(subObject.isNull("card_icon")?"":subObject.getString("card_icon"));
					bean.setCard_default(subObject.isNull("card_default")?"":subObject.getString("card_default"));
					contract_code = subObject.isNull("contract_code")?"":subObject.getString("contract_code");
					bean.setContract_code(contract_code);
					bean.setDeal_time(subObject.isNull("deal_time")?"":subObject.getString("deal_time"));
					list.add(bean);
				}
				// Reached only when the whole array parses; a JSONException skips the dialog, and
				// the loading dialog is already closed.
				showAccountDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void showAccountDialog() {
		selectAccountDialog = new SelectAccountDialog(this,
                R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM, true, list, false, card_holder, card_no, this);
		selectAccountDialog.show();

	}

	/**
	 * Closes the loading dialog, toasts success and finishes the activity once a non-null body is
	 * parsed.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				String result = response.isNull("result") ? "-1"
						: response.getString("result");
				String message = response.isNull("message") ? "" : response
						.getString("message");
				showToast("更换成功", 3);
				ChangeBankActivity.this.finish();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Closes the loading indicator and shows the error message as a toast.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			closeLoadingDialog();
			String volleyErrorMsg = VolleyErrorHelper.getMessage(volleyError);
			// 请求失败，取出错误信息转化为String类型
			String errorMessage = HttpState.getHttpStateMap().get(
					volleyErrorMsg);
			showToast(errorMessage != null ? errorMessage : volleyErrorMsg, 3);
		}
	};

	@Override
	public void CloseBtnClickListenner() {
		selectAccountDialog.dismiss();
	}

	/**
	 * Only the label, the card id and the full card number are kept; the other arguments are
	 * dropped, and the dialog is not dismissed here.
	 */
	@Override
	public void confirmBtnClickListenner(String bankName,
										 String cardno4, String cardNum, String contract_id,
										 String id, String bank_code, String cached_uri,
										 String contract_code, String deal_time) {
		newBankCodeTv.setText(bankName + "   (尾号" + cardno4 + ")");
		bank_new_id = id;
		this.cardNum = cardNum;
	}

	/**
	 * The selection dialog is closed first, and the add-card screen gets the holder name from the
	 * last card-list response.
	 */
	@Override
	public void OtherBankPayClickListenner() {
		selectAccountDialog.dismiss();
		Intent it = new Intent(ChangeBankActivity.this, MeBankAddStep1Activity.class);
		it.putExtra("card_holder", card_holder);
		it.putExtra("flag", 6);
		startActivity(it);

	}

	/**
	 * Unlike OtherBankPayClickListenner, this leaves the selection dialog open and passes no
	 * extras.
	 */
	@Override
	public void addBankPayClickListenner() {
		Intent it = new Intent(ChangeBankActivity.this, MeBankAddStep1Activity.class);
		startActivity(it);
	}


	private void registerBroadcastReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyBroadcast.addNewBank);
		registerReceiver(myBR, filter);
	}

	private void unRegisterBroadcastReciver() {
		// Exceptions are swallowed, so calling this when the receiver is not registered does
		// nothing.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MyBroadcast.addNewBank)) {
				// A card was bound on another screen, whose taps share the click timer, so the
				// next tap on the card label is taken as a new one.
				ContinuationClickUtils.initLastClickTime();
				// Any open card dialog is closed first so that only one is showing. The new one is
				// built from the current list, which is not fetched again here.
				if (selectAccountDialog != null) {
					selectAccountDialog.dismiss();

				}
				showAccountDialog();

			}

		}
	};


  @Override
  protected void onDestroy() {
	// Unregistering before super.onDestroy keeps the receiver from outliving the activity.
	unRegisterBroadcastReciver();
	super.onDestroy();
  }

	/**
	 * Callbacks required by the implemented dialog interfaces that take no action on this screen.
	 */
	@Override
	public void choiceClick(int id) {

	}

	@Override
	public void confirm(String choice, int dayId) {
	}

	@Override
	public void onSuccess(String url) {
		// Stored for the right button's web view; it replaces the empty default.
		resource_url = url;
	}

	@Override
	public void showError(String error) {
		showToast(error, 3);
	}

	@Override
	public void subMitBtn() {

	}

	@Override
	public void cancle() {

	}

	@Override
	public void cancles() {

	}
}
