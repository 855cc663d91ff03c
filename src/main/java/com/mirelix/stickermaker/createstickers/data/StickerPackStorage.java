/*
 * Every call reads the whole JSON array from disk, and every change writes the whole array back;
 * nothing is cached between calls. Each pack is stored as an object with identifier, name,
 * tray_image and a stickers array of {image, emojis}. Parse and IO errors surface as
 * IllegalStateException. StickerContentProvider reads this only in onCreate and update, so after a
 * write its bare authority must be updated before the new packs are served.
 */
package com.mirelix.stickermaker.createstickers.data;

import android.content.Context;

import com.mirelix.stickermaker.createstickers.models.Sticker;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The packs offered to WhatsApp (through StickerContentProvider), kept as JSON in
 * files/sticker_packs.json.
 */
public class StickerPackStorage {
    private final File file;

    public StickerPackStorage(Context context) {
        file = new File(context.getFilesDir(), "sticker_packs.json");
    }

    /**
     * Stores the pack, replacing a stored one with the same identifier.
     */
    public void addStickerPack(String identifier, String name, String trayImage, List<Sticker> stickers) {
        try {
            // Drops every entry with this identifier, then appends the new one, so a replaced pack
            // moves to the end of the order.
            JSONArray packs = without(identifier);
            JSONArray files = new JSONArray();
            for (Sticker sticker : stickers) {
                // Only the file name and emojis are stored. The sticker's id and pack identifier
                // are dropped and rebuilt from the pack when read back.
                files.put(new JSONObject().put("image", sticker.getImageFileName()).put("emojis", sticker.getEmojis()));
            }
            packs.put(new JSONObject().put("identifier", identifier).put("name", name)
                    .put("tray_image", trayImage).put("stickers", files));
            write(packs);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void savePack(String identifier, String name, String trayImage, List<Sticker> stickers) {
        // Behaves exactly like addStickerPack.
        addStickerPack(identifier, name, trayImage, stickers);
    }

    public void removeStickerPack(String identifier) {
        write(without(identifier));
    }

    public void removePack(String identifier) {
        removeStickerPack(identifier);
    }

    public List<StickerPack> getStickerPacks() {
        List<StickerPack> packs = new ArrayList<>();
        try {
            JSONArray stored = read();
            for (int i = 0; i < stored.length(); i++) {
                JSONObject json = stored.getJSONObject(i);
                String identifier = json.getString("identifier");
                // A missing tray_image or emojis reads as "" through optString. A missing
                // identifier, name, stickers or image throws and fails the whole read.
                StickerPack pack = new StickerPack(0, identifier, json.getString("name"), json.optString("tray_image"), false);
                JSONArray files = json.getJSONArray("stickers");
                for (int j = 0; j < files.length(); j++) {
                    JSONObject sticker = files.getJSONObject(j);
                    pack.getStickers().add(new Sticker(0, sticker.getString("image"), sticker.optString("emojis"), identifier));
                }
                packs.add(pack);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return packs;
    }

    private JSONArray without(String identifier) {
        JSONArray packs = read();
        // Walking backward keeps the indices of unvisited entries valid as entries are removed.
        // For [a, b, a], removing "a" drops index 2, then index 0, leaving [b].
        for (int i = packs.length() - 1; i >= 0; i--) {
            if (identifier.equals(packs.optJSONObject(i).optString("identifier"))) {
                packs.remove(i);
            }
        }
        return packs;
    }

    private JSONArray read() {
        try {
            // No file yet means no packs; the first write creates the file.
            return file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(JSONArray packs) {
        // FileOutputStream truncates the file before the new array is written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(packs.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
