/*
 * Checks a pack before it is handed to WhatsApp by reading it back the way WhatsApp would. A count
 * outside 3..30 is rejected first. Then the tray and each sticker are opened through the content
 * resolver, so every check goes through StickerContentProvider.openAssetFile. Each open succeeds
 * only if the provider's loaded snapshot lists the file for this pack and the file exists on disk.
 */
package com.mirelix.stickermaker.createstickers.WhatsApp;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.mirelix.stickermaker.createstickers.models.Sticker;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import java.io.IOException;

/**
 * Checks that a pack can go to WhatsApp: 3 to 30 stickers, and the tray and every sticker file open
 * through StickerContentProvider. Throws IllegalStateException naming the pack when not.
 */
public class WhatsAppPackExporter {

    public static void exportPack(Context context, StickerPack pack) {
        int count = pack.getStickers().size();
        if (count < 3 || count > 30) {
            throw new IllegalStateException("pack " + pack.getIdentifier() + " (" + pack.getName() + ") has "
                    + count + " stickers, it needs 3 to 30");
        }
        openFile(context, pack, pack.getTrayImage());
        for (Sticker sticker : pack.getStickers()) {
            openFile(context, pack, sticker.getImageFileName());
        }
    }

    private static void openFile(Context context, StickerPack pack, String fileName) {
        try {
            Uri uri = WhatsAppPackLoader.uri("stickers_asset", pack.getIdentifier(), fileName);
            // The file is opened only to prove it can be, and it is closed straight away.
            AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (descriptor == null) {
                throw new IOException("no descriptor");
            }
            descriptor.close();
        } catch (Exception e) {
            throw new IllegalStateException("pack " + pack.getIdentifier() + " (" + pack.getName()
                    + "): cannot open " + fileName + ": " + e.getMessage(), e);
        }
    }
}
