/*
 * Abstract list adapter over transfer-plan entities: it answers count, item and id from the held
 * list, leaving row building to subclasses that use the shared inflater.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.com.jalbevan.model.SearchBuslineEntity;

import java.util.List;

/**
 * Base of the transfer plan list adapters: holds the plans and an inflater. Subclasses supply
 * getView.
 */
public abstract class ExchageBuslineBaseObjectListAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected List<? extends SearchBuslineEntity> mDatas;

    public ExchageBuslineBaseObjectListAdapter(Context context, List<? extends SearchBuslineEntity> datas) {
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so later changes to it show after notifyDataSetChanged.
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem for a row of it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
