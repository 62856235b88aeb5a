// Stand-in for com.github.mmin18.widget.RealtimeBlurView (RealtimeBlurView 1.1.x by mmin18), which no registry
// here serves. Before each frame it draws the window content behind its own bounds into a bitmap scaled down by
// the downsample factor, blurs it (three box-blur passes instead of the library's RenderScript blur), and draws
// it stretched over its bounds under a translucent overlay colour, so what lies behind is blurred and veiled.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

public class RealtimeBlurView extends View {
    private float downsampleFactor = 4f;
    private int overlayColor = 0xAAFFFFFF;
    private float blurRadius;

    private Bitmap bitmapToBlur;
    private Bitmap blurredBitmap;
    private int[] pixels;
    private int[] scratch;
    private boolean isRendering;
    private View decorView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final int[] location = new int[2];
    private final int[] decorLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (getVisibility() == VISIBLE && isShown() && decorView != null && captureAndBlur()) {
                invalidate();
            }
            return true;
        }
    };

    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML attributes are ignored here, so the radius always starts at 10dp, the downsample
        // factor at 4 and the overlay at the field's colour. The library reads them from
        // realtimeBlurRadius, realtimeDownsampleFactor and realtimeOverlayColor.
        blurRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        invalidate();
    }

    public void setDownsampleFactor(float factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }
        downsampleFactor = factor;
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This stub captures from its own root view. The library captures from the hosting
        // activity's window decor view, so a blur view in a dialog or popup blurs the activity
        // behind it.
        decorView = getRootView();
        if (decorView != null) {
            decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            decorView = null;
        }
        release();
        super.onDetachedFromWindow();
    }

    private void release() {
        if (bitmapToBlur != null) {
            bitmapToBlur.recycle();
            bitmapToBlur = null;
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    /** Captures the content behind this view and blurs it; true when the blurred picture changed. */
    private boolean captureAndBlur() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || isRendering) {
            return false;
        }
        int w = Math.max(1, (int) (width / downsampleFactor));
        int h = Math.max(1, (int) (height / downsampleFactor));
        if (bitmapToBlur == null || bitmapToBlur.getWidth() != w || bitmapToBlur.getHeight() != h) {
            release();
            bitmapToBlur = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pixels = new int[w * h];
            scratch = new int[w * h];
        }
        getLocationInWindow(location);
        decorView.getLocationInWindow(decorLocation);
        bitmapToBlur.eraseColor(overlayColor & 0xffffff);
        Canvas canvas = new Canvas(bitmapToBlur);
        canvas.scale(w / (float) width, h / (float) height);
        canvas.translate(decorLocation[0] - location[0], decorLocation[1] - location[1]);
        isRendering = true;
        try {
            decorView.draw(canvas);
        } catch (RuntimeException e) {
            return false;
        } finally {
            isRendering = false;
        }
        bitmapToBlur.getPixels(pixels, 0, w, 0, 0, w, h);
        int radius = Math.max(1, Math.round(blurRadius / downsampleFactor / 3f));
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, scratch, w, h, radius, true);
            boxBlur(scratch, pixels, w, h, radius, false);
        }
        Bitmap next = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        next.setPixels(pixels, 0, w, 0, 0, w, h);
        boolean changed = blurredBitmap == null || !blurredBitmap.sameAs(next);
        if (changed) {
            if (blurredBitmap != null) {
                blurredBitmap.recycle();
            }
            blurredBitmap = next;
        } else {
            next.recycle();
        }
        return changed;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int out = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    dst[line * w + i] = out;
                } else {
                    dst[i * w + line] = out;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Only this view is skipped here and the capture goes on, so siblings drawn after it end
        // up in the blur. The library throws out of the capture at this point, which leaves out
        // everything drawn after it, and it draws nothing while another blur view is capturing.
        if (isRendering) {
            // Drawn into its own capture: leave itself out.
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredBitmap != null) {
            srcRect.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            dstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, srcRect, dstRect, paint);
        }
        canvas.drawColor(overlayColor);
    }
}
