/*
 * Builds one page of the picture viewer: a full-size ImageView showing one picture file.
 * newInstance stores the PictureBean and a fit flag as fragment arguments, and onCreateView reads
 * them back. decodeFile reads the image size first, then decodes a down-sampled bitmap so that
 * neither side goes much past MAX_SIDE.
 */
package com.yx.uilib.diagnosis.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * 图片浏览的一页：显示一张SD卡上的图片
 */
public class PictureItemFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreateView, which reads them.
     */
    private static final String ARG_PICTURE = "picture";
    private static final String ARG_FIT_SCREEN = "fit_screen";
    /**
     * 解码时长边不超过此值，避免大图占用过多内存
     */
    private static final int MAX_SIDE = 2048;

    /**
     * @param fitScreen true 图片缩放到铺满页面显示，false 按原尺寸居中(过大时缩小)
     */
    public static Fragment newInstance(PictureBean bean, boolean fitScreen) {
        PictureItemFragment fragment = new PictureItemFragment();
        Bundle args = new Bundle();
        // The bean goes in as Serializable, so the page can be rebuilt from its arguments when the
        // fragment is recreated.
        args.putSerializable(ARG_PICTURE, bean);
        args.putBoolean(ARG_FIT_SCREEN, fitScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle args = getArguments();
        // Missing arguments give a null bean and fitScreen false, so the page is an empty black
        // ImageView instead of a crash.
        PictureBean bean = args == null ? null : (PictureBean) args.getSerializable(ARG_PICTURE);
        boolean fitScreen = args != null && args.getBoolean(ARG_FIT_SCREEN);
        // FIT_CENTER scales the picture up or down to fill the page. CENTER_INSIDE only scales it
        // down, so small pictures keep their size.
        imageView.setScaleType(fitScreen ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_INSIDE);
        // Beans of any other file type are not decoded and leave the page blank.
        if (bean != null && bean.getFileType() == PictureBean.FILE_TYPE_SDCARD) {
            Bitmap bitmap = decodeFile(bean.getPath());
            // decodeFile returns null for a null path or an undecodable file, and the view is then
            // left empty.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        return imageView;
    }

    private static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode returns no bitmap and only fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles until both sides fit. For example, a 5000x3000 image goes 1 → 2
        // (2500 is still over 2048) → 4 (1250x750), so it decodes at about 1250x750. If the bounds
        // could not be read, the sizes are negative and the loop never runs.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // The flag must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
