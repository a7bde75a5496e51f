/*
 * Shows one level of a diagnosis menu as a list or grid and handles item taps, remote commands and
 * back presses. A top-level launch loads or rebuilds the menu model from the system path, can
 * filter or build its items from cached protocol data, and sends configuration tables when the
 * control type is 0. A launch whose intent menu type is "child" only shows the children of the
 * MDSMenu passed in the intent. Every selection goes through handler message 0x3E8, which opens a
 * submenu screen, opens a repair-guide menu, or queues a FunctionUnit on the bound AnalyseService.
 * The service answers through updateUIListener, and UpdateUI then opens a data-stream dialog or a
 * further child screen.
 */
package com.yx.uilib.diagnosis.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.core.AnalyseListener;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.core.DataCache;
import com.yx.corelib.core.ProtocolConfigSender;
import com.yx.corelib.core.UIUpdateListener;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.protocol.DtcTextParser;
import com.yx.corelib.protocol.MenuConverter;
import com.yx.corelib.protocol.ProtocolStrings;
import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteConstant;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.remotedia.RemoteCodec;
import com.yx.corelib.remotedia.RemoteDiaService;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.MenuModel;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xmlio.FunctionUnitBuilder;
import com.yx.corelib.xmlio.MenuXmlParser;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.uilib.R;
import com.yx.uilib.adapter.MainMenuAdapter;
import com.yx.uilib.adapter.MainMenuGridAdapter;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.ProgressBarDlg;
import com.yx.uilib.datastream.DatastreamData;
import com.yx.uilib.utils.CreateActLogUtils;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionListActivity extends BaseActivity implements AnalyseListener, View.OnClickListener {

	/**
	 * Style value that selects the ListView; setShowStyle also falls back to it when a menu
	 * supplies an empty style.
	 */
	private static final String DEFAULT_MENU_STYLE = "menu_list_type";

	private ListView listView;
	/**
	 * Progress dialog shown by createProgressDlg; handler message 0x3E9 dismisses it and nulls the
	 * field before rebuilding the adapter.
	 */
	private Dialog dio = null;
	private GridView gridView;
	private TextView tital;
	private String titleString;
	private MainMenuAdapter mainMenuAdapter;

	private DataService mDataService = null;
	/**
	 * True for a top-level launch and false when the intent menu type is "child". It decides
	 * whether back runs the quit function, and whether onDestroy sends the TIMEOVER log and resets
	 * isDataStreamRunning.
	 */
	private boolean isFatherMenu = true;
	/**
	 * Set once the quit function has been handled on back. It makes later back presses return
	 * early and keeps onDestroy from queuing the quit unit a second time, so this screen queues
	 * that unit at most once.
	 */
	private boolean isExcuteQuit = false;
	/**
	 * Set only in the top-level branch of onCreate, so only that screen clears the DataService
	 * in-diagnosis flag in onDestroy.
	 */
	private boolean avtiveSystem = false;

	private MainMenuGridAdapter gridAdapter;
	/**
	 * Menu style from the shown MDSMenu; setShowStyle recognises "menu_list_type", "grid_type" and
	 * "letter_index_type", and the last of these builds no adapter.
	 */
	private String mStyle = DEFAULT_MENU_STYLE;
	private String currentPath;
	private String currentSystem;
	/**
	 * Leaf menu whose function unit was last queued; UpdateUI reads its caption to build the next
	 * screen's title. The child branch of onCreate declares a local with the same name, so this
	 * field is not set there.
	 */
	private MDSMenu currentMenu;
	/**
	 * Items currently shown; the position carried by message 0x3E8 indexes into this list.
	 */
	private List<MDSMenu> listMenu;
	/**
	 * Name of the function unit run when a top-level screen is left; it is read from the intent
	 * extra "QuitFuntion" only in the top-level branch.
	 */
	private String quitFunction;
	private MenuModel main;
	/**
	 * Stays -1 unless the intent supplies a value; 15 filters the main menu's items and 18
	 * replaces them with items built from protocol strings.
	 */
	private int currShowType = -1;
	private String protocolLable = "";

	private AnalyseService msgService;
	private YxApplication appContext;

	/**
	 * On connect, registers this activity as the service's active context and listener, starts its
	 * worker, and drops any remote entries already queued. A child instance of this activity sets
	 * its own context and listener when it connects, which is why onResume sets them again when
	 * this screen returns.
	 */
	ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
                                       IBinder service) {
			msgService = ((AnalyseService.LocalBinder) service).getService();
			msgService.setActiveContext(FunctionListActivity.this);
			msgService.startWorker();
			msgService.setUnitListener(updateUIListener);
			msgService.getRemoteQueue().clear();
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	/**
	 * Null input finishes the activity. Type 11 parses each vector entry as a config entry:
	 * position 0 collects texts, position 2 sets "UseLabel" and position 1 sets "FunctionID" on
	 * this activity's own intent, which is then passed to the data-stream dialog. Any other type
	 * is converted to menus and, if there are any, opens a child screen.
	 */
	private void UpdateUI(UIShowData uiShow) {
		if (uiShow != null) {
			if (uiShow.getType() == 11) {

				ArrayList<String> listConfigSelect = new ArrayList<>();
				Intent intent = getIntent();
				for (int i = 0; i < uiShow.getVectorValue().size(); i++) {
					ConfigEntry csv = (ConfigEntry) ParseUtils
							.parseCsvItem(uiShow.getVectorValue().get(i));
					if (csv != null) {
						if (csv.getPosition() == 0) {
							DtcTextParser.collectTexts(uiShow, listConfigSelect);
						} else if (csv.getPosition() == 2) {
							intent.putExtra("UseLabel", csv.getName());
						} else if (csv.getPosition() == 1) {
							intent.putExtra("FunctionID", csv.getType());
						}
					}
				}

				// When no entry with position 0 yielded texts, for example entries with positions
				// 1 and 2 only, a toast is shown and no dialog opens.
				if (listConfigSelect.size() <= 0) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.no_read_datastream),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					intent.putStringArrayListExtra("DataStream",
							listConfigSelect);
					YxApplication.getACInstance().startShowDataStreamDataDlg(this, intent);
				}
			} else {

				List<MDSMenu> menuList = new ArrayList<>();

				MDSMenu parentMenu = new MDSMenu();
				MenuConverter.appendMenus(uiShow, menuList, parentMenu);

				if (menuList.size() > 0) {
					// With currentSystem "Engine" and caption "Read codes" the caption becomes
					// "Engine>Read codes"; the child's onCreate splits on '>' and shows "Read
					// codes" as its title.
					String headString = currentSystem + ">"
							+ currentMenu.getCaption();
					Intent intent = new Intent();
					intent.putExtra(DiagnosticStorage.menuTypeKey, "child");
					// Type 7 passes the first converted menu as the parent, so the child shows
					// that menu's children. Type 10 wraps all converted menus under a new parent.
					// Other types put no parent menu in the intent.
					if (uiShow.getType() == 7) {
						MDSMenu tempMenu = menuList.get(0);
						if (tempMenu != null) {
							intent.putExtra(DiagnosticStorage.parentMenuKey,
									tempMenu);
						}
					} else if (uiShow.getType() == 10) {
						parentMenu.setChildren(menuList);
						intent.putExtra(DiagnosticStorage.parentMenuKey,
								parentMenu);
					}

					intent.putExtra(DiagnosticStorage.diagnosisCaptionKey,
							headString);
					YxApplication.getACInstance().startFunctionListActivity(this, intent);
				}
			}
		} else {
			finish();
		}
	}

	private UIUpdateListener updateUIListener = new UIUpdateListener() {
		@Override
		public void onUpdateUI(UIShowData uiShow) {
			UpdateUI(uiShow);
		}
	};

	/**
	 * Builds a ProgressBarDlg owned by this activity and keeps it in dio so that message 0x3E9 can
	 * dismiss it.
	 */
	private void createProgressDlg() {
		ProgressBarDlg.Builder builder = new ProgressBarDlg.Builder(
				FunctionListActivity.this);
		dio = builder.create();
		dio.setOwnerActivity(FunctionListActivity.this);
		dio.show();
	}

	/**
	 * A child screen finishes at once. A top-level screen with a resolvable quit function does not
	 * finish here: the unit is queued unless this device is the remote controller or the service
	 * is unbound, and isExcuteQuit is set in all of these cases. A missing or unresolved quit
	 * function finishes the screen directly.
	 */
	private void exitSysEvent() {
		if (isFatherMenu) {
			if (isExcuteQuit)
				return;

			if (quitFunction != null) {
				FunctionUnit unit  = XmlModelRegistry
						.findFunctionUnit(quitFunction);
				if (unit != null) {
					if (!RemoteMessage.isControl()) {
						if (msgService != null)
							msgService.enqueueUnit(unit);
					}
					isExcuteQuit = true;
				} else {
					finish();
				}

			} else {
				finish();
			}

		} else {
			finish();
		}
	}

	/**
	 * Has an empty body, so calls to it have no effect.
	 */
	public void action(int Function, Object param) {
	}

	/**
	 * Built on the looper of the thread that creates the activity. The adapters receive this
	 * handler, and onSubEvent command 12 posts to it. The callback always returns false, so
	 * Handler's own handleMessage also runs after it.
	 */
	private final Handler handler = new Handler(Looper.myLooper(), new Handler.Callback(){

        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 0x3E8:
                    // obj must hold a decimal string; onSubEvent builds it with Integer.toString.
                    int position = Integer.parseInt(message.obj.toString());
                    mainMenuAdapter.setLastFocusPos(position);
                    mainMenuAdapter.notifyDataSetChanged();
                    MDSMenu curMenu = listMenu.get(position);
                    if (curMenu != null) {

                        // Set before any navigation so that the next screen's onCreate caches its
                        // caption under this menu's ID.
                        DiagnosticStorage.currentDiagnosisKey = curMenu.getID();
                        // In controller mode the selected position is mirrored to the remote side
                        // and a wait dialog is shown; local handling below still runs.
                        if (RemoteMessage.isControl()) {
                            RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_ACTIVE_FUNC);
                            remoteMessage.setArg0(position);
                            remoteMessage.sendMsg();
                            DlgUtils.showWritDlg(FunctionListActivity.this);
                        }

                        // A menu with children opens a new child screen. Otherwise the type
                        // "use_repair_guide_path" opens a repair guide, and any other leaf first
                        // has its function looked up as a registered menu and is otherwise run as
                        // a function unit.
                        if (curMenu.getChildren() != null && curMenu.getChildren().size() > 0) {
                            String headString = currentSystem + ">"
                                    + listMenu.get(position).getCaption();
                            Intent intent = new Intent();
                            intent.putExtra(DiagnosticStorage.menuTypeKey, "child");
                            intent.putExtra(
                                    DiagnosticStorage.parentMenuKey,
                                    curMenu);
                            intent.putExtra(DiagnosticStorage.diagnosisCaptionKey,
                                    headString);
                            YxApplication.getACInstance().startFunctionListActivity(
                                    FunctionListActivity.this, intent);
                        } else {
                            if ("use_repair_guide_path"
                                    .equals(curMenu.getType())) {
                                // Backslashes become forward slashes. For example a path of
                                // "Guide\A" gives diagnosticsDirPath + "Guide/A", and menuDir then
                                // ends in "Guide/A/".
                                String pathDiagnosis = DiagnosticStorage.diagnosticsDirPath
                                        + curMenu.getPath();
                                String function = curMenu.getFunction();
                                pathDiagnosis = pathDiagnosis.replaceAll("\\\\",
                                        "/");
                                String menuDir = (pathDiagnosis + '/');

                                File fileMenu = new File(menuDir + "Menu.xml");
                                // When Menu.xml is absent, the tap has no effect beyond the steps
                                // above.
                                if (fileMenu.exists()) {

                                    Map<String, StrTable> strTableMap = StrTableLoader.loadStrTable(menuDir
                                                    + "StrTable.txt");
                                    MenuXmlParser menuFileLoader = new MenuXmlParser(
                                            strTableMap);

                                    // The menu is parsed from the copy returned by copyToTempXml,
                                    // and after parsing that copy is handed to deleteIfNameChanged
                                    // together with the original path.
                                    String tempFilePath = FileUtil.copyToTempXml(menuDir
                                            + "Menu.xml");

                                    Menu menuModle = menuFileLoader
                                            .parseMenu(tempFilePath);
                                    menuModle.setSystem(true);
                                    // Both null and "" give false, because "".equals(null) is
                                    // false and the null check then fails.
                                    if (!"".equals(function) && function != null) {
                                        menuModle.setHasFunction(true);
                                    } else {
                                        menuModle.setHasFunction(false);
                                    }
                                    FileUtil.deleteIfNameChanged(tempFilePath, menuDir + "Menu.xml");
                                    String headString = currentSystem + ">"
                                            + getResources().getString(
                                            R.string.repair_guide_title);
                                    Intent intent = new Intent();
                                    // Started through appContext rather than this activity.
                                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a
                                    // non-activity context, and EXCLUDE_FROM_RECENTS keeps that
                                    // task out of the recents list.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.putExtra("menu", menuModle);
                                    intent.putExtra(DiagnosticStorage.diagnosisPathKey, menuDir);
                                    intent.putExtra(
                                            DiagnosticStorage.diagnosisCaptionKey,
                                            headString);
                                    YxApplication.getACInstance().startListMenuActivity(appContext, intent);
                                }
                            } else {
                                String function = curMenu.getFunction();
                                // With no registered menus, the message is dropped before either
                                // lookup.
                                if (XmlModelRegistry.getMenus() == null)
                                     return false;
                                // The function name is tried as a menu key first; a hit opens a
                                // child screen that shows that menu's children.
                                MDSMenu leftMenu = XmlModelRegistry.getMenus().get(function);
                                if (leftMenu != null) {
                                    String title = currentSystem + ">"
                                            + curMenu.getCaption();
                                    Intent intent = new Intent();
                                    intent.putExtra(
                                            DiagnosticStorage.menuTypeKey,
                                            "child");
                                    intent.putExtra(
                                            DiagnosticStorage.parentMenuKey,
                                            leftMenu);
                                    intent.putExtra(
                                            DiagnosticStorage.diagnosisCaptionKey,
                                            title);
                                    YxApplication.getACInstance().startFunctionListActivity(
                                            FunctionListActivity.this,
                                            intent);
                                } else {
                                    // Leaf case: the menu is kept in currentMenu so that UpdateUI
                                    // can title the screen that the service result opens.
                                    String name = curMenu.getCaption();
                                    currentMenu = listMenu.get(position);
                                    DiagnosticStorage.currentHelpText = name;
                                    LogUtil.info("FunctionListRemote",
                                            "diafunction="
                                                    + DiagnosticStorage.currentHelpText);
                                    // 向远程端发送当前功能名称
                                    if (DiagnosticStorage.isDataStreamRunning) {
                                        RemoteDiaService remoteDiaService = BaseApplication
                                                .getRemoteDiaService();
                                        if (remoteDiaService != null) {
                                            LogUtil.info("remote",
                                                    "发送 diafunction="
                                                            + DiagnosticStorage.currentHelpText);
                                            // The caption bytes use the platform default charset
                                            // from getBytes() and are wrapped by buildAckPacket
                                            // before sending.
                                            byte[] pack = RemoteCodec
                                                    .buildAckPacket(currentMenu
                                                            .getCaption().getBytes());
                                            remoteDiaService.sendBytes(pack);
                                        }
                                    }

                                    if (DiagnosticStorage.isSessionStarted) {
                                        DataService
                                                .sendDiagnosisLog(DiagnosisLogger.getMessage(
                                                                DiagnosisLogger.DIAFUNCTIONS,
                                                                currentMenu.getCaption()));
                                    }

                                    FunctionUnit unit = XmlModelRegistry
                                            .findFunctionUnit(function);
                                    // The result arrives later through updateUIListener and then
                                    // UpdateUI. If the service is not yet bound, the tap queues
                                    // nothing.
                                    if (unit != null && msgService != null) {
                                        msgService.enqueueUnit(unit);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 0x3E9:
                    if (dio != null) {
                        DlgUtils.dissmissDialog(dio);
                        dio = null;
                    }
                    setShowStyle();
                    break;
            }
            return false;
        }
    });

	private void initTitleView() {
		initTitleBarLeftButton();
		initTitleBarRightButton();
	}

	/**
	 * Must run after setContentView, because the views are looked up in the inflated layout.
	 */
	private void initView() {
		initTitleView();
		listView = (ListView) findViewById(R.id.list);
		gridView = (GridView) findViewById(R.id.grid);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; the cancel broadcast closes the wait
	 * dialog only in controller mode.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("com.yx.CANCEL_DLG".equals(action)) {

				if (RemoteMessage.isControl()) {
					DlgUtils.disMissDlg();
				}
			}
		}
	};

	private void registerMyReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yx.CANCEL_DLG");
		registerReceiver(myReceiver, intentFilter);

	}

	/**
	 * Each call builds a fresh adapter over the current listMenu and passes it the handler, so
	 * taps post message 0x3E8. Matching ignores case. "letter_index_type" and unknown styles leave
	 * both views as they are.
	 */
	private void setShowStyle() {
		if (TextUtils.isEmpty(mStyle)) {
			mStyle = DEFAULT_MENU_STYLE;
		}
		if (mStyle.equalsIgnoreCase(DEFAULT_MENU_STYLE)) {
			mainMenuAdapter = new MainMenuAdapter(this, listMenu, handler);
			listView.setAdapter(mainMenuAdapter);
			listView.setVisibility(View.VISIBLE);
		} else if (mStyle.equalsIgnoreCase("grid_type")) {
			gridAdapter = new MainMenuGridAdapter(this, listMenu, handler);
			gridView.setAdapter(gridAdapter);
			gridView.setVisibility(View.VISIBLE);
		} else if (mStyle.equalsIgnoreCase("letter_index_type")) {
		}
	}

	/**
	 * Any exception from resetAll is swallowed, so the caller continues even if the registry was
	 * not reset.
	 */
	public void clearFunctionList() {
		try {
			XmlModelRegistry.resetAll();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Creates the DataService intent only once per application; later screens reuse the stored
		// intent.
		DiagnosticStorage.isFirmwareUpdating = false;

		appContext = (YxApplication) getApplicationContext();
		if (appContext.getDataServiceIntent() == null) {
			Intent DataServiceIntent = new Intent(FunctionListActivity.this,
					DataService.class);
			appContext.setDataServiceIntent(DataServiceIntent);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_menu);
		
		registerMyReceiver();
		initView();

		mDataService = getDataService();
		if (mDataService != null) {
			mDataService.setmInDiagnosis(true);
		}
		tital = (TextView) findViewById(R.id.title_text);
		Intent intent = getIntent();
		String menuType = intent.getStringExtra(DiagnosticStorage.menuTypeKey);
		LogUtil.info("FunctionList", "menuType=" + menuType);

		// A child screen only shows the parent menu from the intent, and setShowStyle runs again
		// at the end of onCreate with a new adapter.
		if ("child".equals(menuType)) {
			isFatherMenu = false;
			currentSystem = getIntent().getStringExtra(
					DiagnosticStorage.diagnosisCaptionKey);
			DiagnosticStorage.currentPageName = currentSystem;
			if (!TextUtils.isEmpty(DiagnosticStorage.currentDiagnosisKey)) {
				application.getActivityManager()
						.putCached(
								DiagnosticStorage.currentDiagnosisKey, currentSystem);
			}
			// For example "Engine>Read codes" gives the title "Read codes".
			String[] array = currentSystem.split(">");
			titleString = array[array.length - 1];
			tital.setText(titleString);
			initTitle(currentSystem);

			titleLinearLayout.setVisibility(View.VISIBLE);
			MDSMenu currentMenu = (MDSMenu) getIntent().getSerializableExtra(
					DiagnosticStorage.parentMenuKey);
			if (currentMenu != null) {
				listMenu = currentMenu.getChildren();
				mStyle = currentMenu.getStyle();
				setShowStyle();
			}

		} else {

			// A top-level launch starts a new diagnosis log file and resolves its system path.
			DiagnosisLogger.delDiagnosisLogFile();
			DiagnosisLogger.createDiagnosisLogFile();
			avtiveSystem = true;
			currentPath = getIntent().getStringExtra("SystemPath");

			// In controller mode the path may come from the other device. If it is missing
			// locally, the part from "Diagnostics" onward is put under rootDirPath:
			// "/a/Diagnostics/Car" becomes rootDirPath + "Diagnostics/Car".
			if (RemoteMessage.isControl()) {
				if (!new File(currentPath).exists()) {
					int a = currentPath.indexOf("Diagnostics");
					String b = currentPath.substring(a, currentPath.length());
					currentPath = DiagnosticStorage.rootDirPath + b;
				}
			}

			BaseApplication.setCANActiveType_path(currentPath);

			currentSystem = getIntent().getStringExtra("SystemCaption");
			currShowType = getIntent().getIntExtra("currShowType", -1);
			protocolLable = getIntent().getStringExtra("protocolLable");

			String[] array = currentSystem.split(">");
			titleString = array[array.length - 1];
			tital.setText(titleString);
			initTitle(currentSystem);
			if (!TextUtils.isEmpty(DiagnosticStorage.currentDiagnosisKey)) {
				application.getActivityManager()
						.putCached(
								DiagnosticStorage.currentDiagnosisKey, currentSystem);
			}
			String[] array1 = currentSystem.split(">");
			DiagnosticStorage.currentCarModel = array1[array1.length - 1];

			titleLinearLayout.setVisibility(View.VISIBLE);

			quitFunction = getIntent().getStringExtra("QuitFuntion");

			String temp = currentSystem;
			if (temp != null) {
				while (true) {
					int a = temp.indexOf('/');
					if (a > 0) {
						temp = temp.substring(a + 1, temp.length());
					} else {
						break;
					}
				}
			}

			// When isSearchOnline is set, the registry is reset and the model is rebuilt from
			// StrTable.txt and the files under currentPath, and the flag is cleared so that later
			// launches reuse the registry's main model.
			if (DiagnosticStorage.isSearchOnline) {
				clearFunctionList();
				Map<String, StrTable> strTables = StrTableLoader
						.loadStrTable(currentPath + "/" + "StrTable.txt");
				XmlModelRegistry.setStrTables(strTables);
				FunctionUnitBuilder builder = new FunctionUnitBuilder(
						strTables);

				XmlModelRegistry.clearEcuMessages();

				this.main = builder.buildMenuModel(currentPath);

				DiagnosticStorage.isSearchOnline = false;
			} else {
				main = XmlModelRegistry.getMainModel();
			}

			// Without a main model, onCreate returns here, before showing items, binding the
			// service or sending the activity log.
			if (main == null) {
				return;
			}
			MDSMenu mainMenu = main.getMainMenu();
			if (mainMenu != null) {
				listMenu = mainMenu.getChildren();
				mStyle = mainMenu.getStyle();
			}

			if (currShowType != -1) {
				// Keeps only menus whose ID appears among the protocol strings, in string order.
				// Strings ["B","A"] over menus [A,B,C] give [B,A], and a repeated string repeats
				// its menu. A missing protocol leaves the list unchanged.
				if (currShowType == 15) {
					if (!TextUtils.isEmpty(protocolLable)) {
						ProtocolData protocol = DataCache
								.getProtocolData(protocolLable);
						List<String> table0C1E = new ArrayList<String>();
						if (protocol != null) {
							ProtocolStrings.collectStrings(protocol.getBody(),
									table0C1E);
							List<MDSMenu> temptListMenu = new ArrayList<MDSMenu>();
							for (int i = 0; i < table0C1E.size(); i++) {
								for (MDSMenu t : listMenu) {
									if (table0C1E.get(i).equals(
											t.getID())) {
										temptListMenu.add(t);
									}
								}
							}
							listMenu = temptListMenu;
						}
					}
				} else if (currShowType == 18) {
					if (!TextUtils.isEmpty(protocolLable)) {
						LogUtil.error("ShowType", "nShowType***处理数据");
						ProtocolData protocol = DataCache
								.getProtocolData(protocolLable);
						List<String> table0C1E = new ArrayList<String>();
						if (protocol != null) {
							ProtocolStrings.collectStrings(protocol.getBody(),
									table0C1E);
						}
						// The strings are grouped in fours with the last group possibly shorter.
						// For 10 strings, lineNum is (10+3)/4 = 3, giving groups [0,4), [4,8) and
						// [8,10). Each group's first three strings are translated and joined as
						// the caption, and the fourth is the function name.
						if (table0C1E.size() > 0) {
							// 数据根据长度4进行拆分
							int table0C1ENum = table0C1E.size();// 总size
							int lengthNum = 4;// 每条信息的字段数
							int lineNum = (table0C1ENum + lengthNum - 1)
									/ lengthNum;// 行数

							List<List<String>> tempA = new ArrayList<List<String>>();
							for (int i = 0; i < lineNum; i++) {
								List<String> listCItem = new ArrayList<String>();
								if (i == lineNum - 1) {
									listCItem = table0C1E.subList(i
											* lengthNum, table0C1E.size());
								} else {
									listCItem = table0C1E.subList(i
											* lengthNum, i * lengthNum
											+ lengthNum);
								}
								tempA.add(listCItem);
							}
							// 解析数据
							if (tempA.size() > 0) {
								// The built menus have captions and functions but no IDs or
								// children, so tapping one goes down the function-lookup path of
								// message 0x3E8.
								List<MDSMenu> temptListMenu = new ArrayList<MDSMenu>();
								for (int i = 0; i < tempA.size(); i++) {
									MDSMenu tempt = new MDSMenu();
									String caption1 = "", caption2 = "", caption3 = "", functionName = "";
									for (int j = 0; j < tempA.get(i).size(); j++) {
										String current = tempA.get(i).get(j);
										if (j == 0) {
											caption1 = StrTableLoader
													.translate(
															XmlModelRegistry
																	.getStrTables(),
															current);
										} else if (j == 1) {
											caption2 = StrTableLoader
													.translate(
															XmlModelRegistry
																	.getStrTables(),
															current);
										} else if (j == 2) {
											caption3 = StrTableLoader
													.translate(
															XmlModelRegistry
																	.getStrTables(),
															current);
										} else if (j == 3) {
											functionName = current;
										}
									}
									tempt.setCaption(caption1 + caption2 + caption3);
									tempt.setFunction(functionName);
									temptListMenu.add(tempt);
									LogUtil.error("ShowType", "Str1***" + caption1
											+ caption2 + caption3);
								}
								listMenu = temptListMenu;
								LogUtil.error("ShowType", "nShowType***处理数据完成");
							}
						}

					}
				}

			}

			// Control type 0 sends the protocol list, tables F, G and H, data-stream formulas and
			// infos, prepares data-stream groups, sends table N, and then enables the DataService
			// idle thread.
			if (appContext.getControlType() == 0) {
				ProtocolConfigSender.sendProtocolList();
				ProtocolConfigSender.sendTableF();
				ProtocolConfigSender.sendTableG();
				ProtocolConfigSender.sendTableH();
				ProtocolConfigSender.sendDataStreamFormulas();
				ProtocolConfigSender.sendDataStreamInfos();
				DatastreamData.handleDataStreamSelectData(XmlModelRegistry.getDataGroups());
				DatastreamData.initSelfGroup();
				ProtocolConfigSender.sendTableN();

				mDataService = getDataService();
				if (mDataService != null) {
					DataService.getIdleThread().setEnabled(true);
				}
			}
			// The protocol data cache is cleared on every top-level launch, after the show-type
			// handling above has read from it.
			DataCache.getCache().clear();

		}
		setShowStyle();
		// bind Service
		bindService(new Intent(this, AnalyseService.class), conn,
				Context.BIND_AUTO_CREATE);

		// Control type 2 adds the extra title-bar controls.
		if (appContext.getControlType() == 2) {
			initTitleBarControl();
		}

		Handler diagnosisLogHandler = DataService.diagnosisLogHandler;
		// Records this screen's opening under activity code "1015" with its title, when the
		// DataService log handler exists.
		if (diagnosisLogHandler != null) {
			Message msg = DiagnosisLogger.getMessage(DiagnosisLogger.RECORDACTIVITYS,
					CreateActLogUtils.createActLog("1015",
							titleString));
			diagnosisLogHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	public void initTitleBarLeftButton() {
		// Controller mode asks the remote side to go back and shows a wait dialog. Otherwise the
		// local exit rules of exitSysEvent apply.
		ImageView LeftButton = (ImageView) findViewById(R.id.titlebar_back);
		LeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RemoteMessage.remoteStatus == RemoteConstant.STATUS_CONTROL) {
					DlgUtils.showWritDlg(FunctionListActivity.this);
					RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_EXECUTIVE_RETURN);
					remoteMessage.setArg1(this.getClass().getName());
					remoteMessage.sendMsg();
				} else {
					exitSysEvent();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Removes this screen's caption from the activity cache and, for a top-level screen,
		// clears the in-diagnosis flag and data-stream state.
		super.onDestroy();
		AppUtils.clearCachedState();

		DatastreamData.position = 0;
		if (!TextUtils.isEmpty(DiagnosticStorage.currentDiagnosisKey)) {
			application.getActivityManager().removeCached(
					DiagnosticStorage.currentDiagnosisKey);
		}
		if (avtiveSystem) {
			mDataService = getDataService();
			if (mDataService != null) {
				mDataService.setmInDiagnosis(false);
			}

		}

		try {
			unregisterReceiver(myReceiver);
			unbindService(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Queues the quit unit here only if back did not already handle it, so closing by other
		// means still runs the quit function.
		if (!isExcuteQuit) {
			if (quitFunction != null) {
				FunctionUnit unit = XmlModelRegistry
						.findFunctionUnit(quitFunction);
				if (unit != null) {
					if (!RemoteMessage.isControl()) {
						if (msgService != null)
							msgService.enqueueUnit(unit);
					}
				}
			}
		}
		// Only the top-level screen sends the TIMEOVER log entry and resets isDataStreamRunning,
		// because child screens close while the session continues.
		if (isFatherMenu) {
			if (DiagnosticStorage.isSessionStarted) {
				Handler diagnosisLogHandler = DataService.diagnosisLogHandler;
				if (diagnosisLogHandler != null) {
					Message msg = DiagnosisLogger.getMessage(
							DiagnosisLogger.TIMEOVER, "");
					diagnosisLogHandler.sendMessage(msg);
				}
			}

			DiagnosticStorage.isDataStreamRunning = false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only back is consumed here; every other key gets the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				// Controller mode forwards back to the remote side, request mode ignores back, and
				// the local case uses exitSysEvent; back key-up events are also consumed.
				if (RemoteMessage.isControl()) {
					DlgUtils.showWritDlg(FunctionListActivity.this);
					RemoteMessage remoteMessage = new RemoteMessage(RemoteConstant.CONTROL_EXECUTIVE_RETURN);
					remoteMessage.setArg1(this.getClass().getName());
					remoteMessage.sendMsg();
				} else if (RemoteMessage.isRequest()) {
					return true;
				} else {
					exitSysEvent();
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Child screens overwrite the page name, the cache entry and the service's context and
	 * listener, so these are restored whenever this screen returns to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DiagnosticStorage.currentPageName = currentSystem;
		if (!TextUtils.isEmpty(DiagnosticStorage.currentDiagnosisKey)) {
			application.getActivityManager()
					.putCached(
							DiagnosticStorage.currentDiagnosisKey, currentSystem);
		}

		if (msgService != null) {
			msgService.setActiveContext(FunctionListActivity.this);
			msgService.setUnitListener(updateUIListener);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any wait dialog shown in controller mode so that it does not outlive the screen.
		if (RemoteMessage.isControl()) {
			DlgUtils.disMissDlg();
		}
	}

	@Override
	protected void onSubEvent(RemoteBean remoteBean) {

		// Command 11 queues arg1 on the service's remote queue. Command 12 replays a menu
		// selection at arg0 through message 0x3E8, the same path as a tap. Command 23 forwards
		// arg0 and arg3 as what 18 to the service handler. Commands 11 and 23 need the service to
		// be bound.
		int command = remoteBean.getCommand();

		switch (command) {
		case 11:
			LogUtil.debug("RemoteCall", "callprotocol put msg:" + remoteBean.getCommand());
			if (RemoteMessage.isControl()) {
				DlgUtils.disMissDlg();
			}
			msgService.enqueueRemote(remoteBean.getArg1());
			break;
		case 12:

			int posMenu = remoteBean.getArg0();
			Message msgPostion = Message.obtain();
			msgPostion.what = 0x3E8;
			msgPostion.obj = Integer.toString(posMenu);

			handler.sendMessage(msgPostion);
			break;
		case 23:
			Message msgStart = Message.obtain();
			msgStart.what = 18;
			msgStart.arg1 = remoteBean.getArg0();
			msgStart.arg2 = remoteBean.getArg3();
			msgService.getHandler().sendMessage(msgStart);

			if (RemoteMessage.isControl()) {
				DlgUtils.disMissDlg();
			}
			break;
		default:
			break;
		}

	}
}
