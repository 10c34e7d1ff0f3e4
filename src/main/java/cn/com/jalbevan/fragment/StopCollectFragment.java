/*
 * Shows the user's saved bus stops in a list backed by BusStopCollectDao. Tapping a stop opens its
 * detail screen, and the user can delete one stop or all of them after a confirmation dialog.
 * onCreateView builds the list, the adapter and the listeners, and onResume reloads from the DAO
 * and switches between the list and an empty placeholder. Every path that changes the data calls
 * loadBusStopCollect, which hands the adapter a fresh list from the DAO. It then checks the DAO
 * again, and when it is empty the placeholder shows and the delete-all button hides.
 */
package cn.com.jalbevan.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.adapter.StopCollectAdapter;
import cn.com.jalbevan.dao.helper.BusStopCollectDao;
import cn.com.jalbevan.model.StopCollectEntity;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.ToastUtils;

public class StopCollectFragment extends Fragment{
	private View contactsLayout;
	private ListView listView;
	private StopCollectAdapter adapter;
	private TextView tv_haventcollect;
	/**
	 * Created together with the fragment, so the initial adapter, both delete dialogs and onResume
	 * all use this one DAO instance.
	 */
	private BusStopCollectDao dao = new BusStopCollectDao();
	private LinearLayout placeholderLy;
	private Button deleteBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.fragment_collect_stop, container, 
				false);
		listView=(ListView) contactsLayout.findViewById(R.id.lv_stop);
		// The adapter starts with the DAO's list at view creation; later changes reach it only
		// through loadBusStopCollect.
		adapter=new StopCollectAdapter(contactsLayout.getContext(),dao.getBusStopCollect());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//有网络时跳转，无网络时提示
				if(ConnectionDetector.isConnection(getActivity())){
					StopCollectEntity entity = (StopCollectEntity) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.setClass(view.getContext(), StopActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("stopName", entity.getStopName());
					// The hosting activity's simple class name travels with the stop name, so
					// StopActivity receives which screen the user came from.
					bundle.putString("activity",getActivity().getClass().getSimpleName());
					intent.putExtras(bundle);
					view.getContext().startActivity(intent);
				}else{
					ToastUtils.show(StopCollectFragment.this.getActivity(), R.string.no_network);
				}
			}
		});
		//暂无收藏信息
		tv_haventcollect=(TextView) contactsLayout.findViewById(R.id.placeholderTv);
		placeholderLy=(LinearLayout) contactsLayout.findViewById(R.id.placeholderLy);
		//长按提示删除操作
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
				dialog.setTitle(R.string.sure_delete_collection);
				dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position is looked up in a fresh DAO read at confirm time rather
						// than in the adapter, and the entry is then removed by its stop name.
						String name = dao.getBusStopCollect().get(position).getStopName();
						dao.removeStopCollect(name);
						// The list is reloaded before the emptiness check so the screen matches
						// the DAO. When the last entry goes, the placeholder appears and
						// delete-all hides.
						loadBusStopCollect();
						if(dao.getBusStopCollect().size() == 0) {
							tv_haventcollect.setText(R.string.no_yet_stop_y);
							placeholderLy.setVisibility(View.VISIBLE);
							deleteBtn.setVisibility(View.GONE);
						}
					}
				});
				dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
			
					}
				});
				dialog.create().show();
				// Returning true consumes the long press, so it is not also delivered as a normal
				// item click.
				return true;
			}
		});
		//删除全部收藏按钮
		deleteBtn = (Button) contactsLayout.findViewById(R.id.btn_deleteAll);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A quick second tap is dropped, so two confirmation dialogs do not stack.
				if (DoubleClickUtil.isFastDoubleClick()) {
					return;
				}
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setTitle(R.string.sure_delete_allstap_collection);
				dialogBuilder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//删除全部收藏站点
						dao.removeAllStopCollect();
						loadBusStopCollect();
						if(dao.getBusStopCollect().size() == 0) {
							tv_haventcollect.setText(R.string.no_yet_stop_y);
							placeholderLy.setVisibility(View.VISIBLE);
							deleteBtn.setVisibility(View.GONE);
						}
					}
				});
				dialogBuilder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				dialogBuilder.create().show();
			}
		});
		return contactsLayout;
	}
	@Override
	public void onResume() {
		// Runs on every return to the fragment, so stops saved from other screens appear. It
		// relies on the views from onCreateView, which the fragment lifecycle creates first.
		loadBusStopCollect();
		if(dao.getBusStopCollect().size() == 0) {
			tv_haventcollect.setText(R.string.no_yet_stop_y);
			placeholderLy.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
		} else  {
			// With entries present, this reverses the placeholder and delete-all state left by an
			// earlier empty check.
			placeholderLy.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	private void loadBusStopCollect() {
		dao.getBusStopCollect();
		// adapter is set only in onCreateView, so the guard skips the refresh if no view exists
		// yet.
		if(adapter!=null){
			adapter.setList(dao.getBusStopCollect());
			adapter.notifyDataSetChanged();
		}
	}
}
