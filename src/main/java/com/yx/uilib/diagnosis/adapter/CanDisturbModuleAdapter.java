/*
 * Binds each MODULE to a row showing its name and either a normal state or a fault count. For a
 * faulty module it also fills a nested list of its FAULTCODE entries through CanDisturbDTCAdapter.
 * The module's isShowAll flag drives both the expand/collapse icon and whether the nested list and
 * ll block are visible, so changing that flag and rebinding the row expands or collapses it.
 */
package com.yx.uilib.diagnosis.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yx.corelib.jsonbean.candisturb.MODULE;
import com.yx.corelib.util.UiUtils;
import com.yx.uilib.R;

import java.util.List;

public class CanDisturbModuleAdapter extends BaseQuickAdapter<MODULE, BaseViewHolder> {

    public CanDisturbModuleAdapter(@Nullable List<MODULE> data) {
        super(R.layout.candisturb_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MODULE item) {

        helper.setText(R.id.tv_name,item.getNAME());

        // OK modules hide the nested list and ll block, because a recycled row may still show them
        // from a faulty module.
        if (item.isOK()){
            helper.setGone(R.id.iv_result,true);
            helper.setText(R.id.tv_result,"正常");
            helper.setTextColor(R.id.tv_result, UiUtils.getColor2(R.color.green_can));
            helper.setImageResource(R.id.iv_result,R.drawable.can_success);
            helper.setGone(R.id.recyclerView,false);
            helper.setGone(R.id.ll,false);
        }else {
            // Label is the fault text followed by the list size, e.g. three codes give "故障 3".
            // getFAULTCODE() must not be null here, since size() is called on it.
            helper.setText(R.id.tv_result,"故障 "+item.getFAULTCODE().size());
            helper.setTextColor(R.id.tv_result,UiUtils.getColor2(R.color.red_light));
            helper.setImageResource(R.id.iv_result,item.isShowAll()?R.drawable.can_more:R.drawable.can_more_up);
            helper.setGone(R.id.recyclerView,true);
            helper.setGone(R.id.ll,item.isShowAll());
            // With no stored adapter, a new CanDisturbDTCAdapter and LinearLayoutManager are
            // attached to the row's RecyclerView. Otherwise the stored adapter gets the module's
            // codes and is refreshed.
            if (item.getAdapter()==null){
                CanDisturbDTCAdapter adapter3 = new CanDisturbDTCAdapter(item.getFAULTCODE());
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(adapter3);
            }else {
                CanDisturbDTCAdapter adapter3 = (CanDisturbDTCAdapter) item.getAdapter();
                adapter3.setNewData(item.getFAULTCODE());
                adapter3.notifyDataSetChanged();
            }

            // This last call overrides the visibility set above, so the nested list shows only
            // while isShowAll is true.
            helper.setGone(R.id.recyclerView,item.isShowAll());
        }

    }


}
