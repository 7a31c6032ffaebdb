/*
 * Guide that plays a scripted demonstration over a list the user cannot touch. onFinishInflate
 * wires the views, a layout manager whose smooth scroll moves by a fixed offset, and a five-row
 * adapter, then starts the script. The script chains posted delays and animation end actions: the
 * icon rises while the list scrolls, then moves sideways back to its start height. Row 4 flashes
 * pressed, the list shrinks to one row, the icon slides onto it and that row turns On. A click
 * cancels the icon animators, animates the panel away and finishes the host Activity.
 */
package com.easy.clean.security.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.DimenUtil;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;

import com.easy.antivirus.clean.security.R;

public class PermissionToastView extends RelativeLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RelativeLayout contentLayout;
    private LinearLayout panel;
    private Button confirmButton;

    /**
     * These three are kept so onClick can cancel the icon animations while they are still moving.
     */
    private ViewPropertyAnimatorCompat slideInAnimator;
    private ViewPropertyAnimatorCompat slideOutAnimator;
    private ViewPropertyAnimatorCompat switchAnimator;

    /**
     * Holds the scroll offset used by the next smooth scroll; slideIconLeft sets it before
     * scrolling.
     */
    private ScrollLayoutManager layoutManager;
    private ImageView iconView;
    private ItemAdapter adapter;

    public PermissionToastView(Context context) {
        this(context, null);
    }

    public PermissionToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
        confirmButton.setOnClickListener(this);

        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The list is only a demonstration, so user touches are swallowed
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // Five rows to begin with. Position 4 is drawn as the Off row that the script later
        // presses.
        adapter = new ItemAdapter(5);
        recyclerView.setAdapter(adapter);
        scheduleIntro();
    }

    private void initViews() {
        contentLayout = findViewById(R.id.oi);
        panel = findViewById(R.id.bw);
        confirmButton = findViewById(R.id.i_);
        recyclerView = findViewById(R.id.bx);
        iconView = findViewById(R.id.xd);
    }


    /**
     * The icon rises 300 ms after inflation and moves sideways 600 ms after that. Both steps are
     * posted on the list view, so they run on its UI thread.
     */
    private void scheduleIntro() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideIconLeft();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        centerIcon();
                    }
                }, 600);
            }
        }, 300);
    }


    private void slideIconLeft() {
        // The distance is the difference of two dimension resources in pixels. The icon moves up
        // by it over 500 ms, and the same value becomes the per-step scroll offset.
        final int distance = (int) (getResources().getDimension(R.dimen.dl) - getResources().getDimension(R.dimen.ds));
        slideInAnimator = ViewCompat.animate(iconView).translationYBy(-distance).setDuration(500).setInterpolator(new LinearInterpolator());
        slideInAnimator.start();
        layoutManager.setOffset(distance);
        // Goes through ScrollLayoutManager, so the distance scrolled comes from the offset just
        // set rather than from the position of row 4.
        recyclerView.smoothScrollToPosition(4);
    }


    private void centerIcon() {
        int width = recyclerView.getWidth();
        int size = iconView.getWidth();
        // Shifts the icon left by half of (list width minus icon width minus 20 dp) and returns it
        // to zero vertical offset. For example, a 1000 px list, a 100 px icon and 20 dp as 60 px
        // give translationX -420.
        slideOutAnimator = ViewCompat.animate(iconView)
                .translationX(-(width - size - DimenUtil.dpToPx(getContext(), 20)) / 2)
                .translationY(0)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        toggleFirstItem();
                    }
                });
        slideOutAnimator.start();
    }


    private void toggleFirstItem() {
        // Row 4 is looked up by adapter position. If it is not laid out, the rest of the script
        // does not run.
        final View item = layoutManager.findViewByPosition(4);
        if (item != null) {
            // The row stays pressed for 500 ms, and 500 ms after release the list shrinks to a
            // single row.
            item.setPressed(true);
            item.postDelayed(new Runnable() {
                @Override
                public void run() {
                    item.setPressed(false);
                    item.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With one row, bindHolder shows the Off label with its status icon;
                            // notifyDataSetChanged makes the rows rebind.
                            adapter.setCount(1);
                            // Moves the icon back to x 0 and to a y offset of icon height − list
                            // height + half the old row's height. For example, icon 100, list 900
                            // and row 200 give -700.
                            switchAnimator = ViewCompat.animate(iconView)
                                    .translationX(0)
                                    .translationY(iconView.getHeight() - recyclerView.getHeight() + item.getHeight() / 2)
                                    .setDuration(500)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Row 0 is now the only row. Once the icon arrives,
                                            // its holder gets the On icon and label.
                                            View item = layoutManager.findViewByPosition(0);
                                            if (item != null) {
                                                ItemHolder holder = (ItemHolder) recyclerView.getChildViewHolder(item);
                                                holder.statusIcon.setImageResource(R.mipmap.k);
                                                holder.statusText.setText("On");
                                            }
                                        }
                                    });
                            switchAnimator.start();
                        }
                    }, 500);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancels the icon animations so they stop moving the icon while the panel leaves and the
        // icon is reset.
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
        }
        if (switchAnimator != null) {
            switchAnimator.cancel();
        }

        // The content fades out while the panel shrinks to nothing, turns -90 degrees and moves
        // right by half this view's width, all over 600 ms.
        ViewCompat.animate(contentLayout).alpha(0).setDuration(600).start();
        ViewCompat
                .animate(panel)
                .scaleX(0)
                .scaleY(0)
                .rotation(-90)
                .translationXBy(getWidth() / 2)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the content and resets the icon and list to their start state. The
                        // Activity is finished only when the context is itself an Activity.
                        contentLayout.setVisibility(View.GONE);

                        iconView.setTranslationX(0);
                        iconView.setTranslationY(0);
                        recyclerView.scrollToPosition(0);
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                })
                .setDuration(600)
                .start();
    }


    private static class ScrollLayoutManager extends LinearLayoutManager {
        private int offset = 0;

        public ScrollLayoutManager(Context context) {
            super(context);
        }

        /**
         * Pixel distance passed to each new CenterSmoothScroller; it is 0 until set.
         */
        public void setOffset(int offset) {
            this.offset = offset;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Each request creates a fresh scroller that carries the current offset.
            CenterSmoothScroller scroller = new CenterSmoothScroller(offset);
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    // Scrolls by a fixed vertical offset instead of seeking the target view
    private static class CenterSmoothScroller extends RecyclerView.SmoothScroller {
        private final float offset;
        private LinearInterpolator interpolator =  new LinearInterpolator();

        public CenterSmoothScroller(float offset) {
            this.offset = offset;
        }

        @Override
        protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            // With no children there is nothing to scroll, so the scroller stops.
            if (getChildCount() == 0) {
                stop();
                return;
            }
            // Each seek step requests offset pixels of vertical scroll over 500 ms with a linear
            // curve. The framework keeps calling this while the target row is not yet laid out.
            action.update(0, (int) offset, 500, interpolator);
        }

        @Override
        protected void onStart() {
        }

        /**
         * Does nothing on finding the target, so no final adjustment aligns the target row.
         */
        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        }

        @Override
        protected void onStop() {
        }
    }


    /**
     * The row count is the only data. Rows differ by position and by whether only one row remains.
     */
    private static class ItemAdapter extends RecyclerView.Adapter {
        private int count;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

        ItemAdapter(int count) {
            this.count = count;
        }

        /**
         * Rebinds every row, which is how the script switches to the single-row look.
         */
        public void setCount(int count) {
            this.count = count;
            notifyDataSetChanged();
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.a2, parent, false));
        }

        public void bindHolder(ItemHolder holder, int position) {
            // Single-row case: the status area shows the Off label and its icon, and the plain
            // icon is hidden.
            if (getItemCount() == 1) {
                holder.iconView.setVisibility(View.GONE);
                holder.statusContainer.setVisibility(View.VISIBLE);
                holder.detailView.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusText.setText("Off");
                holder.statusIcon.setImageResource(R.mipmap.g);
            } else if (position == 4) {
                holder.iconView.setVisibility(View.GONE);
                holder.statusContainer.setVisibility(View.VISIBLE);
                holder.detailView.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.statusText.setText("Off");
                holder.statusIcon.setImageResource(R.mipmap.g);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.statusContainer.setVisibility(View.GONE);
                holder.detailView.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                // Other rows show only the plain icon, alternating between two drawables for even
                // and odd positions.
                holder.iconView.setImageResource(position % 2 == 0 ? R.drawable.pm : R.drawable.pn);
            }

        }

        @Override
        public int getItemCount() {
            return count;
        }

    }


    private static class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private LinearLayout statusContainer;
        private TextView detailView;
        private TextView statusText;
        private ImageView statusIcon;

        public ItemHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setClickable(true);
        }

        private void bindViews(View itemView) {
            iconView = itemView.findViewById(R.id.j7);

            statusContainer = itemView.findViewById(R.id.ry);
            detailView = itemView.findViewById(R.id.yb);

            statusText = itemView.findViewById(R.id.wv);
            statusIcon = itemView.findViewById(R.id.x1);

        }
    }

}
