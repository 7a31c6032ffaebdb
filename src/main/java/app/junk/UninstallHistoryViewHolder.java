/*
 * Draws one uninstall record as a row with icon, name, uninstall date and size, plus a button that
 * opens the app's store page. The holder is its own context-menu listener, so a long press builds
 * a one-item delete menu whose item id is the row's adapter position.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UninstallHistoryViewHolder extends AppViewHolder implements View.OnCreateContextMenuListener {
    private ImageView iconView;
    private TextView nameView;
    private ImageView gpIconView;
    private TextView sizeView;
    private LinearLayout downloadLayout;
    private ImageView downloadIcon;

    public UninstallHistoryViewHolder(View view) {
        super(view);
        iconView = (ImageView) view.findViewById(R.id.iv_uninstall_app_icon);
        nameView = (TextView) view.findViewById(R.id.tv_app_name);
        gpIconView = (ImageView) view.findViewById(R.id.iv_from_gp);
        sizeView = (TextView) view.findViewById(R.id.tv_app_size);
        downloadLayout = (LinearLayout) view.findViewById(R.id.ll_download);
        downloadIcon = (ImageView) view.findViewById(R.id.iv_download);
        // Registered once per holder, so the menu reports the position of whichever item is bound
        // when it opens.
        view.setOnCreateContextMenuListener(this);
    }

    @Override
    public void bind(Object item, int position, AppListAdapter adapter) {
        // Rows bound to anything other than an UninstallRecord keep their earlier contents.
        if (item instanceof UninstallRecord) {
            final UninstallRecord record = (UninstallRecord) item;
            // Looked up on each bind rather than kept in a field.
            TextView dateView = (TextView) this.itemView.findViewById(R.id.tv_uninstall_time);
            // When the record has no icon, the view is cleared.
            if (record.getIcon() != null) {
                iconView.setImageBitmap(record.getIcon());
            } else {
                iconView.setImageDrawable(null);
            }
            nameView.setText(record.getAppName());
            dateView.setText(SizeFormatter.formatDate(record.getTime()));
            // A flag of 1 shows the download icon; the click area below works for every record
            // either way.
            if (record.getFlag() == 1) {
                downloadIcon.setVisibility(View.VISIBLE);
            } else {
                downloadIcon.setVisibility(View.GONE);
            }
            // The store-source icon is always hidden.
            gpIconView.setVisibility(View.GONE);
            sizeView.setText(FileSizeUtils.formatSize(record.getSize()));
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.logEvent("Click_APPManager_Uninstall_InstallIcon");
                    // Opens the market for the recorded package name.
                    MarketHelper.openMarket(itemView.getContext(), record.getPackageName());
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The item id is what UninstallHistoryFragment.onContextItemSelected reads back as the index into its items
        // list.
        menu.add(0, getAdapterPosition(), 0, App.getApplication().getString(R.string.am_app_history_delete));
    }
}
