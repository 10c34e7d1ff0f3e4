/*
 * Checks whether new notices exist and, if so, fetches them. call reads an integer from the
 * response, and any non-null, non-zero value triggers loadNotice. loadNotice asks NoticeHandler
 * for titles newer than the saved notice time and hands the result to NoticeCallBack, which saves
 * them and updates that time.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;

import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.NoticeDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.NoticeHandler;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;

/**
 * 资讯提示callBack
 */
public class NoticeTipCallBack implements AppCallback<Object> {
    private Context context;
    private NoticeDao dao = new NoticeDao();

    public NoticeTipCallBack(Context context) {
        this.context = context;
    }

    private NoticeHandler noticeHandler = new NoticeHandler();

    @Override
    public void call(Object data) {

        Integer opt = (Integer) DataParse.parse(data, false);
        LogUtils.e("NoticeTipCallBackdata", String.valueOf(opt));
        // A null or zero result means nothing new, so no request is made.
        if (opt != null && opt != 0) {
            loadNotice();
        }
    }

    private void loadNotice() {
        // Passes the current city number and the last recorded notice time as the request
        // arguments.
        noticeHandler.getNoticeTitleByTime(context, new NoticeCallBack(context),
                new Object[]{AppUtil.getPreCityNo(), AppUtil.getNoticeTime()});
    }
}
