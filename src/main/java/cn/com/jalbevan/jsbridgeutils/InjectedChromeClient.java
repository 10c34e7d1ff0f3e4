/*
 * Exposes a class's static methods to web pages: the constructor builds the injection script and a
 * dispatch table once, onProgressChanged loads the script into each new page, and onJsPrompt
 * decodes each call, invokes the method and answers through the prompt result. isInjected is the
 * only per-page state.
 */
package cn.com.jalbevan.jsbridgeutils;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A JS bridge without addJavascriptInterface: once a page has loaded far enough, a JS object named
 * injectedName is added to it, with one function per public static method of injectedCls whose
 * first parameter is the WebView. Each function calls prompt() with the JSON
 * {"method":name,"types":[...],"args":[...]}; onJsPrompt runs the matching method and confirms
 * its result as {"result":value}, which the function returns.
 */
public class InjectedChromeClient extends WebChromeClient {

    private static final String TAG = "InjectedChromeClient";

    private final String injectedName;
    /** Methods keyed by name and parameter kinds, e.g. "toast_S". */
    private final Map<String, Method> methods = new HashMap<>();
    private final String injectJs;
    private boolean isInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        // The script returns early when the object already exists, so loading it twice on one page
        // has no effect.
        StringBuilder js = new StringBuilder("javascript:(function(){if(window.").append(injectedName)
                .append(")return;function kind(a){var t=typeof a;return t=='string'?'S':t=='number'?'N':t=='boolean'?'B':'O';}")
                .append("function call(m,a){var t=[],v=[];for(var i=0;i<a.length;i++){t.push(kind(a[i]));v.push(a[i]);}")
                .append("var r=prompt(JSON.stringify({method:m,types:t,args:v}));return r?JSON.parse(r).result:null;}")
                .append("window.").append(injectedName).append("={");
        // Overloads share one JS function; the dispatch key, not the function, tells them apart.
        Set<String> names = new HashSet<>();
        for (Method method : injectedCls.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            // Only public static methods whose first parameter is a WebView are exposed, because
            // the bridge fills that argument itself.
            if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())
                    || params.length == 0 || params[0] != WebView.class) {
                continue;
            }
            // Example: toast(WebView, String) gives "toast_S" and getCityName(WebView) gives
            // "getCityName_".
            StringBuilder key = new StringBuilder(method.getName()).append('_');
            for (int i = 1; i < params.length; i++) {
                key.append(kindOf(params[i]));
            }
            if (names.add(method.getName())) {
                js.append(method.getName()).append(":function(){return call('").append(method.getName())
                        .append("',arguments);},");
            }
            // Two overloads whose parameters have the same kinds, such as int and double, share a
            // key, and only one of them is kept.
            methods.put(key.toString(), method);
        }
        injectJs = js.append("};})()").toString();
    }

    /**
     * Mirrors kind() in the script: all numeric primitives are 'N', anything unlisted is 'O'.
     */
    private static char kindOf(Class<?> type) {
        if (type == String.class) {
            return 'S';
        } else if (type == int.class || type == long.class || type == double.class || type == float.class) {
            return 'N';
        } else if (type == boolean.class) {
            return 'B';
        }
        return 'O';
    }

    /**
     * Trace: progress 10 clears the flag, 30 injects, 60 does nothing, and the next page's 10
     * clears it again.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A new page starts at a low progress and needs the object again.
        if (newProgress <= 25) {
            isInjected = false;
        } else if (!isInjected) {
            view.loadUrl(injectJs);
            isInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call = null;
        try {
            call = new JSONObject(message);
        } catch (JSONException e) {
            // handled below
        }
        if (call == null || !call.has("method")) {
            // Not a bridge call: an ordinary prompt() of the page.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        Object value = null;
        try {
            JSONArray types = call.getJSONArray("types");
            JSONArray args = call.getJSONArray("args");
            // Rebuilds the key from the kinds the page sent, so a JS string argument only matches
            // a String parameter.
            StringBuilder key = new StringBuilder(call.getString("method")).append('_');
            for (int i = 0; i < types.length(); i++) {
                key.append(types.getString(i));
            }
            Method method = methods.get(key.toString());
            if (method == null) {
                Log.w(TAG, injectedName + " has no method " + key);
            } else {
                Class<?>[] params = method.getParameterTypes();
                // Slot 0 is always the calling WebView; JS argument i-1 fills parameter i.
                Object[] values = new Object[params.length];
                values[0] = view;
                for (int i = 1; i < params.length; i++) {
                    // A JS null, or an argument that is missing, becomes null.
                    values[i] = convert(params[i], args.isNull(i - 1) ? null : args.get(i - 1));
                }
                value = method.invoke(null, values);
            }
            // A void method or an unknown name answers {"result":null}, which the script returns
            // as null.
            result.confirm(new JSONObject().put("result", value == null ? JSONObject.NULL : value).toString());
        } catch (Exception e) {
            Log.e(TAG, "call failed: " + message, e);
            // Bad JSON fields, conversion errors such as null for a primitive, and exceptions
            // thrown by the method all end here, so the page still gets an answer.
            result.confirm("{\"result\":null}");
        }
        // True tells the WebView the prompt is handled, so no dialog is shown.
        return true;
    }

    /**
     * JSON numbers may arrive as Integer, Long or Double; Number narrows them, so 2.7 passed to an
     * int becomes 2.
     */
    private static Object convert(Class<?> type, Object arg) {
        if (arg == null) {
            return null;
        } else if (type == int.class) {
            return ((Number) arg).intValue();
        } else if (type == long.class) {
            return ((Number) arg).longValue();
        } else if (type == double.class) {
            return ((Number) arg).doubleValue();
        } else if (type == float.class) {
            return ((Number) arg).floatValue();
        }
        return arg;
    }
}
