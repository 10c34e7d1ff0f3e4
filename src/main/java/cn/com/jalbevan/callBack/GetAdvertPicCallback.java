/*
 * Writes a downloaded advert image to the advert folder. It parses the reply as a String, empties
 * the folder, makes sure the folder path is saved and the folder exists, then hands the data to
 * AdvertUtil.GenerateImage as "<folder>/<advertNo>.<fileType>". The file type comes from the first
 * advert AdvertsDao returns for the constructor's number, so that advert must already be stored.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;

import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.AdvertsDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.AdvertEntity;
import cn.com.jalbevan.utils.AdvertUtil;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;

import java.io.File;
import java.util.List;

public class GetAdvertPicCallback implements AppCallback<Object> {

	private Context context;
	AdvertsDao advertsFromDao = new AdvertsDao();
	List<AdvertEntity> advertEntities;
	File file;
	int advertNo ;
	
	public GetAdvertPicCallback(Context context,int advertNo) {
		this.context = context;
		this.advertNo = advertNo;
	}

	/** 保存下载的广告图片 */
	@Override
	public void call(Object result) {
		if (result != null) {
			String bitmap = (String) DataParse.parse(result);
			if (bitmap != null) {
				try {
					// Each download clears the folder's contents before writing, so images written
					// by earlier downloads are removed.
					deletePic();
					BusApplication.fromFile = PreferencesUtils.getString(AppUtil.CONTEXT, "FROMFILE_PATH", "");
					// The folder path is stored only once. Later calls reuse the saved path, and the
					// folder is recreated if it is missing.
					if ("".equals(BusApplication.fromFile) || BusApplication.fromFile == null) {
						BusApplication.fromFile = AdvertUtil.getDiskCacheDir(context) + "/fromFile";
						PreferencesUtils.putString(AppUtil.CONTEXT,
								"FROMFILE_PATH", BusApplication.fromFile);
					}
					file = new File(BusApplication.fromFile);
					if (!file.exists()) {
						file.mkdirs();
					}
					advertEntities = advertsFromDao.getOneAdvertByNo(advertNo);
					// If getOneAdvertByNo returns an empty list, get(0) throws and the catch skips
					// writing the image.
					AdvertUtil.GenerateImage(bitmap, BusApplication.fromFile + "/"
							+ advertNo + "." + advertEntities.get(0).getFileType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 清空广告图片文件夹 */
	public void deletePic() {
		String delFile = PreferencesUtils.getString(AppUtil.CONTEXT, "FROMFILE_PATH");
		if (!"".equals(delFile) && delFile != null && !"null".equals(delFile)) {
			LogUtils.e("toFiledelet", delFile);
			File file = new File(delFile);
			if (!file.exists())
				return;
			deleteAll(file);
			LogUtils.e("toFilePicSize", String.valueOf(file.listFiles().length));
		}
	}

	/** 清空文件夹 */
	public void deleteAll(File file) {
		// The folder passed in is never deleted itself, only its children, recursively. The top
		// folder therefore survives, and the log above counts what is left in it.
		if (file.isFile()) {
			file.delete();
		} else {
			// 若有子文件夹，则进行递归
			for (File f : file.listFiles()) {
				LogUtils.e(f.getName());
				deleteAll(f);
				f.delete();
			}
		}
	}

}
