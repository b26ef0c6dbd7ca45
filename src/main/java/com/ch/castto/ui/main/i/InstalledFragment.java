/*
 * Shows the video apps found on the device in a four-column grid and reacts to taps on them. On
 * view creation the grid and adapter are built first, then the scanned list is handed to the
 * adapter. The same list is kept in a field so that clicks can look items up by position. A tap
 * opens the app when a Miracast display is connected; otherwise it records the app as pending and
 * shows the mirroring instructions. Whether the title is empty or set picks different source
 * labels and tracking events.
 */
package com.ch.castto.ui.main.i;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.bean.InstallBean;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.ui.main.BaseTextFragment;
import com.ch.castto.ui.main.web.decor.WebSpacingDecoration;
import com.ch.castto.utils.InstalledAppScanner;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.MiracastDisplayMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstalledFragment extends BaseTextFragment implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts empty so the adapter can be built before scanning; loadApps replaces this reference
     * with the scanned list.
     */
    private List<InstallBean> installedApps = new ArrayList<>();
    private InstalledAdapter adapter;
    private RecyclerView recyclerView;

    public InstalledFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_installed;
    }

    /**
     * Must run after initRecyclerView, since it calls setNewData on the adapter created there.
     */
    private void loadApps() {
        installedApps = InstalledAppScanner.getInstalledVideoApps(activity);
        adapter.setNewData(installedApps);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.installed_recycler_view);
        adapter = new InstalledAdapter(installedApps,colorStyle);
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);

        WebSpacingDecoration itemOffsetDecoration = new WebSpacingDecoration(4, 0, 0);
        recyclerView.addItemDecoration(itemOffsetDecoration);

        recyclerView.setAdapter(adapter);
    }


    public InstalledFragment(String title) {
        this.title = title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
        loadApps();
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // Positions at or past the list size are ignored, so a position of 4 on a four-app list
        // does nothing.
        if (installedApps != null && installedApps.size() > position) {
            if (MiracastDisplayMonitor.getInstance().isConnected()) {
                //已连接
                IntentLauncher.openApp(activity, installedApps.get(position).getPackageName());
            } else {
                //去连接
                MiracastDisplayMonitor.getInstance().setPending(3,installedApps.get(position).getPackageName());
                if (TextUtils.isEmpty(title))
                    IntentLauncher.showMirrorInstruction(activity, installedApps.get(position).getName(), "connect_success_page");
                else
                    IntentLauncher.showMirrorInstruction(activity, installedApps.get(position).getName(), "main_page_videoapp");
            }

            // An empty title sends the category event with the current connection type attached; a
            // set title sends the plain success-page event.
            if (TextUtils.isEmpty(title)){
                HashMap<String, String> map = new HashMap<>();
                map.put("connect_status", EventTracker.getConnectionType(activity));
                EventTracker.sendEventWithMap(activity, "category_videoapp_click", map);
            }else {
                EventTracker.sendEvent(activity, "mira_success_page_videoapp_click");
            }
        }
    }
}
