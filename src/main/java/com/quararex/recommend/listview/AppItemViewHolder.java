/*
 * Caches the child views of one download list row so the row can be rebound later without new
 * lookups. Each view is found by resource name through CompressUtil.getViewId, using the context
 * of the owning DownloadListAdapter, which is kept in owner.
 */
package com.quararex.recommend.listview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.recommend.util.CompressUtil;

/**
 * 列表项优化处理.
 * 
 */
class AppItemViewHolder {
    final DownloadListAdapter owner;

    ImageView iconView;
    ImageView statusView;
    TextView nameView;
    TextView processView;
    TextView percentView;
    ProgressBar progressBar;
    TextView timeView;

    /**
     * If the row layout has no view with a resolved id, findViewById returns null and that field
     * stays null, so code binding the row must allow for nulls.
     */
    AppItemViewHolder(DownloadListAdapter adapter, View view) {
        owner = adapter;
        iconView = (ImageView) view.findViewById(CompressUtil.getViewId(adapter.context, "app_icon"));
        statusView = (ImageView) view.findViewById(CompressUtil.getViewId(adapter.context, "app_status"));
        nameView = (TextView) view.findViewById(CompressUtil.getViewId(adapter.context, "app_name"));
        processView = (TextView) view.findViewById(CompressUtil.getViewId(adapter.context, "app_download_process"));
        percentView = (TextView) view.findViewById(CompressUtil.getViewId(adapter.context, "app_download_percent"));
        progressBar = (ProgressBar) view.findViewById(CompressUtil.getViewId(adapter.context, "app_processbar"));
        timeView = (TextView) view.findViewById(CompressUtil.getViewId(adapter.context, "app_download_time"));
    }

}
