/*
 * Shows the signed-in user's "my page": profile, invite code, member level and earnings, plus a
 * grid of entries that open other screens. Whenever the page becomes visible, is resumed, or is
 * loaded by the base fragment's init and refresh hooks, getMyPageData posts to the user-main
 * endpoint. The reply is parsed on the network thread, and the views are filled on the UI thread.
 * Most entries check the app-wide Constantce.isLogined flag and open LoginActivity when it is
 * false. The Taobao cart and order entries check the Alibc SDK's own login instead, and tbType
 * carries the chosen page across the SDK login callback.
 */
package com.melrelor.zhaizhuanke.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseFragment;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.MypageDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.GlideCircleTransform;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.mypage.GetProfitActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyCollectionActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyOrderMainActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyProfitActivity;
import com.melrelor.zhaizhuanke.view.mypage.MyTeamActivity;
import com.melrelor.zhaizhuanke.view.mypage.NewUserLessionActivity;
import com.melrelor.zhaizhuanke.view.mypage.QuestionActivity;
import com.melrelor.zhaizhuanke.view.mypage.SettingActivity1;
import com.melrelor.zhaizhuanke.view.mypage.SettingActivity2;
import com.melrelor.zhaizhuanke.view.mypage.ShareMainActivity;
import com.melrelor.zhaizhuanke.widget.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Fragment for the user's own page, and the single click listener for most of its views. Two
 * lesson/help rows have their own anonymous listeners instead.
 */
