/*
 * List adapter for version rollback: each row shows a formatted version number and a state icon
 * and label taken from the bean's version state. Tapping a not-installed row whose source file
 * exists opens a confirmation dialog. On confirm, the bean and the row are marked installing and
 * the bean is sent to the activity's handler as message 1; when the file is missing, an
 * information dialog appears instead.
 */
package com.yx.uilib.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.R;
import com.yx.uilib.customview.QuestionDlg;
import com.yx.uilib.utils.DlgUtils;

import java.io.File;
import java.util.List;

/**
 * <pre>
 *     @desc : 版本回退适配器
 */
public class VersionBackAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's changes show after notifyDataSetChanged.
	 */
	private List<DiagnosisBean> mList;
	private Context mContext;
	/**
	 * Receives what=1 messages carrying the chosen DiagnosisBean.
	 */
	private Handler activityHandler;
	/**
	 * 未安装
	 */
	public static final int STATE_UNINSTALL = 0;
	/**
	 * 已安装
	 */
	public static final int STATE_INSTALLED = 2;
	/**
	 * 安装中
	 */
	public static final int STATE_INSTALLING = 1;

	public VersionBackAdapter(Context context, List<DiagnosisBean> list, Handler handler) {
		this.mContext = context;
		this.mList = list;
		this.activityHandler = handler;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// Rows are recycled: the Holder stored in the view tag avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.version_back_item, null);
			holder.currentVerion = (TextView) convertView.findViewById(R.id.version_number);
			holder.updateArea = (LinearLayout) convertView.findViewById(R.id.update_area);
			holder.updateAreaIcon = (ImageView) convertView.findViewById(R.id.update_area_icon);
			holder.updateAreaText = (TextView) convertView.findViewById(R.id.update_area_text);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}

		final DiagnosisBean bean = mList.get(position);

		String versionBack = bean.getCurrentVerion();
		int state = bean.getVersionState();

		// For example, a version string is shown as "V" followed by AppUtils.formatVersion of that
		// string.
		if (versionBack != null) {
			holder.currentVerion.setText("V" + AppUtils.formatVersion(versionBack));
		}

		switch (state) {
			case STATE_UNINSTALL:
				holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_update_normal);
				holder.updateAreaText.setText(mContext.getResources().getString(R.string.changeVersion));
				break;
			case STATE_INSTALLING:
				holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_cancel_normal);
				holder.updateAreaText.setText(mContext.getResources().getString(R.string.installing));
				break;
			case STATE_INSTALLED:
				holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_update_disable);
				holder.updateAreaText.setText(mContext.getResources().getString(R.string.currVersion));
				break;
		}

		final Holder finalHolder = holder;
		// The listener is replaced on every bind, so it always refers to the bean currently at
		// this position.
		holder.updateArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only not-installed rows react to a tap; installing and installed rows ignore it.
				// The source path must exist on disk before a rollback is offered.
				if (bean.getVersionState() == STATE_UNINSTALL){
					File file = new File(bean.getSrcPath());
					if (file.exists())
						showWarningDialog(bean, finalHolder);
					else {
						DlgUtils.showInformationDlg(mContext,
								AppUtils.getResources2().getString(R.string.versionBack_noresource));
					}
				}
			}
		});

		return convertView;
	}

	class Holder {
		TextView currentVerion;

		LinearLayout updateArea;

		ImageView updateAreaIcon;

		TextView updateAreaText;
	}

	/**
	 * On confirm, the bean's state and the row views are updated directly, without
	 * notifyDataSetChanged, and then the bean is handed to the activity handler as message 1.
	 */
	private void showWarningDialog(final DiagnosisBean bean, final Holder holder) {
		QuestionDlg.Builder builder = new QuestionDlg.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.warning));
		builder.setMessage(mContext.getResources().getString(R.string.version_back))
				.setYesButton(mContext.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						bean.setVersionState(VersionBackAdapter.STATE_INSTALLING);

						holder.updateAreaIcon.setBackgroundResource(R.drawable.ic_cancel_normal);
						holder.updateAreaText.setText(mContext.getResources().getString(R.string.installing));

						Message message = Message.obtain();
						message.what = 1;
						message.obj = bean;
						activityHandler.sendMessage(message);

					}
				}).setNoButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog warningDialog = builder.create();
		// Text colour is applied through the builder after the dialog is created.
		builder.setTextColor();
		warningDialog.setCancelable(false);
		warningDialog.show();
	}
}
