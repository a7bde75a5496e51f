/*
 * Draws one tile of a picture picker: position 0 is a fixed add tile, and every other position
 * shows the FileBean's image with a selection mark. Selection state is read from the adapter's
 * selectSet on each refreshItem and written back through selectItem on every toggle, so a reused
 * tile shows its own file's state. A tap on the add tile posts message 0 to the handler, and a tap
 * on a picture or its mark toggles the selection. A long press on a picture posts message 1 with
 * the position in arg1.
 */
package com.yx.uilib.vehiclemanage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.ImageCache;
import com.yx.corelib.model.FileBean;
import com.yx.uilib.R;
import com.yx.uilib.adapter.SingleChooseAdapter;

public class SingeChooseItem extends LinearLayout implements View.OnClickListener,View.OnLongClickListener {

	private LinearLayout rootLayout;
	private Context context;
	private Handler handler;
	private SingleChooseAdapter parent;
	private FileBean fb;
	private ImageView img;
	private ImageView icon2;
	private boolean selected = false;
	private int position;
	public SingeChooseItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SingeChooseItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingeChooseItem(Context context,int iposition,SingleChooseAdapter parent,FileBean fb,Handler handler){
		super(context);
		this.context=context;
		this.parent=parent;
		this.fb=fb;
		this.handler=handler;
		init();

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(rootLayout, params);
		// position reaches the field only through refreshItem, and onClick and onLongClick read it
		// from there.
		refreshItem(fb, iposition, handler);
	}

	private void init(){
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.single_photo_imgview,  null);
		rootLayout.setOnClickListener(this);
		img = (ImageView)rootLayout.findViewById(R.id.icon1);
		icon2= (ImageView)rootLayout.findViewById(R.id.icon2);
		rootLayout.setOnClickListener(this);
		icon2.setOnClickListener(this);
		rootLayout.setOnLongClickListener(this);
	}

	public void refreshItem(FileBean fb, int position, Handler handler){
		this.fb=fb;
		this.position=position;
		this.handler=handler;
		icon2.setVisibility(View.VISIBLE);
		if(parent.getSelectSet().contains(fb)){
			icon2.setBackgroundResource(R.drawable.pictures_selected);
			selected = true;
		}else{
			icon2.setBackgroundResource(R.drawable.picture_unselected);
			selected = false;
		}
		if (position == 0) {
			img.setImageResource(R.drawable.icon_add_200x150);
			// The add tile hides the mark even though it was just made visible, so the add tile is
			// never selectable.
			icon2.setVisibility(View.GONE);
		} else {

			Bitmap bitmap = null;
			String path = fb.getFilePath();
			bitmap = ImageCache.getInstance().loadImage(path, AppUtils.dpToPx(context,200f), AppUtils.dpToPx(context,150f), new ImageCache.ImageLoadListener() {
				
				@Override
				public void onImageLoad(String imagePath, Bitmap bitMap) {
					img.setImageBitmap(bitMap);
				}
			});
			// The returned bitmap is shown at once and may be null; the listener also sets the
			// image, so a bitmap delivered through it replaces this one.
			img.setImageBitmap(bitmap);
		}
	}
	/**点击事件*/
	@Override
	public void onClick(View v) {
		if(icon2 == v){
						if(position != 0){
							if(selected){
								icon2.setBackgroundResource(R.drawable.picture_unselected);
								selected = false;
							}else{
								icon2.setBackgroundResource(R.drawable.pictures_selected);
								selected = true;
							}
							parent.selectItem(fb, selected);
						}
			
		}else if(rootLayout == v){
							if(position == 0){
								Message msg = Message.obtain();
								msg.what = 0;
								handler.sendMessage(msg);
							}else{
								if(selected){
									icon2.setBackgroundResource(R.drawable.picture_unselected);
									selected = false;
								}else{
									icon2.setBackgroundResource(R.drawable.pictures_selected);
									selected = true;
								}
								parent.selectItem(fb, selected);
							}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		  // arg1 holds the raw position, which counts the add tile, so the first picture sends 1.
		  // On the add tile the method returns false, which leaves the press unconsumed so a click
		  // can still follow.
		  if(position!=0){
			 Message msg		=	Message.obtain();
			 msg.what			=	1;
			 msg.arg1			=	position;
			 handler.sendMessage(msg);
			 return true;
		 }
		return false;
	}
}
