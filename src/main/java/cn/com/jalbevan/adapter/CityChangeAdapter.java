/*
 * Shows a list of cities supplied by the caller and handles choosing one. Each row shows the city
 * name, plus a check icon only when that name equals AppUtil.getCityName(). Tapping a different
 * city stores its number through CityCommon.setCurrentCity, sends a CHANGE_CITY broadcast and
 * closes the CityChangeActivity instance. Tapping the current city only closes that activity. A
 * null list given at construction is replaced by an empty one.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.CityChangeActivity;
import cn.com.jalbevan.common.CityCommon;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class CityChangeAdapter extends BaseAdapter{
    private final static String TAG = CityChangeAdapter.class.getSimpleName();

    private List<CityEntity> mList;

    private Context mContext;

    @SuppressWarnings("unused")
    public List<CityEntity> getmList() {
        return mList;
    }

    @SuppressWarnings("unused")
    public void setmList(List<CityEntity> mList) {
        this.mList = mList;
    }

    /**
     * At construction a null list becomes an empty ArrayList, so getCount returns 0 instead of
     * throwing.
     */
    public CityChangeAdapter(Context mContext, List<CityEntity> mList){
        this.mContext = mContext;
        this.mList = mList;
        if (mList == null){
            this.mList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.city_change_item, null);
        ViewHolder viewHoder = null;
        if (view != null){
            viewHoder = new ViewHolder();
            viewHoder.cityItem = (RelativeLayout) view.findViewById(R.id.cityItem);
            viewHoder.tvCityTitle = (TextView) view.findViewById(R.id.tvCityTitle);
            viewHoder.tvCitySelsct = (ImageView) view.findViewById(R.id.ivCitySelsct);
            // The holder is stored as the tag so its views can be read back from the row without
            // another lookup.
            view.setTag(viewHoder);
        }else {
            viewHoder = (ViewHolder) view.getTag();
        }

        // A null entry leaves the title as the layout sets it, and the check below stays hidden.
        final CityEntity cityEntity =  mList.get(position);
        if (cityEntity != null) {
            viewHoder.tvCityTitle.setText(cityEntity.getCityName());
        }

        // The current city is matched by name rather than number: the row whose name equals
        // AppUtil.getCityName() shows the icon, and every other row hides it.
        if (cityEntity != null && cityEntity.getCityName() != null
                && cityEntity.getCityName().equals(AppUtil.getCityName())) {
            viewHoder.tvCitySelsct.setVisibility(View.VISIBLE);
        }else {
            viewHoder.tvCitySelsct.setVisibility(View.GONE);
        }

        viewHoder.cityItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This negates the display check, so only a city with a different, non-null name
                // causes a switch.
                if (cityEntity != null && cityEntity.getCityName() != null
                        && !cityEntity.getCityName().equals(AppUtil.getCityName())) {
                    // The choice is saved by city number, even though the current row is found by
                    // comparing names.
                    CityCommon.setCurrentCity(cityEntity.getNo());
                    // 切换城市后发送广播,并结束当前页面
                    Intent intent = new Intent();
                    // The intent carries only this action and no extras, so the chosen city is not
                    // part of the broadcast itself.
                    intent.setAction("CHANGE_CITY");
                    mContext.sendBroadcast(intent);
                    CityChangeActivity.getInstance().finish();
                } else {
                    // Tapping the city that is already current, or a null entry, just closes the
                    // screen without saving or broadcasting.
                    CityChangeActivity.getInstance().finish();
                }
            }
        });

       return view;
    }

    /**
     * Holds the row's clickable container, title text and selection icon for one inflated row.
     */
    class ViewHolder{
        RelativeLayout cityItem;
        TextView tvCityTitle;
        ImageView tvCitySelsct;
    }
}
