/*
 * Collects a feedback form and posts it to the server. Tapping the category, subcategory, problem
 * or contact-type rows opens FeedbackItemActivity with a classify_type and a request code from 17
 * to 20. onActivityResult then writes the chosen string id back as that row's title and hides the
 * row's red point. The field secondClassifyPosition is set only by the category result, and it
 * decides which optional rows appear, which list the subcategory row opens and which fields
 * onFinished requires. onFinished validates the form, joins the answers with semicolons and hands
 * them to sendFeedback, which closes the screen only when the server answers with code 0.
 */
package com.easy.clean.security.feature.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import ads.mediation.ToastHelper;
import app.junk.ApiManager;
import app.junk.BaseActivity;
import app.junk.Logger;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.feedback.jsonbean.FeedBackInfo;
import com.easy.clean.security.net.jsonbean.ApiResult;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.view.FeedBackItemView;
import com.easy.clean.security.view.WaitDialog;
import com.easy.common.config.ConfigUpdater;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required for every submission; onFinished refuses to send while it is empty.
     */
    private EditText contentEdit;//feedback content edit

    /**
     * Holds the address for whatever contact type contactItem shows; it is cleared whenever a new
     * contact type is picked.
     */
    private EditText contactEdit;//my email address

    private Toolbar toolbar;

    private Button submitButton;

    private FeedBackItemView categoryItem;

    /**
     * On subcategoryItem and problemItem the red point serves as an unanswered flag: it is shown
     * whenever the row is revealed, hidden once a choice comes back, and onFinished will not send
     * while it is visible.
     */
    private FeedBackItemView subcategoryItem;

    private FeedBackItemView problemItem;

    private FeedBackItemView contactItem;

    /**
     * Position of the chosen entry in the category list, -1 until a category result arrives.
     * Positions 0 and 2 to 6 reveal the subcategory row, 0 also reveals the problem row and
     * otherEdit, and any other value sends the category alone.
     */
    private int secondClassifyPosition = -1;

    private EditText otherEdit;

    /**
     * A new dialog is created on each sendFeedback call and dismissed from its response callback.
     */
    private WaitDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        initViews();
        // The optional rows start hidden, and only a category result can reveal them.
        resetOptionalItems();
        //记录用户反馈的行为
        AppUtils.trackEvent("Enter_Feedback_Page");

    }

    public void initViews(){
        toolbar = findViewById(R.id.j2);
        toolbar.setTitle(getString(R.string.jy));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0f);
        //remove the toolbar shadow
        if(Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug("FeedbackActivity", "back");
                AppUtils.trackEvent("Back_Feedback_Page");
                finish();
            }
        });
        contentEdit = findViewById(R.id.hh);
        // The red asterisk marks the field as required, matching the checks in onFinished.
        SpannableString hint= buildHintWithAsterisk(getResources().getString(R.string.je));
        contentEdit.setHint(hint);
        //init the contact edit
        contactEdit = findViewById(R.id.hg);
        submitButton = findViewById(R.id.hj);
        submitButton.setOnClickListener(this);
        //init layout item
        categoryItem = findViewById(R.id.hd);
        categoryItem.setTitle(R.string.gc);
        subcategoryItem = findViewById(R.id.he);
        problemItem = findViewById(R.id.hf);
        problemItem.setTitle(R.string.hm);
        otherEdit = findViewById(R.id.h2);
        SpannableString hint2 = buildHintWithAsterisk(getResources().getString(R.string.gk));
        otherEdit.setHint(hint2);
        //init contact with edit
        contactItem = findViewById(R.id.hc);
        // The contact row starts with R.string.g9, the first entry of the contact-type list, and
        // its hint matches that list's position 0. It therefore counts as answered from the start
        // and shows no red point.
        contactItem.setRedPointVisible(false);
        contactItem.setTitle(R.string.g9);
        contactItem.setOnClickListener(this);
        contactItem.setTitleSize(12);
        contactEdit.setHint(buildHintWithAsterisk(getResources().getString(R.string.g_)));
        categoryItem.setOnClickListener(this);
        categoryItem.setRedPointVisible(false);
        subcategoryItem.setOnClickListener(this);
        subcategoryItem.setRedPointVisible(true);
        problemItem.setOnClickListener(this);
        problemItem.setRedPointVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any options item, including the toolbar's home, closes the screen without setting a
        // result.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every row opens the same picker with its own request code, which onActivityResult uses
        // to route the answer: 17 category, 18 subcategory, 19 problem, 20 contact type.
        switch (v.getId()){
            case R.id.hd:
                //first classify
                intent = new Intent(FeedbackActivity.this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", 0);
                startActivityForResult(intent, 17);
                break;
            case R.id.he:
                //second classify
                intent = new Intent(FeedbackActivity.this, FeedbackItemActivity.class);
                // classify_type is 16 plus the category position; for example, position 2 gives
                // 18, which FeedbackItemActivity maps to reasonsGroup2. Positions 1 and -1 put no
                // extra, so the picker would fall back to its default type 0. The row stays GONE
                // in those cases, though, so this path runs only after a mapped category.
                switch (secondClassifyPosition){
                    case 0:
                        intent.putExtra("classify_type", 16);
                        break;
                    case 2:
                        intent.putExtra("classify_type", 18);
                        break;
                    case 3:
                        intent.putExtra("classify_type", 19);
                        break;
                    case 4:
                        intent.putExtra("classify_type", 20);
                        break;
                    case 5:
                        intent.putExtra("classify_type", 21);
                        break;
                    case 6:
                        intent.putExtra("classify_type", 22);
                        break;
                    default:
                        break;
                }
                startActivityForResult(intent, 18);
                break;
            case R.id.hf:
                //problem
                intent = new Intent(FeedbackActivity.this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", 2);
                startActivityForResult(intent, 19);
                break;
            case R.id.hc:
                //contact with type
                intent = new Intent(FeedbackActivity.this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", 3);
                startActivityForResult(intent, 20);
                break;
            case R.id.hj:
                onFinished();
                //记录用户反馈的行为
                AppUtils.trackEvent("Click_Submit");
                break;
            default:
                break;
        }
    }

    private void onFinished(){
        String firstClassify = null, secondClassify, problemClassify;
        final String content = contentEdit.getText().toString();
        String contactEmail = contactEdit.getText().toString();

        // Content and address are checked first for every category; a failure shows a toast and
        // nothing is sent.
        if(TextUtils.isEmpty(content)){
            ToastHelper.makeText(this, R.string.jg, Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(contactEmail)){
            ToastHelper.makeText(this, R.string.gd, Toast.LENGTH_SHORT).show();
            return;

        }
        firstClassify = categoryItem.getTile();
        switch (secondClassifyPosition){
            case 0:
                // Position 0 needs both follow-up rows chosen and otherEdit filled. Any miss shows
                // the same toast as a missing address and nothing is sent.
                if(subcategoryItem.isRedPointVisible() || problemItem.isRedPointVisible()){
                    ToastHelper.makeText(this, R.string.gd, Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(otherEdit.getText().toString())){
                    ToastHelper.makeText(this, R.string.gd, Toast.LENGTH_SHORT).show();
                }else{
                    secondClassify = subcategoryItem.getTile();
                    problemClassify = problemItem.getTile();
                    String other = otherEdit.getText().toString();
                    sendFeedback(contactItem.getTile()+":"+contactEmail+";"+content+";"
                            +firstClassify+";"+secondClassify+";"+problemClassify+";"+other, contactEmail);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Positions 2 to 6 need only a subcategory choice.
                if(subcategoryItem.isRedPointVisible()){
                    ToastHelper.makeText(this, R.string.gd, Toast.LENGTH_SHORT).show();
                }else {
                    secondClassify = subcategoryItem.getTile();
                    sendFeedback(contactItem.getTile()+":"+contactEmail+";"+content+";"
                            +firstClassify+";"+secondClassify, contactEmail);
                }
                break;
            // Covers -1 (no category picked yet) and 1, neither of which has follow-up rows.
            default:
                sendFeedback(contactItem.getTile()+":"+contactEmail+";"+content+";"
                        +firstClassify, contactEmail);
                break;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //记录用户反馈的行为
        AppUtils.trackEvent("Back_Feedback_Page");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The local value is copied into the field before the switch, so later row clicks and
        // onFinished act on the new category.
        int secondClassifyPosition;
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK with data is handled. The picker finishes without a result when it is
        // cancelled or confirmed with nothing chosen, so earlier answers stay as they were.
        if(resultCode == RESULT_OK && requestCode == 17 && intent != null){
            // A new category first hides every optional row so rows from an earlier category don't
            // linger. Each row it reveals gets its red point back, so earlier follow-up answers
            // must be given again.
            resetOptionalItems();
            int firstTitle = intent.getIntExtra("title", -1);
            secondClassifyPosition = intent.getIntExtra("second_classify_position", -1);
            this.secondClassifyPosition = secondClassifyPosition;
            switch (secondClassifyPosition){
                case 0:
                    subcategoryItem.setTitle(R.string.ha);
                    subcategoryItem.setVisibility(View.VISIBLE);
                    subcategoryItem.setRedPointVisible(true);
                    problemItem.setTitle(R.string.hm);
                    problemItem.setVisibility(View.VISIBLE);
                    problemItem.setRedPointVisible(true);
                    otherEdit.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    subcategoryItem.setTitle(R.string.hb);
                    subcategoryItem.setVisibility(View.VISIBLE);
                    subcategoryItem.setRedPointVisible(true);
                    break;
                case 3:
                    subcategoryItem.setTitle(R.string.hc);
                    subcategoryItem.setVisibility(View.VISIBLE);
                    subcategoryItem.setRedPointVisible(true);
                    break;
                case 4:
                    subcategoryItem.setTitle(R.string.hd);
                    subcategoryItem.setVisibility(View.VISIBLE);
                    subcategoryItem.setRedPointVisible(true);
                    break;
                case 5:
                    subcategoryItem.setTitle(R.string.he);
                    subcategoryItem.setVisibility(View.VISIBLE);
                    subcategoryItem.setRedPointVisible(true);
                    break;
                case 6:
                    subcategoryItem.setTitle(R.string.hf);
                    subcategoryItem.setVisibility(View.VISIBLE);
                    subcategoryItem.setRedPointVisible(true);
                    break;
                default:
                    break;
            }

            // title carries a string resource id rather than text; the picker always sets it
            // together with RESULT_OK.
            categoryItem.setTitle(firstTitle);
        }
        // Subcategory and problem answers only retitle the row and clear its red point; onFinished
        // reads the choice back from the row.
        if(resultCode == RESULT_OK && requestCode == 18 && intent != null){
            int secondTitle = intent.getIntExtra("title", -1);
            subcategoryItem.setTitle(secondTitle);
            subcategoryItem.setRedPointVisible(false);
        }
        if(resultCode == RESULT_OK && requestCode == 19 && intent != null){
            int problemTitle = intent.getIntExtra("title", -1);
            problemItem.setTitle(problemTitle);
            problemItem.setRedPointVisible(false);
        }
        if(resultCode == RESULT_OK && requestCode == 20 && intent != null){
            int contactTitle = intent.getIntExtra("title", -1);
            int position = intent.getIntExtra("contact_classify_position", -1);
            // position is the index in the picker's contact list. Each known choice clears the
            // typed address and swaps the hint, so an address entered for one type isn't sent
            // under another. Unknown positions keep the text and hint and only change the title.
            switch (position){
                case 0:
                    contactEdit.setText(null);
                    contactEdit.setHint(buildHintWithAsterisk(getResources().getString(R.string.g_)));
                    break;
                case 1:
                    contactEdit.setText(null);
                    contactEdit.setHint(buildHintWithAsterisk(getResources().getString(R.string.g6)));
                    break;
                case 2:
                    contactEdit.setText(null);
                    contactEdit.setHint(buildHintWithAsterisk(getResources().getString(R.string.g8)));
                    break;
                case 3:
                    contactEdit.setText(null);

                    contactEdit.setHint(buildHintWithAsterisk(getResources().getString(R.string.jd)));
                    break;
                default:
                    break;
            }
            contactItem.setTitle(contactTitle);
        }
    }

    private void resetOptionalItems(){
        // GONE rows take no layout space and cannot be tapped, which is what keeps the subcategory
        // click away from unmapped categories.
        subcategoryItem.setVisibility(View.GONE);
        problemItem.setVisibility(View.GONE);
        otherEdit.setVisibility(View.GONE);
    }

    /**
     * send the feedback
     * @param message
     * @param email
     */
    private void sendFeedback(String message, String email){
        // The dialog stays up until the response callback dismisses it.
        loadingDialog = new WaitDialog(this);
        loadingDialog.show();
        FeedBackInfo.FeedbackContent feedbackContent = new FeedBackInfo.FeedbackContent();
        FeedBackInfo.Feedback feedback = new FeedBackInfo.Feedback();
        feedbackContent.email = email;
        feedbackContent.content = message;
        feedback.feedback = feedbackContent;
        Logger.logDebug(tag, "content" + message);
        // The POST target comes from the app config. Results are moved to the main thread because
        // the callback shows toasts, dismisses the dialog and finishes the activity.
        ApiManager.getInstance().getApiService()
                .post(ConfigUpdater.getInstance().getAppConfig().getProtocolUrl().getFeedBack(), feedback)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<ApiResult<String>, Throwable>() {
                    @Override
                    public void accept(ApiResult<String> result, Throwable throwable) throws Exception {
                        // The request is not cancelled when the screen closes, so the feedback
                        // still reaches the server; a destroyed screen and its dialog are left alone.
                        if (isDestroyed()) {
                            return;
                        }
                        // Success needs no error, a non-null result and code 0. Anything else,
                        // including a non-zero code, leaves the form and its input in place for
                        // another try.
                        if (throwable == null && result != null && result.code == 0) {
                            Logger.logDebug(tag, "onResponse" + result);
                            ToastHelper.makeText( FeedbackActivity.this, R.string.ji, Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the starting screen that the feedback was delivered.
                            setResult(RESULT_OK);
                            loadingDialog.dismiss();
                            FeedbackActivity.this.finish();
                        } else {
                            loadingDialog.dismiss();
                            ToastHelper.makeText( FeedbackActivity.this, R.string.jf, Toast.LENGTH_SHORT).show();
                            if (throwable != null) {
                                Logger.logError("feedbackReason", throwable);
                            }
                        }
                    }
                });
    }

    /**
     * Build a hint string with a asterisk sign
     * @param hint The original hint string
     * @return The hint with the asterisk at the end
     */
    public SpannableString buildHintWithAsterisk(String hint) {
        // Appends ' *' and colours one asterisk red; for example, 'Email' becomes 'Email *' with a
        // span over index 6 to 7. indexOf finds the first '*', so a hint that already contains one
        // gets that asterisk coloured instead.
        StringBuilder str = new StringBuilder();
        str.append(hint);
        str.append(" *");
        SpannableString hintStr = new SpannableString(str.toString());
        int index = str.toString().indexOf("*");
        if (index == -1) {
            return null;
        } else {
            hintStr.setSpan(new ForegroundColorSpan(Color.RED), index, index + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return hintStr;
    }
}
