/*
 * Handles taps on the entries of one diagnosis menu. Each tap opens a deeper menu screen, a repair
 * guide, circuit or file list, or activates a vehicle system. The constructor keeps the menu's
 * child list. handleMenuClick and canDisturbAnalyses pick a child by position, store its ID in
 * DiagnosticStorage and pass it to handleMenu. handleMenu chooses a branch from the child's
 * children, type and files on disk, and hands path, caption and menu to the shared ActiveSystem
 * before activation. The caption trail set through setmCaption/setmCaptionID is extended for each
 * child. Remote events arrive through onSubEvent, and lifecycle calls are forwarded to
 * ActiveSystem.
 */
package com.yx.uilib.diagnosis.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.yx.corelib.remote.RemoteBean;
import com.yx.corelib.remote.RemoteMessage;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.RemindAndWarn;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.XmlModelRegistry;
import com.yx.corelib.xmlio.FunctionUnitBuilder;
import com.yx.corelib.xmlio.MenuXmlParser;
import com.yx.corelib.xmlio.RemindAndWarnParser;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.uilib.R;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.customview.WaitDlg;
import com.yx.uilib.diagnosis.activity.DialogMenuActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 菜单管理类
 */
public class MenuManager {

	/**
	 * Created in the constructor; handleMenu fills in its path, caption ID and menu before calling
	 * active or handleDemoActive.
	 */
	private ActiveSystem mActiveSystem;
	private Context mContext;
	private Menu mMenu;
	private String mCurrentPath;
	/**
	 * Children of the menu given to the constructor; every position argument in this class indexes
	 * this list.
	 */
	private List<Menu> menuList;
	private Handler mHandler;
	/**
	 * Waiting dialog shown only in remote control mode; onSubEvent commands 44 and 43 dismiss it
	 * and clear the reference.
	 */
	private WaitDlg activeDlg;
	/**
	 * Prompt shown when a system has no usable local resources; both of its buttons dismiss it and
	 * reset this field to null.
	 */
	private Dialog restipDialog;
	/**
	 * Caption trail of the parent menus; when empty, handleMenu uses the child's own caption as
	 * the trail.
	 */
	private String mCaption;
	private String mCaptionID;
	/**
	 * Makes startNextActivity open DialogMenuActivity; both click handlers set it to false before
	 * handling a tap.
	 */
	private boolean isDialogMenuStyle;

	/**
	 * Passes the handler on to the ActiveSystem created here, so activation runs with the caller's
	 * handler.
	 */
	public MenuManager(Context context, final Menu menu, final String currentPath, Handler mHandler) {
		mContext = context;
		this.mHandler = mHandler;
		this.mMenu = menu;
		menuList = menu.getChilds();
		mCurrentPath = currentPath;
		mActiveSystem = new ActiveSystem(mContext, this.mHandler);
	}

	@SuppressLint("NewApi")
	private void activeFieldDlg() {
		mActiveSystem.activeFieldDlg();
	}

	/**
	 * 判断是否可以进入车型系统
	 * @param strSysPath
	 * @return
	 */
	private boolean checkSmartEntry(String strSysPath) {
		// Only paths containing SMART_ENTRY_00 are checked: for example ".../SMART_ENTRY_00/"
		// without versionMenu/Menu.xml returns false, and handleMenu then shows the download
		// prompt; every other path passes.
		if (strSysPath.contains("SMART_ENTRY_00")) {
			File file = new File(strSysPath + "versionMenu/Menu.xml");
			if (!file.exists()) {
				return false;
			}
		}
		return true;
	}

	private void dismissActivingDialog() {
		if (activeDlg != null) {
			activeDlg.dismiss();
			activeDlg = null;
		}
	}

	/**
	 * Picks the longer of the parent segment and the menu caption. Example: trail "Car> Engine>
	 * ECU" splits into "Car", " Engine", " ECU"; the parent " Engine" (7 chars) beats "ECU" (3),
	 * so "Engine" is stored. With a one-segment trail, index length-2 is -1, the exception is
	 * caught and the menu caption is used.
	 */
	private void getSystemName(Menu menu, String mRelCaption) {
		try {
			String caption = mRelCaption;
			String[] ret = caption.split(">");
			String diaName = ret[ret.length - 2];
			String systemName = menu.getCaption();
			if (diaName.length() > systemName.length()) {
				systemName = diaName;
			}

			DiagnosticStorage.currentFunctionName = systemName.trim();
		} catch (Exception e) {
			e.printStackTrace();
			DiagnosticStorage.currentFunctionName = menu.getCaption();
		}

		// This fallback applies only while the static name is still null. After a caught
		// exception, the menu caption becomes the current name.
		if (DiagnosticStorage.currentFunctionName == null) {
			DiagnosticStorage.currentFunctionName = menu.getCaption();
		}
	}

