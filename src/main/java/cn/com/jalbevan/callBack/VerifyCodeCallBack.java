/*
 * Handles the reply to a verification-code request and reports it on ACTION_VERIFYCODE. The
 * payload is parsed twice, once for the data array and once for the state. An N0001 state with an
 * array sends the effecticeTime from the first element inside a VerifyCodeEntity, and a missing
 * array sends the get_code_fail message instead.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.jalbevan.R;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.VerifyCodeEntity;
import cn.com.jalbevan.utils.ToastUtils;

import org.json.JSONArray;

/**
 * 获取验证码
 */
public class VerifyCodeCallBack implements AppCallback<Object> {
    Context context;

    public VerifyCodeCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void call(Object data) {
        VerifyCodeEntity verifyCodeEntity = new VerifyCodeEntity();
        // Null or empty data returns before any toast or broadcast.
        if (null == data || data.toString().equals("")) {
            return;
        }
        JSONArray array = (JSONArray) DataParse.parse(data, false);
        String state = String.valueOf(DataParse.satePaese(data, false));
        // The V0004 toast is independent of the branches below; if that reply also has no array,
        // the failure broadcast is sent as well.
        if (state.equals("V0004")) {
            ToastUtils.show(context, R.string.tel_already_have);
        }
        if (array != null) {
            try {
                // 获取成功
                if (state.equals("N0001")) {
                    // With an array present, any state other than N0001 sends nothing. A missing
                    // effecticeTime is logged and likewise sends nothing.
                    verifyCodeEntity.setEffecticeTime((array.getJSONObject(0)).getInt("effecticeTime"));
                    Intent intent1 = new Intent();
                    intent1.setAction("ACTION_VERIFYCODE");
                    Bundle bundle = new Bundle();
                    // The entity travels under a bundle key equal to the action name, while the
                    // failure path uses a "result" string, so the two outcomes differ by which key
                    // is present.
                    bundle.putSerializable("ACTION_VERIFYCODE", verifyCodeEntity);
                    intent1.putExtras(bundle);
                    context.sendBroadcast(intent1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent2 = new Intent();
            intent2.setAction("ACTION_VERIFYCODE");
            Bundle bundle = new Bundle();
            bundle.putString("result", context.getResources().getString(R.string.get_code_fail));
            intent2.putExtras(bundle);
            context.sendBroadcast(intent2);
        }


    }
}
