/*
 * Loads the applicant's name, ID number, channel and customer type from the server into an
 * ApplyHuiTodayLoanBean and shows them. The user can re-pick the channel and customer type in a
 * RepaymentTypeDialog, and the bean then goes to BorrowMoneyActivity. The "mFlag" Intent extra
 * selects the mode. With "tabPress" the back button is hidden and the data reloads on every
 * onResume; otherwise it loads once in initView under a loading dialog. A server result of -18
 * replaces the form with a dialog that leads to GoOrderActivity.
 */
package com.norvitor.customerapp.cash.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.bean.ApplyHuiTodayLoanBean;
import com.norvitor.customerapp.posloan.bean.ListBean;
import com.norvitor.customerapp.posloan.ui.GoOrderActivity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.dialog.RepaymentTypeDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 申请惠金贷
 */

public class ApplyHuiTodayLoanActivity extends BaseActivity implements RepaymentTypeDialog.OnButtonClickListener {
    private static final String TAG = "ApplyHuiTodayLoanActivity";
    private Button leftBtn,nextBtn;
    private TextView real_name_tv;//真实姓名
    private TextView idcard_number;//身份证
    private TextView channel_tv;//渠道
    private TextView customer_type_tv;//客户类型
    /**
     * Points at the most recently created instance; it is set in onCreate and cleared in onDestroy.
     */
    public static ApplyHuiTodayLoanActivity applyHuiTodayLoanActivity;
    /**
     * Data handed to BorrowMoneyActivity. A fresh instance is made before each load, then
     * sListener and clickConfirm fill it.
     */
    private ApplyHuiTodayLoanBean bean;
    /**
     * Options given to the picker dialog. Each click rebuilds it with one entry made from the last
     * loaded code and description, so clickConfirm's index points into it.
     */
    private ArrayList<ListBean> list = new ArrayList<>();
    /**
     * Last values loaded from the server, kept so the pickers can rebuild their option; each stays
     * empty until a successful load.
     */
    private String channel_code= "";
    private String channel_desc= "";
    private String cust_desc = "";
    private String cust_type = "";

