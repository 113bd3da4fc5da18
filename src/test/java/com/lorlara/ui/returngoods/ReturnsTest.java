/*
 * Drives the return flow under Robolectric against TestBackend, with the same account signed in
 * before each test and a fresh order placed and paid for each return. Pickers for the return
 * reason and parcel status are built from the intents the apply screen started, and their results
 * are handed back with receiveResult. Photos go through the gallery-then-crop pair of requests,
 * answered with a content URI and then a small bitmap. Returns that should already be approved are
 * created directly through NetUtil and aged by reflection on the backend's refund list, then
 * followed from the return list to the progress and send-back screens. What was submitted is read
 * back from the server through Shopper.
 */
package com.lorlara.ui.returngoods;

import static com.lorlara.testsupport.Shopper.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.view.ordermanager.OrderDetailActivity;
import com.lorlara.testsupport.Screens;
import com.lorlara.testsupport.Shopper;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.testsupport.TestBackend.Answer;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Applying for a return of a paid order's item, the return list, its progress and sending the parcel back. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsTest {
    /**
     * 10 × 60 × 1000 ms; approvedReturnAwaitingParcel moves every stored return's time back by
     * this much.
     */
    private static final long TEN_MINUTES = 600000;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void shopper() {
        // Each test then orders on this one account, so returns pile up on it across tests.
        Shopper.signIn("13800000001", "123456");
    }

    @After
    public void settle() {
        // Runs after every test, failed ones included, before the next test starts.
        Screens.settle();
    }

    /** The apply screen for the item of a newly paid order, opened from its detail's "申请退货". */
    private static ApplyReturnActivity applyForPaidItem() throws Exception {
        // A new order per call keeps each test's return apart from earlier ones; paying it from
        // balance is what the detail screen needs before it offers the return button.
        String tradeId = Shopper.order(1031);
        Shopper.payFromBalance(tradeId, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", tradeId).putExtra("orderStatus", 1).putExtra("dataType", 1);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The button exists and shows only once the order detail has loaded, so both the lookup
        // and isShown are part of the wait.
        TestBackend.idleUntil(() -> detail.findViewById(R.id.apply_return) != null && detail.findViewById(R.id.apply_return).isShown());
        detail.findViewById(R.id.apply_return).performClick();
        // The click only records a started activity; follow turns it into a live
        // ApplyReturnActivity.
        ApplyReturnActivity apply = Screens.follow(detail, ApplyReturnActivity.class);
        TestBackend.idleUntil(() -> ((TextView) apply.findViewById(R.id.pay_txt)).getText().length() > 0); // the notice row shows from the start
        return apply;
    }

    /** Taps a row of the apply screen, picks a choice on the picker it opens and hands the picker's answer back. */
    private static <T extends Activity> T pick(ApplyReturnActivity apply, int row, Class<T> picker, String choice) {
        // The tap starts the picker for a result; reusing its recorded intent gives the built
        // picker the same extras the apply screen sent.
        apply.findViewById(row).performClick();
        Intent asked = Shadows.shadowOf(apply).getNextStartedActivityForResult().intent;
        T p = Robolectric.buildActivity(picker, asked).setup().get();
        ((View) withText(p.getWindow().getDecorView(), choice).get(0).getParent()).performClick();
        // Returned without finishing, so a caller can keep working on the picker (attach photos)
        // before done hands its answer back.
        return p;
    }

    private static void done(ApplyReturnActivity apply, Activity picker) {
        // The right title button is what sets the picker's result; reading the code and data
        // before this tap would see none.
        picker.findViewById(R.id.title_btn_right).performClick();
        ShadowActivity p = Shadows.shadowOf(picker);
        // The request is identified by the picker's own starting intent, which must be the same
        // intent the apply screen started for a result.
        Shadows.shadowOf(apply).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
    }

    /** The signed-in user's returns on the server. */
    private static JSONArray returns() throws Exception {
        // Each call asks the server again, so counts taken before and after a submit can be
        // compared.
        return Shopper.data(Shopper.get(UrlUtil.Endpoint + "refund/client/refund_orders")).getJSONArray("rows");
    }

    @Test
    public void aReturnWithAPhotoOfTheParcelIsAppliedForFromTheOrderDetail() throws Exception {
        ApplyReturnActivity apply = applyForPaidItem();
        done(apply, pick(apply, R.id.return_reason_lay, ReturnReasonActivity.class, "商品与描述不符"));
        PackageStatusActivity parcel = pick(apply, R.id.package_status_lay, PackageStatusActivity.class, "已收到货");
        parcel.findViewById(R.id.add_btn_1).performClick();
        // The photo slot opens a popup whose photo entry starts the gallery request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity p = Shadows.shadowOf(parcel);
        // Each getNextStartedActivityForResult takes the next pending request, so the order
        // matters: the first answer gives the gallery pick a content URI, which starts a crop
        // request that the next call answers.
        p.receiveResult(p.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        p.receiveResult(p.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        done(apply, parcel);
        // The apply screen shows the chosen status only after done has passed the picker's result
        // back.
        assertEquals("已收到货", ((TextView) apply.findViewById(R.id.package_status_txt)).getText().toString());

        apply.findViewById(R.id.title_btn_right).performClick();
        TestBackend.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit closes the apply screen.
        assertTrue(apply.isFinishing());
        JSONArray rows = returns();
        // Row 0 is taken to be the return just submitted, checked by its reason and the status tip
        // the server attached.
        assertEquals("商品与描述不符", rows.getJSONObject(0).getString("refundRemark"));
        assertEquals("退款申请已提交，等待商家审核", rows.getJSONObject(0).getString("shortRefundTip"));
    }

    @Test
    public void aReceivedParcelNeedsAPhotoBeforeTheReturnIsSent() throws Exception {
        // Counted first so the end of the test can show that nothing reached the server.
        int before = returns().length();
        ApplyReturnActivity apply = applyForPaidItem();
        done(apply, pick(apply, R.id.return_reason_lay, ReturnReasonActivity.class, "发错货"));
        done(apply, pick(apply, R.id.package_status_lay, PackageStatusActivity.class, "已收到货"));
        apply.findViewById(R.id.title_btn_right).performClick();
        // The toast is read right after the tap with no wait, so the missing-photo check runs on
        // the screen before any request.
        assertEquals("至少上传一张破损商品的图片", ShadowToast.getTextOfLatestToast());
        // return_packet stays VISIBLE on this refusal, while a submit that passes the photo check
        // leaves it GONE.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.return_packet).getVisibility());
        // Lets pending work finish, so a submit that slipped through would show in the count.
        Screens.settle();
        assertEquals(before, returns().length());
    }

    @Test
    public void anApprovedReturnIsFollowedFromTheReturnListAndItsParcelSentBack() throws Exception {
        String refundId = approvedReturnAwaitingParcel();
        // A bare activity stands in as the caller; GoToOtherView with "REFUND" starts the return
        // list from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.GoToOtherView(caller, "REFUND", "", "", "");
        ReturnManagerActivity list = Screens.follow(caller, ReturnManagerActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.category_list);
        // mModels is a static list on the adapter, so the wait checks both that the adapter is set
        // and that rows have loaded into that list.
        TestBackend.idleUntil(() -> rows.getAdapter() != null && ReturnGoodsManagerAdapter.mModels.size() > 0);
        // getView builds the first row afresh from the wrapped adapter, without the list's
        // headers, so its texts can be read directly.
        View row = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows);
        assertTrue(Screens.texts(row).contains("审核通过，请寄回商品并填写运单号"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.button_layout).getVisibility());

        ((ViewGroup) row.findViewById(R.id.return_goods_layout)).getChildAt(0).performClick();
        ReturnGoodsStatusDetail progress = Screens.follow(list, ReturnGoodsStatusDetail.class);
        // The right title button turns visible only after the progress has loaded, so it serves as
        // the load signal.
        TestBackend.idleUntil(() -> progress.findViewById(R.id.title_btn_right).getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(progress.getWindow().getDecorView()).contains("审核通过，请寄回商品"));

        progress.findViewById(R.id.title_btn_right).performClick();
        LaunchReturnActivity send = Screens.follow(progress, LaunchReturnActivity.class);
        // user_company is filled from the server, so a non-empty field means the send-back screen
        // has loaded.
        TestBackend.idleUntil(() -> ((TextView) send.findViewById(R.id.user_company)).length() > 0);
        ((EditText) send.findViewById(R.id.name_courier)).setText("顺丰");
        ((EditText) send.findViewById(R.id.number_courier)).setText("SF1234567890");
        send.findViewById(R.id.title_btn_right).performClick();
        TestBackend.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray tracks = Shopper.data(Shopper.get(UrlUtil.Endpoint + "refund/client/tracks/" + refundId)).getJSONArray("tracks");
        // The first track must carry the courier name and number typed above.
        assertEquals("商品已寄回（顺丰 SF1234567890），等待商家收货", tracks.getJSONObject(0).getString("content"));
    }

    @Test
    public void aParcelPhotoStaysAttachedWhenReplacingItIsCancelled() throws Exception {
        ApplyReturnActivity apply = applyForPaidItem();
        done(apply, pick(apply, R.id.return_reason_lay, ReturnReasonActivity.class, "商品与描述不符"));
        PackageStatusActivity parcel = pick(apply, R.id.package_status_lay, PackageStatusActivity.class, "已收到货");
        ShadowActivity p = Shadows.shadowOf(parcel);
        // One photo is attached first, so the cancelled replacement below has a photo it could
        // lose.
        attachPhoto(parcel);
        parcel.findViewById(R.id.add_btn_1).performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        // Cancelling the gallery pick with no data must leave the photo attached.
        p.receiveResult(p.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        done(apply, parcel);

        apply.findViewById(R.id.title_btn_right).performClick();
        // Checked right after the tap: GONE means the photo check passed with the photo still
        // attached.
        assertEquals(View.GONE, apply.findViewById(R.id.return_packet).getVisibility());
        TestBackend.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theChosenReasonIsKeptWhenThePickerIsLeftAndResumed() throws Exception {
        ApplyReturnActivity apply = applyForPaidItem();
        // Done by hand instead of through pick, because the ActivityController is needed to drive
        // the lifecycle.
        apply.findViewById(R.id.return_reason_lay).performClick();
        Intent asked = Shadows.shadowOf(apply).getNextStartedActivityForResult().intent;
        ActivityController<ReturnReasonActivity> reason = Robolectric.buildActivity(ReturnReasonActivity.class, asked).setup();
        ((View) withText(reason.get().getWindow().getDecorView(), "发错货").get(0).getParent()).performClick();
        // Takes the picker through pause, stop, restart and resume before its answer is read, so
        // the choice must survive that cycle.
        reason.pause().stop().restart().start().resume();
        done(apply, reason.get());
        assertEquals("发错货", ((TextView) apply.findViewById(R.id.return_reason_txt)).getText().toString());
    }

    @Test
    public void theParcelPhotoCanBeDeletedAfterAnotherPickIsCancelled() throws Exception {
        approvedReturnAwaitingParcel();
        // Returns pile up on one account; sendBackScreen opens row 0 of the list, which this test
        // expects to be the return just approved.
        LaunchReturnActivity send = sendBackScreen();
        ShadowActivity s = Shadows.shadowOf(send);
        attachPhoto(send);
        send.findViewById(R.id.add_btn_1).performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The cancelled second pick comes before the delete, so deleting must still work after a
        // cancelled pick.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        send.findViewById(R.id.add_btn_1).performClick();
        // The popup also offers delete once a photo is in the slot; after it, the slot is empty
        // and submit must still succeed.
        popup().findViewById(R.id.item_popupwindows_delete).performClick();

        ((EditText) send.findViewById(R.id.name_courier)).setText("顺丰");
        ((EditText) send.findViewById(R.id.number_courier)).setText("SF1234567890");
        send.findViewById(R.id.title_btn_right).performClick();
        TestBackend.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each photo-slot tap opens a new popup, so this must be called after the tap it belongs to.
     */
    private static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the first photo slot, picks a picture from the gallery and hands back its crop. */
    private static void attachPhoto(Activity screen) {
        screen.findViewById(R.id.add_btn_1).performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity p = Shadows.shadowOf(screen);
        // The same two answers as the first test: a gallery URI, then the crop's bitmap.
        p.receiveResult(p.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        p.receiveResult(p.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }

    /** The send-back screen of the newest return, opened from the return list's progress screen. */
    private static LaunchReturnActivity sendBackScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.GoToOtherView(caller, "REFUND", "", "", "");
        ReturnManagerActivity list = Screens.follow(caller, ReturnManagerActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.category_list);
        // Same wait as in the list test: the adapter must be set and the static model list filled.
        TestBackend.idleUntil(() -> rows.getAdapter() != null && ReturnGoodsManagerAdapter.mModels.size() > 0);
        View row = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows);
        ((ViewGroup) row.findViewById(R.id.return_goods_layout)).getChildAt(0).performClick();
        ReturnGoodsStatusDetail progress = Screens.follow(list, ReturnGoodsStatusDetail.class);
        TestBackend.idleUntil(() -> progress.findViewById(R.id.title_btn_right).getVisibility() == View.VISIBLE);
        progress.findViewById(R.id.title_btn_right).performClick();
        LaunchReturnActivity send = Screens.follow(progress, LaunchReturnActivity.class);
        TestBackend.idleUntil(() -> ((TextView) send.findViewById(R.id.user_company)).length() > 0);
        return send;
    }

    /** A return of a paid order's received item, with a photo, which the shop has approved (ten minutes on); its id. */
    private static String approvedReturnAwaitingParcel() throws Exception {
        String tradeId = Shopper.order(1031);
        Shopper.payFromBalance(tradeId, "123456");
        // The paid order's first product gives the orderItemId that the return request names.
        String orderItemId = Shopper.data(Shopper.get(UrlUtil.Endpoint + "v2/order/paid/" + tradeId))
                .getJSONArray("products").getJSONObject(0).getString("orderItemId");
        // An empty temporary file is enough as the photo path the request uploads.
        File photo = File.createTempFile("parcel", ".png");
        List<DataBean> fields = Arrays.asList(new DataBean("orderItemId", orderItemId), new DataBean("quantity", "1"),
                new DataBean("reason", "商品质量问题"), new DataBean("packetStatus", "1"));
        Answer a = new Answer();
        // Sends the return through the app's own upload call; Answer collects the callback and
        // await blocks until the backend replies.
        NetUtil.CommitReturnGoods(new ArrayList<String>(Arrays.asList(photo.getPath())), fields,
                UrlUtil.Endpoint + "refund/client/request", a);
        // The reply's data holds the new return's refundId, which later checks use for its tracks.
        String refundId = Shopper.data(a.await()).getString("refundId");
        // Every stored return is aged, not only this one.
        ageReturns(TEN_MINUTES);
        return refundId;
    }

    /** Moves the backend's return times back, as if that much time had passed. */
    @SuppressWarnings("unchecked")
    private static void ageReturns(long ms) throws Exception {
        Object shop = TestBackend.shop();
        // The backend keeps returns in a private "refunds" list of JsonObjects, reached by
        // reflection since it has no setter.
        Field r = shop.getClass().getDeclaredField("refunds");
        r.setAccessible(true);
        // Holds the shop's monitor while rewriting, so other code that locks the same object never
        // sees a list only partly aged.
        synchronized (shop) {
            for (com.google.gson.JsonObject o : (List<com.google.gson.JsonObject>) r.get(shop))
                o.addProperty("updated", o.get("updated").getAsLong() - ms);
        }
    }
}
