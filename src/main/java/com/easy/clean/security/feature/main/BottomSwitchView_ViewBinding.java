package com.easy.clean.security.feature.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import ads.mediation.ViewFinder;

import com.easy.antivirus.clean.security.R;

public class BottomSwitchView_ViewBinding implements Unbinder {
  private BottomSwitchView target;

  public BottomSwitchView_ViewBinding(BottomSwitchView target, View source) {
    this.target = target;

    target.homeButton = ViewFinder.findRequiredView(source, R.id.home, "field 'homeButton'");
    target.meButton = ViewFinder.findRequiredView(source, com.easy.antivirus.clean.security.R.id.rn, "field 'meButton'");
    target.meDotView = ViewFinder.findRequiredViewAsType(source, com.easy.antivirus.clean.security.R.id.ro, "field 'meDotView'", TextView.class);
    target.homeTextView = ViewFinder.findRequiredViewAsType(source, com.easy.antivirus.clean.security.R.id.kw, "field 'homeTextView'", TextView.class);
    target.meTextView = ViewFinder.findRequiredViewAsType(source, com.easy.antivirus.clean.security.R.id.rp, "field 'meTextView'", TextView.class);
  }

  /**
   * Single use: a second call throws, because the target reference is dropped first. Nulling the
   * fields releases the views the target holds.
   */
  @Override
  public void unbind() {
    BottomSwitchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeButton = null;
    target.meButton = null;
    target.meDotView = null;
    target.homeTextView = null;
    target.meTextView = null;
  }
}
