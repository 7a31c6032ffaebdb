/*
 * Defines plain serializable data holders for a weather lookup: one location record and one
 * weather record.
 */
package com.easy.clean.security.feature.result.weather.jsonbean;

import java.io.Serializable;

public class WeatherEntity {
    /**
     * Every field starts as an empty string, so a newly created instance has no null fields.
     */
    public static class WeatherLocation implements Serializable {
        public String CityInfoId = "";
        public String country    = "";
        public String state      = "";
        public String city       = "";
        public String l          = "";
    }

    public static class WeathDataBean implements Serializable {
        /**
         * Numeric temperatures start at -99 and text fields at empty strings; Celsius and
         * Fahrenheit readings sit in separate fields and are not converted from one another here.
         */
        public boolean              datetype  = true;
        public String              location  = "";
        public int                  tempC     = -99;
        public int                  tempLow   = -99;
        public int                  tempHigh  = -99;

        public int                  tempF     = -99;
        public int                  tempLowF  = -99;
        public int                  tempHighF = -99;

        public int                  feelslike_c = -99;
        public int                  feelslike_f = -99;

        public String              humidity  = "";
        public String              windSpeed = "";
        public String              iconPng   = "";
        public String              weatherCondition = "";
        public String              city               = "";
        public String                  visibility = "";
    }
}
