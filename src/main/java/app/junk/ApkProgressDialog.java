/*
 * A dialog with a progress bar and an app-name label, to which callers push progress on a 0 to 100
 * scale and the name to display.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ApkProgressDialog extends Dialog {

    /** progress control **/
    private ProgressBar progressBar;

    private TextView numberText;

    private TextView nameText;

    /**
     * The layout is set in the constructor, so the setters can be called as soon as the dialog
     * exists.
     */
    public ApkProgressDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.progress_dialog);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        numberText = (TextView) findViewById(R.id.tv_num);
        nameText = (TextView) findViewById(R.id.tv_apkname);
        setProgress(0);
        progressBar.setMax(100);
    }

    /**
     * set progress
     */
    public void setProgress(int progress) {
        // ProgressBar clamps values to between 0 and its maximum, which is 100 after construction.
        progressBar.setProgress(progress);
    }

    public void setAppName (String appName) {
        nameText.setText(appName);
    }

    @Override
    public void show() {
        super.show();
    }
}
