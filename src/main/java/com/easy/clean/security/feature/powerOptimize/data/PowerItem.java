/*
 * Base for items ranked by power use. compareTo casts its argument to PowerItem and puts larger
 * power first, so sorting a list places the heaviest consumer at the head.
 */
package com.easy.clean.security.feature.powerOptimize.data;

public abstract class PowerItem implements Comparable {

    protected double power;
    protected String name;
    protected long time;

    @Override
    public int compareTo(Object o) {
        return comparePower((PowerItem)o);
    }

    public PowerItem(String name, double power, long time) {
        this.power = power;
        this.name = name;
        this.time = time;
    }

    public double getPower() {
        return power;
    }

    // 按耗电量从大到小排序
    public int comparePower(PowerItem another) {
        return Double.compare(another.getPower(), this.getPower());
    }
}
