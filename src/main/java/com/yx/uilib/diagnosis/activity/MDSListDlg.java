/*
 * Builds a diagnostic page at run time from the row, column and control model carried in the
 * launching intent's UIShowData, then keeps those widgets in step with a bound AnalyseService that
 * runs function units. User actions on buttons, radio groups and checkboxes look up units in
 * XmlModelRegistry and queue them on the service. The service answers through listeners that
 * update control values, enabled states, data-stream lists, wave charts and list controls, or that
 * open a child menu page. When a data-stream control exists, a Timer resends the stream request,
 * and the volatile bUpdate flag keeps one request outstanding until updateUI sees the answer.
 * Views live in static maps so the broadcast-driven saveConfig can read them, and each instance
 * puts its own copies back in onResume.
 */
package com.yx.uilib.diagnosis.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.ljy.frame.util.CommonUtils2;
import com.google.gson.reflect.TypeToken;
import com.yx.corelib.BaseApplication;
import com.yx.corelib.protocol.ProtocolStrings;
import com.yx.corelib.protocol.IdValueParser;
import com.yx.corelib.protocol.MenuConverter;
import com.yx.corelib.callback.UpdateRealTimeListener;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.core.CommListener;
import com.yx.corelib.core.UITextListener;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.UiUtils;
import com.yx.corelib.util.UiReturnDataSerializer;
import com.yx.corelib.util.UIShowDataType;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.JsonUtil;
import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.xmlio.EcuConfigXml;
import com.yx.corelib.historydata.ChartManager;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ByteArray;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.EcuSaveConfigBean;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIReturnData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.xml.control.ButtonCtrl;
import com.yx.corelib.xml.control.CheckBoxCtrl;
import com.yx.corelib.xml.control.ColumnInfo;
import com.yx.corelib.xml.control.ComboBoxCtrl;
import com.yx.corelib.xml.control.CustomCtrl;
import com.yx.corelib.xml.control.DataStreamCtrl;
import com.yx.corelib.xml.control.DataStreamGroupWaveCtrl;
import com.yx.corelib.xml.control.DataStreamWaveCtrl;
import com.yx.corelib.xml.control.ImageCtrl;
import com.yx.corelib.xml.control.LabelCtrl;
import com.yx.corelib.xml.control.ListCtrl;
import com.yx.corelib.xml.control.RadioCtrl;
import com.yx.corelib.xml.control.RowInfo;
import com.yx.corelib.xml.control.TextCtrl;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.ComboBoxItem;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.FormatProvider;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.uilib.R;
import com.yx.uilib.adapter.NewDataStreamAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.ListControlView;
import com.yx.uilib.customview.ListViewInScroll;
import com.yx.uilib.customview.MyRadioGroup;
import com.yx.uilib.customview.materialspinner.MaterialSpinner;
import com.yx.uilib.customview.materialspinner.MaterialSpinner.OnNothingSelectedListener;
import com.yx.uilib.datastream.engine.ReadDateStreamItems;
import com.yx.uilib.ureapump.FormatProtocolDataToCtrlState;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;
import com.yx.uilib.utils.EditTextUtils;
import com.yx.uilib.utils.HideUtil;
import com.yx.uilib.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.achartengine.GraphicalView;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements UpdateRealTimeListener so DataService can push state and value frames to the page; it
 * registers in onCreate and again in onResume, and unregisters in onDestroy only while it still
 * holds the slot.
 */
public class MDSListDlg extends BaseActivity implements OnClickListener, UpdateRealTimeListener
{
	/**
	 * The two codes updateRealTimeInfo handles: 4 brings an enable list and a disable list, 5
	 * brings id/value pairs to write into controls.
	 */
	public static final int UPDATE_CONTROL_STATE = 4;
	public static final int UPDATE_CONTROL_VALUE = 5;

	/**
	 * Static page state used by the static saveConfig: showlistid keys the saved-config map,
	 * context shows toasts and writes the file, and cANActivepath is the folder that image paths
	 * are resolved under. A later instance overwrites these, and onResume restores showlistid from
	 * ownShowlistid.
	 */
	private static String showlistid;
	private static Context context;
	private static String cANActivepath;

	private List<RowInfo> rowInfoList;
	private LinearLayout mLinearLayout;
	private LinearLayout lltop;
	private LinearLayout model_title;
	private LinearLayout radioLayout;
	private MyRadioGroup radioGroup;
	private TextView header;
	/**
	 * Maps a control id, or a radio group name, to its view. It is static so saveConfig can reach
	 * it; each onCreate replaces it with a fresh map and onResume puts this instance's map back,
	 * so the most recently resumed page owns it.
	 */
	private static Map<String, View> viewMap;
	/**
	 * Keyed by the Android view id given to each radio button, counting up from 100; the value is
	 * a copy that holds only the caption and function id, which radioBtnListener reads.
	 */
	private static Map<Integer, RadioCtrl> radioCtrlMap;// 存储RadioCtrl信息
	/**
	 * Control id to group name; UpdateCtrlValue uses it to find a button's MyRadioGroup so the
	 * group's listener can be muted.
	 */
	private Map<String, String> radioMap;// 存储RedioButton的ID和group
	/**
	 * This instance's maps and list id, captured right after initView so that onResume can put
	 * them back into the static fields.
	 */
	private Map<String, View> ownViewMap;
	private Map<Integer, RadioCtrl> ownRadioCtrlMap;
	private String ownShowlistid;

