/*
 * Runs the first step of setting a six-digit trade password. Each edit in the grid view is copied
 * into passwordStr, and once six digits are in, that text is passed to SetTradePsdStep2Activity
 * under the extra "psw", with request code 43. When step two reports success with result 768, this
 * screen returns 767 to its own caller and closes. The running instance is kept in a static field
 * so that getInstance can reach it.
 */
package com.norvitor.customerapp.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amberwhitesky.pwd.GridPasswordView;
import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;

/**
 * 设置交易密码Activity
 */
public class SetTradePsdMainActivity extends BaseActivity implements GridPasswordView.OnPasswordChangedListener {
    private static final String TAG = "SetTradePsdMainActivity";
    /**  密码输入View*/
    private GridPasswordView password;

    private Button leftBtn;
    private String passwordStr = ""; //第一次输入密码

    public static SetTradePsdMainActivity setTradePsdMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.account_set_trade_psd_main);
        super.onCreate(savedInstanceState);
        // getInstance returns this instance until another SetTradePsdMainActivity is created or this one is destroyed.
        setTradePsdMainActivity = this;
        ((TextView) findViewById(R.id.titleTv)).setText("设置交易密码");
        leftBtn = (Button) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);

        password = (GridPasswordView)findViewById(R.id.password);
        password.setOnPasswordChangedListener(this);

    }

    /**
     * Shares the class lock with the clearing block in onDestroy, so a reader never sees the field
     * halfway through being cleared.
     */
    public synchronized static SetTradePsdMainActivity getInstance() {
        return setTradePsdMainActivity;
    }

    @Override
    protected void onDestroy() {
        synchronized (SetTradePsdMainActivity.class) {
            // The field is cleared only if it still points at this instance, so destroying an
            // older screen does not erase a newer one that has already registered itself.
            if (setTradePsdMainActivity == this) {
                setTradePsdMainActivity = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.leftBtn://返回
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 密码变化时回调接口
     */
    @Override
    public void onChanged(String psw) {
        // Keeps the latest text, because onMaxLength sends this field rather than its own
        // argument.
        this.passwordStr = psw;
    }

    @Override
    public void onMaxLength(String psw) {

        // The step only advances at exactly six characters. Shorter input does nothing.
        if(psw.length() == 6) {
            Intent intent = new Intent(this,SetTradePsdStep2Activity.class);
            intent.putExtra("psw",passwordStr);
            startActivityForResult(intent,43);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 768 is the result SetTradePsdStep2Activity sets after the server accepts the password.
        // Any other code, such as the user backing out, leaves this screen open so the password
        // can be entered again.
        if (requestCode == 43 && resultCode == 768) {
            this.setResult(767);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
