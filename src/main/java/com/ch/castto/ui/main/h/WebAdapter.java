package com.ch.castto.ui.main.h;

import android.widget.TextView;

import com.ch.castto.R;
import com.ch.castto.bean.WebBean;
import com.chad.library.a.a.b_2;

import java.util.List;

/**
 * Binds each WebBean into item_bean. colorMode sets one label color for the whole list.
 */
public class WebAdapter extends com.chad.library.a.a.a<WebBean, b_2> {
    private int colorMode=0;
    public WebAdapter(List<WebBean> data,int styles) {
        super(R.layout.item_bean,data);
        this.colorMode=styles;
    }

    @Override
    protected void j(b_2 helper, WebBean item) {
        helper.f(R.id.item_image,item.getIconRes(v));
        TextView textView= (TextView) helper.a(R.id.item_text);
        textView.setText(item.getName());

        // Only style 1 uses the second main color. Every other value falls back to the first.
        if (colorMode==1){
            textView.setTextColor(v.getResources().getColor(R.color.color_second_main));
        }else{
            textView.setTextColor(v.getResources().getColor(R.color.color_first_main));
        }

    }
}
