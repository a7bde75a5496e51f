/*
 * Shows one ad image from a list passed in the "admenulist" extra, with a countdown that closes
 * the screen when it ends. Each launch moves to the next entry and saves the position in config
 * preferences. Tapping the image stops the countdown and opens the ad's web page in AdUrlActivity,
 * or TwoDimensioncodeActivity when the ad has no link. A RESULT_OK coming back closes the ad.
 * Every close sends the "com.jpt.showad" broadcast before finishing, and all keys are ignored
 * while the ad is shown.
 */
package com.yx.uilib.ureapump;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.CountDownView;
import com.yx.uilib.systemsetting.TwoDimensioncodeActivity;
import com.yx.uilib.ureapump.bean.ADMenu;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class LoadAdActivity extends BaseActivity implements View.OnClickListener {
    public CountDownView count_down_view;
    public ImageView iv_ad;
    public ADMenu admenu;
    public List<ADMenu> listmenu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currImg needs at least one entry in this list, since it can read index 0.
        listmenu = (List<ADMenu>) getIntent().getSerializableExtra("admenulist");
        setContentView(R.layout.ad_layout);
        count_down_view = (CountDownView) findViewById(R.id.countDownView);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad.setOnClickListener(this);

        // currImg sets the image on iv_ad, so it must run after that view is found.
        currImg();

        count_down_view.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
            }

            @Override
            public void onFinishCount() {
                count_down_view.cancle();
                closeAdAcivity();
                finish();
            }
        });
        count_down_view.setOnClickListener(this);
        count_down_view.start();
    }

    // 跳转
    public void closeAdAcivity() {
        // This method only sends the broadcast; each caller finishes the activity itself.
        sendBroadcast(new Intent("com.jpt.showad"));
    }

    public void currImg() {
        // The stored index p moves to p+1 and wraps to 0 once p reaches the last index. With three
        // ads, stored 0 shows ad 1, then ad 2, then ad 0 on later launches; with one ad, index 0
        // always shows. The default 0 means the first launch shows ad 1 when there are several.
        int adPostion = PrefsHelper.getConfigInt(this,PrefsHelper.adPositionKey,0);
        String imgPath = "";
        if (adPostion >= listmenu.size() - 1){
            admenu = listmenu.get(0);
            // These B80 types always use the horizontal image; other devices follow the landscape
            // flag.
            if (("YDS-B80-Android").equals(DiagnosticStorage.currentVehicleType)) {
                imgPath = admenu.getHorizontalImgpath();
            } else if (("YDS-B80-EN-Android").equals(DiagnosticStorage.currentVehicleType)) {
                imgPath = admenu.getHorizontalImgpath();
            } else if (("YDS-B80-YOULIBO-Android").equals(DiagnosticStorage.currentVehicleType)) {
                imgPath = admenu.getHorizontalImgpath();
            } else if ("YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)) {
                imgPath = admenu.getHorizontalImgpath();
            } else {
                if (DiagnosticStorage.isReportSaved) {
                    imgPath = admenu.getHorizontalImgpath();
                } else {
                    imgPath = admenu.getVerticalImgpath();
                }
            }
            PrefsHelper.putConfigInt(this,PrefsHelper.adPositionKey,0);
        }else{
            admenu = listmenu.get(adPostion + 1);
            if (("YDS-B80-Android").equals(DiagnosticStorage.currentVehicleType)) {
                imgPath = admenu.getHorizontalImgpath();
            } else if (("YDS-B80-EN-Android").equals(DiagnosticStorage.currentVehicleType)) {
                imgPath = admenu.getHorizontalImgpath();
            } else if (("YDS-B80-YOULIBO-Android").equals(DiagnosticStorage.currentVehicleType)) {
                imgPath = admenu.getHorizontalImgpath();
            } else if ("YDS-B80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType)) {
                imgPath = admenu.getHorizontalImgpath();
            } else {
                if (DiagnosticStorage.isReportSaved) {
                    imgPath = admenu.getHorizontalImgpath();
                } else {
                    imgPath = admenu.getVerticalImgpath();
                }
            }
            // The shown index is saved so the next launch moves on from it.
            PrefsHelper.putConfigInt(this,PrefsHelper.adPositionKey,adPostion + 1);
        }

        try {
            // The image file sits in the ad folder under the storage root. If the file is missing,
            // the error is only printed and the image stays empty.
            FileInputStream fs = new FileInputStream(DiagnosticStorage.rootDirPath+ "/ad/" + imgPath);
            try {
                Bitmap bitmap1 = BitmapFactory.decodeStream(fs);
                iv_ad.setImageBitmap(bitmap1);
            } finally {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AdUrlActivity and TwoDimensioncodeActivity are both started with request code 0. Any
        // other result leaves the ad open with its countdown already cancelled.
        if (requestCode == 0) {
            LogUtil.error("devAD", "RESULT_OK +++ -1");
            if (resultCode == RESULT_OK) {
                closeAdAcivity();
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.countDownView) {
            count_down_view.cancle();
            closeAdAcivity();
            finish();
        } else if (viewId == R.id.iv_ad) {
            // Stopping the countdown keeps the ad from closing while the linked page is open.
            count_down_view.cancle();
            String url = admenu.getUrl();
            // A null or empty URL means the ad has no link, so the QR code page opens with its
            // explanation text.
            if (url == null || ("").equals(url)) {
                Intent i2 = new Intent(this, TwoDimensioncodeActivity.class);
                i2.putExtra("EXPLAIN", this.getResources().getString(R.string.focus_tencent));
                startActivityForResult(i2, 0);
            } else {
                Intent i1 = new Intent(this, AdUrlActivity.class);
                i1.putExtra("url", url);
                startActivityForResult(i1, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All keys are swallowed while the ad is shown
        return true;
    }
}
