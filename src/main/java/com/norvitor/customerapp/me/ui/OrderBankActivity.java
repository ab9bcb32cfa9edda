/*
 * Screen for booking a bank auto-debit of a repayment. It shows the booked date, amount and card
 * passed in the launch intent and, unless status is A1, lets the user change the debit date and
 * card and then confirm with a trade password. toJson parses the order response passed at launch
 * into fields. Picking a date in MyPosDateDialog runs confirm, which checks the date against
 * repay_day and sends it through net.RepaymentInto; sListener loads the reply back into the same
 * fields. A card picked in SelectAccountDialog or added on the add-card screen updates
 * card_no_tonet and newBankNUm. The submit button then runs fillView, isChangeDefaultCard and
 * isSetTraidPsd before OrderBankPswDialog, whose orderFinish callback ends the screen with result
 * 657.
 */
package com.norvitor.customerapp.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.SetTradePsdMainActivity;
import com.norvitor.customerapp.me.bank.ui.MeBankAddStep1Activity;
import com.norvitor.customerapp.me.bean.MeBank;
import com.norvitor.customerapp.posloan.ui.MyPosDateDialog;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.dialog.BankCardChangeTipDialog;
import com.mitatix.utils.diy.dialog.OrderBankPswDialog;
import com.mitatix.utils.diy.dialog.PayDetalsDialog;
import com.mitatix.utils.diy.dialog.SelectAccountDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for all four dialogs it opens, so their buttons call back into methods
 * below that read and change the same card and date fields.
 */
