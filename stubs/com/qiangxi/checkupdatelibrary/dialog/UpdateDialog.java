// Stand-in for CheckUpdateLibrary's UpdateDialog: shows a new version and downloads and installs it on request.
package com.qiangxi.checkupdatelibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class UpdateDialog extends Dialog {

    private static final String TAG = "UpdateDialog";

    /** Set by ForceUpdateDialog: no way to close, progress always shown. */
    boolean mForce;
    private float mAppSize;
    private String mDownloadUrl;
    private String mTitle;
    private String mReleaseTime;
    private String mVersionName;
    private String mUpdateDesc;
    private String mFileName;
    private String mFilePath;
    private boolean mShowProgress;
    private int mIconResId;
    private String mAppName;

    private ProgressBar mProgressBar;
    private Button mUpdateButton;
    private Button mLaterButton;

    public UpdateDialog(Context context) {
        super(context);
    }

    /** Size in MB; 0 leaves the size out. */
    public UpdateDialog setAppSize(float appSize) {
        mAppSize = appSize;
        return this;
    }

    public UpdateDialog setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public UpdateDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public UpdateDialog setReleaseTime(String releaseTime) {
        mReleaseTime = releaseTime;
        return this;
    }

    public UpdateDialog setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    public UpdateDialog setUpdateDesc(String updateDesc) {
        mUpdateDesc = updateDesc;
        return this;
    }

    public UpdateDialog setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public UpdateDialog setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    /** Whether the dialog stays open with a progress bar while downloading. */
    public UpdateDialog setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
        return this;
    }

    public UpdateDialog setIconResId(int iconResId) {
        mIconResId = iconResId;
        return this;
    }

    public UpdateDialog setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setCancelable(!mForce);
        setCanceledOnTouchOutside(false);
        Context context = getContext();
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        if (mIconResId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(mIconResId);
            head.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
        }
        TextView title = new TextView(context);
        title.setText(mTitle != null ? mTitle : mAppName);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(mIconResId != 0 ? dp(8) : 0, 0, 0, 0);
        head.addView(title);
        root.addView(head);

        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(mAppName)) {
            info.append(mAppName).append('\n');
        }
        info.append("最新版本：").append(mVersionName == null ? "" : mVersionName);
        if (mAppSize > 0) {
            info.append("\n新版本大小：").append(mAppSize).append("M");
        }
        if (!TextUtils.isEmpty(mReleaseTime)) {
            info.append("\n发布时间：").append(mReleaseTime);
        }
        TextView infoView = new TextView(context);
        infoView.setText(info);
        infoView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(infoView);

        ScrollView scroll = new ScrollView(context);
        TextView desc = new TextView(context);
        desc.setText(mUpdateDesc);
        scroll.addView(desc);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(120)));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        root.addView(mProgressBar);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (!mForce) {
            mLaterButton = new Button(context);
            mLaterButton.setText("以后再说");
            mLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttons.addView(mLaterButton);
        }
        mUpdateButton = new Button(context);
        mUpdateButton.setText("立即更新");
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        buttons.addView(mUpdateButton);
        root.addView(buttons);

        setContentView(root);
    }

    /**
     * Downloads to filePath/fileName, then starts the install. With progress (always when forced)
     * the dialog stays open and shows it; otherwise the dialog closes and the download runs on.
     */
    private void startDownload() {
        final Context context = getContext().getApplicationContext();
        final boolean showProgress = mForce || mShowProgress;
        File file = new File(mFilePath, mFileName);
        if (showProgress) {
            mUpdateButton.setEnabled(false);
            if (mLaterButton != null) {
                mLaterButton.setEnabled(false);
            }
            setCancelable(false);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
        ApkDownloader.download(mDownloadUrl, file, new ApkDownloader.Listener() {
            @Override
            public void onProgress(int percent) {
                if (showProgress) {
                    mProgressBar.setProgress(percent);
                }
            }

            @Override
            public void onFinished(File apk) {
                if (showProgress && !mForce) {
                    dismiss();
                }
                try {
                    ApkDownloader.install(context, apk);
                } catch (Exception e) {
                    Log.e(TAG, "install failed", e);
                    Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
                }
                if (mForce) {
                    mUpdateButton.setEnabled(true);
                }
            }

            @Override
            public void onFailed(Exception e) {
                Log.e(TAG, "download failed", e);
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                if (showProgress) {
                    mProgressBar.setVisibility(View.GONE);
                    mUpdateButton.setEnabled(true);
                    if (mLaterButton != null) {
                        mLaterButton.setEnabled(true);
                    }
                    setCancelable(!mForce);
                }
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
