/*
 * Sends HTTP requests with Apache's DefaultHttpClient on the pool from ThreadUtil and reports each
 * result to the caller's Handler. Every async request goes through execute(). execute() calls
 * prepare() for timeouts, headers and the session cookie, runs the call, copies the response's
 * cookies into HttpsUtil.cookies_value, and posts the status code with the decoded body. That
 * cookie string is shared with HttpsUtil and MyApplication: saveCookie and clearCookie set it, and
 * getSessionId reads it. Multipart bodies are built in memory before the POST, and downloadApp
 * streams to a file with its own progress codes.
 */
package com.lorlara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.returngoods.DataBean;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具: GET/PUT/DELETE/上传/下载在这里, POST 交给 HttpsUtil.
 * 回调约定: Message.what = HTTP 状态码, obj = 返回内容; 网络异常时 what = 2046, 其它异常 what = 777.
 */
public class NetUtil {

	/** URLs of POSTs still in flight; HttpsUtil drops a repeat of one of them. */
	public static List<String> urlCach = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Both codes lie outside the 100–599 range of HTTP status codes, so a handler can tell them
	 * apart from a server reply in what.
	 */
	private static final int NET_ERROR = 2046;
	private static final int CLIENT_ERROR = 777;

	/** GET; params, when given, are appended to the URL as a query. */
	public static void downloadString(String url, List<BasicNameValuePair> params, Handler handler) {
		if (params != null && !params.isEmpty()) {
			// The query is joined with "&" when the URL already has a "?". For example, "a?x=1"
			// plus y=2 becomes "a?x=1&y=2". Values are URL-encoded as UTF-8.
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		execute(new HttpGet(url), handler);
	}

	/** GET of a URL built from typed text: what a URI can't hold (spaces, Chinese) is sent encoded, escapes as they are. */
	public static void getInfoByGet(String url, Handler handler) {
		// Uri.encode leaves letters, digits and the listed characters untouched and
		// percent-encodes everything else as UTF-8; for example, a space becomes %20.
		execute(new HttpGet(Uri.encode(url, ":/?#[]@!$&'()*+,;=%")), handler);
	}

	/** POST: a String is sent as a JSON body, a map as a form. */
	@SuppressWarnings("unchecked")
	public static void getNetInfoByPost(String url, Object data, Handler handler) {
		if (data instanceof String) {
			HttpsUtil.getNetInfoByPost(MyApplication.getInstance(), url, null, handler, (String) data);
		} else {
			// Map keys and values are turned into strings, with a null value becoming "". Any
			// other non-String data, null included, is passed on as a null form.
			HashMap<String, String> form = null;
			if (data instanceof Map) {
				form = new HashMap<String, String>();
				for (Map.Entry<Object, Object> e : ((Map<Object, Object>) data).entrySet()) {
					form.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
				}
			}
			HttpsUtil.getNetInfoByPost(MyApplication.getInstance(), url, form, handler, null);
		}
	}

	/** PUT with the params as a form body, or no body. */
	public static void putData(String url, List<BasicNameValuePair> params, Handler handler) {
		HttpPut put = new HttpPut(url);
		// A null list sends the PUT without a body. An encoding failure is reported as 777 and
		// nothing is sent.
		if (params != null) {
			try {
				put.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (IOException e) {
				handler.sendEmptyMessage(CLIENT_ERROR);
				return;
			}
		}
		execute(put, handler);
	}

	public static void deleteData(String url, Object params, Handler handler) {
		execute(new HttpDelete(url), handler);
	}

	/** 退货申请: the text fields and the images in one multipart POST. */
	public static void CommitReturnGoods(List<String> imagePaths, List<DataBean> fields, String url, Handler handler) {
		List<String[]> texts = new ArrayList<String[]>();
		if (fields != null) {
			for (DataBean bean : fields) {
				// Each DataBean becomes one form-data text part named by its key.
				texts.add(new String[]{bean.getKey(), bean.getValue()});
			}
		}
		postMultipart(url, texts, "images", imagePaths, handler);
	}

	/** 上传头像 */
	public static void uploadFile(String filePath, String url, Handler handler) {
		List<String> files = new ArrayList<String>();
		files.add(filePath);
		postMultipart(url, new ArrayList<String[]>(), "file", files, handler);
	}

	private static void postMultipart(String url, List<String[]> texts, String fileField, List<String> files, Handler handler) {
		// The boundary includes the current time in milliseconds, so it is unlikely to occur
		// inside the field or image bytes.
		String boundary = "----lorlara" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			for (String[] t : texts) {
				// Each part starts with "--" plus the boundary, and a blank line ends its headers,
				// as multipart/form-data requires.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + t[0] + "\"\r\n\r\n")
						.getBytes("UTF-8"));
				body.write((t[1] == null ? "" : t[1]).getBytes("UTF-8"));
				body.write("\r\n".getBytes("UTF-8"));
			}
			if (files != null) {
				for (String path : files) {
					File file = new File(path);
					// Every file part uses the same field name and is labelled image/jpeg whatever
					// the file holds.
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, body);
					} finally {
						in.close();
					}
					body.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The boundary followed by "--" marks the end of the whole body.
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			handler.sendEmptyMessage(CLIENT_ERROR);
			return;
		}
		// The whole body, images included, is held in memory before sending.
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		execute(post, handler);
	}

