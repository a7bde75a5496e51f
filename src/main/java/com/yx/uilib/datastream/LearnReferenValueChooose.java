/*
 * Lists the comparison-value files saved under the current user's DSCompareValue/UserSave folder
 * and lets the user open, delete, apply or upload each one. onCreate reads the data-stream extras,
 * fills the shared files list through initdata, and binds that list to SelfAdapter, whose row
 * buttons act on files by position. Applying a file copies it to the DefaultLoad path and returns
 * its path to the caller with result code 3. Uploading takes an UpComFileBean from the file name
 * or, failing that, from ComValuesFileDatasDlg. It then runs UploadComValuesRunnable on a pool
 * thread, with handler passed in to show the outcome.
 */
package com.yx.uilib.datastream;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.datastream.bean.UpComFileBean;
import com.yx.uilib.utils.CopyFileUtil;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LearnReferenValueChooose extends BaseActivity {
    private RelativeLayout rl_values_online;
    private ListView selflearnc_lv;
    private SelfAdapter selfAdapter;
    /**
     * Backing list for SelfAdapter. It is created in onCreate before initdata fills it, and the
     * delete dialog shrinks it in place so positions stay aligned with rows.
     */
    private List<File> files;
    /**
     * Extras received in onCreate and forwarded unchanged to ComValuesOnlineActivity.
     */
    private ArrayList<String> dataStreamIDList;
    private String strSetLabel;
    private String strFunctionID;
    private String WhereData;
    /**
     * Confirmation dialog from handleDelPosition; each delete request replaces it.
     */
    private Dialog dialog;


    /**
     * Created with the activity on the main thread. Every message first dismisses the wait dialog
     * opened by showUploadingDlg. Then what 0 shows the upload-success notice, 1 shows the failure
     * notice, and any other value only closes the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DlgUtils.disMissDlg();
            switch (msg.what) {
                case 0:
                    DlgUtils.showInformationDlg(context,
                            getResources().getString(R.string.comvalue_upload_success));
                    break;
                case 1:
                    DlgUtils.showInformationDlg(context,
                            getResources().getString(R.string.comvalue_upload_fail));
                    break;
            }
        }
    };
    /**
     * File picked by the last upload click. showUploadingDlg reads it, so it must be set before
     * either the direct upload or the request-200 round trip.
     */
    private File uploadFile;

    /**
     * Asks for confirmation before deleting the file at position. No only closes the dialog, and
     * setCancelable(false) stops the back key from dismissing it.
     */
    private void handleDelPosition(final int position) {

        QuestionDlg.Builder builder = new QuestionDlg.Builder(this);

        builder.setTitle(getResources().getString(R.string.str_information)).setMessage(
                getResources().getString(R.string.select_saveself_del))
                .setYesButton(getResources().getString(R.string.alert_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the file from disk, then removes the same index from
                                // files and refreshes the list, using the position captured when
                                // the row was bound.
                                File file = files.get(position);
                                FileUtil.deleteFile(file.getAbsolutePath());
                                files.remove(position);
                                selfAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }

                        }).setNoButton(getResources().getString(R.string.alert_no),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Builds the folder path from the user data root, user ID and system resource folder, and
     * creates the folder if it is absent. It then appends every entry in the folder to files,
     * directories included. listFiles returns null when the folder cannot be read, which leaves
     * the list empty.
     */
    private void initdata() {
        File fileDir = new File(DiagnosticStorage.getUserDataDir() + DiagnosticStorage.currentUser.getUSERID() + "/" + DiagnosticStorage.currentSysResFolder
                + "/DSCompareValue/UserSave/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File[] files1 = fileDir.listFiles();
        if (files1 != null && files1.length > 0) {
            for (int i = 0; i < files1.length; i++) {
                files.add(files1[i]);
            }
        }
    }

    /**
     * Shows the waiting dialog, then hands uploadFile and bean to UploadComValuesRunnable on pool
     * C together with handler, which closes that dialog on each message.
     */
    private void showUploadingDlg(UpComFileBean bean) {
        DlgUtils.showTipWaitDlg(this, getResources().getString(R.string.comvalue_uploading));
        UploadComValuesRunnable run = new UploadComValuesRunnable(context, uploadFile, bean, handler);
        ThreadPoolManager.getInstance().getPoolC().execute(run);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 counts here, which is the bean-selection round trip started by the
        // upload button. It also needs result code 20 and a DATASBEAN extra.
        if (requestCode == 200 && resultCode == 20) {
            UpComFileBean bean = (UpComFileBean) data.getSerializableExtra("DATASBEAN");
            showUploadingDlg(bean);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selflearn_layout);
        Intent intent = getIntent();
        strSetLabel = intent.getStringExtra("UseLabel");
        strFunctionID = intent.getStringExtra("FunctionID");
        dataStreamIDList = intent.getStringArrayListExtra("DataStream");
        WhereData = intent.getStringExtra("ShowDataItem");
        initTitleBarLeftButton();
        initTitleBarRightButton();
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText(getResources().getString(R.string.manage_compare_value1));
        rl_values_online = (RelativeLayout) findViewById(R.id.rl_values_online);
        selflearnc_lv = (ListView) findViewById(R.id.selflearnc_lv);
        // files must exist before initdata and the adapter, since both read it.
        files = new ArrayList<File>();
        initdata();
        selfAdapter = new SelfAdapter(this);
        selflearnc_lv.setAdapter(selfAdapter);
        // The online-values row opens ComValuesOnlineActivity with the same four extras this
        // screen received.
        rl_values_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LearnReferenValueChooose.this,
                        ComValuesOnlineActivity.class);
                intent.putStringArrayListExtra("DataStream", dataStreamIDList);
                intent.putExtra("UseLabel", strSetLabel);
                intent.putExtra("FunctionID", strFunctionID);
                intent.putExtra("ShowDataItem", WhereData);
                startActivity(intent);
            }
        });
    }

    /**
     * Row adapter over files. Each row's click handlers capture its position, and getView binds
     * them again on every call so recycled views act on the right file.
     */
    public class SelfAdapter extends BaseAdapter {
        private Context context;

        public SelfAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.selflearn_item, null);
                holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_del);
                holder.bt_delete = (Button) convertView.findViewById(R.id.bt_del);
                holder.bt_use = (Button) convertView.findViewById(R.id.bt_use);
                holder.bt_upload = (Button) convertView.findViewById(R.id.bt_upload);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row numbers start at 2: position 0 is shown as "2、" followed by the file name.
            holder.tv.setText((position + 2) + "、" + files.get(position).getName());
            // Tapping the row body opens ManageCompareValueDlg on this file, with UPLOAD true so
            // its upload button is shown.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(LearnReferenValueChooose.this, ManageCompareValueDlg.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FILE", files.get(position));
                    bundle.putBoolean("UPLOAD", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    handleDelPosition(position);
                }
            });
            holder.bt_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sets result code 3 with the chosen path and the selComValue flag, then
                    // copies the file to the DefaultLoad DSCompareValue.xml path and closes this
                    // screen.
                    String sPath = files.get(position).getAbsolutePath();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("path", sPath);
                    bundle.putBoolean("selComValue", true);
                    intent.putExtras(bundle);
                    setResult(3, intent);
                    String path = DiagnosticStorage.getUserDataDir() + DiagnosticStorage.currentUser.getUSERID() + "/" + DiagnosticStorage.currentSysResFolder
                            + "/DSCompareValue/DefaultLoad/DSCompareValue.xml";
                    CopyFileUtil cpy = new CopyFileUtil();
                    cpy.copyFile(sPath, path, true);
                    finish();
                }
            });
            holder.bt_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFile = files.get(position);
                    // When fileNameToBean gives null, ComValuesFileDatasDlg is opened under
                    // request 200 and onActivityResult starts the upload with the bean it returns.
                    UpComFileBean bean = UpComFileBean.fileNameToBean(uploadFile.getName());
                    if (bean != null) {
                        showUploadingDlg(bean);
                    } else {
                        Intent intent = new Intent(LearnReferenValueChooose.this,
                                ComValuesFileDatasDlg.class);
                        startActivityForResult(intent, 200);
                    }
                }
            });
            return convertView;

        }
    }

    /**
     * Holds one row's views. It is stored as the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        LinearLayout ll_content;
        TextView tv;
        Button bt_delete;
        Button bt_use;
        Button bt_upload;
    }
}
