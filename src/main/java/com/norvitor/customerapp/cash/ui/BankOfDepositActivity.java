/*
 * Shows the bank branches for the province, city and bank codes passed in the launching Intent,
 * and hands the user's pick to other screens. A pull-to-refresh empties the list and calls
 * getData, which opens a loading dialog and sends the branch request with bankListener and
 * errorListener as callbacks. bankListener turns each bankBranchList entry into a ListBean built
 * from branch_name and branch_code. Tapping a row marks it selected, posts a
 * ProvinceCodeNameAction on the default EventBus and closes the screen.
 */
package com.norvitor.customerapp.cash.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.cash.adapter.BankAdapter;
import com.norvitor.customerapp.posloan.bean.ListBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.evenBus.ProvinceCodeNameAction;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BankOfDepositActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    Context mContext;
    BankAdapter adapter;
    YListView yListView;
    private static final String TAG = BankOfDepositActivity.class.getSimpleName();
    /**
     * onCreate replaces this initial list before the adapter is built, so the adapter and every
     * later clear and add share that one instance.
     */
    private ArrayList<ListBean> list = new ArrayList<ListBean>();
    private int page = 1;
    private int limit = 20;
    /**
     * These codes are read from the Intent in onCreate and sent unchanged with each branch
     * request; each is null when the caller set no extra under its key.
     */
    private String cityCode;
    private String provinceCode;
    private String bankId;;


    /**
     * This is the handler registered on yListView; finish() runs right after the event is posted.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 列表带有头部，position需减1；标记选中状态
            list.get(position - 1).setSelected(true);
            adapter.notifyDataSetChanged();

            ProvinceCodeNameAction provinceCodeNameAction = new ProvinceCodeNameAction();
            provinceCodeNameAction.setName(list.get(position - 1).getName());
            provinceCodeNameAction.setId(list.get(position - 1).getId());
            // Branch picks go to subscribers under type "10002", while BankProvinceActivity posts
            // province picks as "10000" on the same event class.
            provinceCodeNameAction.setType("10002");
            EventBus.getDefault().post(provinceCodeNameAction);
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_province);
        super.onCreate(savedInstanceState);

        provinceCode = this.getIntent().getStringExtra("provinceCode");
        cityCode = this.getIntent().getStringExtra("cityCode");
        bankId = this.getIntent().getStringExtra("bankId");

        Button leftBtn = this.findViewById(R.id.leftBtn);
        final TextView titleTv = this.findViewById(R.id.titleTv);

        titleTv.setText("开户行城市");

        /// 获取ListView对象
        yListView = (YListView) findViewById(R.id.yListView);

        // ListView数据源
        list = new ArrayList<>();
        // 设置没有更多数据的提示
        yListView.setNoMoreDataTips("数据已经加载完毕");

        // 设置自动加载数据不弹出“更多”按钮
        yListView.setAutoLoadMore(true);

        // 为listView绑定适配器
        adapter = new BankAdapter(this, list);

        yListView.setNoDataTips("暂无数据");

        yListView.setAdapter(adapter);
        //为listview绑定条目点击事件
        yListView.setOnItemClickListener(itemClickListener);

        // 设置listview刷新监听
        yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh starts from an empty list, so a failed request leaves no stale rows
                // on screen.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });

        list.clear();
        yListView.setOnLoadListener(null);
        // 下拉刷新数据
        yListView.doPullRefreshing(true, 500);


        leftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
        }
    }

    private void getData() {
        showLoadingDialog();
        // The request passes an empty string as its fourth argument; both callbacks close the
        // dialog opened above.
        net.BankBranchList(provinceCode, cityCode, bankId, "", bankListener, errorListener);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        list.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
        finish();
    }

    Response.Listener<JSONObject> bankListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            closeLoadingDialog();
            if (response == null) return;
            try {
                // A missing result field reads as "-1", so it takes the error branch and shows the
                // server message (empty when message is absent). A positive result takes neither
                // branch, so the list stays as it is and complete() is not called.
                int result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
                String message = response.isNull("message") ? "" : response.getString("message");
                if (result < 0) {
                    Toast.makeText(BankOfDepositActivity.this, message, Toast.LENGTH_SHORT).show();
                    yListView.complete();
                } else if (result == 0) { //返回码=0，请求数据成功
                    JSONArray array = null;
                    if(!response.isNull("bankBranchList")){
                        array = response.getJSONArray("bankBranchList");
                    }
                    // Only a non-empty array replaces the list; a missing or empty bankBranchList
                    // keeps what the list holds, which after a refresh is nothing.
                    if (array != null && array.length() > 0) {
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            // A JSON error on any entry jumps to the catch: entries added so far
                            // stay in the list, but notifyDataSetChanged and complete() are
                            // skipped.
                            final JSONObject jObj = array.getJSONObject(i);
                            ListBean bean = new ListBean();
                            bean.setName(jObj.isNull("branch_name") ? "" : jObj.getString("branch_name"));
                            bean.setId(jObj.isNull("branch_code") ? "" : jObj.getString("branch_code"));
                            list.add(bean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    yListView.complete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // 得到错误状态
            String errorState = VolleyErrorHelper.getMessage(error);
            // 根据状态从HttpState中得到对应的错误信息
            String errorMsg = HttpState.getHttpStateMap().get(errorState);
            // The failure is logged, and shown when HttpState has a message. errorMsg is null when
            // HttpState has no entry for this state.
            MyLog.e(TAG, "state:" + errorState + "===errorMsg:" + errorMsg);
            if (errorMsg != null) {
                Toast.makeText(BankOfDepositActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
            // complete() runs whether or not a toast was shown, ending the refresh state on every
            // network failure.
            yListView.complete();
        }
    };
}
