/*
 * Each instance carries one service code and one funcode, and runs once. doInBackground checks
 * configuration, sends the request and turns the outcome into a TaskMessage through IPRSUtil;
 * onPostExecute then hands that message to the BaseModel. Failures it detects, such as a missing
 * URL or key, network errors, or unusable or failed replies, come back as error messages rather
 * than exceptions, so the model handles success and failure on one path.
 */
package com.bramelio.unionpay.plugin.core.task;

import android.os.AsyncTask;

import com.bramelio.unionpay.plugin.conf.ErrorCode;
import com.bramelio.unionpay.plugin.conf.PluginConfig;
import com.bramelio.unionpay.plugin.core.encrypt.Base64Util;
import com.bramelio.unionpay.plugin.core.encrypt.DES3Util;
import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;
import com.bramelio.unionpay.plugin.core.task.utils.IPRSUtil;
import com.bramelio.unionpay.plugin.manager.cache.MessageCache;
import com.bramelio.unionpay.plugin.model.BaseModel;
import com.bramelio.unionpay.plugin.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 插件远程任务：在后台线程把请求 json 以 3DES 加密后 POST 到插件服务器，解析 key=value&... 形式的应答，
 * 结果经 TaskMessage 回到 Model（主线程）。秘钥与服务器地址只来自动态库（PluginConfig），取不到时不发请求、直接以错误结束。
 */
public class BramelioPluginTask extends AsyncTask<String, Void, TaskMessage> {

    /**
     * Applied separately to connecting and to each read, so a slow server can hold the task for
     * more than 30 seconds before an IOException ends it.
     */
    private static final int TIMEOUT_MS = 30000;

    private final BaseModel model;
    /**
     * Both codes are written onto the TaskMessage before any check, so even early error results
     * say which call they belong to; funcode also selects the form's funcode value.
     */
    private final int serviceCode;
    private final int funcode;

    public BramelioPluginTask(BaseModel model, int serviceCode, int funcode) {
        this.model = model;
        this.serviceCode = serviceCode;
        this.funcode = funcode;
    }

    @Override
    protected TaskMessage doInBackground(String... params) {
        TaskMessage message = new TaskMessage();
        message.service_code = serviceCode;
        message.funcode = funcode;
        IPRSUtil rs = new IPRSUtil(message);
        String url = PluginConfig.net_config.getBramelioUrl();
        // A blank URL, whether null or whitespace only, stops the task before any key lookup,
        // encryption or network use.
        if (StringUtils.isBlank(url)) {
            return rs.callPluginErrorMsg(ErrorCode.PE011.name(), "获取服务器地址失败");
        }
        String desKey = PluginConfig.keys.getDESKey();
        if (StringUtils.isBlank(desKey)) {
            return rs.callPluginErrorMsg(ErrorCode.PE011.name(), "获取秘钥失败");
        }
        try {
            // params[0] is the request json; calling execute with no argument throws
            // ArrayIndexOutOfBoundsException, which the generic catch reports as PE011. Only
            // message and sdkInfo are URL-encoded; funcode and deviceType are sent as they are.
            String body = "funcode=" + funcodeName()
                    + "&deviceType=" + PluginConfig.constant.deviceType
                    + "&message=" + URLEncoder.encode(Base64Util.encodeByBytes(DES3Util.encrypt(desKey, params[0])), "UTF-8")
                    + "&sdkInfo=" + URLEncoder.encode(String.valueOf(MessageCache.getInstance().getDeviceInfo()), "UTF-8");
            // With decode set to true, each reply value is URL-decoded; a blank or malformed reply
            // gives null and falls into the PE011 branch below.
            HashMap<String, String> resp = StringUtils.parseFormString(post(url, body), true);
            if (resp == null || !resp.containsKey("responseCode")) {
                return rs.callPluginErrorMsg(ErrorCode.PE011.name(), ErrorCode.PE011.getErrorMsg());
            }
            String code = resp.get("responseCode");
            // Only an exact match counts as success; any other value, including the empty one from
            // a reply such as "responseCode=", goes to callBramelioErrorMsg.
            if (PluginConfig.status_code.bramelio_success_status.equals(code)) {
                return rs.callBramelioSuccessMsg(code, resp);
            }
            return rs.callBramelioErrorMsg(code, resp);
        } catch (IOException e) {
            return rs.callNetTimeOut();
        } catch (Exception e) {
            return rs.callPluginErrorMsg(ErrorCode.PE011.name(), ErrorCode.PE011.getErrorMsg());
        }
    }

    @Override
    protected void onPostExecute(TaskMessage message) {
        model.taskCallBack(message);
    }

    /**
     * SK002 yields exception_info and SK003 yields QUERY_RESULT; every other funcode, unknown ones
     * included, falls back to plugin_init_funcode.
     */
    private String funcodeName() {
        switch (funcode) {
            case PluginConfig.remote_funcode.SK002:
                return PluginConfig.constant.exception_info;
            case PluginConfig.remote_funcode.SK003:
                return PluginConfig.constant.QUERY_RESULT;
            default:
                return PluginConfig.constant.plugin_init_funcode;
        }
    }

    /**
     * Sends the body as UTF-8 and reads the whole reply into memory in 4096-byte chunks;
     * disconnect in finally runs whether the exchange succeeds or throws.
     */
    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getInputStream completes the request and throws IOException for HTTP error statuses,
            // so only a successful reply is read.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
