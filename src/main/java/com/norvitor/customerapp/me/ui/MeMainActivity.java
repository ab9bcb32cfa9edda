/*
 * The mobile row shows the login state, refreshed on every resume, and each row tap opens its
 * screen. onClick first handles the rows that work without a login (help, usage, repayment
 * instructions, settings), then sends every other tap to login while logged out. The help, usage
 * and QR rows first fetch a URL through StaticResourceService; the tapped row is kept in pendingId
 * so that onSuccess knows which screen to open.
 */
package com.norvitor.customerapp.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitatix.utils.base.BaseActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.LoginRegisterActivity;
import com.norvitor.customerapp.me.bank.ui.MeBankListActivity;
import com.norvitor.customerapp.me.identity.IdentityActivity;
import com.norvitor.customerapp.me.identity.MeDetailsInfo;
import com.norvitor.customerapp.service.StaticResourceService;
import com.norvitor.customerapp.service.StaticResourceView;
import com.norvitor.customerapp.webview.MeHelpWebViewActivity;
import com.norvitor.customerapp.webview.MeUseWebViewActivity;

/**
 * "我的" tab (flag "MeMain"): the user's masked mobile and one row per "Me" screen. Logged out,
 * rows other than the static pages and settings open login.
 */
public class MeMainActivity extends BaseActivity implements StaticResourceView {
	/**
	 * onCreate sets this activity as the click listener of every id here, so a new row must be
	 * added here as well as in onClick.
	 */
	private static final int[] ROWS = { R.id.mobileTv, R.id.applyTv, R.id.appointmentTv, R.id.billTv,
			R.id.thisMonthTv, R.id.allPayTv, R.id.repayInstructTv, R.id.bankTv, R.id.identityTv,
			R.id.detailsTv, R.id.qrTv, R.id.helpTv, R.id.useTv, R.id.setTv };
	private TextView mobileTv;
	private StaticResourceService staticResourceService;
	/** The row waiting for its static-resource URL */
	private int pendingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_main);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titleTv)).setText("我的");
		mobileTv = (TextView) findViewById(R.id.mobileTv);
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
		staticResourceService = new StaticResourceService(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String m = prefs.getMobile();
		// An 11-character number is masked to its first three and last four characters; for
		// example, 12345678901 becomes 123****8901. Any other length is shown whole.
		if (prefs.getIsLogin() && m.length() == 11) {
			mobileTv.setText(m.substring(0, 3) + "****" + m.substring(7));
		} else {
			// When logged out, the row becomes the login prompt. This runs on every resume, so it
			// follows a login or logout done elsewhere.
			mobileTv.setText(prefs.getIsLogin() ? m : "登录/注册");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.helpTv) {
			loadUrl(id, "HH_ME_HTML_BZZX");
		} else if (id == R.id.useTv) {
			loadUrl(id, "HH_ME_HTML_SYSM");
		} else if (id == R.id.repayInstructTv) {
			startActivity(new Intent(this, RepayInstructActivity.class));
		} else if (id == R.id.setTv) {
			startActivity(new Intent(this, MeAcountsetActivity.class));
		} else if (!prefs.getIsLogin()) {
			Intent i = new Intent(this, LoginRegisterActivity.class);
			i.putExtra("flag", "");
			i.putExtra("skipLoginFlag", "back");
			startActivity(i);
		} else if (id == R.id.qrTv) {
			loadUrl(id, "HH_ME_IMAGE_EWM");
		} else if (id == R.id.identityTv) {
			// Not yet authenticated: identity check; otherwise the detail page.
			if (prefs.getAuthidentity().equals("false")) {
				Intent i = new Intent(this, IdentityActivity.class);
				i.putExtra("flag", "MeMain");
				startActivity(i);
			} else {
				startActivity(new Intent(this, MeNoAuthenticationActivity.class));
			}
		} else if (id != R.id.mobileTv) {
			// Reached by the remaining logged-in rows. Any id not matched before MeDetailsInfo,
			// including detailsTv, falls through to it.
			Class<?> c = id == R.id.applyTv ? MeApplyActivity.class
					: id == R.id.appointmentTv ? MeAppointmentActivity.class
					: id == R.id.billTv ? MeBillActivity.class
					: id == R.id.thisMonthTv ? MeThisMountPayActivity.class
					: id == R.id.allPayTv ? MeallPayActivity.class
					: id == R.id.bankTv ? MeBankListActivity.class
					: MeDetailsInfo.class;
			startActivity(new Intent(this, c));
		}
	}

	private void loadUrl(int id, String key) {
		if (!filterClick(findViewById(id))) {
			return;
		}
		// Only the last requested row is kept, so onSuccess opens the screen for whichever row was
		// tapped most recently.
		pendingId = id;
		staticResourceService.getStaticResource(key);
	}

	@Override
	public void onSuccess(String url) {
		Intent i;
		if (pendingId == R.id.qrTv) {
			i = new Intent(this, ErWeiMaActivity.class);
			i.putExtra("qr_url", url);
		} else {
			i = new Intent(this, pendingId == R.id.helpTv ? MeHelpWebViewActivity.class : MeUseWebViewActivity.class);
			i.putExtra("url", url);
			i.putExtra("title", pendingId == R.id.helpTv ? "帮助中心" : "使用说明");
		}
		startActivity(i);
	}

	@Override
	public void showError(String msg) {
		// The service's message is not shown; every failure gives the same network toast.
		showToast("请检查网络设置", 3);
	}
}
