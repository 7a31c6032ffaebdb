/*
 * RecyclerView adapter for a grid of apps, each shown with its cached icon, label and a check
 * mark. It keeps two lists: allApps is what is displayed and selectedApps is the checked subset.
 * addApp puts a new app in both lists, so every added app starts out checked. Tapping a row
 * toggles its membership and then calls the outside click listener. Code outside the adapter also
 * reads and trims the selected list by index through getSelectedApp and removeSelectedApp.
 */
package com.easy.clean.security.feature.powerBoost;

import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.junk.AppIconCache;

import com.easy.antivirus.clean.security.R;

import java.util.ArrayList;
import java.util.List;

class AppListAdapter extends RecyclerView.Adapter {

	/**
	 * Checked subset of allApps; contains and remove rely on ApplicationInfo equality.
	 */
	private List<ApplicationInfo> selectedApps = new ArrayList<>();
	private List<ApplicationInfo> allApps = new ArrayList<>();
	private View.OnClickListener itemClickListener;

	public AppViewHolder createHolder(ViewGroup parent, int type) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ez, parent, false);
		return new AppViewHolder(itemView);
	}

	/**
	 * The check icon is chosen from selectedApps on every bind, so a recycled holder shows the
	 * current selection state.
	 */
	public void bindHolder(AppViewHolder holder, int position) {
		ApplicationInfo app = allApps.get(position);
		holder.iconView.setImageBitmap(AppIconCache.getInstance().getIcon(app));
		holder.labelView.setText(app.loadLabel(holder.itemView.getContext().getPackageManager()));
		if (selectedApps.contains(app)) {
			holder.checkView.setImageResource(R.mipmap.e);
		} else {
			holder.checkView.setImageResource(R.mipmap.f);
		}
	}

	@Override
	public int getItemCount() {
		return allApps.size();
	}

	/**
	 * The position is taken before the add, so notifyItemInserted points at the new last row; with
	 * 3 apps, the new one is inserted at position 3.
	 */
	public void addApp(ApplicationInfo app) {
		int pos = allApps.size();
		allApps.add(app);
		selectedApps.add(app);
		notifyItemInserted(pos);
	}

	public int getSelectedCount() {
		return selectedApps.size();
	}

	public ApplicationInfo getSelectedApp(int pos) {
		return selectedApps.get(pos);
	}

	public ApplicationInfo removeSelectedApp(int pos) {
		return selectedApps.remove(pos);
	}

	public void clearAll() {
		allApps.clear();
		selectedApps.clear();
		notifyDataSetChanged();
	}

	/**
	 * Clears only the display list, without notifying the RecyclerView, and leaves selectedApps as
	 * it is.
	 */
	public void clearApps() {
		allApps.clear();
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((AppViewHolder) holder, position);
	}

	class AppViewHolder extends RecyclerView.ViewHolder {

		ImageView iconView;
		TextView labelView;
		ImageView checkView;

		public AppViewHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.j9);
			labelView = (TextView) itemView.findViewById(R.id.y3);
			checkView = (ImageView) itemView.findViewById(R.id.et);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// -1 is RecyclerView.NO_POSITION, which is returned while the item is being
					// removed or not yet laid out; the tap is ignored in that case.
					if (getAdapterPosition() == -1) return;
					ApplicationInfo app = allApps.get(getAdapterPosition());
					// Toggles the selection and sets the icon directly instead of rebinding the
					// row.
					if (selectedApps.contains(app)) {
						selectedApps.remove(app);
						checkView.setImageResource(R.mipmap.f);
					} else {
						selectedApps.add(app);
						checkView.setImageResource(R.mipmap.e);
					}
					// The listener runs after the selection has changed, so it sees the new
					// selected count.
					if (itemClickListener != null) {
						itemClickListener.onClick(v);
					}
				}
			});
		}

	}
}
