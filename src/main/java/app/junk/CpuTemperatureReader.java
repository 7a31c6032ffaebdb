/*
 * Reads a temperature in whole degrees from sysfs text files. getTemperature rereads the path
 * cached in lastSourcePath if there is one. With no cached path, it tries a fixed list of sensor
 * files, then scans thermal-zone and hwmon directories, then falls back to battery files. The two
 * search helpers cache the path that gave a positive reading, so later calls read only that file.
 * Raw values are divided by 10 until at most 100, so a millidegree value such as 45000 becomes 45.
 */
package app.junk;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class CpuTemperatureReader {

    /**
     * Path that last gave a positive reading, shared by all callers; empty until a search helper
     * succeeds, and once set getTemperature tries no other source.
     */
    public static String lastSourcePath = "";

    /**
     * Returns the file's lines, each followed by a newline, or an empty string when the file does
     * not exist; an IOException mid-read returns the text read so far instead of throwing.
     */
    public static String readFileText(String filePath) {
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(new File(filePath)));
                String text = "";
                while ((text = br.readLine()) != null) {
                    sb.append(text).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Visits subdirectories of parentDir in sorted name order, keeping those whose name starts
     * with typeFilePrefix and that contain contentFileName, and returns the first positive reading
     * from tempFileName, or 0. Sorting is by string, so thermal_zone10 comes before thermal_zone2.
     */
    private static int readTempFromThermalDirs(String parentDir, String typeFilePrefix, String contentFileName,
            String tempFileName) {
        int tempValue = 0;
        try {
            File parentFile = new File(parentDir);
            if (!parentFile.exists()) {
                return 0;
            }
            // listFiles can return null when parentDir is not a readable directory; Arrays.sort
            // then throws and the outer catch turns that into 0.
            File[] childs = parentFile.listFiles();
            Arrays.sort(childs);
            for (File child : childs) {
                if (!child.isDirectory()) {
                    continue;
                }
                if (!child.getName().startsWith(typeFilePrefix)) {
                    continue;
                }
                File contentFile = new File(child.getAbsolutePath() + File.separator + contentFileName);
                if (!contentFile.exists()) {
                    continue;
                }
                // The names compared below end in a newline because readFileText appends one, so a
                // file holding the single line battery reads as battery followed by a newline.
                String content = readFileText(contentFile.getAbsolutePath());
                // 跳过电池、充电及其他非CPU的温度区
                if (content.equalsIgnoreCase("battery\n") || content.equalsIgnoreCase("bms\n")
                        || content.equalsIgnoreCase("ti-charger\n") || content.equalsIgnoreCase("ti-bms\n")
                        || content.equalsIgnoreCase("mtktswmt\n") || content.equalsIgnoreCase("mtktspmic\n")
                        || content.equalsIgnoreCase("mtktsabb\n") || content.equalsIgnoreCase("mtktsbattery\n")
                        || content.equalsIgnoreCase("mtktsbuck\n") || content.equalsIgnoreCase("mtktsAP\n")
                        || content.equalsIgnoreCase("GPU-therm\n") || content.equalsIgnoreCase("MEM-therm\n")
                        || content.equalsIgnoreCase("PLL-therm\n") ||

                        content.equalsIgnoreCase("Tboard-therm\n")
                        || content.equalsIgnoreCase("Tboard_tegra\n") || content.equalsIgnoreCase("Tdiode_tegra\n")

                        || content.equalsIgnoreCase("therm_est\n") || content.equalsIgnoreCase("emmc_therm\n")
                        || content.startsWith("pm8") || content.equalsIgnoreCase("pa_therm\n")
                        || content.equalsIgnoreCase("chg_therm\n") || content.equalsIgnoreCase("wchg_therm\n")
                        || content.contains("battery")) {
                    continue;
                }

                File tempFile = new File(child.getAbsolutePath() + File.separator + tempFileName);
                if (tempFile.exists()) {
                    String temp = readFileText(tempFile.getAbsolutePath());
                    // A zero or non-numeric reading moves on to the next directory; example: 45000
                    // becomes 4500, 450, then 45, with no doubling step here.
                    if (isNumeric(temp.trim())) {
                        tempValue = Integer.parseInt(temp.trim());
                        if (tempValue > 0) {
                            tempValue = Integer.parseInt(temp.trim());
                            while (tempValue > 100) {
                                tempValue = tempValue / 10;
                            }
                            lastSourcePath = tempFile.getAbsolutePath();
                            return tempValue;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Takes the first positive numeric value in list order, where missing files read as empty and
     * are skipped, then divides by 10 until at most 100 and doubles while at most 20. The result
     * therefore lies between 21 and 100: a raw 9 becomes 18 then 36.
     */
    private static int readTempFromCandidates(ArrayList<String> sourcePaths) {
        int tempValue = 0;
        String path = "";
        for (Iterator<String> iterator = sourcePaths.iterator(); iterator.hasNext();) {
            path = iterator.next();
            String temp = readFileText(path);
            if (!isNumeric(temp.trim()))
                continue;
            // A digit string too long for an int makes parseInt throw, and the exception reaches
            // the catch in getTemperature.
            tempValue = Integer.parseInt(temp.trim());
            if (tempValue > 0) {
                break;
            }
        }
        // Returning on zero keeps the doubling loop below from spinning forever on 0.
        if (tempValue == 0)
            return 0;
        while (tempValue > 100) {
            tempValue /= 10;
        }
        while (tempValue <= 20) {
            tempValue *= 2;
        }

        // The loop ends early only on a positive value, so path is the file that produced it.
        lastSourcePath = path;
        return tempValue;
    }

    public static int getTemperature() {
        int tempValue = 0;
        try {
            // A cached path is normalised like the candidate list, but a missing, non-numeric or
            // zero reading returns 0 without clearing the cache.
            if (!TextUtils.isEmpty(lastSourcePath)) {
                String temp = readFileText(lastSourcePath);
                if (isNumeric(temp.trim())) {
                    tempValue = Integer.parseInt(temp.trim());
                }
                if (tempValue > 0) {
                    while (tempValue > 100) {
                        tempValue = tempValue / 10;
                    }
                    while (tempValue <= 20) {
                        tempValue = tempValue * 2;
                    }
                }
            } else {
                ArrayList<String> sourcePaths = new ArrayList<String>();

                sourcePaths.add("/sys/class/i2c-adapter/i2c-4/4-004c/temperature");

                sourcePaths.add(
                        "/sys/devices/platform/omap/omap_i2c.1/i2c-1/1-0049/twl6030_bci/power_supply/twl6030_battery/temp");
                sourcePaths.add("/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp");
                sourcePaths.add("/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp");

                sourcePaths.add("/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature");

                sourcePaths.add("/sys/devices/platform/omap/omap_temp_sensor.0/temperature");

                sourcePaths.add("/sys/devices/platform/tegra_tmon/temp1_input");

                sourcePaths.add("/sys/devices/platform/s5p-tmu/temperature");

                sourcePaths.add("/sys/kernel/debug/tegra_thermal/temp_tj");

                sourcePaths.add("/sys/class/hwmon/hwmon1/device/soc_temp_input");
                sourcePaths.add("/sys/class/hwmon/hwmon2/device/soc_temp_input");

                sourcePaths.add("/sys/devices/platform/s5p-tmu/curr_temp");

                // Any positive value from the candidate list is already between 21 and 100, so it
                // is returned here.
                tempValue = readTempFromCandidates(sourcePaths);
                if (tempValue > 0 && tempValue < 125)
                    return tempValue;

                // Thermal zones come before hwmon devices, and battery files are read only if both
                // give nothing; these three sources skip doubling and can return 20 or less.
                if (tempValue <= 0) {
                    tempValue = readTempFromThermalDirs("/sys/class/thermal/", "thermal_zone", "type", "temp");
                    if (tempValue > 0)
                        return tempValue;

                    tempValue = readTempFromThermalDirs("/sys/class/hwmon/", "hwmon", "name", "temp1_input");
                    if (tempValue > 0)
                        return tempValue;

                    // readBatteryTemperature does not set lastSourcePath, so the next call
                    // searches all sources again.
                    return readBatteryTemperature();
                }
            }
        } catch (Exception e) {
        }
        return tempValue;
    }

    /**
     * Stops at the first of six files whose trimmed text is non-empty, so a present file with
     * non-integer text gives 0 through the caught parse failure. The value is only divided, e.g.
     * 325 becomes 32.
     */
    public static int readBatteryTemperature() {

        String temp = readFileText("/sys/class/hwmon/hwmon0/device/temp1_input");
        if (temp.trim().equals("")) {

            temp = readFileText("/sys/class/power_supply/battery/temp");
        }
        if (temp.trim().equals("")) {
            temp = readFileText("/sys/class/power_supply/twl6030_battery/temp");
        }
        if (temp.trim().equals("")) {
            temp = readFileText("/sys/class/power_supply/Battery/temp");
        }
        if (temp.trim().equals("")) {
            temp = readFileText("/sys/class/power_supply/battery/batt_temp");
        }
        if (temp.trim().equals("")) {
            temp = readFileText(
                    "/sys/devices/platform/tegra11-i2c.0/i2c-0/0-0036/power_supply/max170xx_battery/temp");
        }
        if (!temp.trim().equals("")) {
            try {
                int temperature = Integer.parseInt(temp.trim());
                while (temperature > 100) {
                    temperature = temperature / 10;
                }
                return temperature;
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * True only for a non-empty run of ASCII digits, so signs, decimal points and the inner
     * newline of a multi-line file are rejected.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        String pattern = "^[0-9]*$";
        return str.matches(pattern);
    }
}
