/*
 * Binds each AudioItem to a music row with album art or a default image, title, artist and
 * duration. It keeps the list it was built with to decide which row is last.
 */
package com.ch.castto.ui.main.dlan.audio;

import android.graphics.Bitmap;

import com.ch.castto.R;
import com.ch.castto.media.MediaRepository;
import com.ch.castto.media.model.AudioItem;
import com.ch.castto.utils.TimeFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @desc  音频列表适配器
 */
public class AudioListAdapter extends BaseQuickAdapter<AudioItem, BaseViewHolder> {
    private List<AudioItem> songs;

    public AudioListAdapter(List<AudioItem> data) {
        super(R.layout.item_dlan_music, data);
        this.songs = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioItem item) {
        // Album art is extracted from the file on every bind; a null result falls back to the
        // default image.
        Bitmap bitmap = MediaRepository.getInstance().extractAlbumArt(item.getPath());
        if (bitmap != null) {
            helper.setImageBitmap(R.id.image_audio, bitmap);
        } else {
            helper.setImageResource(R.id.image_audio, R.mipmap.ic_default_video);
        }
        helper.setText(R.id.audio_name, item.getTitle());
        helper.setText(R.id.audio_author, item.getArtist());
        // Milliseconds are divided down to whole seconds before formatting, for example 185000
        // becomes 185.
        helper.setText(R.id.audio_time, TimeFormatter.formatDuration(item.getDuration() / 1000));
        // The spacer shows only for the last entry of the kept list; in a list of 5 only the item
        // at index 4 shows it.
        helper.setVisible(R.id.audio_space, this.songs.indexOf(item) == this.songs.size() - 1);
    }
}
