/*
 * Shows an order-confirmation screen for the package named by packageId, loads its details and any
 * default delivery address from the server, lets the user pick another address and a payment
 * channel, then submits the order and hands the returned payment data to the Alipay or WeChat SDK.
 * onCreate reads packageId and binds the views before getGoodsOrderData fills them. getOrder runs
 * only once addrId is set, either by that initial load or by onActivityResult. Alipay results come
 * back through mHandler on the main thread, while WeChat outcomes arrive as EventBus events in
 * onEventReceived. payType, addrId and orderInfo are shared by the click handler, the network
 * callbacks and both payment paths.
 */
package com.melrelor.zhaizhuanke.view.selfgoods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.AddrListBean;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.bean.UsersGoodsDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.mypay.PayResult;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.mypage.EditGoodsAddrListActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfGoodsOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_goodsaddr,tv_goodsuser,tv_userphone,tv_goodstitle,tv_goodsguige,tv_goodsnum,tv_goodsprice,tv_goodsallprice,tv_title,
            tv_goodsneed_pay,tv_goodsnowgo;
    private ImageView im_back,im_goodsImg,im_paychoose,im_wxpaychoose;
    private RelativeLayout rl_title_bar,rl_goodsordertop,rl_paytop,rl_paywx;
    private UsersGoodsDataBean usersGoodsDataBean;
    private String packageId,getGoodsName,getGoodsPhone,getGoodsAddr;
    /**
     * GOODSINFOINIT is the request code for the address picker and must match the check in
     * onActivityResult. payType starts at 1, so Alipay is the default channel until the other row
     * is tapped; the same value is sent to the server and later picks which SDK receives the
     * payload.
     */
    private int GOODSINFOINIT=0x15,payType=1; //1-支付宝,2-微信
    /**
     * Tags the message posted from the Alipay thread so mHandler can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfgoodsorder_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        // getStringExtra yields null if the caller gave no "packageId" extra; the value is sent
        // unchanged in both requests.
        packageId = getIntent().getStringExtra("packageId");
        // Views must be bound before getGoodsOrderData starts, because its callback writes
        // straight into them.
        initView();

        getGoodsOrderData();
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Asks the base class for EventBus registration, which is how onEventReceived receives
        // payment outcomes.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(Event event) {
        //receive event(主线程接收事件)
        if(event.getCode()==20){
            Toast.makeText(SelfGoodsOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            finish();
        }else if(event.getCode()==22){
            Toast.makeText(SelfGoodsOrderActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
        }else if(event.getCode()==21){
            Toast.makeText(SelfGoodsOrderActivity.this, "支付参数错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(){
        rl_title_bar=findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        im_back=findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("提交订单");

        rl_goodsordertop=findViewById(R.id.rl_goodsordertop);
        rl_goodsordertop.setOnClickListener(this);
        tv_goodsuser=findViewById(R.id.tv_goodsuser);
        tv_userphone=findViewById(R.id.tv_userphone);
        // Shows the account's own mobile until an address supplies the receiver's phone;
        // Constantce.loginRespBean must already be set, or this line throws a
        // NullPointerException.
        tv_userphone.setText(Constantce.loginRespBean.getMobile());
        tv_goodsaddr=findViewById(R.id.tv_goodsaddr);
        im_goodsImg=findViewById(R.id.im_goodsImg);
        tv_goodstitle=findViewById(R.id.tv_goodstitle);
        tv_goodsguige=findViewById(R.id.tv_goodsguige);
        tv_goodsnum=findViewById(R.id.tv_goodsnum);
        tv_goodsprice=findViewById(R.id.tv_goodsprice);
        tv_goodsallprice=findViewById(R.id.tv_goodsallprice);
        tv_goodsneed_pay=findViewById(R.id.tv_goodsneed_pay);
        tv_goodsnowgo=findViewById(R.id.tv_goodsnowgo);
        tv_goodsnowgo.setOnClickListener(this);

        rl_paytop=findViewById(R.id.rl_paytop);
        im_paychoose=findViewById(R.id.im_paychoose);
        rl_paywx=findViewById(R.id.rl_paywx);
        im_wxpaychoose=findViewById(R.id.im_wxpaychoose);
        rl_paytop.setOnClickListener(this);
        rl_paywx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_back:
                finish();
                break;
            case R.id.rl_goodsordertop:
                Intent intent=new Intent();
                intent.setClass(SelfGoodsOrderActivity.this,EditGoodsAddrListActivity.class);
                // The static flag is set before the address list opens and is cleared in
                // onActivityResult only when a result comes back with RESULT_OK, so a cancelled
                // pick leaves it true.
                EditGoodsAddrListActivity.isOrderChooseAddr=true;
                startActivityForResult(intent, GOODSINFOINIT);
                break;
            case R.id.rl_paytop:
                // The two payment rows behave as a radio pair: each sets payType and swaps both
                // check icons, so exactly one shows as chosen.
                payType=1;
                im_paychoose.setImageResource(R.mipmap.im_paychoose);
                im_wxpaychoose.setImageResource(R.mipmap.im_unselect);
                break;
            case R.id.rl_paywx:
                payType=2;
                im_paychoose.setImageResource(R.mipmap.im_unselect);
                im_wxpaychoose.setImageResource(R.mipmap.im_paychoose);
                break;
            case R.id.tv_goodsnowgo:
                // addrId is non-null only after the initial load returned an address or the user
                // picked one; until then no order request is sent.
                if(addrId!=null){
                    getOrder();
                }else{
                    Toast.makeText(SelfGoodsOrderActivity.this, "请填写收货地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
    }

    /**
     * payV2 blocks while the Alipay flow runs, so it is called on a new background thread, and the
     * result map is handed back to the main thread through mHandler instead of touching views
     * here.
     */
    private void goPay(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SelfGoodsOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.d("resultStatus", resultStatus);
                    // Status "9000" finishes the screen with a success toast and "6001" shows a
                    // cancellation toast; any other status is only logged, with no message to the
                    // user.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SelfGoodsOrderActivity.this, "订单支付成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(SelfGoodsOrderActivity.this, "订单已取消!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Parses the payload as JSON and copies its seven fields into a PayReq for the WeChat SDK; the
     * outcome later arrives as an EventBus event rather than a return value. A missing key throws
     * JSONException, which is printed, and then no request is sent.
     */
    private void wxPay(String data){
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        JSONObject json=null;
        try{
            json = new JSONObject(data);
            PayReq request = new PayReq();//跳转到微信支付页面
            request.appId = json.getString("appid");
            request.partnerId = json.getString("partnerid");
            request.prepayId = json.getString("prepayid");
            request.nonceStr = json.getString("noncestr");
            request.timeStamp = json.getString("timestamp");
            request.packageValue = json.getString("package");
            request.sign = json.getString("sign");
            //发起请求
            api.sendReq(request);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for the picker's request code with RESULT_OK; backing out of the picker leaves
        // the previous address and addrId unchanged.
        if(requestCode==GOODSINFOINIT&&resultCode==RESULT_OK){
            EditGoodsAddrListActivity.isOrderChooseAddr=false;
            AddrListBean addrListBean=(AddrListBean) data.getSerializableExtra("selfBundle");
            addrId=addrListBean.getId();
            getGoodsPhone=addrListBean.getMobile();
            String provinceJson=addrListBean.getProvinceJson();
            String cityJson=addrListBean.getCityJson();
            String districtJson=addrListBean.getDistrictJson();
            // Each region field is itself a JSON string whose "name" is read. For example names A,
            // B and C with content "12 Road" give "A-B-C12 Road", with no separator before the
            // street detail.
            com.alibaba.fastjson.JSONObject provinceJsonObj= JSON.parseObject(provinceJson);
            String provinceName=provinceJsonObj.getString("name");
            com.alibaba.fastjson.JSONObject cityNameJsonObj= JSON.parseObject(cityJson);
            String cityName=cityNameJsonObj.getString("name");
            com.alibaba.fastjson.JSONObject districtNameJsonObj= JSON.parseObject(districtJson);
            String districtName=districtNameJsonObj.getString("name");
            getGoodsAddr=provinceName+"-"+cityName+"-"+districtName+addrListBean.getContent();
            getGoodsName=addrListBean.getReceiver();
            tv_goodsuser.setText(getGoodsName);
            tv_userphone.setText(getGoodsPhone);
            tv_goodsaddr.setText(getGoodsAddr);
        }
    }

    /**
     * orderInfo keeps the last payment payload from the server; addrId is the selected address id
     * that gates submission.
     */
    private String orderInfo=null;
    private String addrId=null;
    private void getOrder(){
        String url = Constantce.testbaseUrl+"app/pay/alipay";
        // The order is submitted as a JSON body holding packageId, addrId and payType; the reply
        // carries the payment payload for the chosen channel.
        String addrUrl = Constantce.testbaseUrl+"/app/order/orderMain/submitVipPackageOrder";
        Map<String, Object> map = new HashMap<>();
        map.put("packageId", packageId);
        map.put("addrId", addrId);
        map.put("payType", payType);
        String json= JsonUtil.getJsonStr(map);
        NetWorkManager.postHttpData(SelfGoodsOrderActivity.this, json,addrUrl, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read on the callback's own thread before switching to the UI
                    // thread; an OkHttp body can be consumed only once, so str is captured in a
                    // final local.
                    final String str=response.body().string();
                    Log.d("getOrder",str);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply that is not JSON is reported as a server or network error
                            // and nothing further happens.
                            if(!JsonUtil.isJsonStr(str)){
                                Toast.makeText(SelfGoodsOrderActivity.this, "服务器出错,请检查网络", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            BaseBean baseBean= JSON.parseObject(str, BaseBean.class);
                            // "0000" means the order was created; data.orderMsg is then the Alipay
                            // order string or the WeChat JSON, and the branch uses payType as it
                            // stands when the reply arrives.
                            if(baseBean.getCode().equals("0000")){
                                com.alibaba.fastjson.JSONObject jsonObject=JSON.parseObject(baseBean.getData().toString());
                                orderInfo=jsonObject.getString("orderMsg");
                                if(payType==1){
                                    if(orderInfo!=null){
                                        goPay(orderInfo);
                                    }
                                }else if(payType==2){
                                    wxPay(orderInfo);
                                }
                            }else if(baseBean.getCode().equals("400207")){
                                Toast.makeText(SelfGoodsOrderActivity.this, "当前账号已是掌柜,不能重复购买", Toast.LENGTH_SHORT).show();
                            }else if(baseBean.getCode().equals("400101")){
                                Intent intent=new Intent();
                                intent.setClass(SelfGoodsOrderActivity.this,LoginActivity.class);
                                startActivity(intent);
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
     * singlePrice stays -1 until the package loads; goodsNum is fixed at 1 here, so the total
     * always equals the unit price.
     */
    private double singlePrice=-1;
    private int goodsNum=1;
    private void getGoodsOrderData(){
        String url = Constantce.testbaseUrl+"app/goods/goodsVipPackage/buyVipPackage";
        Map<String, Object> map = new HashMap<>();
        map.put("packageId", packageId);
        String json= JsonUtil.getJsonStr(map);
        NetWorkManager.postHttpData(SelfGoodsOrderActivity.this, json,url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String str=response.body().string();
                    Log.d("getGoodsOrderData",str);
                    // The reply is parsed before switching threads, so only view updates run on
                    // the UI thread; a reply that is not JSON, or is empty, parses to nothing.
                    final BaseBean baseBean= JsonUtil.isJsonStr(str) ? JSON.parseObject(str, BaseBean.class) : null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // reported as getOrder reports a reply that is not JSON
                            if(baseBean==null){
                                Toast.makeText(SelfGoodsOrderActivity.this, "服务器出错,请检查网络", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(baseBean.getCode().equals("0000")){
                                if(baseBean.getData()!=null){
                                    // The generic data field is turned back into text and parsed
                                    // again into UsersGoodsDataBean, whose vipPackage and addr
                                    // fill the screen.
                                    usersGoodsDataBean= JSON.parseObject(baseBean.getData().toString(), UsersGoodsDataBean.class);
                                    Glide.with(SelfGoodsOrderActivity.this)
                                            .load(Constantce.picBase+usersGoodsDataBean.getVipPackage().getHeadImg())
                                            .into(im_goodsImg);
                                    tv_goodstitle.setText(usersGoodsDataBean.getVipPackage().getTitle());
                                    tv_goodsprice.setText("￥"+usersGoodsDataBean.getVipPackage().getPrice());
                                    // The quantity label shows the package's isUse value, not
                                    // goodsNum.
                                    tv_goodsnum.setText("x"+usersGoodsDataBean.getVipPackage().getIsUse());
                                    // A returned default address fills the header and sets addrId,
                                    // so the order can be submitted without opening the picker;
                                    // when none comes back, addrId stays null. The address text
                                    // uses the same province-city-district format as
                                    // onActivityResult.
                                    if(usersGoodsDataBean.getAddr()!=null){
                                        tv_goodsuser.setText(usersGoodsDataBean.getAddr().getReceiver());
                                        tv_userphone.setText(usersGoodsDataBean.getAddr().getMobile());
                                        addrId=usersGoodsDataBean.getAddr().getId();
                                        String provinceJson=usersGoodsDataBean.getAddr().getProvinceJson();
                                        String cityJson=usersGoodsDataBean.getAddr().getCityJson();
                                        String districtJson=usersGoodsDataBean.getAddr().getDistrictJson();
                                        com.alibaba.fastjson.JSONObject provinceJsonObj= JSON.parseObject(provinceJson);
                                        String provinceName=provinceJsonObj.getString("name");
                                        com.alibaba.fastjson.JSONObject cityNameJsonObj= JSON.parseObject(cityJson);
                                        String cityName=cityNameJsonObj.getString("name");
                                        com.alibaba.fastjson.JSONObject districtNameJsonObj= JSON.parseObject(districtJson);
                                        String districtName=districtNameJsonObj.getString("name");
                                        tv_goodsaddr.setText(provinceName+"-"+cityName+"-"+districtName+usersGoodsDataBean.getAddr().getContent());
                                    }
                                    singlePrice=usersGoodsDataBean.getVipPackage().getPrice();
                                    // For example a price of 99.0 with goodsNum 1 shows "￥99.0";
                                    // the double is concatenated directly, so no rounding or fixed
                                    // number of decimals is applied.
                                    tv_goodsallprice.setText("￥"+singlePrice*goodsNum);
                                    tv_goodsneed_pay.setText("需支付 ￥"+singlePrice*goodsNum);
                                }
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
}
