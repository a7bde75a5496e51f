/*
 * Lists common fault-code records that arrive as the "dtcs" serializable extra, with the "dtccode"
 * extra as the title, through the inner CommDtcAdapter on a BaseListView. Each row shows ECU model
 * and engine, plus description, cause and solution text run through PathUtils.formatText. The
 * optional symptoms and tips sections appear only when their text is non-empty. Tapping the
 * thumbs-up icon toggles a like held in the adapter's likedBeans set. A new like also calls
 * SqliteDecodeUtils.updateDTCGOOD with the record's UUID and a folder path built from the current
 * page name.
 */
package com.yx.uilib.DTCComplete;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.dao.CommDTCBean;
import com.yx.corelib.dao.SqliteDecodeUtils;
import com.yx.corelib.util.PathUtils;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.BaseListView;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class SearchCommDTCActivity extends BaseActivity {
    public BaseListView lv;
    /**
     * Records taken from the intent; the adapter reads this list directly for count and rows, so
     * it must be set before the list view queries the adapter.
     */
    public ArrayList<CommDTCBean> datas;
    public String dtccode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_commdtc_layout);
        initTitleBarLeftButton();
        initTitleBarRightButton();
        TextView title = (TextView) findViewById(R.id.title_text);
        Bundle extras = getIntent().getExtras();
        // Unchecked cast of the serialized extra; the sender must put an ArrayList of CommDTCBean
        // under "dtcs".
        datas = (ArrayList<CommDTCBean>) extras.getSerializable("dtcs");
        dtccode = extras.getString("dtccode");
        // When no code is supplied the title keeps the layout's default text.
        if (dtccode != null) {
            title.setText(dtccode);
        }
        lv = (BaseListView) findViewById(R.id.commdtc_lv);
        lv.setAdapter(new CommDtcAdapter());
        // The screen visit is logged with the code only when a diagnosis log handler exists.
        if(BaseApplication.getDataService().diagnosisLogHandler != null){
            BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,CreateActLogUtils.createActLog("1081", dtccode)));
        }
    }

    public class CommDtcAdapter extends BaseAdapter {
        /**
         * Likes for this adapter only, kept in memory; membership uses CommDTCBean's equals and
         * hashCode, and the set is lost when the activity is recreated.
         */
        private final HashSet<CommDTCBean> likedBeans = new HashSet<CommDTCBean>();

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the record; rows are read from datas by index in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view gets all its child views looked up once and cached in a ViewHolder
            // tag; recycled views reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with the application context from AppUtils and no parent, so the
                // layout's root layout parameters are not applied.
                convertView = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.comm_dtc_item, null);
                holder.tv_ecu_model = (TextView) convertView.findViewById(R.id.tv_ecu_model);
                holder.tv_ecu_engine = (TextView) convertView.findViewById(R.id.tv_ecu_engine);
                holder.tv_ecu_DtcDescription = (TextView) convertView.findViewById(R.id.tv_ecu_DtcDescription);
                holder.tv_ecu_DtcCauseError = (TextView) convertView.findViewById(R.id.tv_ecu_DtcCauseError);
                holder.tv_ecu_DtcSolution = (TextView) convertView.findViewById(R.id.tv_ecu_DtcSolution);
                holder.iv_dtc_good = (ImageView) convertView.findViewById(R.id.iv_dtc_good);
                holder.PossibleSymptoms_notice = (TextView) convertView.findViewById(R.id.PossibleSymptoms_notice);
                holder.tv_ecu_PossibleSymptoms = (TextView) convertView.findViewById(R.id.tv_ecu_PossibleSymptoms);
                holder.OtherTips_notice = (TextView) convertView.findViewById(R.id.OtherTips_notice);
                holder.tv_ecu_OtherTips = (TextView) convertView.findViewById(R.id.tv_ecu_OtherTips);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // bindView runs for new and recycled rows alike, so it must set every field, icon and
            // visibility each time.
            bindView(holder, datas.get(position));
            return convertView;
        }

        public void bindView(final ViewHolder holder, final CommDTCBean bean) {
            holder.tv_ecu_model.setText(bean.getEcuModel());
            holder.tv_ecu_engine.setText(bean.getEngineBrand());
            String dtcDescription = PathUtils.formatText(bean.getDtcDescription());
            String dtcCauseError = PathUtils.formatText(bean.getDtcCauseError());
            String dtcSolution = PathUtils.formatText(bean.getDtcSolution());
            holder.tv_ecu_DtcDescription.setText(dtcDescription);
            holder.tv_ecu_DtcCauseError.setText(dtcCauseError);
            holder.tv_ecu_DtcSolution.setText(dtcSolution);
            // 点赞图标加载
            holder.iv_dtc_good.setSelected(likedBeans.contains(bean));
            if (holder.iv_dtc_good.isSelected()) {
                holder.iv_dtc_good.setImageResource(R.drawable.praised);
            } else {
                holder.iv_dtc_good.setImageResource(R.drawable.praise);
            }
                // A fresh listener is attached on each bind so it captures the holder and bean of
                // the row currently shown.
                holder.iv_dtc_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 用一个判断标示图标状态
                        if (holder.iv_dtc_good.isSelected()) {
                            holder.iv_dtc_good.setSelected(false);
                            // Unliking only updates the in-memory set; no database call is made.
                            likedBeans.remove(bean);
                        } else {
                            holder.iv_dtc_good.setSelected(true);
                            likedBeans.add(bean);
                            // The database update happens only on the transition from unliked to
                            // liked.
                            SqliteDecodeUtils dd = new SqliteDecodeUtils();
                            if (null != DiagnosticStorage.currentPageName) {
                                StringBuffer fileBuffer = new StringBuffer();
                                // 拼接路径
                                for (String s : DiagnosticStorage.currentPageName.split(">")) {
                                    fileBuffer.append(s.trim()).append("/");
                                }
                                String path = fileBuffer.toString();
                                // When currentPageName is null the update is skipped, but the like
                                // still stays in likedBeans.
                                dd.updateDTCGOOD(bean.getUUID(), path);
                            }
                        }
                        // 重新加载
                        notifyDataSetChanged();
                    }
                });

            // TextUtils.isEmpty treats null and "" alike. Both the label and the text are hidden
            // together, and the else branch has to make them visible again because rows are
            // recycled.
            if (TextUtils.isEmpty(bean.getPossibleSymptoms())) {
                holder.PossibleSymptoms_notice.setVisibility(View.GONE);
                holder.tv_ecu_PossibleSymptoms.setVisibility(View.GONE);
            } else {
                holder.PossibleSymptoms_notice.setVisibility(View.VISIBLE);
                holder.tv_ecu_PossibleSymptoms.setVisibility(View.VISIBLE);
                String possibleSymptoms = PathUtils.formatText(bean.getPossibleSymptoms());
                holder.tv_ecu_PossibleSymptoms.setText(possibleSymptoms);
            }

            // Same hide or show rule as the symptoms section, applied to the tips label and text.
            if (TextUtils.isEmpty(bean.getOtherTips())) {
                holder.OtherTips_notice.setVisibility(View.GONE);
                holder.tv_ecu_OtherTips.setVisibility(View.GONE);
            } else {
                holder.OtherTips_notice.setVisibility(View.VISIBLE);
                holder.tv_ecu_OtherTips.setVisibility(View.VISIBLE);
                String otherTips = PathUtils.formatText(bean.getOtherTips());
                holder.tv_ecu_OtherTips.setText(otherTips);
            }
        }

        /**
         * Cached child views of one row, stored as the row view's tag so recycled rows skip
         * findViewById.
         */
        public class ViewHolder {
            public TextView tv_ecu_model;
            public TextView tv_ecu_engine;
            public TextView tv_ecu_DtcDescription;
            public TextView tv_ecu_DtcCauseError;
            public TextView tv_ecu_DtcSolution;
            public TextView PossibleSymptoms_notice;
            public TextView tv_ecu_PossibleSymptoms;
            public TextView OtherTips_notice;
            public TextView tv_ecu_OtherTips;
            public ImageView iv_dtc_good;

        }
    }
}
