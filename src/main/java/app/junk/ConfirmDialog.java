/*
 * Builds the confirmation AlertDialog once, in the constructor, and runs the stored listener when
 * the user presses OK; the cancel button only closes the dialog.
 */
package app.junk;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.easy.antivirus.clean.security.R;

/**
 * Asks before clearing private data. The message code is the request code of the card being
 * cleaned (22: the clipboard); onConfirm runs only on the positive button.
 */
public class ConfirmDialog {
    public interface ConfirmListener {
        void onConfirm();
    }

    private final AlertDialog dialog;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, int messageCode) {
        // Any code other than 22 gets the generic clean message.
        int message = messageCode == 22 ? R.string.av_confirm_clipboard : R.string.av_confirm_clean;
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.av_confirm_title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener is read at click time, so setListener may be called after
                        // construction or even after show; with no listener set, OK just dismisses
                        // the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .create();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
