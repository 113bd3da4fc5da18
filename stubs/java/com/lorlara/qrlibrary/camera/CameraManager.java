/*
 * Stand-in for the device camera that the barcode scanner (com.lorlara.qrlibrary.CaptureActivity) reads.
 * A camera is a device that this host doesn't have: open() opens nothing and answers false, no picture
 * is shown and no preview frame is ever delivered to the listener.
 */
package com.lorlara.qrlibrary.camera;

import android.content.Context;
import android.view.SurfaceHolder;

public final class CameraManager {

    /** Receives each preview frame: the Y (luminance) plane first, width × height bytes. */
    public interface PreviewFrameListener {
        void onPreviewFrame(byte[] yuv, int width, int height);
    }

    public CameraManager(Context context) {
    }

    /** Opens the camera onto the surface and starts sending frames; false when no camera can be opened. */
    public boolean open(SurfaceHolder holder, PreviewFrameListener listener) {
        return false;
    }

    public void close() {
    }
}
