/*
 * Shows the repayment schedule of one loan order. It reads the order id, amount, business type,
 * tenor count and a status from the launching intent, fills the header, then requests the apply
 * detail through net.MeApplyDetail. The success listener parses the "apply" object's "plans" array
 * into MeApplayDetails beans added to list, and sets the business-type icon and the repay-day and
 * deal-date labels. The success and error paths both close the loading dialog and push list into
 * the expandable adapter, whose groups collapse again as soon as they expand.
 */
package com.norvitor.customerapp.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeRepayingExpandableListAdapter;
import com.norvitor.customerapp.me.bean.MeApplayDetails;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*******************************************************************************
 * 功能描述: 还款中详情
 *******************************************************************************/
public class MeRepayingDetails extends BaseActivity {

    private static final String TAG = MeRepayingDetails.class.getSimpleName();
    Button leftBtn, seeMeBill;
    ExpandableListView yListView;
    MeRepayingExpandableListAdapter adapter;
    private ArrayList<MeApplayDetails> list;
    TextView amount,deal_timeTV;
    TextView repay_dayTV,tenorTV;
    /**
     * Sent as the status argument of every detail request. A local variable of the same name
     * inside onResponse hides this field there.
     */
    private String status = "A5";
    /**
     * Holds only the status of the last plan parsed, as a temporary before it is copied into the
     * bean.
     */
    private String status2 = "";
    private String order_id = "", amountVal = "",buz_type="",apply_status_rping="";
    MeApplayDetails bean;
    ImageView buz_typeIcon;
 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_repaying_details);
        super.onCreate(savedInstanceState);

        order_id = getIntent().getStringExtra("orderId");
        amountVal = getIntent().getStringExtra("amount");
        buz_type=getIntent().getStringExtra("buz_type");
        // A missing buz_type extra leaves null, which makes the equals call in onResponse throw.
        // The catch then swallows it and the icon and labels stay unset, while rows already added
        // are still shown.
        apply_status_rping=getIntent().getStringExtra("apply_status_rping");
        // initView has to run first, because it creates list and adapter, which both listeners
        // use.
        initView();
        initData(order_id);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.leftBtn) {
            this.finish();
        } else if (view.getId() == R.id.seeMeBill) {
            startActivity(new Intent(MeRepayingDetails.this,
                    MeBillActivity.class));
        }
    }

    private void initData(String orderId) {
        net.MeApplyDetail(orderId, status, sListener, eListener);
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject mResult) {
            closeLoadingDialog();
            // With no response body, the adapter is refreshed with the still-empty list.
            if (mResult == null) {
                updateAdapter();
                return;
            }
            try {
                // A missing "result" defaults to "-1". The body is parsed only when the converted
                // value is zero or more, but the finally block refreshes the adapter in either
                // case.
                String result = mResult.isNull("result") ? "-1" : mResult.getString("result");
                String message = mResult.isNull("message") ? "" : mResult.getString("message");
                int statu = Tools.convertStringToInt(result);
                if (statu >= 0) {
                    if (!TextUtils.isEmpty(message)) {
                    }
                    // A missing "apply" or "plans" becomes an empty object or array, so the loop
                    // runs zero times instead of throwing.
                    JSONObject responseObject = mResult.isNull("apply") ? new JSONObject() : mResult.getJSONObject("apply");
                    String month_pay = responseObject.isNull("month_pay") ? "" : responseObject.getString("month_pay");// 月还款金额
                    JSONArray plans = responseObject.isNull("plans") ? new JSONArray() : responseObject.getJSONArray("plans");
                    // Each plan becomes a new bean appended to list. Rows are only ever added, and
                    // they are filled once per onCreate.
                    for (int i = 0; i < plans.length(); i++) {
                        JSONObject obj = plans.getJSONObject(i);
                        bean = new MeApplayDetails();
                        // Every field defaults to "" when it is null or absent, so the adapter
                        // never receives null strings from this parse.
                        bean.setPayment_date(obj.isNull("payment_date") ? "" : obj.getString("payment_date"));// 还款日期
                        bean.setCurr_tenor(obj.isNull("curr_tenor") ? "" : obj.getString("curr_tenor"));// 当前期数
                        status2 = obj.isNull("status") ? "" : obj.getString("status");// 状态
                        bean.setStatus(status2);
                        bean.setAct_payment(obj.isNull("act_payment") ? "" : obj.getString("act_payment"));// 实际还款金额
                        bean.setAct_bank_card_4(obj.isNull("act_bank_card_4") ? "" : obj.getString("act_bank_card_4"));// 实际扣款卡号后4位
                        bean.setPlan_id(obj.isNull("plan_id") ? "" : obj.getString("plan_id"));// 扣款ID
                        bean.setAct_date(obj.isNull("act_date") ? "" : obj.getString("act_date"));// 实际还款时间
                        bean.setTenor(obj.isNull("tenor") ? "" : obj.getString("tenor"));// 期数
                        bean.setPlan_tenor(obj.isNull("plan_tenor") ? "" : obj.getString("plan_tenor"));// 期限
                        bean.setAct_bank_name(obj.isNull("act_bank_name") ? "" : obj.getString("act_bank_name"));// 实际扣款银行名
                        bean.setAct_method(obj.isNull("act_method") ? "" : obj.getString("act_method"));// 还款方式
                        bean.setCurr_payment(obj.isNull("curr_payment") ? "" : obj.getString("curr_payment"));// 当前还款额
                        bean.setIs_overdue(obj.isNull("is_overdue") ? "" : obj.getString("is_overdue"));// 是否已逾期
                        list.add(bean);
                    }

                    // A001, B001 and E001 each get their own icon, and any other type keeps the
                    // layout's default image.
                    if (buz_type.equals("A001")) {
                        buz_typeIcon.setImageResource(R.drawable.me_pos);
                    } else if(buz_type.equals("B001")){//惠金贷
                        buz_typeIcon.setImageResource(R.drawable.me_hc);
                    }else if(buz_type.equals("E001")){//惠驾贷
                        buz_typeIcon.setImageResource(R.drawable.me_hj);
                    }

                    String curr_tener= responseObject.isNull("curr_tenor") ? "" : responseObject.getString("curr_tenor");

                    String status = responseObject.isNull("status") ? "" : responseObject.getString("status");
                    String repay_day = responseObject.isNull("repay_day") ? "" : responseObject.getString("repay_day");// 月还款日
                    String delinquency_day = responseObject.isNull("delinquency_day") ? "" : responseObject.getString("delinquency_day");// 逾期天数
                    String contract_id = responseObject.isNull("contract_id") ? "" : responseObject.getString("contract_id");// 贷款合同ID
                    String account_status = responseObject.isNull("account_status") ? "" : responseObject.getString("account_status");
                    String deal_time=responseObject.isNull("deal_time")?"":responseObject.getString("deal_time");// 办理日期

                    // For example, repay_day "15" shows as "月还款日：15日", and a missing value shows
                    // as "月还款日：日".
                    repay_dayTV.setText("月还款日："+repay_day+"日");
                    deal_timeTV.setText("办理日期："+deal_time);

                }
            } catch (Exception e) {
                // A JSON error stops parsing partway through. Plans added before it stay in list
                // and are still shown by the finally block.
                e.printStackTrace();
            } finally {
            	updateAdapter();
            }
        }
    };


    Response.ErrorListener eListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            closeLoadingDialog();
            String state = VolleyErrorHelper.getMessage(volleyError);
            // The Volley error text is mapped through HttpState for a readable message. That
            // message is logged and shown.
            String errorMsg = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
            showToast(errorMsg, 3);
        	// The adapter is refreshed even on failure, so the list shows whatever rows it holds,
        	// none on the first load.
        	updateAdapter();
        }
    };
    /**
     * @Description:刷新adapter
     */
    private void updateAdapter() {
    	MyLog.e(TAG, "updateAdapter");
        // The same list instance is handed over again, so notifyDataSetChanged is what makes the
        // appended rows visible.
        adapter.setDatas(list);
        adapter.notifyDataSetChanged();
    }

    // 初始化页面
    private void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("详情");
        seeMeBill = (Button) findViewById(R.id.seeMeBill);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        amount = (TextView) findViewById(R.id.amount);
         repay_dayTV = (TextView) findViewById(R.id.repay_day);
         deal_timeTV = (TextView) findViewById(R.id.deal_time);
         tenorTV= (TextView) findViewById(R.id.tenor);
         // For example, a "tener" extra of "12" shows "分12期".
         tenorTV.setText("分"+getIntent().getStringExtra("tener")+"期");
        buz_typeIcon= (ImageView) findViewById(R.id.buz_typeIcon);
        // For example, an amount extra of "5000" shows "￥5000".
        amount.setText("￥" + amountVal);
        // The list is created here before the adapter receives it, so the adapter and the response
        // parser share this one instance.
        list = new ArrayList<MeApplayDetails>();
        yListView = (ExpandableListView) findViewById(R.id.yListView);

        // The apply_status_rping extra is passed to the adapter, which decides how to use it.
        adapter = new MeRepayingExpandableListAdapter(MeRepayingDetails.this,apply_status_rping);
        adapter.setDatas(list);
        yListView.setDividerHeight(1);
        // 分组展开后立即收起
        yListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // expandGroup also fires this listener, so a group's children never stay visible.
                yListView.collapseGroup(i);
            }
        });
        yListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        leftBtn.setOnClickListener(this);
        seeMeBill.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        // This and the lifecycle overrides below only log and then delegate to BaseActivity.
        MyLog.e(TAG, "onDestroy");
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        super.onPause();

    }
    @Override
    public void onStart() {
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
}
