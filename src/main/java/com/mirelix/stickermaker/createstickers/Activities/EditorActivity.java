/*
 * Edits an image passed in as a content Uri and saves the result as a sticker, either into a new
 * pack or into an existing one. onCreate decodes the image at a sample size fitted to the screen
 * and hands it to EditorView. When EditorView reports a finished bitmap, the editor panel is
 * hidden and the result is shown with redo and save buttons. Save first goes through an
 * interstitial ad, and savePack runs from the ad's dismiss or failure callback. savePack writes
 * the tray PNG and sticker WebP under files/packs/<identifier>, records them in the database,
 * updates the storage copy of the pack once it has three or more stickers, and moves on to the
 * next screen.
 */
package com.mirelix.stickermaker.createstickers.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.webp.libwebp;
import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.Views.EditorView;
import com.mirelix.stickermaker.createstickers.models.Sticker;
import com.mirelix.stickermaker.createstickers.utils.BitmapUtils;

import graphics.background.drawable.BackgroundDrawableProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Uses database, storage and prefs from StickerPackBaseActivity. editedBitmap stays null until the
 * editor delivers a result, and both save paths read it.
 */
@SuppressLint("WrongConstant")
public class EditorActivity extends StickerPackBaseActivity {

    static{
        // Loads the native webp library when the class is first used, before encodeWebp can call
        // libwebp.WebPEncodeBGRA.
        System.loadLibrary("webp");
    }

    /**
     * Recreated in onCreate and onResume; its listener is attached only when save is tapped.
     */
    com.google.android.gms.ads.InterstitialAd googleInterstitial;

    private EditorView editorView;
    /**
     * Last bitmap delivered by EditorView and the one savePack writes. Redo does not clear it;
     * only the next onBitmapReady replaces it.
     */
    private Bitmap editedBitmap;
    /**
     * Recreated in onCreate and onResume; loadFacebookInterstial loads this object again with a
     * listener.
     */
    private InterstitialAd facebookInterstitial;

