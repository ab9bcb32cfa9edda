/*
 * Shows the details of one appointment passed in the "orderBean" extra and changes which rows,
 * hints and buttons are visible based on the appointment's status code and business type. The user
 * can go back, call the number shown in the tel row, or start a cancellation through a confirm
 * dialog that opens MeCancelReasonActivity with the order id. The screen stays open until a
 * MyBroadcast.cancleOrder broadcast arrives, and then finishes itself. The receiver for it is
 * registered in onCreate and unregistered in onDestroy, and onResume shows or hides the no-network
 * banner.
 */
package com.norvitor.customerapp.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MyAppomentBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;

/**
 * 功能描述:我的预约
 */

public class MePosCancleOrderActivity extends BaseActivity{
    private static final String TAG = MePosCancleOrderActivity.class.getSimpleName();
    TextView tel;
    TextView titleTv;
    Button leftBtn;
    String Order_id;
    LinearLayout  noNet;
    MyAppomentBean bean;
    TextView areaName, dealTime, businessManName, tenor, amount,instruct,orderInstruct,refuseinstruct;
    Button cancleBtn;
    String DealTime, AreaName;
    LinearLayout amountLay,tenorLay,businessManLay,telLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_already_order);
        super.onCreate(savedInstanceState);
        //标题栏：详情
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("详情");

        // Every later step reads bean, so starting this screen without an "orderBean" extra throws
        // a NullPointerException here in onCreate.
        bean = (MyAppomentBean) getIntent().getSerializableExtra("orderBean");
        noNet = (LinearLayout) findViewById(R.id.noNet);
        amountLay =(LinearLayout) findViewById(R.id.amountLay);
        tenorLay = (LinearLayout) findViewById(R.id.tenorLay);
        businessManLay = (LinearLayout) findViewById(R.id.businessManLay);
        telLay = (LinearLayout) findViewById(R.id.telLay);

        cancleBtn = (Button) findViewById(R.id.cancle);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        instruct =(TextView) findViewById(R.id.instruct);
        orderInstruct =(TextView) findViewById(R.id.orderInstruct);
        refuseinstruct =(TextView) findViewById(R.id.refuseinstruct);

        tenor = (TextView) findViewById(R.id.tenor);
        amount = (TextView) findViewById(R.id.amount);
        areaName = (TextView) findViewById(R.id.areaName);
        dealTime = (TextView) findViewById(R.id.dealTime);
        businessManName = (TextView) findViewById(R.id.businessManName);
        tel = (TextView) findViewById(R.id.tel);

        areaName.setText(bean.getArea_name());
        dealTime.setText(bean.getDeal_time());
        leftBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        telLay.setOnClickListener(this);
        // orderStatus decides visibility and isHcOrder sets the hint text, so the two touch
        // different properties and their order does not change the result.
        orderStatus();
        isHcOrder();

        registerBroadcastReciver();
    }

    /**
     * Any status other than A2, A3 or A4 keeps the layout's default visibility, with the cancel
     * button enabled. A null status throws a NullPointerException, because equals is called on it.
     */
    private void orderStatus(){
        //A2已取消
        if (bean.getStatus().equals("A2")){
            cancleBtn.setText("预约已取消");
            cancleBtn.setEnabled(false);
            //A3已同意
        }else if (bean.getStatus().equals("A3")){
            cancleBtn.setVisibility(View.GONE);
            telLay.setVisibility(View.VISIBLE);
            businessManLay.setVisibility(View.VISIBLE);
            orderInstruct.setVisibility(View.VISIBLE);
            //A4拒绝
        }else if (bean.getStatus().equals("A4")){
            cancleBtn.setVisibility(View.GONE);
            instruct.setVisibility(View.GONE);
            refuseinstruct.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For B001 the amount and tenor rows are shown and the hint is set. For E001 only the hint
     * changes, and any other type keeps the layout's default hint.
     */
    private void isHcOrder(){
        //B001惠金贷
        if(bean.getBuz_type().equals("B001")){
            amountLay.setVisibility(View.VISIBLE);
            tenorLay.setVisibility(View.VISIBLE);
            instruct.setText("您已预约惠金贷，请保持手机畅通，以便业务员与您取得联系");
        }
        //E001惠驾贷
        else if(bean.getBuz_type().equals("E001")){
            instruct.setText("您已预约惠驾贷，请保持手机畅通，以便业务员与您取得联系");

        }

    }

    @Override
    public void onClick(View view) {
        // When filterClick returns false, the click is dropped before any id is checked.
        if (!super.filterClick(view)) {
            return;
        }

        if (view.getId() == R.id.leftBtn) {
            finish();
        }

        // This is a separate if rather than an else-if, but leftBtn's id matches none of the cases
        // below, so a back press only finishes the screen.
        if (view.getId() == R.id.cancle) {
            showCancleDialog();
        }else if(view.getId()==R.id.telLay){
            // Dials whatever text the tel view currently holds.
            AndroidTools.call(this, tel.getText().toString());
        }
    }

    public void showCancleDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage("是否确认取消预约?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This screen is not finished here, so it stays underneath the reason
                        // screen until the cancleOrder broadcast closes it.
                        Intent intent = new Intent(MePosCancleOrderActivity.this, MeCancelReasonActivity.class);
                        intent.putExtra("Order_id", bean.getOrder_id());
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }



    /**
     * 刷新网络状态提示
     */
    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        // Runs on every resume, so the banner reflects the network state each time the user comes
        // back to this screen.
        if (!AndroidTools.isNetworkConnected(this)) {
            noNet.setVisibility(View.VISIBLE);
        } else
            noNet.setVisibility(View.GONE);
        super.onResume();
    }


    private void registerBroadcastReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyBroadcast.cancleOrder);
        this.registerReceiver(myBR, intentFilter);
    }

    private void unRegisterBroadcastReciver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Any exception is swallowed, so this is harmless if registration never
        // happened.
        try {
            this.unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver myBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the cancleOrder action is registered, so each broadcast received here closes
            // the screen once the cancellation has been completed elsewhere.
            if (intent.getAction().equals(MyBroadcast.cancleOrder)) {
                finish();
            }

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReciver();
    }
}
