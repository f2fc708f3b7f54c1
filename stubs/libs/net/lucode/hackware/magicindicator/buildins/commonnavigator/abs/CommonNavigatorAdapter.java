// Stand-in for MagicIndicator's CommonNavigatorAdapter: gives CommonNavigator its titles and indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** A title's share of the row's spare width; 0 keeps it to its own width. */
    public float getTitleWeight(Context context, int index) {
        return 0;
    }
}
