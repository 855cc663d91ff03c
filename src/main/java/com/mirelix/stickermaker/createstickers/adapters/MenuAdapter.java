/*
 * Shows DialogMenuItem titles in item_menu rows and reports which row was tapped by its index. The
 * list is kept as passed, not copied, so the index refers to the caller's own list. Changes to
 * that list show only after a notify call.
 */
package com.mirelix.stickermaker.createstickers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.models.DialogMenuItem;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index);
    }

    private final Context context;
    private final List<DialogMenuItem> items;
    private final OnMenuItemClickListener listener;

    public MenuAdapter(Context context, List<DialogMenuItem> items, OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the title of each item is used.
        holder.title.setText(items.get(position).getTitle());
        // Holders are recycled, so the listener is set again on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it is NO_POSITION (-1) after the row is
                // removed. listener is called without a check, so the constructor must receive
                // one.
                listener.onMenuItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.menu_title);
        }
    }
}
