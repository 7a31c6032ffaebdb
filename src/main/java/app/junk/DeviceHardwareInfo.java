/*
 * Reads hardware figures from Linux and Android system files and from one hidden framework class:
 * CPU core count and hardware name, CPU and GPU clock rates, and battery design capacity. The
 * static methods are independent of each other; each opens, parses and closes its own source. Each
 * falls back to 0 or null entries when its source cannot be read, and the paths depend on the
 * device's kernel drivers.
 */
package app.junk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class DeviceHardwareInfo {

    /**
     * Index 0 counts the lines starting with "processor", as a decimal string, so four such lines
     * give "4". Index 1 is the text after the first colon of the last "Hardware" line, with its
     * leading space kept. Both entries stay null if the file cannot be opened.
     */
    public static String[] getCpuInfo(){
        File cpuInfo =new File("/proc/cpuinfo");
        String[] cpu=new String[2];
        try {
            FileReader cpuInfoReader = new FileReader(cpuInfo);
            BufferedReader bufferedReader = new BufferedReader(cpuInfoReader);
            String line;
            int i=0;
            while ((line=bufferedReader.readLine())!=null){
                if (line.trim().startsWith("processor")){
                    i++;
                }
                if (line.trim().startsWith("Hardware")){
                    String[] aa=line.split(":");
                    cpu[1]=aa[1];
                }
            }
            bufferedReader.close();
            cpu[0]=i+"";
        }catch (IOException e){
            Log.i("DeviceInfoActivity",e.toString()+"========");
        }
        return cpu;
    }
    /**
     * Reads cpu0's maximum frequency, in kHz, through a cat child process and divides by 1000, so
     * 1800000 becomes 1800 MHz. A failed start sets "N/A", which fails to parse, so the method
     * returns 0.
     */
    public static int getMaxCpuFreq() {
        String result = "";
        try {
            // 通过系统文件节点命令获取Cpu最大频率
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            // 获取返回结果
            InputStream in = process.getInputStream();
            // Each chunk converts all 24 bytes; trim later strips the newline and the zero bytes
            // left in an unfilled buffer.
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result += new String(re);
            }
            in.close();

        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        try {
            return Integer.valueOf(result.trim()) / 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Same as getMaxCpuFreq, applied to the minimum frequency file; 300000 becomes 300.
     */
    public static int getMinCpuFreq() {
        String result = "";
        try {
            // 通过系统文件节点命令获取Cpu最小频率
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            // 获取返回结果
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result += new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        try {
            return Integer.valueOf(result.trim()) / 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Divides the kgsl node's value by 1,000,000, so 600000000 gives 600. Only read failures
     * return 0; an empty file or non-numeric text throws to the caller.
     */
    public static long getGpuFreq() {
        try {
            FileReader file = new FileReader("/sys/class/kgsl/kgsl-3d0/gpuclk");
            BufferedReader bufferedReader = new BufferedReader(file);
            String line = bufferedReader.readLine();
            bufferedReader.close();
            return Long.valueOf(line.trim())/ 1000000;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return 0;
    }
    public static long getMaxGpuFreq() {
        try {
            FileReader file = new FileReader("/sys/class/kgsl/kgsl-3d0/max_gpuclk");
            BufferedReader bufferedReader = new BufferedReader(file);
            String line = bufferedReader.readLine();
            bufferedReader.close();
            return Long.valueOf(line.trim())/1000000;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return 0;
    }
    /**
     * Index 0 holds the text after "=" on the last POWER_SUPPLY_CHARGE_FULL_DESIGN line of the
     * battery uevent file.
     */
    public static String[] getBatteryCapacityInfo() {

        File cpuInfo = new File("/sys/class/power_supply/battery/uevent");
        String[] battery=new String[2];
        try {
            FileReader cpuInfoReader = new FileReader(cpuInfo);
            BufferedReader bufferedReader = new BufferedReader(cpuInfoReader);
            String line;
            while ((line = bufferedReader.readLine())!=null){
                if (line.startsWith("POWER_SUPPLY_CHARGE_FULL_DESIGN")){
                    String[] res=line.split("=");
                    battery[0]=res[1];
                }
            }
            bufferedReader.close();
        }catch (IOException e){
            Log.i("DeviceInfoActivity",e.toString()+"========");
        }
        return battery;
    }
    /**
     * Reads "battery.capacity" from PowerProfile by reflection. If the constructor fails, the
     * profile stays null and the invoke fails as well, so any failure ends with 0.
     */
    public static double getBatteryCapacity(Activity activity) {
        Object powerProfile = null;
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = 0;
        try {
            // The cast unboxes the Double that getAveragePower returns.
            batteryCapacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }
}
