/*
 * Security settings screen with a gesture password toggle that mirrors the stored preference and
 * rows for changing the login password and the trade password. Turning the toggle on clears the
 * current lock pattern, opens GesturePassCreateActivity with flag "SafeSet" and closes this
 * screen. Turning it off clears both gesture flags in prefs. The trade password row sends the user
 * to the reset screen or to a setup prompt, depending on the stored query-buy-password value.
 */
package com.norvitor.customerapp.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.GesturePassCreateActivity;
import com.norvitor.customerapp.account.ui.ModificationLoginPsdActivity;
import com.norvitor.customerapp.account.ui.ReSetTradePswActivity;
import com.norvitor.customerapp.account.ui.SetTradePsdMainActivity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.tools.MyLog;

/**
 * 功能描述:安全设置
 */
public class MeSafeSetActivity extends BaseActivity{
    private static final String TAG=MeSafeSetActivity.class.getSimpleName();
    /**手势密码开关**/private ToggleButton gestureSlip;
    /**修改登录密码**/private LinearLayout resetLoginPassLay;
    /**重置交易密码**/private LinearLayout resetTransactionPassLay;
    /**返回、标题**/private Button leftBtn;private TextView titles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_safe_set);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        titles= (TextView)findViewById(R.id.titleTv);
        titles.setText("安全设置");

        leftBtn= (Button)findViewById(R.id.leftBtn);
        gestureSlip= (ToggleButton)findViewById(R.id.gestureSlip);
        resetLoginPassLay= (LinearLayout)findViewById(R.id.resetLoginPassLay);
        resetTransactionPassLay= (LinearLayout)findViewById(R.id.resetTransactionPassLay);

        // The initial state is set before the listener is attached, so loading the stored value
        // does not trigger the listener.
        gestureSlip.setChecked(prefs.getIsOpenGesture());

        //点击了手势密码开关
        gestureSlip.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                MyLog.e(TAG, "OnChanged==============");
                if (on) {
                // The old pattern is cleared before the creation screen opens, so the new pattern
                // starts from nothing.
                MyApplication.getInstance().getLockPatternUtils().clearLock();
                Intent intent=new Intent(MeSafeSetActivity.this, GesturePassCreateActivity.class);
                intent.putExtra("flag","SafeSet");//重新设置手势密码
                startActivity(intent);
                finish();
                // setChecked fires this listener again. When the stored flag is still false, it
                // runs the else branch, which writes false to both gesture flags.
                gestureSlip.setChecked(prefs.getIsOpenGesture());
                gestureSlip.invalidate();
                }else{
                    prefs.setIsOpenGesture(false);
                    prefs.setGestureExist(false);
                }

            }
        });

        leftBtn.setOnClickListener(this);
        resetLoginPassLay.setOnClickListener(this);
        resetTransactionPassLay.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.leftBtn){
            finish();
        }else if(view.getId()==R.id.resetTransactionPassLay){
            isSetTraidPsd();
        }else if(view.getId()==R.id.resetLoginPassLay){
            startActivity(new Intent(this, ModificationLoginPsdActivity.class));
        }

    }
    /**
     * 根据是否已设置交易密码进行跳转
     *
     * */
    private void isSetTraidPsd() {
        // Only "1" and "0" are handled, and any other value makes the tap do nothing. A null value
        // throws a NullPointerException at equals.
        String status = prefs.getQueryBuyPassword();
        if (status.equals("1")) {// 已设置交易密码
        	startActivity(new Intent(this,ReSetTradePswActivity.class));
        } else if (status.equals("0")) {// 未设置交易密码
            showIsSetTradePassDialog();
        }
    }

    /**
     * 显示未设置交易密码提示对话框
     */
    public void showIsSetTradePassDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage("您还未设置交易密码,请先设置");
        // The positive button is labelled "取消" and only dismisses the dialog. The negative button
        // "去设置" is the one that opens the setup screen.
        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();



                    }
                });

        builder.setNegativeButton("去设置",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(MeSafeSetActivity.this,
                                SetTradePsdMainActivity.class));
                    }


                });
        builder.create().show();
    }





    @Override
    public void onStart() {
        // This and the lifecycle overrides below only log and then delegate to BaseActivity.
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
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
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        super.onDestroy();
    }
}
