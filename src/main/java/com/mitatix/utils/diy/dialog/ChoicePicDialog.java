/*
 * Offers a picture row, a camera row and a cancel row. Picture reports 0 and camera reports 1 to
 * OnChoiceItemClickListener, then each closes the dialog; cancel only closes it. initView builds
 * the view and makes this dialog the click handler of all three rows.
 */
package com.mitatix.utils.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseDialog;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MyLog;

public class ChoicePicDialog extends BaseDialog {
	private static final String TAG = "ChoicePicDialog";
	private OnChoiceItemClickListener mItemClickListener;
	/**
	 * Theme, size and cancelable flag go to BaseDialog unchanged; this class keeps only the
	 * listener.
	 */
	public ChoicePicDialog(Context context, int theme, int layoutWidth,int layoutHeight, boolean isCancelable,OnChoiceItemClickListener itemClickListener) {
		super(context, theme,layoutWidth,layoutHeight,isCancelable);
		this.mItemClickListener = itemClickListener;
	}
	
	
	public interface OnChoiceItemClickListener {
		public void choiceClick(int type);
	}
	
	TextView pic;
	TextView camera;
	private TextView cancle;
	@Override
	protected View initView() {
		View page = LayoutInflater.from(context).inflate(R.layout.dialog_choice_picture, null);
		
		pic = (TextView) page.findViewById(R.id.pic);
		camera = (TextView) page.findViewById(R.id.camera);
		// The field cancle is bound to R.id.cancel, the id onClick checks.
		cancle = (TextView) page.findViewById(R.id.cancel);
		
		cancle.setOnClickListener(this);
		pic.setOnClickListener(this);
		camera.setOnClickListener(this);
		
		return page;
	}

	@Override
	public void onClick(View v) {
		AndroidTools.keyBoxGone(context, v);
		if(ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}
		if(v.getId() == R.id.pic) {
			// The listener is optional, and the dialog closes whether or not one is set.
			if(mItemClickListener != null) {
				mItemClickListener.choiceClick(0);
			}
			dismiss();
		}else if(v.getId() == R.id.camera) {
			if(mItemClickListener != null) {
				mItemClickListener.choiceClick(1);
			}
			dismiss();
		}else if(v.getId() == R.id.cancel) {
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
		
		// Hides the soft keyboard of the focused view before closing.
		if(getCurrentFocus()!=null){
			InputMethodManager imm = ( InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}
		super.dismiss();
		
		
	}
}
