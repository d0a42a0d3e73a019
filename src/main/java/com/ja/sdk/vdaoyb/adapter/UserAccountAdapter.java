/*
 * Feeds a list widget with one row per UserInfoResp, showing a phone or account icon from
 * isMobileAccount, the name from getShowAccount, and a last-login label on the first row only. The
 * checked row is the one whose uid equals selectedUid, set through setSelectedUid or by a click. A
 * click reports the position to the listener first, then stores the user's uid. It then calls
 * notifyDataSetChanged so all visible rows are rebound against the new uid.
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

import com.ja.library.data.api.UserInfoResp;
import com.ja.library.widgets.CheckboxImageView;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

import java.util.List;

public class UserAccountAdapter extends BaseAdapter {
    public Context context;
    public List<UserInfoResp> users;
    /**
     * Compared against each user's uid with TextUtils.equals, which handles null on either side.
     */
    public String selectedUid = "";
    public OnSelectListener listener;
    public UserAccountAdapter(Context context, List<UserInfoResp> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // New rows are inflated once and their views cached in the tag's ViewHolder; reused
            // rows take the holder from the tag.
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "ja_item_login_account_list"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(ResourceUtils.getIdId(context, "ja_iv_icon_login_account_list"));
            viewHolder.accountName = (TextView) convertView.findViewById(ResourceUtils.getIdId(context, "ja_tv_account_login_account_list"));
            viewHolder.lastLogin = (TextView) convertView.findViewById(ResourceUtils.getIdId(context, "ja_tv_last_login_login_account_list"));
            viewHolder.checkBox = (CheckboxImageView) convertView.findViewById(ResourceUtils.getIdId(context, "ja_cb_check_login_account_list"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set both ways because a recycled view from the first row would otherwise
        // keep its label visible at another position.
        if(position == 0) {
            viewHolder.lastLogin.setVisibility(View.VISIBLE);
        }else {
            viewHolder.lastLogin.setVisibility(View.GONE);
        }

        final UserInfoResp user = users.get(position);
        // Leaves taps to the row's click listener.
        viewHolder.checkBox.setClickable(false);
        if(TextUtils.equals(selectedUid, user.uid)){
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        if(user.isMobileAccount()) {
            viewHolder.icon.setImageDrawable(ResourceUtils.getDrawable(context,"jasdk_input_phone"));
        }else{
            viewHolder.icon.setImageDrawable(ResourceUtils.getDrawable(context,"jasdk_input_account"));
        }
        viewHolder.accountName.setText(user.getShowAccount());

        convertView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener runs before selectedUid changes, so code inside it that reads
                // selectedUid still sees the previous choice.
                if(null != listener) listener.onSelected(position);
                selectedUid = user.uid;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Does not redraw rows itself; rows already bound keep their old check until the adapter is
     * next refreshed.
     */
    public void setSelectedUid(String uid){
        selectedUid = uid;
    }

    public void setListener(OnSelectListener listener){
        this.listener = listener;
    }

    public class ViewHolder{
        public ImageView icon;
        public TextView accountName;
        public TextView lastLogin;
        public CheckboxImageView checkBox;
    }

    public interface OnSelectListener{
        void onSelected(int pos);
    }
}
