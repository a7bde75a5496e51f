/*
 * Shows received CAN frames in a list in one of two modes: update appends each frame as a new row
 * in a rolling window, while updateByCanId keeps one row per CAN id and refreshes that row in
 * place. preMap links each id to the bean shown in the list, so it must be rebuilt whenever the
 * list is replaced (constructor, setNewData, updateMap) or emptied (clear). Each update re-sorts
 * by the incoming bean's sort type and then redraws every row.
 */
package com.yx.uilib.canrecv.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.eventBus.CanRecvBean;
import com.yx.uilib.R;
import com.yx.uilib.widget.ChangeColorTextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * can解析适配器；
 * 排序方式：0 不排序，1 按canid升序，其他按canid降序
 */
public class CanRecvAdapter extends BaseQuickAdapter<CanRecvBean, BaseViewHolder> {
    /**
     * Keyed by CAN id string; values are the same bean objects held in the list, so changing one
     * changes its visible row.
     */
    private Map<String, CanRecvBean> preMap = new HashMap<>();
    public CanRecvAdapter(@Nullable List<CanRecvBean> data) {
        super(R.layout.can_recv_item, data);
        updateMap(data);
    }

    private void sort(final int sortType){
        if(sortType==0)return;
        // Collections.sort is stable, so rows with equal ids keep their arrival order.
        Collections.sort(getData(), new Comparator<CanRecvBean>() {
            @Override
            public int compare(CanRecvBean canRecvBean, CanRecvBean t1) {
                if (canRecvBean.getIntCanId()==t1.getIntCanId()){
                    return 0;
                }
                // Example with ids 5 and 3: type 1 returns 1 for 5 against 3, putting 3 first; any
                // other type puts 5 first.
                if(sortType==1){
                    if (canRecvBean.getIntCanId()>t1.getIntCanId()){
                        return  1;
                    }else{
                        return -1;
                    }
                }else{
                    if (canRecvBean.getIntCanId()<t1.getIntCanId()){
                        return  1;
                    }else{
                        return -1;
                    }
                }
            }
        });
    }

    public void clear(){
        // The map is cleared too, so later updates cannot write into beans no longer in the list.
        preMap.clear();
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(@Nullable List<CanRecvBean> data) {
        super.setNewData(data);
        updateMap(data);

    }

    public void update(CanRecvBean canRecvBean){
        int size = getData().size();
        getData().add(canRecvBean);
        // If the list held 31 rows before the add, the oldest row at index 0 is dropped, keeping
        // 31.
        if(size == 31){
            getData().remove(0);
        }
        sort(canRecvBean.getSortType());
        notifyDataSetChanged();

    }

    public void updateByCanId(CanRecvBean cb){
        String id = cb.getCanID();
        CanRecvBean canRecvBean = preMap.get(id);
        // The first frame for an id adds a row; later frames copy their time and data into that
        // row.
        if(canRecvBean==null){
            preMap.put(id,cb);
            getData().add(cb);
        }else{
            canRecvBean.setTime(cb.getTime());
            canRecvBean.update(cb.getRecv());
        }
        sort(cb.getSortType());
        notifyDataSetChanged();
    }




    public void updateMap( List<CanRecvBean> list){
        preMap.clear();
        if(list==null)return;
        // With duplicate ids, the later bean in the list wins.
        for(CanRecvBean canRecvBean:list){
            preMap.put(canRecvBean.getCanID(),canRecvBean);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CanRecvBean item) {
        helper.setText(R.id.tv_time,item.getTime());
        helper.setText(R.id.tv_id,item.getCanID());
        helper.setText(R.id.tv_can_type,item.getCan_type());
        helper.setText(R.id.tv_type,item.getType());
        // The length column is the size of the received byte array.
        helper.setText(R.id.tv_length,item.getRecv().length+"");
        ChangeColorTextView colorTextView = helper.getView(R.id.tv_data);
        colorTextView.setData(item.getRecv(),item.getColor(),item.getColorIndex());
    }


}
