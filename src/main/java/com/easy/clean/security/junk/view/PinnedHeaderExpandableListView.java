/*
 * An expandable list that pins a header over its top edge for the group of the first visible row.
 * A tap on that header either rebinds it or expands or collapses the group. On every scroll and
 * layout, the list asks its adapter, which must implement PinnedHeaderAdapter, for a header state;
 * it then places, fades and draws the header itself in dispatchDraw. The adapter also keeps each
 * group's expand state, with 1 for expanded and 0 for collapsed.
 */
package com.easy.clean.security.junk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.junk.Logger;

import com.easy.antivirus.clean.security.R;

public class PinnedHeaderExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    /**
     * header view
     */
    private View headerView;

    /**
     * header view是否可见的标志位
     */
    private boolean headerVisible;

    /**
     * header中所填充view的宽度和高度
     */
    private int headerWidth, headerHeight;

    /**
     * header的状态
     */
    private int headerState = -1;

    /**
     * The same object as the list adapter, cast in setAdapter; onLayout and updateHeader skip
     * their header work while it is null.
     */
    private PinnedHeaderAdapter adapter;

    /**
     * Where the finger went down, compared with where it lifts to decide whether the gesture was a
     * tap on the header.
     */
    private float downX, downY;


    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    /**
     * A non-null header turns off the fading edge. requestLayout makes onMeasure measure the
     * header, so headerWidth and headerHeight are set before the header is used.
     */
    public void setHeaderView(View view) {
        headerView = view;
        if (null != headerView) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    private void init() {
        // 设置滚动监听事件
        setOnScrollListener(this);
        // 设置group点击监听事件
        setOnGroupClickListener(this);
    }

    /**
     * True only while a finger drags the list; a release during a drag is not taken as a header
     * tap.
     */
    boolean isScrolling = false;

    /**
     * Acts on the group of the first visible row, the one the header stands for. With
     * allowClickRemove it only rebinds the header. Otherwise a group in state 1 is collapsed and
     * set to 0, any other state is expanded and set to 1, and setSelectedGroup brings that group's
     * row to the top.
     */
    private void handleHeaderClick(View headerView, boolean allowClickRemove) {
        int groupPosition = ExpandableListView
                .getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        Logger.logInfo("headerView clicked");
        if (allowClickRemove) {
            adapter.bindHeader(headerView, groupPosition);
        } else {
            // 处理click事件
            if (adapter.getGroupState(groupPosition) == 1) {
                // 如果是展开状态，则需要收起
                collapseGroup(groupPosition);
                adapter.setGroupState(groupPosition, 0);
            } else {
                expandGroup(groupPosition);
                adapter.setGroupState(groupPosition, 1);
            }
            setSelectedGroup(groupPosition);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Header handling applies only while updateHeader has marked the header visible.
        if (headerVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // The hit box is measured from the view's top-left corner. Consuming the down
                    // stops the row underneath from reacting to it.
                    if (downX <= headerWidth
                            && downY <= headerHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    float offsetX = Math.abs(x - downX);
                    float offsetY = Math.abs(y - downY);
                    // A release counts as a header tap when both the down and the up points lie in
                    // the header box, the finger moved no more than the header's size, and no drag
                    // is in progress.
                    if (x <= headerWidth
                            && y <= headerHeight
                            && offsetX <= headerWidth
                            && offsetY <= headerHeight && !isScrolling) {
                        if (null != headerView) {
                            // The header layout must contain a view with id vr. A tap that starts
                            // and ends right of its left edge rebinds the header; any other tap
                            // toggles the group.
                            int leftSize = headerView.findViewById(R.id.vr).getLeft();
                            if (downX > leftSize
                                    && x > leftSize) {
                                handleHeaderClick(headerView, true);
                            } else {
                                handleHeaderClick(headerView, false);
                            }
                        }
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Mirrors onTouchEvent: a down inside the header is intercepted, so the list's own
        // onTouchEvent gets the rest of the gesture. On release, a tap right of vr's left edge is
        // left to the child views and other header taps are intercepted; isScrolling is not
        // checked here.
        if (headerVisible) {
            float x;
            int leftSize;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    x = ev.getX();
                    float y = ev.getY();
                    float offsetX = Math.abs(x - downX);
                    float offsetY = Math.abs(y - downY);
                    if (x <= headerWidth && y <= headerHeight && offsetX <= headerWidth && offsetY <= headerHeight) {
                        if (null != headerView) {
                            leftSize = headerView.findViewById(R.id.vr).getLeft();
                            Logger.logInfo("mHeaderView left==" + leftSize);
                            if (downX > leftSize && x > leftSize) {
                                return false;
                            }
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement PinnedHeaderAdapter, or this cast throws ClassCastException.
        this.adapter = (PinnedHeaderAdapter) adapter;
        Logger.logInfo("ExpandableListAdapter");
    }

    /**
     * Toggles using the adapter's record, so that record matches the list. States other than 0 and
     * 1 are left alone, and returning true skips the default expand or collapse.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        // 已经展开的点击以后就关闭它
        if (adapter.getGroupState(groupPosition) == 0) {
            adapter.setGroupState(groupPosition, 1);
            parent.expandGroup(groupPosition);
        } else if (adapter.getGroupState(groupPosition) == 1) {
            adapter.setGroupState(groupPosition, 0);
            parent.collapseGroup(groupPosition);
        }
        Logger.logDebug("Group clicked " + groupPosition);
        // 表示点击事件已被处理
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure 以后，child的高度就已经测量好
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // An AT_MOST spec of Integer.MAX_VALUE >> 2 lets the list measure all its rows instead of
        // being capped by the parent. The shift keeps the size clear of the two bits MeasureSpec
        // uses for the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);

        // 列表高度取测量出的全部内容高度
        getLayoutParams().height = getMeasuredHeight();
        // measure填充header
        if (null != headerView) {
            // The header is measured with the original specs, and its size bounds both its layout
            // and the touch hit box.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The packed position of the first visible row gives its group and child; the child is -1
        // when that row is a group row.
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pos);
        if (adapter != null) {
            int state = adapter.getHeaderState(groupPos, childPos);
            // The header is laid out again only when the state changes, while updateHeader below
            // runs on every layout.
            if (null != headerView && adapter != null && state != headerState) {
                headerState = state;
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        }
        // 根据state，更新header
        updateHeader(groupPos, childPos);
    }

    public void updateHeader(int groupPos, int childPos) {
        if (headerView == null
                || adapter == null || ((ExpandableListAdapter) adapter).getGroupCount() == 0) {
            return;
        }
        // 根据state，更新header
        int state = adapter.getHeaderState(groupPos, childPos);
        int headerTop;
        switch (state) {
            case 0:// 不可见，不需要额外的处理
                headerVisible = false;
                break;
            case 1:// header在初始位置
                adapter.bindHeaderAlpha(headerView, groupPos, childPos, 255);
                headerTop = headerView.getTop();
                if (headerTop != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case 2:// header正在上升一段距离
                // 根据初始位置和被挤上去的位置，来确认目标位置
                View firstView = getChildAt(0);
                // The first visible row is the one pushing the header, and its bottom edge limits
                // how low the header may stay.
                int nextBottom = firstView.getBottom();
                int headerViewHeight = headerView.getHeight();
                // 该最终位置是负的
                int destTop = 0;
                int alpha = 255;
                // 确定最终位置（在滑动到下一个group时bottom是变化的）
                if (nextBottom < headerViewHeight) {
                    // Example: a header 60 px high with the row bottom at 40 gives destTop -20 and
                    // alpha (60 - 20) * 255 / 60 = 170, so the header fades as it is pushed off.
                    destTop = (nextBottom - headerViewHeight);
                    // 透明度公式:[255*(h+p)]/h
                    alpha = (headerViewHeight + destTop) * 255 / headerViewHeight;
                }
                adapter.bindHeaderAlpha(headerView, groupPos, childPos, alpha);

                // 最后是使header改变位置，这里一般表示上移
                if (headerView.getTop() != destTop) {
                    headerView.layout(0, destTop, headerWidth, headerHeight + destTop);
                }
                headerVisible = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is painted after the rows so it covers them, at the offset set by its last
        // layout call.
        if (headerVisible) {
            // 把header画上去，记得位置是经过偏移的
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /**
     * Every scroll step recomputes the header from the first visible item, so pinning and the
     * push-up fade follow the scroll.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 先把firstVisibleItem转换为packedPosition，从而得到groupPosition，再根据前面的值来得到header的state
        long pos = getExpandableListPosition(firstVisibleItem);
        // 获得groupPosition和childPosition，以此来获取偏移值
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pos);
        // 根据pos变换显示的内容
        updateHeader(groupPos, childPos);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrolling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    /**
     * Contract the list adapter must meet. Header states are 0 hidden, 1 pinned at the top and 2
     * being pushed up; group states use 1 for expanded and 0 for collapsed.
     */
    public interface PinnedHeaderAdapter {
        /** 获得组状态，是否展开 */
        int getGroupState(int groupId);

        /**
         * 获取Header的状态：0为隐藏，1为普通显示，2为被推向上方
         */
        int getHeaderState(int groupPosition, int childPosition);

        /** 绑定数据 */
        void bindHeader(View headerView, int groupId);

        /** 为Header设置透明度 */
        void bindHeaderAlpha(View headerView, int groupPosition, int childPosition, int alpha);

        /** 调整组状态 */
        void setGroupState(int groupId, int isExpand);
    }
}
