package com.melrelor.zhaizhuanke.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {
    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // 列表内容是否已超出一屏
    public static boolean isFullAScreen(RecyclerView recyclerView) {
        if (recyclerView.getChildCount() == 0 && recyclerView.getWidth() > 0) {
            // 刚设置的数据还没布局：先按当前大小排出行来
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY));
            recyclerView.layout(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
        }
        int childCount = recyclerView.getChildCount();
        if (childCount == 0) {
            return false;
        }
        int firstTop = recyclerView.getChildAt(0).getTop();
        int lastBottom = recyclerView.getChildAt(childCount - 1).getBottom();
        return lastBottom >= recyclerView.getHeight() - recyclerView.getPaddingBottom()
                || firstTop < recyclerView.getPaddingTop();
    }
}
