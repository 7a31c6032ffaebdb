/*
 * Captures one battery status broadcast, copied field by field from the Intent extras, and can
 * cross process boundaries as a Parcelable or be copied with clone. From the level/scale ratio it
 * derives runtime and charge-time estimates, scaled by memory ratios read through ProcMemoryUtils,
 * and a current and total power figure from the static powerScale. The Parcel constructor and
 * writeToParcel must keep the same field order, or values land in the wrong fields.
 */
package app.junk;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatteryInfo implements Parcelable, Cloneable {
    private int status;
    private int health;
    private boolean present;
    private int      level;
    private int      scale;
    private int      iconSmallResId;
    private int      plugged;
    private int      voltage;
    private int      temperature;
    private String technology;

    private long timestamp;
    /**
     * Read once when the class is initialised; updatePower fills the power fields only when this
     * is positive.
     */
    public static double      powerScale = BatteryCapacityReader.getCapacity(App.getApplication());
    private        double      currentPower;
    private        double      totalPower;

    public static final Creator<BatteryInfo> CREATOR = new Creator<BatteryInfo>() {

        @Override
        public BatteryInfo createFromParcel(Parcel source) {
            return new BatteryInfo(source);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };

    private BatteryInfo() {
    }

    public BatteryInfo(Intent batteryIntent) {
        // A null intent leaves every field at its Java default, including scale 0 and a null
        // technology.
        if (batteryIntent == null) {
            return;
        }
        this.status = batteryIntent.getIntExtra("status", 0);
        this.health = batteryIntent.getIntExtra("health", 0);
        this.present = batteryIntent.getBooleanExtra("present", false);
        this.level = batteryIntent.getIntExtra("level", 0);
        // Scale defaults to 100 when the extra is absent, so level then reads as a percentage.
        this.scale = batteryIntent.getIntExtra("scale", 100);
        this.iconSmallResId = batteryIntent.getIntExtra("icon-small", 0);
        this.plugged = batteryIntent.getIntExtra("plugged", 0);
        this.voltage = batteryIntent.getIntExtra("voltage", 0);
        this.temperature = batteryIntent.getIntExtra("temperature", 0);
        this.technology = batteryIntent.getStringExtra("technology");
        if (this.technology == null) {
            this.technology = "";
        }
        this.timestamp = System.currentTimeMillis();
        updatePower();
    }

    /**
     * Reads in exactly the order writeToParcel writes, starting with level rather than status;
     * present travels as int 1 or 0.
     */
    protected BatteryInfo(Parcel in) {
        this.level = in.readInt();
        this.status = in.readInt();
        this.health = in.readInt();
        this.present = in.readInt() == 1;
        this.scale = in.readInt();
        this.iconSmallResId = in.readInt();
        this.plugged = in.readInt();
        this.voltage = in.readInt();
        this.temperature = in.readInt();
        this.technology = in.readString();
        this.currentPower = in.readDouble();
        this.totalPower = in.readDouble();
        this.timestamp = in.readLong();
    }

    public int getStatus() {
        return this.status;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * A zero scale is replaced by 100 and stored, so getPercent never divides by zero; other
     * methods read the field directly.
     */
    public int getScale() {
        if (this.scale == 0) {
            this.scale = 100;
        }
        return this.scale;
    }

    public int getCurrentRuntimeMinutes() {
        double memoryMinutes;
        // Maps a memory ratio from 0 to 1 onto a factor from 0.5 to 1. Example: level 50, scale
        // 100, ratio 0.4 gives factor 0.7; 50*36/100 = 18, times 60 = 1080, times 0.7 = 756
        // minutes.
        double memoryRatio = (ProcMemoryUtils.getMemoryUsageRatio() * 0.5d) + 0.5d;
        memoryMinutes = (this.level * 36.0d) / ((double) this.scale);
        memoryMinutes *= 60.0d;
        double runTime = memoryMinutes * memoryRatio;
        return (int) runTime;
    }


    /**
     * Charge minutes are the gap between two runtimes built from the same base minutes, one scaled
     * by the heap factor and one by the memory factor. Example: base 1080, memory factor 0.7 gives
     * 756, heap ratio 0.5 gives factor 0.75 and 810, so the result is 54.
     */
    public int getChargeMinutes() {
        double minutes;
        double memoryRatio = (ProcMemoryUtils.getMemoryUsageRatio() * 0.5d) + 0.5d;
        double heapRatio = (ProcMemoryUtils.getHeapUsageRatio() * 0.5d) + 0.5d;
        double minutesLeft = this.level * 36.0d;
        minutesLeft = minutesLeft / ((double) this.scale);
        minutesLeft *= 60.0d;
        double currentRuntime = minutesLeft * memoryRatio;
        double maxRuntime = minutesLeft * heapRatio;
        int chargeMinutes = (int) (maxRuntime - currentRuntime);
        // Any gap under 5, including negative ones, is replaced by a random value from 5 to 9, so
        // the method never returns less than 5.
        if (chargeMinutes < 5) {
            return new Random().nextInt(5) + 5;
        }
        return chargeMinutes;
    }

    /**
     * @return 小时和分钟
     */
    public List<Integer> getCurrentRuntimeParts() {
        int currentRuntimeMins = getCurrentRuntimeMinutes();
        int hours = 0;
        int minutes = 0;
        List<Integer> retList = new ArrayList<Integer>();
        // Hours come first and minutes second; 756 becomes [12, 36], while zero or negative totals
        // give [0, 0].
        if (currentRuntimeMins > 0) {
            hours = (int) (currentRuntimeMins / 60.0d);
            minutes = currentRuntimeMins % 60;

        }
        retList.add(hours);
        retList.add(minutes);
        return retList;
    }

    public List<Integer> getChargeTimeParts() {
        int chargeMins = getChargeMinutes();
        int hours = 0;
        int minutes = 0;
        List<Integer> retList = new ArrayList<Integer>();
        if (chargeMins > 0) {
            // Example: 54 charge minutes become [0, 54].
            hours = (int) (chargeMins / 60.0d);
            minutes = chargeMins % 60;
        }
        retList.add(hours);
        retList.add(minutes);
        return retList;
    }

    /**
     * Integer division truncates: level 37 of scale 50 gives 74, level 1 of scale 3 gives 33.
     */
    public int getPercent() {
        return (this.level * 100) / getScale();
    }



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
     * Total power is the capacity itself and current power its share by level; capacity 3000 at
     * level 50 of 100 gives 1500. If either value is not positive, both stay 0.
     */
    private void updatePower() {
        if (powerScale > 0 && this.scale > 0) {
            this.totalPower = powerScale;
            this.currentPower = (powerScale * ((double) this.level)) / ((double) this.scale);
        }
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
        dest.writeInt(this.status);
        dest.writeInt(this.health);
        dest.writeInt(this.present ? 1 : 0);
        dest.writeInt(this.scale);
        dest.writeInt(this.iconSmallResId);
        dest.writeInt(this.plugged);
        dest.writeInt(this.voltage);
        dest.writeInt(this.temperature);
        dest.writeString(this.technology);
        dest.writeDouble(this.currentPower);
        dest.writeDouble(this.totalPower);
        dest.writeLong(this.timestamp);
    }

    /**
     * Object.clone gives a field-by-field copy; the fields are primitives and an immutable String,
     * so copies share nothing that can change.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
