/*
 * Screen for posting a wish to buy: the title bar's publish action runs commit, which checks the
 * input and the login and then posts the title, content and link to topics/. commitHandler gets
 * the reply, closes the wait dialog, and then finishes, shows an error, or, on 401, keeps
 * currentCode at 401. onResume then resubmits through reInitData.
 */
package com.lorlara.ui.wantbuy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lorlara.R;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.custom.TitleBarView;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.ControlJumpUtil;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.KeywordFilter;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布想买的话题：标题、描述和商品链接，提交成功后关闭。
 */
public class CommitOneActivity extends BaseListViewActivity {
    private EditText mTitleEt, mContentEt, mLinkEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commit_one_activity);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mTitleEt = (EditText) findViewById(R.id.commit_title_et);
        mContentEt = (EditText) findViewById(R.id.commit_content_et);
        mLinkEt = (EditText) findViewById(R.id.commit_link_et);
        TitleBarView titleView = (TitleBarView) findViewById(R.id.commit_title_view);
        // The left icon closes the screen without saving; the right text runs commit.
        titleView.setTitle("我想买").setLiftIsShow(View.VISIBLE).setLeftViewIcon(R.drawable.icon_back)
                .setRightIsShow(View.VISIBLE).setRightViewText("发布")
                .setLeftRightOnClickCallback(new TitleBarView.InTitltOnClickLisente() {
            @Override
            public void onLeftOnClick() {
                finish();
            }

            @Override
            public void onRightOnClick() {
                commit();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty title, sensitive words in title and
     * content together, login, then network. For example, a title of three spaces trims to "", and
     * only the empty-title toast is shown.
     */
    private void commit() {
        String title = mTitleEt.getText().toString().trim();
        String content = mContentEt.getText().toString().trim();
        if (title.length() == 0) {
            showToast("标题不得为空...");
        } else if (KeywordFilter.getResults(this, title + content)) {
            showToast("内容中包含敏感词...");
        } else if (!ShoppingCartNewHelper.iSLogined()) {
            // When not logged in, the login screen opens and nothing is sent; the typed text stays
            // in the fields for a later retry.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from", 3);
            startActivity(intent);
            showToast("请先登录...");
        } else {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                showWaitingDialog("提交中，请稍候...");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("title", title);
                map.put("content", content);
                map.put("link", mLinkEt.getText().toString().trim());
                NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "topics/", map, commitHandler);
            } else {
                showToast("网络不可用...");
            }
        }
    }

    /**
     * Created without a Looper, the Handler binds to the thread that builds the activity, which is
     * the main thread, so its callback can touch views.
     */
    private final Handler commitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first, so the dialog closes on every reply, including ones whose JSON
            // fails to parse.
            dismissWaitingDialog();
            String jsonString = (String) msg.obj;
            // A reply counts only when msg.what is 0, 200 or 201 and a body is present; any other
            // status, or a null body, gives the retry toast.
            if ((msg.what == 0 || msg.what == 200 || msg.what == 201) && jsonString != null) {
                JSONObject obj = JsonHelper.loadJSON(jsonString);
                try {
                    currentCode = obj.getInt("code");
                    if (currentCode == 200) {
                        showToast("发布成功...");
                        finish();
                    } else if (currentCode == 401) {
                        UrlUtil.ConvertErrorInfo(CommitOneActivity.this);
                    } else {
                        showToast(UrlUtil.ConvertErrorInfo(obj.getString("data")));
                    }
                } catch (JSONException e) {
                    // A reply without an int "code" ends here with no toast, and the dialog is
                    // already closed.
                    e.printStackTrace();
                }
            } else {
                showToast("发布失败，请重试...");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (currentCode == 401) {
            reInitData();
        }
    }

    @Override
    public void reInitData() {
        // Resubmits only when the recorded login kind is one of the two account-login values.
        if (MyApplication.currentLoginNumber == ControlJumpUtil.CHANGE_ACCOUNT_LOGIN || MyApplication.currentLoginNumber == ControlJumpUtil.ACCOUNT_LOGIN) {
            commit();
        }
        // Reset whether or not a retry was sent, so one 401 triggers at most one resubmission; a
        // new 401 reply sets it again.
        currentCode = 0;
    }
}