public class MyPageFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_userName, tv_recomand,tv_copy,tv_userLeval;
    private CircleImageView im_header;
    private ImageView im_headernext, im_head1;
    private RelativeLayout rl_myorder_tag, rl_mygroup_tag, rl_getRich_tag, rl_cashresh, rl_mycolloction, rl_setting,rl_setnewuser,rl_setquestion,rl_invide_tag,rl_taobaocar,rl_taobaoorder;
    private TextView tv_priceCount, tv_allcash, tv_todaycash, tv_monthcash, tv_cangetCash, tv_collectedNum;
    /**
     * The last parsed profile payload. It is written on the network thread and read inside the UI
     * runnable. It is left unchanged when a reply has no "data", so the previous payload stays in
     * place.
     */
    private MypageDataBean mypageDataBean;
    /**
     * The value the copy button puts on the clipboard. It keeps this initial value until a reply
     * with code "0000" replaces it with the server's invited code.
     */
    private String recomandCode = "666666";
    /**
     * Factory that attaches an arguments bundle holding an empty "name" entry. Nothing in this
     * class reads that entry back.
     */
    public static MyPageFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("name", "");
        MyPageFragment fragment = new MyPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tracks the latest setUserVisibleHint value. onResume uses it so the page only refreshes or
     * resets its views while it is the visible page.
     */
    private boolean isVisible = false;

    @Override
    protected int getLayoutId() {
        return R.layout.my_fg_lay;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible) {
            if (Constantce.isLogined) {
                tv_userLeval.setVisibility(View.VISIBLE);
                tv_copy.setVisibility(View.VISIBLE);
                getMyPageData();
            } else {
                // Hides the level badge and the copy button when logged out, so the default
                // recomandCode cannot be copied from this state.
                tv_userLeval.setVisibility(View.GONE);
                tv_copy.setVisibility(View.GONE);
                tv_userName.setText("未编辑");
                tv_recomand.setText("推荐码:null");
                tv_collectedNum.setText("");
                tv_cangetCash.setText("");
                im_header.setImageResource(R.mipmap.im_roundicon);
                tv_priceCount.setText("0.00");
                tv_allcash.setText("0.00");
                tv_todaycash.setText("0.00");
                tv_monthcash.setText("0.00");
            }
        }
    }

    /**
     * Set to true the first time the server answers with code "400101", at the moment the login
     * screen is opened. After that, each time the page becomes visible while logged out it opens
     * LoginActivity directly. Later "400101" replies only show placeholder text instead of
     * launching login again.
     */
    private boolean isGoLogin = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            if (!Constantce.isLogined) {
                if (isGoLogin) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            isVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void noVisibleData() {

    }

    @Override
    protected void initView(View rootView) {
        rl_setnewuser = rootView.findViewById(R.id.rl_setnewuser);
        rl_setquestion = rootView.findViewById(R.id.rl_setquestion);
        rl_setnewuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewUserLessionActivity.class);
                intent.putExtra("lessionType", "NewUser");
                startActivity(intent);
            }
        });
        rl_setquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QuestionActivity.class);
                startActivity(intent);
            }
        });
        im_head1 = rootView.findViewById(R.id.im_head1);
        im_head1.setOnClickListener(this);
        tv_userName = rootView.findViewById(R.id.tv_userName);
        tv_userName.setOnClickListener(this);
        tv_recomand = rootView.findViewById(R.id.tv_recomand);
        tv_recomand.setOnClickListener(this);
        tv_copy = rootView.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(this);

        tv_userLeval = rootView.findViewById(R.id.tv_userLeval);
        tv_userLeval.setOnClickListener(this);

        im_headernext = rootView.findViewById(R.id.im_headernext);
        im_header = rootView.findViewById(R.id.im_header);
        im_headernext.setOnClickListener(this);

        im_header.setOnClickListener(this);
        rl_myorder_tag = rootView.findViewById(R.id.rl_myorder_tag);
        rl_myorder_tag.setOnClickListener(this);
        rl_mygroup_tag = rootView.findViewById(R.id.rl_mygroup_tag);
        rl_mygroup_tag.setOnClickListener(this);
        rl_getRich_tag = rootView.findViewById(R.id.rl_getRich_tag);
        rl_getRich_tag.setOnClickListener(this);
        rl_invide_tag = rootView.findViewById(R.id.rl_invide_tag);
        rl_invide_tag.setOnClickListener(this);

        rl_cashresh = rootView.findViewById(R.id.rl_cashresh);
        rl_cashresh.setOnClickListener(this);
        rl_mycolloction = rootView.findViewById(R.id.rl_mycolloction);
        rl_mycolloction.setOnClickListener(this);
        rl_taobaocar = rootView.findViewById(R.id.rl_taobaocar);
        rl_taobaocar.setOnClickListener(this);
        rl_taobaoorder = rootView.findViewById(R.id.rl_taobaoorder);
        rl_taobaoorder.setOnClickListener(this);
        rl_setting = rootView.findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(this);
        tv_priceCount = rootView.findViewById(R.id.tv_priceCount);
        tv_allcash = rootView.findViewById(R.id.tv_allcash);
        tv_todaycash = rootView.findViewById(R.id.tv_todaycash);
        tv_monthcash = rootView.findViewById(R.id.tv_monthcash);
        tv_cangetCash = rootView.findViewById(R.id.tv_cangetCash);
        tv_collectedNum = rootView.findViewById(R.id.tv_collectedNum);
    }

    @Override
    protected void initData() {
        getMyPageData();
    }

    @Override
    protected void refreshData() {
        getMyPageData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_head1:
                if (Constantce.isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingActivity1.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_userName:
                if (Constantce.isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingActivity1.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.im_headernext:
                if (Constantce.isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingActivity1.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_recomand:
                if (Constantce.isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingActivity1.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.tv_userLeval:
                    if (Constantce.isLogined) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SettingActivity1.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            case R.id.im_header:
                if (Constantce.isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingActivity1.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_myorder_tag:
                if (Constantce.isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyOrderMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_mygroup_tag:
                if (Constantce.isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyTeamActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_getRich_tag:
                if (Constantce.isLogined) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyProfitActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_invide_tag:
                // The invite entry opens ShareMainActivity without checking the login flag.
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShareMainActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_cashresh:
                if (Constantce.isLogined) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), GetProfitActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_mycolloction:
                if (Constantce.isLogined) {
                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(), MyCollectionActivity.class);
                    startActivity(intent3);
                } else {
                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.rl_setting:
                // Settings opens SettingActivity2 regardless of login state.
                Intent intent5 = new Intent();
                intent5.setClass(getActivity(), SettingActivity2.class);
                startActivity(intent5);
                break;
            case R.id.tv_copy:
                // Copies whatever recomandCode currently holds. That is the server's invited code
                // once a "0000" reply has arrived, and the initial default value before that.
                Utils.copyTextToSys(getActivity(), recomandCode);
                Toast.makeText(getActivity(), "已复制邀请码到剪切板", Toast.LENGTH_SHORT).show();
                break;
                case R.id.rl_taobaocar:
                    // tbType is recorded before the login check, so that if the SDK login screen
                    // is shown, its success callback knows to continue to the cart page.
                    tbType = 1;
                    if (isTbLogin()) {
                        showMyCartsPage();
                    } else {
                        login();
                    }
                break;
            case R.id.rl_taobaoorder:
                // Same pattern as the cart entry, with tbType 2 so a successful SDK login
                // continues to the order list.
                tbType = 2;
                if (isTbLogin()) {
                    showTbOrderPage();
                }else {
                    login();
                }
                break;
        }
    }

    /**
     * Reports the Alibc SDK session state only. It is independent of Constantce.isLogined, so a
     * user can be logged into the app but not the SDK, or the reverse.
     */
    private boolean isTbLogin() {
        if (AlibcLogin.getInstance().isLogin()) {
            return true;
        }
        return false;
    }

    /**
     * Posts an empty body to the base URL plus the user-main path. NetWorkManager presumably
     * supplies the session details for the request. Only the success callback does any work; a
     * failed request leaves the views as they were.
     */
    private void getMyPageData() {
        String url = Constantce.testbaseUrl + "app/user/userMain/mineHomePage";
        NetWorkManager.postHttpData(getActivity(), "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                // A reply that arrives after the fragment has been detached is dropped here,
                // before any parsing is done.
                if (getActivity() == null) {
                    return;
                }
                try {
                    String string = response.body().string();
                    Log.d("getMyPageData", string);
                    // The body is parsed twice. First the BaseBean envelope supplies the code and
                    // the data-presence check. Then the raw "data" field is re-parsed as a
                    // MypageDataBean, but only when data is non-null.
                    BaseBean baseBean = JSON.parseObject(string, BaseBean.class);
                    if (baseBean != null && baseBean.getData() != null) {
                        mypageDataBean = JSON.parseObject(JSON.parseObject(string).getString("data"), MypageDataBean.class);
                    }
                    // The network callback runs off the UI thread, so view updates are posted to
                    // it. A reply that arrives after the fragment was detached is dropped above.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only two codes change the UI. "0000" fills the views, and "400101"
                            // handles the login redirect. A null code or any other code leaves
                            // every view untouched.
                            if (baseBean != null && baseBean.getCode() != null) {
                                if (baseBean.getCode().equals("0000")) {
                                    tv_userName.setText(mypageDataBean.getNickname());
                                    recomandCode = mypageDataBean.getInvitedCode();
                                    tv_recomand.setVisibility(View.VISIBLE);
                                    tv_copy.setVisibility(View.VISIBLE);
                                    tv_recomand.setText("推荐码：" + mypageDataBean.getInvitedCode());
                                    // Only levels 0 and 1 map to a badge label. Each also writes
                                    // the level into the shared Constantce.loginRespBean so other
                                    // screens see it. Any other level leaves the badge text and
                                    // the shared level as they were.
                                    if (mypageDataBean.getVipLevel() == 0) {
                                        tv_userLeval.setText("驴宝宝");
                                        Constantce.loginRespBean.setVipLevel(0);
                                    } else if (mypageDataBean.getVipLevel() == 1) {
                                        tv_userLeval.setText("驴掌柜");
                                        Constantce.loginRespBean.setVipLevel(1);
                                    }
                                    Constantce.loginRespBean.setHeadImg(mypageDataBean.getHeadImg());
                                    // The avatar URL is Constantce.picBase concatenated with the
                                    // returned headImg. It is loaded as a bitmap, cropped to a
                                    // circle by GlideCircleTransform, and falls back to the
                                    // default round icon on error. The same headImg is stored in
                                    // loginRespBean first.
                                    Glide.with(getActivity()).load(Constantce.picBase + mypageDataBean.getHeadImg())
                                            .asBitmap().transform(new GlideCircleTransform(getActivity()))
                                            .error(R.mipmap.im_roundicon)
                                            .into(im_header);
                                    // Income, commission, daily subsidy and monthly settled
                                    // figures go through Utils.doubleToString. The withdrawable
                                    // amount is shown as returned with a currency-sign prefix. The
                                    // collection count gets a suffix.
                                    tv_priceCount.setText("" + Utils.doubleToString(mypageDataBean.getTotalPreIncome()));
                                    tv_allcash.setText("" + Utils.doubleToString(mypageDataBean.getTotalPreCommission()));
                                    tv_todaycash.setText("" + Utils.doubleToString(mypageDataBean.getThisDaySubsidy()));
                                    tv_monthcash.setText("" + Utils.doubleToString(mypageDataBean.getThisMonSettleCommission()));
                                    tv_cangetCash.setText("￥" + mypageDataBean.getNotWithdraw());
                                    tv_collectedNum.setText(mypageDataBean.getCollectionCount() + "个喜欢");
                                } else if (baseBean.getCode().equals("400101")) {
                                    im_header.setImageResource(R.mipmap.im_roundicon);
                                    if (!isGoLogin) {
                                        isGoLogin = true;
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        tv_userName.setText("编辑");
                                        tv_recomand.setText("推荐码");
                                    }
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // Failure to read the body stack-traces and returns. The runnable is never
                    // posted, so the views keep their previous contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Opens the Taobao order list through the Alibc SDK under biz code "order". OpenType.Auto lets
     * the SDK choose native or web. AlibcNativeFailModeJumpH5 makes a failed native launch fall
     * back to the H5 page. The taoke pid is set on params that this call itself does not pass. The
     * track map is sent empty.
     */
    private void showTbOrderPage() {
        AlibcMyOrdersPage orderPage = new AlibcMyOrdersPage(0, true);
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Auto);
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        taokeParams.setPid("YOUR_TAOKE_PID");
        Map<String, String> trackParams = new HashMap<>();
        AlibcTrade.openByBizCode(
                getActivity(),
                orderPage,
                null,
                new WebViewClient(),
                new WebChromeClient(),
                "order",
                showParams,
                null,
                trackParams,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        AlibcLogger.i("showMyCartsPage", "open detail page success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e("showMyCartsPage", "code=" + code + ", msg=" + msg);
                        // Only failure code -1 reaches the user as a toast; every other failure is
                        // only logged.
                        if (code == -1) {
                            Toast.makeText(getActivity(), "唤端失败，失败模式为none", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Cart counterpart of showTbOrderPage: same show parameters and callback handling, but with an
     * AlibcMyCartsPage and biz code "cart".
     */
    private void showMyCartsPage() {
        // 我的购物车页面
        AlibcMyCartsPage basePage = new AlibcMyCartsPage();
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Auto);
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        //设置pid
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
        alibcTaokeParams.setPid("YOUR_TAOKE_PID");
        Map<String, String> trackParams = new HashMap<>();
        AlibcTrade.openByBizCode(getActivity(), basePage, null, new WebViewClient(), new WebChromeClient(), "cart", alibcShowParams,
                null, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        //打开电商组件，用户操作中成功信息回调。tradeResult：成功信息（结果类型：加购、支付；支付结果）
                        AlibcLogger.i("showMyCartsPage", "open detail page success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        //打开电商组件，发生错误时的回调
                        AlibcLogger.e("showMyCartsPage", "code=" + code + ", msg=" + msg);
                        if (code == -1) {
                            Toast.makeText(getActivity(), "唤端失败，失败模式为none", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Pending Taobao destination: -1 means none, 1 means cart, 2 means orders. It is overwritten
     * on each cart or order tap and not cleared after use. So a later successful SDK login reopens
     * whichever page was tapped last.
     */
    private int tbType = -1;

    /**
     * Shows the Alibc SDK login. On success it toasts, logs whether an SDK session now exists, and
     * continues to the page chosen by tbType. With tbType still -1, for example when login is
     * started elsewhere, nothing opens.
     */
    public void login() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickName) {
                //此处处理登录成功逻辑
                Toast.makeText(getActivity(), "授权成功 " , Toast.LENGTH_LONG).show();
                Log.i("login", "获取淘宝用户信息: " + (AlibcLogin.getInstance().getSession() != null));
                if (tbType == 1) {
                    showMyCartsPage();
                }else if (tbType == 2) {
                    showTbOrderPage();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only a toast is shown, and the pending page is not opened. tbType
                // keeps its value, so the next successful login still continues there.
                Toast.makeText(getActivity(), "淘宝授权失败 ", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Ends the Alibc SDK session only and leaves Constantce.isLogined unchanged. Success logs the
     * returned values and toasts. Failure toasts with the code and message appended.
     */
    public void logout() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickName) {
                Log.d("logout",loginResult+" "+ openId +" "+  nickName);
                //此处处理取消授权成功逻辑
                Toast.makeText(getActivity(), "退出授权成功" , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getActivity(), "退出授权失败 " + code + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
