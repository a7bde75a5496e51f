/*
 * Lets the user pick files to add to a record. The caller passes a directory under "path" and the
 * record's current FileBean list under "data". initData builds chooseList from the plain files in
 * that directory whose names are not already in the record, and initView shows them in the same
 * order in a multiple-choice list. returnChoose collects the checked rows. initData must run
 * before initView, because the view reads chooseList. Only a non-empty selection finishes with
 * RESULT_CHOOSE and the list under "choose"; cancel finishes without calling setResult.
 */
package com.yx.uilib.vehiclemanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.corelib.model.FileBean;
import com.yx.uilib.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 从"path"目录中多选文件添加到当前记录："data"为记录中已有的文件，同名文件不再列出。
 * 确定后以结果码20返回所选文件列表"choose"
 */
public class DataManagerCommChoose extends Activity {

    public static final int RESULT_CHOOSE = 20;

    /**
     * Candidates in display order; list row i corresponds to chooseList.get(i).
     */
    private List<FileBean> chooseList = new ArrayList<FileBean>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        List<FileBean> existList = (List<FileBean>) getIntent().getSerializableExtra("data");
        String path = getIntent().getStringExtra("path");
        initData(path, existList);
        setContentView(initView());
    }

    private void initData(String path, List<FileBean> existList) {
        // Matching is by file name only, so a record file with the same name but a different path
        // still hides this one.
        Set<String> existNames = new HashSet<String>();
        if (existList != null) {
            for (FileBean bean : existList) {
                existNames.add(bean.getFileName());
            }
        }
        // A null path, or a directory that cannot be listed, yields an empty list rather than an
        // error.
        File[] files = path == null ? null : new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !existNames.contains(file.getName())) {
                    FileBean bean = new FileBean();
                    bean.setFileName(file.getName());
                    bean.setFilePath(file.getAbsolutePath());
                    chooseList.add(bean);
                }
            }
        }
        // Sorts by FileBean's natural ordering, reversed; this must happen before initView so row
        // positions line up with the list.
        Collections.sort(chooseList, Collections.reverseOrder());
    }

    private LinearLayout initView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        List<String> names = new ArrayList<String>();
        for (FileBean bean : chooseList) {
            names.add(bean.getFileName());
        }
        listView = new ListView(this);
        // Multiple-choice mode lets isItemChecked report each row on its own.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        Button sure = new Button(this);
        sure.setText(R.string.sure);
        sure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                returnChoose();
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void returnChoose() {
        ArrayList<FileBean> choose = new ArrayList<FileBean>();
        // The row index equals the chooseList index, because names were built from chooseList in
        // order.
        for (int i = 0; i < chooseList.size(); i++) {
            if (listView.isItemChecked(i)) {
                choose.add(chooseList.get(i));
            }
        }
        // Confirming with nothing checked shows a hint and keeps the screen open.
        if (choose.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.select_one_item), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        // The list travels as a Serializable extra, so its FileBean elements must be serializable
        // for the result to be delivered.
        data.putExtra("choose", (Serializable) choose);
        setResult(RESULT_CHOOSE, data);
        finish();
    }
}
