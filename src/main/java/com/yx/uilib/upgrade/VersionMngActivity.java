/*
 * Lists the stored versions of one item, whose id and current version arrive as the intent extras
 * "item_id" and "curr_version", and installs a chosen version on request. initList fills mList
 * from the database and marks the entry equal to the current version as installed. mList is the
 * same list object the adapter displays. When the adapter posts a message with code 1 and a bean,
 * the handler starts an InstallTask for that bean. The task shows a waiting dialog, extracts the
 * bean's archive off the UI thread, marks the bean installed and stores its version, then
 * dismisses the dialog and redraws the list.
 */
package com.yx.uilib.upgrade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.util.ArrayList;
import java.util.List;

public class VersionMngActivity extends BaseActivity implements View.OnClickListener  {
    private static final String TAG = "VersionMngActivity";
    private ListView mListView;
    private VersionMngAdapter mAdapter;
    private List<DiagnosisBean> mList;
    private ImageView back;
    private TextView titleTextView;
    private String itemId;
    private VersionManagerHelper mOpenHelper;
    private String currVersion;

    /**
     * Code 1 carries the selected DiagnosisBean in obj and starts its install task; any other code
     * is ignored.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                DiagnosisBean bean = (DiagnosisBean) msg.obj;
                new InstallTask(bean).execute(0);
            }
        };
    };

    /**
     * If the query returns null or nothing, mList keeps its old contents, but the adapter is still
     * refreshed. For example, with currVersion "2" and stored versions "1" and "2", the second
     * entry becomes installed and the first uninstalled.
     */
    private void initList() {
        List<DiagnosisBean> list = mOpenHelper.queryCurrResVersion(itemId, UpgradeVehicleService.DIAGNOSISTYPE);
        if (null != list && list.size() > 0) {
            // The list is cleared and refilled in place because the adapter holds this same List
            // instance, so assigning a new list would not reach the screen.
            mList.clear();
            mList.addAll(list);
            for (DiagnosisBean bean : list) {
                String currentVerion = bean.getCurrentVerion();
                if (currentVerion.equals(currVersion)) {
                    bean.setVersionState(VersionMngAdapter.STATE_INSTALLED);
                } else {
                    bean.setVersionState(VersionMngAdapter.STATE_UNINSTALL);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_mng);
        itemId = getIntent().getStringExtra("item_id");
        currVersion = getIntent().getStringExtra("curr_version");
        mListView = (ListView) findViewById(R.id.lv_upgrade);
        // mList must exist before the adapter is built, since the adapter keeps this reference
        // rather than a copy of the items.
        mList = new ArrayList<DiagnosisBean>();
        mAdapter = new VersionMngAdapter(this, mList, mHandler);
        mListView.setAdapter(mAdapter);
        initTitleView();
        // The helper must be obtained before initList queries it; onDestroy closes it.
        mOpenHelper = VersionManagerHelper.getVersionManagerHelper(this);
        initList();
        // The visit is logged under the action code "1059" only when the data service has a log
        // handler.
        if (null != BaseApplication.getDataService().diagnosisLogHandler) {
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
                    DiagnosisLogger.RECORDACTIVITYS,
                    CreateActLogUtils.createActLog("1059", getResources().getString(
                            R.string.version_manager))));
        }

    }

    private void initTitleView() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.version_manager));
        LinearLayout mainBottomArea = (LinearLayout) findViewById(R.id.layout_title);
        mainBottomArea.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * Runs one install: onPreExecute and onPostExecute run on the UI thread, and doInBackground
     * does the file and database work between them.
     */
    private class InstallTask extends AsyncTask<Integer, Integer, Integer> {
        private DiagnosisBean mBean;
        String srcPathString;
        String unzipPathString;

        public InstallTask(DiagnosisBean bean) {
            mBean = bean;
            srcPathString = mBean.getSrcPath();
            unzipPathString = mBean.getUnzipPath();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DlgUtils.showWritDlg(VersionMngActivity.this);
        }

        @Override
        protected Integer doInBackground(Integer... id) {
            // A delete flag of 1 removes the existing unzip directory first, so files from the
            // previous version do not remain after extraction.
            if (mBean.getDeleteFlag() == 1) {
                FileUtil.deleteTree(unzipPathString);
            }
            FileUtil.unzipIfExists(srcPathString, unzipPathString);
            // Every entry is reset to uninstalled before this bean is marked, which leaves exactly
            // one entry shown as installed.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setVersionState(VersionMngAdapter.STATE_UNINSTALL);
            }
            mBean.setVersionState(VersionMngAdapter.STATE_INSTALLED);
            // Stores the chosen version as current under the bean's id and type, so the next
            // initList marks the same entry as installed.
            mOpenHelper.updateCurrVersion(mBean.getId(), mBean.getType(), mBean.getCurrentVerion());
            DiagnosisLogger.getInstances(VersionMngActivity.this).getDiagVersion(DiagnosticStorage.diagnosisBeanMap);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            DlgUtils.disMissDlg();
            // Redraws the rows so the selected entry shows its installed state and the others show
            // install again.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper obtained in onCreate.
        mOpenHelper.close();
    }
}
