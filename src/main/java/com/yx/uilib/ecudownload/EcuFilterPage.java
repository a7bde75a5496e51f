/*
 * Builds a search panel inside the given container, with a text field, a confirm button, a history
 * tag list (recyclerView1) and a recommendation tag list (recyclerView2), both laid out with
 * FlowLayoutManager. After construction, requestResult sets the current index and the hint, and
 * fills both lists from SearchHistoryUtil and the passed recommendations. A confirm tap or a tag
 * tap reports a string, together with that index, to the listener given to setListener. The delete
 * icon asks for confirmation and then clears the stored history for the index. A null container
 * skips inflation, which leaves every view field null, so requestResult and onClick need a
 * non-null container.
 */
package com.yx.uilib.ecudownload;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.corelib.util.AppUtils;
import com.yx.uilib.R;
import com.yx.uilib.ecudownload.adapter.EcuFilterAdapter;
import com.yx.uilib.ecudownload.util.SearchHistoryUtil;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入搜索
 */
public class EcuFilterPage implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private Activity activity;
    private ViewGroup container;
    private EditText et;
    private TextView tv2;
    private LinearLayout ll_history;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private int index;
    private OnFilterTabSelectedListener listener;
    /**
     * Seed tags shown until requestResult replaces the data of either list.
     */
    private String[] initialTags = new String[]{"全部", "江666666666666666666666淮", "陕汽", "福555555田"
            , "全部", "200马力", "250马力", "300马力", "350马力", "400马力"
            , "江淮", "陕8888888888888888888888汽", "福田"};

    public EcuFilterPage(Activity activity, ViewGroup container) {
        this.activity = activity;
        // Only the activity is kept here; toggleView checks container so it stays usable in this
        // case.
        if (container == null) return;
        this.container = container;
        rootView = View.inflate(activity, R.layout.ecudownload_filter_act, null);
        this.container.addView(rootView);
        initView(activity);
    }

    private void initView(Activity activity) {
        et = rootView.findViewById(R.id.et);
        tv2 = rootView.findViewById(R.id.tv2);
        ll_history = rootView.findViewById(R.id.ll_history);
        recyclerView1 = rootView.findViewById(R.id.recyclerView1);
        recyclerView2 = rootView.findViewById(R.id.recyclerView2);
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.iv_delete).setOnClickListener(this);
        FlowLayoutManager manager = new FlowLayoutManager(activity, true);

        recyclerView1.setLayoutManager(manager);
        recyclerView2.setLayoutManager(new FlowLayoutManager(activity, true));
        List<String> list = new ArrayList<>();
        for (String s : initialTags) {
            list.add(s);
        }
        // Both adapters start on the same list object; setNewData later gives each its own data.
        EcuFilterAdapter adapter = new EcuFilterAdapter(list);
        recyclerView1.setAdapter(adapter);
        EcuFilterAdapter adapter2 = new EcuFilterAdapter(list);
        recyclerView2.setAdapter(adapter2);
        // Both lists report to the same onItemClick, so a tap in either one is handled the same
        // way.
        adapter.setOnItemClickListener(this);
        adapter2.setOnItemClickListener(this);
    }

    /**
     * Reports key with the index from the last requestResult call (0 before any call); it does
     * nothing when no listener is set.
     */
    private void setResult(String key) {
        if (listener != null) {
            listener.OnTabSelected(index, key);
        }
    }

    public OnFilterTabSelectedListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_delete) {
            String msg = AppUtils.getStringById(R.string.clear_search_history);
            String ok = AppUtils.getStringById(R.string.ok);
            String cancle = AppUtils.getStringById(R.string.cancle);
            // Only onConfirm changes anything; cancelling leaves the history shown.
            DlgUtils.showDlg(activity, msg, ok, cancle, new DlgUtils.MyListener() {
                @Override
                public void onConfirm() {
                    // Clears the history for the current index only and hides the history header
                    // and list; the recommendation list is left as it is.
                    SearchHistoryUtil.clearHistory(index);
                    ll_history.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (id == R.id.tv_confirm) {
            AppUtils.hideKeyboard(v);
            // Whitespace-only input is reported as an empty string.
            setResult(et.getText().toString().trim());
        } else if (id == R.id.tv2 || id == R.id.tv3) {
            // no action for these views
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because both lists use EcuFilterAdapter; the reported string is the
        // tapped item at position in whichever list was tapped.
        EcuFilterAdapter adapter1 = (EcuFilterAdapter) adapter;
        if (adapter1.getData() != null) {
            setResult(adapter1.getData().get(position));
        }
    }

    /**
     * After this, setResult sees no listener, so taps report nothing until setListener is called
     * again.
     */
    public void release() {
        activity = null;
        listener = null;
    }

    /**
     * A null str keeps the current text and hint; a non-null one clears the text and becomes the
     * hint. The index is stored before either list is filled, so later taps report with it.
     */
    public void requestResult(int index, String str, List<String> recommendList) {
        this.index = index;
        if (str != null) {
            et.setText("");
            et.setHint(str);
        }
        // Recommendations show only when index is not 4 and the list has entries; for example,
        // index 4 with three recommendations still hides them.
        if (this.index != 4 && recommendList != null && recommendList.size() != 0) {
            tv2.setVisibility(View.VISIBLE);
            recyclerView2.setVisibility(View.VISIBLE);
            EcuFilterAdapter adapter = (EcuFilterAdapter) recyclerView2.getAdapter();
            adapter.setNewData(recommendList);
            adapter.notifyDataSetChanged();
        } else {
            tv2.setVisibility(View.GONE);
            recyclerView2.setVisibility(View.GONE);
        }
        // History is read again on every call, so entries saved since the last call appear.
        List<String> history = SearchHistoryUtil.getHistory(index);
        if (history != null && history.size() != 0) {
            ll_history.setVisibility(View.VISIBLE);
            recyclerView1.setVisibility(View.VISIBLE);
            EcuFilterAdapter adapter = (EcuFilterAdapter) recyclerView1.getAdapter();
            adapter.setNewData(history);
            adapter.notifyDataSetChanged();
        } else {
            ll_history.setVisibility(View.GONE);
            recyclerView1.setVisibility(View.GONE);
        }
    }

    private View rootView;

    public void setListener(OnFilterTabSelectedListener l) {
        this.listener = l;
    }

    /**
     * Hides the keyboard, then flips the container between VISIBLE and GONE; INVISIBLE is treated
     * as not visible and becomes VISIBLE.
     */
    public void toggleView() {
        if (container == null)
            return;
        AppUtils.hideKeyboard(et);
        container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives the index passed to requestResult and the chosen or typed string.
     */
    public interface OnFilterTabSelectedListener {
        public void OnTabSelected(int index, String str);
    }

}
