/*
 * Asks the user to confirm a deletion in a styled dialog whose warning text is rendered from an
 * HTML string resource. Each button reports to the Listener first and then dismisses the dialog,
 * so the listener runs while the dialog is still showing.
 */
package com.easy.cleaner.bigfilemanager.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.antivirus.clean.security.R;

public class DeleteConfirmDialog extends Dialog {

    private TextView warningText;
    private Button cancelButton, deleteButton;

    private Listener listener;

    public interface Listener{
        void onCancel();
        void onConfirm();
    }

    public DeleteConfirmDialog(Context context, Listener listener) {
        super(context, R.style.bfDeleteDialogStyle);
        
        initViews(context);

        this.listener = listener;
    }

    private void initViews(Context context) {
        setContentView(R.layout.layout_delete_dialog);

        cancelButton = findViewById(R.id.btn_cancel);
        deleteButton = findViewById(R.id.btn_delete);
        warningText = findViewById(R.id.tv_delete_warning);
        warningText.setText(Html.fromHtml(getContext().getString(R.string.delete_warning)));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so assigning it after initViews in the
                // constructor is enough.
                listener.onCancel();
                dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });
    }
}
