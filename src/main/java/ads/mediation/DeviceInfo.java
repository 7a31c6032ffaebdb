package ads.mediation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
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

/**
 * MAC地址
 */

public class DeviceInfo {
    /**
     * Tries Play services' AdvertisingIdClient via reflection, so there is no compile-time
     * dependency, and then binds the id service directly. It must run off the main thread. It may
     * return "" or null.
     */
    public static String getAdvertisingId(Context context) {
        String id;
        try {
            Class clazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method method1 = clazz.getMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = method1.invoke(clazz, context);
            Method method2 = adInfo.getClass().getMethod("getId");
            id = (String) method2.invoke(adInfo);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            id = "";
        }

        if (id != null && id.length() > 0) {
            return id;
        }
        try {
            id = AdIdFetcher.fetchAdvertisingIdFromService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    public static class AdIdFetcher {
        private static final class BinderConnection implements ServiceConnection {
            /**
             * Capacity 1, because exactly one binder is handed from the connection callback to the
             * waiting thread.
             */
            private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
            boolean consumed = false;

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    binderQueue.put(service);
                } catch (InterruptedException localInterruptedException) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }

            /**
             * Single use: a second call throws IllegalStateException. take blocks with no timeout
             * until the service connects.
             */
            public IBinder takeBinder() throws InterruptedException {
                if (this.consumed) {
                    throw new IllegalStateException();
                }
                this.consumed = true;
                return this.binderQueue.take();
            }
        }

        private static final class AdIdServiceProxy implements IInterface {
            private IBinder binder;

            public AdIdServiceProxy(IBinder paramString) {
                this.binder = paramString;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            public String getAdvertisingIdFromBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Sends transaction code 1 with the service's interface token. readException
                    // rethrows a remote failure before the string is read.
                    _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    binder.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * On the main thread this returns "" instead of blocking. If the Play Store
         * package is missing, getPackageInfo throws and aborts. bindService flag 1 is
         * BIND_AUTO_CREATE.
         */
        public static String fetchAdvertisingIdFromService(Context context) throws Exception {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return "";
            }
            PackageManager myPackageManager = context.getPackageManager();
            myPackageManager.getPackageInfo("com.android.vending", 0);
            BinderConnection localAdInfoServiceConnection = new BinderConnection();
            Intent localIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
            localIntent.setPackage("com.google.android.gms");
            if (context.bindService(localIntent, localAdInfoServiceConnection, 1)) {
                try {
                    AdIdServiceProxy localAdInfoServiceProxy = new AdIdServiceProxy(localAdInfoServiceConnection.takeBinder());
                    String str = localAdInfoServiceProxy.getAdvertisingIdFromBinder();
                    return str;
                } finally {
                    // Unbinds even when the transaction throws.
                    context.unbindService(localAdInfoServiceConnection);
                }
            }
            return "";
        }
    }

    /**
     * Returns "" for a null context and null when no connection info is available. Non-empty
     * addresses are uppercased.
     */
    public static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }

        WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiService.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wifiInfo == null) {
            return null;
        }

        String macAddress = wifiInfo.getMacAddress();
        return TextUtils.isEmpty(macAddress)
                ? macAddress
                : macAddress.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Returns the first line of the command's output, trimmed, or null on failure or no output.
     */
    public static String getWlan0MacFromShell() {
        String macSerial = null;
        String str = "";
        Process pp = null;

        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            while (str != null) {
                str = input.readLine();
                if (str == null) {
                    continue;
                }
                macSerial = str.trim();
                break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (pp != null) {
                try {
                    pp.getInputStream().close();
                    pp.getErrorStream().close();
                    pp.getOutputStream().close();
                } catch (IOException ignored) {
                }
                pp.destroy();
            }
        }
        return macSerial;
    }

    /**
     * Formats the wlan0 hardware address as uppercase, colon-separated hex, e.g. six bytes give 17
     * chars. Returns "" when there is no wlan0 or no address.
     */
    public static String getWlan0MacFromInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                // Drops the trailing colon left by the loop.
                if (!TextUtils.isEmpty(buf)) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取设备MAC 地址
     */
    public static String getDeviceMacAddress(Context context) {
        String mac = "";
        // Picks the source by API level: WifiInfo below 23, the shell read on 23, and
        // NetworkInterface from 24 up.
        if (Build.VERSION.SDK_INT < 23) {
            mac = getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            mac = getWlan0MacFromShell();
        } else if (Build.VERSION.SDK_INT >= 24) { //android7.0以上
            mac = getWlan0MacFromInterface();
        }
        return mac;
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Returns chars 8 to 23 of the 32-char uppercase MD5 hex; %032X keeps the leading zeros. Null
     * or empty input gives "". If hashing fails, it returns the input's first 16 chars.
     */
    public static String md5Short(String src) {
        if (TextUtils.isEmpty(src)) return "";
        String md5Str = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(src.getBytes());
            BigInteger i = new BigInteger(1, digest.digest());
            md5Str = String.format("%032X", i);
            md5Str = md5Str.substring(8, 8 + 16);
        } catch (Throwable t) {
            md5Str = src.substring(0, src.length() > 16 ? 16 : src.length());
        }
        return md5Str;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
