/*
 * Start screen with two image buttons: one leads to MainActivity and the other to EntryActivity,
 * and each passes through an interstitial ad first. onCreate shows a Facebook native ad and
 * preloads an AdMob and a Facebook interstitial. onResume builds both interstitials again, so
 * coming back to this screen starts with new ad objects. On a tap, loadFacebookInterstial loads
 * the Facebook interstitial again with a listener that shows it once loaded. That listener opens
 * the target screen when the ad is dismissed or fails, so navigation waits for an ad callback
 * instead of happening in the click handler.
 */
package com.mirelix.stickermaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.mirelix.stickermaker.createstickers.Activities.MainActivity;
import com.mirelix.stickermaker.stickerpacks.EntryActivity;

public class SpleshActivity extends AppCompatActivity {
    ImageView createButton;
    ImageView stickerButton;
    /**
     * Recreated in onCreate and onResume; its listener is attached only in the click handlers.
     */
    com.google.android.gms.ads.InterstitialAd googleInterstitial;
    /**
     * Kept in a field so onAdLoaded renders the same object that was loaded.
     */
    NativeAd nativeAd;
    /**
     * Recreated in onCreate and onResume; loadFacebookInterstial loads this same object again with
     * a listener attached.
     */
    private InterstitialAd facebookInterstitial;

    /**
     * Requests a Facebook native ad and, only when it loads, renders it and appends it to
     * native_ad_container; on error the container is left as it was.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.facebook_native_id));


        NativeAdListener listener=new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Media is downloaded and ready to be displayed
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
                // render builds the view from the loaded nativeAd using the 300-height template;
                // it runs only inside onAdLoaded, so the ad has content by then.
                View adView = NativeAdView.render(SpleshActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splesh);
        createButton = findViewById(R.id.create);
        stickerButton = findViewById(R.id.stiker);

        // The native ad is requested separately from the interstitials, and none of its callbacks
        // affect navigation.
        loadNativeAd();

        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitial.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CB08DC1ECBF23A63B6246B3AC54DC519")
                .build();
        googleInterstitial.loadAd(adRequest);

        facebookInterstitial = new InterstitialAd(this, getString(R.string.facebook_interstial));
        facebookInterstitial.loadAd();

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the AdMob branch nothing navigates at tap time; MainActivity is started from
                // the listener, after the ad closes or when it fails to load.
                if (facebookInterstitial != null)
                    loadFacebookInterstial(MainActivity.class);
                else
                    googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // isLoaded is checked before show, so show is called only on a ready
                            // ad.
                            if (googleInterstitial.isLoaded())
                                googleInterstitial.show();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            Intent intent = new Intent(SpleshActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void b() {

                        }

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(SpleshActivity.this, MainActivity.class);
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
        });
        // Same flow as the create button, with EntryActivity as the destination.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (facebookInterstitial != null)
                    loadFacebookInterstial(EntryActivity.class);
                else
                    googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (googleInterstitial.isLoaded())
                                googleInterstitial.show();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            Intent intent = new Intent(SpleshActivity.this, EntryActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void b() {

                        }

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(SpleshActivity.this, EntryActivity.class);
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
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground and also right after onCreate, so the
        // interstitial fields always point at the objects made here last.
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
     * aClass is the screen to open; starting it from both onInterstitialDismissed and onError
     * means the user moves on whether or not an ad appears.
     */
    private void loadFacebookInterstial(Class aClass) {
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Intent intent = new Intent(SpleshActivity.this, aClass);
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Intent intent = new Intent(SpleshActivity.this, aClass);
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, so the user waits out the load time after
                // the tap.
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

        // Loading here with the listener in the config is what fires the callbacks above; the
        // earlier loadAd calls in onCreate and onResume carry no listener.
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(listener).build());
    }
}
