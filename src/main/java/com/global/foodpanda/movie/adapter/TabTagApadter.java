/*
 * Adapter for the tag chips: each Tabs item's text goes into item_tab_tag and its selected flag
 * into the chip's selected state.
 */
package com.global.foodpanda.movie.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.global.foodpanda.movie.entity.Tabs;
import com.yxxinglin.xzid159906.R;

import java.util.List;

/**
 * 小类 chips; the selected one shows apart through its selected state.
 */
public class TabTagApadter extends BaseQuickAdapter<Tabs, BaseViewHolder> {

    public TabTagApadter(List<Tabs> data) {
        super(R.layout.item_tab_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tabs item) {
        helper.setText(R.id.tv_tag, item.getText());
        // Set on every bind, true or false, so a recycled chip keeps no earlier selection;
        // changing the selection needs the Tabs flag updated and the item rebound.
        helper.getView(R.id.tv_tag).setSelected(item.isSelected());
    }
}
