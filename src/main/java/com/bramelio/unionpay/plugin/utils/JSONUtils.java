/*
 * Copies an object's public instance fields into a given JSONObject by reflection.
 */
package com.bramelio.unionpay.plugin.utils;

import com.bramelio.unionpay.plugin.conf.PluginConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JSONUtils {

    /**
     * 将实体的公有字段按字段名写入 json；空值与 PluginConfig.ignore_params 中的字段不写
     */
    public static void entityToJSON(Object entity, JSONObject json) throws JSONException, IllegalAccessException {
        // getFields returns public fields only, inherited ones included, so private and protected
        // fields are never written.
        for (Field field : entity.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || PluginConfig.ignore_params.contains(field.getName())) {
                continue;
            }
            Object value = field.get(entity);
            if (value != null) {
                // put replaces any existing entry, so a field whose name matches a key already in
                // json overwrites that entry.
                json.put(field.getName(), value);
            }
        }
    }
}
