/*
 * Adapter for the type chips: each Tabs item's text goes into item_tab_type and its selected flag
 * into the chip's selected state.
 */
package com.global.foodpanda.movie.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.global.foodpanda.movie.entity.Tabs;
import com.yxxinglin.xzid159906.R;

import java.util.List;

/**
 * 大类 chips; the selected one shows apart through its selected state.
 */
public class TabTypeApadter extends BaseQuickAdapter<Tabs, BaseViewHolder> {

    public TabTypeApadter(List<Tabs> data) {
        super(R.layout.item_tab_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tabs item) {
        helper.setText(R.id.tv_type, item.getText());
        // Set on every bind, true or false, so a recycled chip keeps no earlier selection;
        // changing the selection needs the Tabs flag updated and the item rebound.
        helper.getView(R.id.tv_type).setSelected(item.isSelected());
    }
}
