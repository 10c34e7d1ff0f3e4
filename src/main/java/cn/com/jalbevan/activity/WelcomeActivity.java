/*
 * Full-screen image pager used both as the first-run guide and as the help pages opened from
 * settings. onResume chooses the mode from the launching intent. With an activity extra it shows
 * four help images. Otherwise it shows four guide images and wires the enter button to open
 * MainActivityChange and close this screen. The images go to the banner as resource ids.
 */
package cn.com.jalbevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.jalbevan.R;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.handler.ADHandler;
import cn.com.jalbevan.utils.CompressBitmap;
import cn.com.jalbevan.view.SystemBarTintManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * welcomeactivity
 * 欢迎页面引导activity
 * */
public class WelcomeActivity extends Activity {

    private BGABanner banner;
    private Intent intent;
    private String from;
    private int[] resId;
    private List<View> views;
    private Bitmap bitmap;
    ADHandler adHandler = new ADHandler();

    public WelcomeActivity() {
        // The list is created here, so the clear in onResume never meets null before onDestroy
        // releases it.
        views = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.welcome);
    }

    /**
     * On Android 4.4 and later, makes the status bar translucent and tints it black.
     */
    public void initSystemBar() {
        //获取系统的状态栏属性
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //判断是否是4。4以上式样，
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            //透明状体栏
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(params);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            //打开着色状态栏
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.black);
        }

    }

    private View getPageView(int drawableId) {
        ImageView page = new ImageView(this);
        bitmap = getBitmap(drawableId);
        page.setImageBitmap(bitmap);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return page;
    }

    private View getPageView2(int drawableId) {
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(CompressBitmap.decodeSampledBitmapFromResource(this, drawableId));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Reads the screen size in pixels and decodes the raw resource stream with the computed sample
     * size. The result goes into the shared bitmap field and is also returned.
     */
    private Bitmap getBitmap(int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int htrue = options.outHeight;
        int wtrue = options.outWidth;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int x = wtrue - width;
        int y = htrue - height;
        // Takes the larger of the two excesses over the screen size: with x of 200 and y of 100,
        // 200 is used.
        options.inSampleSize = (x - y > 0) ? x : y;
        options.inJustDecodeBounds = false;
        InputStream is = getResources().openRawResource(resourceId);
        bitmap = BitmapFactory.decodeStream(is, null, options);
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent is read on every resume, so the mode is chosen again each time the screen
        // comes back.
        intent = this.getIntent();
        banner = (BGABanner) this.findViewById(R.id.banner_splash_pager);
        Bundle bundle = intent.getExtras();
        // Help mode: the key's presence matters, not its value. The stored name goes into from.
        if (bundle != null && bundle.containsKey("activity")) {
            banner.setFitsSystemWindows(true);
            from = bundle.getString("activity");
            views.clear();
            resId = new int[]{R.drawable.stapline, R.drawable.programme, R.drawable.linedetial, R.drawable.remindtip};
            banner.setData(resId);
        } else {
            resId = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};
            // Only guide mode gets the enter callback; help pages have no handler for leaving.
            banner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, 0, new BGABanner.GuideDelegate() {
                @Override
                public void onClickEnterOrSkip() {
                    Intent in = new Intent(WelcomeActivity.this, MainActivityChange.class);
                    startActivity(in);
                    WelcomeActivity.this.finish();
                }
            });
            banner.setData(resId);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the page list and requests garbage collection before the base teardown.
        if (views != null) {
            views.clear();
            views = null;
        }
        System.gc();
        super.onDestroy();
    }
}
