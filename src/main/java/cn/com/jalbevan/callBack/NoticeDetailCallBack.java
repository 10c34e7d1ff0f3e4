/*
 * Fills in the body of one already-stored notice once its detail arrives: the first element's
 * "content" string is written to the row for noticeId through NoticeDao.updateNotice.
 */
package cn.com.jalbevan.callBack;

import android.widget.TextView;

import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.NoticeDao;
import cn.com.jalbevan.handler.AppCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取资讯详细callBack
 */
public class NoticeDetailCallBack implements AppCallback<Object> {
    TextView noticeDetailView;
    private NoticeDao dao = new NoticeDao();

    int noticeId;

    public NoticeDetailCallBack(int noticeId) {
        // Fixed at construction, so one instance serves the detail request of exactly one notice.
        this.noticeId = noticeId;
    }

    @Override
    public void call(Object data) {
        // An empty payload, or one DataParse cannot turn into an array, leaves the stored notice
        // unchanged; a missing "content" key is logged and ignored.
        if (!String.valueOf(data).equals("")) {
            JSONArray array = (JSONArray) DataParse.parse(data);
            if (array != null) {
                try {
                    JSONObject jsonObject = array.getJSONObject(0);
                    String content = jsonObject.getString("content");
                    dao.updateNotice(noticeId, content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
