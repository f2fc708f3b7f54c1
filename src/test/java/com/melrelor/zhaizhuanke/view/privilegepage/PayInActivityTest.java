package com.melrelor.zhaizhuanke.view.privilegepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayInActivityTest {

    /** The phone's contacts as the system picker hands one back: a name and a number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "number"});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "王小明", "13912345678"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String history() {
        return Utils.getShareValue(RuntimeEnvironment.getApplication(), "payinHistory", "payInHis");
    }

    private static void pay(PayInActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.et_phonenum)).setText(number);
        activity.findViewById(R.id.bt_phonepayin).performClick();
    }

    @Test
    public void aTopUpTakesAFaceValueAndANumberTypedOrPickedAndKeepsTheLastThree() {
        PayInActivity activity = Robolectric.buildActivity(PayInActivity.class).setup().get();
        assertEquals(Color.parseColor("#e1b672"), ((TextView) activity.findViewById(R.id.tv_50pay)).getCurrentTextColor());
        activity.findViewById(R.id.ll_100pay).performClick();
        assertEquals("100", text(activity, R.id.tv_moneypayin));
        assertEquals("售价99.99", text(activity, R.id.tv_oldprice));
        assertEquals(Color.parseColor("#e1b672"), ((TextView) activity.findViewById(R.id.tv_100pay)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) activity.findViewById(R.id.tv_50pay)).getCurrentTextColor());

        activity.findViewById(R.id.tv_phonenum).performClick();
        EditText number = activity.findViewById(R.id.et_phonenum);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        pay(activity, "13800000011");
        pay(activity, "13800000012");
        assertEquals("13800000012-13800000011", history());

        number.clearFocus();
        number.requestFocus();
        ShadowLooper.idleMainLooper();
        PopupWindow used = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView older = used.getContentView().findViewById(R.id.tv_payin_hisphone2);
        assertEquals("13800000012", ((TextView) used.getContentView().findViewById(R.id.tv_payin_hisphone1)).getText().toString());
        assertEquals("13800000011", older.getText().toString());
        older.performClick();
        assertEquals("13800000011", number.getText().toString());
        activity.findViewById(R.id.bt_phonepayin).performClick();
        pay(activity, "13800000013");
        assertEquals("13800000013-13800000011-13800000012", history());
    }

    @Test
    public void aNumberCanBePickedFromTheContacts() {
        Robolectric.setupContentProvider(Contacts.class, "contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PayInActivity activity = Robolectric.buildActivity(PayInActivity.class).setup().get();

        activity.findViewById(R.id.im_tongxunlu).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/people/7")));

        assertEquals("王小明", text(activity, R.id.tv_phoneinfo));
        assertEquals("13912345678", text(activity, R.id.tv_phonenum));
    }
}
