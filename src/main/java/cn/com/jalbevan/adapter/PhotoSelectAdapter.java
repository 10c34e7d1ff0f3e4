/*
 * Backs a photo-picker grid with one tile per chosen image plus a trailing add-photo tile.
 * getCount reserves that extra slot, and getView draws it when position equals images.size(),
 * hiding it at position 3. Other tiles load the image's file path through Glide.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.ImageItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PhotoSelectAdapter extends BaseAdapter {
	private ArrayList<ImageItem> images;
	private Context context;
	private LayoutInflater inflater;

	public PhotoSelectAdapter(Context context, ArrayList<ImageItem> images) {
		this.images = images;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	
	
	public ArrayList<ImageItem> getImages() {
		return images;
	}



	public void setImages(ArrayList<ImageItem> images) {
		this.images = images;
	}



	@Override
	public int getCount() {
		// 末尾多出一项作为添加图片按钮
		int count = 1;
		if (images != null) {
			count += images.size();
		}
		// With a null list the count is 1, so only the add tile shows; with 3 images it is 4.
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; callers read images through getImages instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.publish_photoitem, null);

		ImageView iv_photo = (ImageView) convertView
				.findViewById(R.id.iv_photo);

		// Position equal to the image count is the trailing add tile, which also covers a null
		// list at position 0.
		if (images == null || images.size() == position) {
			iv_photo.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.addphoto));
			// When 3 images are already chosen the add tile sits at position 3 and is hidden.
			if (position == 3) {
				iv_photo.setVisibility(View.GONE);
			}
		} else {
			String url = images.get(position).getFilePath();
			// Caches both the original and the resized image on disk, so redrawing a tile avoids
			// decoding the file again.
			Glide.with(context).load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(iv_photo);
		}

		return convertView;
	}

	private Bitmap getBitmap(String localFile, View meta) {
		        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();  
		        bitmapOptions.inJustDecodeBounds = true;  
		        int oriHeight = bitmapOptions.outHeight;  
		        int oriWidth = bitmapOptions.outWidth;
		        int metaW = meta.getLayoutParams().width;
		        int metaH = meta.getLayoutParams().height;
		        // 取宽高差值中较大的一个作为缩放值
		        int ratioW = oriWidth - metaW;
		        int ratioH = oriHeight - metaH;
		        int inSampleSize;
		        // The larger of the two size differences becomes inSampleSize; for example ratioW
		        // 100 and ratioH 300 gives -200, which is not positive, so 300 is used.
		        if (ratioW-ratioH<=0)
		            inSampleSize=ratioH;
		        else
		            inSampleSize=ratioW;
		        bitmapOptions.inJustDecodeBounds = false;
		        bitmapOptions.inSampleSize = inSampleSize;  
		        Bitmap bitmap= BitmapFactory.decodeFile(localFile, bitmapOptions);  

		        Bitmap bitmap2=BitmapFactory.decodeFile(localFile);

		        return bitmap;
	}
}
