/*
 * Binds one ECU flash file to a list row and drives its download button. setData first derives a
 * state and progress from DownLoadManager's live task for the ECUID, or else from ECUFileDAO rows
 * and whether the unpacked file exists. It then lets BaseHolder store the bean and call
 * refreshView, which fills the text fields and ends in refreshState to redraw the ProgressArc and
 * label. refreshState is public and stores whatever it is given, so later calls with a new state
 * and percentage redraw the row. onClick reads the stored state, so setData must run before the
 * row is clickable.
 */
package com.yx.uilib.ecudownload.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.PathUtils;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.MTextView;
import com.yx.uilib.ecudownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.customview.ProgressArc;
import com.yx.uilib.ecudownload.db.ECUFileDAO;
import com.yx.uilib.ecudownload.engine.DownLoadInfo;
import com.yx.uilib.ecudownload.engine.DownLoadManager;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.util.List;

//FLASH刷写
public class ECUFileHolder extends BaseHolder<ECUFileBean> implements View.OnClickListener{

    /**
     * Download percentage on a 0 to 100 scale. refreshState divides it by 100 for the arc, so 37.5
     * draws 0.375 of the arc and shows "37.5%".
     */
    private float mProgress;
    /**
     * Holds one of the state codes listed in refreshState; onClick and refreshView read it.
     */
    private int mState;

    @Override
    protected View initView() {
        View view = View.inflate( AppUtils.getContext(), R.layout.ecufile_item_layout,null);
        down_count = (TextView) view.findViewById(R.id.down_count);
        brush_count = (TextView) view.findViewById(R.id.brush_count);
        tv_ecufile_dec = (TextView) view.findViewById(R.id.tv_ecufile_dec);
        tv_ecufile_version = (TextView) view.findViewById(R.id.tv_ecufile_version);
        tv_ecufile_size = (TextView) view.findViewById(R.id.tv_ecufile_size);
        tv_ecufile_name = (MTextView) view.findViewById(R.id.tv_ecufile_name);

        rl_ecufile= (RelativeLayout) view.findViewById(R.id.rl_ecufile);
        rl_ecufile_action = (RelativeLayout) view.findViewById(R.id.rl_ecufile_action);
        fl_app_down_progress = (FrameLayout) view.findViewById(R.id.fl_app_down_progress);
        mProgressArc = new ProgressArc(AppUtils.getContext());
        // The arc is drawn 24 dp wide inside a 28 dp square slot of the progress frame.
        int d = AppUtils.dpToPx(AppUtils.getContext(), 24.0F);
        mProgressArc.setArcDiameter(d);
        mProgressArc.setProgressColor(AppUtils.getResources2().getColor(R.color.btn_blue_pressed));
        int mPlString = AppUtils.dpToPx(AppUtils.getContext(), 28.0F);
        fl_app_down_progress.addView(mProgressArc, new FrameLayout.LayoutParams(mPlString, mPlString));
        rl_ecufile_action.setOnClickListener(this);
        tv_ecufile_down_size = (TextView) view.findViewById(R.id.tv_ecufile_down_size);
        tv_positon = (TextView)view.findViewById(R.id.position);
        return view;
    }

