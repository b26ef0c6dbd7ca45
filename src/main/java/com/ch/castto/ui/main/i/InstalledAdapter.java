package com.ch.castto.ui.main.i;

import android.widget.TextView;

import com.ch.castto.R;
import com.ch.castto.bean.InstallBean;

import java.util.List;

/**
 * Uses the same item_bean layout and color rule as WebAdapter, but icons come from a Drawable
 * instead of a resource id.
 */
public class InstalledAdapter extends com.chad.library.a.a.a<InstallBean, com.chad.library.a.a.b_2> {
    private int colorMode=0;
    public InstalledAdapter(List<InstallBean> data,int styles) {
        super(R.layout.item_bean,data);
        this.colorMode=styles;
    }

    @Override
    protected void j(com.chad.library.a.a.b_2 helper, InstallBean item) {

        // Items without a drawable leave the image view as it already is.
        if (item.getDrawable()!=null) {
            helper.e(R.id.item_image,item.getDrawable());
        }
        TextView textView= (TextView) helper.a(R.id.item_text);
        textView.setText(item.getName());

        if (colorMode==1){
            textView.setTextColor(v.getResources().getColor(R.color.color_second_main));
        }else{
            textView.setTextColor(v.getResources().getColor(R.color.color_first_main));
        }
    }
}
