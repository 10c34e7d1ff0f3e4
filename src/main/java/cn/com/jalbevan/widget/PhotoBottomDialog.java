/*
 * Builds its three rows in code inside a full-width window anchored to the bottom, with this
 * dialog as the one click listener for all of them. A click first dismisses the dialog, then
 * starts the camera or the gallery picker through the host activity, so the result returns to that
 * activity's onActivityResult. The cancel row only dismisses. For the camera, the target file is
 * chosen and its path stored before the capture starts.
 */
package cn.com.jalbevan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.BugActivity;
import cn.com.jalbevan.adapter.PhotoSelectAdapter;
import cn.com.jalbevan.app.BusApplication;

import java.io.File;

/**
 * Bottom sheet of BugActivity's photo grid: take a photo (request code 6, the file path kept in
 * BusApplication.setImgPath) or pick one from the gallery (BugActivity.SELELCT_FILE_TO_UPLOAD_ITEM).
 * BugActivity.onActivityResult adds the result to the grid's adapter.
 */
public class PhotoBottomDialog extends Dialog implements View.OnClickListener {

    /** The camera request code BugActivity expects. */
    private static final int TAKE_PHOTO = 6;

    private final Activity activity;
    private TextView cameraTv, galleryTv;

    public PhotoBottomDialog(Activity activity, PhotoSelectAdapter adapter) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(android.R.color.white);
        cameraTv = addItem(root, activity.getString(R.string.photo_take));
        galleryTv = addItem(root, activity.getString(R.string.photo_gallery));
        addItem(root, activity.getString(R.string.excusme_cancel));
        setContentView(root);
        // The window spans the screen width, takes its content's height, sits at the bottom and
        // moves with the AnimBottom style.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
    }

    private TextView addItem(LinearLayout root, String text) {
        TextView tv = new TextView(activity);
        // 14 dp of padding on every side, converted to pixels for the current screen.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(text);
        tv.setOnClickListener(this);
        root.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before acting so the sheet is gone whichever row was chosen, including cancel,
        // which has no branch below.
        dismiss();
        if (v == cameraTv) {
            takePhoto();
        } else if (v == galleryTv) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, BugActivity.SELELCT_FILE_TO_UPLOAD_ITEM);
        }
    }

    private void takePhoto() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond timestamp gives each capture its own file name in the public Pictures
        // directory.
        File file = new File(dir, "bug_" + System.currentTimeMillis() + ".jpg");
        ((BusApplication) activity.getApplication()).setImgPath(file.getAbsolutePath());
        // The path is stored in both places before the camera starts. With EXTRA_OUTPUT set, the
        // camera writes the full image to this file rather than returning it, so the path must be
        // known when the result arrives.
        BugActivity.IMAGE_PATH = file.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= 24) {
            // No FileProvider is declared, so the file:// output URI must be allowed.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }
}
