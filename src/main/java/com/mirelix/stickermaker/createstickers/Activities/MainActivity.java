/*
 * Lists the stored sticker packs and is the starting point for making new ones. Tapping a pack
 * shows an interstitial ad and opens StickerPackAppActivity once that ad is closed or fails. The
 * add action passes the pack to enableStickerPack under request code 1000 when the pack is
 * unpublished and has at least three stickers. The two floating buttons check the ten-pack limit
 * and the permissions, then start the camera (request 1) or a gallery chooser (request 2).
 * onActivityResult then sends the image Uri on to EditorActivity. The fields cameraImageUri and
 * selectedPackIndex carry state from each launch to its result.
 */
package com.mirelix.stickermaker.createstickers.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.mirelix.stickermaker.AdHelper;
import com.mirelix.stickermaker.R;
import com.mirelix.stickermaker.createstickers.adapter.StickerPackAdapter;
import com.mirelix.stickermaker.createstickers.models.StickerPack;

import java.util.List;

/**
 * Turns off lint's WrongConstant check for every member of the class, not for a single call.
 */
@SuppressLint("WrongConstant")
public class MainActivity extends StickerPackBaseActivity {

    /**
     * Read from database in onCreate, and the same list object is handed to the adapter. Adapter
     * positions index straight into it, and its size drives the ten-pack limit of both buttons.
     */
    private List<StickerPack> stickerPacks;
    private int pendingAction;
    /**
     * Google interstitial, built and loaded in onCreate and built again in every onResume. The
     * Google branch of onPackClick attaches its listener to whichever instance is current.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Audience Network interstitial, also rebuilt in onCreate and onResume. onPackClick loads it
     * again with a listener that shows it and then opens the pack.
     */
    private InterstitialAd facebookInterstitialAd;
    /**
     * Position of the pack last passed to enableStickerPack. The result for request 1000 carries
     * only the request code, so this field is how onActivityResult knows which pack to mark
     * published.
     */
    private int selectedPackIndex;
    /**
     * Kept in a field, and in the saved state in case the screen is recreated while the camera is
     * open, because the capture result reads the image from this Uri. The returned intent is not
     * used for it.
     */
    private Uri cameraImageUri;
    /**
     * Holds the banner container that AdHelper fills when the Audience Network banner is enabled.
     */
    private LinearLayout bannerContainer;


