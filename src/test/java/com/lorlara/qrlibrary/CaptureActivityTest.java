package com.lorlara.qrlibrary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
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
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/authorize", new Gson().toJson(map), a);
        assertEquals(a.await().error, 200, a.code);
        NetUtil.saveCookie(RuntimeEnvironment.getApplication(), HttpsUtil.cookies_value);

        CaptureActivity activity = open(1);
        final TextView count = (TextView) activity.findViewById(R.id.titlebar_right_text);
        TestBackend.idleUntil(() -> count.getText().length() > 0);
        final String after = String.valueOf(Integer.parseInt(count.getText().toString()) + 1);
        // a camera frame (its luminance plane) showing the barcode of a product of store 1
        BitMatrix bars = new Code128Writer().encode("6901010000011", BarcodeFormat.CODE_128, 320, 120);
        byte[] frame = new byte[bars.getWidth() * bars.getHeight()];
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                frame[y * bars.getWidth() + x] = (byte) (bars.get(x, y) ? 0 : 255);
            }
        }
        activity.onPreviewFrame(frame, bars.getWidth(), bars.getHeight());

        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("智利车厘子 JJ级", ((TextView) dialog.findViewById(R.id.txt_product_name)).getText().toString());
        dialog.findViewById(R.id.buy_it).performClick();
        TestBackend.idleUntil(() -> after.equals(count.getText().toString()));
    }

    @Test
    public void typingTheCodeOpensTheInputScreenForTheSameStore() {
        CaptureActivity activity = open(5);
        activity.findViewById(R.id.capture_input_code).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InputCodeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(5, next.intent.getIntExtra("mSupplierId", 0));
        assertEquals(ActivityUtils.GOODS_COUNT_CODE, next.requestCode);
    }
}
