/*
 * Runs the screen for paying this month's repayment online: it shows the amount and a bank card
 * taken from the launching intent, lets the user switch card, and starts payment behind a trade
 * password. The card fields (bank_id, card_no, card_method, bank_code, card_holder, idcard_no) are
 * shared state. initView seeds them from the intent extras, the account dialog's confirm callback
 * or the result from OtherBankPayActivity replaces them, and showInputPswDialog reads them when it
 * builds PaymentPswDialog. Tapping the card row fetches the card list from the server, fills list,
 * then opens SelectAccountDialog with this activity as its listener. The screen closes itself on a
 * SUCCESS CashAction from EventBus or on a repaySuccess broadcast; both are registered in onCreate
 * and released in onDestroy.
 */
package com.norvitor.customerapp.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.dialog.PaymentPswDialog;
import com.mitatix.utils.diy.dialog.SelectAccountDialog;
import com.mitatix.utils.evenBus.CashAction;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MyLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as SelectAccountDialog's listener, so the card dialog's buttons call back into
 * OtherBankPayClickListenner, CloseBtnClickListenner and confirmBtnClickListenner here;
 * addBankPayClickListenner does nothing.
 */
public class MeThisMounthOnlineRepayActivity extends BaseActivity implements SelectAccountDialog.SelectAccountClickListener {
    private final static String TAG = MeThisMounthOnlineRepayActivity.class.getSimpleName();
    private TextView title;
    private Button leftBtn;
    private TextView paymentAmount;
    private TextView moneyTip;
    private TextView bankNameTv;
    private TextView bankEndTv;
    private TextView changeTv;
    private TextView errorTipsTv;
    private Button cancle;
    private LinearLayout authLay;
    private String over_planIds;
    private String planIds;
    private String pay_msg;
    private String idcard_no;
    private String idcard_no_mask;
    private String card_no;
    private String card_holder;
    private String card_holder_mask;
    private String pay_on;
    /**
     * Taken from the intent and passed unchanged to PaymentPswDialog.
     */
    private String repay_channle;
    /**
     * Overwritten for each item while the card list is parsed, so after a parse it holds the last
     * item's value.
     */
    private String contract_code;
    private String contract_id;
    String mobile;
    String amount;
    String plan_ids;
    String bank_id;
    String randcode;
    /**
     * Empty until a card is chosen in the dialog or returned by OtherBankPayActivity.
     */
    private String bank_code = "";
    /**
     * Stays CM1 until a card choice replaces it; sent to PaymentPswDialog as is.
     */
    private String card_method = "CM1";
    /**
     * Receives the order id that PaymentPswDialog reports through its callback.
     */
    private String thisOrderNo;
    /**
     * Cards from the latest list request; the same list backs the select dialog and is passed to
     * OtherBankPayActivity.
     */
    ArrayList<MeBank> list;
    /**
     * Ties startActivityForResult in OtherBankPayClickListenner to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 0x15;
    private String refresh = "Y";
    private String count = "90";
    /**
     * Created only in showAccountDialog; the close and other-bank callbacks dismiss it, so they
     * rely on the dialog having been shown first.
     */
    SelectAccountDialog selectAccountDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.me_this_mounth_online_repay);
        super.onCreate(arg0);
        // Paired with unRegisterBroadcastReciver in onDestroy; the receiver closes the screen on
        // repaySuccess.
        registerBroadcastReciver();
        initView();
        // Needed for the @Subscribe CashAction method to receive events; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        leftBtn = (Button) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titleTv);
        title.setText("在线还款");
        paymentAmount = (TextView) findViewById(R.id.paymentAmount);
        moneyTip = (TextView) findViewById(R.id.moneyTip);
        bankNameTv = (TextView) findViewById(R.id.bankNumTv);
        bankEndTv = (TextView) findViewById(R.id.bankEndNumTv);
        changeTv = (TextView) findViewById(R.id.changeTv);
        changeTv.setOnClickListener(this);
        errorTipsTv = (TextView) findViewById(R.id.errorTipsTV);
        cancle = (Button) findViewById(R.id.cancle);
        authLay = (LinearLayout) findViewById(R.id.authLay);
        cancle.setOnClickListener(this);
        authLay.setOnClickListener(this);
        list = new ArrayList<>();
        // Without extras every card and payment field stays null and the text views keep their
        // layout values.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String bankname = bundle.getString("bank_name");
            idcard_no_mask = bundle.getString("idcard_no_mask");
            plan_ids = bundle.getString("plan_ids");
            idcard_no = bundle.getString("idcard_no");
            pay_msg = bundle.getString("pay_msg");
            String date = bundle.getString("repay_date");
            card_no = bundle.getString("card_no");
            card_holder = bundle.getString("card_holder");
            String last = bundle.getString("card_no_4");
            bank_id = bundle.getString("bank_id");
            amount = bundle.getString("amount");
            pay_on = bundle.getString("pay_on");
            card_holder_mask = bundle.getString("card_holder_mask");
            mobile = bundle.getString("mobile");
            repay_channle = bundle.getString("repay_channle");
            contract_id = bundle.getString("contract_id");
            paymentAmount.setText(amount);
            bankNameTv.setText(bankname);
            // With card_no_4 of 1234 this shows (尾号1234); later card changes set the text without
            // the parentheses.
            bankEndTv.setText("(尾号" + last + ")");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle) {
            // A pay_on of false blocks payment and shows the server's pay_msg; any other value,
            // null included, goes on to the trade password check.
            if ("false".equals(pay_on)) {
                showToast(pay_msg, 3);
            } else {
                isSetTraidPsd();
            }

        } else if (v.getId() == R.id.leftBtn) {
            finish();
        } else if (v.getId() == R.id.authLay || v.getId() == R.id.changeTv) { // 更换 lies in the card row and takes its own taps
            showLoadingDialog();
            list.clear();
            ContinuationClickUtils.initLastClickTime();
            if (!ContinuationClickUtils.isFastDoubleClick()) {
                // The reply arrives in bankListListener, which fills list and opens the dialog, or
                // in bankListEListener, which only closes the loading dialog and logs.
                net.MeBankCardInfo2("N", bankListListener, bankListEListener);
            }
        }
    }

    /**
     * s is the card number currently selected; the dialog gets it with list and card_holder, and
     * this activity receives the dialog's button callbacks.
     */
    private void showAccountDialog(String s) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View buttonLayout = inflater.inflate(R.layout.dialog_select_account_layout, null);
        buttonLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int dialogViewMeaSureHeight = buttonLayout.getMeasuredHeight();
        selectAccountDialog = new SelectAccountDialog(MeThisMounthOnlineRepayActivity.this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, list, false, card_holder, s, MeThisMounthOnlineRepayActivity.this);
        selectAccountDialog.show();
    }

    private void isSetTraidPsd() {
        // Only 1 and 0 are handled; any other stored value leaves the tap without effect.
        if (prefs.getQueryBuyPassword().equals("1")) {
            //设置了交易密码----则立即交易
            showInputPswDialog();
        } else if (prefs.getQueryBuyPassword().equals("0")) {
            //没有设置交易密码,是否前往设置
            showIsSetTradePassDialog();
        }
    }

    private void showInputPswDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View paymentPswLayout = inflater.inflate(R.layout.posloan_order_psw_dialog_item, null);
        // The payment uses whatever card fields are current, so a card picked in the dialog or
        // returned by OtherBankPayActivity replaces the intent's card here.
        PaymentPswDialog pswDialog = new PaymentPswDialog(this, R.style.myCommonDimDialog, paymentPswLayout, prefs, amount, bank_id, plan_ids, contract_id, "A0", card_method, bank_code, card_no, card_holder, idcard_no,
                mobile, repay_channle,
                new PaymentPswDialog.OrderNoCallBackInterface() {
                    @Override
                    public void OrderNoCallback(String orderId) {
                        thisOrderNo = orderId;
                    }
                }
        );
        pswDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pswDialog.show();
    }

    public void showIsSetTradePassDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage("您还未设置交易密码,请先设置");
        // The positive button carries the cancel label and only dismisses; the negative button
        // opens the trade password setup.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(MeThisMounthOnlineRepayActivity.this, SetTradePsdMainActivity.class));
            }
        });
        builder.create().show();
    }

    @Override
    public void addBankPayClickListenner() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to REQUEST_CODE changes the card; a cancelled
        // OtherBankPayActivity leaves the current card in place.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            String bankN = b.getString("bankName");
            bank_code = b.getString("bankId");
            String bankNo = b.getString("bankNum");
            card_method = b.getString("card_method");
            card_no = bankNo;
            // The typed card has no bank_id yet; clearing it keeps the previous card's id from
            // being sent, so the card paid with is the one shown.
            bank_id = "";
            // Assumes bankNum has at least four characters; for 6222000012345678 this yields 5678.
            String last4 = bankNo.substring(bankNo.length() - 4, bankNo.length());
            bankNameTv.setText(bankN);
            bankEndTv.setText("尾号" + last4);
        }
    }

    //银行卡列表回调
    Response.Listener<JSONObject> bankListListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject o) {
            closeLoadingDialog();
            try {
                if (o == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                } else {
                    String result = o.isNull("result") ? "" : o.getString("result");
                    String message = o.isNull("message") ? "" : o.getString("message");
                    // These reply values replace the fields later sent to payment; a missing key
                    // sets them to an empty string.
                    idcard_no = o.isNull("idcard_no") ? "" : o.getString("idcard_no");
                    card_holder = o.isNull("card_holder") ? "" : o.getString("card_holder");
                    JSONArray array = o.isNull("items") ? null : o.getJSONArray("items");
                    // Cleared again here so a repeated request does not append duplicate cards.
                    list.clear();
                    // A missing items array leaves list empty, and the dialog still opens.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String bank_name = item.isNull("bank_name") ? "" : item.getString("bank_name");
                        String buz_type = item.isNull("buz_type") ? "" : item.getString("buz_type");
                        String buz_name = item.isNull("buz_name") ? "" : item.getString("buz_name");
                        String contract_id = item.isNull("contract_id") ? "" : item.getString("contract_id");
                        String card_no = item.isNull("card_no") ? "" : item.getString("card_no");
                        String bank_code = item.isNull("bank_code") ? "" : item.getString("bank_code");
                        String card_no_4 = item.isNull("card_no_4") ? "" : item.getString("card_no_4");

                        String id = item.isNull("id") ? "" : item.getString("id");
                        String card_type = item.isNull("card_type") ? "" : item.getString("card_type");
                        String card_icon = item.isNull("card_icon") ? "" : item.getString("card_icon");
                        String card_default = item.isNull("card_default") ? "" : item.getString("card_default");
                        contract_code = item.isNull("contract_code") ? "" : item.getString("contract_code");
                        String deal_time = item.isNull("deal_time") ? "" : item.getString("deal_time");
                        MeBank bank1 = new MeBank();
                        bank1.setBank_name(bank_name);
                        bank1.setTradeType(buz_type);
                        bank1.setBuz_name(buz_name);
                        bank1.setContract_id(contract_id);
                        bank1.setCard_no(card_no);
                        bank1.setBank_code(bank_code);
                        bank1.setCard_no_4(card_no_4);
                        bank1.setId(id);
                        // Only type 00 gets the debit card label; any other code leaves card_type
                        // unset on the MeBank.
                        if (card_type.equals("00")) {
                            bank1.setCard_type("借记卡");
                        }
                        bank1.setCard_icon(card_icon);
                        bank1.setCard_default(card_default);
                        bank1.setContract_code(contract_code);
                        bank1.setDeal_time(deal_time);
                        list.add(bank1);
                    }
                    // card_no here is the activity field, since the loop's local card_no is out of
                    // scope, so the dialog is told which card is currently selected.
                    showAccountDialog(card_no);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    Response.ErrorListener bankListEListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(error);
            // The Volley message is used as a key into HttpState's map; the result is only logged
            // and nothing is shown to the user.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
        }
    };

    @Subscribe
    public void CashAction(CashAction event) {
        // A second way to close the screen, alongside the repaySuccess broadcast.
        if ("SUCCESS".equals(event.getStr())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is released before super.onDestroy, and EventBus is unregistered after it.
        unRegisterBroadcastReciver();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void OtherBankPayClickListenner() {
        selectAccountDialog.dismiss();
        // The masked id and holder plus the fetched card list go to OtherBankPayActivity; its
        // chosen card comes back through onActivityResult.
        Intent outbank = new Intent(this, OtherBankPayActivity.class);
        outbank.putExtra("idcard_no_mask", idcard_no_mask);
        outbank.putExtra("card_holder_mask", card_holder_mask);
        outbank.putExtra("bankList", list);
        startActivityForResult(outbank, REQUEST_CODE);
    }

    @Override
    public void CloseBtnClickListenner() {
        selectAccountDialog.dismiss();
    }

    @Override
    public void confirmBtnClickListenner(String bank_name, String card_no_4, String card_no, String card_method, String bank_id, String bank_code, String card_holder, String idcard_no, String contract_code) {
        bankNameTv.setText(bank_name);
        bankEndTv.setText("尾号" + card_no_4);
        this.bank_id = bank_id;
        this.card_method = card_method;
        this.bank_code = bank_code;
        this.card_no = card_no;
        this.card_holder = card_holder;
        this.idcard_no = idcard_no;
    }

    //***********************************************广播接收******************************************************//
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyBroadcast.repaySuccess);
        registerReceiver(myBR, filter);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Any exception, such as the receiver not being registered, is swallowed so onDestroy
            // can go on.
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits repaySuccess, so this check finishes on every broadcast that
            // reaches it.
            if (intent.getAction().equals(MyBroadcast.repaySuccess)) {
                finish();
            }
        }
    };
}
