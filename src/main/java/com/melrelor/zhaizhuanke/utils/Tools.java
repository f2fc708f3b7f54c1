package com.melrelor.zhaizhuanke.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载图片到本地、读取选中的联系人
 */
public class Tools {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 同步下载图片（在子线程调用），失败返回 null
     */
    public static File saveImageToSdCard(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "img_" + Integer.toHexString(url.hashCode()) + ".jpg");
        return download(url, file) ? file : null;
    }

    /**
     * 同步下载到文件（在子线程调用），成功返回 true
     */
    public static boolean download(String url, File file) {
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            InputStream is = response.body().byteStream();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * 读取通讯录返回的联系人，返回 {姓名, 电话}
     */
    public static String[] getPhoneContacts(Context context, Uri uri) {
        String[] contact = new String[]{"", ""};
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return contact;
        }
        try {
            if (!cursor.moveToFirst()) {
                return contact;
            }
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            if (nameIndex < 0) {
                nameIndex = cursor.getColumnIndex("name");
            }
            if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                contact[0] = cursor.getString(nameIndex);
            }
            // 旧版通讯录地址直接带号码
            int numberIndex = cursor.getColumnIndex("number");
            if (numberIndex >= 0 && cursor.getString(numberIndex) != null) {
                contact[1] = cursor.getString(numberIndex);
                return contact;
            }
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (phone != null) {
                if (phone.moveToFirst() && phone.getString(0) != null) {
                    contact[1] = phone.getString(0);
                }
                phone.close();
            }
        } finally {
            cursor.close();
        }
        return contact;
    }
}
