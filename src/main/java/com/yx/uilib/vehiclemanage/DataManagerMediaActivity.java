/*
 * Shows a grid of either pictures or videos for one listing, picked by the "code" extra: the
 * stageIndex4 code filters image suffixes and any other code filters video suffixes. The screen
 * lets the user open, delete or add items. onCreate reads the extras and binds the adapter to the
 * shared lists. onStart rescans the folders into that list on each start, so files copied in by
 * DataManagerMediaChoose appear on return. The adapter reports taps through the handler, either to
 * open an item or to launch the chooser with mediapath as its target. Delete mode is a title-bar
 * state toggled in onClick, and the adapter's delete tag, add flag and selection set are kept in
 * step with it.
 */
package com.yx.uilib.vehiclemanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.FileBean;
import com.yx.corelib.model.VehicleInfo;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DataManagerMediaAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.UriUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 数据管理 图片/视频 列表的显示与删除
 */

public class DataManagerMediaActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridview;
    private YxApplication appContext;
    private DataManagerMediaAdapter adapter;
    private List<FileBean> lists;
    /**
     * Value passed to the adapter's setbAddFlag; it is set true only for "maintainrecord"
     * listings, both in onCreate and whenever delete mode is left.
     */
    private boolean bAddFlag = true;
    /**
     * The "type" extra: "historypic" and "maintainrecord" choose the folders initData scans, and
     * any other value leaves mediapath null and the list empty.
     */
    private String strType = null;
    private ImageView titleDeleteBtn;
    private TextView titleDeleteTextView, titleDeleteCancelTextView, titleTextView;
    private Button picture_selectall;
    /**
     * Select-all toggle state; false means the next tap on picture_selectall checks every item.
     */
    private boolean selectall = false;
    /**
     * Grid column counts, portrait and landscape.
     */
    public static final int PROT_NUM = 3;
    public static final int LAND_NUM = 4;
    private int mColumns = PROT_NUM;
    /**
     * The "code" extra, compared everywhere against DiagnosticStorage.stageIndex4 for pictures and
     * stageIndex5 for videos.
     */
    private int code;
    private VehicleInfo vehicle;
    /**
     * Folder name under VehicleMoreData for a "maintainrecord" listing, taken from the "date"
     * extra.
     */
    private String date;
    /**
     * Title text, filled by initTitleView and sent with the activity log entry at the end of
     * onCreate.
     */
    private String titleLog = null;

    /**
     * 接收adapter发来的消息（打开图片/视频、进入文件选择）
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // For what 1000, msg.obj carries the tapped index as an Integer, which must be a valid
            // index into lists; for 10001, no payload is read.
            switch (msg.what) {
                case 1000:
                    int position = (Integer) msg.obj;
                    String path = lists.get(position).getFilePath();
                    // Pictures open in the app's own viewer, which gets the whole list plus the
                    // start index.
                    if (DiagnosticStorage.stageIndex4 == code) {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("data", (Serializable) lists);
                        YxApplication.getACInstance().startDataManagerPictureShow(DataManagerMediaActivity.this, intent);
                    }
                    if (DiagnosticStorage.stageIndex5 == code) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = UriUtils.getUri(context, path);
                        LogUtil.error("BaseActivity", "uri=" + uri);
                        intent.setDataAndType(uri, "video/mp4");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On Android N and later, the extra flag grants the receiving player read
                        // access to the URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        startActivity(intent);
                    }
                    break;

                case 10001:
                    // Sends the same code, with mediapath as parentpath, to the chooser, which
                    // copies picked files into that folder; onStart then reloads them here.
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    intent.putExtra("parentpath", mediapath);
                    YxApplication.getACInstance().startDataManagerMediaChoose(DataManagerMediaActivity.this, intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only regular files pass. Suffixes must match exactly in all-lower or all-upper form, so
     * "a.Jpg" is rejected.
     */
    private boolean filter(File file, String filename) {
        boolean b = file.isFile();
        // Only the stageIndex4 code takes the image branch; every other code, not just
        // stageIndex5, is checked against video suffixes.
        if (DiagnosticStorage.stageIndex4 == code) {
            b = b && ((filename.endsWith(".jpg")) || (filename.endsWith(".jpeg")) || (filename.endsWith(".png")) || (filename.endsWith(".JPG")) || (filename.endsWith(".JPEG")) || (filename.endsWith(".PNG")));
        } else {
            b = b && ((filename.endsWith(".3gp")) || (filename.endsWith(".3GP")) || (filename.endsWith(".mp4")) || (filename.endsWith(".MP4")));
        }
        return b;
    }

    /**
     * Folders scanned by initData, kept as fields so the 10001 message can hand mediapath to the
     * chooser; screenRecordPath is set only for "historypic" with the video code.
     */
    String mediapath = null;
    String screenRecordPath = null;

    /**
     * Rebuilds lists in place rather than replacing it, because the adapter holds the same list
     * object. For example, "maintainrecord" with the video code scans getVehicleManagementDir() +
     * license + "/VehicleMoreData/" + date + "/DataMamaVid". "historypic" with that code scans the
     * camera app folder and then the screen-record folder into one list.
     */
    private void initData() {
        lists.clear();
        if ((strType != null) && strType.equals("historypic")) {
            if (DiagnosticStorage.stageIndex4 == code) {
                mediapath = DiagnosticStorage.cameraDirPath + DiagnosticStorage.appFolderName + "/";
            }
            if (DiagnosticStorage.stageIndex5 == code) {
                mediapath = DiagnosticStorage.cameraDirPath + DiagnosticStorage.appFolderName + "/";
                screenRecordPath = DiagnosticStorage.getScreenRecordDir();
            }
        } else if ((strType != null) && strType.equals("maintainrecord")) {
            if (DiagnosticStorage.stageIndex4 == code) {
                mediapath = DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no() + File.separator + "VehicleMoreData" + File.separator + date + File.separator + "DataMamaImg";
            }
            if (DiagnosticStorage.stageIndex5 == code) {
                mediapath = DiagnosticStorage.getVehicleManagementDir() + vehicle.getLicense_no() + File.separator + "VehicleMoreData" + File.separator + date + File.separator + "DataMamaVid";
            }
        }
        // Creates the folder if it is absent; a null from listFiles adds nothing.
        if (mediapath != null) {
            File new_object_path = new File(mediapath);
            if (!new_object_path.exists()) {
                new_object_path.mkdirs();
            }
            FileBean bean = null;
            File file = new File(mediapath);
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fn = files[i].getName();
                    if (filter(files[i], fn)) {

                        bean = new FileBean();
                        bean.setFileName(fn);
                        bean.setFilePath(file + File.separator + files[i].getName());
                        lists.add(bean);
                    }
                }
            }
        }
        // Screen recordings are appended after the camera files, and the final sort sets the
        // display order for both.
        if (screenRecordPath != null) {
            File new_object_path = new File(screenRecordPath);
            if (!new_object_path.exists()) {
                new_object_path.mkdirs();
            }
            FileBean bean = null;
            File file = new File(screenRecordPath);
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fn = files[i].getName();
                    if (filter(files[i], fn)) {
                        bean = new FileBean();
                        bean.setFileName(fn);
                        bean.setFilePath(file + File.separator + files[i].getName());
                        lists.add(bean);
                    }
                }
            }
        }
        // Uses FileBean's natural ordering, reversed, so FileBean must be Comparable or this
        // throws ClassCastException.
        Collections.sort(lists, Collections.reverseOrder());
    }

    /**
     * Looks up the title and delete-mode controls and routes their clicks to onClick. It fills
     * titleLog, so it must run before onCreate's log call. The plain title row is hidden and the
     * delete-capable bar is shown instead.
     */
    private void initTitleView() {
        initTitleBarLeftButton();
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleDeleteTextView = (TextView) findViewById(R.id.titlebar_tv_delete);
        titleDeleteCancelTextView = (TextView) findViewById(R.id.titlebar_tv_cancel);
        if (DiagnosticStorage.stageIndex4 == code) {
            titleTextView.setText(getResources().getString(R.string.datamanager_picture));
            titleLog = getResources().getString(R.string.datamanager_picture);
        }
        if (DiagnosticStorage.stageIndex5 == code) {
            titleTextView.setText(getResources().getString(R.string.datamanager_video));
            titleLog = getResources().getString(R.string.datamanager_video);
        }
        LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        layout_title.setVisibility(View.GONE);
        LinearLayout titlebar_delete = (LinearLayout) findViewById(R.id.titlebar_delete);
        titlebar_delete.setVisibility(View.VISIBLE);

        tipScreenRecorder();
        titleDeleteBtn = (ImageView) findViewById(R.id.titlebar_btn_delete);
        picture_selectall = (Button) findViewById(R.id.picture_selectall);
        picture_selectall.setOnClickListener(this);
        titleDeleteBtn.setOnClickListener(this);
        titleDeleteTextView.setOnClickListener(this);
        titleDeleteCancelTextView.setOnClickListener(this);
    }

    /**
     * Builds the title bar and binds the grid adapter over lists, the same steps onCreate performs
     * inline apart from the column count.
     */
    private void initView() {
        initTitleView();
        gridview = (GridView) findViewById(R.id.photo_list);
        adapter = new DataManagerMediaAdapter(this, lists, handler);
        adapter.setCode(code);
        adapter.setbAddFlag(bAddFlag);
        adapter.isbAddFlag();
        gridview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        QuestionDlg.Builder quesBuilder;
        int id = v.getId();
        // The delete icon enters delete mode only when the list has items; otherwise it shows a
        // toast.
        if (id == R.id.titlebar_btn_delete) {
            if (lists == null || lists.size() <= 0) {
                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.no_del_data), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            titleDeleteBtn.setVisibility(View.GONE);
            titleDeleteTextView.setVisibility(View.VISIBLE);
            titleDeleteCancelTextView.setVisibility(View.VISIBLE);
            picture_selectall.setVisibility(View.VISIBLE);
            // While selecting, the adapter's add flag is off and its delete tag is on, then the
            // grid is redrawn.
            adapter.setbAddFlag(false);
            adapter.setDeleteTag(true);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.titlebar_tv_delete) {
            // Deleting needs at least one selected item and a yes in the confirm dialog.
            if (adapter.getSelectSet() != null && adapter.getSelectSet().size() > 0) {
                quesBuilder = new QuestionDlg.Builder(this);
                quesBuilder.setTitle(this.getResources().getString(
                        R.string.str_information));
                quesBuilder.setMessage(this.getResources().getString(R.string.sure_delete))
                        .setYesButton(this.getResources().getString(R.string.alert_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Deletes each selected file that still exists, then
                                        // rescans with initData and hands lists back to the
                                        // adapter.
                                        Iterator it = adapter.getSelectSet().iterator();
                                        File file = null;
                                        while (it.hasNext()) {
                                            file = new File(((FileBean) it.next()).getFilePath());
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                        initData();
                                        adapter.setLists(lists);
                                        adapter.setDeleteTag(false);
                                        // Leaves delete mode like the cancel branch does: the add
                                        // flag returns to true only for "maintainrecord", the
                                        // selection is cleared, the title bar is restored and the
                                        // select-all toggle is reset.
                                        if (strType.equals("maintainrecord")) {
                                            adapter.setbAddFlag(true);
                                        } else {
                                            adapter.setbAddFlag(false);
                                        }
                                        adapter.getSelectSet().clear();
                                        adapter.notifyDataSetChanged();
                                        titleDeleteBtn.setVisibility(View.VISIBLE);
                                        titleDeleteTextView.setVisibility(View.GONE);
                                        titleDeleteCancelTextView.setVisibility(View.GONE);
                                        picture_selectall.setVisibility(View.GONE);
                                        selectall = false;
                                        picture_selectall.setText(getResources().getString(
                                                R.string.datastream_select_all));
                                    }
                                }).setNoButton(this.getResources().getString(R.string.alert_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                Dialog dialog = quesBuilder.create();
                dialog.setOwnerActivity(DataManagerMediaActivity.this);
                // Not cancellable, so back or an outside tap cannot close it; only yes or no does.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.select_one_item), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        } else if (id == R.id.titlebar_tv_cancel) {
            // Cancel leaves delete mode without touching files; unlike the confirm path, it also
            // stores the add flag in bAddFlag.
            titleDeleteBtn.setVisibility(View.VISIBLE);
            titleDeleteTextView.setVisibility(View.GONE);
            titleDeleteCancelTextView.setVisibility(View.GONE);
            picture_selectall.setVisibility(View.GONE);
            adapter.setDeleteTag(false);
            if (strType.equals("maintainrecord")) {
                bAddFlag = true;
            } else {
                bAddFlag = false;
            }
            adapter.setbAddFlag(bAddFlag);
            adapter.getSelectSet().clear();
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            selectall = false;
            picture_selectall.setText(this.getResources().getString(R.string.datastream_select_all));
        } else if (id == R.id.picture_selectall) {
            // selectall and the button label flip together, while the adapter checks or clears
            // every item.
            if (selectall) {
                selectall = false;
                picture_selectall.setText(this.getResources().getString(R.string.datastream_select_all));
                adapter.cancleAllChecked();
            } else {
                selectall = true;
                picture_selectall.setText(this.getResources().getString(R.string.cancle_datastream_select_all));
                adapter.setAllChecked();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Four columns in landscape, three otherwise.
        mColumns = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? LAND_NUM
                : PROT_NUM;
        gridview.setNumColumns(mColumns);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The DataService intent is stored on the application, only when none is set, before
        // super.onCreate runs.
        appContext = (YxApplication) getApplicationContext();
        if (appContext.getDataServiceIntent() == null) {
            Intent dataIntent = new Intent(this, DataService.class);
            appContext.setDataServiceIntent(dataIntent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_management_photo);
        // "type" and "code" are always read; "VehicleInfo" and "date" are read only for
        // "maintainrecord", because initData builds that folder path from them.
        Bundle bundle = getIntent().getExtras();
        strType = bundle.getString("type");
        code = bundle.getInt("code");
        if (strType.equals("maintainrecord")) {
            vehicle = (VehicleInfo) bundle.getSerializable("VehicleInfo");
            date = bundle.getString("date");
            bAddFlag = true;
        } else {
            bAddFlag = false;
        }
        // Runs before the grid setup because it fills titleLog, which the log message below uses.
        initTitleView();
        lists = new ArrayList<FileBean>();
        mColumns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? LAND_NUM
                : PROT_NUM;
        gridview = (GridView) findViewById(R.id.photo_list);
        gridview.setNumColumns(mColumns);
        // The adapter wraps this very list; initData later fills it in place and
        // notifyDataSetChanged redraws the grid.
        adapter = new DataManagerMediaAdapter(this, lists, handler);
        adapter.setCode(code);
        adapter.setbAddFlag(bAddFlag);
        adapter.isbAddFlag();
        gridview.setAdapter(adapter);
        // Records an activity log entry with id "1037" and the title, only if the data service has
        // a log handler.
        if (BaseApplication.getDataService().diagnosisLogHandler != null) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1037", titleLog)));
        }
    }

    @Override
    protected void onStart() {
        // Rescans on every start, so files added by the chooser show up when this screen returns.
        initData();
        adapter.notifyDataSetChanged();
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Each resume shows the title bar in its normal state, with the delete controls hidden.
        titleDeleteBtn.setVisibility(View.VISIBLE);
        titleDeleteTextView.setVisibility(View.GONE);
        titleDeleteCancelTextView.setVisibility(View.GONE);
        picture_selectall.setVisibility(View.GONE);
        LogUtil.info("adapter", "" + lists.size());
        super.onResume();
    }

}
