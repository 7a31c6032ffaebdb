/*
 * Shows the result cards of an antivirus scan in a RecyclerView, one card per ScanResultInfo, and
 * picks one of four layouts from the info's type string. getItemViewType maps that string to an
 * ItemType ordinal, onCreateViewHolder inflates the matching layout and registers the adapter as
 * the card's click listener, and onBindViewHolder stores the holder in a per-kind field that the
 * bind helpers then fill. A tap on a whole card reaches the OnItemClickListener with the type
 * string kept as the view tag, while the ignore and remove buttons reach the OnItemActionListener.
 * Privacy cards show up to four app icons through a nested two-column grid adapter that reads the
 * shared appInfos list.
 */
package com.easy.clean.security.feature.antivirus;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.AntivirusResultType;
import app.junk.Logger;

import com.easy.antivirus.clean.security.R;
import com.easy.security.AvlConstants;
import com.easy.security.entity.info.AvlAppInfo;
import com.easy.security.entity.info.ScanResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is itself the click listener set on every card root view, so onClick below handles
 * taps for all four layouts.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<ScanResultInfo> scanResults = null;
    private OnItemClickListener clickListener = null;
    private OnItemActionListener actionListener = null;
    /**
     * Each holder field holds the holder of that kind bound most recently; the bind helpers write
     * through these fields, so they are only meaningful during the onBindViewHolder call that set
     * them.
     */
    private ScanItemHolder scanHolder;
    private DangerHolder dangerHolder;
    private ProtectHolder protectHolder;
    private PrivacyHolder privacyHolder;
    /**
     * Overwritten on every inflate, so each field refers only to the card of that kind created
     * last.
     */
    private View protectItemView;
    private View dangerItemView;
    private View otherItemView;
    private View privacyItemView;
    private Context context;
    private final LayoutInflater inflater;
    private AntivirusResultType.ScanType scanType;
    /**
     * Holds at most four apps from the privacy card bound last; cleared and refilled on each
     * privacy bind and read by AppIconAdapter and SpacingItemDecoration.
     */
    private List<AvlAppInfo> appInfos = new ArrayList<>();

    /**
     * The ordinals serve as RecyclerView view type ints; getItemViewType and onCreateViewHolder
     * both use ordinal(), so the two stay in step.
     */
    public enum  ItemType {
        PROTECT, DANGER, PRIVACY, OTHER
    }

    public interface OnItemClickListener {
        /**
         * type is the card's type string, read back from the view tag.
         */
        public void onItemClick(View view, String type);
    }

    public interface OnItemActionListener {
        /**
         * pos is the adapter position of a danger card, or -1 when the protection card's action
         * text is tapped.
         */
        void onIgnore(String type, int pos);
        void onRemove(String type, int pos);
    }

    /**
     * The list is stored as given, not copied; callers change it and then call removeItem or
     * refreshData so the adapter sees the change.
     */
    public ScanResultAdapter(Context context, List<ScanResultInfo> datas, AntivirusResultType.ScanType scanType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.scanResults = datas;
        this.scanType = scanType;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type not matched by the first three branches, OTHER included, gets the default
        // layout and ScanItemHolder.
        if (viewType == ItemType.PROTECT.ordinal()) {
            protectItemView = inflater.inflate(R.layout.df, parent, false);
            protectItemView.setOnClickListener(this);
            holder = new ProtectHolder(protectItemView);
        } else if (viewType == ItemType.PRIVACY.ordinal()) {
            privacyItemView = inflater.inflate(R.layout.de, parent, false);
            privacyItemView.setOnClickListener(this);
            holder = new PrivacyHolder(privacyItemView);
        } else if (viewType == ItemType.DANGER.ordinal()) {
            dangerItemView = inflater.inflate(R.layout.dh, parent, false);
            dangerItemView.setOnClickListener(this);
            holder = new DangerHolder(dangerItemView);
        } else {
            otherItemView = inflater.inflate(R.layout.dg, parent, false);
            otherItemView.setOnClickListener(this);
            holder = new ScanItemHolder(otherItemView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every card gets side and top margins, but only the last one also gets a bottom margin,
        // so spacing between cards comes from top margins alone.
        if (position == scanResults.size() - 1) {
            setLastItemMargins(holder.itemView);
        } else {
            setItemMargins(holder.itemView);
        }
        final String type = scanResults.get(position).getType();
        // onClick reads this tag to tell the click listener which card was tapped.
        holder.itemView.setTag(type);

        // Read on every bind, though only the VIRUS branch uses it.
        final long virusSize = AntivirusDataManager.getInstance(context).getVirusSize();

        // The final else assumes ProtectHolder, which holds because onCreateViewHolder creates
        // only these four holder kinds.
        if (holder instanceof ScanItemHolder) {
            scanHolder = (ScanItemHolder) holder;
        } else if(holder instanceof PrivacyHolder){
            privacyHolder = (PrivacyHolder) holder;
        } else if(holder instanceof DangerHolder){
            dangerHolder = (DangerHolder) holder;
        }else{
            protectHolder = (ProtectHolder) holder;
        }

        // A USEAGE card gets the protect layout from getItemViewType but matches none of these
        // branches, so only its margins and tag are set.
        if (type.equals("PROTECTION")) {
            Logger.logDebug("scanResult", "PROTECTION");
            showProtectionStatus();

            // The protection card reports its action as an ignore with position -1 rather than an
            // adapter position.
            protectHolder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onIgnore(type, -1);
                }
            });
        } else if (type.equals("TROJAN") || type.equals("TROJAN_FILE")) {
            bindDangerItem(type, position);
            // The position is read from the holder at click time, so the callbacks receive the
            // current position even if the list changes before the click.
            dangerHolder.ignoreButton.setOnClickListener(view -> onIgnoreClick(type, holder.getAdapterPosition(), view));
            dangerHolder.removeButton.setOnClickListener(view -> onRemoveClick(type, holder.getAdapterPosition(), view));
        } else if (type.equals("PRIVACY")) {
            // PRIVACY objects must be a HashMap, and the BROWSING and SEARCH objects below must be
            // Lists; the card shows their size, so a list of 3 entries displays "3".
            bindPrivacyItem(( HashMap<String, AvlAppInfo>) scanResults.get(position).getObject(), position);
        } else if (type.equals("BROWSING")) {
            bindScanItem(R.drawable.p1, ((List) scanResults.get(position).getObject()).size() + "", getString(R.string.nv), getString(R.string.nu), R.color.h8);
        } else if (type.equals("SEARCH")) {
            bindScanItem(R.drawable.p5, ((List)scanResults.get(position).getObject()).size() + "", getString(R.string.oi), getString(R.string.nu), R.color.ha);
        } else if (type.equals("CLIPBOARD")) {
            bindScanItem(R.drawable.p2, "1", getString(R.string.nx), getString(R.string.nu), R.color.h9);
        } else if (type.equals("VIRUS")) {
            // Both the title and subtitle strings depend on whether the scan is a security scan or
            // a deep scan.
            String s2 = null, s3 = null;

            if (scanType.equals(AntivirusResultType.ScanType.SECURITY_SCAN)){
                s2 = getString(R.string.ot);
                s3 = " " + getString(R.string.nt) + " ";
            } else if (scanType.equals(AntivirusResultType.ScanType.DEEP_SCAN)) {
                s2 = getString(R.string.o2);
                s3 = " " + getString(R.string.o1) + " ";
            }
            // The subtitle joins virusSize, a space-padded string and a fixed string; with
            // virusSize 5 it reads "5 " + nt + " " + oh for a security scan.
            bindScanItem(R.drawable.p6, "0", s2, virusSize + s3 + getString(R.string.oh), R.color.hb);
            // Only the VIRUS and PERMISSION cards hide the progress bar; the other default-layout
            // cards leave its visibility as it is.
            scanHolder.progressBar.setVisibility(View.GONE);
        } else if (type.equals("PERMISSION")) {
            String s1 = null, s2 = null;
            if (scanType.equals(AntivirusResultType.ScanType.SECURITY_SCAN)) {
                s1 = getString(R.string.o7);
                s2 = getString(R.string.o4);
            } else if (scanType.equals(AntivirusResultType.ScanType.DEEP_SCAN)) {
                s1 = getString(R.string.o6);
                s2 = getString(R.string.o5);
            }
            bindScanItem(R.drawable.j1, "0", s1, s2, R.color.h_);
            scanHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * NO_POSITION: the card is already being removed (e.g. a second tap during its animation).
     */
    private void onIgnoreClick(String type, int position, View view) {
        // NO_POSITION: the card is already being removed (e.g. a second tap during its animation).
        if (position == RecyclerView.NO_POSITION) return;
        actionListener.onIgnore(type, position);
    }

    /**
     * Same guard as onIgnoreClick: a tap on a card that is leaving the list is dropped.
     */
    private void onRemoveClick(String type, int position, View view) {
        if (position == RecyclerView.NO_POSITION) return;
        actionListener.onRemove(type, position);
    }

    /**
     * Writes into protectHolder, so it has to run after onBindViewHolder has assigned that field.
     */
    private void showProtectionStatus() {
        protectHolder.actionLayout.setVisibility(View.VISIBLE);
        protectHolder.actionText.setText(context.getResources().getString(R.string.od));
    }

    /**
     * The object must be an AvlAppInfo; KNOWN_RISK gets one text, color and background set, and
     * every other type gets the alternate set. When the app icon is null the image view is left
     * unchanged.
     */
    private void bindDangerItem(String type, int position) {
        AvlAppInfo item = (AvlAppInfo) scanResults.get(position).getObject();
        dangerHolder.nameText.setText(item.getAppName());
        if (item.getType() == AvlConstants.ScanResultType.KNOWN_RISK) {
            dangerHolder.statusText.setText(R.string.or);
            dangerHolder.statusText.setTextColor(context.getResources().getColor(R.color.hl));
            dangerHolder.statusText.setBackgroundResource(R.drawable.bp);
        } else {
            dangerHolder.statusText.setText(R.string.os);
            dangerHolder.statusText.setTextColor(context.getResources().getColor(R.color.hm));
            dangerHolder.statusText.setBackgroundResource(R.drawable.bq);
        }
        if (item.getAppIcon() != null) {
            dangerHolder.iconView.setImageDrawable(item.getAppIcon());
        }
    }

    /**
     * Fills whatever scanHolder currently points to; an icon id of 0 keeps the current image,
     * though every caller passes a real drawable.
     */
    private void bindScanItem(int icon, String count, String title, String subTitle, int color) {
        scanHolder.countText.setText(count);
        scanHolder.countText.setTextColor(context.getResources().getColor(color));
        scanHolder.titleText.setText(title);
        scanHolder.subtitleText.setText(subTitle);
        if (icon == 0)
            return;
        scanHolder.iconView.setImageResource(icon);
    }

    /**
     * The count shows the full map size while the grid shows at most four icons, so a map of 7
     * apps displays "7" next to four icons.
     */
    public void bindPrivacyItem(Map<String, AvlAppInfo> hashMap, int position) {

        if (appInfos.size() > 0)
            appInfos.clear();
        privacyHolder.countText.setText(hashMap.size() + "");

        String s1 = null, s2 = null;
        // Any scan type other than SECURITY_SCAN, deep scan included, uses the second pair of
        // strings.
        if(scanType.equals(AntivirusResultType.ScanType.SECURITY_SCAN)) {
            s1 = getString(R.string.oa);
            s2 = getString(R.string.o8);
        } else {
            s1 = getString(R.string.o_);
            s2 = getString(R.string.o9);
        }

        privacyHolder.titleText.setText(s1);
        privacyHolder.subtitleText.setText(s2);

        // at most four app icons are shown
        for (String key : hashMap.keySet()) {
            // The loop walks every key but keeps only the first four in HashMap iteration order,
            // which the map does not define.
            if(appInfos.size() < 4) {
                appInfos.add(hashMap.get(key));
            }
        }

        // Exactly one app gets the single large icon; zero apps or two to four apps get the grid,
        // which is empty when there are none.
        if(appInfos.size() == 1) {
            privacyHolder.appIconView.setVisibility(View.VISIBLE);
            privacyHolder.appList.setVisibility(View.GONE);
            if (appInfos.get(0).getAppIcon() != null) {
                privacyHolder.appIconView.setImageDrawable(appInfos.get(0).getAppIcon());
            } else {
                privacyHolder.appIconView.setImageResource(android.R.mipmap.sym_def_app_icon);
            }
        } else {
            privacyHolder.appIconView.setVisibility(View.GONE);
            privacyHolder.appList.setVisibility(View.VISIBLE);
            // A new adapter and a new two-column layout manager are set on each bind; the adapter
            // reads appInfos as just refilled above.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            privacyHolder.appList.setAdapter(new AppIconAdapter());
            privacyHolder.appList.setLayoutManager(layoutManager);
            // Clearing old decorations first keeps offsets from stacking up when a recycled holder
            // is bound again.
            while (privacyHolder.appList.getItemDecorationCount() > 0) {
                privacyHolder.appList.removeItemDecorationAt(0);
            }
            // The constructor takes the outer spacing first, so e6 is the outer spacing and e7 the
            // inner.
            privacyHolder.appList.addItemDecoration(new SpacingItemDecoration((int) context.getResources().getDimension(R.dimen.e6),(int) context.getResources().getDimension(R.dimen.e7) ));
        }

    }


    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    /**
     * The caller has already taken the card out of the shared list; this animates its removal.
     */
    public void removeItem(int position) {
        // Only notifies; the list must already be one shorter, or getItemCount will not match the
        // removal the RecyclerView expects.
        notifyItemRemoved(position);
    }

    public void refreshData() {
        // Rebinds every card, which also refills appInfos when a privacy card is bound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        String type = scanResults.get(position).getType();
        if (type.equals("PROTECTION") || type.equals("USEAGE"))
            return ItemType.PROTECT.ordinal();
        else if (type.equals("TROJAN") || type.equals("TROJAN_FILE"))
            return ItemType.DANGER.ordinal();
        else if (type.equals("PRIVACY"))
            return ItemType.PRIVACY.ordinal();
        else
            return ItemType.OTHER.ordinal();
    }

    @Override
    public void onClick(View view) {
        // The tag is the type string set in onBindViewHolder.
        clickListener.onItemClick(view, (String) view.getTag());
    }

    private String getString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * Views of the default layout, used for the VIRUS, PERMISSION, BROWSING, SEARCH and CLIPBOARD
     * cards.
     */
    public class ScanItemHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        public final TextView countText;
        private final TextView subtitleText;
        public final ProgressBar progressBar;
        private final TextView titleText;

        public ScanItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.s2);
            countText = (TextView) itemView.findViewById(R.id.s5);
            subtitleText = (TextView) itemView.findViewById(R.id.s1);
            progressBar = (ProgressBar) itemView.findViewById(R.id.r9);
            titleText = (TextView) itemView.findViewById(R.id.s6);
        }
    }

    public class ProtectHolder extends RecyclerView.ViewHolder {
        private final TextView actionText;
        private final LinearLayout actionLayout;
        private final ImageView iconView;

        public ProtectHolder(View itemView) {
            super(itemView);
            actionText = (TextView) itemView.findViewById(R.id.qn);
            actionLayout = (LinearLayout) itemView.findViewById(R.id.nv);
            iconView = (ImageView) itemView.findViewById(R.id.fw);
        }
    }

    public class DangerHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        public final TextView nameText;
        private final TextView statusText;
        private ImageView removeButton;
        private ImageView ignoreButton;

        public DangerHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.fw);
            nameText = (TextView) itemView.findViewById(R.id.px);
            statusText = (TextView) itemView.findViewById(R.id.a32);
            ignoreButton = (ImageView) itemView.findViewById(R.id.g5);
            removeButton = (ImageView) itemView.findViewById(R.id.j4);
        }
    }

    public class PrivacyHolder extends RecyclerView.ViewHolder {
        public final TextView countText;
        private final TextView titleText;
        private final TextView subtitleText;
        private final ImageView appIconView;
        public final RecyclerView appList;

        public PrivacyHolder(View itemView) {
            super(itemView);
            appIconView = (ImageView) itemView.findViewById(R.id.lr);
            // Id s2 is looked up here as a RecyclerView and in ScanItemHolder as an ImageView;
            // each lookup runs on a different inflated layout.
            appList = (RecyclerView) itemView.findViewById(R.id.s2);
            countText = (TextView) itemView.findViewById(R.id.s5);
            subtitleText = (TextView) itemView.findViewById(R.id.s1);
            titleText = (TextView) itemView.findViewById(R.id.s6);
        }
    }

    /**
     * One device model, matched by an exact, case-sensitive Build.MODEL comparison, gets a
     * separate bottom-margin dimension; every other device gets the same margin on all four sides.
     */
    private void setLastItemMargins(View child) {
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int margin = (int) context.getResources().getDimension(R.dimen.jo);
        if (Build.MODEL.equals("Nexus 5X")){
            int bottomMargin = (int) context.getResources().getDimension(R.dimen.jm);
            layoutParams.setMargins(margin, margin, margin, bottomMargin);
        } else {
            layoutParams.setMargins(margin, margin, margin, margin);
        }
        child.setLayoutParams(layoutParams);
    }

    private void setItemMargins(View child) {
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int margin = (int) context.getResources().getDimension(R.dimen.jo);
        layoutParams.setMargins(margin, margin, margin, 0);
        child.setLayoutParams(layoutParams);
    }

    /**
     * Holds no data of its own and shows appInfos, so every privacy grid displays the list from
     * the privacy card bound last.
     */
    private class AppIconAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.d7, parent, false);
            return new AppIconHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Always true, since onCreateViewHolder creates only AppIconHolder; a missing icon
            // falls back to the platform default app icon.
            if (holder instanceof AppIconHolder) {
                if (appInfos.get(position).getAppIcon() != null) {
                    ((AppIconHolder) holder).iconView.setImageDrawable(appInfos.get(position).getAppIcon());
                } else {
                    ((AppIconHolder) holder).iconView.setImageResource(android.R.mipmap.sym_def_app_icon);
                }
            }
        }

        @Override
        public int getItemCount() {
            return appInfos.size();
        }

        private class AppIconHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;

            public AppIconHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.lb);
            }
        }
    }

    /**
     * Spacing for the two-column icon grid: positions 0 and 1 form the top row and positions 0 and
     * 2 the left column, so those edges get the outer spacing.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int innerSpacing;
        private int outerSpacing;

        public SpacingItemDecoration(int outerSpacing, int innerSpacing) {
            this.outerSpacing = outerSpacing;
            this.innerSpacing = innerSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions at or beyond appInfos.size() get no offsets. Traced: position 0 gets outer
            // top and left; 1 gets inner left and outer top; 2 gets outer left and inner top; 3
            // gets inner on both. Right and bottom always stay 0.
            if (parent.getChildAdapterPosition(view) < appInfos.size()) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = outRect.left = outerSpacing;
                } else if (parent.getChildAdapterPosition(view) == 1) {
                    outRect.left = innerSpacing;
                    outRect.top = outerSpacing;
                } else if (parent.getChildAdapterPosition(view) == 2) {
                    outRect.left = outerSpacing;
                    outRect.top = innerSpacing;
                } else {
                    outRect.top = outRect.left = innerSpacing;
                }
            }
        }
    }
}
