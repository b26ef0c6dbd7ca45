/*
 * Lists the audio files on the device and casts the tapped one to the selected renderer. A tap
 * with no selected device opens the device search screen and keeps the row in playingPosition;
 * when that screen posts FlagEvent(true), onEvent plays the kept row. The list comes from
 * MediaRepository in initData and again in onPermissionGranted, both of which use the adapter that
 * initListeners creates, and a page-view event with fromWhere is sent on each resume.
 */
package com.ch.castto.ui.main.dlan.audio;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.dlna.control.RenderController;
import com.ch.castto.device.listener.DeviceListener;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.device.model.ResultCallback;
import com.ch.castto.event.FlagEvent;
import com.ch.castto.media.MediaRepository;
import com.ch.castto.media.model.AudioItem;
import com.ch.castto.ui.main.dlan.base.AbsLocalFirstActivity;
import com.ch.castto.utils.CastManager;
import com.ch.castto.utils.IntentLauncher;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jupnp.model.action.ActionInvocation;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 音频
 */
public class AudioDetailActivity extends AbsLocalFirstActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView list;
    private AudioListAdapter adapter;
    private List<AudioItem> songs = new ArrayList<>();
    /**
     * Row waiting for a device to be chosen, or -1 for none; set by onItemClick and consumed by
     * onEvent.
     */
    private int playingPosition = -1;

    /**
     * 播放当前曲目
     */
    private void playItem(int position) {
        // position indexes songs; the footer view added in initListeners is not part of this list.
        AudioItem audioItem = songs.get(position);
        Log.e("gtf", "onItemChildClick: " + audioItem.getPath());
        RenderController renderControl = CastManager.getInstance().getPlaybackState();
        // With no render controller nothing is played and nothing is shown to the user.
        if (renderControl != null) {
            // The played URL joins CastManager's local URL with the file path; success and failure
            // are only logged.
            renderControl.pushUrl(CastManager.getInstance().getLocalUrl() + audioItem.getPath(), 2, new DeviceListener<ActionInvocation>() {
                @Override
                public void onDeviceAdded(ResultCallback<ActionInvocation> device) {
                    Log.e("gtf", "success: 播放成功");
                }

                @Override
                public void onDeviceRemoved(ResultCallback<ActionInvocation> device) {
                    Log.e("gtf", "fail: 播放失敗");
                }


            });
        }
    }

    @Override
    public void initData() {
        // songs is replaced by the repository's list, which the cast assumes is an ArrayList.
        songs = MediaRepository.getInstance().queryAudioFiles();
        adapter.setNewData((ArrayList<AudioItem>) songs);
    }

    @Override
    public void initListeners() {
        list = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        list.setLayoutManager(manager);
        // Built over the initial empty songs; initData and onPermissionGranted later pass the
        // queried list through setNewData.
        adapter = new AudioListAdapter(songs);
        View inflate = View.inflate(this, R.layout.dlan_bottom_view, null);
        adapter.addFooterView(inflate);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.dlan_audios);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_detail;
    }

    @Override
    public void onPermissionGranted() {
        songs = MediaRepository.getInstance().queryAudioFiles();
        adapter.setNewData((ArrayList<AudioItem>) songs);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DeviceItem connectedDevice = (DeviceItem) com.ch.castto.dlan.service.control.DlanManager.getInstance().getSelectedDevice();
        // A device counts as connected only when one is selected and it reports isSelected.
        if (connectedDevice == null || !connectedDevice.isSelected()) {
            playingPosition = position;
            IntentLauncher.openSearchDevice(this, "audio_page");
        } else {
            // Clearing the pending row first keeps a later FlagEvent from playing an older tap.
            playingPosition = -1;
            playItem(position);
        }
        EventTracker.sendEvent(this, "audios_list_click");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive the FlagEvent posted when a device is chosen on the
        // search screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagEvent event) {
        // Only a true flag plays, and the pending row is cleared after playing so another event
        // cannot replay it.
        if (event.getEnabled() && playingPosition != -1) {
            playItem(playingPosition);
            playingPosition = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning from the search screen counts as another view.
        if (!TextUtils.isEmpty(fromWhere)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("from", fromWhere);
            EventTracker.sendEventWithMap(this, "audios_list_pv", hashMap);
        }
    }
}
