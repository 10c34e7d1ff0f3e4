/*
 * Shows a full-screen advertisement from the local advert store before the main screen,
 * MainActivityChange, opens. showPic takes the first type-1 advert and shows it either as a still
 * image in the ImageView or as an animated GIF in the GifView, and a tap on it opens the advert's
 * link in a browser. A background thread counts down the configured number of seconds and sends
 * each remaining value to handler2, which writes it on the skip button. When the count ends it
 * posts runnable on handler to open the main screen, unless the skip button has already done so.
 * If there is no advert, runnable is posted at once.
 */
package cn.com.jalbevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.dao.helper.AdvertsDao;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.handler.ADHandler;
import cn.com.jalbevan.model.AdvertEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.view.SystemBarTintManager;

import com.ant.liao.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AdvertisementActivity extends Activity {
    private ImageView iv;
    private GifView gv;
    private AdvertsDao advertsFromDao;
    private File file;
    private ADHandler adHandler = new ADHandler();
    private String url; //广告跳转地址
    private boolean isClick = false;
    private String toFile;
    /**
     * Created and started only in showPic, and only when an advert exists.
     */
    private Thread thread;
    private Button btn_timer;

    /**
     * Number of taps on the skip button. The countdown thread opens the main screen itself only
     * while this is still zero, so a skip and a timeout do not both launch it.
     */
    private int num = 0;

    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement);
        context = this;
        initSystemBar();
        iv = (ImageView) findViewById(R.id.iv);
        gv = (GifView) findViewById(R.id.gif1);
        btn_timer = (Button) findViewById(R.id.btn_timer);

        // Must run after the three views are looked up, because it sets their visibility and
        // listeners.
        showPic();

        btn_timer.setVisibility(View.VISIBLE);
        btn_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //中断线程
                thread.interrupt();
                // Setting num here stops the countdown thread from opening the main screen a
                // second time when its count reaches zero.
                num++;
                Intent starMain = new Intent();
                starMain.setClass(AdvertisementActivity.this, MainActivityChange.class);
                AdvertisementActivity.this.startActivity(starMain);
                AdvertisementActivity.this.finish();


            }
        });
    }

    public void initSystemBar() {
        //监听4.4以上的版本的系统顶部状态栏同顶部标题颜色进行统一设置
        if (Build.VERSION.SDK_INT > 18) {
            Window window = getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            // OR-ing keeps the window's existing flags and adds the translucent status bar, so the
            // tint manager can paint the colour behind it.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            window.setAttributes(localLayoutParams);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }

    }

    /**
     * 图片处理
     */
    private void showPic() {
        Bitmap bitmap = null;

        advertsFromDao = new AdvertsDao();
        LogUtils.e("advertsFromDao.getAdvertByType(1)", advertsFromDao.getAdvertByType(1).toString());
        List<AdvertEntity> adverts = advertsFromDao.getAdvertByType(1);
        // A null list is treated the same as an empty one.
        int count = adverts == null ? 0 : adverts.size();
        if (count == 0) {
            handler.postDelayed(runnable, 0);
        } else
        {
            // Only the first advert in the list is shown. Its link is kept in the url field, which
            // both tap listeners read and update.
            url = adverts.get(0).getLinkUrl();
            int advertNO = adverts.get(0).getAdvertNO();
            String fileType = adverts.get(0).getFileType();

            // For example, with a saved folder of "/sdcard/ad", advert number 7 and file type
            // "png", the path is "/sdcard/ad/7.png".
            final String PicPath = PreferencesUtils.getString(AppUtil.CONTEXT, "FROMFILE_PATH") + "/" + advertNO + "." + fileType;
            // Matching ignores case, so "JPG" also takes this branch. A type other than jpg, png
            // or gif shows neither view, but the countdown still starts.
            if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("png")) {
                iv.setVisibility(View.VISIBLE);
                gv.setVisibility(View.GONE);
                btn_timer.setVisibility(View.VISIBLE);
                bitmap = getBitmap(PicPath);
                iv.setImageBitmap(bitmap);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty link makes a tap do nothing.
                        if (AdvertisementActivity.this.url.equals("")) {
                            return;
                        }
                        if (!AdvertisementActivity.this.url.startsWith("http://") && !AdvertisementActivity.this.url.startsWith("https://")) {
                            AdvertisementActivity.this.url = "http://" + AdvertisementActivity.this.url;

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AdvertisementActivity.this.url));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AdvertisementActivity.this.url));
                            startActivity(intent);
                        }
                    }
                });
            } else if (fileType.equalsIgnoreCase("gif")) {
                try {
                    File gifFile = new File(PicPath);
                    iv.setVisibility(View.GONE);
                    gv.setVisibility(View.VISIBLE);
                    btn_timer.setVisibility(View.VISIBLE);
                    FileInputStream fis;
                    fis = new FileInputStream(gifFile);
                    gv.setGifImage(fis);
                    gv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same rules as the image listener, and it works on the same shared
                            // url field.
                            if (url.equals("")) {
                                return;
                            }
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        }
                    });

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            thread = new Thread(new Runnable() {
                // Defaults to 3 seconds when the preference is not set.
                int time = PreferencesUtils.getInt(context, "SP_START_PAGE_TIMES", 3);

                public void run() {
                    // Each pass sleeps one second, then sends the remaining count. For example,
                    // starting from 3, the button shows 2, 1 and 0, and then the loop ends.
                    while (time > 0) {
                        try {
                            Thread.sleep(1000);
                            time--;
                            Message msg = handler2.obtainMessage();
                            msg.what = 0;
                            msg.arg1 = time;
                            handler2.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Opens the main screen through the UI-thread handler only if the skip button
                    // was never tapped.
                    if (time == 0 && num == 0) {
                        handler.postDelayed(runnable, 0);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Created as a field of the activity, so it handles messages on the main thread, which is
     * where the button text may be changed. Only what == 0 is acted on.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int param = msg.arg1;
                    // The label is the skip_ad string followed by the seconds left, for example
                    // the string followed by "2".
                    btn_timer.setText(getResources().getString(R.string.skip_ad) + String.valueOf(param));
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 图片处理
     */
    private Bitmap getBitmap(String pathString) {
        // First sets bounds-only decoding. The sample size is then taken from the larger of the
        // width and height differences between the image and the ImageView, and the file is
        // decoded with that size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;

        int viewWidth = iv.getWidth();
        int viewHeight = iv.getHeight();

        int scaleX = imageWidth - viewWidth;
        int scaleY = imageHeight - viewHeight;
        int scale;
        if (scaleX - scaleY <= 0) {
            scale = scaleY;
        } else {
            scale = scaleX;
        }

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        return BitmapFactory.decodeFile(pathString, opts);
    }

    /**
     * 复制单个文件
     *
     * @param oldPath$Name String 原文件路径+文件名
     * @param newPath$Name String 复制后路径+文件名
     * @return int
     */
    public int CopySdcardFile(String oldPath$Name, String newPath$Name) {
        // Copies in 1024-byte chunks until read returns a count of zero or less. Returns 0 on
        // success and -1 on any exception.
        try {
            InputStream in = new FileInputStream(oldPath$Name);
            OutputStream out = new FileOutputStream(newPath$Name);

            byte[] buffer = new byte[1024];
            int byteRead = 0;
            while ((byteRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteRead);
            }

            in.close();
            out.close();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Main-thread handler that runs runnable, which opens the main screen and finishes this
     * activity so that Back does not return to the advert.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent starMain = new Intent();
            starMain.setClass(AdvertisementActivity.this, MainActivityChange.class);
            AdvertisementActivity.this.startActivity(starMain);
            AdvertisementActivity.this.finish();

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending jump to the main screen while the activity is not in the foreground.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isClick) {
            Intent homeIntent = new Intent();
            homeIntent.setClass(AdvertisementActivity.this, MainActivityChange.class);
            startActivity(homeIntent);
            finish();
        }
    }
}
