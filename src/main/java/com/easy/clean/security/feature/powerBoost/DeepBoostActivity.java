/*
 * Screen that scans launchable apps, lists the ones that may be stopped, and runs a boost over the
 * user's selection. onResume starts ScanAppsTask, which either shows only a package named in the
 * intent or walks the launchable packages minus a stored whitelist, a system list and this app,
 * adding each one to the adapter after a short pause. The action button hands the selected count
 * to BoostOverlay, collapses the header and shows the overlay. An accessibility event from
 * EventBus then starts either KillAppsTask or the overlay's force-stop animation, and KillAppsTask
 * ends by opening the result screen.
 */
package com.easy.clean.security.feature.powerBoost;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.CardCallback;
import app.junk.CardManager;
import app.junk.App;
import app.junk.AppProcessUtils;
import app.junk.BaseActivity;
import app.junk.BoostItemAnimator;
import app.junk.CardEvents;
import app.junk.Logger;
import app.junk.PrefUtils;
import app.junk.RxTask;
import app.junk.ShowHlgManager;
import app.junk.SystemWhitelist;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.junk.view.WorldBodyView;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FontUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeepBoostActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

	private Toolbar toolbar;
	private RelativeLayout targetLayout;
	private RelativeLayout animatedLayout;
	private TextView actionButton;
	private TextView countText;
	private WorldBodyView bodyView;
	private RecyclerView appList;
	private AppListAdapter appAdapter;
	/**
	 * Messages are handled in handleMessage; what 4097 is posted 3 s after the overlay finishes
	 * and removed when an accessibility event arrives, and handling it only logs.
	 */
	private Handler handler = new Handler(this);
	private BoostOverlay boostController;
	/**
	 * Set once a boost starts so that onResume does not rescan when the activity comes back;
	 * KillAppsTask clears it afterwards.
	 */
	private boolean scanned = false;
	private String sourceName;
	private boolean fromNotification = false;
	/**
	 * Package named by the launching intent; when it is set, the scan shows only that app, the
	 * boost starts by itself and back simply finishes.
	 */
	private String targetPackage;
	/**
	 * Finishes the screen when the system broadcasts that system dialogs should close, as it does
	 * when the home key is pressed.
	 */
	private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				DeepBoostActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar);
		EventBus.getDefault().register(this);
		boostController = new BoostOverlay();
		boostController.setOnFinishListener(new BoostOverlay.OnFinishListener() {
			@Override
			public void onFinish() {
				countText.setText(String.valueOf(appAdapter.getSelectedCount()));
				// Delayed by 3 s; onEventMainThread removes it if the accessibility event arrives
				// first.
				handler.sendEmptyMessageDelayed(4097, 3000L);
			}
		});
		boostController.attach(this);
		// Intent extras are read before the views are set up, while the scan itself is left to
		// onResume.
		handleIntent(getIntent());
		targetPackage = getIntent().getStringExtra("power_app_package_name");
		onFinished();
		setupViews();
		// A failed registration is swallowed; onDestroy likewise ignores a failed unregister.
		try {
			IntentFilter intent = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(closeDialogReceiver, intent);
		} catch (Exception e) {
		}
		AppUtils.trackEvent("Enter_SuperBoost_Scan_Page");
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		targetPackage = intent.getStringExtra("power_app_package_name");
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			AppUtils.trackEvent("Enter_PowerBoost");
			boolean fromShortCut = intent.getBooleanExtra("from_shortcut", false);
			Logger.logDebug("fromShortCut", fromShortCut);
			if (fromShortCut) {
				AppUtils.trackEvent("Click_Hibernate");
			}
			fromNotification = intent.getBooleanExtra("Notification", false);
			if (fromNotification) {
				intent.getStringExtra("clickAction");
				AppUtils.trackEvent("Click_Notification——All");
			}
			sourceName = intent.getStringExtra("source");
		}
	}

	private void onFinished() {
		toolbar = (Toolbar) findViewById(R.id.j2);
		toolbar.setTitle(R.string.j6);
		toolbar.setLogo(R.drawable.kn);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void setupViews() {
		targetLayout = (RelativeLayout) findViewById(R.id.og);
		animatedLayout = (RelativeLayout) findViewById(R.id.yp);
		actionButton = (TextView) findViewById(R.id.f4);
		countText = (TextView) findViewById(R.id.yq);
		bodyView = (WorldBodyView) findViewById(R.id.gr);
		appList = (RecyclerView) findViewById(R.id.ce);

		countText.setTypeface(FontUtil.getNumberTypeface());
		// Stays disabled until the scan finishes or a tap leaves at least one app selected.
		actionButton.setEnabled(false);
		actionButton.setOnClickListener(this);
		actionButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					actionButton.setTextColor(getResources().getColor(R.color.b8));
				} else if (action == MotionEvent.ACTION_UP) {
					actionButton.setTextColor(getResources().getColor(R.color.in));
				}
				// Returning false lets the click listener still get the tap; this listener only
				// recolors the text on press and on release.
				return false;
			}
		});
		bodyView.setDrawPolygon(true);
		appAdapter = new AppListAdapter();
		appAdapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relabels the button with the new selection count, for example "<label> 3 Apps",
				// and disables it when the count is zero.
				actionButton.setText(String.format("%s %s", DeepBoostActivity.this.getString(R.string.db), String.valueOf(appAdapter.getSelectedCount()) + " Apps"));
				actionButton.setEnabled(appAdapter.getSelectedCount() > 0);
			}
		});
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		appList.setLayoutManager(layoutManager);
		BoostItemAnimator animator = new BoostItemAnimator();
		appList.setItemAnimator(animator);
		appList.setAdapter(appAdapter);
		boostController.setupViews(appAdapter);
	}

	/**
	 * With checkOnly true, it resets the views and lists without starting a new scan; KillAppsTask
	 * uses this to clear the screen before its background work.
	 */
	private void refreshScan(boolean checkOnly) {
		bodyView.requestReset();
		appAdapter.clearAll();
		boostController.refreshAdapter();
		actionButton.setText(String.format("%s %s", getString(R.string.db), String.valueOf(appAdapter.getSelectedCount())));
		if (checkOnly) {
			return;
		}
		new ScanAppsTask().execute(new Void[0]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		boostController.detach();
		EventBus.getDefault().unregister(this);
		// Drops pending delayed runnables and the 4097 message, so none of them runs against a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		bodyView.stopDrawThread();
		try {
			unregisterReceiver(closeDialogReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The overlay is hidden on every finish path, including back navigation and the receiver.
		boostController.hideOverlay();
	}

	@Subscribe
	public void onEventMainThread(CardEvents.AccessibilityEvent event) {
		// Closes an activity that was started for a result with request code 1024, if one is open.
		finishActivity(1024);
		overridePendingTransition(0, 0);
		Logger.logDebug("SUPOAccessibilityService:", "onEventMainThread", "result:", event.result);
		handler.removeMessages(4097);
		// When nothing is selected, the background kill task runs at once; otherwise the overlay's
		// force-stop animation starts after 500 ms.
		if (appAdapter.getSelectedCount() <= 0) {
			Logger.logInfo("SUPOAccessibilityService size == 0");
			killApps();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boostController.startForceStopAnimation();
				}
			}, 500L);
		}
	}

	private void killApps() {
		new KillAppsTask().execute(new Void[0]);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!scanned) {
			refreshScan(false);
		}
	}

	/**
	 * Collapses the header first; then, after 1 s, when the 600 ms collapse is over, it shows the
	 * overlay if anything is selected.
	 */
	private void runBoost() {
		animateCollapse();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				actionButton.setEnabled(true);
				if (appAdapter.getSelectedCount() > 0) {
					scanned = true;
					// This is checked after scanned is set, so a finishing activity still will not
					// rescan, but it never shows the overlay.
					if (isFinishing()) {
						return;
					}
					boostController.showOverlay();
					boostController.updateCount();
					countText.setText(String.valueOf(appAdapter.getSelectedCount()));
					boostController.addLayoutListener();
					CardManager.getInstance().loadAd("result_native", new CardCallback(-1, -1));
				}
			}
		}, 1000L);
	}

	/**
	 * Changes animatedLayout's height to targetLayout's height over 600 ms, while fading and
	 * scaling the action button along with it.
	 */
	private void animateCollapse() {
		bodyView.setVisibility(View.GONE);
		final int startHeight = animatedLayout.getHeight();
		final int endHeight = targetLayout.getHeight();
		ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(600L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams layout = animatedLayout.getLayoutParams();
				int animatedHeight = (Integer) animation.getAnimatedValue();
				layout.height = animatedHeight;
				animatedLayout.setLayoutParams(layout);
				// The fraction goes from 1 to 0 as the height moves toward the end value; for
				// example, with start 600 and end 200, a height of 400 gives 1 - (-200)/(-400) =
				// 0.5.
				float fraction = 1 - (float) (animatedHeight - startHeight) / (endHeight - startHeight);
				actionButton.setScaleX(fraction);
				actionButton.setScaleY(fraction);
				actionButton.setAlpha(fraction);
				if (animatedHeight >= endHeight) {
					actionButton.setVisibility(View.INVISIBLE);
					actionButton.setAlpha(1.0f);
					actionButton.setScaleX(1.0f);
					actionButton.setScaleY(1.0f);
					appList.setVisibility(View.GONE);
				}
			}
		});
		animator.start();
	}

	private void openResult(String size) {
		// When isPaused() is true, the result screen is not opened; only the overlay is hidden and
		// the activity stays open.
		if (isPaused()) {
			boostController.hideOverlay();
			return;
		}
		if (targetPackage != null) {
			// Hands the launching intent back as the result only when a specific package was
			// requested.
			setResult(RESULT_OK, getIntent());
		}
		// Records the time of this boost under LAST_POWER_BOOST_TIME before the result screen
		// opens.
		PrefUtils.putLong("LAST_POWER_BOOST_TIME", System.currentTimeMillis());
		Intent intent = new Intent(this.getApplicationContext(), CleanerResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("resultType", 1);
		intent.putExtra("source", sourceName);
		// An empty size, as when the scan found nothing, leaves out the resultSize extra.
		if (!TextUtils.isEmpty(size)) {
			intent.putExtra("resultSize", size);
		}
		startActivity(intent);
		if (!AppUtils.isLowPerformance())
			overridePendingTransition(0, 0);
		boostController.hideOverlay();
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.f4) {
			// The selected count goes to the overlay before the button is locked; KillAppsTask
			// later reports the overlay's state as the result size.
			boostController.setState(appAdapter.getSelectedCount());
			actionButton.setEnabled(false);
			runBoost();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 4097) {
			Logger.logDebug("SUPOAccessibilityService", "force stop message");
			// Returning true marks 4097 as consumed; any other message falls through to default
			// handling.
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		ShowHlgManager.getInstance().checkPowerCleanScanHlg();
		// When the screen was opened for one package, back only closes it; otherwise it opens the
		// main tabs first and then finishes.
		if (targetPackage != null) {
			this.finish();
		} else {
			AppUtils.startMainTabActivity(this);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private class ScanAppsTask extends RxTask {

		/**
		 * Read when the task object is created, which happens on the thread that constructs it.
		 */
		private final SharedPreferences whiteListPrefs = getSharedPreferences("white_list", Context.MODE_PRIVATE);

		@Override
		protected void onPostExecute(Object result) {
			onScanFinished((Void) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return doInBackground((Void[]) params);
		}

		protected Void doInBackground(Void... params) {
			// A named package that resolves is published alone and the full scan is skipped; if it
			// is not installed, the normal scan runs instead.
			if (targetPackage != null) {
				try {
					ApplicationInfo app = getPackageManager().getApplicationInfo(targetPackage, 0);
					if (targetPackage.equals(app.packageName)) {
						publishProgress(new ApplicationInfo[]{app});
						return null;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			Set<String> whiteList = whiteListPrefs.getStringSet("selected_app_name_set", new HashSet<String>());
			Set<String> powerGuideList = SystemWhitelist.getWhitelist();
			String selfPackage = DeepBoostActivity.this.getPackageName();
			for (String pkg : AppProcessUtils.getLaunchablePackages(App.getApplication(), false)) {
				// Skips packages in the stored whitelist, packages in the system list, and this
				// app itself.
				if (whiteList.contains(pkg) || powerGuideList.contains(pkg) || pkg.equals(selfPackage)) {
					continue;
				}
				try {
					ApplicationInfo app = getPackageManager().getApplicationInfo(pkg, 0);
					// Sleeps 64 ms per app, so listing 20 apps takes at least about 1.3 s.
					Thread.sleep(64L);
					publishProgress(new ApplicationInfo[]{app});
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object[] progress) {
			publishAppInfo((ApplicationInfo[]) progress);
		}

		/**
		 * Runs after the scan; if nothing was found, it goes straight to the result screen with an
		 * empty size, and if a package was requested, it starts the boost by clicking the button.
		 */
		protected void onScanFinished(Void success) {
			bodyView.pauseSpawning();
			actionButton.setEnabled(true);
			if (appAdapter.getItemCount() == 0) {
				openResult("");
				CardManager.getInstance().loadAd("result_native", new CardCallback(-1, -1));
			} else if (targetPackage != null) {
				actionButton.performClick();
			}
		}

		protected void publishAppInfo(ApplicationInfo... progress) {
			// Only the first element is used, since each progress call carries a single app.
			appAdapter.addApp(progress[0]);
			countText.setText(String.valueOf(appAdapter.getSelectedCount()));
			actionButton.setText(String.format("%s %s", DeepBoostActivity.this.getString(R.string.db), String.valueOf(appAdapter.getSelectedCount()) + " Apps"));
		}

	}

	private class KillAppsTask extends RxTask {

		@Override
		protected void onPreExecute() {
			// Clears the list and resets the counters before the background work starts.
			refreshScan(true);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return doInBackground((Void[]) params);
		}

		protected Void doInBackground(Void... params) {
			// Processes are killed here only when the screen was launched from a notification;
			// whitelist and system-list packages are skipped, but this app is not excluded as it
			// is in the scan.
			if (fromNotification) {
				List<String> launchableAppPackages = AppProcessUtils.getLaunchableProcessPackages(DeepBoostActivity.this);
				Set<String> whiteList = getSharedPreferences("white_list", MODE_PRIVATE).getStringSet("selected_app_name_set", new HashSet<String>());
				Set<String> powerGuideApps = SystemWhitelist.getWhitelist();
				for (String packageName : launchableAppPackages) {
					if (!whiteList.contains(packageName) && !powerGuideApps.contains(packageName)) {
						Logger.logDebug("Kill: " + packageName);
						AppProcessUtils.killBackgroundApp(packageName);
					} else {
						Logger.logDebug("Ignore: " + packageName);
					}
				}
			}
			try {
				// Waits 1 s in every case before the result screen opens.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			onKillFinished((Void) result);
		}

		protected void onKillFinished(Void aVoid) {
			// The overlay's state, first set from the selected count at the click, is passed as
			// the result size; scanned is then cleared, so a later resume scans again.
			openResult(String.valueOf(boostController.getState()));
			scanned = false;
		}
	}
}
