/*
 * Shows one image full screen and lets the user delete it. onCreate reads the ImageItem and a
 * numeric ID from the launching intent and sets up the toolbar delete button. It then loads the
 * image's file path into the view with Glide. Deletion is reported by a broadcast rather than an
 * activity result, so whichever receiver listens for PHOTO_DELETE must remove the photo with the
 * matching ID.
 */
package cn.com.jalbevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.model.ImageItem;
import cn.com.jalbevan.utils.DisplayTool;
import cn.com.jalbevan.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 照片放大类
 */
public class PhotoActivity extends BaseAppCompatActivity {
    private ImageView ivImg;
    private ImageItem imageItem;
    private ImageView btnDelet;
    private int photoId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        initTitle();
        Intent intent = getIntent();
        imageItem=(ImageItem) intent.getSerializableExtra("ImageItem");
        // Defaults to 0 when the launching intent has no ID extra, so a missing extra would report
        // photo 0 on delete.
        photoId = intent.getIntExtra("ID", 0);
        LogUtils.e("photoID", String.valueOf(photoId));
        initView();
    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.big_one));
        AppCompatImageButton imageButtonRight=getImageButtonRight();
        ViewGroup.LayoutParams lp=imageButtonRight.getLayoutParams();
        // Sizes the right toolbar button to 30dp square, converted to pixels for this screen's
        // density.
        lp.width= DisplayTool.getInstance(this).convertDP2PX(30);
        lp.height=DisplayTool.getInstance(this).convertDP2PX(30);
        imageButtonRight.setLayoutParams(lp);
        imageButtonRight.setVisibility(View.VISIBLE);
        imageButtonRight.setBackgroundResource(R.drawable.delete);
        imageButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts the ID and closes; this screen deletes nothing itself.
                Intent intent = new Intent();
                intent.putExtra("ID",photoId);
                intent.setAction("PHOTO_DELETE");
                sendBroadcast(intent);
                finish();
            }
        });
    }

    private void initView() {
        ivImg=findViewById(R.id.ivImg);
        // imageItem must be present in the intent, because getFilePath is called on it directly.
        // DiskCacheStrategy.ALL keeps both the source and the transformed image in the disk cache.
        Glide.with(this)
                .load(imageItem.getFilePath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivImg);

    }
}
