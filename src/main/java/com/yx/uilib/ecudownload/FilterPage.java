/*
 * Fills one RecyclerView, created in the constructor, with one of three filter levels chosen by
 * setData(type): type 0 lists brands, type 1 lists engine models prefixed with the caption, and
 * type 2 lists horsepower values. Types 0 and 1 use a vertical EcuFilterAdapter1, where tapping an
 * item that has children opens EcuDownloadNewActivity with its id and a breadcrumb name. Type 2
 * uses a horizontal EcuFilterAdapter2 in which taps toggle a single checked item. setCaption has
 * to come before setData, because type 1 names and the breadcrumb are built from the caption.
 */
package com.yx.uilib.ecudownload;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yx.uilib.ecudownload.adapter.EcuFilterAdapter1;
import com.yx.uilib.ecudownload.adapter.EcuFilterAdapter2;
import com.yx.uilib.ecudownload.bean.EcuItems;

import java.util.ArrayList;
import java.util.List;

/**
 * 三个筛选功能页公共实现类
 */
public class FilterPage implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private String[] brands = new String[]{"全部", "江淮", "陕汽", "福田"};
    private String[] engineModels = new String[]{"全部", "_WP12", "_WP13", "_WP14"};
    private String[] horsepowers = new String[]{"200马力", "250马力", "300马力", "350马力", "400马力"};
    private EcuFilterAdapter1 ecuFilterAdapter1;
    private EcuFilterAdapter2 ecuFilterAdapter2;
    private String caption;
    private Context context;
    /**
     * Position of the last tapped item in the type 2 list; -1 means none yet.
     */
    private int checkIndex = -1;

    public FilterPage(Context context) {
        recyclerView = new RecyclerView(context);
        this.context = context;
    }

    public String getCaption() {
        return caption;
    }

    public View getRootView() {
        return recyclerView;
    }

    public void onDestroy() {
        context = null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter type tells the levels apart: EcuFilterAdapter1 is used for every type except
        // 2.
        if (adapter instanceof EcuFilterAdapter1) {
            EcuItems items = (EcuItems) adapter.getData().get(position);
            if (items.isHasChild()) {
                Intent intent = new Intent(context, EcuDownloadNewActivity.class);
                // The ids set in setData are numeric strings, so they parse here and are sent as
                // an Integer extra.
                intent.putExtra("id", Integer.valueOf(items.getId()));
                // The breadcrumb grows by one level per page: with caption "陕汽", tapping "陕汽_WP13"
                // sends "陕汽>陕汽_WP13"; with no caption it sends the item name alone.
                String c = caption == null ? items.getName() : caption + ">" + items.getName();
                intent.putExtra("name", c);
                context.startActivity(intent);
            }
        } else {
            EcuItems items = (EcuItems) adapter.getData().get(position);
            // Keeps at most one item checked. From -1, tapping 2 sets checkIndex to 2 and checks
            // item 2. Tapping 2 again unchecks it and keeps checkIndex at 2. Then tapping 4
            // unchecks 2 and checks 4.
            if (position != checkIndex) {
                if (checkIndex != -1) {
                    EcuItems item = (EcuItems) adapter.getData().get(checkIndex);
                    item.setChecked(false);
                }
                checkIndex = position;

            }
            items.setChecked(!items.isChecked());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据type显示不同的三级筛选页
     */
    private int type = -1;

    public void setCaption(String c) {
        caption = c;
    }

    /**
     * Any type other than 0 to 2 leaves the list empty and falls into the vertical layout below.
     * Each call builds a new adapter and layout manager.
     */
    public void setData(int type) {
        this.type = type;
        List<EcuItems> list = new ArrayList<>();

        switch (type) {
            case 0:
                for (int i = 0; i < brands.length; i++) {
                    EcuItems items = new EcuItems();
                    items.setHasChild(true);
                    items.setId("1");
                    items.setName(brands[i]);
                    list.add(items);
                }
                break;
            case 1:
                for (int i = 0; i < engineModels.length; i++) {
                    EcuItems items = new EcuItems();
                    items.setHasChild(true);
                    items.setId("2");
                    // The name is built from the caption at call time; a null caption becomes
                    // "null" through string concatenation.
                    items.setName(caption + engineModels[i]);
                    list.add(items);
                }
                break;
            case 2:
                for (int i = 0; i < horsepowers.length; i++) {
                    EcuItems items = new EcuItems();
                    items.setHasChild(false);
                    items.setId("3");
                    items.setName(horsepowers[i]);
                    list.add(items);
                }
                break;
        }
        if (this.type == 2) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ecuFilterAdapter2 = new EcuFilterAdapter2(list);
            recyclerView.setAdapter(ecuFilterAdapter2);
            ecuFilterAdapter2.setOnItemClickListener(this);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            ecuFilterAdapter1 = new EcuFilterAdapter1(list);
            recyclerView.setAdapter(ecuFilterAdapter1);
            ecuFilterAdapter1.setOnItemClickListener(this);
        }
    }
}
