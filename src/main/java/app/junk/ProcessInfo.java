package app.junk;

/**
 * One running app found by AppProcessUtils.getRunningAppInfos: its package, label and pid, the
 * first CPU time sample (total and per process) and, after CpuUsageUtils.getCpuUsageList, its CPU
 * usage in percent.
 */
public class ProcessInfo {
    private String packageName;
    private String label;
    private int pid;
    private long totalTime;
    private long processTime;
    private float cpuUsage;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Processes are listed under their package, so the process name to kill is the package name.
     */
    public String getProcessName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getProcessTime() {
        return processTime;
    }

    public void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    public float getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    @Override
    public String toString() {
        return "ProcessInfo{" + packageName + ", pid=" + pid + ", cpu=" + cpuUsage + "}";
    }
}
