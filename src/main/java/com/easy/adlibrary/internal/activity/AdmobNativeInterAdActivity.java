/*
 * Shows an AdMob native ad full screen as an interstitial. onCreate reads display options from the
 * Intent extras, takes the ad out of SharedRegistry by its "adid" extra and fills the layout's
 * UnifiedNativeAdView through populateAdView. A countdown keeps the close button hidden and back
 * disabled until the minimum show time ends. Opened and closed events go to the ad's getAdSize()
 * listener when the window attaches and in release(), which both exit paths call first.
 */
package com.easy.adlibrary.internal.activity;

import com.easy.antivirus.clean.security.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.mediation.ScreenUtils;
import app.junk.AdLog;
import app.junk.AdmobNativeAd;
import app.junk.SharedRegistry;

import com.easy.adlibrary.internal.view.AdCountDownTextView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdmobNativeInterAdActivity extends Activity implements View.OnClickListener {

    /**
     * Null when there is no adid or no registry entry; every callback checks for this before use.
     */
    private AdmobNativeAd nativeAd;


    /**
     * {@code true} once the minimum show time has passed and the ad may be closed with the back button.
     */
    boolean canClose = false;

    String clickableArea = "all";

    private ImageView closeButton;

    private AdCountDownTextView countDownView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admob_nativeint);


        countDownView = (AdCountDownTextView) findViewById(R.id.ad_count_down_text_view);


        // Set before the countdown can start; when it ends, back is unlocked and the close button
        // replaces the countdown.
        countDownView.setOnFinishListener(new AdCountDownTextView.OnFinishListener() {
            @Override
            public void onFinish() {

                canClose = true;
                closeButton.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.GONE);
            }
        });


        Intent activityIntent = getIntent();


        String adid = activityIntent.getStringExtra("adid");

        clickableArea = activityIntent.getStringExtra("clickable_area");

        // Defaults when extras are absent: a 30 dp close button, min_showtime 5, action_color 0,
        // top_margin 0.
        int closeButtonSize = activityIntent.getIntExtra("closebutton_size", 30);

        int min_showtime = activityIntent.getIntExtra("min_showtime", 5);

        int action_color = activityIntent.getIntExtra("action_color", 0);

        int top_margin=activityIntent.getIntExtra("top_margin",0);

        // Values 1 and 2 pick alternate call-to-action backgrounds; any other value keeps the
        // layout's own background.
        if (action_color == 1)
            findViewById(R.id.ad_call_to_action).setBackgroundResource(R.drawable.shape_nativeint_ad_button_bg2);
        else if (action_color == 2)
            findViewById(R.id.ad_call_to_action).setBackgroundResource(R.drawable.shape_nativeint_ad_button_bg3);

        FrameLayout media_container = (FrameLayout) findViewById(R.id.ad_media);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) media_container.getLayoutParams();

        // top_margin is given in dp and converted to pixels before it becomes the media
        // container's top margin.
        layoutParams.topMargin= ScreenUtils.dpToPx(this,top_margin);
        media_container.setLayoutParams(layoutParams);

        closeButton = (ImageView) findViewById(R.id.close_ad);

        // A min_showtime of 0 or less skips the countdown, showing the close button and allowing
        // back at once.
        if (min_showtime > 0) {
            countDownView.setCountdown(min_showtime);
            countDownView.start();
        } else {
            countDownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            canClose = true;
        }


        closeButton.setOnClickListener(this);

        AdLog.logDebug("close button size:" + closeButtonSize);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        lps.width = ScreenUtils.dpToPx(this, closeButtonSize);
        lps.height = ScreenUtils.dpToPx(this, closeButtonSize);
        closeButton.setLayoutParams(lps);

        // Without an adid the layout stays on screen unfilled, whereas an adid with no registry
        // entry finishes the activity below.
        if (adid == null) {
            return;
        }


        nativeAd = (AdmobNativeAd) SharedRegistry.getInstance().get(adid);

        // Removed right after reading, so each registry entry is handed out once.
        SharedRegistry.getInstance().remove(adid);

        if (nativeAd != null) {
            UnifiedNativeAdView nativeAdView = findViewById(R.id.ad_unit);
            populateAdView(nativeAd.getNativeAd(), nativeAdView);

        } else {
            finish();
        }

    }


    /**
     * Registers each asset view with adView, fills the ones the ad provides, and calls setNativeAd
     * last, after every asset view is set.
     */
    private void populateAdView(UnifiedNativeAd nativeAd,
                                UnifiedNativeAdView adView) {
        // Some assets are guaranteed to be in every unifiedNativeAd.
        final MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        mediaView.setVisibility(View.VISIBLE);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Some assets are not guaranteed to be in every UnifiedNativeAd.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Unlike the other optional assets, which turn INVISIBLE and keep their space, a missing
        // icon is GONE and its space collapses.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the native ad to its view.
        adView.setNativeAd(nativeAd);

    }


    @Override
    public void onAttachedToWindow() {//当View第一次绑定到窗口的时候调用

        // Reports the ad as opened once the window attaches; a screen with no ad reports nothing.
        if (nativeAd != null) {
            if (nativeAd.getAdSize() != null)
                nativeAd.getAdSize().onAdOpened();
        }

    }

    @Override
    public void onClick(View view) {
        // Closes without checking canClose; release() runs before finish() so the closed event and
        // the countdown stop happen first.
        if (view.getId() == R.id.close_ad) {
            release();
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Back does nothing until canClose is set by the countdown or by a min_showtime of 0 or
        // less.
        if (canClose) {
            release();
            super.onBackPressed();
        }

    }

    /**
     * Sends the closed event, then drops the finish listener and stops the countdown so it cannot
     * change the views of a finishing activity.
     */
    private void release() {
        if (nativeAd != null) {
            if (nativeAd.getAdSize() != null)
                nativeAd.getAdSize().onAdClosed();
        }
        if (countDownView != null) {
            countDownView.setOnFinishListener(null);
            countDownView.stop();
        }
    }
}
