/*
 * Shows one sticker pack as a three-column grid and lets the user add stickers from the camera or
 * gallery, remove single stickers or the whole pack, and send an enable-sticker-pack request for
 * it. Pack name, ids, tray file name and published flag arrive as intent extras and are passed on
 * unchanged to EditorActivity, which gets each captured or picked image while this screen
 * finishes. Adding runs as a chain: button click, sticker limit, permission checks, a permission
 * request whose result re-enters the chain, then startActivityForResult with code 1 or 2. Removals
 * keep three stores in step: the database rows, the in-memory stickers list and the pack copy in
 * storage, which is kept only while three or more stickers remain. A gallery pick waits until an
 * interstitial ad is dismissed or fails.
 */
package com.mirelix.stickermaker.createstickers.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.mirelix.stickermaker.AdHelper;
import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.Views.EditorView;
import com.mirelix.stickermaker.createstickers.adapters.MenuAdapter;
import com.mirelix.stickermaker.createstickers.adapters.StickerAdapter;
import com.mirelix.stickermaker.createstickers.models.DialogMenuItem;
import com.mirelix.stickermaker.createstickers.models.Sticker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The database and storage fields used throughout come from StickerPackBaseActivity and exist only
 * after its onCreate has run, so super.onCreate must stay first in onCreate here.
 */
@SuppressLint("WrongConstant")
public class StickerPackAppActivity extends StickerPackBaseActivity {

    /**
     * Built in onCreate without being added to the layout; here it is used only to turn a sticker
     * bitmap into a tray bitmap.
     */
    private EditorView editor;
    private String packName;
    /**
     * Database row id of the pack; it is 0 when the "id" extra is missing.
     */
    private long packId;
    /**
     * Starts from the "published" extra and becomes true after a successful enable result (request
     * code 1000); while true, the add menu item shows a message instead of sending the request
     * again.
     */
    private boolean published;
    /**
     * Read by the 30-sticker limit, the 3-sticker minimum and every storage save, and shrunk by
     * sticker removal.
     */
    private List<Sticker> stickers;
    /**
     * MediaStore row that the camera writes into; it is restored in onCreate so case 1 of
     * onActivityResult still has it after the screen is recreated.
     */
    private Uri photoUri;
    /**
     * Names the pack folder under filesDir/packs and the key used for removePack and savePack in
     * storage.
     */
    private String packIdentifier;
    /**
     * File name of the tray image inside the pack folder; it is replaced when the first sticker is
     * removed.
     */
    private String trayImage;
    /**
     * Audience Network interstitial, created in onCreate and created again in each onResume, shown
     * before the gallery opens.
     */
    private InterstitialAd interstitialAd;
    /**
     * Mobile Ads interstitial used by the gallery button when interstitialAd is null; it is also
     * rebuilt in each onResume.
     */
    com.google.android.gms.ads.InterstitialAd adLoader;
    private LinearLayout bannerContainer;

    /**
     * Writes preview as a PNG to filesDir/packs/<packIdentifier>/tray_<packName>.png, creating the
     * directory and overwriting any earlier file, with each '/' of packName made '_'. For packName
     * "Cats" the returned name is "tray_Cats.png". Write errors are only logged.
     */
    public String saveTrayImage(String packIdentifier, String packName, Bitmap preview) {
        String path = String.valueOf(this.getFilesDir());
        File directory = new File(path + "/packs", packIdentifier);
        File file;
        String filesname;
        // mkdirs creates the packs folder and the pack folder together when neither exists yet.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // A '/' left in packName would make File treat part of the name as a subfolder; "a/b"
        // becomes "tray_a_b.png".
        filesname = ("tray_" + packName + ".png").replace('/', '_');
        file = new File(directory, filesname);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // try-with-resources closes the stream even when compress throws; the catch below then
            // only prints the stack trace and the name is still returned.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                preview.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filesname;
    }

