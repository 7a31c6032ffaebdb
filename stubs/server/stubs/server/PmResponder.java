// Stand-in for the device side of the `pm` command (stubs/pm/pm): Robolectric is the device, and its package manager
// lives in this JVM, so this Robolectric plugin (loaded inside each sandbox, registered in stubs/pm/META-INF/services)
// answers the script on 127.0.0.1 with the packages installed on the running device at the time of the call, one
// "package:<name>" line each. At each test's setup it writes its port to /tmp/robolectric-pm/<this JVM's pid>.
package stubs.server;

import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PmResponder implements TestEnvironmentLifecyclePlugin {
    private static ServerSocket socket;

    @Override
    public void onSetupApplicationState() {
        try {
            if (socket == null) {
                socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                Thread thread = new Thread(PmResponder::serve, "pm-responder");
                thread.setDaemon(true);
                thread.start();
            }
            File file = new File("/tmp/robolectric-pm", String.valueOf(ProcessHandle.current().pid()));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), String.valueOf(socket.getLocalPort()).getBytes(StandardCharsets.UTF_8));
            file.deleteOnExit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void serve() {
        while (true) {
            try (Socket client = socket.accept();
                 Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8)) {
                for (PackageInfo info : RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0)) {
                    out.write("package:" + info.packageName + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
