/*
 * Row holder for a downloadable ECU file. setData works out a download state and progress from the
 * download manager or the local file database, then the base setData calls refreshView, which
 * fills the text fields and ends with refreshState to draw that state. The state codes, per the
 * comments here, are 0 not downloaded, 1 downloading, 2 error, 3 downloaded and 4 update
 * available. Clicks on the action area may start a download, and clicks on the top row ask the
 * adapter to change the selection.
 */
package com.yx.uilib.ecuonlinedownload.holder;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.yx.corelib.util.PathUtils;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;
import com.yx.uilib.customview.MTextView;
import com.yx.uilib.ecuonlinedownload.adapter.ECULISTAdapter;
import com.yx.uilib.ecuonlinedownload.bean.ECUFileBean;
import com.yx.uilib.ecudownload.customview.ProgressArc;
import com.yx.uilib.ecudownload.db.ECUFileDAO;
import com.yx.uilib.ecuonlinedownload.engine.DownLoadInfo;
import com.yx.uilib.ecuonlinedownload.engine.DownLoadManager;

import java.io.File;
import java.util.List;

public class ECUFileHolder extends BaseHolder<ECUFileBean> implements View.OnClickListener {
    CheckBox cb_select;
    RelativeLayout rl_file_item;
    RelativeLayout rl_ecufile_action;
    RelativeLayout rl_ecufile;
    TextView tv_ecufile_dec, tv_ecufile_version, tv_ecufile_size,
            tv_ecufile_down_size, tv_positon, tv_ecufile_Type;
    TextView down_count, brush_count;
    MTextView tv_ecufile_name;
    DownLoadManager downloadManager;
    ProgressArc mProgressArc;
    private ECULISTAdapter madapter;
    /**
     * Last state code, 0 to 4; set in setData or refreshState and read by onClick to decide
     * whether a click may start a download.
     */
    private int mState;
    /**
     * Percentage from 0 to 100 kept as a float, so the label reads e.g. 25.0%.
     */
    private float mProgress;
  FrameLayout fl_app_down_progress;
    private ECUFileDAO ecufiledao;

    /**
     * The base constructor has already run initView before the adapter is stored here, so initView
     * cannot use madapter.
     */
    public ECUFileHolder(ECULISTAdapter adapter) {
        this.madapter = adapter;
    }

