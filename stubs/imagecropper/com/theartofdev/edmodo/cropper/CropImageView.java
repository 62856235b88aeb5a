// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper 2.x by ArthurHub), which no
// registry here serves at a support-library version. Shows a picture fitted in the view with a crop window
// over it (the outside dimmed); the window is dragged to move it and by its corners or edges to resize it.
// setImageUriAsync decodes the picture off the main thread (down-sampled to at most 2048 px, turned upright by
// its EXIF orientation); getCroppedImageAsync cuts the window's part out of the picture off the main thread
// and hands a CropResult with the cropped bitmap (and no saved Uri) to the OnCropImageCompleteListener.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.media.ExifInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends FrameLayout {
    private static final int MAX_DECODE_SIZE = 2048;

    private final ImageView imageView;
    private final CropOverlayView overlay;
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private Bitmap bitmap;
    private Uri imageUri;
    /** The crop window, in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        // The attribute set only reaches FrameLayout, so no cropper attributes such as aspect
        // ratio, guidelines or shape are read from XML, unlike the library, which takes them from
        // these attributes.
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new CropOverlayView(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageUri = null;
        setBitmap(bitmap);
    }

    public void setImageUriAsync(final Uri uri) {
        if (uri == null) {
            return;
        }
        // Each call starts a new task without cancelling an earlier one or clearing the picture on
        // show, unlike the library, which cancels a pending load and clears the image first; here
        // whichever decode finishes last sets the picture.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return decode(getContext(), uri);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                Exception error = result instanceof Exception ? (Exception) result : null;
                if (error == null) {
                    imageUri = uri;
                    setBitmap((Bitmap) result);
                }
                if (onSetImageUriCompleteListener != null) {
                    onSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, error);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The part of the picture inside the crop window, or null when no picture is set. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = getCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(cropRect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(cropRect.bottom));
        // The rectangle is in pixels of the decoded, possibly down-sampled bitmap, unlike the
        // library, which scales it back to the originally loaded image; a picture 4000 px wide is
        // decoded with a sample of 2, so here its crop coordinates reach at most 2000.
        return new Rect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    public void getCroppedImageAsync() {
        if (onCropImageCompleteListener == null) {
            throw new IllegalArgumentException("mOnCropImageCompleteListener is not set");
        }
        final Bitmap source = bitmap;
        final Rect rect = getCropRect();
        final Uri original = imageUri;
        new AsyncTask<Void, Void, CropResult>() {
            @Override
            protected CropResult doInBackground(Void... params) {
                if (source == null) {
                    return new CropResult(original, null, null, new IllegalStateException("no image to crop"), null);
                }
                try {
                    // The crop is cut from the bitmap held for display, so a down-sampled picture
                    // gives a down-sampled result, unlike the library, which decodes the region
                    // again from the source Uri.
                    Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                    return new CropResult(original, null, cropped, null, rect);
                } catch (RuntimeException | OutOfMemoryError e) {
                    return new CropResult(original, null, null, new Exception(e), rect);
                }
            }

            @Override
            protected void onPostExecute(CropResult result) {
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            // The first crop window leaves a tenth of the picture free on each side.
            float padX = bitmap.getWidth() * 0.1f;
            float padY = bitmap.getHeight() * 0.1f;
            cropRect.set(padX, padY, bitmap.getWidth() - padX, bitmap.getHeight() - padY);
        } else {
            cropRect.setEmpty();
        }
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        imageMatrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        imageMatrix.invert(inverseMatrix);
        // The picture always stays fitted to the whole view and does not zoom as the window
        // shrinks, unlike the library, which zooms in on the crop window by default.
        imageView.setImageMatrix(imageMatrix);
        overlay.invalidate();
    }

    static Bitmap decode(Context context, Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) in.close();
        }
        int sample = 1;
        while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
        if (decoded == null) {
            throw new RuntimeException("Failed to load sampled bitmap: " + uri);
        }
        int degrees = 0;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                degrees = new ExifInterface(in).getRotationDegrees();
                in.close();
            }
        } catch (Exception ignored) {
            // no EXIF data: keep the picture as decoded
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.setRotate(degrees);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
        }
        return decoded;
    }

    /** Draws the crop window over the picture and moves or resizes it by touch. */
    private class CropOverlayView extends View {
        private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;
        private final Paint dimPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint guidePaint = new Paint();
        private final float touchSlop;
        private final float minSize;
        private int mode = NONE;
        private float lastX, lastY;

        CropOverlayView(Context context) {
            super(context);
            dimPaint.setColor(0xB0000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
            guidePaint.setColor(0xAAFFFFFF);
            guidePaint.setStrokeWidth(1);
            touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        }

        private RectF windowOnScreen() {
            RectF r = new RectF(cropRect);
            imageMatrix.mapRect(r);
            return r;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null || cropRect.isEmpty()) {
                return;
            }
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(image);
            RectF w = windowOnScreen();
            canvas.drawRect(image.left, image.top, image.right, w.top, dimPaint);
            canvas.drawRect(image.left, w.bottom, image.right, image.bottom, dimPaint);
            canvas.drawRect(image.left, w.top, w.left, w.bottom, dimPaint);
            canvas.drawRect(w.right, w.top, image.right, w.bottom, dimPaint);
            for (int i = 1; i < 3; i++) {
                float x = w.left + w.width() * i / 3f;
                float y = w.top + w.height() * i / 3f;
                canvas.drawLine(x, w.top, x, w.bottom, guidePaint);
                canvas.drawLine(w.left, y, w.right, y, guidePaint);
            }
            canvas.drawRect(w, borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    RectF w = windowOnScreen();
                    mode = NONE;
                    if (Math.abs(x - w.left) < touchSlop) mode |= LEFT;
                    if (Math.abs(x - w.right) < touchSlop) mode |= RIGHT;
                    if (Math.abs(y - w.top) < touchSlop) mode |= TOP;
                    if (Math.abs(y - w.bottom) < touchSlop) mode |= BOTTOM;
                    if (mode == NONE && w.contains(x, y)) mode = MOVE;
                    lastX = x;
                    lastY = y;
                    if (mode != NONE && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return mode != NONE;
                }
                case MotionEvent.ACTION_MOVE: {
                    float[] d = {x - lastX, y - lastY};
                    inverseMatrix.mapVectors(d);
                    lastX = x;
                    lastY = y;
                    drag(d[0], d[1]);
                    invalidate();
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mode = NONE;
                    return true;
                default:
                    return true;
            }
        }

        /** Applies a drag, in bitmap pixels, keeping the window inside the picture and not too small. */
        private void drag(float dx, float dy) {
            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();
            float[] v = {minSize, minSize};
            inverseMatrix.mapVectors(v);
            float min = Math.min(Math.abs(v[0]), Math.min(bw, bh));
            if (mode == MOVE) {
                dx = Math.max(-cropRect.left, Math.min(bw - cropRect.right, dx));
                dy = Math.max(-cropRect.top, Math.min(bh - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
                return;
            }
            if ((mode & LEFT) != 0) cropRect.left = Math.max(0, Math.min(cropRect.right - min, cropRect.left + dx));
            if ((mode & RIGHT) != 0) cropRect.right = Math.min(bw, Math.max(cropRect.left + min, cropRect.right + dx));
            if ((mode & TOP) != 0) cropRect.top = Math.max(0, Math.min(cropRect.bottom - min, cropRect.top + dy));
            if ((mode & BOTTOM) != 0) cropRect.bottom = Math.min(bh, Math.max(cropRect.top + min, cropRect.bottom + dy));
        }
    }

    /** The outcome of a crop: the cropped bitmap, or the error that stopped it. */
    public static class CropResult {
        private final Uri originalUri;
        private final Uri uri;
        private final Bitmap bitmap;
        private final Exception error;
        private final Rect cropRect;

        CropResult(Uri originalUri, Uri uri, Bitmap bitmap, Exception error, Rect cropRect) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.bitmap = bitmap;
            this.error = error;
            this.cropRect = cropRect;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Uri getUri() {
            return uri;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }
}
