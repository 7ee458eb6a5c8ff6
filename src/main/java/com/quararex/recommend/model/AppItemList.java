package com.quararex.recommend.model;

import java.util.ArrayList;

/**
 * The recommended apps, in the server's order until sorted.
 */
public class AppItemList {
	private final ArrayList<AppInfo> list = new ArrayList<AppInfo>();

	public int size() {
		return list.size();
	}

	public AppInfo get(int index) {
		return list.get(index);
	}

	public ArrayList<AppInfo> getList() {
		return list;
	}

	public void add(AppInfo info) {
		list.add(info);
	}

	/** By appId; null when absent. */
	public AppInfo find(String appId) {
		for (AppInfo info : list) {
			if (info != null && info.appId.equals(appId))
				return info;
		}
		return null;
	}
}
