/*
 * Lists the user's bank cards in a ListView and adds a footer row for adding a card. Tapping a
 * card makes it the only one whose card_default is "0", stores its position in type and refreshes
 * the adapter. The confirm button then reports that position to OnChoiceItemClickListener. The
 * footer row starts MeBankAddStep1Activity with the holder and ID-card values from the constructor
 * and closes the dialog. The list is kept by reference, so the caller's MeBank objects are changed
 * in place.
 */
package com.mitatix.utils.diy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.adapter.BankListAdapter;
import com.norvitor.customerapp.me.bank.ui.MeBankAddStep1Activity;
import com.norvitor.customerapp.me.bean.MeBank;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.ContinuationClickUtils;

import java.util.ArrayList;

public class BankListDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "BankListDialog";
	private OnChoiceItemClickListener mItemClickListener;
	Context ctx;

	ArrayList<MeBank> list;
	BankListAdapter adapter;

	ListView listView;
	TextView confirmTv;
	private ImageView cancel;
	TextView titleTv;
	private String title;

	private String card_holder_mask = "";
	private String card_holder = "";
	private String idcard_no_mask = "";
	private String idcard_no = "";
	/**
	 * Position of the last tapped card, or 0 if no card has been tapped; confirm sends this value.
	 */
	int type = 0;

	public BankListDialog(Context context, ArrayList<MeBank> list, int theme, int layoutWidth, int layoutHeight, boolean isCancelable, String card_holder_mask, String card_holder, String idcard_no_mask,
						  String idcard_no, String title, OnChoiceItemClickListener itemClickListener) {
		super(context, theme);
		this.mItemClickListener = itemClickListener;
		this.list = list;
		this.ctx = context;
		this.card_holder_mask = card_holder_mask;
		this.card_holder = card_holder;
		this.idcard_no_mask = idcard_no_mask;
		this.idcard_no = idcard_no;
		this.title = title;
	}

	public interface OnChoiceItemClickListener {
		public void choiceClick(int type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	protected void initView() {
		View page = LayoutInflater.from(ctx).inflate(R.layout.dialog_bank_list, null);
		listView = (ListView) page.findViewById(R.id.listView);
		confirmTv = (TextView) page.findViewById(R.id.confirmTv);
		titleTv = (TextView) page.findViewById(R.id.titleTv);
		cancel = (ImageView) page.findViewById(R.id.cancel);

		this.getLayoutInflater();
		View footerView = LayoutInflater.from(ctx).inflate(R.layout.bank_list_root_item, null);
		adapter = new BankListAdapter(ctx);
		adapter.setData(list);
		listView.setAdapter(adapter);
		// The footer comes after every card row, so its position equals list.size(), which
		// onItemClick uses to tell it apart from the cards.
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(this);

		cancel.setOnClickListener(this);
		confirmTv.setOnClickListener(this);

		this.setContentView(page);
	}

	@Override
	public void onClick(View v) {
		AndroidTools.keyBoxGone(ctx, v);
		// The keyboard is hidden first; a second tap inside the fast-click window then does
		// nothing else.
		if (ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}
		if (v.getId() == R.id.confirmTv) {
			// Confirm only reports the position; it does not close the dialog.
			mItemClickListener.choiceClick(type);
		} else if (v.getId() == R.id.cancel) {
			this.dismiss();
		}
	}

	public void show() {
		super.show();
	}

	/**
	 * Hides the soft keyboard of the focused view before closing; both cancel and the footer row
	 * close the dialog through here.
	 */
	public void dismiss() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the footer row (past the last card) opens the add-card page
		if (position >= list.size()) {
			Intent i = new Intent(ctx, MeBankAddStep1Activity.class);
			i.putExtra("card_holder_mask", card_holder_mask);
			i.putExtra("card_holder", card_holder);
			i.putExtra("idcard_no_mask", idcard_no_mask);
			i.putExtra("idcard_no", idcard_no);
			i.putExtra("flag", 3);
			ctx.startActivity(i);

			dismiss();
		} else {
			// Example: defaults ["0","1","1"] and a tap on position 2 give ["1","1","1"] after
			// this loop, then ["1","1","0"], and type becomes 2.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getCard_default().equals("0")) {
					list.get(i).setCard_default("1");
				}
			}
			type = position;
			list.get(position).setCard_default("0");
			adapter.notifyDataSetChanged();
		}
	}
}