    /**
     * These fields are assigned in initView, which BaseHolder calls from its constructor before
     * this class's field initializers run. Giving any of them an initializer would overwrite the
     * inflated view.
     */
    MTextView tv_ecufile_name;
    TextView tv_ecufile_version;
    TextView tv_ecufile_size;
    TextView tv_ecufile_dec;
    RelativeLayout rl_ecufile;
    RelativeLayout rl_ecufile_action;
    FrameLayout fl_app_down_progress;
    TextView tv_ecufile_down_size;
    TextView down_count;
    TextView brush_count;
    ProgressArc mProgressArc;
    private ECUFileDAO ecufiledao;
    TextView tv_positon;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_ecufile_action) {
            BaseApplication application = (YxApplication) AppUtils.getContext().getApplicationContext();
            // Only states 0, 2 and 4 start a download; clicks while downloading or already
            // downloaded do nothing.
            if ( mState == 0
                    || mState == 2
                    || mState == 4 ) {
                // Only one download may run at a time, so when another task exists the click is
                // ignored without feedback.
                if (!downloadManager.hasDownLoadTask()) {
                    if(application.isBluetoothConn()||application.isUsbConn()){
                        // downloadManager is set in setData, and getData returns the bean bound
                        // there.
                        downloadManager.downLoad(getData());
                    }else{
                        ToastUtils.showToast(AppUtils.getContext(), R.string.connect_vdi_first);
                    }
                }
            }
        }
    }

    DownLoadManager downloadManager;

    /**
     * State values outside 0 to 4 are stored but leave the icon and label untouched.
     */
    public void refreshState(int state, float progress){
        mState = state;
        mProgress = progress;
        // 0未下载 1下载中 2下载失败 3已下载 4需更新
        switch (state) {
            case 0:
                mProgressArc.seForegroundResource(R.drawable.ic_download);
                mProgressArc.setStyle(0);
                tv_ecufile_down_size.setText(R.string.app_state_download);
                break;
            case 4:
                mProgressArc.seForegroundResource(R.drawable.ic_download);
                mProgressArc.setStyle(0);
                tv_ecufile_down_size.setText(R.string.app_state_UPDATE);
                break;
            case 1:
                mProgressArc.seForegroundResource(R.drawable.ic_pause);
                mProgressArc.setStyle(1);
                mProgressArc.setProgress(mProgress / 100, true);
                // Float concatenation always shows at least one decimal, so 50 shows as "50.0%".
                tv_ecufile_down_size.setText(mProgress + "%");
                break;
            case 2:
                mProgressArc.seForegroundResource(R.drawable.ic_redownload);
                mProgressArc.setStyle(0);
                tv_ecufile_down_size.setText(R.string.app_state_error);
                break;
            case 3:
                mProgressArc.seForegroundResource(R.drawable.ic_install);
                mProgressArc.setStyle(0);
                tv_ecufile_down_size.setText(R.string.app_state_downloaded);
                break;
        }
    }

    @Override
    public void setData(ECUFileBean data) {
        if (ecufiledao == null) {
            ecufiledao = new ECUFileDAO(AppUtils.getContext());
        }
        if (downloadManager == null) {
            downloadManager = DownLoadManager.getInstances();
        }
        // A task known to the download manager takes precedence over the database and file checks.
        DownLoadInfo info = downloadManager.getDownloadInfo(data.getECUID());
        if (info != null) {
            mState = info.getDownloadState();
            // Gives a whole percent of bytes done, truncated by the int cast; for example, 512 of
            // 2048 gives 25.
            mProgress = (int) (info.getCurrentsize() * 100 / info.getDownloadSize());
        } else {
            // Database rows for this ECUID decide the state. No rows means not downloaded, exactly
            // one row is checked against the unpacked file, and two or more are all deleted and
            // treated as not downloaded.
            List<ECUFileBean> mCECUfileDatas = ecufiledao.searchECUFILE(data.getECUID());
            if (mCECUfileDatas.size() == 0) {
                mState = 0;
                mProgress = 0;
            } else if (mCECUfileDatas.size() == 1) {
                // The path is base dir + UNZIPPATH + separator + ECUNAME, with no separator added
                // between the first two, so one of them must supply it.
                StringBuilder sb = new StringBuilder();
                sb.append(DiagnosticStorage.getBaseDir());
                sb.append(data.getUNZIPPATH());
                sb.append(File.separator);
                sb.append(data.getECUNAME());
                File file = new File(sb.toString());
                LogUtil.info("cdz","name="+file.getAbsolutePath()+"...isExists="+file.exists());
                if(file.exists()){
                    ECUFileBean fileinfo = mCECUfileDatas.get(0);
                    // Compares the stored row's version with the listed version: equal means
                    // downloaded (3), different means an update is available (4).
                    if (fileinfo.getVERSION().equals(data.getVERSION())) {
                        mState = 3;
                        mProgress = 0;
                    } else {
                        mState = 4;
                        mProgress = 0;
                    }
                }else{
                    // A row whose file is gone is removed, so the next bind finds no rows and the
                    // file shows as not downloaded.
                    ecufiledao.deleteDataFrECUID(data.getECUID());
                    mState = 0;
                    mProgress = 0;
                }
            } else if (mCECUfileDatas.size() > 1) {
                //同个下载清除多余文件
                ecufiledao.deleteDataFrECUID(data.getECUID());
                mState = 0;
                mProgress = 0;
            }
        }
        // Must come last, because BaseHolder.setData calls refreshView, which draws from the
        // mState and mProgress just computed.
        super.setData(data);
    }

    @Override
    protected void refreshView(ECUFileBean data) {
        // The description row is hidden when the text is null or blank.
        if (data.getDESCRIPTION() != null && !CommonUtils2.isBlank(data.getDESCRIPTION())) {
            tv_ecufile_dec.setVisibility(View.VISIBLE);
            tv_ecufile_dec.setText(PathUtils.processDescription(data.getDESCRIPTION()));
        } else {
            tv_ecufile_dec.setVisibility(View.GONE);
        }
        tv_ecufile_version.setText("V" + AppUtils.formatVersion(data.getVERSION()));
        String size = "";
        try {
            // FILESIZE arrives as text, and a value that does not parse as a long leaves the size
            // label empty.
            size = FileUtil.formatFileSizeFloat(Long.parseLong(data.getFILESIZE()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_ecufile_size.setText(size);
        tv_ecufile_name.setTextColor(AppUtils.getResources2().getColor(R.color.ecufile_name_color));
        tv_ecufile_name.setMText(data.getECUNAME());
        down_count.setText(data.getCOUNT());
        brush_count.setText(data.getBRUSHCOUNT());
        // The position label gets a full-width closing parenthesis, so 3 shows as "3）". When
        // position is null the label keeps its previous text.
        if (data!=null&&data.getPosition()!=null){
            tv_positon.setText((data.getPosition()+"）"));
        }
        // Runs after the text fields so the action area shows the state derived in setData.
        refreshState(mState,mProgress);
    }
}
