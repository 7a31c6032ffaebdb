/*
 * Takes a snapshot of the battery from the extras of a battery status Intent and derives values
 * from it: a percentage, a remaining charge based on capacity, and estimated running times in
 * minutes or in hours and minutes. The capacity is read once into the static basePower when the
 * class loads. Instances travel through a Parcel, so writeToParcel and the Parcel constructor must
 * keep the same field order. clone makes a field-by-field copy.
 */
package com.easy.clean.security.feature.powerOptimize.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import ads.mediation.BatteryCapacityUtils;
import ads.mediation.ContextHolder;
import app.junk.ProcMemoryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatteryInfo implements Parcelable, Cloneable {
    // 电池状态
    private int status;

    // 电池健康
    private int health;

    // 电池存在状态
    private boolean present;

    // 电池电量
    private int level;

    // 电量刻度最大值
    private int scale;

    // 当前剩余电量（按容量折算）
    private double currentPower;

    // 电池容量
    private double totalPower;

    // 电池图标
    private int iconSmallResId;

    // 充电状态
    private int plugged;

    // 电池电压
    private int voltage;

    // 电池温度
    private int temperature;

    // 电池技术参数
    private String technology;

    // 时间戳
    private long timestamp;

    // 电池容量（类加载时读取一次）
    public static double basePower = BatteryCapacityUtils.getCapacity(ContextHolder.getContext());

    private BatteryInfo() {
    }

    /**
     * 构造方法
     * @param batteryInfoIntent 从 Intent 中获取的电池信息
     */
    public BatteryInfo(final Intent batteryInfoIntent) {
        // A null Intent leaves every field at its default, so scale stays 0 until getScale
        // substitutes 100.
        if (null == batteryInfoIntent) return;

        this.status = batteryInfoIntent.getIntExtra("status", 0);
        this.health = batteryInfoIntent.getIntExtra("health", 0);
        this.present = batteryInfoIntent.getBooleanExtra("present", false);
        this.level = batteryInfoIntent.getIntExtra("level", 0);
        this.scale = batteryInfoIntent.getIntExtra("scale", 100);
        this.iconSmallResId = batteryInfoIntent.getIntExtra("icon-small", 0);
        this.plugged = batteryInfoIntent.getIntExtra("plugged", 0);
        this.voltage = batteryInfoIntent.getIntExtra("voltage", 0);
        this.temperature = batteryInfoIntent.getIntExtra("temperature", 0);
        String fixedTechnology = batteryInfoIntent.getStringExtra("technology");
        this.technology = fixedTechnology == null ? "" : fixedTechnology;
        this.timestamp = System.currentTimeMillis();
        // updatePower reads level and scale, so it has to run after both are set.
        updatePower();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. present travels as the int
     * 1 or 0.
     */
    protected BatteryInfo(Parcel in) {
        level = in.readInt();
        status = in.readInt();
        health = in.readInt();
        present = in.readInt() == 1;
        scale = in.readInt();
        iconSmallResId = in.readInt();
        plugged = in.readInt();
        voltage = in.readInt();
        temperature = in.readInt();
        technology = in.readString();
        currentPower = in.readDouble();
        totalPower = in.readDouble();
        timestamp = in.readLong();
    }

    /**
     * 获取电池状态
     * @return 电池状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 获取电池电量
     * @return 电池电量
     */
    public int getLevel() {
        return level;
    }

    /**
     * 获取电量刻度最大值，为 0 时按 100 处理
     * @return 电量刻度最大值
     */
    public int getScale() {
        // The fallback is written back into the field, so toString and later reads also show 100.
        if (scale == 0) {
            scale = 100;
        }
        return scale;
    }

    /**
     * 获取预计可用分钟数
     * @return 预计可用分钟数
     */
    public int getEstimatedMinutes() {
        // Uses the scale field directly. Example: level 50 of 100 gives 50*36/100*60 = 1080 before
        // the factor 0.5 + ratio/2, and a ratio of 0.4 makes that 1080*0.7 = 756 minutes.
        return (int) (level * 36.0 / scale * 60.0 * (ProcMemoryUtils.getMemoryUsageRatio() * 0.5 + 0.5));
    }

    /**
     * 获取额外补充分钟
     * @return 额外补充分钟
     */
    public int getExtraMinutes() {
        double estimatedMinutes = level * 36.0 / scale * 60.0 * (ProcMemoryUtils.getMemoryUsageRatio() * 0.5 + 0.5);
        // Same formula with the heap ratio in place of the memory ratio, minus the estimate.
        // Example: a heap ratio of 0.6 against a memory ratio of 0.4 gives 864 - 756 = 108.
        int result = (int) (level * 36.0 / scale * 60.0 * (ProcMemoryUtils.getHeapUsageRatio() * 0.5 + 0.5) - estimatedMinutes);

        // A result under 5, including a negative one, is replaced by a random value from 5 to 9,
        // so this method never returns less than 5.
        if (result < 5) {
            result = new Random().nextInt(5) + 5;
        }

        return result;
    }

    /**
     * 获取预计使用时间部分（小时和分钟）
     * @return 包含小时和分钟的列表
     */
    public List<Integer> getEstimatedTimeParts() {
        int totalMinutes = getEstimatedMinutes();
        List<Integer> timeParts = new ArrayList<>();

        int hours = 0;
        int minutes = 0;

        // A total of zero or less yields [0, 0]. Otherwise 756, for example, splits into 12 hours
        // and 36 minutes.
        if (totalMinutes > 0) {
            hours = totalMinutes / 60;
            minutes = totalMinutes % 60;
        }

        timeParts.add(hours);
        timeParts.add(minutes);

        return timeParts;
    }

    /**
     * 获取额外补充时间部分（小时和分钟）
     * @return 包含小时和分钟的列表
     */
    public List<Integer> getExtraTimeParts() {
        int extraMinutes = getExtraMinutes();
        List<Integer> timeParts = new ArrayList<>();

        int hours = 0;
        int minutes = 0;

        // getExtraMinutes returns at least 5, so this branch always runs. For example, 108 splits
        // into 1 hour and 48 minutes.
        if (extraMinutes > 0) {
            hours = extraMinutes / 60;
            minutes = extraMinutes % 60;
        }

        timeParts.add(hours);
        timeParts.add(minutes);

        return timeParts;
    }

    /**
     * 获取电池百分比
     * @return 电池百分比
     */
    public int getPercent() {
        // Integer division truncates, so level 37 of scale 150 gives 3700/150 = 24.
        return this.level * 100 / getScale();
    }

    /**
     * 重写 toString 方法
     * @return 电池信息字符串
     */
    @Override
    public String toString() {
        return "BatteryInfo{" +
                "status=" + status +
                ", health=" + health +
                ", present=" + present +
                ", level=" + level +
                ", scale=" + scale +
                ", currentPower=" + currentPower +
                ", totalPower=" + totalPower +
                ", iconSmallResId=" + iconSmallResId +
                ", plugged=" + plugged +
                ", voltage=" + voltage +
                ", temperature=" + temperature +
                ", technology='" + technology + '\'' +
                '}';
    }

    /**
     * 更新电量
     */
    private void updatePower() {
        // With no known capacity or a scale of zero or less, both values stay 0. Example: a
        // capacity of 4000 at level 50 of 100 gives 2000.
        if (basePower > 0 && scale > 0) {
            totalPower = basePower; // 使用电池容量
            currentPower = basePower * level / scale;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout that the Parcel constructor reads back. A new field must
        // go in the same position in both.
        parcel.writeInt(level);
        parcel.writeInt(status);
        parcel.writeInt(health);
        parcel.writeInt(present ? 1 : 0);
        parcel.writeInt(scale);
        parcel.writeInt(iconSmallResId);
        parcel.writeInt(plugged);
        parcel.writeInt(voltage);
        parcel.writeInt(temperature);
        parcel.writeString(technology);
        parcel.writeDouble(currentPower);
        parcel.writeDouble(totalPower);
        parcel.writeLong(timestamp);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is a primitive or a String, so the shallow copy from Object.clone shares no
        // mutable state.
        return super.clone();
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel.
     */
    public static final Creator<BatteryInfo> CREATOR = new Parcelable.Creator<BatteryInfo>() {
        @Override
        public BatteryInfo createFromParcel(Parcel parcel) {
            return new BatteryInfo(parcel);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };
}
