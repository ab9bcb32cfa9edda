/*
 * Lets the user pick a repayment bank card from the server's card list and choose the opening
 * bank's province, city and branch. For a card not marked as verified, it also checks the
 * bank-reserved phone number with an SMS or voice code, then opens BaseInfoActivity with the
 * updated ApplyHuiTodayLoanBean. Clicks start requests on RepaymentService and VerifyService, and
 * their results come back through the RepaymentView and VerifyView callbacks. Province, city and
 * branch picks arrive as ProvinceCodeNameAction events on EventBus. Choices follow a fixed order
 * (card, province, city, branch), and picking an earlier one clears the later ones.
 */
package com.norvitor.customerapp.cash.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.bean.ApplyHuiTodayLoanBean;
import com.norvitor.customerapp.me.bean.MeBank;
import com.norvitor.customerapp.service.RepaymentService;
import com.norvitor.customerapp.service.RepaymentView;
import com.norvitor.customerapp.service.VerifyService;
import com.norvitor.customerapp.service.VerifyView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.dialog.BankListDialog;
import com.mitatix.utils.evenBus.CashAction;
import com.mitatix.utils.evenBus.ProvinceCodeNameAction;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.RegExpValidatorUtils;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:还款账户
 */
public class RepaymentAccountActivity extends BaseActivity implements VerifyView, RepaymentView {
    private Button leftBtn;
    private TextView repayment_account_tv;
    private TextView province_tv;
    private TextView city_tv;
    private TextView bank_tv;
    private EditText bank_ev;//银行输入框
    private Button nextBtn;
    private RelativeLayout step3_rl;
    /**
     * Static handle to the live screen, set in onCreate. onDestroy clears it only while it still
     * points at this instance, so an older instance being destroyed never wipes a newer one.
     */
    public static RepaymentAccountActivity repaymentAccountActivity;
    /**
     * Loan data read from the intent's "bean" extra, and only when the intent carries extras. The
     * chosen card, province and city ids and the branch are written into it and passed on to
     * BaseInfoActivity.
     */
    private ApplyHuiTodayLoanBean bean;
    /**
     * Cards from the latest card-list response. It is cleared and refilled on each response so
     * that dialog positions index the same list the dialog shows.
     */
    private ArrayList<MeBank> list2 = new ArrayList<>();
    /**
     * provinceCode and cityCode hold the names taken from the pick events, and the ids go into the
     * bean. An empty value means nothing has been chosen yet.
     */
    private String provinceCode = "";//银行省份
    private String cityCode = "";//银行城市
    private String branchCode = "";//银行支行
    /**
     * Becomes true once the user accepts the manual-entry dialog. From then on toNext reads the
     * typed bank_ev text instead of the picked bank_tv text. Picking a province or city, or a
     * successful branch lookup, sets it back to false.
     */
    private Boolean isInput = false;//判断是否有银行支行(false就有，true没有)
    private TextView right_tv;
    /**
     * Set in choiceClick from the card's verify flag. It decides whether toNext asks for phone and
     * code and whether it calls getBankViefy before moving on.
     */
    private Boolean is_verify = true;//是否验证过（true验证过，false没验证过）
    private int bank_position = 0;
    private Button codeBtn;
    private EditText phone_num_edt;
    private EditText code_edt;
    private VerifyService verifyService;
    private RepaymentService repaymentService;
    private LinearLayout telNum_lay;
    private LinearLayout yuYinLay;
    /**
     * card_holder and idcard_no are copied from the card-list response and sent with the
     * verification request.
     */
    private String card_holder = "";//持卡人姓名
    private String idcard_no = "";//持卡人身份证号
    /**
     * Countdown length in seconds, kept as a string. It starts at "90" and is replaced by the
     * value the server returns in onVerifySuccess.
     */
    private String count = "90";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repayment_account);

        super.onCreate(savedInstanceState);
        repaymentAccountActivity = this;
        initView();
        // Registration enables the CashAction, ProvinceCodeName and ClearMessage subscribers;
        // onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // Each service gets this activity as both its context and its result callback.
        verifyService = new VerifyService(this, this);
        repaymentService = new RepaymentService(this, this);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.titleTv);
        title.setText("还款账户");
        leftBtn = (Button) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);

        repayment_account_tv = (TextView) findViewById(R.id.repayment_account_tv);
        repayment_account_tv.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        step3_rl = (RelativeLayout) findViewById(R.id.step3_rl);

        codeBtn = (Button) findViewById(R.id.codeBtn);
        codeBtn.setOnClickListener(this);
        phone_num_edt = (EditText) findViewById(R.id.phone_num_edt);
        telNum_lay = (LinearLayout) findViewById(R.id.telNum_lay);
        yuYinLay = (LinearLayout) findViewById(R.id.yuYinLay);

        province_tv = (TextView) findViewById(R.id.province_tv);
        province_tv.setOnClickListener(this);
        yuYinLay.setOnClickListener(this);
        city_tv = (TextView) findViewById(R.id.city_tv);
        city_tv.setOnClickListener(this);
        bank_tv = (TextView) findViewById(R.id.bank_tv);
        bank_tv.setOnClickListener(this);
        bank_ev = (EditText) findViewById(R.id.bank_ev);
        right_tv = (TextView) findViewById(R.id.right_tv);
        code_edt = (EditText) findViewById(R.id.code_edt);

        if (getIntent() != null && getIntent().getExtras() != null) {
            bean = (ApplyHuiTodayLoanBean) getIntent().getExtras().getSerializable("bean");
        }

        // Prefills the reserved-phone field with the mobile number stored in prefs; the user can
        // still change it.
        phone_num_edt.setText(prefs.getMobile());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button is handled before filterClick, so closing the screen is never blocked by
        // that filter.
        if (v.getId() == R.id.leftBtn) {
            finish();
        } else {
            if (!super.filterClick(v))
                return;
            if (v.getId() == R.id.nextBtn) {
                toNext();
            } else if (v.getId() == R.id.repayment_account_tv) {
                showLoadingDialog();
                // The reply lands in onBankCardInfSuccess, which fills list2 and opens the card
                // dialog.
                repaymentService.getMeBankCardInfo("N", "1", "20");
            } else if (v.getId() == R.id.leftBtn) {
                finish();
            } else if (v.getId() == R.id.codeBtn) {
                // Only the SMS code button checks the network before sending.
                if (!AndroidTools.isNetworkConnected(this)) {
                    showToast("请连接网络", 3);
                    return;
                }
                getVerifyCode();
            } else if (v.getId() == R.id.province_tv) {
                if (TextUtils.isEmpty(repayment_account_tv.getText().toString().trim())) {
                    showToast("请先选择还款账户", 3);
                    return;
                }
                // The picked province arrives as a ProvinceCodeNameAction event of type "10000",
                // handled in ProvinceCodeName.
                startActivityForResult(new Intent(this, BankProvinceActivity.class), 1);
            } else if (v.getId() == R.id.city_tv) {
                if (TextUtils.isEmpty(province_tv.getText().toString().trim())) {
                    showToast("请先选择开户行省份", 3);
                    return;
                }
                Intent intent = new Intent(this, BankCityActivity.class);
                intent.putExtra("provinceCode", provinceCode);
                startActivityForResult(intent, 22);
            } else if (v.getId() == R.id.bank_tv) {
                if (TextUtils.isEmpty(province_tv.getText().toString().trim())) {
                    showToast("请先选择开户行省份", 3);
                    return;
                }
                if (TextUtils.isEmpty(city_tv.getText().toString().trim())) {
                    showToast("请先选择开户行城市", 3);
                    return;
                }
                // Asks whether branches exist for this province, city and bank.
                // onBankBranchSuccess then either opens the branch list or offers manual entry.
                repaymentService.getBankBranchList(provinceCode, cityCode, bean.getBank_id(), "");
            } else if (v.getId() == R.id.yuYinLay) {
                String mobiles = phone_num_edt.getText().toString();
                if (TextUtils.isEmpty(mobiles)) {
                    showToast("请输入手机号码", 3);
                    return;
                }
                // Requests a voice code for the same "SMS_VBCARD" purpose. Unlike getVerifyCode,
                // it skips the phone format check and the loading dialog.
                verifyService.getVoiceVerify(mobiles, "SMS_VBCARD", "");
            }
        }
    }


    /**
     * Checks run in a fixed order, and the first failing one shows a toast and stops. For example,
     * with an unverified card, a filled phone and an empty code, the user sees "请填写验证码" and the
     * province check is never reached.
     */
    private void toNext() {
        if (TextUtils.isEmpty(repayment_account_tv.getText().toString().trim())) {
            showToast("请先选择还款账户", 3);
            return;
        }
        String tel = "";
        String code = "";
        if (!is_verify) {
            tel = phone_num_edt.getText().toString().trim();
            code = code_edt.getText().toString().trim();
            if (TextUtils.isEmpty(tel)) {
                showToast("请填写银行预留手机号", 3);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast("请填写验证码", 3);
                return;
            }
        }
        if (TextUtils.isEmpty(province_tv.getText().toString().trim())) {
            showToast("请先选择开户行省份", 3);
            return;
        }
        if (TextUtils.isEmpty(city_tv.getText().toString().trim())) {
            showToast("请先选择开户行城市", 3);
            return;
        }
        if (isInput) {
            String bank_ev_msg = bank_ev.getText().toString().trim();
            if (TextUtils.isEmpty(bank_ev_msg)) {
                showToast("请填写开户支行", 3);
                return;
            }
            // A typed branch is written to the bean here; a picked branch was already stored by
            // the "10002" event.
            bean.setBank_branch(bank_ev_msg);
        } else {
            if (TextUtils.isEmpty(bank_tv.getText().toString().trim())) {
                showToast("请选择开户支行", 3);
                return;
            }
        }
        if (is_verify) {
            toBaseInfo();
        } else {
            showLoadingDialog();
            // Uses the card stored in bean when picked in the dialog and the holder name and id
            // number from the last card list; on success onBankVerifySuccess opens BaseInfoActivity.
            repaymentService.getBankViefy(card_holder, bean.getBank_number(), tel, idcard_no, code, bean.getBank_id());
        }
    }

    /**
     * The bean goes under the "bean" extra. This screen stays open underneath and is closed by a
     * CashAction event or the back button.
     */
    private void toBaseInfo() {
        //跳转基本信息界面
        Bundle bd1 = new Bundle();
        bd1.putSerializable("bean", bean);
        Intent in1 = new Intent();
        in1.setClass(this, BaseInfoActivity.class);
        in1.putExtras(bd1);
        startActivity(in1);
    }

    /**
     * Kept as a field so the item listener can dismiss the dialog after a pick.
     */
    BankListDialog choiceDialog = null;

    private void showSetDialog(String titles, String mobile, String card_holder, String bank_msg, String idcard_no) {
        choiceDialog = new BankListDialog(this, list2, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, mobile, card_holder, bank_msg, idcard_no, titles, new BankListDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int postion) {
                // Copies the chosen card into the bean. Its bank code becomes bank_id, which the
                // branch lookup and the verification request both use.
                bean.setBank_name(list2.get(postion).getBank_name());
                bean.setBank_card4(list2.get(postion).getCard_no_4());
                bean.setBank_id(list2.get(postion).getBank_code());
                bean.setBank_number(list2.get(postion).getCard_no());
                bank_position = postion;
                // Only "1" counts as verified. Any other value shows the phone and voice rows, so
                // toNext then requires a phone number and a code.
                if ("1".equals(list2.get(postion).getIs_verify())) {//已经验证
                    is_verify = true;
                    telNum_lay.setVisibility(View.GONE);
                    yuYinLay.setVisibility(View.GONE);
                } else {
                    is_verify = false;
                    telNum_lay.setVisibility(View.VISIBLE);
                    yuYinLay.setVisibility(View.VISIBLE);
                }
                repayment_account_tv.setText(bean.getBank_name() + "(" + bean.getBank_card4() + ")");
                //选择还款账户后把开户行清空
                province_tv.setText("");
                provinceCode = "";
                city_tv.setHint("请选择");
                city_tv.setText("");
                cityCode = "";
                bank_ev.setText("");
                bank_tv.setHint("请选择");
                bank_tv.setText("");
                bean.setBank_province("");
                choiceDialog.dismiss();
            }
        });
        choiceDialog.show();
        WindowManager.LayoutParams p = choiceDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // Applied after show(): the dialog takes the activity's width value and half its height
        // value, anchored at the bottom.
        p.width = width;
        p.height = height / 2;
        choiceDialog.getWindow().setAttributes(p); //设置生效
        choiceDialog.getWindow().setGravity(Gravity.BOTTOM);
        choiceDialog.getWindow().setWindowAnimations(R.style.dialog_bottom_anim);
    }

    /**
     * Shown when the branch lookup finds none. Confirming hides the branch picker and shows the
     * text field, and isInput makes toNext validate the typed name.
     */
    public void showDialog() {
        MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(this, false, false);
        builder.setMessage("未找到对应支行,请手动输入支行名称");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isInput = true;
                bank_tv.setVisibility(View.GONE);
                bank_tv.setText("");
                right_tv.setVisibility(View.INVISIBLE);
                bank_ev.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void getVerifyCode() {
        String mobiles = phone_num_edt.getText().toString().trim();
        if (TextUtils.isEmpty(mobiles)) {
            showToast("请输入手机号", 3);
            return;
        }
        // The number must pass IsMobile before a code is requested. On success, onVerifySuccess
        // starts the resend countdown.
        if (!RegExpValidatorUtils.IsMobile(mobiles)) {
            showToast("请输入正确的手机号码", 3);
            return;
        }
        showLoadingDialog();
        verifyService.getVerify(mobiles, "SMS_VBCARD");
    }

    /**
     * Posted from onVerifySuccess. It disables the code button and counts down count seconds, one
     * tick per second. For example, count "60" gives a 60000 ms timer showing the whole seconds
     * left, and onFinish re-enables the button and restores its label.
     */
    Runnable lockGetVifiryCodeBtn = new Runnable() {
        public void run() {
            codeBtn.setEnabled(false);
            // 计时开始
            mCountdownTimer = new CountDownTimer(Tools.convertStringToLong(count) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    codeBtn.setText("(" + millisUntilFinished / 1000 + "s)后重发");
                }

                @Override
                public void onFinish() {
                    codeBtn.setEnabled(true);
                    // reset text
                    codeBtn.setText("获取验证码");
                }
            };
            mCountdownTimer.start();
        }
    };
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    CountDownTimer mCountdownTimer = null;

    /**
     * Any CashAction event closes this screen, whatever its contents.
     */
    @Subscribe
    public void CashAction(CashAction bib) {
        finish();
    }

    @Subscribe
    public void ProvinceCodeName(ProvinceCodeNameAction p) {
        String name = p.getName();
        String id = p.getId();
        String type = p.getType();
        // Types "10000", "10001" and "10002" mark province, city and branch picks. A new province
        // resets the city and branch; a new city resets only the branch. Both also leave
        // manual-entry mode by showing bank_tv, hiding bank_ev and clearing isInput.
        if (type.equals("10000")) {//省份
            province_tv.setText(name);
            provinceCode = name;
            city_tv.setHint("请选择");
            city_tv.setText("");
            cityCode = "";
            bank_ev.setText("");
            bank_ev.setVisibility(View.GONE);
            bank_tv.setHint("请选择");
            bank_tv.setText("");
            bank_tv.setVisibility(View.VISIBLE);
            isInput = false;
            bean.setBank_province(id);
        } else if (type.equals("10001")) {//城市
            city_tv.setText(name);
            cityCode = name;
            bank_ev.setText("");
            bank_ev.setVisibility(View.GONE);
            bank_tv.setHint("请选择");
            bank_tv.setText("");
            bank_tv.setVisibility(View.VISIBLE);
            isInput = false;
            bean.setBank_city(id);
        } else if (type.equals("10002")) {//支行
            bank_tv.setText(name);
            branchCode = name;
            bean.setBank_branch(name);
        }
    }

    @Subscribe
    public void ClearMessage(String msg) {
        // Only the visible fields are cleared. The bean, the stored codes and is_verify keep their
        // values.
        if (msg.equals("clearMsgBorrow")) {
            repayment_account_tv.setText("");
            province_tv.setText("");
            city_tv.setText("");
            bank_tv.setText("");
            phone_num_edt.setText("");
            code_edt.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick from updating codeBtn after the screen is gone.
        EventBus.getDefault().unregister(this);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        if (repaymentAccountActivity == this) {
            repaymentAccountActivity = null;
        }
    }

    @Override
    public void showError(String error) {
        // Shared failure callback for both services. It closes any loading dialog and shows the
        // server's message.
        closeLoadingDialog();
        showToast(error, 3);
    }

    @Override
    public void onBankCardInfSuccess(String card_holder, String idcard_no, String mobile, String bank_msg, ArrayList<MeBank> list) {
        // The holder name and id number are kept for a later getBankViefy call, and list2 is
        // refilled before the dialog indexes into it.
        this.card_holder = card_holder;
        this.idcard_no = idcard_no;
        list2.clear();
        list2.addAll(list);
        showSetDialog("还款账户", mobile, this.card_holder, bank_msg, this.idcard_no);
    }

    @Override
    public void onBankVerifySuccess(String success) {
        // Reached only after the bank verification request started in toNext succeeds.
        toBaseInfo();
    }

    @Override
    public void onBankBranchSuccess(Boolean success) {
        // When branches exist, the form returns to picker mode and opens BankOfDepositActivity
        // with the province and city names and the bank id; the pick comes back as a "10002"
        // event. When none exist, the manual-entry dialog opens.
        if (success) {
            right_tv.setVisibility(View.VISIBLE);
            bank_tv.setVisibility(View.VISIBLE);
            bank_tv.setText("");
            bank_ev.setVisibility(View.GONE);
            isInput = false;
            //开户支行
            Intent intent = new Intent(this, BankOfDepositActivity.class);
            intent.putExtra("provinceCode", provinceCode);
            intent.putExtra("cityCode", cityCode);
            intent.putExtra("bankId", bean.getBank_id());
            startActivityForResult(intent, 33);
        } else {
            showDialog();
        }
    }

    @Override
    public void onLoadingSuccess(String message) {
        closeLoadingDialog();
    }

    @Override
    public void onVerifySuccess(String recount) {
        // The server's resend interval replaces count before the countdown runnable is posted
        // through handler.
        count = recount;
        handler.post(lockGetVifiryCodeBtn);
    }

    @Override
    public void onLoadingSuccess() {
        closeLoadingDialog();
    }
}
