/*
 * Shows a survey after a purchase fails. The user picks one of nine radio reasons, then taps the
 * help text, which reports the pick as a tracking event and closes the dialog. onCheckedChanged
 * turns the checked button id into a number from 1 to 9 in selectedOption, and onClick reads that
 * number. For reasons 1 to 3 and 7, a second alert follows that can open a web help page in the
 * device language. The views must be bound in onCreate before any listener can fire.
 */
package com.easy.clean.security.feature.iab;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.junk.LocaleUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;

public class PurchaseFailureDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Chosen reason number, 1 to 9. It stays 0 until the user checks a button, and onClick ignores
     * taps while it is 0.
     */
    private int selectedOption;

    private RadioButton option1;
    private RadioButton option2;
    private RadioButton option3;
    private RadioButton option4;
    private RadioButton option5;
    private RadioButton option6;
    private RadioButton option7;
    private RadioButton option8;
    private RadioButton option9;

    private RadioGroup planGroup;
    private TextView helpLink;

    public PurchaseFailureDialog(Context context) {
        super(context, R.style.t6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c6);
        bindViews();
        // Listeners are attached only after bindViews, because both fields are null until then.
        planGroup.setOnCheckedChangeListener(this);
        helpLink.setOnClickListener(this);
    }

    private void bindViews() {
        planGroup = (RadioGroup) findViewById(R.id.rk);
        option1 = (RadioButton) findViewById(R.id.rl);
        option2 = (RadioButton) findViewById(R.id.rm);
        option3 = (RadioButton) findViewById(R.id.rn);
        option4 = (RadioButton) findViewById(R.id.ro);
        option5 = (RadioButton) findViewById(R.id.rp);
        option6 = (RadioButton) findViewById(R.id.rq);
        option7 = (RadioButton) findViewById(R.id.rr);
        option8 = (RadioButton) findViewById(R.id.rs);
        option9 = (RadioButton) findViewById(R.id.rt);

        helpLink = (TextView) findViewById(R.id.wy);
    }

    /**
     * the radio button checked changed listener
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // An id not in this list leaves selectedOption unchanged. For example, clearing the group
        // keeps the last number.
        switch (checkId) {
            case R.id.rl:
                selectedOption = 1;
                break;
            case R.id.rm:
                selectedOption = 2;
                break;
            case R.id.rn:
                selectedOption = 3;
                break;
            case R.id.ro:
                selectedOption = 4;
                break;
            case R.id.rp:
                selectedOption = 5;
                break;
            case R.id.rq:
                selectedOption = 6;
                break;
            case R.id.rr:
                selectedOption = 7;
                break;
            case R.id.rs:
                selectedOption = 8;
                break;
            case R.id.rt:
                selectedOption = 9;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the help text has this listener, so the view argument is not checked. A tap before
        // any choice does nothing and leaves the dialog open.
        if (selectedOption <= 0) return;

        AppUtils.trackEvent("Buy_VIP_Fail", String.valueOf(selectedOption));

        dismiss();
        // Example: reason 2 or 7 leads on to the help alert, while reason 5 or 9 only closes the
        // dialog.
        if (selectedOption <= 3 || selectedOption == 7) {
            showHelpDialog();
        }
    }

    /**
     * show the alert dialog
     */
    private void showHelpDialog() {
        // Built on the same context after dismiss. OK just closes it, and the negative button
        // opens the help page.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.nc)
                .setMessage(R.string.na)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.ik, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // The language code of the app's locale is appended as the page's
                            // language parameter, e.g. "de" for a German locale.
                            String language = LocaleUtils.getLocale(getContext()).getLanguage();

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://support.google.com/googleplay/answer/1267137?co=GENIE.Platform%3DAndroid&hl=" + language));
                            // Any failure, such as no app able to view the address, is swallowed,
                            // so the tap simply has no effect.
                            getContext().startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                })
                .create()
                .show();
    }
}
