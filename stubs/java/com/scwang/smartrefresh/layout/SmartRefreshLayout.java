// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): the
// pull is handed on to androidx SwipeRefreshLayout, which takes the layout's one content child;
// the refresh header shows at the top while a refresh runs, until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final SwipeRefreshLayout mSwipe;
    private View mHeader;
    private float mHeaderHeight = 100;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipe = new SwipeRefreshLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        removeView(content);
        mSwipe.addView(content);
        addView(mSwipe, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRefreshHeader(View header) {
        if (mHeader != null) removeView(mHeader);
        mHeader = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(mHeaderHeight)));
    }

    /** The header's height, and the distance to pull before a refresh starts, in dp. */
    public void setHeaderHeight(float heightDp) {
        mHeaderHeight = heightDp;
        mSwipe.setDistanceToTriggerSync(dp(heightDp));
        if (mHeader != null) mHeader.getLayoutParams().height = dp(heightDp);
    }

    public float getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mSwipe.setOnRefreshListener(() -> {
            if (mHeader != null) mHeader.setVisibility(VISIBLE);
            listener.onRefresh(this);
        });
    }

    @Override
    public void finishRefresh() {
        mSwipe.setRefreshing(false);
        if (mHeader != null) mHeader.setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
