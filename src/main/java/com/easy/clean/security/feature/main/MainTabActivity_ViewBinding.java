/*
 * ButterKnife binding for MainTabActivity that finds the pager and bottom bar by id as required
 * views of their exact types and assigns them to the activity's fields. unbind nulls both fields
 * and the target, then throws IllegalStateException on any second call.
 */
package com.easy.clean.security.feature.main;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.easy.antivirus.clean.security.R;

public class MainTabActivity_ViewBinding implements Unbinder {
  private MainTabActivity target;

  public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.a8c, "field 'mViewPager'", ViewPager.class);
    target.bottomSwitchView = Utils.findRequiredViewAsType(source, R.id.e1, "field 'bottomSwitchView'", BottomSwitchView.class);
  }

  @Override
  public void unbind() {
    MainTabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.bottomSwitchView = null;
  }
}
