/*
 * Binds Menu entries to grid cells that each show a caption, an optional icon and optional colors.
 * Icons are files under mPath, loaded with Picasso, and backslashes in the combined path become
 * forward slashes. Colors parsed from the menu override the layout's defaults, which are saved at
 * inflation so recycled cells can be restored. A cell at the remembered focus position takes
 * focus, and every other cell gives it up. Clicks are passed to the Context, which must implement
 * AdapterView.OnItemClickListener.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;

import java.io.File;
import java.util.List;

/**
 * 菜单项的布局
 */
public class GridMenuAdapter extends BaseAdapter {
    private Context mcontext;
    private LayoutInflater inflater;
    private List<Menu> menuList;
    private int focusPos = -1;
    /**
     * Every caption is fixed to 2 lines in the constructor.
     */
    private int mTextLine;
    private String mPath;

    public GridMenuAdapter(Context context, List<Menu> menuList, String path) {
        this.mcontext = context;
        this.menuList = menuList;
        this.mPath = path;
        inflater = LayoutInflater.from(context);
        mTextLine = 2;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        View v;
        if (convertView == null) {
            holder = new Holder();
            v = inflater.inflate(R.layout.grid_view_item_new, null);
            holder.icon = (ImageView) v.findViewById(R.id.grid_view_image);
            holder.caption = (TextView) v.findViewById(R.id.grid_view_caption);
            holder.layout = (RelativeLayout) v.findViewById(R.id.grid_menu);
            // The defaults are saved once per inflated view, before any menu color is applied, so
            // a cell whose menu has no background color can go back to the layout's look.
            holder.defaultBackground = holder.layout.getBackground();
            holder.defaultCaptionColors = holder.caption.getTextColors();
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (Holder) v.getTag();
        }
        bindView(holder, position);

        // Only the cell at focusPos is made focusable; the others are cleared so a recycled cell
        // cannot keep focus.
        if (position == focusPos) {
            setLastSelectItem(v);
        } else {
            setLastSelectItemLostFocus(v);
        }

        // The Context is cast on each click, so a Context that does not implement
        // OnItemClickListener throws ClassCastException at that point; the parent is passed as
        // null and the id as 0.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AdapterView.OnItemClickListener) mcontext).onItemClick(null, view,
                        position, 0);
            }
        });
        return v;
    }

    private void bindView(Holder holder, int position) {
        Menu menu = this.menuList.get(position);
        holder.caption.setLines(mTextLine);
        holder.caption.setText(menu.getCaption());
        String icon = menu.getIcon();
        // With a null icon no icon is shown.
        if (icon != null) {
            // 转换为'/'
            String ss = mPath + icon;
            // The regex "\\\\" matches a single backslash, so a path such as "menus\\a.png"
            // becomes "menus/a.png"; this also rewrites any backslashes in mPath.
            ss = ss.replaceAll("\\\\", "/");
            File file = new File(ss);
            if (file.exists()) {
                Picasso.with(mcontext).load(file).into(holder.icon);
            } else {
                // A named icon whose file is missing shows the built-in default icon.
                holder.icon.setImageResource(R.drawable.icon);
            }
        } else {
            // Cancelling first keeps a pending load from an earlier binding of this recycled
            // ImageView from filling it later.
            Picasso.with(mcontext).cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
        }

        // Colors apply only when a background color is given; otherwise the layout's own colors
        // are restored. Color.parseColor throws IllegalArgumentException on an unparseable string.
        // The text color falls back to white only in this branch.
        if (menu.getBkcolor() != null && !"".equals(menu.getBkcolor())) {
            int iBkColor = Color.parseColor(menu.getBkcolor());
            holder.layout.setBackgroundDrawable(new ColorDrawable(iBkColor));
            if (menu.getTvcolor() != null) {
                int iTvColor = Color.parseColor(menu.getTvcolor());
                holder.caption.setTextColor(iTvColor);
            } else {
                holder.caption.setTextColor(Color.WHITE);
            }
        } else {
            holder.layout.setBackgroundDrawable(holder.defaultBackground);
            holder.caption.setTextColor(holder.defaultCaptionColors);
        }
    }

    /**
     * 计算文本占用行数
     *
     * @param list menu菜单项列表
     * @return 行数
     */
    private int calTextLines(List<Menu> list) {
        TextView tv = new TextView(mcontext);
        // getDimension returns pixels, which is why the size is set with COMPLEX_UNIT_PX.
        float dimensionPixelSize = mcontext.getResources().getDimension(R.dimen.edit_size);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize);
        String title;
        float max = 0, maxTmp;
        for (int i = 0; i < list.size(); i++) {
            title = list.get(i).getCaption();
            // The widest caption, measured with the edit_size paint, decides the line count.
            maxTmp = tv.getPaint().measureText(title);
            if (maxTmp > max) {
                max = maxTmp;
            }
        }
        int widthPixel = getWindowWidth() / 3;
        // With a widest caption of 500 px and a 1080 px display, the width is 360 and 500 / 360
        // truncates to 1, giving 2 lines.
        return (int) (max / widthPixel) + 1;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    private int getWindowWidth() {
        Display defaultDisplay = ((WindowManager) mcontext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return defaultDisplay.getWidth();
    }

    /**
     * set the focus pos kept when the page stopped
     *
     * @param pos
     */
    public void setLastFocusPos(int pos) {
        // Read by getView, so it takes effect when the cells are next bound.
        this.focusPos = pos;
    }

    /**
     * set selected item get focus
     *
     * @param item
     */
    public void setLastSelectItem(View item) {
        // Focusable in touch mode must be set as well, or requestFocus does nothing while the
        // device is in touch mode.
        item.setFocusableInTouchMode(true);
        item.setFocusable(true);
        item.requestFocus();
        item.requestFocusFromTouch();
    }

    /**
     * set selected item lost focus
     *
     * @param item
     */
    public void setLastSelectItemLostFocus(View item) {
        item.setFocusableInTouchMode(false);
        item.setFocusable(false);
        item.clearFocus();
    }

    class Holder {
        RelativeLayout layout;
        ImageView icon;
        TextView caption;
        Drawable defaultBackground;
        ColorStateList defaultCaptionColors;
    }

}
