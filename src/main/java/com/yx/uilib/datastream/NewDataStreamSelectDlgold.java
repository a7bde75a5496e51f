/*
 * Lets the user tick data stream items and groups, save the ticked items as a named custom group
 * file, delete custom groups, and open the data display screen with the chosen items. onCreate
 * binds a DataStreamView to mHandler, reads intent extras and draws two lists from
 * XmlModelRegistry: custom group beans into mCustomDs and stream groups into mContent. The view
 * reports delete, collapse and check events as handler messages that carry a DsGroupItem.MsgEntry.
 * Check state is written straight into the shared registry beans, and saving and showing later
 * read it back from there. Remote events in onSubEvent drive the same view calls, and local checks
 * are sent out while RemoteMessage.isControl() is true.
 */
package com.yx.uilib.datastream;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.protocol.DtcTextParser;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.model.datastream.DataStreamBean;
import com.yx.corelib.model.datastream.DataStreamGroupBean;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.EditTextDialog;
import com.yx.uilib.customview.InformationDlg;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.datastream.engine.DataStreamSelfGroupParse;
import com.yx.uilib.datastream.view.DataStreamView;
import com.yx.uilib.datastream.view.DsGroupItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class NewDataStreamSelectDlgold extends BaseActivity implements View.OnClickListener {

	private Button save_datastream_group;
	private Button btnShowData;
	private LinearLayout mContent;
	private List<String> listObd = new ArrayList<>();
	private String strFunctionID;
	private String strLabel;
	/**
	 * Static, so a show mode read from one intent stays set for later instances of this activity.
	 */
	private static String SHOW_MODE;
	private boolean isreturngroup;
	/**
	 * Fixed when the activity is constructed from the current DiagnosticStorage.currentFileName;
	 * each custom group file sits here under its group id.
	 */
	private String currPath = DiagnosticStorage.currentFileName + "dataStreamGroups/";
	/**
	 * Real stream ids of the ticked items collected for saving, with references resolved and
	 * duplicates dropped; cleared each time the save dialog is prepared.
	 */
	private ArrayList<String> lists = new ArrayList<String>();
	/**
	 * Same kind of id list as lists, but built for the display screen and passed on in the intent.
	 */
	private ArrayList<String> list_hs = new ArrayList<String>();

	private Dialog dialogInfoDialog;
	private Dialog delDialog;

	private boolean isObdDataStream;

	private LinearLayout mCustomDs;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.new_ds_choose);
		// Must exist before initdata, which renders into it; passing mHandler routes the view's
		// item events back to this activity.
		mDataStreamView = new DataStreamView(this, mHandler);
		DatastreamData.setVisibleStart();
		initTitle();
		initView();
		initdata();
	}

	DataStreamView mDataStreamView;

	private void initTitle() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
		initSystemPath();
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources().getString(R.string.Ds_choose_list));
	}

	private void initSystemPath() {
		if (DiagnosticStorage.currentPageName == null) {
			return;
		}
		String strSubTitle = DiagnosticStorage.currentPageName+">" + getResources().getString(R.string.Ds_choose_list);
		initTitle(strSubTitle);
		titleLinearLayout.setVisibility(View.VISIBLE);

	}

	private void initView() {
		save_datastream_group = (Button) this.findViewById(R.id.save_datastream_group);

		btnShowData = (Button) this.findViewById(R.id.btn_datastream_data);
		mCustomDs = (LinearLayout) this.findViewById(R.id.ll_custom_ds);
		mContent = (LinearLayout) this.findViewById(R.id.ll_content);

		save_datastream_group.setOnClickListener(this);
		btnShowData.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initdata() {
		Intent intent = this.getIntent();
		isreturngroup = intent.getBooleanExtra("isreturngroup", false);
		isObdDataStream = intent.getBooleanExtra("isObdDatastream", false);
		// OBD data streams cannot be saved as groups; INVISIBLE hides the button but keeps its
		// layout space.
		if (isObdDataStream) {

			save_datastream_group.setVisibility(View.INVISIBLE);
		} else {
			save_datastream_group.setVisibility(View.VISIBLE);
		}

		Serializable data = intent.getSerializableExtra("UIShowData");

		if (data != null) {

			UIShowData mUi = (UIShowData) data;

			// Each vector entry is parsed as a CSV item and skipped when parsing gives null; its
			// position picks its role: 1 sets the function id, 2 the label, 5 the show mode, and 0
			// collects the OBD texts.
			for (int i = 0; i < mUi.getVectorValue().size(); i++) {
				ConfigEntry info = (ConfigEntry) ParseUtils.parseCsvItem(mUi.getVectorValue().get(i));

				if (info == null) {
					continue;
				}
				if (info.getPosition() == 1) {// 功能id表示数据流类型
					strFunctionID = info.getType();
				} else if (info.getPosition() == 2) {// 数据流标题显示类型
					strLabel = info.getName();
				} else if (info.getPosition() == 0) {
					// Takes the whole mUi, not only this entry; isreturngroup decides whether the
					// texts go to group selection or item selection handling.
					DtcTextParser.collectTexts(mUi, listObd);
					if (isreturngroup) {
						DatastreamData.handleObdSelectGroupData(listObd);

					} else {
						DatastreamData.handleObdSelectData(listObd);
					}
				} else if (info.getPosition() == 5) {
					SHOW_MODE = info.getType();
				}
			}

		}

		// Runs even when the intent carried no UIShowData.
		initOldAndSelfGroup();

	}

	private void initOldAndSelfGroup() {
		// Also called after a successful save to redraw both lists with the new group.
		mDataStreamView.createDataStreamSelectView(XmlModelRegistry.getGroupBeans(), mCustomDs);
		mDataStreamView.createDataStreamSelectView(XmlModelRegistry.getStreamGroups(), mContent);
	}

	/**
	 * Name-clash notice; OK only closes this notice, so the name dialog underneath stays open for
	 * a new name.
	 */
	private void isExitpopupWindows() {
		InformationDlg.Builder builder = new InformationDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.isexit_datastream));
		builder.setNegativeButton(getResources().getString(R.string.str_information_ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}

				});
		dialogInfoDialog = builder.create();
		dialogInfoDialog.setOwnerActivity(this);
		dialogInfoDialog.setCancelable(false);
		dialogInfoDialog.show();
	}

	DatastreamData mDatastreamData;

	/**
	 * Saving is refused under remote control; showing data runs in a background task so a wait
	 * dialog can be shown.
	 */
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.save_datastream_group) {//添加数据组
			if (RemoteMessage.isControl()) {
				notSupportRemoteDiagnostic();
				return;
			}
			showSaveStreamGroupDialog();
		} else if (viewId == R.id.btn_datastream_data) {//生成数据流
			new InDataStreamTask().execute();
		}
	}

	/**
	 * Looks up gid in the alternate stream group map first, then in the custom group beans; an id
	 * found in neither map is ignored.
	 */
	protected void handleGroupSelect(String gid, boolean bool) {

		DataStreamGroupBean groupBean = XmlModelRegistry.getStreamGroupAlt().get(gid);
		if (groupBean != null) {
			groupBean.setChecked(bool);
			handleSubSelect(groupBean, bool);

		} else {
			groupBean = XmlModelRegistry.getGroupBeans().get(gid);
			if (groupBean != null) {
				groupBean.setChecked(bool);
				handleSubSelect(groupBean, bool);
			}
		}

	}

	/**
	 * Sets the flag on the group's direct sub-streams and direct sub-groups and mirrors each one
	 * in the view by id; it does not itself step into the children of those sub-groups.
	 */
	private void handleSubSelect(DataStreamGroupBean groupBean, boolean isSelect) {

		Map<Integer, DataStreamBean> subDataMap = groupBean.getSubDataStrea();
		Map<String, DataStreamGroupBean> subGroupMap = groupBean.getSubGroup();
		if (subDataMap != null && subDataMap.size() > 0) {
			for (Entry<Integer, DataStreamBean> entry : subDataMap.entrySet()) {
				
				DataStreamBean stream = entry.getValue();

				String id = stream.getId();
				stream.setChecked(isSelect);
				mDataStreamView.setDataStreamCheck(id, isSelect);
			}
		}

		if (subGroupMap != null && subGroupMap.size() > 0) {
			for (Entry<String, DataStreamGroupBean> entry : subGroupMap.entrySet()) {
				DataStreamGroupBean stream = entry.getValue();
				String id = entry.getKey();
				stream.setChecked(isSelect);
				mDataStreamView.setGroupCheck(id, isSelect);// 子组
																// 需要视图显示
			}
		}
	}

	/**
	 * Flips the collapsed flag using the same lookup order as handleGroupSelect; unknown ids
	 * change nothing.
	 */
	protected void setGroupCollapse(String gid) {
		DataStreamGroupBean groupBean = XmlModelRegistry.getStreamGroupAlt().get(gid);
		if (groupBean != null) {
			groupBean.setCollap(!groupBean.isCollap());
		} else {
			groupBean = XmlModelRegistry.getGroupBeans().get(gid);

			if (groupBean != null) {
				groupBean.setCollap(!groupBean.isCollap());
			}
		}
	}

	/**
	 * Message codes: 0 asks to delete a group, 1 toggles collapse, 2 sets the checked state.
	 * msg.obj must be a DsGroupItem.MsgEntry, or the cast fails.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			DsGroupItem.MsgEntry entry = (DsGroupItem.MsgEntry) msg.obj;
			String gid = entry.getKey();
			switch (msg.what) {
			case 0:
				showDeleteGroupDialog(gid);
				break;
			case 1:
				setGroupCollapse(gid);
				break;
			case 2:

				// Only check changes are forwarded to the remote side: arg0 carries the code 2,
				// arg4 the group id and arg2 the checked flag.
				if (RemoteMessage.isControl()) {
					RemoteMessage rMsg = new RemoteMessage(RemoteConstant.CONTROL_DATASTREAM_SELECT_GROUP);
					rMsg.setArg0(msg.what);
					rMsg.setArg4(gid);
					rMsg.setArg2(entry.isCheck());
					rMsg.sendMsg();
				}
				handleGroupSelect(gid, entry.isCheck());
				break;
			}

		}
	};

	/**
	 * Builds a message in the same shape the view sends, so it runs through the same handler
	 * cases.
	 */
	private void sendMsgToHandler(int what, String gid, boolean isCheck) {
		Message msg = Message.obtain();
		msg.what = what;
		DsGroupItem.MsgEntry entry = new DsGroupItem.MsgEntry();
		entry.setCheck(isCheck);
		entry.setKey(gid);
		msg.obj = entry;
		mHandler.sendMessage(msg);
	}

	/**
	 * The listeners close the dialog through the delDialog field and then clear it. On yes, the
	 * group is hidden in the view before its registry entries and file are removed.
	 */
	private void showDeleteGroupDialog(final String gid) {


		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(R.string.str_information);
		builder.setMessage(getResources().getString(R.string.is_del_group))
				.setYesButton(getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						delDialog.dismiss();
						delDialog = null;

						mDataStreamView.setGroupVisible(gid, false);

						deleteCustomGroup(gid);
					}
				}).setNoButton(getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						delDialog.dismiss();
						delDialog = null;
					}
				});
		delDialog = builder.create();
		delDialog.setOwnerActivity(this);
		delDialog.setCancelable(false);
		delDialog.show();
	}

	/**
	 * The file name is exactly the group id, which equals the name typed at save time; a missing
	 * file is a no-op.
	 */
	private void deleteGroupFile(String gid) {
		String filePath = currPath + gid;
		File file = new File(filePath);
		if (file.exists()) {
			FileUtil.deleteFile(filePath);
		}
	}

	/**
	 * Only custom groups in getGroupBeans are handled. The sub-stream keys are the visible ids
	 * assigned when the group was saved, so removing them drops the reference beans that saving
	 * added to the shared stream map.
	 */
	public void deleteCustomGroup(String gid) {

		DataStreamGroupBean groupbean = XmlModelRegistry.getGroupBeans().get(gid);
		if (groupbean != null) {

			Map<Integer, DataStreamBean> datamap = groupbean.getSubDataStrea();

			Set<Integer> datastreamids = datamap.keySet();

			for (Integer id : datastreamids) {
				if (XmlModelRegistry.getStreamBeans().containsKey(id)) {
					XmlModelRegistry.getStreamBeans().remove(id);
				}
			}

			XmlModelRegistry.getGroupBeans().remove(gid);
			deleteGroupFile(gid);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onSubEvent(RemoteBean msg) {
		int action = msg.getCommand();
		switch (action) {
		case 54://数据流按钮
			String id = msg.getArg4();
			// Integer.parseInt throws NumberFormatException if arg4 is not a number.
			int visid = Integer.parseInt(id);
			DataStreamBean item = XmlModelRegistry.getStreamBeans().get(visid);

			mDataStreamView.onClickDataStreamItem(item);
			break;
		case 53:
			String gid = msg.getArg4();
			boolean check = msg.isArg2();
			mDataStreamView.setGroupCheck(gid, check);
			break;
		case 77:
			String lid = msg.getArg4();
			boolean collap = msg.isArg2();
			mDataStreamView.setGroupCollapse(lid, collap);
			break;
		case 14:
			//显示数据流按钮
			btnShowData.callOnClick();
			break;
		}

	}

	/**
	 * Walks the shared stream map. Each ticked bean is resolved to its real id, and each new real
	 * id gets a fresh reference bean keyed by a new visible id. For example, ticked beans "12"
	 * (plain) and "40" (referencing "12") give lists ["12"] and one new bean.
	 */
	private void showSaveStreamGroupDialog() {
		lists.clear();

		Map<Integer, DataStreamBean> streamMap = XmlModelRegistry.getStreamBeans();//找出视图ID和这个对应

		final DataStreamGroupBean groupBean = new DataStreamGroupBean();

		// LinkedHashMap keeps the new beans in the order they were found.
		final Map<Integer, DataStreamBean> streamList = new LinkedHashMap<>();
		groupBean.setSubDataStrea(streamList);

		if (streamMap != null && streamMap.size() > 0) {
			for (Entry<Integer, DataStreamBean> entry : streamMap.entrySet()) {
				DataStreamBean stream = entry.getValue();
				if (stream.isChecked()) {

					String selectId = stream.getId();
					if (stream.isReferenceType()) {
						selectId = stream.getReferenceId();
					} 

					if (lists.contains(selectId)) {
						continue;
					}
					DataStreamBean operate = new DataStreamBean();
					
					
					// The same value serves as the new bean's id string and as its key in
					// streamList.
					int visiableId = DatastreamData.getVisiableId();
					
					//构造对象
					operate.setId("" + visiableId);
					operate.setReferenceType(true);

					operate.setCaption(stream.getCaption());
					operate.setReferenceId(selectId);
					//根据视图id对应对象
					streamList.put(visiableId, operate);

					//真正的id
					lists.add(selectId);

				}
			}
		}
        
		// With nothing ticked, a toast is shown instead of the name dialog.
		if (lists.size() > 0) {
			EditTextDialog.Builder builder = new EditTextDialog.Builder(this);

			builder.setTitle(getResources().getString(R.string.input_datastream_name));
			builder.setMessage("");
			builder.setYesButton(R.string.find_password_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					String filename = builder.getContent();
					// Only the exact empty string is rejected; returning before dismiss leaves the
					// dialog open.
					if ("".equals(filename)) {
						Toast.makeText(NewDataStreamSelectDlgold.this,
								NewDataStreamSelectDlgold.this.getResources().getString(R.string.file_name_null),
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (currPath == null) {
						return;
					}

					
					File mfile = new File(currPath);

					// Creates the whole directory path on the first save.
					if (!mfile.exists()) {
						mfile.mkdirs();
					}

					// A name clashes if it equals a parsed group's name or a custom group's
					// caption.
					boolean isExit = handleRenameIsexit(filename);
					if (isExit) {

						isExitpopupWindows();
						return;
					}

					// The registry is only updated after saveGroup returns true; a thrown
					// exception leaves isSave false, so neither streamList nor groupBean is added,
					// and the dialog stays open.
					boolean isSave = false;
					try {
						isSave = DataStreamSelfGroupParse.saveGroup(currPath, filename, lists);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(NewDataStreamSelectDlgold.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
						return;
					}
					if (isSave) {

						// The reference beans join the shared stream map only after a successful
						// save, so their keys match what deleteCustomGroup later removes.
						XmlModelRegistry.getStreamBeans().putAll(streamList);

						// The typed name becomes id, caption, registry key and file name, which is
						// what lets deleteGroupFile find the file from the group id.
						groupBean.setId(filename);
						groupBean.setCaption(filename);
						groupBean.setType(1);//分组类型
						groupBean.setCollap(true);//组件打开

						XmlModelRegistry.getGroupBeans().put(filename, groupBean);

						initOldAndSelfGroup();

					}

					// Also reached when saveGroup returns false, so the dialog closes with no
					// registry change and no message.
					dialog.dismiss();

				}
			});
			builder
					.setNoButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

			Dialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.check_datastream_null), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Scans both maps to the end without stopping early; the comparison is exact and
	 * case-sensitive.
	 */
	private boolean handleRenameIsexit(String groupName) {
		boolean isExit = false;
		Map<String, DataStreamGroup> selfGroups = XmlModelRegistry.getDataGroups();//自定义数据流

		for (Entry<String, DataStreamGroup> entry : selfGroups.entrySet()) {
			DataStreamGroup group = entry.getValue();
			if (group.getGroupName().equals(groupName)) {
				isExit = true;
			}

		}
        
		Map<String, DataStreamGroupBean> beanGroups = XmlModelRegistry.getGroupBeans();

		for (Entry<String, DataStreamGroupBean> entry : beanGroups.entrySet()) {
			DataStreamGroupBean group = entry.getValue();
			if (group.getCaption().equals(groupName)) {
				isExit = true;
			}

		}

		return isExit;
	}

	/**
	 * Collects ticked real ids like the save path does, but creates no beans. Returns false when
	 * nothing is ticked. It is called from doInBackground, so it runs off the UI thread.
	 */
	private boolean showDataStream() {
		list_hs.clear();

		Map<Integer, DataStreamBean> selectMap = XmlModelRegistry.getStreamBeans();

		if (selectMap != null && selectMap.size() > 0) {
			for (Entry<Integer, DataStreamBean> entry : selectMap.entrySet()) {
				DataStreamBean stream = entry.getValue();
				if (stream.isChecked()) {

					String selectId = stream.getId();
					if (stream.isReferenceType()) {
						selectId = stream.getReferenceId();
					}

					if (list_hs.contains(selectId)) {
						continue;
					}

					list_hs.add(selectId);
				}
			}
		}

		if (list_hs.size() > 0) {
			// Reuses this activity's own intent, so its original extras such as UIShowData go
			// along with the new ones.
			Intent i = this.getIntent();
			i.putStringArrayListExtra("DataStream", list_hs);//自定义里面的数据流
			i.putExtra("UseLabel", strLabel);
			i.putExtra("FunctionID", strFunctionID);
			i.putExtra("ShowDataItem", "DataStreamSelectDlg");
			YxApplication.getACInstance().startShowDataStreamDataDlg(this, i);

			return true;
		}

		return false;
	}

	/**
	 * The wait dialog is shown on the UI thread, the ids are collected and the display screen
	 * started in the background, and the dialog is closed afterwards.
	 */
	class InDataStreamTask extends AsyncTask<Void, Void, Boolean> {

		private Dialog waitDialog;

		@Override
		protected void onPreExecute() {
			WaitDlg.Builder builder = new WaitDlg.Builder(NewDataStreamSelectDlgold.this);
			builder.setTitle(R.string.str_information).setMessage(R.string.in_datastream_wait);
			waitDialog = builder.create();
			waitDialog.setOwnerActivity(NewDataStreamSelectDlgold.this);
			waitDialog.setCancelable(false);
			waitDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The remote OK message is sent before collecting, even when nothing turns out to be
			// ticked.
			if (RemoteMessage.isControl()) {
				//发送远程消息
				RemoteMessage rMsg = new RemoteMessage(RemoteConstant.CONTROL_STREAM_SELECT_OK_BTN);
				rMsg.sendMsg();
			}
			return showDataStream();

		}

		@Override
		protected void onPostExecute(Boolean result) {
			waitDialog.dismiss();
			if (!result) {
				// Duration 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(NewDataStreamSelectDlgold.this, "请选择数据流!!", 0).show();
			}
			super.onPostExecute(result);
		}

	}

}
