/*
 * Signs in against the test backend with a raw POST to the authorize endpoint, after clearing both
 * stored cookie values. It then opens the topic editor through the app's link router, fills in a
 * title and a body, and taps the title bar's right button to post. Success is checked three ways.
 * The editor finishes with a toast, and the server's topic list for user 1 contains the title.
 * Finally, the topic's detail page, opened by its id, shows that title and starts the share
 * screen.
 */
package com.lorlara.ui.wantbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlara.R;
import com.lorlara.testsupport.Router;
import com.lorlara.testsupport.TestBackend;
import com.lorlara.testsupport.TestBackend.Answer;
import com.lorlara.ui.ShareActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.HttpsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Posting a want-to-buy topic (link easyondcn://topics/new): it lands among the user's own topics, and its page shares it. */
@RunWith(RobolectricTestRunner.class)
public class CommitOneActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void postedTopicIsAmongTheUsersTopicsAndShares() throws Exception {
        // Both cookie holders are emptied first so the login below starts without an earlier
        // session.
        HttpsUtil.cookies_value = "";
        MyApplication.cookies_value = "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", "13800000001");
        map.put("password", "123456");
        Answer a = new Answer();
        NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/authorize", new Gson().toJson(map), a);
        // The answer's error is the assertion message, so a failed login reports why it failed.
        assertEquals(a.await().error, 200, a.code);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // nativeToOtherView only starts an intent on the caller, and the editor is built from that
        // intent.
        ActivityUtil.nativeToOtherView("easyondcn://topics/new", caller);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        CommitOneActivity activity = Robolectric.buildActivity(CommitOneActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.commit_title_et)).setText("想买日本抹茶粉");
        ((EditText) activity.findViewById(R.id.commit_content_et)).setText("做甜点用");
        activity.findViewById(R.id.titlebar_right).performClick();
        // Posting finishes the editor, so its finishing is the sign that the server has answered.
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("发布成功...", ShadowToast.getTextOfLatestToast());

        Answer mine = new Answer();
        NetUtil.downloadString(UrlUtil.Endpoint + "users/1/topics/", null, mine);
        // Arguments are evaluated left to right, so await fills body before contains reads it.
        assertTrue(mine.await().body, mine.body.contains("想买日本抹茶粉"));

        org.json.JSONArray topics = new org.json.JSONObject(mine.body).getJSONArray("data");
        // id stays null if no topic matches, and if the title repeats, the last matching topic
        // wins.
        String id = null;
        for (int i = 0; i < topics.length(); i++)
            if ("想买日本抹茶粉".equals(topics.getJSONObject(i).getString("title"))) id = topics.getJSONObject(i).getString("id");
        // The topic is opened through the router's TOPICS link, with the found id as the target.
        ToBuyDetailsActivity topic = Router.open("type=TOPICS&target=" + id, ToBuyDetailsActivity.class);
        TextView title = (TextView) topic.findViewById(R.id.sItemTitle);
        // The title fills in after the detail loads, so the share tap waits for it.
        TestBackend.idleUntil(() -> "想买日本抹茶粉".equals(title.getText().toString()));
        topic.findViewById(R.id.share_btn).performClick(); // shares with the topic's first photo
        Router.started(topic, ShareActivity.class);
    }
}
