/*
 * Feeds a list widget with bound-account rows, each showing an icon and name chosen by account
 * type, plus a check mark on the row whose user name equals selectedUserName. getView inflates or
 * reuses a row, binds it and attaches a click handler. A click stores that row's user name and
 * calls notifyDataSetChanged so every visible row is rebound against the new selection. It then
 * reports the position to the registered OnSelectListener. The list is held by reference, so its
 * size and contents are read fresh on each call.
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

import com.ja.library.data.api.FloatBindAccountList;
import com.ja.library.widgets.CheckboxImageView;
import com.ja.sdk.util.PayUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

import java.util.List;

public class FloatBindAccountAdapter extends BaseAdapter {
    public Context context;
    public List<FloatBindAccountList.Account> accounts;
    /**
     * The constructor replaces this with its argument, which may be null; TextUtils.equals then
     * matches only a null user name.
     */
    public String selectedUserName = "";
    public OnSelectListener listener;

    public FloatBindAccountAdapter(Context context, List<FloatBindAccountList.Account> accounts, String selectedUserName) {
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
        // Ids are just positions, so they are not stable if the list is reordered or changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and gets its ViewHolder stored in its tag; a recycled row
        // takes the holder back from the tag, so every bound property below must be set again on
        // each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"ja_item_login_account_list"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_iv_icon_login_account_list"));
            viewHolder.accountName = (TextView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_tv_account_login_account_list"));
            TextView lastLogin = (TextView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_tv_last_login_login_account_list"));
            viewHolder.checkBox = (CheckboxImageView) convertView.findViewById(ResourceUtils.getIdId(context,"ja_cb_check_login_account_list"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FloatBindAccountList.Account account = accounts.get(position);
        // Keeps the check box from taking the tap, so the row's click listener receives it.
        viewHolder.checkBox.setClickable(false);
        if(TextUtils.equals(selectedUserName, account.userName)){
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // Type 1 marks a phone account, whose number is shown masked by PayUtil.maskPhone; any
        // other type shows the name unchanged.
        if(1 == account.type) {
            viewHolder.icon.setImageDrawable(ResourceUtils.getDrawable(context,"jasdk_input_phone"));
            viewHolder.accountName.setText(PayUtil.maskPhone(account.userName));
        }else{
            viewHolder.icon.setImageDrawable(ResourceUtils.getDrawable(context,"jasdk_input_account"));
            viewHolder.accountName.setText(account.userName);
        }

        // A new listener is set on every bind because a recycled row may now stand for a different
        // position.
        convertView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The selection changes before notifying, so the rebind checks the new row, and
                // the listener is called last, when the adapter already shows the choice.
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
     * Receives the clicked row's position within accounts.
     */
    public interface OnSelectListener{
        void onSelected(int pos);
    }
}
