/*
 * Runs an online repayment screen from a JSON string passed in the launching intent under
 * "response". toJson parses that string into string fields for the amount, card, holder, contract
 * and channel, and fills the amount and card labels. Tapping the card row requests the bank card
 * list, turns each item into a MeBank in list, and opens SelectAccountDialog. The confirm callback
 * or the OtherBankPayActivity result then replaces the card fields. The pay button checks pay_on
 * and the trade-password flag in prefs, then opens PaymentPswDialog with the current field values,
 * and an EventBus CashAction of "SUCCESS" closes the screen.
 */
package com.norvitor.customerapp.me.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.SetTradePsdMainActivity;
import com.norvitor.customerapp.me.bean.MeBank;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.dialog.PayDetalsDialog;
import com.mitatix.utils.diy.dialog.PaymentPswDialog;
import com.mitatix.utils.diy.dialog.SelectAccountDialog;
import com.mitatix.utils.evenBus.CashAction;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//在线还款
public class OnlineRepaymentActibity extends BaseActivity implements PaymentPswDialog.OrderNoCallBackInterface,SelectAccountDialog.SelectAccountClickListener {
	private static final String TAG = OnlineRepaymentActibity.class.getSimpleName();
	private LinearLayout noNet;
	private Button leftBtn;
	private TextView title;
	private TextView paymentAmount,bankName,bankEndNumTv;
	private Button cancle;
	private TextView changeTv,errorTipsTv;
	
	/**
	 * Payment parameters set by toJson and partly overwritten by card selection;
	 * showInputPswDialog reads them at the moment it runs, so the latest selected card is what
	 * gets sent.
	 */
	private String pay_msg, prepay_fee,contract_id,pay_on,card_no,card_holder,mobile,repay_channle;
	private String idcard_no,sur_balance,card_holder_mask,overdue_amount,idcard_no_mask;
	String bank_id,amount;
	/**
	 * Raw JSON text from the launch intent; it is parsed once, in initView.
	 */
	private String Response;
	private String residue_fee;
	private LinearLayout authLay;
	private PayDetalsDialog payDetalsDialog;
	
	SelectAccountDialog selectAccountDialog;
	ArrayList<MeBank> list;
	/**
	 * Matched in onActivityResult to pick up the card entered on OtherBankPayActivity.
	 */
	private static final int OTHER_BANK_PAY_REQUEST_CODE = 114;//跨行支付界面
	/**
	 * Order number reported back by PaymentPswDialog; both the anonymous callback and
	 * OrderNoCallback write it here.
	 */
	private String thisOrderNo;
	String plan_ids = "";
	
