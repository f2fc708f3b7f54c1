/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.melrelor.zhaizhuanke;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.wandongli.lvlaila.permission.JPUSH_MESSAGE";

    }
}
