/*
 * SQLite store of packs and stickers in two tables, linked by stickers.pack_id, which holds the
 * pack's row id. Updates and deletes key on the auto-increment id. The string identifier is only a
 * column, with no uniqueness constraint. Stickers don't store the identifier, so getStickers must
 * be given it. Nothing cascades: deleting a pack leaves its stickers until deletePackStickers is
 * called with the same id.
 */
package com.mirelix.stickermaker.createstickers.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelix.stickermaker.createstickers.models.Sticker;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's packs and their stickers. A sticker's file lives in files/packs/<pack identifier>/.
 */
public class StickerDatabase extends SQLiteOpenHelper {

    public StickerDatabase(Context context) {
        // Version 1. SQLiteOpenHelper runs onCreate only when the database file does not exist
        // yet.
        super(context, "stickers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // published defaults to 0, so a new pack reads back as not published until markPublished
        // sets 1.
        db.execSQL("CREATE TABLE packs (id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT, name TEXT, tray_image TEXT, published INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE stickers (id INTEGER PRIMARY KEY AUTOINCREMENT, pack_id INTEGER, image TEXT, emojis TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertPack(String identifier, String name) {
        ContentValues values = new ContentValues();
        values.put("identifier", identifier);
        values.put("name", name);
        // Returns the new row id, which the other methods take as id or packId.
        // SQLiteDatabase.insert returns -1 on failure.
        return getWritableDatabase().insert("packs", null, values);
    }

    public void updateTrayImage(long id, String image) {
        ContentValues values = new ContentValues();
        values.put("tray_image", image);
        getWritableDatabase().update("packs", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void markPublished(long id) {
        ContentValues values = new ContentValues();
        values.put("published", 1);
        getWritableDatabase().update("packs", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void insertSticker(long packId, String image, String emojis) {
        ContentValues values = new ContentValues();
        values.put("pack_id", packId);
        values.put("image", image);
        values.put("emojis", emojis);
        getWritableDatabase().insert("stickers", null, values);
    }

    public List<StickerPack> getStickerPacks() {
        List<StickerPack> packs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("packs", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Columns are read by position, relying on the CREATE TABLE order id, identifier,
                // name, tray_image, published. tray_image reads as null until updateTrayImage
                // runs. Rows come ordered by id, which is insertion order.
                packs.add(new StickerPack(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4) == 1));
            }
        }
        return packs;
    }

    public List<Sticker> getStickers(long packId, String identifier) {
        List<Sticker> stickers = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("stickers", null, "pack_id = ?",
                new String[]{String.valueOf(packId)}, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Index 1 (pack_id) is skipped; index 2 is image and index 3 is emojis. The
                // identifier argument is attached to every sticker.
                stickers.add(new Sticker(cursor.getLong(0), cursor.getString(2), cursor.getString(3), identifier));
            }
        }
        return stickers;
    }

    public void deleteSticker(long id) {
        getWritableDatabase().delete("stickers", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deletePackStickers(long packId) {
        getWritableDatabase().delete("stickers", "pack_id = ?", new String[]{String.valueOf(packId)});
    }

    public void deletePack(long id) {
        getWritableDatabase().delete("packs", "id = ?", new String[]{String.valueOf(id)});
    }
}
