/*
 * Screen that lists installed diagnosis versions of one item and lets the user switch back to one
 * of them. `onCreate` reads the item id and current version from the launching Intent, binds the
 * list to a `VersionBackAdapter` given `mHandler`, and fills it via `initList` from the version
 * database. A handler message with `what` 1 carrying a `DiagnosisBean` starts an `InstallTask`.
 * That task extracts the chosen version off the UI thread, records it as current in the database,
 * marks it in the list and refreshes the view.
 */
package com.yx.uilib.customview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.upgrade.UpgradeVehicleService;
import com.yx.uilib.upgrade.VersionBackAdapter;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VersionBackspaceDialog extends BaseActivity {
    private VersionManagerHelper mOpenHelper;
    private ListView mListView;
    private ArrayList<DiagnosisBean> mList;
    private VersionBackAdapter mAdapter;
    private String itemId;
    private String currVersion;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before `super.onCreate` so it takes effect for this activity's
        // window.
        ThemeUtil.setTranscutestyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_back_activity);
        Intent intent = getIntent();
        itemId = intent.getStringExtra("item_id");
        currVersion = intent.getStringExtra("curr_version");
        mListView = (ListView) findViewById(R.id.lv_upgrade);
        mList = new ArrayList<>();
        mAdapter = new VersionBackAdapter(this, mList, mHandler);
        mListView.setAdapter(mAdapter);
        // The helper is closed in `onDestroy`, so it must not be used after the activity is
        // destroyed.
        mOpenHelper = VersionManagerHelper.getVersionManagerHelper(this);
        initList();
    }

    // shows at most the three newest installed versions, newest first
    private void initList() {
        ArrayList<DiagnosisBean> diagnosisBeanArrayList = mOpenHelper.queryCurrResVersion(itemId, UpgradeVehicleService.DIAGNOSISTYPE);
        List<Integer> currVersions = new ArrayList<>();
        if (diagnosisBeanArrayList != null) {
            for (DiagnosisBean bean : diagnosisBeanArrayList) {
                // Every version string must parse as an integer, or `initList` throws
                // `NumberFormatException` from `onCreate`.
                currVersions.add(Integer.parseInt(bean.getCurrentVerion()));
            }
            // Descending numeric order, e.g. [3, 7, 5] becomes [7, 5, 3], so the newest version
            // comes first.
            Collections.sort(currVersions, Collections.<Integer>reverseOrder());
        }
        // With one to three versions, all are listed in that order. With a null query result,
        // `mList` is left as it was and only the refresh below runs.
        if (diagnosisBeanArrayList != null && currVersions.size() > 0 && currVersions.size() < 4) {
            mList.clear();
            for (Integer version : currVersions) {
                for (DiagnosisBean bean : diagnosisBeanArrayList) {
                    // `version` is unboxed against the parsed `int`, so this compares numbers
                    // rather than object references.
                    if (version == Integer.parseInt(bean.getCurrentVerion())) {
                        mList.add(bean);
                    }
                    // The state marking compares the raw strings against the Intent's
                    // `curr_version`: 2 marks the installed one, 0 the others. It is reapplied to
                    // every bean on each pass.
                    if (bean.getCurrentVerion().equals(currVersion)) {
                        bean.setVersionState(2);
                    } else {
                        bean.setVersionState(0);
                    }
                }
            }
        } else if (diagnosisBeanArrayList != null && currVersions.size() >= 4) {
            mList.clear();
            for (int i = 0; i < 3; i++) {
                for (DiagnosisBean bean : diagnosisBeanArrayList) {
                    // `currVersions.get(i)` is an `Integer` compared with an `int`, so it is
                    // unboxed to a numeric comparison.
                    if (currVersions.get(i) == Integer.parseInt(bean.getCurrentVerion())) {
                        mList.add(bean);
                    }
                    if (bean.getCurrentVerion().equals(currVersion)) {
                        bean.setVersionState(2);
                    } else {
                        bean.setVersionState(0);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOpenHelper.close();
    }

    /**
     * Switches to one version in the background, showing a wait dialog while it runs.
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
            // Runs on the UI thread before `doInBackground`, so the wait dialog is up before any
            // files change.
            DlgUtils.showWritDlg(VersionBackspaceDialog.this);
        }

        @Override
        protected Integer doInBackground(Integer... Integers) {
            // With delete flag 1, the existing extracted tree is removed first, so files from the
            // previously active version do not remain.
            if (mBean.getDeleteFlag() == 1) {
                FileUtil.deleteTree(unzipPathString);
            }
            FileUtil.unzipIfExists(srcPathString, unzipPathString);
            // States are reset so only the chosen bean ends up marked 2. The list is redrawn only
            // in `onPostExecute`.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setVersionState(0);
            }
            mBean.setVersionState(2);
            // Persists the chosen version as the item's current version, so later queries report
            // it.
            mOpenHelper.updateCurrVersion(mBean.getId(), mBean.getType(),
                    mBean.getCurrentVerion());
            DiagnosisLogger.getInstances(VersionBackspaceDialog.this).getDiagVersion(DiagnosticStorage.diagnosisBeanMap);
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Runs on the UI thread after the work finishes: closes the wait dialog, then redraws
            // the rows with their new states.
            DlgUtils.disMissDlg();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created during field initialisation on the main thread, so messages from the adapter are
     * handled there. Only `what` 1 is acted on; other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DiagnosisBean bean = (DiagnosisBean) msg.obj;
                    InstallTask task = new InstallTask(bean);
                    task.execute(0);
                    break;
            }
        }
    };
}
