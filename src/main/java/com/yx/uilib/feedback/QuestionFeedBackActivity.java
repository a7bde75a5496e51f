/*
 * Collects a problem report about the current diagnostic screen and uploads it. onCreate runs
 * initView, then initData, then setOnListener; initData fills views that initView looks up, and
 * the listeners attach to those same views. In onClick, the ticked problem items, the free-text
 * description and an optional phone number are checked. They are then turned into JSON together
 * with the current user's details and passed to FeedBackEngine with the optional log file and the
 * attached images. The images live in the static Bimp.mDrrs list, with Bimp.mMax as its counter.
 * Both are reset when the page is left through the exit dialog and after a successful upload.
 */
package com.yx.uilib.feedback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.FileBean;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.NoScrollGridView;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.feedback.adapter.FeedBackAdapter;
import com.yx.uilib.feedback.adapter.FeedBackDesAdapter;
import com.yx.uilib.feedback.adapter.FeedBackDesInfo;
import com.yx.uilib.feedback.bean.FeedBackInfo;
import com.yx.uilib.feedback.bean.QUESTIONFEEDBACK;
import com.yx.uilib.feedback.callback.FeedBackCallBack;
import com.yx.uilib.feedback.engine.Bimp;
import com.yx.uilib.feedback.engine.FeedBackEngine;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.ToastUtils;
import com.yx.uilib.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Handles the commit button itself and watches the description field to show a live character
 * count.
 */
public class QuestionFeedBackActivity extends BaseActivity implements View.OnClickListener, TextWatcher
{
	/**
	 * One entry per problem text offered for the current type; the check state of each entry is
	 * read on commit.
	 */
	public List<FeedBackDesInfo> lists = new ArrayList<FeedBackDesInfo>();
	public ListView lv_feedback_checkbox;
	
	public EditText et_feedback_question_des;
	public EditText et_feedback_tel;
	public TextView tv_feedback_diagnosis_path;
	public TextView tv_feedback_diagnosis_fun;
	public TextView tv_feedback_diagnosis_log;
	public Button bt_feedback_commit;
	public NoScrollGridView noscroll_feedback_pic;
	/**
	 * Static, so it outlives this instance; it is rewritten each time a camera result is accepted.
	 */
	public static String mImagePath;//存放拍照的临时文件路径
	/**
	 * Request code for the camera intent; onActivityResult matches results against it.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	
	public Dialog exitAppDialog;
	
	public String type;
	public FeedBackDesAdapter desAdapter;
	public FeedBackAdapter adapter;
	/**截屏**/
	public FileBean screenShot;
	/**实时数据**/
	public FileBean realtimeData;
	/**日志路径**/
	public String loggerpath;
	/**反馈多选问题内容**/
	public String[] datas;
	/**反馈描述**/
	public TextView des_length;
	private static final int MAX_INPUT_LENGTH = 80; //反馈描述最大输入字段个数
	
	public String diagnosisPath;
	public String diagnosisFunc;
	
	/**提交到服务器的数据，分别转化成json**/
	public String jsonData;
	/**反馈向服务器提交进度条**/
	public Dialog sendDLG;
	/**反馈信息字数限制**/
	public TextView mHintView;
	public FeedBackEngine feedBackEngine;
	
