/*
 * Talks to a remote scanning service over HTTP, sending the API key header on every request, and
 * turns its answers into AppInfo2 results for installed apps. checkSdkInfo runs the refresh cycle.
 * It fetches a configuration document when a stored expiry time has passed, records fields from it
 * in PrefsStore2, hands it to LocalDbUpdater and downloads a virus description JSON that saveDesc
 * caches. virusScan posts a JSON body and passes the reply to parseScanResults, which matches
 * entries back to PkgInfo objects and enriches them with the cached descriptions read by
 * loadVirusDescMap. Both timeout fields apply to every connection this class opens.
 */
package app.junk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirusScanner {

    /**
     * Timeouts in milliseconds, passed unchanged to setConnectTimeout and setReadTimeout on each
     * connection.
     */
    int connectTimeout;
    int readTimeout;
    Context context;

    public VirusScanner(Context context, int connectTimeout, int readTimeout){
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.context = context;
    }

    /**
     * 已安装软件病毒扫描：
     * 把 postJson POST 给扫描接口，
     * 返回扫描结果（一个 AppInfo2 列表）
     */
    final List<AppInfo2> virusScan(String scanUrl, String postJson, List<PkgInfo> appList) throws IOException, JSONException, ErrorCodeException {
        // The whole request and parse run inside a try that catches Throwable, so a network error,
        // a non-200 reply or malformed JSON all yield an empty list rather than an exception.
        List<AppInfo2> allScanResults = new ArrayList<>();
        try {
            String scanRes = postJson(scanUrl, postJson, this.connectTimeout, this.readTimeout);
            if (scanRes != null) {
                new StringBuilder("Virus Scan ").append(scanRes);
                allScanResults = parseScanResults(scanRes, appList);
            }
        } catch (Throwable throwable) {
            new StringBuilder("virusScan throwable ").append(throwable.getMessage());
        }
        return allScanResults;
    }

    /**
     * SDK 信息过期后重新获取：
     * 保存 api 版本和统计字段，检查 ldb bc 是否需要重新从服务器下载，
     * 并下载病毒描述（desc）。
     */
    public boolean checkSdkInfo(String engineInfoUrl) {
        // The stored value is an absolute time in epoch seconds written by fetchSdkInfo from
        // Cache-Control; the default of 0 makes the first call always fetch.
        Long lastCheckTime = PrefsStore2.getLong(context, "sdk_info_expire", 0L);
        Long now = System.currentTimeMillis() / 1000;

        // Before the expiry time, the method returns true without any network access.
        if (now >= lastCheckTime) {
            new StringBuilder("sdk info url: ").append(engineInfoUrl);
            try {
                // Null covers a non-200 reply, an empty body and any exception swallowed inside
                // fetchSdkInfo.
                String sdkInfo = this.fetchSdkInfo(engineInfoUrl, this.connectTimeout, this.readTimeout);
                if (sdkInfo == null) {
                    return false;
                }
                new StringBuilder("Check SDK Info").append(sdkInfo);
                saveSdkInfo(sdkInfo);    // api version, extra info fields
                // This only starts background downloads, so a true result does not mean the
                // databases are installed.
                new LocalDbUpdater().updateLocalDb(context, sdkInfo);    // local db

                JSONObject res = new JSONObject(sdkInfo);
                // isNull is true both for a missing key and for an explicit JSON null.
                if (res.isNull("desc")) {
                    return true;
                }
                JSONObject desc = res.getJSONObject("desc");
                if (desc == null) {
                    return true;
                }

                // desc 下载地址
                String url = desc.getString("url");
                new StringBuilder("desc Url from server:").append(url);

                // 下载并解析
                try {
                    // A failed description download is ignored, so the method still returns true;
                    // a null body is ignored by saveDesc.
                    String descJson = this.httpGet(url, this.connectTimeout, this.readTimeout);
                    this.saveDesc(descJson);
                } catch (IOException e) {
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.e("TL", "checkSdkInfo IOException: " + e.getMessage());
                return false;
            } catch (JSONException e) {
                Log.e("TL", "checkSdkInfo JSONException: " + e.getMessage());
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Stores "api_version" (an empty string when absent) and joins "stat" with a trailing comma,
     * e.g. ["a","b"] becomes "a,b,", then resets the sent flag on every refresh.
     */
    private void saveSdkInfo(String sdkInfo) throws JSONException {
        JSONObject res = new JSONObject(sdkInfo);
        // api version
        String apiVersion = res.optString("api_version");
        PrefsStore2.setString(context, "sdk_info_api_version", apiVersion);
        // field list
        JSONArray stat = new JSONArray();
        if (!res.isNull("stat")) {
            stat = res.optJSONArray("stat");
        }
        StringBuilder fieldList = new StringBuilder();
        for (int i = 0; i < stat.length(); i++) {
            fieldList.append(stat.get(i));
            fieldList.append(",");
        }
        PrefsStore2.setString(context, "extra_info_field", fieldList.toString());
        // set sent false
        PrefsStore2.setBoolean(context, "extra_info_sent", false);
    }

    /**
     * Returns the response body, or null on a non-200 reply, an empty body or any exception, all
     * of which are swallowed here.
     */
    private String fetchSdkInfo(String engineInfoUrl, int connectTimeout, int readTimeout) throws IOException {
        URL url = new URL(engineInfoUrl);
        String sdkInfo = null;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            String apiKey = ApiKeyProvider.getApiKey(context);
            conn.setRequestProperty("X-TL-APIKEY", apiKey);
            new StringBuilder("Key: ").append(apiKey);
            int res = conn.getResponseCode();
            new StringBuilder("response code = ").append(res);
            if (res != 200) {
                return sdkInfo;
            }

            // For "max-age=3600, public", the text after "=" is "3600, public", the part before
            // the comma is "3600", and expiry becomes now + 3600 seconds; a header without "="
            // leaves the stored expiry unchanged.
            String cacheControl = conn.getHeaderField("Cache-Control");
            if (cacheControl != null && cacheControl.contains("=")) {
                String[] parts = cacheControl.split("=");
                String maxAge = parts[1].split(",")[0].trim();
                // A non-numeric value throws NumberFormatException, which the Throwable catch
                // swallows, so null is returned before the body is read.
                int seconds = Integer.valueOf(maxAge);
                new StringBuilder("max-age=").append(seconds);
                Long expireAt = System.currentTimeMillis() / 1000 + seconds;
                PrefsStore2.setLong(context, "sdk_info_expire", expireAt);
            }

            java.io.InputStream is = conn.getInputStream();
            StringBuffer sb = new StringBuffer();
            String line;
            if (is != null) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(is));
                // Lines are rejoined with "\n", so the result always ends in a newline and any
                // original line endings are normalised.
                while ((line = in.readLine()) != null) {
                    sb.append(line + "\n");
                }
                if (sb.length() == 0) {
                    return null;
                }
                sdkInfo = sb.toString();
                new StringBuilder("getSdkInfo return ").append(sdkInfo);
            }
        } catch (IOException e) {
            new StringBuilder("getSdkInfo IOException: ").append(e.getMessage());
        } catch (Throwable t) {
            new StringBuilder("getSdkInfo throwable: ").append(t.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sdkInfo;
    }

    /**
     * Unlike fetchSdkInfo, this lets IOException propagate and does not update the expiry time; it
     * returns null on a non-200 reply or an empty body.
     */
    private String httpGet(String url, int connectTimeout, int readTimeout) throws IOException {
        URL i = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) i.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        String apiKey = ApiKeyProvider.getApiKey(context);
        conn.setRequestProperty("X-TL-APIKEY", apiKey);
        new StringBuilder("Key: ").append(apiKey);
        int res = conn.getResponseCode();
        new StringBuilder("response code = ").append(res);
        if (res != 200) {
            return null;
        }
        java.io.InputStream is = conn.getInputStream();
        StringBuffer sb = new StringBuffer();
        String line;
        if (is != null) {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(is));
            while ((line = in.readLine()) != null) {
                sb.append(line + "\n");
            }
            if (sb.length() == 0) {
                return null;
            }
            String ret = sb.toString();
            new StringBuilder("Return ").append(ret);
            return ret;
        }
        return null;
    }

    /**
     * Returns the raw response code; IOException propagates, and the connection is always
     * disconnected.
     */
    private int fetchStatusCode(String engineInfoUrl, int connectTimeout, int readTimeout) throws IOException {
        URL url = new URL(engineInfoUrl);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("X-TL-APIKEY", ApiKeyProvider.getApiKey(context));
            int res = conn.getResponseCode();
            new StringBuilder("HTTP GET url: ").append(engineInfoUrl);
            new StringBuilder("HTTP GET response code: ").append(res);
            return res;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String postJson(String scanUrl, String postString, int connectTimeout, int readTimeout) throws IOException, ErrorCodeException {
        new StringBuilder("post to ").append(scanUrl);
        URL url = new URL(scanUrl);
        HttpURLConnection conn = null;
        String res = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            // The body is written in UTF-8, and closing the writer sends it before getResponseCode
            // reads the reply.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("X-TL-APIKEY", ApiKeyProvider.getApiKey(context));
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            Writer writer = new BufferedWriter(
                    new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(postString);
            writer.close();

            int resCode = conn.getResponseCode();
            new StringBuilder("response = ").append(conn.getResponseCode());
            new StringBuilder("response = ").append(conn.getResponseMessage());

            // Only a 200 reply with a non-empty body produces a result; other codes and all
            // exceptions leave null.
            if (resCode == 200) {
                java.io.InputStream is = conn.getInputStream();
                StringBuffer sb = new StringBuffer();
                String line;
                if (is != null) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(is));
                    while ((line = in.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    if (sb.length() != 0) {
                        res = sb.toString();
                    }
                }
            } else {
                new StringBuilder("_postJson2TrustLook HttpRequestException: ").append(resCode);
            }
        } catch (IOException e) {
            new StringBuilder("_postJson2TrustLook IOException: ").append(e.getMessage());
        } catch (Throwable t) {
            new StringBuilder("_postJson2TrustLook throwable: ").append(t.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    /**
     * 解析扫描结果返回给用户
     */
    private List<AppInfo2> parseScanResults(String scanRes, List<PkgInfo> appList) throws JSONException {
        // The description map is loaded once per call, and each "pks" entry is tied back to an
        // installed app through the short key built by findAppByMd5.
        Map<String, ScanDetail> virusDescMap = loadVirusDescMap(context);
        List<AppInfo2> allScanResults = new ArrayList<>();
        JSONObject resObj = new JSONObject(scanRes);
        JSONArray pkgResult = resObj.optJSONArray("pks");

        for (int i = 0; i < pkgResult.length(); i++) {
            JSONObject pkg = pkgResult.getJSONObject(i);
            String md5 = pkg.getString("md5");

            // find PkgInfo by md5
            PkgInfo pkgInfo = findAppByMd5(md5, appList);
            // Entries with no matching app are logged and skipped, so they produce no result.
            if (pkgInfo == null) {
                Log.e("TL", "package name not found by md5 =" + md5);
                continue;
            }
            AppInfo2 appInfo = new AppInfo2(pkgInfo.getPkgName(), pkgInfo.getMd5());
            appInfo.setAppName(pkgInfo.getAppName());
            appInfo.setVersionName(pkgInfo.getVersionName());
            appInfo.setApkPath(pkgInfo.getPkgPath());
            appInfo.setSize(pkgInfo.getSize());
            appInfo.setFirstInstallTime(pkgInfo.getFirstInstallTime());
            appInfo.setLastUsedTime(pkgInfo.getLastUsedTime());

            // 获取病毒描述信息，以vid为键Map
            int vid = pkg.isNull("vid") ? -1 : pkg.getInt("vid");
            // Keys in the map are the description entry keys, so vid 42 looks up "42"; a missing
            // vid becomes -1 and looks up "-1".
            ScanDetail sd = virusDescMap.get(Integer.toString(vid));
            new StringBuilder("md5: ").append(md5);
            new StringBuilder("vid: ").append(vid);
            // Without a virus id, or with one the description map lacks, no virus details are set.
            if (sd != null) {
                new StringBuilder("virusName: ").append(sd.getVirusName());
                appInfo.setRiskScore(sd.getRiskScore());      // virus score
                appInfo.setRiskCategory(sd.getVirusName());      // virus name
                appInfo.setDescriptions(new String[]{sd.getDescZh(), sd.getDescEn()});    // desc zh,en
                appInfo.setComponents(new String[]{sd.getCategoryZh(), sd.getCategoryEn()});    // category zh,en
            }

            // payment risk
            List<String> paymentRisk = new ArrayList<>();
            if (!pkg.isNull("paymentrisk")) {
                JSONArray paymentRiskJsonArray = pkg.optJSONArray("paymentrisk");
                if (paymentRiskJsonArray != null) {
                    for (int j = 0; j < paymentRiskJsonArray.length(); j++) {
                        paymentRisk.add(paymentRiskJsonArray.get(j).toString());
                    }
                }
            }
            // Missing or false flags become 0 and true becomes 1.
            int up = pkg.isNull("up") ? 0 : pkg.getBoolean("up") ? 1 : 0;
            int dp = pkg.isNull("dp") ? 0 : pkg.getBoolean("dp") ? 1 : 0;
            appInfo.setUpFlag(up);
            appInfo.setDpFlag(dp);
            allScanResults.add(appInfo);
        }

        // Every app marked as checked is appended with risk score 1 and status 1, whether or not
        // the server returned an entry for it.
        for (PkgInfo appInfo : appList) {
            if (appInfo.isChecked()) {
                AppInfo2 ai = appInfo.toAppInfo();
                ai.setRiskScore(1);
                ai.setStatus(1);
                allScanResults.add(ai);
            }
        }

        // apps missing from the scan results
        for (PkgInfo appInfo : appList) {
            boolean found = false;
            String md5 = appInfo.getMd5();
            // A full MD5 comparison (ignoring case) against results so far decides whether to add
            // the app, so each unmatched app is added once with risk score 1 and status 1.
            for (AppInfo2 ai : allScanResults) {
                if (ai.getMd5().equalsIgnoreCase(md5)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                AppInfo2 ai = appInfo.toAppInfo();
                ai.setRiskScore(1);
                ai.setStatus(1);
                allScanResults.add(ai);
            }
        }
        return allScanResults;
    }

    /**
     * Builds an 8-character key from characters 0–2, 15–16 and 29–31 of the stored MD5, e.g.
     * "0123456789abcdef0123456789abcdef" gives "012f0def"; the stored MD5 needs at least 32
     * characters or substring throws.
     */
    public static PkgInfo findAppByMd5(String md5, List<PkgInfo> appList) {
        for (PkgInfo appInfo : appList) {
            String md5ByPId = appInfo.getMd5().substring(0, 3) + appInfo.getMd5().substring(15, 17) + appInfo.getMd5().substring(29, 32);

            if (md5ByPId.equalsIgnoreCase(md5)) {
                return appInfo;
            }
        }
        return null;
    }

    public boolean isUrlReachable(String packageName) throws IOException {
        // The argument is used as the URL; the result is true only for HTTP 200, and IOException
        // propagates.
        int res = fetchStatusCode(packageName, connectTimeout, readTimeout);
        new StringBuilder("missing res code: ").append(res);
        return HttpURLConnection.HTTP_OK == res;
    }

    public static boolean isNetworkAvailable(Context context) {
        // False when the service is unavailable or there is no active network, and true only when
        // the active network is both connected and in state CONNECTED.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveDesc(String descJson) {
        if (StringUtil.isEmpty(descJson)) {
            return;
        }
        try {
            // Parsing happens before either write, so invalid JSON leaves the cached version and
            // content unchanged.
            JSONObject descVersionInfo = new JSONObject(descJson);
            // 取出信息中的 ver 字段
            String verFromServer = descVersionInfo.optString("ver");
            PrefsStore2.setString(context, "desc_version", verFromServer);
            PrefsStore2.setString(context, "desc_content", descJson);     // desc 缓存至本地
        } catch (JSONException e) {
            Log.e("TL", "saveDescResult JSONException: " + e.getMessage());
            return;
        }
    }

    /**
     * 加载病毒信息（病毒名字，分数，描述，类别等），生成一个以vid为键的Map
     */
    private static Map<String, ScanDetail> loadVirusDescMap(Context context) {
        // Cached "desc_content" takes precedence, and the bundled asset "0.json" is used only when
        // the cache is empty.
        Map<String, ScanDetail> vidDescRelation = new HashMap<>();
        String descJsonStr = PrefsStore2.getString(context, "desc_content", "");
        if (descJsonStr.equals("")) {
            descJsonStr = FileHasher.readAssetFile(context, "0.json");
        }

        try {
            JSONObject descVersionInfo = new JSONObject(descJsonStr);
            JSONObject descAry = descVersionInfo.optJSONObject("desc");
            Iterator<?> keys = descAry.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (descAry.get(key) instanceof JSONObject) {
                    JSONObject desc = (JSONObject) descAry.get(key);
                    // Entries without a name are skipped, and a missing "score" is stored as -1.
                    if (desc.isNull("name")) {
                        continue;
                    }
                    String virus = desc.isNull("name") ? "Unknown" : desc.getString("name");
                    ScanDetail scanDetail = new ScanDetail(virus);
                    scanDetail.setVirusName(virus);
                    int score = desc.isNull("score") ? -1 : desc.getInt("score");
                    scanDetail.setRiskScore(score);
                    // A missing "desc", "cat", "zh" or "en" throws JSONException, which ends the
                    // loop, so the map keeps only the entries parsed before the failing one.
                    JSONObject descStr = desc.getJSONObject("desc");
                    scanDetail.setDescZh(descStr.getString("zh"));
                    scanDetail.setDescEn(descStr.getString("en"));
                    JSONObject cat = desc.getJSONObject("cat");
                    String zhCat = cat.getString("zh");
                    String enCat = cat.getString("en");
                    scanDetail.setCategoryZh(zhCat);
                    scanDetail.setCategoryEn(enCat);
                    vidDescRelation.put(key, scanDetail);
                }
            }
        } catch (JSONException e) {
            Log.e("TL", "loadDescMap JSONException: " + e.getMessage());
        }
        return vidDescRelation;
    }


    public int uploadFile(Map<String, String> params, String fileName, File uploadFile, String uploadUrl) throws IOException {
        // A blank file name falls back to the file's own name.
        if (fileName == null || fileName.trim().equals("")) {
            fileName = uploadFile.getName();
        }
        String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
        // Each param becomes one text part, followed by the file part's header; the closing
        // boundary is in tail, so the body is head + file bytes + tail.
        StringBuilder strBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            strBuilder.append("--" + BOUNDARY + "\r\n");
            strBuilder.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            strBuilder.append("\r\n");
            strBuilder.append(params.get(key) + "\r\n");
        }
        strBuilder.append("--" + BOUNDARY + "\r\n");
        strBuilder.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n");
        strBuilder.append("Content-Type: application/json\r\n");
        strBuilder.append("\r\n");
        System.out.println(strBuilder.toString());
        byte[] head = strBuilder.toString().getBytes("UTF-8");
        byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Fixed-length streaming sends the body without buffering it, and the declared length
            // must equal the bytes written exactly, so the file must not change size during
            // upload.
            conn.setFixedLengthStreamingMode(head.length + uploadFile.length() + tail.length);
        }
        conn.setRequestMethod("POST");    // POST
        conn.setRequestProperty(
                "Content-Type",
                "multipart/form-data; boundary="
                        + BOUNDARY);
        conn.setRequestProperty("Content-Length", String.valueOf(head.length + uploadFile.length() + tail.length));
        conn.setRequestProperty("X-TL-APIKEY", ApiKeyProvider.getApiKey(context));
        conn.setDoOutput(true);
        OutputStream output = conn.getOutputStream();
        InputStream fis = new FileInputStream(uploadFile);
        output.write(head);
        byte[] buffer = new byte[1024];
        while (true) {
            int len = fis.read(buffer);
            if (len == -1) {
                break;
            }
            output.write(buffer, 0, len);
        }
        output.write(tail);
        fis.close();
        output.close();
        // Only the status code is returned; the response body is not read.
        return conn.getResponseCode();
    }
}
