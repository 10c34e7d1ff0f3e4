/*
 * Loads the city base-area list, either always from the network or only when the local CityDao
 * list is empty, and posts the outcome to a callback. The two methods are identical except that
 * only getAllBaseArea shows a loading dialog.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.utils.LogUtils;

import java.util.concurrent.Future;

/**
 * 获取城市基础区域
 **/
public class CityHandler extends BaseHandler {

    public <T> Future<?> getAllBaseArea(final Context context, final AppCallback<T> callback, final boolean isNewNet) {

        final AppHandler<T> handler = new AppHandler<T>(context, callback, true);
        Runnable getBusInfo = new Runnable() {
            public void run() {
                Object getRes;
                // When isNewNet is true the local list is not checked.
                if (isNewNet) {
                    LogUtils.d("网络上获取城市信息");
                    getRes = WebService.getAllBaseArea();
                } else {
                    CityDao cityDao = new CityDao();

                    // The CityDao query runs on the pool thread, so it does not block the caller.
                    if (cityDao.getCityList().size() == 0) {
                        LogUtils.d("网络上获取城市信息");
                        getRes = WebService.getAllBaseArea();
                    } else {
                        // An empty string is sent instead of null so that AppHandler still calls
                        // the callback. The callback must tell this apart from a network response.
                        getRes = "";
                    }
                }
                sendData(handler, getRes);
            }
        };
        return service.submit(getBusInfo);
    }


    public <T> Future<?> getAllBaseArea2(final Context context, final AppCallback<T> callback, final boolean isNewNet) {

        // Same as getAllBaseArea, except false here means no dialog.
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getBusInfo = new Runnable() {
            public void run() {
                Object getRes;
                if (isNewNet) {
                    LogUtils.d("网络上获取城市信息");
                    getRes = WebService.getAllBaseArea();
                } else {
                    CityDao cityDao = new CityDao();

                    if (cityDao.getCityList().size() == 0) {
                        LogUtils.d("网络上获取城市信息");
                        getRes = WebService.getAllBaseArea();
                    } else {
                        getRes = "";
                    }
                }
                sendData(handler, getRes);
            }
        };
        return service.submit(getBusInfo);
    }

}
