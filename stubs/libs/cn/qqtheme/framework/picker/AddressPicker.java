// Stand-in for AndroidPicker's AddressPicker: a dialog with province, city and county lists that returns the picked three.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    /** A pick listener that is also told when the lists can't be filled. */
    public interface Callback extends cn.qqtheme.framework.Callback {
    }

    private final Activity mActivity;
    private final List<Province> mProvinces;
    private boolean mHideProvince;
    private boolean mHideCounty;
    private float[] mWeights = {1, 1, 1};
    private String[] mSelectedNames = {"", "", ""};
    private OnAddressPickListener mListener;
    private int mProvince, mCity, mCounty;
    private ListView mProvinceList, mCityList, mCountyList;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        mActivity = activity;
        mProvinces = provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        mHideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        mHideCounty = hideCounty;
    }

    public void setColumnWeight(float provinceWeight, float cityWeight, float countyWeight) {
        mWeights = new float[]{provinceWeight, cityWeight, countyWeight};
    }

    public void setSelectedItem(String provinceName, String cityName, String countyName) {
        mSelectedNames = new String[]{provinceName, cityName, countyName};
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mProvinces == null || mProvinces.isEmpty()) {
            if (mListener instanceof cn.qqtheme.framework.Callback) {
                ((cn.qqtheme.framework.Callback) mListener).onAddressInitFailed();
            }
            return;
        }
        mProvince = indexOf(mProvinces, mSelectedNames[0]);
        mCity = indexOf(cities(), mSelectedNames[1]);
        mCounty = indexOf(counties(), mSelectedNames[2]);

        // Each column here is a plain ListView inside an AlertDialog, and a row is picked by
        // tapping it. AndroidPicker's AddressPicker instead shows scrolling wheel views in its own
        // popup at the bottom of the screen.
        LinearLayout row = new LinearLayout(mActivity);
        int height = Math.round(220 * mActivity.getResources().getDisplayMetrics().density);
        mProvinceList = addColumn(row, mWeights[0], height);
        mCityList = addColumn(row, mWeights[1], height);
        mCountyList = addColumn(row, mWeights[2], height);
        mProvinceList.setVisibility(mHideProvince ? View.GONE : View.VISIBLE);
        mCountyList.setVisibility(mHideCounty ? View.GONE : View.VISIBLE);
        fill(mProvinceList, mProvinces, mProvince);
        fill(mCityList, cities(), mCity);
        fill(mCountyList, counties(), mCounty);
        mProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mProvince = position;
                mCity = 0;
                mCounty = 0;
                fill(mCityList, cities(), 0);
                fill(mCountyList, counties(), 0);
            }
        });
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCity = position;
                mCounty = 0;
                fill(mCountyList, counties(), 0);
            }
        });
        mCountyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCounty = position;
            }
        });

        new AlertDialog.Builder(mActivity)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener == null) {
                            return;
                        }
                        List<City> cities = cities();
                        List<County> counties = counties();
                        mListener.onAddressPicked(mProvinces.get(mProvince),
                                mCity < cities.size() ? cities.get(mCity) : null,
                                mHideCounty || mCounty >= counties.size() ? null : counties.get(mCounty));
                    }
                })
                .show();
    }

    private List<City> cities() {
        List<City> cities = mProvinces.get(mProvince).getCities();
        return cities == null ? Collections.<City>emptyList() : cities;
    }

    private List<County> counties() {
        List<City> cities = cities();
        List<County> counties = mCity < cities.size() ? cities.get(mCity).getCounties() : null;
        return counties == null ? Collections.<County>emptyList() : counties;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getName() != null && areas.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private ListView addColumn(LinearLayout row, float weight, int height) {
        ListView list = new ListView(mActivity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        row.addView(list, new LinearLayout.LayoutParams(0, height, weight));
        return list;
    }

    private void fill(ListView list, List<? extends Area> areas, int checked) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getName());
        }
        list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_single_choice, names));
        if (checked < names.size()) {
            list.setItemChecked(checked, true);
            list.setSelection(checked);
        }
    }
}
