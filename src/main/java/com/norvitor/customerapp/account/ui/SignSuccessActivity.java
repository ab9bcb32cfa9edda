/*
 * Shows the contract-signed confirmation screen. Pressing the complete button broadcasts a refresh
 * of the home page's application list and then closes the screen.
 */
package com.norvitor.customerapp.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;

/**
 * 签约成功Activity
 */
public class SignSuccessActivity extends BaseActivity {

    private Button complete_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_success);
        super.onCreate(savedInstanceState);

        complete_btn = (Button) findViewById(R.id.complete_btn);
        complete_btn.setOnClickListener(this);

        ((TextView) findViewById(R.id.titleTv)).setText("签约完成");

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, so any clicks BaseActivity handles itself still work
        // alongside complete_btn.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.complete_btn:
                //通知首页刷新申请列表
                MyBroadcast.sendRefreshApplyList(this);
                finish();
                break;
            default:
                break;
        }
    }
}
