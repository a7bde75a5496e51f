/*
 * Shows MDSMenu captions in a grid and reports taps as Handler messages rather than listener
 * calls. Each tap on an item's frame first goes through ClickUtils.isFastClick. It then sends a
 * message with what 1000 and the item position in obj. The Handler's owner maps that position back
 * to its own menu list, so both lists must stay in the same order.
 */
package com.yx.uilib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.corelib.util.ClickUtils;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.uilib.R;

import java.util.List;

public class MainMenuGridAdapter extends BaseAdapter {

    private List<MDSMenu> menuList;
    private Context context;
    private Handler handler;
    class Holder {
        private TextView caption;
        private LinearLayout frame;
    }

    public MainMenuGridAdapter(Context mcontext,
                               List<MDSMenu> mcarlist, Handler handler) {
        menuList = mcarlist;
        context = mcontext;
        this.handler = handler;
    }

    /**
     * The click listener is replaced on every bind, so a recycled frame reports its current
     * position rather than the one it was inflated for.
     */
    private void bindView(Holder holder, final int pos) {
        MDSMenu menu = menuList.get(pos);
        holder.caption.setText(menu.getCaption());
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check is keyed by the frame's view id, which is R.id.item_frame
                // for every item.
                if(ClickUtils.isFastClick(v.getId())){
                    return;
                }
                // The position is boxed into obj as an Integer; the handler given to the
                // constructor must be non-null or the tap throws.
                Message message = new Message() ;
                message.what = 1000;
                message.obj = pos ;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getCount() {
        // There is no null guard, so the list passed in must be non-null before the grid asks for
        // its count.
        return menuList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return menuList.get(arg0);
    }

    @Override
    public long getItemId(int dpos) {
        return dpos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        Holder holder = null;
        View cmview = view;
        if (null == cmview) {
            cmview = LayoutInflater.from(context).inflate(
                    R.layout.main_menu_gird_item, null);
            holder = new Holder();
            holder.caption = (TextView) cmview
                    .findViewById(R.id.item_caption);
            holder.frame = (LinearLayout) cmview.findViewById(R.id.item_frame);

            cmview.setTag(holder);
        } else {
            holder = (Holder) cmview.getTag();
        }

        bindView(holder, pos);

        return cmview;
    }

}
