/*
 * Lets the user tick any number of 13 reasons and posts them together with feedback text received
 * from the starting intent. The text and address come from the feedback_content and
 * feedback_email_address extras. Each row's checked flag lives in the ReasonItem list; the holder
 * listeners update it and onBindViewHolder reads it back whenever a row is shown or recycled.
 * Submit joins the checked indices, adds the clean history when reason index 3 is ticked, and
 * posts the result. Only a reply with code 0 closes the screen with RESULT_OK.
 */
package com.easy.clean.security.feature.feedback;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.mediation.ToastHelper;
import app.junk.ApiManager;
import app.junk.BaseActivity;
import app.junk.CleanRecord2;
import app.junk.CleanRecordStore;
import app.junk.Logger;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.feedback.jsonbean.FeedBackInfo;
import com.easy.clean.security.net.jsonbean.ApiResult;
import com.easy.clean.security.view.WaitDialog;
import com.easy.common.config.ConfigUpdater;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈
 */
public class FeedbackReasonActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RecyclerView reasonList;

    private Toolbar toolbar;

    private Button submitButton;

    private ReasonAdapter reasonAdapter;

    private WaitDialog loadingDialog;

    private String content;

    private String email;

    /**
     * One entry per title, in the same order, filled in onCreate.
     */
    private List<ReasonItem> items = new ArrayList<>();
    /**
     * 13 titles. onCreate creates one ReasonItem for each index 0 to 12, so the two must keep the
     * same length or items.get fails for the extra rows.
     */
    private int[] reasonTitles = new int[]{
            R.string.gl, R.string.go,
            R.string.ge, R.string.gi, R.string.gr,R.string.gh,R.string.ho,
            R.string.gm,R.string.gj, R.string.gg,  R.string.hp, R.string.gn, R.string.gq
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);
        initToolbar();
        // The adapter is attached before items is filled. Rows are bound only at layout, after
        // onCreate returns, by which time all 13 entries exist.
        initList();
        String content = getIntent().getStringExtra("feedback_content");
        this.content = content;
        String email = getIntent().getStringExtra("feedback_email_address");
        this.email = email;
        // i<=12 yields 13 entries, matching reasonTitles.length.
        for(int i=0; i<=12; i++){
            ReasonItem reasonItem= new ReasonItem(i,false);
            items.add(i,reasonItem);
        }
    }

    private void initToolbar(){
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

                finish();
            }
        });
    }

    private void initList() {
        reasonList = findViewById(R.id.tk);
        submitButton = findViewById(R.id.hi);
        reasonAdapter = new ReasonAdapter();
        LinearLayoutManager l = new LinearLayoutManager(this);
        l.setOrientation(LinearLayoutManager.VERTICAL);
        reasonList.setLayoutManager(l);
        reasonList.setAdapter(reasonAdapter);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.eg:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hi:
                loadingDialog = new WaitDialog(this);
                loadingDialog.show();
                FeedBackInfo.FeedbackContent feedbackContent = new FeedBackInfo.FeedbackContent();
                final FeedBackInfo.Feedback feedback = new FeedBackInfo.Feedback();
                // With indices 0 and 3 ticked, codeSb becomes '0,3,' (each index keeps a trailing
                // comma), and cleanItems lists every clean record as 'name:value,'.
                StringBuilder codeSb = new StringBuilder();
                StringBuilder cleanItems = new StringBuilder();
                for(ReasonItem i: items){
                    if(i.checked) {
                        codeSb.append(i.getIndex() + ",");
                        if(i.getIndex() == 3){
                            Logger.logDebug("feedbackReason", "submitDeleteInfo");
                            // The clean history is appended only when index 3 is ticked, and only
                            // once, because each index occurs once in items.
                            for(CleanRecord2 record1:CleanRecordStore.getInstance().getHistory().getRecords()){
                                cleanItems.append(record1.getName()+":"+record1.getValue()+ ",");
                            }
                        }
                    }
                }
                Logger.logDebug("feedbackReason", cleanItems.toString());
                feedbackContent.email = email;
                // The content is '<content>;selectCode:<indices>;<records>'; for example,
                // 'slow;selectCode:0,;' when only index 0 is ticked. A missing content extra is
                // null, which concatenation writes as the text 'null'.
                feedbackContent.content = content + ";" + "selectCode:" +codeSb.toString() + ";" + cleanItems.toString();
                feedback.feedback = feedbackContent;
                ApiManager.getInstance().getApiService()
                        .post(ConfigUpdater.getInstance().getAppConfig().getProtocolUrl().getFeedBack(), feedback)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BiConsumer<ApiResult<String>, Throwable>() {
                            @Override
                            public void accept(ApiResult<String> result, Throwable throwable) throws Exception {
                                // Any error or non-zero code leaves the ticks in place so the user
                                // can submit again.
                                if (throwable == null && result != null && result.code == 0) {
                                    Logger.logDebug("feedback", "onResponse" + result);
                                    ToastHelper.makeText( FeedbackReasonActivity.this, R.string.ji, Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    loadingDialog.dismiss();
                                    FeedbackReasonActivity.this.finish();
                                } else {
                                    onSubmitError();
                                    if (throwable != null) {
                                        Logger.logError("feedbackReason", throwable);
                                    }
                                }
                            }
                        });
        }
    }

    /**
     * Dismisses the dialog created by the submit click; this runs only after that dialog has been
     * shown.
     */
    private void onSubmitError() {
        Logger.logDebug("feedback", "onError");
        loadingDialog.dismiss();
        ToastHelper.makeText( FeedbackReasonActivity.this, R.string.jf, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class ReasonHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView textView;

        public ReasonHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.eg);
            textView = itemView.findViewById(R.id.a1v);
            // Tapping anywhere on the row toggles the box. toggle also fires the box's own
            // listener below, so both write the same checked state to items at the holder's
            // current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.toggle();
                    int position = getAdapterPosition();
                    if(checkBox.isChecked()){
                        textView.setTextColor(FeedbackReasonActivity.this.getResources().getColor(R.color.dn));
                        items.get(position).setChecked(true);
                    }else{
                        textView.setTextColor(Color.BLACK);
                        items.get(position).setChecked(false);
                    }

                }
            });
            // Also runs when the box itself is tapped. Keeping the flag in items rather than only
            // in the view is what lets onBindViewHolder restore it when the row is recycled.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkBox.setChecked(isChecked);
                    int position = getAdapterPosition();
                    if(checkBox.isChecked()){
                        items.get(position).setChecked(true);
                        textView.setTextColor(FeedbackReasonActivity.this.getResources().getColor(R.color.dn));
                    }else{
                        items.get(position).setChecked(false);
                        textView.setTextColor(Color.BLACK);
                    }
                }
            });
        }
    }

    class ReasonAdapter extends RecyclerView.Adapter<ReasonHolder> {

        @Override
        public ReasonHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(FeedbackReasonActivity.this).inflate(R.layout.d6, viewGroup, false);
            return new ReasonHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ReasonHolder holder, int position) {
            // Views are recycled, so every bind sets both the box and the text colour from items;
            // otherwise a reused row would keep the previous row's look.
            holder.textView.setText(reasonTitles[position]);
            if(items.get(position).isChecked()){
                holder.checkBox.setChecked(true);
                holder.textView.setTextColor(FeedbackReasonActivity.this.getResources().getColor(R.color.dn));
            }else{
                holder.checkBox.setChecked(false);
                holder.textView.setTextColor(Color.BLACK);
            }

        }

        @Override
        public int getItemCount() {
            return reasonTitles.length;
        }
    }

    class ReasonItem {
        boolean checked;
        /**
         * Equals the row's position and is the number written into selectCode.
         */
        int index;

        public ReasonItem(int index, boolean checked) {
            this.checked = checked;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

}
