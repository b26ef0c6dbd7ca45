/*
 * Binds each picture file in the grid by loading its path into the cell's image view with Glide,
 * using the cell layout passed to the base adapter.
 */
package com.ch.castto.ui.main.dlan.picture.detail;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ch.castto.R;
import com.ch.castto.media.model.FileItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PictureDetailAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {
    public PictureDetailAdapter(List<FileItem> data) {
        super(R.layout.item_dlan_picture_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileItem item) {
        ImageView imageView = helper.getView(R.id.picture_image);
        Glide.with(mContext).load(item.getPath()).into(imageView);
    }
}
