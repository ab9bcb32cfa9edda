/*
 * Cover-flow adapter that shows one card per string in the list. onCreateViewHolder inflates
 * item_flow into a ViewHolder, and onBindViewHolder fills the holder's image, title and body text
 * according to the string's value. The string only serves as a type key: "1" and "2" each pick a
 * fixed card, and any other value falls to a third. The card texts and images are fixed resources,
 * not data from the list.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.diy.ACoverFlowAdapter;

import java.util.List;

public class FlowAdapter extends ACoverFlowAdapter<FlowAdapter.ViewHolder> {

    private List<String> list;
    private Context context;

    public FlowAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FlowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a non-null root attaches the item to the new LinearLayout and returns
        // that wrapper, so the holder's view is the wrapper, not the item itself.
        View view = View.inflate(parent.getContext(), R.layout.item_flow, new LinearLayout(parent.getContext()));
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(FlowAdapter.ViewHolder viewholder, int position) {
        // Only exact "1" and "2" match; for example "3" or "01" both bind the third card.
        if (list.get(position).equals("1")) {
            viewholder.head_img.setBackgroundResource(R.drawable.hed);
            viewholder.title_text.setText("惠e贷");
            viewholder.content_text.setText("手机、家电、电动车、摩托车、电脑、平板等各类产品，惠今一步到位为您提供。");
        } else if (list.get(position).equals("2")) {
            viewholder.head_img.setBackgroundResource(R.drawable.hjid);
            viewholder.title_text.setText("惠金贷");
            viewholder.content_text.setText("惠今为您提供不限用途的现金贷款，供您自由支配，审批通过后第二天即可到账，解决您的燃眉之急。");
        } else {
            viewholder.head_img.setBackgroundResource(R.drawable.hjd);
            viewholder.title_text.setText("惠驾贷");
            viewholder.content_text.setText("先学车后付款，支持0首付，没压力学车自然更轻松。惠驾贷帮您先人一步，智赢人生。");
        }
    }

    /**
     * findViewById on the wrapper searches its children, so it still reaches the views of the
     * attached item layout.
     */
    class ViewHolder extends ACoverFlowAdapter.ViewHolder {

        ImageView head_img;
        TextView title_text, content_text;

        public ViewHolder(View view) {
            super(view);
            head_img = (ImageView) view.findViewById(R.id.head_img);
            title_text = (TextView) view.findViewById(R.id.title_text);
            content_text = (TextView) view.findViewById(R.id.content_text);
        }
    }
}
