// Stand-in for timerpicker's confirm listener: gets the picked date as text, e.g. "2024年5月" or "2024年5月3日".
package com.zj.timerpicker;

public interface OnConfirmeListener {
    void result(String data);
}
