/*
 * Modal dialog that shows one junk item: its icon, its name, its formatted size and, for app
 * cache, ad cache, obsolete APK and residual items, the file paths behind it. bindJunkItem fills
 * the text, and updateWarning can reveal a warning line for memory items whose package appears in
 * a given list. The clean button shows a loading view and reports onConfirm, the cancel button
 * reports onCancel and makes the clean button unclickable, and the warning line reports to a
 * separate listener; each tap does nothing while its listener is unset. The window is set to 80%
 * of the screen width and centred.
 */
package com.easy.clean.security.feature.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.AdCacheItem;
import app.junk.AppCacheItem;
import app.junk.FileSizeUtils;
import app.junk.JunkItem;
import app.junk.MemoryJunkItem;
import app.junk.ObsoleteApkItem;
import app.junk.ResidualJunkItem;
import app.junk.SystemWhitelist;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.view.CacheLoadingView;

import java.util.ArrayList;
import java.util.List;

public class StorageResultDialog extends Dialog {
    private TextView titleText;
    private TextView warningText;
    private TextView messageText;
    private ImageView icon;
    private Button cleanButton;
    private Button cancelButton;
    private CacheLoadingView loadingView;
    private OnDialogActionListener actionListener;
    private OnWarningClickListener warningListener;
    /**
     * Used for string lookups, the package manager and the display size.
     */
    private Activity ownerActivity;

    public StorageResultDialog(Activity context, int theme) {
        super(context, theme);
        initViews(context);
    }

    private void initViews(Activity activity) {
        ownerActivity = activity;
        setContentView(R.layout.c5);

        icon = (ImageView) findViewById(R.id.ld);
        titleText = (TextView) findViewById(R.id.a1e);
        messageText = (TextView) findViewById(R.id.a09);
        warningText = (TextView) findViewById(R.id.a12);
        cancelButton = (Button) findViewById(R.id.dw);
        cleanButton = (Button) findViewById(R.id.dx);
        loadingView = (CacheLoadingView) findViewById(R.id.fb);

        adjustWindowSize(ownerActivity);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The loading view is shown before onConfirm runs, so the listener can hide it
                    // or dismiss the dialog when cleaning ends.
                    loadingView.setVisibility(View.VISIBLE);
                    actionListener.onConfirm();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCancel();
                    // After a cancel, clean taps are ignored until setCleanButtonClickable(true)
                    // is called again.
                    setCleanButtonClickable(false);
                }
            }
        });

        warningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (warningListener != null) {
                    warningListener.onAction();
                }
            }
        });

        // The clean button starts clickable; only the cancel handler turns it off.
        setCleanButtonClickable(true);
    }

    private void adjustWindowSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // getWidth is the display width in pixels, and the cast truncates, so a 1080 px display
        // gives 864 and a 1079 px display gives 863.2, stored as 863.
        p.width = (int) (display.getWidth() * 0.80);    //宽度为屏幕的80%
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);

    }

    public void setCleanButtonClickable(boolean clickable) {
        cleanButton.setClickable(clickable);
    }

    public void bindJunkItem(JunkItem item) {
        icon.setImageBitmap(item.getIcon());
        titleText.setText(item.getName());

        String size = FileSizeUtils.formatSize(item.getSize());
        String detailPath = buildDetailText(item);
        // The path label is added only when there are paths, so item types without paths show just
        // the size line followed by a trailing newline.
        if (detailPath.length() != 0) {
            detailPath = ownerActivity.getString(R.string.it) + detailPath;
        }
        // For an item with one cache path, the text reads: size label, formatted size, newline,
        // path label, the path, and a final newline.
        String msg = ownerActivity.getString(R.string.iu) + size + "\n" + detailPath;
        messageText.setText(msg);
    }

    public void updateWarning(JunkItem item, List<String> whiteList) {
        // Any item that is not a memory item hides the warning and returns at once.
        if (!(item instanceof MemoryJunkItem)) {
            warningText.setVisibility(View.GONE);
            return;
        }
        for (String packageName : whiteList) {
            try {
                ApplicationInfo ai = ownerActivity.getPackageManager().getApplicationInfo(packageName, 0);
                String defaultLauncher = SystemWhitelist.getLauncherPackage(ownerActivity);
                // The warning is shown only when the item's package matches an installed list
                // entry that is not the default launcher; if no entry matches, the visibility is
                // left as it was before the call.
                if (((MemoryJunkItem) item).packageName.equals(ai.packageName)
                        && !ai.packageName.equals(defaultLauncher)) {
                    warningText.setVisibility(View.VISIBLE);
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private String buildDetailText(JunkItem item) {
        List<String> detail = new ArrayList<>();
        if (item instanceof AppCacheItem) {
            // Uses the item's own list rather than a copy; this method only reads it.
            detail = ((AppCacheItem) item).getCachePaths();
        } else if (item instanceof AdCacheItem) {
            detail = ((AdCacheItem) item).getPaths();
        } else if (item instanceof ObsoleteApkItem) {
            detail.add(((ObsoleteApkItem) item).apkPath);
        } else if (item instanceof ResidualJunkItem) {
            detail.add(((ResidualJunkItem) item).path);
        }
        StringBuilder sb = new StringBuilder();
        for (String path : detail) {
            // Each path ends with a newline, so the result is empty only when there are no paths.
            sb.append("" + path + "\n");
        }
        return sb.toString();
    }

    public void setActionListener(OnDialogActionListener listener) {
        this.actionListener = listener;
    }

    public void setWarningListener(OnWarningClickListener listener) {
        this.warningListener = listener;
    }

    public interface OnDialogActionListener {
        void onConfirm();

        void onCancel();
    }

    public interface OnWarningClickListener {
        void onAction();
    }
}
