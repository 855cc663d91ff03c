package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;

/**
 * Stand-in for the intro-hint library MaterialIntroView (not served): a dimmed full-screen overlay
 * with the info text by the target view, gone on a touch. Its Builder takes the callers' settings
 * (the boolean and enum ones are not modelled); show() shows the hint after the delay, once per
 * usage id (kept in the SharedPreferences "intro_hint").
 */
public class MaterialIntroView extends FrameLayout {

    MaterialIntroView(Activity activity, ViewGroup content, CharSequence text, View target) {
        super(activity);
        // A plain dim layer with no cut-out, whereas the library draws a focus shape around the
        // target.
        setBackgroundColor(0xAA000000);
        int[] contentPos = new int[2];
        int[] targetPos = new int[2];
        content.getLocationInWindow(contentPos);
        target.getLocationInWindow(targetPos);
        int top = targetPos[1] - contentPos[1];
        int bottom = top + target.getHeight();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Below the target when it is in the upper half, else above it.
        if (top + bottom < content.getHeight()) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = bottom;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = content.getHeight() - top;
        }
        TextView info = new TextView(activity);
        info.setText(text);
        info.setTextColor(Color.WHITE);
        info.setPadding(32, 32, 32, 32);
        addView(info, params);
        setOnTouchListener((v, event) -> {
            content.removeView(this);
            return true;
        });
    }

    public static class Builder {
        private final Activity activity;
        private int delay;
        private CharSequence text;
        private View target;
        private String usageId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * This setter and the next six ignore their argument here; in the library they turn the
         * fade and dot animations and the icon on or off, set whether a touch clicks the target,
         * and pick the focus and shape.
         */
        public Builder enableFadeAnimation(boolean value) {
            return this;
        }

        public Builder enableDotAnimation(boolean value) {
            return this;
        }

        public Builder enableIcon(boolean value) {
            return this;
        }

        public Builder performClick(boolean value) {
            return this;
        }

        public Builder setFocusType(Focus value) {
            return this;
        }

        public Builder setFocusGravity(FocusGravity value) {
            return this;
        }

        public Builder setShape(ShapeType value) {
            return this;
        }

        public Builder setDelayMillis(int delay) {
            this.delay = delay;
            return this;
        }

        public Builder setInfoText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        /** Shows the hint after the delay, unless this usage id has been shown before. */
        public void show() {
            SharedPreferences prefs = activity.getSharedPreferences("intro_hint", Activity.MODE_PRIVATE);
            if (prefs.getBoolean(usageId, false)) {
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                prefs.edit().putBoolean(usageId, true).apply();
                ViewGroup content = activity.findViewById(android.R.id.content);
                content.addView(new MaterialIntroView(activity, content, text, target),
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }, delay);
        }
    }
}
