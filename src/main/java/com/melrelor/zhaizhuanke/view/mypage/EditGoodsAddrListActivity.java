/*
 * Lists the user's saved goods addresses in a RecyclerView and reloads the list from the server on
 * every onResume, so an address added in SelfGoodsInfoInitActivity appears on return. A non-empty
 * result shows the list and the header add link. An empty result swaps in a placeholder layout
 * with its own add button. When the static isOrderChooseAddr flag is true, tapping an address
 * returns it to the caller as the activity result. The activity also listens on EventBus, and
 * event code 17 forces the empty state.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.AddrListAdapter;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.AddrListBean;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.listener.OnLoadMoreListener;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.selfgoods.SelfGoodsInfoInitActivity;

import crossoverone.statuslib.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 编辑商品选购地址管理
* */
public class EditGoodsAddrListActivity extends BaseActivity {

    private RelativeLayout rl_title_bar;
    private ImageView im_back;
    private TextView tv_title;
    private RecyclerView lv_goodsaddr;
    private TextView tv_add_goodsaddr;
    private RelativeLayout rl_addrempty;
    private Button bt_addaddr;

    /**
     * The adapter is built on this list. Each successful load replaces the reference and passes
     * the new list to the adapter through setData.
     */
    private List<AddrListBean> addrListBeanList = new ArrayList<>();

    /**
     * Both page and isLoadMore are changed only by the scroll listener. initAddrList sends no page
     * value.
     */
    private int page = 1;
    private boolean isLoadMore = false;

    private AddrListAdapter addrListAdapter;
    /**
     * This is a public static field, so it is shared by all instances and stays set until other
     * code changes it. This class only reads it.
     */
    public static boolean isOrderChooseAddr = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editgoodsaddr_lay);
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#ffffff"));//设置颜色
        StatusUtil.setSystemStatus(this, false, true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list each time the user comes back
        // from adding an address.
        initAddrList();
    }

    private void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditGoodsAddrListActivity.this.finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        lv_goodsaddr = (RecyclerView) findViewById(R.id.lv_goodsaddr);
        tv_add_goodsaddr = (TextView) findViewById(R.id.tv_add_goodsaddr);
        // The header link is used while the list is non-empty, and bt_addaddr is used inside the
        // empty placeholder. Both open the same screen with addrType "addType".
        tv_add_goodsaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(EditGoodsAddrListActivity.this, SelfGoodsInfoInitActivity.class);
                intent.putExtra("addrType", "addType");
                startActivity(intent);
            }
        });
        rl_addrempty = (RelativeLayout) findViewById(R.id.rl_addrempty);
        bt_addaddr = (Button) findViewById(R.id.bt_addaddr);
        bt_addaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(EditGoodsAddrListActivity.this, SelfGoodsInfoInitActivity.class);
                intent.putExtra("addrType", "addType");
                startActivity(intent);
            }
        });
        //设置加载更多接口
        lv_goodsaddr.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                Log.d("addOnScrollListener", "lastItem" + lastItem);
                // The page number advances only while the adapter reports that more data exists.
                // For example, page 1 becomes 2 on the first trigger, and stays unchanged once
                // getIsNoMoreData() is true.
                if (!addrListAdapter.getIsNoMoreData()) {
                    page = page + 1;
                    isLoadMore = true;
                }
            }
        });
        // The adapter is created after the scroll listener is registered but before any scroll can
        // happen. The listener reads addrListAdapter only when loading is triggered.
        addrListAdapter = new AddrListAdapter(EditGoodsAddrListActivity.this, addrListBeanList);
        lv_goodsaddr.setLayoutManager(new LinearLayoutManager(EditGoodsAddrListActivity.this, RecyclerView.VERTICAL, false));
        lv_goodsaddr.setAdapter(addrListAdapter);
        addrListAdapter.setMonItemClickListener(new AddrListAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int pos, AddrListBean addrListBean) {
                // Outside order-choose mode a tap does nothing here. In that mode the tapped bean
                // goes back under "selfBundle" with RESULT_OK. putExtra needs the bean to be
                // Serializable or Parcelable.
                if (isOrderChooseAddr) {
                    Intent intent = new Intent();
                    intent.putExtra("selfBundle", addrListBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Hides the list and shows the placeholder. Callers also hide the header add link so that only
     * the placeholder's button remains.
     */
    private void showEmpty() {
        lv_goodsaddr.setVisibility(View.GONE);
        rl_addrempty.setVisibility(View.VISIBLE);
    }


    private void initAddrList() {
        NetWorkManager.postHttpData(EditGoodsAddrListActivity.this, "", Constantce.testbaseUrl + "app/user/userAddress/addrList", new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    String data = response.body().string();
                    Log.d("initAddrList", data);
                    final BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On "0000", data is turned back into text and re-parsed as a JSON
                            // array. For example, data [] has size 0 and leads to the empty state.
                            // Code "400101" opens LoginActivity, and any other code changes
                            // nothing.
                            if (baseBean.getCode().equals("0000")) {
                                JSONArray jsonArray = JSON.parseArray(baseBean.getData().toString());
                                if (jsonArray.size() > 0) {
                                    lv_goodsaddr.setVisibility(View.VISIBLE);
                                    rl_addrempty.setVisibility(View.GONE);
                                    // All three visibilities are set again on a non-empty load,
                                    // because an earlier empty result or event 17 may have hidden
                                    // the list and the link.
                                    tv_add_goodsaddr.setVisibility(View.VISIBLE);
                                    addrListBeanList = JSON.parseArray(jsonArray.toJSONString(), AddrListBean.class);
                                    addrListAdapter.setData(addrListBeanList);
                                } else {
                                    tv_add_goodsaddr.setVisibility(View.GONE);
                                    showEmpty();
                                }

                            } else if (baseBean.getCode().equals("400101")) {
                                Intent intent = new Intent();
                                intent.setClass(EditGoodsAddrListActivity.this, LoginActivity.class);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the handler can change views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(Event event) {
        if (event.getCode() == 17) {
            tv_add_goodsaddr.setVisibility(View.GONE);
            showEmpty();
        }
    }
}
