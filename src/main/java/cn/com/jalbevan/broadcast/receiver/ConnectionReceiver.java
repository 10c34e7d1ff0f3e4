/*
 * Shows a no-network toast whenever a broadcast arrives while ConnectionDetector.isConnection
 * reports no connection, and does nothing while a connection exists.
 */
package cn.com.jalbevan.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.jalbevan.R;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.ToastUtils;

public class ConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectionDetector.isConnection(context)) {
            ToastUtils.show(context, R.string.no_network);
        }
    }
}
