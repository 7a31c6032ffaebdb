/*
 * Binds one installed app to a list row and handles the row's three actions: expanding details,
 * launching uninstall and backing the app up. bind() reads every displayed value from an AppInfo3
 * and writes expansion and selection state back onto that same object, so a recycled holder
 * redraws correctly from the item alone. The backup action drives a progress dialog through
 * BackupHelper's callback, then posts a BackUpEvent on the default EventBus on success. Uninstall
 * opens the system delete screen and writes an UninstallRecord into the record store.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import ads.mediation.ToastHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appmanager.library.ui.main.BackUpEvent;
import com.easy.clean.security.junk.view.CacheLoadingView;

import org.greenrobot.eventbus.EventBus;

public class AppItemViewHolder extends AppViewHolder {
    private TextView nameView;
    private TextView installTimeView;
    private TextView sizeView;
    private ImageView iconView;
    private ImageView selectedView;
    private LinearLayout extraInfoLayout;
    private TextView dataSizeView;
    private TextView dataView;
    private TextView backupView;
    private LinearLayout rootLayout;
    private TextView packageNameView;
    private TextView versionView;
    private CacheLoadingView loadingView;
    /**
     * Created once in the constructor and reused for every backup started from this row, whichever
     * item is bound at the time.
     */
    private ApkProgressDialog backupDialog;

    public AppItemViewHolder(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.app_name);
        installTimeView = (TextView) view.findViewById(R.id.app_install_time);
        sizeView = (TextView) view.findViewById(R.id.app_size);
        iconView = (ImageView) view.findViewById(R.id.app_icon);
        selectedView = (ImageView) view.findViewById(R.id.app_selected);
        extraInfoLayout = (LinearLayout) view.findViewById(R.id.ll_extra_info);
        dataSizeView = (TextView) view.findViewById(R.id.tv_app_size);
        dataView = (TextView) view.findViewById(R.id.tv_app_data);
        backupView = (TextView) view.findViewById(R.id.tv_backup_install_package);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_item_root);
        packageNameView = (TextView) view.findViewById(R.id.tv_pkgname);
        versionView = (TextView) view.findViewById(R.id.tv_version);
        loadingView = (CacheLoadingView) view.findViewById(R.id.cl_view);
        backupDialog = new ApkProgressDialog(view.getContext(), R.style.AMDialogTheme);
    }

    @Override
    public void bind(Object item, int position, AppListAdapter adapter) {
        // Other item types are ignored, so the row keeps whatever it showed before.
        if (!(item instanceof AppInfo3)) {
            return;
        }
        final AppInfo3 appInfo = (AppInfo3) item;
        nameView.setText(appInfo.getAppName());
        installTimeView.setText(SizeFormatter.formatDate(appInfo.getInstallTime()));
        // Apps without a loaded icon fall back to the platform default launcher icon.
        if (appInfo.getIcon() == null) {
            iconView.setImageResource(android.R.mipmap.sym_def_app_icon);
        } else {
            iconView.setImageBitmap(appInfo.getIcon());
        }
        // A combined size of zero or less means sizes are not loaded yet, so the spinner stays up;
        // for example code 0 plus data 0 shows loading, while 2,000,000 plus 500,000 hides it and
        // shows the formatted 2,500,000 bytes.
        long size = appInfo.getCodeSize() + appInfo.getDataSize();
        if(size <= 0){
            loadingView.setVisibility(View.VISIBLE);
            sizeView.setVisibility(View.GONE);
        } else {
            loadingView.setFinishLoading(true);
            loadingView.setVisibility(View.GONE);
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(FileSizeUtils.formatSize(size));
        }
        // Expansion state lives on the item, so a recycled holder shows details only for items
        // that were expanded.
        if (appInfo.isExpanded()) {
            extraInfoLayout.setBackgroundResource(R.color.am_background_color);
            extraInfoLayout.setVisibility(View.VISIBLE);
            packageNameView.setText(appInfo.getPackageName());
            versionView.setText(appInfo.getVersionName());
            dataSizeView.setText(FileSizeUtils.formatSize(appInfo.getCodeSize()));
            dataView.setText(FileSizeUtils.formatSize(appInfo.getDataSize()));
        } else {
            extraInfoLayout.setBackgroundResource(R.color.app_manager_lib_white);
            extraInfoLayout.setVisibility(View.GONE);
        }
        // Listeners are created again on each bind so they capture the item bound now rather than
        // an earlier one.
        selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the item's selection flag and goes straight to uninstall; the
                // flag does not decide whether uninstall happens.
                appInfo.setSelected(!appInfo.isSelected());
                EventTracker.logEvent("Click_APPManager_Uninstall");
                uninstallApp(appInfo);
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the stored flag and redraws the detail panel in place, repeating the
                // bind-time branch without a full adapter refresh.
                appInfo.setExpanded(!appInfo.isExpanded());
                if (appInfo.isExpanded()) {
                    extraInfoLayout.setBackgroundResource(R.color.am_background_color);
                    extraInfoLayout.setVisibility(View.VISIBLE);
                    packageNameView.setText(appInfo.getPackageName());
                    versionView.setText(appInfo.getVersionName());
                    dataSizeView.setText(FileSizeUtils.formatSize(appInfo.getCodeSize()));
                    dataView.setText(FileSizeUtils.formatSize(appInfo.getDataSize()));
                } else {
                    extraInfoLayout.setBackgroundResource(R.color.app_manager_lib_white);
                    extraInfoLayout.setVisibility(View.GONE);
                }
            }
        });
        backupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logEvent("Click_APPManager_APPBackUp");
                // The callback shows the dialog on start and feeds it progress, and both the
                // success and failure handlers dismiss it and show a toast.
                BackupHelper.backup(appInfo, new BackupHelper.BackupCallback() {
                    @Override
                    public void onStart() {
                        backupDialog.show();
                        backupDialog.setAppName(appInfo.getAppName());
                    }

                    @Override
                    public void onProgress(int progress) {
                        backupDialog.setProgress(progress);
                    }

                    @Override
                    public void onSuccess() {
                        EventTracker.logEvent("Show_APPManager_APPBackUpBubble", "1");
                        backupDialog.dismiss();
                        // Subscribers on the default EventBus learn which package was backed up.
                        EventBus.getDefault().post(new BackUpEvent(appInfo.getPackageName()));
                        ToastHelper.makeText(itemView.getContext(), R.string.am_lib_app_back_up_toast, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure() {
                        EventTracker.logEvent("Show_APPManager_APPBackUpBubble", "0");
                        backupDialog.dismiss();
                        ToastHelper.makeText(itemView.getContext(), R.string.am_back_up_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Does nothing unless the row's context is an Activity, because startActivityForResult needs
     * one. The record is written right after the delete screen is launched, without waiting for
     * its result.
     */
    private void uninstallApp(AppInfo3 appInfo) {
        Intent intent;
        if(itemView.getContext() instanceof Activity) {
            intent = new Intent(Intent.ACTION_DELETE);
            // The package: URI tells ACTION_DELETE which app to remove, and EXTRA_RETURN_RESULT
            // asks for the outcome to be reported back to the calling activity.
            intent.setData(Uri.parse("package:" + appInfo.getPackageName ()));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            ((Activity) itemView.getContext()).startActivityForResult(intent, 1009);
            // Skips the write when the store already has a record for this package, so an existing
            // record is left as it is.
            if(AppDataManager.getInstance().getRecordStore().hasRecord(appInfo.getPackageName())){
                return;
            }
            // The last argument is 1 for system apps and 0 otherwise, and the time is the current
            // wall-clock time in milliseconds.
            UninstallRecord record = new UninstallRecord(appInfo.getAppName(),null, appInfo.getPackageName(), appInfo.getIcon(), appInfo.getVersionName(), appInfo.getCodeSize(), System.currentTimeMillis(), AppSizeLoader.isSystemApp(appInfo.getPackageName()) ? 1 : 0);
            AppDataManager.getInstance().getRecordStore().putRecord(record);
        }
    }
}
