/*
 * Shows a device details screen: brand, model, memory, storage, screen size, OS version, CPU and
 * GPU data, and live battery state. onCreate reads the fixed values into fields and then writes
 * them into the views, so loadDeviceData must run before initViews. Two inputs arrive later by
 * other paths and reach the views through uiHandler. A battery broadcast, registered in onResume,
 * posts message 1 with an eight-string array. The GL renderer fills the GPU renderer and vendor
 * fields once its surface exists and then posts message 2.
 */
package com.easy.clean.security.feature.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.junk.BaseActivity;
import app.junk.DeviceHardwareInfo;
import app.junk.FileSizeUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.SystemInfo;
import com.easy.clean.security.util.TemperatureUtil;

import java.text.DecimalFormat;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviceInfoActivity extends BaseActivity {
  private Toolbar toolbar;
  private int screenWidth;
  private int screenHeight;
  private String model;
  private String osVersion;
  private String manufacturer;

  private TextView pluggedView;
  private TextView technologyView;
  private TextView healthView;
  private TextView batteryLevelView;
  private TextView batteryStatusView;
  private TextView batteryCapacityView;
  private TextView batteryVoltageView;
  private TextView batteryTempView;

  private int batteryCapacity;
  private long totalMemory;
  private long internalStorage;
  private String brand;

  private TextView brandText;
  private TextView modelText;
  private TextView ramText;
  private TextView storageText;
  private TextView resolutionText;
  private TextView osVersionText;
  private GLSurfaceView glView;
  private String[] cpuInfo;
  private TextView cpuArchText;
  private TextView cpuNameText;
  private TextView cpuFreqRangeText;

  private String gpuRenderer;
  private String gpuVendor;
  private TextView gpuVendorText;
  private TextView gpuRendererText;
  private TextView cpuCurrentFreqText;

  /**
   * Created on the thread that constructs the activity, so the callback updates views there; what
   * 1 carries the battery array, and what 2 signals that the GPU fields are filled.
   */
  Handler uiHandler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      if (msg.what == 1) {
        showBatteryInfo((String[]) msg.obj);
      }
      if (msg.what == 2) {
        // The renderer line also shows the maximum GPU frequency from DeviceHardwareInfo.
        gpuRendererText.setText(gpuRenderer + "\n" + DeviceHardwareInfo.getMaxGpuFreq() + "MHz");
        gpuVendorText.setText(gpuVendor);
      }
      return false;
    }
  });

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ab);
    // Sets the toolbar title and home arrow, and closes the screen when the navigation icon is
    // tapped.
    onFinished();
    loadDeviceData();
    initViews();
    DeviceHardwareInfo.getBatteryCapacityInfo();
  }

  private void onFinished() {
    this.toolbar = ((Toolbar) findViewById(R.id.j2));
    this.toolbar.setTitle(getString(R.string.d));
    setSupportActionBar(this.toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void loadDeviceData() {
    batteryCapacity = (int) DeviceHardwareInfo.getBatteryCapacity(this);
    model = Build.MODEL;
    osVersion = Build.VERSION.RELEASE;
    brand = Build.BRAND.toUpperCase();
    manufacturer = Build.MANUFACTURER;
    internalStorage = SystemInfo
        .getTotalStorage(Environment.getExternalStorageDirectory().getAbsolutePath());
    totalMemory = SystemInfo.getTotalMemory();
    Display display = getWindowManager().getDefaultDisplay();
    Point point = new Point();
    // On API 17 and up, getRealSize measures the full display including system bars; older
    // versions fall back to getSize.
    if (android.os.Build.VERSION.SDK_INT >= 17) {
      display.getRealSize(point);
    } else {
      display.getSize(point);
    }
    screenWidth = point.x;
    screenHeight = point.y;
    // initViews reads index 0 as the CPU name and index 1 as the architecture, so the array needs
    // at least two entries.
    cpuInfo = DeviceHardwareInfo.getCpuInfo();
  }

  private void initViews() {
    this.brandText = ((TextView) findViewById(R.id.a0o));
    this.brandText.setText(brand);
    this.modelText = ((TextView) findViewById(R.id.a0p));
    this.modelText.setText(manufacturer + " " + model);

    ramText = ((TextView) findViewById(R.id.a1t));
    ramText.setText(FileSizeUtils.formatSizeWithUnit(totalMemory, true, 2));

    storageText = ((TextView) findViewById(R.id.a2a));
    storageText.setText(FileSizeUtils.formatSizeWithUnit(internalStorage, true, 1));

    resolutionText = ((TextView) findViewById(R.id.a0r));
    // Printed as height x width, for example 2340x1080 on a portrait phone.
    resolutionText.setText(screenHeight + "x" + screenWidth);

    osVersionText = ((TextView) findViewById(R.id.zc));
    osVersionText.setText(osVersion);

    cpuArchText = ((TextView) findViewById(R.id.a0i));
    cpuArchText.setText(cpuInfo[1]);

    cpuNameText = ((TextView) findViewById(R.id.a0d));
    cpuNameText.setText(cpuInfo[0]);

    cpuFreqRangeText = ((TextView) findViewById(R.id.a0f));
    cpuFreqRangeText
        .setText(DeviceHardwareInfo.getMinCpuFreq() + "MHz-" + DeviceHardwareInfo.getMaxCpuFreq()
            + "MHz");
    glView = ((GLSurfaceView) findViewById(R.id.i8));
    glView.setZOrderOnTop(true);
    // Requests 8 bits for each colour and alpha channel, a 16-bit depth buffer and no stencil.
    glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    glView.getHolder().setFormat(-3);
    // The renderer only queries GL strings; its frame callbacks are empty.
    glView.setRenderer(new GlInfoRenderer());
    gpuVendorText = ((TextView) findViewById(R.id.a14));
    gpuRendererText = ((TextView) findViewById(R.id.a15));
    cpuCurrentFreqText = ((TextView) findViewById(R.id.a13));
    // This view shows DeviceHardwareInfo.getGpuFreq, not a CPU reading.
    cpuCurrentFreqText.setText(DeviceHardwareInfo.getGpuFreq() + "MHz");

    batteryStatusView = (TextView) findViewById(R.id.zr);
    batteryLevelView = (TextView) findViewById(R.id.zq);
    batteryCapacityView = (TextView) findViewById(R.id.zu);
    batteryVoltageView = (TextView) findViewById(R.id.zv);
    batteryTempView = (TextView) findViewById(R.id.a2e);
    pluggedView = (TextView) findViewById(R.id.zs);
    healthView = (TextView) findViewById(R.id.zz);
    technologyView = (TextView) findViewById(R.id.zt);
  }

  @Override protected void onResume() {
    super.onResume();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    // Battery-changed is a sticky broadcast, so registering delivers the current battery state
    // right away, not only on the next change.
    registerReceiver(batteryReceiver, intentFilter);

    // GLSurfaceView needs the activity's resume and pause passed on, so its GL thread starts and
    // stops with the screen.
    glView.onResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(batteryReceiver);
  }

  @Override protected void onPause() {
    super.onPause();
    glView.onPause();
  }

  private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Each extra is read with a default of 0, false or null, so a missing field ends up in the
      // fallback labels below.
      if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
        int status = intent.getIntExtra("status", 0);
        int health = intent.getIntExtra("health", 0);
        boolean present = intent.getBooleanExtra("present", false);
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 0);
        int icon = intent.getIntExtra("icon-small", 0);
        int plugged = intent.getIntExtra("plugged", 0);
        int voltage = intent.getIntExtra("voltage", 0);
        int temprature = intent.getIntExtra("temperature", 0);
        String technology = intent.getStringExtra("technology");

        // A status or health code without a matching case keeps an empty string.
        String statusStr = "";
        switch (status) {
          case BatteryManager.BATTERY_STATUS_UNKNOWN:
            statusStr = getString(R.string.cq);
            break;
          case BatteryManager.BATTERY_STATUS_CHARGING:
            statusStr = getString(R.string.dy);
            break;
          case BatteryManager.BATTERY_STATUS_DISCHARGING:
            statusStr = getString(R.string.cn);
            break;
          case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            statusStr = getString(R.string.cm);
            break;
          case BatteryManager.BATTERY_STATUS_FULL:
            statusStr = getString(R.string.co);
            break;
        }

        String healthStr = "";
        switch (health) {
          case BatteryManager.BATTERY_HEALTH_UNKNOWN:
            healthStr = getString(R.string.cf);
            break;
          case BatteryManager.BATTERY_HEALTH_GOOD:
            healthStr = getString(R.string.ij);
            break;
          case BatteryManager.BATTERY_HEALTH_OVERHEAT:
            healthStr = getString(R.string.lt);
            break;
          case BatteryManager.BATTERY_HEALTH_DEAD:
            healthStr = getString(R.string.fb);
            break;
          case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
            healthStr = getString(R.string.ls);
            break;
          case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
            healthStr = getString(R.string.rb);
            break;
        }

        // Starts from a default label that stays for any plug code other than AC or USB, including
        // 0 when unplugged.
        String pluggedStr = getString(R.string.r8);
        switch (plugged) {
          case BatteryManager.BATTERY_PLUGGED_AC:
            pluggedStr = getString(R.string.n2);
            break;
          case BatteryManager.BATTERY_PLUGGED_USB:
            pluggedStr = getString(R.string.n3);
            break;
        }

        // Fixed positions that showBatteryInfo reads: 0 health, 1 level, 2 scale, 3 voltage, 4
        // temperature, 5 status, 6 plug source, 7 technology. Voltage arrives in millivolts, so
        // 4200 becomes "4.2V", and temperature arrives in tenths of a degree, so 312 is passed as
        // 31.2.
        String[] batteryInfo = new String[] {
            healthStr, level + "", scale + "", new DecimalFormat("0.0").format((float) (voltage / 1000.0))
            + "V", TemperatureUtil.formatTemp(temprature / 10.0), statusStr, pluggedStr, technology
        };
        Message message = new Message();
        message.what = 1;
        message.obj = batteryInfo;
        uiHandler.sendMessage(message);
      }
    }
  };

  private void showBatteryInfo(String[] batteryInfo) {
    batteryStatusView.setText(batteryInfo[5]);
    // Treats the level as a percent of the stored capacity: 4000 mAh at level 57 gives 4000 * 57 /
    // 100 = 2280, shown as "2280mAh / 57%".
    batteryLevelView.setText(
        batteryCapacity * Integer.valueOf(batteryInfo[1]) / 100 + "mAh / " + batteryInfo[1] + "%");
    batteryCapacityView.setText(batteryCapacity + "mAh");
    batteryVoltageView.setText(batteryInfo[3]);
    batteryTempView.setText(batteryInfo[4]);
    pluggedView.setText(batteryInfo[6]);
    healthView.setText(batteryInfo[0]);
    technologyView.setText(batteryInfo[7]);
  }

  class GlInfoRenderer implements GLSurfaceView.Renderer {

    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // Runs on the GL thread once the surface exists; the strings go into activity fields, and
      // the views are only touched when the handler receives message 2.
      gpuRenderer = gl.glGetString(GL10.GL_RENDERER);
      gpuVendor = gl.glGetString(GL10.GL_VENDOR);
      uiHandler.sendEmptyMessage(2);
    }

    @Override public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override public void onDrawFrame(GL10 gl) {
    }
  }
}
