package com.lorlara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.returngoods.DataBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** NetUtil against a local server: how each request goes out and how its answer reaches the Handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetUtilTest {

    private HttpServer server;
    private String base;
    /** What the server saw last: method, query, Content-Type, Cookie, body. */
    private volatile String method, query, contentType, cookie, body;

    @Before
    public void startServer() throws Exception {
        HttpsUtil.cookies_value = "";
        MyApplication.cookies_value = "";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            record(ex);
            String path = ex.getRequestURI().getPath();
            if (path.equals("/login")) {
                ex.getResponseHeaders().add("Set-Cookie", "sessionid=abc123; Path=/");
            }
            byte[] out = "{\"code\":200,\"data\":\"好\"}".getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(path.equals("/broken") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void record(HttpExchange ex) throws java.io.IOException {
        method = ex.getRequestMethod();
        query = ex.getRequestURI().getRawQuery();
        contentType = ex.getRequestHeaders().getFirst("Content-Type");
        cookie = ex.getRequestHeaders().getFirst("Cookie");
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        body = buf.toString("UTF-8");
    }

    /** A Handler on the main looper that keeps the one message it gets. */
    private static class Reply extends Handler {
        Message message;

        Reply() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            message = Message.obtain(msg);
        }

        Message await() throws InterruptedException {
            for (int i = 0; i < 500 && message == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (message == null) {
                    Thread.sleep(20);
                }
            }
            assertTrue("no reply", message != null);
            return message;
        }
    }

    @Test
    public void getAppendsParamsAndHandsOnStatusAndBody() throws Exception {
        Reply reply = new Reply();
        NetUtil.downloadString(base + "/search?page=1",
                Arrays.asList(new BasicNameValuePair("q", "奶粉 a&b"), new BasicNameValuePair("cateLevel", "2")), reply);
        Message msg = reply.await();
        assertEquals("GET", method);
        assertEquals("page=1&q=奶粉 a&b&cateLevel=2", URLDecoder.decode(query, "UTF-8"));
        assertEquals("q=%E5%A5%B6%E7%B2%89+a%26b", query.split("&")[1]);
        assertEquals(200, msg.what);
        assertEquals("{\"code\":200,\"data\":\"好\"}", msg.obj);
    }

    @Test
    public void postSendsJsonTextOrAForm() throws Exception {
        Reply json = new Reply();
        NetUtil.getNetInfoByPost(base + "/cart/add", "{\"offerItemId\":\"57\",\"quantity\":\"2\"}", json);
        assertEquals(200, json.await().what);
        assertEquals("POST", method);
        assertTrue(contentType, contentType.startsWith("application/json"));
        assertEquals("{\"offerItemId\":\"57\",\"quantity\":\"2\"}", body);

        Reply form = new Reply();
        HashMap<String, String> map = new HashMap<>();
        map.put("content", "很好");
        NetUtil.getNetInfoByPost(base + "/comments", map, form);
        assertEquals(200, form.await().what);
        assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("content=很好", URLDecoder.decode(body, "UTF-8"));
    }

    @Test
    public void putSendsAFormAndDeleteNoBody() throws Exception {
        Reply put = new Reply();
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("consignee", "张三"));
        params.add(new BasicNameValuePair("mobile", "13812345678"));
        NetUtil.putData(base + "/user/addresses/9", params, put);
        assertEquals(200, put.await().what);
        assertEquals("PUT", method);
        assertEquals("consignee=张三&mobile=13812345678", URLDecoder.decode(body, "UTF-8"));

        Reply delete = new Reply();
        NetUtil.deleteData(base + "/user/likes/9", null, delete);
        assertEquals(200, delete.await().what);
        assertEquals("DELETE", method);
        assertEquals("", body);
    }

    @Test
    public void multipartCarriesFieldsAndImages() throws Exception {
        File image = File.createTempFile("return", ".jpg");
        OutputStream out = new FileOutputStream(image);
        out.write(new byte[]{1, 2, 3});
        out.close();
        Reply reply = new Reply();
        List<DataBean> fields = Arrays.asList(new DataBean("expressCompany", "顺丰"), new DataBean("packetId", "7"));
        NetUtil.CommitReturnGoods(Arrays.asList(image.getPath()), fields, base + "/refund/client/send", reply);
        assertEquals(200, reply.await().what);
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(body, body.contains("name=\"expressCompany\"\r\n\r\n顺丰\r\n"));
        assertTrue(body, body.contains("name=\"packetId\"\r\n\r\n7\r\n"));
        assertTrue(body, body.contains("filename=\"" + image.getName() + "\""));
        assertTrue(body, body.contains("\u0001\u0002\u0003\r\n--"));
    }

    @Test
    public void sessionCookieIsKeptAndSentBack() throws Exception {
        Reply login = new Reply();
        NetUtil.getNetInfoByPost(base + "/login", new HashMap<String, String>(), login);
        assertEquals(200, login.await().what);
        assertEquals("sessionid=abc123;", HttpsUtil.cookies_value);
        assertEquals("abc123", NetUtil.getSessionId());

        // A reply without Set-Cookie keeps the session.
        Reply get = new Reply();
        NetUtil.getInfoByGet(base + "/cart/productInCart", get);
        get.await();
        assertEquals("sessionid=abc123;", cookie);
        assertEquals("sessionid=abc123;", HttpsUtil.cookies_value);
    }

    @Test
    public void errorsReachTheHandlerAsTheirCodes() throws Exception {
        Reply broken = new Reply();
        NetUtil.downloadString(base + "/broken", null, broken);
        assertEquals(500, broken.await().what);

        ServerSocket free = new ServerSocket(0);
        int closedPort = free.getLocalPort();
        free.close();
        Reply unreachable = new Reply();
        NetUtil.getInfoByGet("http://127.0.0.1:" + closedPort + "/x", unreachable);
        assertEquals(2046, unreachable.await().what);
    }
}
