/*
 * Builds a new solid ColorDrawable on every call, so callers never share one instance.
 */
package graphics.background.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The plain light background behind the editor, so the transparent parts of a cut-out show.
 */
public class BackgroundDrawableProvider {

    public static Drawable getDrawable() {
        return new ColorDrawable(0xFFEEEEEE);
    }
}