	/**
	 * card_method stays "CM1" and bank_code stays empty until the confirm callback or an OK result
	 * from the other-bank screen replaces them.
	 */
	private String card_method = "CM1";
	private String bank_code = "";
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_online_repayment_actibity);
		super.onCreate(savedInstanceState);
		initView();
		// Registering here, paired with the unregister in onDestroy, lets CashAction close this
		// screen while it exists.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		noNet = (LinearLayout)findViewById(R.id.noNet);
		leftBtn = (Button)findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		title = (TextView)findViewById(R.id.titleTv);
		title.setText("在线还款");
		paymentAmount = (TextView)findViewById(R.id.paymentAmount);
		bankName = (TextView)findViewById(R.id.bankNumTv);
		bankEndNumTv = (TextView)findViewById(R.id.bankEndNumTv);
		changeTv = (TextView)findViewById(R.id.changeTv);
		errorTipsTv = (TextView)findViewById(R.id.errorTipsTV);
		cancle = (Button)findViewById(R.id.cancle);
		authLay = (LinearLayout) findViewById(R.id.authLay);
		findViewById(R.id.moneyTip).setOnClickListener(this);
		list = new ArrayList<MeBank>();
		cancle.setOnClickListener(this);
		authLay.setOnClickListener(this);
		// Parsing runs only when the intent carries extras; otherwise the labels keep their layout
		// text and the parsed fields stay unset.
		if(getIntent() != null && getIntent().getExtras() != null){
			Response = getIntent().getStringExtra("response");
			toJson(Response);
		}
	}
	
	/**
	 * A missing "result" defaults to "-1" and counts as failure. pay_on then becomes "false", so
	 * the pay button later repeats pay_msg instead of paying; for example {"result":"-1"} with no
	 * message gives pay_msg "系统错误".
	 */
	private void toJson(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json == null) {
				showToast("服务器未返回数据.", 3);
				return;
			}
			
			String result = json.isNull("result") ? "-1" : json.getString("result");
			String message = json.isNull("message") ? "" : json.getString("message");
			if (result.equals("-1")) {
				pay_msg = message.equals("") ? "系统错误" : message;
				pay_on = "false";
				showToast(pay_msg, 3);
				return;
			}
			
			if (!json.isNull("mask_mobile")) {
				json.getString("mask_mobile");
			}
			String bank = json.isNull("bank_name") ? "" : json.getString("bank_name");
			if (!json.isNull("residue_fee_hj")) {
				json.getString("residue_fee_hj");
			}
			idcard_no_mask = json.isNull("idcard_no_mask") ? "" : json.getString("idcard_no_mask");
			if (!json.isNull("prepay_amount")) {
				json.getString("prepay_amount");
			}
			idcard_no = json.isNull("idcard_no") ? "" : json.getString("idcard_no");
			pay_msg = json.isNull("pay_msg") ? "" : json.getString("pay_msg");
			if (!json.isNull("residue_fee_bj")) {
				json.getString("residue_fee_bj");
			}
			prepay_fee = json.isNull("prepay_fee") ? "" : json.getString("prepay_fee");
			if (!json.isNull("repay_date")) {
				json.getString("repay_date");
			}
			contract_id = json.isNull("contract_id") ? "" : json.getString("contract_id");
			card_no = json.isNull("card_no") ? "" : json.getString("card_no");
			card_holder = json.isNull("card_holder") ? "" : json.getString("card_holder");
			// card_no_4 is shown as the card tail, e.g. "1234" becomes "(尾号1234)".
			String bankid = json.isNull("card_no_4") ? "" : json.getString("card_no_4");
			bank_id = json.isNull("bank_id") ? "" : json.getString("bank_id");
			amount = json.isNull("amount") ? "" : json.getString("amount");
			pay_on = json.isNull("pay_on") ? "" : json.getString("pay_on");
			sur_balance = json.isNull("sur_balance") ? "" : json.getString("sur_balance");
			card_holder_mask = json.isNull("card_holder_mask") ? "" : json.getString("card_holder_mask");
			overdue_amount = json.isNull("overdue_amount") ? "" : json.getString("overdue_amount");
			mobile = json.isNull("mobile") ? "" : json.getString("mobile");
			// Unlike the other fields, residue_fee defaults to "0"; it is passed to
			// PayDetalsDialog.
			residue_fee = json.isNull("residue_fee") ? "0" : json.getString("residue_fee");
			repay_channle = json.isNull("repay_channle") ? "" : json.getString("repay_channle");
			paymentAmount.setText(amount);
			bankName.setText(bank);
			bankEndNumTv.setText("(尾号"+bankid+")");
			
		} catch (JSONException e) {
			e.printStackTrace();
			pay_msg = "系统错误";
			pay_on = "false";
			showToast(pay_msg, 3);
		}
	}
	
	@Override
	public void onClick(View v) {
		// When super.filterClick returns false, the click is dropped before any branch runs.
		if(!super.filterClick(v)){
			return;
		}
		if (v.getId() == R.id.cancle) {
			// Only the exact string "false" blocks payment; any other value, including "", goes on
			// to the password check.
			if(pay_on.equals("false")){
				showToast(pay_msg, 3);
				return;
			}
			isSetTraidPsd();
		} else if (v.getId() == R.id.leftBtn) {
			finish();
		}else if (v.getId() == R.id.authLay) {
			list.clear();
			ContinuationClickUtils.initLastClickTime();
			// The card list request is sent only when isFastDoubleClick returns false right after
			// initLastClickTime.
			if(!ContinuationClickUtils.isFastDoubleClick()){
				net.MeBankCardInfo2("N",bankListListener, bankListEListener);
			}
		}else if (v.getId() == R.id.moneyTip) {
			// The isOverDue extra is converted to an int: 0 opens the non-overdue details, and any
			// other value (e.g. "2") opens the overdue details.
			if(Tools.convertStringToInt(getIntent().getStringExtra("isOverDue"))==0){
				showPayDetalsDialog(false);
			}else {
				showPayDetalsDialog(true);
			}
		}
	}

	private void showPayDetalsDialog(Boolean isOverDueBoolean) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_paydetals_layout, null);
		// Besides the parsed amounts, the call passes the literal 0 and "" positionally, with
		// residue_fee last.
		payDetalsDialog = new PayDetalsDialog(this, R.style.mAlertDialog,contentView,isOverDueBoolean, amount, sur_balance, prepay_fee,overdue_amount,0,"",residue_fee);
		payDetalsDialog.show();
	}
	
	private void showAccountDialog() {
		// Passing this as the listener sends confirm, other-bank and close events back to this
		// activity's callback methods.
		selectAccountDialog = new SelectAccountDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, list,false, card_holder, card_no,this);
		selectAccountDialog.show();
	}
	
	/**
	 * A flag of "1" opens password entry and "0" offers to set a password; any other value makes
	 * the tap do nothing.
	 */
	private void isSetTraidPsd() {
		if (prefs.getQueryBuyPassword().equals("1")) {
			showInputPswDialog();
		} else if (prefs.getQueryBuyPassword().equals("0")) {
			showIsSetTradePassDialog();
		}
	}
	
	private void showInputPswDialog() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.posloan_order_psw_dialog_item, null);
		// The literal "A1" and the current card fields are captured at this call; changing the
		// card after the dialog opens does not affect it.
		PaymentPswDialog posloanOrderPswDialog = new PaymentPswDialog(this, R.style.myCommonDimDialog, contentView,prefs,amount,bank_id,plan_ids,contract_id,"A1",card_method,bank_code,card_no,card_holder,idcard_no,mobile,repay_channle, new PaymentPswDialog.OrderNoCallBackInterface() {

			@Override
			public void OrderNoCallback(String thisOrderNo) {
				OnlineRepaymentActibity.this.thisOrderNo = thisOrderNo;
				
			}

          });
		posloanOrderPswDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		posloanOrderPswDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the other-bank screen changes the card; a cancel leaves the
		// current selection.
		if (requestCode == OTHER_BANK_PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			String accountName = extras.getString("bankName");
			bank_code = extras.getString("bankId");
			String accountNumber = extras.getString("bankNum");
			card_method = extras.getString("card_method");
			card_no = accountNumber;
			// The typed card has no bank_id yet; clearing it keeps the previous card's id from
			// being sent, so the card paid with is the one shown.
			bank_id = "";
			// Takes the last four characters of the entered number, e.g. "6222020012345678" gives
			// "5678".
			String accountNumber_last4 = accountNumber.substring(accountNumber
					.length() - 4, accountNumber.length());
			bankName.setText(accountName);
			bankEndNumTv.setText("尾号"+accountNumber_last4);
		}
	}
	
	/**
	 * Closes the loading dialog, copies idcard_no and card_holder into the activity fields, builds
	 * one MeBank per item, then opens the selection dialog. The dialog opens even when items is
	 * missing or empty.
	 */
	Response.Listener<JSONObject> bankListListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				String result = response.isNull("result") ? "-1" : response.getString("result");
				String message = response.isNull("message") ? "" : response.getString("message");
				// This local reads idcard_no_mask and shadows the field, so the card_holder_mask
				// later sent to OtherBankPayActivity keeps the value from toJson.
				String card_holder_mask = response.isNull("idcard_no_mask") ? "" : response.getString("idcard_no_mask");
				idcard_no = response.isNull("idcard_no") ? "" : response.getString("idcard_no");
				card_holder = response.isNull("card_holder") ? "" : response.getString("card_holder");
				
				JSONArray items = null;
				if (!response.isNull("items")) {
					items = response.getJSONArray("items");
				}
				// Clearing again means a repeated response replaces the list instead of appending
				// duplicates.
				list.clear();
				// A missing "items" leaves items null, and the loop condition then skips the loop
				// entirely.
				for (int i = 0; items != null && i < items.length(); ++i) {
					JSONObject item = items.getJSONObject(i);
					MeBank bank = new MeBank();
					String bank_name = item.isNull("bank_name") ? "" : item.getString("bank_name");
					bank.setBank_name(bank_name);
					String buz_type = item.isNull("buz_type") ? "" : item.getString("buz_type");
					bank.setTradeType(buz_type);
					String bank_buzName = item.isNull("buz_name") ? "" : item.getString("buz_name");
					bank.setBuz_name(bank_buzName);
					
					String contract_id = item.isNull("contract_id") ? "" : item.getString("contract_id");
					bank.setContract_id(contract_id);
					String card_no = item.isNull("card_no") ? "" : item.getString("card_no");
					bank.setCard_no(card_no);
					String bank_code = item.isNull("bank_code") ? "" : item.getString("bank_code");
					bank.setBank_code(bank_code);
					String card_no_4 = item.isNull("card_no_4") ? "" : item.getString("card_no_4");
					bank.setCard_no_4(card_no_4);
					String id = item.isNull("id") ? "" : item.getString("id");
					bank.setId(id);
					String card_type = item.isNull("card_type") ? "" : item.getString("card_type");
					// Only type "00" gets the debit-card label; other codes leave the card type
					// unset.
					if(card_type.equals("00")){
						bank.setCard_type("借记卡");
					}
					String card_icon = item.isNull("card_icon") ? "" : item.getString("card_icon");
					bank.setCard_icon(card_icon);
					String card_default = item.isNull("card_default") ? "" : item.getString("card_default");
					bank.setCard_default(card_default);
					// This writes to the activity field on every pass, so after the loop it holds
					// the last item's contract_code.
					contract_code = item.isNull("contract_code") ? "" : item.getString("contract_code");
					bank.setContract_code(contract_code);
					String deal_time = item.isNull("deal_time") ? "" : item.getString("deal_time");
					bank.setDeal_time(deal_time);
					list.add(bank);
				}
				showAccountDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private String contract_code;
	/**
	 * On a network error the loading dialog closes and the mapped message is only logged; the user
	 * sees no message.
	 */
	Response.ErrorListener bankListEListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===" + "errorMsg:" + errorMsg);
		}
	};
	

	/**
	 * The positive button, labelled cancel, only dismisses; the negative button opens
	 * SetTradePsdMainActivity.
	 */
	public void showIsSetTradePassDialog(){
		MyAlertDialog.Builder mBuilder = new MyAlertDialog.Builder(this);
		mBuilder.setMessage("您还未设置交易密码,请先设置");
		mBuilder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mBuilder.setNegativeButton("去设置", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(OnlineRepaymentActibity.this, SetTradePsdMainActivity.class));
			}
		});
		
		mBuilder.create().show();
	}
	
	
	/**
	 * Writes the tip both to the log and to errorTipsTv.
	 */
	private void setErrorTips(String tips) {
		MyLog.e(TAG, "error=" + tips);
		errorTipsTv.setText(tips);
	}
	
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		// The check runs on every resume, so the no-network banner updates when the user returns
		// to this screen.
		if (!AndroidTools.isNetworkConnected(this)) {
			noNet.setVisibility(View.VISIBLE);
		} else {
			noNet.setVisibility(View.GONE);
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops CashAction events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void OrderNoCallback(String thisOrderNoTemp) {
		thisOrderNo = thisOrderNoTemp;
	}
	@Override
	public void addBankPayClickListenner() {
		
	}
	@Override
	public void OtherBankPayClickListenner() {
		// The selection dialog is dismissed before the other-bank screen opens. That screen
		// receives the fetched list and the masked identity fields, and its result arrives in
		// onActivityResult.
		selectAccountDialog.dismiss();
		Intent otherBankPayIntent = new Intent(this, OtherBankPayActivity.class);
		otherBankPayIntent.putExtra("bankList", list);
		otherBankPayIntent.putExtra("idcard_no_mask", idcard_no_mask);
		otherBankPayIntent.putExtra("card_holder_mask", card_holder_mask);
		startActivityForResult(otherBankPayIntent, OTHER_BANK_PAY_REQUEST_CODE);
	}
	@Override
	public void CloseBtnClickListenner() {
		// Closing leaves the current card fields unchanged.
		selectAccountDialog.dismiss();
	}


	@Override
	public void confirmBtnClickListenner(String itemBankName,String itemBankNumLast4, String itemBankNum, 
			String card_method_temp,String bank_id_temp, 
			String bank_code_temp, String card_holder_temp, String idcard_no_temp,
			String bank_buz_name_temp) {
		// Copies the chosen card into the fields that the next showInputPswDialog call sends,
		// replacing what toJson or an earlier selection set.
		bankName.setText(itemBankName);
		bankEndNumTv.setText("尾号" + itemBankNumLast4);
		bank_id = bank_id_temp;
		card_method = card_method_temp;
		bank_code = bank_code_temp;
		card_no = itemBankNum;
		card_holder = card_holder_temp;
		idcard_no = idcard_no_temp;
	}
	
	@Subscribe
	public void CashAction(CashAction action) {
		// Putting the constant first means a null getStr() compares false instead of throwing.
		if("SUCCESS".equals(action.getStr())){
			finish();
		}
	}
	
	Response.Listener<JSONObject> ssListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// A null response is dropped before any field is read.
			if( null == response){
				return;
			}
			try {
				String result = response.isNull("result") ? "-1" : response.getString("result");
				Tools.convertStringToInt(result);
				String message = response.isNull("message") ? "" : response.getString("message");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Response.ErrorListener eeListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
		}
	};
	/**
	 * Like bankListEListener, this closes the loading dialog and only logs the mapped error
	 * message.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===" + "errorMsg:" + errorMsg);
		}
	};
}
