package com.quararex.recommend.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-to-refresh header row (position 0): pulling the top of the list down past the
 * header's height and letting go shows "正在刷新..." and calls the refresh listener.
 */
public class DragRefreshListView extends ListView {
	private final TextView header;
	private final int headerHeight;
	private ListActionListener refreshListener;
	private boolean refreshing;
	private float startY = -1;

	public DragRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		setHeader("", 0);
		addHeaderView(header, null, false);
	}

	public void bindAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	public void setOnRefreshListener(ListActionListener listener) {
		refreshListener = listener;
	}

	public void showRefreshing() {
		refreshing = true;
		setHeader("正在刷新...", headerHeight);
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeader("", 0);
	}

	private void setHeader(String text, int height) {
		header.setText(text);
		// The list's own params are kept (they mark the row as a header, never recycled).
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
		if (params == null) {
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		} else {
			params.height = height;
			header.requestLayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!refreshing) {
			int pull = startY < 0 ? 0 : (int) (event.getY() - startY) / 2;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0)
					setHeader(pull > headerHeight ? "松开刷新" : "下拉刷新", Math.max(pull, 0));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (pull > headerHeight && event.getAction() == MotionEvent.ACTION_UP) {
					showRefreshing();
					if (refreshListener != null)
						refreshListener.onAction();
				} else {
					setHeader("", 0);
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
