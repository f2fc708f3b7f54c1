/*
 * Thin wrappers over the default EventBus instance. register checks isRegistered first, so
 * registering the same subscriber twice does not make EventBus throw.
 */
package com.melrelor.zhaizhuanke.utils;

import com.melrelor.zhaizhuanke.bean.Event;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
