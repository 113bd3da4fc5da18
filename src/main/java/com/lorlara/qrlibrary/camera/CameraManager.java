/*
 * Drives the device camera for scanning. `open` checks the camera permission, opens the default
 * camera, binds it to the surface, forwards every preview frame with the preview size and starts
 * the preview. `close` undoes this and does nothing when no camera is held.
 */
package com.lorlara.qrlibrary.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;

import java.io.IOException;

/** 扫码用的后置相机：预览到给定的Surface上，把每一帧交给监听者。 */
public final class CameraManager {

    /** Receives each preview frame: the Y (luminance) plane first, width × height bytes. */
    public interface PreviewFrameListener {
        void onPreviewFrame(byte[] yuv, int width, int height);
    }

    private final Context mContext;
    private Camera mCamera;

    public CameraManager(Context context) {
        mContext = context;
    }

    /** Opens the camera onto the surface and starts sending frames; false when no camera can be opened. */
    public boolean open(SurfaceHolder holder, final PreviewFrameListener listener) {
        // Without the runtime permission, the method returns false before touching the camera.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            mCamera = Camera.open();
            // `Camera.open()` returns null on devices without a back-facing camera.
            if (mCamera == null) {
                return false;
            }
            mCamera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            // Releases a camera that was opened but could not be bound to the surface, so it is
            // not left locked.
            close();
            return false;
        }
        // The preview size is read once. Every frame is reported with these dimensions.
        final Camera.Size size = mCamera.getParameters().getPreviewSize();
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                listener.onPreviewFrame(data, size.width, size.height);
            }
        });
        mCamera.startPreview();
        return true;
    }

    public void close() {
        if (mCamera != null) {
            // The callback is removed before the preview stops, so no frame reaches the listener
            // after `close`.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
