/*
 * Stand-in for the pull-to-refresh library's base view, which no registry here serves. A downward
 * drag while the wrapped view is at its top shows the header and calls onRefresh; an upward drag
 * while it is at its bottom shows the footer and calls onRefresh; onRefreshComplete hides both.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header and footer here are plain text rows that appear at once on release, once the drag
 * passes the touch slop; the library instead draws loading layouts that follow the finger and
 * animate back when onRefreshComplete is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist in this stub; the library's Mode also offers DISABLED, PULL_FROM_END
     * and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = indicator(context, "正在刷新…");
        footer = indicator(context, "正在加载…");
        refreshableView = createRefreshableView(context, attrs);
        addView(header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer);
    }

    private static TextView indicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public boolean isHeaderShown() {
        return header.getVisibility() == VISIBLE;
    }

    public boolean isFooterShown() {
        return footer.getVisibility() == VISIBLE;
    }

    public void onRefreshComplete() {
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private boolean canPullStart() {
        return (mode == Mode.BOTH || mode == Mode.PULL_FROM_START) && isReadyForPullStart();
    }

    private boolean canPullEnd() {
        return mode == Mode.BOTH && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !isHeaderShown() && !isFooterShown()) {
            float dy = event.getY() - downY;
            return (dy > touchSlop && canPullStart()) || (-dy > touchSlop && canPullEnd());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !isHeaderShown() && !isFooterShown()) {
            float dy = event.getY() - downY;
            if (dy > touchSlop && canPullStart()) {
                refresh(header);
            } else if (-dy > touchSlop && canPullEnd()) {
                refresh(footer);
            }
        }
        return true;
    }

    private void refresh(TextView indicator) {
        indicator.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
