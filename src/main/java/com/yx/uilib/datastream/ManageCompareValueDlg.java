/*
 * Shows the comparison values parsed from one saved XML file, lets the user edit numeric entries,
 * and writes the list back to that same file, optionally uploading it afterwards. initData reads
 * the FILE, upComFileBean and UPLOAD extras and parses the file into dsCompareValueList, which the
 * adapter displays. Edits come back from EditCompareValueDlg under request 100, and changeComValue
 * merges them by ID. Save and upload both run WriteFileTask. After a successful write with the
 * upload flag, the upload uses the known bean, or first asks ComValuesFileDatasDlg for one under
 * request 200.
 */
package com.yx.uilib.datastream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ThreadPoolManager;
import com.yx.corelib.xmlio.XmlDataUtil;
import com.yx.corelib.xml.model.DSCompareValue;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import android.os.AsyncTask;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.datastream.bean.UpComFileBean;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ManageCompareValueDlg extends BaseActivity implements View.OnClickListener {

    private ListView lv_values;

    /**
     * Parsed entries. It is never null once initData has run, because a parse failure leaves an
     * empty list.
     */
    private List<DSCompareValue> dsCompareValueList = null;

    private ManageCompatrValueAdapter manageCompatrValueAdapter;

    private Button bt_upload;

    private Button handle_save;

    private Button bt_back;

    /**
     * Upload metadata, taken from the extra or else derived from the file name. It may stay null,
     * in which case uploading first asks the user for it through request 200.
     */
    private UpComFileBean upComFileBean;

    /**
     * Comes from the UPLOAD extra, false by default, and decides whether bt_upload is shown.
     */
    private boolean showUpload;

    /**
     * The file being edited: the source of the list and the target of every save.
     */
    private File uploadFile;

    /**
     * Set by writeFile on the AsyncTask's background thread and read back in doInBackground to
     * choose the task result.
     */
    private volatile boolean writeFailed;

    /**
     * Every message first closes the upload wait dialog. Then what 0 reports success, 1 reports
     * failure, and other values only close the dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DlgUtils.disMissDlg();
            switch (msg.what){
                case 0:
                    DlgUtils.showInformationDlg(context,getResources().getString(R.string.comvalue_upload_success));
                    break;
                case 1:
                    DlgUtils.showInformationDlg(context,getResources().getString(R.string.comvalue_upload_fail));
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_compare_values);
        initTitleView();
        manageCompatrValueAdapter = new ManageCompatrValueAdapter(this);
        bt_upload = (Button) findViewById(R.id.bt_upload);
        handle_save = (Button) findViewById(R.id.handle_save);
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_upload.setOnClickListener(this);
        handle_save.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        lv_values = (ListView) findViewById(R.id.lv_values);
        // initData must follow the findViewById calls, because it sets bt_upload's visibility. It
        // must also come before setAdapter so the adapter sees a list.
        initData();
        lv_values.setAdapter(manageCompatrValueAdapter);
    }

    private void initData(){

        // FILE is used without a null check: its name and path are read straight away.
        uploadFile = (File) getIntent().getSerializableExtra("FILE");
        upComFileBean = (UpComFileBean) getIntent().getSerializableExtra("upComFileBean");
        if (upComFileBean == null){
            upComFileBean = UpComFileBean.fileNameToBean(uploadFile.getName());
        }
        showUpload = getIntent().getBooleanExtra("UPLOAD", false);
        LogUtil.debug("devCV","PATH "+ uploadFile.getAbsolutePath());
        if (showUpload){
            bt_upload.setVisibility(View.VISIBLE);
        }else {
            bt_upload.setVisibility(View.GONE);
        }

        // Any failure to open or parse, not only an IOException, falls back to an empty list. The
        // finally block closes the stream whenever it was opened.
        InputStream in = null;
        try {
            in = new FileInputStream(uploadFile.getAbsolutePath());
            dsCompareValueList = XmlDataUtil.parseCompareValues(in);
        } catch (Exception e) {
            e.printStackTrace();
            dsCompareValueList = new ArrayList<DSCompareValue>();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initTitleView() {
        initTitleBarLeftButton();
        initTitleBarRightButton();

        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(getResources().getString(R.string.edit_compare_value));
    }

    /**
     * The title-bar back arrow just finishes this screen, so edits not yet written by save are
     * dropped.
     */
    @Override
    public void initTitleBarLeftButton() {
        back = (ImageView) findViewById(R.id.titlebar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adapter over dsCompareValueList. Rows are numbered from 1, so position 0 is labelled "1".
     * Only numeric entries show the modify button, which opens EditCompareValueDlg with the entry
     * and the file path under request 100.
     */
    private class ManageCompatrValueAdapter extends BaseAdapter {
        private Context context;

        public ManageCompatrValueAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dsCompareValueList.size();
        }

        @Override
        public Object getItem(int position) {
            return dsCompareValueList.get(position);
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
                convertView = View.inflate(context, R.layout.manage_comvolue_item, null);
                holder.comvalue_order = (TextView) convertView.findViewById(R.id.comvalue_order);
                holder.comvalue_caption = (TextView) convertView
                        .findViewById(R.id.comvalue_caption);
                holder.comvalue_unit = (TextView) convertView.findViewById(R.id.comvalue_unit);
                holder.compare_value = (TextView) convertView.findViewById(R.id.compare_value);
                holder.bt_modify = (Button) convertView.findViewById(R.id.bt_modify);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.comvalue_order.setText("" + (position + 1));
            holder.comvalue_caption.setText(dsCompareValueList.get(position).getCaption());
            holder.comvalue_unit.setText(dsCompareValueList.get(position).getSaveUnit());
            holder.compare_value.setText(dsCompareValueList.get(position).getDisplayValue());
            // INVISIBLE rather than GONE keeps the button's space, so rows for non-numeric entries
            // keep the same layout.
            holder.bt_modify.setVisibility(
                    dsCompareValueList.get(position).isNumericType() ? View.VISIBLE : View.INVISIBLE);
            holder.bt_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ManageCompareValueDlg.this,
                            EditCompareValueDlg.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ComValue", dsCompareValueList.get(position));
                    bundle.putString("filePath", uploadFile.getAbsolutePath());

                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                }
            });

            return convertView;
        }
    }

    class ViewHolder {
        TextView comvalue_order;

        TextView comvalue_caption;

        TextView comvalue_unit;

        TextView compare_value;

        Button bt_modify;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked. Any returned intent for request 100 is merged and the
        // list redrawn, and for request 200 the returned bean starts the upload.
        if (data != null && requestCode == 100) {
            DSCompareValue comValue = (DSCompareValue) data
                    .getSerializableExtra("ValueResult");

            changeComValue(comValue);

            manageCompatrValueAdapter.notifyDataSetChanged();

        }else if (data != null && requestCode == 200){
            UpComFileBean bean = (UpComFileBean) data
                    .getSerializableExtra("DATASBEAN");
            showUploadingDlg(bean);
        }
    }

    /**
     * Copies the edited fields onto every list entry whose ID matches: min and max for numeric
     * entries, the single value otherwise. Example: an edited numeric entry with min 10 and max 20
     * sets those two bounds and leaves the stored value untouched.
     */
    private void changeComValue(DSCompareValue comValue) {

        for (DSCompareValue compareValue : dsCompareValueList) {
            if (compareValue.getID().equals(
                    comValue.getID())) {
                if (compareValue.isNumericType()) {
                    compareValue.setMinValue(comValue.getMinValue());
                    compareValue.setMaxValue(comValue.getMaxValue());
                }else {
                    compareValue.setValue(comValue.getValue());
                }

            }
        }
    }

    /**
     * Both buttons copy the list into a new List<Object> and write it to the source file. Only the
     * flag differs: "upload" chains the upload after a successful write.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_upload) {
            List<Object> object = new ArrayList<Object>();
            object.addAll(dsCompareValueList);
            new WriteFileTask(context, object, uploadFile.getAbsolutePath(),"upload").execute();
        } else if (id == R.id.handle_save) {
            List<Object> object1 = new ArrayList<Object>();
            object1.addAll(dsCompareValueList);
            new WriteFileTask(context, object1, uploadFile.getAbsolutePath(),"").execute();
        } else if (id == R.id.bt_back) {
            finish();
        }
    }

    /**
     * Writes the list to atPath off the UI thread behind a non-cancelable wait dialog. After a
     * successful write, the flag "upload" chains the upload; any other flag shows a save toast.
     */
    private class WriteFileTask extends AsyncTask<String, String, String> {

        /**
         * Must be an Activity, because onPreExecute casts it to set the wait dialog's owner.
         */
        private Context atContext = null;

        private List<Object> atList = null;

        private String atPath = null;

        private Dialog waitDialog = null;

        /**
         * "upload" chains the upload on success. Any other value, including the empty flag used by
         * save, only reports the save.
         */
        private String atFlag = "";


        public WriteFileTask(Context context, List<Object> list, String path, String flag) {
            this.atContext = context;
            this.atList = list;
            this.atPath = path;
            this.atFlag = flag;
        }

        @Override
        protected void onPreExecute() {
            Resources res = atContext.getResources();

            String msgstr = res.getString(R.string.file_saveing) + ","
                    + res.getString(R.string.wait);

            WaitDlg.Builder builder = new WaitDlg.Builder(atContext);
            builder.setTitle(R.string.str_information).setMessage(msgstr);
            waitDialog = builder.create();
            waitDialog.setOwnerActivity((Activity) atContext);
            waitDialog.setCancelable(false);
            waitDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on the background thread; writeFile prints IO errors and records the failure.
            writeFile(atList, atPath);
            return writeFailed ? "fail" : null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }

            // A non-null result means the write failed. An upload is then reported as failed
            // without being attempted.
            if (result != null) {
                if ("upload".equals(atFlag)) {
                    DlgUtils.showInformationDlg(atContext,
                            getResources().getString(R.string.comvalue_upload_fail));
                } else {
                    ToastUtils.showToast(atContext, R.string.save_failed);
                }
                return;
            }

            // The write succeeded: upload with the known bean, or first get one from
            // ComValuesFileDatasDlg under request 200.
            if ("upload".equals(atFlag)){
                if (upComFileBean == null){
                    Intent intent = new Intent(ManageCompareValueDlg.this,
                            ComValuesFileDatasDlg.class);
                    startActivityForResult(intent, 200);
                }else {
                    showUploadingDlg(upComFileBean);
                }
            }else {
                ToastUtils.showToast(atContext, R.string.save_success);
            }
        }

    }

    /**
     * Resets the flag before each write so an earlier failure does not carry into this result.
     * Only an IOException is caught and recorded.
     */
    private void writeFile(List<Object> comValues, String file) {
        writeFailed = false;
        try {
            XmlDataUtil.writeCompareValues(comValues, file);

        } catch (IOException e) {
            e.printStackTrace();
            writeFailed = true;
        }
    }

    /**
     * Shows the wait dialog that handler later dismisses, then runs the upload of uploadFile with
     * bean on pool C.
     */
    private void showUploadingDlg(UpComFileBean bean){
        DlgUtils.showTipWaitDlg(this,getResources().getString(R.string.comvalue_uploading));
        UploadComValuesRunnable run = new UploadComValuesRunnable(context,uploadFile,bean,handler);
        ThreadPoolManager.getInstance().getPoolC().execute(run);
    }
}
