/*
 * Phone top-up screen: the user picks one of seven face values, whose price is kept in payinCount
 * and shown while the chosen tile is highlighted. A phone number can be typed, chosen from stored
 * history, or picked from the device contacts. Recent numbers are kept as one dash-joined string
 * under key payInHis of store payinHistory. getHistory splits that string, saveHistory prepends to
 * it, and showHistory turns it into a drop-down under the input. Tapping the number labels or
 * focusing the input opens that drop-down, and the contacts icon starts a pick with request code 0
 * whose result onActivityResult writes back into the labels and the input.
 */
package com.melrelor.zhaizhuanke.view.privilegepage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.utils.PermissionUtils;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.Tools;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.utils.ViewUtils;
import com.melrelor.zhaizhuanke.widget.popupwindow.CommonPopupWindow;

import crossoverone.statuslib.StatusUtil;

public class PayInActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_phonenum;
    private TextView tv_phoneinfo;
    private TextView tv_moneypayin;
    private TextView tv_oldprice;
    private EditText et_phonenum;
    private TextView tv_tenpay;
    private TextView tv_10old;
    private TextView tv_30pay;
    private TextView tv_30old;
    private TextView tv_50pay;
    private TextView tv_50old;
    private TextView tv_100pay;
    private TextView tv_100old;
    private TextView tv_200pay;
    private TextView tv_200old;
    private TextView tv_300pay;
    private ImageView im_tongxunlu;
    private TextView tv_300old;
    private TextView tv_500pay;
    private TextView tv_500old;
    private Button bt_phonepayin;
    /**
     * Price of the selected tier. It starts at 49.99 because initView highlights the 50 tile, and
     * each tier click overwrites it with the face value minus 0.01, for example 99.99 for 100.
     */
    private double payinCount = 49.99;
    /**
     * Drop-down height in dp, converted with dip2px in showHistory: 85 for one stored number, 125
     * for two or more (two rows are shown). It is 0 before any.
     */
    private int popHeight = 0;
    private LinearLayout ll_10pay;
    private LinearLayout ll_30pay;
    private LinearLayout ll_50pay;
    private LinearLayout ll_100pay;
    private LinearLayout ll_300pay;
    private LinearLayout ll_200pay;
    private LinearLayout ll_500pay;
    private TextView tv_pricetag;
    private ImageView im_back;
    private TextView tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payin_lay);
        // Paints the status bar white before the views are bound; initView does not touch it, so
        // the two calls need not be in any order relative to it.
        StatusUtil.setUseStatusBarColor(PayInActivity.this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(PayInActivity.this, false, true);
        // Must run after setContentView, since every findViewById inside searches payin_lay and
        // would return null earlier.
        initView();
    }

    private void initView() {
        im_tongxunlu = findViewById(R.id.im_tongxunlu);
        im_tongxunlu.setOnClickListener(this);
        tv_phoneinfo = findViewById(R.id.tv_phoneinfo);
        tv_phoneinfo.setOnClickListener(this);
        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_phonenum = findViewById(R.id.tv_phonenum);
        tv_phonenum.setOnClickListener(this);
        et_phonenum = findViewById(R.id.et_phonenum);
        // Gaining focus re-reads the history and shows the drop-down only when something is
        // stored. Losing focus does nothing here, so an open popup is not dismissed by this
        // listener.
        et_phonenum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // getHistory re-reads storage on each call, so these repeated calls agree only
                    // because nothing writes to the store between them.
                    if (getHistory() != null) {
                        if (getHistory().length == 1) {
                            popHeight = 85;
                        } else if (getHistory().length >= 2) {
                            popHeight = 125;
                        }
                        showHistory(getHistory());
                    }

                }
            }
        });
        tv_moneypayin = findViewById(R.id.tv_moneypayin);
        tv_pricetag = findViewById(R.id.tv_pricetag);
        tv_oldprice = findViewById(R.id.tv_oldprice);
        tv_tenpay = findViewById(R.id.tv_tenpay);
        tv_10old = findViewById(R.id.tv_10old);
        ll_10pay = findViewById(R.id.ll_10pay);
        ll_10pay.setOnClickListener(this);
        tv_30pay = findViewById(R.id.tv_30pay);
        tv_30old = findViewById(R.id.tv_30old);
        ll_30pay = findViewById(R.id.ll_30pay);
        ll_30pay.setOnClickListener(this);
        tv_50pay = findViewById(R.id.tv_50pay);
        tv_50old = findViewById(R.id.tv_50old);
        ll_50pay = findViewById(R.id.ll_50pay);
        ll_50pay.setOnClickListener(this);
        tv_100pay = findViewById(R.id.tv_100pay);
        tv_100old = findViewById(R.id.tv_100old);
        ll_100pay = findViewById(R.id.ll_100pay);
        ll_100pay.setOnClickListener(this);
        tv_200pay = findViewById(R.id.tv_200pay);
        tv_200old = findViewById(R.id.tv_200old);
        ll_200pay = findViewById(R.id.ll_200pay);
        ll_200pay.setOnClickListener(this);
        tv_300pay = findViewById(R.id.tv_300pay);
        tv_300old = findViewById(R.id.tv_300old);
        ll_300pay = findViewById(R.id.ll_300pay);
        ll_300pay.setOnClickListener(this);
        tv_500pay = findViewById(R.id.tv_500pay);
        tv_500old = findViewById(R.id.tv_500old);
        ll_500pay = findViewById(R.id.ll_500pay);
        ll_500pay.setOnClickListener(this);
        bt_phonepayin = findViewById(R.id.bt_phonepayin);
        bt_phonepayin.setOnClickListener(this);
        // This initial highlight matches the default payinCount of 49.99, so the 50 tier appears
        // selected before any click.
        tv_50pay.setTextColor(Color.parseColor("#e1b672"));
        tv_50old.setTextColor(Color.parseColor("#e1b672"));
    }

    /**
     * Prepends the new number and keeps at most two older ones, so the stored string has at most
     * three entries. Example: with 'A-B' stored, saving 'C' gives 'C-A-B'; saving 'D' after that
     * gives 'D-C-A' and drops B. Repeats are not merged, so saving 'A' over 'A' stores 'A-A'.
     */
    private void saveHistory(String s) {
        if (getHistory() != null ) {
            if (getHistory().length == 1) {
                Utils.save(PayInActivity.this, "payinHistory", "payInHis", s + "-" + getHistory()[0]);
            }else if (getHistory().length >= 2){
                Utils.save(PayInActivity.this, "payinHistory", "payInHis", s + "-" + getHistory()[0]+"-"+getHistory()[1]);
            }

        } else {
            // No history yet, so the number is stored alone, without a separator.
            Utils.save(PayInActivity.this, "payinHistory", "payInHis", s);
        }
    }

    /**
     * Returns null rather than an empty array when the stored value is null or empty, including
     * after the delete row stores "". Callers therefore check for null before reading length.
     * Otherwise the value is split on '-', so 'C-A-B' gives three elements and 'A' gives one.
     */
    private String[] getHistory() {
        String payInHis = Utils.getShareValue(PayInActivity.this, "payinHistory", "payInHis");
        if (!TextUtils.isEmpty(payInHis)) {
            if (payInHis.contains("-")) {
                return payInHis.split("-");
            } else {
                return new String[]{payInHis};
            }
        }
        return null;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_phoneinfo:
            case R.id.tv_phonenum:
                // Swaps the two display labels for the editable field, then forces focus and shows
                // the keyboard on it.
                et_phonenum.setVisibility(View.VISIBLE);
                tv_phoneinfo.setVisibility(View.GONE);
                tv_phonenum.setVisibility(View.GONE);
                et_phonenum.setFocusable(true);
                et_phonenum.setFocusableInTouchMode(true);
                et_phonenum.requestFocus();
                ViewUtils.showKeyboard(PayInActivity.this, et_phonenum);
                // Same height choice and popup as the focus listener, run directly so a tap always
                // tries to open the history list.
                if (getHistory() != null) {
                    if (getHistory().length == 1) {
                        popHeight = 85;
                    } else if (getHistory().length >= 2) {
                        popHeight = 125;
                    }
                    showHistory(getHistory());
                }
                break;
            case R.id.ll_10pay:
                // payinCount is set before the label update so the price line shows the new tier,
                // e.g. '售价9.99'. tv_moneypayin shows the face value as plain text.
                payinCount = 9.99;
                click10();
                tv_moneypayin.setText("10");
                tv_oldprice.setText("售价" + payinCount);
                break;
            case R.id.ll_30pay:
                payinCount = 29.99;
                click30();
                tv_moneypayin.setText("30");
                tv_oldprice.setText("售价" + payinCount);
                break;
            case R.id.ll_50pay:
                payinCount = 49.99;
                click50();
                tv_moneypayin.setText("50");
                tv_oldprice.setText("售价" + payinCount);
                break;
            case R.id.ll_100pay:
                payinCount = 99.99;
                click100();
                tv_moneypayin.setText("100");
                tv_oldprice.setText("售价" + payinCount);
                break;
            case R.id.ll_200pay:
                payinCount = 199.99;
                click200();
                tv_moneypayin.setText("200");
                tv_oldprice.setText("售价" + payinCount);
                break;
            case R.id.ll_300pay:
                payinCount = 299.99;
                click300();
                tv_moneypayin.setText("300");
                tv_oldprice.setText("售价" + payinCount);
                break;
            case R.id.ll_500pay:
                payinCount = 499.99;
                click500();
                tv_moneypayin.setText("500");
                tv_oldprice.setText("售价" + payinCount);
                break;
            case R.id.bt_phonepayin:
                // submit() refuses a blank input; a number, trimmed, is the newest history entry
                submit();
                if (!TextUtils.isEmpty(et_phonenum.getText().toString().trim())) {
                    saveHistory(et_phonenum.getText().toString().trim());
                }
                break;
            case R.id.im_tongxunlu:
                // Runtime permission requests exist only from API 23. On older versions contacts
                // access is granted at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtils
                            .permission("android.permission-group.CONTACTS")
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    jumpSystemContacts();
                                }

                                @Override
                                public void onDenied() {
                                }
                            })
                            .request();
                } else {
                    jumpSystemContacts();
                }

                break;
            case R.id.im_back:
                finish();
                break;
        }
    }

    /**
     * Opens the system contact picker. Request code 0 is the value onActivityResult matches, so
     * the two must change together.
     */
    public void jumpSystemContacts() {
        Uri uriContacts = Uri.parse("content://contacts/people");
        Intent intent = new Intent(Intent.ACTION_PICK, uriContacts);
        startActivityForResult(intent, 0);
    }

    /**
     * Builds a fresh popup from payin_history_lay on every call. With one entry, the first row and
     * its divider are hidden and the entry goes in the second row. With two or three entries, both
     * rows are shown with the newest two, newest first.
     */
    private void showHistory(String[] historys) {
        View contentView = LayoutInflater.from(PayInActivity.this).inflate(R.layout.payin_history_lay, null);
        // Rows are looked up on the inflated view before the popup is built, so their visibility
        // and text are already set when it is shown.
        final TextView tv_payin_hisphone1 = contentView.findViewById(R.id.tv_payin_hisphone1);
        final View view_payinhis1 = contentView.findViewById(R.id.view_payinhis1);
        final TextView tv_payin_hisphone2 = contentView.findViewById(R.id.tv_payin_hisphone2);
        final View view_payinhis2 = contentView.findViewById(R.id.view_payinhis2);
        if (historys.length == 1) {
            tv_payin_hisphone1.setVisibility(View.GONE);
            view_payinhis1.setVisibility(View.GONE);
            tv_payin_hisphone2.setVisibility(View.VISIBLE);
            view_payinhis2.setVisibility(View.VISIBLE);
            tv_payin_hisphone2.setText(historys[0]);
        } else if (historys.length >= 2) {
            tv_payin_hisphone1.setVisibility(View.VISIBLE);
            view_payinhis1.setVisibility(View.VISIBLE);
            tv_payin_hisphone2.setVisibility(View.VISIBLE);
            view_payinhis2.setVisibility(View.VISIBLE);
            tv_payin_hisphone1.setText(historys[0]);
            tv_payin_hisphone2.setText(historys[1]);
        }
        // Width is fixed at 140dp and height comes from popHeight, so callers set popHeight before
        // this call. Touches outside the popup are allowed by setOutsideTouchable(true).
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(this)
                .setView(contentView)
                .setWidthAndHeight(ScreenUtils.dip2px(PayInActivity.this, 140), ScreenUtils.dip2px(PayInActivity.this, popHeight))
                .setAnimationStyle(R.style.pop_anim)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int secondLevelMenuWidth) {
                        // 子View的控件的事件写在这里
                        LinearLayout ll_deleteHis = view.findViewById(R.id.ll_deleteHis);
                        ll_deleteHis.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Storing an empty string clears the history, because getHistory
                                // treats empty as null and later taps show no popup. This listener
                                // neither dismisses the popup nor clears its rows.
                                Utils.save(PayInActivity.this, "payinHistory", "payInHis", "");
                            }
                        });
                        TextView tv_payin_hisphone1 = view.findViewById(R.id.tv_payin_hisphone1);
                        TextView tv_payin_hisphone2 = view.findViewById(R.id.tv_payin_hisphone2);
                        tv_payin_hisphone1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                et_phonenum.setText(((TextView) view).getText());
                            }
                        });
                        tv_payin_hisphone2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                et_phonenum.setText(((TextView) view).getText());
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Anchors the popup directly below the phone input.
        popupWindow.showAsDropDown(et_phonenum);
    }

    /**
     * Highlights the 500 tier. Its price and old-price labels turn #e1b672, and every other tier
     * is reset to #333333 for the price and #999999 for the old price. Each clickN method writes
     * all fourteen labels, so any earlier selection is cleared whatever it was.
     */
    private void click500() {
        tv_500pay.setTextColor(Color.parseColor("#e1b672"));
        tv_500old.setTextColor(Color.parseColor("#e1b672"));
        tv_10old.setTextColor(Color.parseColor("#999999"));
        tv_tenpay.setTextColor(Color.parseColor("#333333"));
        tv_30pay.setTextColor(Color.parseColor("#333333"));
        tv_30old.setTextColor(Color.parseColor("#999999"));
        tv_50pay.setTextColor(Color.parseColor("#333333"));
        tv_50old.setTextColor(Color.parseColor("#999999"));
        tv_100pay.setTextColor(Color.parseColor("#333333"));
        tv_100old.setTextColor(Color.parseColor("#999999"));
        tv_200pay.setTextColor(Color.parseColor("#333333"));
        tv_200old.setTextColor(Color.parseColor("#999999"));
        tv_300pay.setTextColor(Color.parseColor("#333333"));
        tv_300old.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Selects the 300 tier with the same reset-then-highlight scheme; the highlight lines come
     * last, so they decide the final colours.
     */
    private void click300() {
        tv_500pay.setTextColor(Color.parseColor("#333333"));
        tv_500old.setTextColor(Color.parseColor("#999999"));
        tv_10old.setTextColor(Color.parseColor("#999999"));
        tv_tenpay.setTextColor(Color.parseColor("#333333"));
        tv_30pay.setTextColor(Color.parseColor("#333333"));
        tv_30old.setTextColor(Color.parseColor("#999999"));
        tv_50pay.setTextColor(Color.parseColor("#333333"));
        tv_50old.setTextColor(Color.parseColor("#999999"));
        tv_100pay.setTextColor(Color.parseColor("#333333"));
        tv_100old.setTextColor(Color.parseColor("#999999"));
        tv_200pay.setTextColor(Color.parseColor("#333333"));
        tv_200old.setTextColor(Color.parseColor("#999999"));
        tv_300pay.setTextColor(Color.parseColor("#e1b672"));
        tv_300old.setTextColor(Color.parseColor("#e1b672"));
    }

    /**
     * Selects the 200 tier; all other tiers return to the unselected colours.
     */
    private void click200() {
        tv_500pay.setTextColor(Color.parseColor("#333333"));
        tv_500old.setTextColor(Color.parseColor("#999999"));
        tv_10old.setTextColor(Color.parseColor("#999999"));
        tv_tenpay.setTextColor(Color.parseColor("#333333"));
        tv_30pay.setTextColor(Color.parseColor("#333333"));
        tv_30old.setTextColor(Color.parseColor("#999999"));
        tv_50pay.setTextColor(Color.parseColor("#333333"));
        tv_50old.setTextColor(Color.parseColor("#999999"));
        tv_100pay.setTextColor(Color.parseColor("#333333"));
        tv_100old.setTextColor(Color.parseColor("#999999"));
        tv_300pay.setTextColor(Color.parseColor("#333333"));
        tv_300old.setTextColor(Color.parseColor("#999999"));
        tv_200pay.setTextColor(Color.parseColor("#e1b672"));
        tv_200old.setTextColor(Color.parseColor("#e1b672"));
    }

    /**
     * Selects the 100 tier; all other tiers return to the unselected colours.
     */
    private void click100() {
        tv_500pay.setTextColor(Color.parseColor("#333333"));
        tv_500old.setTextColor(Color.parseColor("#999999"));
        tv_10old.setTextColor(Color.parseColor("#999999"));
        tv_tenpay.setTextColor(Color.parseColor("#333333"));
        tv_30pay.setTextColor(Color.parseColor("#333333"));
        tv_30old.setTextColor(Color.parseColor("#999999"));
        tv_50pay.setTextColor(Color.parseColor("#333333"));
        tv_50old.setTextColor(Color.parseColor("#999999"));
        tv_200pay.setTextColor(Color.parseColor("#333333"));
        tv_200old.setTextColor(Color.parseColor("#999999"));
        tv_300pay.setTextColor(Color.parseColor("#333333"));
        tv_300old.setTextColor(Color.parseColor("#999999"));
        tv_100pay.setTextColor(Color.parseColor("#e1b672"));
        tv_100old.setTextColor(Color.parseColor("#e1b672"));
    }

    /**
     * Selects the 50 tier, reproducing the state initView sets up at start.
     */
    private void click50() {
        tv_500pay.setTextColor(Color.parseColor("#333333"));
        tv_500old.setTextColor(Color.parseColor("#999999"));
        tv_10old.setTextColor(Color.parseColor("#999999"));
        tv_tenpay.setTextColor(Color.parseColor("#333333"));
        tv_30pay.setTextColor(Color.parseColor("#333333"));
        tv_30old.setTextColor(Color.parseColor("#999999"));
        tv_100pay.setTextColor(Color.parseColor("#333333"));
        tv_100old.setTextColor(Color.parseColor("#999999"));
        tv_200pay.setTextColor(Color.parseColor("#333333"));
        tv_200old.setTextColor(Color.parseColor("#999999"));
        tv_300pay.setTextColor(Color.parseColor("#333333"));
        tv_300old.setTextColor(Color.parseColor("#999999"));
        tv_50pay.setTextColor(Color.parseColor("#e1b672"));
        tv_50old.setTextColor(Color.parseColor("#e1b672"));
    }

    /**
     * Selects the 30 tier; all other tiers return to the unselected colours.
     */
    private void click30() {
        tv_500pay.setTextColor(Color.parseColor("#333333"));
        tv_500old.setTextColor(Color.parseColor("#999999"));
        tv_10old.setTextColor(Color.parseColor("#999999"));
        tv_tenpay.setTextColor(Color.parseColor("#333333"));
        tv_50pay.setTextColor(Color.parseColor("#333333"));
        tv_50old.setTextColor(Color.parseColor("#999999"));
        tv_100pay.setTextColor(Color.parseColor("#333333"));
        tv_100old.setTextColor(Color.parseColor("#999999"));
        tv_200pay.setTextColor(Color.parseColor("#333333"));
        tv_200old.setTextColor(Color.parseColor("#999999"));
        tv_300pay.setTextColor(Color.parseColor("#333333"));
        tv_300old.setTextColor(Color.parseColor("#999999"));
        tv_30pay.setTextColor(Color.parseColor("#e1b672"));
        tv_30old.setTextColor(Color.parseColor("#e1b672"));
    }

    /**
     * Selects the 10 tier, whose price label is tv_tenpay rather than a tv_10pay field.
     */
    private void click10() {
        tv_500pay.setTextColor(Color.parseColor("#333333"));
        tv_500old.setTextColor(Color.parseColor("#999999"));
        tv_30old.setTextColor(Color.parseColor("#999999"));
        tv_30pay.setTextColor(Color.parseColor("#333333"));
        tv_50pay.setTextColor(Color.parseColor("#333333"));
        tv_50old.setTextColor(Color.parseColor("#999999"));
        tv_100pay.setTextColor(Color.parseColor("#333333"));
        tv_100old.setTextColor(Color.parseColor("#999999"));
        tv_200pay.setTextColor(Color.parseColor("#333333"));
        tv_200old.setTextColor(Color.parseColor("#999999"));
        tv_300pay.setTextColor(Color.parseColor("#333333"));
        tv_300old.setTextColor(Color.parseColor("#999999"));
        tv_tenpay.setTextColor(Color.parseColor("#e1b672"));
        tv_10old.setTextColor(Color.parseColor("#e1b672"));
    }


    /**
     * Trims the input and stops with a short toast when it is empty. Nothing follows the check, so
     * a non-empty number leads to no further action.
     */
    private void submit() {
        // validate
        String phone = et_phonenum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "phonenum不能为空", Toast.LENGTH_SHORT).show();
            return;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the contact pick started by jumpSystemContacts.
        if (requestCode == 0) {
            // 利用系统api得到联系人信息， 返回值为String[]
            if (data == null) {
                // data is null when the picker is cancelled, so returning here avoids calling
                // getData on null.
                return;
            }
            // Index 0 goes to tv_phoneinfo and index 1 to tv_phonenum, so the returned array must
            // hold at least two elements.
            String[] contacts = Tools.getPhoneContacts(PayInActivity.this, data.getData());
            tv_phoneinfo.setText(contacts[0]);
            tv_phonenum.setText(contacts[1]);
            // the pay button reads the input
            et_phonenum.setText(contacts[1]);
        }
        // super still runs for every request code, including 0, after the contact result is
        // handled.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
