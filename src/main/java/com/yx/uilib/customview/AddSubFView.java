/*
 * Float stepper that moves currIndex by spilti when its add or subtract button is used, keeps the
 * value between starti and endi, and reports each new value to updateSelectCallBack as a string.
 * changeInit must supply the range first; until it does, data is empty and every press is ignored.
 * Holding a button starts a single-thread scheduler that sends a message every delay milliseconds
 * to the handler, and the handler does the stepping on the thread that built the view. Releasing
 * or cancelling the touch shuts the scheduler down.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AddSubFView extends LinearLayout {

    public ImageView add;
    public ImageView sub;
    public float currIndex;
    public float spilti;
    public float starti;
    public float endi;
    public float defaulti;
    public Context context;
    public long delay = 1000;
    public UpdateSelectCallBack updateSelectCallBack;
    public List<String> data = new ArrayList<String>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so currIndex
     * changes and callbacks happen there rather than on the scheduler thread.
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
                // The sum is rounded to one decimal, half up, to drop float noise: 0.1 plus 0.2
                // gives about 0.30000001, which is stored as 0.3. With start 0, end 1 and step
                // 0.3, a value of 0.9 becomes 1.2 and is clamped to 1.0.
                float temp = new BigDecimal(currIndex+spilti).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                currIndex = temp > endi?endi:temp;
                updateCurrValue();
            }else if(vid == R.id.iv_sub){
                if(currIndex == starti){
                    return;
                }
                float temp = new BigDecimal(currIndex-spilti).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                currIndex = temp <starti?starti:temp;
                updateCurrValue();
            }
        }
    };

    public AddSubFView(Context context) {
        this(context,null);
    }

    public AddSubFView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AddSubFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    /**
     * Expects exactly four numeric strings: index 0 is the lower bound, 1 the upper bound and 2
     * the step; index 3 is not read here. Any other list leaves data empty, which disables
     * stepping, and a non-numeric entry or currentSelect throws NumberFormatException.
     */
    public void changeInit(ArrayList<String> list,String currentSelect){
        data.clear();
        if(list == null||list.size()!=4){
            return;
        }
        data.addAll(list);
        starti = Float.parseFloat(data.get(0));
        endi = Float.parseFloat(data.get(1));
        spilti = Float.parseFloat(data.get(2));
        currIndex = Float.parseFloat(currentSelect);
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
            // shutdownNow stops further repeats; messages already sent to the handler are still
            // handled.
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
    }

    public void updateAddOrSubtract(final int vid){
        // Each press stores a new scheduler in this field; an initial delay of 0 makes the first
        // step happen at once, then one every delay milliseconds.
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
                // Unlike the held path, this step is not rounded; a sum past endi is clamped to
                // endi.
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
            // Concatenation uses Float.toString, so 1 is reported as "1.0".
            updateSelectCallBack.updateCurrSelect(currIndex+"");
        }
    }

    public OnTouchListener mTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                updateAddOrSubtract(v.getId());
            } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                stopAddOrSubtract();
            }
            return true;
        }
    };

}
