/*
 * Feeds a list widget with phone-bound account rows, each showing an icon and name chosen by
 * account type and a check mark where the user name equals selectedUserName. getView inflates a
 * row or reuses a recycled one, binds its data and attaches a click handler. A click records that
 * row's user name and calls notifyDataSetChanged so all visible rows redraw their check state. It
 * then passes the position to the OnSelectListener, if one is set. The accounts list is kept by
 * reference and read on each call.
 */
package com.ja.sdk.vdaoyb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ja.library.data.api.PhoneBindAccountList;
import com.ja.library.widgets.CheckboxImageView;
import com.ja.sdk.util.PayUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

import java.util.List;

public class PhoneBindAccountAdapter extends BaseAdapter {
    public Context context;
    public List<PhoneBindAccountList.Account> accounts;
    /**
     * The constructor replaces this with its argument; TextUtils.equals treats null on either side
     * without throwing.
     */
    public String selectedUserName = "";
    public OnSelectListener listener;

    public PhoneBindAccountAdapter(Context context, List<PhoneBindAccountList.Account> accounts, String selectedUserName) {
        this.context = context;
        this.accounts = accounts;
        this.selectedUserName = selectedUserName;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not follow an account if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated once and its views cached in a ViewHolder in the tag; reused rows
        // read the holder back, so nothing set below may be skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"ja_item_login_account_list"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_iv_icon_login_account_list"));
            viewHolder.accountName = (TextView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_tv_account_login_account_list"));
            TextView loginTime = (TextView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_tv_last_login_login_account_list"));
            viewHolder.checkBox = (CheckboxImageView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_cb_check_login_account_list"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PhoneBindAccountList.Account account = accounts.get(position);
        // Lets taps pass to the row instead of toggling the box directly.
        viewHolder.checkBox.setClickable(false);
        if(TextUtils.equals(selectedUserName, account.userName)){
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // A type of 1 means a phone account, shown with a phone icon and a masked number; other
        // types show the raw user name.
        if(1 == account.type) {
            viewHolder.icon.setImageDrawable(ResourceUtils.getDrawable(context,"jasdk_input_phone"));
            viewHolder.accountName.setText(PayUtil.maskPhone(account.userName));
        }else{
            viewHolder.icon.setImageDrawable(ResourceUtils.getDrawable(context,"jasdk_input_account"));
            viewHolder.accountName.setText(account.userName);
        }

        // Replaced on every bind, since a recycled row may be showing a different position than
        // before.
        convertView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Stored before notifyDataSetChanged so the redraw checks the newly chosen row;
                // the listener fires afterwards.
                selectedUserName = accounts.get(position).userName;
                notifyDataSetChanged();
                if(null != listener) listener.onSelected(position);
            }
        });

        return convertView;
    }

    public void setListener(OnSelectListener listener){
        this.listener = listener;
    }

    public class ViewHolder{
        public ImageView icon;
        public TextView accountName;
        public CheckboxImageView checkBox;
    }

    /**
     * Called with the clicked row's index into accounts.
     */
    public interface OnSelectListener{
        void onSelected(int pos);
    }
}
