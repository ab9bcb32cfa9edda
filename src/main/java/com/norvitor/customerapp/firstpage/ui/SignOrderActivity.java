/*
 * Shows the contract-signing screen for one application. It reads applySn, flag and jumpFlag from
 * the intent and requests the signing details. The success listener saves the mobile number and
 * code, loads the first contract into the WebView and lists every contract as a link in tv. A link
 * tap goes through MyURLSpan to the static onchangelister, which loads that URL into the same
 * WebView. The next button opens SignOrderDialog, and the flag "myapplay" changes the step bar,
 * back handling and where a successful signing leads.
 */
package com.norvitor.customerapp.firstpage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.SignSuccessActivity;
import com.norvitor.customerapp.me.bean.MeApplay1;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.dialog.SignOrderDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.yanzi.ui.HorizontalListView;
import org.yanzi.ui.HorizontalListViewAdapter;

/**
 *
 *客户申请签约合同页面
 */
public class SignOrderActivity extends BaseActivity {

	private static final String TAG = SignOrderActivity.class.getSimpleName();
	/**
	 * Stays "" when the intent carries no extras; it is sent with the detail request and passed to
	 * SignOrderDialog.
	 */
	private String applySn = "";
	/**
	 * Rebuilt from the "contracts" array on each successful detail response.
	 */
	private ArrayList<MeApplay1> list = new ArrayList<>();
	/**
	 * This field and verify_code stay "" until the detail response arrives; showSetDialog hands
	 * SignOrderDialog whatever they hold when the button is tapped.
	 */
	private String signMobile = "";
	private String verify_code = "";
	/**
	 * Starts true and is overwritten by the dialog's getCodeFlag callback, so the next dialog
	 * receives the state the previous one reported.
	 */
	private Boolean isFirstGetCode = true;
	/**
	 * "myapplay" hides the step bar, lets back and the left button close the page at once, and
	 * sends success to SignSuccessActivity instead of AlreadySubmitActivity.
	 */
	private String flag = "";
	private String jumpFlag = "";
	private CheckBox agreement_check;
	private Button leftBtn;
	private Button nextBtn;
	private LinearLayout step_lay;

	/**
	 * Static so the static MyURLSpan can read the link colour from resources; it is assigned in
	 * onCreate and cleared in onDestroy.
	 */
	static Context ctx;
	public TextView tv;
	/**
	 * Static so MyURLSpan can reach it without an activity reference; onCreate installs a listener
	 * that loads the tapped URL into this instance's webView.
	 */
	private static onChangeLister onchangelister;
	private WebView webView;
	private HorizontalListView horizon_listview;
	HorizontalListViewAdapter hListViewAdapter;
	SignOrderDialog choiceDialog = null;

	public void setOnchangelister(onChangeLister onchangelister) {
		SignOrderActivity.onchangelister = onchangelister;
	}

