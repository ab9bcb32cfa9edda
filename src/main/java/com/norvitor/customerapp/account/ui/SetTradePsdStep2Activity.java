/*
 * Confirms the trade password by comparing a second six-digit entry with the first, which arrives
 * in the "psw" extra. On a match it shows a loading dialog and sends the mobile number and
 * password through the inherited net helper. The reply is handled by sListener, and network
 * failures by eListener. Only a reply whose "result" parses to 0 marks the password as set in
 * prefs, sends the change broadcast, sets result 768 for the first step and closes. Other replies
 * only show a message and keep the screen open.
 */
package com.norvitor.customerapp.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amberwhitesky.pwd.GridPasswordView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

/**
 *  重复交易密码Activity
 */
public class SetTradePsdStep2Activity extends BaseActivity implements GridPasswordView.OnPasswordChangedListener {
    private final static String TAG = SetTradePsdStep2Activity.class.getSimpleName();

    /**  确认密码View*/
    private GridPasswordView password;

    private Button leftBtn;
    private String firstPsd="";   //第一次输入密码
    private String secondPsd="";  //第二次输入密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.account_set_trade_psd_step2);
        super.onCreate(savedInstanceState);

        // Holds the value typed on the first screen. It is compared as-is with the second entry in
        // onMaxLength.
        firstPsd = this.getIntent().getStringExtra("psw");

        ((TextView) findViewById(R.id.titleTv)).setText("重复交易密码");
        password = (GridPasswordView)findViewById(R.id.password);


        leftBtn = (Button) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);

        password.setOnPasswordChangedListener(this);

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
        // Stores each change of the confirmation grid so that onMaxLength compares the full
        // current entry.
        this.secondPsd = psw;
    }

    @Override
    public void onMaxLength(String psw) {

        if(psw.length() == 6) {
            // On a mismatch only a toast is shown and nothing is sent, so the user stays here to
            // type again.
            if(firstPsd.equals(secondPsd)) {
                showLoadingDialog();
                // prefs and net come from BaseActivity. The reply goes to sListener, or eListener
                // on failure, and both close the loading dialog first.
                net.SetBuyPassword(prefs.getMobile(), secondPsd, sListener, eListener);
            }else {
                showToast("两次输入不一致,请重新输入", 3);
            }
        }
    }

    //加载成功监听
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject result) {
            closeLoadingDialog();
            try {
                if (result == null) {
                    showToast("服务器未返回数据.", 3);
                    return;
                }

                // A missing "result" becomes "-1" and goes to the error branch. For example,
                // {"result":"0","message":"ok"} shows "ok", then the success toast, and finishes.
                // {"result":"2"} shows nothing and stays open.
                int flag = Tools.convertStringToInt(result.isNull("result") ? "-1" : result.getString("result"));
                /** 错误信息 */
                String msg = result.isNull("message") ? "" : result.getString("message");
                if (flag >= 0) {
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(SetTradePsdStep2Activity.this, msg, Toast.LENGTH_LONG).show();
                    }
                    // Positive flags other than 0 only display the server message. The password is
                    // not recorded and the screen does not close.
                    if (flag == 0) {
                        Toast.makeText(SetTradePsdStep2Activity.this, "交易密码设置成功", Toast.LENGTH_LONG).show();
                        prefs.setQueryBuyPassword("1");
                        MyBroadcast.MeModifyTradePwdChange(SetTradePsdStep2Activity.this);
                        setResult(768);
                        finish();
                    }

                } else {
                    // Falls back to a generic system-error text when the server sent no message.
                    Toast.makeText(SetTradePsdStep2Activity.this, msg.equals("") ? "系统错误" : msg, Toast.LENGTH_LONG).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //加载失败监听
    Response.ErrorListener eListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // Network failures are looked up in the HttpState map, logged and shown as a
            // toast.
            String state = VolleyErrorHelper.getMessage(error);
            // The Volley error is reduced to a key in the HttpState map, and the mapped text is
            // what the user sees.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state+ "===errorMsg:" + errorMsg);
            Toast.makeText(SetTradePsdStep2Activity.this, errorMsg, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * These lifecycle overrides only log the transition and then defer to BaseActivity.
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
        super.onDestroy();
    }

}
