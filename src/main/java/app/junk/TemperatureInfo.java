package app.junk;

/**
 * One CPU temperature reading in degrees Celsius; 0 or less means no reading.
 */
public class TemperatureInfo {
    public int temperature;

    public TemperatureInfo(int temperature) {
        this.temperature = temperature;
    }
}
