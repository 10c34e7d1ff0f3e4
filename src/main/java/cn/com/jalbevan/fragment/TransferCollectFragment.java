/*
 * Lists saved transfer routes from BuslineDao, opening a route's detail screen on tap and removing
 * one or all saved routes after confirmation. onCreateView wires the list, the adapter and the
 * listeners. onResume and every deletion go through loadTransCollect, which asks the DAO to load
 * and then hands the adapter the DAO's list before redrawing. After a deletion, emptiness is read
 * from the static AppUtil.buslineList, while onResume reads dao.getTransitCollectList(). In either
 * case an empty result shows the placeholder and hides delete-all.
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
import cn.com.jalbevan.activity.ExchangeBuslineActivity;
import cn.com.jalbevan.adapter.TransferCollectAdapter;
import cn.com.jalbevan.dao.helper.BuslineDao;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.ToastUtils;

public class TransferCollectFragment extends Fragment{

	public static final String TAG = "TransferCollectFragment";
	private View contactsLayout;
	private ListView listView;
	private TransferCollectAdapter adapter;
	private Button deleteBtn;
	private TextView tv_haventcollect;
	private BuslineDao dao = new BuslineDao();
	private LinearLayout placeholderLy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.fragment_collect_transfer, container, 
				false);
		listView=(ListView) contactsLayout.findViewById(R.id.lv_transfer);
		// Built on the DAO's list at view creation; later changes arrive only through
		// loadTransCollect.
		adapter=new TransferCollectAdapter(contactsLayout.getContext(),
				dao.getTransitCollectList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Offline taps show a toast and return before anything is read from the list.
				if(!ConnectionDetector.isConnection(TransferCollectFragment.this.getActivity())){
					ToastUtils.show(TransferCollectFragment.this.getActivity(), R.string.no_network);
					return;
				}
				BuslineEntity entity = (BuslineEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(view.getContext(),ExchangeBuslineActivity.class);
				Bundle extras = new Bundle();
				// The route goes by id only, with this fragment's name as the source marker.
				extras.putInt("keyId", entity.getId());
                extras.putString("activity", "TransferCollectFragment");
				intent.putExtras(extras);
				view.getContext().startActivity(intent);
			}
		});
		//暂无收藏信息
		tv_haventcollect=(TextView) contactsLayout.findViewById(R.id.placeholderTv);
		placeholderLy=(LinearLayout) contactsLayout.findViewById(R.id.placeholderLy);
		//长按提示删除操作
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position,
					long id) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
				dialog.setTitle(R.string.sure_delete_collection);
				dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//获取点击item项的信息
						BuslineEntity entity = (BuslineEntity) parent.getItemAtPosition(position);
						//移除收藏
						dao.removeTransitCollet(entity.getId());
						//加载收藏中数据
						loadTransCollect();
						// After the reload, emptiness is read from the static AppUtil.buslineList
						// rather than from the adapter. Removal here is by route id, unlike the
						// name-based removal of saved stops.
						if(AppUtil.buslineList.size()==0) {
							placeholderLy.setVisibility(View.VISIBLE);
							tv_haventcollect.setText(R.string.transf_collection);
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
				// Consuming the long press keeps it from also firing the item click that would
				// open the route.
				return true;
			}
		});
		//删除全部收藏按钮
		deleteBtn = (Button) contactsLayout.findViewById(R.id.btn_deleteAll);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Drops a rapid second tap so only one confirmation dialog opens.
				if (DoubleClickUtil.isFastDoubleClick()) {
					return;
				}
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				dialog.setTitle(R.string.sure_delete_allchange_collection);
				dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//移除全部换乘收藏
						dao.removeAllTransitCollect();
						//加载收藏中数据
						loadTransCollect();
						if (AppUtil.buslineList.size()==0) {
							placeholderLy.setVisibility(View.VISIBLE);
							tv_haventcollect.setText(R.string.transf_collection);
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
			}
		});
		return contactsLayout;
	}
	@Override
	public void onResume() {
		//加载收藏夹中数据
		loadTransCollect();
		// Runs on each return so routes saved elsewhere appear. Both branches set the placeholder
		// and the button, so an earlier empty state is undone once routes exist.
		if (dao.getTransitCollectList().size()==0) {
			placeholderLy.setVisibility(View.VISIBLE);
			tv_haventcollect.setText(R.string.transf_collection);
			deleteBtn.setVisibility(View.GONE);
		} else {			
			placeholderLy.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	private void loadTransCollect() {
		// The DAO load call comes first, then the list is fetched with getTransitCollectList. The
		// adapter guard covers a refresh before any view has been created.
		dao.getTransitCollect();
		if (adapter!=null) {
			adapter.setList(dao.getTransitCollectList());
			adapter.notifyDataSetChanged();
		}
	}

}
