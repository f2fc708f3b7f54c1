/*
 * Keeps process-wide mutable state in public static fields: the backend and picture base
 * addresses, the login token and session data, and UI flags. Any class may read or change these
 * fields.
 */
package com.melrelor.zhaizhuanke.constants;

import com.melrelor.zhaizhuanke.bean.LoginRespBean;

public class Constantce {
    // 后台地址：系统属性 lvlaila.backend，默认本机
    public static String testbaseUrl = System.getProperty("lvlaila.backend", "http://127.0.0.1:8080/");
    public static String picBase = testbaseUrl + "pic/";

    public static String appToken = "";
    public static boolean isLogined = false;
    public static LoginRespBean loginRespBean = new LoginRespBean();
    public static String regId = "";
    public static String versionName = "";
    public static int listType = 0;
    public static boolean isCanGoShop = false;
    public static boolean isCanCopyShow = true;
    public static boolean isNotice1Readed = false;
    public static boolean isNotice2Readed = false;
    public static boolean isNotice3Readed = false;
    public static boolean isNotice4Readed = false;
}
