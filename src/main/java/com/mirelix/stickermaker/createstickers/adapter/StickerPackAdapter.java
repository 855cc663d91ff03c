/*
 * Binds each StickerPack to an item_pack row that shows its tray image and name. Each row has two
 * click targets: the add button and the whole row. Both report the row's current adapter position,
 * so the caller indexes into the same list it passed in. The list is held as given, not copied, so
 * changes to it show only after a notify call.
 */
package com.mirelix.stickermaker.createstickers.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import java.io.File;
import java.util.List;

public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.ViewHolder> {

    public interface OnPackActionListener {
        void onAddClick(int position);

        void onPackClick(int position);
    }

    private final Context context;
    private final List<StickerPack> packs;
    private final OnPackActionListener listener;

    public StickerPackAdapter(Context context, List<StickerPack> packs, OnPackActionListener listener) {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pack, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        StickerPack pack = packs.get(position);
        File file = new File(context.getFilesDir(), "packs/" + pack.getIdentifier() + "/" + pack.getTrayImage());
        holder.trayImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        holder.packName.setText(pack.getName());
        // Holders are recycled across packs, so both listeners are set anew on every bind.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it follows moves.
                // It is NO_POSITION (-1) if the item has been removed. listener is called without
                // a check, so the constructor needs a non-null one.
                listener.onAddClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPackClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView trayImage;
        final TextView packName;
        final Button addButton;

        ViewHolder(View itemView) {
            super(itemView);
            trayImage = (ImageView) itemView.findViewById(R.id.tray_image);
            packName = (TextView) itemView.findViewById(R.id.pack_name);
            addButton = (Button) itemView.findViewById(R.id.add_button);
        }
    }
}
