/*
 * Keeps one JSON-backed config bean of type T in memory, loading it at construction and again
 * whenever the door flag changes. loadConfig tries a file first (the external directory when the
 * flag is set, the app's private files otherwise), then the packaged asset of the same name, then
 * the default bean, and reports the result through onConfigChanged with fileChanged false.
 * downloadConfig fetches a server copy on the default pool. updateConfig adopts that copy only if
 * it is valid and newer, reports it with fileChanged true and writes it to the private file, which
 * later loads read first while the flag is clear.
 */
package app.junk;

import android.content.Context;
import android.text.TextUtils;

import ads.mediation.AnalyticsSdk;
import com.easy.security.entity.config.AvlConfig;
import com.easy.security.entity.config.AvlConfigBean;
import com.easy.security.entity.info.BaseConfigBean;
import com.easy.security.entity.info.CustomResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通用配置加载器 负责配置加载和存取
 * 
 */
public abstract class ConfigLoader<T extends BaseConfigBean> {

    private static final String TAG = "avlConfigLoader";
    private final Context mAppContext;
    private final T mDefaultBean;
    private final String mFileName;
    /**
     * Replaced whole by parse() and updateConfig() and read without a lock. If the asset holds no
     * JSON, the load falls back to the default bean.
     */
    private volatile T mConfigBean;
    /**
     * True makes loads read the external-directory file first; false makes them read the app's
     * private file first.
     */
    private final AtomicBoolean mDoorOpened = new AtomicBoolean(false);
    /**
     * Guards the private config file so loadFromFile never reads while saveToFile is writing it.
     */
    private Object mLock = new Object();
    /**
     * Static, so the query built by the first loader that succeeds is reused by every instance.
     */
    static String mUrlParam ;
    /**
     * Built only while the cached value is empty; an exception while building is swallowed and
     * leaves the cache as it was.
     */
    private String getExraUrlInfo(){
        if(TextUtils.isEmpty(mUrlParam)) {
            try {
                mUrlParam ="bid="+ AnalyticsSdk.getBid(mAppContext)
                        +"&lang="+ AppInfoUtils.getSystemLanguage()
                        +"&country="+ Locale.getDefault().getCountry()
                        +"&pkname="+mAppContext.getPackageName()
                        +"&version="+AppInfoUtils.getVersionCodeString(mAppContext) ;
            }catch(Exception e){
            }
        }
        return mUrlParam ;
    }

    /**
     * Loads synchronously here, so onConfigChanged runs before any subclass constructor body has
     * executed; overrides must not depend on subclass fields.
     */
    public ConfigLoader(Context ctx, T defaultBean, String fileName) {
        mAppContext = ctx.getApplicationContext();
        mDefaultBean = defaultBean;
        mFileName = fileName;
        loadConfig();
    }

    public abstract void onConfigChanged(T configBean, boolean fileChanged);

    /**
     * Both door methods reload at once on the calling thread, including file I/O, and notify with
     * fileChanged false.
     */
    public void openDoor() {
        mDoorOpened.set(true);
        reloadConfig();
    }

    public void closeDoor() {
        mDoorOpened.set(false);
        reloadConfig();
    }

    public T getConfig() {
        return mConfigBean;
    }

    private void reloadConfig() {
        loadConfig();
    }

    /**
     * A branch stops at the first source that parses, and parse has already set mConfigBean in
     * that case, so only total failure assigns the default.
     */
    private void loadConfig() {
        Context ctx = mAppContext;
        String filename = mFileName;
        if (mDoorOpened.get()) {
            if (!loadFromExternalFile(ctx, filename) && !loadFromAssetFile(ctx, filename)) {
                mConfigBean = mDefaultBean;
            }
        } else {
            if (!loadFromFile(ctx, filename) && !loadFromAssetFile(ctx, filename)) {
                mConfigBean = mDefaultBean;
            }
        }
        onConfigChanged(mConfigBean, false);
    }

