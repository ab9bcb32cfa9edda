/*
 * Lists the provinces returned by the bank-province request and hands the chosen one to other
 * screens. The pull-to-refresh started in onCreate empties the list and calls initData, which
 * opens a loading dialog and sends the request with provinceListener and eListener as callbacks.
 * provinceListener appends one ListBean per bankProList entry, built from pro_name and pro_code,
 * then redraws the adapter. Tapping a row marks it selected, posts a ProvinceCodeNameAction of
 * type "10000" on the default EventBus and finishes the activity.
 */
package com.norvitor.customerapp.cash.ui;

import android.content.Context;
import android.content.Intent;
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
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BankProvinceActivity extends BaseActivity {
    Context mContext;
    BankAdapter adapter;
    YListView yListView;

    /**
     * onCreate replaces this list before the adapter is created; onRefresh clears this same
     * instance and provinceListener then fills it.
     */
    private ArrayList<ListBean> list = new ArrayList<ListBean>();
    private int page = 1;
    private int limit = 20;


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(BankProvinceActivity.this, RepaymentAccountActivity.class);
            // 列表带有头部，position需减1；标记选中状态
            list.get(position - 1).setSelected(true);
            adapter.notifyDataSetChanged();

            ProvinceCodeNameAction provinceCodeNameAction = new ProvinceCodeNameAction();
            provinceCodeNameAction.setName(list.get(position - 1).getName());
            provinceCodeNameAction.setId(list.get(position - 1).getId());
            // Type "10000" marks a province pick; BankOfDepositActivity posts "10002" for branch
            // picks on the same event class.
            provinceCodeNameAction.setType("10000");
            EventBus.getDefault().post(provinceCodeNameAction);

            finish();
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_province);
        super.onCreate(savedInstanceState);
        Button leftBtn = this.findViewById(R.id.leftBtn);
        final TextView titleTv = this.findViewById(R.id.titleTv);

        titleTv.setText("开户行省份");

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
                // The clear matters because provinceListener only appends, so without it each
                // refresh would add every province again.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });

        //自动加载更多监听
        yListView.setOnLoadListener(new YListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The load-more state ends at once, since initData sends no page number.
                yListView.complete();
            }
        });

        list.clear();
        // Passing null here replaces the load-more listener registered just above.
        yListView.setOnLoadListener(null);
        // 下拉刷新数据
        yListView.doPullRefreshing(true, 500);


        leftBtn.setOnClickListener(this);
    }

    /**
     * Takes no arguments and is called from onRefresh; both callbacks close the dialog opened
     * here.
     */
    public void initData() {
        showLoadingDialog();
        net.BankProvinceList(provinceListener, eListener);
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

    Response.Listener<JSONObject> provinceListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            closeLoadingDialog();
            if (response == null) return;
            int result = 0;
            String message = "";
            JSONArray array = null;
            try {
                // A missing result reads as -1 and goes to the error branch, which shows message
                // as a long toast (empty if absent) and ends the refresh. A positive result takes
                // neither branch.
                result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
                message = response.isNull("message") ? "" : response.getString("message");
                if (result < 0) {
                    showToast(message, Toast.LENGTH_LONG);
                    adapter.notifyDataSetChanged();
                    yListView.complete();
                } else if (result == 0) { //返回码=0，请求数据成功
                    if(!response.isNull("bankProList")){
                        array = response.getJSONArray("bankProList");
                    }
                    // Unlike the branch screen, an empty array is accepted and the loop adds
                    // nothing. Entries are appended without clearing, so this relies on onRefresh
                    // having emptied the list.
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // A JSON error on any entry jumps to the catch: entries added so far
                            // stay, but the adapter refresh and complete() are skipped.
                            final JSONObject jObj = array.getJSONObject(i);
                            ListBean bean = new ListBean();
                            bean.setName(jObj.isNull("pro_name") ? "" : jObj.getString("pro_name"));
                            bean.setId(jObj.isNull("pro_code") ? "" : jObj.getString("pro_code"));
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

    Response.ErrorListener eListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Closes the dialog on a network failure and shows the mapped error message.
            closeLoadingDialog();
            // The list is redrawn and the refresh state ends before the message lookup; the toast
            // appears only when HttpState has a message for the state.
            adapter.notifyDataSetChanged();
            yListView.complete();
            // 得到错误状态
            String errorState = VolleyErrorHelper.getMessage(error);
            // 根据状态从HttpState中得到对应的错误信息
            String errorMsg = HttpState.getHttpStateMap().get(errorState);
            if (errorMsg != null) {
                showToast(errorMsg, Toast.LENGTH_LONG);
            }
        }
    };
}
