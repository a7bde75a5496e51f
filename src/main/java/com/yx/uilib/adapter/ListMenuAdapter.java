/*
 * Binds diagnostic Menu entries to model_item rows and turns taps on a row's sub-areas into
 * navigation. Taps on the whole row and on the CAN-analysis label go to the hosting Context, which
 * must implement both AdapterView.OnItemClickListener and View.OnClickListener. The ECU download,
 * guide picture and version areas start activities directly. bindView decides which sub-areas are
 * visible from the menu type, the current device type in DiagnosticStorage and files in the
 * system's resource folder. setLastFocusPos marks one position as activated, and this applies the
 * next time rows are bound through getView.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;
import com.yx.uilib.customview.VersionBackspaceDialog;
import com.yx.uilib.diagnosis.CanDisturbAnalysesUtils;
import com.yx.uilib.diagnosis.picture.PictureBean;
import com.yx.uilib.diagnosis.picture.PictureViewerActivity;
import com.yx.uilib.ecudownload.EcuDownloadNewActivity;
import com.yx.uilib.log.GetSysResVersionUtil;
import com.yx.uilib.upgrade.UpgradeVehicleService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListMenuAdapter extends BaseAdapter {
	private List<Menu> menuList;
	private LayoutInflater inflater;
	private Context mcontext;
	private String currpath = "";
	/**
	 * -1 means no row is activated, since positions start at 0.
	 */
	private int focusPos=-1;

	public ListMenuAdapter(Context context, List<Menu> menuList,
							String currpath) {
		this.mcontext = context;
		this.menuList = menuList;
		this.currpath = currpath;
		inflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Only read inside getView, so the new position shows after the list rebinds its rows.
	 */
	public void setLastFocusPos(int pos){
		focusPos=pos;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hold;
		View view = convertView;
		if (view==null) {
			hold = new Holder();
			view = inflater.inflate(R.layout.model_item, null);
			hold.caption = (TextView) view.findViewById(R.id.item_content);
			hold.ll_item_guide = (LinearLayout) view.findViewById(R.id.ll_item_guide);
			hold.ll_ecu_down = (LinearLayout) view.findViewById(R.id.ll_ecu_down);
			hold.ll_item_view = (LinearLayout) view.findViewById(R.id.ll_item_view);
			hold.ll_item_view1 = (LinearLayout) view.findViewById(R.id.ll_item_view1);
			hold.ll_item_right = (LinearLayout) view.findViewById(R.id.ll_item_right);
			hold.ll_item_banben = (LinearLayout) view.findViewById(R.id.ll_item_banben);
			hold.tv_can_disturb_analyses = (TextView) view.findViewById(R.id.tv_can_disturb_analyses);
			// The cast requires mcontext to implement View.OnClickListener, or inflating the first
			// row throws ClassCastException; the listener is attached once per inflated view.
			hold.tv_can_disturb_analyses.setOnClickListener((View.OnClickListener) mcontext);
			view.setTag(hold);
		} else {
			hold = (Holder) view.getTag();
		}
		// The label's tag carries the current position so the host's shared click handler can tell
		// which row was tapped; it is reset on each bind because recycled views move between
		// positions.
		hold.tv_can_disturb_analyses.setTag(position);
		bindView(hold,position);
		// The activated flag is set both ways because a recycled view may still carry it from
		// another position.
		if(position==focusPos){
			setLastSelectItem(view);
		}else{
			setLastSelectItemLostFocus(view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AdapterView.OnItemClickListener) mcontext).onItemClick(null, v, position, 0);

			}
		});
		hold.ll_ecu_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String downPath = menuList.get(position)
						.getPath();
				// A null path skips the download; otherwise EcuDownloadNewActivity receives the
				// path as activesystempath.
				if (downPath!=null) {
					Intent intent = new Intent(mcontext,
							EcuDownloadNewActivity.class);
					intent.putExtra("activesystempath", downPath);
					mcontext.startActivity(intent);
				}
			}
		});
		hold.ll_item_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guide image path is diagnosticsDirPath + "SystemPic/chinese/" + the menu's
				// guide name. If that file is missing, a toast is shown instead of the viewer.
				String guide = DiagnosticStorage.diagnosticsDirPath + "SystemPic/chinese/" + menuList.get(position)
						.getGuide();
				File file = new File(guide);
				if (file.exists()) {
					ArrayList<String> list = new ArrayList<>();
					list.add(guide);
					imageBrower(0, list);
				} else {
					Toast.makeText(mcontext, R.string.no_guide_picture, Toast.LENGTH_SHORT).show();
				}

			}
		});

		hold.ll_item_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		hold.ll_item_view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		hold.ll_item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		hold.ll_item_banben.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resolves the system ID from the menu path and reads the current version from
				// Version.txt in the resource folder built from getPath1 and getPath. Both are
				// passed to VersionBackspaceDialog as item_id and curr_version.
				VersionManagerHelper helper = VersionManagerHelper.getVersionManagerHelper(mcontext);
				String sysID = helper.getSysID(menuList.get(position).getPath());
				String dirPath = DiagnosticStorage.getSysResFolder(menuList.get(position).getPath1(), menuList.get(position).getPath());
				String currPath = dirPath + "/Version.txt";
				String sysCurrVersion = GetSysResVersionUtil.getVersion(currPath);

				LogUtil.error("hxwVersion","sysCurrVersion +++ " + sysCurrVersion);
				Intent intent = new Intent();
				intent.putExtra("item_id", sysID);//系统菜单
				intent.putExtra("curr_version", sysCurrVersion);//当前系统菜单版本号
				intent.setClass(mcontext, VersionBackspaceDialog.class);
				mcontext.startActivity(intent);
			}
		});

		return view;
	}

	public void setLastSelectItem(View view){
		// The activated state marks the last selected row.
		view.setActivated(true);
	}
	public void setLastSelectItemLostFocus(View view){
		view.setActivated(false);
	}
	/**
	 * 图片浏览方法
	 * @param index
	 * @param paths
	 */
	private void imageBrower(int index, ArrayList<String> paths) {
		// Each path becomes a PictureBean of FILE_TYPE_SDCARD, and the viewer opens at index; the
		// guide tap passes a single path with index 0.
		Intent intent = new Intent(mcontext, PictureViewerActivity.class);
		// 原图的路径
		ArrayList<PictureBean> datas = new ArrayList<>();
		for (String path : paths) {
			datas.add(new PictureBean(PictureBean.FILE_TYPE_SDCARD, "张三", path));
		}
		intent.putExtra("picture_viewer_data_source", datas);
		// 图片下标，即第几张
		intent.putExtra("picture_viewer_default_index", index);
		
		mcontext.startActivity(intent);
	}
	
	
	private void bindView(Holder holder,int position){

		holder.caption.setText(menuList.get(position)
				.getCaption());
		// The ECU download area and its separator appear only for menus whose type is exactly
		// "ecu_down".
		if ("ecu_down".equals(menuList.get(position)
				.getType())) {
			holder.ll_ecu_down.setVisibility(View.VISIBLE);
			holder.ll_item_view.setVisibility(View.VISIBLE);
		} else {
			holder.ll_ecu_down.setVisibility(View.GONE);
			holder.ll_item_view.setVisibility(View.GONE);
		}
		// VCICfg.xml is looked for in the resource folder resolved from the menu's path1 and path.
		String gdPath = DiagnosticStorage.getSysResFolder(menuList.get(position).getPath1(), menuList.get(position).getPath());
		LogUtil.error("cdz","CanDisturbAnalyses=" + gdPath);
		File gdFile = new File(gdPath + "/VCICfg.xml");

		// The remaining visibility rules run only for device types in this fixed list. For any
		// other type, tv_can_disturb_analyses, ll_item_banben and ll_item_view1 keep whatever
		// visibility they already had.
		if("YDS-C80-Android".equals(DiagnosticStorage.currentVehicleType) || "YDS-T100-Android".equals(DiagnosticStorage.currentVehicleType)
				|| "YDS-D80-BOGELI-Android".equals(DiagnosticStorage.currentVehicleType) || "YDS-C20-Android".equals(DiagnosticStorage.currentVehicleType)
				|| "YDS-C80-EN-Android".equals(DiagnosticStorage.currentVehicleType) || "YDS-C81-Android".equals(DiagnosticStorage.currentVehicleType)
				|| "YDS-C80-PRO-ANDROID".equals(DiagnosticStorage.currentVehicleType) || "YDS-C90-AREA-Android".equals(DiagnosticStorage.currentVehicleType)
				|| "YDS-C90-PRO-ANDROID".equals(DiagnosticStorage.currentVehicleType) || "YDS-C90-Android".equals(DiagnosticStorage.currentVehicleType)
				|| "YDS-C60-Android".equals(DiagnosticStorage.currentVehicleType)) {
			// Without VCICfg.xml in the system's resource folder, CAN-analysis and the version
			// views are hidden.
			if (gdFile.exists()) {
				VersionManagerHelper helper = VersionManagerHelper.getVersionManagerHelper(mcontext);
				String sysID = helper.getSysID(menuList.get(position).getPath());
				String sysCurrVersion = helper.getSysCurrVersion(sysID);
				// This queries the version database on every bind. The version area and its
				// separator appear only when two or more diagnosis resource versions are recorded
				// for the system ID; with one or none, they are hidden.
				ArrayList<DiagnosisBean> list = helper.queryCurrResVersion(sysID, UpgradeVehicleService.DIAGNOSISTYPE);
				Log.e("hxwVersion", "系统菜单 +++++++ " + sysID + "-----" + sysCurrVersion);
				if (list.size() > 1) {
					holder.ll_item_banben.setVisibility(View.VISIBLE);
					holder.ll_item_view1.setVisibility(View.VISIBLE);
				} else {
					holder.ll_item_banben.setVisibility(View.GONE);
					holder.ll_item_view1.setVisibility(View.GONE);
				}
				holder.tv_can_disturb_analyses.setVisibility(View.VISIBLE);
				// This overrides the previous line, so the label's visibility depends on
				// CanDisturbAnalysesUtils.hasSo().
				holder.tv_can_disturb_analyses.setVisibility(!CanDisturbAnalysesUtils.hasSo() ? View.GONE : View.VISIBLE);
			} else {
				holder.tv_can_disturb_analyses.setVisibility(View.GONE);
				holder.ll_item_banben.setVisibility(View.GONE);
				holder.ll_item_view1.setVisibility(View.GONE);
			}
			// While a data stream is running, the analysis label is hidden whatever the checks
			// above decided.
			if (DiagnosticStorage.isDataStreamRunning) {
				holder.tv_can_disturb_analyses.setVisibility(View.GONE);
			}
		}
	}

	class Holder {
		TextView caption;
		ImageView icon;
		LinearLayout ll_item_guide;
		LinearLayout ll_ecu_down;
		LinearLayout ll_item_view;
		LinearLayout ll_item_view1;
		LinearLayout ll_item_right;
		LinearLayout ll_item_banben;
		TextView tv_can_disturb_analyses;
	}
}