public class OrderBankActivity extends BaseActivity implements
        MyPosDateDialog.ButtonClickListener,
        SelectAccountDialog.SelectAccountClickListener,
        BankCardChangeTipDialog.SubmitClickListenner,
        OrderBankPswDialog.OrderFinishListenner {

    private static final String TAG = OrderBankActivity.class.getSimpleName();
    /**
     * Despite the name, this is the submit button: a click runs fillView, and confirm disables it
     * while the chosen date is out of range.
     */
    private Button cancle;
    private TextView title;
    private TextView payment_instruct;
    private TextView moneyTip, paymentAmount, bankNumTv, bankEndNum, errorTv;
    private TextView arrow_right;
    private Button leftBtn;

    private View findViewById;
    /**
     * bank_id is the server's id of a bound card; it is cleared when a card is added through the
     * add-card screen, whose id goes to bank_code instead.
     */
    String bank_id = "", amount, bank_name, card_no_4;
    String plan_ids = "";
    /**
     * date holds the last date picked in the date dialog, while repay_date holds the date returned
     * by the server; the password dialog is given repay_date.
     */
    private String date = "";
    private String repay_day = "";
    private String contract_code = "";
    String status;
    /**
     * Request codes for startActivityForResult: 22 for the add-card screen and 37 for setting a
     * trade password; onActivityResult tells the results apart by them.
     */
    private static final int OTHER_BANK_PAY_REQUEST_CODE = 22, OTHER_BANK_PAY_REQUEST_CODE2 = 37;
    private BankCardChangeTipDialog bankCardChangeTipDialog;
    private LinearLayout authLay;
    ArrayList<MeBank> list;
    /**
     * card_no holds the server's default card and newBankNUm the card now chosen, and
     * isChangeDefaultCard compares the two; card_no_tonet is the full number passed to the
     * dialogs.
     */
    String idcard_no = "", idcard_no_mask = "", card_holder_mask = "",
            newBankNUm, mobile, randcode, card_no = "", card_no_tonet = "",
            contract_id, repay_date;
    private String card_holder;
    private String sur_balance = "", prepay_fee = "",
            overdue_amount = "", residue_fee = "";
    private PayDetalsDialog payDetalsDialog;
    /**
     * orderRsponse is the raw order JSON from the launch intent; card_method starts as CM1, is
     * replaced by the method of a chosen or added card, and sListener sets it back to CM1.
     */
    private String orderRsponse = "",
            card_method = "CM1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.me_order_bank);
        super.onCreate(savedInstanceState);
        // 获得传递的值
        initView();
    }

    private void initView() {
        // status and repay_day come only from the extras; status is then compared with equals, so
        // the intent must carry it for initView to get past the A1 check.
        if (getIntent() != null && getIntent().getExtras() != null) {
            status = getIntent().getStringExtra("status");
            repay_day = getIntent().getStringExtra("repay_day");
        }
        list = new ArrayList<MeBank>();
        leftBtn = (Button) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);

        title = (TextView) findViewById(R.id.titleTv);
        title.setText("预约银行代扣 ");

        payment_instruct = (TextView) findViewById(R.id.payment_instruct);
        payment_instruct.setOnClickListener(this);

        moneyTip = (TextView) findViewById(R.id.moneyTip);
        // The label starts with the booked date from the launch intent; fillView treats an empty
        // label as no date chosen.
        moneyTip.setText(getIntent().getStringExtra("book_date"));

        bankNumTv = (TextView) findViewById(R.id.bankNumTv);
        bankNumTv.setText(getIntent().getStringExtra("book_bank_name"));

        paymentAmount = (TextView) findViewById(R.id.paymentAmount);
        paymentAmount.setText(getIntent().getStringExtra("book_amount"));
        cancle = (Button) findViewById(R.id.cancle);
        errorTv = (TextView) findViewById(R.id.errorTipsTV);
        arrow_right = (TextView) findViewById(R.id.arrow_right);
        bankEndNum = (TextView) findViewById(R.id.bankEndNum);
        bankEndNum.setText("(尾号" + getIntent().getStringExtra("book_bank_card_4") + ")");

        authLay = (LinearLayout) findViewById(R.id.authLay);
        authLay.setOnClickListener(this);

        // Status A1 is view-only: the arrow, submit button, instructions and card picker are
        // hidden and the date label gets no click listener, so nothing can be changed. Any other
        // status makes the screen editable and loads the order response passed at launch.
        if (status.equals("A1")) {
            arrow_right.setVisibility(View.GONE);
            cancle.setVisibility(View.GONE);
            payment_instruct.setVisibility(View.GONE);
            authLay.setVisibility(View.GONE);
        } else {
            moneyTip.setOnClickListener(this);
            if (getIntent() != null && getIntent().getExtras() != null) {
                orderRsponse = getIntent().getStringExtra("orderResponse");
                toJson(orderRsponse);
            }
        }

        // The submit listener is set for every status; under A1 the button is hidden.
        cancle.setOnClickListener(this);
    }

    /**
     * Handles the reply to the date change sent from confirm. An absent result counts as -1, and a
     * -1 result shows the server message or a generic error and leaves every field as it was;
     * otherwise the amount, fees, holder and card details overwrite the fields and the labels are
     * refreshed.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jsonObject) {
            closeLoadingDialog();
            try {
                if (jsonObject == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                }
                String result = jsonObject.isNull("result") ? "-1" : jsonObject.getString("result");
                String message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
                if (result.equals("-1")) {
                    showToast(message.equals("") ? "系统错误" : message, 3);
                    return;
                }

                String mask_mobile = jsonObject.isNull("mask_mobile") ? ""
                        : jsonObject.getString("mask_mobile");
                String bankName = jsonObject.isNull("bank_name") ? "" : jsonObject
                        .getString("bank_name");
                idcard_no_mask = jsonObject.isNull("idcard_no_mask") ? "" : jsonObject
                        .getString("idcard_no_mask");

                String prepay_amount = jsonObject.isNull("prepay_amount") ? "" : jsonObject
                        .getString("prepay_amount");
                idcard_no = jsonObject.isNull("idcard_no") ? "" : jsonObject.getString("idcard_no");
                String pay_msg = jsonObject.isNull("pay_msg") ? "" : jsonObject
                        .getString("pay_msg");
                prepay_fee = jsonObject.isNull("prepay_fee") ? "" : jsonObject.getString("prepay_fee");
                repay_date = jsonObject.isNull("repay_date") ? "" : jsonObject.getString("repay_date");
                // This local contract_id shadows the field, so the field keeps the value from the
                // initial order response.
                String contract_id = jsonObject.isNull("contract_id") ? "" : jsonObject
                        .getString("contract_id");
                card_no = jsonObject.isNull("card_no") ? "" : jsonObject.getString("card_no");
                // The card is reset to the server's, with its id, name, method and no bank code, so
                // any card picked or added earlier no longer counts as a change and is not sent.
                newBankNUm = card_no;
                card_no_tonet = card_no;
                bank_id = jsonObject.isNull("bank_id") ? "" : jsonObject.getString("bank_id");
                bank_name = bankName;
                card_method = "CM1";
                bank_code = "";
                card_holder = jsonObject.isNull("card_holder") ? "" : jsonObject
                        .getString("card_holder");
                card_no_4 = jsonObject.isNull("card_no_4") ? "" : jsonObject.getString("card_no_4");

                amount = jsonObject.isNull("amount") ? "" : jsonObject.getString("amount");
                String pay_on = jsonObject.isNull("pay_on") ? "" : jsonObject.getString("pay_on");
                sur_balance = jsonObject.isNull("sur_balance") ? "" : jsonObject.getString("sur_balance");
                card_holder_mask = jsonObject.isNull("card_holder_mask") ? "" : jsonObject.getString("card_holder_mask");
                overdue_amount = jsonObject.isNull("overdue_amount") ? "" : jsonObject.getString("overdue_amount");

                mobile = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");

                paymentAmount.setText("￥" + amount);
                bankNumTv.setText(bankName);
                bankEndNum.setText("尾号" + card_no_4);
                // If the label shows anything other than the picked date it is replaced by date;
                // an empty label is filled with the server's repay_date.
                if (!moneyTip.getText().equals("")) {
                    if (!moneyTip.getText().equals(date)) {
                        moneyTip.setText(date);
                    }
                } else {
                    moneyTip.setText(repay_date);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Network errors are logged and shown to the user; the loading dialog is closed.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showToast(errorMsg, 3);
        }

    };

    /**
     * Handles the bound-card list requested from the card picker row. The list is cleared before
     * filling, so each opening shows only the cards of the latest reply, and the dialog opens
     * after parsing even when items is absent and the list is empty.
     */
    Response.Listener<JSONObject> bankListListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jsonObject) {
            closeLoadingDialog();
            try {
                if (jsonObject == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                }

                String result = jsonObject.isNull("result") ? "" : jsonObject.getString("result");
                String message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
                String idcard_no = jsonObject.isNull("idcard_no") ? "" : jsonObject.getString("idcard_no");
                String card_holder = jsonObject.isNull("card_holder") ? "" : jsonObject.getString("card_holder");

                JSONArray items = jsonObject.isNull("items") ? null : jsonObject
                        .getJSONArray("items");
                list.clear();
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject obj = items.getJSONObject(i);
                    MeBank data = new MeBank();
                    data.setBank_name(obj.isNull("bank_name") ? "" : obj.getString("bank_name"));
                    data.setTradeType(obj.isNull("buz_type") ? "" : obj.getString("buz_type"));
                    data.setBuz_name(obj.isNull("buz_name") ? "" : obj.getString("buz_name"));
                    data.setContract_id(obj.isNull("contract_id") ? "" : obj.getString("contract_id"));
                    String card_no = obj.isNull("card_no") ? "" : obj.getString("card_no");
                    data.setCard_no(card_no);
                    data.setBank_code(obj.isNull("bank_code") ? "" : obj.getString("bank_code"));
                    data.setCard_no_4(obj.isNull("card_no_4") ? "" : obj.getString("card_no_4"));
                    data.setId(obj.isNull("id") ? "" : obj.getString("id"));
                    String card_type = obj.isNull("card_type") ? "" : obj.getString("card_type");
                    // Only type 00 gets a card type, labelled as a debit card; for any other code
                    // no card type is set.
                    if (card_type.equals("00")) {
                        data.setCard_type("借记卡");
                    }
                    // 根据卡类型设置卡ICON
                    data.setCard_icon(obj.isNull("card_icon") ? "" : obj.getString("card_icon"));
                    // 是否设默认卡
                    data.setCard_default(obj.isNull("card_default") ? "" : obj.getString("card_default"));
                    // contract_code is overwritten by each item, so after the loop the field holds
                    // the last card's code, or keeps its old value when there are no items.
                    contract_code = obj.isNull("contract_code") ? "" : obj.getString("contract_code");
                    data.setContract_code(contract_code);
                    data.setDeal_time(obj.isNull("deal_time") ? "" : obj.getString("deal_time"));
                    list.add(data);

                }
                showAccountDialog();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Unlike eListener, a failed card-list request is only logged: no toast is shown and no dialog
     * opens.
     */
    Response.ErrorListener bankListEListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
        }

    };

    /**
     * Parses the launch-time order response with the same rules as sListener, but also stores
     * contract_id in the field and defaults residue_fee to 0 when it is absent. An unparsable
     * string throws JSONException, which is only printed, leaving the fields at their initial
     * values and the labels as set from the intent.
     */
    private void toJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject == null) {
                showToast("服务器未返回数据.", 3);
                return;
            }
            String result = jsonObject.isNull("result") ? "-1" : jsonObject.getString("result");
            String message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
            if (result.equals("-1")) {
                showToast(message.equals("") ? "系统错误" : message, 3);
                return;
            }

            String mask_mobile = jsonObject.isNull("mask_mobile") ? ""
                    : jsonObject.getString("mask_mobile");
            bank_name = jsonObject.isNull("bank_name") ? "" : jsonObject
                    .getString("bank_name");
            idcard_no_mask = jsonObject.isNull("idcard_no_mask") ? "" : jsonObject
                    .getString("idcard_no_mask");

            String prepay_amount = jsonObject.isNull("prepay_amount") ? "" : jsonObject
                    .getString("prepay_amount");
            idcard_no = jsonObject.isNull("idcard_no") ? "" : jsonObject.getString("idcard_no");
            String pay_msg = jsonObject.isNull("pay_msg") ? "" : jsonObject
                    .getString("pay_msg");
            prepay_fee = jsonObject.isNull("prepay_fee") ? "" : jsonObject.getString("prepay_fee");
            repay_date = jsonObject.isNull("repay_date") ? "" : jsonObject.getString("repay_date");
            contract_id = jsonObject.isNull("contract_id") ? "" : jsonObject
                    .getString("contract_id");
            card_no = jsonObject.isNull("card_no") ? "" : jsonObject.getString("card_no");
            newBankNUm = card_no;
            card_no_tonet = card_no;
            card_holder = jsonObject.isNull("card_holder") ? "" : jsonObject
                    .getString("card_holder");
            card_no_4 = jsonObject.isNull("card_no_4") ? "" : jsonObject.getString("card_no_4");
            bank_id = jsonObject.isNull("bank_id") ? "" : jsonObject.getString("bank_id");
            amount = jsonObject.isNull("amount") ? "" : jsonObject.getString("amount");
            String pay_on = jsonObject.isNull("pay_on") ? "" : jsonObject.getString("pay_on");
            sur_balance = jsonObject.isNull("sur_balance") ? "" : jsonObject.getString("sur_balance");
            card_holder_mask = jsonObject.isNull("card_holder_mask") ? "" : jsonObject.getString("card_holder_mask");
            overdue_amount = jsonObject.isNull("overdue_amount") ? "" : jsonObject.getString("overdue_amount");
            // residue_fee is set only here, so the details dialog always receives this launch-time
            // value.
            residue_fee = jsonObject.isNull("residue_fee") ? "0" : jsonObject.getString("residue_fee");

            mobile = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");

            paymentAmount.setText("￥" + amount);
            bankNumTv.setText(bank_name);
            bankEndNum.setText("尾号" + card_no_4);
            if (!moneyTip.getText().equals("")) {
                if (!moneyTip.getText().equals(date)) {
                    moneyTip.setText(date);
                }
            } else {
                moneyTip.setText(repay_date);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
	public void onClick(View v) {
		// Submit path: date check, then card-change check, then password check, then the password
		// dialog.
		if(v.getId() == R.id.cancle){
			fillView();
		}else if(v.getId() == R.id.leftBtn){
			this.finish();
		}else if(v.getId() ==  R.id.moneyTip){
			initDateWindow("选择预约日期");
		}else if(v.getId() ==  R.id.authLay){
			// Taps that isFastDoubleClick reports as too quick send no request.
			if (!ContinuationClickUtils.isFastDoubleClick()) {
				net.MeBankCardInfo2("N", bankListListener, bankListEListener);
			}
		}else if(v.getId() ==  R.id.payment_instruct){
			// The isOverDue extra is parsed to an int: 0 shows the dialog in its not-overdue form,
			// any other value in its overdue form.
			if(Tools.convertStringToInt(getIntent().getStringExtra("isOverDue")) == 0){
				showPayDetalsDialog(false);
			}else{
				showPayDetalsDialog(true);
			}
		}
	}

    /**
     * Passes the amount and fee fields as they stand, so the dialog reflects the latest server
     * reply or the launch response.
     */
    private void showPayDetalsDialog(Boolean isOverDue) {
        View views = LayoutInflater.from(this).inflate(
                R.layout.dialog_paydetals_layout, null);
        payDetalsDialog = new PayDetalsDialog(this, R.style.mAlertDialog,
                views, isOverDue, amount, sur_balance, prepay_fee,
                overdue_amount, 1,repay_date, residue_fee);
        payDetalsDialog.show();
    }

    /**
     * 显示选择账号到账界面
     *
     */
    SelectAccountDialog selectAccountDialog ;
    /**
     * The dialog gets the bank list and card_no_tonet, the card now in use, and reports back
     * through the close, confirm and add-card callbacks below.
     */
    private void showAccountDialog() {

        selectAccountDialog = new SelectAccountDialog(this,
                R.style.myCommonDimDialog, R.style.dialog_bottom_anim,
                Gravity.BOTTOM, true, list, true, card_holder, card_no_tonet, this);
        selectAccountDialog.show();
    }

    private MyPosDateDialog window = null;
    private String bank_code = "";

    /**
     * The dialog calls confirm with the picked date and an activity code; only code 1 is acted on.
     */
    private void initDateWindow(String str) {
        View view = LayoutInflater.from(this).inflate(R.layout.posloan_popup_window_date_item, null);
        window = new MyPosDateDialog(this, R.style.myCommonDimDialog, view, str, this);
        window.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        window.show();
    }

    /**
     * moneyTip holds the date and paymentAmount the amount, so the first local is the date text.
     * An empty date shows an error tip and stops; any other text moves on to the card check.
     */
    private void fillView() {
        String payment_amount = moneyTip.getText().toString();
        String paymetn_date = paymentAmount.getText().toString();
        if (TextUtils.isEmpty(payment_amount)) {
            setErrorTips("请选择扣款预约日期");
            return;
        } else {
            isChangeDefaultCard();
        }
    }

    /**
     * 是否修改了默认卡
     */
    private void isChangeDefaultCard() {
        // Both numbers are converted to doubles and compared. A difference means another card was
        // picked or added, so the change tip comes first, and its submit button resumes at
        // isSetTraidPsd.
        double defaultCardNum = Tools.convertStringToDouble(card_no);
        double newCardNum = Tools.convertStringToDouble(newBankNUm);
        if (defaultCardNum != newCardNum) {
            showBancChangeDialog();
        } else {
            isSetTraidPsd();
        }
    }

    /**
     * 银行卡变更提示弹出框
     */
    private void showBancChangeDialog() {
        // The contract code comes from the launch intent, while the card tail and bank name are
        // those of the current, possibly newly chosen, card.
        bankCardChangeTipDialog = new BankCardChangeTipDialog(this, R.style.mAlertDialog,
                getIntent().getStringExtra("contract_code"), card_no_4, bank_name, this);
        Window window = bankCardChangeTipDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        WindowManager manager = getWindow().getWindowManager();
        Display d = manager.getDefaultDisplay();
        window.setAttributes(lp);
        bankCardChangeTipDialog.show();
        // Size follows the display: the width is divided by four, rounded down, then tripled, so a
        // 1082-pixel width gives 270 × 3 = 810; the height is a third, also rounded down.
        bankCardChangeTipDialog.getWindow().setLayout((d.getWidth() / 4) * 3, d.getHeight() / 3);
    }

    /**
     * 验证有没有设置交易密码
     */
    private void isSetTraidPsd() {
        // The stored flag 1 means a password exists and 0 means none; any other value ends the
        // submit path here with no dialog.
        if (prefs.getQueryBuyPassword().equals("1")) {//已设置交易密码
            showInputPswDialog();
        } else if (prefs.getQueryBuyPassword().equals("0")) {
            showIsSetTradePassDialog();
        }
    }

    OrderBankPswDialog paymentPswDialog;

    /**
     * 显示输入密码弹出框
     */
    private void showInputPswDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.posloan_order_psw_dialog_item, null);
        // Receives everything the order needs: repay_date from the server rather than the picked
        // date, contract_id from the launch intent rather than the field, and the current card's
        // bank_id, bank_code, card_method and full number. Its OrderFinishListenner callback is
        // orderFinish below.
        paymentPswDialog = new OrderBankPswDialog(this, R.style.myCommonDimDialog, view,
                prefs, repay_date, amount, bank_code, plan_ids, getIntent().getStringExtra("contract_id"),
                bank_id, card_method, card_no_tonet, card_holder, idcard_no, mobile, this);
        paymentPswDialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        paymentPswDialog.show();
    }

    public void showIsSetTradePassDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage("您还未设置交易密码,请先设置");
        // The positive button is labelled cancel and only dismisses; the negative one opens the
        // password setup screen.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //去设置交易密码
                android.content.Intent intent = new android.content.Intent(OrderBankActivity.this, SetTradePsdMainActivity.class);
                // Request code 37: when the setup screen returns 767, onActivityResult opens the
                // password dialog straight away.
                startActivityForResult(intent, OTHER_BANK_PAY_REQUEST_CODE2);
            }
        });
        builder.create().show();
    }

    /**
     * Errors appear in the inline tip view and in the log, not as a toast.
     */
    private void setErrorTips(String msg) {
        MyLog.e(TAG, "error=" + msg);
        errorTv.setText(msg);
    }

    /**
     * 日期弹出框确认回调
     */
    @Override
    public void confirm(String time, int activity) {
        // Other activity codes are ignored.
        if(activity == 1){
            date = time;
            moneyTip.setText(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Both values are midnight of their day, since the format has no time, so picking
                // today compares equal and is rejected along with past days.
                long time2 = simpleDateFormat.parse(date).getTime();
                long formatDate = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
                Calendar cal = Calendar.getInstance();
                int currentDay = cal.get(Calendar.DAY_OF_MONTH);

                // After a rejected date the submit button stays disabled until a valid date is
                // picked.
                if(time2 <= formatDate){
                    cancle.setEnabled(false);
                    showToast("预约日期不能小于当前日期", 3);
                    return;
                }
                // The deadline is three days before the next repay day: this month's when today is
                // on or before repay_day, else next month's. With repay_day 15 and today the 10th,
                // the last allowed day is the 12th; with today the 20th, it is the 12th of next
                // month.
                if(currentDay <= Tools.convertStringToInt(repay_day)){
                    Calendar calendar0 =  getCalendar(
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            Tools.convertStringToInt(repay_day));
                    calendar0.add(Calendar.DAY_OF_MONTH, -3);
                    long time3 = calendar0.getTime().getTime();
                    if(time2 > time3){
                        showToast("请选择还款日3天以前的日期", 3);
                        cancle.setEnabled(false);
                        return;
                    }
                }else if(currentDay > Tools.convertStringToInt(repay_day)){
                    Calendar calendar0 =  getCalendar(
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            Tools.convertStringToInt(repay_day));
                    // Calendar.add clamps a day that the next month lacks to that month's last
                    // day, before the three days are taken off.
                    calendar0.add(Calendar.MONTH, 1);
                    calendar0.add(Calendar.DAY_OF_MONTH, -3);
                    long time3 = calendar0.getTime().getTime();
                    if(time2 > time3){
                        showToast("请选择还款日3天以前的日期", 3);
                        cancle.setEnabled(false);
                        return;
                    }
                }
                // Only a date that passes both checks re-enables submit and is sent with status A2
                // and the plan ids and contract id from the launch intent; sListener then reloads
                // the order fields.
                cancle.setEnabled(true);
                net.RepaymentInto(getIntent().getStringExtra("planIds"), "A2", time,
                        getIntent().getStringExtra("contract_id"), sListener, eListener);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获得指定年指定月的日历对象
     * @param year     年份
     * @param month    月份，参数范围 0~11
     * @param date     日期，参数范围 1~31
     * @return Calendar
     */
    public static Calendar getCalendar(int year, int month, int date) {
        // An out-of-range month or day throws RuntimeException, which the ParseException catch in
        // confirm does not catch, so repay_day must parse to 1–31.
        if (month < 0 || month > 11) {
            throw new RuntimeException("invalid month value 0~11");
        }
        if (date < 1 || date > 31) {
            throw new RuntimeException("invalid date value 1~31");
        }

        SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // Parsing today's formatted date sets the time fields to midnight. set below changes
            // only the year, month and day, so the result is midnight and compares evenly with the
            // dates parsed in confirm.
            cal.setTime(sp.parse(sp.format(new Date())));

            // The day is set in January and the month is added afterwards. January has 31 days, so
            // any day 1–31 is valid there, and Calendar.add then clamps it: day 31 with month 1
            // gives the last day of February.
            cal.set(year, 0, date);
            cal.add(Calendar.MONTH, month);//Calendar.MONTH是从0开始的，所以5月要写成4
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return cal;
    }

    /**
     * The lifecycle overrides only log the state before delegating to BaseActivity.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onResume(){
        MyLog.e(TAG,"onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void CloseBtnClickListenner() {
        // Closing the picker keeps the card in use unchanged.
        selectAccountDialog.dismiss();
    }

    /**
     * bankNum is the card's last four digits and bankNum2 its full number. bank_code is left as it
     * was, and card_no keeps the server's card, so isChangeDefaultCard sees the change.
     */
    @Override
    public void confirmBtnClickListenner(String bankName,
                                         String bankNum, String bankNum2,
                                         String card_method, String bankId,
                                         String card_name, String card_id, String bank_ext,
                                         String card_holder_mask) {

        bankNumTv.setText(bankName);
        bank_name = bankName;
        bank_id = bankId;
        this.card_method = card_method;
        bankEndNum.setText("尾号" + bankNum);
        card_no_4 = bankNum;
        card_no_tonet = bankNum2;
        newBankNUm = bankNum2;
    }

    /**
     * This callback and cancles below do nothing.
     */
    @Override
    public void cancle() {

    }

    @Override
    public void cancles() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK (-1) from the add-card screen is used. Its extras must be present, and
        // bankNum must have at least four characters because its last four are cut out with
        // substring.
        if (requestCode == OTHER_BANK_PAY_REQUEST_CODE) {
            //绑定其他卡
            if (resultCode == -1) {
                Bundle bundle = data.getExtras();
                String bankName = bundle.getString("bankName");
                bank_name = bankName;
                String bankId = bundle.getString("bankId");
                // The added card's bankId goes to bank_code and bank_id is cleared, so the
                // password dialog receives the new card's bank_code with an empty bank_id.
                bank_code = bankId;
                String card_method = bundle.getString("card_method");
                this.card_method = card_method;
                String bankNum = bundle.getString("bankNum");
                card_no_tonet = bankNum;
                newBankNUm = card_no_tonet;
                bank_id = "";
                // A 16-character number ending in 5678 gives 5678.
                card_no_4 = bankNum.substring(bankNum.length() - 4, bankNum.length());

                bankNumTv.setText(bankName);
                bankEndNum.setText("尾号" + card_no_4);
            }
        }else if (requestCode == OTHER_BANK_PAY_REQUEST_CODE2) {
            // Only result 767 from the setup screen leads on to the password dialog; any other
            // result leaves the user on this screen.
            if (resultCode == 767) {
                showInputPswDialog();
            }
        }
    }

    @Override
    public void subMitBtn() {
        // Once the user accepts the card change, the flow continues as if the card were unchanged.
        bankCardChangeTipDialog.dismiss();
        isSetTraidPsd();
    }

    @Override
    public void addBankPayClickListenner() {
        // Launches the add-card screen prefilled with the holder's identity in masked and full
        // form, plus flag 1; its result arrives in onActivityResult under code 22.
        selectAccountDialog.dismiss();
        Intent intent = new Intent(this, MeBankAddStep1Activity.class);
        intent.putExtra("order_idcard_no_mask", idcard_no_mask);
        intent.putExtra("order_idcard_no", idcard_no);
        intent.putExtra("order_card_holder_mask", card_holder_mask);
        intent.putExtra("order_card_holder", card_holder);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, OTHER_BANK_PAY_REQUEST_CODE);
    }

    @Override
    public void OtherBankPayClickListenner() {
    }

    @Override
    public void orderFinish() {
        paymentPswDialog.dismiss();
        // Returns result code 657 to the launching screen before closing.
        setResult(657);
        finish();
    }
}
