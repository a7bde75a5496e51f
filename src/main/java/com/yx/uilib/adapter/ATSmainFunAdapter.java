/*
 * Adapter for main-function menu tiles, each with a caption, an icon read from a file under a base
 * path and a background color from the menu's bkcolor. getView inflates a landscape or normal item
 * layout depending on DiagnosticStorage.isReportSaved. For a fixed set of vehicle types it also
 * gives new rows a rounded grey ShapeDrawable background. bindView then recolors that drawable's
 * paint, or sets a plain background color for other types. Further vehicle-type checks override
 * the color, icon and caption at fixed positions, or for the tile whose caption matches the
 * cj_online string.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;

import java.io.File;
import java.util.List;

public class ATSmainFunAdapter extends BaseAdapter {
    private List<Menu> menuList;
    private Context mcontext;
    private LayoutInflater inflater;
    /**
     * Base directory put in front of each menu icon path by plain concatenation.
     */
    private String mPath;

    public ATSmainFunAdapter(Context context, List<Menu> menuList, String path) {
        this.mcontext = context;
        this.menuList = menuList;
        this.mPath = path;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // The layout is chosen only when a view is inflated, so a recycled view keeps the
            // layout picked when it was created.
            if(DiagnosticStorage.isReportSaved){
                convertView = inflater.inflate(R.layout.ats_main_layout_item_land, null);
            }else{
                convertView = inflater.inflate(R.layout.ats_main_layout_item, null);
            }
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_ats_item_bg);
            // Only these vehicle types get a ShapeDrawable background here; later code casts that
            // background back to ShapeDrawable to recolor it.
            if (DiagnosticStorage.currentVehicleType.equals("YDS-S80-Android") || DiagnosticStorage.currentVehicleType.equals("YDS-T100-Android")
                    || DiagnosticStorage.currentVehicleType.equals("YDS-D80-BOGELI-Android") || DiagnosticStorage.currentVehicleType.equals("YDS-C80-Android")
            || DiagnosticStorage.currentVehicleType.equals("YDS-C20-Android")|| DiagnosticStorage.currentVehicleType.equals("YDS-C80-EN-Android")||
                    DiagnosticStorage.currentVehicleType.equals("YDS-C81-Android")||DiagnosticStorage.currentVehicleType.equals("YDS-C60-Android")) {
				// 界面背景圆角
                int r = 15;
                // All eight values (x and y radius for each of the four corners) are 15 pixels.
                // The null inset and inner radii make it a solid rounded rectangle.
                float OutSizeBg[] = new float[] { r, r, r, r, r, r, r, r };
                RoundRectShape rr = new RoundRectShape(OutSizeBg, null, null);

                ShapeDrawable bgdrawable = new ShapeDrawable(rr);
                // Opaque light grey, kept when the menu gives no bkcolor.
                bgdrawable.getPaint().setColor(0xffc0c0c0);
                bgdrawable.getPaint().setStyle(Paint.Style.FILL);
                holder.layout.setBackground(bgdrawable);
            }
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_ats_item);
            holder.caption = (TextView) convertView.findViewById(R.id.tv_ats_item);
            convertView.setTag(holder);
        } else {
            // The holder was stored as the tag at inflation, so recycled views skip the lookups
            // and the background setup.
            holder = (ATSmainFunAdapter.Holder) convertView.getTag();
        }
        bindView(holder, position);

        return convertView;
    }

    class Holder {
        RelativeLayout layout;
        ImageView icon;
        TextView caption;
    }

    private void bindView(Holder holder, int position) {
        holder.caption.setText(menuList.get(position).getCaption());
        String iconPath = menuList.get(position).getIcon();
        Menu mu = menuList.get(position);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything it cannot parse.
        if (mu.getBkcolor() != null && !"".equals(mu.getBkcolor())) {
            
            int color = Color.parseColor(mu.getBkcolor());
            if(DiagnosticStorage.currentVehicleType.equals("YDS-S80-Android") || DiagnosticStorage.currentVehicleType.equals("YDS-T100-Android")
                    || DiagnosticStorage.currentVehicleType.equals("YDS-D80-BOGELI-Android") || DiagnosticStorage.currentVehicleType.equals("YDS-C80-Android")
            || DiagnosticStorage.currentVehicleType.equals("YDS-C20-Android")|| DiagnosticStorage.currentVehicleType.equals("YDS-C80-EN-Android")||
                    DiagnosticStorage.currentVehicleType.equals("YDS-C60-Android")) {
                // Recoloring the existing paint keeps the rounded shape, whereas
                // setBackgroundColor would replace it with a plain rectangle.
                ShapeDrawable d = (ShapeDrawable) holder.layout.getBackground();
                d.getPaint().setColor(color);
            }else {
            	holder.layout.setBackgroundColor(color);
            }
            
        }
        if (iconPath != null) {
            // Backslashes in the joined path become forward slashes: base "/data/x/" with icon
            // "icons\diag.png" gives "/data/x/icons/diag.png".
            String path = mPath + iconPath;
            path = path.replaceAll("\\\\", "/");
            File file = new File(path);
            // When the file does not exist the ImageView is left as it was.
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                holder.icon.setImageBitmap(bitmap);
            }
        }
        // Fixed positions are overridden for these two types whatever the menu entry at that index
        // says.
        if(DiagnosticStorage.currentVehicleType.equals("YDS-C80-Android") || DiagnosticStorage.currentVehicleType.equals("YDS-C20-Android")){
            
            // Position 5 always becomes the one-key online upgrade tile, replacing its color, icon
            // and caption.
            if(position==5){
            	((ShapeDrawable) holder.layout.getBackground()).getPaint()
				.setColor(mcontext.getResources().getColor(R.color.upgrage_online_color));
                holder.icon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.upgrade_online));
                holder.caption.setText(mcontext.getResources().getString(R.string.update_btn_one_key));
             }
            // Positions 6 and 7 are recolored and given new icons only when isReportSaved is set;
            // their captions stay as given by the menu.
            if(DiagnosticStorage.isReportSaved){
                if(position==6){
                    ((ShapeDrawable) holder.layout.getBackground()).getPaint().setColor(mcontext.getResources().getColor(R.color.recent_dia_color));
                    holder.icon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_recentdia));
                }else if(position==7){
                    ((ShapeDrawable) holder.layout.getBackground()).getPaint().setColor(mcontext.getResources().getColor(R.color.cejiang_online_color));
                    holder.icon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_cjonline));
                }
            }
            
        }
        // The tile is matched by caption, ignoring case, rather than by position;
        // setBackgroundColor gives it a plain colored background.
        if(DiagnosticStorage.currentVehicleType.equals("YDS-C80E-Android")){
        	String CJONLINE=mcontext.getResources().getString(R.string.cj_online);
        	if(menuList.get(position).getCaption().equalsIgnoreCase(CJONLINE)){
				holder.layout.setBackgroundColor(mcontext.getResources().getColor(R.color.menu_color_c80e));
				holder.icon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_cjonline));
        	}
        }
        // T100 also received a rounded ShapeDrawable in getView; setBackgroundColor here replaces
        // it with a plain color for the matching tile.
        if(DiagnosticStorage.currentVehicleType.equals("YDS-T100-Android")){
        	String CJONLINE=mcontext.getResources().getString(R.string.cj_online);
        	if(menuList.get(position).getCaption().equalsIgnoreCase(CJONLINE)){
				holder.layout.setBackgroundColor(mcontext.getResources().getColor(R.color.menu_color_t100_1));
				holder.icon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_cjonline));
        	}
        }
        
    }
}