    /**
     * Copies the pixels into a byte array and swaps the first and third byte of each 4-byte pixel
     * before encoding; the fourth byte is untouched. The loops walk height rows of stride bytes, a
     * pixel at a time, covering width*height*4 bytes.
     */
    private byte[] encodeWebp(Bitmap bitmap) {
        // The loops below rely on 4 bytes per pixel and no row padding, so stride (width*4)
        // matches the row layout of the copied buffer.
        final ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] byteArray = byteBuffer.array();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesToPixels = 4;
        int stride = width * bytesToPixels;
        //swap R and B channels
        byte tempColors[] = new byte[3];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < stride; j += bytesToPixels) {
                for (int k = 0; k < 3; k++) {
                    // Worked example: a pixel stored as bytes a,b,c,d fills tempColors with a,b,c,
                    // and writing to index 2-k gives c,b,a,d.
                    tempColors[k] = byteArray[i * stride + j + k];
                }
                for (int k = 0; k < 3; k++) {
                    byteArray[i * stride + j + 2 - k] = tempColors[k];
                }
            }
        }
        // Quality is on WebP's 0 to 100 scale; lower values give smaller, lossier files.
        float QUALITY = 30f;
        // The swapped array is passed with the same stride, so the encoder reads each row with the
        // byte order the loop produced.
        return libwebp.WebPEncodeBGRA(byteArray, width, height, stride, QUALITY);
    }

    /**
     * Writes to files/packs/<id>/sticker<seconds>.webp. Returns null for a null bitmap, and when the
     * write fails (the exception is printed).
     */
    public String saveStickerImage(String id, Bitmap bitmap) {
        if (bitmap == null) return null;
        File file = new File(getFilesDir() + "/packs", id);
        if (!file.exists())
            file.mkdirs();
        // The name uses whole seconds, so it changes at most once per second.
        String name = "sticker" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + ".webp";
        file = new File(file, name);
        try {
            // createNewFile is skipped for an existing file; FileOutputStream then truncates it
            // before writing.
            if (!file.exists())
                file.createNewFile();
            try (OutputStream outputStream = new FileOutputStream(file)) {
                byte[] bytes = encodeWebp(bitmap);
                outputStream.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return name;
    }

    /**
     * Writes to files/packs/<id>/tray_<name>.png. The user-typed pack name goes into the file name
     * with each '/' made '_'; for example, "Cats" gives tray_Cats.png. Returns null when the write
     * fails.
     */
    public String saveTrayImage(String id, String name, Bitmap bitmap) {
        if (bitmap == null) return null;
        File file = new File(getFilesDir() + "/packs", id);
        if (!file.exists())
            file.mkdirs();
        name = ("tray_" + name + ".png").replace('/', '_');
        file = new File(file, name);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        try {
            if (!file.exists())
                file.createNewFile();
            try (OutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless, and Android ignores the quality argument for it, so 10 does not
                // change the output.
                bitmap.compress(format, 10, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return name;

    }

    /**
     * With isTrayImage true, it creates a new pack from a name typed into a dialog; with false, it
     * adds the sticker to the pack described by the intent extras. Both paths save editedBitmap.
     */
    public void savePack(boolean isTrayImage) {
        if (isTrayImage) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_new_pack);
            final EditText nameEditText = dialog.findViewById(R.id.name);
            Button button = dialog.findViewById(R.id.save_pack);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // MainActivity is started only once the pack is saved. An empty name keeps the
                    // dialog open; an error closes it and shows the error dialog, which closes
                    // this screen.
                    final Intent mainIntent = new Intent(EditorActivity.this, MainActivity.class);
                    try {
                        String name = nameEditText.getText().toString();
                        if (name.isEmpty()) {
                            Toast.makeText(EditorActivity.this, R.string.name_message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismiss();

                        long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                        // The identifier is "pack" plus the current second, and it is also the
                        // folder name used by both save methods.
                        String identifier = "pack" + seconds;

                        long id = database.insertPack(identifier, name);
                        // insertPack returns the row id; zero or below counts as failure, and
                        // there is no row to delete.
                        if (id > 0) {
                            // The tray image is saved and recorded before the sticker. If either
                            // save fails, the pack row is deleted again.
                            String imageName = saveTrayImage(identifier, name, editorView.createTrayBitmap(editedBitmap));
                            if (imageName != null) {
                                database.updateTrayImage(id, imageName);
                                imageName = saveStickerImage(identifier, editedBitmap);
                                if (imageName != null) {
                                    database.insertSticker(id, imageName, "");
                                    // The rate extra is added only while the shown_rating
                                    // preference is false; this code reads the preference but
                                    // never sets it.
                                    boolean shown_rating = prefs.getBoolean("shown_rating", false);
                                    if (!shown_rating)
                                        mainIntent.putExtra("rate", true);
                                    startActivity(mainIntent);
                                    finish();
                                } else {
                                    database.deletePack(id);
                                    showErrorDialog();
                                }
                            } else {
                                database.deletePack(id);
                                showErrorDialog();
                            }

                        } else {
                            showErrorDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog();
                    }
                }
            });
            dialog.show();
        } else {
            try {
                String name = getIntent().getStringExtra("name");
                // id is 0 when the extra is missing, and identifier is null, which then becomes
                // the folder name passed to saveStickerImage.
                long id = getIntent().getLongExtra("id", 0);
                String trayImage = getIntent().getStringExtra("tray_image");
                boolean isPublished = getIntent().getBooleanExtra("published", false);
                String identifier = getIntent().getStringExtra("pack_identifier");
                String imageName = saveStickerImage(identifier, editedBitmap);
                // A null name, from a null editedBitmap or a failed write, leaves the user on this
                // screen with no message.
                if (imageName != null) {
                    database.insertSticker(id, imageName, "");
                    List<Sticker> stickers = database.getStickers(id, identifier);
                    // Storage gets the pack only once it has at least three stickers. At exactly
                    // three it is added. Above three it is removed and added again with the full
                    // list. Below three storage is untouched. For example, the third sticker adds
                    // the pack, and the fourth replaces it.
                    if (stickers.size() == 3) {
                        storage.addStickerPack(identifier, name, trayImage, database.getStickers(id, identifier));
                    } else if (stickers.size() > 3) {
                        storage.removeStickerPack(identifier);
                        storage.addStickerPack(identifier, name, trayImage, database.getStickers(id, identifier));
                    }

                    final Intent mainIntent = new Intent(this, StickerPackAppActivity.class);
                    // The pack fields read from this screen's intent are passed on unchanged to
                    // StickerPackAppActivity, with showAd set to true.
                    mainIntent.putExtra("showAd", true);
                    mainIntent.putExtra("id", id);
                    mainIntent.putExtra("name", name);
                    mainIntent.putExtra("tray_image", trayImage);
                    mainIntent.putExtra("published", isPublished);
                    mainIntent.putExtra("pack_identifier", identifier);
                    startActivity(mainIntent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitial.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CB08DC1ECBF23A63B6246B3AC54DC519")
                .build();
        googleInterstitial.loadAd(adRequest);

        facebookInterstitial = new InterstitialAd(this, getString(R.string.facebook_interstial));
        facebookInterstitial.loadAd();

        ConstraintLayout bg = findViewById(R.id.backgroundEditor);
        bg.setBackgroundDrawable(((BackgroundDrawableProvider) null).getDrawable());


        // Read once here and captured by the save listeners to choose the savePack path.
        final boolean isTrayImage = getIntent().getBooleanExtra("is_tray_image", false);

        final LinearLayout editor = findViewById(R.id.editor);
        editor.setVisibility(View.VISIBLE);
        editorView = findViewById(R.id.editorView);
        InputStream inputStream;
        try {
            // A missing extras bundle throws here and is caught below, which shows the error
            // dialog.
            Uri uri = (Uri) getIntent().getExtras().get("data");
            if (uri != null) {
                inputStream = getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image bounds into options without decoding pixels.
                // The stream is closed and reopened because decodeStream has consumed it.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_close));
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // The sample size comes from the decoded bounds and the display size in pixels,
                // and the second decode then uses it to load a reduced bitmap.
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, size.x, size.y);
                options.inJustDecodeBounds = false;

                inputStream = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                editorView.setBitmap(bitmap);
            } else showErrorDialog();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog();
        }
        // The drawing hint appears even when loading failed and the error dialog is up.
        Toast.makeText(this, R.string.draw_message, Toast.LENGTH_LONG).show();
        final RelativeLayout resultLayout = findViewById(R.id.result);
        final ImageView resultImage = findViewById(R.id.resultImg);
        editorView.setListener(new EditorView.BitmapListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onBitmapReady(Bitmap bitmap) {
                // A null result from EditorView is reported as an error and never stored in
                // editedBitmap.
                if (bitmap != null) {
                    editedBitmap = bitmap;
                    editor.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    resultImage.setImageBitmap(bitmap);
                } else {
                    showErrorDialog();
                }
            }
        });
        Button redo = findViewById(R.id.redo);
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the editor and swaps the panels back; editedBitmap keeps the previous
                // result until onBitmapReady runs again.
                editorView.reset();
                resultLayout.setVisibility(View.GONE);
                editor.setVisibility(View.VISIBLE);
            }
        });
        Button button = findViewById(R.id.save);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving waits for an ad callback: savePack runs when the interstitial is
                // dismissed or fails to load, not when the button is tapped.
                if (facebookInterstitial != null)
                    loadFacebookInterstial(isTrayImage);
                else
                    googleInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (googleInterstitial.isLoaded())
                                googleInterstitial.show();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            savePack(isTrayImage);
                        }

                        @Override
                        public void b() {

                        }

                        @Override
                        public void onAdClosed() {
                            savePack(isTrayImage);
                        }

                        @Override
                        public void d() {

                        }

                        @Override
                        public void e() {

                        }
                    });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.rotate:
                if (editorView != null) editorView.rotate();
                break;
        }
        // Returning false lets the framework's normal item handling also run after finish or
        // rotate.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground and right after onCreate, so the interstitial
        // fields always hold the objects made here last.
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitial.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CB08DC1ECBF23A63B6246B3AC54DC519")
                .build();
        googleInterstitial.loadAd(adRequest);

        facebookInterstitial = new InterstitialAd(this, getString(R.string.facebook_interstial));
        facebookInterstitial.loadAd();
    }

    /**
     * isTray is passed to savePack from both onInterstitialDismissed and onError, so the sticker
     * is saved whether or not an ad shows.
     */
    private void loadFacebookInterstial(boolean isTray) {
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                savePack(isTray);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                savePack(isTray);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (facebookInterstitial.isAdLoaded())
                    facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // This load, with the listener in its config, is the one that fires the callbacks above.
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(listener).build());
    }
}
