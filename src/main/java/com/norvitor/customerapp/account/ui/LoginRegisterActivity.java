/*
 * Takes a phone number, checks it locally, and asks the server through net.AccessIn whether that
 * number should register or log in. initView wires the buttons, pre-fills the number when the flag
 * extra is "reg", and registers a receiver that turns the submit button on or off on a text-change
 * broadcast; onDestroy unregisters that receiver. The success listener reads result and action
 * from the JSON reply: action 0 opens RegisterStep2Activity, and any other value opens
 * LoginActivity, both with the number as mobileNum. The back key is caught and sent to exit(),
 * which picks the next screen from the intent's flag extras.
 */
package com.norvitor.customerapp.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.RegExpValidatorUtils;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class LoginRegisterActivity extends BaseActivity {
    private final static String TAG = "LoginRegisterActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.account_register);
        super.onCreate(savedInstanceState);
        // flag must be read before initView runs, because initView calls flag.equals directly.
        if (getIntent() != null && !getIntent().getExtras().equals("")) {
            this.flag = getIntent().getStringExtra("flag");
        }
        initView();
    }

    private Button leftBtn;
    MyEditText spareMobileEdt;
    private MyEditText mobileEdt;
    private Button registerBtn;
    private String flag;
    private void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("填写手机号");
        leftBtn = (Button) findViewById(R.id.leftBtn);
        mobileEdt = (MyEditText) findViewById(R.id.mobileEdt);
        mobileEdt.setRule(1);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        leftBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        // Only in the "reg" case is the stored mobile number put back in the field, and the check
        // below then enables the button for that pre-filled text.
        if (flag.equals("reg")) {
            mobileEdt.setText(prefs.getMobile());
        }
        // This only ever enables the button; with an empty field the button keeps whatever state
        // the layout gives it.
        if (!TextUtils.isEmpty(mobileEdt.getText().toString())) {
            registerBtn.setClickable(true);
            registerBtn.setEnabled(true);
        }
        // The hint keeps its 13sp size through the span, while onTextChanged below sets typed text
        // to 18, so hint and input are sized separately.
        SpannableString ss = new SpannableString("请输入手机号进行注册或登录");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mobileEdt.setHint(new SpannedString(ss));
        mobileEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so typed text is always shown at 18 regardless of the hint's
                // span size.
                mobileEdt.setTextSize(18);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Registered once here and unregistered in onDestroy, so the receiver stays active for the
        // activity's whole life.
        registerBroadcastReciver();
    }

    /**
     * Set by isRegister and read later by sListener, so the next screen gets the exact number that
     * was sent, not what the field holds when the reply arrives.
     */
    private String mobile;

    @Override
    public void onClick(View v) {
        // The back button clears the stored session through prefs.exitSys, opens MainActivity and
        // closes this screen.
        if (v.getId() == R.id.leftBtn) {
            prefs.exitSys();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (v.getId() == R.id.registerBtn) {
            // The request goes out only when BaseActivity.filterClick accepts this click.
            if (!super.filterClick(v)) {
                return;
            }
            isRegister();
        }
    }


    private void isRegister() {
        // Trims, then strips every inner space, so " 138 0013 8000 " becomes "13800138000" before
        // the empty and format checks.
        mobile = mobileEdt.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号", 3);
            return;
        }

        if (!RegExpValidatorUtils.IsMobile(mobile)) {
            showToast("请输入正确的手机号码", 3);
            return;
        }
        // The button stays disabled until sListener or eListener re-enables it, so a second
        // request can't be started while one is pending.
        registerBtn.setEnabled(false);
        showLoadingDialog();
        net.AccessIn(mobile, sListener, eListener);
    }


    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jObj) {
            closeLoadingDialog();
            // The button is re-enabled before parsing, so every early return below still leaves it
            // usable.
            registerBtn.setEnabled(true);
            try {
                if (jObj == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                }
                // A missing result becomes -1 and counts as failure; for example {"result":"-2"}
                // with no message shows the generic system-error toast.
                int result = Tools.convertStringToInt(jObj.isNull("result") ? "-1" : jObj.getString("result"));
                String message = jObj.isNull("message") ? "" : jObj.getString("message");
                if (result < 0) {
                    showToast(message.equals("") ? "系统错误" : message, 3);
                    return;
                }
                // A missing action defaults to 0, which is treated as registration; count defaults
                // to "0" and is passed on as a string.
                int action = Tools.convertStringToInt(jObj.isNull("action") ? "0" : jObj.getString("action"));
                if (action == 0) {//注册
                    String count = jObj.isNull("count") ? "0" : jObj.getString("count");
                    Intent intent = new Intent(LoginRegisterActivity.this, RegisterStep2Activity.class);
                    intent.putExtra("mobileNum", mobile);
                    intent.putExtra("count", count);
                    startActivity(intent);
                } else {//登录
                    Intent intent = new Intent(LoginRegisterActivity.this, LoginActivity.class);
                    intent.putExtra("mobileNum", mobile);
                    startActivity(intent);
                }

            } catch (Exception e) {
                // Parsing errors are only printed; the user sees no toast in this case.
                e.printStackTrace();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // The Volley error is turned into a key and looked up in HttpState's map; errorMsg is
            // null when the key has no entry.
            String state = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showToast(errorMsg, 3);
            registerBtn.setEnabled(true);
        }
    };

    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to MyBroadcast.textChange: the button is enabled exactly when the phone
            // field is not empty.
            if (intent.getAction().equals(MyBroadcast.textChange)) {
                if (!TextUtils.isEmpty(mobileEdt.getText().toString())) {
                    registerBtn.setEnabled(true);
                } else {
                    registerBtn.setEnabled(false);
                }
            }
        }
    };

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter bf = new IntentFilter();
        bf.addAction(MyBroadcast.textChange);
        registerReceiver(myBR, bf);
    }

    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Any exception from unregistering, such as the receiver not being registered, is
            // swallowed so onDestroy can go on.
            unregisterReceiver(myBR);
        } catch (Exception e) {

        }
    }

    private void exit() {
        MyLog.e(TAG, "exit");
        // For these four flags the session is cleared, the managed activities are closed, the
        // gesture setting is turned off and MainActivity is opened with flag "0"; skipLoginFlag
        // "back" just closes this screen; every other case closes the managed activities and this
        // one.
        if (getIntent().getStringExtra("flag").equals("modifyPwd")
                || getIntent().getStringExtra("flag").equals("forgetpwd")
                || getIntent().getStringExtra("flag").equals("otherAcount")
                || getIntent().getStringExtra("flag").equals("FirstMain")) {
            prefs.exitSys();
            MyApplication.myApp.exitActManager();
            prefs.setIsOpenGesture(false);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("flag", "0");
            startActivity(intent);
            finish();
        } else if (getIntent().getStringExtra("skipLoginFlag").equals("back")) {
            finish();
        } else {
            MyApplication.myApp.exitActManager();
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of the back key is handled; returning true consumes it, so
        // the default back handling does not also run.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
            exit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * These lifecycle overrides only log and then delegate to BaseActivity.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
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
        // The receiver is removed before super.onDestroy, matching its registration in initView.
        unRegisterBroadcastReciver();
        super.onDestroy();
    }


}
