/*
 * Binds each WebBean to the shared item_bean grid cell, showing its icon resource and name, and
 * colors the name by the style number given at construction: 1 picks the second main color,
 * anything else the first.
 */
package com.ch.castto.ui.main.h;

import android.widget.TextView;

import com.ch.castto.R;
import com.ch.castto.bean.WebBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WebAdapter extends BaseQuickAdapter<WebBean, BaseViewHolder> {
    private int colorMode=0;
    public WebAdapter(List<WebBean> data,int styles) {
        super(R.layout.item_bean,data);
        this.colorMode=styles;
    }

    @Override
    protected void convert(BaseViewHolder helper, WebBean item) {
        helper.setImageResource(R.id.item_image,item.getIconRes(mContext));
        TextView textView= (TextView) helper.getView(R.id.item_text);
        textView.setText(item.getName());

        // Only the exact value 1 switches colors; 0 and every other value fall through to the
        // first main color.
        if (colorMode==1){
            textView.setTextColor(mContext.getResources().getColor(R.color.color_second_main));
        }else{
            textView.setTextColor(mContext.getResources().getColor(R.color.color_first_main));
        }

    }
}
