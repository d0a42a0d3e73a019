/*
 * Feeds a list widget with one row per gift string, showing the string as the title beside a
 * receive button. getView inflates a row only when no recycled view is offered and keeps its views
 * in a ViewHolder stored in the tag. It then binds the title and a click handler that starts
 * GiftInfoActivity from the adapter's context.
 */
package com.ja.sdk.vdaoyb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ja.library.ui.GiftInfoActivity;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {

    public Context context;
    /**
     * Held by reference; the count and rows read it on every call.
     */
    public ArrayList<String> gifts;

    public GiftAdapter(Context context, ArrayList<String> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return gifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row positions double as ids.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row gets its holder stored as a tag, and a recycled row gets it back, so the
        // title is rebound each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "ja_item_gift"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_tv_title_item_gift"));
            TextView content = (TextView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_tv_content_item_gift"));
            viewHolder.receiveButton = (Button) convertView.findViewById(ResourceUtils.getIdId(context,"ja_btn_receive_item_gift"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String item = gifts.get(position);
        viewHolder.title.setText(item);
        // The intent names only the target activity class, so every row's button opens the same
        // screen.
        viewHolder.receiveButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, GiftInfoActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        public Button receiveButton;
    }
}
