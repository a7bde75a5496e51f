/*
 * Wires a screen's title bar, found by resource name inside a given root view, to back and right
 * click handling. The constructor looks up the back and right buttons plus their text labels,
 * shows or hides each button, then binds clicks. A TitleBarListener, once set, takes over both
 * sides; without one, the back side closes the Activity given through setActivity and the right
 * side does nothing. Handlers read the fields at click time, so setListener and setActivity may be
 * called after construction.
 */
package com.soltelor.ljy.frame.base;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TitleBar {
    private View  rootView;
    private View  titleLayout;
    private Button backButton;
    private TextView backText;
    private Button rightButton;
    private TextView rightText;

    private Activity activity;
    private TitleBarListener listener;

    public interface TitleBarListener{
        void backAction();
        void rightAction();
    }

    /**
     * Views are resolved by their resource entry names in the root's own package. Any exception,
     * such as one from a view that is not found, is printed and the remaining setup is skipped, so
     * fields assigned after the failing step stay null.
     */
    public TitleBar(View root, boolean isBackButtonNeed, boolean isRightButtonNeed){
        rootView = root;

        try {
            Resources resources = root.getContext().getResources();
            int titleId = resources.getIdentifier("titleLayout", "id", root.getContext().getPackageName());
            titleLayout = root.findViewById(titleId);
            TextView titleText = (TextView) root.findViewById(resources.getIdentifier("title", "id", root.getContext().getPackageName()));

            //设置返回按钮
            backButton = (Button) root.findViewById(resources.getIdentifier("back", "id", root.getContext().getPackageName()));
            backText = (TextView) root.findViewById(resources.getIdentifier("back_text", "id", root.getContext().getPackageName()));
            if(isBackButtonNeed) {
                backButton.setVisibility(View.VISIBLE);
            }else{
                backButton.setVisibility(View.GONE);
            }

            //设置右侧按钮
            rightButton = (Button) root.findViewById(resources.getIdentifier("right", "id", root.getContext().getPackageName()));
            rightText = (TextView) root.findViewById(resources.getIdentifier("right_text", "id", root.getContext().getPackageName()));
            if(isRightButtonNeed) {
                rightButton.setVisibility(View.VISIBLE);
            }else{
                rightButton.setVisibility(View.GONE);
            }

            //绑定处理事件
            bindBackClick();
            bindRightClick();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The button and its text label get the same handler. The listener wins over the Activity, and
     * a BaseActivity is closed through closeActivity rather than finish. With neither set, a click
     * does nothing. Calling this again replaces the earlier handlers.
     */
    public void bindBackClick(){
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.backAction();
                }else if(activity!=null) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).closeActivity();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.backAction();
                }else if(activity!=null) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).closeActivity();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Right-side clicks only reach the listener; there is no Activity fallback as on the back
     * side.
     */
    public void bindRightClick(){
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.rightAction();
                }
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.rightAction();
                }
            }
        });
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
