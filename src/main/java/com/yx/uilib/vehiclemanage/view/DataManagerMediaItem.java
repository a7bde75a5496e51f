/*
 * Draws one tile of a media grid with a thumbnail, a file name and a selection mark (icon2) that
 * is shown only in delete mode; code selects photos or recordings. When bAddFlag is set, position
 * 0 is an add tile with a fixed image and no name or mark, and file positions start at 1. While
 * deleteTag is set, clicks and long clicks toggle the FileBean's checked flag and report it to the
 * adapter's selectItem. Otherwise a click posts a position message to the handler, and a long
 * click opens a dialog that renames the file on disk and updates the FileBean. The full
 * constructor binds the tile once, and refreshItem rebinds it when the tile is reused.
 */
package com.yx.uilib.vehiclemanage.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ImageCache;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.model.FileBean;
import com.yx.uilib.R;
import com.yx.uilib.adapter.DataManagerMediaAdapter;
import com.yx.uilib.customview.EditTextDialog;

import java.io.File;

/**
 * 照片-图片 
 * **/
public class DataManagerMediaItem extends LinearLayout implements View.OnClickListener
,View.OnLongClickListener {
	private LinearLayout rootLayout;
	private Context context;
	private Handler handler;
	private DataManagerMediaAdapter parent;
	private FileBean fb;
	private boolean selected = false;
	private int position;
	private boolean deleteTag;
	private boolean bAddFlag;
	/**
	 * Compared with DiagnosticStorage.stageIndex4 (photo) and stageIndex5 (recording); any other
	 * value loads no bitmap and also picks the ".3gp" fallback suffix when renaming.
	 */
	private int code; // 区分照片和录音

	private ImageView img;
	private ImageView icon2;
	private TextView photoName;

	public DataManagerMediaItem(Context context) {
		super(context);
	}
	
	private void init(){
		
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.data_manager_photo_imgview,  null);
		photoName = (TextView) rootLayout.findViewById(R.id.photoName);
		if(fb != null && fb.getFileName() != null){
			photoName.setText(fb.getFileName());
		}
		img = (ImageView)rootLayout.findViewById(R.id.icon1);
		icon2 = (ImageView)rootLayout.findViewById(R.id.icon2);
		rootLayout.setOnClickListener(this);
		rootLayout.setOnLongClickListener(this);
		icon2.setOnClickListener(this);
	}

	public void refreshItem(FileBean fb, int position, boolean deleteTag, boolean bAddFlag, int code){
		this.code = code;
		this.fb = fb;
		this.position = position;
		this.deleteTag = deleteTag;
		this.bAddFlag = bAddFlag;
		
		// The mark's drawable follows fb.getChecked(), so the FileBean carries the selection
		// across rebinds.
		if (deleteTag) {
			icon2.setVisibility(View.VISIBLE);
			if (fb.getChecked()) {
				icon2.setBackgroundResource(R.drawable.icon32_select_active);
			} else {
				icon2.setBackgroundResource(R.drawable.icon32_select_normal);
			}
		} else {
			icon2.setVisibility(View.GONE);
		}
		if(bAddFlag){
			// The add tile hides icon2 even in delete mode, overriding the visibility set just
			// above, so the add tile cannot be selected.
			if (position == 0) {
				img.setImageResource(R.drawable.icon_add_200x150);
				icon2.setVisibility(View.GONE);
				photoName.setText("");
			} else {
				
				Bitmap bitmap = null;
				final String path = fb.getFilePath();
				
				photoName.setText(fb.getFileName());
				
				// An empty path shows the default icon and loads nothing.
				if(path.equals("")){
					img.setImageResource(R.drawable.icon);
				}else{
					if (DiagnosticStorage.stageIndex4 == code) { // 照片
						bitmap = ImageCache.getInstance().loadImage(path, AppUtils.dpToPx(context,200f), AppUtils.dpToPx(context,150f), new ImageCache.ImageLoadListener() {
							
							@Override
							public void onImageLoad(String imagePath, Bitmap bitMap) {
								img.setImageBitmap(bitMap);
							}
						});
					}
					
					if (DiagnosticStorage.stageIndex5 == code) { // 录音
						bitmap = ImageCache.getInstance().loadThumbnail(path, AppUtils.dpToPx(context,200f), AppUtils.dpToPx(context,150f), new ImageCache.ImageLoadListener() {
							
							@Override
							public void onImageLoad(String imagePath, Bitmap bitMap) {
								img.setImageBitmap(bitMap);
							}
						});
					}
					// The bitmap returned synchronously is set at once and may be null; for an
					// unmatched code it is null, which clears the image. The listener also sets
					// the image, so a bitmap delivered through it replaces this one.
					img.setImageBitmap(bitmap);
				}
			}
		} else {

			// Uses the same loading as the branch above; without an add tile, every position is a
			// file.
			Bitmap bitmap = null;
			final String path = fb.getFilePath();
			
			photoName.setText(fb.getFileName());
			
			if(path.equals("")){
				img.setImageResource(R.drawable.icon);
			}else{
				if (DiagnosticStorage.stageIndex4 == code) { // 照片
					bitmap = ImageCache.getInstance().loadImage(path, AppUtils.dpToPx(context,200f), AppUtils.dpToPx(context,150f), new ImageCache.ImageLoadListener() {
						
						@Override
						public void onImageLoad(String imagePath, Bitmap bitMap) {
							img.setImageBitmap(bitMap);
						}
					});
				}
				
				if (DiagnosticStorage.stageIndex5 == code) { // 录音
					bitmap = ImageCache.getInstance().loadThumbnail(path, AppUtils.dpToPx(context,200f), AppUtils.dpToPx(context,150f), new ImageCache.ImageLoadListener() {
						
						@Override
						public void onImageLoad(String imagePath, Bitmap bitMap) {
							img.setImageBitmap(bitMap);
						}
					});
				}
				img.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * 重命名
	 * @param context
	 * */
	private void renameBuilder(final Context context, final FileBean filebean) {
		final EditTextDialog.Builder builder = new EditTextDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.rename_filename));
		String filename = filebean.getFileName();
		// Offers the name without its extension, so "photo.png" gives "photo"; a name with no dot
		// is offered whole.
		builder.setMessage(filename.substring(0, (filename.lastIndexOf(".") != -1) ? filename.lastIndexOf(".") : filename.length()));
		builder.setYesButton(context.getResources().getString(R.string.str_information_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String content = builder.getContent();
				// An empty entry only shows a toast, and the dialog still closes below.
				if ("".equals(content)) {
					Toast
							.makeText(
									context,
									context.getResources().getString(
											R.string.save_filename),
									Toast.LENGTH_SHORT).show();
				} else {
					String oldFilePath = filebean.getFilePath();
					File oldFile = new File(oldFilePath);

					// The suffix keeps the old extension, taken from the last dot of the full
					// path, so "/a/b/x.png" keeps ".png". If the path has no dot, photos get
					// ".png" and every other code gets ".3gp".
					String suffix = (oldFilePath.lastIndexOf(".") != -1) ? oldFilePath.substring(oldFilePath.lastIndexOf("."), oldFilePath.length()) : 
						(DiagnosticStorage.stageIndex4 == code ? ".png" : ".3gp");
						// The new path keeps the old directory up to the last slash: the old path
						// "/a/b/x.png" and the content "y" give "/a/b/y.png".
						String newpath =  oldFilePath.substring(0, oldFilePath.lastIndexOf("/") + 1) + content + suffix;
					File newfile = new File(newpath);
					// An existing target is never overwritten; the user gets a toast and the
					// FileBean stays unchanged.
					if (newfile.exists()) { // 重名
						Toast
								.makeText(
										context,
										context.getResources().getString(
												R.string.repeat_filename),
										Toast.LENGTH_SHORT).show();
					} else {

						// The FileBean and its label change only when renameTo succeeds, so the
						// model keeps matching the file on disk.
						if (oldFile.renameTo(newfile)) {
							filebean.setFileName(content + suffix);
							filebean.setFilePath(newpath);
							if(filebean != null && filebean.getFileName() != null){
								photoName.setText(filebean.getFileName());
							}
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.filename_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Every OK path dismisses the dialog, including the ones that show an error toast,
				// so the user must reopen it to retry.
				dialog.dismiss();
			}

		});
		builder.setNoButton(context.getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog confirmDialog = builder.create();
		// The dialog is not cancelable, so back or an outside touch cannot close it; only the two
		// buttons can.
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}
	
	
	public DataManagerMediaItem(Context context, DataManagerMediaAdapter parent, FileBean fb, int position, boolean deleteTag, Handler handler, boolean bAddFlag, int code){
		super(context);
		this.context = context;
		this.parent = parent;
		this.fb = fb;
		this.bAddFlag = bAddFlag;
		this.position = position;
		this.handler = handler;
		this.deleteTag = deleteTag;
		this.code = code;
		
		// init must come before refreshItem, because refreshItem uses the views that init
		// inflates.
		init();

		setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(rootLayout, params);
		LogUtil.debug("image", "constructor!!");
		refreshItem(fb, position, deleteTag,bAddFlag,code);
	}
	

	/**
	 * Returns this item's own field, which only setSelected writes, instead of the View's built-in
	 * selected state; no drawing in this class reads it.
	 */
	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void onClick(View v) {
		// icon2 is visible only in delete mode and never on the add tile, so this branch normally
		// runs in delete mode. The position check still keeps the add tile out of the selection.
		if(icon2 == v){
			if(bAddFlag){
				if(position != 0){
					if(fb.getChecked()){
						icon2.setBackgroundResource(R.drawable.icon32_select_normal);
						fb.setChecked(false);
					}else{
						icon2.setBackgroundResource(R.drawable.icon32_select_active);
						fb.setChecked(true);
					}
					parent.selectItem(fb, fb.getChecked());
				}
			}else{
				if(fb.getChecked()){
					icon2.setBackgroundResource(R.drawable.icon32_select_normal);
					fb.setChecked(false);
				}else{
					icon2.setBackgroundResource(R.drawable.icon32_select_active);
					fb.setChecked(true);
				}
				parent.selectItem(fb, fb.getChecked());
			}
			
		}else if(rootLayout == v){
			// Outside delete mode a tap sends code 1000. With an add tile, obj is position minus
			// 1, so the first file, at position 1, is sent as 0. The add tile itself sends 10001
			// with no obj.
			if(!deleteTag){
				if(bAddFlag){	//添加状态
					if(position != 0){
						//非第一项
						Message msg = Message.obtain();
						msg.what = 1000;
						msg.obj = position - 1;
						handler.sendMessage(msg);
					}else{
						//第一项
						Message msg = Message.obtain();
						msg.what	=	10001;
						handler.sendMessage(msg);
					}
				}else{
					Message msg = Message.obtain();
					msg.what = 1000;
					msg.obj = position;
					handler.sendMessage(msg);
				}
				
			}else{
				if(bAddFlag){	
					if(position != 0){
					//非第一项
						if(fb.getChecked()){
							icon2.setBackgroundResource(R.drawable.icon32_select_normal);
							fb.setChecked(false);
						}else{
							icon2.setBackgroundResource(R.drawable.icon32_select_active);
							fb.setChecked(true);
						}
					parent.selectItem(fb, fb.getChecked());
					}
				}else{
					if(fb.getChecked()){
						icon2.setBackgroundResource(R.drawable.icon32_select_normal);
						fb.setChecked(false);
					}else{
						icon2.setBackgroundResource(R.drawable.icon32_select_active);
						fb.setChecked(true);
					}
					parent.selectItem(fb, fb.getChecked());
				}
			}
		}
	}
	

	@Override
	public boolean onLongClick(View v) {
		if(rootLayout == v){
			
			// Outside delete mode, a long press opens the rename dialog for the bound FileBean.
			if(!deleteTag){	//可修改状态
				
				renameBuilder(this.getContext(),fb);
				
			}else{
				if(bAddFlag){	
					if(position != 0){
					//非第一项
						if(fb.getChecked()){
							icon2.setBackgroundResource(R.drawable.icon32_select_normal);
							fb.setChecked(false);
						}else{
							icon2.setBackgroundResource(R.drawable.icon32_select_active);
							fb.setChecked(true);
						}
					parent.selectItem(fb, fb.getChecked());
					}
				}else{
					if(fb.getChecked()){
						icon2.setBackgroundResource(R.drawable.icon32_select_normal);
						fb.setChecked(false);
					}else{
						icon2.setBackgroundResource(R.drawable.icon32_select_active);
						fb.setChecked(true);
					}
					parent.selectItem(fb, fb.getChecked());
				}
			}
		}
		
		// The long press is consumed only for the tile itself, which stops a click from also
		// firing after it.
		return rootLayout == v;
	}
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
}
