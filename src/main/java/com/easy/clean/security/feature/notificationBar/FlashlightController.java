package com.easy.clean.security.feature.notificationBar;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * Flashlight for devices below Android M: the camera is opened and kept open in torch mode while
 * the light is on, and released when it is switched off.
 */
@SuppressWarnings("deprecation")
public class FlashlightController {
    private static FlashlightController instance;
    private Camera camera;
    private SurfaceTexture previewTexture;

    public static synchronized FlashlightController getInstance() {
        if (instance == null) {
            instance = new FlashlightController();
        }
        return instance;
    }

    public boolean isOn() {
        return camera != null;
    }

    public void toggle() {
        if (isOn()) {
            turnOff();
        } else {
            turnOn();
        }
    }

    private void turnOn() {
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            // Some devices light the flash only while a preview runs.
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            turnOff();
        }
    }

    private void turnOff() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }
}
