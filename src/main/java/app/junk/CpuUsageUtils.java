/*
 * Measures per-process CPU usage from two samples of /proc counters taken a second apart.
 * getRunningAppInfos takes the first sample; getCpuUsageList sleeps, takes the second, turns the
 * differences into percentages and sorts the list highest first. The readers return 0 instead of
 * throwing when a file is missing or too short.
 */
package app.junk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CpuUsageUtils {
    /**
     * Sorts by usage in descending order; equal values compare as 0, so the stable
     * Collections.sort keeps ties in their original order.
     */
    private static class CpuUsageComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            return compareByCpu((ProcessInfo)o1,(ProcessInfo) o2);
        }
        public int compareByCpu(ProcessInfo info1,ProcessInfo info2){
            if (info1.getCpuUsage()>info2.getCpuUsage()){
                return -1;
            }else if (info1.getCpuUsage()<info2.getCpuUsage()){
                return 1;
            }
            return 0;
        }
    }
    /**
     * Sums tokens 2 to 8 of the first /proc/stat line. Splitting on single spaces leaves an empty
     * token after "cpu", so counting starts at 2. Returns 0 on failure or when there are fewer
     * than nine tokens.
     */
    public static long readTotalCpuTime(){
        long totalCpuTime=0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 2048);
            String load = reader.readLine();
            reader.close();
            String[] toks =load.split(" ");
            if (toks.length <= 8){
                return 0;
            }
            long cpu1=Long.parseLong(toks[8]);
            long cpu2=Long.parseLong(toks[2])+Long.parseLong(toks[3])+Long.parseLong(toks[4])+
                    Long.parseLong(toks[6])+Long.parseLong(toks[5])+Long.parseLong(toks[7]);
            totalCpuTime=cpu1+cpu2;
        }catch (Exception e){
            e.printStackTrace();
        }
        return totalCpuTime;
    }
    /**
     * Sums tokens 13 to 16 of /proc/<pid>/stat: the user and system times of the process and its
     * waited-for children, in clock ticks. Returns 0 for a pid of 0 or less, for an unreadable
     * file, or when there are fewer than 17 tokens.
     */
    public static long readProcessCpuTime(int pid){
        long cpuTIme=0;
        if (pid <= 0){
            return 0;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/"+pid+"/stat")), 2048);
            String psload = reader.readLine();
            reader.close();
            String[] toks =psload.split(" ");
            if (toks.length <= 16){
                return 0;
            }
            long cpu1=Long.parseLong(toks[16]);
            long cpu2=Long.parseLong(toks[13])+Long.parseLong(toks[14])+Long.parseLong(toks[15]);
            cpuTIme=cpu1+cpu2;
        }catch (Exception e){
        }
        return cpuTIme;
    }



    public static List<ProcessInfo> getCpuUsageList(Context context){
        List<ProcessInfo> processInfos = AppProcessUtils.getRunningAppInfos(context);
        try {
            Thread.sleep(1000);
        }catch (Exception e){}
        for (int i = 0;i<processInfos.size();i++){
            float cpuUsage=0;
            try {
                long processTime=processInfos.get(i).getProcessTime();
                long totalTime=processInfos.get(i).getTotalTime();
                long newProcessTime=readProcessCpuTime(processInfos.get(i).getPid());
                long newTotalTime=readTotalCpuTime();
                if (newTotalTime>totalTime){
                    // Gives the process's share of all CPU time in the window, rounded: a process
                    // delta of 5 and a total delta of 200 give 2.5, which rounds to 3. If the
                    // total did not grow, usage stays 0.
                    cpuUsage=Math.round((float)(100*(newProcessTime-processTime))/(newTotalTime-totalTime));
                }
                Logger.logDebug(processInfos.get(i).getLabel()+" cpu usage:"+cpuUsage);
                Logger.logDebug("old:"+processTime+","+totalTime+ " new:"+newProcessTime+","+newTotalTime);
                // A result outside 0 to 100 leaves the record's usage unchanged.
                if (cpuUsage<0||cpuUsage>100){
                    continue;
                }
                processInfos.get(i).setCpuUsage(cpuUsage);
            }catch (Exception e){}
        }
        Collections.sort(processInfos,new CpuUsageComparator());
        return processInfos;
    }
}
