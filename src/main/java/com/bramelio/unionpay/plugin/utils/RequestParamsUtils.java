/*
 * Treats each public, non-static String field of RequestParams as a parameter keyed by its field
 * name. formToRequestParams fills those fields from the form string without URL decoding, and
 * isAddMustParamsToRequest then checks that the required ones are not blank.
 */
package com.bramelio.unionpay.plugin.utils;

import com.bramelio.unionpay.plugin.conf.PluginConfig;
import com.bramelio.unionpay.plugin.manager.route.dto.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestParamsUtils {

    /**
     * 将商户传入的 key=value&... 字符串转为 RequestParams，键与字段同名，未知的键忽略。
     * 无法解析或没有一个键对应字段时返回 null。
     */
    public static RequestParams formToRequestParams(String form) {
        HashMap<String, String> params = StringUtils.parseFormString(form, false);
        if (params == null) {
            return null;
        }
        RequestParams request = new RequestParams();
        boolean matched = false;
        try {
            for (Field field : fields()) {
                // For example, "appId=a1&foo=x" sets appId only and still returns the object,
                // while "foo=x" matches no field and yields null.
                if (params.containsKey(field.getName())) {
                    // A repeated key keeps its last value, since parseFormString stores pairs in a
                    // HashMap; "appId=a&appId=b" sets "b".
                    field.set(request, params.get(field.getName()));
                    matched = true;
                }
            }
        } catch (IllegalAccessException e) {
            return null;
        }
        return matched ? request : null;
    }

    /**
     * 除 PluginConfig.optional_params 中的非必传参数外，每个字段都须非空
     */
    public static boolean isAddMustParamsToRequest(RequestParams request) {
        try {
            for (Field field : fields()) {
                // A whitespace-only value counts as missing, and a null request throws
                // NullPointerException from field.get.
                if (!PluginConfig.optional_params.contains(field.getName())
                        && StringUtils.isBlank((String) field.get(request))) {
                    return false;
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return true;
    }

    private static List<Field> fields() {
        List<Field> list = new ArrayList<Field>();
        for (Field field : RequestParams.class.getFields()) {
            // Only String fields are kept, so the (String) cast in isAddMustParamsToRequest cannot
            // fail.
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                list.add(field);
            }
        }
        return list;
    }
}
