/*
 * Integer stepper that moves currIndex by spilti between starti and endi when its add or subtract
 * button is used, and passes each new value to updateSelectCallBack as a decimal string.
 * changeInit has to set the range before the buttons do anything, since an empty data list makes
 * every handler return early. A press starts a single-thread scheduler that sends one message per
 * delay milliseconds to the handler, which applies the step on the view's own thread. The
 * scheduler is shut down on release or cancel.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yx.uilib.R;
import com.yx.uilib.ureapump.callback.UpdateSelectCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AddSubView extends LinearLayout {

    public ImageView add;
    public ImageView sub;
    public int currIndex;
    public int spilti;
    public int starti;
    public int endi;
    public int defaulti;
    public Context context;
    public long delay = 1000;
    public UpdateSelectCallBack updateSelectCallBack;
    public List<String> data = new ArrayList<String>();

    /**
     * Built with no looper argument, the Handler runs on the thread that created the view, so
     * field updates and the callback do not happen on the scheduler thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int vid = msg.what;
            if(data.size()==0){
                return;
            }
            if(vid== R.id.iv_add){
                if(currIndex== endi){
                    return;
                }
                // Steps that would pass the bound are clamped to it: with start 0, end 10 and step
                // 3, a value of 9 goes to 10, and the next add returns at the check above.
                if(currIndex +spilti>endi){
                    currIndex = endi;
                }else{
                    currIndex+=spilti;
                }
                updateCurrValue();
            }else if(vid == R.id.iv_sub){
                if(currIndex == starti){
                    return;
                }
                // The same clamping applies downward: with start 0 and step 3, a value of 2 goes
                // to 0 rather than -1.
                if(currIndex -spilti<starti){
                    currIndex = starti;
                }else{
                    currIndex-=spilti;
                }
                updateCurrValue();
            }
        }
    };

    public AddSubView(Context context) {
        this(context,null);
    }

    public AddSubView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AddSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    /**
     * Needs a list of exactly four integer strings, read as lower bound, upper bound and step from
     * indices 0 to 2; index 3 is not read here. A null list or any other size leaves data empty
     * and the view inert, and a non-integer entry or currentSelect throws NumberFormatException.
     */
    public void changeInit(ArrayList<String> list,String currentSelect){
        data.clear();
        if(list == null||list.size()!=4){
            return;
        }
        data.addAll(list);
        starti = Integer.parseInt(data.get(0));
        endi = Integer.parseInt(data.get(1));
        spilti = Integer.parseInt(data.get(2));
        currIndex = Integer.parseInt(currentSelect);
        defaulti = currIndex;
    }

    public void initView(Context context){
        View view = inflate(context, R.layout.view_num,this);
        add = view.findViewById(R.id.iv_add);
        sub = view.findViewById(R.id.iv_sub);

        add.setOnClickListener(mlistener);
        sub.setOnClickListener(mlistener);

        add.setOnTouchListener(mTouchListener);
        sub.setOnTouchListener(mTouchListener);

    }
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setUpdateSelectCallBack(UpdateSelectCallBack updateSelectCallBack) {
        this.updateSelectCallBack = updateSelectCallBack;
    }

    public ScheduledExecutorService scheduledExecutor=null;
    public void stopAddOrSubtract(){
        if(scheduledExecutor!=null){
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
    }

    public void updateAddOrSubtract(final int vid){
        // The single thread keeps the repeats in order, and a zero initial delay gives one step
        // immediately on press.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (data.size() != 0) {
                    Message message = new Message();
                    message.what = vid;
                    handler.sendMessage(message);
                }
            }
        }, 0, delay, TimeUnit.MILLISECONDS);
    }

    private View.OnClickListener mlistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int vid = view.getId();
            if(data.size() ==0){
                return;
            }
            if(vid == R.id.iv_add){
                if(currIndex== endi){
                    return;
                }
                if(currIndex +spilti>endi){
                    currIndex = endi;
                }else{
                    currIndex+=spilti;
                }
                updateCurrValue();
            }else if(vid == R.id.iv_sub){
                if(currIndex == starti){
                    return;
                }
                if(currIndex -spilti<starti){
                    currIndex = starti;
                }else{
                    currIndex-=spilti;
                }
                updateCurrValue();
            }
        }
    };

    public void updateCurrValue(){
        if(updateSelectCallBack!=null){
            // int concatenation yields a plain decimal such as "10".
            updateSelectCallBack.updateCurrSelect(currIndex+"");
        }
    }

    public OnTouchListener mTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stopping first means a second ACTION_DOWN with no ACTION_UP in between replaces
                // the running scheduler instead of adding a second one.
                stopAddOrSubtract();
                updateAddOrSubtract(v.getId());
            } else if(event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL){
                stopAddOrSubtract();
            }
            return true;
        }
    };

}
