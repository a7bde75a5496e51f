/*
 * Lets the user pick pictures or videos from the app's capture folders and copies them into a
 * target folder named by the caller. onCreate reads "code" and "parentpath" and scans the source
 * folders in initdata. It then binds a grid adapter with its delete tag on and add flag off, the
 * state the list screen uses for selecting. Saving takes the adapter's selection and runs
 * CopyAsycnTask, which copies each file into parentpath behind a wait dialog and then closes this
 * screen. DataManagerMediaActivity starts it with its own mediapath, and its onStart rescan shows
 * the copied files.
 */
package com.yx.uilib.vehiclemanage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.FileBean;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DataManagerMediaAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DataManagerMediaChoose extends BaseActivity implements View.OnClickListener {
    private GridView vehicle_image_list;
    private Button btn_vehicle_new_save, btn_vehicle_new_cancel, vehicle_image_list_back, selectall, cancleselectall;
    private YxApplication appContext;
    private List<FileBean> filelists;
    private DataManagerMediaAdapter adapter;
    /**
     * Selection captured when save is tapped, then read by CopyAsycnTask on its worker thread.
     */
    private HashSet<Object> hs;
    /**
     * Destination folder from the "parentpath" extra; copies land here under their original file
     * names.
     */
    private String parentpath;
    private int code;
    private ProgressBar vehicle_progressbar;

    public static final int PROT_NUM = 3;
    public static final int LAND_NUM = 4;
    private int mColumns = PROT_NUM;

    /**
     * Only regular files pass. The stageIndex4 code accepts jpg, jpeg and png, and any other code
     * accepts 3gp and mp4, each suffix only in all-lower or all-upper case.
     */
    private boolean filter(File file, String filename) {
        boolean b = file.isFile();
        if (DiagnosticStorage.stageIndex4 == code) {
            b = b && ((filename.endsWith(".jpg")) || (filename.endsWith(".jpeg")) || (filename.endsWith(".png")) || (filename.endsWith(".JPG")) || (filename.endsWith(".JPEG")) || (filename.endsWith(".PNG")));
        } else {
            b = b && ((filename.endsWith(".3gp")) || (filename.endsWith(".3GP")) || (filename.endsWith(".mp4")) || (filename.endsWith(".MP4")));
        }
        return b;
    }

    /**
     * Ignores every message, so nothing is opened from this screen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Hides both the plain title row and the delete bar, and routes the back arrow to onClick,
     * which finishes.
     */
    private void initTitleView() {
        initTitleBarLeftButton();
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.datamanager_head));
        ImageView titleBackImageView = (ImageView) findViewById(R.id.titlebar_back);
        LinearLayout layout_title = (LinearLayout) findViewById(R.id.layout_title);
        layout_title.setVisibility(View.GONE);
        LinearLayout titlebar_delete = (LinearLayout) findViewById(R.id.titlebar_delete);
        titlebar_delete.setVisibility(View.GONE);
        titleBackImageView.setOnClickListener(this);
    }

    /**
     * Finds the grid and buttons, sets three or four columns by orientation, and sends the "1040"
     * activity log entry. It must run before the adapter is attached, since it assigns
     * vehicle_image_list.
     */
    private void initView() {
        btn_vehicle_new_save = (Button) findViewById(R.id.btn_vehicle_new_save);
        btn_vehicle_new_cancel = (Button) findViewById(R.id.btn_vehicle_new_cancel);
        vehicle_image_list_back = (Button) findViewById(R.id.vehicle_image_list_back);
        mColumns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? LAND_NUM
                : PROT_NUM;
        vehicle_image_list = (GridView) findViewById(R.id.vehicle_image_list);
        vehicle_image_list.setNumColumns(mColumns);
        vehicle_progressbar = (ProgressBar) findViewById(R.id.vehicle_progressbar);
        btn_vehicle_new_save.setOnClickListener(this);
        btn_vehicle_new_cancel.setOnClickListener(this);
        selectall = (Button) findViewById(R.id.selectall);
        selectall.setOnClickListener(this);
        initTitleView();
        if (BaseApplication.getDataService().diagnosisLogHandler != null){
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1040", getResources().getString(R.string.datamanager_head))));
        }
    }

    private String filepath;
    private String screenRecordPath = null;
    /**
     * Builds a fresh filelists on each call. The stageIndex4 code reads the picture folder, while
     * stageIndex5 reads the record folder plus the screen-record folder.
     */
    private void initdata() {
        filelists = new ArrayList<FileBean>();
        if (DiagnosticStorage.stageIndex4 == code) {
            filepath = DiagnosticStorage.getPictureDir();
        }
        if (DiagnosticStorage.stageIndex5 == code) {
            filepath = DiagnosticStorage.getRecordDir();
            screenRecordPath = DiagnosticStorage.getScreenRecordDir();
        }
        // Missing source folders are created, so an empty folder just yields an empty grid.
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileBean bean = null;
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String fn = files[i].getName();
                if (filter(files[i], fn)) {
                    bean = new FileBean();
                    bean.setFileName(fn);
                    bean.setFilePath(filepath + File.separator + fn);
                    filelists.add(bean);
                }
            }
        }
        // Screen recordings join the same list, and the reversed natural sort at the end orders
        // both sets together.
        if (screenRecordPath != null) {
            file = new File(screenRecordPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fn = files[i].getName();
                    if (filter(files[i], fn)) {
                        bean = new FileBean();
                        bean.setFileName(fn);
                        bean.setFilePath(screenRecordPath + File.separator + fn);
                        filelists.add(bean);
                    }
                }
            }
        }
        Collections.sort(filelists, Collections.reverseOrder());
    }

    /**
     * Copies oldfile to newPath in 1444-byte chunks, overwriting any file already there. A missing
     * source does nothing. Any exception is printed and swallowed, so one failed file does not
     * stop the rest. Both streams close in finally blocks, output first.
     */
    public void Copy(File oldfile, String newPath) {
        int bytesum = 0;
        int byteread = 0;
        try {
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldfile); // 读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            // bytesum is only printed as a running total.
                            bytesum += byteread; // 字节数 文件大小
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (Exception e) {
            System.out.println("error ");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_vehicle_new_save) {//保存图片
            // Saving needs at least one selected item, and the set is kept in hs for the
            // background task.
            hs = adapter.getSelectSet();
            if (hs != null && hs.size() > 0) {
                new CopyAsycnTask().execute("");
            } else {
                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.select_one_item), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        } else if (id == R.id.btn_vehicle_new_cancel) {//返回
            finish();
        } else if (id == R.id.titlebar_back) {//点击左上角返回
            finish();
        } else if (id == R.id.selectall) {
            // isSelected true means this tap checks every item and relabels the button with the
            // reverse text; the next tap clears them again.
            if (isSelected) {
                adapter.setAllChecked();
                selectall.setText(this.getResources().getString(R.string.datastream_select_reverse));
                isSelected = false;
            } else {
                adapter.cancleAllChecked();
                selectall.setText(this.getResources().getString(R.string.datastream_select_all));
                isSelected = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_choose_image);
        appContext = (YxApplication) getApplicationContext();
        if (appContext.getDataServiceIntent() == null) {
            Intent dataIntent = new Intent(this, DataService.class);
            appContext.setDataServiceIntent(dataIntent);
        }
        Bundle bundle = getIntent().getExtras();
        // "code" picks the folders and suffixes, and "parentpath" is the copy target.
        code = bundle.getInt("code");
        parentpath = bundle.getString("parentpath");
        // initdata creates filelists and initView finds the grid, and both must happen before the
        // adapter is built.
        initdata();
        initView();
        adapter = new DataManagerMediaAdapter(this, filelists, handler);
        // Add flag off and delete tag on from the start, so the grid is in selection mode.
        adapter.setbAddFlag(false);
        adapter.setDeleteTag(true);
        adapter.setCode(code);
        vehicle_image_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the files in hs into parentpath off the UI thread; the string argument is not read.
     */
    public class CopyAsycnTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            DlgUtils.showWritDlg(DataManagerMediaChoose.this);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            Iterator<Object> it = hs.iterator();
            File oldfile;
            File newfile;
            FileBean bean;
            while (it.hasNext()) {
                bean = (FileBean) it.next();
                oldfile = new File(bean.getFilePath());
                if (oldfile.exists()) { // 文件存在时
                    // Creates the target folder, if missing, before each copy.
                    newfile = new File(parentpath);
                    if (!newfile.exists()) {
                        newfile.mkdirs();
                    }
                    // A file of the same name in parentpath is overwritten.
                    Copy(oldfile, parentpath + File.separator + bean.getFileName());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the wait dialog and finishes, returning to the caller, whose onStart rescans
            // the folder.
            DlgUtils.disMissDlg();
            DataManagerMediaChoose.this.finish();
            super.onPostExecute(result);
        }
    }

    /**
     * Select-all state; it starts true, so the first tap checks every item.
     */
    boolean isSelected = true;
}
