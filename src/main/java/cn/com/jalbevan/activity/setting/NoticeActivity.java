/*
 * Shows the stored notices in a list, lets the user delete all of them after a confirmation
 * dialog, and broadcasts whether any unread notices remain. onCreate binds the views and attaches
 * a NoticeAdapter. flush is the one refresh path: onResume runs it every time, and so does the
 * confirm button after deleting. It reloads the adapter, shows the empty placeholder in place of
 * the delete button when nothing is left, and sends a NOTICE_READ or NOTICE_NOREAD broadcast.
 */
package cn.com.jalbevan.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.NoticeAdapter;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.dao.helper.NoticeDao;
import cn.com.jalbevan.model.NoticeEntity;
import cn.com.jalbevan.utils.DoubleClickUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseAppCompatActivity {
	private List<NoticeEntity> pList = new ArrayList<NoticeEntity>();
	private ListView noticeListView;
	private NoticeAdapter adapter;
	private NoticeDao dao = new NoticeDao();
	private TextView placeholderTv;
	private LinearLayout placeholderLy;
	Button delete_bt ;
	private int[] color_int = new int[] { R.color.theme_title_color1, R.color.theme_title_color2,
			R.color.theme_title_color3, R.color.theme_title_color4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除底层背景
		getWindow().setBackgroundDrawable(null);
		String title = getString(R.string.notice_title);
		setToolBarTitle(title);

		delete_bt = (Button) findViewById(R.id.notice_bt);
		placeholderTv = (TextView) findViewById(R.id.placeholderTv);
		placeholderLy = (LinearLayout) findViewById(R.id.placeholderLy);
		noticeListView = (ListView) findViewById(R.id.notice_list);
		adapter = new NoticeAdapter(this);
		noticeListView.setAdapter(adapter);

		delete_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that DoubleClickUtil reports as a too-quick repeat is ignored, so one
				// press cannot stack two confirmation dialogs.
				if (DoubleClickUtil.isFastDoubleClick()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setTitle(R.string.delete_notice);

				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (DoubleClickUtil.isFastDoubleClick()) {
							return;
						}
						// The DAO's own full list is passed back for deletion. flush then reloads
						// the adapter so the list, the placeholder and the read-state broadcast
						// follow the deletion.
						List<NoticeEntity> list = dao.getAllNotice();
						dao.deleteAllNotice(list);
						flush();
					}
				});
				builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than only in onCreate means notices that changed while this
		// screen was hidden are shown when the user returns.
		flush();

	}

	/**
	 * Reloads the adapter and syncs the screen with its row count. An empty list is broadcast as
	 * NOTICE_READ. Otherwise the DAO's haveUnRead picks NOTICE_NOREAD or NOTICE_READ. A broadcast
	 * goes out on every call, including each resume.
	 */
	public void flush() {
		adapter.loadData();
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		if (adapter.getCount() == 0) {

			placeholderTv.setText(R.string.nonew_notice);
			placeholderLy.setVisibility(View.VISIBLE);
			// The delete button is hidden when there is nothing to delete, so the dialog cannot be
			// opened on an empty list.
			delete_bt.setVisibility(View.GONE);

			intent.setAction("NOTICE_READ");
		} else {
			placeholderLy.setVisibility(View.GONE);
			delete_bt.setVisibility(View.VISIBLE);

			if (!dao.haveUnRead()) {
				intent.setAction("NOTICE_READ");
			} else {
				intent.setAction("NOTICE_NOREAD");
			}
		}
		sendBroadcast(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.more_layout_notice;
	}
}
