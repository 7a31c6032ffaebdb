/*
 * Shows a Facebook native ad full screen as an interstitial. onCreate reads display options from
 * the Intent extras, takes the adapter out of SharedRegistry by its "adid" extra and binds it in
 * bindAd, where clickableArea decides which views take clicks. A countdown keeps the close button
 * hidden and back disabled until the minimum show time ends. Displayed and dismissed events go to
 * the adapter's interstitial listener when the window attaches and in release().
 */
package com.easy.adlibrary.internal.activity;

import com.easy.antivirus.clean.security.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.mediation.ScreenUtils;
import app.junk.AdLog;
import app.junk.FacebookNativeInterstitialAdapter;
import app.junk.SharedRegistry;

import com.easy.adlibrary.internal.view.AdCountDownTextView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeInterAdActivity extends Activity implements View.OnClickListener {

    /**
     * The adapter is itself a NativeAd and is bound directly; null when there is no adid or
     * registry entry.
     */
    private FacebookNativeInterstitialAdapter nativeAd;


    /**
     * {@code true} once the minimum show time has passed and the ad may be closed with the back button.
     */
    boolean canClose = false;

    /**
     * Chooses which views register for clicks in bindAd: "all", "content", or anything else for
     * the call-to-action button alone.
     */
    String clickableArea="all";



    private ImageView closeButton;

    private AdCountDownTextView countDownView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nativeint);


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

        clickableArea=activityIntent.getStringExtra("clickable_area");
        // A missing extra falls back to "all", which also keeps clickableArea.equals in bindAd
        // from running on null.
        if(clickableArea==null)
            clickableArea="all";

        // Defaults: a 30 dp close button, min_showtime 5, action_color 0, top_margin 0 dp.
        int closeButtonSize = activityIntent.getIntExtra("closebutton_size", 30);

        int min_showtime = activityIntent.getIntExtra("min_showtime", 5);

        int action_color = activityIntent.getIntExtra("action_color", 0);

        int top_margin=activityIntent.getIntExtra("top_margin",0);

        if(action_color==1)
            findViewById(R.id.native_ad_call_to_action).setBackgroundResource(R.drawable.shape_nativeint_ad_button_bg2);
        else if(action_color==2)
            findViewById(R.id.native_ad_call_to_action).setBackgroundResource(R.drawable.shape_nativeint_ad_button_bg3);

        FrameLayout media_container=(FrameLayout)findViewById(R.id.media_container);
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)media_container.getLayoutParams();
        layoutParams.topMargin=ScreenUtils.dpToPx(this,top_margin);
        media_container.setLayoutParams(layoutParams);

        closeButton = (ImageView)findViewById(R.id.close_ad);

        // A min_showtime of 0 or less skips the countdown and allows closing at once.
        if(min_showtime>0) {
            countDownView.setCountdown(min_showtime);
            countDownView.start();
        }
        else {
            canClose = true;
            countDownView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(this);

        AdLog.logDebug("close button size:"+closeButtonSize);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)closeButton.getLayoutParams();
        lps.width = ScreenUtils.dpToPx(this,closeButtonSize);
        lps.height= ScreenUtils.dpToPx(this,closeButtonSize);
        closeButton.setLayoutParams(lps);

        // Without an adid the layout stays unfilled; an adid with no registry entry finishes the
        // activity instead.
        if(adid==null){
            return;
        }


        nativeAd = (FacebookNativeInterstitialAdapter)SharedRegistry.getInstance().get(adid);

        // Removed right after reading, so each entry is handed out once.
        SharedRegistry.getInstance().remove(adid);

        if(nativeAd!=null){

            bindAd(nativeAd);

        }else{
            finish();
        }

    }


    private void bindAd(NativeAd nativeAd) {


        // Detaches the ad from any views it was registered with before, since it is registered
        // again at the end of this method.
        nativeAd.unregisterView();

// Add the Ad Choices icon

        ViewGroup adChoicesContainer =(ViewGroup)findViewById( R.id.ad_choices_container);

        RelativeLayout adUnit = (RelativeLayout) findViewById(R.id.ad_unit);


        NativeAdLayout nativeAdLayout=(NativeAdLayout)findViewById(R.id.nativead_layout);

        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adOptionsView.setIconColor(getResources().getColor(R.color.ad_label_bg));
        adOptionsView.setSingleIcon(true);


        // Cleared first so binding again leaves one options icon at index 0 rather than stacking
        // them.
        adChoicesContainer.removeAllViews();

        adChoicesContainer.addView(adOptionsView,0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon =(MediaView) findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
        nativeAdBody.requestFocus();

        String sub;
        // An empty or null body text falls back to the social context string.
        if(TextUtils.isEmpty(sub=nativeAd.getAdBodyText()))
            sub=nativeAd.getAdSocialContext();

        nativeAdBody.setText(sub);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        TextView nativeAdCallToAction =(TextView) findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        ((TextView) findViewById(R.id.native_ad_sponsored_label)).setText(nativeAd.getSponsoredTranslation());


        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Clickable sets: "all" gives call-to-action, body, title, icon and media; "content" gives
        // call-to-action and media; any other value, such as "button", gives the call-to-action
        // only.
        clickableViews.add(nativeAdCallToAction);

        AdLog.logInfo("clickable area:"+clickableArea);
        if(clickableArea.equals("all")) {
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
        }

        if(clickableArea.equals("all")||clickableArea.equals("content"))
            clickableViews.add(nativeAdMedia);

        // Register the clickable views for interaction.
        nativeAd.registerViewForInteraction(
                adUnit,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);


    }

    @Override
    public void onAttachedToWindow() {//当View第一次绑定到窗口的时候调用

        // Reports the ad as displayed when the window attaches, but only if a listener is set.
        if(nativeAd!=null){
            if(nativeAd.getInterstitialListener()!=null)
                nativeAd.getInterstitialListener().onInterstitialDisplayed(nativeAd);
        }

    }

    @Override
    public void onClick(View view) {
        if(view.getId()== R.id.close_ad){
            release();
            finish();
        }
    }

    @Override
    public void onBackPressed() {

       // Back is ignored until canClose is set; release() first sends the dismissed event.
       if(canClose) {
           release();
           super.onBackPressed();
       }

    }

    /**
     * Sends the dismissed event, then drops the finish listener and stops the countdown so it
     * cannot touch views after the activity closes.
     */
    private void release(){
        if(nativeAd!=null){
            if(nativeAd.getInterstitialListener()!=null)
                nativeAd.getInterstitialListener().onInterstitialDismissed(nativeAd);
        }
        if (countDownView != null) {
            countDownView.setOnFinishListener(null);
            countDownView.stop();
        }
    }
}
