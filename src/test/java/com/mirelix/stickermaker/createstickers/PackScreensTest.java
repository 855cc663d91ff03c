/*
 * Robolectric tests of the pack list in MainActivity and the pack screen in
 * StickerPackAppActivity, run against real StickerDatabase and StickerPackStorage instances. seed
 * writes a pack's PNG files and rows, and also stores the pack when it has three stickers or more.
 * Each test clicks through rows, dialogs, menus and buttons, then checks the database, storage,
 * tray file and started intents. Screens are laid out by hand at 1080x1080 before their lists are
 * read, and idle advances the looper so that delayed starts happen.
 */
package com.mirelix.stickermaker.createstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.Activities.MainActivity;
import com.mirelix.stickermaker.createstickers.Activities.StickerPackAppActivity;
import com.mirelix.stickermaker.createstickers.data.StickerDatabase;
import com.mirelix.stickermaker.createstickers.data.StickerPackStorage;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PackScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both stores work on the test's application, so they see what the screens write.
     */
    private final StickerDatabase db = new StickerDatabase(app);
    private final StickerPackStorage storage = new StickerPackStorage(app);

    private static void idle() {
        // Advances the paused main looper by one second, running tasks posted with delays up to
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RecyclerView list(View root, int id) {
        // RecyclerView creates its child views only during layout, so the root is laid out before
        // they are looked up.
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        root.measure(spec, spec);
        root.layout(0, 0, 1080, 1080);
        return root.findViewById(id);
    }

    private static RecyclerView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    private long seed(String identifier, String name, int count) throws Exception {
        long id = db.insertPack(identifier, name);
        db.updateTrayImage(id, "tray_" + name + ".png");
        File dir = new File(app.getFilesDir(), "packs/" + identifier);
        dir.mkdirs();
        // i = -1 writes the black tray, and 0..count-1 write s<i>.png. Each sticker's colour
        // depends on its index, so a tray copied from one can be traced back to it.
        for (int i = -1; i < count; i++) {
            String file = i < 0 ? "tray_" + name + ".png" : "s" + i + ".png";
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i < 0 ? Color.BLACK : Color.rgb(40 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (i >= 0) {
                db.insertSticker(id, file, "");
            }
        }
        // Packs with fewer than three stickers are kept out of storage.
        if (count >= 3) {
            storage.savePack(identifier, name, "tray_" + name + ".png", db.getStickers(id, identifier));
        }
        return id;
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private StickerPackAppActivity openPack(int row) {
        MainActivity main = main();
        // The click only queues the start, and idle lets it happen.
        list(main, R.id.packs).getChildAt(row).performClick();
        idle();
        // The pack screen is built from the very intent the list started.
        return Robolectric.buildActivity(StickerPackAppActivity.class, started(main, StickerPackAppActivity.class)).setup().get();
    }

    private int trayPixel() {
        // Reads the middle pixel of packA's tray file to see which sticker it was copied from.
        return BitmapFactory.decodeFile(app.getFilesDir() + "/packs/packA/tray_Cats.png").getPixel(48, 48);
    }

    private static void removeSticker(StickerPackAppActivity screen, int position) {
        // Taps the sticker, then the first entry of the list in the dialog that opens, idling
        // after each click so it takes effect.
        list(screen, R.id.stickers).getChildAt(position).performClick();
        idle();
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.menu).getChildAt(0).performClick();
        idle();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Takes the next started intent and fails unless it targets the given screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertToast(int message) {
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listShowsPacksAndOpensTheTappedOne() throws Exception {
        // Cats has one sticker and stays out of storage. Dogs has four and is stored.
        seed("packA", "Cats", 1);
        long dogs = seed("packB", "Dogs", 4);
        MainActivity main = main();
        RecyclerView packs = list(main, R.id.packs);
        assertEquals(2, packs.getChildCount());
        assertEquals("Cats", ((TextView) packs.getChildAt(0).findViewById(R.id.pack_name)).getText());
        assertEquals("Dogs", ((TextView) packs.getChildAt(1).findViewById(R.id.pack_name)).getText());
        // The first MainActivity has two views in its content frame, and a later one has only one.
        assertEquals(2, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
        packs.getChildAt(1).performClick();
        // Nothing starts until the looper runs.
        assertNull(shadowOf(main).getNextStartedActivity());
        idle();
        Intent open = started(main, StickerPackAppActivity.class);
        assertEquals("Dogs", open.getStringExtra("name"));
        assertEquals(dogs, open.getLongExtra("id", 0));
        assertEquals("packB", open.getStringExtra("pack_identifier"));
        assertEquals("tray_Dogs.png", open.getStringExtra("tray_image"));
        // The default of true proves that published was really sent as false.
        assertEquals(false, open.getBooleanExtra("published", true));
        assertEquals(1, ((ViewGroup) main().findViewById(android.R.id.content)).getChildCount());
        StickerPackAppActivity screen = Robolectric.buildActivity(StickerPackAppActivity.class, open).setup().get();
        assertEquals("Dogs", screen.getSupportActionBar().getTitle());
        RecyclerView grid = list(screen, R.id.stickers);
        // Stickers appear in a three-column grid with one cell per sticker.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getChildCount());
    }

    @Test
    public void removingStickersUpdatesDatabaseGridStorageAndTray() throws Exception {
        long id = seed("packA", "Cats", 4);
        StickerPackAppActivity screen = openPack(0);
        // Removing s0 of four leaves three. The database, grid and storage agree, s1 comes first,
        // and the tray now has s1's colour rgb(40,100,200).
        removeSticker(screen, 0);
        assertEquals(3, db.getStickers(id, "packA").size());
        assertEquals(3, list(screen, R.id.stickers).getChildCount());
        StickerPack offered = storage.getStickerPacks().get(0);
        assertEquals(3, offered.getStickers().size());
        assertEquals("s1.png", offered.getStickers().get(0).getImageFileName());
        assertEquals(Color.rgb(40, 100, 200), trayPixel());
        // This removes s2. With two stickers left, the pack leaves storage.
        removeSticker(screen, 1);
        assertTrue(storage.getStickerPacks().isEmpty());
        // This removes s1, leaving s3, so the tray takes s3's colour rgb(120,100,200).
        removeSticker(screen, 0);
        assertEquals(Color.rgb(120, 100, 200), trayPixel());
        assertTrue(storage.getStickerPacks().isEmpty());
        // Removing the last sticker deletes the pack and returns to the list.
        removeSticker(screen, 0);
        assertTrue(db.getStickerPacks().isEmpty());
        started(screen, MainActivity.class);
    }

    @Test
    public void removePackMenuDeletesIt() throws Exception {
        long id = seed("packA", "Cats", 3);
        StickerPackAppActivity screen = openPack(0);
        // The remove menu item clears the pack, its stickers and its storage entry.
        shadowOf(screen).clickMenuItem(R.id.remove);
        assertTrue(db.getStickerPacks().isEmpty());
        assertTrue(db.getStickers(id, "packA").isEmpty());
        assertTrue(storage.getStickerPacks().isEmpty());
        started(screen, MainActivity.class);
    }

    @Test
    public void addButtonSendsOnlyFullUnpublishedPacks() throws Exception {
        // Cats has two stickers and Dogs has three.
        seed("packA", "Cats", 2);
        seed("packB", "Dogs", 3);
        MainActivity main = main();
        RecyclerView packs = list(main, R.id.packs);
        // Dogs' button is kept because the later clicks reuse it.
        View addFull = packs.getChildAt(1).findViewById(R.id.add_button);
        packs.getChildAt(0).findViewById(R.id.add_button).performClick();
        assertToast(R.string.minimum_message);
        // checkActivities(true) makes a start with no matching activity throw, and the list
        // reports that with whatsapp_error_message. checkActivities(false) lets the start go
        // through.
        shadowOf(app).checkActivities(true);
        addFull.performClick();
        assertToast(R.string.whatsapp_error_message);
        shadowOf(app).checkActivities(false);
        addFull.performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        // The intent names Dogs by its identifier, together with this app's content-provider
        // authority.
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals("packB", sent.getStringExtra("sticker_pack_id"));
        assertEquals("com.mirelix.stickermaker.createstickers.stickercontentprovider",
                sent.getStringExtra("sticker_pack_authority"));
        // It was started for result with code 1000. A RESULT_OK answer marks the pack as
        // published.
        assertEquals(1000, shadowOf(main).getNextStartedActivityForResult().requestCode);
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK, null);
        // get(1) is Dogs, the second pack inserted.
        assertTrue(db.getStickerPacks().get(1).isPublished());
        addFull.performClick();
        // A published pack is refused with published_message, and nothing starts.
        assertToast(R.string.published_message);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tenPacksAndThirtyStickersBlockNewOnes() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten packs in total, the first one full with 30 stickers.
            seed("pack" + i, "P" + i, i == 0 ? 30 : 0);
        }
        MainActivity main = main();
        for (int fab : new int[]{R.id.capture, R.id.select}) {
            // Resetting the toasts means each button's message is checked on its own.
            ShadowToast.reset();
            main.findViewById(fab).performClick();
            idle();
            assertToast(R.string.stickerpack_limit_message);
            assertNull(shadowOf(main).getNextStartedActivity());
            // At the pack limit, neither button starts anything or asks for a permission.
            assertNull(shadowOf(main).getLastRequestedPermission());
        }
        StickerPackAppActivity screen = openPack(0);
        // On the full pack, the capture button shows sticker_limit_message instead of starting
        // anything.
        screen.findViewById(R.id.capture).performClick();
        assertToast(R.string.sticker_limit_message);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
