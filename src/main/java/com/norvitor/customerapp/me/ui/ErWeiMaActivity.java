/*
 * Shows the user's QR code: the image is loaded with AQuery from the "qr_url" intent extra and
 * shown under the masked username from prefs, and the back button closes the screen.
 */
package com.norvitor.customerapp.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseActivity;

public class ErWeiMaActivity extends BaseActivity {
	
	private  Button leftBtn;
	private AQuery aQuery = null;
	private ImageView two_demention_code_img;
	private TextView name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_er_wei_ma);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titleTv)).setText("我的二维码");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		aQuery = new AQuery(this);		
		two_demention_code_img = (ImageView) findViewById(R.id.two_demention_code_img);
		// The name and image are filled only when the intent carries extras; otherwise both stay
		// as the layout defines them.
		if (getIntent() != null && getIntent().getExtras() != null) {
			String qr_url = getIntent().getStringExtra("qr_url");
			name.setText(prefs.getMaskUsername());
			((AQuery) aQuery.id(two_demention_code_img)).image(qr_url, true,
					true, 0, -1, null, -2,
					1.0f);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
	}

}