    /**
     * Asks for one permission under REQUEST_CODE only on API 23 and above and only when it is not
     * granted yet. In every other case it returns silently, so no onRequestPermissionsResult
     * follows and the caller's chain ends here.
     */
    public void requestPermission(final String permission, int REQUEST_CODE) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE);
            }
        }

    }


    /**
     * Inserts an empty MediaStore image row first and passes its Uri as EXTRA_OUTPUT, so the
     * camera app writes the full-size photo into that row. The request 1 result then reads the
     * photo back through cameraImageUri. If insert returns null, the intent carries no usable
     * output and the cleanup deletes are skipped.
     */
    public void launchCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Whatsapp sticker");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your camera");
        cameraImageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // Starts the capture only if some app can handle it. Otherwise the empty row is deleted
        // again and the tap has no visible effect.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Request code 1 routes the result to the camera branch of onActivityResult.
            startActivityForResult(intent, 1);
        } else if (cameraImageUri != null) {
            getContentResolver().delete(cameraImageUri, null, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one onCreate reads back.
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }

    /**
     * Dispatches on the request code: 1 is the camera, 2 is the gallery chooser and 1000 is the
     * pack-enable request. Any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                // Both image paths open EditorActivity with the same three extras, and from_camera
                // is true only here. The data extra is the MediaStore row created before capture,
                // not anything from the returned intent.
                Intent launchIntent = new Intent(this, EditorActivity.class);
                launchIntent.putExtra("is_tray_image", true);
                launchIntent.putExtra("from_camera", true);
                launchIntent.putExtra("data", cameraImageUri);
                startActivity(launchIntent);
            } else if (cameraImageUri != null) {
                // No photo was taken: the empty row is deleted again.
                getContentResolver().delete(cameraImageUri, null, null);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {


                // With ACTION_GET_CONTENT, the chosen image comes back as the returned intent's
                // data Uri.
                Uri selectedImageUri = intent.getData();

                Intent launchIntent = new Intent(this, EditorActivity.class);
                launchIntent.putExtra("is_tray_image", true);
                launchIntent.putExtra("from_camera", false);
                launchIntent.putExtra("data", selectedImageUri);
                startActivity(launchIntent);
            }
        } else if (requestCode == 1000) {


            // The pack was added, so mark it as published
            if (resultCode == Activity.RESULT_OK) {

                // Stores the published flag in the database, then updates the in-memory pack. The
                // next add tap on it then shows published_message without a reload.
                database.markPublished(stickerPacks.get(selectedPackIndex).getId());
                stickerPacks.get(selectedPackIndex).setPublished(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture Uri before anything else, so a camera result delivered after
        // recreation can still find the photo.
        if (savedInstanceState != null)
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle("Stickerpacks");
        // Initialises the Audience Network SDK before any of its ads are created below.
        AudienceNetworkAds.initialize(this);
        AdHelper.loadInterstitial(MainActivity.this);
        // The ad area is made visible unconditionally, but the banner is loaded only when
        // show_facebook_ads is "yes".
        RelativeLayout rel_ads = (RelativeLayout) findViewById(R.id.rel_ads);
        rel_ads.setVisibility(View.VISIBLE);

        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Both interstitials start loading here. onResume, which follows onCreate, builds and
        // loads fresh instances again.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        interstitialAd.loadAd( new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CB08DC1ECBF23A63B6246B3AC54DC519")
                .build());

        facebookInterstitialAd = new InterstitialAd(MainActivity.this, getString(R.string.facebook_interstial)  );
        facebookInterstitialAd.loadAd();

        RelativeLayout rel_fb = (RelativeLayout) findViewById(R.id.rel_fb);
        RelativeLayout rel_ad = (RelativeLayout) findViewById(R.id.rel_ad);


        // The string resource works as a switch: only the exact value "yes" loads the banner.
        if (getString(R.string.show_facebook_ads).equals("yes")) {

            AdHelper.loadFacebookBanner(MainActivity.this, adContainer, bannerContainer, rel_fb, rel_ad);
        }

        stickerPacks = database.getStickerPacks();

        RecyclerView packRecyclerView = (RecyclerView) findViewById(R.id.packs);
        // Declares that the RecyclerView's own size does not depend on the adapter contents, so
        // item changes need no full relayout.
        packRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        packRecyclerView.setLayoutManager(layoutManager);

        // The listener receives adapter positions and uses them directly as indexes into
        // stickerPacks.
        packRecyclerView.setAdapter(new StickerPackAdapter(this, stickerPacks, new StickerPackAdapter.OnPackActionListener() {

            @Override
            public void onAddClick(final int position) {

                // A published pack only gets a message. Otherwise the pack needs at least three
                // stored stickers: with 2, minimum_message shows, and with 3, enableStickerPack is
                // called.
                if (stickerPacks.get(position).isPublished()) {
                    Toast.makeText(MainActivity.this, R.string.published_message, Toast.LENGTH_SHORT).show();
                } else {

                    long id = stickerPacks.get(position).getId();
                    String identifier = stickerPacks.get(position).getIdentifier();
                    String name = stickerPacks.get(position).getName();

                    if (database.getStickers(id, identifier).size() >= 3) {

                        // Must be set before enableStickerPack, because request 1000's result
                        // reads it later.
                        selectedPackIndex = position;
                        enableStickerPack(stickerPacks.get(position).getIdentifier(), name, 1000);
                    } else {
                        Toast.makeText(MainActivity.this, R.string.minimum_message, Toast.LENGTH_SHORT).show();
                    }
                }

            }


            @Override
            public void onPackClick(final int position) {
                // The pack screen opens only from ad callbacks. The ad is shown once it has
                // loaded, and StickerPackAppActivity starts when the ad is dismissed or fails, so
                // the pack follows the ad rather than replacing it.
                if (facebookInterstitialAd != null) {

                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            Intent intent = new Intent(MainActivity.this, StickerPackAppActivity.class);
                            // The same five extras (tray_image, name, id, pack_identifier,
                            // published) are built in each of the four callbacks that open the
                            // pack. A change to one must be made in all four.
                            intent.putExtra("tray_image", stickerPacks.get(position).getTrayImage());
                            intent.putExtra("name", stickerPacks.get(position).getName());
                            intent.putExtra("id", stickerPacks.get(position).getId());
                            intent.putExtra("pack_identifier", stickerPacks.get(position).getIdentifier());
                            intent.putExtra("published", stickerPacks.get(position).isPublished());
                            startActivity(intent);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A load or show error still opens the pack, so a missing ad does not
                            // swallow the tap.
                            Intent intent = new Intent(MainActivity.this, StickerPackAppActivity.class);
                            intent.putExtra("tray_image", stickerPacks.get(position).getTrayImage());
                            intent.putExtra("name", stickerPacks.get(position).getName());
                            intent.putExtra("id", stickerPacks.get(position).getId());
                            intent.putExtra("pack_identifier", stickerPacks.get(position).getIdentifier());
                            intent.putExtra("published", stickerPacks.get(position).isPublished());
                            startActivity(intent);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                            // Shows the ad as soon as this load completes, and its dismissal then
                            // opens the pack.
                            if (facebookInterstitialAd.isAdLoaded()) {
                                facebookInterstitialAd.show();

                            }

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };

                    // Reloads with the listener attached. The pack opens only if this load ends in
                    // onAdLoaded followed by dismissal, or in onError.
                    facebookInterstitialAd.loadAd(
                            facebookInterstitialAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());
                } else {

                    // Relies on the load already started in onCreate or onResume. The pack opens
                    // from onAdFailedToLoad or onAdClosed.
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            // Shows only when isLoaded() reports true. Otherwise nothing opens from this
                            // callback.
                            if (interstitialAd.isLoaded()) {

                                interstitialAd.show();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {

                            // Opens the pack from onAdFailedToLoad as well as from onAdClosed, so
                            // that path still reaches the pack screen.
                            Intent intent = new Intent(MainActivity.this, StickerPackAppActivity.class);
                            intent.putExtra("tray_image", stickerPacks.get(position).getTrayImage());
                            intent.putExtra("name", stickerPacks.get(position).getName());
                            intent.putExtra("id", stickerPacks.get(position).getId());
                            intent.putExtra("pack_identifier", stickerPacks.get(position).getIdentifier());
                            intent.putExtra("published", stickerPacks.get(position).isPublished());
                            startActivity(intent);
                        }

                        @Override
                        public void b() {
                        }

                        @Override
                        public void onAdClosed() {
                            // Opens the pack after the user closes the shown ad.
                            Intent intent = new Intent(MainActivity.this, StickerPackAppActivity.class);
                            intent.putExtra("tray_image", stickerPacks.get(position).getTrayImage());
                            intent.putExtra("name", stickerPacks.get(position).getName());
                            intent.putExtra("id", stickerPacks.get(position).getId());
                            intent.putExtra("pack_identifier", stickerPacks.get(position).getIdentifier());
                            intent.putExtra("published", stickerPacks.get(position).isPublished());
                            startActivity(intent);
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


        }));

        // This menu is used only as the target of the intro hint below.
        FloatingActionMenu floatingActionMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);

        // Intro hint pointing at the floating action menu
        new MaterialIntroView.Builder(MainActivity.this)
                .enableDotAnimation(true)
                .enableIcon(false)
                .setFocusGravity(FocusGravity.CENTER).setFocusType(Focus.MINIMUM).setDelayMillis(500)
                .enableFadeAnimation(true)
                .performClick(true)
                .setInfoText("Click Here And Create Your Own Stickers.").setShape(ShapeType.CIRCLE)
                .setTarget(floatingActionMenu)
                .setUsageId("intro_card").show();

        FloatingActionButton capture = (FloatingActionButton) findViewById(R.id.capture);
        // Checks run in order: ten-pack limit, storage permission (request 200), camera permission
        // (request 100), then launchCamera. A missing permission stops here, and
        // onRequestPermissionsResult picks the chain up again.
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 1;

                // Ten packs is the cap. With 9 stored packs the flow continues, and with 10 only
                // the limit message shows.
                if(stickerPacks.size() >= 10) {
                    Toast.makeText(MainActivity.this, R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                }
                else {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(MainActivity.this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show();
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
                    } else  {
                        if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) !=
                                PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(MainActivity.this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show();
                            requestPermission(Manifest.permission.CAMERA, 100);
                        } else {
                            launchCamera();
                        }
                    }
                }

            }
        });

        FloatingActionButton select = (FloatingActionButton) findViewById(R.id.select);
        // Uses the same ten-pack limit, but checks only the storage permission (request 201)
        // before opening the gallery chooser.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(stickerPacks.size() >= 10) {
                    Toast.makeText(MainActivity.this, R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                }
                else {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(MainActivity.this, R.string.permission_storage_message, Toast.LENGTH_SHORT).show();
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 201);
                    }  else {
                        launchGalleryPicker();
                    }
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200: {
                // A value of 0 is PackageManager.PERMISSION_GRANTED.
                if (grantResults.length != 0 && grantResults[0] == 0) {
                    if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermission(Manifest.permission.CAMERA, 100);
                    } else {
                        launchCamera();
                    }
                }
                break;
            }

            case 100 : {
                if (grantResults.length != 0 && grantResults[0] == 0) {
                    launchCamera();

                }
                break;
            }

            case 201: {
                if (grantResults.length != 0 && grantResults[0] == 0) {
                    // Permission granted. Open the gallery.
                    launchGalleryPicker();
                }
                break;
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();




        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        interstitialAd.loadAd( new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CB08DC1ECBF23A63B6246B3AC54DC519")
                .build());
        facebookInterstitialAd = new InterstitialAd(MainActivity.this, getString(R.string.facebook_interstial)  );
        facebookInterstitialAd.loadAd();

    }

    /**
     * Asks for any image type through a chooser titled label_select. Request code 2 routes the
     * chosen Uri to the gallery branch of onActivityResult.
     */
    public void launchGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.label_select)), 2);
    }

}
