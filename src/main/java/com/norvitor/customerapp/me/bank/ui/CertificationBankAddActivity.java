/*
 * Runs the real-name bank card binding screen: it collects name, ID number, card number, opening
 * bank, reserved phone and SMS code, then binds the card in two requests. A tap on submit first
 * re-checks the ID number. The sListener3 callback then either sends the bind request or, when the
 * ID is already tied to another mobile account, asks for confirmation first. Verification codes,
 * by SMS or by voice, go through VerifyService, whose VerifyView callbacks close the loading
 * dialog and start the resend countdown. The card number can come from a camera scan after runtime
 * permissions are granted, and the opening bank from a list activity or the bank dialog. The
 * "flag" intent extra decides whether leaving the screen opens MainActivity.
 */
package com.norvitor.customerapp.me.bank.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeBankCode;
import com.norvitor.customerapp.service.VerifyService;
import com.norvitor.customerapp.service.VerifyView;
import com.intsig.ccrengine.CCREngine;
import com.intsig.ccrengine.ISCardScanActivity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.diy.dialog.MyBankCodeDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.RegExpValidatorUtils;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 绑卡界面
 */
public class CertificationBankAddActivity extends BaseActivity implements
        MyBankCodeDialog.ButtonClickListener, VerifyView {
    private static final String TAG = CertificationBankAddActivity.class
            .getSimpleName();
    private Button leftBtn;// 返回按钮

    private LayoutInflater inflater;

    private Button toNext;// 提交按钮

    private String bankID = "";// 选定银行的id
    private String refresh = "Y"; // 是否刷新

    /**
     * Resend countdown length in seconds, kept as a string. It starts at "90" and is replaced by
     * the value onVerifySuccess receives.
     */
    private String count = "90";

    /**
     * Read from the launching intent's "flag" extra. The value "reg" makes back, the left button,
     * the skip button and a successful bind all open MainActivity before finishing.
     */
    private String flag = "";

    /**
     * name through bank_name are copied from the inputs on each submit tap. sListener3 and the
     * confirmation dialog reuse these copies, so edits made after tapping submit are not sent.
     */
    private String name = "";// 姓名

    private String idNumStr = "";// 身份证号

    private String card_no = "";// 银行卡号

    private String mobileStr = "";// 手机号

    private String randcode = "";// 验证码

    private String bank_name = "";// 开户行名称

    private EditText nameEdt;
    MyEditText idNum;

    MyEditText cardNum;

    MyEditText tel;

    EditText codeEdt;

    Button codeBtn;

    private TextView select_area;

    private MyBankCodeDialog window;

    private TextView titleTv;

    private TextView getYuYinTv;
    private VerifyService verifyService;

    /**
     * Closes the loading dialog, re-enables submit and logs. errorMsg is null when the message has
     * no entry in the HttpState map.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            toNext.setEnabled(true);
            String message = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(message);
            MyLog.e(TAG, "state:" + message + "===errorMsg:" + errorMsg);
        }
    };

    /**
     * Handles the answer to the bind request. Any non-empty message is toasted whatever the
     * result. Only result "0" marks the user as identity-authenticated in prefs and closes the
     * screen.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            closeLoadingDialog();
            toNext.setEnabled(true);
            try {
                if (response == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                }

                // Absent or JSON-null keys become "", so the equals checks below never run on
                // null.
                String result = response.isNull("result") ? "" : response
                        .getString("result");
                String msg = response.isNull("message") ? "" : response
                        .getString("message");
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg, 3);
                }

                if (result.equals("0")) {

                    prefs.setAuthidentity("true");
                    // On the registration path the user lands on MainActivity instead of returning
                    // to the previous screen.
                    if (flag.equals("reg")) {
                        Intent intent = new Intent(CertificationBankAddActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    CountDownTimer mCountdownTimer = null;

    /**
     * Locks the code button and counts down on it. Any earlier timer is cancelled first so two
     * countdowns never write to the same button.
     */
    Runnable lockGetVifiryCodeBtn = new Runnable() {
        @Override
        public void run() {
            codeBtn.setEnabled(false);
            if (mCountdownTimer != null) {
                mCountdownTimer.cancel();
            }
            // If count converts to 90, the timer runs for 90,000 ms and ticks every 1,000 ms,
            // showing the remaining whole seconds.
            mCountdownTimer = new CountDownTimer(1000 * Tools.convertStringToLong(count), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    codeBtn.setText("(" + (millisUntilFinished / 1000) + "s)后重发");

                }

                @Override
                public void onFinish() {
                    codeBtn.setEnabled(true);
                    codeBtn.setText("获取验证码");
                }
            }.start();
        }
    };

    /**
     * Handles the ID re-verification that submit sends first. On result "0", reFlag "1" means the
     * ID is already bound to the returned mobile, so the user must confirm. Any other reFlag goes
     * straight to the bind request with sListener. submit stays disabled in that case until
     * sListener answers.
     */
    Response.Listener<JSONObject> sListener3 = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            closeLoadingDialog();
            try {
                if (response == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                }

                String result = response.isNull("result") ? "" : response
                        .getString("result");
                String msg = response.isNull("message") ? "" : response
                        .getString("message");

                if (result.equals("0")) {
                    String reFlag = response.optString("reFlag");
                    String mobile=response.optString("mobile");
                    if (reFlag.equals("1")) {

                        // Re-enabled before the dialog opens, so choosing "否" leaves the form
                        // usable.
                        toNext.setEnabled(true);
                        String showMessage = "该身份证号已被"+mobile+"账号绑定，" + "是否继续？" +"是,将停用"+mobile+"账号，启用"+ prefs.getMobile() + "（当前登录账号）账号；否，取消操作";
                        showDialog(showMessage);
                    } else {
                        net.MeBankCardInfoAdd(bankID, card_no, mobileStr, randcode, idNumStr, name, bank_name, sListener, eListener);
                    }
                } else {
                    toNext.setEnabled(true);
                    showToast(msg, 3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists while the base class's
        // onCreate runs.
        setContentView(R.layout.certification_bank_add);
        super.onCreate(savedInstanceState);
        initView();
        registerBroadcastReciver();
        inflater = LayoutInflater.from(this);
        // VerifyService gets this activity as its VerifyView, so showError, onVerifySuccess and
        // onLoadingSuccess below receive its results.
        verifyService = new VerifyService(this, this);
        flag = getIntent().getStringExtra("flag");
    }

    /**
     * On the MyBroadcast.textChange action it resets the input rules of the card and phone fields
     * to 3 and 1. Other actions are ignored.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MyBroadcast.textChange)) {
                cardNum.setRule(3);
                tel.setRule(1);
            }
        }
    };

    ArrayList<MeBankCode> bankCodeList;

    private Button rightBtn;
    ImageView scanCard;
    TextView titleTV;

    /**
     * Finds the views and routes every click to onClick. It also attaches the one watcher to all
     * six inputs, including the opening-bank text, so filling any of them re-evaluates the submit
     * button.
     */
    private void initView() {
        rightBtn = (Button) findViewById(R.id.rightBtn);
        rightBtn.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.transparent));
        rightBtn.setVisibility(View.VISIBLE);
        // This right-hand button lets the user leave without binding. onClick handles where it
        // goes.
        rightBtn.setText("暂不实名绑卡");
        rightBtn.setTextColor(getResources().getColor(R.color.red));
        bankCodeList = new ArrayList<MeBankCode>();
        leftBtn = (Button) findViewById(R.id.leftBtn);
        toNext = (Button) findViewById(R.id.toNext);
        select_area = (TextView) findViewById(R.id.select_area);
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("实名认证绑卡");
        scanCard = (ImageView) findViewById(R.id.scanCard);
        titleTV = (TextView) findViewById(R.id.title);

        cardNum = (MyEditText) findViewById(R.id.cardNum);
        tel = (MyEditText) findViewById(R.id.tel);
        codeEdt = (EditText) findViewById(R.id.codeEdt);
        nameEdt = (EditText) findViewById(R.id.name);
        idNum = (MyEditText) findViewById(R.id.idNum);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        // The phone field is prefilled with the logged-in account's mobile from prefs.
        tel.setText(prefs.getMobile());
        getYuYinTv = (TextView) findViewById(R.id.getYuYinTv);
        scanCard.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        getYuYinTv.setOnClickListener(this);
        select_area.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        toNext.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        nameEdt.addTextChangedListener(watcher);
        idNum.addTextChangedListener(watcher);
        cardNum.addTextChangedListener(watcher);
        tel.addTextChangedListener(watcher);
        codeEdt.addTextChangedListener(watcher);
        select_area.addTextChangedListener(watcher);

    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Reads all six texts on every change. submit is enabled only when isNull returns true for
        // every one of them, and any false disables it.
        @Override
        public void afterTextChanged(Editable editable) {
            String name = nameEdt.getText().toString();
            String idNum = CertificationBankAddActivity.this.idNum.getText()
                    .toString();
            String cardNum = CertificationBankAddActivity.this.cardNum
                    .getText().toString();
            String phone = tel.getText().toString();
            String code = codeEdt.getText().toString();
            String area = select_area.getText().toString();
            if (isNull(name) && isNull(idNum) && isNull(cardNum)
                    && isNull(phone) && isNull(code) && isNull(area)) {
                toNext.setEnabled(true);
            } else {
                toNext.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftBtn) {
            // 注册流程进入时跳转首页
            if(flag.equals("reg")){
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            finish();

        }
        else if (v.getId() == R.id.toNext) {
            name = nameEdt.getText().toString(); // 姓名
            idNumStr = idNum.getText().toString(); // 身份证号
            // Spaces are stripped from the card number and phone, so "6222 0200" is sent as
            // "62220200". The name, ID number and code are sent as typed.
            card_no = cardNum.getText().toString().replace(" ", ""); // 银行卡号
            mobileStr = tel.getText().toString().replace(" ", ""); // 手机号
            randcode = codeEdt.getText().toString(); // 验证码
            bank_name = select_area.getText().toString();
            // Fields are checked in screen order, and only the first missing one is reported. The
            // verification code is not checked here.
            if (name == null || name.equals("")) {
                showToast("请输入您的姓名", 3);
                return;
            } else if (idNumStr == null || idNumStr.equals("")) {
                showToast("请输入您的身份证号", 3);
                return;
            } else if (card_no == null || card_no.equals("")) {
                showToast("请输入您的银行卡号", 3);
                return;
            } else if (bank_name == null || bank_name.equals("")) {
                showToast("请选择开户行", 3);
                return;
            } else if (mobileStr == null || mobileStr.equals("")) {
                showToast("请输入银行预留手机号", 3);
                return;
            }

            // Disabled so a second tap cannot send another ID check while one is pending.
            // sListener re-enables it once the bind request answers, sListener3 when the ID check
            // fails, and eListener on a network error.
            toNext.setEnabled(false);
            net.IDReVerify(idNumStr, sListener3, eListener);

        } else if (v.getId() == R.id.select_area) {
            // The bank list answers under request code 22. onActivityResult takes the bank name
            // and id from it.
            Intent intent = new Intent(this, KaiHuBankListActivity.class);
            startActivityForResult(intent, 22);
        } else if (v.getId() == R.id.codeBtn) {
            // The code is requested only while a network is connected. Otherwise a toast is shown
            // and nothing is sent.
            if (AndroidTools.isNetworkConnected(this)) {
                getVerifyCode();
            } else {
                showToast("请连接网络", 3);
            }
        } else if (v.getId() == R.id.getYuYinTv) {
            // Unlike the SMS path, the voice-code request sends the phone and card number without
            // checking the phone format.
            String phone = tel.getText().toString().replace(" ", "");
            String bankCard = cardNum.getText().toString().replace(" ", "");
            showLoadingDialog();
            verifyService.getVoiceVerify(phone, "SMS_BCARD", bankCard);
        } else if (v.getId() == R.id.scanCard) {
            initPreMission();
        } else if (v.getId() == R.id.rightBtn) {
            if(flag.equals("reg")){
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            else{
                // Outside registration, a page-jump broadcast with "0" is sent before finishing.
                MyBroadcast.sendPageJump(this, "0");
            }
            finish();

        }
    }


    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    /**
     * Scanning needs all four permissions. If any is missing, all four are requested together and
     * onRequestPermissionsResult resumes the flow.
     */
    private void initPreMission() {
        if (checkPermissionAllGranted(new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        })) {
            ScanBankCard();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, MY_PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Stops at the first permission not granted. An empty array counts as all granted.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A single denied entry is enough to skip the scan and show the permission toast
            // instead.
            case MY_PERMISSION_REQUEST_CODE:
                boolean isAllGranted = true;

                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }

                if (isAllGranted) {
                    // 所有权限都已授予, 开始扫描银行卡
                    ScanBankCard();
                } else {
                    // 提示用户检查权限
                    showToast("请检查摄像头和存储权限是否开启", 3);
                }
                break;
        }
    }

    private static final String APP_KEY = "YOUR_CCR_APP_KEY";

    private static final int REQ_CODE_CAPTURE = 100;

    /**
     * Opens the card scanner under REQ_CODE_CAPTURE. It writes the corrected card image and the
     * original image into the app's private files directory under fixed names, so each scan
     * overwrites the last.
     */
    private void ScanBankCard() {
        Intent intent = new Intent(this, ISCardScanActivity.class);
        // 边框颜色
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xffff0000);
        // 边框未匹配颜色
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xff00ff00);
        // 提示语
        intent.putExtra("EXTRA_KEY_TIPS", "请将银行卡放在框内识别");
        // 识别引擎的APPKEY
        intent.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);
        // 是否返回银行卡号图片
        intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", false);
        // 银行卡矫正图片存储路径
        intent.putExtra("EXTRA_KEY_GET_TRIMED_IMG", getFilesDir().getPath() + "/trimedcard.jpg");
        // 银行卡原图片存储路径
        intent.putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", getFilesDir().getPath() + "/origianlcard.jpg");
        startActivityForResult(intent, REQ_CODE_CAPTURE);
    }


    /**
     * Checks that the phone is non-empty and then that RegExpValidatorUtils.IsMobile accepts it.
     * Only then does it show the loading dialog and request an "SMS_BCARD" code. The answer
     * arrives through showError or onVerifySuccess.
     */
    private void getVerifyCode() {
        String phone = tel.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号", 3);
            return;
        }
        if (!RegExpValidatorUtils.IsMobile(phone)) {
            showToast("请输入正确的手机号码", 3);
            return;
        }
        showLoadingDialog();
        verifyService.getVerify(phone, "SMS_BCARD");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful scan fills the card number. The opening bank is filled only when the scan
        // also reports an institution id. Setting either text triggers the watcher.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_CAPTURE) {
            CCREngine.ResultData result = (CCREngine.ResultData) data
                    .getSerializableExtra("EXTRA_KEY_RESULT");


            /** 银行卡内矫正图片 */
            BitmapFactory.decodeFile(getFilesDir().getPath() + "/trimedcard.jpg");

            cardNum.setText(result.getCardNumber());
            String showCardName = result.getCardInsName();
            if (!TextUtils.isEmpty(result.getCardInsId())) {
                select_area.setText(showCardName);
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == REQ_CODE_CAPTURE) {
            Log.d(TAG, "识别失败或取消，请参考返回错误码说明");
            if (data != null) {
                int errorCode = 0;
                Toast.makeText(this, "Error >>> " + errorCode, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 22) {
            if (data != null) {
                bankName = data.getStringExtra("bankName");
                bankID = data.getStringExtra("bankId");
                select_area.setText(bankName);
            }
        }

    }

    String bankName;

    /**
     * Shown when the ID is bound to another account. "是" sends the bind request with the stored
     * fields, and sListener handles its answer. "否" only dismisses the dialog.
     */
    public void showDialog(String message) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                net.MeBankCardInfoAdd(bankID, card_no, mobileStr, randcode, idNumStr, name, bank_name, sListener, eListener);
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void confirm(String name, String id, MeBankCode bean) {
        select_area.setText(name);
        bankID = id;
        bankBean = bean;
    }

    private void registerBroadcastReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyBroadcast.textChange);
        registerReceiver(myBR, intentFilter);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered. Here any exception is
     * swallowed so onDestroy always goes on.
     */
    private void unRegisterBroadcastReciver() {
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    private MeBankCode bankBean;

    @Override
    protected void onDestroy() {
        unRegisterBroadcastReciver();
        // Cancelling stops onTick and onFinish from touching codeBtn after the activity is
        // destroyed.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first ACTION_DOWN of the back key, ignoring repeats. It mirrors the
        // left button and returns true so the default back handling does not also run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // 注册流程进入时跳转首页
            if(flag.equals("reg")){
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void showError(String error) {
        closeLoadingDialog();
        showToast(error, 3);
    }

    @Override
    public void onVerifySuccess(String verify) {
        // The verify service's value becomes the next countdown length. The countdown is started
        // by posting lockGetVifiryCodeBtn to handler.
        count = verify;
        handler.post(lockGetVifiryCodeBtn);
    }

    @Override
    public void onLoadingSuccess() {
        // Closes the loading dialog opened before a verification code request.
        closeLoadingDialog();
    }
}
