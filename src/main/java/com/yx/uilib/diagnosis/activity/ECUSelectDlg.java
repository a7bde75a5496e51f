/*
 * Lets the user browse device storage and pick one file for an ECU write step. The choice is
 * stored in a static config on DiagnosticStorage, and a fixed OK result goes to the bound analysis
 * service when the screen closes. onCreate reads the start folder and control id from the
 * UIShowData extra, builds the views, then lists the start folder into datas, the one list behind
 * the adapter. In a remote session the controlling side only forwards taps, back presses and
 * button presses, then waits under a covering dialog. The requesting side does the file work and
 * sends listings and checks back, and onSubEvent applies each incoming command.
 */
package com.yx.uilib.diagnosis.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.util.PathUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.EcuSaveConfigBean;
import com.yx.corelib.model.FileBean;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.diagnosis.engine.FileComparator;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ECUSelectDlg extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView ecu_select_lv;
	private Button ecu_select_ok;
	private Button ecu_select_cancle;
	private ECUSelectAdapter adapter;
	/**
	 * Shared by the adapter and every handler; it is always cleared and refilled in place, never
	 * reassigned, so the adapter keeps reading the same list object.
	 */
	private ArrayList<FileBean> datas = new ArrayList<FileBean>();
	private Button bt_title_sd;
	private String ECU_shuaxie_folder;
	/**
	 * Filled from the entry at position 11; it goes out with the confirmed choice and into the
	 * saved config.
	 */
	private String control_id;
	private Button bt_weixin,bt_back;
	private TextView curr_file_path;
	private static final String DEFAULT_PATH_KEY = "default_ecu_file_path";
	private UIShowData uiShowData;
	private AnalyseService msgService;
	/**
	 * Set only by a successful local listing and stays null until then; back navigation uses it to
	 * find the parent folder.
	 */
	private String _currentPath = null;
	
	/**
	 * The binding is used only to reach the service's return queue in onDestroy; the update
	 * listener it installs ignores every update.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			msgService = ((AnalyseService.LocalBinder)arg1).getService();
			msgService.setUnitListener(new UIUpdateListener() {
				@Override
				public void onUpdateUI(UIShowData uiShowData) {
				}
			});
		}
	};
	
	/**
	 * When the folder can't be listed, getFiles returns null and the list, the path label and
	 * _currentPath all stay as they were, so a tap on an unreadable folder leaves the user where
	 * they are.
	 */
	private void findFiles(String path,  ArrayList<FileBean> adapterData) {
		
		ArrayList<FileBean> datas = getFiles(this, path);
		if(datas != null){
			adapterData.clear();
			adapterData.addAll(datas);
			// Clears only the temporary list; adapterData already holds its own references to the
			// same entries.
			datas.clear();

			
			// Remote listings in onSubEvent set the label but not this field, so on the
			// controlling side it can stay null.
			_currentPath = path;
			curr_file_path.setText(path);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initView() {
		ecu_select_lv = (ListView) findViewById(R.id.ecu_select_lv);
		ecu_select_ok = (Button) findViewById(R.id.ecu_select_ok);
		ecu_select_cancle = (Button) findViewById(R.id.ecu_select_cancle);
		curr_file_path = (TextView)findViewById(R.id.curr_file_path);
		
		bt_title_sd = (Button)findViewById(R.id.bt_title_sd);
		bt_title_sd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sd_path = DiagnosticStorage.findStorageRoot();
				findFiles(sd_path, datas);//更新数据
			}
		});
		
		bt_weixin = (Button) findViewById(R.id.bt_weixin);
		bt_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DlgUtils.showWxTip(ECUSelectDlg.this, new DlgUtils.MyListener() {
					@Override
					public void onConfirm() {
						
						String weixin_path = findWeiXinPath();
						LogUtil.error("devtagXML", "微信目录 +++ " + weixin_path);
						findFiles(weixin_path, datas);
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			}
		});
		
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbakcforPath();
			}
		});
		
		
		initTitleBarLeftButton();
		initTitleBarRightButton();
		TextView  titleText= (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources().getString(R.string.ecu_write));

		
	}
	// 依次查找微信的下载目录，都不存在时返回旧版目录
    private String findWeiXinPath()
    {
    	String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String pathOld = sdcardPath + "/Android/data/com.tencent.mm/MicroMsg/Download";
		String pathOld2 = sdcardPath + "/tencent/MicroMsg/Download";
		String pathNew = sdcardPath + "/Download/WeiXin";
    	// The newest location is checked first and wins if several exist; when none exists the
    	// last path is returned unchecked, and findFiles then leaves the list unchanged because it
    	// can't be listed.
    	if (new File(pathNew).exists()) return pathNew;
    	if (new File(pathOld).exists()) return pathOld;
    	return pathOld2;
    }
    
    private void initListener() {
		ecu_select_ok.setOnClickListener(this);
		ecu_select_cancle.setOnClickListener(this);
		
		ecu_select_lv.setOnItemClickListener(this);
	}
	/**
	 * Serves the on-screen back button, mirroring the hardware back key: the controlling side
	 * sends the back command and waits, and otherwise the screen goes up one folder or closes.
	 */
	public void callbakcforPath(){
		if(RemoteMessage.isControl()){//控制端，同步返回上一层
			DlgUtils.showWritDlg(ECUSelectDlg.this);//显示遮盖层
			RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_ECU_BACK);
			message.sendMsg();
			return;
		}
		
		// Without a successful listing there is no _currentPath, and the screen closes as at the root.
        String parentPath=_currentPath==null?null:new File(_currentPath).getParent();		
        
        // Example: "/storage/x/ecu" goes up to "/storage/x", while "/" has no parent, so the
        // screen closes.
        if(parentPath!=null){
        	findFiles(parentPath,datas);
        }else{
        	finish();
        }
	}
	

	
	/**
	 * The start folder is the storage base dir plus the configured folder, unless the default-path
	 * option is on. Then it is the folder of the last confirmed file, falling back to the storage
	 * root.
	 */
	private void initdata() {
		String default_ecu_path = DiagnosticStorage.getBaseDir() + ECU_shuaxie_folder;
		if(AppUtils.isDefaultEcuPathShown()){//判断是否显示默认路径
			default_ecu_path = PrefsHelper.getUserText(this, DEFAULT_PATH_KEY, DiagnosticStorage.findStorageRoot());//读取上次记录
		}
		// Created if missing so the first listing can succeed; if creation fails the listing
		// returns null, the list stays empty and _currentPath stays null.
		File file1=new File(default_ecu_path);
		if(!file1.exists()){
			file1.mkdirs();
		}
		
		adapter = new ECUSelectAdapter(this, datas);
		
		// The controlling side lists nothing itself and waits until the requesting side sends its
		// listing.
		if(RemoteMessage.isControl()){//控制端
			DlgUtils.showWritDlg(ECUSelectDlg.this);//显示遮盖层
		}else{
			findFiles(default_ecu_path, datas);
			// The requesting side sends its first listing and folder so the controlling side can
			// show the same entries.
			if(RemoteMessage.isRequest()){
				String datastr = JsonUtil.toJsonList(datas);//文件数据集合
				RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_LIST_DATA_SYNC);
				message.setArg1(datastr);
				message.setArg4(_currentPath);//文件路径
				message.sendMsg();
			}
		}

		
		// The adapter is attached after the first listing; setAdapter then reads the already
		// filled list.
		ecu_select_lv.setAdapter(adapter);
		ecu_select_lv.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ecu_select_ok) {
				// Takes the first checked entry; both check loops leave exactly one entry checked,
				// so at most one is found.
				String rightPath=null;
				if(datas.size() > 0){
					for(FileBean bean:datas){
						if(bean.getChecked()){
							rightPath=bean.getFilePath();
							break;
						}
					}
				}
			// The controlling side only sends its choice with the control id; the requesting side
			// stores its own on 69, and this side stores its own when 70 comes back.
			if(RemoteMessage.isControl()){//控制端
				DlgUtils.showWritDlg(ECUSelectDlg.this);//显示遮盖层
				RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_ECU_SELECT_OK);
				message.setArg4(control_id);
				message.setArg5(rightPath);
				message.sendMsg();
				return;
			}
				// With nothing checked, OK does nothing and the screen stays open.
				if(rightPath!=null){
					
					// The parent folder is kept so that, with the default-path option on, the next
					// visit starts there.
					PrefsHelper.putUserText(this, DEFAULT_PATH_KEY, new File(rightPath).getParent());//本地记录该路径
					EcuSaveConfigBean saveConfig = new EcuSaveConfigBean();
					saveConfig.setControlid(control_id);
					saveConfig.setCcontrotext(rightPath);
					
					// Each confirm overwrites the value left by the previous one.
					DiagnosticStorage.currentEcuSaveConfig =saveConfig;
			        finish();
				}
		} else if (viewId == R.id.ecu_select_cancle) {
			if(RemoteMessage.isControl()){//控制端
				DlgUtils.showWritDlg(ECUSelectDlg.this);//显示遮盖层
				RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_FINISH_ECU_ACTIVITY);
				message.sendMsg();
				return;
			}
			finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecu_select_layout);
		// onDestroy queues the result only if the connection has delivered the service by then.
		Intent intent = new Intent(this,AnalyseService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		uiShowData=(UIShowData) getIntent().getSerializableExtra("UIShowData");
    	if(uiShowData!=null){
    		// Each value is one CSV item; only positions 5 and 11 are used, and a later entry at
    		// the same position overwrites an earlier one.
    		Iterator<String> values = uiShowData.getVectorValue().iterator();
    		for (int i = 0; i < uiShowData.getVectorValue().size(); i++) {
    			String value=values.next();
     			ConfigEntry controlItem = (ConfigEntry)ParseUtils.parseCsvItem(value);  
    			if(controlItem!=null){
	     		   if(controlItem.getPosition() == 5){//刷写文件目录
	     			  ECU_shuaxie_folder =  PathUtils.normalizePath(controlItem.getType());
	     		   }else if(controlItem.getPosition() == 11){
	     			   control_id = controlItem.getType();//控件id
	     		   }
    			}
    		}
    	}
		// initView must come before initdata, because findFiles in initdata writes to the path
		// label.
		initView();
		initListener();
		initdata();

		if(BaseApplication.getDataService().diagnosisLogHandler!=null){
			BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,  CreateActLogUtils.createActLog("1013", getResources().getString(R.string.ecu_write))));
		}
	}
	

	/**
	 * Runs the same way on confirm, cancel and back: it queues type 2 with this screen's label and
	 * a single "OK" value. Any chosen file travels through the static config instead. Any
	 * exception, including one from unbinding, is printed and dropped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
			try{
				UIReturnData data = new UIReturnData();
				data.setType(2);
				data.setLabel(uiShowData.getLabel());
				Vector<String> vector = new Vector<String>();
				vector.add("OK");
				data.setVectorValue(vector);	
				if (msgService != null) {
					msgService.getUiReturnQueue().put(data);
				}
				unbindService(conn);
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	/**
	 * 读取目录下的文件列表并排序，目录无法读取时返回null
	 * @param path
	 * @return
	 */
	public ArrayList<FileBean> getFiles(Activity activity, String path) {
		ArrayList<FileBean> file_array = new ArrayList<FileBean>();
		File f = new File(path);
		// listFiles gives null for a missing path, a plain file or an unreadable folder, so null
		// here means the folder couldn't be listed, while an empty list means an empty folder.
		File[] files = f.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; ++i) {
				File file = files[i];
				FileBean fbean = new FileBean();
				fbean.setFileName(file.getName());
				fbean.IsDirectory = file.isDirectory();
				fbean.setFilePath(file.getPath());
				fbean.Size = file.length();
				file_array.add(fbean);
			}
		}else{
			return null;
		}
		// Ordering comes from FileComparator; positions sent between the two sides refer to this
		// sorted order, so both must sort alike.
		Collections.sort(file_array, new FileComparator());
		return file_array;
	}
	/**
	 * Rows show a folder or file icon, and the check box is shown only for files.
	 */
	public class ECUSelectAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ArrayList<FileBean> mdatas;
		private Context mcontext;
		public ECUSelectAdapter(Context mcontext, ArrayList<FileBean> mdatas) {
			this.mcontext = mcontext;
			this.mdatas = mdatas;
			this.inflater = LayoutInflater.from(mcontext);
		}
		@Override
		public int getCount() {
			return mdatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mdatas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {	
			return arg0;
		}
		
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder ecuHolder;
			// A new row is inflated only when none is recycled; its child views are cached in a
			// tag so recycled rows skip the lookups.
			if(arg1==null){
				arg1 = inflater.inflate(R.layout.ecu_selected_item, null);
				ecuHolder = new ViewHolder();
				ecuHolder.iv = (ImageView) arg1.findViewById(R.id.iv_ecu_selected);
				ecuHolder.tv = (TextView) arg1.findViewById(R.id.tv_ecu_selected);
				ecuHolder.cb = (CheckBox) arg1.findViewById(R.id.cb_ecu_selected);
				arg1.setTag(ecuHolder);
			}else{
				ecuHolder = (ViewHolder) arg1.getTag();
			}
			ecuHolder.tv.setText(datas.get(arg0).getFileName());		
	 		// Check state is set on every bind, because a recycled row would otherwise keep the
	 		// state of the row it last showed.
	 		ecuHolder.cb.setChecked(datas.get(arg0).getChecked());
			if (mdatas.get(arg0).IsDirectory) {
				ecuHolder.iv.setImageResource(R.drawable.format_folder);
				ecuHolder.cb.setVisibility(View.INVISIBLE);
			}else{
				ecuHolder.iv.setImageResource(R.drawable.format_file);
				ecuHolder.cb.setVisibility(View.VISIBLE);
			}
			return arg1;
		}			
		public class ViewHolder{
			ImageView iv;
			TextView tv;
			CheckBox cb;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(RemoteMessage.isControl()){//如果是控制，发送点击事件
			RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_FILELIST_ITEM);
			message.setArg0(position);
			message.sendMsg();
			DlgUtils.showWritDlg(ECUSelectDlg.this);//显示遮盖层
		}else{
			handlerIitemClick(position);
		}
	}
	
	/**
	 * Shared by local taps and by command 62 from the controlling side. A folder opens and its
	 * listing is sent; a file becomes the only checked entry and its position is sent. Example:
	 * with [dir, a.bin, b.bin], position 2 checks b.bin and unchecks a.bin.
	 */
	private void handlerIitemClick(int position) {
		FileBean fileBean = datas.get(position);
		if (fileBean.IsDirectory) {
			findFiles(fileBean.getFilePath(), datas);
			
			if(RemoteMessage.isRequest()){
				String datastr = JsonUtil.toJsonList(datas);//文件数据集合
				RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_FILELIST_ITEM_CMP);
				message.setArg1(datastr);
				message.setArg4(_currentPath);//文件路径
				message.sendMsg();
			}
		}else{
			for(int m=0;m<datas.size();m++){
				if(position == m){
					datas.get(m).setChecked(true);
				}else{
					datas.get(m).setChecked(false);
				}
			}
			adapter.notifyDataSetChanged();
			if(RemoteMessage.isRequest()){
				RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_FILELIST_ITEM_CHECK);
				message.setArg0(position);
				message.sendMsg();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(RemoteMessage.isControl()){//如果是控制，发送返回事件
				DlgUtils.showWritDlg(ECUSelectDlg.this);//显示遮盖层
				RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_ECU_BACK);
				message.sendMsg();
				return true;
			}else{
				// With no listing yet, or at the root, the key falls through to the default
				// handling.
				String curr_path_string = _currentPath;
				if(curr_path_string == null){
					return super.onKeyDown(keyCode, event);
				}
				File file_path = new File(curr_path_string);
				String parent_path = file_path.getParent();
				if(parent_path != null){
					findFiles(parent_path,datas);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onSubEvent(RemoteBean msgData) {
		switch(msgData.getCommand()){
		case 61://数据初始化
		case 63:{
			DlgUtils.disMissDlg();//取消遮盖层
			String valueAry = msgData.getArg1();
			String curidstrString = msgData.getArg4();//取得文件路径;
			curr_file_path.setText(curidstrString);				
			// The received list replaces the local entries; _currentPath is left untouched, so
			// only the label shows the remote folder.
			List<FileBean> list = JsonUtil.fromJsonList(valueAry, new TypeToken<List<FileBean>>(){}.getType());

			this.datas.clear();
			this.datas.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		}
			
		case 64:{
			DlgUtils.disMissDlg();//取消遮盖层
			// Mirrors the requesting side's check so both lists hold the same checked position.
			int clickpostion = msgData.getArg0();
			for(int m=0;m<datas.size();m++){
				if(clickpostion == m){
					datas.get(m).setChecked(true);
				}else{
					datas.get(m).setChecked(false);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
			
		case 62://点击事件
			handlerIitemClick(msgData.getArg0());
			break;
		case 69:{//ECU刷写点击确定
			// This side stores the control id with its checked path, and the
			// controlling side stores its own checked path when 70 arrives.
			String checkedPath = findCheckedPath();
				EcuSaveConfigBean ecuSaveConfig = new EcuSaveConfigBean();//需要保存的对象
				ecuSaveConfig.setControlid(control_id);//控件id
				ecuSaveConfig.setCcontrotext(checkedPath);
				DiagnosticStorage.currentEcuSaveConfig =ecuSaveConfig;
				finish();
			
				RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_ECU_SELECT_OK_CMP);
				message.sendMsg();
			break;
		}
		case 67:{//ECU刷写点击取消
			// Only the requesting side acts on this: it closes and then confirms to the other
			// side.
			if(RemoteMessage.isRequest()){
				finish();
				RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_FINISH_ECU_ACTIVITY_CMP);
				message.sendMsg();
			}
			break;
		}
		case 68:
			DlgUtils.disMissDlg();//取消遮盖层
			finish();
			break;
		case 65:{//点击返回上一级
			String curr_path_string = _currentPath;
			String parent_path = curr_path_string == null ? null : new File(curr_path_string).getParent();
			// At the root, or with no listing yet, the other side is told with 66, and both screens close.
			if(parent_path != null){
				findFiles(parent_path,datas);
				
				if(RemoteMessage.isRequest()){
					String datastr = JsonUtil.toJsonList(datas);//文件数据集合
					RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_FILELIST_ITEM_CMP);
					message.setArg1(datastr);
					message.setArg4(_currentPath);//文件路径
					message.sendMsg();
				}
				
			}else{
				RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_CONTROL_ECU_BACK_CMP);
				message.sendMsg();
				finish();
			}
			
			break;
		}
		case 66:
			// Reply to a back command when the other side had no parent folder to go to.
			DlgUtils.disMissDlg();//取消遮盖层
			finish();
			break;
		case 70:{
			DlgUtils.disMissDlg();//取消遮盖层
			// This side's checked entry mirrors the requesting side's through command 64, so both
			// sides store the same path.
			String path1 = findCheckedPath();
			EcuSaveConfigBean ecuSaveConfig1 = new EcuSaveConfigBean();//需要保存的对象
			ecuSaveConfig1.setControlid(control_id);//控件id
			ecuSaveConfig1.setCcontrotext(path1);
			DiagnosticStorage.currentEcuSaveConfig =ecuSaveConfig1;
			finish();
			break;
		}
		default:
			break;
		}
		// The base class gets every message, whether or not a case above handled it.
		super.onSubEvent(msgData);
	}
	
	//返回选中文件的路径，没有选中时返回null
	private String findCheckedPath() {
		String path1 = null;
		if(datas.size() > 0){
			// Uses the same first-checked rule as the OK button.
			for(FileBean bean:datas){
				if(bean.getChecked()){
					path1 = bean.getFilePath();
					break;
				}
			}
		}
		return path1;
	}
}
