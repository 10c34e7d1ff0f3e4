/*
 * Collects a feedback report about a bus line and sends it through AdviceHandler.saveFeedBackInfo,
 * with BugCallBack handling the reply. The report holds checkbox reasons, optional free text that
 * only the third checkbox enables, a contact number and attached photos. Tapping a grid cell first
 * requests camera and storage permissions through AndPermission, then opens PhotoBottomDialog to
 * add a photo or PhotoActivity to view one. New photos arrive in onActivityResult and deletions
 * arrive through the PHOTO_DELETE broadcast, and both edit imageItems and refresh the adapter. The
 * fields first and dialog together block a second submission until BugCallBack resets them.
 */
package cn.com.jalbevan.activity;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.PhotoSelectAdapter;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.dao.helper.LoginDao;
import cn.com.jalbevan.handler.AdviceHandler;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.ImageItem;
import cn.com.jalbevan.model.LoginEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.Bimp;
import cn.com.jalbevan.utils.CompressBitmap;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.view.LoadingDialog;
import cn.com.jalbevan.view.SystemBarTintManager;
import cn.com.jalbevan.widget.NoScrollGridView;
import cn.com.jalbevan.widget.PhotoBottomDialog;
import cn.com.jalbevan.widget.PromptDialog;
import cn.com.jalbevan.widget.PromptDialog.OnPositiveListener;

