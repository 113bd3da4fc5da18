/*
 * Scans barcodes for one shop. Camera frames arrive through `CameraManager` in `onPreviewFrame`
 * and are decoded with ZXing. A hit pauses scanning and passes the text to `ScanCodePersenter`,
 * which resumes scanning through the `IScanCallback` methods `reStartScan` or `reStartScanDelay`.
 * Whether the preview surface exists is tracked on the presenter's `hasSurface`. `onResume` opens
 * the camera at once when the surface exists, and otherwise waits for `surfaceCreated`. `onPause`
 * closes the camera and cancels any pending restart.
 */
package com.lorlara.qrlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorlara.R;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.interfaces.IScanCallback;
import com.lorlara.newLorlara.presenter.ScanCodePersenter;
import com.lorlara.newLorlara.qrscan.QR_CartShopActivity;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.qrlibrary.camera.CameraManager;
import com.lorlara.ui.BaseActivity;

/**
 * 扫码购：扫商品条形码，识别出的码交给ScanCodePersenter查商品、选数量、加入本店("mSupplierId")的扫码购物车。
 * 识别不了时可手动输入条形码。
 */
public class CaptureActivity extends BaseActivity implements IScanCallback, SurfaceHolder.Callback,
        CameraManager.PreviewFrameListener {
    /**
     * 0 when the intent carries no `mSupplierId` extra. The same id goes to the presenter, the
     * cart screen and the manual-input screen.
     */
    private int mSupplierId;
    private ScanCodePersenter mScanCodePersenter;
    private CameraManager mCameraManager;
    private TitleBarView title_view;
    private TextView tv_permission;
    private SurfaceView mPreview;
    /**
     * One reader is reused for every frame. It is reset in `decode`'s finally block after each
     * attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Created while the activity is constructed, so it posts to that thread's looper, the main
     * thread.
     */
    private final Handler mHandler = new Handler();
    /** 识别出一个码后暂停，直到ScanCodePersenter处理完再继续。 */
    private volatile boolean mScanning = true;
    /**
     * True from `reStartScanDelay` until `mRestart` runs. `onPause` removes the posted callback
     * but leaves this flag set, so `onResume` can post the restart again instead of leaving
     * scanning paused for good.
     */
    private boolean mRestartPending;

    private final Runnable mRestart = new Runnable() {
        @Override
        public void run() {
            mRestartPending = false;
            reStartScan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qr_capture_activity);
        mSupplierId = getIntent().getIntExtra("mSupplierId", 0);
        title_view = (TitleBarView) findViewById(R.id.capture_title_view);
        tv_permission = (TextView) findViewById(R.id.capture_permission);
        mPreview = (SurfaceView) findViewById(R.id.capture_preview);
        title_view.setTitle("扫描条形码").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.VISIBLE).setRightViewIcon(R.drawable.cart_gray)
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {
                Intent intent = new Intent(CaptureActivity.this, QR_CartShopActivity.class);
                intent.putExtra("mSupplierId", mSupplierId);
                startActivity(intent);
            }
        });
        findViewById(R.id.capture_input_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.starToInputCodeActivity(CaptureActivity.this, mSupplierId);
            }
        });

        mCameraManager = new CameraManager(this);
        mScanCodePersenter = new ScanCodePersenter(this);
        mScanCodePersenter.setSupplierId(mSupplierId);
        mScanCodePersenter.setScanCallback(this);
        mScanCodePersenter.setView(title_view, tv_permission);
        mScanCodePersenter.getScanCartItemCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceHolder holder = mPreview.getHolder();
        // When the surface outlived the pause, `surfaceCreated` will not fire again, so the camera
        // is opened directly. Otherwise this activity registers for the surface callbacks and
        // opens the camera in `surfaceCreated`.
        if (mScanCodePersenter.hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
        if (mRestartPending) {
            reStartScanDelay();
        }
    }

    @Override
    public void onPause() {
        // Cancelling here stops a delayed restart from firing while the screen is in the
        // background. The camera is closed so that the next `onResume` reopens it.
        mHandler.removeCallbacks(mRestart);
        mCameraManager.close();
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        // The permission notice is shown whenever `open` returns false, whether the camera
        // permission is missing or the camera could not be opened.
        tv_permission.setVisibility(mCameraManager.open(holder, this) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This guard stops the camera from being opened a second time if `onResume` already opened
        // it for this surface.
        if (!mScanCodePersenter.hasSurface) {
            mScanCodePersenter.hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here. The camera itself is closed in `onPause`.
        mScanCodePersenter.hasSurface = false;
    }

    /** 相机的每一帧：识别出条形码就交给ScanCodePersenter。 */
    @Override
    public void onPreviewFrame(byte[] yuv, int width, int height) {
        // Frames that arrive while a code is being handled are dropped without decoding.
        if (!mScanning) {
            return;
        }
        String code = decode(yuv, width, height);
        if (code != null) {
            // Cleared before the presenter call, so later frames are ignored until the presenter
            // restarts scanning.
            mScanning = false;
            mScanCodePersenter.onResultHandler(code);
        }
    }

    private String decode(byte[] yuv, int width, int height) {
        // The whole frame is searched, with no crop. Only the first width × height bytes, the
        // luminance plane, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs on success and on failure alike, so state from one frame never carries into the
            // next.
            mReader.reset();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 手动输入页可能加了商品，回来后刷新购物车数量
        if (requestCode == ActivityUtils.GOODS_COUNT_CODE) {
            mScanCodePersenter.getScanCartItemCount();
        }
    }

    @Override
    public void reStartScan() {
        mScanning = true;
    }

    @Override
    public void reStartScanDelay() {
        mRestartPending = true;
        mHandler.removeCallbacks(mRestart);
        mHandler.postDelayed(mRestart, 1500);
    }

    @Override
    public void setCartCount(int count) {
        title_view.setRightViewText(String.valueOf(count));
    }

    @Override
    public void setScanCount(String count) {
        title_view.setRightViewText(count);
    }

    @Override
    protected void reInitData() {
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRestart);
        super.onDestroy();
    }
}
