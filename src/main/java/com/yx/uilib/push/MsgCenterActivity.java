/*
 * Shows stored push messages of one type, taken from the pushType intent extra, and lets the user
 * open one, delete one, or clear them all. onCreate loads the list from PushDao and hands the same
 * list object to PushInfoAdapter, so edits to pushInfoList followed by notifyDataSetChanged
 * refresh the screen. Each database change is mirrored on this list, and handleMsgNull then swaps
 * between the list area and the empty view; onResume runs it too, so the first display matches the
 * query result.
 */
package com.yx.uilib.push;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.uilib.R;
import com.yx.uilib.adapter.PushInfoAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.db.bean.PushBean;
import com.yx.uilib.db.dao.PushDao;
import com.yx.uilib.utils.CreateActLogUtils;

import java.util.List;

/**
 * 消息中心界面
 */
public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {

	// 消息列表控件
	private ListView lv_msg_center;
	// 清除所有
	private Button clear_all;
	// 内容区域与内容为空显示
	private FrameLayout content, content_null;
	// 消息列表
	private List<PushBean> pushInfoList;
	// 适配器
	private PushInfoAdapter pushInfoAdapter;
	// 清空所有消息Dialog
	private Dialog clearDialog;
	// 数据库操作
	private PushDao dao;
	// 推送消息类型
	private String pushType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.push_info_layout);
		
		// 从intent中获取出推送消息类型
		pushType = getIntent().getStringExtra("pushType");

		// 获取对象
		content = (FrameLayout) findViewById(R.id.content);
		content_null = (FrameLayout) findViewById(R.id.content_null);
		dao = new PushDao(this);
		lv_msg_center = (ListView) findViewById(R.id.lv_msg_center);
		clear_all = (Button) findViewById(R.id.clear_all);
		// 添加侦听
		clear_all.setOnClickListener(this);

		// 查询出所有消息
		pushInfoList = dao.getPushInfoList(pushType);
		// 创建适配器对象
		pushInfoAdapter = new PushInfoAdapter(this, pushInfoList);
		// 处理标题
		initTitelView();
		
		lv_msg_center.setAdapter(pushInfoAdapter);
		lv_msg_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击查看消息，修改消息阅读状态(0未读,1已读)
				PushBean pushInfo = pushInfoList.get(position);

				// Items whose URL is the empty string do nothing on tap. The database is written
				// only for unread state "0", while the in-memory state is set to "1" every time so
				// the list entry matches the stored state.
				if(!"".equals(pushInfo.getExtreUrl())) {
					if ("0".equals(pushInfo.getState())) {
						dao.updatePushInfo(pushInfo.getMsgid(), "1");
					}
					pushInfo.setState("1");
					Intent intent = new Intent();
					intent.putExtra("url", pushInfo.getExtreUrl());
					intent.putExtra("pushType", pushType);
					YxApplication.getACInstance().startPushShowHtmlActivity(MsgCenterActivity.this, intent);
				}

			}
		});
		
		lv_msg_center.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 删除
				showDeleteDialog(position);
				// Returning true consumes the long press, so the normal item click is not also
				// delivered.
				return true;
			}
		});	
		
		
		// Records a page visit with code 1073 only when the diagnosis log handler exists; the
		// label follows the same news, case or other choice as the title.
		if(BaseApplication.getDataService().diagnosisLogHandler != null){
			if("news".equals(pushType)){
				BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1073",getResources().getString(R.string.news_bulletin))));
			}else if("case".equals(pushType)){
				BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1073",getResources().getString(R.string.case_studies))));
			}else{
				BaseApplication.getDataService().diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1073",getResources().getString(R.string.msg_center))));
			}
		}	
	}
	
	private void initTitelView() {
		// 设置标题栏左边按钮和文本显示内容
		initTitleBarLeftButton();
		TextView titles = (TextView) findViewById(R.id.title_text);
		// Any pushType other than news or case, including a missing extra, falls back to the
		// general message center title.
		if("news".equals(pushType)){
			titles.setText(getResources().getString(R.string.news_bulletin));
		}else if("case".equals(pushType)){
			titles.setText(getResources().getString(R.string.case_studies));
		}else{
			titles.setText(getResources().getString(R.string.msg_center));
		}
		
		LinearLayout layoutTitle = (LinearLayout) findViewById(R.id.layout_title);
		layoutTitle.setVisibility(View.INVISIBLE); // 隐藏标题操作区域按钮
		tipScreenRecorder();
	}

	/**
	 * 操作
	 */
	@Override
	public void onClick(View v) {
		// 清除所有
		if (v.getId() == R.id.clear_all) {
			// The clear-all prompt appears only when there is at least one message.
			if (pushInfoList != null && pushInfoList.size() > 0) {
				handleClearAll();
			}
		}
	}
	
	/**
	 * 删除某一条记录
	 */
	private void showDeleteDialog(final int position) {
		// 自定义Dialog对象
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		// 设置标题和提示语
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.delete_pushmsg)).setYesButton(getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The message id is read through the position captured when the dialog was built.
				// The row is removed from the database first, then from the list, then the adapter
				// and empty view are refreshed, so deleting the last row shows the empty view.
				String msgId = pushInfoList.get(position).getMsgid();
				if (dao == null) {
					dao = new PushDao(appContext);
				}
				dao.deletePushInfo(msgId);
				pushInfoList.remove(position);
				pushInfoAdapter.notifyDataSetChanged();
				handleMsgNull();
				dialog.dismiss();
			}
		}).setNoButton(getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 关闭dialog
				dialog.dismiss();
			}
		});
		// 自定义窗口对象
		Dialog dialog = builder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * 清空所有消息
	 */
	private void handleClearAll() {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(this);
		builder.setTitle(getResources().getString(R.string.str_information));
		builder.setMessage(getResources().getString(R.string.msg_center_clear))
				.setYesButton(getResources().getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
					// These listeners dismiss through the clearDialog field, so it must be
					// assigned below before the dialog is shown. deleteAllPushInfo receives the
					// list before clear() empties it.
					public void onClick(DialogInterface dialog, int which) {
						// 调用删除方法
						dao.deleteAllPushInfo(pushInfoList, pushType);
						
						// 删除成功后重新处理消息
						pushInfoList.clear();
						
						pushInfoAdapter.notifyDataSetChanged();
						
						handleMsgNull();
						
						clearDialog.dismiss();
					}
				}).setNoButton(getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 关闭dialog
						clearDialog.dismiss();
					}
				});
		// 自定义窗口对象
		clearDialog = builder.create();
		clearDialog.setOwnerActivity(this);
		clearDialog.setCancelable(false);
		clearDialog.show();
	}

	/**
	 * 处理消息
	 */
	private void handleMsgNull() {
		// 如果消息为空
		if (pushInfoList.size() == 0) {
			// 显示内容为空提示
			content_null.setVisibility(View.VISIBLE);
			// 不显示列表
			content.setVisibility(View.GONE);
		} else {
			// 显示消息列表
			content.setVisibility(View.VISIBLE);
			// 不显示内容为空提示
			content_null.setVisibility(View.GONE);

			pushInfoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		// 处理空消息
		handleMsgNull();
		// handleMsgNull runs before super.onResume; it reads pushInfoList as onCreate filled it
		// and does not reload it from the database.
		super.onResume();
	}

}
