/*
 * Shows a retry screen after a lost connection and, once the connection is back, reopens the
 * screen the user came from using the extras it was started with. Only an "activity" value of
 * "BusActivity" leads anywhere: a "lineNO" key routes to LineDetailActivity, otherwise a
 * "stopName" key routes to StopActivity.
 */
package cn.com.jalbevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.utils.ConnectionDetector;

/**
 * 无网络连接界面
 */
public class NoNetworkActivity extends BaseAppCompatActivity {

    private Intent intent;
    private Bundle intentExtras;
    private String comeFrom;
    private Button network_retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        intentExtras = intent.getExtras();
        // The extras bundle and its "activity" entry must both be present, because comeFrom is
        // compared on every tap.
        comeFrom = intentExtras.getString("activity");
        initView();
    }

    public void initView() {
        network_retry = (Button) findViewById(R.id.network_retry);
        network_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comeFrom.equals("BusActivity")) {
                    // While still offline, a tap does nothing and the retry screen stays.
                    if (ConnectionDetector.isConnection(NoNetworkActivity.this)) {
                        if (intentExtras.containsKey("lineNO")) {
                            // Presence is checked with "lineNO", while the title and forwarded
                            // name come from "lineName" and the id is read as an int from
                            // "lineNO".
                            String lineNo = intentExtras.getString("lineName");
                            setToolBarTitle(lineNo);
                            int lineID = intentExtras.getInt("lineNO");
                            Intent intent = new Intent(NoNetworkActivity.this, LineDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("lineName", lineNo);
                            bundle.putInt("lineNO", lineID);
                            bundle.putInt("updown", intentExtras.getInt("updown"));
                            bundle.putString("stopName", intentExtras.getString("stopName"));
                            bundle.putString("activity", "BusActivity");
                            intent.putExtras(bundle);
                            // Finishing before starting removes the retry screen from the back
                            // stack, so back from the reopened screen does not land here; the new
                            // activity still starts.
                            NoNetworkActivity.this.finish();
                            startActivity(intent);
                        } else if (intentExtras.containsKey("stopName")) {
                            String stopName = intentExtras.getString("stopName");
                            setToolBarTitle(stopName);
                            Intent intent = new Intent(NoNetworkActivity.this, StopActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("stopName", stopName);
                            bundle.putString("activity", "BusActivity");
                            intent.putExtras(bundle);
                            NoNetworkActivity.this.finish();
                            startActivity(intent);
                        }
                    }
                } else if (comeFrom.equals("")) {
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_network;
    }
}
