package b.a.a.f;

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

/**
 * Stand-in for the intro-hint library's hint view under its obfuscated name: a dimmed full-screen
 * overlay with the info text by the target view, gone on a touch. Its builder a_3 takes the
 * callers' settings (the boolean and enum ones are not modelled); b() shows the hint after the
 * delay, once per usage id (kept in the SharedPreferences "intro_hint").
 */
public class a_2 extends FrameLayout {

    a_2(Activity activity, ViewGroup content, CharSequence text, View target) {
        super(activity);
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

    public static class a_3 {
        private final Activity activity;
        private int delay;
        private CharSequence text;
        private View target;
        private String usageId;

        public a_3(Activity activity) {
            this.activity = activity;
        }

        public a_3 a(boolean value) {
            return this;
        }

        public a_3 b(boolean value) {
            return this;
        }

        public a_3 c(boolean value) {
            return this;
        }

        public a_3 d(boolean value) {
            return this;
        }

        public a_3 a(b.a.a.c.b_2 value) {
            return this;
        }

        public a_3 a(b.a.a.c.c_2 value) {
            return this;
        }

        public a_3 a(b.a.a.c.f value) {
            return this;
        }

        public a_3 a(int delay) {
            this.delay = delay;
            return this;
        }

        public a_3 a(CharSequence text) {
            this.text = text;
            return this;
        }

        public a_3 a(View target) {
            this.target = target;
            return this;
        }

        public a_3 a(String usageId) {
            this.usageId = usageId;
            return this;
        }

        /** Shows the hint after the delay, unless this usage id has been shown before. */
        public void b() {
            SharedPreferences prefs = activity.getSharedPreferences("intro_hint", Activity.MODE_PRIVATE);
            if (prefs.getBoolean(usageId, false)) {
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                prefs.edit().putBoolean(usageId, true).apply();
                ViewGroup content = activity.findViewById(android.R.id.content);
                content.addView(new a_2(activity, content, text, target),
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }, delay);
        }
    }
}
