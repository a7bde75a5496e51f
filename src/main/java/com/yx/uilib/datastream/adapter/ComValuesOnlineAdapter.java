/*
 * Backs a ListView of downloadable value files (ComFileBean), drawing each row from its bean's
 * state: a download, retry or pause arc with progress, or delete and use buttons once the file is
 * on disk. Tapping the action area starts a download through the ComValuesDownLoadManager instance
 * for typeStr. That manager reports back through the inner handler, which writes the state into
 * mComFileBean and the shared mProgress and then refreshes the list. If a task is already running,
 * a confirm dialog instead offers to stop all tasks, showing a wait dialog that stopCallBack later
 * closes. "Use" sends the local file path to the handler passed to the constructor, and "delete"
 * removes the file and resets the row.
 */
package com.yx.uilib.datastream.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;
import com.yx.uilib.customview.MTextView;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.datastream.ComValuesDownLoadManager;
import com.yx.uilib.datastream.bean.ComFileBean;
import com.yx.uilib.ecudownload.customview.ProgressArc;

import java.io.File;
import java.util.List;

public class ComValuesOnlineAdapter extends BaseAdapter {
    private Context mcontext;
    private List<ComFileBean> datasList;
    private ComValuesDownLoadManager comValuesDownLoadManager;
    /**
     * Bean of the download started last; the inner handler writes every state update into it, so
     * only one download is tracked at a time.
     */
    private ComFileBean mComFileBean;
    /**
     * Receives the message sent by the "use" button; it is distinct from the inner handler that
     * gets download progress.
     */
    private Handler mhandler;
    /**
     * mProgress is a single percentage for the whole adapter, shown by whichever row is in the
     * downloading state.
     */
    private int mProgress,mState;
    private Dialog stopDownDialog;
    public Dialog dialog;
    /**
     * When true, the description arrow is hidden and tapping a row no longer expands its
     * description.
     */
    private boolean NOShowDSC;
    /**
     * The manager may finish stopping on another thread, so the wait dialog is closed by a
     * runnable posted to the UI thread.
     */
    public StopTaskDownLoadCallBack stopCallBack = new StopTaskDownLoadCallBack() {
        @Override
        public void onFinish() {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.error("hxwCV","closeStopWritDlg");
                    closeStopWritDlg();
                }
            });
        }
    };
    /**
     * Expansion state keyed by list position; a position never toggled reads as false, meaning
     * collapsed.
     */
    private final SparseBooleanArray expandedRows = new SparseBooleanArray();
    /**
     * Chooses both the manager instance and the storage layout; the delete and use buttons know
     * the folders for "comValue" and "engineDS".
     */
    private String typeStr="";

    public ComValuesOnlineAdapter(Context mcontext, List<ComFileBean> datasList, Handler downloadhandler, String typeStr) {
        this.mcontext = mcontext;
        this.datasList = datasList;
        this.mhandler=downloadhandler;
        this.typeStr=typeStr;
    }

    @Override
    public int getCount() {
        return datasList.size();
    }

    @Override
    public Object getItem(int position) {
        return datasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView=View.inflate(mcontext, R.layout.comvalue_file_item,null);
            holder.rl_comValuefile_action=convertView.findViewById(R.id.rl_comValuefile_action);
            holder.ll_handle_file=convertView.findViewById(R.id.ll_handle_file);
            holder.progressArc=convertView.findViewById(R.id.progress_arc);
            holder.position=convertView.findViewById(R.id.position);
            holder.tv_comfile_name=convertView.findViewById(R.id.tv_comfile_name);
            holder.down_count=convertView.findViewById(R.id.down_count);
            holder.file_size=convertView.findViewById(R.id.file_size);
            holder.tv_comvalue_dec=convertView.findViewById(R.id.tv_comvalue_dec);
            holder.bt_del=convertView.findViewById(R.id.bt_del);
            holder.bt_use=convertView.findViewById(R.id.bt_use);
            holder.brushcount=convertView.findViewById(R.id.brushcount);
            holder.iv_arrow_dsc=convertView.findViewById(R.id.iv_arrow_dsc);
            holder.tv_comfile_down=convertView.findViewById(R.id.tv_comfile_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ComFileBean file = datasList.get(position);
        String deviceSize="";
        // FILESIZE is text; if it does not parse as an int, the exception is swallowed and the
        // size cell stays empty.
        try {
            deviceSize = FileUtil.formatFileSizeFloat(Integer.parseInt(file.getFILESIZE()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.position.setText((position+1)+")");
        holder.tv_comfile_name.setMText(file.getFILENAME());
        holder.down_count.setText(String.valueOf(file.getCOUNT()));
        holder.file_size.setText(deviceSize);
        holder.tv_comvalue_dec.setText(file.toString());
        holder.progressArc.setStyle(0);
        // Listeners are rebuilt on every bind because a recycled view may now show another
        // position. The inner handler, not mhandler, is passed so progress comes back to this
        // adapter.
        holder.rl_comValuefile_action.setOnClickListener(new DownLoadClickListener(position,handler));
        holder.bt_del.setOnClickListener(new DelteOnClickListener(position));
        holder.bt_use.setOnClickListener(new UseOnClickListener(position));
        if (NOShowDSC){
            holder.iv_arrow_dsc.setVisibility(View.INVISIBLE);
        }
        // The anonymous click listener needs an effectively final reference to the holder.
        ViewHolder finalHolder = holder;
        // A recycled view still carries the previous row's visibility, so the expanded state is
        // reapplied from expandedRows on every bind.
        boolean expanded = expandedRows.get(position);
        holder.tv_comvalue_dec.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.iv_arrow_dsc.setBackground(mcontext.getResources()
                .getDrawable(expanded ? R.drawable.arrow_down : R.drawable.arrow_up));
        holder.brushcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NOShowDSC) {
                    return;
                }
                // The views are updated at once, then the map entry is flipped so the choice
                // survives later rebinds and scrolling.
                if (!expandedRows.get(position)){
                    finalHolder.tv_comvalue_dec.setVisibility(View.VISIBLE);
                    finalHolder.iv_arrow_dsc.setBackground(mcontext.getResources().getDrawable(R.drawable.arrow_down));
                }else{
                    finalHolder.tv_comvalue_dec.setVisibility(View.GONE);
                    finalHolder.iv_arrow_dsc.setBackground(mcontext.getResources().getDrawable(R.drawable.arrow_up));
                }
                expandedRows.put(position, !expandedRows.get(position));
            }
        });
        // state 3: downloaded, 1: downloading, 2/4: error or missing file
        if (file.getState() == ComValuesDownLoadManager.STATE_DOWNLOAD) {
            // A downloaded file hides the download control and shows the delete and use buttons
            // instead.
            holder.rl_comValuefile_action.setVisibility(View.GONE);
            holder.ll_handle_file.setVisibility(View.VISIBLE);
        } else {
            holder.rl_comValuefile_action.setVisibility(View.VISIBLE);
            holder.ll_handle_file.setVisibility(View.GONE);
            if (file.getState() == ComValuesDownLoadManager.STATE_NONE) {
                holder.progressArc.seForegroundResource(R.drawable.ic_download);
                holder.progressArc.setStyle(0);
                holder.tv_comfile_down.setText(R.string.app_state_download);
            } else if (file.getState() == ComValuesDownLoadManager.STATE_ERROR || file.getState() == ComValuesDownLoadManager.STATE_NOFILE) {
                holder.progressArc.seForegroundResource(R.drawable.ic_redownload);
                holder.progressArc.setStyle(0);
                holder.tv_comfile_down.setText(R.string.app_state_error);
            } else if (file.getState() == ComValuesDownLoadManager.STATE_DOWNLOADING) {
                holder.progressArc.seForegroundResource(R.drawable.ic_pause);
                holder.progressArc.setStyle(1);
                // The arc takes a fraction, so mProgress 45 gives 0.45f and the label "45%".
                holder.progressArc.setProgress(((mProgress / 100f)), true);
                holder.tv_comfile_down.setText(mProgress + "%");
            }
        }
        return convertView;
    }

    class ViewHolder {
        private RelativeLayout rl_comValuefile_action;
        private LinearLayout ll_handle_file;
        private ProgressArc progressArc;
        private TextView position;
        private MTextView tv_comfile_name;
        private TextView down_count;
        private TextView file_size;
        private TextView tv_comvalue_dec;
        private Button bt_use;
        private Button bt_del;
        private LinearLayout brushcount;
        private ImageView iv_arrow_dsc;
        private TextView tv_comfile_down;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the adapter. msg.what carries the new state and, while downloading, arg1
     * carries the bytes received so far. mComFileBean must already be set, which the download
     * click does before calling downLoad.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mState = msg.what;
            mComFileBean.setState(mState);
            LogUtil.error("hxwCV","mState +++ "+mState);
            if (mState == ComValuesDownLoadManager.STATE_DOWNLOADING) {
                try {
                    // The multiply is done in long so large byte counts cannot overflow int. For
                    // example, arg1 512000 of a FILESIZE of "1024000" gives 51200000 / 1024000 =
                    // 50. A non-numeric FILESIZE leaves mProgress at its previous value.
                    mProgress = (int) (msg.arg1*100L/Long.parseLong(mComFileBean.getFILESIZE()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                LogUtil.error("hxwCV","mProgress +++ "+mProgress);
                LogUtil.error("hxwCV","STATE_DOWNLOADING ");
            } else if(mState == ComValuesDownLoadManager.STATE_DOWNLOAD){
                LogUtil.error("hxwCV","STATE_DOWNLOAD ");
            } else if (mState == ComValuesDownLoadManager.STATE_ERROR) {
                LogUtil.error("hxwCV","STATE_ERROR ");
            } else if (mState == ComValuesDownLoadManager.STATE_NOFILE){
                LogUtil.error("hxwCV","STATE_NOFILE ");
            }
            // Re-runs getView for the visible rows so the new state and progress appear.
            notifyDataSetChanged();
        }
    };

    private class DownLoadClickListener implements View.OnClickListener {
        private int postion;
        private Handler handler;
        @Override
        public void onClick(View v) {
            // The manager is fetched once per adapter for typeStr, then cached in the field.
            if (comValuesDownLoadManager == null) {
                comValuesDownLoadManager = ComValuesDownLoadManager.getInstances(typeStr);
            }
            // Only one download may run at a time; while a task exists, tapping any row's action
            // area asks whether to stop all tasks.
            if (!comValuesDownLoadManager.hasDownLoadTask()) {
                mComFileBean = datasList.get(postion);
                // Only rows that are new, failed or missing their file start a download. Tapping a
                // row already downloading does nothing here.
                if (mComFileBean.getState() == ComValuesDownLoadManager.STATE_NONE
                        || mComFileBean.getState() == ComValuesDownLoadManager.STATE_ERROR
                        || mComFileBean.getState() == ComValuesDownLoadManager.STATE_NOFILE)
                    comValuesDownLoadManager.downLoad(mComFileBean, handler);
            } else {
                showStopDownLoadDlg();
            }
        }


        private DownLoadClickListener(int postion, Handler handler) {
            this.postion = postion;
            this.handler=handler;
        }
    }
    /**
     * Confirm dialog for stopping downloads. Both buttons dismiss it and clear the field, and only
     * "sure" goes on to stop the tasks.
     */
    private void showStopDownLoadDlg() {
        QuestionDlg.Builder builder = new QuestionDlg.Builder(mcontext);
        builder.setTitle(AppUtils.getResources2().getString(R.string.str_information));
        builder.setMessage(AppUtils.getResources2().getString(R.string.stop_ecu_download))
                .setYesButton(AppUtils.getResources2().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                stopDownDialog.dismiss();
                                stopDownDialog = null;
                                // The wait dialog is opened before stopping so that stopCallBack
                                // finds it in the dialog field when onFinish runs. It is skipped
                                // when no tasks remain.
                                if (ComValuesDownLoadManager.getInstances(typeStr).getTaskinfos().size()!=0){
                                    openWritDlg();
                                }

                                ComValuesDownLoadManager.getInstances(typeStr).stopALLDownLoadTask(stopCallBack);
                            }
                        }
                )
                .setNoButton(AppUtils.getResources2().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                stopDownDialog.dismiss();
                                stopDownDialog = null;
                            }
                        }
                );
        stopDownDialog = builder.create();
        // mcontext must be an Activity here, or the cast throws ClassCastException.
        stopDownDialog.setOwnerActivity((Activity) mcontext);
        stopDownDialog.setCancelable(false);
        stopDownDialog.show();
    }

    /**
     * Called by the manager once stopALLDownLoadTask has finished stopping its tasks.
     */
    public interface StopTaskDownLoadCallBack {
        void onFinish();
    }


    /**
     * The null check lets repeated calls pass harmlessly, and clearing the field stops a stale
     * dialog from being dismissed twice.
     */
    public void closeStopWritDlg() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The dialog is stored in the dialog field even when the activity is finishing and show is
     * skipped, so closeStopWritDlg still clears it.
     */
    public void openWritDlg() {
        WaitDlg.Builder builder = new WaitDlg.Builder(mcontext);
        builder.setTitle(mcontext.getResources().getString(R.string.str_information))
                .setMessage(AppUtils.getStringById(R.string.stoping_download_ecu));
        dialog = builder.create();
        dialog.setOwnerActivity(((Activity) mcontext));
        dialog.setCancelable(false);
        if (!((Activity) mcontext).isFinishing())
        {
            dialog.show();
        }
    }

    /**
     * Removes the downloaded copy of the row's file and returns the row to the not-downloaded
     * state.
     */
    private class  DelteOnClickListener implements View.OnClickListener {
        private int position;

        public DelteOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ComFileBean comFileBean = datasList.get(position);
            File file = null;
            if ("comValue".equals(typeStr)){
                 // The "comValue" files live per user and resource folder, named
                 // "<ID>_<FILENAME>", which matches the path the use button sends.
                 file = new File(DiagnosticStorage.getUserDataDir()
                        + DiagnosticStorage.currentUser.getUSERID()
                        + "/"
                        + DiagnosticStorage.currentSysResFolder
                        + "/DSCompareValue/DOWNLOAD/"+comFileBean.getID()+"_"+comFileBean.getFILENAME());
            }else if ("engineDS".equals(typeStr)){
                file = new File(DiagnosticStorage.getEptdsDir()
                        +  "DOWNLOAD/"+comFileBean.getFILENAME());
            }

            // The delete result is not checked; the state below is reset whether or not a file was
            // there.
            if (file.exists()){
                file.delete();
            }
            // STATE_NONE makes getView show the download button again on the next refresh.
            comFileBean.setState(ComValuesDownLoadManager.STATE_NONE);
            notifyDataSetChanged();
        }
    }

    /**
     * Hands the local path of a downloaded file to the screen's handler.
     */
    private class  UseOnClickListener implements View.OnClickListener {
        private int position;

        public UseOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ComFileBean comFileBean =datasList.get(position);
            String path="";
            // Builds the same path the delete button removes, chosen by typeStr.
            if ("comValue".equals(typeStr)){
                path = DiagnosticStorage.getUserDataDir()
                        + DiagnosticStorage.currentUser.getUSERID()
                        + "/"
                        + DiagnosticStorage.currentSysResFolder
                        + "/DSCompareValue/DOWNLOAD/"+comFileBean.getID()+"_"+comFileBean.getFILENAME();
            }else if ("engineDS".equals(typeStr)){
                path = DiagnosticStorage.getEptdsDir()
                            + "DOWNLOAD/"+comFileBean.getFILENAME();
            }

            Message msg = new Message();
            // The receiver of mhandler tells this request apart by what 100 and reads the path
            // from the "PATH" key of the data bundle.
            msg.what = 100;
            Bundle bundle = new Bundle();
            bundle.putString("PATH",path);
            msg.setData(bundle);
            mhandler.sendMessage(msg);
            LogUtil.error("handler", "ComValuesOnlineAdapter");
        }
    }
    /**
     * Read at bind time and again at click time, so rows bound earlier keep their arrow until they
     * are drawn again.
     */
    public void setNOShowDSC(boolean NOShowDSC) {
        this.NOShowDSC = NOShowDSC;
    }
}