	/**
	 * 退出此页面的alert提示
	 */
	private void exitHint() 
	{
		// The dialog is not cancelable, so only its two buttons can close it.
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.quit_activity_giveup_all)).setYesButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener()
		{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Confirming drops every attached image and resets the counter, so the
						// next feedback page starts empty.
						Bimp.mDrrs.clear();
						Bimp.mMax = 0;
						finish();
					}
				}).setNoButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Cancelling clears the field so a later exitHint builds a new dialog.
						exitAppDialog.dismiss();
						exitAppDialog = null;
					}
				});// 一个确定按钮，一个取消按钮。

		exitAppDialog = builder.create();
		exitAppDialog.setOwnerActivity(QuestionFeedBackActivity.this);
		exitAppDialog.setCancelable(false);
		exitAppDialog.show();
	}
	
	
	private void initData()
	{
		// If the feedback directory cannot be made, setup stops here: no engine, no screenshot
		// entry and no grid adapter are created. onResume's null check covers the missing adapter.
		boolean created = FileUtil.ensureDirectory(DiagnosticStorage.getFeedbackLogDir());
		if(!created)
		{
			LogUtil.log("FeedBack", "创建文件夹FeedBack失败");
			return;
		}
		
		feedBackEngine = new FeedBackEngine();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			screenShot = (FileBean)bundle.getSerializable("screenShot");
			loggerpath = (String)bundle.getSerializable("loggerpath");
		}
		// The screenshot passed in by the caller becomes the first entry of the shared image list,
		// and mMax is raised with it so both stay in step.
		Bimp.mDrrs.add(screenShot);
		Bimp.mMax ++;
		if(loggerpath != null)
		{
			// Keeps the name between the last "/" and the last "."; for example,
			// "/x/logs/run1.txt" gives "run1", shown as "run1.log", while the path stays the
			// original file.
			String fileName = loggerpath.substring(loggerpath.lastIndexOf("/")+1, loggerpath.lastIndexOf("."));
			realtimeData = new FileBean();
			realtimeData.setFileName(fileName + ".log");
			realtimeData.setFilePath(loggerpath);
		}
		
		// String concatenation turns a null directory into the text "null", so diagnosisPath is
		// never null. When a directory is set, only the part after its first "Diagnostics" is
		// kept; for example, "/sd/Diagnostics/A/B" becomes "/A/B".
		diagnosisPath = "" + DiagnosticStorage.diagnosisDir;
		if(DiagnosticStorage.diagnosisDir != null)
			diagnosisPath = "" + DiagnosticStorage.diagnosisDir.split("Diagnostics")[1];
		
		// Concatenation again means diagnosisFunc is a string even when no help text is set.
		diagnosisFunc = "" + DiagnosticStorage.currentHelpText;
		
		// The path line shows the current page name, not diagnosisPath; diagnosisPath is only used
		// in the uploaded JSON.
		tv_feedback_diagnosis_path.setText(AppUtils.getResources2().getString(R.string.diapath_feedback)+ DiagnosticStorage.currentPageName);
		tv_feedback_diagnosis_fun.setText(AppUtils.getResources2().getString(R.string.diafun_feedback)+ diagnosisFunc);
		if(realtimeData != null)
			tv_feedback_diagnosis_log.setText(AppUtils.getResources2().getString(R.string.log_feedback) +  realtimeData.getFileName());
		else
			tv_feedback_diagnosis_log.setText(AppUtils.getResources2().getString(R.string.log_feedback));
		
		// A transparent selector removes the default highlight on the photo grid cells.
		noscroll_feedback_pic.setSelector(new ColorDrawable(Color.TRANSPARENT));  
		adapter = new FeedBackAdapter(this);
		noscroll_feedback_pic.setAdapter(adapter);
	}
	
	private void initView()
	{
		lv_feedback_checkbox = (ListView)findViewById(R.id.lv_feedback_checkbox);
		// The "type" extra picks which string array of problem choices is shown; an unknown or
		// missing type leaves datas null, so the list stays empty.
		type = getIntent().getStringExtra("type");
		if("ECU_INFO".equals(type))
		{
			datas = AppUtils.getStringArrayById(R.array.ECU_INFO);
				
		}
		else if("DTC".equals(type))
		{
			datas = AppUtils.getStringArrayById(R.array.DTC);
		}
		else if("FREE_DTC".equals(type))
		{
			datas = AppUtils.getStringArrayById(R.array.FREE_DTC);
		}
		else if("FREE_DTC_DS".equals(type))
		{
			datas = AppUtils.getStringArrayById(R.array.FREE_DTC_DS);
		}
		else if("DS".equals(type))
		{
			datas = AppUtils.getStringArrayById(R.array.DS);
		}
		else if("DS_WAVE".equals(type))
		{
			datas = AppUtils.getStringArrayById(R.array.DS_WAVE);
		}
		else if("SP_FUN".equals(type))
		{
			datas = AppUtils.getStringArrayById(R.array.SP_FUN);
		}
		
		
		if(datas != null && datas.length > 0)
		{
			for(String data:datas)
			{
				FeedBackDesInfo desInfo = new FeedBackDesInfo();
				desInfo.setDes(data);
				lists.add(desInfo);
			}
		}
	
		desAdapter = new FeedBackDesAdapter(lists);
		lv_feedback_checkbox.setAdapter(desAdapter);
		// Called after the adapter is set, so the height can be worked out from the real rows; the
		// list can then sit inside the page without scrolling on its own.
		UiUtils.setListViewHeight(lv_feedback_checkbox);
		
		et_feedback_question_des = (EditText)findViewById(R.id.et_feedback_question_des);
		mHintView = (TextView)findViewById(R.id.tv_hint);
		et_feedback_question_des.addTextChangedListener((this));
		et_feedback_tel = (EditText)findViewById(R.id.et_feedback_tel);
		tv_feedback_diagnosis_path = (TextView)findViewById(R.id.tv_feedback_diagnosis_path);
		tv_feedback_diagnosis_fun = (TextView)findViewById(R.id.tv_feedback_diagnosis_fun);
		tv_feedback_diagnosis_log = (TextView)findViewById(R.id.tv_feedback_diagnosis_log);
		bt_feedback_commit = (Button)findViewById(R.id.bt_feedback_commit);
		noscroll_feedback_pic = (NoScrollGridView)findViewById(R.id.noscroll_feedback_pic);
		des_length = (TextView)findViewById(R.id.des_length);
		
		initTitleBarLeftButton();
		TextView tv = (TextView)findViewById(R.id.title_text);
		tv.setText(getResources().getString(R.string.question));
		LinearLayout ll = (LinearLayout)findViewById(R.id.layout_title);
		// The shared title layout is hidden on this page.
		ll.setVisibility(View.GONE);
	}
	
	@Override
    public void initTitleBarLeftButton()
	{
		// The title-bar back button goes through the same confirm dialog as the hardware back key.
		back = (ImageView)findViewById(R.id.titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				exitHint();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A photo is only accepted while the shared list holds fewer than 10 entries.
		if(requestCode == TAKE_PICTURE && Bimp.mDrrs.size() < 10 && resultCode == RESULT_OK)
		{ 
			if(resultCode == RESULT_OK)
			{
				// mImageFileName was set by photo() just before the camera was started, and the
				// camera wrote its output to this file.
				mImagePath =new File(DiagnosticStorage.getFeedbackLogDir(), mImageFileName).getPath();
				FileBean bean = new FileBean();
				bean.setFileName(mImageFileName);
				bean.setFilePath(DiagnosticStorage.getFeedbackLogDir()+mImageFileName);
				// The new image is appended after the screenshot, and mMax counts it.
				Bimp.mDrrs.add(bean);
				Bimp.mMax++;
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.bt_feedback_commit)
		{
			   String desSelect = null;
			   if(lists != null && lists.size() > 0)
			   {
				   // Joins each ticked item with a trailing "#"; for example, ticking the first
				   // and third of "A", "B", "C" gives "A#C#". Nothing ticked gives "", and an
				   // empty list leaves null, which sendJsonDataJson sends as "".
				   StringBuffer desSelectBuffer = new StringBuffer();
				   for(FeedBackDesInfo info : lists)
				   {
					   if(info.checked)
					   {
						   desSelectBuffer.append(info.getDes());
						   desSelectBuffer.append("#");
					   }
				   }
				   desSelect = desSelectBuffer.toString();
			   }
			   String description = "" + et_feedback_question_des.getText().toString();
			   // Over 80 characters blocks sending; the same limit colours the live counter red in
			   // onTextChanged.
			   if(description.length() > MAX_INPUT_LENGTH)
			   {
				   ToastUtils.showToast(AppUtils.getContext(), R.string.question_des_feedback);
				   return;
			   }
			   
			   String tel = "" + et_feedback_tel.getText().toString();
			   if(diagnosisPath == null || diagnosisFunc == null )
			   {
				   return;
			   }
			   else
			   {
				   /**正则表达式，匹配电话正则**/
					String phone = "((^(11|12|13|14|15|16|17|19|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-\\d{8}$)" +
							"|(^0[3-9]{1}\\d{2}-\\d{7,8}$)" +
							"|(^0[1,2]{1}\\d{1}-\\d{8}-(\\d{1,4})$)" +
							"|(^0[3-9]{1}\\d{2}-\\d{7,8}-(\\d{1,4})$))";
					// For example, "13812345678" matches the first branch (an allowed two-digit
					// prefix plus nine digits), and "0571-1234567" matches the branch for a
					// four-digit area code with a seven- or eight-digit number; a trailing "-" and
					// 1 to 4 digits is also allowed as an extension.
					Pattern p = Pattern.compile(phone);
					// The phone number is optional; only a non-empty entry must match the pattern.
					if(!TextUtils.isEmpty(tel))
					{
						if(!p.matcher(tel).matches())
						{
			                Toast.makeText(QuestionFeedBackActivity.this, getResources().getString(R.string.mobile_nomatch), Toast.LENGTH_SHORT).show();  
			                return;  
			            }  
					}
				   
				   	String version = DiagnosisLogger.getDigVersion();
					jsonData = sendJsonDataJson(desSelect, description, tel, diagnosisPath, diagnosisFunc,version);
					// Serialization failure returns before the wait dialog is shown, so the page
					// stays usable.
					if(jsonData == null)
					{
						return;
					}
					
					showSendFeedBackDLG();
					
					feedBackEngine.sendFeedBackToService(new FeedBackCallBack()
					{
						@Override
						public void onFeedBackSuccess()
						{
							// The engine's callbacks are switched to the UI thread before touching
							// the dialog or finishing the activity.
							AppUtils.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(sendDLG != null)
									{
										sendDLG.dismiss();
									}
									// The shared images are cleared only on success; on failure
									// they stay attached, so the user can send again.
									Bimp.mDrrs.clear();
									Bimp.mMax = 0;
									finish();
									ToastUtils.showToast(AppUtils.getContext(), R.string.feed_thanks);
								}
							});
						}
						
						@Override
						public void onFeedBackField(final String message)
						{
							AppUtils.runOnUiThread(new Runnable()
							{
								
								@Override
								public void run()
								{
									if(sendDLG != null)
									{
										sendDLG.dismiss();
									}
									
									ToastUtils.showToast(AppUtils.getContext(), message);
								}
							});
						}
					}, jsonData, realtimeData, Bimp.mDrrs);
				   
			   }
		}
	}
	
	/*
	 * 
	 *描述：发送反馈数据服务器进度条
	 */
	public void showSendFeedBackDLG()
	{
		WaitDlg.Builder builder = new WaitDlg.Builder(this);
		builder.setTitle(R.string.str_information).setMessage(R.string.sending_feedback);
		sendDLG = builder.create();
		// The progress bar is enabled on the builder after create(); the dialog is not cancelable,
		// so only the upload callbacks dismiss it.
		builder.showProgressbar();
		sendDLG.setCancelable(false);
		sendDLG.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initView();
		initData();
		setOnListener();
		/** 记录埋点 **/
		BaseApplication.getDataService();
		// The log handler is static and may be absent, so the page-visit record is sent only when
		// it exists.
		if(DataService.diagnosisLogHandler != null)
		{
			BaseApplication.getDataService();
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(
					DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog(
							"1078",
							getResources().getString(R.string.question))));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed so the activity never closes without the confirm dialog.
			exitHint();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The grid is refreshed on return, because a camera result, which Android delivers before
		// onResume, may have added images.
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	
	 /** 
	 * 
	 *描述：将反馈信息转换为json
	 */
	private String sendJsonDataJson(String desSelect, String description,String tel, String diagnosisPath, String diagnosisFunc,String diagnosisVersion) 
	{
		QUESTIONFEEDBACK qf = new QUESTIONFEEDBACK();
		
		/**反馈信息**/
		FeedBackInfo fi = new FeedBackInfo();
		
		// A null selection becomes "" so the field is always present in the JSON.
		if(desSelect != null)
		{
			fi.setDESSELECT(desSelect);
		}
		else
			fi.setDESSELECT("");
		
		fi.setDESCRIPTION(description);
		fi.setDIAGNOSISFUN(diagnosisFunc+"");
		fi.setDIAGNOSISPATH(diagnosisPath+"");
		fi.setFEEDBACKETEL(tel);
		fi.setDIAGNOSISVERSION(diagnosisVersion);
		qf.setFEEDBACKINFO(fi);
		
		/**个人信息**/
		UserInfo user = new UserInfo();
		// Requires DiagnosticStorage.currentUser to be set; its id, email and phone are copied
		// into the request.
		user.setUSERID(DiagnosticStorage.currentUser.getUSERID());
		user.setEMAIL(DiagnosticStorage.currentUser.getEMAIL());
		user.setTELPHONE(DiagnosticStorage.currentUser.getTELPHONE());
		qf.setUSERINFO(user);
		
		try {
			// Any exception while serializing is printed and turned into null, which onClick
			// treats as "do not send".
			return JsonUtil.toJson(qf);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void setOnListener()
	{
		bt_feedback_commit.setOnClickListener(this);
		noscroll_feedback_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// The position one past the last image is the add cell; every lower position opens
				// the chosen image, passing its index as "ID".
				if (position == Bimp.mDrrs.size()) 
			    {
			    	// 加号按钮被点击了
					if (ClickUtils.isFastClick(v.getId())) 
					{
						return;
					}
			        
					showPopupWindow();
			    }
			    else
			    {
			    	Intent intent = new Intent();
			    	intent.putExtra("ID", position);
			    	YxApplication.getACInstance().startPhotoActivity(QuestionFeedBackActivity.this,intent);
			    }
			}
		});
	}
	
	
	private void showPopupWindow()
	{
		String [] strs = new String[2]; 
		strs[0] = getResources().getString(R.string.feedback_photo);
		strs[1] = getResources().getString(R.string.feedback_from_history);
		MypopupWindow.PopupWindowCallBack callBack = new MypopupWindow.PopupWindowCallBack() {
			
			@Override
			public void callback(String title, int position) {
				// Index 0 takes a new photo and index 1 opens the image picker, matching the order
				// of strs.
				switch(position){
				case 0://照一张
					photo();
					break;
				case 1://从相册中获取
					Intent intent = new Intent();
			    	YxApplication.getACInstance().startImageGridActivity(QuestionFeedBackActivity.this,intent);
					break;
				}
			}
		};
		
		// 弹出PopupWindow
		new MypopupWindow(this).showPopupWindowsFromFooter(strs, callBack);
	}
	
	/**
	 * Set by photo() and read back in onActivityResult, so it must be assigned before the camera
	 * activity starts.
	 */
	private String mImageFileName;
	public void photo() 
	{
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// A timestamped name keeps each photo from overwriting an earlier one in the feedback
		// directory.
		mImageFileName = FileUtil.appendTimestamp(".PNG");
		// The camera is started only if the feedback directory exists or can be created; otherwise
		// the tap does nothing.
		if(FileUtil.ensureDirectory(DiagnosticStorage.getFeedbackLogDir()))
		{
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUri(this, new File(
					DiagnosticStorage.getFeedbackLogDir(), mImageFileName)));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}
	}
	
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// Length is read from the field, not from s; for example, 81 characters shows "81/80" in
		// red with the error text, and an empty field hides both labels.
		int number = et_feedback_question_des.getText().toString().length();
		mHintView.setVisibility(number >= 1 ? View.VISIBLE : View.GONE);
		mHintView.setTextColor(number <= MAX_INPUT_LENGTH ? Color.BLACK : Color.RED);
		mHintView.setText(String.valueOf(number) + "/" + String.valueOf(MAX_INPUT_LENGTH));
		
		if(number == 0)
		{
			des_length.setVisibility(View.GONE);
		}
		else
			des_length.setVisibility(View.VISIBLE);
		
		if(number > MAX_INPUT_LENGTH)
		{
			des_length.setTextColor(Color.RED);
			des_length.setText(AppUtils.getStringById(R.string.des_error));
		}
		else
		{
			des_length.setTextColor(Color.BLACK);
			des_length.setText(AppUtils.getStringById(R.string.max_des_error));
		}
		
		
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
	}

}
