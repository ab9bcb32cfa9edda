/*
 * Lists the bank cities of the province code passed in the "provinceCode" Intent extra and returns
 * the one the user taps. A refresh clears the shared list and calls initData, which requests
 * BankCityList. cityListener then refills the same list the adapter draws from. A tap posts a
 * ProvinceCodeNameAction of type "10001" on the default EventBus and closes the screen.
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
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BankCityActivity extends BaseActivity{
    Context mContext;
    YListView yListView;
    /**
     * The adapter's backing list. It is reassigned in onCreate before the adapter is built; after
     * that it is only cleared and refilled, so the adapter and listeners keep sharing one
     * instance.
     */
    private ArrayList<ListBean> list = new ArrayList<>();
    BankAdapter adapter;
    private int page = 1;
    private int limit = 20;
    /**
     * Province whose cities are requested; it is null when the extra is absent and passed on as
     * is.
     */
    private String provinceCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_province);
        super.onCreate(savedInstanceState);

        provinceCode = getIntent().getStringExtra("provinceCode");
        Button leftBtn = (Button) findViewById(R.id.leftBtn);
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("开户行城市");
        yListView = (YListView) findViewById(R.id.yListView);
        // Must happen before the adapter is created; replacing the list later would disconnect it
        // from the adapter.
        list = new ArrayList<>();
        yListView.setNoMoreDataTips("数据已经加载完毕");
        yListView.setAutoLoadMore(true);
        adapter = new BankAdapter(BankCityActivity.this, list);
        yListView.setNoDataTips("暂无数据");
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);
        yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
            @Override
            public void onRefresh() {//刷新
                // The list is emptied and redrawn before the request, so old cities disappear
                // while the new ones load.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });
        yListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {//加载更多
                yListView.complete();
            }
        });

        list.clear();
        // Clears the load-more listener, so only a refresh requests data.
        yListView.setOnLoadListener(null);
        // The first load goes through the list's pull refresh rather than a direct initData call.
        yListView.doPullRefreshing(true, 500L);
        leftBtn.setOnClickListener(this);

    }


    public void initData() {
        // Both response listeners close this dialog.
        showLoadingDialog();
        net.BankCityList(provinceCode,cityListener,eListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // 列表带有下拉刷新头部，位置需减一
            list.get(i - 1).setSelected(true);
            // The tapped entry is marked selected and redrawn before the screen closes.
            adapter.notifyDataSetChanged();
            // Subscribers receive the city name and code with type "10001" as its tag.
            ProvinceCodeNameAction action = new ProvinceCodeNameAction();
            action.setName(list.get(i - 1).getName());
            action.setId(list.get(i - 1).getId());
            action.setType("10001");
            EventBus.getDefault().post(action);

            // Finishes right after posting, so the choice reaches the caller only through the
            // event.
            BankCityActivity.this.finish();

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.leftBtn) {
            finish();
        }
    }

    Response.Listener<JSONObject> cityListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject result) {
            closeLoadingDialog();
            if (result == null)
                return;
            try {
                // A missing result is read as -1 and takes the error branch: the refresh ends and
                // a toast shows only if the server sent a message.
                int state = Tools.convertStringToInt(result.isNull("result") ? "-1" : result.getString("result"));
                String errorMsg = result.isNull("message") ? "" : result.getString("message");

                if (state < 0) {
                    yListView.complete();
                    if (errorMsg.length() > 0)
                        Toast.makeText(BankCityActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                //正常
                if (state == 0) {
                    JSONArray bankCityList;
                    // A missing bankCityList is treated as empty, leaving an empty list.
                    if (result.isNull("bankCityList")) {
                        bankCityList = new JSONArray();
                    }else {
                        bankCityList = result.getJSONArray("bankCityList");
                    }
                    // Cleared again before refilling, so a response that arrives after earlier
                    // content does not duplicate entries.
                    list.clear();
                    for (int i = 0; i < bankCityList.length(); i++) {
                        JSONObject bankProvinceObject = bankCityList.getJSONObject(i);
                        ListBean bankProvinceBean = new ListBean();
                        // Despite the province names on these variables, each entry holds a city;
                        // a null city_name or city_code becomes "".
                        bankProvinceBean.setName(bankProvinceObject.isNull("city_name") ? "" : bankProvinceObject.getString("city_name"));
                        bankProvinceBean.setId(bankProvinceObject.isNull("city_code") ? "" : bankProvinceObject.getString("city_code"));
                        list.add(bankProvinceBean);
                    }
                    adapter.notifyDataSetChanged();
                    yListView.complete();
                } else {
                    yListView.complete();
                    if (errorMsg.length() > 0)
                        Toast.makeText(BankCityActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Parse failures are only printed.
                e.printStackTrace();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // The loading dialog is closed and the refresh ends; the list keeps its previous contents.
            closeLoadingDialog();
            yListView.complete();
            String state = VolleyErrorHelper.getMessage(arg0);
            String errorMsg = HttpState.getHttpStateMap().get(state);
            // A status missing from the map gives null, and no toast is shown.
            if (errorMsg != null && errorMsg.length() > 0)
                Toast.makeText(BankCityActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

        }
    };
}
