package com.easy.clean.security.util;

import app.junk.PrefUtils;

import java.text.DecimalFormat;


/**
 * Shows temperatures in the unit the user has: Celsius, or Fahrenheit when "temperature_unit" is
 * 1 (MainApp sets it once for the US locale). Temperatures are measured in Celsius throughout the
 * app and converted only for display.
 */
public class TemperatureUtil {

    public static final int UNIT_CELSIUS = 0;
    public static final int UNIT_FAHRENHEIT = 1;

    public static boolean isFahrenheit() {
        return PrefUtils.getIntWithDefault("temperature_unit", UNIT_CELSIUS) == UNIT_FAHRENHEIT;
    }

    public static String getUnit() {
        return isFahrenheit() ? "°F" : "°C";
    }

    /**
     * A Celsius value in the display unit, rounded to a whole degree.
     */
    public static int convert(double celsius) {
        return (int) Math.round(toDisplayUnit(celsius));
    }

    public static int convertTemp(int celsius) {
        return convert(celsius);
    }

    /**
     * For example 35 gives "35°C", or "95°F" in Fahrenheit.
     */
    public static String format(double celsius) {
        return convert(celsius) + getUnit();
    }

    public static String formatTemperature(int celsius) {
        return format(celsius);
    }

    /**
     * One decimal, for example 31.5 gives "31.5°C", or "88.7°F" in Fahrenheit.
     */
    public static String formatTemp(double celsius) {
        return new DecimalFormat("0.0").format(toDisplayUnit(celsius)) + getUnit();
    }

    private static double toDisplayUnit(double celsius) {
        return isFahrenheit() ? celsius * 9 / 5 + 32 : celsius;
    }
}
