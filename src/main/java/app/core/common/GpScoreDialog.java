/*
 * Builds and shows an AlertDialog on the given context. The positive button records the rating
 * through ScoreDialogHelper, logs an event and opens the store page; the negative button only
 * logs. When to show the dialog is left to the caller.
 */
package app.core.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import ads.mediation.ScoreDialogHelper;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.EventLogger;

/**
 * Asks the user to rate the app on Google Play. Rating opens the app's Play page and is remembered,
 * so the dialog is not offered again; "later" leaves it to the next interval.
 */
public class GpScoreDialog {
    private final Context context;

    public GpScoreDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.gp_score_title)
                .setMessage(R.string.gp_score_message)
                .setPositiveButton(R.string.gp_score_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rated flag is saved before the store page is opened, so it is kept
                        // even if the page fails to open.
                        ScoreDialogHelper.setRated(context, true);
                        EventLogger.logEvent("Click_GP_Score_Rate");
                        openPlayPage();
                    }
                })
                .setNegativeButton(R.string.gp_score_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventLogger.logEvent("Click_GP_Score_Later");
                    }
                })
                .show();
    }

    private void openPlayPage() {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .setPackage("com.android.vending").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without the Play Store app, the same details page is opened as a web address by
            // whatever app handles https links.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
