/*
 * Shows a short cleaning-result screen and then hands off to CleanerResultActivity. onCreate
 * inflates the layout, binds the views and reads three extras from the launching intent: a
 * "resultSize" string array and the "resultPercent" and "source" strings. It then starts the
 * entrance animation. After 1.5 s, a further 500 ms animation on the result layout ends by
 * recording the clean time, forwarding the results and finishing this screen, unless the screen is
 * already finishing.
 */
package com.easy.clean.security.feature.storage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import app.junk.BaseActivity;
import app.junk.PrefUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FontUtil;

public class StorageTransActivity extends BaseActivity {
    private Toolbar toolbar;
    private RelativeLayout resultLayout;
    private ImageView checkIcon;
    private ImageView doneIcon;
    private TextView sizeText;
    private TextView percentText;
    private TextView sourceText;
    private String[] resultSizes;
    private String resultPercent;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        // Must run before playResultAnimation, which reads the views and extras bound here.
        onFinished();
        playResultAnimation();
    }

    private void onFinished() {
        toolbar = (Toolbar) findViewById(R.id.j2);
        toolbar.setTitle(getString(R.string.j5));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.j6);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        resultLayout = (RelativeLayout) findViewById(R.id.u2);
        checkIcon = (ImageView) findViewById(R.id.yw);
        doneIcon = (ImageView) findViewById(R.id.yx);
        sizeText = (TextView) findViewById(R.id.a05);
        percentText = (TextView) findViewById(R.id.a06);
        sourceText = (TextView) findViewById(R.id.a2n);

        // getExtras is used without a null check, so the launching intent must carry extras; a
        // missing key just leaves its field null.
        resultSizes = getIntent().getExtras().getStringArray("resultSize");
        resultPercent = getIntent().getExtras().getString("resultPercent");
        source = getIntent().getExtras().getString("source");
    }

    private void playResultAnimation() {

        percentText.setTypeface(FontUtil.getTypeface());
        resultLayout.setVisibility(View.VISIBLE);
        if (resultSizes != null && resultSizes.length > 0) {
            // The first array entry goes to the percent text and the second to the source text;
            // with no array, the size text shows a fixed string and the source text is cleared.
            percentText.setText(resultSizes[0]);
            sourceText.setText(resultSizes[1]);
        } else {
            sizeText.setText(R.string.q2);
            sourceText.setText("");
        }
        // Every animated view starts transparent, and the icons also start at zero scale, so the
        // animations below grow them to full size.
        checkIcon.setAlpha(0f);
        checkIcon.setScaleX(0f);
        checkIcon.setScaleY(0f);
        doneIcon.setAlpha(0f);
        doneIcon.setScaleX(0f);
        doneIcon.setScaleY(0f);
        sizeText.setAlpha(0f);
        percentText.setAlpha(0f);
        ViewCompat.animate(checkIcon)
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(500)
                .setInterpolator(new OvershootInterpolator(1.2f))
                .start();
        ViewCompat.animate(doneIcon)
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(500)
                .start();
        ViewCompat.animate(sizeText).alpha(1f).setDuration(500).start();
        ViewCompat.animate(percentText).alpha(1f).setDuration(500).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // No property is set on this animator, so it only delays the end action by its 500
                // ms duration, putting the hand-off about 2 s after onCreate.
                ViewCompat.animate(resultLayout).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen is already finishing, nothing is saved and no result
                        // screen opens.
                        if (isFinishing()) {
                            return;
                        }
                        // The current time in milliseconds is stored as the last junk clean time
                        // before the result screen opens.
                        PrefUtils.putLong("LAST_JUNK_CLEAN_TIME", System.currentTimeMillis());
                        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("resultType", 2);
                        if (resultSizes != null && resultSizes.length > 0) {
                            // The two entries are joined without a separator, so {"12.5", "MB"}
                            // becomes "12.5MB"; a null or empty array sends an empty string.
                            intent.putExtra("resultSize", resultSizes[0] + resultSizes[1]);
                        } else {
                            intent.putExtra("resultSize", "");
                        }
                        intent.putExtra("resultPercent", resultPercent);
                        intent.putExtra("source", source);
                        startActivity(intent);
                        if (!AppUtils.isLowPerformance()) {
                            // Turns off the transition animation except on devices that AppUtils
                            // reports as low performance.
                            overridePendingTransition(0, 0);
                        }
                        finish();
                    }
                }).start();
            }
        }, 1500);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (resultSizes == null || resultSizes.length > 0) {
        } else {
        }
    }
}
