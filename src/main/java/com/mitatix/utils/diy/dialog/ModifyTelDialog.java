/*
 * Lets the user pick a new default mobile number from a list and submits the change. initView
 * marks the entry equal to dTel as the default, and onItemClick moves that mark to the tapped row
 * and records its number. Confirm then sends both numbers through the inherited net, with
 * sListener and eListener as callbacks. The MeContact objects belong to the caller's list, so
 * marking and clearing change that list in place. Outcomes reach the caller through
 * OnChoiceItemClickListener: 2 on cancel, and 1 after a change whose result is 0.
 */
package com.mitatix.utils.diy.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeModifyTelAdapter;
import com.norvitor.customerapp.me.bean.MeContact;
import com.norvitor.customerapp.webview.MeModifyProtocalActivity;
import com.mitatix.utils.base.BaseDialog;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyTelDialog extends BaseDialog implements AdapterView.OnItemClickListener{
	private static final String TAG = ModifyTelDialog.class.getSimpleName();
	
	Context ctx;
	YListView listView;
	private String resource_url;
	ArrayList<MeContact> list;
	MeModifyTelAdapter adapter;
	private String dTel = "";//默认电话
	private OnChoiceItemClickListener mItemClickListener;
	TextView confirmTv;
	TextView cancel;
	TextView defaultCard;
	/**
	 * Empty until a row is tapped; afterwards it holds the mobile of the row last tapped.
	 */
	private String newDeafultTel = "";
	boolean flag = false;//默认为错误
	
	public ModifyTelDialog(Context context, ArrayList<MeContact> meContact,
			int contentViewID, int theme, int heightScale, boolean lg_v,
			String dTel, OnChoiceItemClickListener itemClickListener) {
		super(context, contentViewID, theme, heightScale, lg_v);
		this.mItemClickListener = itemClickListener;
		this.list = meContact;
		ctx = context;
		this.dTel = dTel;
	}
	
	@Override
	protected View initView() {
		View  view= LayoutInflater.from(ctx).inflate(R.layout.dialog_tel_modify, null);
		 listView = (YListView) view.findViewById(R.id.ylistView);
		 confirmTv = (TextView) view.findViewById(R.id.confirmTv);
		 cancel = (TextView) view.findViewById(R.id.cancel);
		// "0" marks the default and "1" every other entry: in a two-entry list where dTel equals
		// the second contact's mobile, the flags become "1", "0". If a number repeats, more than
		// one entry can get "0".
		for(int i = 0 ; i < list.size(); i++){// 将默认电话标记为默认，其余为非默认
			
			String telNumber = list.get(i).getMobile();
			if(dTel.equals(telNumber)){
				list.get(i).setDefault("0");
			}else{
				list.get(i).setDefault("1");
			}
		}
		adapter = new MeModifyTelAdapter(ctx);
		adapter.setData(list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		cancel.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
	    return view;
	}
	
	@Override
	public void onClick(View v) {
		AndroidTools.keyBoxGone(context, v);
		if (ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}
		if(v.getId() == R.id.confirmTv){
			// With no row tapped, newDeafultTel is still "". Nothing is sent in that case.
			if(dTel.equals(newDeafultTel) || newDeafultTel.isEmpty()){
				Toast.makeText(ctx,"无需变更", Toast.LENGTH_LONG).show();
				dismiss();
			}else{
				// net is inherited from BaseDialog; the old and new numbers are sent in that
				// order, and the dialog stays open until a listener runs.
				net.MobileDefault(dTel, newDeafultTel, sListener,eListener);
			}
		}else if(v.getId() == R.id.cancel){
			if (mItemClickListener != null) {
				mItemClickListener.choiceClick(2);
			}
			dismiss();
		}
	}
	
	@Override
	public void show() {
		MyLog.e(TAG, "show");
		super.show();
	}
	
	@Override
	public void dismiss() {
		MyLog.e(TAG, "dismissSelf");
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.dismiss();
	}
	
	//变更协议事件返回（静态资源）
	Response.Listener<JSONObject> ssListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject arg0) {
			try {
				if (arg0 == null) {
					Toast.makeText(ctx," 服务器未返回数据",Toast.LENGTH_LONG).show();
					return;
				}
				
				JSONArray resources = null;
				if(!arg0.isNull("resources")){
					resources = arg0.getJSONArray("resources");
				}
				int result = -1;//错误
				if(!arg0.isNull("result")){
					result = Tools.convertStringToInt(arg0.getString("result"));
				}
				String message = "";
				if(!arg0.isNull("message")){
					message = arg0.getString("message");
				}
				
				for(int i = 0;i < resources.length();i++){
					JSONObject resourcesJsonObject = resources.getJSONObject(i);
					resource_url = resourcesJsonObject.isNull("resource_url")?"":resourcesJsonObject.getString("resource_url");
				}
				
				if(result >= 0){
					Intent intent = new Intent(ctx, MeModifyProtocalActivity.class);
					intent.putExtra("url", resource_url);
					ctx.startActivity(intent);
					list.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject arg0) {
			// A null body is ignored and the dialog stays open.
			if (arg0 == null) {
				return;
			}
			
			try {
				String result = "-1";//错误
				if(!arg0.isNull("result")){
					result = arg0.getString("result");
				}

				String message = "";
				if(!arg0.isNull("message")){
					message = arg0.getString("message");
				}
				if(Tools.convertStringToInt(result) < 0){
					Toast.makeText(ctx,message, Toast.LENGTH_LONG).show();
					dismiss();
				}else{
					dismiss();
					// Clearing empties the caller's list once the change succeeds.
					list.clear();
					Toast.makeText(ctx,"更换成功",Toast.LENGTH_LONG).show();
					
					// Only a result of exactly 0 notifies the listener; a positive result still
					// shows success.
					if(Tools.convertStringToInt(result) == 0){
						if (mItemClickListener != null) {
							mItemClickListener.choiceClick(1);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// Every entry flagged "0" is reset first, so after the tap exactly one entry is the
		// default.
		for(int i = 0; i < list.size(); i++){// 清除原来的默认标记
			boolean bl = list.get(i).getDefault().equals("0");
			if(bl){
				list.get(i).setDefault("1");
			}
		}
		// The tapped position is one more than the list index, so tapping position 1 selects the
		// first contact.
		list.get(arg2 - 1).setDefault("0");//设置默认值
		adapter.notifyDataSetChanged();//刷新适配器
		
		newDeafultTel = list.get(arg2 - 1).getMobile();
	}
	
	/**
	 * choiceClick receives 2 on cancel and 1 after a successful change whose result is 0.
	 */
	public interface OnChoiceItemClickListener {
		void choiceClick(int choice);
	}
	
	Response.ErrorListener eListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Errors are only logged: no message is shown and the dialog stays open.
			String errorCode = VolleyErrorHelper.getMessage(arg0);
			String errorMsg = HttpState.getHttpStateMap().get(errorCode);
			MyLog.e(TAG, "state:" + errorCode+ "===errorMsg:" + errorMsg);
		}
	};
}
