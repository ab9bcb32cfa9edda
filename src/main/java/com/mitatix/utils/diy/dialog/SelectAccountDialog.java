/*
 * Shows a dialog that lists the user's bank cards, each row filled by MeDialogBankListAdapter,
 * with a footer row that offers either adding a card or paying with another card. Tapping a row
 * copies that card's details into fields and marks it as the only selected row. The confirm button
 * later hands those fields to SelectAccountClickListener and closes the dialog. The other buttons
 * and the footer rows just pass their clicks to the same listener, so the caller decides what each
 * one does.
 */
package com.mitatix.utils.diy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeDialogBankListAdapter;
import com.norvitor.customerapp.me.bean.MeBank;
import com.mitatix.utils.base.BaseDialog;

import java.util.ArrayList;

/**
 *  选择支付方式
 */
public class SelectAccountDialog extends BaseDialog implements AdapterView.OnItemClickListener{
	

	/**
	 * Every click branch calls this directly, so the caller must pass a non-null listener.
	 */
	private SelectAccountClickListener mSelectAccountClickListenner;
	private Button confimBtn,rightBtn;
	
	private ArrayList<MeBank>  bankList;
	private Context ctx;
    private ListView listView;
    private RelativeLayout otherbankLay;   //其它银行卡支付（维护银行卡）
    private RelativeLayout newBankCardPayLay;   //添加银行卡

    private Boolean isNewCard;

    /**
     * The fields from Bank_name onward hold the last tapped card and are set by onItemClick, then
     * read by the confirm branch; until a row is tapped they stay null and are passed on as null.
     * card_holder and mainCard_no come from the constructor.
     */
    private  String card_holder,mainCard_no,Bank_name,Card_no,Card_no_4,card_method,Id,Bank_code;
	public SelectAccountDialog(Context ctx,int theme,int width,int height, boolean gravity,ArrayList<MeBank> list,Boolean isNewCard,String name,String mainCardNO,
							   SelectAccountClickListener mListener){
		super(ctx, theme,width,height,gravity);
		this.ctx=ctx;
	    mSelectAccountClickListenner=mListener;
		this.bankList=list;
		this.isNewCard=isNewCard;
		this.card_holder=name;
		this.mainCard_no=mainCardNO;
	}
	
	@Override
	public void onClick(View v) {
		
			 if(v.getId() == R.id.otherBankLay){
				 mSelectAccountClickListenner.OtherBankPayClickListenner();
		     }else if(v.getId() == R.id.newBankCardPayLay){
				 mSelectAccountClickListenner.addBankPayClickListenner();
			 }else if(v.getId() == R.id.rightBtn){
				mSelectAccountClickListenner.CloseBtnClickListenner();
		     }else if(v.getId() == R.id.confimBtn){
				 // Card_no fills both the card_no and bankCardNo arguments, and channelName is
				 // always passed as an empty string.
				 mSelectAccountClickListenner.confirmBtnClickListenner(Bank_name,Card_no_4,Card_no,card_method,Id,Bank_code,card_holder,Card_no,"");
				 this.dismiss();
		     }

	}
	
	@Override
	protected View initView() {
		View ll_main=LayoutInflater.from(context).inflate(R.layout.dialog_select_account_layout, null);
		footView=LayoutInflater.from(context).inflate(R.layout.dialog_list_footview, null);
		 confimBtn=(Button)ll_main.findViewById(R.id.confimBtn);
		 rightBtn=(Button)ll_main.findViewById(R.id.rightBtn);
		 listView = (ListView)ll_main.findViewById(R.id.listView);	
		 otherbankLay=(RelativeLayout)footView.findViewById(R.id.otherBankLay);
		 newBankCardPayLay=(RelativeLayout)footView.findViewById(R.id.newBankCardPayLay);
		 // Only one footer row is visible: isNewCard true shows the add-card row, false shows the
		 // other-bank row.
		 if(isNewCard){
			 newBankCardPayLay.setVisibility(View.VISIBLE);
			 otherbankLay.setVisibility(View.GONE);
		 }else{
			 newBankCardPayLay.setVisibility(View.GONE);
			 otherbankLay.setVisibility(View.VISIBLE);
		 }

		 confimBtn.setOnClickListener(this);
         rightBtn.setOnClickListener(this);
		 otherbankLay.setOnClickListener(this);
		 newBankCardPayLay.setOnClickListener(this);
		 initData();
		 return ll_main;
	}
	
	View footView;


	MeDialogBankListAdapter adapter;
    private void initData() {
    	 adapter=new MeDialogBankListAdapter(ctx,mainCard_no);
    	 adapter.setData(bankList);
    	 // The footer is added before setAdapter, which ListView on older Android versions
    	 // requires; the last argument, true, makes the footer row selectable.
    	 listView.addFooterView(footView, null, true);
    	 listView.setAdapter(adapter);
    	 listView.setOnItemClickListener(this);
	}


    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A card whose number equals mainCard_no gets card_method CM1; any other card gets CM0.
		if(bankList.get(position).getCard_no().equals(mainCard_no)){
			card_method = "CM1";
		}else{
			card_method = "CM0";
		}
		Bank_name = bankList.get(position).getBank_name();
		Card_no_4 = bankList.get(position).getCard_no_4();
	    Card_no = bankList.get(position).getCard_no();
		Id = bankList.get(position).getId();
		Bank_code = bankList.get(position).getBank_code();
		// Clearing every flag before setting the tapped one leaves a single selected row, and
		// notifyDataSetChanged redraws the list so the change shows.
		for (MeBank bankbean:bankList) {
			bankbean.setSelected(false);
		}
		bankList.get(position).setSelected(true);
		adapter.notifyDataSetChanged();
	}


	public interface SelectAccountClickListener{
		void CloseBtnClickListenner();
		void OtherBankPayClickListenner();
		void addBankPayClickListenner();
		void confirmBtnClickListenner(String bank_name, String card_no_4,
									  String card_no, String card_method, String id,
									  String bank_code, String realName, String bankCardNo, String channelName);
	}
}
