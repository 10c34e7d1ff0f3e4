/*
 * Shows one exchangeable goods item passed in by intent, lets the user choose a quantity from 1 to
 * 99, and submits an exchange request through UserExchangeGoodsHandler. The goods entity and
 * exchangeState come from the starting intent, the user number from LoginDao, and the location
 * from the application object at creation. A receiver for ACTION_USER_EXCHANGE is registered in
 * onCreate, closes the screen when that broadcast arrives, and is unregistered in onDestroy.
 * Location updates start in onCreate and stop in onPause.
 */
package cn.com.jalbevan.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.callBack.UserExchangeGoodsCallback;
import cn.com.jalbevan.dao.helper.LoginDao;
import cn.com.jalbevan.handler.UserExchangeGoodsHandler;
import cn.com.jalbevan.model.ExchangeGoodsEntity;
import cn.com.jalbevan.model.LoginEntity;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用户兑换商品详情页面
 */
public class UserExchangeDetailActivity extends BaseAppCompatActivity {
    private ImageView iv_pic;
    private TextView tv_explain, tv_jifen, tv_time, tv_dayNum, tv_manNum, tv_explain2, tv_rest, tv_goodsRule, tv_areaContent, tv_otherContent;
    /**
     * Read from the goods entity in initView, where it picks both the picture and the face value
     * shown. Any value outside 1 to 4 leaves both views as the layout defines them.
     */
    private int type;//1表示10元、2表示20元、3表示50元、4表示100元。
    private Button btn_exchange_ok;
    private String verifyCode, exchangeNo, drawTime;
    /**
     * cityNo is fixed at 411 and is the first element of every exchange request. userNo stays 0
     * when LoginDao returns no record.
     */
    private int userNo, cityNo = 411, goodsNo, goodsNum;
    private LocationClient mLocationClient;
    private BDLocation bdLocation;
    private BusApplication application;
    private Context context;
    private ExchangeGoodsEntity exchangeBean;
    /**
     * The pattern gives a 19-character local timestamp, used for drawTime when a request is sent.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private UserExchangeGoodsHandler exchangeGoodsHandler = new UserExchangeGoodsHandler();
    private ImageButton ibtn_up, ibtn_down;
    private TextView tv_exchange_num;

    /**
     * Quantity selected with the up and down buttons, kept within 1..99. It is copied into
     * goodsNum only when a request is sent.
     */
    private int num = 1;
    /**
     * The value is 0 when the intent carries no extra. The confirm button shows a toast for 1,
     * submits for 0, 2 or 3, and does nothing for any other value.
     */
    private int exchangeState;//2-- 没有获取兑换码状态。1-- 兑换过领取过兑换码状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_USER_EXCHANGE");
        // Registered before any request can be sent, so the reply broadcast is not missed. It is
        // paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
        // The intent must carry this extra, because goodsNo below and initView dereference
        // exchangeBean without a null check.
        exchangeBean = (ExchangeGoodsEntity) getIntent().getSerializableExtra("ExchangeGoodsEntity");
        exchangeState = getIntent().getIntExtra("exchangeState", 0);
        application = (BusApplication) getApplication();
        mLocationClient = application.mLocationClient;
        //开始定位 (the Baidu client exists on the Chinese branch only)
        if (mLocationClient != null) {
            mLocationClient.start();
        }
        // bdLocation is assigned only here, so every request sent from this screen uses whatever
        // location the application held at creation.
        bdLocation = application.getBdLocation();
        LoginDao loginDao = new LoginDao();
        LoginEntity loginEntity = loginDao.getUserNo();
        if (loginEntity != null) {
            userNo = loginEntity.getUserNo();
        }
        goodsNo = exchangeBean.getGoodsNo();

