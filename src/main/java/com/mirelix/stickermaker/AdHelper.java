/*
 * Loads banner and interstitial ads from AdMob and Facebook Audience Network through static
 * methods that take the caller's context and views. The two banner loaders call each other from
 * their failure callbacks. Before falling back, each checks whether the other network's container
 * already holds a view, so a pair of failures stops after one round. Whichever banner loads
 * switches the visibility of the adView and facebookContainer2 layouts in opposite directions.
 * Interstitial pacing and the last created interstitials live in static fields, so they are shared
 * by every caller for the life of the process.
 */
package com.mirelix.stickermaker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class AdHelper {

    /**
     * Counts calls to loadInterstitial since its last load; because it is static, every screen
     * that calls it advances the same count, and it is set back to zero on each load.
     */
    private static int adCounter = 0;
    /**
     * Holds the most recent AdMob interstitial; it is replaced each time loadInterstitial decides
     * to load.
     */
    private static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Holds the Facebook interstitial created when an AdMob interstitial fails; it is replaced on
     * each such failure.
     */
    private static InterstitialAd facebookInterstitial;

    /**
     * Adds an AdMob banner to container. On failure it hands the same views to loadFacebookBanner
     * unless a Facebook banner was tried already, so each network is tried once.
     */
    public static void loadAdmobBanner(Activity context, RelativeLayout container, LinearLayout facebookContainer, RelativeLayout adView, RelativeLayout facebookContainer2) {

        com.google.android.gms.ads.AdView admobBanner = new com.google.android.gms.ads.AdView(context);
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobBanner.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        // The banner is added to container before any request is made, so container's child count
        // is non-zero from here on. loadFacebookBanner reads that count to decide not to come back
        // here.
        container.addView(admobBanner);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        admobBanner.loadAd(adRequest);


        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {


            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("AdmobError", "onAdFailedToLoad: " + loadAdError.getMessage());
                // facebookContainer is empty only if loadFacebookBanner has not run, because that
                // method adds its view before requesting. Trace: AdMob fails, so Facebook is
                // tried; Facebook then fails, finds container non-empty and stops.
                if (facebookContainer.getChildCount() == 0)
                    loadFacebookBanner(context, container, facebookContainer, adView, facebookContainer2);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                // On AdMob success, facebookContainer2 is shown and adView hidden, the reverse of
                // what loadFacebookBanner does when its banner loads.
                facebookContainer2.setVisibility(View.VISIBLE);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void b() {
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {
            }
        });

    }

    /**
     * adCounter counts the calls since the last load: a call loads once adCounter reaches the
     * adCount resource, then counting starts again. With adCount 0 every call loads; with 2, every
     * third.
     */
    public static void loadInterstitial(Context context) {
        if (context.getString(R.string.show_admmob_ads).equals("yes")) {
            // Equality, not greater-or-equal, is tested, so the counter climbs by one per skipped
            // call until it equals adCount.
            if (adCounter == context.getResources().getInteger(R.integer.adCount)) {
                adCounter = 0;
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                admobInterstitial.setAdUnitId(context.getString(R.string.interstial_ad_unit_id));
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("CB08DC1ECBF23A63B6246B3AC54DC519")
                        .build();
                admobInterstitial.loadAd(adRequest);

                admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e("adloadfailed", "onAdFailedToLoad: " + i);
                        // After an AdMob failure code, a new Facebook interstitial replaces
                        // whatever the static field held and starts loading with the same context.
                        facebookInterstitial = new InterstitialAd(context, context.getString(R.string.facebook_interstial));
                        facebookInterstitial.loadAd();
                    }
                });
            } else {
                adCounter++;
            }
        }
    }

    /**
     * Adds a Facebook banner to facebookContainer. On load, facebookContainer2 is hidden and
     * adView shown; on error, control falls back to loadAdmobBanner unless an AdMob banner was
     * tried already.
     */
    public static void loadFacebookBanner(Activity context, RelativeLayout container, LinearLayout facebookContainer, RelativeLayout adView, RelativeLayout facebookContainer2) {
        // Instantiate an AdView object.
        AdView adView2 = new AdView(context, context.getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);

        if (adView2.getParent() != null) {
            ((ViewGroup) adView2.getParent()).removeView(adView2);
        }

        // Add the ad view to your activity layout
        facebookContainer.addView(adView2);

        // Request an ad
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // container holds the AdMob banner once loadAdmobBanner has run, so a Facebook
                // failure that follows an AdMob failure ends the chain here instead of looping.
                if (container.getChildCount() == 0)
                    loadAdmobBanner(context, container, facebookContainer, adView, facebookContainer2);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookContainer2.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener goes in through the load config rather than being set on the view, so it is
        // bound to this one request.
        adView2.loadAd(adView2.buildLoadAdConfig().withAdListener(listener).build());
    }
}
