/*
 * Builds one IndexMenuItem row per sublist of Menu entries, and titleArr is read at the same
 * positions as webNameArr. A row's title is shown only when it differs from the previous row's, so
 * runs of equal titles show one heading. The handler reaches only rows created after setHandler,
 * while the path is pushed to recycled rows on every bind.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.diagnosis.view.IndexMenuItem;

import java.util.List;

/**
 * 菜单选择界面的适配器，事先将需要的数据放在List列表中
 */
public class IndexMenuPanelAdapter extends BaseAdapter {
    private List<List<Menu>> webNameArr;
    private List<String> titleArr;
    private Context context;
    private String currPath;// 当前路径
    private Handler handler;

    public IndexMenuPanelAdapter(Context context,
                                 List<List<Menu>> webNameArr,
                                 List<String> titleArr,
                                 String path) {
        this.webNameArr = webNameArr;
        this.titleArr = titleArr;
        this.context = context;
        this.currPath = path;
    }

    public int getCount() {
        return webNameArr.size();
    }

    public Object getItem(int position) {
        return webNameArr.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // For titles ["A","A","B"] the captions are "A", "", "B"; position 0 is compared with a
        // single space, so it always shows unless its title is that space.
        String temp = position - 1 >= 0 ? titleArr.get(position - 1) : " ";
        String captionName = "";
        // 标题与上一项相同时不显示
        if (!temp.equals(titleArr.get(position))) {
            captionName = titleArr.get(position);
        }
        if (convertView == null) {
            // The handler is given only when a row is created; recycled rows keep the handler they
            // were built with.
            convertView = new IndexMenuItem(context, webNameArr.get(position), captionName, currPath, handler);
        } else {
            ((IndexMenuItem) convertView).setPath(currPath);
            ((IndexMenuItem) convertView).refreshItem(webNameArr.get(position), captionName);
        }
        return convertView;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPath(String currPath) {
        this.currPath = currPath;
    }

}
