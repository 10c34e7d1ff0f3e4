/*
 * Shows a full-screen consent screen whose two buttons return a result to the caller, and whose
 * tip text carries two tappable spans that open a web page in a dialog. onCreate binds the views
 * and wires both buttons. It then builds the span text and installs it on the tip view. The span
 * click handlers call showService with 0 or 1 to pick the page. The back key is consumed both on
 * the screen and inside the dialog, so the screen ends only through its buttons.
 */
package cn.com.jalbevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;
import android.support.v7.app.AppCompatActivity;

/**
 * 隐私协议类
 */
public class PermissionActivity extends AppCompatActivity {

    private Button agree;
    private Button think;
    private TextView serviceTip;
    //用户协议与隐私协议
    private SpannableString spanText;
    /**
     * Kept so the anonymous listeners below can show toasts and build the dialog against this
     * activity.
     */
    private Context context;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise the window
        // rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permission);
        context = this;
        agree = (Button) findViewById(R.id.btn_agree);
        think = (Button) findViewById(R.id.btn_think);
        serviceTip = (TextView) findViewById(R.id.service_tip);
        checkBox = (CheckBox) findViewById(R.id.check);
        // The spans below are attached to fixed character ranges of this string, so those ranges
        // only make sense while the text of tip2 stays in step with them.
        spanText = new SpannableString(this.getString(R.string.tip2));
        //同意
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement only counts when the checkbox is ticked; otherwise a toast asks the
                // user to read and accept first, and the screen stays open.
                if(checkBox.isChecked()){
                    Intent intent = new Intent();
                    // Both buttons finish with RESULT_OK, so the caller must read the name extra,
                    // agree or think, to tell the two choices apart.
                    intent.putExtra("name","agree");
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    ToastUtils.show(context,"请先阅读并同意隐私协议与服务条款");
                }
            }
        });
        //我再想想
        think.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining still returns RESULT_OK; only the name extra differs from the agree
                // path.
                Intent intent = new Intent();
                intent.putExtra("name","think");
                setResult(RESULT_OK,intent);
                finish();
            }
        });


        // First link: covers character 14 through the end of the text and opens page 1.
        // updateDrawState colours it blue and underlines it so it reads as a link.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);//设置文字颜色
                ds.setUnderlineText(true);//设置下划线
            }

            @Override
            public void onClick(View widget) {
                showService(1);
            }
        }, 14, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Second link: covers characters 7 up to, but not including, 13, and opens page 0.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);//设置文字颜色
                ds.setUnderlineText(true);//设置下划线

            }

            @Override
            public void onClick(View widget) {
                showService(0);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tint LinkMovementMethod would paint behind a tapped
        // span. The movement method itself is what lets the spans receive clicks at all.
        serviceTip.setHighlightColor(Color.TRANSPARENT);
        serviceTip.setText(spanText);
        serviceTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds and shows the terms dialog only when the boolean preference stored under UESD_3.1.2
     * is false; when it is true the call does nothing. A whichUrl of 1 loads one page and any
     * other value loads the other. When ConnectionDetector reports no connection, neither page
     * loads and the WebView stays blank.
     */
    private void showService(int whichUrl) {
        boolean isAgree = PreferencesUtils.getBoolean(this, "UESD_3.1.2");
        if (!isAgree) {
            // 服务条款
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.service_alertdialog,
                    null);
            /**
             * 初始化控件
             */
            WebView wv_service = (WebView) dialogView
                    .findViewById(R.id.dio_service);
            WebSettings ws = wv_service.getSettings();
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            ws.setJavaScriptEnabled(true);
            final Dialog dialog_show = new Dialog(context, R.style.MyDialog);
            dialog_show.setCanceledOnTouchOutside(true);
            dialog_show.setContentView(dialogView);
            dialog_show.show();

            // Stretches the dialog window to the full screen width in pixels, applied after show()
            // to the window already displayed.
            WindowManager windowManager = this.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            WindowManager.LayoutParams lp = dialog_show.getWindow()
                    .getAttributes();
            lp.width = width;
            dialog_show.getWindow().setAttributes(lp);

            if (whichUrl == 1) {
                if (ConnectionDetector.isConnection(context)) {
                    wv_service.loadUrl("http://www.app-portal.example/service/service1.html");
                }

            } else {
                if (ConnectionDetector.isConnection(context)) {
                    wv_service.loadUrl("http://www.app-portal.example/service/service.html");
                }

            }
            Button btn_service_yes = (Button) dialogView
                    .findViewById(R.id.service_yes);
            btn_service_yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped, as DoubleClickUtil decides, so only one
                    // cancel runs.
                    if (DoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    dialog_show.cancel();
                }
            });
            // Back inside the dialog only shows the accept_service toast and is consumed, so the
            // dialog closes through the yes button or a touch outside it.
            dialog_show.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        ToastUtils.show(context, R.string.accept_service);
                        return true;
                    }
                    return false;
                }
            });

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the user cannot leave the screen without pressing one of the
        // two buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
