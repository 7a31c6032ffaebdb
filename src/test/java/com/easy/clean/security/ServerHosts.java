package com.easy.clean.security;

import android.app.Application;

import com.easy.common.config.ConfigManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Points the app at a server (the stand-in on 127.0.0.1) through the app's own config mechanism:
 * ConfigManager.loadConfigs reads files/app_config.json before the shipped asset and keeps it while
 * its file_version is the higher one. The shipped hosts stay in the asset and the code.
 */
public final class ServerHosts {
    /** Higher than the shipped asset's file_version, lower than what tests publish as an update. */
    public static final long FILE_VERSION = 20300101000000L;

    private ServerHosts() {
    }

    /**
     * Writes files/app_config.json: the shipped asset with api_server_host = url, the feedback
     * report on the same server, and a higher file_version. Call it before the application is
     * first touched (test class annotated @LazyApplication(LazyLoad.ON)), so MainApp.onCreate reads
     * it; when the application already runs, the config is loaded again.
     */
    public static void pointAppAt(String url) throws IOException {
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/app_config.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        config.addProperty("file_version", FILE_VERSION);
        config.getAsJsonObject("consts").addProperty("api_server_host", url);
        config.getAsJsonObject("protocolUrl").addProperty("feedBack", url + "feedback/report");

        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir");
        Path filesDir = dataDir.resolve("files");
        Files.createDirectories(filesDir);
        Files.write(filesDir.resolve("app_config.json"), config.toString().getBytes(StandardCharsets.UTF_8));
        // The field stays null until a lazily loaded application is first asked for.
        Application running = RuntimeEnvironment.application;
        if (running != null) {
            ConfigManager.getInstance().loadConfigs(running);
        }
    }

    /** The data dir Robolectric gives the app: <temp dir>/<package>-dataDir, files dir below it. */
    private static final String PACKAGE = "com.easy.antivirus.clean.security";
}
