/*
 * Shows a four-column grid of web shortcuts read from a bundled JSON asset and reacts when one is
 * tapped. onViewCreated builds the RecyclerView and its adapter first, and only then does
 * loadDefaultData parse the asset with Gson and give the list to the adapter, so the adapter must
 * exist before the data arrives. A tap opens the item when the display monitor singleton reports a
 * connection; otherwise it records the item as pending and shows the mirroring instructions. Every
 * valid tap also sends an analytics event, and its name depends on whether the fragment was given
 * a title.
 */
package com.ch.castto.ui.main.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ch.castto.R;
import com.ch.castto.bean.WebBean;
import com.ch.castto.bean.WebBeanList;
import com.ch.castto.tracking.EventTracker;
import com.ch.castto.ui.main.BaseTextFragment;
import com.ch.castto.ui.main.h.WebAdapter;
import com.ch.castto.ui.main.web.decor.WebSpacingDecoration;
import com.ch.castto.utils.AssetReader;
import com.ch.castto.utils.IntentLauncher;
import com.ch.castto.utils.MiracastDisplayMonitor;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebFragment extends BaseTextFragment implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private WebAdapter adapter;
    /**
     * Starts as an empty holder so the adapter can be built before the asset is parsed;
     * loadDefaultData replaces it, and onItemClick reads items from it by position.
     */
    private WebBeanList webBeanList = new WebBeanList();

    private void loadDefaultData() {
        String data = AssetReader.readAsset(getActivity(), "default_web_data.json");
        // The whole holder is replaced, so later taps index into the parsed list and not the
        // initial empty one.
        webBeanList = new Gson().fromJson(data, WebBeanList.class);
        adapter.setNewData(webBeanList.getList());
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.web_recycler_view);
        // colorStyle comes from the base fragment; the adapter gets the still-empty list here and
        // the parsed data later through setNewData.
        adapter = new WebAdapter(webBeanList.getList(), colorStyle);
        adapter.setOnItemClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The span count of 4 matches the grid layout manager; with both spacings at zero, every
        // item gets zero offsets.
        WebSpacingDecoration decor = new WebSpacingDecoration(4, 0, 0);
        recyclerView.addItemDecoration(decor);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions at or beyond the current list size are ignored.
        if (webBeanList != null && webBeanList.getList().size() > position) {
            WebBean webBean = webBeanList.getList().get(position);
            if (MiracastDisplayMonitor.getInstance().isConnected()) {
                // An item without a URL opens the first app that resolves a browsable VIEW intent
                // for a fixed web address, and it is started through that package's launcher
                // intent.
                if (TextUtils.isEmpty(webBean.getUrl())) {
                    PackageManager packageManager = getContext().getPackageManager();
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    it.setData(Uri.parse("http://www.google.com"));
                    // MATCH_DEFAULT_ONLY limits the results to activities that accept the default
                    // category.
                    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfoList != null) {
                        if (resolveInfoList.size() > 0) {
                            ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;
                            String appPkgName = activityInfo.packageName;
                            Intent intent = packageManager.getLaunchIntentForPackage(appPkgName);
                            activity.startActivity(intent);
                            Log.e("gtf", "onItemClick: " + appPkgName);
                        }
                    }
                } else {
                    Uri uri = Uri.parse(webBean.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the browser start in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } else {
                // Stores kind 1 and the item's URL on the monitor singleton before the instruction
                // screen is shown; the source label passed to that screen depends on whether a
                // title was given.
                MiracastDisplayMonitor.getInstance().setPending(1, webBean.getUrl());
                if (TextUtils.isEmpty(this.title)) {
                    IntentLauncher.showMirrorInstruction(activity, webBean.getName(), "main_page_web");
                } else {
                    IntentLauncher.showMirrorInstruction(activity, webBean.getName(), "connect_success_page");
                }
            }
            // An empty title, as set by the no-argument constructor, sends a category event with
            // the current connection type; a titled fragment sends the success-page event instead.
            if (TextUtils.isEmpty(this.title)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("connect_status", EventTracker.getConnectionType(activity));
                EventTracker.sendEventWithMap(activity, "category_web_click", map);
            } else {
                EventTracker.sendEvent(activity, "mira_success_page_web_click");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
        loadDefaultData();
    }

    public WebFragment() {
    }

    /**
     * The title is kept in the base class field and selects the source labels and event names used
     * in onItemClick.
     */
    public WebFragment(String title) {
        this.title = title;
    }
}
