/*
 * Grid adapter that shows each menu entry as a caption plus an icon loaded with Universal Image
 * Loader. It holds the list by reference, so MenuGridSelectView changes that list in place and
 * then calls notifyDataSetChanged to redraw. Each icon URL is the current car series server
 * address with the entry's URL-encoded image path added as a query parameter.
 */
package com.yx.uilib.loginandupgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yx.corelib.jsonbean.login.MENURESINFOS;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.R;

import java.net.URLEncoder;
import java.util.List;

public class MenuBindAdapter extends BaseAdapter {

    public Context context;
    public List<MENURESINFOS> data;
    public GridView gv_menu_select;
    private DisplayImageOptions options;

    public MenuBindAdapter(Context context, List<MENURESINFOS> data, GridView gv_menu_select) {

        this.context = context;
        this.data = data;
        this.gv_menu_select = gv_menu_select;
        // One option set shared by all rows: ic_empty stands in for empty, loading and failed
        // images, images are cached in memory and on disk, decoded as RGB_565, scaled exactly to
        // the view, and faded in over 300 ms.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        int imgid = R.drawable.ic_empty;
        options = builder.showImageForEmptyUri(imgid)
        .showImageOnLoading(imgid)
        .showImageOnFail(imgid)
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
    }

    public class ViewHolder {

        public ImageView iv_item_menu;
        public TextView tv_item_menu_caption;

    }

    public int getCount() {

        return data.size();
    }

    /**
     * Returns the position itself, not the entry; MenuGridSelectView reads entries from its own
     * list instead.
     */
    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row. convertView is never reused, so the holder tag is not read back.
        ViewHolder viewHolder = new ViewHolder();
        View itemView = AppUtils.inflateLayout(R.layout.menu_select_item_layout);
        viewHolder.iv_item_menu = (ImageView)itemView.findViewById(R.id.iv_item_menu);
        viewHolder.tv_item_menu_caption = (TextView)itemView.findViewById(R.id.tv_item_menu_caption);
        itemView.setTag(viewHolder);
        MENURESINFOS info = data.get(position);
        viewHolder.tv_item_menu_caption.setText(info.getCAPTION());
        // If encoding throws, for example on a null image path, the path stays empty and the
        // request is still sent with an empty path parameter.
        String path = "";
        try {
            path = URLEncoder.encode(info.getIMAGEPATH(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: an image path "a b/c.png" is encoded as "a+b%2Fc.png" and appended after
        // "?func=chexing&path=" to the server address.
        String iconPathUrl = DiagnosticStorage.currentCarSeries
        + "?func=chexing&path="
        + path;

        ImageLoader.getInstance().displayImage(iconPathUrl, viewHolder.iv_item_menu, this.options, new SimpleImageLoadingListener() {});

        return itemView;

    }

}
