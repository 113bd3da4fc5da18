/*
 * Builds a Retrofit client whose requests carry fixed headers, sends one GET or POST for an
 * AppApi.Action, and reports the outcome to an ApiRequestListener. The constructor sets up the
 * OkHttp interceptor and Retrofit; the caller may then call setState and then one of get, post or
 * post(String). Each send first checks connectivity, builds the URL from AppApi.API_URLS and
 * ApiRequestFactory, stores the Call in the call field and enqueues it with createCallback. The
 * callback either hands the raw body text to the listener (mState 1) or routes the response
 * through ApiResponseFactory, and cancelRequest acts on whichever Call was stored last.
 */
package com.lorlara.newLorlara.core;

import Decoder.BASE64Encoder;

import android.content.Context;

import com.lorlara.ui.main.MyApplication;
import com.lorlara.utils.DeviceInfoUtils;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.UrlUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class RetrofitService {
    private Retrofit mretrofit;
    private Call<ResponseBody> call;
    private AppApi.Action action;
    private ApiRequestListener handler;
    private Context mContext;
    private Object mParameter;
    private String jsonStr;
    /**
     * Only setState changes mState, and only onResponse reads it, choosing raw-text delivery when
     * it is 1.
     */
    int mState = 0;//0默认状态1逆地理请求.
    public RetrofitService(final Context context, AppApi.Action action,
                           Object mParameter, ApiRequestListener handler) {
        this.mContext=context;
        this.action = action;
        this.handler = handler;
        this.mParameter=mParameter;

        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // The interceptor runs for every request this client sends, so headers are rebuilt per
        // call; the Cookie header reads MyApplication.cookies_value at send time, so later cookie
        // changes apply to requests sent afterwards.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                String versionName= DeviceInfoUtils.getCurrentVersion(MyApplication.getInstance());
                String systemVersion= DeviceInfoUtils.getSystemVersion();
                String userpwd="USERNAME:PASSWORD";
                // The credential pair is Base64-encoded for the Basic scheme; if UTF-8 encoding
                // throws, userpwd stays the unencoded text.
                BASE64Encoder encoder=new BASE64Encoder();
                try {
                    userpwd=encoder.encode(userpwd.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Request customization: add request headers
                Request request = original.newBuilder()
                        .header("Authorization", "Basic "+userpwd)
                        .header("Connection", "Keep-Alive")
                        .header("User-Agent", "haigou/"+versionName+" (HONOR HWPLK; android "+systemVersion+"; 1812x1080)")
                        .header("Cookie", MyApplication.cookies_value)
                        .header("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3")
                        .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                        .build();

                return chain.proceed(request);
            }
        });

        // Connecting, writing and reading may each take up to 20 seconds before OkHttp gives up,
        // which reaches the listener through onFailure.
        OkHttpClient client = httpClient
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        // Relative URLs passed through @Url resolve against UrlUtil.BASEURL.
        mretrofit = new Retrofit.Builder()
                .baseUrl(UrlUtil.BASEURL)
                .client(client)
                .build();
    }
    /**
     * Returns this so it can be chained before get or post; it has to run before the response
     * arrives, since onResponse reads mState at that point.
     */
    public  RetrofitService setState(){
        mState = 1;
        return this;
    }
    /**
     * get请求，参数拼接在url中。
     */
    public void get() {

        try {
            // With no connection the listener gets onNetworkFailed and no request is created, so
            // the call field keeps its previous value.
            if (!NetUtil.isNetworkConnected(mContext)) {
                handler.onNetworkFailed(action);
            } else {
                // Map entries are appended in the map's iteration order, each followed by "&": for
                // URL "x" and entries a=1, b=2 this gives "x?a=1&b=2&" before ApiRequestFactory
                // adjusts it. Values go in as their toString text. A non-Map or empty parameter
                // leaves just "x?".
                String requestUrl = AppApi.API_URLS.get(action) + "?";
                /** 拼接参数 */
                if (mParameter instanceof Map && ((Map<String, Object>) mParameter).size() > 0) {
                    Map<String, Object> map = (Map<String, Object>) mParameter;
                    Set<Map.Entry<String, Object>> params = map.entrySet();
                    for (Map.Entry<String, Object> param : params) {
                        String key = param.getKey();
                        Object val = param.getValue();
                        requestUrl += key + "=" + val + "&";
                    }
                }
                requestUrl = ApiRequestFactory.getUrlRequest(requestUrl, action, mParameter);
                LoggerUtil.d("-------request------requestUrl===" + requestUrl);
                try {
                    // Retrofit builds the interface implementation; the Call is kept in the field
                    // so cancelRequest can reach it.
                    GetOperation gethttp = mretrofit.create(GetOperation.class);
                    call = gethttp.getOperation(requestUrl);
                    call.enqueue(createCallback());
                } catch (Exception e) {
                    LoggerUtil.d(e.toString());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * post提交请求，请求体由参数生成。
     */
    public void post() {
        try {
            if (!NetUtil.isNetworkConnected(mContext)) {
                handler.onNetworkFailed(action);
            } else {
                // Unlike get, the parameter is not appended here; it goes only to
                // ApiRequestFactory, once to shape the URL and once to produce the JSON body.
                String requestUrl = AppApi.API_URLS.get(action) + "?";
                requestUrl = ApiRequestFactory.getUrlRequest(requestUrl, action, mParameter);
                String obj = ApiRequestFactory.getJsonRequestDesString(mParameter);//请求json
                RequestBody body = RequestBody
                        .create(MediaType.parse("application/json; charset=utf-8"), obj);
                try {
                    PostOperation posthttp = mretrofit.create(PostOperation.class);
                    call = posthttp.postOperation(requestUrl, body);
                    call.enqueue(createCallback());
                } catch (Exception e) {
                    LoggerUtil.d(e.toString());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LoggerUtil.d(e.toString());
        }

    }
    /**
     * Sends jsonStr as the body as given, while mParameter still shapes the URL; the jsonStr field
     * is separate from this argument.
     */
    public void post(String jsonStr) {
        try {
            if (!NetUtil.isNetworkConnected(mContext)) {
                handler.onNetworkFailed(action);
            } else {
                String requestUrl = AppApi.API_URLS.get(action) + "?";
                requestUrl = ApiRequestFactory.getUrlRequest(requestUrl, action, mParameter);
                //客户端直接请求json，不加密
                RequestBody body = RequestBody
                        .create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
                try {
                    PostOperation posthttp = mretrofit.create(PostOperation.class);
                    call = posthttp.postOperation(requestUrl, body);
                    call.enqueue(createCallback());
                } catch (Exception e) {
                    LoggerUtil.d(e.toString());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LoggerUtil.d(e.toString());
        }

    }

    private Callback<ResponseBody> createCallback(){
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   retrofit2.Response<ResponseBody> response) {
                try {
                    // Only 2xx codes reach this branch; any other status goes to the errorBody
                    // branch below.
                    if (response.isSuccessful()) {
							if (mState == 1) {
								/** 不经过response处理 */
								String jsonResult = null;
								try {
									// string() reads and closes the body, so it can be consumed
									// only once. If reading throws, the listener gets error
									// "3004".
									jsonResult = response.body().string();
								} catch (Exception e) {
									LoggerUtil.d(e.toString());
								}
								// A null result here means reading the body failed, so the
								// listener receives ERROR_FAILURE instead of onSuccess.
								if (jsonResult != null) {
									handler.onSuccess(action, jsonResult);
								} else {
									handler.onError(action, AppApi.ERROR_FAILURE);
								}

								LoggerUtil.i("-------逆地理编码------jsonResult:"
										+ jsonResult);
							} else {
								/** 处理结果response数据 */
								Object responsestr = ApiResponseFactory
										.getResponsefromRetrofit(mContext, action,
												response);
								
								// A null from ApiResponseFactory is reported as ERROR_BUSSINESS,
								// while a ResponseErrorMessage is passed to onError as is, so
								// onError receives either a code or that message object.
								if (responsestr == null) {
									handler.onError(action,
											AppApi.ERROR_BUSSINESS);
								} else if (responsestr instanceof ResponseErrorMessage) {// 数据返回header状态是200，检验返回消息body是否有错误消息
									handler.onError(action, responsestr);
								} else {
									handler.onSuccess(action, responsestr);
									// Only this success branch cancels after delivery; the two
									// error branches above leave the call untouched.
									cancelRequest();
								}
							}
                    
                    }else {
                        // The listener is told the HTTP status code first; the error body is read
                        // afterwards only for logging.
                        ResponseBody errorBody = response.errorBody();
                        handler.onError(action, response.code());
                        LoggerUtil.i("responseInfo1:" + errorBody.string());
                        cancelRequest();
                    }
                } catch (Exception e) {
                    LoggerUtil.d(e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A null Throwable skips the onError callback, but the call is still cancelled.
                if (t != null) {
                    handler.onError(action, AppApi.ERROR_FAILURE);
                    LoggerUtil.i("responseInfo2:" + t.getMessage());
                }
                cancelRequest();
            }
        } ;
    }
    public interface GetOperation {
        @GET
        Call<ResponseBody> getOperation(@Url String url);
    }

    public interface PostOperation {
        @POST
        Call<ResponseBody> postOperation(@Url String url, @Body RequestBody body);
    }
    /**
     * Cancels the most recently stored Call; when one instance sends several times, earlier calls
     * are no longer reachable here.
     */
    public void cancelRequest(){
        call.cancel();
    }
}
