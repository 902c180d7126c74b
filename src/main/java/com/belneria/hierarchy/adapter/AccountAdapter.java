/*
 * Binds each cached login-history user to a switch-account row, with icon and name set through
 * CommonUtils, and passes a delete tap with that row's user to the listener; the adapter never
 * removes anyone itself.
 */
package com.belneria.hierarchy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneria.hierarchy.account.HistoryUser;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.ArrayList;

/**
 * Rows of the switch-account list: the icon of the account's login type, its name as the login
 * page shows it, and a delete button that goes to the delete listener.
 */
public class AccountAdapter extends BaseAdapter {

    public interface OnDeleteListener {
        void onDelete(HistoryUser user);
    }

    private final Context context;
    /**
     * Kept by reference, so edits to the caller's list show here after notifyDataSetChanged.
     */
    private final ArrayList<HistoryUser> users;
    private OnDeleteListener deleteListener;

    public AccountAdapter(Context context, ArrayList<HistoryUser> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem and getView are not asked for any row.
        return users == null ? 0 : users.size();
    }

    @Override
    public HistoryUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every view below is set again to drop the previous user's
        // data.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResUtils.id(context, R.layout.hg_sdk_item_account), parent, false);
        final HistoryUser user = getItem(position);
        CommonUtils.setUserTypeDrawable((ImageView) row.findViewById(ResUtils.id(context, R.id.hg_account_icon)), user.loginType);
        CommonUtils.setUserTypeName(context, (TextView) row.findViewById(ResUtils.id(context, R.id.hg_account_name)), user);
        // A fresh listener on each bind captures this row's user rather than the one the recycled
        // row showed before.
        row.findViewById(ResUtils.id(context, R.id.hg_account_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnDeleteListener are ignored.
                if (deleteListener != null) {
                    deleteListener.onDelete(user);
                }
            }
        });
        return row;
    }
}
