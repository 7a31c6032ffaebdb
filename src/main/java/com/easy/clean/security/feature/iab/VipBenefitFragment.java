/*
 * One benefit page of the VIP pager. The page index travels in the fragment arguments and is read
 * in onCreate. Once the view exists, the index picks the icon and description, while the title is
 * the same on every page.
 */
package com.easy.clean.security.feature.iab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.BaseFragment;

import com.easy.antivirus.clean.security.R;

public class VipBenefitFragment extends BaseFragment {

    /**
     * From 1 to 4 as created by VIPActivity. It is 0 if no arguments were set.
     */
    private int index;

    private ImageView iconView;

    private TextView titleView;
    private TextView descriptionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            index = args.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cr, container, false);
    }

    private void bindViews(View rootView) {
        iconView = (ImageView) rootView.findViewById(R.id.co);
        titleView = (TextView) rootView.findViewById(R.id.yb);
        descriptionView = (TextView) rootView.findViewById(R.id.ww);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views exist only after inflation, so they are bound here rather than in onCreate.
        bindViews(view);

        titleView.setText(R.string.cv);

        // Index 1 keeps the icon from the layout. Any index outside 1 to 4 keeps both the layout
        // icon and the layout description.
        switch (index) {
            case 1:
                descriptionView.setText(R.string.rh);
                break;

            case 2:
                iconView.setImageResource(R.drawable.ob);
                descriptionView.setText(R.string.rl);
                break;

            case 3:
                iconView.setImageResource(R.drawable.mw);
                descriptionView.setText(R.string.ri);
                break;

            case 4:
                iconView.setImageResource(R.drawable.o_);
                descriptionView.setText(R.string.rj);
                break;
        }
    }

    /**
     * Storing the index in the arguments lets onCreate read it again when the system recreates the
     * fragment.
     */
    public static VipBenefitFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);

        VipBenefitFragment fragment = new VipBenefitFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
