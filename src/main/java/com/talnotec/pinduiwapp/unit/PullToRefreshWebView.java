/*
 * Wraps a WebView that fills this FrameLayout and turns a downward drag into a refresh request
 * when it is released while the page is scrolled to its top. dispatchTouchEvent remembers where
 * each touch went down. On release, it calls the listener if the pull is at least PULL_DISTANCE_DP
 * long, refresh is enabled and no refresh is running. The refreshing flag then blocks further
 * refreshes until the owner calls onRefreshComplete. Every event is still passed on to the frame,
 * so the WebView keeps scrolling and clicking as usual.
 */
package com.talnotec.pinduiwapp.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talnotec.pinduiwapp.kit.Tool;

/**
 * 下拉刷新的WebView：开启后，在页面顶部下拉超过 PULL_DISTANCE_DP 松手即刷新，
 * 直到 onRefreshComplete 才能再次刷新
 */
public class PullToRefreshWebView extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private final WebView webView;
	private OnRefreshListener onRefreshListener;
	private boolean pullToRefreshEnabled = false;
	private boolean refreshing = false;
	private float downY;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public WebView getRefreshableView() {
		return webView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullToRefreshEnabled = enabled;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pullToRefreshEnabled && !refreshing
				&& webView.getScrollY() == 0 && ev.getY() - downY >= Tool.dp2px(getContext(), PULL_DISTANCE_DP)
				&& onRefreshListener != null) {
			// Set before calling out, so a further pull during the refresh is ignored until
			// onRefreshComplete clears it.
			refreshing = true;
			onRefreshListener.onRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}
}
