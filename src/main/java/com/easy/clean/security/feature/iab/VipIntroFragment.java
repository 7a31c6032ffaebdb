/*
 * First page of the VIP pager. It only inflates its layout, holding no arguments or state, and
 * newInstance simply builds a fresh instance.
 */
package com.easy.clean.security.feature.iab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.junk.BaseFragment;

import com.easy.antivirus.clean.security.R;

public class VipIntroFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static VipIntroFragment newInstance() {
        return new VipIntroFragment();
    }
}
