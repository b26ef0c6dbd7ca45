/*
 * Binds each folder cell with its cover image, name and file count, and falls back to the launcher
 * icon when a folder has no cover path.
 */
package com.ch.castto.ui.main.dlan.picture.folder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ch.castto.R;
import com.ch.castto.media.model.FolderItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PictureFolderAdapter extends BaseQuickAdapter<FolderItem, BaseViewHolder> {
    public PictureFolderAdapter(List<FolderItem> data) {
        super(R.layout.item_dlan_picture_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FolderItem item) {
        ImageView imageView = helper.getView(R.id.folder_image);
        if (item.getCoverPath() != null){
            Glide.with(mContext).load(item.getCoverPath()).into(imageView);
        } else {
            // Also clears a recycled view's previous cover, or its pending load, when this folder
            // has none.
            Glide.with(mContext).clear(imageView);
            imageView.setImageResource(R.mipmap.ic_launcher);
        }

        helper.setText(R.id.folder_name, item.getName());
        // Appending an empty string turns the count into text; a bare int passed to setText would
        // be taken as a string resource id.
        helper.setText(R.id.folder_sum, item.getCount() + "");
    }
}
