// Stand-in for MagicIndicator's title type: one title in CommonNavigator's row.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index);

    void onDeselected(int index);

    /** The pager moves from this title's page; leavePercent runs from 0 to 1. */
    void onLeave(int index, float leavePercent);

    /** The pager moves to this title's page; enterPercent runs from 0 to 1. */
    void onEnter(int index, float enterPercent);
}
