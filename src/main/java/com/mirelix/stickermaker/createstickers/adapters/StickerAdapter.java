/*
 * Shows each sticker in an item_sticker row, decoded from files/packs/<pack identifier>/<image
 * file>. Unlike the pack adapter, the tap listener is optional and set after construction. The
 * list is held as passed, so changes need a notify call.
 */
package com.mirelix.stickermaker.createstickers.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.models.Sticker;

import java.io.File;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    public interface OnStickerClickListener {
        void onStickerClick(int position);
    }

    private final Context context;
    private final List<Sticker> stickers;
    private OnStickerClickListener listener;

    public StickerAdapter(Context context, List<Sticker> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        // The path comes from each sticker's own pack identifier, not from a pack given to the
        // adapter. decodeFile returns null for a missing file, which leaves the image blank.
        File file = new File(context.getFilesDir(), "packs/" + sticker.getPackIdentifier() + "/" + sticker.getImageFileName());
        holder.image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set or cleared after binding
                // still applies. Without one, taps do nothing.
                if (listener != null) {
                    listener.onStickerClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.sticker_image);
        }
    }
}
