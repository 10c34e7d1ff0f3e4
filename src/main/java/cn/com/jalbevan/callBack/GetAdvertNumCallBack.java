/*
 * Processes the advert list reply. An empty or unparsed list calls removeAllAdverts and clears the
 * application's advert list. A non-empty list refreshes the adverts and may request system
 * parameters. Type 1 adverts are kept through AdvertsDao, and their image is fetched by ADHandler
 * into a GetAdvertPicCallback. Type 2 adverts are gathered into a list handed to BusApplication.
 * The empty-list path and a non-empty "resultAdver" both broadcast "ACTION_GETADVERNUM". The
 * folder-clearing helpers work on the path saved under "FROMFILE_PATH".
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.content.Intent;

import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.AdvertsDao;
import cn.com.jalbevan.handler.ADHandler;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.ParamHandler;
import cn.com.jalbevan.model.AdvertEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetAdvertNumCallBack implements AppCallback<Object> {
	private Context context;
	AdvertsDao advertsFromDao = new AdvertsDao();
	ADHandler adHandler = new ADHandler();
	ParamHandler getSysHandler = new ParamHandler();

	public GetAdvertNumCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void call(Object result) {
		if (result != null) {
			JSONArray jsonArray = (JSONArray) DataParse.parse(result);
			try {
				if (jsonArray == null || jsonArray.length() == 0) {
					advertsFromDao.removeAllAdverts();
					BusApplication.getInstance().setAdvertEntities(null);
					Intent intent = new Intent();
					intent.setAction("ACTION_GETADVERNUM");
					context.sendBroadcast(intent);
				} else {
					/** 获取广告列表 */
					LogUtils.e("GetAdvertNumCallBack", jsonArray.toString());
					// Only the first element is read. If it lacks isGetParam or resultAdver,
					// getInt or getJSONArray throws, and the catch skips everything after it,
					// including the system-parameter check.
					int isGetParam = jsonArray.getJSONObject(0).getInt("isGetParam");
					JSONArray jsonArray2 = jsonArray.getJSONObject(0).getJSONArray("resultAdver");
					LogUtils.e("data_result", jsonArray2.toString());
					List<AdvertEntity> advertEntities = new ArrayList<>();
					// With an empty resultAdver, the application list and the broadcast are left
					// alone, and control goes straight to the system-parameter check.
					if (jsonArray2 != null && jsonArray2.length() != 0) {
						for (int i = 0; i < jsonArray2.length(); i++) {
							int advertType = jsonArray2.getJSONObject(i).getInt("advertType");
							// Types other than 1 and 2 are skipped, but their position still
							// counts, because orderId is the index i in resultAdver.
							if (advertType == 1) {
								List<AdvertEntity> listAdvertEntities = new ArrayList<>();
								int advertNo = jsonArray2.getJSONObject(i).getInt("advertNo");
								listAdvertEntities = advertsFromDao.getAdvertByNo(advertNo);
								int isLink = jsonArray2.getJSONObject(i).getInt("isLink");
								String linkUrl = jsonArray2.getJSONObject(i).getString("linkUrl");
								String fileType = jsonArray2.getJSONObject(i).getString("fileType");
								String filePath = jsonArray2.getJSONObject(i).getString("filePath");
								AdvertEntity advertEntity = new AdvertEntity();
								advertEntity.setAdvertNO(advertNo);
								advertEntity.setIsLink(isLink);
								advertEntity.setLinkUrl(linkUrl);
								advertEntity.setAdvertType(advertType);
								advertEntity.setFlag(1);
								advertEntity.setFileType(fileType);
								advertEntity.setOrderId(i);
								advertEntity.setFilePath(filePath);
								// An advert number that is already stored is not saved again. Its
								// image is requested again only when
								// "<folder>/<advertNo>.<fileType>" is missing; for example, advert
								// 7 with fileType jpg checks "<folder>/7.jpg".
								if (listAdvertEntities != null && !listAdvertEntities.isEmpty()) {
									String str = PreferencesUtils.getString(AppUtil.CONTEXT, "FROMFILE_PATH")
											+ "/" + advertNo
											+ "."
											+ fileType;
									File file = new File(str);
									if (!file.exists()) {
										getAdvertPic(advertNo);
									}
								} else {
									// For a number not yet stored, removeAllAdverts is called
									// before this advert is saved, and then its image is
									// requested.
									advertsFromDao.removeAllAdverts();
									advertsFromDao.saveAdvert(advertEntity);
									getAdvertPic(advertNo);
								}
							} else if (advertType == 2) {
								int advertNo = jsonArray2.getJSONObject(i).getInt("advertNo");
								int isLink = jsonArray2.getJSONObject(i).getInt("isLink");
								String linkUrl = jsonArray2.getJSONObject(i).getString("linkUrl");
								String fileType = jsonArray2.getJSONObject(i).getString("fileType");
								String filePath = jsonArray2.getJSONObject(i).getString("filePath");
								AdvertEntity advertEntity = new AdvertEntity();
								advertEntity.setAdvertNO(advertNo);
								advertEntity.setIsLink(isLink);
								advertEntity.setLinkUrl(linkUrl);
								advertEntity.setAdvertType(advertType);
								advertEntity.setFlag(1);
								advertEntity.setFileType(fileType);
								advertEntity.setOrderId(i);
								advertEntity.setFilePath(filePath);
								// Type 2 adverts are only collected in memory. They are not saved
								// through AdvertsDao, and no image is requested for them.
								advertEntities.add(advertEntity);
							}
						}
						// The list passed here holds only type 2 adverts, in their resultAdver
						// order.
						BusApplication.getInstance().setAdvertEntities(advertEntities);
						Intent intent = new Intent();
						intent.setAction("ACTION_GETADVERNUM");
						context.sendBroadcast(intent);
					}

					/** 获取系统配置 */
					String startTimes = PreferencesUtils.getString(AppUtil.CONTEXT, "LEASE_CENTER", "");
					String homePageTimes = PreferencesUtils.getString(AppUtil.CONTEXT, "LEASE_CENTER", "");

					// System parameters are requested when the server sends isGetParam 1, or when
					// the "LEASE_CENTER" preference is missing or empty.
					if (isGetParam == 1 || startTimes == null || "".equals(startTimes)
							|| homePageTimes == null || "".equals(homePageTimes)) {
						getSysParam();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/** 获取系统配置信息 */
	private void getSysParam() {
		// The reply goes to GetSysParamCallback, which writes the page-time counts into
		// preferences.
		getSysHandler.getSysParam(context, new GetSysParamCallback(context), new Integer[]{0});
	}

	/** 清空广告图片文件夹 */
	public void deletePic() {
		String delFile = PreferencesUtils.getString(AppUtil.CONTEXT, "FROMFILE_PATH");
		// Nothing is deleted when the saved path is empty, null, or the literal text "null".
		if (!"".equals(delFile) && delFile != null && !"null".equals(delFile)) {
			File file = new File(delFile);
			if (!file.exists())
				return;
			deleteAll(file);
			File[] left = file.listFiles();
			// deleteAll removes this folder itself only when it was already empty. In that case
			// listFiles returns null and the log shows 0.
			LogUtils.e("toFilePicSize", String.valueOf(left == null ? 0 : left.length));
		}
	}

	/** 清空文件夹 */
	public void deleteAll(File file) {
		// A folder is deleted only when it has no entries. Otherwise each child is handled
		// recursively and then deleted, and the non-empty folder itself stays.
		if (file.isFile() || file.list().length == 0) {
			file.delete();
		} else {
			// 若有子文件夹，则进行递归
			for (File f : file.listFiles()) {
				deleteAll(f);
				f.delete();
			}
		}
	}

	/** 获取图片并保存 */
	private void getAdvertPic(int advertNo) {
		// The Integer array carries 0 and the advert number. The callback keeps the same number so
		// it can name the saved file.
		adHandler.getAdvertPic(context, new GetAdvertPicCallback(context, advertNo), new Integer[]{0, advertNo});
	}
}
