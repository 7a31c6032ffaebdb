/*
 * Lists ignored large files in sticky-header sections, one section per FileGroup, each with a
 * header showing the group's title and count. Tapping a row's ignore button deletes the file from
 * the ignore table in BigFileDb, drops it from its group, redraws every section and shows a toast.
 * When that leaves every group without files, an IgnoreListEmptyEvent is posted on the default
 * EventBus so that a subscriber can react to the empty list.
 */
package com.easy.cleaner.bigfilemanager.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.antivirus.clean.security.R;
import app.junk.BigFileDb;
import app.junk.BigFile;
import app.junk.FileTypeHelper;
import app.junk.FileSizeUtils;
import ads.mediation.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListAdapter extends org.zakariya.stickyheaders.SectioningAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference, so changes to
     * the groups made here are seen by the caller and the other way round.
     */
    private List<BigFileIgnoreListActivity.FileGroup> groups = new ArrayList<>();

    public IgnoreListAdapter(Context context, List<BigFileIgnoreListActivity.FileGroup> groups) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(this.context);
    }
    
    @Override
    public int getNumberOfSections() {
        return groups.size();
    }

    @Override
    public int getNumberOfItemsInSection(int section) {
        // Section and item counts come straight from the groups, so a file removed from a group
        // disappears on the next refresh.
        return groups.get(section).getFiles().size();
    }

    @Override
    public boolean doesSectionHaveHeader(int section) {
        // Every section gets a header, including one whose group is empty.
        return true;
    }

    @Override
    public org.zakariya.stickyheaders.SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bf_item_ignore, parent, false);
        return new IgnoreItemViewHolder(view);
    }

    @Override
    public org.zakariya.stickyheaders.SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bf_item_ignore_header, parent, false);
        return new IgnoreHeaderViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(org.zakariya.stickyheaders.SectioningAdapter.ItemViewHolder viewHolder, int section, int position, int itemType) {
        super.onBindItemViewHolder(viewHolder, section, position, itemType);
        IgnoreItemViewHolder holder = (IgnoreItemViewHolder) viewHolder;
        final BigFileIgnoreListActivity.FileGroup group = groups.get(section);
        // The group and file are captured as final so the click handler acts on the row as it was
        // bound here.
        final BigFile file = group.getFiles().get(position);
        holder.nameView.setText(file.getName());
        holder.sizeView.setText(context.getResources().getString(R.string.bf_item_extra_size, FileSizeUtils.formatSize(file.getSize())));
        holder.pathView.setText(context.getResources().getString(R.string.bf_item_extra_path, FileTypeHelper.toRelativePath(file.getPath())));
        holder.iconView.setImageResource(FileTypeHelper.getTypeResources(file.getPath())[0]);
        holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is removed before the in-memory group is checked, so it is
                // removed even when removeFile returns false.
                BigFileDb.getInstance().getIgnoreTable().removeOne(file);
                // Only a true result from removeFile triggers the refresh, the toast and the empty
                // check. A full refresh is used because a removal shifts positions and can change
                // a header's count.
                if (group.removeFile(file)) {
                    notifyAllSectionsDataSetChanged();
                    ToastHelper.makeText(context, R.string.bf_ignore_removed, Toast.LENGTH_SHORT).show();

                    // if no ignored item is left, post an empty event
                    if (isAllGroupsEmpty()) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IgnoreListEmptyEvent(true));
                    }
                }
            }
        });
    }

    @Override
    public void onBindHeaderViewHolder(org.zakariya.stickyheaders.SectioningAdapter.HeaderViewHolder viewHolder, int section, int headerType) {
        super.onBindHeaderViewHolder(viewHolder, section, headerType);
        IgnoreHeaderViewHolder holder = (IgnoreHeaderViewHolder) viewHolder;
        BigFileIgnoreListActivity.FileGroup group = groups.get(section);
        holder.nameView.setText(group.getTitle());
        // The header shows group.getCount(), which is a separate value from the files list that
        // sets the section's item count.
        holder.countView.setText(String.valueOf(group.getCount()));
    }

    /**
     * Returns true for an empty groups list as well as when every group has no files.
     */
    private boolean isAllGroupsEmpty() {
        for (BigFileIgnoreListActivity.FileGroup group : groups) {
            if (!group.getFiles().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private class IgnoreHeaderViewHolder extends org.zakariya.stickyheaders.SectioningAdapter.HeaderViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView countView;

        public IgnoreHeaderViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_header_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_header_name);
            countView = (TextView) itemView.findViewById(R.id.tv_header_files_num);
        }
    }

    private class IgnoreItemViewHolder extends org.zakariya.stickyheaders.SectioningAdapter.ItemViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private TextView fromView;
        private TextView pathView;
        private Button ignoreButton;

        public IgnoreItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_file_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_file_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
            fromView = (TextView) itemView.findViewById(R.id.tv_file_from);
            pathView = (TextView) itemView.findViewById(R.id.tv_file_path);
            ignoreButton = (Button) itemView.findViewById(R.id.btn_ignore);
        }
    }
}
