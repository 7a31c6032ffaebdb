package app.junk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.easy.antivirus.clean.security.R;

/**
 * The closing note of a scan result: "safe" when nothing was found, else the given summary of
 * what was fixed. It closes itself after a moment; the result screen moves on when it is
 * dismissed.
 */
public class ResultDialog extends AppCompatDialog {
    private static final long SHOW_TIME = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public ResultDialog(Context context, AntivirusResultType.ScanType scanType, String summary) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setText(TextUtils.isEmpty(summary) ? R.string.av_result_safe : R.string.av_result_fixed);
        layout.addView(title);
        if (!TextUtils.isEmpty(summary)) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(summary);
            layout.addView(text);
        }
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(autoDismiss, SHOW_TIME);
    }

    /**
     * Called when the owning screen is destroyed.
     */
    public void release() {
        handler.removeCallbacks(autoDismiss);
        if (isShowing()) {
            dismiss();
        }
    }
}
