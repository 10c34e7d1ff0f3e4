/*
 * Detects whether the device locale is Chinese for mainland China. When the locale differs from
 * the last stored value, it also resets saved login and update state and restarts the app.
 */
package cn.com.jalbevan.utils;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtil {

    public static final String ISCHINESE = "iszh";

    public static boolean isZh() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Builds a key such as "zh_CN" or "en_US" to compare with the stored language_origin.
        String language = locale.getLanguage()+"_"+locale.getCountry();
        String languageOrigin = PreferencesUtils.getString(Utils.getContext(),"language_origin");
        if (language != null && language.equals(languageOrigin)){
            PreferencesUtils.putBoolean(Utils.getContext(),"languageHasChange",false);
        } else {
            PreferencesUtils.removeKey(Utils.getContext(),"UPDATE_STATE");
            PreferencesUtils.removeKey(Utils.getContext(), "USER_NAME");
            PreferencesUtils.removeKey(Utils.getContext(), "USER_PASS");
            PreferencesUtils.putBoolean(Utils.getContext(), "languageHasChange", true);
            PreferencesUtils.putString(Utils.getContext(),"language_origin",language);
            Utils.restartApp();
        }
        // Both parts must match: "zh_TW" gives false, "zh_CN" gives true.
        if (language.contains("zh") && language.contains("CN")) {
            return true;
        }
        return false;
    }

}
