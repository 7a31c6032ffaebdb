/*
 * Shows a list of large files in a RecyclerView, and draws each item flagged hidden as a banner ad
 * row instead of a file row. Items arrive one at a time through addItem and leave through
 * removeItems or clearItems. The adapter keeps its own selection list, separate from each file's
 * checked flag, which only controls whether a row is expanded. Callers read the selected files,
 * their count and their total size to act on the chosen files, and empty the selection with
 * clearSelected.
 */
package com.easy.cleaner.bigfilemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.antivirus.clean.security.R;
import app.junk.App;
import app.junk.BigFile;
import app.junk.FileType;
import app.junk.FileTypeHelper;
import app.junk.FileSizeUtils;
import app.junk.Logger;
import ads.mediation.AdInstance;
import ads.mediation.AdListener;
import ads.mediation.AdManager;
import app.junk.CardCallback;

import com.easy.adlibrary.internal.bean.AdConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BigFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Places a loaded banner into its row's container, and destroys the ad it placed when the ad
     * unit is torn down. The holder is held weakly so a pending load does not keep a discarded row
     * alive; if the holder has been collected by the time the ad arrives, the ad is ignored.
     */
    private static class AdLoadListener extends AdListener {

        private WeakReference<AdViewHolder> adHolderRef;
        private AdInstance currentAd;

        AdLoadListener(AdViewHolder adViewHolder) {
            adHolderRef = new WeakReference<>(adViewHolder);
        }

        @Override
        public void onAdLoaded(AdInstance ad, boolean showImmediate) {
            AdViewHolder adViewHolder = adHolderRef.get();
            if (adViewHolder == null) return;
            // A container that already holds a view keeps it, so only one ad is placed per row
            // even if several loads complete.
            if (adViewHolder.adContainer.getChildCount() > 0) return;

            adViewHolder.adContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            View adView = ad.getAdView();

            currentAd = ad;
            // The ad view may still be attached to an earlier container, and Android rejects
            // adding a view that already has a parent, so it is detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.setLayoutParams(params);
            adViewHolder.adContainer.addView(adView);
        }

        /**
         * Only the ad this listener placed is destroyed, and the field is cleared so a second call
         * does nothing.
         */
        public void onAdUnitDestroyed(AdConfig.AdUnit adUnit) {
            if (currentAd != null) {
                currentAd.destroy();
                currentAd = null;
            }
        }
    }

    /**
     * Row for hidden items. It requests a banner when it is created, not when it is bound, so each
     * created ad row asks for an ad once.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout adContainer;

        AdViewHolder(View itemView) {
            super(itemView);
            adContainer = (RelativeLayout) itemView.findViewById(R.id.adLayout);
            adContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            if (adContainer.getChildCount() > 0) return;

            // Debug builds keep the empty container and request no ad.
            if (App.isDebugBuild()) return;

            AdManager.getInstance().loadBanner("app_banner", CardCallback.BANNER.cardSlot, new AdLoadListener(this));
        }
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView, typeView;
        private TextView sizeView;
        private TextView fromView, pathView;
        private ImageView selectView;
        private RelativeLayout contentLayout;
        private LinearLayout extraInfoLayout;
        private Button openButton;

        public FileViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.iv_file_icon);
            nameView = (TextView) view.findViewById(R.id.tv_file_name);
            typeView = (TextView) view.findViewById(R.id.tv_file_type);
            sizeView = (TextView) view.findViewById(R.id.tv_file_size);
            fromView = (TextView) view.findViewById(R.id.tv_file_from);
            pathView = (TextView) view.findViewById(R.id.tv_file_path);
            selectView = (ImageView) view.findViewById(R.id.iv_file_selected);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_main_content);
            extraInfoLayout = (LinearLayout) view.findViewById(R.id.ll_extra_info);
            openButton = (Button) view.findViewById(R.id.btn_open_file);
        }
    }

    private Context context;
    private List<BigFile> items = new ArrayList<>();
    /**
     * Files the user ticked with the select icon, kept apart from BigFile's checked flag;
     * membership is tested with List.contains.
     */
    private List<BigFile> selectedItems = new ArrayList<>();

    public BigFileAdapter(Context context) {
        this.context = context;
    }

    public void addItem(BigFile bigFile) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(bigFile);
        // The new item is now last, so with three items after the add the inserted position is 2.
        notifyItemInserted(getItemCount()-1);
    }

    public List<BigFile> getItems(){
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // Hidden items become ad rows (type 1) and everything else becomes a file row (type 0);
        // onCreateViewHolder and onBindViewHolder both switch on these two values.
        if (items.get(position).isHidden()) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View bigFileView = LayoutInflater.from(context).inflate(R.layout.item_big_file_layout, parent, false);
            return new FileViewHolder(bigFileView);
        } else if (viewType == 1) {
            View adItemView = LayoutInflater.from(context).inflate(R.layout.item_bf_ad_view, parent, false);
            return new AdViewHolder(adItemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        final BigFile file = items.get(position);
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            final FileViewHolder holder = (FileViewHolder) holder_;
            // Recycled holders carry the previous file's look, so every bind sets both the
            // expanded and the collapsed look explicitly. The click listener below flips the flag
            // and then repeats the same two branches.
            if (file.isChecked()) {
                holder.extraInfoLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.bf_background_color));
                holder.pathView.setText(context.getResources().getString(R.string.bf_item_extra_path, FileTypeHelper.toRelativePath(file.getPath())));
            } else {
                holder.extraInfoLayout.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
            }

            holder.nameView.setText(file.getName());
            holder.sizeView.setText(FileSizeUtils.formatSize(file.getSize()));
            holder.typeView.setText(context.getResources().getString(R.string.bf_item_type, file.getType()));
            // Only the first entry of the type resource array, the icon, is used here.
            int[] tRes = FileTypeHelper.getTypeResources(file.getPath());
            holder.iconView.setImageResource(tRes[0]);

            // click item
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    file.setChecked(!file.isChecked());
                    if (file.isChecked()) {
                        holder.extraInfoLayout.setVisibility(View.VISIBLE);
                        holder.contentLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.bf_background_color));
                        holder.pathView.setText(context.getResources().getString(R.string.bf_item_extra_path, FileTypeHelper.toRelativePath(file.getPath())));
                    } else {
                        holder.extraInfoLayout.setVisibility(View.GONE);
                        holder.contentLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                    }
                }
            });

            // click open file
            holder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileType.open(context, file.getPath());
                }
            });
            // click select status
            if (selectedItems.contains(file)) {
                holder.selectView.setImageResource(R.drawable.am_icon_selected_yes);
            } else {
                holder.selectView.setImageResource(R.drawable.am_icon_selected_bg);
            }
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedItems.contains(file)) {
                        selectedItems.remove(file);
                        holder.selectView.setImageResource(R.drawable.am_icon_selected_bg);
                    } else {
                        selectedItems.add(file);
                        holder.selectView.setImageResource(R.drawable.am_icon_selected_yes);
                    }
                }
            });

        } else {
            getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<BigFile> getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Each found item is announced at its index before it is taken out, so the index is its
     * current position. For example, with [A, B, C] and deleting [A, C], A is removed at 0,
     * leaving [B, C], and C is then removed at 1. Items not in the list are skipped, and the
     * selection list is left untouched.
     */
    public void removeItems(List<BigFile> deleteItems) {
        for (BigFile deleteItem : deleteItems) {
            if (items.contains(deleteItem)) {
                Logger.logDebug("BigFileAdapter", "" + items.indexOf(deleteItem));
                notifyItemRemoved(items.indexOf(deleteItem));
                items.remove(deleteItem);
            }
        }
    }

    /**
     * Empties the selection without notifying the adapter, so bound rows keep their selected icons
     * until they are rebound.
     */
    public void clearSelected() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }

    /**
     * Sums the sizes in a long. Two selected files of 300 and 700 give 1000, and an empty
     * selection gives 0.
     */
    public long getSelectedSize() {
        long selectedSize = 0;
        for (BigFile file : selectedItems) {
            selectedSize += file.getSize();
        }
        return selectedSize;
    }

    /**
     * Empties the list without notifying the adapter, so the caller has to refresh the view.
     */
    public void clearItems() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }
}
