/*
 * Filters an in-memory city list by a lowercased query matched against name or pinyin, and shows
 * the matching names in a plain ListView. A tap saves the chosen city, broadcasts the change and
 * closes the activity. bindDatas and bindQueryText may come before or after onCreateView: filter
 * always rebuilds mResults, but it refreshes the adapter only once onCreateView has created it,
 * and onCreateView then calls filter itself. mResults and the adapter rows keep the same order, so
 * a list position indexes mResults.
 */
package cn.com.jalbevan.selectcity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.common.CityCommon;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * City search results shown over the indexed list of SelectCityActivity: the cities whose name
 * (or pinyin) contains the query. A tap chooses the city the same way as a tap in the list.
 */
public class SearchFragment extends Fragment {

    /**
     * bindDatas keeps the caller's list by reference rather than copying it, so later changes to
     * that list show at the next filter call.
     */
    private List<CityEntity> mDatas = new ArrayList<>();
    private List<CityEntity> mResults = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept already trimmed and lowercased; "" means no search and shows no results.
     */
    private String mQueryText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundResource(android.R.color.white);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mResults because filter adds adapter rows in the same order as
                // mResults.
                selectCity(mResults.get(position));
            }
        });
        filter();
        return listView;
    }

    public void bindDatas(List<CityEntity> datas) {
        mDatas = datas == null ? new ArrayList<CityEntity>() : datas;
        filter();
    }

    public void bindQueryText(String queryText) {
        // Locale.ROOT keeps lowercasing independent of the device language; for example " BeiJing
        // " becomes "beijing", which matches the pinyin "Beijing".
        mQueryText = queryText == null ? "" : queryText.trim().toLowerCase(Locale.ROOT);
        filter();
    }

    private void filter() {
        mResults.clear();
        // An empty query yields no results rather than every city.
        if (mQueryText.length() > 0) {
            for (CityEntity city : mDatas) {
                String name = city.getCityName();
                String pinyin = city.getPinyin();
                if ((name != null && name.toLowerCase(Locale.ROOT).contains(mQueryText))
                        || (pinyin != null && pinyin.toLowerCase(Locale.ROOT).contains(mQueryText))) {
                    mResults.add(city);
                }
            }
        }
        // mAdapter is null before onCreateView; onCreateView's own call to filter then fills it.
        if (mAdapter != null) {
            mAdapter.clear();
            for (CityEntity city : mResults) {
                mAdapter.add(city.getCityName());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Same steps as a city tap in SelectCityActivity's list. */
    private void selectCity(CityEntity entity) {
        // With no network, only a toast is shown and nothing is saved, so the screen stays open.
        if (!ConnectionDetector.isConnection(getActivity())) {
            ToastUtils.show(getActivity(), R.string.no_network);
            return;
        }
        // The flag, the cleared station names and the current city are all written before
        // "CHANGE_CITY" is broadcast and the activity finishes.
        PreferencesUtils.putBoolean(getActivity(), "HasSelectCity", true);
        PreferencesUtils.removeKey(getActivity(), "start_station_name");
        PreferencesUtils.removeKey(getActivity(), "end_station_name");
        CityCommon.setCurrentCity(entity.getNo());
        Intent intent = new Intent();
        intent.setAction("CHANGE_CITY");
        getActivity().sendBroadcast(intent);
        getActivity().finish();
    }
}
