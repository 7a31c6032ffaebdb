package app.junk;

/**
 * A running process as AppProcessUtils.getRunningProcesses lists it: its pid and its process name,
 * which for an app's main process is its package name.
 */
public class RunningProcessInfo {
    private final int pid;
    private final String processName;

    public RunningProcessInfo(int pid, String processName) {
        this.pid = pid;
        this.processName = processName;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return processName;
    }

    public String getProcessName() {
        return processName;
    }
}
