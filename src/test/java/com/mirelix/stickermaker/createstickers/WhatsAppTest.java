/*
 * Robolectric tests that drive the sticker content provider, EntryActivity's pack list, Escolher's
 * error logging and WhatsAppPackExporter's checks, all against packs written during the test.
 * pack() writes real files under the app's files/packs folder, and store() also records the pack
 * in StickerPackStorage. A test calls refresh() after store() and before it reads through the
 * provider or EntryActivity. start() clears the log, builds an activity to its resumed state and
 * drains the main looper, so results posted during setup are in place before the assertions.
 */
package com.mirelix.stickermaker.createstickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.WhatsApp.WhatsAppPackExporter;
import com.mirelix.stickermaker.createstickers.data.StickerPackStorage;
import com.mirelix.stickermaker.createstickers.models.Sticker;
import com.mirelix.stickermaker.createstickers.models.StickerPack;
import com.mirelix.stickermaker.stickerpacks.EntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {
    /**
     * Base URI of the sticker provider; paths such as metadata, stickers/ID and
     * stickers_asset/ID/FILE are appended after a slash.
     */
    private static final String AUTHORITY = "content://com.mirelix.stickermaker.createstickers.stickercontentprovider";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        // Runs AsyncTask background work at once on the calling thread, so a task begun during
        // activity setup is done before start() idles the main looper for its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void entryListsServedPacksOrShowsError() throws Exception {
        // Nothing is stored yet, so the entry screen must show its error text and hide the list.
        EntryActivity empty = start(EntryActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.error_message).getVisibility());
        assertEquals("could not find any packs", ((TextView) empty.findViewById(R.id.error_message)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.entry_list).getVisibility());

        // Both packs are stored before refresh(), so the activity started next lists them in
        // storing order, with names uppercased by pack().
        store("cats", 3, null);
        store("dogs", 4, null);
        refresh();
        EntryActivity entry = start(EntryActivity.class);
        ListView list = entry.findViewById(R.id.entry_list);
        assertEquals(View.GONE, entry.findViewById(R.id.error_message).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(i == 0 ? "CATS" : "DOGS", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            // The second line of each row is the sticker count: 3 for cats, 4 for dogs.
            assertEquals((3 + i) + " stickers", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        }
    }

    @Test
    public void providerServesPackAsWhatsAppReadsIt() throws Exception {
        store("birds", 3, null);
        refresh();
        Cursor all = query("metadata");
        // Comparing sets means the cursor must have exactly these twelve columns, in any order.
        assertEquals(Set.of("sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
                "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy",
                "sticker_pack_license_agreement", "image_data_version", "whatsapp_will_not_cache_stickers"),
                Set.of(all.getColumnNames()));
        assertTrue(all.getCount() == 1 && all.moveToFirst());
        assertEquals("birds", col(all, "sticker_pack_identifier"));
        assertEquals("BIRDS", col(all, "sticker_pack_name"));
        assertEquals("tray.png", col(all, "sticker_pack_icon"));
        // A pack id after metadata/ narrows the answer to that pack; an unknown id gives an empty
        // cursor rather than an exception.
        Cursor one = query("metadata/birds");
        assertTrue(one.moveToFirst() && col(one, "sticker_pack_name").equals("BIRDS"));
        assertEquals(0, query("metadata/none").getCount());

        Cursor stickers = query("stickers/birds");
        assertEquals(3, stickers.getCount());
        // Rows come in the order the stickers were added, with 1.webp and e1 first.
        for (int i = 1; stickers.moveToNext(); i++) {
            assertEquals(i + ".webp", col(stickers, "sticker_file_name"));
            assertEquals("e" + i, col(stickers, "sticker_emoji"));
        }
        // pack() wrote each file's own path as its content, so these bytes show which file the
        // provider opened.
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(AUTHORITY + "/stickers_asset/birds/2.webp"))) {
            assertEquals("birds/2.webp", new String(in.readAllBytes()));
        }
        // A missing sticker, and paths that climb out of the pack folder, plain or
        // percent-encoded, must all fail with FileNotFoundException.
        for (String path : new String[]{"birds/9.webp", "../sticker_packs.json", "..%2F..%2Ffiles/sticker_packs.json"}) {
            try {
                app.getContentResolver().openAssetFileDescriptor(Uri.parse(AUTHORITY + "/stickers_asset/" + path), "r");
                fail(path + " opened");
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void packScreenLogsPackThatFailsExport() throws Exception {
        store("good", 3, null);
        // Escolher is started without refresh(); any export failure is looked for under the
        // EntryActivity log tag.
        start(Escolher.class);
        assertNull(exportError());

        // good stays stored next to short, which has only two stickers, so the logged message must
        // name the pack that failed.
        store("short", 2, null);
        start(Escolher.class);
        assertTrue(String.valueOf(exportError()).contains("short"));

        // short is removed so that in the next start only broken can fail: its 2.webp is listed
        // but never written.
        new StickerPackStorage(app).removeStickerPack("short");
        store("broken", 3, "2.webp");
        start(Escolher.class);
        assertTrue(String.valueOf(exportError()).contains("broken"));
    }

    @Test
    public void exporterTakesThreeToThirtyStickers() throws Exception {
        StickerPack three = store("three", 3, null);
        StickerPack many = store("many", 30, null);
        StickerPack noTray = store("notray", 3, "tray.png");
        refresh();
        WhatsAppPackExporter.exportPack(app, three);
        WhatsAppPackExporter.exportPack(app, many);
        // Appending a copy of the first sticker gives 31 entries, one of them a repeated file, and
        // this must be rejected.
        many.getStickers().add(many.getStickers().get(0));
        assertRejected(many);
        // two is built but never stored, and it has only two stickers.
        assertRejected(pack("two", 2, null));
        // notray names tray.png as its tray, but that file was never written.
        assertRejected(noTray);
    }

    private <T extends Activity> T start(Class<T> type) {
        ShadowLog.clear();
        // setup() takes the activity through create, start, post-create, resume and visible;
        // idle() then runs what those steps posted.
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the message of the first matching IllegalStateException logged since the last
     * start(), or null if there is none.
     */
    private String exportError() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EntryActivity")) {
            if (item.msg.equals("error fetching sticker packs") && item.throwable instanceof IllegalStateException) {
                return item.throwable.getMessage();
            }
        }
        return null;
    }

    private void assertRejected(StickerPack pack) {
        // fail() throws an AssertionError, which the catch below does not take, so a pack that
        // exports fails the test.
        try {
            WhatsAppPackExporter.exportPack(app, pack);
            fail(pack.getIdentifier() + " passed");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(pack.getIdentifier()));
        }
    }

    /** Writes files/packs/id/tray.png, 1.webp..count.webp (but skip); the pack is named ID. */
    private StickerPack pack(String id, int count, String skip) throws Exception {
        File dir = new File(app.getFilesDir(), "packs/" + id);
        dir.mkdirs();
        StickerPack pack = new StickerPack(0, id, id.toUpperCase(), "tray.png", false);
        for (int i = 0; i <= count; i++) {
            String file = i == 0 ? "tray.png" : i + ".webp";
            // A skipped file is still listed as a sticker, or kept as the tray, so the pack refers
            // to a file that does not exist.
            if (!file.equals(skip)) {
                Files.write(new File(dir, file).toPath(), (id + "/" + file).getBytes());
            }
            if (i > 0) {
                pack.getStickers().add(new Sticker(0, file, "e" + i, id));
            }
        }
        return pack;
    }

    private StickerPack store(String id, int count, String skip) throws Exception {
        StickerPack pack = pack(id, count, skip);
        // Records the pack in StickerPackStorage under its id, with the uppercased name, the tray
        // and the sticker list; pack() has already written the files.
        new StickerPackStorage(app).addStickerPack(id, pack.getName(), pack.getTrayImage(), pack.getStickers());
        return pack;
    }

    private void refresh() {
        // An update on the bare authority with no values; tests call it after store() so the
        // provider's next answers include the new packs.
        app.getContentResolver().update(Uri.parse(AUTHORITY), null, null, null);
    }

    private Cursor query(String path) {
        return app.getContentResolver().query(Uri.parse(AUTHORITY + "/" + path), null, null, null, null);
    }

    private static String col(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an absent column, so a renamed
        // column fails the test instead of being read at index -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
