/*
 * Edits a delivery address. The screen opens with an "addrType" extra of "addType" or "editType";
 * for edits it also gets an AddrListBean under "addrDate", whose fields prefill the form. The
 * region is chosen in an AddressPicker filled from the regionTree endpoint, and the picker stores
 * province, city and district ids plus a joined name string. Saving checks the fields in order,
 * then posts them as JSON to addAddr or updateAddr, and a "0000" response closes the screen. The
 * ids, getGoodsAddr and isDefault are shared state: prefill or the picker writes them, and the
 * save requests read them.
 */
package com.melrelor.zhaizhuanke.view.selfgoods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.Callback;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.AddrListBean;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.RegexUtils;
import com.melrelor.zhaizhuanke.view.LoginActivity;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class SelfGoodsInfoInitActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_goodsname, et_goodsphone, et_goodsaddr_detail;
    private int TOORDERACTIVITY = 21;
    private String getGoodsName, phoneNum;
    /**
     * Stays null until a region is prefilled or picked, and save treats null as no region chosen.
     * Once set it holds the names joined by "-", such as "广东省-广州市-天河区".
     */
    private String getGoodsAddr = null;
    private Button bt_savegoodsinfo;
    private TextView tv_choose_addr, tv_title;
    private AddressPicker picker;
    private RelativeLayout rl_title_bar;

    /**
     * Always 0 or 1. It is sent as isDefault, flipped by the default icon and set from the edited
     * bean.
     */
    private int isDefault = 0;
    private ImageView im_addrdefault;
    /**
     * The three ids are only ever set in the same places as getGoodsAddr, so passing its null
     * check means they are filled. addrType must be "addType" or "editType" for a save to send
     * anything.
     */
    private String provinceId, cityId, districtId, addrType = null;
    /**
     * Set only when the screen is opened with "addrDate". editAddr reads its id, so edit mode
     * depends on it.
     */
    private AddrListBean editAddrBean = null;
    private ImageView im_back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfgoods_infoinit_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));//状态栏颜色设为白色。
        StatusUtil.setSystemStatus(this, false, true); //设置状态栏字体黑色
        addrType = getIntent().getStringExtra("addrType");
        initView();

        // Each of the province, city and district JSON strings carries "name" and "id". The names
        // are joined the same way the picker does, so save sees a region as already chosen.
        if (getIntent().getSerializableExtra("addrDate") != null) {
            editAddrBean = (AddrListBean) getIntent().getSerializableExtra("addrDate");
            String provincename = JSON.parseObject(editAddrBean.getProvinceJson()).getString("name");
            String cityname = JSON.parseObject(editAddrBean.getCityJson()).getString("name");
            String districtname = JSON.parseObject(editAddrBean.getDistrictJson()).getString("name");
            provinceId = JSON.parseObject(editAddrBean.getProvinceJson()).getString("id");
            cityId = JSON.parseObject(editAddrBean.getCityJson()).getString("id");
            districtId = JSON.parseObject(editAddrBean.getDistrictJson()).getString("id");
            getGoodsAddr = provincename + "-" + cityname + "-" + districtname;
            et_goodsname.setText(editAddrBean.getReceiver());
            et_goodsphone.setText(editAddrBean.getMobile());
            tv_choose_addr.setText(provincename + "-" + cityname + "-" + districtname);
            et_goodsaddr_detail.setText(editAddrBean.getContent());
            // Any value other than 0 counts as default and is normalised to 1, keeping isDefault
            // at 0 or 1.
            if (editAddrBean.getIsDefault() == 0) {
                im_addrdefault.setImageResource(R.mipmap.im_defaultchoose_bg);
                isDefault = 0;
            } else {
                im_addrdefault.setImageResource(R.mipmap.im_ischoose_bg);
                isDefault = 1;
            }
        }


    }

    private void initView() {
        rl_title_bar = findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("编辑收货地址");
        et_goodsname = findViewById(R.id.et_goodsname);
        et_goodsphone = findViewById(R.id.et_goodsphone);
        tv_choose_addr = findViewById(R.id.tv_choose_addr);
        tv_choose_addr.setOnClickListener(this);
        et_goodsaddr_detail = findViewById(R.id.et_goodsaddr_detail);
        bt_savegoodsinfo = findViewById(R.id.bt_savegoodsinfo);
        bt_savegoodsinfo.setOnClickListener(this);
        im_addrdefault = findViewById(R.id.im_addrdefault);
        im_addrdefault.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_savegoodsinfo:
                Bundle bundle = new Bundle();

                // Checks run in this order: name, region, detail address, phone present, then
                // phone format. The first failure shows a toast and returns, so nothing is sent.
                // Inputs are trimmed, so text made only of spaces counts as empty.
                if (et_goodsname.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                getGoodsName = et_goodsname.getText().toString().trim();
                bundle.putString("getGoodsName", getGoodsName);

                if (getGoodsAddr == null) {
                    Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_goodsaddr_detail.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                bundle.putString("getGoodsAddr", getGoodsAddr + "-" + et_goodsaddr_detail.getText().toString().trim());


                if (et_goodsphone.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请填写收货人手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                phoneNum = et_goodsphone.getText().toString().trim();
                // RegexUtils.isMobileExact alone decides whether the number is accepted.
                if (!RegexUtils.isMobileExact(phoneNum)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                bundle.putString("getGoodsPhone", phoneNum);

                // Only these two values lead to a request. Any other addrType passes every check
                // and then sends nothing.
                if (addrType.equals("addType")) {

                    addAddr();
                } else if (addrType.equals("editType")) {
                    editAddr();
                }

                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.im_addrdefault:

                // Flips isDefault between 0 and 1 and swaps the icon to match.
                if (isDefault == 0) {
                    im_addrdefault.setImageResource(R.mipmap.im_ischoose_bg);
                    isDefault = 1;
                } else {
                    im_addrdefault.setImageResource(R.mipmap.im_defaultchoose_bg);
                    isDefault = 0;
                }
                break;
            case R.id.tv_choose_addr:
                // Each tap fetches the region tree again and builds a new picker.
                getAddrData();
                break;
            default:
                break;
        }

    }

    /**
     * The values are read from the fields again and trimmed, so they match what onClick checked.
     * Code "0000" shows a toast and finishes. "400400" and "400206" only show a toast. "400101"
     * opens LoginActivity while this screen stays open, and any other code does nothing.
     */
    private void addAddr() {

        String url = Constantce.testbaseUrl + "app/user/userAddress/addAddr";


        HashMap<String, Object> params = new HashMap<>();
        params.put("receiver", et_goodsname.getText().toString().trim());
        params.put("mobile", et_goodsphone.getText().toString().trim());
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("district", districtId);

        params.put("content", et_goodsaddr_detail.getText().toString().trim());
        // Sent as the int 0 or 1, not as text.
        params.put("isDefault", isDefault);


        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String result = response.body().string();
                    Log.d("addAddr", result);
                    final BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode().equals("0000")) {
                                Toast.makeText(SelfGoodsInfoInitActivity.this, "地址添加成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (baseBean.getCode().equals("400400")) {
                                Toast.makeText(SelfGoodsInfoInitActivity.this, "传入参数有误", Toast.LENGTH_SHORT).show();

                            } else if (baseBean.getCode().equals("400101")) {
                                Intent intent = new Intent();
                                intent.setClass(SelfGoodsInfoInitActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else if (baseBean.getCode().equals("400206")) {
                                Toast.makeText(SelfGoodsInfoInitActivity.this, "地址不存在", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Sends the same fields as addAddr plus the record id. Only "0000" is handled: it shows a
     * toast and finishes; every other code is ignored.
     */
    private void editAddr() {

        String url = Constantce.testbaseUrl + "app/user/userAddress/updateAddr";


        HashMap<String, Object> params = new HashMap<>();
        // Needs editAddrBean, which exists only when the screen was opened with "addrDate".
        params.put("id", editAddrBean.getId());
        params.put("receiver", et_goodsname.getText().toString().trim());
        params.put("mobile", et_goodsphone.getText().toString().trim());
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("district", districtId);

        params.put("content", et_goodsaddr_detail.getText().toString().trim());
        params.put("isDefault", isDefault);


        NetWorkManager.postHttpData(this, JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String result = response.body().string();
                    Log.d("editAddr", result);
                    final BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseBean.getCode().equals("0000")) {
                                Toast.makeText(SelfGoodsInfoInitActivity.this, "地址修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }


    /**
     * Posts an empty body. Only a "0000" code with non-null data opens the picker; other codes
     * show nothing, and onFail only logs.
     */
    private void getAddrData() {

        String url = Constantce.testbaseUrl + "app/security/regionTree";


        // A fresh list is made for each request. It is final so the callback can fill it.
        final ArrayList<Province> addrDatas = new ArrayList<>();


        NetWorkManager.postHttpData(this, "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String result = response.body().string();
                    BaseBean bean = JSON.parseObject(result, BaseBean.class);
                    if (bean.getCode().equals("0000") && bean.getData() != null) {

                        // The data is parsed into Province objects inside the network callback,
                        // before the hop to the main thread.
                        addrDatas.addAll(JSON.parseArray(bean.getData().toString(), Province.class));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAddr(addrDatas);
                            }
                        });

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                Log.d("getAddrData", "Fali999");
            }
        });


    }

    private void showAddr(ArrayList<Province> datas) {
        picker = new AddressPicker(this, datas);
        picker.setHideProvince(false);
        picker.setHideCounty(false);
        // The weights add up to 1: the province column gets a quarter of the width, and city and
        // district get 0.375 each.
        picker.setColumnWeight(0.25f, 0.375f, 0.375f);//省:市:区 宽度比例
        // Preselects this province, city and district when the picker opens.
        picker.setSelectedItem("广东省", "广州市", "天河区");//缺省值。

        picker.setOnAddressPickListener(new Callback() {
            @Override
            public void onAddressInitFailed() {
                Toast.makeText(SelfGoodsInfoInitActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Stores each id as text from getId().toString(). It also sets getGoodsAddr, which
                // lets the next save pass its region check.
                provinceId = province.getId().toString();
                cityId = city.getId().toString();
                districtId = county.getId().toString();
                getGoodsAddr = province.getName() + "-" + city.getName() + "-" + county.getName();
                tv_choose_addr.setText(province.getName() + "-" + city.getName() + "-" + county.getName());

            }
        });

        // The picker is shown only after its listener is attached, so every choice reaches
        // onAddressPicked.
        picker.show();
    }
}
