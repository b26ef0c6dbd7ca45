/*
 * Lists the current playlist as a three-column grid of thumbnails. On a tap, it records the tapped
 * picture as current and opens either device search or the single-picture viewer. The playlist and
 * the title path come from the repository, which the folder screen fills before this one opens.
 */
package com.ch.castto.ui.main.dlan.picture.detail;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.device.model.DeviceItem;
import com.ch.castto.dlan.service.control.DlanManager;
import com.ch.castto.media.MediaRepository;
import com.ch.castto.media.model.FileItem;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.ui.main.dlan.base.AbsDlanBaseActivity;
import com.ch.castto.utils.IntentLauncher;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class PictureDetailActivity extends AbsDlanBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private PictureDetailAdapter adapter;
    private List<FileItem> pictures;

    @Override
    public void initData() {
        // Relies on initListeners having already created the adapter; the list reference is kept
        // for onItemClick.
        pictures = MediaRepository.getInstance().getPlaylist();
        adapter.setNewData(pictures);
    }

    @Override
    public void initListeners() {
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // pictures may still be null here; initData supplies the real list through setNewData.
        adapter = new PictureDetailAdapter(pictures);
        View bottomView = View.inflate(this, R.layout.dlan_bottom_view, null);
        adapter.addFooterView(bottomView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        EventTracker.sendEvent(this, "pictures_list_click");
        // Must be set before the viewer launches, because the viewer finds its start index from
        // this item.
        MediaRepository.getInstance().setCurrentItem(pictures.get(i));

        DeviceItem item = (DeviceItem) DlanManager.getInstance().getSelectedDevice();
        // Without a selected device, the user is sent to device search tagged "image" instead of
        // to the viewer.
        if (item == null || !item.isSelected()) {
            IntentLauncher.openSearchDevice(this, "image");
        } else {
            IntentLauncher.openPictureItem(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.sendEvent(this, "pictures_list_pv");
    }

    @Override
    public void handleBack() {
        finish();
    }

    @Override
    public String getTitleText() {
        return MediaRepository.getInstance().getCurrentPath();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_detail;
    }
}
