/*
 * Address-pick listener contract that adds a callback for failed address initialization.
 */
package cn.qqtheme.framework;

import cn.qqtheme.framework.picker.AddressPicker;

public interface Callback extends AddressPicker.OnAddressPickListener {
    public void onAddressInitFailed();
}
