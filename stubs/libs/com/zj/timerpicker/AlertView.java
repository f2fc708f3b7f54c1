// Stand-in for timerpicker's AlertView: a year/month(/day) picker dialog that returns the date as "2024年5月(3日)".
package com.zj.timerpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class AlertView {
    private final String mTitle;
    private final Context mContext;
    private final int mMinYear;
    private final int mMaxYear;
    private final OnConfirmeListener mListener;
    private boolean mDayView = true;

    public AlertView(String title, Context context, int minYear, int maxYear, OnConfirmeListener listener) {
        mTitle = title;
        mContext = context;
        mMinYear = minYear;
        mMaxYear = maxYear;
        mListener = listener;
    }

    public void setDayView(boolean dayView) {
        mDayView = dayView;
    }

    public void show() {
        Calendar today = Calendar.getInstance();
        final NumberPicker year = picker(mMinYear, mMaxYear,
                Math.max(mMinYear, Math.min(mMaxYear, today.get(Calendar.YEAR))));
        final NumberPicker month = picker(1, 12, today.get(Calendar.MONTH) + 1);
        final NumberPicker day = picker(1, 31, today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        monthLength.onValueChange(month, 0, month.getValue());
        day.setVisibility(mDayView ? View.VISIBLE : View.GONE);

        LinearLayout row = new LinearLayout(mContext);
        for (NumberPicker p : new NumberPicker[]{year, month, day}) {
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String date = year.getValue() + "年" + month.getValue() + "月";
                        mListener.result(mDayView ? date + day.getValue() + "日" : date);
                    }
                })
                .show();
    }

    private NumberPicker picker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
        return picker;
    }
}
