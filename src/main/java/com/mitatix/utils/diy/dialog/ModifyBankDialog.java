/*
 * Confirms a change of the default bank card in a dialog whose content view is built in the
 * constructor. Tapping the protocol text requests a static resource and, through ssListener, opens
 * its URL in CommonWebViewActivity. Tapping submit either closes at once when the two card strings
 * match, or sends the default-card request handled by sListener. Both requests report failures
 * through eListener. The caller learns the outcome through OnChoiceItemClickListener: 2 on cancel,
 * and 1 after a change whose result is exactly 0.
 */
package com.mitatix.utils.diy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.ui.CommonWebViewActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyBankDialog extends Dialog implements View.OnClickListener{
	
	private static final String TAG = ModifyBankDialog.class.getSimpleName();
	Context ctx;
	private String bank_new_id = "";//银行卡id
	private String contractId = "";//合同id
	private String cardNo = "";
	private String CardNum = "";
	private TextView contentTv;
	private Button cancleBtn;
	private Button submitBtn;
	private OnChoiceItemClickListener mItemClickListener;
	boolean flag = false;//默认为错误
	/**
	 * Set by the last entry of the resources array in ssListener and kept across responses, so an
	 * empty array leaves the earlier value in place.
	 */
	private String resource_url;
	private TextView changeProtocolTv;

	public ModifyBankDialog(Context context, int theme,String banknewid,String cardnum,String userno,String cardno,
			OnChoiceItemClickListener itemClickListener) {
		super(context, theme);
		this.mItemClickListener = itemClickListener;
		bank_new_id = banknewid;
		ctx = context;
		this.contractId = userno;
		this.cardNo = cardno;
		CardNum = cardnum;
		// The view is built here rather than in onCreate, so the content exists as soon as the
		// dialog is constructed.
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_bank_modify,null);
		cancleBtn = (Button)view.findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(this);
		contentTv = (TextView)view.findViewById(R.id.contentTv);
		contentTv.setText("更换成功后，还款日当天将对变更后的默认银行卡进行扣款，是否确认更换？");
		changeProtocolTv = (TextView)view.findViewById(R.id.changeProtocolTv);
		submitBtn = (Button)view.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		changeProtocolTv.setOnClickListener(this);
		this.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before the double-click check, so even an ignored fast repeat
		// still closes it.
		AndroidTools.keyBoxGone(ctx, v);
		if (ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}
		if(v.getId() == R.id.changeProtocolTv){//变更协议
			new RequestNet(ctx).StaticResource("HH_BANK_HTML_BGXY", ssListener, eListener);
		}else if(v.getId() == R.id.submitBtn){
			// Compares the cardno argument with the cardnum argument; when they are equal no
			// request is sent and the dialog just closes.
			if(cardNo.equals(CardNum)){
                Toast.makeText(ctx,"无需变更", Toast.LENGTH_LONG).show();
				dismiss();
			}else{
				RequestNet net = new RequestNet(ctx);
				// The dialog stays open until sListener or eListener runs.
				net.MeBankCardDefaultSet(contractId, bank_new_id, sListener, eListener);
			}
		}else if(v.getId() == R.id.cancleBtn){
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
		// Only a focused view gives a window token to hide the soft keyboard from; with nothing
		// focused the dialog closes directly.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) ctx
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
                    Toast.makeText(ctx," 服务器未返回数据", Toast.LENGTH_LONG).show();
					return;
				}
				
				// If "resources" is absent on success this stays null and the loop below throws. The
				// catch shows a message, so no page opens.
				JSONArray resources = null;
				if(!arg0.isNull("resources")){
					resources = arg0.getJSONArray("resources");
				}
				// A missing "result" stays -1, so no page opens. The message is shown instead.
				int result = -1;//错误
				if(!arg0.isNull("result")){
					result = Tools.convertStringToInt(arg0.getString("result"));
				}
				String message = "";
				if(!arg0.isNull("message")){
					message = arg0.getString("message");
				}
				
				// The result >= 0 test keeps the loop from touching resources when the response
				// reports an error. Each pass overwrites resource_url, so with two entries the
				// second entry's URL is the one opened, and an entry without resource_url yields
				// an empty string.
				for(int i = 0;result >= 0 && i < resources.length();i++){
					JSONObject resourcesJsonObject = resources.getJSONObject(i);
					resource_url = resourcesJsonObject.isNull("resource_url")?"":resourcesJsonObject.getString("resource_url");
				}
				
				if(result >= 0){
					Intent intent = new Intent(ctx, CommonWebViewActivity.class);
					intent.putExtra("homeUrl", resource_url);
					intent.putExtra("title", "银行卡变更协议");
					ctx.startActivity(intent);
				}else{
                    Toast.makeText(ctx,message, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
                Toast.makeText(ctx," 服务器未返回数据", Toast.LENGTH_LONG).show();
			}

		}
	};
	
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject arg0) {
			// A null body returns without a message and leaves the dialog open.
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
				// The dialog closes on both branches. A result of -1 shows the server message; 0
				// shows success and notifies the listener with 1; a positive value such as 2 shows
				// success but does not notify.
				if(Tools.convertStringToInt(result) < 0){
                    Toast.makeText(ctx,message, Toast.LENGTH_LONG).show();
					dismiss();
				}else{
					dismiss();
                    Toast.makeText(ctx,"更换成功", Toast.LENGTH_LONG).show();
					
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
	
	/**
	 * Callback for the dialog's outcome: choiceClick(2) on cancel, choiceClick(1) after a
	 * successful change whose result is 0.
	 */
	public interface OnChoiceItemClickListener {
		void choiceClick(int choice);
	}
	
	Response.ErrorListener eListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Failures are logged and shown. The dialog stays open.
			String errorCode = VolleyErrorHelper.getMessage(arg0);
			// The text shown is whatever HttpState's map holds for the key that VolleyErrorHelper
			// derives from the error.
			String errorMsg = HttpState.getHttpStateMap().get(errorCode);
			MyLog.e(TAG, "state:" + errorCode+ "===errorMsg:" + errorMsg);
            Toast.makeText(ctx,errorMsg, Toast.LENGTH_LONG).show();
		}
	};
}
