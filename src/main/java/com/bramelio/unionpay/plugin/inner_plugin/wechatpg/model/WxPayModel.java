/*
 * Model for the WeChat payment flow that parses a pay voucher string into a key/value map and
 * passes finished task messages to the Presenter given at construction.
 */
package com.bramelio.unionpay.plugin.inner_plugin.wechatpg.model;

import com.bramelio.unionpay.plugin.core.task.dto.TaskMessage;
import com.bramelio.unionpay.plugin.model.BaseModel;
import com.bramelio.unionpay.plugin.presenter.impl.Presenter;
import com.bramelio.unionpay.plugin.utils.StringUtils;

import java.util.HashMap;

public class WxPayModel extends BaseModel {

    public WxPayModel(Presenter visitor) {
        super(visitor);
    }

    public HashMap<String, String> parsePayVoucher(String data){
        return StringUtils.parseFormString(data,true);
    }

    @Override
    public void taskCallBack(TaskMessage message) {
        // No presenter attached means the task message is dropped.
        if (visitor !=null ){
            visitor.modelCallBack(message);
        }
    }
}
