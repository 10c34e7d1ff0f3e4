/*
 * Points-exchange screen that asks the server for the user's exchange status each time it resumes,
 * and reacts to three broadcasts. ACTION_GETUSEREXCHANGE updates exchangeNo, exchangeState, the
 * deadline and the points balance. ACTION_EXCHANGE_GOODS replaces the goods list shown by
 * UserExchangeAdapter. ACTION_QRCODE carries a Base64 image that is decoded and shown in a dialog.
 * The QR button requests the code for the current exchangeNo, and closing the dialog queries the
 * status again.
 */
package cn.com.jalbevan.driver.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.base64.Base64;
import cn.com.jalbevan.callBack.GetUserExchangeCallback;
import cn.com.jalbevan.dao.helper.LoginDao;
import cn.com.jalbevan.driver.adapter.UserExchangeAdapter;
import cn.com.jalbevan.driver.callBack.UserExchangeQRcodeCallBack;
import cn.com.jalbevan.handler.GetUserExchangeHandler;
import cn.com.jalbevan.handler.NetAboutCarHandler;
import cn.com.jalbevan.handler.UserExchangeGoodsHandler;
import cn.com.jalbevan.model.ExchangeGoodsEntity;
import cn.com.jalbevan.model.FirstGetExchangeEntity;
import cn.com.jalbevan.model.LoginEntity;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换
 */
public class UserExchangeGoodsActivity extends BaseAppCompatActivity {
    private TextView jifen;
    private ListView lv_exchange;
    private UserExchangeAdapter adapter;
    private Context context;
    private String exchangeEndTime;
    private ImageButton checkQR;
    private Dialog dialog;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * cityNo is fixed at 411 and sent with every request. userNo stays 0 when no login record
     * exists.
     */
    private int cityNo = 411, userNo, goodsNo, goodsNum, goodsType, goodsScore;
    /**
     * exchangeNo is set only by the status broadcast and is sent with the QR request.
     */
    private String exchangeNo, verifyCode, drawTime;
    private BusApplication application;
    private LocationClient mLocationClient;
    private BDLocation bdLocation;
    private GetUserExchangeHandler exchangeHandler = new GetUserExchangeHandler();
    private UserExchangeGoodsHandler exchangeGoodsHandler = new UserExchangeGoodsHandler();
    private NetAboutCarHandler netAboutCarHandler = new NetAboutCarHandler();
    /**
     * This is the same list instance given to the adapter. The receiver changes it in place and
     * never reassigns it, so the adapter keeps seeing the current data.
     */
    private List<ExchangeGoodsEntity> goodsList;
    /**
     * Passed to the adapter each time a status broadcast arrives.
     */
    private int exchangeState;//2-- 没有获取兑换码状态。1-- 兑换过领取过兑换码状态
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GETUSEREXCHANGE");
        intentFilter.addAction("ACTION_QRCODE");
        intentFilter.addAction("ACTION_EXCHANGE_GOODS");
        // Registered in onCreate, before onResume sends the first status query, so that reply is
        // caught.
        registerReceiver(receiver, intentFilter);
        application = (BusApplication) getApplication();
        mLocationClient = application.mLocationClient;
        //开始定位 (the Baidu client exists on the Chinese branch only)
        if (mLocationClient != null) {
            mLocationClient.start();
        }
        bdLocation = application.getBdLocation();
        LoginDao loginDao = new LoginDao();
        LoginEntity loginEntity = loginDao.getUserNo();
        if (loginEntity != null) {
            userNo = loginEntity.getUserNo();
        }

        initView();
        initTitle();
    }

    private void initView() {
        jifen = (TextView) findViewById(R.id.jifen);
        lv_exchange = (ListView) findViewById(R.id.lv_exchange);
        checkQR = (ImageButton) findViewById(R.id.btn_checkQR);
        checkQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求网络获取二维码
                downLoadQR();

            }
        });
        goodsList = new ArrayList<ExchangeGoodsEntity>();
        adapter = new UserExchangeAdapter(context, goodsList);
        lv_exchange.setAdapter(adapter);
    }

    /**
     * 显示dialog
     *
     * @param bytes 二维码图片流
     */
    private void initDialog(byte[] bytes) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_exchange_qr, null);
        final TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
        ImageButton img_btn_cancle = (ImageButton) v.findViewById(R.id.img_btn_cancle);
        ImageView iv_qr = (ImageView) v.findViewById(R.id.iv_qr);
        Glide.with(this).load(bytes).into(iv_qr);
        //显示兑换截止时间
        tv_time.setText(getResources().getString(R.string.exchange_deadline) + "：" + exchangeEndTime.substring(0, 10));
        dialog = new Dialog(this, R.style.MyDialog);
        // Together with setCancelable(false), this means the dialog closes only through its cancel
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(v);
        dialog.show();

        img_btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //从服务器重新获取数据
                getUserExchange();
            }
        });
    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.point_exchange));
    }

    /**
     * 查询个人可兑奖项
     */
    private void getUserExchange() {
        // The status shown on this screen changes only through the receiver's
        // ACTION_GETUSEREXCHANGE branch.
        exchangeHandler.getUserExchange(context, new GetUserExchangeCallback(context), new Object[]{cityNo, userNo});
    }

    /**
     * 下载二维码
     */
    private void downLoadQR() {
        netAboutCarHandler.userExchangeQRcode(this, new UserExchangeQRcodeCallBack(this), new Object[]{cityNo, userNo, exchangeNo});
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_GETUSEREXCHANGE")) {
                // The payload is stored under a key equal to the action name. A broadcast without
                // that key is ignored.
                if (intent.hasExtra("ACTION_GETUSEREXCHANGE")) {
                    FirstGetExchangeEntity bean = (FirstGetExchangeEntity) (intent.getExtras().getSerializable("ACTION_GETUSEREXCHANGE"));
                    exchangeNo = String.valueOf(bean.getExchangeNo());
                    exchangeState = bean.getExchangeState();
                    adapter.setExchangeState(exchangeState);

                    exchangeEndTime = bean.getExchangeEndTime();
                    jifen.setText(getResources().getString(R.string.code_point) + "：" + String.valueOf(bean.getAppScore()) + getResources().getString(R.string.branch));
                }
            } else if (intent.getAction().equals("ACTION_QRCODE")) {
                String s = intent.getStringExtra("img");
                // Each QR broadcast decodes the image and builds a new dialog, replacing the
                // dialog field.
                byte[] bytes = Base64.decode(s);
                initDialog(bytes);
            } else if (intent.getAction().equals("ACTION_EXCHANGE_GOODS")) {
                List<ExchangeGoodsEntity> list = (List<ExchangeGoodsEntity>) (intent.getExtras().getSerializable("ACTION_EXCHANGE_GOODS"));
                //重新初始化一下数据
                goodsList.clear();
                // clear plus addAll keeps the adapter's list object while replacing its contents.
                // notifyDataSetChanged then redraws the rows.
                goodsList.addAll(list);
                adapter.notifyDataSetChanged();

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen refreshes the points and the
        // exchange state.
        getUserExchange();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            // Location is started only in onCreate, so after a pause it stays stopped.
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userexchagegoods;
    }
}
