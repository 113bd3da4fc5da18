/*
 * Turns a Retrofit response body into a typed result for a given Action. getResponsefromRetrofit
 * reads the body text once, compares a top-level code field with
 * AppApi.HTTP_RESPONSE_STATE_SUCCESS, and either returns a ResponseErrorMessage holding that code
 * and the data text or hands the raw JSON to parseResponse. parseResponse picks a bean class or
 * list type per Action through GsonUtils. A null result means the body could not be read, parsing
 * threw, or the Action has no case.
 */
package com.lorlara.newLorlara.core;

import android.content.Context;
import android.text.TextUtils;

import com.lorlara.data.beans.SplashBean;
import com.lorlara.newLorlara.models.UserAddressBean;
import com.lorlara.newLorlara.models.distribution.SelectDistributionBean;
import com.lorlara.newLorlara.models.qrscan.CarCheckData;
import com.lorlara.newLorlara.models.qrscan.CarListData;
import com.lorlara.newLorlara.models.qrscan.ProductBean;
import com.lorlara.newLorlara.models.qrscan.StoreList;
import com.lorlara.newLorlara.utils.GsonUtils;
import com.lorlara.ui.classification.bean.CategoryInfoData;
import com.lorlara.ui.classification.bean.ClassificationBean;
import com.lorlara.ui.homeview.bean.FloatBean;
import com.lorlara.ui.special.SpecialData;
import com.lorlara.utils.LoggerUtil;
import com.lorlara.utils.LogsUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ApiResponseFactory {
    public static final  String TAG = "ApiResponseFactory";
    /**
     * Overwritten with the application context on every call to getResponsefromRetrofit.
     */
    private static Context mContext;
    private static String webtime = "";

    public static Object getResponsefromRetrofit(Context context, AppApi.Action action, Response<ResponseBody> responsefit) throws IOException
    {
        Object result = null;
        // The application context is stored, not the caller's, so this static field does not hold
        // on to an activity.
        mContext = context.getApplicationContext();

        String jsonResult = null;
        try {
            // string() consumes the body, so it can be read only once; a null body or read error
            // is logged and leaves jsonResult null.
            jsonResult = responsefit.body().string();
        } catch (Exception e) {
            LoggerUtil.d(e.toString());
        }
        LoggerUtil.i("-------request------jsonResult1:"+jsonResult);
        if(jsonResult == null)
        {
            result = null;
        }
        else
        {
            LoggerUtil.i("jsonResult2:"+jsonResult);
            try {
                String infoJson = "";
                JSONObject rSet = new JSONObject(jsonResult);
                // Without a code field infoJson stays empty, so parseResponse returns null. For
                // {"code":200,...} the whole text, not only its data part, is passed on.
                if (rSet.has("code")) {
                    int code = rSet.getInt("code");
                    // A failing code with data, such as code 500 and data "x", returns a
                    // ResponseErrorMessage with 500 and "x"; without data it falls through with
                    // empty infoJson and the result is null.
                    if (AppApi.HTTP_RESPONSE_STATE_SUCCESS != code) {
                        try {
                            if (rSet.has("data") ) {
                                String msg = rSet.getString("data");
                                ResponseErrorMessage message = new ResponseErrorMessage();
                                result = message;
                                message.setCode(code);
                                message.setMessage(msg);
                                return result;
                            }
                        }
                        catch (JSONException ex)
                        {
                            LoggerUtil.d("ApiResponseFactory ==== 解析数据 2 ");
                            return null;
                        }
                    }
                    else {
                        // The full response text, code field included, is what parseResponse
                        // receives.
                        infoJson = jsonResult;
                    }
                }
                // Any exception from building the JSONObject or from parseResponse is caught below
                // and leaves result null.
                result = parseResponse(action, infoJson, rSet);
            } catch (Exception e1) {
                LoggerUtil.d("ApiResponseFactory ==== 解析数据 3 ");
                e1.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns null for empty info, for TEST_GET_JSON, and for any Action without a case, such as
     * UPDATE_APP, GEOCODE_DATA or ADD_NEWADDRESS.
     */
    public static Object parseResponse(AppApi.Action action, String info, JSONObject ret) {
        LogsUtil.d("---info--->>>"+info);
        Object result = null;
        if (!TextUtils.isEmpty(info)) {
            switch (action) {
                case TEST_GET_JSON:
                    LoggerUtil.d(info);
                    break;
                case INDEX_COTEGORY:
                    result = GsonUtils.GsonToDataBean(info,CategoryInfoData.class);
                    break;
                case INDEX_ADDRESS:{
                    result = GsonUtils.GsonToDataBean(info,UserAddressBean.class);
                }break;

                case ALL_STORE:
                    result = GsonUtils.GsonToDataBean(info,StoreList.class);
                    break;
                // Three cart actions share the CarListData result, so their callers handle the
                // same type.
                case GET_CARLIST_CODE:
                case delScanCodeCartItem:
                case changeScanCodeCartItemCount:
                    result = GsonUtils.GsonToDataBean(info,CarListData.class);
                    break;
                case scanCodeCheckout:
                case scanCodeApplyPromotions:
                    result = GsonUtils.GsonToDataBean(info,CarCheckData.class);
                    break;
                // Only data.tradeId is pulled out, as a String; if data or tradeId is missing, the
                // exception is logged and the result is null.
                case scanCodeCreateOrder:
                    String tradeId = null;
                    try {
                        JSONObject out = new JSONObject(info);
                        JSONObject data = out.getJSONObject("data");
                        tradeId = data.getString("tradeId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = tradeId;
                    break;
                // These two are parsed into a list of ProductBean rather than a single bean.
                case GET_PRODUCTBYUPC:
                case SHOPPING_BOG:{
                    result = GsonUtils.jsonDataToList(info,ProductBean.class);
                }break;
                case SCAN_CODECARTITEMCOUNT:
                case addScanCodeCartItem:
                    result = GsonUtils.GsonToDataBean(info,Integer.class);
                    break;
                // ACTIVITY_TAB_DATA, HOME_INDEX_DATA and protocol hand back the raw JSON string
                // unparsed, leaving parsing to the caller.
                case ACTIVITY_TAB_DATA:
                    result = info;
                    break;
                case OFMARKET_COTEGORY:{
                    result = GsonUtils.GsonToDataBean(info, ClassificationBean.class);
                }break;
                case HOME_INDEX_DATA:{
                    result = info;
                }break;
                case LOAD_FLOAT_DATA:
                    result = GsonUtils.GsonToDataBean(info, FloatBean.class);
                    break;
                case DISTRIBUTION:
                    result = GsonUtils.GsonToDataBean(info,SelectDistributionBean.class);
                    break;
                case protocol:{
                    result = info;
                }break;
                case LOAD_SPLASH_DATA:
                    result = GsonUtils.jsonDataToList(info, SplashBean.class);
                    break;
                case getSpecial:
                    result = GsonUtils.GsonToDataBean(info,SpecialData.class);
                    break;
                default:
                    break;
            }
            LoggerUtil.d("info:-->"+result);
        }
        return result;
    }
}
