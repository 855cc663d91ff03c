package com.mirelix.stickermaker.createstickers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.mirelix.stickermaker.createstickers.data.StickerPackStorage;
import com.mirelix.stickermaker.createstickers.models.Sticker;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the packs of StickerPackStorage in the layout WhatsApp's sticker contract reads: metadata,
 * metadata/<identifier>, stickers/<identifier> and the files at stickers_asset/<identifier>/<file>.
 * update() on the bare authority re-reads the storage and returns the number of packs.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * WhatsAppPackLoader.uri builds URIs with this same authority. The codes below are what
     * matcher.match returns for each pattern. Any other URI gives NO_MATCH (-1) and falls to the
     * default branches.
     */
    private static final String AUTHORITY = "com.mirelix.stickermaker.createstickers.stickercontentprovider";
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    private static final int REFRESH = 5;

    /**
     * addPackRow fills each row in exactly this column order, so adding or moving a name here
     * needs the same change there.
     */
    private static final String[] PACK_COLUMNS = {
            "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
            "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy",
            "sticker_pack_license_agreement", "image_data_version", "whatsapp_will_not_cache_stickers"};

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Snapshot of the storage, taken in onCreate and replaced only by update(). Edits to
     * sticker_packs.json stay invisible to query and openAssetFile until update() runs.
     */
    private List<StickerPack> packs = new ArrayList<>();

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, null, REFRESH);
        matcher.addURI(AUTHORITY, "metadata", METADATA);
        matcher.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE);
        matcher.addURI(AUTHORITY, "stickers/*", STICKERS);
        matcher.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
        packs = new StickerPackStorage(getContext()).getStickerPacks();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case METADATA: {
                MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
                for (StickerPack pack : packs) {
                    addPackRow(cursor, pack);
                }
                return cursor;
            }
            case METADATA_SINGLE: {
                MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
                // An unknown identifier gives an empty cursor, not an error.
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    addPackRow(cursor, pack);
                }
                return cursor;
            }
            case STICKERS: {
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                // As with metadata/<identifier>, an unknown pack gives an empty cursor carrying
                // the two column names.
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    for (Sticker sticker : pack.getStickers()) {
                        cursor.addRow(new Object[]{sticker.getImageFileName(), sticker.getEmojis()});
                    }
                }
                return cursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private void addPackRow(MatrixCursor cursor, StickerPack pack) {
        // The publisher is the app's own label rather than a per-pack value, and it is looked up
        // again for every row.
        String publisher = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
        // The six empty strings fill the columns from android_play_store_link through
        // sticker_pack_license_agreement. image_data_version is always "1" and
        // whatsapp_will_not_cache_stickers is always 0.
        cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), publisher, pack.getTrayImage(),
                "", "", "", "", "", "", "1", 0});
    }

    /**
     * Linear scan that returns the first pack whose identifier equals the argument. A null or
     * unknown identifier gives null.
     */
    private StickerPack findPack(String identifier) {
        for (StickerPack pack : packs) {
            if (pack.getIdentifier().equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    /** Only the tray and the stickers of a stored pack are served. */
    private static boolean isPackFile(StickerPack pack, String fileName) {
        if (pack == null) {
            return false;
        }
        for (Sticker sticker : pack.getStickers()) {
            if (sticker.getImageFileName().equals(fileName)) {
                return true;
            }
        }
        // Sticker names are checked first, then the tray. A name that is neither is refused.
        return fileName.equals(pack.getTrayImage());
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // For stickers_asset/p1/a.webp the segments are [stickers_asset, p1, a.webp]. Because the
        // pattern matched, there are exactly three.
        List<String> segments = uri.getPathSegments();
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        // The name must be listed in the loaded pack before any path is built from it, so only
        // files named in the JSON storage are opened.
        if (!isPackFile(findPack(identifier), fileName)) {
            throw new FileNotFoundException("Not a file of a stored pack: " + uri);
        }
        File file = new File(new File(new File(getContext().getFilesDir(), "packs"), identifier), fileName);
        // Offset 0 with UNKNOWN_LENGTH hands out the whole file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // The type is chosen by extension alone: any name not ending in ".png" is reported
                // as webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (matcher.match(uri) != REFRESH) {
            throw new UnsupportedOperationException("Not supported");
        }
        // Re-reads the JSON file and swaps in the new list. The returned count tells the caller
        // how many packs are now served.
        packs = new StickerPackStorage(getContext()).getStickerPacks();
        return packs.size();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