        initView();
        initTitle();
    }

    private void initView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_dayNum = (TextView) findViewById(R.id.tv_dayNum);
        tv_manNum = (TextView) findViewById(R.id.tv_manNum);
        tv_explain2 = (TextView) findViewById(R.id.tv_explain2);
        tv_rest = (TextView) findViewById(R.id.tv_rest);
        tv_goodsRule = (TextView) findViewById(R.id.tv_goodsRule);
        tv_areaContent = (TextView) findViewById(R.id.tv_areaContent);
        tv_otherContent = (TextView) findViewById(R.id.tv_otherContent);
        btn_exchange_ok = (Button) findViewById(R.id.btn_exchange_ok);
        ibtn_up = (ImageButton) findViewById(R.id.ibtn_up);
        ibtn_down = (ImageButton) findViewById(R.id.ibtn_down);
        tv_exchange_num = (TextView) findViewById(R.id.tv_exchange_num);
        // Resets the counter to 1. The counter text itself is updated only by the two buttons.
        num = 1;

        ibtn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the quantity at 99. A press at 99 rewrites the same value.
                if (num < 99) {
                    num++;
                }
                tv_exchange_num.setText(num + "");

            }
        });

        ibtn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 the press is ignored, so the quantity never drops below one.
                if (num > 1) {
                    num--;
                    tv_exchange_num.setText(num + "");
                }
            }
        });

        btn_exchange_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 means a code was already claimed, so the user only sees a message.
                // States 0, 2 and 3 go on to send the request.
                if (exchangeState == 1) {
                    ToastUtils.show(context, context.getResources().getString(R.string.have_exchange_code) + "!");
                } else if (exchangeState == 2 || exchangeState == 0 || exchangeState == 3) {
                    userExchangeGoods();
                }


            }
        });
        type = exchangeBean.getGoodsType();
        tv_jifen.setText(context.getResources().getString(R.string.exchange_needs) + exchangeBean.getGoodsScore() + context.getResources().getString(R.string.code_point));
        tv_time.setText(context.getResources().getString(R.string.active_period) + "：" + exchangeBean.getExpiryStart() + "~" + exchangeBean.getExpiryEnd());
        tv_dayNum.setText(context.getResources().getString(R.string.daily_limit) + "：" + exchangeBean.getGoodsDayLimit() + context.getResources().getString(R.string.zhang));
        tv_manNum.setText(context.getResources().getString(R.string.cap_per_person) + "：" + exchangeBean.getExchanceLimit() + context.getResources().getString(R.string.zhang));
        tv_explain2.setText(exchangeBean.getGoodsContent());
        tv_rest.setText(context.getResources().getString(R.string.current_surplus) + "：" + exchangeBean.getGoodsDaySurplus() + context.getResources().getString(R.string.zhang));
        tv_goodsRule.setText(exchangeBean.getGoodsRule());
        tv_areaContent.setText(exchangeBean.getAreaContent());
        tv_otherContent.setText(exchangeBean.getOtherContent());
        // Maps the goods type to a picture and a face value: 1 gives 10, 2 gives 20, 3 gives 50, 4
        // gives 100. For example, type 3 shows the fifty drawable and the text "50" followed by
        // the coupon string.
        if (type == 1) {
            iv_pic.setBackgroundResource(R.drawable.ten);
            tv_explain.setText(10 + context.getResources().getString(R.string.bus_prepaid_coupon));
        } else if (type == 2) {
            iv_pic.setBackgroundResource(R.drawable.twenty);
            tv_explain.setText(20 + context.getResources().getString(R.string.bus_prepaid_coupon));
        } else if (type == 3) {
            iv_pic.setBackgroundResource(R.drawable.fifty);
            tv_explain.setText(50 + context.getResources().getString(R.string.bus_prepaid_coupon));
        } else if (type == 4) {
            iv_pic.setBackgroundResource(R.drawable.hundred);
            tv_explain.setText(100 + context.getResources().getString(R.string.bus_prepaid_coupon));
        }
    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.goods_detial));
    }

    private void userExchangeGoods() {
        // The verification code is always sent as an empty string.
        verifyCode = "";
        goodsNum = num;
        //获取时间
        Date date = new Date();
        // The draw time is the device's current local time at the moment of submission.
        drawTime = dateFormat.format(date);
        String latitude = "";
        String longitude = "";
        // Without a connection, no request is sent and no message is shown.
        if (ConnectionDetector.isConnection(context)) {
            // Coordinates are sent only when both are positive. A null location or a 0.0
            // coordinate leaves both as empty strings.
            if (bdLocation != null && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0) {
                latitude = String.valueOf(bdLocation.getLatitude());
                longitude = String.valueOf(bdLocation.getLongitude());
            }
            // The argument order is cityNo, userNo, goodsNo, goodsNum, verifyCode, longitude,
            // latitude, drawTime, with longitude before latitude. The result is handled by
            // UserExchangeGoodsCallback, not here.
            exchangeGoodsHandler.userExchangeGoods(context, new UserExchangeGoodsCallback(context), new Object[]{cityNo, userNo, goodsNo, goodsNum, verifyCode, longitude, latitude, drawTime});
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals("ACTION_USER_EXCHANGE")) {
                // Stores exchangeNo, using 1 when the extra is absent, and then closes the detail
                // screen.
                exchangeNo = String.valueOf(intent.getIntExtra("exchangeNo", 1));
                finish();

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            // Stops location updates while the screen is in the background. onResume does not
            // restart them; only onCreate starts the client.
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userexchange_detail;
    }
}
