// Stand-in for SimpleCropView (com.isseiaoki.simplecropview.CropImageView), which no registry serves:
// an ImageView that loads an image from a Uri, shows it fitted to the view with a square crop frame
// the user can move (drag inside) and resize (drag a corner), and crops the image to that frame
// (Bitmap.createBitmap of the frame rect), scaled down to the output max size and saved to a Uri.
package com.isseiaoki.simplecropview;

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
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the loaded image in its own field and draws it itself, fitted inside the padding, with the
 * area outside the frame dimmed. The image is never set as the view's drawable, so getDrawable()
 * stays null after a load. SimpleCropView, by contrast, shows the image as the ImageView drawable.
 */
public class CropImageView extends ImageView {

    private static final int MAX_LOAD_SIZE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;
    private int outputMaxWidth;
    private int outputMaxHeight;

    private Bitmap bitmap;
    /** the crop frame, in the bitmap's pixels */
    private final RectF frame = new RectF();
    /** bitmap pixels to view pixels */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_LT = 2, TOUCH_RT = 3, TOUCH_LB = 4, TOUCH_RB = 5;
    private int touchArea = TOUCH_NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overlayPaint.setColor(0xAA1C1C1C);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        this.compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        this.compressQuality = quality;
    }

    /** The cropped image is scaled down to fit in maxWidth x maxHeight. */
    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        this.outputMaxWidth = maxWidth;
        this.outputMaxHeight = maxHeight;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Loads the image at sourceUri on a worker thread and shows it with a centred square frame. */
    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = decode(sourceUri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            if (callback != null) {
                                callback.onError();
                            }
                            return;
                        }
                        bitmap = loaded;
                        float side = Math.min(loaded.getWidth(), loaded.getHeight());
                        float left = (loaded.getWidth() - side) / 2;
                        float top = (loaded.getHeight() - side) / 2;
                        frame.set(left, top, left + side, top + side);
                        requestLayout();
                        invalidate();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        }, "CropImageView-load").start();
    }

    /**
     * Samples down by powers of two until both sides are at most 2048; for example, a 5000x3000
     * image decodes at sample 4 as 1250x750. EXIF orientation is not read, so a photo tagged as
     * rotated shows as stored, whereas SimpleCropView turns the image by its EXIF rotation.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            int sample = 1;
            while (bounds.outWidth / sample > MAX_LOAD_SIZE || bounds.outHeight / sample > MAX_LOAD_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Crops the shown image to the frame; cropCallback gets the cropped bitmap, then it is written
     * to saveUri in the compress format and quality, and saveCallback gets saveUri.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = bitmap;
        final Rect rect = new Rect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right),
                Math.round(frame.bottom));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped;
                try {
                    cropped = crop(source, rect);
                } catch (RuntimeException e) {
                    postError(cropCallback);
                    return;
                }
                if (cropped == null) {
                    postError(cropCallback);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropCallback != null) {
                            cropCallback.onSuccess(cropped);
                        }
                    }
                });
                if (saveUri == null) {
                    return;
                }
                try {
                    OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                    try {
                        if (!cropped.compress(compressFormat, compressQuality, out)) {
                            throw new java.io.IOException("compress failed");
                        }
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    postError(saveCallback);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveCallback != null) {
                            saveCallback.onSuccess(saveUri);
                        }
                    }
                });
            }
        }, "CropImageView-crop").start();
    }

    /**
     * Cuts from the bitmap decoded for display, so a sampled-down image gives a sampled-down crop.
     * SimpleCropView instead reads the frame's region from the source Uri at full size.
     */
    private Bitmap crop(Bitmap source, Rect rect) {
        if (source == null) {
            return null;
        }
        rect.intersect(0, 0, source.getWidth(), source.getHeight());
        if (rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        if (outputMaxWidth > 0 && outputMaxHeight > 0
                && (cropped.getWidth() > outputMaxWidth || cropped.getHeight() > outputMaxHeight)) {
            float scale = Math.min((float) outputMaxWidth / cropped.getWidth(), (float) outputMaxHeight / cropped.getHeight());
            int w = Math.max(1, Math.round(cropped.getWidth() * scale));
            int h = Math.max(1, Math.round(cropped.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, w, h, true);
            if (scaled != cropped) {
                cropped.recycle();
            }
            cropped = scaled;
        }
        return cropped;
    }

    private void postError(final com.isseiaoki.simplecropview.callback.Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    // ------------------------------------------------------------------ drawing

    private void updateMatrix() {
        matrix.reset();
        if (bitmap == null) {
            return;
        }
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availW <= 0 || availH <= 0) {
            return;
        }
        float scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
        float dx = getPaddingLeft() + (availW - bitmap.getWidth() * scale) / 2;
        float dy = getPaddingTop() + (availH - bitmap.getHeight() * scale) / 2;
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        RectF shown = new RectF(frame);
        matrix.mapRect(shown);
        canvas.drawRect(image.left, image.top, image.right, shown.top, overlayPaint);
        canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, overlayPaint);
        canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, overlayPaint);
        canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, overlayPaint);
        // Only the dimmed overlay and the frame outline are drawn here, with no corner handles,
        // which SimpleCropView draws by default.
        canvas.drawRect(shown, framePaint);
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        float[] p = new float[]{event.getX(), event.getY()};
        updateMatrix();
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = hit(p[0], p[1]);
                lastX = p[0];
                lastY = p[1];
                if (getParent() != null && touchArea != TOUCH_NONE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchArea != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                drag(p[0] - lastX, p[1] - lastY);
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchArea = TOUCH_NONE;
                return true;
            default:
                return true;
        }
    }

    private int hit(float x, float y) {
        float[] scale = new float[9];
        matrix.getValues(scale);
        float handle = 24 * getResources().getDisplayMetrics().density / (scale[Matrix.MSCALE_X] == 0 ? 1 : scale[Matrix.MSCALE_X]);
        boolean left = Math.abs(x - frame.left) < handle, right = Math.abs(x - frame.right) < handle;
        boolean top = Math.abs(y - frame.top) < handle, bottom = Math.abs(y - frame.bottom) < handle;
        if (left && top) return TOUCH_LT;
        if (right && top) return TOUCH_RT;
        if (left && bottom) return TOUCH_LB;
        if (right && bottom) return TOUCH_RB;
        if (frame.contains(x, y)) return TOUCH_MOVE;
        return TOUCH_NONE;
    }

    private void drag(float dx, float dy) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (touchArea == TOUCH_MOVE) {
            dx = Math.max(-frame.left, Math.min(dx, w - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, h - frame.bottom));
            frame.offset(dx, dy);
            return;
        }
        if (touchArea == TOUCH_NONE) {
            return;
        }
        // corners keep the frame square: the side changes by the larger of the two moves
        float grow;
        switch (touchArea) {
            case TOUCH_LT:
                grow = Math.max(-dx, -dy);
                break;
            case TOUCH_RT:
                grow = Math.max(dx, -dy);
                break;
            case TOUCH_LB:
                grow = Math.max(-dx, dy);
                break;
            default:
                grow = Math.max(dx, dy);
                break;
        }
        float side = frame.width() + grow;
        // The side never shrinks below a tenth of the image's shorter side, for example 200 px for
        // a 2000x3000 image. SimpleCropView uses a minimum frame size set in dp instead.
        float min = Math.min(w, h) / 10;
        boolean fromLeft = touchArea == TOUCH_LT || touchArea == TOUCH_LB;
        boolean fromTop = touchArea == TOUCH_LT || touchArea == TOUCH_RT;
        float maxW = fromLeft ? frame.right : w - frame.left;
        float maxH = fromTop ? frame.bottom : h - frame.top;
        side = Math.max(min, Math.min(side, Math.min(maxW, maxH)));
        if (fromLeft) frame.left = frame.right - side; else frame.right = frame.left + side;
        if (fromTop) frame.top = frame.bottom - side; else frame.bottom = frame.top + side;
    }
}
