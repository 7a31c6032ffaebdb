/*
 * ButterKnife binding that finds the progress bar by id as a required HorizontalProgressBar and
 * stores it in SplashActivity's field. unbind nulls that field and the target, and throws
 * IllegalStateException on a second call; SplashActivity's handler checks the field for null
 * before updating it.
 */
package com.easy.clean.security.feature.main;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.widget.HorizontalProgressBar;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.horizontalProgressBar = Utils.findRequiredViewAsType(source, R.id.ya, "field 'horizontalProgressBar'", HorizontalProgressBar.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.horizontalProgressBar = null;
  }
}
