package com.quararex.recommend.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.util.CompressUtil;

/**
 * The download manager's rows (layout sdw_recommend_download_item); item ids are the positions.
 */
public class DownloadListAdapter extends BaseAdapter {
	private static final String[] STATES = { "下载中", "已完成", "下载失败", "等待WIFI", "已暂停", "等待下载", "已失效", "已删除" };

	Context context;
	private DownloadQueue taskList;

	public DownloadListAdapter(Context context) {
		this.context = context;
	}

	public void setTaskList(DownloadQueue taskList) {
		this.taskList = taskList;
	}

	@Override
	public int getCount() {
		return taskList == null ? 0 : taskList.size();
	}

	public DownloadTask getTask(int position) {
		return taskList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getTask(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(CompressUtil.getLayoutId(context, "sdw_recommend_download_item"), parent, false);
			row.setTag(new AppItemViewHolder(this, row));
		}
		AppItemViewHolder holder = (AppItemViewHolder) row.getTag();
		DownloadTask task = getTask(position);
		if (task == null)
			return row;
		holder.iconView.setImageResource(CompressUtil.getDrawableId(context, "sdw_recommend_icon_backimg"));
		holder.statusView.setImageLevel(task.state);
		holder.nameView.setText(task.getName());
		holder.processView.setText(task.downloadedSize / 1024 + "K/" + task.fileSize / 1024 + "K");
		holder.percentView.setText(task.getProgress() + "%");
		holder.progressBar.setProgress(task.getProgress());
		holder.timeView.setText(STATES[task.state]);
		return row;
	}
}
