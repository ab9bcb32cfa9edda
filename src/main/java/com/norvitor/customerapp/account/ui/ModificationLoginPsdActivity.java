/*
 * Resets the login password with an SMS or voice code sent to the phone number held in oldPswEdt,
 * which is pre-filled from prefs. Code requests go through VerifyService; the VerifyView methods
 * implemented here close the loading dialog, show errors, and on success start a 90-second
 * countdown that locks the code button. Submitting validates the fields and calls
 * net.PasswordReset; on success LoginRegisterActivity is opened with flag "modifyPwd", whose
 * exit() then clears the stored session. One shared TextWatcher keeps the submit button enabled
 * only while both the code and the new password are filled in.
 */
package com.norvitor.customerapp.account.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.service.VerifyService;
import com.norvitor.customerapp.service.VerifyView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class ModificationLoginPsdActivity extends BaseActivity implements VerifyView {
    private static  final String TAG = "ModificationLoginPsdActivity";
    private Button leftBtn;
    private ImageView newLookPsw;
    private EditText oldPswEdt;
    private EditText newPswEdt;
    private Button submitBtn;
    private TextView titleTv;
    private MyEditText codeEdt;
    private Button codeBtn;
    private TextView getVoid_text;
    /**
     * true while the new password is shown as plain text; it starts false, with the text masked.
     */
    private Boolean isChecked = false;
    private VerifyService verifyService;
    private ImageView oldLookPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_modification_login_psd);
        super.onCreate(savedInstanceState);
        initView();
        // This activity is passed as the VerifyView, and the callbacks below are how request
        // results reach the screen.
        verifyService = new VerifyService(this, this);
    }

    private void initView() {
        leftBtn = (Button) findViewById(R.id.leftBtn);
        titleTv = (TextView) findViewById(R.id.titleTv);
        getVoid_text = (TextView) findViewById(R.id.getVoid_text);
        oldPswEdt = (EditText) findViewById(R.id.OldpasswordEdt);
        newPswEdt = (EditText) findViewById(R.id.NewpasswordEdt);
        newLookPsw = (ImageView) findViewById(R.id.NewlooKPsw);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        codeEdt = (MyEditText) findViewById(R.id.codeEdt);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        leftBtn.setOnClickListener(this);
        titleTv.setText("重置登录密码");
        newLookPsw.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        getVoid_text.setOnClickListener(this);
        // oldPswEdt holds the phone number, not a password: code requests and modification() both
        // read the account number from it.
        oldPswEdt.setText(prefs.getMobile());
        // Both fields share one watcher, because the submit state depends on both of them
        // together.
        codeEdt.addTextChangedListener(watcher);
        newPswEdt.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.leftBtn) {
            finish();
        } else if (view.getId() == R.id.NewlooKPsw) {
            // Each tap flips between HideReturnsTransformationMethod (plain) and
            // PasswordTransformationMethod (masked) and swaps the icon to match.
            if (isChecked == false) {
                newPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newLookPsw.setImageResource(R.drawable.show);
                isChecked = true;
            } else {
                newPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newLookPsw.setImageResource(R.drawable.hid);
                isChecked = false;
            }
        } else if (view.getId() == R.id.submitBtn) {
            // Without a network connection, submitting stops here before any field validation.
            if (!AndroidTools.isNetworkConnected(this)) {
                showToast("请连接网络", 3);
                return;
            }
            modification();
        } else if (view.getId() == R.id.codeBtn) {
            if (!AndroidTools.isNetworkConnected(this)) {
                showToast("请连接网络", 3);
                return;
            }
            if (TextUtils.isEmpty(oldPswEdt.getText().toString())) {
                showToast("请输入手机号码", 3);
                return;
            }
            showLoadingDialog();
            // The SMS and voice requests both pass the same type string, "SMS_CZDLMM", with the
            // number from oldPswEdt.
            verifyService.getVerify(oldPswEdt.getText().toString(), "SMS_CZDLMM");
        } else if (view.getId() == R.id.getVoid_text) {
            if (TextUtils.isEmpty(oldPswEdt.getText().toString())) {
                showToast("请输入手机号码", 3);
                return;
            }
            showLoadingDialog();
            verifyService.getVoiceVerify(oldPswEdt.getText().toString(), "SMS_CZDLMM", "");
        }

    }

    /**
     * Checks run in order: number, code, new password, then minimum length; the first failure
     * shows a toast and stops. For example "12345" is rejected, while "123456" goes on to the
     * request.
     */
    private void modification() {
        String accountNum = oldPswEdt.getText().toString();
        String yanzhengma = codeEdt.getText().toString();
        String newPsd = newPswEdt.getText().toString();
        if (TextUtils.isEmpty(accountNum)) {
            showToast("请输入手机号码", 3);
            return;
        }
        if (TextUtils.isEmpty(yanzhengma)) {
            showToast("请输入验证码", 3);
            return;
        }
        if (TextUtils.isEmpty(newPsd)) {
            showToast("请输入新密码", 3);
            return;
        }
        if (newPsd.length() < 6) {
            showToast("请输入6-16位新密码", 3);
            return;
        }
        showLoadingDialog();
        net.PasswordReset(accountNum, newPsd, yanzhengma, sListener, eListener);
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jObj) {
            closeLoadingDialog();
            try {
                if (jObj == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                }
                // A missing result becomes -1 and counts as failure; an empty message on failure
                // falls back to the generic system-error text.
                int result = Tools.convertStringToInt(jObj.isNull("result") ? "-1"
                        : jObj.getString("result"));
                String message = jObj.isNull("message") ? "" : jObj
                        .getString("message");
                if (result < 0) {
                    showToast(message.equals("") ? "系统错误" : message, 3);
                    return;
                }
                // A non-empty server message is shown first, then the fixed success toast after
                // LoginRegisterActivity is started.
                if (!TextUtils.isEmpty(message)) {
                    showToast(message, 3);
                }
                Intent intent = new Intent(ModificationLoginPsdActivity.this, LoginRegisterActivity.class);
                // The "modifyPwd" flag makes LoginRegisterActivity's back handling clear the
                // session and return to MainActivity.
                intent.putExtra("flag", "modifyPwd");
                startActivity(intent);
                showToast("密码修改成功,请重新登录", 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The Volley error becomes a key that is looked up in HttpState's map; errorMsg is
            // null when the key has no entry.
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            showToast(errorMsg, 3);
        }
    };
    /**
     * Kept in a field so that a new countdown or onDestroy can cancel the running one.
     */
    CountDownTimer mCountdownTimer = null;
    /**
     * Countdown length in seconds, stored as text: "90" becomes 90000 ms, ticking every 1000 ms.
     */
    private String count = "90";
    Runnable lockGetVifiryCodeBtn = new Runnable() {
        @Override
        public void run() {
            // Any previous timer is cancelled first, so that two timers never write to the button
            // text at once.
            codeBtn.setEnabled(false);
            if (mCountdownTimer != null) {
                mCountdownTimer.cancel();
            }
            mCountdownTimer = new CountDownTimer(Tools.convertStringToLong(count) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The seconds are found by integer division, so 89500 ms remaining shows as
                    // 89.
                    codeBtn.setText("(" + millisUntilFinished / 1000 + "s)" + "后重发");
                }

                @Override
                public void onFinish() {
                    codeBtn.setEnabled(true);
                    codeBtn.setText("获取验证码");
                }
            }.start();
        }
    };

    public void showDialogs() {
        // Shows a one-button notice that the voice code was sent; the button only dismisses it.
        MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(this, false, false);
        builder.setMessage("语音验证码已发送，请注意接听");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The phone field is not watched, so only the code and new-password fields decide
            // whether submit is enabled.
            if (TextUtils.isEmpty(codeEdt.getText().toString()) || TextUtils.isEmpty(newPswEdt.getText().toString())) {
                submitBtn.setEnabled(false);
            } else {
                submitBtn.setEnabled(true);
            }
        }
    };

    @Override
    public void showError(String msg) {
        closeLoadingDialog();
        showToast(msg, 3);
    }

    @Override
    public void onVerifySuccess(String entity) {
        // The countdown is posted through BaseActivity's handler; onLoadingSuccess, not this
        // method, closes the loading dialog.
        handler.post(lockGetVifiryCodeBtn);
    }


    @Override
    public void onLoadingSuccess() {
        closeLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // The pending runnable is removed and the timer cancelled, so no countdown tick touches
        // codeBtn after the activity is destroyed.
        handler.removeCallbacks(lockGetVifiryCodeBtn);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        super.onDestroy();
    }
}
