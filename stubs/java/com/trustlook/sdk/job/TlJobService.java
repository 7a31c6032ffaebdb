// Stand-in for TrustLook's cloud-scan SDK job service (com.trustlook.sdk.job.TlJobService), which is not
// published: CloudScanner schedules it as a periodic job (unmetered network, charging). This small working
// replacement does the job's plain part: it reloads the list of apps the server asked to look at again
// (PackageUtil's interest list) and drops entries whose APK is gone.
package com.trustlook.sdk.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.junk.AppInfo2;
import app.junk.PackageUtil;

import java.io.File;

public class TlJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        for (AppInfo2 info : PackageUtil.loadInterestList(this)) {
            if (info.getApkPath() == null || !new File(info.getApkPath()).exists()) {
                PackageUtil.removeInterest(this, info.getMd5());
            }
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
