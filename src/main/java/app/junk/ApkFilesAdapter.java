/*
 * Shows APK groups as a sticky-header list: each ApkFileGroup is a section whose header shows its
 * name, count, size and a select-all icon. Each ApkFileInfo is a row, laid out as an APK row or an
 * ad row according to isAdItem. Selection and expanded state live in the ApkFileInfo objects, not
 * in the holders, so every bind redraws from them. Clicks on a header or row selector flip that
 * state and call the OnSelectionChangeListener so the host can react. Groups arrive through
 * setGroups, which refreshes all sections.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkFilesAdapter extends
        SectioningAdapter {

    // the listener used to detect items changing
    private OnSelectionChangeListener listener;
    /**
     * Sections come from this list in order. setGroups stores the caller's list itself, so changes
     * the caller makes to it show up on the next refresh.
     */
    private List<ApkFileGroup> groups = new ArrayList<>();

    /**
     * The context argument is not kept; holders take their context from their own views.
     */
    public ApkFilesAdapter(Context context) {
    }

    @Override
    public int getNumberOfSections() {
        return groups.size();
    }

    @Override
    public int getNumberOfItemsInSection(int section) {
        // Ad entries are counted here as rows, so a section with two APKs and one ad has three
        // items.
        if (groups.get(section) != null
                && groups.get(section).getApkFiles() != null) {
            return groups.get(section).getApkFiles().size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean doesSectionHaveHeader(int section) {
        return true;
    }

    @Override
    public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        // Every section gets a header holder from the same layout; the headerType argument is not
        // consulted.
        return new GroupHeaderViewHolder(LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_apk_file_header,
                parent, false));
    }

    @Override
    public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int childType) {
        switch (childType) {
            case VT_APP_ITEM:
                return new ApkFilesAdapter.ApkViewHolder(LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.item_apk_file_info,
                        parent, false));
            case VT_AD_ITEM:
                // Each ad row gets its own holder, as a view can stand at one position only.
                return new ApkFilesAdapter.AdItemViewHolder(LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.item_app_ad_view,
                        parent, false));
            default:
                // An unknown type fails at once, rather than yielding a holder that the binder
                // would cast wrongly.
                throw new IllegalArgumentException("Unrecognized itemType: " + childType);
        }
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder holder, final int section, int headerType) {
        final ApkFileGroup group = groups.get(section);
        final GroupHeaderViewHolder headerHolder = (GroupHeaderViewHolder) holder;

        headerHolder.titleText.setText(group.getName());
        // The count comes from getCount, which leaves ads out, so it can differ from the number of
        // rows in the section.
        headerHolder.countText.setText(Html.fromHtml(
                headerHolder.itemView.getContext().getString(R.string.am_lib_app_back_up_header_num,
                group.getCount())));

        // The formatted size comes back as two strings that are joined, and only the first part's
        // characters get the colour span. For parts "12.5" and "MB", the span covers indices 0 to
        // 4.
        String size[] = FileSizeUtils.formatSizeParts(group.getTotalSize());
        SpannableString ss = new SpannableString(size[0] + size[1]);
        ss.setSpan(new ForegroundColorSpan(
                        headerHolder.itemView.getContext().getResources().
                                getColor(R.color.app_manager_lib_blue_trabsparent_60)
                )
                , 0, size[0].length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerHolder.sizeText.setText(ss);

        // The icon is worked out afresh on each bind, since the group's selected field is only
        // ever set inside isAllSelected.
        if (group.isAllSelected()) {
            headerHolder.selectorIcon.setImageResource(R.drawable.am_icon_selected_yes);
        } else {
            headerHolder.selectorIcon.setImageResource(R.drawable.am_icon_selected_bg);
        }

        // Tapping selects every entry if any is unselected, and clears them all if all are
        // selected. The section is then marked changed so the rows and header redraw, and after
        // that the listener is told.
        headerHolder.selectorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.setSelected(!group.isAllSelected());
                notifySectionDataChanged(section);

                if (null != listener) {
                    listener.onSelectionChanged();
                }
            }
        });
    }

    /**
     * These are the view types returned by getSectionItemUserType and matched in
     * onCreateItemViewHolder and onBindItemViewHolder.
     */
    private static final int VT_APP_ITEM = 0;
    private static final int VT_AD_ITEM = 1;

    @Override
    public int getSectionItemUserType(int section, int position) {
        // A row is an ad row only when its entry says so; anything else gets the APK layout.
        if (groups.get(section) != null && groups.get(section).getApkFiles() != null) {
            ApkFileInfo fileInfo = groups.get(section).getApkFiles().get(position);
            if (fileInfo.isAdItem()) {
                return VT_AD_ITEM;
            }
        }
        return VT_APP_ITEM;
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder holder, final int section, int position, int itemType) {
        final ApkFileGroup group = groups.get(section);
        switch (itemType) {
            case VT_APP_ITEM:
                // The entry and holder are final so the click listeners set below act on this
                // row's data. A recycled holder gets fresh listeners on its next bind.
                final ApkFileInfo apkFileInfo = group.getApkFiles().get(position);
                final ApkViewHolder viewHolder = (ApkViewHolder) holder;
                viewHolder.nameText.setText(apkFileInfo.getAppName());
                viewHolder.appIcon.setImageBitmap(apkFileInfo.getIcon());
                viewHolder.versionText.setText(
                        viewHolder.itemView.getContext().getString(
                                R.string.am_lib_app_back_up_version, apkFileInfo.getVersionName()));
                viewHolder.pathText.setText(apkFileInfo.getPath());
                viewHolder.backupTimeText.setText(SizeFormatter.formatTime(apkFileInfo.getBackupTime()));
                viewHolder.sizeText.setText(FileSizeUtils.formatSize(apkFileInfo.getSize()));
                // A missing bitmap falls back to the platform's default app icon, so a recycled
                // holder never keeps the previous row's icon.
                if (apkFileInfo.getIcon() != null) {
                    viewHolder.appIcon.setImageBitmap(apkFileInfo.getIcon());
                } else {
                    viewHolder.appIcon.setImageResource(android.R.drawable.sym_def_app_icon);
                }
                if (apkFileInfo.isSelected()) {
                    viewHolder.selectedIcon.setImageResource(R.drawable.am_icon_selected_yes);
                } else {
                    viewHolder.selectedIcon.setImageResource(R.drawable.am_icon_selected_bg);
                }

                // Installs by sending ACTION_VIEW with the APK MIME type, using request code
                // 1008: from Android 7 a content Uri of the app's FileProvider that the installer
                // may read, before it a file Uri. The row's context must be an Activity, or the
                // cast fails.
                viewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.logEvent("Install_APPManager_APKFlies_APP");
                        String path = apkFileInfo.getPath();
                        Activity activity = (Activity) viewHolder.itemView.getContext();
                        Uri apkUri = FileType.uriForOtherApp(activity, new File(path));
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivityForResult(install, 1008);
                    }
                });

                viewHolder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this row's icon is redrawn here, with no section refresh; the
                        // listener is then told so the host can update its own controls.
                        apkFileInfo.setSelected(!apkFileInfo.isSelected());
                        if (apkFileInfo.isSelected()) {
                            viewHolder.selectedIcon.setImageResource(R.drawable.am_icon_selected_yes);
                        } else {
                            viewHolder.selectedIcon.setImageResource(R.drawable.am_icon_selected_bg);
                        }

                        if (null != listener) {
                            listener.onSelectionChanged();
                        }
                    }
                });

                viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding shows the extra details, and shows the install button only for
                        // entries not marked installed; collapsing hides the details.
                        apkFileInfo.setExpanded(!apkFileInfo.isExpanded());
                        if (apkFileInfo.isExpanded()) {
                            viewHolder.extraInfoLayout.setVisibility(View.VISIBLE);
                            if (apkFileInfo.isInstalled()) {
                                viewHolder.installButton.setVisibility(View.GONE);
                            } else {
                                viewHolder.installButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewHolder.extraInfoLayout.setVisibility(View.GONE);
                        }
                    }
                });

                // The same expand rule runs at bind time because holders are reused across rows:
                // the stored flag, not the previous row's view state, decides what is shown.
                if (apkFileInfo.isExpanded()) {
                    viewHolder.extraInfoLayout.setVisibility(View.VISIBLE);
                    if (apkFileInfo.isInstalled()) {
                        viewHolder.installButton.setVisibility(View.GONE);
                    } else {
                        viewHolder.installButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.extraInfoLayout.setVisibility(View.GONE);
                }
                break;

            // Ad rows get no per-row data; their holder sets itself up when it is created.
            case VT_AD_ITEM:
                break;
        }
    }

    /**
     * Every section is reported changed, because the number and order of sections may differ from
     * the old list.
     */
    public void setGroups(List<ApkFileGroup> groupsNew) {
        this.groups = groupsNew;
        notifyAllSectionsDataSetChanged();
    }

    /**
     * view holder of ads*/
    private class AdItemViewHolder extends SectioningAdapter.ItemViewHolder {
        private RelativeLayout adLayout;
        private ApkFilesAdapter outer = ApkFilesAdapter.this;
        AdItemViewHolder(View item) {
            super(item);
            adLayout = (RelativeLayout) item.findViewById(R.id.adLayout);
            // Descendant focus is blocked so the ad content can't take focus from the list, and a
            // layout that already has children is left as it is.
            adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (adLayout.getChildCount() > 0) {
                return;
            }
            if (App.isDebugBuild()) {
            }
        }
    }
    // viewHolder of group header
    public static class GroupHeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        public TextView titleText;
        public TextView countText;
        public TextView sizeText;
        public ImageView selectorIcon;

        /**
         * Looks up the header's four views once, so binds don't search the view tree again.
         */
        public GroupHeaderViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_header_name);
            countText = (TextView) itemView.findViewById(R.id.tv_count_apps);
            sizeText = (TextView) itemView.findViewById(R.id.tv_all_app_size);
            selectorIcon = (ImageView) itemView.findViewById(R.id.selector);
        }
    }

    // viewHolder of app item
    public class ApkViewHolder extends SectioningAdapter.ItemViewHolder {

        public ImageView appIcon;
        public TextView nameText;
        public TextView versionText;
        public TextView backupTimeText;
        public TextView sizeText;
        public ImageView selectedIcon;
        public TextView installButton;
        public LinearLayout extraInfoLayout;
        public LinearLayout itemRoot;
        public TextView pathText;

        /**
         * Caches the row's views; extraInfoLayout holds the details that are toggled by tapping
         * itemRoot.
         */
        public ApkViewHolder(View itemView) {
            super(itemView);

            appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            nameText = (TextView) itemView.findViewById(R.id.app_name);
            versionText = (TextView) itemView.findViewById(R.id.app_version);
            backupTimeText = (TextView) itemView.findViewById(R.id.tv_app_backup_time);
            pathText = (TextView) itemView.findViewById(R.id.tv_apk_backup_path);
            installButton = (TextView) itemView.findViewById(R.id.tv_install_package);
            selectedIcon = (ImageView) itemView.findViewById(R.id.app_selected);
            sizeText = (TextView) itemView.findViewById(R.id.app_size);
            extraInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_extra_info);
            itemRoot = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
        }
    }

    /**
     * items change listener
     */
    public interface OnSelectionChangeListener {
        /**
         * Called with no arguments after any selection change made from a header or row selector;
         * the host reads the new state from the groups itself.
         */
        void onSelectionChanged();
    }

    /**
     * set item change listener
     */
    public void setSelectionListener(OnSelectionChangeListener listener) {
        // Only one listener is kept: a later call replaces it, and null turns notifications off.
        this.listener = listener;
    }
}
