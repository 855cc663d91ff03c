/*
 * Robolectric tests of the path from taking or picking a photo to a saved sticker. EditorActivity
 * is opened on a red 400x300 PNG written to the cache dir, and shapes are traced on its editor
 * view with touch events. Saving then writes files under files/packs and rows in StickerDatabase,
 * and once a pack holds three stickers it also adds an entry to StickerPackStorage. The helpers at
 * the end register a camera activity, answer permission requests, check started intents and replay
 * paths relative to the view's centre. Each test gets a fresh application, so files and database
 * rows don't carry over between tests.
 */
package com.mirelix.stickermaker.createstickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.Activities.*;
import com.mirelix.stickermaker.createstickers.data.*;
import com.mirelix.stickermaker.createstickers.models.*;
import com.mirelix.stickermaker.createstickers.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The current test's application, used for its files dir, permissions and database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cameraAndGalleryOpenTheEditor() {
        // Registers an activity for ACTION_IMAGE_CAPTURE so that the camera intent resolves.
        installCamera();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.capture).performClick();
        // Storage is asked for first with code 200, then the camera with 100. Each grant answers
        // the request that is pending at that moment.
        grantRequested(main, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
        grantRequested(main, Manifest.permission.CAMERA, 100);
        // The camera is started for result with code 1 and must carry an EXTRA_OUTPUT uri.
        Intent capture = startedForResult(shadow, MediaStore.ACTION_IMAGE_CAPTURE, 1);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The camera app may outlive the screen that called it.
        shadow = shadowOf(main = screen.recreate().get());
        // The result reaches the recreated activity with no data intent. The check below therefore
        // shows that the output uri survived recreation.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        // The editor must get the uri that went to the camera, with is_tray_image set to true.
        assertEditorStarted(shadow.getNextStartedActivity(), output);

        main.findViewById(R.id.select).performClick();
        // The gallery goes through a chooser with code 2, and the picked uri comes back as the
        // result's data.
        Intent chooser = startedForResult(shadow, Intent.ACTION_CHOOSER, 2);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEditorStarted(shadow.getNextStartedActivity(), picked);
    }

    @Test
    public void packScreenGetsTheCameraPhotoAfterItIsRecreated() {
        installCamera();
        // Both permissions are granted up front, so no request dialog stands between the click and
        // the camera.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<StickerPackAppActivity> screen = Robolectric.buildActivity(StickerPackAppActivity.class,
                new Intent().putExtra("name", "Dogs").putExtra("pack_identifier", "pack1")).setup();
        screen.get().findViewById(R.id.capture).performClick();
        Intent capture = startedForResult(shadowOf(screen.get()), MediaStore.ACTION_IMAGE_CAPTURE, 1);
        // The same recreation happens on the pack screen. The editor must still get the output uri
        // and the pack identifier from the starting intent.
        ShadowActivity shadow = shadowOf(screen.recreate().get());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent editor = shadow.getNextStartedActivity();
        // assertNotNull comes first, because assertEquals alone would also pass if both values
        // were null.
        assertNotNull(editor.getParcelableExtra("data"));
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), editor.getParcelableExtra("data"));
        assertEquals("pack1", editor.getStringExtra("pack_identifier"));
    }

    @Test
    public void stickerWhoseWidthIsNoMultipleOfFourKeepsItsColours() throws Exception {
        // Width 5 is no multiple of four, and (4,2) is the last column of the last row, where such
        // a row ends.
        Bitmap bitmap = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // saveStickerImage returns the name of the file it wrote under files/packs/pack1.
        String name = openEditor(new Intent()).saveStickerImage("pack1", bitmap);
        int pixel = BitmapFactory.decodeFile(app.getFilesDir() + "/packs/pack1/" + name).getPixel(4, 2);
        // Encoding may shift the value, so the check accepts a range around red. The hex string is
        // the failure message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 50);
    }

    @Test
    public void newPackIsSavedWithTrayAndWebpSticker() throws Exception {
        EditorActivity editor = openEditor(new Intent().putExtra("is_tray_image", true));
        View editorView = editor.findViewById(R.id.editorView);
        // The view already has its size from setup, so its centre is known.
        int w = editorView.getWidth(), h = editorView.getHeight();
        Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        editorView.draw(new Canvas(shown));
        // A red centre pixel shows the picture was loaded and drawn.
        assertEquals(Color.RED, shown.getPixel(w / 2, h / 2));

        // The three points lie on one straight line. After such a stroke the result panel must
        // stay hidden.
        trace(editorView, -40, -40, 0, 0, 40, 40);
        assertEquals(View.GONE, editor.findViewById(R.id.result).getVisibility());

        cutOutAndSave(editor);
        Bitmap cut = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.resultImg)).getDrawable()).getBitmap();
        // The 512x512 cut-out keeps red at its centre (256,256) and is transparent at (5,5),
        // outside the diamond.
        assertEquals(Color.RED, cut.getPixel(256, 256));
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with an empty name must show name_message and keep the dialog open.
        dialog.findViewById(R.id.save_pack).performClick();
        assertEquals(app.getString(R.string.name_message), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.name)).setText("Cats");
        dialog.findViewById(R.id.save_pack).performClick();

        // A new StickerDatabase on the same application reads back what the activity wrote.
        StickerDatabase db = new StickerDatabase(app);
        List<StickerPack> packs = db.getStickerPacks();
        assertEquals(1, packs.size());
        StickerPack pack = packs.get(0);
        assertEquals("Cats", pack.getName());
        File dir = new File(app.getFilesDir(), "packs/" + pack.getIdentifier());
        // The tray is stored as tray_<name>.png at 96x96.
        assertEquals("image/png 96x96", decoded(new File(dir, "tray_Cats.png")));
        List<Sticker> stickers = db.getStickers(pack.getId(), pack.getIdentifier());
        assertEquals(1, stickers.size());
        File sticker = new File(dir, stickers.get(0).getImageFileName());
        // Bytes 0-3 spell RIFF and bytes 8-11 spell WEBP in a WebP file. ISO-8859-1 maps each byte
        // to one char, so the 12-char slice matches the bytes exactly.
        String header = new String(Files.readAllBytes(sticker.toPath()), 0, 12, "ISO-8859-1");
        assertTrue(header, header.startsWith("RIFF") && header.endsWith("WEBP"));
        assertEquals("image/webp 512x512", decoded(sticker));
        // After saving a new pack, the editor goes back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdStickerPutsThePackInStorage() throws Exception {
        StickerDatabase database = new StickerDatabase(app);
        // The pack already has two stickers, so the one saved here is the third.
        long id = database.insertPack("pack1", "Dogs");
        database.updateTrayImage(id, "tray_Dogs.png");
        database.insertSticker(id, "sticker1.webp", "");
        database.insertSticker(id, "sticker2.webp", "");
        // These extras describe the existing pack. The loop at the end checks that each one
        // reaches the next screen unchanged.
        Intent pack = new Intent().putExtra("name", "Dogs").putExtra("id", id).putExtra("pack_identifier", "pack1")
                .putExtra("tray_image", "tray_Dogs.png").putExtra("published", false);
        EditorActivity editor = openEditor(new Intent(pack).putExtra("is_tray_image", false));
        cutOutAndSave(editor);

        // Reaching three stickers puts the pack into StickerPackStorage with all three listed.
        assertEquals(3, database.getStickers(id, "pack1").size());
        List<StickerPack> stored = new StickerPackStorage(app).getStickerPacks();
        assertEquals(1, stored.size());
        assertEquals("pack1", stored.get(0).getIdentifier());
        assertEquals(3, stored.get(0).getStickers().size());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerPackAppActivity.class.getName(), next.getComponent().getClassName());
        for (String key : pack.getExtras().keySet()) assertEquals(key, pack.getExtras().get(key), next.getExtras().get(key));
    }

    @Test
    public void inSampleSizeKeepsBothSidesAtLeastRequested() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // For 4000x3000, a request of 1000x700 gives 4 (1000x750). A request of 1000x1000 gives 2,
        // since 4 would cut the height to 750. A request larger than the image gives 1.
        assertEquals(4, BitmapUtils.calculateInSampleSize(options, 1000, 700));
        assertEquals(2, BitmapUtils.calculateInSampleSize(options, 1000, 1000));
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 5000, 4000));
    }

    private void installCamera() {
        ComponentName camera = new ComponentName("com.camera", "com.camera.Capture");
        // The component is added first and its filter second, so implicit intents resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit activity starts carry CATEGORY_DEFAULT, so the filter must list it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    // Grants the permission last asked for (with that code) and answers as the system does.
    private void grantRequested(MainActivity main, String permission, int code) {
        assertEquals(permission, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(code, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(permission);
        // The shadow grant comes first so that later permission checks agree with the callback.
        // The 0 in the results array is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(code, new String[]{permission}, new int[]{0});
    }

    private Intent startedForResult(ShadowActivity shadow, String action, int code) {
        // Consumes the next intent started for result, so successive calls see successive starts.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(code, started.requestCode);
        return started.intent;
    }

    private void assertEditorStarted(Intent intent, Uri data) {
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_tray_image", false));
        assertEquals(data, intent.getParcelableExtra("data"));
    }

    private EditorActivity openEditor(Intent intent) throws Exception {
        // Solid red, so any pixel of the loaded picture should read as red.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.RED);
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setClass sets the target component. The caller's extras, such as is_tray_image, stay
        // beside the file uri added under data.
        intent.setClass(app, EditorActivity.class).putExtra("data", Uri.fromFile(file));
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    // Cuts a diamond out of the middle, saves, lets the ad stand-in finish.
    private void cutOutAndSave(EditorActivity editor) {
        // Points 40 px above, right of, below and left of the centre trace a closed diamond.
        trace(editor.findViewById(R.id.editorView), 0, -40, 40, 0, 0, 40, -40, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.result).getVisibility());
        editor.findViewById(R.id.save).performClick();
        // Runs the work the save click posted before the test reads the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Offsets (dx, dy) from the view's centre: down, moves, up.
    private void trace(View view, float... offsets) {
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        // Offsets are measured from the centre, so the paths don't depend on the view's size.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        for (int i = 0; i < offsets.length; i += 2) {
            // The first pair is DOWN and the last is UP, with MOVE for every pair between. A
            // single pair produces only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == offsets.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The array index serves as the event time, so times increase along the path.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, cx + offsets[i], cy + offsets[i + 1], 0));
        }
    }

    private String decoded(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the header, which fills outMimeType and the size without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        // The result reads, for example, "image/webp 512x512".
        return o.outMimeType + " " + o.outWidth + "x" + o.outHeight;
    }
}
