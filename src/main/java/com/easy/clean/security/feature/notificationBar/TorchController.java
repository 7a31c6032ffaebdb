package com.easy.clean.security.feature.notificationBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * Torch of the first camera with a flash unit, through CameraManager (Android M and later). The
 * state is kept from the torch callback, so changes made by other apps are seen too.
 */
@TargetApi(Build.VERSION_CODES.M)
public class TorchController {
    private static TorchController instance;
    private final CameraManager cameraManager;
    private String cameraId;
    private boolean on = false;

    private TorchController(Context context) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        cameraId = findFlashCamera();
        if (cameraManager != null) {
            try {
                cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
                    @Override
                    public void onTorchModeChanged(String id, boolean enabled) {
                        if (id.equals(cameraId)) {
                            on = enabled;
                        }
                    }
                }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized TorchController getInstance(Context context) {
        if (instance == null) {
            instance = new TorchController(context);
        }
        return instance;
    }

    private String findFlashCamera() {
        if (cameraManager == null) {
            return null;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (flash != null && flash) {
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean enabled) {
        if (cameraId == null) {
            cameraId = findFlashCamera();
        }
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, enabled);
            on = enabled;
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void toggle() {
        setOn(!on);
    }
}
