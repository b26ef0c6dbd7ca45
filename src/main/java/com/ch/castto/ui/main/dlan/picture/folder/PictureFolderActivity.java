/*
 * Shows the image folders from the repository in a two-column grid. A tap sets the repository's
 * current path and playlist, then opens the picture grid. Folder data is loaded in initData and
 * again in onPermissionGranted, and both times it replaces the adapter data. A tap on the first
 * cell builds one playlist from all the other folders.
 */
package com.ch.castto.ui.main.dlan.picture.folder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.media.MediaRepository;
import com.ch.castto.media.model.FileItem;
import com.ch.castto.media.model.FolderItem;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.ui.main.dlan.base.AbsLocalFirstActivity;
import com.ch.castto.ui.main.web.decor.WebSpacingDecoration;
import com.ch.castto.utils.IntentLauncher;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PictureFolderActivity extends AbsLocalFirstActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private PictureFolderAdapter adapter;
    private List<FolderItem> folders = new ArrayList<>();

    @Override
    public void initData() {
        // Uses the adapter, so initListeners must have run first; onItemClick also reads this
        // field.
        folders = MediaRepository.getInstance().queryImageFolders();
        adapter.setNewData(folders);
    }

    @Override
    public void initListeners() {
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new PictureFolderAdapter(folders);
        WebSpacingDecoration decoration = new WebSpacingDecoration(3, 0, 20);
        recyclerView.addItemDecoration(decoration);
        View bottomView = View.inflate(this, R.layout.dlan_bottom_view, null);
        adapter.addFooterView(bottomView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPermissionGranted() {
        folders = MediaRepository.getInstance().queryImageFolders();
        adapter.setNewData(folders);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Position 0 is treated as the all-pictures entry, so the folder query is expected to put
        // that entry first.
        if (i == 0) {
            // 第一项为全部图片，合并其余文件夹的内容
            MediaRepository.getInstance().setCurrentPath("All");
            List<FileItem> allItems = new ArrayList<>();
            // Starts at 1 to skip the aggregate entry itself. With folders A and B at positions 1
            // and 2, the list holds A's files and then B's before sorting.
            for (int index = 1; index < folders.size(); index++) {
                allItems.addAll(MediaRepository.getInstance().scanFolder(folders.get(index).getPath()));
            }
            // Sorts by FileItem's natural ordering, so the merged playlist does not keep the
            // folder order.
            Collections.sort(allItems);
            MediaRepository.getInstance().setPlaylist(allItems);
        } else {
            MediaRepository.getInstance().setCurrentPath(folders.get(i).getName());
            MediaRepository.getInstance().setPlaylist(MediaRepository.getInstance().scanFolder(folders.get(i).getPath()));
        }
        // Opened only after the path and playlist are set, because the detail screen reads both in
        // initData and getTitleText.
        IntentLauncher.openPictureDetail(this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.dlan_pictures);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is reported only when the launcher passed a source, which is sent as the
        // "from" value.
        if (!TextUtils.isEmpty(fromWhere)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", fromWhere);
            EventTracker.sendEventWithMap(this, "pictures_gallery_list_pv", map);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_folder;
    }
}
