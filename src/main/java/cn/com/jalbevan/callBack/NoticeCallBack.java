/*
 * Stores notice titles received from the server and records the newest notice times. call parses
 * the payload into NoticeEntity objects and saves each through NoticeDao. It then reads every
 * stored notice back and writes one time for the general list and one for the current city into
 * preferences. Finally it broadcasts NOTICE_NOREAD.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.content.Intent;

import cn.com.jalbevan.common.CityCommon;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.common.JSONObjectPaser;
import cn.com.jalbevan.dao.helper.NoticeDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.NoticeEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * 资讯列表callBack
 */
public class NoticeCallBack implements AppCallback<Object> {
    private NoticeDao dao = new NoticeDao();

    private Context context;

    /**
     * Package-private; in the shown code it is created by NoticeTipCallBack once that callback
     * sees new notices.
     */
    NoticeCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void call(Object data) {
        JSONArray json = (JSONArray) DataParse.parse(data);
        if (json != null) {
            try {
                // The raw List cast is unchecked. A parse failure only skips saving, and the
                // preference updates below still run on whatever is already stored.
                List<NoticeEntity> noticeList = (List<NoticeEntity>) (List) JSONObjectPaser.parse(json, NoticeEntity.class);
                for (NoticeEntity item : noticeList) {
                    dao.saveNotice(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each loop keeps only the first match in getAllNotice order. City 0 notices set
        // "NOTICE_TIME"; other notices set the key that CityCommon builds from the current city
        // number.
        List<NoticeEntity> noticeList = dao.getAllNotice();
        for (NoticeEntity notice : noticeList) {
            if (notice.getCity() == 0) {
                PreferencesUtils.putString(context, "NOTICE_TIME", notice.getTime());
                break;
            }
        }
        for (NoticeEntity notice : noticeList) {
            if (notice.getCity() != 0) {
                PreferencesUtils.putString(context, CityCommon.getNoticeSP(AppUtil.getPreCityNo()), notice.getTime());
                break;
            }
        }
        Intent intent2 = new Intent();
        intent2.setAction("NOTICE_NOREAD");
        context.sendBroadcast(intent2);
    }
}
