// Stand-in for MagicIndicator's SimplePagerTitleView: a title text in the selected or the normal colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Long titles are not ellipsized in this stub, unlike MagicIndicator's
        // SimplePagerTitleView, which also sets end ellipsizing on its single line.
        setSingleLine();
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    @Override
    public void onSelected(int index) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, float leavePercent) {
    }

    @Override
    public void onEnter(int index, float enterPercent) {
    }
}
