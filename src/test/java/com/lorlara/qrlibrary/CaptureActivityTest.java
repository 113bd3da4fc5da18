/*
 * Tests the in-store scan screen in Robolectric against the test backend; open starts
 * CaptureActivity the way ActivityUtils.scanCodeActivity2 does for a store id. The scan test signs
 * in, grants the camera and feeds it a generated EAN-13 frame, then follows the product dialog to
 * the cart count. The other test checks that the manual input button passes the same store id on
 * to InputCodeActivity.
 */
package com.lorlara.qrlibrary;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lorlara.R;
import com.lorlara.newLorlara.qrscan.InputCodeActivity;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.testsupport.TestBackend.Answer;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** Scan-to-buy in a store: a scanned barcode finds the store's product and puts it in the scan cart; or the code is typed. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static CaptureActivity open(int supplierId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.scanCodeActivity2(caller, supplierId);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void scannedBarcodeGoesIntoTheStoresScanCart() throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", "13800000001");
        map.put("password", "123456");
        Answer a = new Answer();
        // Signs in by posting to /authorize; if the code is not 200, the Answer's error text
        // becomes the failure message.
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/authorize", new Gson().toJson(map), a);
        assertEquals(a.await().error, 200, a.code);
        // Copies the cookie in HttpsUtil.cookies_value into the app's saved cookies, so the
        // screen's requests run signed in.
        NetUtil.saveCookie(RuntimeEnvironment.getApplication(), HttpsUtil.cookies_value);

        // The permission is granted before the screen is built.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity activity = open(1);
        final TextView count = (TextView) activity.findViewById(R.id.titlebar_right_text);
        TestBackend.idleUntil(() -> count.getText().length() > 0);
        // The count must rise by exactly one, so the expected text is computed from the first
        // loaded value.
        final String after = String.valueOf(Integer.parseInt(count.getText().toString()) + 1);
        // the host gives the preview its surface, the scanner opens the camera on it
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.capture_preview);
        // Each registered callback is told the surface was created, as the host would do.
        for (SurfaceHolder.Callback c : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        // Reads the camera from two private fields: mCameraManager, then its mCamera.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mCameraManager"), "mCamera");
        // a preview frame (NV21, luminance plane first) showing the EAN-13 barcode of a product of store 1
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The barcode is drawn at the preview size, so each matrix cell maps to one frame pixel.
        BitMatrix bars = new EAN13Writer().encode("6901010000032", BarcodeFormat.EAN_13, size.width, size.height);
        // NV21 holds width × height luminance bytes, then half as many chroma bytes; at 640 × 480
        // that is 307200 + 153600 = 460800, with the chroma left at 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Bars become 0 and gaps 255; the cast stores 255 as -1, which reads back as 255
                // when taken unsigned.
                frame[y * size.width + x] = (byte) (bars.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the scanner registered.
        Shadows.shadowOf(camera).invokePreviewCallback(frame);

        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有机小油菜", ((TextView) dialog.findViewById(R.id.txt_product_name)).getText().toString());
        dialog.findViewById(R.id.buy_it).performClick();
        // The purchase must raise the title bar count to the precomputed value.
        TestBackend.idleUntil(() -> after.equals(count.getText().toString()));
    }

    @Test
    public void typingTheCodeOpensTheInputScreenForTheSameStore() {
        // No sign-in here, since only the outgoing intent is checked.
        CaptureActivity activity = open(5);
        activity.findViewById(R.id.capture_input_code).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InputCodeActivity.class.getName(), next.intent.getComponent().getClassName());
        // getIntExtra defaults to 0, so store 5 must actually arrive in mSupplierId.
        assertEquals(5, next.intent.getIntExtra("mSupplierId", 0));
        assertEquals(ActivityUtils.GOODS_COUNT_CODE, next.requestCode);
    }
}
