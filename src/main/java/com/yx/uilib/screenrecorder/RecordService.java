/*
 * Records the screen to an MP4 file from an Android service. onStartCommand posts a foreground
 * notification on API 26+, publishes the instance in BaseActivity.recordService and calls
 * recordStart. recordStart runs a fixed sequence: it chooses the save directory and capture size,
 * builds an H.264 encoder that reads from its own input Surface, and mirrors the display into that
 * Surface through a MediaProjection. A background thread then moves encoded buffers into a
 * MediaMuxer until mIsQuit becomes true through recordStop or onDestroy. After that, release()
 * tears down the encoder, display and muxer, and a media scan is broadcast for the file.
 */
package com.yx.uilib.screenrecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecordService extends Service {

    private static final String TAG = "RService";

    private Surface mSurface;
    private MediaMuxer mMuxer;
    private WindowManager wm;
    private MediaCodec mMediaCodec;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Stop signal shared between threads: recordStop and onDestroy set it to true, and the drain
     * loop polls it once per pass.
     */
    private AtomicBoolean mIsQuit = new AtomicBoolean(false);
    private MediaProjectionManager mMpmngr;
    private MediaProjection mMpj;
    /**
     * Capture size in pixels, set by getScreenRecorderSize. It is used for both the encoder format
     * and the virtual display so that the frames match the encoder input.
     */
    private int windowWidth;
    private int windowHeight;
    private int screenDensity;
    private LinearLayout mCaptureLl;
    /**
     * One instance is reused for every dequeueOutputBuffer call. encodeToVideoTrack reads the
     * flags, offset and size that the latest dequeue filled in.
     */
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Becomes true only in resetOutputFormat. A data buffer arriving while it is still false ends
     * the drain loop.
     */
    private boolean mMuxerStarted = false;
    /**
     * Stays -1 until the muxer's addTrack returns the real track index.
     */
    private int mVideoTrackIndex = -1;
    private String recordFileName;
    private String recordFilePath;
    private String mVideoPath;
    private boolean isRecordOn;

    /**
     * Requests 6,000,000 bit/s, 30 fps and a key frame every 2 seconds. The surface color format
     * makes the encoder take frames from mSurface instead of from queued input buffers. This must
     * run before startVirtual, because the virtual display draws into the mSurface created here.
     */
    private void configureMedia() {
        MediaFormat mFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, windowWidth, windowHeight);
        mFormat.setInteger(MediaFormat.KEY_BIT_RATE, 6000000);
        mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        try {
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaCodec.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec only allows createInputSurface between configure and start, which is why
        // these three calls come in this order.
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
    }

    /**
     * wm must be assigned before getScreenRecorderSize, which reads the default display through
     * it. mVideoPath stays null when storage is not mounted or the folder cannot be created.
     */
    private void createEnvironment() {

        mVideoPath = getsaveDirectory();
        mMpmngr = ((YxApplication) getApplication()).getMpmngr();
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        getScreenRecorderSize();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenDensity = dm.densityDpi;
    }

    /**
     * On API 26+ the notification names channel "notification_id", and that channel is registered
     * with low importance before startForeground(110, …) shows the notification. Tapping it fires
     * a bare ACTION_MAIN intent.
     */
    private void createNotificationChannel() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        Intent nfIntent = new Intent(Intent.ACTION_MAIN);

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText("正在录屏")
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("notification_id");
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        notification.defaults = Notification.DEFAULT_SOUND;
        startForeground(110, notification);
    }

    /**
     * Writes one dequeued output buffer to the video track. Codec-config buffers are dropped by
     * forcing their size to 0, because the muxer already got that data through the format given to
     * addTrack. Position and limit then narrow the buffer to [offset, offset+size). For example,
     * offset 0 and size 4096 give limit 4096, so exactly those bytes are written. The caller
     * releases the buffer afterwards.
     */
    private void encodeToVideoTrack(int index) {
        if (mMediaCodec == null) {
            return;
        }
        LogUtil.error("cdz", "index=" + index);

        ByteBuffer encodeData = null;
        try {
            encodeData = mMediaCodec.getOutputBuffer(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
            mBufferInfo.size = 0;
        }

        if (mBufferInfo.size == 0) {
            Log.d(TAG, "info.size == 0, drop it.");
            encodeData = null;
        } else {
            Log.d(TAG, "got buffer, info: size=" + mBufferInfo.size
                    + ", presentationTimeUs=" + mBufferInfo.presentationTimeUs
                    + ", offset=" + mBufferInfo.offset);
        }
        if (encodeData != null) {
            encodeData.position(mBufferInfo.offset);
            encodeData.limit(mBufferInfo.offset + mBufferInfo.size);

            mMuxer.writeSampleData(mVideoTrackIndex, encodeData, mBufferInfo);
            Log.i(TAG, "sent " + mBufferInfo.size + " bytes to muxer...");
        }
    }

    /**
     * Picks the encoder size from the back camera's supported video sizes when a camera opens and
     * reports a list. The list is sorted widest first, and the chosen size is the first whose
     * width fits in the screen's larger side, or the widest when none fits. Example: a 1080x2340
     * portrait screen gives compareSize 2340. From 3840x2160 and 1920x1080 it picks 1920x1080,
     * which portrait then turns into width 1080 and height 1920. A null size list falls back to
     * the display size.
     */
    private void getScreenRecorderSize() {
        Camera mCamera = null;
        try {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCamera == null) {
            // 无摄像头时直接使用屏幕尺寸
            int w = wm.getDefaultDisplay().getWidth();
            int h = wm.getDefaultDisplay().getHeight();
            boolean isWidthLarge = w > h;
            if (isWidthLarge) {
                windowWidth = w;
                windowHeight = h;
            } else {
                windowWidth = w;
                windowHeight = h;
            }

            LogUtil.error("cdz", "windowWidth=" + windowWidth);
            LogUtil.error("cdz", "windowHeight=" + windowHeight);
            return;
        }
        List<Camera.Size> videoSizeLists = mCamera.getParameters().getSupportedVideoSizes();
        if (videoSizeLists != null) {
            // 按宽度从大到小排序
            Collections.sort(videoSizeLists, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size o1, Camera.Size o2) {
                    if (o1.width > o2.width) {
                        return -1;
                    } else if (o1.width == o2.width) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            Camera.Size needSize = null;
            int w = wm.getDefaultDisplay().getWidth();
            int h = wm.getDefaultDisplay().getHeight();
            // 取屏幕宽高中的较大值与视频尺寸比较
            boolean isWidthLarge = w > h;
            int compareSize = isWidthLarge ? w : h;
            LogUtil.error(TAG, "compareSize=" + compareSize);
            for (Camera.Size size : videoSizeLists) {
                LogUtil.warn(TAG, "with=" + size.width);
                LogUtil.warn(TAG, "height=" + size.height);
                // Because the list is sorted by descending width, breaking at the first match
                // yields the largest width that still fits.
                if (compareSize >= size.width) {
                    needSize = size;
                    break;
                }
            }
            if (needSize == null) {
                needSize = videoSizeLists.get(0);
            }
            // The camera size is reported with the long side as width, so in portrait the two
            // values are swapped to follow the screen.
            if (isWidthLarge) {
                windowWidth = needSize.width;
                windowHeight = needSize.height;
            } else {
                windowWidth = needSize.height;
                windowHeight = needSize.width;
            }

        } else {
            int w = wm.getDefaultDisplay().getWidth();
            int h = wm.getDefaultDisplay().getHeight();
            boolean isWidthLarge = w > h;
            int compareSize = isWidthLarge ? w : h;
            LogUtil.error(TAG, "compareSize=" + compareSize);
            if (isWidthLarge) {
                windowWidth = w;
                windowHeight = h;
            } else {
                windowWidth = w;
                windowHeight = h;
            }
        }
        // The camera is opened only to read its size list and is released as soon as the size is
        // chosen.
        try {
            mCamera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.error("cdz", "windowWidth=" + windowWidth);
        LogUtil.error("cdz", "windowHeight=" + windowHeight);
    }

    /**
     * Returns the folder path with a trailing slash, creating the folder if it does not exist. It
     * returns null when external storage is not mounted or mkdirs fails.
     */
    private String getsaveDirectory() {
        //存在SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String rootDir = DiagnosticStorage.cameraDirPath + DiagnosticStorage.appFolderName + "/";
            File file = new File(rootDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            return rootDir;
        }
        return null;
    }

    /**
     * Runs on the recording thread. Each pass waits up to 10,000 µs (10 ms) for output. On a
     * format change the muxer starts. A timeout is followed by a 10 ms sleep. A non-negative index
     * is written and then handed back to the codec without rendering. Any other negative status is
     * ignored, and the loop simply checks mIsQuit again.
     */
    private void recordVirtualDisplay() {
        while (!mIsQuit.get()) {
            int index = 0;
            try {
                index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 10000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("cdz", "dequeue output buffer index=" + index);
            Log.i("cdz", "mMuxerStarted=" + mMuxerStarted);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                resetOutputFormat();
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.d(TAG, "retrieving buffers time out!");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // ignore
                }
            } else if (index >= 0) {
                // A data buffer before the format change has no track to go to, so the loop
                // returns and startRecord's finally block tears everything down.
                if (!mMuxerStarted) {
                    Log.e("cdz", "error mMuxerStarted=" + mMuxerStarted);
                    return;
                }
                encodeToVideoTrack(index);
                mMediaCodec.releaseOutputBuffer(index, false);
            }
        }
    }

    /**
     * Frees the encoder, then the virtual display, then the muxer; muxer stop writes out the MP4
     * file. An exception skips the remaining steps. Fields are nulled, so a second call does
     * nothing more.
     */
    private void release() {
        try {
            // Clearing the stop flag lets a later recordStart run its drain loop again on the same
            // instance.
            mIsQuit.set(false);
            mMuxerStarted = false;

            Log.i(TAG, " release() ");
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mMuxer != null) {
                try {
                    // stop throws IllegalStateException when the muxer never started, for example
                    // when no format change arrived. Catching it still lets release() run.
                    mMuxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMuxer.release();
                mMuxer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The encoder's output format carries the codec-specific data. The muxer accepts addTrack only
     * before start, so this method can succeed only once per muxer, before the first data buffer.
     */
    private void resetOutputFormat() {
        // should happen before receiving buffers, and should only happen once
        MediaFormat newFormat = mMediaCodec.getOutputFormat();
        Log.i(TAG, "output format changed.\n new format: " + newFormat.toString());
        mVideoTrackIndex = mMuxer.addTrack(newFormat);
        mMuxer.start();
        mMuxerStarted = true;
        Log.i(TAG, "started media muxer, videoIndex=" + mVideoTrackIndex);
    }

    /**
     * Has the media scanner index the finished file so gallery apps can list it. Nothing is sent
     * when the file does not exist, for example when creating the muxer failed.
     */
    private static void scanFile(Context context, String filepath) {
        if (!new File(filepath).exists()) {
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filepath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * getMediaProjection takes the result code and data intent returned by the screen-capture
     * permission request, which here are read from YxApplication.
     */
    private void setUpMediaProjection() {
        int resultCode = ((YxApplication) getApplication()).getResultCode();
        Intent resultIntent = ((YxApplication) getApplication()).getResultIntent();
        mMpj = mMpmngr.getMediaProjection(resultCode, resultIntent);
    }

    /**
     * Runs on the background thread. The file name is the current time in the form yyyyMMdd_HHmmss
     * plus ".mp4", appended to mVideoPath. The finally block makes release and the media scan
     * happen both after a normal stop and after an IOException or an early loop exit.
     */
    private void startRecord() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        recordFileName = sdf.format(new Date());
        recordFilePath = mVideoPath + recordFileName + ".mp4";
        try {
            mMuxer = new MediaMuxer(recordFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            recordVirtualDisplay();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            release();
            scanFile(this, recordFilePath);
        }
    }

    /**
     * virtualDisplay dereferences mMpj, so a projection is created first when none exists. An
     * existing projection is reused.
     */
    private void startVirtual() {
        if (mMpj != null) {
            virtualDisplay();
        } else {
            setUpMediaProjection();
            virtualDisplay();
        }
    }

    /**
     * AUTO_MIRROR copies the default display into mSurface at the chosen size and density. Every
     * frame drawn there becomes encoder input.
     */
    private void virtualDisplay() {
        mVirtualDisplay = mMpj.createVirtualDisplay("record_screen", windowWidth, windowHeight,
                screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.warn("cdz", "RecordService oncreate");

    }

    /**
     * Stops the drain loop and the projection. The recording thread still finishes the file
     * through release and scanFile.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsQuit.set(true);
        if (mMpj != null) {
            mMpj.stop();
        }
        if (mCaptureLl != null) {
            wm.removeView(mCaptureLl);
        }
    }

    /**
     * The notification is posted before recording starts. Each start command calls recordStart, so
     * every call begins a new recording on this instance, and START_STICKY asks the system to
     * restart the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.warn("cdz", "RecordService onStartCommand");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // Static handle that lets other code reach this instance, for example to call recordStop.
        BaseActivity.recordService = this;
        recordStart();
        return START_STICKY;
    }

    /**
     * Gives in-process bound clients a direct reference to the running service.
     */
    public class RecordBinder extends Binder {
        public RecordService getRecordService() {
            return RecordService.this;
        }
    }

    /**
     * Returns without waiting. Setup runs on the calling thread in dependency order (size, encoder
     * and surface, then display), and only the buffer draining moves to the new thread.
     */
    public void recordStart() {
        LogUtil.info("cdz", "..................recordStart............");
        createEnvironment();
        configureMedia();
        startVirtual();
        Thread mThread = new Thread() {
            @Override
            public void run() {
                Log.e(TAG, "start startRecord");
                startRecord();
            }
        };
        mThread.start();
    }

    /**
     * Only sets the flag. The drain loop sees it on its next check, at most one 10 ms dequeue wait
     * plus one 10 ms sleep later, then releases and scans the file.
     */
    public void recordStop() {
        mIsQuit.set(true);
    }

}
