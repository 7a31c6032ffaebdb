/*
 * ButterKnife binding: the constructor looks up each view id in the source view and writes it into
 * BottomSwitchView's package-visible fields, failing when an id is absent. unbind nulls those
 * fields and the stored target, so a second unbind throws IllegalStateException.
 */
package com.easy.clean.security.feature.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.easy.antivirus.clean.security.R;

public class BottomSwitchView_ViewBinding implements Unbinder {
  private BottomSwitchView target;

  public BottomSwitchView_ViewBinding(BottomSwitchView target, View source) {
    this.target = target;

    target.homeButton = Utils.findRequiredView(source, R.id.home, "field 'homeButton'");
    target.meButton = Utils.findRequiredView(source, com.easy.antivirus.clean.security.R.id.rn, "field 'meButton'");
    // The as-type lookups cast to TextView, so a layout view of another class makes binding fail
    // here rather than later.
    target.meDotView = Utils.findRequiredViewAsType(source, com.easy.antivirus.clean.security.R.id.ro, "field 'meDotView'", TextView.class);
    target.homeTextView = Utils.findRequiredViewAsType(source, com.easy.antivirus.clean.security.R.id.kw, "field 'homeTextView'", TextView.class);
    target.meTextView = Utils.findRequiredViewAsType(source, com.easy.antivirus.clean.security.R.id.rp, "field 'meTextView'", TextView.class);
  }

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