import com.wbtech.ums.CommonUtil;
import com.wbtech.ums.DeviceInfo;
import com.yalantis.phoenix.util.FileUtils;
import com.yalantis.phoenix.util.UriUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BugActivity extends BaseAppCompatActivity {
	/**
	 * True while no submission is pending. The submit button clears it just before sending, and
	 * BugCallBack sets it back on success, on an error state and on an exception.
	 */
	private boolean first = true;
	private Intent mIntent;
	private String lineName;
	private BusApplication application;
	private int userNo;
	private Button bug_bt;
	private Context context;
	private CheckBox bug_cb1;
	private CheckBox bug_cb2;
	private CheckBox bug_cb3;
	private EditText bug_et_content;
	private EditText bug_et_contact;
	/**
	 * Underscore-joined Base64 of every photo, in imageItems order. In the free-text branch it is
	 * written on a worker thread.
	 */
	private String picContent = "";

	/* 图片适配器 */
	private PhotoSelectAdapter adapter;
	/* 用于拍照保存的路径 */
	public static String IMAGE_PATH = "";
	/**
	 * The photos the grid shows. List order sets the 1-based codes from getImgCode and the
	 * positions PhotoActivity and the delete broadcast use. The list is replaced on restore and on
	 * success, and each time the new list is handed back to the adapter.
	 */
	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	/* 相机uri */
	private Uri imageUri;
	private PhotoBottomDialog bottomDialog;
	private static final int CORP_PHOTO = 3;
	/** 图片命令 */
	private final static int FLAG_CHOOSE_PHONE = 6;
	/* 图片删除 */
	public static final String PHOTO_DELETE = "PHOTO_DELETE";
	/* 图片索引值 */
	private int index;
	/* 选择文件 */
	public final static int SELELCT_FILE_TO_UPLOAD_ITEM = 108;
	/* 用户名 */
	private String telephone;
	/* 上下行 */
	private int upDown;
	/* 圈圈 */
	private LoadingDialog dialog;
	private NoScrollGridView noScrollGridView;
	private ImageView ivHuabi;
	private AdviceHandler adviceHandler;

	/**
	 * Requested as one set. A grid tap reaches initCamear only when all three are held.
	 */
	private String[] permassion = { permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE };
	private PromptDialog promptDialog;
	/**
	 * Passed to AndPermission.defineSettingDialog when the settings prompt is built.
	 */
	private final int SETTING_CODE = 800;
	/**
	 * The permission callbacks ignore any request code other than this one.
	 */
	private final int PERMISSION_CODE = 900;
	private Rationale ration;
	/**
	 * Grid position of the last tap, kept across the asynchronous permission request so initCamear
	 * knows which cell was tapped.
	 */
	private int dialogIndex;
	/**
	 * Created while the activity is constructed, so the 800 ms delayed permission dialogs run on
	 * that thread's looper.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);// 避免activity资源过度绘制
		context = this;
		application = (BusApplication) getApplication();
		mIntent = getIntent();
		// The launching intent must carry extras, or getString below throws. lineName and upDown
		// end up in the device-information string, and upDown is 0 if absent.
		Bundle bundle = mIntent.getExtras();
		lineName = bundle.getString("lineName");
		upDown = bundle.getInt("upDown");
		// The stored user name is pre-filled as the contact and must still pass the 5 to 15 digit
		// check on submit.
		telephone = PreferencesUtils.getString(context, "USER_NAME");
		setToolBarTitle(getString(R.string.bug));
		bug_bt = (Button) findViewById(R.id.bug_bt);
		bug_et_content = (EditText) findViewById(R.id.bug_et_content);
		bug_et_contact = (EditText) findViewById(R.id.bug_et_contact);
		bug_et_contact.setText(telephone);
		bug_cb1 = (CheckBox) findViewById(R.id.bug_cb1);
		bug_cb2 = (CheckBox) findViewById(R.id.bug_cb2);
		bug_cb3 = (CheckBox) findViewById(R.id.bug_cb3);
		// The third checkbox gates free text. Unchecking disables the field and adds a click
		// listener that shows a hint toast. initCamear also checks this box before offering to add
		// a photo.
		bug_cb3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					bug_et_content.setEnabled(true);
				} else {
					bug_et_content.setEnabled(false);
					bug_et_content.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ToastUtils.show(BugActivity.this, getResources().getString(R.string.select_other_error));
						}
					});
				}
			}
		});
		bug_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are ignored before any validation runs.
				if (DoubleClickUtil.isFastDoubleClick()) {
					return;
				}
				// A pending request leaves first false and dialog set, so a further tap reaches
				// the please_wite toast at the final else.
				if (first && dialog == null) {
					if (ConnectionDetector.isConnection(BugActivity.this)) {
						// At least one reason must be ticked, otherwise the noempty_error_message
						// toast is shown.
						if (bug_cb3.isChecked() || bug_cb1.isChecked() || bug_cb2.isChecked()) {
							// Reason texts are joined with no separator. Ticking boxes 1 and 2
							// gives the line_message_error text followed directly by the
							// line_no_bus text; free text is appended later.
							String content = "";
							if (bug_cb1.isChecked()) {
								content = getResources().getString(R.string.line_message_error);
							}
							if (bug_cb2.isChecked()) {
								content = content + getResources().getString(R.string.line_no_bus);
							}
							// An empty contact falls through to the noempty_tel toast.
							if (bug_et_contact.getText().length() != 0) {
								// 电话号验证
								Pattern p = Pattern.compile("[0-9]{5,15}");
								// matches() needs the whole string to fit, so "12345" passes while
								// "1234", "+8613800000000" and digits with spaces fail.
								Matcher m = p.matcher(bug_et_contact.getText().toString());
								if (!m.matches()) {
									ToastUtils.show(context, getResources().getString(R.string.contact_error));
									return;
								}
								final String contact_64 = change64(bug_et_contact.getText().toString());
								// With free text enabled, the text is required and appended to the
								// reason texts. Photo encoding then runs on a new thread, and the
								// request is started back on the UI thread.
								if (bug_cb3.isChecked()) {
									if (bug_et_content.getText().length() != 0) {
										content = content + bug_et_content.getText().toString();
										final String content_64 = change64(content);
										LoginDao loginDao = new LoginDao();
										LoginEntity loginEntity = loginDao.getUserNo();
										// With no logged-in entity the user number sent is 0.
										if (loginEntity != null) {
											userNo = loginEntity.getUserNo();
										} else {
											userNo = 0;
										}
										// 设备信息：城市编码_设备类型_APP版本号_设备id_车辆路名_上下行_用户id（分割符用下划线）
										final String equipmentInf = AppUtil.getPreCityNo() + "_2_"
												+ CommonUtil.getCurVersion(BugActivity.this) + "_" + DeviceInfo.getDeviceIMEI() + "_"
												+ lineName + "_" + upDown + "_" + userNo;
										// 文件编码、文件内容(已转换成base64字符串)、文件类型
										final String picCode = getImgCode();
										// The dialog is shown and first cleared before the thread
										// starts, so taps made while photos are being encoded are
										// already blocked.
										dialog = new LoadingDialog(context, context.getResources().getString(R.string.loading));
										dialog.setCancelableOnclick(true);
										dialog.show();
										first = false;
										new Thread(new Runnable() {
											@Override
											public void run() {
												picContent = getImgContent();
												final String imgFileType = getImgFileType();
												// Parameter order: device info, Base64 contact,
												// Base64 content, three fixed numbers, photo count,
												// photo codes, photo types, photo contents and the
												// length of the contents string.
												final Object[] params = new Object[] { equipmentInf, contact_64, content_64,
														2, 9, 0, imageItems.size(), picCode,
														imgFileType, picContent, picContent.length() };
												// saveFeedBackInfo is started from the UI thread,
												// after encoding finishes on the worker thread.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if (params != null) {
															adviceHandler = new AdviceHandler();
															adviceHandler.saveFeedBackInfo(BugActivity.this, new BugCallBack(),
																	params);
														}
													}
												});
											}
										}).start();
									} else {
										ToastUtils.show(BugActivity.this, getResources().getString(R.string.input_content));
									}
								} else {
									// This toast does not stop submission. The request still goes
									// out with only the checkbox texts, while any photos in
									// imageItems are still attached.
									if (bug_et_content.getText().length() != 0 || imageItems.size() > 0) {
										ToastUtils.show(BugActivity.this, getResources().getString(R.string.input_content));
									}
									String content_64 = change64(content);
									LoginDao loginDao = new LoginDao();
									LoginEntity loginEntity = loginDao.getUserNo();
									if (loginEntity != null) {
										userNo = loginEntity.getUserNo();
									} else {
										userNo = 0;
									}
									// 设备信息：城市编码_设备类型_APP版本号_设备id_车辆路名_上下行_用户id（分割符用下划线）
									String equipmentInf = AppUtil.getPreCityNo() + "_2_"
											+ CommonUtil.getCurVersion(BugActivity.this) + "_" + DeviceInfo.getDeviceIMEI() + "_"
											+ lineName + "_" + upDown + "_" + userNo;
									// Same guard as the other branch: dialog shown and first
									// cleared before the request.
									dialog = new LoadingDialog(context, context.getResources().getString(R.string.loading));
									dialog.setCancelableOnclick(true);
									dialog.show();
									first = false;
									// In this branch the photos are encoded on the UI thread. The
									// count, codes, types and content all describe imageItems.
									picContent = getImgContent();
									Object[] params = new Object[] { equipmentInf, contact_64, content_64, 2, 9, 0,
											imageItems.size(), getImgCode(), getImgFileType(), picContent, picContent.length() };
									adviceHandler = new AdviceHandler();
									adviceHandler.saveFeedBackInfo(BugActivity.this, new BugCallBack(), params);
								}
							} else {
								ToastUtils.show(BugActivity.this, getResources().getString(R.string.noempty_tel));
							}
						} else {
							ToastUtils.show(BugActivity.this, getResources().getString(R.string.noempty_error_message));
						}
					} else {
						ToastUtils.show(BugActivity.this, getResources().getString(R.string.no_network));
					}
				} else {
					// Shown while a submission is pending, using the application context.
					ToastUtils.show(BusApplication.getInstance(), getResources().getString(R.string.please_wite));
				}
			}
		});

		initView();
		// 监听图片删除广播
		IntentFilter filter = new IntentFilter(PHOTO_DELETE);
		registerReceiver(myReceiver, filter);
		super.onResume();
	}

	private void initView() {
		noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		adapter = new PhotoSelectAdapter(this, imageItems);
		adapter.notifyDataSetChanged();
		noScrollGridView.setAdapter(adapter);
		// Every cell tap goes through the permission request. The position is stored because the
		// result arrives later in a callback.
		noScrollGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialogIndex = position;
				AndPermission.with(BugActivity.this).requestCode(PERMISSION_CODE).permission(permassion).callback(listener)
						.rationale(rationaleListener).start();
			}
		});
		ivHuabi = (ImageView) findViewById(R.id.ivHuabi);
		// Treats a visible frame whose bottom sits more than 100 px above the root height as an
		// open keyboard. With a 1920 px root and r.bottom of 1100, the difference is 820 and
		// counts as open. ivHuabi is hidden while the content field has focus with the keyboard
		// open. Otherwise it is shown only when the content field is empty.
		final View mRoot = getWindow().getDecorView();
		mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mRoot.getWindowVisibleDisplayFrame(r);
				int screenHeight = mRoot.getRootView().getHeight();
				int heightDifference = screenHeight - r.bottom;
				if (heightDifference > 100) {
					if (bug_et_content.hasFocus()) {
						ivHuabi.setVisibility(View.GONE);
					} else {
						if (bug_et_content.getText().toString().equals("")) {
							ivHuabi.setVisibility(View.VISIBLE);
						} else {
							ivHuabi.setVisibility(View.GONE);
						}
					}
				} else {
					if (bug_et_content.getText().toString().equals("")) {
						ivHuabi.setVisibility(View.VISIBLE);
					} else {
						ivHuabi.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void initCamear(int index) {
		// A position equal to imageItems.size() lies past the last photo, so it offers to add one,
		// and only when checkbox 3 is ticked. A lower position opens PhotoActivity with that item
		// and its index as ID, which is the same extra the PHOTO_DELETE receiver reads.
		if (index == imageItems.size()) {
			if (bug_cb3.isChecked()) {
				bottomDialog = new PhotoBottomDialog(this, adapter);
				bottomDialog.show();
			} else {
				ToastUtils.show(BugActivity.this, getResources().getString(R.string.select_other_error));
			}
		} else {
			Intent intent = new Intent(BugActivity.this, PhotoActivity.class);
			intent.putExtra("ImageItem", imageItems.get(index));
			intent.putExtra("ID", index);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes other than the two cases below, CORP_PHOTO included, are ignored.
		String imgPath = "";
		File imgFile = null;
		String filePath = "";
		switch (requestCode) {
		case FLAG_CHOOSE_PHONE:
			if (resultCode == RESULT_OK) {
				// Camera result: the path kept in the application wins. If it is null or empty,
				// IMAGE_PATH is used and stored back into the application.
				imgPath = application.getImgPath();
				if (imgPath != null && !imgPath.equals("")) {
					imgFile = new File(imgPath);
				} else {
					imgFile = new File(IMAGE_PATH);
					application.setImgPath(IMAGE_PATH);
				}
				ImageItem imageItem = new ImageItem();
				imageItem.setFilePath(imgFile.getAbsolutePath());
				imageItem.setFileName(imgFile.getName());
				imageItems.add(imageItem);
				adapter.setImages(imageItems);
				adapter.notifyDataSetChanged();
			}
			break;
		case SELELCT_FILE_TO_UPLOAD_ITEM:
			if (resultCode == RESULT_OK) {
				// 得到图片的全路径
				imageUri = data.getData();
				// Gallery result: on KitKat and later the URI is resolved with UriUtil, otherwise
				// with FileUtils. The resolved path also becomes IMAGE_PATH.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					filePath = UriUtil.getPath(this, imageUri);
				} else {
					filePath = FileUtils.getPath(this, imageUri);
				}
				imgFile = new File(filePath);
				IMAGE_PATH = imgFile.getAbsolutePath();
				ImageItem imageItem = new ImageItem();
				imageItem.setFilePath(imgFile.getAbsolutePath());
				imageItem.setFileName(imgFile.getName());
				imageItems.add(imageItem);
				adapter.setImages(imageItems);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both the path and the photo list are saved so a recreated activity keeps its
		// attachments.
		outState.putString("IMAGE_PATH", IMAGE_PATH);
		outState.putSerializable("imagetItem", imageItems);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has called initView, so adapter already exists when the restored
		// list is handed to it.
		super.onRestoreInstanceState(savedInstanceState);
		LogUtils.i("Activity", "onRestoreInstanceState");
		IMAGE_PATH = savedInstanceState.getString("IMAGE_PATH", "");
		ArrayList<ImageItem> listItem = (ArrayList<ImageItem>) savedInstanceState.getSerializable("imagetItem");
		imageItems = listItem;
		adapter.setImages(imageItems);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置Android的系统bar
	 */
	public void initSystemBar() {
		// Only on API levels above JELLY_BEAN_MR2 is the status bar made translucent and tinted
		// black.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);
			// 设置一个颜色给系统栏
			tintManager.setStatusBarTintResource(R.color.black);
		}
	}

	private String getImgCode() {
		// Gives 1-based positions joined by "_". Three photos give "1_2_3" and no photos give an
		// empty string.
		StringBuilder imgCode = new StringBuilder();
		for (int i = 0; i < imageItems.size(); i++) {
			if (i == 0) {
				imgCode.append("1");
			} else {
				imgCode.append("_" + (i + 1));
			}
		}
		return imgCode.toString();
	}

	private String getImgContent() {
		// Each photo is loaded through Bimp.revitionImageSize, compressed by
		// CompressBitmap.compressIO at quality 100, then Base64 encoded with flag 0 (DEFAULT,
		// which wraps lines). Results are joined by "_", a character outside the standard Base64
		// alphabet, so the joins stay distinguishable. No photos give an empty string.
		StringBuilder fBytes = new StringBuilder();
		for (int i = 0; i < imageItems.size(); i++) {
			String filePath = imageItems.get(i).getFilePath();
			Bitmap bitmap = null;
			try {
				bitmap = Bimp.revitionImageSize(filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] b = CompressBitmap.compressIO(bitmap, 100);
			String base64 = null;
			try {
				base64 = new String(Base64.encode(b, 0), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (i == 0) {
				fBytes.append(base64);
			} else {
				fBytes.append("_" + base64);
			}
		}
		return fBytes.toString();
	}

	/**
	 * One type code per image, joined by "_". png gives 2, ignoring case, and any other suffix 1,
	 * the JPEG that getImgContent sends. "a.jpg", "b.PNG", "c.gif" give "1_2_1".
	 */
	private String getImgFileType() {
		// Built in imageItems order so each type lines up with the matching code and content.
		StringBuilder imgSuffix = new StringBuilder();
		String filePath;
		String suffix;
		for (int i = 0; i < imageItems.size(); i++) {
			filePath = imageItems.get(i).getFilePath();
			// Everything after the last dot. A path without a dot yields the whole path, which
			// counts as JPEG.
			suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
			if (!suffix.equalsIgnoreCase("png")) {
				if (i == 0) {
					imgSuffix.append("1");
				} else {
					imgSuffix.append("_1");
				}
			} else if (suffix.equalsIgnoreCase("png")) {
				if (i == 0) {
					imgSuffix.append("2");
				} else {
					imgSuffix.append("_2");
				}
			}
		}
		return imgSuffix.toString();
	}

	private String change64(String t) {
		String temp = null;
		// getBytes uses the platform default charset. Base64.DEFAULT wraps long output and ends it
		// with a newline. The method returns null only if UTF-8 decoding is unsupported.
		byte[] emailb = t.getBytes();
		try {
			temp = new String(Base64.encode(emailb, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Parses the reply as JSON and reads its state field. "N0001" resets the form, photos, dialog
	 * and first, then thanks the user. Any other state, or any exception such as malformed JSON or
	 * a missing field, closes the dialog and sets first back to true so the user can resend.
	 */
	class BugCallBack implements AppCallback<Object> {
		@Override
		public void call(Object r) {
			try {
				JSONObject obj = new JSONObject(r.toString());
				String state = obj.getString("state");
				LogUtils.e("state", state);
				if (state.equals("N0001")) {
					bug_et_content.setText("");
					bug_et_contact.setText("");
					bug_cb1.setChecked(false);
					bug_cb2.setChecked(false);
					bug_cb3.setChecked(false);
					// A fresh list is handed to the adapter so the grid empties together with the
					// form.
					imageItems = new ArrayList<ImageItem>();
					adapter.setImages(imageItems);
					adapter.notifyDataSetChanged();
					dialog.close();
					dialog = null;
					first = true;
					ToastUtils.show(BusApplication.getInstance(), getResources().getString(R.string.thanks_for_advice));
				} else {
					// 提交失败后允许重新提交
					if (dialog != null) {
						dialog.close();
						dialog = null;
					}
					first = true;
					ToastUtils.show(BusApplication.getInstance(), getResources().getString(R.string.error_try_again));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.close();
					dialog = null;
				}
				first = true;
				ToastUtils.show(BusApplication.getInstance(), getResources().getString(R.string.error_try_again));
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. The ID extra, 0 if absent, is the
	 * index PhotoActivity received. An index outside the list makes remove throw.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			if (actionString.equals(PHOTO_DELETE)) {
				index = intent.getIntExtra("ID", 0);
				imageItems.remove(index);
				adapter.setImages(imageItems);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.bug;
	}

	/**
	 * Finishes this activity when clicked.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BugActivity.this.finish();
		}
	};

	/**
	 * Both callbacks check the real state of all three permissions instead of trusting the lists
	 * passed in.
	 */
	public PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			// 权限申请成功回调。
			if (requestCode == PERMISSION_CODE) {
				// Reported success without every permission held leads to the settings prompt
				// instead of the camera.
				if (AndPermission.hasPermission(getApplicationContext(), permassion)) {
					LogUtils.e("onSucceed -->", "HavePermission");
					initCamear(dialogIndex);
				} else {
					LogUtils.e("onSucceed -->", "NotHavePermission");
					showSettingDialog();
				}
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 权限申请失败回调。
			if (requestCode == PERMISSION_CODE) {
				if (AndPermission.hasPermission(getApplicationContext(), permassion)) {
					LogUtils.e("onFailed -->", "HavePermission");
					initCamear(dialogIndex);
				} else {
					LogUtils.e("onFailed -->", "NotHavePermission");
					// Permanent denial shows the settings prompt after 800 ms. Otherwise the same
					// request is made again at once, so this repeats until all are granted or one
					// is permanently denied.
					if (AndPermission.hasAlwaysDeniedPermission(BugActivity.this, deniedPermissions)) {
						LogUtils.e("onFailed -->", "allwaysNotHavePermission");
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The handler already runs this on the UI thread, so runOnUiThread
								// executes the body immediately.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showSettingDialog();
									}
								});
							}
						}, 800);
					} else {
						AndPermission.with(BugActivity.this).requestCode(PERMISSION_CODE).permission(permassion)
								.callback(listener).rationale(rationaleListener).start();
					}
				}
			}
		}
	};

	private RationaleListener rationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
			// Kept so the positive button in showRational can resume the paused request. The
			// refuse button only dismisses it.
			ration = rationale;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRational();
						}
					});
				}
			}, 800);
		}
	};

	@Override
	protected void onDestroy() {
		// Balances the registration in onCreate. An open prompt is dismissed before the window
		// goes away.
		unregisterReceiver(myReceiver);
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
		super.onDestroy();
	}

	private void showRational() {
		// The message lists only the permissions still missing, using the rationale wording.
		String content = shouldHavePermission(true);
		promptDialog = new PromptDialog(this).setDialogType(0).setAnimationEnable(true)
				.setSingle(true).setTitleText(getString(R.string.prompt_info)).setContentText(content)
				.setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse), new OnPositiveListener() {
					@Override
					public void onClick(PromptDialog pd) {
						pd.dismiss();
						ration.resume();
					}

					@Override
					public void onCancleClick(PromptDialog pd) {
						pd.dismiss();
					}
				});
		promptDialog.show();
	}

	private void showSettingDialog() {
		// execute opens the app's permission settings and cancel reports the refusal.
		// setCanCancle(false) means the dialog can only be left through its buttons.
		final SettingService settingService = AndPermission.defineSettingDialog(this, SETTING_CODE);
		String content = shouldHavePermission(false);
		promptDialog = new PromptDialog(this).setDialogType(2).setAnimationEnable(true)
				.setSingle(true).setCanCancle(false).setTitleText(getString(R.string.prompt_info)).setContentText(content)
				.setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse), new OnPositiveListener() {
					@Override
					public void onClick(PromptDialog pd) {
						pd.dismiss();
						settingService.execute();
					}

					@Override
					public void onCancleClick(PromptDialog pd) {
						pd.dismiss();
						settingService.cancel();
					}
				});
		promptDialog.show();
	}

	/**
	 * @param isrationale:true表示禁止后显示的dialog信息，false表示永久禁止后显示的dialog信息
	 */
	private String shouldHavePermission(boolean isrationale) {
		// Storage counts as held only when both read and write are granted. Each missing item is
		// followed by a blank line. The permanent-denial wording uses permission_camera_no for the
		// camera and always ends with permission_path.
		StringBuilder sb_text = new StringBuilder();
		boolean hasStorage = AndPermission.hasPermission(getApplicationContext(), permission.WRITE_EXTERNAL_STORAGE,
				permission.READ_EXTERNAL_STORAGE);
		boolean hasCamera = AndPermission.hasPermission(getApplicationContext(), permission.CAMERA);
		if (isrationale) {
			if (!hasCamera)
				sb_text.append(getString(R.string.permission_camera_message) + "\n \n");
			if (!hasStorage)
				sb_text.append(getString(R.string.permission_save_message) + "\n \n");
		} else {
			if (!hasCamera)
				sb_text.append(getString(R.string.permission_camera_no) + "\n \n");
			if (!hasStorage)
				sb_text.append(getString(R.string.permission_save_message) + "\n \n");
			sb_text.append(getString(R.string.permission_path));
		}
		return sb_text.toString();
	}

}
