/*
 * Lists the user's saved bus lines, opens a line's detail on tap when online, and removes one
 * entry on long press or all of them from a button, each after a confirmation dialog.
 * LineCollectDao holds the data: getLineCollect() refreshes it and getLineCollectList() returns
 * the current list, which loadLineCollect hands to the adapter. An empty list shows the
 * placeholder text and hides the delete-all button; onResume also restores them when entries exist
 * again.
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
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.adapter.LineCollectAdapter;
import cn.com.jalbevan.dao.helper.LineCollectDao;
import cn.com.jalbevan.model.LineCollectEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.ToastUtils;

public class LineCollectFragment extends Fragment {

    private LineCollectAdapter adapter;
    /**
     * Created with the fragment, so its list is available before onCreateView builds the adapter.
     */
    private LineCollectDao dao = new LineCollectDao();
    private ListView listView;
    private View contactsLayout;
    private Button deleteBtn;
    private TextView tv_haventcollect;
    private LinearLayout placeholderLy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contactsLayout = inflater.inflate(R.layout.fragment_collect_line, container, false);
        listView = contactsLayout.findViewById(R.id.lv_line);
        // Seeds the adapter with whatever list the DAO holds now; onResume replaces it with a
        // freshly loaded one.
        adapter = new LineCollectAdapter(contactsLayout.getContext(), dao.getLineCollectList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a connection the detail screen is not opened; only a toast is shown.
                if (ConnectionDetector.isConnection(getActivity())) {
                    Intent intent1 = new Intent();
                    // Broadcast sent to any receiver registered for ACTION_CLOSE_LINEDETIAL before
                    // a new detail screen is started.
                    intent1.setAction("ACTION_CLOSE_LINEDETIAL");
                    view.getContext().sendBroadcast(intent1);
                    // Read through the adapter view, so the entry reflects the adapter's current
                    // list, not a cached copy.
                    LineCollectEntity entity = (LineCollectEntity) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), LineDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "CollectActivity");
                    bundle.putInt("lineNO", entity.getLineNo());
                    // Carries the saved direction together with the line number and name.
                    bundle.putInt("updown", entity.getUpDown());
                    bundle.putString("lineName", entity.getLineName());
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                } else {
                    ToastUtils.show(getActivity(), R.string.no_network);
                }
            }
        });
        tv_haventcollect = contactsLayout.findViewById(R.id.placeholderTv);
        placeholderLy = contactsLayout.findViewById(R.id.placeholderLy);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
                                           long id) {
                // Returning true below consumes the long press, so the normal item click does not
                // also fire.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(R.string.sure_delete_collection);
                builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The position captured at long-press time is looked up only when OK is
                        // pressed, against the adapter's list at that moment.
                        LineCollectEntity entity = (LineCollectEntity) parent.getItemAtPosition(position);
                        // Removes by the entity's id, then reloads so the adapter gets the DAO's
                        // new list.
                        dao.removeLineCollect(entity.getId());
                        loadLineCollect();
                        // 收藏为0时，显示提示文字
                        if (AppUtil.lineCollectList.size() == 0) {
                            placeholderLy.setVisibility(View.VISIBLE);
                            tv_haventcollect.setText(R.string.line_collection);
                            // deleteBtn is assigned further down in onCreateView, which finishes
                            // long before any dialog can be confirmed.
                            deleteBtn.setVisibility(View.GONE);
                        }
                    }
                });
                builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                return true;
            }
        });
        deleteBtn = contactsLayout.findViewById(R.id.btn_deleteAll);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a repeated tap so two confirmation dialogs are not stacked.
                if (DoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.sure_delete_allline_collection);
                builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears every saved line in one call; the reload below then yields an
                        // empty list.
                        dao.removeAllLineCollect();
                        loadLineCollect();
                        // 收藏为0时，显示提示文字
                        if (AppUtil.lineCollectList.size() == 0) {
                            placeholderLy.setVisibility(View.VISIBLE);
                            tv_haventcollect.setText(R.string.line_collection);
                            deleteBtn.setVisibility(View.GONE);
                        }
                    }
                });
                builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
        return contactsLayout;
    }

    @Override
    public void onResume() {
        loadLineCollect();
        // The else branch matters when entries were added elsewhere after the list was empty: it
        // hides the placeholder and shows the button again.
        if (dao.getLineCollectList().size() == 0) {
            placeholderLy.setVisibility(View.VISIBLE);
            tv_haventcollect.setText(R.string.line_collection);
            deleteBtn.setVisibility(View.GONE);
        } else {
            placeholderLy.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    private void loadLineCollect() {
        // Refreshes the DAO's stored list; the adapter is then pointed at the list returned by
        // getLineCollectList().
        dao.getLineCollect();
        // search return new List,reset adapter
        if (adapter != null) {
            adapter.setList(dao.getLineCollectList());
            adapter.notifyDataSetChanged();
        }
    }
}
