/*
 * Shows one single-choice list of string resources and hands the choice back to the screen that
 * started it. The caller's classify_type extra, default 0, picks the list in ReasonAdapter's
 * constructor. Tapping a row marks it in the adapter, and confirm returns the chosen string id as
 * title, plus its position for types 0 and 3. Cancel, or confirm with nothing chosen, finishes
 * without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.easy.clean.security.feature.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.BaseActivity;

import com.easy.antivirus.clean.security.R;

/**
 * 选择反馈内容的界面,总共分为9类子界面
 */
public class FeedbackItemActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView reasonList;
    private TextView cancelButton;
    private TextView confirmButton;
    private ReasonAdapter reasonAdapter;
    private TextView headerText;

    /**
     * Read once in onCreate; it picks the list and decides which position extra confirm adds.
     */
    private int classifyType;

    /**
     * ReasonAdapter keys the lists by classify_type: 0 gives reasonsGroup0, 16 and 18 to 22 give
     * groups 1 to 6, 2 gives group 7 and 3 gives group 8. A row's index in this group is what
     * FeedbackActivity receives as second_classify_position.
     */
    public static int[] reasonsGroup0 = new int[]{
            R.string.gi, R.string.go,
            R.string.ge, R.string.gh, R.string.ho, R.string.hg,  R.string.gm,  R.string.gj, R.string.gn,  R.string.gg,
            R.string.hp, R.string.gp, R.string.gf,  R.string.gl, R.string.gq
    };
    public static int[] reasonsGroup1 = new int[]{
            R.string.gs,R.string.gt,R.string.h3, R.string.h4
    };
    public static int[] reasonsGroup2 = new int[]{
            R.string.h5,R.string.h6,R.string.h7,R.string.h8,R.string.h9,R.string.h_
    };

    public static int[] reasonsGroup3 = new int[]{
            R.string.gu,R.string.gv
    };

    public static int[] reasonsGroup4 = new int[]{
            R.string.gw,R.string.gx
    };

    public static int[] reasonsGroup5 = new int[]{
            R.string.gy,R.string.gz,R.string.h0
    };

    public static int[] reasonsGroup6 = new int[]{
            R.string.h1, R.string.h2
    };

    public static int[] reasonsGroup7 = new int[]{
            R.string.hh, R.string.hi, R.string.hj, R.string.hk, R.string.hl
    };
    /**
     * Four contact types; the index chosen here is the contact_classify_position that
     * FeedbackActivity maps to its hints 0 to 3.
     */
    public static int[] reasonsGroup8 = new int[]{
            R.string.g9, R.string.g5, R.string.g7, R.string.g4
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        cancelButton = findViewById(R.id.zx);
        confirmButton = findViewById(R.id.a30);
        reasonList = findViewById(R.id.ud);
        headerText = findViewById(R.id.a03);
        classifyType = getIntent().getIntExtra("classify_type", 0);
        reasonAdapter = new ReasonAdapter(this, classifyType);
        // Type 3 is the contact-type list, which is shown without the header.
        if(classifyType == 3){
            headerText.setVisibility(View.GONE);
        }
        LinearLayoutManager l = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reasonList.setLayoutManager(l);
        reasonList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        reasonList.setAdapter(reasonAdapter);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.zx:
                finish();
                break;
            case R.id.a30:
                // The index stays -1 until a row is tapped, so confirming first is treated like
                // cancel.
                if(reasonAdapter.getSelectedIndex() < 0){
                    finish();
                }else{
                    Intent aintent = new Intent();
                    aintent.putExtra("title", reasonAdapter.getSelectedText());
                    // Positions are added only for types 0 and 3, the two lists whose callers act
                    // on the index as well as the title.
                    if(classifyType == 0){
                        aintent.putExtra("second_classify_position", reasonAdapter.getSelectedIndex());
                    }
                    if(classifyType == 3){
                        aintent.putExtra("contact_classify_position", reasonAdapter.getSelectedIndex());
                    }
                    setResult(RESULT_OK, aintent);
                    finish();
                }
                break;
        }
    }

    private static class ReasonViewHolder extends RecyclerView.ViewHolder{

        private TextView label;
        private ImageView icon;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.a04);
            icon = itemView.findViewById(R.id.m4);
        }
    }

    private static class ReasonAdapter extends RecyclerView.Adapter<ReasonViewHolder> {

        private Context context;
        private int[] items;
        /**
         * -1 means nothing selected. getSelectedText must not be called in that state, and onClick
         * guarantees this by checking the index first.
         */
        private int selectedIndex = -1;

        public ReasonAdapter(Context context, int type) {
            super();
            // A type outside these cases leaves items null.
            switch (type){
                case 0:
                    items = reasonsGroup0;
                    break;
                case 16:
                    items = reasonsGroup1;
                    break;
                case 18:
                    items = reasonsGroup2;
                    break;
                case 19:
                    items = reasonsGroup3;
                    break;
                case 20:
                    items = reasonsGroup4;
                    break;
                case 21:
                    items = reasonsGroup5;
                    break;
                case 22:
                    items = reasonsGroup6;
                    break;
                case 2:
                    items = reasonsGroup7;
                    break;
                case 3:
                    items = reasonsGroup8;
                    break;
                default:
                    break;

            }
            this.context = context;

        }

        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.d5, viewGroup, false);
            return new ReasonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ReasonViewHolder holder, final int position) {
            // Skips binding when there is no list to read a label from.
            if(items == null || items.length == 0){
                return;
            }
            holder.label.setText(items[position]);
            if (selectedIndex == position) {
                holder.icon.setImageResource(R.drawable.ii);
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.dm));
            } else {
                holder.icon.setImageResource(R.drawable.ih);
                holder.label.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time. notifyDataSetChanged rebinds every row,
                    // so the previously selected row returns to the unselected icon and black
                    // text.
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        int getSelectedText(){
            // Returns a string resource id, not text; FeedbackActivity passes it straight to
            // setTitle.
            return items[selectedIndex];
        }

        int getSelectedIndex(){
            return selectedIndex;
        }
    }
}
