/*
 * Sends POST requests on a pooled background thread and reports the outcome to a Handler. The
 * message's what holds the HTTP status, 777 for a malformed URL or an encoding, protocol or parse
 * error, or 1000 for other I/O failures, and obj holds the body only on status 200. A URL already
 * waiting in NetUtil.urlCach is dropped without any message, and it is removed again once a
 * response arrives or a caught failure occurs. parseUrl writes the host and port to static fields
 * that installCert then reads. installCert probes the server with a keystore from app-private
 * storage, stores the presented certificate when the handshake fails, and records the result in
 * preferences.
 */
package com.lorlara.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorlara.ui.main.MyApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpsUtil {
	/**
	 * Written by parseUrl on every successful parse and read by installCert; URL.getPort gives -1
	 * when the URL names no port.
	 */
	public static String mHostIp;
	public static int mHostPort;
	public static final String HTTPS_FILE_NAME = "client_keystore.bks";
	private static final String KEY_STORE_PASSWORD = "KEYSTORE_PASSWORD";
	private static final String SECURITY_CONNECTION_TYPE = "https";
	/**
	 * Preferences key under which installCert records whether its last attempt ended trusted,
	 * either through a successful handshake or a stored certificate.
	 */
	public static final String IS_TRUSTED = "isTrusted";
	private static final String SSL_PROTOCAL = "TLS";
	/**
	 * 50 seconds, used as the read timeout on both branches, as the connect timeout on the secure
	 * branch, and as the probe socket's read timeout.
	 */
	private static final int mHttps_Time_Out = 50000;
	/**
	 * The what code of messages sent by log_to_view.
	 */
	private static final int LOG_CMD_ID = 0;
	/**
	 * Returns false for a null or malformed URL and leaves both host fields unchanged; the URL
	 * constructor throws before either assignment.
	 */
	private static boolean parseUrl(String strUrl) {
		boolean ret = false;
		try {
			if(null != strUrl) {
				URL url = new URL(strUrl);
				mHostIp = url.getHost();
				mHostPort = url.getPort();
				ret = true;
			}
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Value of the Cookie header; when it is null or empty, makeHttpPost copies the application's
	 * stored cookie into it before use.
	 */
	public static String cookies_value = "";
	
	/**
	 * post请求
	 * @param context 上下文
	 * @param strUrl  请求url
	 * @param postInfo post 参数
	 * @param handler  回调 handle 
	 * @param jsonInfo  json 数据
	 */
	public static void getNetInfoByPost(final Context context, final String strUrl,
			final HashMap<String,String> postInfo, final Handler handler, final String jsonInfo) {
		LogsUtil.d("-------------------jsonInfo---------------"+ jsonInfo);
		LogsUtil.d("-------------------getNetInfoByPost---------------"+ strUrl);
		final String newUrl = strUrl;
		// Guards against duplicate posts: a second call with the same URL while the first is
		// pending returns at once, and its handler gets no message.
		if(!NetUtil.urlCach.contains(newUrl)){
			NetUtil.urlCach.add(newUrl);
		}else {
			return;
		}
		
		// When parsing fails, the URL is released and 777 is sent immediately, and no background
		// work is submitted.
		final boolean parsed = parseUrl(strUrl);
		if(!parsed) {
			NetUtil.urlCach.remove(newUrl);
			handler.sendEmptyMessage(777);
		}
		if(parsed) {
			
			// A fresh Runnable with its own client and request fields is submitted for each call.
			ThreadUtil.getTheadPool(true).submit(new Runnable() {
				private DefaultHttpClient mHttpClient;
				private HttpPost mHttpPost;
				private boolean mSecure;
				private HttpParams mHttpParameters;
				private PreferencesService mService;
				// The credentials use AuthScope(null, -1), which matches any host and port. The
				// interceptor inserted at index 0 attaches them to the first request instead of
				// waiting for a 401 challenge.
				private void makeHttpPost() {
					mHttpParameters = new BasicHttpParams();
					
					mHttpPost = new HttpPost(strUrl);

					
					UsernamePasswordCredentials upc = new UsernamePasswordCredentials("AUTH_USERNAME", "AUTH_PASSWORD");
					AuthScope as = new AuthScope(null, -1);
					BasicCredentialsProvider bcp = new BasicCredentialsProvider();
					bcp.setCredentials(as, upc);
					mHttpClient = getNewHttpClient();
					mHttpClient.setCredentialsProvider(bcp);
					mHttpClient.addRequestInterceptor(GetPreemptiveAuth(), 0);
					
					// The secure branch probes the keystore only while the stored flag is false,
					// then allows 50 seconds to connect. The other branch allows 15 seconds to
					// connect and 50 to read.
					if(mSecure) {
						mService = PreferencesService.getInstance(context);
						boolean isTrusted = mService.getBoolean(IS_TRUSTED, false);
						if(!isTrusted) {
							installCert(context, handler, mService);
						}
						HttpConnectionParams.setConnectionTimeout(mHttpParameters, mHttps_Time_Out);
						HttpConnectionParams.setSoTimeout(mHttpParameters, mHttps_Time_Out);
					} else {
						HttpConnectionParams.setConnectionTimeout(mHttpParameters, 15000);
						HttpConnectionParams.setSoTimeout(mHttpParameters, mHttps_Time_Out);
					}
					
					HttpProtocolParams.setUserAgent(mHttpParameters, MyApplication.UserAgentInfo); 
					// With Expect: 100-continue, the client waits for the server's go-ahead before
					// sending the body.
					HttpProtocolParams.setUseExpectContinue(mHttpParameters, true);
					HttpProtocolParams.setVersion(mHttpParameters, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(mHttpParameters, "UTF-8");
					// These params are set on the request itself, so they take precedence over the
					// client defaults from getNewHttpClient.
					mHttpPost.setParams(mHttpParameters);
					
					if(cookies_value == null || cookies_value.equalsIgnoreCase(""))
						cookies_value = MyApplication.cookies_value;
					
					mHttpPost.setHeader("Cookie", cookies_value);
					// Only advertises gzip; run() checks Content-Encoding itself and unwraps the
					// body when the server compressed it.
					mHttpPost.addHeader("Accept-Encoding", "gzip"); 
				}
				
				private void makeHttpClient() {
					if(mSecure) {
						makeHttpPost();
						
					} else {
						makeHttpPost();
					}
				
				}
				@Override
				public void run() {
					try {
						URL url = new URL(strUrl);
						mSecure = url.getProtocol().toLowerCase(Locale.CHINA).equals(SECURITY_CONNECTION_TYPE);
						
						mSecure = false;
						makeHttpClient();
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						// A form body is used only when jsonInfo is null. If both are given, JSON
						// wins, and with neither the post has no body. For example, postInfo
						// {id=5} with a null jsonInfo sends id=5 form-encoded.
						if(postInfo != null && jsonInfo == null){
							Set<String> keys = postInfo.keySet();
							for (String key : keys) {
								nvps.add(new BasicNameValuePair(key, postInfo.get(key)));
							}
							mHttpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						}else if(jsonInfo != null){		//json数据
							StringEntity entity = new StringEntity(jsonInfo,
									  "UTF-8"); 
							mHttpPost.setHeader("Content-Type","application/json");
							mHttpPost.setEntity(entity);
						}

						HttpResponse response = mHttpClient.execute(mHttpPost);
						// Released as soon as any response arrives, whatever its status, so an
						// identical request can start again.
						NetUtil.urlCach.remove(newUrl);
						int statusCode = response.getStatusLine().getStatusCode();
						Message message = handler.obtainMessage();
						NetUtil.getCookie(mHttpClient);
						// Only a 200 gets a body; any other status arrives as what with a null
						// obj.
						if (statusCode == 200) {
							Header[] headers=response.getHeaders("Content-Encoding");
							boolean isGzip = false;
							for (Header h : headers) {
								System.out.println(" --------------- 请求头 ： " + h.getName().toString() + " 数据:" + h.getValue().toString() );
								// Lower-casing makes a header value of GZIP also select the
								// decompressing wrapper.
								if(h.getValue().toLowerCase().equals("gzip")) {
									isGzip = true;
									break;
								}
							}
							
							String responseString = null;
							if(isGzip) {
								responseString = EntityUtils.toString(new GzipDecompressingEntity(response.getEntity()));
							} else {
								responseString = EntityUtils.toString(response.getEntity());
							}
							message.obj = responseString;
							LogsUtil.i("HttpsUtil返回数据 -------------------- ", responseString);
						}
						
						message.what = statusCode;
						handler.sendMessage(message);
					} catch (MalformedURLException e) {
						NetUtil.urlCach.remove(newUrl);
						handler.sendEmptyMessage(777);
					} catch (UnsupportedEncodingException e) {
						NetUtil.urlCach.remove(newUrl);
						handler.sendEmptyMessage(777);
					} catch (ClientProtocolException e) {
						NetUtil.urlCach.remove(newUrl);
						handler.sendEmptyMessage(777);
					} catch (ParseException e) {
						NetUtil.urlCach.remove(newUrl);
						handler.sendEmptyMessage(777);
					} catch (IOException e) {
						NetUtil.urlCach.remove(newUrl);
						handler.sendEmptyMessage(1000);
					} finally {
						// Shutting down the connection manager closes this request's connections;
						// since each call builds a new client, no connections are pooled between
						// requests.
						if(mHttpClient != null) {
							mHttpClient.getConnectionManager().shutdown();
						}
					}
					
				}
				
			});
		
		}
		
		
	}
    
    /**
     * The returned interceptor acts only while no auth scheme is chosen for the target. It then
     * looks up credentials for the target host and port and, if any exist, sets Basic auth so the
     * Authorization header goes out on the first request.
     */
    private static HttpRequestInterceptor GetPreemptiveAuth() {
    	return new HttpRequestInterceptor() {

			@Override
			public void process(HttpRequest request, HttpContext context) {
				AuthState authState = (AuthState) context
						.getAttribute(ClientContext.TARGET_AUTH_STATE);
				CredentialsProvider credsProvider = (CredentialsProvider) context
						.getAttribute(ClientContext.CREDS_PROVIDER);
				HttpHost targetHost = (HttpHost) context
						.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				if (authState.getAuthScheme() == null) {
					AuthScope authScope = new AuthScope(
							targetHost.getHostName(),
							targetHost.getPort());
					Credentials creds = credsProvider.getCredentials(authScope);
					if (creds != null) {
						authState.setAuthScheme(new BasicScheme());
						authState.setCredentials(creds);
					}
				}
			}

		};
    }
    /**
     * Needs parseUrl to have set mHostIp and mHostPort, and needs the keystore file in app-private
     * storage, or FileNotFoundException is logged and false is stored. It wraps the default trust
     * manager built from that keystore in SavingTrustManager and handshakes with the host. Success
     * marks the server trusted at once.
     */
    public static void installCert(Context context, Handler mHandler, PreferencesService preferences) {
		boolean istrusted = false;
		
		try {
			InputStream iStream = context.openFileInput(HTTPS_FILE_NAME);
			
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(iStream, KEY_STORE_PASSWORD.toCharArray());
			iStream.close();
			
			SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCAL);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			X509TrustManager defaultTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
			SavingTrustManager tm = new SavingTrustManager(defaultTrustManager);
			sslContext.init(null, new TrustManager[]{tm}, null);
			SSLSocketFactory factory = sslContext.getSocketFactory();
			
			SSLSocket socket = null;
			try {
				socket = (SSLSocket) factory.createSocket(mHostIp, mHostPort);
				socket.setSoTimeout(mHttps_Time_Out);
				socket.startHandshake();
				socket.close();
				istrusted = true;

			} catch(SSLException e) {
				log_to_view(e.getMessage(), mHandler);
				istrusted = false;
			} finally {
				if(socket != null) {
					try {
						socket.close();
					} catch(IOException e) {
					}
				}
			}
			
			if(istrusted) {
				return;
			} 
			
			// Handshake failed: store the server's leaf certificate in the local keystore
			X509Certificate[] chain = tm.chain;
			// chain stays null when the handshake failed before checkServerTrusted was reached, so
			// there is nothing to store.
			if(chain == null) {
				return;
			}
			// Adds only the first entry, the server's own certificate, under the alias host plus
			// _0; storing again for the same host replaces that entry.
			ks.setCertificateEntry(mHostIp + "_0", chain[0]);
			// MODE_PRIVATE replaces the file's contents with the updated store.
			OutputStream oStream = context.openFileOutput(HTTPS_FILE_NAME, Context.MODE_PRIVATE);
			try {
				ks.store(oStream, KEY_STORE_PASSWORD.toCharArray());
			} finally {
				oStream.close();
			}
			istrusted = true;
		
		} catch(FileNotFoundException e) {
			log_to_view(e.getMessage(), mHandler);
		} catch(NoSuchAlgorithmException e) {
			log_to_view(e.getMessage(), mHandler);
		} catch(CertificateException e) {
			log_to_view(e.getMessage(), mHandler);
		} catch(IOException e) {
			log_to_view(e.getMessage(), mHandler);
		} catch (KeyStoreException e){
			log_to_view(e.getMessage(), mHandler);
		} catch (KeyManagementException e) {
			log_to_view(e.getMessage(), mHandler);
		} finally {
			// Runs on every exit, including both early returns and every caught error, so the flag
			// reflects this attempt.
			preferences.putBoolean(IS_TRUSTED, istrusted);
		}
	}
	
	/**
	 * Sends the text under the key log to the given handler, in a message whose what is
	 * LOG_CMD_ID.
	 */
	private static void log_to_view(String logs, Handler mHandler) {
		Bundle b = new Bundle();
		b.putString("log", logs);
		Message m = Message.obtain(mHandler, LOG_CMD_ID);
		m.setData(b);
		m.sendToTarget();
	}

	/**
	 * Records the chain the server presents before delegating, so installCert can read it even
	 * when the delegate rejects it. Only server checks are supported, and the other two methods
	 * throw.
	 */
	private static class SavingTrustManager implements X509TrustManager {
		private final X509TrustManager tm;
		private X509Certificate[] chain;
		
		SavingTrustManager(X509TrustManager tm) {
			this.tm = tm;
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			throw new UnsupportedOperationException();
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			this.chain = chain;
			tm.checkServerTrusted(chain, authType);
		}
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is flushed or closed, so both
	 * stay with the caller.
	 */
	public static void copyStream(InputStream iStream, OutputStream oStream) throws Exception {
		byte[] buff = new byte[1024];
		int len = iStream.read(buff);
		while(len != -1) {
			oStream.write(buff, 0, len);
			len = iStream.read(buff);
		}
	}

	/**
	 * Registers https through SSLSocketFactoryEx over an empty, freshly loaded keystore with
	 * browser-compatible host name checks, and plain http on port 80, behind a thread-safe
	 * connection manager. If any step throws, a default DefaultHttpClient is returned instead, so
	 * the result is never null.
	 */
	public static DefaultHttpClient getNewHttpClient() {
		DefaultHttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			org.apache.http.conn.ssl.SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}


	/**
	 * 封装post Map请求体
	 * @param map
	 * @return
	 */
	public static String getParams(HashMap<String, String> map){
		// Joins entries as key=value separated by &, with neither part URL-encoded. HashMap order
		// is unspecified, so {a=1, b=2} may give a=1&b=2 or b=2&a=1. A null map gives an empty
		// string, and a null value becomes the text null.
		String params = "";
		if(map != null){
			Set<String> keys = map.keySet();
			for (String key : keys) {
				String value =  map.get(key);
				if(!params.equals("")){
					params += "&" + key +"="+value;
				}else{
					params += key +"="+value;
				}
			}
		}
		
		return params;
		
	}
	
}
