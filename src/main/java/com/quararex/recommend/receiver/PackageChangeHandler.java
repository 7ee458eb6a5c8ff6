/*
 * Reacts to a package being installed or removed, and both events do the same work. It reports the
 * change to RecommendManager, then refreshes the app list screen and the app detail screen if
 * either is currently open.
 */
package com.quararex.recommend.receiver;

import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.ui.AppDetailActivity;
import com.quararex.recommend.ui.AppListActivity;

/**
 * 外部程序安装或卸载的事件.
 *
 */
public final class PackageChangeHandler implements PackageChangeListener {
    @Override
    public final void onPackageAdded() {
        RecommendManager.getInstance().reportInstallChanges();

        // getInstance returns null when that screen is not open, and then its refresh is skipped.
        if (AppListActivity.getInstance() != null) {
            AppListActivity.getInstance().refreshAppList();
        }

        if (AppDetailActivity.getInstance() != null) {
            AppDetailActivity.getInstance().refreshDownloadButton();
        }

    }

    @Override
    public final void onPackageRemoved() {
        RecommendManager.getInstance().reportInstallChanges();

        if (AppListActivity.getInstance() != null) {
            AppListActivity.getInstance().refreshAppList();
        }

        if (AppDetailActivity.getInstance() != null) {
            AppDetailActivity.getInstance().refreshDownloadButton();
        }

    }

}
