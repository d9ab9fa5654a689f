/*
 * An adapter that shows saved accounts in a drop-down of at most three rows. A row shows the phone
 * number and phone icon when the account has both a phone and a stored password, and otherwise the
 * user name and user icon. The row's clear button, and the deferred clean-up of phone accounts
 * without a password, both go through deleteUser. deleteUser removes the account from the USER.DAT
 * file and from the list, then refreshes the view.
 */
package cn.lm.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.ResIdManger;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.UserFileUtil;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter {

    private Context context = null;

    /**
     * This is the caller's own list object, assigned by reference, so removals made in deleteUser
     * are visible to the caller too.
     */
    private List<UserInfo> list = null;

    /**
     * Looked up again on every getView rather than kept in the holder, so it always points at the
     * row being bound at that moment.
     */
    private ImageView logo;

    public SelectItemAdapter(Context c, List<UserInfo> l) {
        this.context = c;
        this.list = l;
    }

    @Override
    public int getCount() {
        // The row count is capped at three. For example, five saved accounts give positions 0 to
        // 2; after one is deleted, the fourth moves up into view.
        if (this.list == null) {
            return 0;
        } else {
            if (this.list.size() > 3) {
                return 3;
            }
            return this.list.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserInfo loginlog = this.list.get(position);

        ViewHolder holder = null;
        // Recycled rows reuse the ViewHolder kept in the view tag, which skips inflation and the
        // id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    ResIdManger.getResId(context, "layout",
                            "lmsdk_login_select_item"), null);
            holder = new ViewHolder();

            holder.clearAccount = (ImageView) convertView.findViewById(ResIdManger.getResId(context, "id", "pb_login_select_account_clear"));
            holder.username = (TextView) convertView.findViewById(ResIdManger.getResId(context, "id", "pb_login_select_account_username"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		logo = (ImageView) convertView.findViewById(ResIdManger.getResId(context, "id","pb_login_select_account_username_logo"));
        if (position == 0) {
            // The user name and user icon are set as the default first, then replaced below for
            // phone accounts that have a password.
            holder.username.setText(loginlog.getUserName());
            logo.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_user_icon"));
            // An account with a phone but no stored password is removed from the list and file
            // once the list has been laid out, so the rows being drawn keep their positions.
            if (!TextUtils.isEmpty(loginlog.getPhone()) && loginlog.getPhone() != null) {
                if (!TextUtils.isEmpty(loginlog.getUserPassword())) {
                    holder.username.setText(loginlog.getPhone());
                    logo.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_phone_login_icon"));
                } else {
                    deleteLater(parent, loginlog);
                }
            }
        } else {
            holder.username.setText(loginlog.getUserName());
            logo.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_user_icon"));
            if (!TextUtils.isEmpty(loginlog.getPhone()) && loginlog.getPhone() != null) {
                if (!TextUtils.isEmpty(loginlog.getUserPassword())) {
                    holder.username.setText(loginlog.getPhone());
                    logo.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_phone_login_icon"));
                } else {
                    deleteLater(parent, loginlog);
                }
            }
        }

        // The listener is reset on every bind so that a recycled view deletes the position it
        // shows now, not one it showed earlier.
        holder.clearAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteUser(position);
            }
        });

        return convertView;
    }

    /**
     * The account is removed from the file first, then from the list, and the refresh shifts later
     * rows up. For example, deleting position 1 of [a,b,c,d] leaves [a,c,d], still three rows.
     */
    public void deleteUser(int position) {
        UserFileUtil file = UserFileUtil.getInstance(FileUtil.INFO_DIR
                + "USER.DAT");
        file.deleteUser(this.list.get(position), this.context);
        this.list.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * The contains check skips accounts already removed by a click or an earlier posted run, and
     * indexOf finds the current position because earlier deletions may have shifted it.
     */
    private void deleteLater(ViewGroup parent, final UserInfo user) {
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (list.contains(user)) {
                    deleteUser(list.indexOf(user));
                }
            }
        });
    }

    /**
     * Holds the views found once per inflated row.
     */
    class ViewHolder {
        TextView username;
        ImageView clearAccount;
        ImageView accountIcon;
    }

}
