/*
 * Lists every stored diagnosis data package with its current version and opens the version
 * management screen for the tapped package. The activity owns srcList; its inner adapter and the
 * item click listener both read it by position. onResume refills it from VersionManagerHelper each
 * time the screen comes to the foreground, so versions changed on the management screen show on
 * return. On creation a visit record is posted to the data service's log handler when that handler
 * exists.
 */
package com.yx.uilib.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.db.bean.VersionUsingBean;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有资料版本列表页面
 */

public class AllRESVersionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Changed only in onResume and always in place, because the adapter reads this same list
     * object.
     */
    private List<VersionUsingBean> srcList = new ArrayList<VersionUsingBean>();

    private Allversionmngadapter allversionmngadapter;
    private ListView all_res_mng_list;
    private VersionManagerHelper mOpenHelper;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_back) {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_res_lists_layout);

        initTitleBarLeftButton();

        back = (ImageView) findViewById(R.id.titlebar_back);
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.update_btn_version));
        LinearLayout layout_right = (LinearLayout) findViewById(R.id.layout_title);
        layout_right.setVisibility(View.INVISIBLE);

        tipScreenRecorder();
        back.setOnClickListener(this);
        all_res_mng_list = (ListView) findViewById(R.id.all_res_mng_list);

        mOpenHelper = VersionManagerHelper.getVersionManagerHelper(this);

        // The adapter is created before the first onResume, which fills srcList and notifies it;
        // until then the list has no rows.
        allversionmngadapter = new Allversionmngadapter(this);
        all_res_mng_list.setAdapter(allversionmngadapter);
        all_res_mng_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto srcList, as in the adapter's getItem; the package id
                // and its current version go along as extras.
                VersionUsingBean info = srcList.get(position);
                Intent intent = new Intent();
                intent.putExtra("item_id", info.getDiagnosisID());
                intent.putExtra("curr_version", info.getCurrVersion());
                YxApplication.getACInstance().startVersionMngActivity(AllRESVersionActivity.this, intent);
            }
        });
        // The static handler is checked for null first, so no visit is logged while it is unset.
        BaseApplication.getDataService();
        if (DataService.diagnosisLogHandler != null) {
            BaseApplication.getDataService();
            DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1061", this.getResources().getString(R.string.update_btn_version))));
        }

    }

    @Override
    protected void onResume() {

        // Reloaded before super.onResume on every return; clearing first keeps entries from
        // doubling.
        srcList.clear();
        List<VersionUsingBean> resList = mOpenHelper.getAllDiagnosisVersion(UpgradeVehicleService.DIAGNOSISTYPE);
        srcList.addAll(resList);
        allversionmngadapter.notifyDataSetChanged();

        super.onResume();
    }

    public class Allversionmngadapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Context context;

        public Allversionmngadapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return srcList.size();
        }

        @Override
        public Object getItem(int position) {
            return srcList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates its own row without reusing convertView, then fills the name and
            // a version prefixed with V.
            View view = inflater.inflate(R.layout.all_res_list_item, null);

            TextView item_tv = (TextView) view.findViewById(R.id.allres_item_tv);
            TextView version_tv = (TextView) view.findViewById(R.id.curr_version);

            VersionUsingBean info = srcList.get(position);
            String text = info.getDiagnosisName();
            item_tv.setText(text);
            version_tv.setText("V" + AppUtils.formatVersion(info.getCurrVersion()));
            return view;
        }

    }
}
