/*
 * Robolectric tests of CropActivity, run with native graphics. The first writes a solid red
 * 1200x1000 PNG, opens it, waits until the apply button has a listener, taps it, and checks that
 * the result is a 900x900 JPEG. The second passes a file that does not exist and expects the
 * screen to finish with a failure toast.
 */
package com.soltelor.ljy.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.soltelor.ljy.frame.R;
import com.yx.area1.Phone;
import com.yx.uilib.Reach;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** O: the framework's crop screen crops a picture to its square frame and hands the saved file back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropJobsTest {

    /**
     * Writes a solid-colour bitmap of the given size as a PNG at a fixed cache path and returns
     * its file URI; each call overwrites the same file.
     */
    private static Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void applyCropsToTheSquareAndReturnsTheJpeg() throws Exception {
        // Creates the external storage directory so it exists before the crop screen starts.
        Environment.getExternalStorageDirectory().mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(picture(1200, 1000));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The test continues only once the apply button has a click listener attached.
        Reach.until(() -> crop.findViewById(R.id.apply_btn).hasOnClickListeners());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.bottom_bar).getVisibility());
        // A non-zero height shows that the crop view has been laid out.
        assertTrue(crop.findViewById(R.id.cropImageView).getHeight() > 0);
        Phone.show(crop);
        Reach.seen(Reach.find(crop.findViewById(R.id.apply_btn), "确定")).performClick();
        Reach.until(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result intent's data is a file URI whose path is the saved image.
        File saved = new File(shadowOf(crop).getResultIntent().getData().getPath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the header is decoded: inJustDecodeBounds fills outWidth, outHeight and outMimeType
        // without allocating pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(900, size.outWidth);
        assertEquals(900, size.outHeight);
        assertEquals("image/jpeg", size.outMimeType);
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheScreen() throws Exception {
        // Nothing is ever written to this path, so the URI points to no file.
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png"));
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class,
                new Intent().setData(missing)).setup();
        Reach.until(controller.get()::isFinishing);
        // The test checks the text of the latest toast directly.
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
