/*
 * Shows every city from CityDao in a list, with one freshly inflated city_item row per position
 * holding the city number and name. The list is read once in the constructor, and the count, item
 * and row methods all use that same list. Test cities get a localized suffix on their name. The
 * row whose number equals AppUtil.getPreCityNo() is shown on a gray background.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;

import java.util.List;

public class CityAdapter extends BaseAdapter{
    private static final String TAG = CityAdapter.class.getSimpleName();
    private List<CityEntity> mList;
    private Context mContext;

    private CityDao cityDao = new CityDao();

    public CityAdapter(Context mContext){
        this.mContext = mContext;
        // This is the only place mList is filled, so later DAO changes need a new adapter to
        // appear.
        mList = cityDao.getCityList();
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

        // 初始化view,显示item样式
        View view = LayoutInflater.from(mContext).inflate(R.layout.city_item, null);

        if (view != null) {  // 控件对象初始化
            CityEntity cityEntity = mList.get(position);
            LogUtils.d(TAG, cityEntity.toString());

            TextView tvNo = (TextView) view.findViewById(R.id.CityNo);
            TextView tvCityName = (TextView) view.findViewById(R.id.CityTitle);

            tvNo.setText(String.valueOf(cityEntity.getNo()));
            // Any nonzero isTest marks a test city, so a city named Foo is shown as Foo( followed
            // by the R.string.test text and ).
            if(cityEntity.getIsTest()==0){
                tvCityName.setText(cityEntity.getCityName());
            }else{
                tvCityName.setText(cityEntity.getCityName()+"("+mContext.getResources().getString(R.string.test)+")");
            }

            // Only the matching row is grayed. Because every row is newly inflated, the other rows
            // keep the layout's own background.
            if(AppUtil.getPreCityNo()==cityEntity.getNo()){
                view.setBackgroundColor(Color.GRAY);
            }

        }
        return view;
    }
}