    private boolean loadFromFile(Context ctx, String filename) {
        boolean ret = false;
        // Held across opening and parsing so a concurrent saveToFile cannot replace the file
        // mid-read.
        synchronized (mLock) {
            Reader reader = null;
            try {
                FileInputStream fin = ctx.openFileInput(filename);
                reader = new InputStreamReader(fin, "UTF-8");
            } catch (Exception e) {

            }
            if (reader != null) {
                // A private file that opens but does not parse is deleted, so the next load falls
                // through to the asset instead of failing on it again.
                if (!parse(reader, mDefaultBean)) {
                    File f = new File(ctx.getFilesDir(), filename);
                    f.delete();
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private boolean loadFromExternalFile(Context ctx, String filename) {
        Reader reader = null;
        try {
            File f = new File(FileHelper.getExternalDir(), filename);
            FileInputStream fin = new FileInputStream(f);
            reader = new InputStreamReader(fin, "UTF-8");
        } catch (Exception e) {
        }

        // Unlike loadFromFile, this leaves an unparsable external file in place.
        if (reader != null) {
            return parse(reader, mDefaultBean);
        } else {
            return false;
        }
    }

    private boolean loadFromAssetFile(Context ctx, String filename) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(ctx.getAssets().open(filename), "UTF-8");
            // an opened asset counts as loaded only if it parses
            return parse(reader, mDefaultBean);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deserializes into the default bean's runtime class and writes mConfigBean directly; on
     * failure the field holds null until loadConfig moves on to the next source. The reader is
     * closed on every path.
     */
    private boolean parse(Reader reader, T defaultBean) {
        try {
            mConfigBean = (T) new Gson().fromJson(reader, defaultBean.getClass());
            if (mConfigBean != null) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    public void downloadConfig() {
        ThreadPools.defaultPool().execute(new Runnable() {

            @Override
            public void run() {
                AvlConfigBean cfg = AvlConfig.getConfig(mAppContext);
                String url = cfg.getAvlUrl().getUrl(mFileName);
                if (!TextUtils.isEmpty(url)) {
                    //此处上传版本号
                    url +="&file_ver="+mConfigBean.getVersion()+"&"+ getExraUrlInfo();
                    CustomResponse resp = HttpUtils.parseResponse(HttpUtils.postJson(mAppContext, url, null, "", false));
                    // Only code 0 counts as success, and data is taken as the JSON text of the new
                    // bean.
                    if (resp != null && resp.code == 0) {
                        updateConfig(resp.data);
                    }
                }
            }
        });
    }

    private void updateConfig(String content) {
        T bean = parse(content, mDefaultBean);
        if (bean != null && bean.isValid()) {
            T curBean = mConfigBean;
            // Requires a strictly higher version: with version 3 loaded, a download of version 3
            // is ignored and version 4 replaces it.
            if (curBean == null || curBean.getVersion() < bean.getVersion()) {
                mConfigBean = bean;
                onConfigChanged(mConfigBean, true);
                // Saves the raw response text rather than re-serializing the bean, and only after
                // listeners have been told; a failed write is not reported.
                saveToFile(mAppContext, mFileName, content);
            }
        }
    }

    /**
     * Unlike the Reader overload, this leaves mConfigBean untouched and signals failure by
     * returning null.
     */
    private T parse(String content, T defaultBean) {
        try {
            return (T) new Gson().fromJson(content, defaultBean.getClass());
        } catch (Exception e) {
            return null;
        }
    }

    private boolean saveToFile(final Context ctx, String filename, String content) {
        boolean ret = false;
        if (content != null) {
            synchronized (mLock) {
                FileOutputStream fos = null;
                try {
                    // MODE_PRIVATE truncates any existing file, so the new content fully replaces
                    // the previous copy.
                    fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
                    writer.write(content);
                    writer.close();
                    ret = true;
                } catch (Exception e) {
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return ret;
    }
}
