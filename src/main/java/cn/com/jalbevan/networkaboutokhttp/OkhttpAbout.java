/*
 * Builds a signed form POST for a server endpoint under SERVER_URL/travel/. The JSON body is
 * 3DES-encrypted into "parm", and an MD5 signature is computed over the encrypted text, time,
 * device id, token, user id and the stored "tKey". The server can check every field against
 * "sign". The builder is returned unbuilt so the caller can add its callback.
 */
package cn.com.jalbevan.networkaboutokhttp;

import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.CryptValiUtil;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.TimeUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 登录或未登录的公用接口：加密、签名后 POST 到 SERVER_URL/travel/接口名，调用方再 .build().execute(NetCallBack)。
 */
public class OkhttpAbout {

    public static PostFormBuilder post(JSONObject jsonObject, String interfaceName, String token, String userId) {
        //3des加密用户信息
        String param = null;
        try {
            param = CryptValiUtil.encrypt3DES(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // "lenth" is the character length of the plain JSON, not of the encrypted text; for
        // example "{}" gives "2".
        String lenth = jsonObject.toString().length() + "";
        String time = TimeUtils.getCurrentTimeToString();
        // imei and tKey are read from preferences. The signature below joins param, time, imei,
        // token, userId and tKey in exactly that order, and a null among them joins as the text
        // "null".
        String imei = PreferencesUtils.getString(AppUtil.CONTEXT, "android_idStr");
        //签名 md5（parm+time+imei+token+userId+tKey）
        String sign = CryptValiUtil.encoderByMd52String(param + time + imei + token + userId
                + PreferencesUtils.getString(AppUtil.CONTEXT, "tKey"), null);
        return OkHttpUtils.post()
                .url(AppUtil.SERVER_URL + "/travel/" + interfaceName)
                .addParams("parm", param)//加密后的json字符串
                .addParams("time", time)//当前服务器请求时间
                .addParams("imei", imei)//android系统标识
                .addParams("token", token)//token登录令牌
                .addParams("userId", userId)//用户Id
                .addParams("lenth", lenth)//加密前的json字符串长度
                .addParams("sign", sign);//验签
    }
}
