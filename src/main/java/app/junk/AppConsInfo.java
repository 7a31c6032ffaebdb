/*
 * Holds one package's stored row: its name plus boxed run and CPU time values, set once in the
 * constructor and read through getters.
 */
package app.junk;

public class AppConsInfo {
    private String packageName;
    private Integer runTime;
    private Integer cpuTime;


    /**
     * Argument order is run time before CPU time, unlike the table's column order.
     */
    public AppConsInfo(String packageName, Integer runTime, Integer cpuTime) {

        this.packageName = packageName;
        this.runTime = runTime;
        this.cpuTime = cpuTime;

    }

    public Integer getCpuTime() {
        return cpuTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getRunTime() {
        return runTime;
    }
}
