/*
 * Full-screen popup offering six text options. Tapping an option dismisses the popup, colors that
 * option red and the other five gray, and reports a fixed code string to the listener given at
 * construction. Tapping the empty area also dismisses it. The dismiss override notifies the
 * listener through closeClick, so a selection delivers closeClick first and onPopItemClick after
 * it.
 */
package com.norvitor.customerapp.me.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvitor.customerapp.R;

public class MeApplyPopWindow extends PopupWindow {
	private LinearLayout linear2;
	private LinearLayout no_content_view;
	private Context mContext;
	String flag;
	TextView t0,t2,t5,t3,t4,t6;
	ImageView closePop;
	private OnPopItemClickListener mItemClickListener;

	/**
	 * The listener may be null; then dismissals notify no one, and option taps only dismiss
	 * without recoloring.
	 */
	public MeApplyPopWindow(Context context,String flag,OnPopItemClickListener listener) {
		super(context);
		this.mContext = context;
		this.mItemClickListener = listener;
		this.flag = flag;
		init();
	}
	
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.bill_pop_window, null);
		setContentView(view);
		// Match-parent size plus focusability make the popup cover the screen and take key input;
		// the transparent background drawable lets the PopupWindow handle outside touches and the
		// back key.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		linear2 = (LinearLayout) view.findViewById(R.id.Linear2);
		no_content_view = (LinearLayout) view.findViewById(R.id.no_content_view);
		// no_content_view serves as the tappable backdrop; it closes the popup through the dismiss
		// override below, which reaches closeClick.
		no_content_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeApplyPopWindow.this.dismiss();
			}
		});
		
		t0 = (TextView) view.findViewById(R.id.t0);
		t2 = (TextView) view.findViewById(R.id.t2);
		t5 = (TextView) view.findViewById(R.id.t5);
		t3 = (TextView) view.findViewById(R.id.t3);
		t4 = (TextView) view.findViewById(R.id.t4);
		t6 = (TextView) view.findViewById(R.id.t6);
		
		// linear2 is made visible here whatever its visibility in the layout.
		linear2.setVisibility(View.VISIBLE);
		
		t0.setOnClickListener(clickListener);
		t2.setOnClickListener(clickListener);
		t5.setOnClickListener(clickListener);
		t3.setOnClickListener(clickListener);
		t4.setOnClickListener(clickListener);
		t6.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Every dismissal, whether from a tap in this class or from the PopupWindow itself, reaches
	 * closeClick when a listener exists.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (null != mItemClickListener) {
			mItemClickListener.closeClick();
		}
	}
	
	/**
	 * Each option sends a fixed code: t0 A0, t2 A7, t5 A5, t6 A6, t3 A3, t4 A4. Recoloring runs
	 * after dismiss, so the highlight is seen when this same instance is shown again.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			MeApplyPopWindow.this.dismiss();
			if (null != mItemClickListener) {
				if (v.getId() == R.id.t0) {
					t0.setTextColor(mContext.getResources().getColor(R.color.red));
					t2.setTextColor(mContext.getResources().getColor(R.color.gray));
					t3.setTextColor(mContext.getResources().getColor(R.color.gray));
					t4.setTextColor(mContext.getResources().getColor(R.color.gray));
					t5.setTextColor(mContext.getResources().getColor(R.color.gray));
					t6.setTextColor(mContext.getResources().getColor(R.color.gray));
					mItemClickListener.onPopItemClick("A0");
				}else if (v.getId() == R.id.t2) {
					mItemClickListener.onPopItemClick("A7");
					t2.setTextColor(mContext.getResources().getColor(R.color.red));
					t0.setTextColor(mContext.getResources().getColor(R.color.gray));
					t3.setTextColor(mContext.getResources().getColor(R.color.gray));
					t4.setTextColor(mContext.getResources().getColor(R.color.gray));
					t5.setTextColor(mContext.getResources().getColor(R.color.gray));
					t6.setTextColor(mContext.getResources().getColor(R.color.gray));
				}else if (v.getId() == R.id.t5) {
					mItemClickListener.onPopItemClick("A5");
					t5.setTextColor(mContext.getResources().getColor(R.color.red));
					t0.setTextColor(mContext.getResources().getColor(R.color.gray));
					t2.setTextColor(mContext.getResources().getColor(R.color.gray));
					t3.setTextColor(mContext.getResources().getColor(R.color.gray));
					t4.setTextColor(mContext.getResources().getColor(R.color.gray));
					t6.setTextColor(mContext.getResources().getColor(R.color.gray));
				}else if (v.getId() == R.id.t6) {
					mItemClickListener.onPopItemClick("A6");
					t6.setTextColor(mContext.getResources().getColor(R.color.red));
					t0.setTextColor(mContext.getResources().getColor(R.color.gray));
					t2.setTextColor(mContext.getResources().getColor(R.color.gray));
					t3.setTextColor(mContext.getResources().getColor(R.color.gray));
					t4.setTextColor(mContext.getResources().getColor(R.color.gray));
					t5.setTextColor(mContext.getResources().getColor(R.color.gray));
				}else if (v.getId() == R.id.t3) {
					mItemClickListener.onPopItemClick("A3");
					t3.setTextColor(mContext.getResources().getColor(R.color.red));
					t0.setTextColor(mContext.getResources().getColor(R.color.gray));
					t2.setTextColor(mContext.getResources().getColor(R.color.gray));
					t4.setTextColor(mContext.getResources().getColor(R.color.gray));
					t5.setTextColor(mContext.getResources().getColor(R.color.gray));
					t6.setTextColor(mContext.getResources().getColor(R.color.gray));
				}else if (v.getId() == R.id.t4) {
					mItemClickListener.onPopItemClick("A4");
					t4.setTextColor(mContext.getResources().getColor(R.color.red));
					t0.setTextColor(mContext.getResources().getColor(R.color.gray));
					t2.setTextColor(mContext.getResources().getColor(R.color.gray));
					t3.setTextColor(mContext.getResources().getColor(R.color.gray));
					t5.setTextColor(mContext.getResources().getColor(R.color.gray));
					t6.setTextColor(mContext.getResources().getColor(R.color.gray));
				}
			}
		}

	};

	
	/**
	 * closeClick fires on every dismissal; onPopItemClick fires only after an option tap, and
	 * after that tap's closeClick.
	 */
	public interface OnPopItemClickListener {
		public void onPopItemClick(String string);
		public void closeClick();
	}


}