	private YxApplication appCtx;
	/**
	 * US symbols keep the decimal separator a dot, so getCurrScreenTime can parse the formatted
	 * text back with Double.valueOf.
	 */
	DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US)); // 设置数据格式
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Written by the timer thread and by updateUI on the service callback path, hence volatile.
	 * True means the next tick may send a stream request; false means one is still waiting for its
	 * answer.
	 */
	private volatile boolean bUpdate = true;
	/**
	 * Taken from the DataStreamCtrl: true makes the timer call readAll instead of
	 * isReadDataStream.
	 */
	private boolean isReadAll;
	private ListView mListView;
	/**
	 * Timer period in milliseconds from the DataStreamCtrl; zero or a negative value falls back to
	 * 500 ms in startTimer.
	 */
	private long period;
	private ReadDateStreamItems readDateStreamItems;
	private NewDataStreamAdapter adapter;
	/**
	 * Function unit and request data sent by readDataStream; whichever data-stream control
	 * initView meets last sets them.
	 */
	private FunctionUnit funUnit = null;
	private String strFunctionID;
	private List<DataStreamInfo> listItems;
	private UIReturnData uiReturnData = null;
	/**
	 * True once a group-wave chart is built; the timer then sends on every tick without asking
	 * readDateStreamItems.
	 */
	private boolean isDataStreamGroupWave = false;
	private String diaPathString;
	private String diaFunctionString;
	/**
	 * Set by any DataStreamCtrl, DataStreamGroupWaveCtrl or DataStreamWaveCtrl. It gates the enter
	 * function on connect, the timer in onStart and the exit function in onDestroy.
	 */
	private boolean isExitDataStreamCtrl = false;
	/**
	 * Scratch caption array shared by spinner building, UpdateCtrlValue, UpdateCtrlValue1 and
	 * getPositionInArray; each call overwrites it.
	 */
	private String[] options;

	private List<Double> waveDataList;
	/**
	 * Milliseconds of the first getCurrScreenTime call; zero means the clock has not started.
	 */
	private long firstTime;

	private ChartManager chartManager;
	private boolean hasRedioButton = false;// 是否有RadioButton
	private List<CustomCtrl> radioButtonList;// RadioButton集合
	/**
	 * Next Android ids for a radio button and a radio group; both only grow while initView runs.
	 */
	private int radioButtonId = 100;
	private int radioGroupId = 200;
	/**
	 * Set per control in initView from the first and last entries of radioButtonList; they decide
	 * when a horizontal strip of buttons starts and when it is attached to the group.
	 */
	private boolean isNewRaw = false;// 是否是新的一行开始
	private boolean isRawEnd = false;// 是否是新的一行结束

	int showViewHeight = 0;

	/**
	 * Runs the function of the radio button that became checked. The checked id indexes
	 * radioCtrlMap, and the unit is found by function id. A remote click goes out when this device
	 * is controlling. The unit is queued only while the service is bound, and the step is logged
	 * when a session is active.
	 */
	private MyRadioGroup.OnCheckedChangeListener radioBtnListener = new MyRadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(final MyRadioGroup group, final int checkedId)
		{
			LogUtil.info("yubl_1", "listener");
			final RadioCtrl radioCtrl = radioCtrlMap.get(checkedId);
			final String functionId = radioCtrl.getFunctionID();
			FunctionUnit unit = null;
			if (functionId != null)
			{

				unit = XmlModelRegistry.findFunctionUnit(functionId);
			}
			if (unit != null)
			{
				if (RemoteMessage.isControl())
				{
					RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_MDS_BUTTON_CLICK);
					message.setArg1(functionId);
					message.sendMsg();
				}
				if (msgService != null)
				{
					LogUtil.info("yubl_1", "listener put function");
					msgService.enqueueUnit(unit);
					if (DiagnosticStorage.isSessionStarted)
					{
						DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.STEPMEG, radioCtrl.getCaption()));// 调用功能函数
					}
				}
			}
		}
	};

	/**
	 * No-op listener that UpdateCtrlValue swaps in while it checks a button for the value "2", so
	 * that check queues no function.
	 */
	private MyRadioGroup.OnCheckedChangeListener radioBtnListenerNull = new MyRadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(final MyRadioGroup group, final int checkedId)
		{

		}
	};

	/**
	 * On bind, the service first gets this page as active context and gets its update, text and
	 * state listeners. Any pending UiShowData is replayed only after that, so the replay reaches
	 * updateUI. A return vector holding "onResume" is posted next, and the enter function is
	 * queued last, only for pages with a data-stream control.
	 */
	ServiceConnection conn = new ServiceConnection()
	{

		public void onServiceConnected(ComponentName name, IBinder service)
		{
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setActiveContext(MDSListDlg.this);
			msgService.setUnitListener(updateUIListener);// 接收更新UI函数
			LogUtil.error("hexunwu111", "msgService+++++" + msgService);
			msgService.setDataListener(new UITextListener()
			{
				@Override
				public void onGetUITextListener(UIShowData uiShowData)
				{
					getUIText(uiShowData);

				}
			});
			msgService.setCommListener(new CommListener()
			{
				@Override
				public void onGetCtrlStateListener(UIShowData uiShowData)
				{
					getCtrlState(uiShowData);
				}
			});
			// A show request stored before binding finished is run once and then cleared, so a
			// later reconnect does not replay it.
			UIShowData showData = msgService.getUiShowData();
			if (showData != null)
			{
				msgService.getUnitListener().onUpdateUI(showData);// 运行更新函数
				msgService.setUiShowData(null);
			}
			UIReturnData returnData = new UIReturnData();
			Vector<String> vector = new Vector<String>();
			vector.add("onResume");
			returnData.setVectorValue(vector);
			msgService.postDlgData(returnData);
			// 存在数据流控件时，先执行进入函数
			if (isExitDataStreamCtrl)
			{
				executeEnterFuntionBeforeDataStream();
			}
		}

		public void onServiceDisconnected(ComponentName name)
		{

		}
	};

	private UIUpdateListener updateUIListener = new UIUpdateListener()
	{
		@Override
		public void onUpdateUI(UIShowData uiShowData)
		{
			updateUI(uiShowData);// 调用更新UI函数
		}
	};
	private AnalyseService msgService;// 功能调用
	/**
	 * Handles the "start_save_config" and "select_ecu_file" broadcasts registered in onCreate; it
	 * is unregistered in onDestroy.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("start_save_config".equals(action))
			{
				saveConfig();
			} else if ("select_ecu_file".equals(action))
			{
				loadEcuPath();
			}

		}

	};

	@Override
	public void onClick(View v)
	{
		v.getId();

	}

	private void loadEcuPath()
	{

	}

	/**
	 * Maps full-width characters to ASCII. The ideographic space 12288 becomes 32, and 65281
	 * through 65374 drop by 65248 to 33 through 126, so 'Ａ' (65313) becomes 'A' (65). All other
	 * characters are kept as they are.
	 */
	public static String ToDBC(String input)
	{
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			if (c[i] == 12288)
			{
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Writes value into every control named in a comma list of ids. The widget cast is chosen from
	 * the control's type: 0 TextView, 1 EditText, 2 Button, 3 MaterialSpinner, 6 RadioButton, 7
	 * CheckBox. Ids unknown to the row model are skipped, and an empty list returns at once.
	 */
	private void UpdateCtrlValue(String strctrlid, String value)
	{
		if (strctrlid.isEmpty())
		{
			return;
		}
		View vieweditview = null;
		String strids[] = strctrlid.split(",");
		for (int i = 0; i < strids.length; i++)
		{
			CustomCtrl customctrl = getCustomCtrlInfo(strids[i]);
			if (customctrl == null)
			{
				continue;
			}
			if (customctrl.getCtrlType() == 1)
			{
				EditText valueedit = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				valueedit = (EditText) vieweditview;
				if (valueedit != null)
				{
					valueedit.setText(value);
				}
			} else if (customctrl.getCtrlType() == 2)
			{

				Button valuebutton = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				valuebutton = (Button) vieweditview;
				if (valuebutton != null)
				{
					valuebutton.setText(value);
				}
			} else if (customctrl.getCtrlType() == 3)
			{
				MaterialSpinner spinner = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				spinner = (MaterialSpinner) vieweditview;
				// The spinner is refilled with captions, then the first item whose value equals
				// value, ignoring case, is selected; with no match, index 0 is selected.
				List<ComboBoxItem> listcb = ((ComboBoxCtrl) customctrl).getItemList();
				options = new String[listcb.size()];
				int lengthofdata = listcb.size();
				for (int j = 0; j < lengthofdata; j++)
				{
					options[j] = listcb.get(j).getCaption();
				}
				spinner.setItems(options);
				boolean valueisfind = false;
				if (listcb != null)
				{

					int length = listcb.size();
					for (int k = 0; k < length; k++)
					{
						if ((listcb.get(k).getValue()).equalsIgnoreCase(value))
						{
							spinner.setSelectedIndex(k);
							valueisfind = true;
							break;
						}
					}
				}
				if (valueisfind == false)
				{
					spinner.setSelectedIndex(0);
				}
			} else if (customctrl.getCtrlType() == 0)
			{
				TextView valuetext = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				valuetext = (TextView) vieweditview;
				if (valuetext != null)
				{
					valuetext.setText(value);
				}
			} else if (customctrl.getCtrlType() == 6)
			{
				RadioButton valueRadio = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				valueRadio = (RadioButton) vieweditview;
				// "1" checks the button with radioBtnListener active, so its group runs the
				// button's function. "2" checks it with the listener muted. Any other value
				// unchecks it.
				if ("1".equals(value))
				{
					LogUtil.info("yubl_1", "1111");
					valueRadio.setChecked(true);
				}else if ("2".equals(value)){
					LogUtil.info("yubl_1", "2222");
					//避免设置选中状态监听重复调用
					final String group = radioMap.get(strids[i]);
					MyRadioGroup myRadioGroup = null;
					if (group != null)
					{
						myRadioGroup = (MyRadioGroup) viewMap.get(group);
						if(null != myRadioGroup){
							myRadioGroup.setOnCheckedChangeListener(radioBtnListenerNull);
						}
					}
					valueRadio.setChecked(true);
					// The real listener is restored right after, so only this one setChecked is
					// muted.
					if(null != myRadioGroup){
						myRadioGroup.setOnCheckedChangeListener(radioBtnListener);
					}
				} else
				{
					LogUtil.info("yubl_1", "other");
					valueRadio.setChecked(false);
				}

			} else if (customctrl.getCtrlType() == 7)
			{
				CheckBox valueCheckBox = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				valueCheckBox = (CheckBox) vieweditview;
				// "1" checks the box and any other value clears it; the box's change listener from
				// initView runs whenever the state actually changes.
				if ("1".equals(value))
				{
					valueCheckBox.setChecked(true);
				} else
				{
					valueCheckBox.setChecked(false);
				}
			}

		}
	}

	/**
	 * Used when restoring saved config. It makes the same writes as UpdateCtrlValue for types 0 to
	 * 3 without null checks, but the spinner matches value against item captions, because
	 * saveConfig stores the selected caption. Spinner items are only set on a match; otherwise
	 * index 0 is selected.
	 */
	private void UpdateCtrlValue1(String strctrlid, String value)
	{
		if (strctrlid.isEmpty())
		{
			return;
		}
		View vieweditview = null;
		String strids[] = strctrlid.split(",");
		for (int i = 0; i < strids.length; i++)
		{
			CustomCtrl customctrl = getCustomCtrlInfo(strids[i]);
			if (customctrl == null)
			{
				continue;
			}
			if (customctrl.getCtrlType() == 1)
			{
				EditText valueedit = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				valueedit = (EditText) vieweditview;
				valueedit.setText(value);

			} else if (customctrl.getCtrlType() == 2)
			{

				Button valuebutton = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				valuebutton = (Button) vieweditview;
				valuebutton.setText(value);
			} else if (customctrl.getCtrlType() == 3)
			{
				MaterialSpinner spinner = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				spinner = (MaterialSpinner) vieweditview;
				List<ComboBoxItem> listcb = ((ComboBoxCtrl) customctrl).getItemList();
				options = new String[listcb.size()];
				int lengthofdata = listcb.size();
				for (int j = 0; j < lengthofdata; j++)
				{
					options[j] = listcb.get(j).getCaption();
				}
				boolean valueisfind = false;
				if (listcb != null)
				{

					int length = listcb.size();
					for (int k = 0; k < length; k++)
					{
						if ((listcb.get(k).getCaption()).equalsIgnoreCase(value))
						{
							spinner.setItems(options);
							spinner.setSelectedIndex(k);
							valueisfind = true;
							break;
						}
					}
				}
				if (valueisfind == false)
				{
					spinner.setSelectedIndex(0);
				}
			} else if (customctrl.getCtrlType() == 0)
			{
				TextView valuetext = null;
				vieweditview = getCustomCtrlByID(strids[i]);
				valuetext = (TextView) vieweditview;
				valuetext.setText(value);
			}

		}
	}

	/**
	 * Looks up the unit and, if found, mirrors the click to a remote peer before queuing it; an
	 * unknown id does nothing. The service must already be bound when this runs.
	 */
	private void callFunction(String functionId)
	{

		LogUtil.error("cdz", "functionId=" + functionId);
		FunctionUnit unit = null;
		unit = XmlModelRegistry.findFunctionUnit(functionId);
		if (unit != null)
		{
			if (RemoteMessage.isControl())
			{
				RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_MDS_BUTTON_CLICK);
				message.setArg1(functionId);
				message.sendMsg();
			}
			msgService.enqueueUnit(unit);

		}
	}

	/**
	 * Cancels and drops both the task and the timer. A cancelled TimerTask or Timer cannot be
	 * scheduled again, so the nulls let startTimer build new ones when onStart follows onStop.
	 */
	private void cleanSendTimerTask()
	{
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Decodes in two passes. The first sets inJustDecodeBounds so only outWidth and outHeight are
	 * read. The second decodes the pixels, with inSampleSize set to the larger of the width and
	 * height ratios against the screen when both ratios exceed 1.
	 */
	private Bitmap decodeBitmap(String path)
	{
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(path, op); // 获取尺寸信息
		// 获取比例大小
		int wRatio = (int) Math.ceil(op.outWidth / getResources().getDisplayMetrics().widthPixels);
		int hRatio = (int) Math.ceil(op.outHeight / getResources().getDisplayMetrics().heightPixels);
		// 如果超出指定大小，则进行比例压缩
		if (wRatio > 1 && hRatio > 1)
		{
			if (wRatio > hRatio)
			{
				op.inSampleSize = wRatio;
			} else
			{
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(path, op);
		return bmp;
	}

	/**
	 * Queues the format provider's enter function, when one is named and found, ahead of the first
	 * stream request; called from onServiceConnected.
	 */
	private void executeEnterFuntionBeforeDataStream()
	{
		FormatProvider formatProvider = XmlModelRegistry.getFormatProvider();
		if (formatProvider != null)
		{
			String functionId = formatProvider.getEnterFunctionId();
			if (functionId != null && !functionId.isEmpty())
			{
				FunctionUnit unit = XmlModelRegistry.findFunctionUnit(functionId);
				if (unit != null)
				{
					msgService.enqueueUnit(unit);
				}
			}
		}
	}

	/**
	 * Index of value in options by exact match. With duplicates the last index wins; the result is
	 * -1 when the value is absent.
	 */
	private int getPositionInArray(String value)
	{
		int result = -1;
		for (int i = 0; i < options.length; i++)
		{
			if (value.equals(options[i]))
			{
				result = i;
			}
		}
		return result;
	}

	/**
	 * Builds the config file path from static diagnostic state and creates its folder first. For
	 * page name "A>B" and help text "C", the file name part is "A_B_C", placed after the user id,
	 * resource folder and ECU config folder.
	 */
	public static String getSavePath()
	{
		String pageName = DiagnosticStorage.currentPageName.replace(">", "_");
		File folder = new File(DiagnosticStorage.getUserDataDir() + DiagnosticStorage.currentUser.getUSERID() + "/"
				+ DiagnosticStorage.currentSysResFolder + DiagnosticStorage.ecuConfigFolder);
		if (!folder.exists())
		{
			folder.mkdirs();
		}
		return DiagnosticStorage.getUserDataDir() + DiagnosticStorage.currentUser.getUSERID() + "/"
				+ DiagnosticStorage.currentSysResFolder + DiagnosticStorage.ecuConfigFolder + pageName + "_"
				+ DiagnosticStorage.currentHelpText;
	}

	/**
	 * Reads the status bar dimen id by reflection on the platform's internal R$dimen class and
	 * resolves it to pixels; any failure is printed and the result is 0.
	 */
	public static int getStatusBarHeight(Context context)
	{
		int statusBarHeight = 0;
		try
		{
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 判断是否是存在数据流控件，如果存在，返回true
	 */
	private boolean hasDataStream(List<RowInfo> rawInfoList)
	{
		// Returns true at the first ListCtrl found in any row and column, and false when none
		// exists.
		for (int i = 0; i < rawInfoList.size(); i++)
		{
			RowInfo rowInfo = rawInfoList.get(i);
			List<ColumnInfo> infoList = rowInfo.getColumnInfoList();
			for (int j = 0; j < infoList.size(); j++)
			{
				ColumnInfo columnInfo = infoList.get(j);
				List<CustomCtrl> ctrlList = columnInfo.getVectorCtrl();
				for (int k = 0; k < ctrlList.size(); k++)
				{
					CustomCtrl ctrl = ctrlList.get(k);
					if (ctrl instanceof ListCtrl)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * True when any column of the given row holds a ComboBoxCtrl.
	 */
	private boolean hasSpinnerCtrl(RowInfo rowInfo)
	{
		List<ColumnInfo> infoList = rowInfo.getColumnInfoList();
		for (int j = 0, len = infoList.size(); j < len; j++)
		{
			ColumnInfo columnInfo = infoList.get(j);
			List<CustomCtrl> ctrlList = columnInfo.getVectorCtrl();
			for (int k = 0; k < ctrlList.size(); k++)
			{
				CustomCtrl ctrl = ctrlList.get(k);
				if (ctrl instanceof ComboBoxCtrl)
				{
					return true;
				}
			}
		}
		return false;
	}

	/*** 为诊断执行层设置标题[系统名] */
	private void initSystemPath()
	{
		// Titles the page "page>help" and keeps both parts, so updateUI can build a child page's
		// caption the same way.
		if (DiagnosticStorage.currentPageName != null)
		{
			initTitle(DiagnosticStorage.currentPageName + ">" + DiagnosticStorage.currentHelpText);// 左侧显示的是系统名称
			titleLinearLayout.setVisibility(View.VISIBLE);
			diaPathString = DiagnosticStorage.currentPageName;
			diaFunctionString = DiagnosticStorage.currentHelpText;
		}
	}

	private void initTitleView()
	{
		initTitleBarLeftButton();

		header = (TextView) findViewById(R.id.title_text);

		header.setText(DiagnosticStorage.currentHelpText);// 中间显示的是功能的名字
	}

	/**
	 * 读取数据流
	 */
	private boolean readDataStream()
	{
		// Nothing is sent while DataService is not in a diagnosis session; the false result makes
		// the timer set bUpdate back to true.
		if (!BaseApplication.getDataService().getmInDiagnosis())
			return false;
		// Returns true without sending when no function unit or request data exists. The timer
		// task then leaves bUpdate false.
		if (funUnit != null && uiReturnData != null)
		{
			YxApplication appCtx = (YxApplication) getApplicationContext();
			if (appCtx.getControlType() == 2)
			{
				// In control type 2 the request only goes through UiReturnDataSerializer.toJson,
				// and no unit is queued.
				UiReturnDataSerializer.toJson(uiReturnData);// uiReturnData序列化
			} else
			{

				// An unbound service counts as a failure; bUpdate is reset here and again by the
				// caller.
				if (msgService == null)
				{
					bUpdate = true;
					return false;
				}
				// The request data is posted before the unit that uses it is queued.
				msgService.postUiData(uiReturnData);
				msgService.enqueueUnit(funUnit);
			}
		}
		return true;
	}

	/**
	 * Static, so it can be driven by the broadcast. It uses the static context and viewMap, which
	 * the most recently resumed instance set up.
	 */
	public static void saveConfig()
	{
		// Collects one bean for each EditText, MaterialSpinner, RadioButton and CheckBox in
		// viewMap: the trimmed text, the selected caption, or "1"/"0" for the checked state.
		// Labels, buttons and other views are skipped, and nothing is written when the list is
		// empty. The list goes under showlistid into a one-entry map written to getSavePath.
		if (viewMap != null && viewMap.size() > 0)
		{
			Map<String, List<EcuSaveConfigBean>> map = new HashMap<String, List<EcuSaveConfigBean>>();
			EcuSaveConfigBean ecuSaveConfigBean = null;
			List<EcuSaveConfigBean> list = new ArrayList<EcuSaveConfigBean>();
			for (Map.Entry<String, View> entry : viewMap.entrySet())
			{
				String strid = entry.getKey();

				View subview = null;
				subview = entry.getValue();

				if (subview instanceof EditText)
				{
					EditText caption = (EditText) subview;
					String value = caption.getText().toString().trim();
					ecuSaveConfigBean = new EcuSaveConfigBean();
					ecuSaveConfigBean.setControlid(strid);
					ecuSaveConfigBean.setCcontrotext(value);
					list.add(ecuSaveConfigBean);
				}
				if (subview instanceof MaterialSpinner)
				{
					MaterialSpinner caption = (MaterialSpinner) subview;
					String value = caption.getSelectedItem();
					ecuSaveConfigBean = new EcuSaveConfigBean();
					ecuSaveConfigBean.setControlid(strid);
					ecuSaveConfigBean.setCcontrotext(value);
					list.add(ecuSaveConfigBean);
				}
				if (subview instanceof RadioButton)
				{
					RadioButton caption = (RadioButton) subview;
					boolean value = caption.isChecked();
					ecuSaveConfigBean = new EcuSaveConfigBean();
					ecuSaveConfigBean.setControlid(strid);
					if (value)
						ecuSaveConfigBean.setCcontrotext("1");
					else
						ecuSaveConfigBean.setCcontrotext("0");
					list.add(ecuSaveConfigBean);
				}
				if (subview instanceof CheckBox)
				{
					CheckBox caption = (CheckBox) subview;
					boolean value = caption.isChecked();
					ecuSaveConfigBean = new EcuSaveConfigBean();
					ecuSaveConfigBean.setControlid(strid);
					if (value)
						ecuSaveConfigBean.setCcontrotext("1");
					else
						ecuSaveConfigBean.setCcontrotext("0");
					list.add(ecuSaveConfigBean);
				}
			}

			if (list.size() > 0)
			{
				String strshowlistid = showlistid;
				String strpath = getSavePath();
				map.put(strshowlistid, list);
				try
				{
					// A write failure shows the save-failed toast instead of the success one.
					EcuConfigXml.writeEcuConfigs(context, strpath, map);
					ToastUtils.showToast(context, R.string.save_config_success);
				} catch (Exception e)
				{
					Toast.makeText(context, context.getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

		}
	}

	WindowManager wm;
	EditText et_ecufilename;

	/**
	 * Opens the file-name dialog pre-filled with the current field text; request code 200 is
	 * matched again in onActivityResult.
	 */
	private void startFillEcuNameActivityForResult()
	{
		Intent intent = new Intent(MDSListDlg.this, FillEcuFileNameDlg.class);
		String ecufilename = et_ecufilename != null ? et_ecufilename.getText().toString() : "";
		intent.putExtra("fillEcuname", ecufilename);
		startActivityForResult(intent, 200);
	}

	/**
	 * 开始定时器
	 */
	private void startTimer()
	{
		// Reuses an existing timer and task and builds new ones after cleanSendTimerTask. The
		// first run comes after 1000 ms. The period is 2000 ms for a remote requester; otherwise
		// it is the control's period, or 500 ms when that is not positive. Nothing is scheduled in
		// remote-control mode.
		if (timer == null)
		{
			timer = new Timer();
		}

		if (timerTask == null)
		{
			timerTask = new TimerTask()
			{

				@Override
				public void run()
				{
					LogUtil.info("hexunwuDS", "执行run方法 bUpdate" + bUpdate);
					// Runs on the Timer thread. A group wave sends on every permitted tick;
					// otherwise readDateStreamItems decides, from the list, adapter and request,
					// whether a read is due.
					if (bUpdate)
					{
						boolean isReadDataStream = false;
						if (isDataStreamGroupWave)
						{
							// Only one data-stream request is outstanding at a time. bUpdate is
							// cleared before the request goes out and stays false until updateUI
							// receives the stream answer and sets it back to true.
							bUpdate = false;
							if (!readDataStream())
							{
								bUpdate = true;
							}

						} else
						{
							if (isReadAll)
							{
								isReadDataStream = readDateStreamItems.readAll(mListView, adapter, uiReturnData);
							} else
							{
								isReadDataStream = readDateStreamItems.isReadDataStream(mListView, adapter, uiReturnData);
							}

							LogUtil.error("cdz", "readDataStream=" + isReadDataStream);

							if (isReadDataStream)
							{
								// Same one-request rule: the flag is cleared before sending and
								// restored at once if nothing was sent.
								bUpdate = false;
								if (!readDataStream())
								{
									bUpdate = true;
								}
							}
						}
					}
				}

			};
		}
		if (!RemoteMessage.isControl())
		{
			if (RemoteMessage.isRequest())
			{

				timer.schedule(timerTask, 1000, 2000);
			} else
			{
				if (period > 0)
				{
					timer.schedule(timerTask, 1000, period);
				} else
				{
					timer.schedule(timerTask, 1000, 500);
				}
				LogUtil.error("cdz", "period=" + period + "....isReadAll=" + isReadAll);
			}

		}
	}

	/**
	 * Applies stream values received from a remote peer. Each id is parsed as an int, and the
	 * first list item with that id gets the value after string-table resolution; a non-numeric id
	 * throws NumberFormatException here.
	 */
	private void updateControlDataStreamFromList(List<IDAndValue> datalist)
	{
		for (int i = 0; i < datalist.size(); i++)
		{
			int strId = Integer.parseInt(datalist.get(i).getStrID());
			String strvalue = ParseUtils.resolveStrings(datalist.get(i).getStrValue(), XmlModelRegistry.getStrTables());
			for (int j = 0; j < listItems.size(); j++)
			{
				DataStreamInfo dataStreamInfo = listItems.get(j);
				if (dataStreamInfo == null)
					continue;
				int dataID = Integer.parseInt(dataStreamInfo.getStrID());

				if (dataID == strId)
				{
					dataStreamInfo.setStrValue(strvalue);
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Enables or disables each view named in a comma list; ids missing from viewMap are skipped,
	 * and an empty list returns at once.
	 */
	private void updateCtrlState(String strctrlstate, boolean enable)
	{
		if (strctrlstate.isEmpty())
		{
			return;
		}

		String strids[] = strctrlstate.split(",");
		for (int i = 0; i < strids.length; i++)
		{
			View subview = null;
			subview = viewMap.get(strids[i]);
			if (subview != null)
			{
				subview.setEnabled(enable);

			}
		}
	}

	/**
	 * Refills waveDataList from a remote peer's values in arrival order and plots them at the
	 * current elapsed time. The id parse only stops the loop at the first non-numeric id, and each
	 * value must parse as a double.
	 */
	private void updateDataStreamGroupWaveControl(List<IDAndValue> datalist)
	{
		waveDataList.clear();
		for (int i = 0; i < datalist.size(); i++)
		{
			try
			{
				int strID = Integer.parseInt(datalist.get(i).getStrID());
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
				break;
			}
			String strValue = ParseUtils.resolveStrings(datalist.get(i).getStrValue(), XmlModelRegistry.getStrTables());
			waveDataList.add(Double.parseDouble(strValue));

		}
		chartManager.updateChart(getCurrScreenTime(), waveDataList);
	}

	/**
	 * The first collected string names the ListControlView in viewMap, and the remaining strings
	 * are its rows. Nothing changes when the frame does not parse or yields no strings.
	 */
	private void updateListCtrl(UIShowData data)
	{

		ProtocolData protocolData = DataCache.parseProtocolData(data.getVectorValue().get(0));
		List<String> strs = new ArrayList<String>();
		if (protocolData != null)
		{
			ProtocolStrings.collectStrings(protocolData.getBody(), strs);
		}
		if (strs.size() > 0)
		{
			String id = strs.get(0);
			ListControlView listControlView = (ListControlView) viewMap.get(id);
			strs.remove(0);
			listControlView.refreshView(strs);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 200 coming back with result code 20 fills the ECU name field.
		if (requestCode == 200 && resultCode == 20)
		{
			String ecuname = data.getStringExtra("ecufilename");
			System.out.println(ecuname + " ");
			if (et_ecufilename != null)
			{
				et_ecufilename.setText(ecuname);
			}
		}

	}

	/**
	 * 获取虚拟按键的高度
	 *
	 * @return 获取失败时返回0
	 */
	public int getVirtualBarHeigh()
	{
		// Gets the real screen height through reflection on Display.getRealMetrics and subtracts
		// the usable display height, so a real height of 1920 and a display height of 1794 give
		// 126. Any failure gives 0. It uses the static application context.
		WindowManager mWinMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int virtualBarHeigh = 0;
		int realHeight = 0;
		int displayHeight = 0;
		Display d = mWinMgr.getDefaultDisplay();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		try
		{
			// 通过反射调用getRealMetrics
			Class<?> displayClass = Class.forName("android.view.Display");
			Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
			mGetRealMetrics.invoke(d, realDisplayMetrics);
			realHeight = realDisplayMetrics.heightPixels;
			displayHeight = mWinMgr.getDefaultDisplay().getHeight();
			virtualBarHeigh = realHeight - displayHeight;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return virtualBarHeigh;
	}

	/**
	 * Builds the widget tree from the intent's UIShowData: a vertical layout of horizontal rows,
	 * one weighted layout per non-empty column, and one widget per control, all wrapped in a
	 * ScrollView inside list_layout. Every control with an id is registered in viewMap. showlistid
	 * changes only when the "UIShowData" extra is present.
	 */
	protected ViewGroup initView()
	{
		UIShowData showData = (UIShowData) getIntent().getSerializableExtra("UIShowData");
		if (showData != null)
			showlistid = showData.getFunctionUnitId();
		this.rowInfoList = showData.getRowInfo();
		int rawCount = rowInfoList.size();
		mLinearLayout = (LinearLayout) this.findViewById(R.id.list_layout);
		LinearLayout myLinearLayout = new LinearLayout(this);
		LayoutParams myParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1f);
		myLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// Top padding for rows is 5 dp converted to pixels; the side padding of 20 is in raw
		// pixels.
		int rowPadding = UiUtils.dpToPx(5);
		LogUtil.info("BaseActivity", "rowPadding=" + rowPadding);
		for (int i = 0; i < rawCount; i++)
		{
			RowInfo myInfo = rowInfoList.get(i);
			LinearLayout rowLayout = new LinearLayout(this); // 排版

			LayoutParams rowParams = null;
			// With six or more rows, each row keeps its natural height and the page scrolls; fewer
			// rows share the height by weight 1 each.
			if (rawCount >= 6)
			{
				rowParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
				rowLayout.setPadding(20, rowPadding, 20, 0);
			} else
			{
				rowParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1f);
				rowLayout.setPadding(20, 0, 20, 0);
			}

			// Row align 4 centers the row's content vertically and 5 pushes it to the bottom;
			// other values keep the default gravity.
			if (myInfo.getAlign() == 4)
			{
				rowLayout.setGravity(Gravity.CENTER_VERTICAL);
			} else if (myInfo.getAlign() == 5)
			{
				rowLayout.setGravity(Gravity.BOTTOM);
			}

			rowLayout.setOrientation(LinearLayout.HORIZONTAL);// 横向排版
			// The first row always gets the top padding, overriding the zero set for short pages.
			if (i == 0)
			{
				rowLayout.setPadding(20, rowPadding, 20, 0);
			}
			myLinearLayout.addView(rowLayout, rowParams);

			List<ColumnInfo> colInfo = myInfo.getColumnInfoList();

			int colunmCount = colInfo.size();
			// Scoped to the row: once a label has switched its column to vertical, isAddVertical
			// stays true, no new column layout is made, and later controls of the row go into
			// colLayout.
			boolean isAddVertical = false;
			LinearLayout verLayout = null;
			LinearLayout colLayout = null;
			for (int j = 0; j < colunmCount; j++)
			{
				ColumnInfo myColInfo = colInfo.get(j);
				List<CustomCtrl> customCtrlScr = myColInfo.getVectorCtrl();
				int customCtrlCount = customCtrlScr.size();
				// Columns with no controls add no layout at all.
				if (customCtrlCount == 0)
				{
					continue;
				}

				if (!isAddVertical)
				{
					verLayout = new LinearLayout(this);
					LayoutParams colParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1f);
					colParams.bottomMargin = 10;// 设置列的底部间距
					verLayout.setOrientation(LinearLayout.HORIZONTAL);
					// Column align 0, 1 and 2 map to left, center and right gravity.
					if (myColInfo.getAlign() == 0)
					{
						verLayout.setGravity(Gravity.LEFT);
					} else if (myColInfo.getAlign() == 1)
					{
						verLayout.setGravity(Gravity.CENTER);
					} else if (myColInfo.getAlign() == 2)
					{
						verLayout.setGravity(Gravity.RIGHT);
					}
					rowLayout.addView(verLayout, colParams);
				}

				// The first pass gathers this column's radio controls, so the second pass can tell
				// which radio opens the horizontal strip of buttons and which one closes it.
				for (int k = 0; k < customCtrlCount; k++)
				{
					CustomCtrl info = customCtrlScr.get(k);
					if (info instanceof RadioCtrl)
					{
						if (radioButtonList == null)
							radioButtonList = new ArrayList<CustomCtrl>();
						radioButtonList.add(info);
						hasRedioButton = true;
					}
				}

				for (int k = 0; k < customCtrlCount; k++)
				{
					final CustomCtrl customCtrl = customCtrlScr.get(k);

					// 判断是否是RadioButton
					if (hasRedioButton)
					{
						// The control that matches the first gathered radio starts a new strip.
						// The one that matches the last closes the strip and empties the list for
						// the next column.
						if (radioButtonList.size() > 0)
						{
							if (customCtrl.getID() == radioButtonList.get(0).getID())
							{
								isNewRaw = true;
							} else
							{
								isNewRaw = false;
							}
							if (customCtrl.getID() == radioButtonList.get(radioButtonList.size() - 1).getID())
							{
								isRawEnd = true;
								radioButtonList.clear();
							} else
							{
								isRawEnd = false;
							}
						}

					}

					/* 标题信息 */
					if (customCtrl instanceof LabelCtrl)
					{
						TextView labelInfo = new TextView(this);
						LabelCtrl myCtrlInfo = (LabelCtrl) customCtrl;
						labelInfo.setText(myCtrlInfo.getCaption());
						LayoutParams captionParams = null;
						// A lone label in a one-column row spans the full width; otherwise it
						// wraps its text.
						if (colunmCount == 1 && customCtrlCount == 1)
						{
							captionParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
						} else
						{
							captionParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
						}

						// The font "TITLE" selects the big label size; any other font uses the
						// small one.
						if ("TITLE".equals(myCtrlInfo.getFont()))
						{
							labelInfo.setTextSize(UiUtils.spToPx(R.dimen.show_list_big_label_size));
						} else
						{
							labelInfo.setTextSize(UiUtils.spToPx(R.dimen.show_list_small_label_size));
						}
						labelInfo.setTextColor(0xff666666);
						int labelAlign = (myCtrlInfo).getAlign();
						if (labelAlign == 1)
						{
							labelInfo.setGravity(Gravity.CENTER);
						} else if (labelAlign == 0)
						{
							labelInfo.setGravity(Gravity.LEFT);
						} else if (labelAlign == 2)
						{
							labelInfo.setGravity(Gravity.RIGHT);
						}
						// 如果没有添加布局，则添加布局
						if (!isAddVertical)
						{
							verLayout.addView(labelInfo, captionParams);
						}
						// 如果已经添加了竖向布局，则添加控件
						else
						{
							if (colLayout != null)
							{
								colLayout.addView(labelInfo, captionParams);
							}

						}
						// 当同一行有多列并且是第一个控件时，判断下一列第一个控件是否是编辑框或下拉框，是则让下面的控件水平显示
						if ((colunmCount >= 2) && (k == 0))
						{
							if ((j + 1) < colunmCount)
							{
								List<CustomCtrl> ctrllist = colInfo.get(j + 1).getVectorCtrl();
								if (ctrllist != null && ctrllist.size() > 0)
								{
									CustomCtrl ctrl = ctrllist.get(0);
									if (ctrl != null)
									{
										if (ctrl instanceof TextCtrl || ctrl instanceof ComboBoxCtrl)
										{
											// The column turns vertical so the label sits above
											// colLayout, which lines up the following controls
											// horizontally; colLayout is made once per row.
											verLayout.setOrientation(LinearLayout.VERTICAL);
											verLayout.setGravity(Gravity.LEFT);
											// 设置下面控件水平显示
											if (colLayout == null)
											{
												colLayout = new LinearLayout(this);
												LayoutParams verParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
												colLayout.setOrientation(LinearLayout.HORIZONTAL);
												verLayout.addView(colLayout, verParams);
											}
											isAddVertical = true;
										}
									}
								}
							}

						}

						if (customCtrl.getID() != null && !customCtrl.getID().isEmpty())
						{
							viewMap.put(customCtrl.getID(), labelInfo);
						}

					} else if (customCtrl instanceof TextCtrl)
					{
						EditText valueedit = new EditText(this);

						valueedit.setTextSize(UiUtils.spToPx(R.dimen.show_list_text_size));
						LayoutParams colParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1);

						valueedit.setBackgroundResource(R.drawable.edittext_input_enable_selector);

						valueedit.setEnabled(customCtrl.getEnable());

						// 禁止输入空格和特殊字符
						EditTextUtils.setEditTextInhibitInputSpaChat(valueedit, ":*?<>|\"\n\t~!@#$%^&*()-=+,.;", 0);

						TextCtrl myCtrlInfo = (TextCtrl) customCtrl;

						String inputType = (myCtrlInfo).getInputType();
						if (!CommonUtils2.isBlank(inputType))
						{
							// An "ecuname_input" field takes no keyboard input. Tapping it opens
							// the file-name dialog, and it becomes the field that onActivityResult
							// fills.
							if ("ecuname_input".equals(inputType))
							{
								et_ecufilename = valueedit;

								valueedit.setOnClickListener(new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										startFillEcuNameActivityForResult();
									}
								});
								valueedit.setInputType(InputType.TYPE_NULL);
							}
						}

						if ((myCtrlInfo).getInputType() != null)
						{
							if ("number".equals(myCtrlInfo.getInputType()))
							{
								// The "number" input type switches the keyboard to numeric; other
								// input types keep the default.
								valueedit.setInputType(InputType.TYPE_CLASS_NUMBER);
							}
						}

						// A max length of 0 adds no length filter, and a width of 0 keeps the
						// wrapped width.
						if ((myCtrlInfo).getMaxLength() != 0)
						{
							valueedit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(myCtrlInfo.getMaxLength()) });
						}

						if ((myCtrlInfo).getWidth() != 0)
							valueedit.setWidth(myCtrlInfo.getWidth());

						if ((myCtrlInfo).getDefaultValue() != null)
						{
							valueedit.setText(myCtrlInfo.getDefaultValue());
						}

						if (!isAddVertical)
						{
							verLayout.addView(valueedit, colParams);
						}
						// 如果已经添加了竖向布局，则添加控件
						else
						{
							if (colLayout != null)
							{
								colLayout.addView(valueedit, colParams);
							}

						}

						if (customCtrl.getID() != null && !customCtrl.getID().isEmpty())
						{
							viewMap.put(customCtrl.getID(), valueedit);
						}

					} else if (customCtrl instanceof ButtonCtrl)
					{
						final Button mButton = new Button(this);

						final ButtonCtrl mButtonCtrl = (ButtonCtrl) customCtrl;

						// Button padding comes from dimens and is applied equally left and right,
						// and top and bottom.
						int left_padding = (int) this.getResources().getDimension(R.dimen.diagnostic_btn_padding_left);
						int top_padding = (int) this.getResources().getDimension(R.dimen.diagnostic_btn_padding_top);
						mButton.setText(mButtonCtrl.getCaption());
						mButton.setTextSize(UiUtils.spToPx(R.dimen.show_list_text_size));
						mButton.setTextColor(Color.WHITE);

						mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_save_press));

						mButton.setEnabled(customCtrl.getEnable());
						LayoutParams colParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
						mButton.setPadding(left_padding, top_padding, left_padding, top_padding);

						if (!isAddVertical)
						{
							verLayout.addView(mButton, colParams);
						}
						// 如果已经添加了竖向布局，则添加控件
						else
						{
							if (colLayout != null)
							{
								colLayout.addView(mButton, colParams);
							}

						}

						if (customCtrl.getID() != null && !customCtrl.getID().isEmpty())
						{
							viewMap.put(customCtrl.getID(), mButton);
						}

						mButton.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								// Repeated fast taps on the same view id are dropped by
								// ClickUtils.
								if (ClickUtils.isFastClick(v.getId()))
								{
									return;
								}
								final ButtonCtrl mButtonCtrl = (ButtonCtrl) customCtrl;
								LogUtil.info("cdz", "getImage=" + mButtonCtrl.getImage());
								LogUtil.info("cdz", "getNote=" + mButtonCtrl.getNote());
								// A button with neither a note nor an image runs its function and
								// logs the step. A button with either shows the picture dialog,
								// with the image path resolved under cANActivepath, and runs
								// nothing.
								if (!StringUtils.isNotBlank(mButtonCtrl.getNote()) && !StringUtils.isNotBlank(mButtonCtrl.getImage()))
								{
									String strFunUnitId = ((ButtonCtrl) customCtrl).getFunctionID();

									callFunction(strFunUnitId);// 调用功能函数
									if (DiagnosticStorage.isSessionStarted && strFunUnitId != null)
									{
										DataService.diagnosisLogHandler
												.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.SUBFUNCTION, mButton.getText().toString()));// 点击按钮，开始调用后台功能函数
									}
								} else
								{

									DlgUtils.showPicNew(MDSListDlg.this, cANActivepath + "/" + mButtonCtrl.getImage(),
											mButtonCtrl.getNote(), new DlgUtils.MyListener()
										{
											@Override
											public void onConfirm()
											{

											}

											@Override
											public void onCancel()
											{
											}
										});
								}

							}
						});

					} else if (customCtrl instanceof RadioCtrl)
					{
						LayoutParams colParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
						final RadioCtrl radioCtrl = (RadioCtrl) customCtrl;
						String group = radioCtrl.getGroup();
						// The group name is the key: the first button of a group builds the
						// MyRadioGroup, and later buttons with the same name join the group stored
						// in viewMap.
						if (viewMap.containsKey(group))
						{// 如果group已经存在且已经生成组，则将新的RadioButton加到已存在的组中
							RadioButton radioButton = new RadioButton(this);
							radioButton.setText(radioCtrl.getCaption());
							radioButton.setTextSize(UiUtils.spToPx(R.dimen.show_list_text_size));
							radioButton.setEnabled(radioCtrl.getEnable());
							// A trimmed copy holding only the caption and function id is stored
							// under the new button id, which is the checkedId that
							// radioBtnListener receives.
							RadioCtrl dup = new RadioCtrl();
							radioButton.setId(radioButtonId);// 设置ID
							dup.setCaption(radioCtrl.getCaption().toString());
							dup.setFunctionID(radioCtrl.getFunctionID());
							radioCtrlMap.put(radioButtonId, dup);
							radioMap.put(customCtrl.getID(), group);
							radioButtonId += 1;
							radioGroup = (MyRadioGroup) viewMap.get(group);
							// A new strip starts at the column's first radio; otherwise the button
							// joins the current strip, so one strip holds one column's buttons.
							if (isNewRaw)
							{
								radioLayout = new LinearLayout(MDSListDlg.this);
								radioLayout.setOrientation(LinearLayout.HORIZONTAL);
								radioLayout.addView(radioButton);
							} else
							{
								radioLayout.addView(radioButton);// 将RadioButton加到LinearLayout中
							}
							if (customCtrl.getID() != null && !customCtrl.getID().isEmpty())
							{
								viewMap.put(customCtrl.getID(), radioButton);
								radioButton.setChecked(((RadioCtrl) customCtrl).getSelected());
							}
							// The strip is attached to the group only after its last button, so
							// all of its buttons are already inside when the group receives it.
							if (isRawEnd)
							{
								radioGroup.addView(radioLayout);// 将LinearLayout加到MyRadioGroup中
							}

						} else
						{
							radioGroup = new MyRadioGroup(this);
							radioGroup.setOrientation(RadioGroup.VERTICAL);// 为组设置排列方向
							// Group ids count up from 200, separate from button ids, which count
							// up from 100.
							radioGroup.setId(radioGroupId);
							radioGroupId++;
							RadioButton radioButton = new RadioButton(this);// 生成RadioButton
							radioButton.setText(radioCtrl.getCaption());
							radioButton.setEnabled(radioCtrl.getEnable());
							radioButton.setTextSize(UiUtils.spToPx(R.dimen.show_list_text_size));
							RadioCtrl dup = new RadioCtrl();
							radioButton.setId(radioButtonId);// 设置ID
							dup.setCaption(radioCtrl.getCaption().toString());
							dup.setFunctionID(radioCtrl.getFunctionID());
							radioCtrlMap.put(radioButtonId, dup);
							radioMap.put(customCtrl.getID(), group);
							radioButtonId += 1;
							radioLayout = new LinearLayout(MDSListDlg.this);
							radioLayout.setOrientation(LinearLayout.HORIZONTAL);// 设置LinearLayout中内容水平排版
							radioLayout.addView(radioButton);
							if (isRawEnd)
							{
								radioGroup.addView(radioLayout);// 将LinearLayout加到MyRadioGroup中
							}
							if (!isAddVertical)
							{
								verLayout.addView(radioGroup, colParams);
							}
							// 如果已经添加了竖向布局，则添加控件
							else
							{
								if (colLayout != null)
								{
									colLayout.addView(radioGroup, colParams);
								}

							}
							// The group is stored by name only when the control has an id; without
							// one, a later button of that group builds a new group.
							if (customCtrl.getID() != null && !customCtrl.getID().isEmpty())
							{
								viewMap.put(group, radioGroup);// 将MyRadioGroup放入集合中
								viewMap.put(customCtrl.getID(), radioButton);// 将RadioButton放入集合中
								radioButton.setChecked(((RadioCtrl) customCtrl).getSelected());// 设置RadioButton的初始状态
							}
						}
						// Set on every radio control, so the group in use always carries
						// radioBtnListener; UpdateCtrlValue only swaps it out briefly.
						radioGroup.setOnCheckedChangeListener(radioBtnListener);

					} else if (customCtrl instanceof CheckBoxCtrl)
					{
						System.out.println("CheckBoxCtrl");
						final CheckBox checkbox = new CheckBox(this);

						CheckBoxCtrl myCtrlInfo = (CheckBoxCtrl) customCtrl;
						checkbox.setText(myCtrlInfo.getCaption());
						checkbox.setTextSize(UiUtils.spToPx(R.dimen.show_list_text_size));
						checkbox.setChecked(myCtrlInfo.getSelected());

						LayoutParams colParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

						if (!isAddVertical)
						{
							verLayout.addView(checkbox, colParams);
						}
						// 如果已经添加了竖向布局，则添加控件
						else
						{
							if (colLayout != null)
							{
								colLayout.addView(checkbox, colParams);
							}

						}

						if (customCtrl.getID() != null && !customCtrl.getID().isEmpty())
						{
							viewMap.put(customCtrl.getID(), checkbox);
						}

						// Fires on every change of the checked state. It mirrors the change
						// remotely with the function id, state and control id, then queues the
						// box's function and logs it when the unit is found.
						checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener()
						{

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
							{
								String strFunUnitId = ((CheckBoxCtrl) customCtrl).getFunctionID();
								FunctionUnit unit = XmlModelRegistry.findFunctionUnit(strFunUnitId);
								if (RemoteMessage.isControl())
								{
									RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_MDS_CHECK_BOX_CLICK);
									message.setArg1(strFunUnitId);
									message.setArg2(isChecked);
									message.setArg4(customCtrl.getID());
									message.sendMsg();
								}
								if (unit != null)
								{
									msgService.enqueueUnit(unit);
									if (DiagnosticStorage.isSessionStarted)
									{
										DataService.diagnosisLogHandler
												.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.FUNCMSG, checkbox.getText().toString()));// 切换控件，开始调用函数
									}
								}

							}
						});

					}

					else if (customCtrl instanceof ComboBoxCtrl)
					{

						// Spinners fill the column width with a 6 px left margin and are centered
						// vertically in their row.
						MaterialSpinner spinner = new MaterialSpinner(this);

						LayoutParams colParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
						colParams.setMargins(6, 0, 0, 0);
						colParams.gravity = Gravity.CENTER_VERTICAL;

						spinner.setTextSize(UiUtils.spToPx(R.dimen.show_list_text_size));

						List<ComboBoxItem> comboBoxItemList = ((ComboBoxCtrl) customCtrl).getItemList();

						// The item list rides on the tag, so getCtrlText can turn the selected
						// index back into the item value.
						spinner.setTag(comboBoxItemList);

						spinner.setEnabled(customCtrl.getEnable());
						// Items are set only for enabled spinners; a disabled one stays empty
						// until UpdateCtrlValue fills it.
						if (customCtrl.getEnable())
						{
							options = new String[comboBoxItemList.size()];
							int lengthofdata = comboBoxItemList.size();

							for (int n = 0; n < lengthofdata; n++)
							{
								options[n] = comboBoxItemList.get(n).getCaption();
							}
							spinner.setItems(options);
						}

						if (!isAddVertical)
						{
							verLayout.addView(spinner, colParams);
						}
						// 如果已经添加了竖向布局，则添加控件
						else
						{
							if (colLayout != null)
							{
								colLayout.addView(spinner, colParams);
							}

						}

						if (customCtrl.getID() != null && !customCtrl.getID().isEmpty())
						{
							viewMap.put(customCtrl.getID(), spinner);
						}

						// A selection only sends a remote message when controlling; no function
						// runs locally.
						spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>()
						{
							@Override
							public void onItemSelected(final MaterialSpinner view, final int position, long id, String item)
							{

								if (RemoteMessage.isControl())
								{
									RemoteMessage message = new RemoteMessage(RemoteConstant.CONTROL_MDS_COMBOBOX_SELECT);
									message.setArg0(position);
									message.setArg1(customCtrl.getID());
									message.sendMsg();
								}
							}
						});

						spinner.setOnNothingSelectedListener(new OnNothingSelectedListener()
						{
							@Override
							public void onNothingSelected(final MaterialSpinner view)
							{

							}

						});

					} else if (customCtrl instanceof DataStreamCtrl)
					{
						// 添加到listview
						isExitDataStreamCtrl = true;
						listItems = new ArrayList<DataStreamInfo>();

						DataStreamCtrl dataStreamCtrl = (DataStreamCtrl) customCtrl;
						strFunctionID = dataStreamCtrl.getFunctionID();// 获取功能函数
						funUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);// 获取功能函数对应的XML
						period = dataStreamCtrl.getPeriod();// 获取周期
						isReadAll = dataStreamCtrl.isIs_read_all();
						String strDataGroup = dataStreamCtrl.getDataStreamID();// 获取数据流ID
						// Each comma-separated id is parsed as an int and looked up group by
						// group. The first group that holds it supplies the caption, unit and
						// limits, and ids found in no group are left out; a non-numeric id throws.
						String[] dataStreamItemIDs = strDataGroup.split(",");

						Map<String, DataStreamGroup> dataGroupMap = XmlModelRegistry.getDataGroups();
						// Type 2 request tagged with the control's buffer label; readDataStream
						// posts it on each tick.
						uiReturnData = new UIReturnData();
						uiReturnData.setType(2);// setUiData序列化
						uiReturnData.setLabel(dataStreamCtrl.getUIDataBufferLabel());
						DataStreamInfo dataStreamInfo = null;
						for (int n = 0; n < dataStreamItemIDs.length; n++)
						{
							Set<String> strset = dataGroupMap.keySet();
							Iterator<String> iterator = strset.iterator();
							while (iterator.hasNext())
							{

								DataStreamGroup dataStreamGroup = dataGroupMap.get(iterator.next());
								Map<Integer, DataStreamInfo> datainfomap = dataStreamGroup.getStreamInfos();
								int key = Integer.parseInt(dataStreamItemIDs[n]);
								dataStreamInfo = datainfomap.get(key);
								if (dataStreamInfo == null)
								{
									continue;
								}
								DataStreamInfo myDataStreamInfo = new DataStreamInfo();
								myDataStreamInfo.setStrID(dataStreamItemIDs[n]);
								myDataStreamInfo.setStrGroup(dataStreamGroup.getGroupName());
								myDataStreamInfo.setStrCaption(dataStreamInfo.getStrCaption());
								myDataStreamInfo.setStrUnit(dataStreamInfo.getStrUnit());
								myDataStreamInfo.setShowUnit(dataStreamInfo.getStrUnit());
								myDataStreamInfo.setStrMaxValue(dataStreamInfo.getStrMaxValue());
								myDataStreamInfo.setStrMinValue(dataStreamInfo.getStrMinValue());
								myDataStreamInfo.setSeriesAndDataset();
								listItems.add(myDataStreamInfo);
								break;
							}

						}
						adapter = new NewDataStreamAdapter(this, listItems, "DataStreamSelectDlg");
						adapter.updateIshowCompare(true);
						adapter.setDataStreamCtrl(true);
						// A ListViewInScroll is used because the list sits inside the page's
						// ScrollView; it is made non-focusable.
						mListView = new ListViewInScroll(this);
						mListView.setFocusable(false);

						LogUtil.debug("yubl", "density:" + getResources().getDisplayMetrics().density);
						View head = LayoutInflater.from(this).inflate(R.layout.activity_mds_list_header, null);
						mListView.addHeaderView(head);
						mListView.setAdapter(adapter);
						adapter.setListView(mListView);
						int calculatedHeight = 0;
						// The height is fixed here to the measured rows plus the header plus 80
						// px, so every row shows without inner scrolling inside the outer
						// ScrollView.
						for (int a = 0; a < adapter.getCount(); a++)
						{
							// 获取设定好的ListView每一项参数
							View listItem = adapter.getView(a, null, mListView);
							// 计算ListView每一项的所占空间的高度
							listItem.measure(0, 0);
							calculatedHeight += listItem.getMeasuredHeight();
						}
						head.measure(0, 0);
						int height = calculatedHeight + head.getMeasuredHeight();
						LayoutParams listViewParams = new LinearLayout.LayoutParams(MATCH_PARENT, height+80);

						// Stream lists always go into verLayout, even when isAddVertical sends
						// other controls to colLayout.
						verLayout.addView(mListView, listViewParams);

						viewMap.put(customCtrl.getID(), mListView);
						// Helper the timer asks whether a read is due for the list.
						readDateStreamItems = new ReadDateStreamItems();
					} else if (customCtrl instanceof ImageCtrl)
					{

						ImageView mImageView = new ImageView(this);
						ImageCtrl mImageCtrl = (ImageCtrl) customCtrl;
						int imageWidth = mImageCtrl.getWidth();
						LayoutParams colParams = null;
						if (mImageCtrl.getWidth() > 0 && mImageCtrl.getHeight() > 0)
						{
							colParams = new LinearLayout.LayoutParams(mImageCtrl.getWidth(), mImageCtrl.getHeight(), 1);
						} else
						{
							colParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1);
						}
						// Image paths are relative to cANActivepath; a missing file leaves the
						// view empty.
						File file = new File(cANActivepath + File.separator + mImageCtrl.getPath());
						if (file.exists())
						{
							mImageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
						}
						if (!isAddVertical)
						{
							verLayout.addView(mImageView, colParams);
						}
						// 如果已经添加了竖向布局，则添加控件
						else
						{
							if (colLayout != null)
							{
								colLayout.addView(mImageView, colParams);
							}

						}
						if (customCtrl.getID() != null && !customCtrl.getID().isEmpty())
						{
							viewMap.put(customCtrl.getID(), mImageView);
						}
					} else if (customCtrl instanceof ListCtrl)
					{
						ListCtrl listCtrl = (ListCtrl) customCtrl;
						ListControlView listControlView = new ListControlView(this, listCtrl.getHead());
						LayoutParams listViewParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
						if (!isAddVertical)
						{
							verLayout.addView(listControlView, listViewParams);
						} else
						{
							if (colLayout != null)
							{
								colLayout.addView(listControlView, listViewParams);
							}
						}

						// Starts the list with no rows; updateListCtrl fills it later from service
						// answers.
						listControlView.refreshView(null);

						if (customCtrl.getID() != null && !customCtrl.getID().isEmpty())
						{
							viewMap.put(customCtrl.getID(), listControlView);
						}
					} else if (customCtrl instanceof DataStreamGroupWaveCtrl)
					{
						DataStreamGroupWaveCtrl dataStreamWaveCtrl = (DataStreamGroupWaveCtrl) customCtrl;
						isExitDataStreamCtrl = true;
						List<String> datastreamcaptionlist = new ArrayList<String>();

						strFunctionID = dataStreamWaveCtrl.getFunctionID();// 获取功能函数
						funUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);// 获取功能函数对应的XML
						String strDataGroup = dataStreamWaveCtrl.getDataStreamID();// 获取数据流ID
						String[] dataStreamItemIDs = strDataGroup.split(",");

						Map<String, DataStreamGroup> dataGroupMap = XmlModelRegistry.getDataGroups();
						uiReturnData = new UIReturnData();
						uiReturnData.setType(2);// setUiData序列化
						uiReturnData.setLabel(dataStreamWaveCtrl.getUIDataBufferLabel());
						Vector<String> idStrs = new Vector<String>();
						for (int n = 0; n < dataStreamItemIDs.length; n++)
						{
							Set<String> strset = dataGroupMap.keySet();
							Iterator<String> iterator = strset.iterator();
							while (iterator.hasNext())
							{

								DataStreamGroup dataStreamGroup = dataGroupMap.get(iterator.next());
								Map<Integer, DataStreamInfo> datainfomap = dataStreamGroup.getStreamInfos();
								int key = Integer.parseInt(dataStreamItemIDs[n]);
								DataStreamInfo datainfo = datainfomap.get(key);
								if (datainfo != null)
								{
									// Captions become the chart's series names and the matching
									// ids become the request vector, both kept in the same id
									// order.
									datastreamcaptionlist.add(datainfo.getStrCaption());// 获取曲线名字
									idStrs.add(dataStreamItemIDs[n]);
									break;
								}
							}
						}
						uiReturnData.setVectorValue(idStrs);
						chartManager = new ChartManager(this, datastreamcaptionlist);
						chartManager.setmIsShowLegand(true);// 显示图例
						chartManager.init();
						GraphicalView mChartView = chartManager.getChart();
						waveDataList = new ArrayList<Double>();
						float scale = getResources().getDisplayMetrics().density;// 获取像素密度
						// 400 dp converted to pixels with rounding: at density 2.0 the chart is
						// 800 px tall.
						int chartHeight = (int) (400 * scale + 0.5f);
						LayoutParams chartViewParams = new LinearLayout.LayoutParams(MATCH_PARENT, chartHeight);
						verLayout.addView(mChartView, chartViewParams);

						viewMap.put(customCtrl.getID(), mChartView);
						// Switches the timer to sending on every tick instead of asking
						// readDateStreamItems.
						isDataStreamGroupWave = true;
					} else if (customCtrl instanceof DataStreamWaveCtrl)
					{
						isExitDataStreamCtrl = true;
						mListView = new ListView(this);
						listItems = new ArrayList<DataStreamInfo>();

						DataStreamWaveCtrl dataStreamCtrl = (DataStreamWaveCtrl) customCtrl;
						strFunctionID = dataStreamCtrl.getFunctionID();// 获取功能函数
						funUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);// 获取功能函数对应的XML
						String strDataGroup = dataStreamCtrl.getDataStreamID();// 获取数据流ID
						String[] dataStreamItemIDs = strDataGroup.split(",");

						Map<String, DataStreamGroup> dataGroupMap = XmlModelRegistry.getDataGroups();
						uiReturnData = new UIReturnData();
						uiReturnData.setType(2);// setUiData序列化
						uiReturnData.setLabel(dataStreamCtrl.getUIDataBufferLabel());
						DataStreamInfo dataStreamInfo = null;
						for (int n = 0; n < dataStreamItemIDs.length; n++)
						{
							Set<String> strset = dataGroupMap.keySet();
							Iterator<String> iterator = strset.iterator();
							while (iterator.hasNext())
							{

								DataStreamGroup dataStreamGroup = dataGroupMap.get(iterator.next());
								Map<Integer, DataStreamInfo> datainfomap = dataStreamGroup.getStreamInfos();
								int key = Integer.parseInt(dataStreamItemIDs[n]);
								dataStreamInfo = datainfomap.get(key);
								if (dataStreamInfo == null)
								{
									continue;
								}
								DataStreamInfo myDataStreamInfo = new DataStreamInfo();
								myDataStreamInfo.setSeriesAndDataset();
								myDataStreamInfo.setStrID(dataStreamItemIDs[n]);
								myDataStreamInfo.setStrGroup(dataStreamGroup.getGroupName());
								myDataStreamInfo.setBNumericTypes(dataStreamInfo.isBNumericTypes());
								myDataStreamInfo.setStrCaption(dataStreamInfo.getStrCaption());
								myDataStreamInfo.setStrUnit(dataStreamInfo.getStrUnit());
								myDataStreamInfo.setShowUnit(dataStreamInfo.getStrUnit());
								myDataStreamInfo.setStrMaxValue(dataStreamInfo.getStrMaxValue());
								myDataStreamInfo.setStrMinValue(dataStreamInfo.getStrMinValue());

								listItems.add(myDataStreamInfo);
								break;
							}

						}
						adapter = new NewDataStreamAdapter(this, listItems, "DataStreamSelectDlg");
						adapter.setWave(true);

						mListView.setAdapter(adapter);
						adapter.setListView(mListView);
						int calculatedHeight = 0;
						for (int a = 0; a < adapter.getCount(); a++)
						{
							// 获取设定好的ListView每一项参数
							View listItem = adapter.getView(a, null, mListView);
							// 计算ListView每一项的所占空间的高度
							listItem.measure(0, 0);
							calculatedHeight += listItem.getMeasuredHeight();
						}
						// The height is the sum of the measured rows, with no header and no extra
						// margin.
						LayoutParams listViewParams = new LinearLayout.LayoutParams(MATCH_PARENT, calculatedHeight);
						verLayout.addView(mListView, listViewParams);
						viewMap.put(customCtrl.getID(), mListView);
						readDateStreamItems = new ReadDateStreamItems();
					}

				}
			}

		}

		// setFillViewport stretches the content to the viewport, so weighted rows share the height
		// on short pages.
		ScrollView myScrollView = new ScrollView(this);
		myScrollView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		myScrollView.setFillViewport(true);// 填充界面
		mLinearLayout.addView(myScrollView);

		myScrollView.addView(myLinearLayout, myParams);

		return mLinearLayout;

	}

	/**
	 * Order matters here: the static maps are created before initView fills them, and this
	 * instance's copies are taken right after, before another page can replace the statics. The
	 * receiver, real-time listener and service binding are set up here and released in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		BaseApplication.getDataService().registerUpdateRealTimeListener(this);
		IntentFilter registerfilter = new IntentFilter();
		registerfilter.addAction("start_save_config");
		registerfilter.addAction("select_ecu_file");
		registerReceiver(myReceiver, registerfilter);
		// Stored in the static field that saveConfig and getVirtualBarHeigh use.
		context = getApplicationContext();
		appCtx = (YxApplication) getApplicationContext();
		cANActivepath = BaseApplication.getCANActiveType_path();
		Intent intent = new Intent(MDSListDlg.this, AnalyseService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		viewMap = new HashMap<String, View>();
		radioCtrlMap = new HashMap<Integer, RadioCtrl>();
		radioMap = new HashMap<String, String>();
		this.setContentView(R.layout.activity_mds_list);

		lltop = (LinearLayout) this.findViewById(R.id.ll_header);
		model_title = (LinearLayout) this.findViewById(R.id.model_title);
		initTitleView();
		initSystemPath();// 设置标题(系统名称和功能名字)
		initTitleBarRightButton();
		initView();
		ownViewMap = viewMap;
		ownRadioCtrlMap = radioCtrlMap;
		ownShowlistid = showlistid;
		HideUtil.init(this);
		// Control type 2 adds the remote-control items to the title bar.
		if (((YxApplication) getApplicationContext()).getControlType() == 2)
		{
			this.initTitleBarControl();
		}

		titlebar_feedback.setVisibility(View.VISIBLE);
		if (DataService.diagnosisLogHandler != null)
		{
			DataService.diagnosisLogHandler.sendMessage(DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS, CreateActLogUtils.createActLog("1021", DiagnosticStorage.currentHelpText)));// 点击进入某一功能文件后记录功能信息
		}
	}

	@Override
	protected void onDestroy()
	{
		if (isExitDataStreamCtrl)// 如果执行过数据流功能函数，则退出前执行完对应的退出函数
		{
			FormatProvider formatProvider = XmlModelRegistry.getFormatProvider();
			if (formatProvider != null)
			{
				String functionId = formatProvider.getExitFunctionId();
				if (functionId != null && !functionId.isEmpty())
				{
					FunctionUnit unit = XmlModelRegistry.findFunctionUnit(functionId);
					if (unit != null)
					{
						// Queued while the service is still bound, before unbindService below.
						msgService.enqueueUnit(unit);
					}
				}
			}
		}
		super.onDestroy();
		unregisterReceiver(myReceiver);
		// Only this page's own registration is removed, not one a newer page has put in its place.
		if (BaseApplication.getDataService().updateRealTimeListener == this)
		{
			BaseApplication.getDataService().unregisterUpdateRealTimeListener();
		}
		// Stops the stream timer before unbinding, so no tick posts to a released service.
		cleanSendTimerTask();
		unbindService(conn);
		// Clearing the saved-config state keeps a later page's onResume from restoring values
		// meant for this one.
		DiagnosticStorage.ecuSaveConfigMap = null;
		DiagnosticStorage.currentEcuSaveConfig = null;
	}

	@Override
	protected void onResume()
	{
		LogUtil.info("hexunwuDS", "onResume");
		super.onResume();
		// Another instance's onCreate may have replaced the statics; putting them back makes
		// saveConfig, UpdateCtrlValue and the listeners work on this page's views again.
		viewMap = ownViewMap;
		radioCtrlMap = ownRadioCtrlMap;
		showlistid = ownShowlistid;
		if (msgService != null)
		{
			msgService.setActiveContext(this);
			msgService.setUnitListener(updateUIListener);
		}

		// Registers again because the listener slot is shared and a newer page may have taken it.
		BaseApplication.getDataService().registerUpdateRealTimeListener(MDSListDlg.this);
		// 恢复已保存的控件内容：ecuSaveConfigMap 保存一个页面所有控件的数据，currentEcuSaveConfig 保存单个控件的数据
		if (DiagnosticStorage.ecuSaveConfigMap != null && DiagnosticStorage.ecuSaveConfigMap.size() > 0)
		{
			Set<Map.Entry<String, List<EcuSaveConfigBean>>> entries = DiagnosticStorage.ecuSaveConfigMap.entrySet();
			for (Map.Entry<String, List<EcuSaveConfigBean>> entry : entries)
			{
				String tag_list_id = entry.getKey();
				// Only entries saved under this page's list id apply; the map is dropped
				// afterwards either way.
				if (!showlistid.equals(tag_list_id))
					continue;
				List<EcuSaveConfigBean> listSaveBean = entry.getValue();
				for (EcuSaveConfigBean ecuSaveBean : listSaveBean)
				{
					String strctrlid = ecuSaveBean.getControlid();
					String value = ecuSaveBean.getCcontrotext();
					for (Map.Entry<String, View> entry2 : viewMap.entrySet())
					{
						String strid = entry2.getKey();// 控件id
						if (!strid.equals(strctrlid))
						{
							continue;
						}
						// Spinners go through UpdateCtrlValue1 because their saved value is a
						// caption; edits, checkboxes and radio buttons go through UpdateCtrlValue.
						if (entry2.getValue() instanceof EditText)
						{
							UpdateCtrlValue(strctrlid, ecuSaveBean.getCcontrotext());
						}
						if (entry2.getValue() instanceof MaterialSpinner)
						{
							UpdateCtrlValue1(strctrlid, ecuSaveBean.getCcontrotext());
						}

						if (entry2.getValue() instanceof CheckBox)
						{
							UpdateCtrlValue(strctrlid, ecuSaveBean.getCcontrotext());
						}

						if (entry2.getValue() instanceof RadioButton)
						{
							UpdateCtrlValue(strctrlid, ecuSaveBean.getCcontrotext());
						}
					}
				}
			}
			DiagnosticStorage.ecuSaveConfigMap = null;
		}
		EcuSaveConfigBean currentEcuSaveConfig = DiagnosticStorage.currentEcuSaveConfig;
		// A single pending control value is applied, and its function, if one is named, is called
		// right away; the pending value is then cleared.
		if (currentEcuSaveConfig != null)
		{
			String strctrlid = currentEcuSaveConfig.getControlid();
			String value = DiagnosticStorage.currentEcuSaveConfig.getCcontrotext();
			UpdateCtrlValue(strctrlid, value);
			String functionId = DiagnosticStorage.currentEcuSaveConfig.getFunctionId();
			if (functionId != null)
			{
				callFunction(functionId);
			}
			DiagnosticStorage.currentEcuSaveConfig = null;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (isExitDataStreamCtrl && !RemoteMessage.isControl())// 存在数据流控件且不是远程控制端时启动定时器
		{
			startTimer();
		}
		LogUtil.info("hexunwuDS", "onStart");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The timer stops whenever the page leaves the foreground and is rebuilt in onStart.
		cleanSendTimerTask();
		LogUtil.info("hexunwuDS", "onStop");
	}

	@Override
	protected void onSubEvent(RemoteBean message)
	{
		// Applies commands from a remote peer by number. 11 passes arg1 to enqueueRemote, and 21
		// queues the unit named by arg1. 22 writes arg4 into the EditText under id arg1, and 25
		// selects index arg0 in the spinner under arg1. 57 sets the checkbox under arg4 and queues
		// unit arg1. 23 forwards arg0 and arg3 to the service handler as message 18. 59, 79 and 78
		// carry JSON id/value lists.
		int what = message.getCommand();
		switch (what)
		{
		case 11:
			LogUtil.debug("yubl", "callprotocol put msg:" + message.getCommand());
			msgService.enqueueRemote(message.getArg1());
			break;

		case 22:
			String id = message.getArg1();
			EditText edittext = (EditText) viewMap.get(id);
			String strvalue = message.getArg4();
			edittext.setText(strvalue);
			break;

		case 25:
			id = message.getArg1();
			MaterialSpinner spinner = (MaterialSpinner) viewMap.get(id);
			spinner.setSelectedIndex(message.getArg0());
			break;

		case 57:
			String strFunctionID = message.getArg1();
			String strID = message.getArg4();
			boolean isChecked = message.isArg2();
			CheckBox checkBox = (CheckBox) viewMap.get(strID);
			checkBox.setChecked(isChecked);
			FunctionUnit funUnit = XmlModelRegistry.findFunctionUnit(strFunctionID);// 获取功能函数对应的XML
			if (funUnit != null)
			{
				msgService.enqueueUnit(funUnit);
			}

			break;

		case 21:
			FunctionUnit nowUnit = XmlModelRegistry.findFunctionUnit(message.getArg1());
			msgService.enqueueUnit(nowUnit);
			break;

		case 23:
			Message msg = Message.obtain();
			msg.what = 18;
			msg.arg1 = message.getArg0();
			msg.arg2 = message.getArg3();
			msgService.getHandler().sendMessage(msg);
			break;

		case 59:
			String uiDatastring = message.getArg1();
			List<IDAndValue> datalist = JsonUtil.fromJsonList(uiDatastring, new TypeToken<List<IDAndValue>>() {
			}.getType());
			// Commands 59 and 79 both update the stream list; 78 goes to the group-wave chart.
			updateControlDataStreamFromList(datalist);
			break;

		case 79:
			uiDatastring = message.getArg1();
			datalist = JsonUtil.fromJsonList(uiDatastring, new TypeToken<List<IDAndValue>>() {
			}.getType());
			updateControlDataStreamFromList(datalist);
			break;
		case 78:
			uiDatastring = message.getArg1();
			datalist = JsonUtil.fromJsonList(uiDatastring, new TypeToken<List<IDAndValue>>() {
			}.getType());
			updateDataStreamGroupWaveControl(datalist);
			break;
		default:
			break;
		}

	}

	/**
	 * Each vector entry is either a CSV config entry, whose type field holds the protocol text, or
	 * the protocol text itself. Parsed pairs are broadcast as JSON in request mode, and their
	 * values replace waveDataList; the chart gets one point set after all entries, so the last
	 * parsed entry wins.
	 */
	public void showDataStreamGroupWaveState(UIShowData uiShowData)
	{
		if (uiShowData == null)
			return;
		for (int i = 0; i < uiShowData.getVectorValue().size(); i++)
		{
			// 判断协议格式，做相应处理
			ConfigEntry entry = (ConfigEntry) ParseUtils.parseCsvItem(uiShowData.getVectorValue().get(i));

			String protocolDataStr = null;
			if (entry == null)
			{
				protocolDataStr = uiShowData.getVectorValue().get(i);
			} else
			{
				protocolDataStr = entry.getType();
			}

			ProtocolData protocolData = DataCache.parseProtocolData(protocolDataStr);
			if (protocolData != null)
			{
				ProtocolDataIDAndValue proDataIdAndValue = new ProtocolDataIDAndValue();
				IdValueParser.parseIdValues(protocolData.getBody(), proDataIdAndValue);
				List<IDAndValue> datalist = proDataIdAndValue.GetDatas();
				if (RemoteMessage.isRequest())
				{
					// 组播发送数据
					String uiDatastring = null;
					uiDatastring = JsonUtil.toJsonList(datalist);
					RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_REFRESH_DATA_STREAM_GROUP_WAVE_ONCE);
					message.setArg1(uiDatastring);
					message.sendMsg();
				}
				waveDataList.clear();
				for (int j = 0; j < datalist.size(); j++)
				{
					try
					{
						int strID = Integer.parseInt(datalist.get(j).getStrID());
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
						break;
					}

					String strValue = ParseUtils.resolveStrings(datalist.get(j).getStrValue(), XmlModelRegistry.getStrTables());
					waveDataList.add(Double.parseDouble(strValue));
				}
			}

		}
		chartManager.updateChart(getCurrScreenTime(), waveDataList);
	}

	/**
	 * Returns 0 on the first call and marks the start. Later calls return the seconds since then,
	 * rounded to one decimal, so a call 2345 ms later gives 2.3.
	 */
	public double getCurrScreenTime()
	{
		if (firstTime == 0)
		{
			firstTime = System.currentTimeMillis();
			return 0;
		}
		long time = System.currentTimeMillis();
		Double t = Double.valueOf(df.format((time - firstTime) / 1000d));
		return t;
	}

	/**
	 * Same parsing and request-mode broadcast as the group-wave path, but each value goes to the
	 * list item with the same numeric id; a non-numeric incoming id ends that entry's loop.
	 */
	public void showDataStreamWaveState(UIShowData uiShowData)
	{
		if (uiShowData == null)
			return;

		for (int i = 0; i < uiShowData.getVectorValue().size(); i++)
		{
			// 判断协议格式，做相应处理
			ConfigEntry entry = (ConfigEntry) ParseUtils.parseCsvItem(uiShowData.getVectorValue().get(i));

			String protocolDataStr = null;
			if (entry == null)
			{
				protocolDataStr = uiShowData.getVectorValue().get(i);
			} else
			{
				protocolDataStr = entry.getType();
			}

			ProtocolData protocolData = DataCache.parseProtocolData(protocolDataStr);
			if (protocolData != null)
			{
				ProtocolDataIDAndValue proDataIdAndValue = new ProtocolDataIDAndValue();
				IdValueParser.parseIdValues(protocolData.getBody(), proDataIdAndValue);
				List<IDAndValue> datalist = proDataIdAndValue.GetDatas();
				if (RemoteMessage.isRequest())
				{
					// 组播发送数据
					String uiDatastring = null;
					uiDatastring = JsonUtil.toJsonList(datalist);
					RemoteMessage message = new RemoteMessage(RemoteConstant.REQUEST_REFRESH_DATA_STREAM_WAVE_ONCE);
					message.setArg1(uiDatastring);
					message.sendMsg();
				}
				for (int j = 0; j < datalist.size(); j++)
				{
					int strID;
					try
					{
						strID = Integer.parseInt(datalist.get(j).getStrID());
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
						break;
					}
					String strValue = ParseUtils.resolveStrings(datalist.get(j).getStrValue(), XmlModelRegistry.getStrTables());
					for (int k = 0; k < listItems.size(); k++)
					{
						DataStreamInfo dataStreamInfo = listItems.get(k);
						if (dataStreamInfo == null)
							continue;
						int dataID = Integer.parseInt(dataStreamInfo.getStrID());
						if (dataID == strID)
						{
							dataStreamInfo.setStrValue(strValue);
							// The adapter is notified after each match and once more at the end.
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}

		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Updates the stream list from an answer frame the same way as showDataStreamWaveState, but
	 * broadcasts with the plain data-stream command in request mode.
	 */
	public void showDataStreamState(UIShowData uiShowData)
	{
		LogUtil.warn("cdz1", "updateUi.............................");
		if (uiShowData == null)
			return;

		for (int i = 0; i < uiShowData.getVectorValue().size(); i++)
		{
			// 判断协议格式，做相应处理
			ConfigEntry entry = (ConfigEntry) ParseUtils.parseCsvItem(uiShowData.getVectorValue().get(i));

			String protocolDataStr = null;
			if (entry == null)
			{
				protocolDataStr = uiShowData.getVectorValue().get(i);
			} else
			{
				protocolDataStr = entry.getType();
			}

			ProtocolData protocolData = DataCache.parseProtocolData(protocolDataStr);
			if (protocolData != null)
			{
				ProtocolDataIDAndValue proDataIdAndValue = new ProtocolDataIDAndValue();
				IdValueParser.parseIdValues(protocolData.getBody(), proDataIdAndValue);
				List<IDAndValue> datalist = proDataIdAndValue.GetDatas();

				if (RemoteMessage.isRequest())
				{
					// 组播发送数据
					String uiDatastring = null;
					uiDatastring = JsonUtil.toJsonList(datalist);
					RemoteMessage msg = new RemoteMessage(RemoteConstant.REQUEST_REFRESH_DATA_STREAM_ONCE);
					msg.setArg1(uiDatastring);
					msg.sendMsg();
				}

				for (int j = 0; j < datalist.size(); j++)
				{
					int strID;
					try
					{
						strID = Integer.parseInt(datalist.get(j).getStrID());
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
						break;
					}
					String strValue = ParseUtils.resolveStrings(datalist.get(j).getStrValue(), XmlModelRegistry.getStrTables());
					for (int k = 0; k < listItems.size(); k++)
					{
						DataStreamInfo dataStreamInfo = listItems.get(k);
						if (dataStreamInfo == null)
							continue;
						int dataID = Integer.parseInt(dataStreamInfo.getStrID());
						if (dataID == strID)
						{
							dataStreamInfo.setStrValue(strValue);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					LogUtil.warn("cdz1", "updateUi.............................strState=" + strValue);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @param what
	 *            UPDATE_CONTROL_STATE 更新控件状态；
	 *            UPDATE_CONTROL_VALUE 更新控件值；
	 */
	@Override
	public void updateRealTimeInfo(int what, final byte[] data, int extra)
	{
		// Frames are parsed on the calling thread, and only the view work is posted through
		// AppUtils.runOnUiThread.
		LogUtil.info("pingpingping", "hahaha: " + data.length);

		switch (what)
		{
		case UPDATE_CONTROL_STATE:
			ProtocolData state_pd = new ProtocolData(data);
			List<String> strs = new ArrayList<String>();
			FormatProtocolDataToCtrlState.Format(state_pd.getBody(), strs, AppUtils.getContext());
			// Format fills two comma lists: index 0 names the controls to enable and index 1 those
			// to disable.
			final String enable = strs.get(0);
			final String disable = strs.get(1);

			AppUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					updateCtrlState(enable, true);
					updateCtrlState(disable, false);
				}
			});
			break;
		case UPDATE_CONTROL_VALUE:
			ProtocolData value_pd = new ProtocolData(data);
			ProtocolDataIDAndValue proDataIdAndValue = new ProtocolDataIDAndValue();
			IdValueParser.parseIdValues(value_pd.getBody(), proDataIdAndValue);
			final List<IDAndValue> listIDAndValues = proDataIdAndValue.GetDatas();
			AppUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					for (int i = 0; i < listIDAndValues.size(); i++)
					{
						// Each pair's value field is passed as the control id list and its
						// resolved id field as the text, the same as updateUI does for
						// typeControlValue.
						UpdateCtrlValue(listIDAndValues.get(i).getStrValue(), ParseUtils.resolveStrings(listIDAndValues.get(i).getStrID(), XmlModelRegistry.getStrTables()));
					}
				}
			});

		default:
			break;
		}
	}

	/**
	 * Dispatches a service answer by type. The stream types reset bUpdate so the timer's next tick
	 * can send again; wave errors are printed and the flag is still reset. Type 7 opens the first
	 * menu as a child list and closes this page, while type 10 wraps all menus in one parent and
	 * keeps this page open.
	 */
	public void updateUI(UIShowData uiShowData)
	{
		if (uiShowData != null)
		{
			if (uiShowData.getType() == UIShowDataType.typeControlValue)
			{
				// Only the first vector entry is parsed for control values.
				ProtocolData protocolData = DataCache.parseProtocolData(uiShowData.getVectorValue().get(0));
				if (protocolData != null)
				{
					ProtocolDataIDAndValue proDataIdAndValue = new ProtocolDataIDAndValue();
					IdValueParser.parseIdValues(protocolData.getBody(), proDataIdAndValue);
					List<IDAndValue> listIDAndValues = proDataIdAndValue.GetDatas();
					for (int i = 0; i < listIDAndValues.size(); i++)
					{
						UpdateCtrlValue(listIDAndValues.get(i).getStrValue(), ParseUtils.resolveStrings(listIDAndValues.get(i).getStrID(), XmlModelRegistry.getStrTables()));
					}
				}
			} else if (uiShowData.getType() == UIShowDataType.typeControlState)
			{
				// Index 0 lists the ids to enable and index 1 those to disable.
				List<String> strs = uiShowData.getVectorValue();
				// 修改控件可用不可用
				updateCtrlState(strs.get(0), true);
				updateCtrlState(strs.get(1), false);
			} else if (uiShowData.getType() == UIShowDataType.typeControlText)
			{
				// Index 0 is the control id list and index 1 the text, resolved through the string
				// tables.
				List<String> strs = uiShowData.getVectorValue();
				UpdateCtrlValue(strs.get(0), (ParseUtils.resolveStrings(strs.get(1), XmlModelRegistry.getStrTables())));
			} else if (uiShowData.getType() == UIShowDataType.typeDataStream)// 更新数据流
			{
				// Without a stream list the answer is not shown, but bUpdate is still reset.
				if (listItems != null)
					showDataStreamState(uiShowData);
				bUpdate = true;
			} else if (uiShowData.getType() == UIShowDataType.typeDataStreamGroupWave)
			{
				showDataStreamGroupWaveState(uiShowData);
				bUpdate = true;
			} else if (uiShowData.getType() == UIShowDataType.typeDataStreamWave)// 更新数据流
			{
				try
				{
					showDataStreamWaveState(uiShowData);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				bUpdate = true;
			} else if (uiShowData.getType() == UIShowDataType.typeListCtrl)
			{
				updateListCtrl(uiShowData);
			} else if (uiShowData.getType() == 7)
			{
				List<MDSMenu> listMDSMenu = new ArrayList<MDSMenu>();
				MDSMenu parentMenu = new MDSMenu();
				MenuConverter.appendMenus(uiShowData, listMDSMenu, parentMenu);
				if (listMDSMenu.size() > 0)
				{
					String newTitles = diaPathString + ">" + diaFunctionString;
					Intent intent = new Intent();
					intent.putExtra(DiagnosticStorage.menuTypeKey, "child");
					MDSMenu myparentMenu = listMDSMenu.get(0);
					if (myparentMenu != null)
					{
						intent.putExtra(DiagnosticStorage.parentMenuKey, myparentMenu);
					}
					intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, newTitles);

					YxApplication.getACInstance().startFunctionListActivity(this, intent);
					// finish also stops the protocol call through callStopCallProtocol.
					finish();
				}
			} else if (uiShowData.getType() == 10)
			{
				List<MDSMenu> listMDSMenu = new ArrayList<MDSMenu>();
				MDSMenu parentMenu = new MDSMenu();
				MenuConverter.appendMenus(uiShowData, listMDSMenu, parentMenu);

				if (listMDSMenu.size() > 0)
				{
					String newTitles = diaPathString + ">" + diaFunctionString;
					Intent intent = new Intent();
					intent.putExtra(DiagnosticStorage.menuTypeKey, "child");
					parentMenu.setChildren(listMDSMenu);
					intent.putExtra(DiagnosticStorage.parentMenuKey, parentMenu);
					intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, newTitles);

					YxApplication.getACInstance().startFunctionListActivity(this, intent);

				}
			}
		}
	}

	/**
	 * Walks every row and column for a control with this id. The break only leaves the column, so
	 * when an id repeats in several columns the match from the last column wins; the result is
	 * null when the id is absent.
	 */
	public CustomCtrl getCustomCtrlInfo(String strId)
	{
		CustomCtrl mCustomCtrl = null;
		for (int i = 0; i < rowInfoList.size(); i++)
		{
			RowInfo myInfo = rowInfoList.get(i);
			List<ColumnInfo> colInfo = myInfo.getColumnInfoList();

			for (int j = 0; j < colInfo.size(); j++)
			{
				ColumnInfo myColInfo = colInfo.get(j);
				List<CustomCtrl> customCtrlScr = myColInfo.getVectorCtrl();

				for (int k = 0; k < customCtrlScr.size(); k++)
				{
					CustomCtrl customCtrl = customCtrlScr.get(k);
					String ctrlid = customCtrl.getID();
					if (ctrlid == null)
						continue;
					if (ctrlid.equals(strId))
					{
						mCustomCtrl = customCtrlScr.get(k);
						break;
					}
				}
			}
		}
		return mCustomCtrl;
	}

	/**
	 * 获取文本属性
	 */
	public String getCtrlText(String ctrlID)
	{
		// Reads a control's current value as a string by its type: the text for types 0 to 2, the
		// selected item's value for a spinner, and "1"/"0" for the checked state of checkboxes (7)
		// and radio buttons (6). Unknown ids and other types give an empty string.
		CustomCtrl customctrl = getCustomCtrlInfo(ctrlID);
		if (customctrl == null)
		{
			return "";
		}
		if (customctrl.getCtrlType() == 1)
		{
			return ((EditText) getCustomCtrlByID(ctrlID)).getText().toString();

		} else if (customctrl.getCtrlType() == 2)
		{

			return ((Button) getCustomCtrlByID(ctrlID)).getText().toString();
		} else if (customctrl.getCtrlType() == 3)
		{
			MaterialSpinner spinner = (MaterialSpinner) getCustomCtrlByID(ctrlID);
			List<ComboBoxItem> lisCombo = (List<ComboBoxItem>) spinner.getTag();
			int selectedIndex = spinner.getSelectedIndex();
			// The selected index indexes the item list stored on the spinner's tag in initView.
			ComboBoxItem comboBoxItem = lisCombo.get(selectedIndex);
			return comboBoxItem.getValue();

		} else if (customctrl.getCtrlType() == 0)
		{
			return ((TextView) getCustomCtrlByID(ctrlID)).getText().toString();
		} else if (customctrl.getCtrlType() == 7)
		{
			if (((CheckBox) getCustomCtrlByID(ctrlID)).isChecked())
			{
				return "1";
			} else
			{
				return "0";
			}
		} else if (customctrl.getCtrlType() == 6)
		{
			if (((RadioButton) getCustomCtrlByID(ctrlID)).isChecked())
			{
				return "1";
			} else
			{
				return "0";
			}
		} else
		{
			return "";

		}

	}

	/**
	 * Only a viewMap lookup, so it sees the map of the most recently resumed page.
	 */
	public View getCustomCtrlByID(String ctrlID)
	{
		View vieweditview = null;
		vieweditview = viewMap.get(ctrlID);
		return vieweditview;
	}

	/**
	 * Answers the service's request for control values. Each vector entry becomes one reply entry
	 * carrying the request's type and label. A plain entry is a comma list of ids and gives their
	 * values joined by commas. An entry holding '|' merges the controls' comma-separated hex byte
	 * lists with bitwise OR.
	 */
	public void getUIText(UIShowData uiShowData)
	{
		int rawcount = uiShowData.getVectorValue().size();
		if (rawcount <= 0)
		{
			return;
		}
		UIReturnData returnData = new UIReturnData();
		Vector<String> vector = new Vector<String>();

		for (int i = 0; i < rawcount; i++)
		{

			String strids = uiShowData.getVectorValue().get(i);
			int value1 = strids.indexOf('|');
			if (value1 >= 0)
			{
				returnData.setType(uiShowData.getType());
				returnData.setLabel(uiShowData.getLabel());
				String stridsarray[] = strids.split("\\|");
				int ccout = stridsarray.length;
				String strsecnewID = "";
				for (int j = 0; j < ccout; j++)
				{
					String strvalue = getCtrlText(stridsarray[j]);
					String strvaluearray[] = strsecnewID.split(",");
					int secItem = strvaluearray.length;
					String strvaluetemp[] = strvalue.split(",");
					int thiscout = strvaluetemp.length;
					// Both lists are padded with zero bytes to the longer length before the OR. If
					// the running result is 01 and this control gives 02,04, the result becomes
					// "3,4".
					byte seccontent[] = Arrays.copyOf(ParseUtils.hexStringsToBytes(strvaluearray), Math.max(secItem, thiscout));
					byte thiscontent[] = Arrays.copyOf(ParseUtils.hexStringsToBytes(strvaluetemp), Math.max(secItem, thiscout));
					int lengthofdata = 0;
					if (secItem < thiscout)
					{
						lengthofdata = thiscout;
					} else
					{
						lengthofdata = secItem;
					}
					// The result is rebuilt from the merged bytes as lower-case hex, with no comma
					// before the first item.
					strsecnewID = "";
					for (int k = 0; k < lengthofdata; k++)
					{
						seccontent[k] = (byte) (seccontent[k] | thiscontent[k]);
						if (k == 0)
						{
							strsecnewID += Integer.toHexString(seccontent[k] & 0xff);
						} else
						{
							strsecnewID += "," + Integer.toHexString(seccontent[k] & 0xff);
						}
					}

				}
				vector.add(strsecnewID);
			} else
			{
				returnData.setType(uiShowData.getType());
				returnData.setLabel(uiShowData.getLabel());
				String strvalue = uiShowData.getVectorValue().get(i);
				String strvaluearray[] = strvalue.split(",");
				int maxItem = strvaluearray.length;
				String strrealvalue = "";
				for (int j = 0; j < maxItem; j++)
				{
					String strtemp = getCtrlText(strvaluearray[j]);
					if (j > 0)
						strrealvalue += ",";
					strrealvalue += strtemp;
				}
				vector.add(strrealvalue);
			}
		}
		returnData.setVectorValue(vector);

		YxApplication appCtx = (YxApplication) getApplicationContext();
		// Control type 2 serializes the reply; otherwise it is posted to the bound service.
		if (appCtx.getControlType() == 2)
		{
			UiReturnDataSerializer.toJson(returnData);// uiReturnData序列化
		} else
		{
			msgService.postUiData(returnData);
		}
	}

	@Override
	public void finish()
	{
		// Runs before every finish, including the one updateUI makes after opening a child menu.
		callStopCallProtocol();
		LogUtil.info("pingpingping", "MdsList  callStopCallProtocol 完成");
		super.finish();
	}

	public void callStopCallProtocol()
	{
		// Calls the native stopCallProtocol interface with a new 4-byte input and an empty
		// ByteArray.
		ProtocolJNI.callInterface("stopCallProtocol", new byte[4], new ByteArray());
	}

	/**
	 * Same dispatch as getCtrlText, but reports whether the view is enabled, as "1" or "0", with
	 * an empty string for unknown ids and other types.
	 */
	public String getCtrlState(String ctrlID)
	{
		CustomCtrl customctrl = getCustomCtrlInfo(ctrlID);
		if (customctrl == null)
		{
			return "";
		}
		if (customctrl.getCtrlType() == 1)
		{
			if (((EditText) getCustomCtrlByID(ctrlID)).isEnabled())
			{
				return "1";
			} else
			{
				return "0";
			}
		} else if (customctrl.getCtrlType() == 2)
		{
			if (((Button) getCustomCtrlByID(ctrlID)).isEnabled())
			{
				return "1";
			} else
			{
				return "0";
			}
		} else if (customctrl.getCtrlType() == 3)
		{
			if (((MaterialSpinner) getCustomCtrlByID(ctrlID)).isEnabled())
			{
				return "1";
			} else
			{
				return "0";
			}
		} else if (customctrl.getCtrlType() == 0)
		{
			if (((TextView) getCustomCtrlByID(ctrlID)).isEnabled())
			{
				return "1";
			} else
			{
				return "0";
			}
		} else if (customctrl.getCtrlType() == 7)
		{
			if (((CheckBox) getCustomCtrlByID(ctrlID)).isEnabled())
			{
				return "1";
			} else
			{
				return "0";
			}
		} else if (customctrl.getCtrlType() == 6)
		{
			if (((RadioButton) getCustomCtrlByID(ctrlID)).isEnabled())
			{
				return "1";
			} else
			{
				return "0";
			}
		} else
		{
			return "";
		}
	}

	/**
	 * Answers a state request the way getUIText answers a value request, using getCtrlState. The
	 * '|' form ORs the parsed byte lists item by item, and the reply is serialized in control type
	 * 2 or otherwise posted to the service.
	 */
	private void getCtrlState(final UIShowData uiShowData)
	{
		int rawcount = uiShowData.getVectorValue().size();
		if (rawcount <= 0)
		{
			return;
		}
		UIReturnData returnData = new UIReturnData();
		Vector<String> vector = new Vector<String>();

		for (int i = 0; i < rawcount; i++)
		{
			String strids = uiShowData.getVectorValue().get(i);
			int value11 = strids.indexOf('|');
			if (value11 >= 0)
			{
				returnData.setType(uiShowData.getType());
				returnData.setLabel(uiShowData.getLabel());
				String stridsarray[] = strids.split("\\|");
				int ccout = stridsarray.length;
				String strsecnewID = "";
				for (int j = 0; j < ccout; j++)
				{
					String strvalue = getCtrlState(stridsarray[j]);
					String strvaluearray[] = strsecnewID.split(",");
					int secItem = strvaluearray.length;
					String strvaluetemp[] = strvalue.split(",");
					int thiscout = strvaluetemp.length;
					byte seccontent[] = ParseUtils.hexStringsToBytes(strvaluearray);
					byte thiscontent[] = ParseUtils.hexStringsToBytes(strvaluetemp);
					int lengthofdata = 0;
					if (secItem < thiscout)
					{
						lengthofdata = thiscout;
					} else
					{
						lengthofdata = secItem;
					}
					strsecnewID = "";
					for (int k = 0; k < lengthofdata; k++)
					{
						seccontent[k] = (byte) (seccontent[k] | thiscontent[k]);
						if (k == 0)
						{
							strsecnewID += Integer.toHexString(seccontent[k] & 0xff);
						} else
						{
							strsecnewID += "," + Integer.toHexString(seccontent[k] & 0xff);
						}
					}

				}
				vector.add(strsecnewID);
			} else
			{
				returnData.setType(uiShowData.getType());
				returnData.setLabel(uiShowData.getLabel());
				String strvalue = uiShowData.getVectorValue().get(i);
				String strvaluearray[] = strvalue.split(",");
				int maxItem = strvaluearray.length;
				String strrealvalue = "";
				for (int j = 0; j < maxItem; j++)
				{
					String strtemp = getCtrlState(strvaluearray[j]);
					if (j > 0)
						strrealvalue += ",";
					strrealvalue += strtemp;
				}
				vector.add(strrealvalue);
			}
		}
		returnData.setVectorValue(vector);
		YxApplication appCtx = (YxApplication) getApplicationContext();
		if (appCtx.getControlType() == 2)
		{
			UiReturnDataSerializer.toJson(returnData);// uiReturnData序列化
		} else
		{
			msgService.postUiData(returnData);
		}
	}
}