    /**
     * Launch mode from the Intent. getStringExtra can yield null when the key is absent, and every
     * comparison puts the "tabPress" literal first, so null counts as the non-tab mode.
     */
    private String mFlag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 19 and up the status and navigation bars are made translucent before the layout
        // is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_apply_hui_today_loan);
        super.onCreate(savedInstanceState);
        // Publishes this instance through the static field that onDestroy clears.
        applyHuiTodayLoanActivity = this;
        initView();

    }

    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("惠金贷");
        leftBtn = (Button) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        real_name_tv = (TextView) findViewById(R.id.real_name_tv);
        idcard_number = (TextView) findViewById(R.id.idcard_number);
        channel_tv = (TextView) findViewById(R.id.channel_tv);
        channel_tv.setOnClickListener(this);
        customer_type_tv = (TextView) findViewById(R.id.customer_type_tv);
        customer_type_tv.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mFlag = getIntent().getStringExtra("mFlag");
        }
        // Tab mode loads nothing here, because onResume runs after onCreate and does the load
        // there.
        if ("tabPress".equals(mFlag)) {
            leftBtn.setVisibility(View.INVISIBLE);
        } else {
            // Non-tab mode creates the bean and requests the data once, behind a loading dialog
            // that both listeners close.
            bean = new ApplyHuiTodayLoanBean();
            if (AndroidTools.isNetworkConnected(this)) {
                showLoadingDialog();
                net.HuichLoanApplyInfo(sListener, eListener);
            } else {
                showToast("请检查网络设置", 3);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The back button is handled before filterClick, so it always finishes; the other buttons
        // act only when filterClick returns true.
        super.onClick(v);
        if (v.getId() == R.id.leftBtn) {
            finish();
        }else if (super.filterClick(v)) {
            if (v.getId() == R.id.nextBtn) {//下一步

                toNext();

            }else if (v.getId() == R.id.channel_tv) {//渠道

                // The channel picker gets a one-entry list holding the current channel code and
                // description.
                list.clear();
                ListBean channelbean = new ListBean();
                channelbean.setId(channel_code);
                channelbean.setName(channel_desc);
                list.add(channelbean);

                // Any picker still showing is dismissed before a new one replaces the window
                // reference; both branches open the same picker.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                    initDateWindow(CHANNEL, "渠道");
                }else {
                    initDateWindow(CHANNEL, "渠道");
                }
            }else if (v.getId() == R.id.customer_type_tv) {//客户类型

                // Same pattern as the channel picker, using the loaded customer type code and
                // description.
                list.clear();
                ListBean channelbean = new ListBean();
                channelbean.setId(cust_type);
                channelbean.setName(cust_desc);
                list.add(channelbean);

                if (window != null && window.isShowing()) {
                    window.dismiss();
                    initDateWindow(CUSTOMER_TYPE, "客户类型");
                }else {
                    initDateWindow(CUSTOMER_TYPE, "客户类型");
                }
            }
        }
    }

    private void toNext() {

        // Validation reads the displayed text, not the bean. Text that is empty after trimming
        // shows a toast and stops the step.
        String channel = channel_tv.getText().toString().trim();
        String type = customer_type_tv.getText().toString().trim();
        if (TextUtils.isEmpty(channel)) {
            showToast("请选择渠道", 3);
            return;
        }
        if (TextUtils.isEmpty(type)) {
            showToast("请选择客户类型", 3);
            return;
        }

        // The whole bean travels under the "bean" key; putSerializable requires
        // ApplyHuiTodayLoanBean to be Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        Intent intent = new Intent(this,BorrowMoneyActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Most recently opened picker, null until the first one is shown; clickConfirm dismisses it.
     */
    RepaymentTypeDialog window = null;
    /**
     * These constants go to the dialog as dialogType and return as type in clickConfirm, which
     * uses them to pick the field to update.
     */
    static final int CHANNEL = 1;//渠道
    static final int CUSTOMER_TYPE = 2;//客户类型

    /**
     * The mFlag parameter shadows the field of the same name and carries the dialog title, such as
     * "渠道", not the launch mode.
     */
    public void initDateWindow(int dialogType, String mFlag) {
        //展示选择弹窗
        final View view = LayoutInflater.from(this).inflate(R.layout.repayment_type_popup_window_layout, null);

        // Passing this as the listener routes the user's choice back to clickConfirm.
        window = new RepaymentTypeDialog(this, R.style.myCommonDimDialog, list, dialogType,view, this,mFlag);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.show();
    }

    /**
     * Writes the chosen text to the view and the bean and takes the code from list at index where.
     * With the one-entry list built in onClick, where 0 yields the loaded channel_code or
     * cust_type; an index outside the list throws.
     */
    @Override
    public void clickConfirm(String content, int type, int where) {

        if (type == CHANNEL) {
            channel_tv.setText(content);
            bean.setChannel_desc(content);
            bean.setChannel_code(list.get(where).getId());
        } else if (type == CUSTOMER_TYPE) {
            customer_type_tv.setText(content);
            bean.setCust_desc(content);
            bean.setCust_type(list.get(where).getId());
        }
        window.dismiss();
    }

    //声明监听器
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject result) {
            // The dialog is closed even in tab mode, where onResume never showed one.
            closeLoadingDialog();
            if (result == null)
                return;
            try {
                // A missing or null result is read as -1.
                int state = Tools.convertStringToInt(result.isNull("result") ? "-1" : result.getString("result"));
                String errorMsg = result.isNull("message") ? "" : result.getString("message");
                // Negative codes other than -18 are dropped without a message; for example, -1
                // returns here. Positive non-zero codes pass this check but match neither branch
                // below.
                if (state < 0 && state != -18)
                    return;
                //正常
                if (state == 0) {
                    // Every missing or null key becomes an empty string, so the views show blanks
                    // rather than "null".
                    bean.setName(result.isNull("name") ? ""
                            : result.getString("name"));
                    bean.setIdcard_no(result.isNull("idcard_no") ? ""
                            : result.getString("idcard_no"));
                    // Channel and customer values also go into the fields so later picker clicks
                    // can rebuild their option list.
                    channel_code = (result.isNull("channel_code") ? ""
                            : result.getString("channel_code"));
                    channel_desc = (result.isNull("channel_desc") ? ""
                            : result.getString("channel_desc"));
                    bean.setChannel_code(channel_code);
                    bean.setChannel_desc(channel_desc);
                    cust_type = (result.isNull("cust_type") ? ""
                            : result.getString("cust_type"));
                    cust_desc = (result.isNull("cust_desc") ? ""
                            : result.getString("cust_desc"));
                    bean.setCust_type(cust_type);
                    bean.setCust_desc(cust_desc);
                    bean.setCredit_limit(result.isNull("credit_limit") ? ""
                            : result.getString("credit_limit"));
                    bean.setBank_id(result.isNull("bank_id") ? ""
                            : result.getString("bank_id"));

                    bean.setBank_name(result.isNull("bank_name") ? ""
                            : result.getString("bank_name"));
                    bean.setBank_card4(result.isNull("bank_card4") ? ""
                            : result.getString("bank_card4"));
                    bean.setCredit_min(result.isNull("credit_min") ? ""
                            : result.getString("credit_min"));

                    // Records on the bean whether this screen was opened from the tab.
                    if ("tabPress".equals(mFlag)) {
                        bean.setIsTabPart(true);
                    }else {
                        bean.setIsTabPart(false);
                    }
                    // The views are filled only after every field has parsed; a JSON error before
                    // this leaves them unchanged.
                    real_name_tv.setText(bean.getName());
                    idcard_number.setText(bean.getIdcard_no());
                    channel_tv.setText(bean.getChannel_desc());
                    customer_type_tv.setText(bean.getCust_desc());

                } else if (state == -18) {
                    // Code -18 replaces the form with a dialog showing the server message.
                    showDialog(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void showDialog(String msg) {
        MyAlertDialog2.Builder alertDialog2 = new MyAlertDialog2.Builder(this, false, false);
        alertDialog2.setMessage(msg);
        // Opens GoOrderActivity with the same launch mode. This screen closes afterwards only when
        // it was not opened from the tab.
        alertDialog2.setPositiveButton("去预约", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ApplyHuiTodayLoanActivity.this,GoOrderActivity.class);
                intent.putExtra("mFlag",mFlag);
                startActivity(intent);
                if (!"tabPress".equals(mFlag)) {//不是首页点击
                    finish();
                }
            }
        });
        alertDialog2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // In tab mode, cancelling cannot close the tab's screen, so it broadcasts a page
                // jump with "0" instead; otherwise it finishes.
                if ("tabPress".equals(mFlag)) {//是首页点击
                    MyBroadcast.sendPageJump(ApplyHuiTodayLoanActivity.this, "0");
                }else {
                    finish();
                }
            }
        });
        alertDialog2.create().show();
    }

    /**
     * Closes the loading dialog, logs the status and shows its mapped text.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(arg0);
            // A status missing from the map gives a null message.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showToast(errorMsg, 3);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Tab mode reloads each time the screen becomes visible, with no loading dialog. The new
        // bean drops any earlier picks.
        if ("tabPress".equals(mFlag)) {
            bean = new ApplyHuiTodayLoanBean();
            if (AndroidTools.isNetworkConnected(this)) {
                net.HuichLoanApplyInfo(sListener, eListener);
            } else {
                showToast("请检查网络设置", 3);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points here, so a newer instance's
        // reference survives.
        if (applyHuiTodayLoanActivity == this) {
            applyHuiTodayLoanActivity = null;
        }
        super.onDestroy();
    }
}