	/**
	 * Casts the context to Activity, so the manager must be built with an Activity; the dialog
	 * cannot be cancelled and stays until a remote event dismisses it.
	 */
	private void popActivingDialog() {
		WaitDlg.Builder builder = new WaitDlg.Builder(mContext);
		builder.setTitle(R.string.str_information)
				.setMessage(R.string.sys_activeing);
		activeDlg = builder.create();
		activeDlg.setOwnerActivity((Activity) mContext);
		activeDlg.setCancelable(false);
		activeDlg.show();
	}

	/**
	 * 显示系统没有本地资源提示框
	 * menu Menu
	 */
	private void showUpdownDiaSys(final Menu menu) {
		// Yes deletes the system's resource folder, printing any error, then opens the upgrade
		// screen with the current subsystem ID and a flag marking the prompt as its source; No
		// only closes the prompt.
		QuestionDlg.Builder builder = new QuestionDlg.Builder(mContext);
		builder.setTitle(AppUtils.getResources2()
				.getString(R.string.str_information));
		builder.setMessage(AppUtils.getResources2().getString(R.string.no_diaresource))
				.setYesButton(AppUtils.getResources2().getString(R.string.sure),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog, int which) {
								String diaResPath = DiagnosticStorage.getSysResFolder(menu.getPath1(),menu.getPath());
								LogUtil.debug("devActive0", "diaResPath ++ "+diaResPath);
								try {
									FileUtil.deleteDirectoryOrThrow(diaResPath);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent();
								String subSystemID = DiagnosticStorage.currentSubsystem;
								if (subSystemID != null) {
									intent.putExtra("diagnosis_label_id", subSystemID);
								}
								//标识点击系统升级按钮的事件
								intent.putExtra("clickupgrade", "fromHintDialog");
								YxApplication.getACInstance().startUpgradeVehicleActivity(mContext, intent);
								restipDialog.dismiss();
								restipDialog = null;
							}
						})
				.setNoButton(AppUtils.getResources2().getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								restipDialog.dismiss();
								restipDialog = null;
							}
						});
		restipDialog = builder.create();
		restipDialog.setOwnerActivity((Activity) mContext);
		restipDialog.setCancelable(false);
		restipDialog.show();
	}

	/**
	 * Every branch passes the menu, base path, caption trail and caption ID under the same keys.
	 * Only the target screen changes: dialog style, then grid, letter index or list by the menu's
	 * style. Grid and list use the ATS screens in debug mode.
	 */
	private void startNextActivity(Menu menu, String currentPath, String currentCaptions, String currentCaptionsID) {
		if (isDialogMenuStyle) {
			Intent intent = new Intent();
			intent.setClass(mContext, DialogMenuActivity.class);
			intent.putExtra("menu", menu);
			intent.putExtra(DiagnosticStorage.diagnosisPathKey, currentPath);
			intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, currentCaptions);
			intent.putExtra(DiagnosticStorage.currentEcuName, currentCaptionsID);
			mContext.startActivity(intent);
		} else {
			String menuStyle = menu.getStyle();
			// A menu without a style is shown as a list.
			if (TextUtils.isEmpty(menuStyle)) {
				menuStyle = "menu_list_type";
			}

			Intent intent = null;
			if (menuStyle.equalsIgnoreCase("grid_type")) {
				intent = new Intent();
				intent.putExtra("menu", menu);
				intent.putExtra(DiagnosticStorage.diagnosisPathKey, currentPath);
				intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, currentCaptions);
				intent.putExtra(DiagnosticStorage.currentEcuName, currentCaptionsID);
				if (DiagnosticStorage.isDebugMode) {
					YxApplication.getACInstance().startAtsGridMenuActivity(mContext, intent);
				}else{
					YxApplication.getACInstance().startGridMenuActivity(mContext, intent);
				}

			} else if (menuStyle.equalsIgnoreCase("letter_index_type")) {
				intent = new Intent();
				intent.putExtra("menu", menu);
				intent.putExtra(DiagnosticStorage.diagnosisPathKey, currentPath);
				intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, currentCaptions);
				intent.putExtra(DiagnosticStorage.currentEcuName, currentCaptionsID);
				YxApplication.getACInstance().startIndexMenuActivity(mContext, intent);
			} else {
				intent = new Intent();
				intent.putExtra("menu", menu);
				intent.putExtra(DiagnosticStorage.diagnosisPathKey, currentPath);
				intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, currentCaptions);
				intent.putExtra(DiagnosticStorage.currentEcuName, currentCaptionsID);
				if (DiagnosticStorage.isDebugMode) {
					YxApplication.getACInstance().startAtsListMenuActivity(mContext, intent);
				}else{
					YxApplication.getACInstance().startListMenuActivity(mContext, intent);
				}
			}
		}
	}

	/**
	 * 详情解析菜单项点击事件
	 * @param position
	 */
	public void canDisturbAnalyses(final int position) {
		// Same as handleMenuClick except that ActiveSystem is told analyses may be disturbed. An
		// out-of-range position or any failure while handling is printed and swallowed.
		isDialogMenuStyle = false;
		try {
			mActiveSystem.setCanDisturbAnalyses(true);
			Menu menu = menuList.get(position);
			if (menu != null) {
				DiagnosticStorage.currentDiagnosisKey = menu.getID();
			}
			handleMenu(menu);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取某个菜单下资源文件图片（有些菜单下面有流程图）
	 * @param position
	 * @return
	 */
	public File getGuidePicFile(int position) {
		File guidePicFile = null;
		try {
			Menu menuChild = menuList.get(position);

			// Existence is not checked: the caller gets a File under SystemPic/chinese that may
			// not exist, and gets null only when the lookup throws.
			String filePath = DiagnosticStorage.diagnosticsDirPath	+ "SystemPic/chinese/" + menuChild.getGuide();
			guidePicFile = new File(filePath);
			return guidePicFile;
		} catch (Exception e) {
			e.printStackTrace();
			return guidePicFile;
		}

	}

	/**
	 * 获取提醒和警告的页面路径
	 * @param position
	 * @return
	 */
	public String getRemindAndWarnPath(int position) {
		String ret = null;
		try {
			Menu menuChild = menuList.get(position);

			String cfgPath = DiagnosticStorage.diagnosticsDirPath + "RemindAndWarn/config.xml";
			RemindAndWarnParser remindAndWarnParser = new RemindAndWarnParser();
			// The config is parsed again on every call.
			RemindAndWarn mRemindAndWarn = remindAndWarnParser.parse(cfgPath);

			// getPathOrDefault maps the child's path to a page name. Any failure, including a bad
			// position, leaves the result null.
			ret = DiagnosticStorage.diagnosticsDirPath + "RemindAndWarn/" + mRemindAndWarn.getPathOrDefault(menuChild.getPath());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public String getmCaption() {
		return mCaption;
	}

	public String getmCaptionID() {
		return mCaptionID;
	}

	/**
	 * Delegates to handleMenuClick, so it also clears the dialog-style flag and the disturb flag.
	 */
	public void handleC90ProMainMenuClick(final int position){
		//C90PRO
		handleMenuClick(position);
	}

	public void handleMenu(Menu menu) {

		String currentCaption = null;
		String currentCaptionsID = null;
		// Trail example: mCaption "Truck" with child "Engine" gives "Truck> Engine", and IDs "T1"
		// and "E2" give "T1/E2".
		if (TextUtils.isEmpty(mCaption)) {
			currentCaption = menu.getCaption();
			currentCaptionsID = menu.getCaptionID();
		} else {
			currentCaption = mCaption + "> " + menu.getCaption();
			currentCaptionsID = mCaptionID + "/" + menu.getCaptionID();
		}
		// The title is set before branching, so ActiveSystem already has it when activation starts
		// below.
		mActiveSystem.setTitle(currentCaption);
		// 先判断是否有子菜单
		if (menu.getChilds() != null && menu.getChilds().size() > 0) {
			startNextActivity(menu, mCurrentPath, currentCaption,currentCaptionsID);
		} else if (menu.isSelfDiagnosis()) {
			mActiveSystem.setSelfDiagnosis(true);
			// 此处要根据sysresource重新拼出完整路径
			String path = DiagnosticStorage.getSysResFolder(menu.getPath1(), menu.getPath());
			mActiveSystem.setmPath(path + "/");
			mActiveSystem.setmPathID(currentCaptionsID);
			mActiveSystem.active();

		} else if ("repair_guide".equals(menu.getType())) {
			final boolean isSystem = menu.isSystem();
			final boolean hasFunction = menu.hasFunction();
			final String path = mCurrentPath + menu.getPath();
			Intent intent = new Intent();
			intent.putExtra("guide", path);
			intent.putExtra("isSystem", isSystem);
			intent.putExtra("hasFunction", hasFunction);

			// The repair guide gets the parent trail (mCaption), not the trail extended with this
			// menu.
			intent.putExtra(DiagnosticStorage.diagnosisCaptionKey, mCaption);
			intent.putExtra(DiagnosticStorage.currentEcuName, mCaptionID);
			YxApplication.getACInstance().startRepairGuideActivity(mContext,intent);
		} else if ("circuit_diagram".equals(menu.getType())) {
			if (RemoteMessage.isControl())// 如果是远程诊断车端模式，
				return;
			String strPath = mCurrentPath + menu.getPath();
			Intent intent = new Intent();
			intent.putExtra("PATH", strPath);
			intent.putExtra("title", menu.getCaption());
			YxApplication.getACInstance().startShowCircuitList(mContext, intent);
		} else if ("show_file_list".equals(menu.getType())) {
			if (RemoteMessage.isControl())// 如果是远程诊断车端模式，
				return;
			// Unlike circuit_diagram, the folder comes from the system resource location with a
			// separator appended.
			String strPath =DiagnosticStorage.getSysResFolder(menu.getPath1(),menu.getPath()) + File.separator;
			Intent intent = new Intent();
			intent.putExtra("PATH", strPath);
			intent.putExtra("title", menu.getCaption());
			YxApplication.getACInstance().startShowCircuitList(mContext, intent);
		} else if ("no_children_menu".equals(menu.getType())) {
			return;
		} else {
			// Fallback: the menu path is treated as a folder on disk. It may hold a submenu or a
			// system's resource files.
			getSystemName(menu, currentCaption);
			final String nextPath = mCurrentPath + menu.getPath();
			LogUtil.info("devLog", "menu path=" + nextPath);
			// Backslashes become slashes and a slash is appended: "D:/x/" + "A\\B" gives
			// "D:/x/A/B/".
			String newPath = nextPath.replaceAll("\\\\", "/") + "/";
			// A Menu.xml in the folder makes it a submenu. It is parsed from a temporary copy with
			// the folder's string table, and the copy is removed when its name differs. The folder
			// then becomes the base path of the next screen.
			if (new File(newPath + "Menu.xml").exists()) {
				Map<String, StrTable> strTableMap = StrTableLoader.loadStrTable(newPath + "StrTable.txt");
				MenuXmlParser parser = new MenuXmlParser(strTableMap);
				String tempFileName = FileUtil.copyToTempXml(newPath + "Menu.xml");
				Menu tempMenu = parser.parseMenu(tempFileName);
				FileUtil.deleteIfNameChanged(tempFileName, newPath + "Menu.xml");
				startNextActivity(tempMenu, newPath, currentCaption,currentCaptionsID);
			} else {
				new File(newPath + "StrTable.txt");
				// Recorded before any activation, so later code sees this menu's folder even if
				// the resources fall back below.
				DiagnosticStorage.currentSysResFolder = menu.getPath();
				// 本地目录没有VCICfg时改用系统资源目录
				if (!new File(newPath + "VCICfg.xml").exists()) {
					String sysResPath = DiagnosticStorage.getSysResFolder(menu.getPath1(), menu.getPath());
					newPath = sysResPath.replaceAll("\\\\", "/") + "/";
				}
				LogUtil.info("devLog", "menu path1=" + newPath);
				// Activation needs VCICfg.xml in the chosen folder and a passing smart-entry
				// check; otherwise the user is offered the resource download.
				if (new File(newPath + "VCICfg.xml").exists() && checkSmartEntry(newPath)) {
					DiagnosticStorage.currentSysResName = menu.getPath1();
					// A DEMO path or a menu that is not system-active takes the demo activation.
					// In remote control mode both paths only show the waiting dialog, and the
					// outcome arrives later through onSubEvent.
					if (newPath.contains("DEMO") || !menu.isSystemActive()) {
						if (RemoteMessage.isControl()) {// 如果是远程诊断车端模式，
							popActivingDialog();
						}else {
							mActiveSystem.setmPath(newPath);
							mActiveSystem.setmPathID(currentCaptionsID);
							mActiveSystem.setCurrMenu(menu);
							mActiveSystem.handleDemoActive();
						}
					} else {
						if (RemoteMessage.isControl()) {// 如果是远程诊断车端模式，
							popActivingDialog();
						}else {
							mActiveSystem.setmPath(newPath);
							mActiveSystem.setmPathID(currentCaptionsID);
							mActiveSystem.setCurrMenu(menu);
							mActiveSystem.active();
						}
					}
				} else {
					showUpdownDiaSys(menu);
				}
			}
		}
	}

	/**
	 * 诊断系统设置按钮点击事件
	 * @param position
	 */
	public void handleMenuClick(final int position) {
		isDialogMenuStyle = false;
		try {
			mActiveSystem.setCanDisturbAnalyses(false);
			Menu menu = menuList.get(position);
			if (menu != null) {
				DiagnosticStorage.currentDiagnosisKey = menu.getID();
			}
			handleMenu(menu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows handleMenu's decisions without starting anything. It returns true for self
	 * diagnosis, or for a non-DEMO folder with VCICfg.xml whose menu is system-active outside
	 * remote control mode. The smart-entry check is not applied here. It still writes
	 * currentSysResFolder, and any exception gives false.
	 */
	public boolean isActiveSystem(int position) {
		try {
			Menu menu = menuList.get(position);
			if (menu == null) {
				return false;
			}
			// 先判断是否有子菜单
			if (menu.getChilds() != null && menu.getChilds().size() > 0) {

				return false;
			} else if (menu.isSelfDiagnosis()) {

				return true;
			} else if ("repair_guide".equals(menu.getType())) {
				return false;
			} else if ("circuit_diagram".equals(menu.getType())) {

				return false;
			} else if ("show_file_list".equals(menu.getType())) {
				return false;
			} else if ("no_children_menu".equals(menu.getType())) {
				return false;
			} else {

				String newPath = mCurrentPath + menu.getPath();
				newPath = newPath.replaceAll("\\\\", "/") + "/";
				if (new File(newPath + "Menu.xml").exists()) {
					return false;
				}
				new File(newPath + "StrTable.txt");
				DiagnosticStorage.currentSysResFolder = menu.getPath();
				if (!new File(newPath + "VCICfg.xml").exists()) {
					String sysResPath = DiagnosticStorage.getSysResFolder(menu
									.getPath1(), menu.getPath());
					newPath = sysResPath.replaceAll("\\\\", "/") + "/";
				}
				if (new File(newPath + "VCICfg.xml").exists()) {

					if (newPath.indexOf("DEMO") >= 0) {
						return false;

					} else {
						if (menu.isSystemActive()) {

							if (RemoteMessage.isControl()) {
								return false;
							}
							return true;
						} else {

							return false;
						}

					}

				} else {

					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	public void onResume() {
		mActiveSystem.onResume();
	}

	public void onStop() {
		mActiveSystem.onStop();
	}

	/**
	 * Runs remote-diagnosis commands: 84 closes the PIN dialog, 24 closes the activation failure
	 * dialog, 44 replaces the waiting dialog with ActiveSystem's dialog, and 43 loads a system and
	 * opens its function list.
	 */
	public void onSubEvent(RemoteBean remoteBean) {
		int cmdType = remoteBean.getCommand();
		remoteBean.getArg0();

		switch (cmdType) {
		case 84:
			mActiveSystem.closePinDialog();

			break;

		case 24:
			mActiveSystem.closeActiveFailDlg();
			break;
		case 44:
			dismissActivingDialog();
			activeFieldDlg();
			break;
		case 43:
			// A path that does not exist on this device is rebased: "/other/Diagnostics/Sys/A"
			// becomes rootDirPath + "Diagnostics/Sys/A".
			String path = remoteBean.getArg1();

			if (!new File(remoteBean.getArg1()).exists()) {
				path = remoteBean.getArg1().substring(
						remoteBean.getArg1().indexOf("Diagnostics"),
						remoteBean.getArg1().length());
				path = DiagnosticStorage.rootDirPath + path;
			}
			// The registry is reset before the new string tables are set and the function units
			// are built from the resolved path.
			XmlModelRegistry.resetAll();
			Map<String, StrTable> map = StrTableLoader.loadStrTable(path + "/StrTable.txt");
			XmlModelRegistry.setStrTables(map);
			new FunctionUnitBuilder(map).build(path);
			dismissActivingDialog();
			Intent intent = new Intent();
			// The function list receives the path as sent, not the rebased one.
			intent.putExtra("SystemPath", remoteBean.getArg1());
			intent.putExtra("SystemCaption", remoteBean.getArg4());
			intent.putExtra(DiagnosticStorage.menuTypeKey, "parent");
			intent.putExtra("QuitFuntion", remoteBean.getArg5());
			YxApplication.getACInstance().startFunctionListActivity(mContext, intent);
			DiagnosticStorage.currentFileName = remoteBean.getArg6();

			break;
		default:
			break;
		}

	}

	/**
	 * Must be set before a tap is handled, so that handleMenu chains the child caption onto this
	 * trail.
	 */
	public void setmCaption(String mCaption) {
		this.mCaption = mCaption;
	}

	public void setmCaptionID(String mCaptionID) {
		this.mCaptionID = mCaptionID;
	}
}
