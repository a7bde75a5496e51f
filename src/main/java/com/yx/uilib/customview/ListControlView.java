/*
 * Shows a simple table as a vertical LinearLayout: a gray header row built from the header list,
 * then content rows filled left to right with one bordered cell per column. refreshView() clears
 * everything and rebuilds both parts, so it is the entry point for new data. The number of columns
 * is fixed to the header count at construction.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;

import java.util.ArrayList;
import java.util.List;

public class ListControlView extends LinearLayout {
    private Context mContext;
    private List<String> headList = new ArrayList< >();
    private int column = 3;//默认列数为3

    public ListControlView(Context context, List<String> headList) {
        super(context);
        mContext = context;
        this.headList = headList;
        // Must be non-zero before content is added, as addContent() divides by it.
        this.column = headList.size();
        this.setOrientation(LinearLayout.VERTICAL);
    }

    private void addContent(List<String> contentList){
        if (contentList == null) {
            return;
        }
        // Ceiling division: with 7 items and 3 columns, (7 + 2) / 3 = 3 rows holding 3, 3 and 1
        // cells.
        int lines = (contentList.size() + column - 1) / column;// 计算行数
        for (int i = 0; i < lines; i++) {
            LinearLayout ll = new LinearLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int j = i * column; j < i * column + column; j++) {
                // Stops the last row early when the items run out.
                if (j > contentList.size()-1) break;
                TextView tv = new TextView(mContext);
                tv.setTextSize(22);
                tv.setGravity(Gravity.LEFT);
                tv.setBackgroundResource(R.drawable.list_border);
                // Cell text goes through the registry's string tables, unlike header text, which
                // is shown as given.
                tv.setText(ParseUtils.resolveStrings(contentList.get(j), XmlModelRegistry.getStrTables()));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                ll.addView(tv, layoutParams);
            }
            this.addView(ll, params);
        }
    }

    /*
     * 在LinearLayout中添加表头
     */
    public void addHead(List<String> headTexts) {
        // Each header cell gets equal weight, so the columns share the row width evenly.
        int len = headTexts.size();
        LinearLayout ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setBackgroundColor(Color.LTGRAY);
        for (int i = 0; i < len; i++) {
            if (i > len - 1) break;
            TextView tv = new TextView(mContext);
            tv.setTextSize(28);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(headTexts.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            ll.addView(tv, layoutParams);
            }
        this.addView(ll, params);
    }

    public void refreshView(List<String> contentList){
        // Clearing first keeps repeated refreshes from stacking old rows; a null content list
        // leaves only the header.
        this.removeAllViews();
        addHead(headList);
        addContent(contentList);
    }
}
