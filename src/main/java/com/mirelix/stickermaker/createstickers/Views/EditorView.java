/*
 * Lets the user trace a freehand outline over a picture and cuts out the pixels inside it.
 * setBitmap and onSizeChanged both recompute matrix, which fits the picture centred into the view.
 * Touches record the outline in view coordinates twice: in path for drawing and in points for
 * cutting. On lift, cutOut maps the points back to bitmap pixels with the inverse matrix, builds a
 * clip path and renders through fitInto onto a transparent square. createTrayBitmap reuses fitInto
 * without a clip.
 */
package com.mirelix.stickermaker.createstickers.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture fitted into the view; the finger traces an outline, and lifting it hands the
 * picture's pixels inside the outline, fitted into 512x512, to the listener.
 */
public class EditorView extends View {

    /** WhatsApp's sticker size. */
    private static final int STICKER_SIZE = 512;
    /** WhatsApp's tray icon size. */
    private static final int TRAY_SIZE = 96;

    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    private Bitmap bitmap;
    // Bitmap -> view coordinates; null while there is nothing to draw.
    private Matrix matrix;
    private BitmapListener listener;
    // The outline in view coordinates.
    private final Path path = new Path();
    /**
     * Holds the same vertices as path. They are kept separately because cutOut needs them as
     * numbers, to map them into bitmap space and to compute the enclosed area.
     */
    private final List<PointF> points = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(6);
        strokePaint.setColor(Color.MAGENTA);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setListener(BitmapListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new picture invalidates the old outline, whose coordinates belonged to the previous
        // fit.
        clearOutline();
        updateMatrix();
        invalidate();
    }

    public void reset() {
        clearOutline();
        invalidate();
    }

    /** Turns the picture 90 degrees clockwise and clears the outline. */
    public void rotate() {
        if (bitmap == null) return;
        Matrix rotation = new Matrix();
        rotation.postRotate(90);
        // With filter true, createBitmap rotates into a new bitmap whose width and height are
        // swapped. Going through setBitmap refits the matrix for the new shape.
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    /** The bitmap fitted into 96x96, or null for null. */
    public Bitmap createTrayBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Example: a 1024x768 bitmap gives scale min(0.09375, 0.125) = 0.09375, drawn at 96x72
        // with 12 transparent pixels above and below.
        return fitInto(bitmap, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null, TRAY_SIZE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on view size, so it is recomputed here. Before the first layout, width
        // and height are 0 and matrix stays null.
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // matrix is non-null only when a bitmap is set and the view has a size, so bitmap cannot
        // be null below.
        if (matrix == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts a fresh outline and discards the previous one.
                clearOutline();
                path.moveTo(x, y);
                points.add(new PointF(x, y));
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(new PointF(x, y));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                points.add(new PointF(x, y));
                // close() joins the last point back to the first, so the drawn outline matches the
                // polygon that gets cut.
                path.close();
                invalidate();
                if (listener != null)
                    listener.onBitmapReady(cutOut());
                break;
        }
        // Returning true claims the gesture. Without it on ACTION_DOWN, the view would not receive
        // the MOVE and UP events.
        return true;
    }

    private void clearOutline() {
        path.reset();
        points.clear();
    }

    private void updateMatrix() {
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || width == 0 || height == 0) {
            matrix = null;
            return;
        }
        // Uniform scale that fits the whole picture. For a 1000x500 view and a 2000x2000 bitmap,
        // scale = min(0.5, 0.25) = 0.25, giving 500x500, shifted by ((1000-500)/2, 0) = (250, 0)
        // to centre it.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
    }

    /** The picture inside the outline fitted into 512x512, or null when the outline encloses no area. */
    private Bitmap cutOut() {
        if (matrix == null) return null;
        float[] pts = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            pts[2 * i] = points.get(i).x;
            pts[2 * i + 1] = points.get(i).y;
        }
        Matrix inverse = new Matrix();
        // The scale is never 0 here, so the matrix is invertible. The inverse turns touch points
        // into bitmap pixels.
        matrix.invert(inverse);
        inverse.mapPoints(pts);

        Path clip = new Path();
        RectF bounds = new RectF(pts[0], pts[1], pts[0], pts[1]);
        // Twice the polygon's area (shoelace formula): 0 for a dot or a line.
        float area = 0;
        clip.moveTo(pts[0], pts[1]);
        for (int i = 0; i < pts.length; i += 2) {
            clip.lineTo(pts[i], pts[i + 1]);
            bounds.union(pts[i], pts[i + 1]);
            // Term i is x_i*y_{i+1} - x_{i+1}*y_i, wrapping to the first point through the modulo.
            // The triangle (0,0),(10,0),(0,10) sums 0 + 100 + 0 = 100, twice its area of 50. A
            // single point gives x*y - x*y = 0. The sign follows drawing direction, so only 0 is
            // rejected.
            area += pts[i] * pts[(i + 3) % pts.length] - pts[(i + 2) % pts.length] * pts[i + 1];
        }
        clip.close();
        // bounds is cut down to the picture. An outline drawn wholly outside it, or touching it
        // only along an edge, yields null.
        if (area == 0 || !bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())
                || bounds.width() <= 0 || bounds.height() <= 0) return null;
        return fitInto(bitmap, bounds, clip, STICKER_SIZE);
    }

    /**
     * Draws the crop rectangle of source (through clip, if any) scaled to fit, aspect kept,
     * centred on a transparent size x size bitmap.
     */
    private Bitmap fitInto(Bitmap source, RectF crop, Path clip, int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Example: cropping 200x100 into 512 gives scale min(2.56, 5.12) = 2.56. The crop is drawn
        // at 512x256 and moved down (512-256)/2 = 128 to centre it.
        float scale = Math.min(size / crop.width(), size / crop.height());
        Canvas canvas = new Canvas(result);
        canvas.translate((size - crop.width() * scale) / 2f, (size - crop.height() * scale) / 2f);
        canvas.scale(scale, scale);
        // Canvas transforms apply to drawing in reverse order of the calls. So the crop's top-left
        // is first moved to the origin, then scaled, then centred.
        canvas.translate(-crop.left, -crop.top);
        // clipRect works in source coordinates after the transforms. Pixels outside crop, and
        // outside clip when one is given, stay transparent.
        canvas.clipRect(crop);
        if (clip != null) canvas.clipPath(clip);
        canvas.drawBitmap(source, 0, 0, bitmapPaint);
        return result;
    }
}
