/*
 * Offers a four-column grid of local media categories (albums, video, audios) and routes a tap to
 * the matching screen according to casting state. Each entry is a WebBean whose url field carries
 * a plain tag that onItemClick switches on. On view creation the adapter is built over the items
 * list, then loadItems refills that same list and passes it to the adapter. Every tap within range
 * ends with one tracking event carrying the connection type.
 */
package com.ch.castto.ui.main.j;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.bean.WebBean;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.ui.main.BaseTextFragment;
import com.ch.castto.ui.main.dlan.dialog.CloseMirrorCastDialog;
import com.ch.castto.ui.main.h.WebAdapter;
import com.ch.castto.ui.main.web.decor.WebSpacingDecoration;
import com.ch.castto.utils.CastManager;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.MiracastDisplayMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalFragment extends BaseTextFragment implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {

    /**
     * One list object serves both the adapter and click lookups; loadItems clears and refills it
     * rather than replacing it.
     */
    private List<WebBean> items = new ArrayList<>();
    private WebAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    private void loadItems() {
        // A recreated view loads the entries again, so the ones of the earlier view go first.
        items.clear();
        // Albums
        WebBean itemAlbums = new WebBean();
        itemAlbums.setName(getString(R.string.name_albums));
        itemAlbums.setIconRes(R.mipmap.icon_albums);
        // The url is used as a routing tag, not an address; it has to match a case label in
        // onItemClick exactly.
        itemAlbums.setUrl("albums");
        items.add(itemAlbums);
        // video
        WebBean itemVideo = new WebBean();
        itemVideo.setName(getString(R.string.name_video));
        itemVideo.setIconRes(R.mipmap.icon_video);
        itemVideo.setUrl("video");
        items.add(itemVideo);
        // audios
        WebBean itemAudios = new WebBean();
        itemAudios.setName(getString(R.string.name_audios));
        itemAudios.setIconRes(R.mipmap.icon_audios);
        itemAudios.setUrl("audios");
        items.add(itemAudios);

        // Handing over the same list the adapter was created with keeps adapter positions and
        // items in step.
        adapter.setNewData(items);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.local_recycler_view);
        adapter = new WebAdapter(items,colorStyle);
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);

        WebSpacingDecoration itemOffsetDecoration = new WebSpacingDecoration(4, 0, 0);
        recyclerView.addItemDecoration(itemOffsetDecoration);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadItems, which calls setNewData on it.
        initRecyclerView(view);
        loadItems();
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        if (items != null && items.size() > position) {
            String url = items.get(position).getUrl();
            // For albums, video and audios the checks run in the same order: an active cast
            // session opens the matching playback or folder screen tagged main_page, a connected
            // Miracast display opens the local gallery or player, and otherwise the device search
            // opens with the media type. A tag with no case leaves the switch without action but
            // still sends the event below.
            switch (url) {
                case "mirror":
                    //镜像
                    if (MiracastDisplayMonitor.getInstance().isConnected()){
                        // When a display is already connected, the close dialog is offered instead
                        // of the instructions.
                        new CloseMirrorCastDialog(activity).show();
                    }else {
                        IntentLauncher.showMirrorInstruction(activity, "screen", "btn_cast");
                    }
                    break;
                case "albums":
                    //图片
                    if (CastManager.getInstance().isPlaying()) {
                        IntentLauncher.openPictureFolder(activity,"main_page");
                    } else {
                        if (MiracastDisplayMonitor.getInstance().isConnected()) {
                            IntentLauncher.openImageGallery(activity);
                        } else {
                            IntentLauncher.openSearchDevice(activity, "image");
                        }
                    }
                    break;
                case "video":
                    //视频
                    if (CastManager.getInstance().isPlaying()) {
                        IntentLauncher.openVideoDetail(activity,"main_page");
                    } else {
                        if (MiracastDisplayMonitor.getInstance().isConnected()) {
                            IntentLauncher.openVideoGallery(activity);
                        } else {
                            IntentLauncher.openSearchDevice(activity, "video");
                        }
                    }
                    break;
                case "audios":
                    //音频
                    if (CastManager.getInstance().isPlaying()) {
                        IntentLauncher.openAudioDetail(activity,"main_page");
                    } else {
                        if (MiracastDisplayMonitor.getInstance().isConnected()) {
                            IntentLauncher.openMusicPlayer(activity);
                        } else {
                            IntentLauncher.openSearchDevice(activity, "audio");
                        }
                    }
                    break;
            }
            // Sent for every in-range click, whichever branch ran, so the event counts taps rather
            // than completed navigations.
            String connectType = EventTracker.getConnectionType(activity);
            HashMap<String, String> map = new HashMap<>();
            map.put("connect_status", connectType);
            EventTracker.sendEventWithMap(activity, "category_local_click", map);

        }
    }

}
