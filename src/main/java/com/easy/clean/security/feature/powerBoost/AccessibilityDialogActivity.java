/*
 * Activity that only shows a fixed layout and has no logic of its own.
 */
package com.easy.clean.security.feature.powerBoost;

import android.app.Activity;
import android.os.Bundle;

import com.easy.antivirus.clean.security.R;

public class AccessibilityDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a3);
	}
}
