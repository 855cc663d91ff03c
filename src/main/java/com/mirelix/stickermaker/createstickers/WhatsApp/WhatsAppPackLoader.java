/*
 * Rebuilds the pack list by querying StickerContentProvider: one metadata query, then one
 * stickers/<identifier> query per pack. Only identifier, name and icon are read from each metadata
 * row; the other columns are ignored. Cursors are closed in finally, even when a column lookup
 * throws.
 */
package com.mirelix.stickermaker.createstickers.WhatsApp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelix.stickermaker.createstickers.models.Sticker;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the packs and their stickers back through StickerContentProvider. No packs, or no cursor,
 * gives an empty list.
 */
public class WhatsAppPackLoader {

    public static ArrayList<StickerPack> fetchStickerPacks(Context context) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri("metadata"), null, null, null, null);
        if (cursor == null) {
            return packs;
        }
        try {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing.
                // A renamed provider column therefore fails here instead of reading nulls.
                String identifier = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name"));
                String icon = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon"));
                // The 0 and false sit where StickerDatabase passes the row id and the published
                // flag, so packs read here carry neither.
                StickerPack pack = new StickerPack(0, identifier, name, icon, false);
                pack.setStickers(fetchStickers(context, identifier));
                packs.add(pack);
            }
        } finally {
            cursor.close();
        }
        return packs;
    }

    private static List<Sticker> fetchStickers(Context context, String identifier) {
        List<Sticker> stickers = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri("stickers", identifier), null, null, null, null);
        if (cursor == null) {
            return stickers;
        }
        try {
            while (cursor.moveToNext()) {
                String file = cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name"));
                String emoji = cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji"));
                // The emoji string is passed on exactly as the provider returns it, unsplit.
                stickers.add(new Sticker(0, file, emoji, identifier));
            }
        } finally {
            cursor.close();
        }
        return stickers;
    }

    /** content://<the provider's authority>/<path...> */
    static Uri uri(String... path) {
        Uri.Builder builder = new Uri.Builder().scheme("content")
                .authority("com.mirelix.stickermaker.createstickers.stickercontentprovider");
        for (String segment : path) {
            builder.appendPath(segment);
        }
        return builder.build();
    }
}
