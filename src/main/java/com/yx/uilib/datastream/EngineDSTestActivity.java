/*
 * Lists the recorded engine performance test files in the directory from
 * DiagnosticStorage.getEptdsDir() and gives each row three actions. onCreate creates the files
 * list first, initdatas fills it, and the adapter then wraps that same list, so the filtering done
 * in initdatas decides which rows appear. Row clicks build a path or name from the file's name and
 * pass it to another screen. The download action also resolves a resNumber, first from the record
 * database and otherwise by parsing the file itself. The DAO and replay helper are created on
 * first use and reused after that.
 */
package com.yx.uilib.datastream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.db.EngineDSRecordFileDao;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发动机性能测试回放数据流
 */
public class EngineDSTestActivity extends BaseActivity {
    /**
     * Wraps the same list object as files, so the rows are exactly what initdatas kept.
     */
    private EngineDSTestAdapter engineDSTestAdapter;
    private ListView engineds_lv;
    private List<File> files;
    /**
     * Stays null until the first download click, then is reused for every later row.
     */
    private EngineDSRecordFileDao engineDSRecordFileDao;
    private RecordDataStreamUtils recordDataStreamUtils;
    /**
     * Shared by all rows and overwritten on each download click before it is put into the intent.
     */
    private String resNumber;

    

    private void initTitles() {
        initTitleBarLeftButton();
        initTitleBarRightButton();
        TextView tv_text=(TextView) findViewById(R.id.title_text);
        tv_text.setText(getResources().getString(R.string.engine_test));
    }

    /**
     * Scans only the top level of the directory, because listFiles is not recursive and isFile
     * skips subfolders; the part of a name from its last underscore decides whether the file is
     * kept or deleted.
     */
    private void initdatas() {
        File mFilePath = new File(DiagnosticStorage.getEptdsDir());//这里传入想要访问的目录路径
        // A missing directory is created, so later recordings have somewhere to go; an empty
        // directory simply gives no rows.
        if (!mFilePath.exists()){//判断是否存在
            mFilePath.mkdirs();//  创建目录
        }
        File[] StmodePath=mFilePath.listFiles();
        // listFiles can return null, for example if the directory could not be created, so both
        // null and empty lead to an empty list.
        if (StmodePath != null && StmodePath.length > 0){
            for (int j = 0; j < StmodePath.length; j++){
                File fie =StmodePath[j];
                if (fie.isFile()){
                    String filename=fie.getName();
                    // A name without "_" would make lastIndexOf return -1 and substring throw, so
                    // such files are skipped and left on disk.
                    if (filename.lastIndexOf("_") < 0) {
                        continue;
                    }
                    String suffix = filename.substring(filename.lastIndexOf("_"));
                    // This is a substring test, not an exact match: "run_0.dat" gives "_0.dat" and
                    // is kept, "run_15" gives "_15", which contains "_1", and is kept, while
                    // "run_2.dat" gives "_2.dat" and is deleted.
                    if (suffix.contains("_0") || suffix.contains("_1")) {//后缀为_0或_1的文件才列出
                        files.add(fie);
                    }else{
                        //录制后缀与命名规则不正确导致的文件留存问题
                        FileUtil.deleteRecursively(fie.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineds_test);
        engineds_lv= (ListView) findViewById(R.id.engineds_lv);
        // Must exist before initdatas runs, because initdatas adds to it.
        files=new ArrayList<>();
        initTitles();
        initdatas();
        // The adapter is built only after initdatas has finished, so the first layout already has
        // all rows.
        engineDSTestAdapter = new EngineDSTestAdapter(EngineDSTestActivity.this,files);
        engineds_lv.setAdapter(engineDSTestAdapter);
    }

    private class EngineDSTestAdapter extends BaseAdapter {
        private List<File> adapterList;
        private Context context;

        public EngineDSTestAdapter(Context context,List<File> adapterList) {
            this.context=context;
            this.adapterList=adapterList;
        }

        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder{
            private TextView tv_engineds;
            private Button bt_test,bt_download;
            private LinearLayout ll_content;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A view is inflated only when the list offers none to recycle; otherwise the holder
            // stored in the tag avoids repeated findViewById calls.
            if (convertView == null){
                viewHolder=new ViewHolder();
                convertView=View.inflate(context, R.layout.engineds_test_item,null);
                viewHolder.ll_content=(LinearLayout)convertView.findViewById(R.id.ll_content);
                viewHolder.tv_engineds=(TextView)convertView.findViewById(R.id.tv_engineds);
                viewHolder.bt_test=(Button) convertView.findViewById(R.id.bt_test);
                viewHolder.bt_download=(Button)convertView.findViewById(R.id.bt_download);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // Positions are shown 1-based, so position 0 with file "a_0" reads "1、a_0".
            viewHolder.tv_engineds.setText((position+1)+"、"+adapterList.get(position).getName());
            // Listeners are set again on every bind because a recycled view would otherwise keep
            // the handlers for its old position.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full path is rebuilt from the storage directory string and the file
                    // name, the same source initdatas listed from.
                    String filePath = DiagnosticStorage.getEptdsDir() + adapterList.get(position).getName();
                    Intent intent = new Intent();
                    intent.putExtra("fileName", filePath);
                    intent.putExtra("ShowDataItem","DataManagerCommList");
                    YxApplication.getACInstance().startShowDataStreamDataDlg(EngineDSTestActivity.this, intent);
                }
            });

            viewHolder.bt_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, EngineDSFileSelectDlg.class);
                    intent.putExtra("TESTFILENAME",adapterList.get(position).getName());
                    startActivity(intent);
                }
            });
            viewHolder.bt_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(engineDSRecordFileDao==null){
                        engineDSRecordFileDao=new EngineDSRecordFileDao(EngineDSTestActivity.this);
                    }
                    String fileName=adapterList.get(position).getName();
                    resNumber =engineDSRecordFileDao.queryResNumber(fileName);
                    // Only an exact empty string from the DAO triggers the fallback of reading the
                    // resNumber from the recording file.
                    if("".equals(resNumber)) {
                        if(recordDataStreamUtils==null){
                            recordDataStreamUtils=new RecordDataStreamUtils();
                        }
                        try {
                            String pathStr=DiagnosticStorage.getEptdsDir()+fileName;
                            // If any step throws, the trace is printed and resNumber keeps the
                            // value it had before the failure, so the online screen still starts.
                            recordDataStreamUtils.replayInit(pathStr);

                            recordDataStreamUtils.getStrmodeList();
                            //文件中的resNumber,需要使用一次流模式解析接口，才能获取到
                            resNumber=recordDataStreamUtils.getStrModeEcuPath().getEcunum();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Starts whether or not a resNumber was found.
                    Intent intent=new Intent(context, EngineDSOnlineActivity.class);
                    intent.putExtra("TESTFILENAME",adapterList.get(position).getName());
                    intent.putExtra("RESNUMBER",resNumber);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
