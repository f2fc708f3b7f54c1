// Stand-in for MagicIndicator's indicator type: the mark under CommonNavigator's selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** The titles' bounds in the navigator's row, in page order, after each layout. */
    void onTitleBounds(List<Rect> bounds);
}