    /**
     * A request is sent only on API 23 and later and only while the permission is not granted (0
     * is PERMISSION_GRANTED); the answer arrives in onRequestPermissionsResult under the given
     * code.
     */
    public void requestPermission(String permission, int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && androidx.core.content.ContextCompat.checkSelfPermission(this, permission)
                != 0) {
            androidx.core.app.ActivityCompat.requestPermissions(StickerPackAppActivity.this, new String[]{permission}, code);
        }

    }

    /**
     * An empty MediaStore image row is inserted first and its URI is handed to the camera as
     * output, so the photo is written there. photoUri is kept in a field, and in the saved state in
     * case the screen is recreated while the camera is open, because case 1 of onActivityResult
     * forwards it instead of the result intent.
     */
    public void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Whatsapp sticker");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your camera");
        photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // When no app handles the capture intent, nothing starts, the empty row is deleted again
        // and the user sees no message.
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            this.startActivityForResult(intent, 1);
        } else if (photoUri != null) {
            this.getContentResolver().delete(photoUri, null, null);
        }

    }

    /**
     * The "photo_uri" key must match the one read back at the start of onCreate.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", this.photoUri);
    }

    /**
     * Request codes: 1 comes from openCamera, 2 from openGallery and 1000 from the add menu item
     * through enableStickerPack.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A cancelled capture only deletes the empty row again.
                if (resultCode == RESULT_OK) {
                    // Cases 1 and 2 send the same pack extras; they differ only in "from_camera"
                    // and in whether "data" is the MediaStore row or the picked content URI.
                    Intent intent = new Intent(this, EditorActivity.class);
                    intent.putExtra("name", this.packName);
                    intent.putExtra("id", this.packId);
                    intent.putExtra("pack_identifier", this.packIdentifier);
                    intent.putExtra("published", this.published);
                    intent.putExtra("tray_image", this.trayImage);
                    intent.putExtra("is_tray_image", false);
                    intent.putExtra("from_camera", true);
                    intent.putExtra("data", this.photoUri);
                    this.startActivity(intent);
                    // Finishing here means the next screen for this pack comes from whatever
                    // EditorActivity starts, not from returning to this one.
                    this.finish();
                    return;
                }
                if (this.photoUri != null) this.getContentResolver().delete(this.photoUri, null, null);
                return;
            // A cancelled pick needs no cleanup, since nothing was created before the gallery
            // opened.
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    Intent intent = new Intent(this, EditorActivity.class);
                    intent.putExtra("name", this.packName);
                    intent.putExtra("id", this.packId);
                    intent.putExtra("pack_identifier", this.packIdentifier);
                    intent.putExtra("published", this.published);
                    intent.putExtra("tray_image", this.trayImage);
                    intent.putExtra("is_tray_image", false);
                    intent.putExtra("from_camera", false);
                    intent.putExtra("data", imageUri);
                    this.startActivity(intent);
                    this.finish();
                    return;
                }

                return;
            case 1000:
                if (resultCode == RESULT_OK) {
                    // Both the field and the database row are updated, so the flag holds for this
                    // screen and for the "published" extra on later visits.
                    this.published = true;
                    this.database.markPublished(this.packId);
                }
                break;
            default:
        }


    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result delivered right after recreation can
        // still forward the photo URI.
        if (savedInstanceState != null) this.photoUri = savedInstanceState.getParcelable("photo_uri");
        this.setContentView(R.layout.activity_stickerpack);
        this.trayImage = this.getIntent().getStringExtra("tray_image");
        this.packName = this.getIntent().getStringExtra("name");
        // Extras are read once here; every later EditorActivity launch and storage save reuses
        // these values.
        this.packId = this.getIntent().getLongExtra("id", 0L);
        this.packIdentifier = this.getIntent().getStringExtra("pack_identifier");
        this.published = this.getIntent().getBooleanExtra("published", false);
        // A null attribute set is passed because the view is never inflated from layout.
        this.editor = new EditorView(this, null);

        AudienceNetworkAds.initialize(this);
        // Both interstitials start loading here with no listener; the gallery button later loads
        // again with a listener that reacts to the result.
        adLoader = new com.google.android.gms.ads.InterstitialAd(this);
        adLoader.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CB08DC1ECBF23A63B6246B3AC54DC519")
                .build());
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstial));
        interstitialAd.loadAd();
        RelativeLayout rel_ad=(RelativeLayout)findViewById(R.id.rel_ads);
        rel_ad.setVisibility(View.VISIBLE);
        RelativeLayout adContainer = findViewById(R.id.adView);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        RelativeLayout fbbanner =(RelativeLayout)findViewById(R.id.rel_fb);
        RelativeLayout admobbanner=(RelativeLayout)findViewById(R.id.rel_ad);
        // The banner is loaded only when the show_facebook_ads string resource is exactly "yes".
        if(this.getString(R.string.show_facebook_ads).equals("yes"))
        {
            AdHelper.loadFacebookBanner(this, adContainer, bannerContainer,fbbanner,admobbanner);
        }
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(this.packName);
        // Stickers come from the database by pack id and identifier; this list is the one the
        // dialog below shrinks.
        this.stickers = this.database.getStickers(this.packId, this.packIdentifier);
        RecyclerView rv = (RecyclerView) this.findViewById(R.id.stickers);
        rv.setHasFixedSize(true);
        // Three columns; the grid scrolls vertically.
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        glm.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(glm);
        StickerAdapter adapter = new StickerAdapter(StickerPackAppActivity.this, this.stickers);
        adapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
            // position is fixed when the dialog is built, so the removal below acts on the sticker
            // tapped, indexed into the stickers list.
            public void onStickerClick(final int position) {
                final Dialog dialog = new Dialog(StickerPackAppActivity.this);
                dialog.setContentView(R.layout.dialog_menu);
                // The menu has a single entry, so index 0 in the click listener is "Remove".
                List<DialogMenuItem> items = new ArrayList();
                items.add(new DialogMenuItem("Remove"));
                RecyclerView menu = (RecyclerView) dialog.findViewById(R.id.menu);
                menu.setHasFixedSize(false);
                LinearLayoutManager llm = new LinearLayoutManager(StickerPackAppActivity.this);
                llm.setOrientation(RecyclerView.VERTICAL);
                menu.setLayoutManager(llm);
                MenuAdapter ma = new MenuAdapter(StickerPackAppActivity.this, items, new MenuAdapter.OnMenuItemClickListener() {
                    public void onMenuItemClick(int index) {
                        switch (index) {
                            case 0:
                                try {
                                    dialog.dismiss();
                                    Log.d("Sticker Studio", "Index: " + String.valueOf(position));
                                    Log.d("Sticker Studio", "Sticker id: " + String.valueOf(StickerPackAppActivity.this.stickers.get(position).getId()));
                                    // The database row goes first, then the list entry, using the
                                    // same position for both.
                                    StickerPackAppActivity.this.database.deleteSticker(StickerPackAppActivity.this.stickers.get(position).getId());
                                    StickerPackAppActivity.this.stickers.remove(position);
                                    // The pack copy in storage is always removed, then saved again
                                    // from the shortened list; with 4 stickers one removal leaves
                                    // 3 and the pack is saved, with 3 it leaves 2 and nothing is
                                    // saved.
                                    StickerPackAppActivity.this.storage.removePack(StickerPackAppActivity.this.packIdentifier);
                                    // Storage offers only packs of 3 stickers or more (as EditorActivity adds them).
                                    if (StickerPackAppActivity.this.stickers.size() >= 3) StickerPackAppActivity.this.storage.savePack(StickerPackAppActivity.this.packIdentifier, StickerPackAppActivity.this.packName, StickerPackAppActivity.this.trayImage, StickerPackAppActivity.this.stickers);
                                    // The removal is signalled first, then the whole grid is
                                    // refreshed as well.
                                    adapter.notifyItemRemoved(position);
                                    adapter.notifyDataSetChanged();
                                    // With no stickers left, the pack row and storage copy are
                                    // deleted and the user is sent to MainActivity; the tray
                                    // branch below is skipped.
                                    if (StickerPackAppActivity.this.stickers.size() == 0) {
                                        StickerPackAppActivity.this.database.deletePack(StickerPackAppActivity.this.packId);
                                        StickerPackAppActivity.this.storage.removePack(StickerPackAppActivity.this.packIdentifier);
                                        StickerPackAppActivity.this.startActivity(new Intent(StickerPackAppActivity.this, MainActivity.class));
                                        StickerPackAppActivity.this.finish();
                                    } else if (position == 0) {
                                        // The first sticker was removed, so the tray image is rebuilt from the new first sticker.
                                        String fileName = StickerPackAppActivity.this.getFilesDir() + "/packs";
                                        String identifier = StickerPackAppActivity.this.packIdentifier;
                                        // After remove(0), index 0 now holds the former second
                                        // sticker.
                                        String image = StickerPackAppActivity.this.stickers.get(position).getImageFileName();
                                        File file = new File(fileName, identifier + "/" + image);
                                        // The path is
                                        // filesDir/packs/<packIdentifier>/<imageFileName>, the
                                        // same folder saveTrayImage writes into.
                                        Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                                        Bitmap preview = StickerPackAppActivity.this.editor.createTrayBitmap(bm);
                                        String saved = StickerPackAppActivity.this.saveTrayImage(StickerPackAppActivity.this.packIdentifier, StickerPackAppActivity.this.packName, preview);
                                        // This replaces the copy saved a few lines above, which
                                        // still named the old tray file, with one that uses the
                                        // new tray name.
                                        StickerPackAppActivity.this.storage.removePack(StickerPackAppActivity.this.packIdentifier);
                                        if (StickerPackAppActivity.this.stickers.size() >= 3) StickerPackAppActivity.this.storage.savePack(StickerPackAppActivity.this.packIdentifier, StickerPackAppActivity.this.packName, saved, StickerPackAppActivity.this.stickers);
                                        // Later EditorActivity launches and saves carry the new
                                        // tray file name.
                                        StickerPackAppActivity.this.trayImage = saved;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            default:
                        }
                    }
                });
                menu.setAdapter(ma);
                dialog.show();
            }
        });
        rv.setAdapter(adapter);
        FloatingActionButton capture = (FloatingActionButton) this.findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 30 is the upper limit checked before any camera or gallery add.
                if (StickerPackAppActivity.this.stickers.size() >= 30) {
                    Toast.makeText(StickerPackAppActivity.this, R.string.sticker_limit_message, Toast.LENGTH_SHORT).show();
                } else if (androidx.core.content.ContextCompat.checkSelfPermission(StickerPackAppActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                        != 0) {
                    Toast.makeText(StickerPackAppActivity.this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show();
                    StickerPackAppActivity.this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 200);
                } else if (androidx.core.content.ContextCompat.checkSelfPermission(StickerPackAppActivity.this, "android.permission.CAMERA")
                        == 0) {
                    StickerPackAppActivity.this.openCamera();
                } else {
                    Toast.makeText(StickerPackAppActivity.this, R.string.permission_camera_message, Toast.LENGTH_SHORT).show();
                    // Code 100 leads straight to openCamera once the camera permission is granted.
                    StickerPackAppActivity.this.requestPermission("android.permission.CAMERA", 100);
                }

            }
        });
        FloatingActionButton select = (FloatingActionButton) this.findViewById(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The same three-way check (limit, storage permission, open or request with code
                // 201) runs in each callback that ends the ad, so the gallery opens only after the
                // ad is dismissed or fails.
                if (interstitialAd != null) {
                    InterstitialAdListener listener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            if (StickerPackAppActivity.this.stickers.size() >= 30) {
                                Toast.makeText(StickerPackAppActivity.this, R.string.sticker_limit_message, Toast.LENGTH_SHORT).show();
                            } else if (androidx.core.content.ContextCompat.checkSelfPermission(StickerPackAppActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                                    == 0) {
                                StickerPackAppActivity.this.openGallery();
                            } else {
                                Toast.makeText(StickerPackAppActivity.this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show();
                                StickerPackAppActivity.this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 201);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (StickerPackAppActivity.this.stickers.size() >= 30) {
                                Toast.makeText(StickerPackAppActivity.this, R.string.sticker_limit_message, Toast.LENGTH_SHORT).show();
                            } else if (androidx.core.content.ContextCompat.checkSelfPermission(StickerPackAppActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                                    == 0) {
                                StickerPackAppActivity.this.openGallery();
                            } else {
                                Toast.makeText(StickerPackAppActivity.this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show();
                                StickerPackAppActivity.this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 201);
                            }
                        }

                        // Show the ad when it's done loading.
                        @Override
                        public void onAdLoaded(Ad ad) {
                            // The ad is shown only once loadAd with this listener reports it
                            // loaded; onInterstitialDismissed then continues to the gallery.
                            if (interstitialAd.isAdLoaded()) {
                                interstitialAd.show();

                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };
                    // Loading again with this listener replaces the listener-less load from
                    // onCreate or onResume.
                    interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
                } else {
                    adLoader.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // After show, onAdClosed carries on to the gallery; a failed load
                            // carries on at once.
                            if (adLoader.isLoaded()) {
                                adLoader.show();

                            }


                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            if (StickerPackAppActivity.this.stickers.size() >= 30) {
                                Toast.makeText(StickerPackAppActivity.this, R.string.sticker_limit_message, Toast.LENGTH_SHORT).show();
                            } else if (androidx.core.content.ContextCompat.checkSelfPermission(StickerPackAppActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                                    == 0) {
                                StickerPackAppActivity.this.openGallery();
                            } else {
                                Toast.makeText(StickerPackAppActivity.this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show();
                                StickerPackAppActivity.this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 201);
                            }
                        }

                        @Override
                        public void b() {

                        }

                        @Override
                        public void onAdClosed() {
                            if (StickerPackAppActivity.this.stickers.size() >= 30) {
                                Toast.makeText(StickerPackAppActivity.this, R.string.sticker_limit_message, Toast.LENGTH_SHORT).show();
                            } else if (androidx.core.content.ContextCompat.checkSelfPermission(StickerPackAppActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                                    == 0) {
                                StickerPackAppActivity.this.openGallery();
                            } else {
                                Toast.makeText(StickerPackAppActivity.this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show();
                                StickerPackAppActivity.this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 201);
                            }
                        }

                        @Override
                        public void d() {

                        }

                        @Override
                        public void e() {

                        }
                    });
                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_stickerpack, menu);
        return true;
    }

    /**
     * success stays false on every path, so false is returned for each item, including the ones
     * handled here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.add_whatsapp:
                // Three stickers is the minimum before an enable request is sent, matching the
                // storage rule used on removal.
                if (this.stickers.size() < 3) {
                    Toast.makeText(this, R.string.minimum_message, Toast.LENGTH_SHORT).show();
                    break;
                }

                try {
                    if (this.published) {
                        Toast.makeText(this, R.string.published_message, Toast.LENGTH_SHORT).show();
                    } else {
                        // Code 1000 brings the result back to onActivityResult, which marks the
                        // pack published when the result is OK.
                        this.enableStickerPack(this.packIdentifier, this.packName, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.remove:
                try {
                    // Storage copy first, then the sticker rows, then the pack row; afterwards the
                    // user goes to MainActivity and this screen finishes.
                    this.storage.removePack(this.packIdentifier);
                    this.database.deletePackStickers(this.packId);
                    this.database.deletePack(this.packId);
                    this.startActivity(new Intent(this, MainActivity.class));
                    this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                success = false;
        }

        return success;
    }

    /**
     * A denied permission or an empty grantResults array (an interrupted request) leads to
     * nothing; every path ends in a return.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handled:
        {
            switch (requestCode) {
                case 100:
                    if (grantResults.length == 0 || grantResults[0] != 0) {
                        break handled;
                    }

                    this.openCamera();
                    break;
                case 200:
                    // Granting storage for the camera button still needs the camera permission, so
                    // this either opens the camera or requests code 100.
                    if (grantResults.length != 0 && grantResults[0] == 0) {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(StickerPackAppActivity.this, "android.permission.CAMERA")
                                == 0) {
                            this.openCamera();
                        } else {
                            this.requestPermission("android.permission.CAMERA", 100);
                        }
                    }
                    break;
                case 201:
                    // Code 201 comes only from the gallery button, so a grant opens the gallery
                    // directly without showing an ad.
                    if (grantResults.length != 0 && grantResults[0] == 0) {
                        this.openGallery();
                    }
                default:
                    return;
            }

            return;
        }

        return;
    }

    protected void onResume() {
        super.onResume();
        // Fresh instances on each resume, so after an ad has been shown, the next gallery tap
        // works with newly loading ads.
        adLoader = new com.google.android.gms.ads.InterstitialAd(this);
        adLoader.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CB08DC1ECBF23A63B6246B3AC54DC519")
                .build());
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstial));
        interstitialAd.loadAd();

    }

    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser title comes from the label_select string; the picked item's URI returns
        // under code 2.
        this.startActivityForResult(Intent.createChooser(intent, this.getResources().getString(R.string.label_select)), 2);
    }
}
