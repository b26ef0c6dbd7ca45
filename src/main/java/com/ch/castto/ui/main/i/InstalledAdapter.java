/*
 * Binds each InstallBean to the item_bean grid cell with its drawable and name, coloring the name
 * by the style number given at construction, where 1 selects the second main color and any other
 * value the first.
 */
package com.ch.castto.ui.main.i;

import android.widget.TextView;

import com.ch.castto.R;
import com.ch.castto.bean.InstallBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InstalledAdapter extends BaseQuickAdapter<InstallBean, BaseViewHolder> {
    private int colorMode=0;
    public InstalledAdapter(List<InstallBean> data,int styles) {
        super(R.layout.item_bean,data);
        this.colorMode=styles;
    }

    @Override
    protected void convert(BaseViewHolder helper, InstallBean item) {

        // With a null drawable the image view is left untouched, so a recycled cell can keep the
        // icon it showed for an earlier item.
        if (item.getDrawable()!=null) {
            helper.setImageDrawable(R.id.item_image,item.getDrawable());
        }
        TextView textView= (TextView) helper.getView(R.id.item_text);
        textView.setText(item.getName());

        if (colorMode==1){
            textView.setTextColor(mContext.getResources().getColor(R.color.color_second_main));
        }else{
            textView.setTextColor(mContext.getResources().getColor(R.color.color_first_main));
        }
    }
}