	/** Runs the request off the main thread and answers on the handler. */
	private static void execute(final HttpRequestBase request, final Handler handler) {
		ThreadUtil.getTheadPool(true).submit(new Runnable() {
			@Override
			public void run() {
				// The message is obtained first so that every outcome, success or failure, sends
				// exactly one reply.
				Message message = handler.obtainMessage();
				DefaultHttpClient client = null;
				try {
					client = prepare(request);
					HttpResponse response = client.execute(request);
					// Cookies are stored before the body is read, so a session set by this
					// response is kept even if reading the body fails.
					getCookie(client);
					message.what = response.getStatusLine().getStatusCode();
					message.obj = readBody(response);
				} catch (IOException e) {
					message.what = NET_ERROR;
				} catch (RuntimeException e) {
					message.what = CLIENT_ERROR;
				} finally {
					if (client != null) {
						// Each call gets its own client, so its connection manager is shut down
						// once the reply has been read.
						client.getConnectionManager().shutdown();
					}
				}
				handler.sendMessage(message);
			}
		});
	}

	/** Headers and timeouts as HttpsUtil sends them, with the session cookie. */
	private static DefaultHttpClient prepare(HttpRequestBase request) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 50000);
		HttpProtocolParams.setUserAgent(params, MyApplication.UserAgentInfo);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		request.setParams(params);
		// When HttpsUtil holds no cookie string, the one MyApplication holds is used.
		if (HttpsUtil.cookies_value == null || HttpsUtil.cookies_value.equals("")) {
			HttpsUtil.cookies_value = MyApplication.cookies_value;
		}
		if (HttpsUtil.cookies_value != null) {
			request.setHeader("Cookie", HttpsUtil.cookies_value);
		}
		// gzip is requested here, and readBody unzips the body when the response says it is
		// compressed.
		request.addHeader("Accept-Encoding", "gzip");
		return HttpsUtil.getNewHttpClient();
	}

	private static String readBody(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		// Only a gzip Content-Encoding is unwrapped; any other encoding is returned as it came.
		for (Header h : response.getHeaders("Content-Encoding")) {
			if (h.getValue().equalsIgnoreCase("gzip")) {
				entity = new GzipDecompressingEntity(entity);
				break;
			}
		}
		return EntityUtils.toString(entity, "UTF-8");
	}

	/** 同步 GET (在子线程里调用) */
	public static HttpResponse getResponseFromUrl(String url) throws IOException {
		HttpGet get = new HttpGet(url);
		DefaultHttpClient client = prepare(get);
		HttpResponse response = client.execute(get);
		getCookie(client);
		return response;
	}

	/**
	 * 下载安装包到 path: what 1 = 进度 (arg1 为 0..99 的百分比), 2 = 完成, 0 = 失败.
	 */
	public static void downloadApp(Activity activity, final String url, final String path, final Handler handler) {
		ThreadUtil.getTheadPool(true).submit(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = null;
				try {
					HttpGet get = new HttpGet(url);
					client = prepare(get);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// A status other than 200, or a reply without a body, reports failure 0 before
					// the file is touched.
					if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
						handler.sendEmptyMessage(0);
						return;
					}
					long total = entity.getContentLength();
					File file = new File(path);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = entity.getContent();
					OutputStream out;
					try {
						out = new FileOutputStream(file);
					} catch (IOException e) {
						// If the file cannot be opened, the request is aborted so the open
						// response stream is released before the error reaches the outer catch.
						get.abort();
						throw e;
					}
					try {
						byte[] buf = new byte[8192];
						long done = 0;
						int last = -1;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							// Progress is capped at 99 so that 100 is never sent before message 2.
							// An unknown length of -1 gives 0 throughout. For example, 512000 of
							// 1024000 bytes gives 50.
							int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
							// done only grows, so the percent only rises, and a message is sent
							// only when the whole percent changes. That means at most 100 progress
							// messages are sent.
							if (percent != last) {
								last = percent;
								handler.sendMessage(handler.obtainMessage(1, percent, 0));
							}
						}
					} finally {
						// The file is closed before message 2 is sent, so the installer sees the
						// complete package.
						out.close();
						in.close();
					}
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					handler.sendEmptyMessage(0);
				} finally {
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}
			}
		});
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	/** Keeps the cookies a response set, as "name=value;" pairs, in HttpsUtil.cookies_value. */
	public static void getCookie(DefaultHttpClient httpClient) {
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		// When the store holds no cookies, the previous session string is kept unchanged.
		if (cookies.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Cookie cookie : cookies) {
			// For example, the cookies a=1 and sessionid=xyz give "a=1;sessionid=xyz;".
			sb.append(cookie.getName()).append('=').append(cookie.getValue()).append(';');
		}
		HttpsUtil.cookies_value = sb.toString();
	}

	/** Makes the cookie the session of every later request and stores it in LoginCookies. */
	public static void saveCookie(Context context, String cookie) {
		if (cookie == null) {
			cookie = "";
		}
		// The cookie is written to both static copies, so prepare() sends it whichever one it
		// reads. apply() writes the preference asynchronously.
		MyApplication.cookies_value = cookie;
		HttpsUtil.cookies_value = cookie;
		SharedPreferences sp = context.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
		sp.edit().putString("Cookies", cookie).apply();
	}

	/** 退出登录: forgets the session. */
	public static void clearCookie(Activity activity) {
		MyApplication.cookies_value = "";
		HttpsUtil.cookies_value = "";
		activity.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE).edit().remove("Cookies").apply();
	}

	/** The value of the sessionid cookie, or "". */
	public static String getSessionId() {
		String cookies = HttpsUtil.cookies_value;
		if (cookies == null || cookies.equals("")) {
			cookies = MyApplication.cookies_value;
		}
		if (cookies != null) {
			for (String pair : cookies.split(";")) {
				int eq = pair.indexOf('=');
				// Names are trimmed and compared ignoring case; for example, " SessionId=abc"
				// yields "abc". A pair with no '=', or with '=' first, is skipped.
				if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase("sessionid")) {
					return pair.substring(eq + 1).trim();
				}
			}
		}
		return "";
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkNet(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isWiFiActive(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The device's IPv4 address (spbill_create_ip), or 127.0.0.1 when it has none. */
	public static String getDeviceIp(Activity activity) {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addresses = nis.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// The first non-loopback IPv4 address, in enumeration order, is returned, and
					// IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (IOException e) {
			LogsUtil.e("getDeviceIp", e.getMessage());
		}
		return "127.0.0.1";
	}
}
