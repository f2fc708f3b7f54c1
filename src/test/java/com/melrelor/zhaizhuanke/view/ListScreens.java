package com.melrelor.zhaizhuanke.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;

import java.lang.reflect.Field;
import java.time.Duration;

/** What a user does to the app's lists in the home, message and rebate-list tests: find, scroll, pull. */
public final class ListScreens {
    private ListScreens() {
    }

    /** The first view under root showing exactly this text, or null. */
    public static View text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, as a finger does: its first ancestor that takes clicks gets it. */
    public static void tap(View root, String text) {
        View view = text(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Scrolls the list from its top down to its last row and lets it settle (and the screens' delayed loads start). */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        idle(100);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 50 && (i == 0 || list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE); i++) {
            idle(100);
        }
    }

    /** Lets this much of the app's time pass (delayed loads, animations). */
    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text the list's footer row shows. */
    public static String footer(RecyclerView list) {
        return ((TextView) row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.tv_loadmoretip)).getText().toString();
    }

    /** Brings a row on screen and returns its view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A pull from the list's top on the refresh layout around it: its spinner shows and the screen's listener hears it. */
    public static SwipeRefreshLayout pull(RecyclerView list) {
        list.scrollToPosition(0);
        idle(100);
        return pull((SwipeRefreshLayout) list.getParent());
    }

    /** A pull on this refresh layout: its spinner shows and the screen's listener hears it. */
    public static SwipeRefreshLayout pull(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return swipe;
    }
}