    @Override
    protected View initView() {
        View view = View.inflate(AppUtils.getContext(), R.layout.online_ecufile_item_layout, null);
        down_count = (TextView) view.findViewById(R.id.down_count);
        brush_count = (TextView) view.findViewById(R.id.brush_count);
        tv_ecufile_dec = (TextView) view.findViewById(R.id.tv_ecufile_dec);
        tv_ecufile_version = (TextView) view.findViewById(R.id.tv_ecufile_version);
        tv_ecufile_size = (TextView) view.findViewById(R.id.tv_ecufile_size);
        tv_ecufile_name = (MTextView) view.findViewById(R.id.tv_ecufile_name);
        rl_ecufile = (RelativeLayout) view.findViewById(R.id.rl_ecufile);
        rl_ecufile_action = (RelativeLayout) view.findViewById(R.id.rl_ecufile_action);

        fl_app_down_progress = (FrameLayout) view.findViewById(R.id.fl_app_down_progress);
        // The arc is built in code, 24 dp across, inside a 28 dp square frame.
        mProgressArc = new ProgressArc(AppUtils.getContext());
        int diameter = AppUtils.dpToPx(AppUtils.getContext(), 24.0F);
        mProgressArc.setArcDiameter(diameter);
        mProgressArc.setProgressColor(AppUtils.getResources2().getColor(R.color.btn_blue_pressed));
        int widthheight = AppUtils.dpToPx(AppUtils.getContext(), 28.0F);
        fl_app_down_progress.addView(mProgressArc, new FrameLayout.LayoutParams(widthheight, widthheight));
        rl_ecufile_action.setOnClickListener(this);

        tv_ecufile_down_size = (TextView) view.findViewById(R.id.tv_ecufile_down_size);
        tv_positon = (TextView) view.findViewById(R.id.position);
        cb_select = (CheckBox) view.findViewById(R.id.select_checkbox);
        rl_file_item = (RelativeLayout) view.findViewById(R.id.rl_ecufile_top);
        rl_file_item.setOnClickListener(this);
        tv_ecufile_Type = (TextView) view.findViewById(R.id.tv_ecufile_Type);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_ecufile_action) {
            // 监听按钮点击事件: 未下载、出错、可更新时开始下载
            if (mState == 0 || mState == 2 || mState == 4) {
                if (!downloadManager.hasDownLoadTask()) {
                    downloadManager.downLoad(getData());// 开始下载
                }
            }
        } else if (id == R.id.rl_ecufile_top) { // 选择文件
            // The bean's own position is passed, not the holder's.
            madapter.setFileSelectChange(getData().getPosition());
        }
    }

    /**
     * Stores state and progress, then sets the arc icon, style and label for that state; an
     * unknown code leaves the views unchanged.
     */
    public void refreshState(int state, float progress) {
        mState = state;
        mProgress = progress;
        switch (state) {
            case 0: // 未下载
                mProgressArc.seForegroundResource(R.drawable.ic_download);
                mProgressArc.setStyle(0);
                tv_ecufile_down_size.setText(R.string.app_state_download);
                break;
            case 1: // 下载中
                mProgressArc.seForegroundResource(R.drawable.ic_pause);
                mProgressArc.setStyle(1);
                // The arc takes a fraction, so 25 percent becomes 0.25.
                mProgressArc.setProgress(mProgress / 100, true);
                tv_ecufile_down_size.setText(mProgress + "%");
                break;
            case 3: // 下载完成，可安装了
                mProgressArc.seForegroundResource(R.drawable.ic_install);
                mProgressArc.setStyle(0);
                tv_ecufile_down_size.setText(R.string.app_state_downloaded);
                break;
            case 2: // 下载出错
                mProgressArc.seForegroundResource(R.drawable.ic_redownload);
                mProgressArc.setStyle(0);
                tv_ecufile_down_size.setText(R.string.app_state_error);
                break;
            case 4: // 更新
                mProgressArc.seForegroundResource(R.drawable.ic_download);
                mProgressArc.setStyle(0);
                tv_ecufile_down_size.setText(R.string.app_state_UPDATE);
                break;
        }
    }

    @Override
    protected void refreshView(ECUFileBean data, int position) {
        // Hidden first so a reused row never keeps an old description; shown again only for
        // non-blank text.
        tv_ecufile_dec.setVisibility(View.GONE);
        if (data.getDESCRIPTION() != null && !CommonUtils2.isBlank(data.getDESCRIPTION())) {
            tv_ecufile_dec.setVisibility(View.VISIBLE);
            tv_ecufile_dec.setText(PathUtils.formatText(data.getDESCRIPTION()));
        }
        tv_ecufile_version.setText("V" + AppUtils.formatVersion(data.getVERSION()));
        String count = "";
        // A FILESIZE that is null or not a number leaves the size label empty.
        try {
            count = FileUtil.formatFileSizeFloat(Long.parseLong(data.getFILESIZE()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_ecufile_size.setText(count);
        tv_ecufile_name.setTextColor(AppUtils.getResources2().getColor(R.color.ecufile_name_color));
        tv_ecufile_name.setMText(data.getECUNAME());
        down_count.setText(data.getCOUNT());
        brush_count.setText(data.getBRUSHCOUNT());
        if (data != null) {
            if (data.getPosition() != null) {
                // Adds a full-width closing parenthesis; a null position leaves the old text in
                // place.
                tv_positon.setText(data.getPosition() + "）");
            }
        }
        cb_select.setChecked(data.isChecked());
        Log.d("trace_2", data.getTYPE() + "");
        // Any TYPE other than 0 is shown as user data.
        if (data.getTYPE() == 0) { // 0标识出厂数据 1为用户数据
            tv_ecufile_Type.setText(R.string.factory_data);
        } else {

            tv_ecufile_Type.setText(R.string.user_data);

        }
        if (data.isVisible()) {
            rl_ecufile.setVisibility(View.VISIBLE);
        } else {
            rl_ecufile.setVisibility(View.GONE);
        }
        // Draws the state that setData computed before calling the base setData.
        refreshState(mState, mProgress);
    }

    @Override
    public void setData(@SuppressWarnings("unchecked") ECUFileBean data, int position) {
        // The DAO and the manager singleton are fetched on first bind and kept.
        if (ecufiledao == null) {
            ecufiledao = new ECUFileDAO(AppUtils.getContext());
        }
        if (downloadManager == null) {
            downloadManager = DownLoadManager.getInstances();
        }
        // A file known to the manager takes its state from the live download info.
        DownLoadInfo info = downloadManager.getDownloadInfo(data.getECUID()); //正在下载的队列
        if (info != null) {
            mState = info.getDownloadState();
            // Current size times 100 over total size, cut to a whole number: 512 of 2048 gives 25.
            mProgress = (int) ((100 * info.getCurrentsize()) / info.getDownloadSize());
        } else {
            // Otherwise the count of local records decides: none means not downloaded, one is
            // checked on disk, more than one is deleted and reset to 0.
            List<com.yx.uilib.ecudownload.bean.ECUFileBean> ecuList = ecufiledao.searchECUFILE(data.getECUID());
            if (ecuList.size() == 0) {
                mState = 0;
                mProgress = 0;
            } else if (ecuList.size() == 1) { // 本地已经下载同ID的文件
                // If the file exists at diagnosticsDirPath/UNZIPPATH/ECUNAME, an equal VERSION
                // gives state 3 and a different one gives state 4.
                File file = new File(DiagnosticStorage.diagnosticsDirPath + File.separator + data.getUNZIPPATH() + File.separator + data.getECUNAME());
                if (file.exists()) {
                    if (ecuList.get(0).getVERSION().equals(data.getVERSION())) {
                        mState = 3;
                        mProgress = 0;
                    } else {
                        mState = 4;
                        mProgress = 0;
                    }
                } else {
                    // A record whose file is gone is deleted so it can be downloaded again.
                    ecufiledao.deleteDataFrECUID(data.getECUID());
                    mState = 0;
                    mProgress = 0;
                }
            } else if (ecuList.size() > 1) { // 本地下载文件大于1
                ecufiledao.deleteDataFrECUID(data.getECUID());
                mState = 0;
                mProgress = 0;
            }
        }
        // Must come last: the base setData calls refreshView, which draws the mState and mProgress
        // set above.
        super.setData(data, position);
    }
}
