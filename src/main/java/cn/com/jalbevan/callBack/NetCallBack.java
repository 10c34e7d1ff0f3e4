/*
 * Base callback for string HTTP responses. onResponse unwraps the JSON envelope and passes the
 * result, the state code and the message to the subclass's onSuccess. onError shows a toast for
 * timeouts and refused connections.
 */
package cn.com.jalbevan.callBack;

import android.util.Base64;
import android.util.Log;

import cn.com.jalbevan.R;
import cn.com.jalbevan.utils.CryptValiUtil;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.utils.Utils;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于网络请求的回调，onSuccess 依次收到后台返回的数据结果、结果代码和结果信息
 */
public abstract class NetCallBack extends StringCallback {

    @Override
    public void onError(Call call, Exception e, int id) {
        // Exception classes are compared exactly, so subclasses of these two and every other error
        // produce no toast.
        if (e != null && e.getClass() != null && e.getClass().equals(SocketTimeoutException.class)) {
            ToastUtils.show(Utils.getContext(), R.string.error_timeout);
        }else if (e != null && e.getClass() != null && e.getClass().equals(ConnectException.class)) {
            ToastUtils.show(Utils.getContext(), R.string.error_unknown);
        }
    }

    @Override
    public void onResponse(String response, int id) {
        String result = "";
        String code = "";
        String msg = "";
        Log.e("请求返回参数：", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            code = jsonObject.getString("state");
            // Only state "200" has its result unpacked: it is Base64-decoded and passed through
            // CryptValiUtil.uncompressToString. Any other state leaves result empty.
            if (code.equals("200")){
                String resultStr = jsonObject.getString("result");
                result =  CryptValiUtil.uncompressToString(Base64.decode(resultStr, Base64.DEFAULT));
            }
            msg = jsonObject.getString("msg");
        } catch (JSONException | IOException e1) {
            e1.printStackTrace();
        }
        // onSuccess still runs after a JSON or IO failure, with whatever fields were read before
        // it; for example, a bad result field gives the code but an empty result and msg.
        onSuccess(result, code, msg);
    }

    public abstract void onSuccess(String result, String code, String msg);

}
