/*
 * Shows the signed-in customer's identity details. onCreate binds the views and requests the
 * profile through net, using the mobile number stored in prefs. sListener builds a MePersonal bean
 * from the response and fills in the name, the idcard_cover value, the sex and the birthday, and
 * it picks a background according to the sex. The bean is kept in a field so that onClick can pass
 * its family address to the address list, while the telephone row opens the phone list.
 */
package com.norvitor.customerapp.me.identity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MePersonal;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class MeDetailsInfo extends BaseActivity {
	
	private static final String TAG = "MeDetailsInfo";
	TextView name,birthDay,identityID,homeAdress,tel,sex,schoolAddress;
	LinearLayout bg_Lay;
	LinearLayout homeAddressLay,telLay;
	Button leftBtn;
	/**
	 * This field is set only after a non-negative response, and it stays null while the request
	 * runs or if the request fails.
	 */
	MePersonal bean;
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>(){
        @Override
        public void onResponse(JSONObject result) {
            // A null response leaves every view showing its layout default.
            if (result == null) return;
            try {

                // 获取code
                int code = -1;
                String message = "";
                code = Tools.convertStringToInt(result.isNull("result") ? "-1"
                    : result.getString("result"));
                // 获取message
                message = result.isNull("message") ? "" : result
                    .getString("message");
                // The message is toasted before the code is checked, so the user sees it on both
                // success and failure.
                if(!TextUtils.isEmpty(message)){
                	showToast(message, 1);
                }
                // A negative code returns before the bean is built, which leaves any earlier bean
                // in place.
                if (code < 0)
                  return;
                bean = new MePersonal();
				bean.setRealname(result.isNull("realname") ? "" : result.getString("realname"));
				bean.setIdcard_no(result.isNull("idcard_no") ? "" : result.getString("idcard_no"));
				bean.setMobile(result.isNull("mobile") ? "" : result.getString("mobile"));
				bean.setAuthidentity(result.isNull("authidentity") ? "" : result.getString("authidentity"));
				bean.setFamily_address(result.isNull("family_address") ? "" : result.getString("family_address"));
				bean.setShool_address(result.isNull("school_address") ? "" : result.getString("school_address"));
				bean.setShool_name(result.isNull("school_name") ? "" : result.getString("school_name"));
				bean.setSex(result.isNull("sex") ? "" : result.getString("sex"));
				bean.setBirthday(result.isNull("birthday") ? "" : result.getString("birthday"));
				String cover = result.isNull("idcard_cover") ? "" : result.getString("idcard_cover");
				name.setText(bean.getRealname());
				// The ID row shows idcard_cover from the response, not the idcard_no value stored
				// in the bean.
				identityID.setText(cover);
				// A sex of "1" shows 女 with background sf_bj02, and "0" shows 男 with sf_bj01; any
				// other value, including "", leaves both the text and the background unchanged.
				if(bean.getSex().equals("1")){
					sex.setText("女");
					bg_Lay.setBackgroundResource(R.drawable.sf_bj02);
				}else if(bean.getSex().equals("0")){
					sex.setText("男");
					bg_Lay.setBackgroundResource(R.drawable.sf_bj01);
				}
				// The birthday is split on dots into three parts, so "1990.05.12" becomes
				// "1990年05月12日". With fewer parts, the index throws and the catch below prints it,
				// and the views set earlier in this block keep their new values.
				String[] split = bean.getBirthday().split("\\.");
				birthDay.setText(split[0]+"年"+split[1]+"月"+split[2]+"日");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
		
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Toasts the HttpState text mapped from the failure status. An unmapped status
				// gives no text, so no toast is shown.
				closeLoadingDialog();
				String state = VolleyErrorHelper.getMessage(volleyError);
				String errorMsg = HttpState.getHttpStateMap().get(state);
				if(!TextUtils.isEmpty(errorMsg)){
					showToast(errorMsg, 1);
				}
			}
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_details_info);
		super.onCreate(savedInstanceState);
		TextView textView = (TextView) findViewById(R.id.titleTv);
		textView.setText("身份信息");
		name = (TextView) findViewById(R.id.name);
		birthDay = (TextView) findViewById(R.id.birthDay);
		identityID = (TextView) findViewById(R.id.identityID);
		homeAdress = (TextView) findViewById(R.id.homeAddress);
		tel = (TextView) findViewById(R.id.tel);
		sex = (TextView) findViewById(R.id.sex);
		
		homeAddressLay = (LinearLayout) findViewById(R.id.homeAddressLay);
		telLay = (LinearLayout) findViewById(R.id.telLay);
		bg_Lay = (LinearLayout) findViewById(R.id.bg_Lay);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		telLay.setOnClickListener(this);
		homeAddressLay.setOnClickListener(this);
		
		// The request is sent only here, so returning to this screen does not reload the details.
		net.MeInfo(prefs.getMobile(), "", sListener, errorListener);
	}
	
	

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.leftBtn){
			finish();
		}else if(v.getId() == R.id.telLay){//联系电话
			// Opens the phone list without waiting for a result.
			Intent intent = new Intent(MeDetailsInfo.this, MeTelListActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.homeAddressLay){//家庭住地址
			Intent intent = new Intent(MeDetailsInfo.this, MeAddressListActivity.class);
			// bean is still null until the info request has succeeded
			intent.putExtra("default_address", bean == null ? "" : bean.getFamily_address());
			startActivity(intent);
		}
	}
}
