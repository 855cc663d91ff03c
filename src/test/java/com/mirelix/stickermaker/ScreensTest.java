/*
 * Robolectric checks of several smaller screens. Each test builds an activity, lets the main
 * looper run the work the screen posted, then asserts on its views and on the activity it started
 * next. idle drains the looper, and classOf turns a started Intent back into a Class so that
 * assertions can compare classes.
 */
package com.mirelix.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirelix.stickermaker.createstickers.Activities.EditorActivity;
import com.mirelix.stickermaker.createstickers.Activities.MainActivity;
import com.mirelix.stickermaker.createstickers.Activities.ResActivity;
import com.mirelix.stickermaker.createstickers.Escolher;
import com.mirelix.stickermaker.stickerpacks.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs every task already due on the paused main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // A missing class becomes an AssertionError, so the test reports a failure instead of
            // a checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashShowsItsAdAndOpensBothScreensAfterTheInterstitial() {
        SpleshActivity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        idle();
        // After the posted work runs, the ad container holds exactly one view.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.native_ad_container)).getChildCount());

        splash.findViewById(R.id.create).performClick();
        // The click alone starts nothing. MainActivity is started only once the looper runs the
        // queued work.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        idle();
        assertEquals(MainActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));

        // The same splash is reused, because getNextStartedActivity already consumed the first
        // start.
        splash.findViewById(R.id.stiker).performClick();
        idle();
        assertEquals(EntryActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void packListShowsTheBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // After setup only one of the two banner slots, rel_fb, is visible, and banner_container
        // holds one view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_ads).getVisibility());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_fb).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rel_ad).getVisibility());
    }

    @Test
    public void offlineBannersFallBackToEachOtherOnlyOnce() {
        // Removing the active network sends the banner loads down their offline path.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        RelativeLayout admob = new RelativeLayout(screen);
        LinearLayout facebook = new LinearLayout(screen);
        AdHelper.loadFacebookBanner(screen, admob, facebook, new RelativeLayout(screen), new RelativeLayout(screen));
        // Running a fixed number of tasks instead of idle means a fallback that kept posting
        // itself again would still end. The counts below then show that each container received
        // exactly one view.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, facebook.getChildCount());
        assertEquals(1, admob.getChildCount());
    }

    @Test
    public void resultScreenShowsTheBitmapItIsGiven() {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // The bitmap is passed as the data extra, and assertSame requires the ImageView to hold
        // that same object.
        ResActivity result = Robolectric.buildActivity(ResActivity.class,
                new Intent().putExtra("data", bitmap)).setup().get();
        ImageView image = result.findViewById(R.id.result);
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void main2ShowsItsFieldAndButton() {
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(screen.findViewById(R.id.edit) instanceof EditText);
        assertTrue(screen.findViewById(R.id.btn) instanceof Button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void escolherClosesOrOpensTheEditor() {
        Escolher adjust = Robolectric.buildActivity(Escolher.class).setup().get();
        // ajustar only finishes the screen. removerFundo finishes it and also starts
        // EditorActivity.
        adjust.findViewById(R.id.ajustar).performClick();
        assertTrue(adjust.isFinishing());
        assertEquals(null, shadowOf(adjust).getNextStartedActivity());

        // A second instance is needed because the first is already finishing.
        Escolher remove = Robolectric.buildActivity(Escolher.class).setup().get();
        remove.findViewById(R.id.removerFundo).performClick();
        assertTrue(remove.isFinishing());
        assertEquals(EditorActivity.class, classOf(shadowOf(remove).getNextStartedActivity()));
    }
}
