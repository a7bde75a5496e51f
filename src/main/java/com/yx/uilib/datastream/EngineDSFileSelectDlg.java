/*
 * Lists the record files in the diagnostic storage directory whose resource number matches the
 * test file named in the intent, and leaves the test file itself out. onCreate first works out
 * that number from the database, or failing that by replaying the test file with
 * RecordDataStreamUtils. initdatas then applies the same lookup to every file and fills the shared
 * files list, which the adapter reads. Tapping a row asks for confirmation and then opens
 * ShowEngineDSWaveDlg with both file names.
 */
package com.yx.uilib.datastream;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.db.EngineDSRecordFileDao;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.datastream.engine.RecordDataStreamUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EngineDSFileSelectDlg extends BaseActivity{
	/**
	 * Taken from the TESTFILENAME extra; it is excluded from the list and forwarded to the wave
	 * screen.
	 */
	private String testFileName;// 选中的文件名
	/**
	 * Only files whose own resource number equals this one are listed.
	 */
	private String resNumber;
	private ListView engineds_lv;// 文件ListView
	/**
	 * Backing list of the adapter; created in onCreate and filled once by initdatas before the
	 * adapter is attached.
	 */
	private List<File> files;
	private EngineDSTestAdapter engineDSTestAdapter;
	private EngineDSRecordFileDao engineDSRecordFileDao;
	private RecordDataStreamUtils recordDataStreamUtils;
	/**
	 * Held in a field so the button handlers can dismiss the dialog and reset this to null.
	 */
	private Dialog useDialog;

	// 初始化标题栏
	private void initTitles() {
		initTitleBarLeftButton();// 初始化标题栏左边按钮
		initTitleBarRightButton();// 初始化标题栏右边按钮
		TextView tv = (TextView)findViewById(R.id.title_text);
		tv.setText(getResources().getString(R.string.engine_test));// 设置标题栏文字
	}
	
	private void initdatas(){
		// Creating a missing directory means later saves find it; a freshly created directory
		// lists no files, so nothing is added.
		File filedir = new File(DiagnosticStorage.getEptdsDir());
		if(!filedir.exists()){
			filedir.mkdirs();
		}
		File[] filearr = filedir.listFiles();
		if(null != filearr && filearr.length > 0){// 判断文件目录下是否有文件
			String superresnumber = "";
			for(File tmpfile : filearr){
				// An empty string from the database means the file was never recorded there, so
				// the number is read from the file itself instead.
				superresnumber = engineDSRecordFileDao.queryResNumber(tmpfile.getName());// 先从数据库取
				if("".equals(superresnumber)){// 数据库中没有保存这个文件，从文件中取
					if(null == recordDataStreamUtils){
						recordDataStreamUtils = new RecordDataStreamUtils();
					}
					// If parsing throws, the exception is only printed and superresnumber stays
					// empty, so the file normally fails the match below.
					try {
						// 调用初始化函数
						recordDataStreamUtils.replayInit(DiagnosticStorage.getEptdsDir() + tmpfile.getName());
		                recordDataStreamUtils.getStrmodeList();
		                superresnumber = recordDataStreamUtils.getStrModeEcuPath().getEcunum();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Keeps regular files with the same number other than the test file, e.g. test
				// file A with number N lists B and C (number N) but not A, nor D with another
				// number.
				if(resNumber.equals(superresnumber) && tmpfile.isFile() && !tmpfile.getName().equals(testFileName)){
					files.add(tmpfile);
				}
			}
		}
	}
	
	// 弹出选择是否使用文件提示框
	private void showUseDlg(final String filename){
		 // Non-cancelable yes/no prompt; "yes" passes the test file name and the tapped file name
		 // to the wave screen, "no" just closes it.
		 final QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));// 弹出框标题
		builder.setMessage(getResources().getString(R.string.is_use_file)).setYesButton(getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int i)
			{
				useDialog.dismiss();
				useDialog = null;
				Intent intent = new Intent(EngineDSFileSelectDlg.this, ShowEngineDSWaveDlg.class);
				intent.putExtra("TESTFILENAME", testFileName);
				intent.putExtra("FILENAME", filename);
				startActivity(intent);
			}
		});
		builder.setNoButton(getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				useDialog.dismiss();
				useDialog = null;
			}
		});
		useDialog = builder.create();
		useDialog.setOwnerActivity(EngineDSFileSelectDlg.this);
		useDialog.setCancelable(false);
		useDialog.show();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engineds_test);// 绑定布局文件
		testFileName = getIntent().getStringExtra("TESTFILENAME");
		engineds_lv = (ListView)findViewById(R.id.engineds_lv);
		// The DAO must exist before resNumber is looked up here and before initdatas queries it
		// for each file.
		if(null == engineDSRecordFileDao){
			engineDSRecordFileDao = new EngineDSRecordFileDao(EngineDSFileSelectDlg.this);
		}
		resNumber = engineDSRecordFileDao.queryResNumber(testFileName);
		if("".equals(resNumber)){
			if(null == recordDataStreamUtils){
				recordDataStreamUtils = new RecordDataStreamUtils();
			}
			try {
				// 调用初始化函数
				recordDataStreamUtils.replayInit(DiagnosticStorage.getEptdsDir() + testFileName);
                recordDataStreamUtils.getStrmodeList();
                resNumber = recordDataStreamUtils.getStrModeEcuPath().getEcunum();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Must be created before initdatas adds to it and before the adapter reads its size.
		files = new ArrayList<File>();
		initTitles();
		initdatas();
		engineDSTestAdapter = new EngineDSTestAdapter(EngineDSFileSelectDlg.this);
		engineds_lv.setAdapter(engineDSTestAdapter);
	}

	
	/** 显示文件列表 */
    private class EngineDSTestAdapter extends BaseAdapter {
        class ViewHolder {
            private LinearLayout ll_content, ll_buttons;
            private TextView tv_engineds;
        }
        private Context context;

        public EngineDSTestAdapter(Context context) {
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
            View myView;
            ViewHolder holder;
            // Inflates a row only when none is recycled; recycled rows carry their ViewHolder in
            // the tag, so the child views are not looked up again.
            if (convertView == null) {
                holder = new ViewHolder();
                myView = View.inflate(context, R.layout.engineds_test_item, null);
                holder.ll_content = (LinearLayout) myView.findViewById(R.id.ll_content);
                holder.ll_buttons = (LinearLayout) myView.findViewById(R.id.ll_buttons);
                holder.tv_engineds = (TextView) myView.findViewById(R.id.tv_engineds);
                myView.setTag(holder);
            } else {
                myView = convertView;
                holder = (ViewHolder)convertView.getTag();
            }
            // Numbers rows from 1, e.g. position 0 shows "1、" followed by the file name.
            holder.tv_engineds.setText(position + 1 + "、" + files.get(position).getName());
            // The per-row buttons are hidden here, so tapping the row content is the only action.
            holder.ll_buttons.setVisibility(View.GONE);
            holder.ll_content.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {// 是否使用该文件
					showUseDlg(files.get(position).getName());
				}
            });
            return myView;
        }
    }

}