	// 定义接口回调
	public interface onChangeLister {
		public void onCallBackText(String url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sign_order);
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				applySn = getIntent().getStringExtra("applySn");
				flag = getIntent().getStringExtra("flag");
				jumpFlag = getIntent().getStringExtra("jumpFlag");
			}
		}
		ctx = SignOrderActivity.this;
		tv = (TextView) this.findViewById(R.id.tv);
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		horizon_listview = (HorizontalListView) findViewById(R.id.horizon_listview);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		agreement_check = (CheckBox) findViewById(R.id.agreement_check);
		nextBtn.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		step_lay = (LinearLayout) findViewById(R.id.step_lay);
		// Both branches set the same title; only the step bar's visibility differs.
		if (flag.equals("myapplay")) {
			step_lay.setVisibility(View.GONE);
			titleTv.setText("客户签约");
		} else {
			step_lay.setVisibility(View.VISIBLE);
			titleTv.setText("客户签约");
		}
		// Keeps nextBtn's enabled state equal to the checkbox, so the code dialog can only be
		// opened after the agreement is ticked.
		agreement_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					nextBtn.setEnabled(true);
				} else {
					nextBtn.setEnabled(false);
				}
			}
		});
		initWebView();

		setOnchangelister(new onChangeLister() {
			@Override
			public void onCallBackText(String text) {
				webView.loadUrl(text);
			}
		});

		// 获取客户签约申请详情
		net.MeSignInfo(applySn, sListener, eListener);
	}

	@Override
	protected void onDestroy() {
		// Clears the statics only if they still belong to this instance, so destroying an older
		// instance does not wipe references set by a newer one.
		if (ctx == this) {
			ctx = null;
			onchangelister = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		WebSettings webSettings;
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE each contract URL is fetched from the network rather than from the
		// cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings = webView.getSettings();
		// Lays the page out at the view's width and lets the user pinch-zoom while the on-screen
		// zoom buttons stay hidden.
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(false);
		// The client shows the loading dialog while each page loads and cancels loads that hit an
		// SSL error.
		webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.nextBtn) {
			showSetDialog();
		} else if (v.getId() == R.id.leftBtn) {
			if (flag.equals("myapplay")) {
				finish();
			} else {
				showLeftDialog();
			}
		}
	}

	/**
	 * 手机验证码弹框
	 */
	private void showSetDialog() {
		// Values are passed at construction, so a code or mobile number that arrives after the
		// dialog opens is not seen by it.
		choiceDialog = new SignOrderDialog(SignOrderActivity.this, R.style.myCommonDimDialog,
				R.style.dialog_bottom_anim, Gravity.BOTTOM, true, signMobile, applySn, verify_code, isFirstGetCode,
				new SignOrderDialog.OnChoiceItemClickListener() {
					@Override
					public void choiceClick(String value, String result) {
						choiceDialog.dismiss();
						// A result of "0" counts as success: the page moves on and finishes; any
						// other string is shown as the message in showDialog.
						if (result.equals("0")) {
							if (flag.equals("myapplay")) {
								Intent mIntent = new Intent(SignOrderActivity.this, SignSuccessActivity.class);
								mIntent.putExtra("jumpFlag", jumpFlag);
								startActivity(mIntent);
							} else {
								Intent mIntent = new Intent(SignOrderActivity.this, AlreadySubmitActivity.class);
								mIntent.putExtra("jumpFlag", jumpFlag);
								startActivity(mIntent);
							}
							finish();
						} else {
							showDialog(result);
						}
					}

					@Override
					public void getCodeFlag(Boolean flag) {
						// Saves the dialog's code-request state for the next time showSetDialog
						// builds a dialog.
						isFirstGetCode = flag;
					}
				});
		choiceDialog.show();
	}

	public void showLeftDialog() {
		final MyAlertDialog.Builder mBuilder = new MyAlertDialog.Builder(SignOrderActivity.this);
		mBuilder.setMessage("您是否要放弃本次签约？否，将继续进行签约；是，将放弃本次签约，请您24小时内前往“我的申请”签约。");
		mBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Sends a page-jump broadcast carrying "0" before closing, so the signing flow is
				// abandoned rather than just this screen.
				MyBroadcast.sendPageJump(SignOrderActivity.this, "0");
				finish();
			}
		});
		mBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mBuilder.create().show();
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on the first ACTION_DOWN means holding back opens one dialog, not one per
		// key repeat.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (flag.equals("myapplay")) {
				finish();
			} else {
				showLeftDialog();
			}
			// Returning true stops the default back handling from closing the activity behind the
			// dialog.
			return true;// 已处理
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Swaps each URLSpan that Html.fromHtml produced for a MyURLSpan over the same range, so taps
	 * go to onchangelister instead of opening the URL directly; non-Spannable text is left as it
	 * is.
	 */
	public static void textHtmlClick(Context context, TextView textView) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// Removes every copied span, including the URLSpans; the start and end offsets read
			// from sp stay valid because the characters are unchanged.
			ssb.clearSpans();
			for (URLSpan urlSpan : urlSpans) {
				MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
				// For text "AB" built from two anchors, A covers 0..1 and B covers 1..2, and each
				// range gets its own MyURLSpan with its URL.
				ssb.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(ssb);
		}
	}

	/**
	 * Only TextViews get the pressed-link highlight colour; other views are ignored.
	 */
	public void avoidHintColor(View view) {
		if (view instanceof TextView)
			((TextView) view).setHighlightColor(getResources().getColor(android.R.color.holo_green_dark));
	}

	private static class MyURLSpan extends ClickableSpan {

		private String mUrl = "";

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws links in R.color.blue without underline or shadow.
			ds.setColor(ctx.getResources().getColor(R.color.blue)); // 字体颜色
			ds.setUnderlineText(false);
			ds.clearShadowLayer();
		}

		@Override
		public void onClick(View widget) {
			// Delegates to the listener installed in onCreate, which loads mUrl into the
			// activity's WebView.
			onchangelister.onCallBackText(mUrl);
		}
	}

	/**
	 * 签约结果提示框
	 */
	public void showDialog(String msg) {

		// Full-screen transparent dialog with a single "是" button, since the negative button is
		// hidden below.
		final Dialog dialog = new Dialog(SignOrderActivity.this, R.style.Dialog_FullscreenTrans);
		LayoutInflater inflater = LayoutInflater.from(SignOrderActivity.this);
		View v = inflater.inflate(R.layout.yck_diy_dialog_fund, null);
		dialog.setContentView(v);

		TextView message = (TextView) v.findViewById(R.id.message);
		Button negativeButton = (Button) v.findViewById(R.id.negativeButton);
		Button positiveButton = (Button) v.findViewById(R.id.positiveButton);

		negativeButton.setVisibility(View.GONE);
		positiveButton.setText("是");
		message.setText(msg);

		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Uses the same destinations as a successful signing in showSetDialog.
				if (flag.equals("myapplay")) {
					Intent mIntent = new Intent(SignOrderActivity.this, SignSuccessActivity.class);
					mIntent.putExtra("jumpFlag", jumpFlag);
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(SignOrderActivity.this, AlreadySubmitActivity.class);
					mIntent.putExtra("jumpFlag", jumpFlag);
					startActivity(mIntent);
				}
			}
		});

		dialog.show();
	}

	// 请求成功后接口数据处理
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject result) {
			// 收起加载框
			closeLoadingDialog();

			if (result == null) {
				return;
			}

			try {
				int code = -1;
				// A missing "result" leaves code at -1; any negative code returns before a field
				// is read, so earlier values of verify_code and signMobile remain.
				if (result.isNull("result") == false) {
					code = Tools.convertStringToInt(result.getString("result"));
				} else {
					code = -1;
				}
				String msg = "";
				if (result.isNull("message") == false) {
					msg = result.getString("message");
				} else {
					msg = "";
				}
				if (code < 0) {
					return;
				}
				if (TextUtils.isEmpty(msg)) {
				}

				// 放款金额
				String loan_amt = "";
				if (result.isNull("loan_amt") == false) {
					loan_amt = result.getString("loan_amt");
				} else {
					loan_amt = "";
				}
				// 放款期限
				String tenor = "";
				if (result.isNull("tenor") == false) {
					tenor = result.getString("tenor");
				} else {
					tenor = "";
				}
				// 银行名称
				String bank_name = "";
				if (result.isNull("bank_name") == false) {
					bank_name = result.getString("bank_name");
				} else {
					bank_name = "";
				}
				// 银行卡后四位
				String bank_card4 = "";
				if (result.isNull("bank_card4") == false) {
					bank_card4 = result.getString("bank_card4");
				} else {
					bank_card4 = "";
				}
				// 放款目的
				String purpose = "";
				if (result.isNull("purpose") == false) {
					purpose = result.getString("purpose");
				} else {
					purpose = "";
				}
				// 申请时间
				String apply_time = "";
				if (result.isNull("apply_time") == false) {
					apply_time = result.getString("apply_time");
				} else {
					apply_time = "";
				}
				// 签约码
				verify_code = "";
				if (result.isNull("verify_code") == false) {
					verify_code = result.getString("verify_code");
				} else {
					verify_code = "";
				}
				// 签约手机号
				signMobile = "";
				if (result.isNull("signMobile") == false) {
					signMobile = result.getString("signMobile");
				} else {
					signMobile = "";
				}
				// 合同列表
				JSONArray data = null;
				// Without a "contracts" key data stays null; the exception from the loop below
				// goes to the catch, after verify_code and signMobile have already been saved.
				if (result.isNull("contracts") == false) {
					data = result.getJSONArray("contracts");
				} else {
				}
				// Clearing first keeps a repeated response from appending duplicate contracts.
				list.clear();
				for (int i = 0; i < data.length(); i++) {
					JSONObject val = data.getJSONObject(i);
					MeApplay1 infoAll = new MeApplay1();
					// 名称
					String name = "";
					if (val.isNull("name") == false) {
						name = val.getString("name");
					} else {
						name = "";
					}
					infoAll.setName(name);
					// 合同地址
					String url = "";
					if (val.isNull("url") == false) {
						url = val.getString("url");
					} else {
						url = "";
					}
					infoAll.setUrl(url);
					list.add(infoAll);
				}
				// With no contracts, the WebView and tv keep their previous content.
				if (list.size() > 0) {
					webView.loadUrl(list.get(0).getUrl());
					// Anchors are joined with no separator; contracts "A" and "B" give "<a
					// href=...>A</a><a href=...>B</a>", shown as "AB".
					String str = "<a href=\"" + list.get(0).getUrl() + "\">" + list.get(0).getName() + "</a>";

					StringBuilder sb = new StringBuilder(100);
					sb.append(str);
					for (int i = 1; i < list.size(); i++) {
						sb.append("<a href=\"" + list.get(i).getUrl() + "\">" + list.get(i).getName() + "</a>");
					}
					tv.setText(Html.fromHtml(sb.toString()));
					// Must run after setText, since it reads the URLSpans that Html.fromHtml put
					// into tv's text.
					textHtmlClick(ctx, tv);
				}
			} catch (Exception e) {
				// A JSON error stops parsing; fields assigned before it keep their new values.
				e.printStackTrace();
			}

		}
	};

	// 请求失败后接口数据处理
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// 收起加载框
			closeLoadingDialog();
			// The Volley error is turned into a state code and looked up in HttpState's map; a
			// toast appears only when the map has a message for it.
			String stateCode = VolleyErrorHelper.getMessage(error);
			String msg = HttpState.getHttpStateMap().get(stateCode);
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(SignOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each page start shows the loading dialog and onPageFinished closes it.
			showLoadingDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			closeLoadingDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops loading any page whose certificate fails validation.
			handler.cancel();
		}

	}
}
