package cn.lorleto.ypms.common.manager.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Runs the back camera (legacy android.hardware.Camera API) for the QR scanner: opens it onto
 * the preview surface, starts and stops the preview, switches the torch, and hands single
 * preview frames to a Handler for decoding.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    /**
     * Creates the single instance; later calls keep the first one.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            Context appContext = context.getApplicationContext();
            cameraManager = new CameraManager(appContext != null ? appContext : context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera, if not open yet, and shows its preview on the surface.
     *
     * @throws IOException when there is no back camera or the surface cannot take the preview
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("No back-facing camera");
        }
        try {
            theCamera.setPreviewDisplay(holder);
            configure(theCamera);
        } catch (IOException | RuntimeException e) {
            theCamera.release();
            throw e;
        }
        camera = theCamera;
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Stops the preview; a frame requested and not yet delivered is dropped.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as a message: what = message, obj = the NV21
     * bytes, arg1 = width, arg2 = height. Does nothing while the preview is stopped.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Turns the torch on, if the camera has one.
     */
    public void onLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Turns the torch off.
     */
    public void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Picks the supported preview size closest to the screen, a continuous focus mode when there
     * is one, and turns the preview upright in portrait.
     */
    private void configure(Camera theCamera) {
        Camera.Parameters parameters = theCamera.getParameters();
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Preview sizes are given for the sensor's landscape orientation.
        int screenWidth = portrait ? metrics.heightPixels : metrics.widthPixels;
        int screenHeight = portrait ? metrics.widthPixels : metrics.heightPixels;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - screenWidth) + Math.abs(size.height - screenHeight);
                if (diff < Math.abs(best.width - screenWidth) + Math.abs(best.height - screenHeight)) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }
        theCamera.setParameters(parameters);
        if (portrait) {
            theCamera.setDisplayOrientation(90);
        }
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
    }

    /**
     * Forwards one preview frame to the handler that asked for it.
     */
    private final class PreviewCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int message;

        void setHandler(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler target = handler;
            if (target != null) {
                target.obtainMessage(message, previewWidth, previewHeight, data).sendToTarget();
                handler = null;
            }
        }
    }
}
