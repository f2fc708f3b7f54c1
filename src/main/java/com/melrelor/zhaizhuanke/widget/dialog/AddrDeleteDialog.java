/*
 * Confirms and carries out the deletion of one saved address. The dialog inflates its view in the
 * constructor, so its setters can fill in the address text, id and adapter before it is shown.
 * Pressing delete posts the id to the server as a one-element array. A "0000" reply then removes
 * the item at the adapter's delete position, either refreshing the list or sending Event 17 when
 * the list becomes empty. The adapter reference is cleared when the window detaches.
 */
package com.melrelor.zhaizhuanke.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.adapter.AddrListAdapter;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.Event;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.EventBusUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class AddrDeleteDialog extends BaseDialog {
    private LayoutInflater mInflater;
    private Context mContext = null;
   /**
    * Text shown in the dialog for the address being deleted.
    */
   private String deleteAddrContent="";
    private TextView tv_addrcontent;
    /**
     * Id sent to the server. It stays empty unless setAddrId is called before delete is pressed.
     */
    private String addrId = "";
    /**
     * List adapter whose data is changed on a successful delete. It is set to null in
     * onDetachedFromWindow.
     */
    private AddrListAdapter addrListAdapter = null;

    public void setAddrListAdapter(AddrListAdapter addrListAdapter) {
        this.addrListAdapter = addrListAdapter;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    /**
     * Works before show(), because tv_addrcontent is bound in the constructor through initViewLay.
     */
    public void setDeleteAddrContent(String deleteAddrContent) {
        this.deleteAddrContent = deleteAddrContent;
        tv_addrcontent.setText(this.deleteAddrContent);
    }

    public AddrDeleteDialog(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mCreateView = initViewLay();
    }

    /**
     * Inflates the dialog body and binds its views. Cancel only dismisses the dialog, and delete
     * starts the network call using the current addrId.
     */
    private View initViewLay() {
        View mView = mInflater.inflate(R.layout.addr_delete_lay, null);
        tv_addrcontent=mView.findViewById(R.id.tv_addrcontent);
        TextView btn_cancel = mView.findViewById(R.id.tv_canceldelete);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView btn_deleteAddr = mView.findViewById(R.id.tv_deleteaddr);
        btn_deleteAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAddr(addrId);

            }
        });
        return mView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which Android requires for window
        // features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mCreateView);
        setLayout();
    }

    /**
     * Makes the dialog mScreenWidth wide and centres it.
     */
    private void setLayout() {
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mScreenWidth;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Sends the id wrapped as a JSON-style array, so an id of 12 becomes the body "[12]".
     */
    private void deleteAddr(String addrId) {
        String deleteAddrUrl = Constantce.testbaseUrl + "app/user/userAddress/delAddr";
        Map<String, String> param = new HashMap<>();
        String addrArrStr = "[" + addrId + "]";
        NetWorkManager.postHttpData(mContext, addrArrStr, deleteAddrUrl, new NetCallBack() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSucess(Response response) {
                // The response is read on the callback's thread. The result is then applied on the
                // UI thread because it changes the adapter and dismisses the dialog, which
                // requires mContext to be an Activity.
                try {
                    String deleteAddrStr = response.body().string();
                    Log.d("deleteAddr", deleteAddrStr);
                    final BaseBean baseBean = JSON.parseObject(deleteAddrStr, BaseBean.class);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only code "0000" changes the list. Any other code leaves both the
                            // dialog and the list as they are.
                            if (baseBean.getCode().equals("0000")) {
                                // dismiss() detaches the window, which clears addrListAdapter
                                AddrListAdapter adapter = addrListAdapter;
                                dismiss();
                                // Removes the entry at the position the adapter recorded for
                                // deletion, so that position must have been set before this dialog
                                // was shown.
                                adapter.getAddrListBeanList().remove(adapter.getDeletePos());
                                // If items remain, the adapter is refreshed. If the list is now
                                // empty, Event 17 is sent through EventBusUtil instead.
                                if (adapter.getAddrListBeanList().size() > 0) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    EventBusUtil.sendEvent(new Event(17));
                                }
                            }
                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    public void onDetachedFromWindow() {
        Log.d("onDetachedFromWindow","666");
        addrListAdapter=null;
    }
}
