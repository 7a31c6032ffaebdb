/*
 * Shows the result of a memory scan and lets the user start the boost. setItems supplies the list
 * before the view is created, and the summary, item count and memory usage text are filled from it
 * on creation. After the first layout the header container animates to a fixed height, and only
 * then are the items added to the list one by one, 100 ms apart. Toggling an item's check mark
 * flips its selection and recomputes the summary from the selected items. The optimize button
 * slides the visible rows away, grows the header to the fragment's full height and calls the
 * callback 800 ms later.
 */
package com.easy.clean.security.feature.phoneBoost;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.App;
import app.junk.BaseFragment;
import app.junk.FileSizeUtils;
import app.junk.ListItemAnimator;
import androidx.core.view.ViewCompat;
import app.junk.CardCallback;
import app.junk.MemoryJunkItem;
import app.junk.CardManager;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.SystemInfo;
import com.easy.clean.security.util.FontUtil;
import com.easy.clean.security.view.ProportionTextView;

import java.util.ArrayList;
import java.util.List;

public class ScanResultFragment extends BaseFragment {

	private RelativeLayout resultContainer;
	private TextView percentText;
	private TextView unitText;
	private TextView statusText;
	private ProportionTextView sizeText;
	private TextView countText;
	private RecyclerView itemList;
	private TextView optimizeButton;

	private ScanItemAdapter adapter;

	/**
	 * Held by reference, so setItems and getItems share the same list with the caller, and
	 * selection changes made here are seen by whoever holds it.
	 */
	private List<MemoryJunkItem> items = new ArrayList<MemoryJunkItem>();

	private PhoneOptimizeActivity.Callback callback;

	private void bindViews(View view) {
		resultContainer = view.findViewById(R.id.yh);
		percentText = view.findViewById(R.id.rv);
		unitText = view.findViewById(R.id.rw);
		statusText = view.findViewById(R.id.i1);
		sizeText = view.findViewById(R.id.a37);
		countText = view.findViewById(R.id.u_);
		itemList = view.findViewById(R.id.c3);
		optimizeButton = view.findViewById(R.id.d1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ck, container, false);
	}

