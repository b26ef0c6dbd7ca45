/*
 * Lists local videos in a three-column grid and casts a tapped video to the selected device. When
 * no device is selected, the tapped position is kept in pendingPosition and device search opens.
 * Later, an enabled FlagEvent from the EventBus plays that position and clears it. The activity
 * stays registered on the bus from onCreate to onDestroy. The list is queried from the repository
 * in initData and again in onPermissionGranted.
 */
package com.ch.castto.ui.main.dlan.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.dlna.control.RenderController;
import com.ch.castto.device.listener.DeviceListener;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.device.model.ResultCallback;
import com.ch.castto.dlan.service.control.DlanManager;
import com.ch.castto.event.FlagEvent;
import com.ch.castto.media.MediaRepository;
import com.ch.castto.media.model.VideoItem2;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.ui.main.dlan.base.AbsLocalFirstActivity;
import com.ch.castto.ui.main.web.decor.WebSpacingDecoration;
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

public class VideoDetailActivity extends AbsLocalFirstActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private VideoDetailAdapter adapter;
    private List<VideoItem2> videos = new ArrayList<>();

    // 连接设备后待投屏的视频位置，-1 表示没有
    private int pendingPosition = -1;

    /**
     * Sends the video object itself through pushLocalMedia when a playback controller exists, and
     * does nothing when there is none. The success callback only logs.
     */
    private void playVideo(int position) {
        VideoItem2 video = videos.get(position);
        String url = CastManager.getInstance().getLocalUrl() + video.getPath();
        RenderController playbackState = CastManager.getInstance().getPlaybackState();
        if (playbackState != null) {
            playbackState.pushLocalMedia(video, 1, new DeviceListener<ActionInvocation>() {
                @Override
                public void onDeviceAdded(ResultCallback<ActionInvocation> result) {
                    Log.e("castlog", "success: 播放成功");
                }

                @Override
                public void onDeviceRemoved(ResultCallback<ActionInvocation> result) {

                }
            });
        }
    }

    @Override
    public void initData() {
        // Replaces the list. pendingPosition indexes this list, so a refresh between the tap and
        // the event changes which video it points at.
        videos = MediaRepository.getInstance().queryVideos();
        adapter.setNewData(videos);
    }

    @Override
    public void initListeners() {
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new VideoDetailAdapter(videos);
        WebSpacingDecoration decoration = new WebSpacingDecoration(3, 0, 0);
        recyclerView.addItemDecoration(decoration);
        View bottomView = View.inflate(this, R.layout.dlan_bottom_view, null);
        adapter.addFooterView(bottomView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPermissionGranted() {
        videos = MediaRepository.getInstance().queryVideos();
        adapter.setNewData(videos);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        DeviceItem pre = (DeviceItem) DlanManager.getInstance().getSelectedDevice();
        if (pre == null || !pre.isSelected()) {
            // Remembered so the event handler can cast it when the flag arrives; a newer tap
            // overwrites it.
            pendingPosition = i;
            IntentLauncher.openSearchDevice(this, "video_page");
        } else {
            playVideo(i);
            // Cleared after a direct cast so that a later event does not replay an old choice.
            pendingPosition = -1;
        }

        // Reported in both branches, whether or not a device was selected.
        EventTracker.sendEvent(this, "videos_list_click");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagEvent event) {
        boolean flag = event.getEnabled();
        if (flag) {
            // -1 means nothing is waiting, so an enabled flag with no pending tap does nothing
            // here.
            if (pendingPosition != -1) {
                playVideo(pendingPosition);
                pendingPosition = -1;
            }
        }
    }

    @Override
    public String getTitleText() {
        return getString(R.string.dlan_videos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is reported, with a "from" value, only when fromWhere is set.
        if (!TextUtils.isEmpty(fromWhere)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", fromWhere);
            EventTracker.sendEventWithMap(this, "videos_list_pv", map);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }
}
