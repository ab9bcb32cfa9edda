/*
 * Displays the detail of one message whose id comes from the intent's msg_id extra. onCreate
 * stores that id and calls initView, which sends the detail request with sListener and eListener
 * and then binds the views. When no network is detected, initView also parses the cached response
 * synchronously. sListener writes each non-null response to that same cache file before parsing
 * it, so the offline path reads whatever the latest callback stored. Both paths fill the same
 * three text views, and only when result is 0.
 */
package com.norvitor.customerapp.firstpage.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one message's detail. The detail request is sent on every open; when the device is
 * offline, the views are also filled from the last response cached in
 * norvitor_notifacation_xq.txt.
 */
public class NotifacationDetailActivity extends BaseActivity {
 	private static final String TAG=NotifacationDetailActivity.class.getSimpleName();
 	private Button leftBtn;
	private TextView title;
	private TextView time_tv;
	private TextView yewu_tv;
	private TextView outside_time;
	/**
	 * Stays null when the intent lacks the extra; it is still passed to the request, and the
	 * cached id never equals null, so nothing from the cache is shown.
	 */
	String msg_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.notifacation_detail);
		super.onCreate(savedInstanceState);
		if(getIntent()!=null &&getIntent().getStringExtra("msg_id")!=null){
			msg_id=getIntent().getStringExtra("msg_id");
		}
		initView();
	}

	
	private void initView(){
		
		// The request goes out even when offline; in that case only eListener runs and logs, while
		// the cache read below fills the screen.
		net.MessageDetail(msg_id, sListener, eListener);
		
		leftBtn=(Button) findViewById(R.id.leftBtn);
		title =(TextView) findViewById(R.id.titleTv);
		time_tv=(TextView) findViewById(R.id.time);
		outside_time=(TextView) findViewById(R.id.outside_time);
		yewu_tv=(TextView) findViewById(R.id.yewu_tv);
		title.setText("详情");
		leftBtn.setOnClickListener(this);
		
		// Only the first line of the cache is read, which holds the whole response because
		// sListener stores JSONObject.toString(), whose output escapes line breaks inside strings.
		if(!AndroidTools.isNetworkConnected(this)){
    		try {
				// One file holds whatever detail was fetched last; it is shown only when its id
				// matches msg_id.
				FileInputStream in=openFileInput("norvitor_notifacation_xq.txt");
 				BufferedReader reader=new  BufferedReader(new InputStreamReader(in));
				
				try {
					String xqstr=reader.readLine();
					reader.close();
					try {
						JSONObject content=new JSONObject(xqstr);
						if(content==null)return;

						// A missing "result" becomes "-1", so the cache is ignored; only 0 fills
						// the views, and any positive value does nothing.
						int result=Tools.convertStringToInt(content.isNull("result")?"-1":content.getString("result"));
						String message=content.isNull("message")?"":content.getString("message");
						if(result<0){
							return;
						}
						else if(result==0){
							
	 						JSONObject json=content.isNull("message_detail")? null: content.getJSONObject("message_detail");					
							
							if(json==null)return;
							String syj=json.isNull("content")?"":json.getString("content");
							String id=json.isNull("id")?"":json.getString("id");
							// Example: a cached detail with id "12" opened for msg_id "15" returns
							// here, so the visibility and text calls below are skipped.
							if(!id.equals(msg_id))return;
	 						String read_time=json.isNull("read_time")?"":json.getString("read_time");
							String title=json.isNull("title")?"":json.getString("title");
							String msg_type=json.isNull("msg_type")?"":json.getString("msg_type");
							String create_time=json.isNull("create_time")?"":json.getString("create_time");
							String user_id=json.isNull("user_id")?"":json.getString("user_id");
							String publisher=json.isNull("publisher")?"":json.getString("publisher");
	
							// read_time goes to time_tv, create_time to outside_time and content
							// to yewu_tv, matching the online path.
							time_tv.setVisibility(View.VISIBLE);
							yewu_tv.setVisibility(View.VISIBLE);
							outside_time.setVisibility(View.VISIBLE);
							time_tv.setText(read_time);
							outside_time.setText(create_time);
							yewu_tv.setText(syj);
							
	 						
							
						}
						
						
					}catch (JSONException e) {
						// A malformed cache only prints a stack trace, leaving the views as the
						// layout defined them.
						e.printStackTrace();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    		return;
    	}
	}
	
	Response.Listener<JSONObject> sListener=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject content) {
			// The cache is overwritten before result is checked, so a response with a negative
			// result also replaces the previously stored detail.
			if(content==null)return;
			try {
		    	String jsonStr= content.toString();
		    	FileOutputStream fos = openFileOutput("norvitor_notifacation_xq.txt", Context.MODE_PRIVATE);
				fos.write(jsonStr.getBytes());
				fos.close();
			// Parsing runs only after the write succeeds; a failed write jumps to the catch below
			// and leaves the views untouched. Unlike the offline path, there is no id check here.
			int result=Tools.convertStringToInt(content.isNull("result")?"-1":content.getString("result"));
			String message=content.isNull("message")?"":content.getString("message");
			if(result<0){
				return;
			}
			else if(result==0){
				
 				JSONObject json=content.isNull("message_detail")? null: content.getJSONObject("message_detail");					
				
				String syj=json.isNull("content")?"":json.getString("content");
				String id=json.isNull("id")?"":json.getString("id");
 				String read_time=json.isNull("read_time")?"":json.getString("read_time");
				String title=json.isNull("title")?"":json.getString("title");
				String msg_type=json.isNull("msg_type")?"":json.getString("msg_type");
				String create_time=json.isNull("create_time")?"":json.getString("create_time");
				String user_id=json.isNull("user_id")?"":json.getString("user_id");
				String publisher=json.isNull("publisher")?"":json.getString("publisher");

				time_tv.setVisibility(View.VISIBLE);
				yewu_tv.setVisibility(View.VISIBLE);
				outside_time.setVisibility(View.VISIBLE);
				time_tv.setText(read_time);
				outside_time.setText(create_time);
				yewu_tv.setText(syj);
				
 						
			}
		}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	Response.ErrorListener eListener=new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// The error's message text is used as a key into HttpState.getHttpStateMap(); a
			// missing key yields null, which is only logged.
			String rs=VolleyErrorHelper.getMessage(error);
			String errorMsg=HttpState.getHttpStateMap().get(rs);
			MyLog.e(TAG, "state:"+rs+"==="+"errorMsg:"+errorMsg);
			
		}
	};
	@Override
	public void onClick(View v) {
		 // Only leftBtn is registered with this listener, so any click that arrives here closes
		 // the screen.
		 if(v.getId()==R.id.leftBtn){
			finish();
		}

	}
	/**
	 * The lifecycle overrides only log and delegate to the base class.
	 */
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
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		super.onDestroy();
	}

}