	private void setupBanner(View view) {
		CardManager.getInstance().loadAd((ViewGroup) view.findViewById(R.id.bc), CardCallback.BANNER, "main_banner", false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		bindViews(view);
		setupContent();
		AppUtils.trackEvent("Enter_PhoneBoost_Scan_ResultA");
		setupBanner(view);
	}

	public void setCallback(PhoneOptimizeActivity.Callback callback) {
		this.callback = callback;
	}

	private void setupContent() {
		if (getView() == null) {
			return;
		}
		percentText.setTypeface(FontUtil.getPrimaryTypeface());
		statusText.setTypeface(FontUtil.getSecondaryTypeface());
		countText.setTypeface(FontUtil.getSecondaryTypeface());
		updateSummary();
		countText.setText(String.valueOf(items.size()));
		// set optimize button click event
		optimizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// disable the button
				optimizeButton.setEnabled(false);
				// Only rows currently on screen are animated. Each slides left by four times its
				// own width while fading over 900 ms, staggered 100 ms per row, so the third
				// visible row starts 200 ms after the first.
				LinearLayoutManager manager = (LinearLayoutManager) itemList.getLayoutManager();
				int first = manager.findFirstVisibleItemPosition();
				int last = manager.findLastVisibleItemPosition();
				for (int i = first; i <= last; i++) {
					View itemView = manager.findViewByPosition(i);
					// findViewByPosition can return null for a position with no attached view, so
					// such positions are skipped.
					if (itemView != null) {
						final View view = itemView;
						ViewCompat.animate(itemView).translationX((float) (-view.getWidth() * 4)).alpha(0.f).setDuration(900L).setStartDelay((i - first) * 100).start();
					}
				}

				// Starts after 400 ms and lasts 400 ms, so the header reaches the fragment's full
				// height at 800 ms, the same moment the callback below is posted for.
				ValueAnimator animator = ValueAnimator
						.ofInt(resultContainer.getHeight(), getView().getHeight());
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int height = (Integer) animation.getAnimatedValue();
						ViewGroup.LayoutParams params = resultContainer.getLayoutParams();
						params.height = height;
						resultContainer.setLayoutParams(params);
						resultContainer.invalidate();
					}
				});
				animator.setDuration(400);
				animator.setStartDelay(400);
				animator.start();
				resultContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						callback.onComplete();
					}
				}, 800);
				AppUtils.trackEvent("Click_PhoneBoost_Scan_ResultA");
			}
		});

		// the usage text
		long totalMemory = SystemInfo.getTotalMemory();
		// Used memory is total minus available, shown as "used/total" with both sides formatted as
		// sizes.
		long availMemory = SystemInfo.getAvailMemory(App.getApplication());
		long usedMemory = totalMemory - availMemory;
		String str =
				FileSizeUtils.formatSize(usedMemory) + "/" + FileSizeUtils.formatSize(totalMemory);
		sizeText.setText(str);

		itemList.setLayoutManager(new LinearLayoutManager(getContext()));
		itemList.setHasFixedSize(true);
		itemList.setItemAnimator(new ListItemAnimator());
		adapter = new ScanItemAdapter();
		itemList.setAdapter(adapter);
		// Waits for the first layout so resultContainer has a measured height to animate from,
		// then removes itself so this runs once.
		getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// skip when the view is gone
				if (getView() == null) {
					return;
				}
				getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int targetHeight = getResources().getDimensionPixelSize(R.dimen.dj);
				ValueAnimator animator = ValueAnimator
						.ofInt(resultContainer.getHeight(), targetHeight);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int height = (Integer) animation.getAnimatedValue();
						ViewGroup.LayoutParams params = resultContainer.getLayoutParams();
						params.height = height;
						resultContainer.setLayoutParams(params);
						resultContainer.invalidate();
					}
				});
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Each item is posted with a delay of i*100 ms, so five items are inserted
						// at 0, 100, 200, 300 and 400 ms. Each goes through addItem, so every row
						// arrives as a separate insertion.
						for (int i = 0; i < items.size(); i++) {
							final MemoryJunkItem item = items.get(i);
							itemList.postDelayed(new Runnable() {
								@Override
								public void run() {
									adapter.addItem(item);
								}
							}, i * 100);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				animator.setDuration(600);
				animator.start();
			}
		});
	}

	/**
	 * Must be called before onViewCreated, because setupContent reads this list once for the
	 * summary, the count and the staggered insertion.
	 */
	public void setItems(List<MemoryJunkItem> items) {
		this.items = items;
	}

	/**
	 * Sums the sizes of selected items only. The formatted result is split into a number part and
	 * a unit part, and these parts decide which header text is shown.
	 */
	private void updateSummary() {
		long totalSize = 0l;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSelected()) {
				totalSize += items.get(i).getSize();
			}
		}

		String[] parts = FileSizeUtils.formatSizeParts(totalSize);
		// When the number part is "0", the header shows the share of memory still available
		// instead. For example, 1.5 GB free of 4 GB gives (int) 37.5 = 37%. The button then keeps
		// its plain label.
		if (parts[0].equals("0")) {
			long availMemory = SystemInfo.getAvailMemory(App.getApplication());
			long totalMemory = SystemInfo.getTotalMemory();
			percentText.setText((int) (availMemory * 100.0F / totalMemory) + "%");
			unitText.setText("");
			statusText.setText(R.string.rf);
			optimizeButton.setText(getString(R.string.db));
		} else {
			// Otherwise the number and unit go into separate views and are also appended to the
			// button label.
			optimizeButton.setText(getString(R.string.db) + " " + parts[0] + parts[1]);
			percentText.setText(parts[0]);
			unitText.setText(parts[1]);
			statusText.setText(R.string.ia);
		}
	}

	public List<MemoryJunkItem> getItems() {
		return items;
	}

	/**
	 * Looks up the row's child views once per inflated row, so binding does not search the view
	 * tree again.
	 */
	private class ScanItemHolder extends RecyclerView.ViewHolder {

		private RelativeLayout itemLayout;
		private ImageView iconView;
		private ImageView checkView;
		private TextView sizeText;
		private LinearLayout detailLayout;
		private TextView titleText;
		private TextView subtitleText;

		private void bindViews(View view) {
			itemLayout = view.findViewById(R.id.nd);
			iconView = view.findViewById(R.id.mo);
			checkView = view.findViewById(R.id.vr);
			sizeText = view.findViewById(R.id.hk);
			detailLayout = view.findViewById(R.id.e5);
			titleText = view.findViewById(R.id.e6);
			subtitleText = view.findViewById(R.id.bq);
		}

		public ScanItemHolder(View itemView) {
			super(itemView);
			bindViews(itemView);
		}
	}

	private class ScanItemAdapter extends RecyclerView.Adapter<ScanItemHolder> {

		/**
		 * Starts empty and grows only through addItem, separately from the fragment's list. Both
		 * lists hold the same item objects, so toggling selection here changes what updateSummary
		 * adds up.
		 */
		private List<MemoryJunkItem> items = new ArrayList<MemoryJunkItem>();

		@Override
		public ScanItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ScanItemHolder holder, int position) {
			bindItem(holder, position);
		}

		public ScanItemHolder createHolder(ViewGroup parent, int viewType) {
			ScanItemHolder holder = new ScanItemHolder(LayoutInflater.from(parent.getContext())
			                                                         .inflate(R.layout.bi, parent,
			                                                                 false));
			return holder;
		}

		public void bindItem(ScanItemHolder holder, int position) {
			final MemoryJunkItem item = items.get(position);
			holder.iconView.setImageBitmap(item.getIcon());
			holder.titleText.setText(item.getName());
			holder.subtitleText.setVisibility(View.GONE);
			holder.sizeText.setText(FileSizeUtils.formatSize(item.getSize()));
			// The check image follows the item's current selection, so a rebind after a toggle
			// shows the new state.
			holder.checkView.setImageResource(item.isSelected() ? R.drawable.j8 : R.drawable.j9);
			holder.checkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After flipping the flag, every visible row is rebound and the summary is
					// recomputed from the fragment's list.
					item.setSelected(!item.isSelected());
					ScanItemAdapter.this.notifyDataSetChanged();
					updateSummary();
				}
			});
		}

		public void addItem(MemoryJunkItem item) {
			// The new item's index is the size before adding, so the first added item is inserted
			// at position 0.
			int position = items.size();
			items.add(item);
			notifyItemInserted(position);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}
}
