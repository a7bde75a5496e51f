/*
 * Displays a list of Menu entries, each row showing the entry's caption and, when the icon file
 * exists under the base path, the decoded bitmap. getView inflates the row on first use and caches
 * its child views in a Holder stored as the view tag. Later calls reuse that holder, and bindView
 * then fills it for the requested position.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;

import java.io.File;
import java.util.List;

/**
 * 菜单列表适配器
 */
public class DCATSMainAdapter extends BaseAdapter
{
	private Context mcontext;
	private List<Menu> menuList;
	private LayoutInflater inflater;
	/**
	 * Base path put directly in front of each menu icon value with no separator added. For
	 * example, "/data/res/" plus "menu\a.png" gives "/data/res/menu/a.png" once the backslash is
	 * replaced.
	 */
	private String mPath;
	
	public DCATSMainAdapter(Context mcontext, List<Menu> menuList, String mPath)
	{
		super();
		this.mcontext = mcontext;
		this.menuList = menuList;
		this.mPath = mPath;
		inflater = LayoutInflater.from(mcontext);
	}
	
	@Override
	public int getCount() 
	{
		return menuList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		if (convertView == null) 
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.cd_ats_main_layout_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_ats_item_bg);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_ats_item);
			holder.caption = (TextView) convertView.findViewById(R.id.tv_ats_item);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (Holder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}
	
	private void bindView(Holder holder, int position) 
	{
		holder.caption.setText(menuList.get(position).getCaption());
		String icon = menuList.get(position).getIcon();
		//如果存在图片路径，则加载图标
		holder.icon.setImageBitmap(null);
        if (null != icon)
        {
        	// The regex replaces every backslash with a forward slash, so backslash-separated icon
        	// paths in the menu data resolve as device file paths.
        	String path = (mPath + icon ).replaceAll("\\\\", "/");
            File dirPath = new File(path);
            // The bitmap is decoded only when the file exists. A missing file or a null path
            // leaves the image view empty.
            if(dirPath.exists())
            {
            	holder.icon.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
        
	}
	
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class Holder 
	{
		RelativeLayout layout;
		ImageView icon;	//图标
		TextView caption;	//标题
	}
	
}
