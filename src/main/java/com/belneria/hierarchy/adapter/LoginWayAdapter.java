package com.belneria.hierarchy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list: the subclass names each row's layout and fills the row; a
 * tap on a row goes to the item click listener with its position.
 */
public abstract class LoginWayAdapter<T> extends RecyclerView.Adapter<LoginWayHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context context;
    private final List<T> items;
    private OnItemClickListener listener;

    public LoginWayAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract int getItemLayoutId(int position);

    public abstract void bindItem(LoginWayHolder holder, int position, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The row's layout id is its view type. */
    @Override
    public int getItemViewType(int position) {
        return getItemLayoutId(position);
    }

    @Override
    public LoginWayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoginWayHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final LoginWayHolder holder, int position) {
        bindItem(holder, position, items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
