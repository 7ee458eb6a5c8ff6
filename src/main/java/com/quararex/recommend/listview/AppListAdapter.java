package com.quararex.recommend.listview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.recommend.common.util.ImageLoader;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppItemList;
import com.quararex.recommend.util.CompressUtil;
import com.quararex.recommend.util.ImageOptions;

/**
 * The rows of the recommended list (layout sdw_recommend_list_item), each with its download button.
 */
public class AppListAdapter extends BaseAdapter {
	private final Activity activity;
	private final ResponseCallback callback;
	private AppItemList appList;

	public AppListAdapter(Activity activity, ResponseCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void setAppList(AppItemList appList) {
		this.appList = appList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appList == null ? 0 : appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(
				CompressUtil.getLayoutId(activity, "sdw_recommend_list_item"), parent, false);
		AppInfo info = appList.get(position);
		((TextView) row.findViewById(CompressUtil.getViewId(activity, "app_name"))).setText(info.name);
		((TextView) row.findViewById(CompressUtil.getViewId(activity, "app_info"))).setText(info.version + "  " + info.size);
		row.findViewById(CompressUtil.getViewId(activity, "app_new")).setVisibility(info.isNew ? View.VISIBLE : View.GONE);
		ImageView icon = (ImageView) row.findViewById(CompressUtil.getViewId(activity, "app_icon"));
		icon.setImageResource(CompressUtil.getDrawableId(activity, "sdw_recommend_icon_backimg"));
		ImageLoader.display(activity, icon, "http://res.m.appstore.example" + info.iconUrl, ImageOptions.defaultOptions());
		Button button = (Button) row.findViewById(CompressUtil.getViewId(activity, "btn_download"));
		CompressUtil.bindDownloadButton(activity, callback, button, info, false);
		return row;
	}
}
