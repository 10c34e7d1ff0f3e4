/*
 * Base RecyclerView holder, generic in the bound model type M. The layout-id constructor inflates
 * the item view against its parent, and subclasses override either setData overload to bind a
 * model. The overloads do nothing by default. getView casts the found view unchecked, so asking
 * for the wrong type fails with a ClassCastException where the result is used.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // passed only so the layout params are resolved.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    protected <T extends View> T getView(int id){
        return (T) itemView.findViewById(id);
    }
    protected Context getContext(){
        return itemView.getContext();
    }

    public void setData(M data){
    }
    public void setData(M data,int pos){
    }
}
