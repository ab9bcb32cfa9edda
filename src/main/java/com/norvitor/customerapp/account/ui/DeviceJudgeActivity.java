/*
 * Verifies a login on a new device with an SMS or voice code sent to the phone number passed in
 * the intent. VerifyService sends the code and calls back through the VerifyView methods, and
 * onVerifySuccess starts a countdown that locks the code button. Submit sends the entered code
 * with net.DeviceVerify, and sListener or eListener handle the reply and re-enable the button. On
 * success the account is saved, and gestureState chooses between gesture-password setup and the
 * main screen. A text-change broadcast keeps the submit button enabled only while the code field
 * is non-empty.
 */
package com.norvitor.customerapp.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.androidquery.util.AQUtility;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.service.VerifyService;
import com.norvitor.customerapp.service.VerifyView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class DeviceJudgeActivity extends BaseActivity implements VerifyView {
    private static final String TAG = DeviceJudgeActivity.class.getSimpleName();

    private Button leftBtn, codeBtn, submitBtn;
    private TextView titleTv, mobileTv, tips, getYuYinTv;
    private MyEditText codeEt;

    private String mobile, mskMobile;
    /**
     * Countdown length in seconds, kept as a string. It is replaced by the intent's "count" extra
     * and again by each onVerifySuccess.
     */
    private String count = "90";
    CountDownTimer mCountdownTimer = null;
    private VerifyService verifyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_judge);
        super.onCreate(savedInstanceState);
        initView();
        registerBroadcastReciver();
        verifyService = new VerifyService(this, this);
    }

    private void initView() {
        leftBtn = (Button) findViewById(R.id.leftBtn);
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("设备校验");
        mobileTv = (TextView) findViewById(R.id.mobileTv);
        tips = (TextView) findViewById(R.id.tips);
        getYuYinTv = (TextView) findViewById(R.id.getYuYinTv);
        codeEt = (MyEditText) findViewById(R.id.codeEdt);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        submitBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        getYuYinTv.setOnClickListener(this);

        // Extras are read only when present; otherwise mobile stays null and count keeps 90.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mskMobile = getIntent().getStringExtra("mskMobile");
            mobile = getIntent().getStringExtra("mobile");
            count = getIntent().getStringExtra("count");
            mobileTv.setText(mobile);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftBtn) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Both accepted back_flag values log out through prefs.exitSys() and close the
                // screen; any other value leaves it open.
                if (getIntent().getStringExtra("back_flag").equals("111")) {
                    prefs.exitSys();
                    finish();
                } else if (getIntent().getStringExtra("back_flag").equals("000")) {
                    prefs.exitSys();
                    finish();
                }
            }
        } else if (v.getId() == R.id.codeBtn) {
            // The loading dialog opened here is closed by showError or onLoadingSuccess.
            showLoadingDialog();
            verifyService.getVerify(mobile, "SMS_DLSBJY");
        } else if (v.getId() == R.id.submitBtn) {
            toJudge();
        } else if (v.getId() == R.id.getYuYinTv) {
            // The voice code uses the same SMS_DLSBJY type with an empty third argument and shows
            // no loading dialog.
            verifyService.getVoiceVerify(mobile, "SMS_DLSBJY", "");
        }
    }

    private void toJudge() {
        if (TextUtils.isEmpty(codeEt.getText().toString())) {
            showToast("请输入验证码", 3);
            return;
        }
        // Stays disabled until sListener or eListener re-enables it, so a second tap cannot send a
        // duplicate verification.
        submitBtn.setEnabled(false);
        net.DeviceVerify(mobile, codeEt.getText().toString(), sListener, eListener);
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject json) {
            closeLoadingDialog();
            // Re-enabled before parsing, so a malformed reply still leaves the button usable;
            // parse errors are only printed.
            submitBtn.setEnabled(true);
            try {
                if (json == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                }
                // A missing result becomes "-1" and fails. For example,
                // {"result":"0","message":"ok"} passes, shows "ok" and goes on. {"result":"-2"}
                // with no message shows the generic system-error text and stops.
                int result = Tools.convertStringToInt(json.isNull("result") ? "-1"
                        : json.getString("result"));
                String msg = json.isNull("message") ? "" : json
                        .getString("message");
                if (result < 0) {
                    showToast(msg.equals("") ? "系统错误" : msg, 3);
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg, 1);
                }
                prefs.setAccount(mobile);
                gestureState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On first run, sends the user to create a gesture and clears the first-enter flag.
        // Otherwise, if the saved mobile matches the mobile the gesture was set for, the
        // gesture-open flag follows whether a gesture exists and MainActivity opens. For a
        // different mobile, the gesture is switched off and setup opens. Each branch finishes this
        // activity.
        private void gestureState() {
            prefs.setIsComMachine("0");
            if (prefs.getFirstEnter()) {
                Intent it = new Intent(DeviceJudgeActivity.this,
                        GesturePassCreateActivity.class);
                it.putExtra("flag", "Login");
                prefs.setFirstEnter(false);
                startActivity(it);
                finish();
            } else {
                if (prefs.getMobile().equals(prefs.getGesterMobile())) {// 是否是设置手势的同一手机号
                    if (!prefs.getIsGestureExist()) {
                        prefs.setIsOpenGesture(false);
                        prefs.setGestureExist(false);
                    } else {
                        prefs.setIsOpenGesture(true);
                        prefs.setGestureExist(true);
                    }
                    startActivity(new Intent(DeviceJudgeActivity.this, MainActivity.class));
                } else {
                    prefs.setIsOpenGesture(false);
                    Intent it = new Intent(DeviceJudgeActivity.this,
                            GesturePassCreateActivity.class);
                    it.putExtra("flag", "Login");
                    startActivity(it);
                }
                finish();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The Volley error's message is used as a key into HttpState's map to pick the text
            // shown to the user.
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showToast(errorMsg, 3);
            submitBtn.setEnabled(true);
        }
    };

    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputed from the current field content on every textChange broadcast, so clearing
            // the field disables submit again.
            if (intent.getAction().equals(MyBroadcast.textChange)) {
                if (!TextUtils.isEmpty(codeEt.getText().toString())) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            }
        }
    };

    private void registerBroadcastReciver() {
        IntentFilter it = new IntentFilter();
        it.addAction(MyBroadcast.textChange);
        this.registerReceiver(myBR, it);
    }

    private void unRegisterBroadcastReciver() {
        try {
            // unregisterReceiver throws if the receiver is not registered, and that exception is
            // ignored here.
            this.unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    Runnable lockGetVifiryCodeBtn = new Runnable() {

        @Override
        public void run() {
            codeBtn.setEnabled(false);
            // The timer runs for count seconds with one-second ticks. With count "60" it runs
            // 60,000 ms, and integer division shows 59,400 ms left as "(59s)后重发".
            mCountdownTimer = new CountDownTimer(
                    1000 * Tools.convertStringToLong(count), 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    codeBtn.setText("(" + millisUntilFinished / 1000 + "s)后重发");
                }

                @Override
                public void onFinish() {
                    codeBtn.setEnabled(true);
                    codeBtn.setText("获取验证码");
                }
            }.start();
        }
    };

    @Override
    protected void onDestroy() {
        unRegisterBroadcastReciver();
        // Cancelling the timer stops onTick and onFinish from touching codeBtn after the activity
        // is gone.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Back logs out and finishes every tracked activity. It clears the AQuery cache only
            // if this is the task root, then reopens MainActivity and consumes the key.
            prefs.exitSys();
            MyApplication.myApp.exitActManager();
            if (isTaskRoot()) {
                AQUtility.cleanCacheAsync(DeviceJudgeActivity.this);
            }
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showError(String error) {
        closeLoadingDialog();
        showToast(error, 3);
    }

    @Override
    public void onVerifySuccess(String time) {
        // The server-given time replaces count before the lock runnable is posted, so it sets the
        // countdown length.
        count = time;
        handler.post(lockGetVifiryCodeBtn);
    }

    @Override
    public void onLoadingSuccess() {
        closeLoadingDialog();
    }
}
