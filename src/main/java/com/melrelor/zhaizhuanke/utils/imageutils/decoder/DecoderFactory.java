/*
 * Declares a generic factory whose make call builds a decoder instance and may throw reflection
 * errors.
 */
package com.melrelor.zhaizhuanke.utils.imageutils.decoder;

import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

/**
 * 图片加载 引擎
 */
public interface DecoderFactory<T> {
    @NonNull
    T make() throws IllegalAccessException, InstantiationException, InvocationTargetException, NoSuchMethodException;
}
