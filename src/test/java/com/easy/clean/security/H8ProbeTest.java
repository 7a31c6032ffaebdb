package com.easy.clean.security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class H8ProbeTest {
    @Test
    public void probe() throws Exception {
        ServerHosts.pointAppAt("http://127.0.0.1:1/");
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_config.json");
        System.out.println("PROBE " + f + " " + f.exists());
        assertTrue(f.exists());
    }
}
