/*
 * Measures file and directory sizes in bytes and turns byte counts into display strings with
 * binary units of 1024. getPathSize walks directories recursively through getDirSize. formatSize
 * and formatSizeParts pick a unit and take a number pattern from getDecimalPattern.
 * formatSizeWithUnit uses shared whole-number or one-decimal formats, with optional rounding of
 * gigabyte values. All formats use US symbols, so the decimal separator is a dot.
 */
package app.junk;

import android.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Description : 获取文件大小工具类
 */
public class FileSizeUtils {
    /**
     * DecimalFormat rounds half-even by default, e.g. 2.5 formats as "2" here.
     */
    private static DecimalFormat integerFormat = new DecimalFormat("#0", new DecimalFormatSymbols(Locale.US));
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.#", new DecimalFormatSymbols(Locale.US));

    /**
     * 获取文件（目录）大小
     *
     * @param filePath 文件目录路径
     * @return 文件大小/字节
     */
    public static long getPathSize(String filePath) {
        long size = 0;
        File file = new File(filePath);
        try {
            // 判断是否为目录
            if (file.isDirectory()) {
                // 如果是目录，则递归计算其内容的总大小
                size = getDirSize(file);
            } else {
                // 如果是文件，则直接返回其大小
                size = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        // A size of 0, whether from an empty file, a missing path or a caught failure, is reported
        // as 1, so callers never get 0.
        if (size == 0) {
            size = 1;
        }
        return size;
    }

    /**
     * 取得文件大小
     *
     * @param file 文件
     * @return 文件大小/字节
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            size = file.length();
        }

        return size;
    }

    /**
     * 取得文件夹大小
     *
     * @param f 文件夹
     * @return 文件夹大小/字节
     * @throws Exception
     */
    private static long getDirSize(File f) throws Exception {
        long size = 0;
        // 空目录占4096字节
        size += 4096;
        // 获取下面第一级子文件列表
        File flist[] = f.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    // 如果是文件夹，则递归计算其内容的总大小
                    size = size + getDirSize(flist[i]);
                } else {
                    // 如果是文件，则累加其大小
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileS 文件大小（字节）
     * @return 转换完后的文件大小
     */
    public static String formatSize(long fileS) {
        // The pattern depends on the scaled value: 1536 bytes is 1.5 KB, below 10, so "0.00" gives
        // "1.50KB"; 51200 bytes is 50 KB and gives "50.0KB".
        if (fileS <= 0) {
            return "0B";
        }
        //bytes To MegaBytes ：1MB = 1048576B
        if (fileS < 1024)
            return new DecimalFormat(getDecimalPattern((double) fileS), new DecimalFormatSymbols(Locale.US)).format((double) fileS) + "B";
        else if (fileS < 1048576) {
            return new DecimalFormat(getDecimalPattern((double) fileS / 1024), new DecimalFormatSymbols(Locale.US)).format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return new DecimalFormat(getDecimalPattern((double) fileS / 1048576), new DecimalFormatSymbols(Locale.US)).format((double) fileS / 1048576) + "MB";
        } else {
            return new DecimalFormat(getDecimalPattern((double) fileS / 1073741824), new DecimalFormatSymbols(Locale.US)).format((double) fileS / 1073741824) + "GB";
        }
    }

    public static String[] formatSizeParts(long fileS) {
        // Only exactly 0 takes the early return; negative values fall into the byte branch and
        // keep the unit "B".
        String[] filesSizesParts = new String[]{"0", "B"};
        // 如果为0，单位去B
        if (fileS == 0) {
            return filesSizesParts;
        }

        //bytes To MegaBytes ：1MB = 1048576B
        if (fileS < 1024)
            filesSizesParts[0] = new DecimalFormat(getDecimalPattern((double) fileS), new DecimalFormatSymbols(Locale.US)).format((double) fileS);
        else if (fileS < 1048576) {
            filesSizesParts[0] = new DecimalFormat(getDecimalPattern((double) fileS / 1024), new DecimalFormatSymbols(Locale.US)).format((double) fileS / 1024);
            filesSizesParts[1] = "KB";
        } else if (fileS < 1073741824) {
            filesSizesParts[0] = new DecimalFormat(getDecimalPattern((double) fileS / 1048576), new DecimalFormatSymbols(Locale.US)).format((double) fileS / 1048576);
            filesSizesParts[1] = "MB";
        } else {
            filesSizesParts[0] = new DecimalFormat(getDecimalPattern((double) fileS / 1073741824), new DecimalFormatSymbols(Locale.US)).format((double) fileS / 1073741824);
            filesSizesParts[1] = "GB";
        }
        return filesSizesParts;
    }

    /**
     * 根据文件大小，判断使用带有单位，如B，K，M等
     *
     * @param ignoreDecimal 忽略小数位
     * @param type          获取单位类型：0 不处理，1 取最接近2的整次方,2取比原数字大的整数
     */
    public static String formatSizeWithUnit(long fileS, boolean ignoreDecimal, int type) {
        String fileSizeString = "";
        DecimalFormat df = ignoreDecimal ? integerFormat : decimalFormat;
        // Values of 0 or below skip the byte branch and are formatted in K, e.g. 0 gives "0K".
        if (fileS < 1024 && fileS > 0)
            fileSizeString = df.format((double) fileS) + "B";
        else if (fileS < 1048576)
            fileSizeString = df.format((double) fileS / 1024) + "K";
        else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            // At 1 GB and above, type 1 rounds the GB count up to a power of two (3 GB gives "4
            // GB"). Type 2 overrides that with the ceiling (2.3 GB gives "3 GB"). Any other type
            // gives the GB count as it is, like the smaller units (1.5 GB gives "1.5G").
            if (type == 1) {
                // integerFormat first rounds the GB count to a whole number, then
                // roundToPowerOfTwo raises it; a count above 256 gives 0.
                fileSizeString = roundToPowerOfTwo(Integer.valueOf(integerFormat.format((double) fileS / 1073741824))) + " " + "GB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "G";
            }
            if (type == 2) {
                fileSizeString = df.format(Math.ceil((double) fileS / 1073741824)) + " " + "GB";
            }
        }
        return fileSizeString;
    }

    /**
     * 最接近2的整数次方
     */
    public static int roundToPowerOfTwo(int length) {
        // Returns the smallest listed power of two at or above length, from 2 up to 256; 1 also
        // gives 2, while 0, negatives and values over 256 give 0. Example: 5 falls in (4, 8] and
        // gives 8.
        int[] powerOfTwos = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256};
        int number = 0;
        if (length >= 1 && length <= 2) {
            number = powerOfTwos[1];
        } else if (length > 2 && length <= 4) {
            number = powerOfTwos[2];

        } else if (length > 4 && length <= 8) {
            number = powerOfTwos[3];

        } else if (length > 8 && length <= 16) {
            number = powerOfTwos[4];
        } else if (length > 16 && length <= 32) {
            number = powerOfTwos[5];
        } else if (length > 32 && length <= 64) {
            number = powerOfTwos[6];
        } else if (length > 64 && length <= 128) {
            number = powerOfTwos[7];
        } else if (length > 128 && length <= 256) {
            number = powerOfTwos[8];
        }
        return number;
    }

    /**
     * 把字节转换成指定单位
     * GB,MB,KB,B
     */
    public static float convertSize(long fileS, String unit) {
        // Float division; any unit other than GB, MB or KB, null included, returns the byte count
        // itself.
        float fSize = 0;
        if ("GB".equals(unit)) {
            fSize = fileS * 1.0f / 1024 / 1024 / 1024;
        } else if ("MB".equals(unit)) {
            fSize = fileS * 1.0f / 1024 / 1024;
        } else if ("KB".equals(unit)) {
            fSize = fileS * 1.0f / 1024;
        } else {
            fSize = fileS;
        }
        return fSize;
    }


    public static String formatFloat(float value) {

        // Always two decimals with half-up rounding, e.g. 3f gives "3.00"; the BigDecimal holds
        // the float's exact binary value.
        BigDecimal bigDecimal = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);

        return bigDecimal.toString();
    }

    /**
     * Below 10 the pattern keeps two decimals, below 100 one, and otherwise none.
     */
    public static String getDecimalPattern(double valueFinal) {
        String pattern;
        if (valueFinal < 10) {
            pattern = "0.00";
        } else if (valueFinal < 100) {
            pattern = "##.0";
        } else {
            pattern = "###";
        }
        return pattern;
    }

    public static String getUnit(long fileS) {
        String fileSizeString;
        // The comparisons are strict, so exactly 1024 bytes gives "B" and exactly 1048576 gives
        // "KB", one unit lower than formatSize picks.
        if (fileS > 1024 * 1024 * 1024) {
            fileSizeString = "GB";
        } else if (fileS > 1024 * 1024) {
            fileSizeString = "MB";
        } else if (fileS > 1024) {
            fileSizeString = "KB";
        } else {
            fileSizeString = "B";
        }
        return fileSizeString;
    }
}
