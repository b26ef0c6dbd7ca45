/*
 * Binds each video cell with its thumbnail, name and formatted length. The thumbnail is fetched
 * from the repository by video id on every bind.
 */
package com.ch.castto.ui.main.dlan.video;

import android.graphics.Bitmap;

import com.ch.castto.R;
import com.ch.castto.media.MediaRepository;
import com.ch.castto.media.model.VideoItem2;
import com.ch.castto.utils.TimeFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoDetailAdapter extends BaseQuickAdapter<VideoItem2, BaseViewHolder> {
    public VideoDetailAdapter(List<VideoItem2> data) {
        super(R.layout.item_dlan_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItem2 item) {
        Bitmap bitmap = MediaRepository.getInstance().getVideoThumbnail(item.getId());
        helper.setImageBitmap(R.id.video_image, bitmap);
        helper.setText(R.id.video_name, item.getName());

        long duration = item.getDuration();
        // The duration is divided by 1000 and cast to int before formatting, so 95500 becomes 95
        // and any remainder is dropped.
        String time = TimeFormatter.formatDuration((int) (duration / 1000));
        helper.setText(R.id.video_time, time);
    }
}
