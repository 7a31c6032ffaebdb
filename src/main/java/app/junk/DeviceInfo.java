/*
 * Gathers device identifiers through static methods that keep no state: the advertising ID, a
 * Wi-Fi MAC address read by a method chosen from the API level, the Android ID and the app version
 * code, plus a short MD5 helper. The advertising ID lookup first tries the Play services client by
 * reflection and, if that yields nothing, binds to the identifier service and asks it directly
 * over a raw Binder transaction. Most failures are printed and turned into an empty, null or zero
 * result rather than thrown.
 */
package app.junk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class DeviceInfo {

  /**
   * Tries the advertising ID client through reflection, then binds to the service directly. The
   * result may be "" or null.
   */
  public static String getAdvertisingId(Context context) {
    // Stays "" when any reflective step fails, but the reflective getId may itself return null.
    String ad = "";
    try {
      // Loaded by name, so when the class is absent the exception lands in the catch below and the
      // service fallback runs.
      Class<?> AdvertisingIdClient =
              Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

      Method aMethod =
              AdvertisingIdClient.getMethod("getAdvertisingIdInfo", new Class[]{ Context.class });

      Object[] objects = new Object[1];
      objects[0] = context;
      // getAdvertisingIdInfo is static, so the receiver argument is ignored.
      Object adInfo = aMethod.invoke(AdvertisingIdClient, objects);

      Method m = adInfo.getClass().getMethod("getId");
      ad = (String) m.invoke(adInfo);
    } catch (Throwable t) {
      t.printStackTrace();
    }

    if (ad != null && ad.length() > 0) {
      return ad;
    }

    try {
      // Returns "" on the main thread; an exception keeps whatever the reflective attempt left, ""
      // or null.
      ad = AdvertisingIdFetcher.fetchAdvertisingId(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ad;
  }

  public static String getWifiMacAddress(Context context) {
    // A null context gives "", while a missing connection info gives null.
    if (context == null) return "";
    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = null;
    try {
      info = wm.getConnectionInfo();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (info == null) return null;
    String macAddress = info.getMacAddress();
    if (!TextUtils.isEmpty(macAddress)) {
      // Normalised to upper case so addresses compare the same whatever case the platform reports.
      macAddress = macAddress.toUpperCase(Locale.ENGLISH);
    }
    return macAddress;
  }

  public static String getWlanMacFromFile() {
    String wlan0 = null;
    Process pp = null;
    LineNumberReader input = null;

    try {
      // Reads the address through a shell process; the result is the first output line trimmed, or
      // null when there is no output or an I/O error occurs.
      pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");

      InputStreamReader ir = new InputStreamReader(pp.getInputStream());
      input = new LineNumberReader(ir);

      String line = "";
      while (line != null) {
        line = input.readLine();
        if (line != null) {
          wlan0 = line.trim();
          break;
        }
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ignored) {
        }
      }
      if (pp != null) {
        // The process is destroyed whether or not a line was read.
        pp.destroy();
      }
    }
    return wlan0;
  }

// for android >= 7.0

  public static String getWlanMacFromInterfaces() {
    try {
      // Looks only at the interface named wlan0, case-insensitively; no such interface, a null
      // hardware address or any exception gives "".
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all) {
        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
        byte[] macBytes = nif.getHardwareAddress();
        if (macBytes == null) {
          return "";
        }
        StringBuilder res1 = new StringBuilder();
        for (byte b : macBytes) {
          // Each byte becomes two upper-case hex digits and a colon, negatives included, so bytes
          // 0x0A and 0xFF give "0A:FF:" and the trailing colon is removed next, leaving "0A:FF".
          res1.append(String.format("%02X:", b));
        }
        if (!TextUtils.isEmpty(res1)) {
          res1.deleteCharAt(res1.length() - 1);
        }
        return res1.toString();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "";
  }

  public static String getMacAddress(Context context) {
    // Below API 23 the address comes from WifiManager, on 23 from the sysfs file, and from 24 on
    // from the network interfaces.
    if (android.os.Build.VERSION.SDK_INT < 23) {
      return getWifiMacAddress(context);
    } else if (android.os.Build.VERSION.SDK_INT >= 23 && android.os.Build.VERSION.SDK_INT < 24) {
      return getWlanMacFromFile();
    } else if (android.os.Build.VERSION.SDK_INT >= 24) {
      return getWlanMacFromInterfaces();
    }
    return "";
  }

  public static String getAndroidId(Context context) {
    return android.provider.Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String md5Short(String src) {
    // Null or empty input gives "".
    if (TextUtils.isEmpty(src)) return "";
    String md5;
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(src.getBytes());
      BigInteger biInt = new BigInteger(1, digest.digest());
      // The zero padding to 32 hex digits keeps the 8..24 slice valid when the digest has leading
      // zeros; the result is the middle 16 upper-case hex characters.
      String md5Str = String.format("%032X", biInt);
      md5 = md5Str.substring(8, 24);
    } catch (Throwable t) {
      // If hashing fails, the first 16 characters of the input are used, or all of it when
      // shorter.
      md5 = src.substring(0, src.length() > 16 ? 16 : src.length());
    }
    return md5;
  }

  public static int getAppVersionCode(Context context) {
    // Stays 0 when the package cannot be found.
    int value = 0;

    PackageManager manager = context.getPackageManager();
    try {
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      value = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return value;
  }

  public static class AdvertisingIdFetcher {

    public static String fetchAdvertisingId(Context context) throws Exception {
      // Returns "" instead of blocking, because takeBinder blocks until the service connects.
      if (Looper.getMainLooper() == Looper.myLooper()) {
        return "";
      }

      PackageManager packageManager = context.getPackageManager();
      // Throws NameNotFoundException when the Play Store package is absent, which ends the lookup
      // before any bind.
      packageManager.getPackageInfo("com.android.vending", 0);

      final AdIdServiceConnection connection = new AdIdServiceConnection();
      Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
      intent.setPackage("com.google.android.gms");
      // When bindService returns false nothing was bound and "" is returned.
      if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
        try {
          // takeBinder waits with no timeout until onServiceConnected delivers the binder; the
          // finally unbinds whether the call succeeds or throws.
          final AdIdServiceProxy gmsProxy = new AdIdServiceProxy(connection.takeBinder());
          return gmsProxy.getId();
        } finally {
          context.unbindService(connection);
        }
      }

      return "";
    }

    private static final class AdIdServiceConnection implements ServiceConnection {

      /**
       * Allows only one take per connection; a second call throws IllegalStateException.
       */
      boolean connected;
      /**
       * Capacity 1 hands the binder from the connection callback to the thread waiting in
       * takeBinder.
       */
      private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

      @Override
      public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
          binderQueue.put(iBinder);
        } catch (InterruptedException exception) {
        }
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {
      }

      public IBinder takeBinder() throws InterruptedException {
        if (connected) {
          throw new IllegalStateException();
        }
        connected = true;
        return binderQueue.take();
      }
    }

    private static final class AdIdServiceProxy implements IInterface {

      private IBinder binder;

      public AdIdServiceProxy(IBinder pBinder) {
        binder = pBinder;
      }

      @Override
      public IBinder asBinder() {
        return binder;
      }

      public String getId() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        String id;
        try {
          data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
          // Sends the interface token under transaction code 1; readException throws if the
          // service reported an exception, before the ID string is read.
          this.binder.transact(1, data, reply, 0);
          reply.readException();
          id = reply.readString();
        } finally {
          // Both parcels are recycled even when the transaction throws.
          reply.recycle();
          data.recycle();
        }
        return id;
      }
    }
  }
}
