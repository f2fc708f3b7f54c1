// Stand-in for LabelsView: labels laid out in rows that wrap; a tap selects one label and is reported.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class LabelsView extends ViewGroup {

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean selected, int position);
    }

    private final int mSpace;
    private int mWidestRow;
    private OnLabelClickListener mClickListener;
    private OnLabelSelectChangeListener mSelectListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the AttributeSet reaches ViewGroup. No label attributes are read, such as text
        // size, colors, background, margins or select type. The spacing is a fixed 8dp between
        // labels and between rows, and the colors and padding in paint and setLabels are fixed
        // too. LabelsView instead styles its labels and margins from those XML attributes.
        mSpace = dp(8);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mClickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mSelectListener = listener;
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setTag(labels.get(i));
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setPadding(dp(12), dp(5), dp(12), dp(5));
            paint(label);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap always selects the tapped label and clears the others, and tapping a
                    // selected label keeps it selected. LabelsView selects on tap only when a
                    // select type is set, since its default type selects nothing.
                    select(position);
                    if (mClickListener != null) {
                        mClickListener.onLabelClick(label, label.getTag(), position);
                    }
                }
            });
            addView(label);
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            boolean selected = i == position;
            if (label.isSelected() != selected) {
                label.setSelected(selected);
                paint(label);
                if (mSelectListener != null) {
                    mSelectListener.onLabelSelectChange(label, label.getTag(), selected, i);
                }
            }
        }
    }

    private void paint(TextView label) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dp(14));
        shape.setColor(label.isSelected() ? Color.parseColor("#e1b672") : Color.parseColor("#f2f2f2"));
        label.setBackground(shape);
        label.setTextColor(label.isSelected() ? Color.WHITE : Color.parseColor("#333333"));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Places the labels in rows no wider than maxWidth (laying them out when layout is set); returns the height used. */
    private int arrange(int maxWidth, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        mWidestRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpace;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            mWidestRow = Math.max(mWidestRow, x + w);
            x += w + mSpace;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = arrange(maxWidth, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(mWidestRow + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }
}
