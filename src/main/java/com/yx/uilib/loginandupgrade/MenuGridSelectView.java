/*
 * Grid navigator over the loaded menu tree, tracking the level on screen as a slash-separated path
 * of captions. findFiles resolves a path to that node's children, copies them into filelist (the
 * list the adapter draws), and updates _currentPath and the path label. handlerItem descends into
 * a tapped entry, and RollbackNavigation drops the last path segment. createSuccessView must run
 * first, because findFiles uses the adapter and label it creates. Entries whose ISBUY is "1" are
 * not opened but passed to the bind callback.
 */
package com.yx.uilib.loginandupgrade;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.yx.corelib.jsonbean.login.MENURESINFOS;
import com.yx.uilib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MenuGridSelectView implements AdapterView.OnItemClickListener {

    public View viewroot;
    public String rootPath = "/";
    public TextView tv_menu_select;
    public GridView gv_menu_select;
    public MenuBindAdapter adapter;
    public List<MENURESINFOS> filelist = new ArrayList<MENURESINFOS>();
    public Context context;
    /**
     * Path of the level on screen, such as "/" or "/A/B/"; null until the first successful
     * findFiles.
     */
    public String _currentPath = null;
    public DiaMenuSelectActivity.onBindCallback onBindCallback;
    public MENURESINFOS datas;
    public MenuBindSelectEngine menuBindSelectEngine;

    public MenuGridSelectView(Context context, MENURESINFOS data, MenuBindSelectEngine menuBindSelectEngine, DiaMenuSelectActivity.onBindCallback onBindCallback) {

        super();
        this.context = context;
        this.onBindCallback = onBindCallback;
        this.datas = data;
        this.menuBindSelectEngine = menuBindSelectEngine;
    }

    public View createSuccessView() {

        viewroot = View.inflate(context, R.layout.menu_select_layout, null);
        tv_menu_select = (TextView)viewroot.findViewById(R.id.tv_menu_select);
        gv_menu_select = (GridView)viewroot.findViewById(R.id.gv_menu_select);
        gv_menu_select.setSelector(R.drawable.nothing);
        gv_menu_select.setCacheColorHint(Color.TRANSPARENT);
        gv_menu_select.setOnItemClickListener(this);
        adapter = new MenuBindAdapter(context, filelist, gv_menu_select);
        gv_menu_select.setAdapter(adapter);
        findFiles(rootPath, filelist);
        return viewroot;
    }

    /**
     * Only the exact path "/" counts as the top level; a null path also returns true.
     */
    public boolean hasTopMenu() {

        if (_currentPath != null && _currentPath.equals("/"))
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Drops the last segment: "/A/B/" splits into "", "A" and "B", the loop keeps "" and "A", and
     * the path is rebuilt as "/A/"; from "/A/" the split gives "" and "A", so the rebuilt path is
     * "/".
     */
    public void RollbackNavigation() {

        String[] sPath = _currentPath.split("/");
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < sPath.length - 1; i++) {
            stringBuffer.append(sPath[i] + File.separator);
        }
        findFiles(stringBuffer.toString(), filelist);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // An ISBUY of "1" goes to the bind callback, but only when an engine was supplied; any
        // other value is opened as a folder.
        MENURESINFOS datas = filelist.get(position);
        if ("1".equals(datas.getISBUY()))
        {
            if (menuBindSelectEngine != null)
            {
                onBindCallback.onBind(datas.getID(), datas.getCAPTION());
            }
        } else
        {
            handlerItem(position);
        }
    }

    /**
     * When the path resolves to no children, nothing changes and the old list, path and label stay
     * on screen; result.clear() empties only the temporary copy after its entries have been added.
     */
    public void findFiles(String rootPath, List<MENURESINFOS> filelist) {

        ArrayList<MENURESINFOS> result = getFiles(rootPath);
        if (result != null) {
            filelist.clear();
            filelist.addAll(result);
            result.clear();
            _currentPath = rootPath;
            refefreshpath();
            adapter.notifyDataSetChanged();
        }
    }

    private void refefreshpath() {

        tv_menu_select.setText(_currentPath);
    }

    private ArrayList<MENURESINFOS> getFiles(String rootPath) {

        MENURESINFOS alldatas = datas;
        // An empty path gives null; "/" splits into an empty array, so the root's own children are
        // returned.
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }
        String[] allpath = rootPath.split("/");
        if (allpath.length == 0 || allpath.length == 1) {

        } else if (allpath.length > 1) {
            // Walk down the tree; a segment without a matching caption keeps the current node
            for (int i = 1; i < allpath.length; i++) {
                String nextfolder = allpath[i];
                List<MENURESINFOS> datas = alldatas.getMENURESINFOS();
                for (MENURESINFOS infos : datas) {
                    // Captions are matched by exact text at each level, and if two siblings share
                    // a caption, the last one wins.
                    if (infos.getCAPTION().equals(nextfolder)) {
                        alldatas = infos;
                    }
                }
            }
        }
        // A node without children yields null, so findFiles leaves the view unchanged.
        if (alldatas != null && alldatas.getMENURESINFOS() != null
                && alldatas.getMENURESINFOS().size() > 0) {
            ArrayList<MENURESINFOS> filelist = new ArrayList<MENURESINFOS>();
            List<MENURESINFOS> datas = alldatas.getMENURESINFOS();
            for (MENURESINFOS infos : datas) {
                filelist.add(infos);
            }
            return filelist;
        } else {
            return null;
        }

    }

    /**
     * A tapped entry with children is opened by appending its caption and a separator to the
     * current path, so "/" and caption "B" give "/B/"; a leaf only triggers a redraw.
     */
    public void handlerItem(int locposition) {

        MENURESINFOS datas = filelist.get(locposition);
        if (datas.getMENURESINFOS() != null && datas.getMENURESINFOS().size() > 0)
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(_currentPath + datas.getCAPTION() + File.separator);
            findFiles(stringBuilder.toString(), filelist);
        } else
        {
            adapter.notifyDataSetChanged();
        }

    }
}
