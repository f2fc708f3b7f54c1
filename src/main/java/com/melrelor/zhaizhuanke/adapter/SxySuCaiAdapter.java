/*
 * Binds a RecyclerView list of material posts and adds one trailing footer row that shows the
 * load-more state. Each content row shows the author's name and avatar, the text, the share count
 * and the time, and lays out up to four images parsed from a JSON string. Tapping an image opens
 * ImageShowActivity with the whole array and a start index. Tapping a row that has a path opens
 * FanYongLessionActivity. Sharing needs a logged-in user: it records the item id in static fields
 * of BusinessSchFragment, posts a share-count update and copies the text. It then downloads the
 * images on a worker thread into the PosterXQImgCache singleton and opens a ShareDialog, whose
 * actions read that cache.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.SxySuCaiDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.CornerTransform;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.PermissionUtils;
import com.melrelor.zhaizhuanke.utils.PosterXQImgCache;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.ShareUtils;
import com.melrelor.zhaizhuanke.utils.TimeUtil;
import com.melrelor.zhaizhuanke.utils.Tools;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.fragment.BusinessSchFragment;
import com.melrelor.zhaizhuanke.view.mypage.FanYongLessionActivity;
import com.melrelor.zhaizhuanke.view.sxypage.ImageShowActivity;
import com.melrelor.zhaizhuanke.widget.dialog.ShareDialog;
import com.melrelor.zhaizhuanke.widget.dialog.ZProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * Positions 0 to size-1 are content rows and position size is the footer, so the adapter reports
 * one more item than the list holds.
 */
public  class SxySuCaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Several callbacks cast this context to Activity to reach runOnUiThread, so the adapter must
     * be built with an Activity context or those casts throw ClassCastException.
     */
    private Context mContext;

    /**
     * Decides whether the footer shows the end-of-list text or the spinner. Changing it repaints
     * nothing by itself; the footer changes only when it is rebound.
     */
    private boolean isNoMoreData = false;
    /**
     * Holds the caller's list reference, not a copy, so addData appends into the caller's own
     * list.
     */
    private List<SxySuCaiDataBean.MaterialListBean> materialListBeanList;

    /**
     * View type for normal material rows, returned for every position below the list size.
     */
    private static final int TYPE_CONTENT = 0;
    /**
     * View type for the single footer row at position list.size().
     */
    private static final int TYPE_FOOTER = 1;
    private LayoutInflater mInflater;
    /**
     * Shown when image downloads for a share start, and dismissed by showShareView once the dialog
     * is about to open.
     */
    private ZProgressHUD progressHUD;

    /**
     * The HUD instance is fetched once here and reused for every share started from this adapter.
     */
    public SxySuCaiAdapter(Context context, List<SxySuCaiDataBean.MaterialListBean> materialListBeanList) {
        this.mContext = context;
        this.materialListBeanList = materialListBeanList;
        this.mInflater = LayoutInflater.from(mContext);
        progressHUD = ZProgressHUD.getInstance(mContext);
    }

    /**
     * Appends to the held list, so that list must be mutable and non-null. A full refresh follows,
     * which also rebinds the footer.
     */
    public void addData(List<SxySuCaiDataBean.MaterialListBean> data) {
        materialListBeanList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference and refreshes everything. A null list makes getItemCount
     * return 0, so neither rows nor footer are shown.
     */
    public void setData(List<SxySuCaiDataBean.MaterialListBean> data) {
        this.materialListBeanList = data;
        notifyDataSetChanged();
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_FOOTER) {
            View footerView = mInflater.inflate(R.layout.footer_lay, viewGroup, false);
            return new FooterViewHolder(footerView);
        } else {
            View itemview = mInflater.inflate(R.layout.sxy_baokuan_item_lay, viewGroup, false);
            return new SxySuCaiViewHolder(itemview);
        }
    }

    /**
     * With 5 items, positions 0 to 4 return TYPE_CONTENT and position 5 returns TYPE_FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == materialListBeanList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    /**
     * A partial bind with a payload always casts the holder to FooterViewHolder. Payload updates
     * must therefore target only the footer position; one sent to a content row throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, which goes through the two-argument method
        // and handles both view types.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the footer's spinner and tip text are refreshed here, and the rest of the row
            // stays as it was.
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (isNoMoreData) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.tv_loadmoretip.setText("没有更多数据了");
            } else {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.tv_loadmoretip.setText("正在加载更多数据...");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Footer rows get the same two states as the payload path: a hidden spinner with the end
        // text when isNoMoreData is set, otherwise a visible spinner.
        if (getItemViewType(position) == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (isNoMoreData) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.tv_loadmoretip.setText("没有更多数据了");
            } else {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.tv_loadmoretip.setText("正在加载更多数据...");
            }
        } else {
            final SxySuCaiViewHolder sxyBkViewHolder = (SxySuCaiViewHolder) holder;
            // Fresh layout params are built on every bind, so the margins below never carry over
            // from the item a recycled holder showed before.
            final RelativeLayout.LayoutParams rl_bk_paramsLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The listener reads the path again when clicked. Rows with an empty path ignore the
            // tap, which matches the hidden detail label further down.
            sxyBkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(materialListBeanList.get(position).getPath())) {
                        //点击item查看详情
                        Intent intent = new Intent();
                        intent.setClass(mContext, FanYongLessionActivity.class);
                        // The item's path is handed over as the webUrl extra, unchanged.
                        intent.putExtra("webUrl", materialListBeanList.get(position).getPath());
                        mContext.startActivity(intent);
                    }
                }
            });

            // Every row gets 15 dp on the left and right. Only the first row has no top margin,
            // while later rows get a 13 dp gap above them.
            if (position == 0) {
                rl_bk_paramsLP.setMargins(ScreenUtils.getDpNum(mContext, 15), 0, ScreenUtils.getDpNum(mContext, 15), 0);
            } else {
                rl_bk_paramsLP.setMargins(ScreenUtils.getDpNum(mContext, 15), ScreenUtils.getDpNum(mContext, 13), ScreenUtils.getDpNum(mContext, 15), 0);
            }
            sxyBkViewHolder.rl_bk_item.setLayoutParams(rl_bk_paramsLP);

            // fl_conment is hidden on every bind, so this adapter never shows that frame.
            sxyBkViewHolder.fl_conment.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(materialListBeanList.get(position).getPath())) {
                //有链接时展示查看详情
                sxyBkViewHolder.tv_sxylookdetail.setVisibility(View.VISIBLE);
            } else {
                //无链接时不展示查看详情
                sxyBkViewHolder.tv_sxylookdetail.setVisibility(View.GONE);
            }

            // A 15 dp bottom padding under the time text sets the space at the bottom of each
            // card.
            sxyBkViewHolder.tv_sxytime.setPadding(0, 0, 0, ScreenUtils.getDpNum(mContext, 15));
            sxyBkViewHolder.tv_lvshenghuotag.setText(materialListBeanList.get(position).getAuthorName());
            // A CornerTransform with a 10 dp radius, converted to pixels, is applied to the
            // avatar. asBitmap below lets Glide run it as a bitmap transform.
            CornerTransform transformation = new CornerTransform(mContext, ScreenUtils.dip2px(mContext, 10.0F));
            transformation.setExceptCorner(false, false, false, false);
            // The avatar URL is the shared image base plus the item's relative authorImg value.
            Glide.with(mContext).load(Constantce.picBase + materialListBeanList.get(position).getAuthorImg())
                    .asBitmap()
                    .transform(transformation)
                    .into(sxyBkViewHolder.im_sxyhead);

            // imgs holds a JSON array string of relative image paths, and each path is appended to
            // Constantce.picBase. An empty field counts as no images, which hides both image
            // areas.
            final JSONArray arr = JSON.parseArray(materialListBeanList.get(position).getImgs());
            // A null parse result counts as zero images, so the else branch below hides both image
            // areas.
            final int imgSize = arr == null ? 0 : arr.size();
            Log.d("SXYData", "" + imgSize);
            // One image uses the single large view and hides the grid. Two images use only the top
            // row of the grid, and three or four also show the bottom row, three without its
            // fourth slot. More than four show the first four.
            if (imgSize == 1) {
                // Each branch sets the visibility of every container it relies on, because holders
                // are reused. A holder last bound with four images must not keep showing the grid
                // here.
                sxyBkViewHolder.ll_four.setVisibility(View.GONE);
                sxyBkViewHolder.im_sxypic.setVisibility(View.VISIBLE);
                // Only the first array entry is loaded into the large view, with the base prefix
                // added.
                Glide.with(mContext).load(Constantce.picBase + arr.get(0).toString()).into(sxyBkViewHolder.im_sxypic);
                sxyBkViewHolder.im_sxypic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        // The viewer always gets the full array as JSON text, and pageNum chooses
                        // which image it opens on.
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 0);
                        mContext.startActivity(intent);
                    }
                });
            } else if (imgSize == 2) {
                //两张
                sxyBkViewHolder.ll_four.setVisibility(View.VISIBLE);
                // The top row is shown and the bottom row hidden, so the two images fill a single
                // row.
                sxyBkViewHolder.ll_2top.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2bottom.setVisibility(View.GONE);
                sxyBkViewHolder.im_sxypic.setVisibility(View.GONE);
                // Images 0 and 1 go into grid slots 1 and 2, and each slot's click passes its
                // matching index.
                Glide.with(mContext).load(Constantce.picBase + arr.get(0).toString()).into(sxyBkViewHolder.im_sxy_1);
                Glide.with(mContext).load(Constantce.picBase + arr.get(1).toString()).into(sxyBkViewHolder.im_sxy_2);

                sxyBkViewHolder.im_sxy_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 0);
                        mContext.startActivity(intent);
                    }
                });
                sxyBkViewHolder.im_sxy_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 1);
                        mContext.startActivity(intent);
                    }
                });

            } else if (imgSize == 3) {
                //三张
                sxyBkViewHolder.ll_four.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2top.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2bottom.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the fourth slot's space in the bottom row, unlike GONE, and
                // still hides any image left there by an earlier bind.
                sxyBkViewHolder.im_sxy_4.setVisibility(View.INVISIBLE);
                sxyBkViewHolder.im_sxypic.setVisibility(View.GONE);
                Glide.with(mContext).load(Constantce.picBase + arr.get(0).toString()).into(sxyBkViewHolder.im_sxy_1);
                Glide.with(mContext).load(Constantce.picBase + arr.get(1).toString()).into(sxyBkViewHolder.im_sxy_2);
                // The third image goes into slot 3, the first slot of the bottom row.
                Glide.with(mContext).load(Constantce.picBase + arr.get(2).toString()).into(sxyBkViewHolder.im_sxy_3);

                sxyBkViewHolder.im_sxy_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 0);
                        mContext.startActivity(intent);
                    }
                });
                sxyBkViewHolder.im_sxy_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 1);
                        mContext.startActivity(intent);
                    }
                });
                sxyBkViewHolder.im_sxy_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 2);
                        // Tapping slot 3 opens the viewer on index 2 of the full array.
                        mContext.startActivity(intent);
                    }
                });
            } else if (imgSize >= 4) {
                //四张
                sxyBkViewHolder.ll_four.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2top.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2bottom.setVisibility(View.VISIBLE);
                // The fourth slot is made visible again because a holder last bound with three
                // images left it INVISIBLE.
                sxyBkViewHolder.im_sxy_4.setVisibility(View.VISIBLE);
                sxyBkViewHolder.im_sxypic.setVisibility(View.GONE);
                Glide.with(mContext).load(Constantce.picBase + arr.get(0).toString()).into(sxyBkViewHolder.im_sxy_1);
                Glide.with(mContext).load(Constantce.picBase + arr.get(1).toString()).into(sxyBkViewHolder.im_sxy_2);
                Glide.with(mContext).load(Constantce.picBase + arr.get(2).toString()).into(sxyBkViewHolder.im_sxy_3);
                // With six images only indexes 0 to 3 are loaded here. The viewer extra still
                // carries all six, and sharing downloads all six, since both use the full array.
                Glide.with(mContext).load(Constantce.picBase + arr.get(3).toString()).into(sxyBkViewHolder.im_sxy_4);
                sxyBkViewHolder.im_sxy_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 0);
                        mContext.startActivity(intent);
                    }
                });
                sxyBkViewHolder.im_sxy_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 1);
                        mContext.startActivity(intent);
                    }
                });
                sxyBkViewHolder.im_sxy_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 2);
                        mContext.startActivity(intent);
                    }
                });
                sxyBkViewHolder.im_sxy_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看⼤图
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 3);
                        // The fourth slot opens the viewer on index 3, even when the array holds
                        // more images after it.
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Zero images, or an imgs value that parsed to null, hide both the large view and
                // the grid.
                sxyBkViewHolder.ll_four.setVisibility(View.GONE);
                sxyBkViewHolder.im_sxypic.setVisibility(View.GONE);
            }

            sxyBkViewHolder.tv_sxy_content.setText(materialListBeanList.get(position).getContent());
            // The share count from the item is shown first. A successful share later overwrites
            // this text with the count the server returns.
            sxyBkViewHolder.tv_sxyshare.setText(materialListBeanList.get(position).getShareNum() + "");
            // The numeric createTime is turned into a string before TimeUtil formats it for
            // display.
            sxyBkViewHolder.tv_sxytime.setText(TimeUtil.getStrTime(materialListBeanList.get(position).getCreateTime() + ""));


            // Sharing runs only for logged-in users. Otherwise the tap opens the login screen and
            // nothing is copied, downloaded or posted.
            sxyBkViewHolder.ll_sxyshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constantce.isLogined) {
                        // These static fields on BusinessSchFragment are shared state. sxyItemId
                        // must be set before updataShareCount runs, because that method reads the
                        // id from here and not from a parameter.
                        BusinessSchFragment.isShareClick = true;
                        BusinessSchFragment.sxyItemId = materialListBeanList.get(position).getId();
                        // The share-count request runs at the same time as the copy and the
                        // downloads below. Its result only rewrites this holder's share text.
                        updataShareCount(sxyBkViewHolder);

                        // The post's text goes to the system clipboard and a toast confirms it,
                        // before any image work starts.
                        Utils.copyTextToSys(mContext, materialListBeanList.get(position).getContent());
                        Toast.makeText(mContext, "已复制素材内容", Toast.LENGTH_SHORT).show();
                        // The cache is cleared first so the dialog actions later see only this
                        // item's downloaded images.
                        PosterXQImgCache.getInstance().removeImgCache();


                        // On API 23 and above, storage permission is requested at runtime. The
                        // downloads and the HUD start only inside onGranted.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            PermissionUtils.permission("android.permission-group.STORAGE")
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            progressHUD.show();
                                            // Downloads run on a worker thread because saving to
                                            // storage blocks. uris has one slot per image, and a
                                            // failed download leaves a slot null at the end. The
                                            // share dialog is opened on the UI thread once every
                                            // image has been handled.
                                            final List<Object> staList = new ArrayList<Object>();
                                            final Uri uris[] = new Uri[imgSize];
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Images are saved one after another in array order.
                                                    // A null file is skipped, so neither the cache nor
                                                    // staList gets an entry for it.
                                                    for (int i = 0; i < imgSize; i++) {
                                                        File shareFile = Tools.saveImageToSdCard(mContext,
                                                                Constantce.picBase + arr.get(i).toString());
                                                        if (shareFile != null) {
                                                            // The absolute path goes into the cache in the same
                                                            // step that adds the file to staList. The cache and
                                                            // uris therefore both follow the order of the
                                                            // successful downloads.
                                                            PosterXQImgCache.getInstance().setImgCache(shareFile.getAbsolutePath());
                                                            staList.add(shareFile);
                                                        }
                                                    }

                                                    // Successful files are packed from the front.
                                                    // Example: with three images where the second fails,
                                                    // staList holds files 0 and 2, so uris becomes
                                                    // [file0, file2, null].
                                                    for (int j = 0; j < staList.size(); j++) {
                                                        File file = (File) staList.get(j);
                                                        if (file != null) {
                                                            uris[j] = Uri.fromFile(file);
                                                        }
                                                    }

                                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //分享
                                                            ShareUtils shareUtils = new ShareUtils(mContext);
                                                            // The ShareUtils is built on the UI thread with the
                                                            // uris array, and showShareView reads that array
                                                            // back from it for every option.
                                                            shareUtils.setUri(uris);
                                                            // The dialog opens only after every download attempt
                                                            // has finished, so the cache it checks is already
                                                            // complete.
                                                            showShareView(shareUtils);
                                                        }
                                                    });
                                                }
                                            }).start();

                                        }

                                        // On denial nothing happens: no HUD, no toast and no
                                        // dialog, though the clipboard copy and the count post
                                        // have already been done.
                                        @Override
                                        public void onDenied() {
                                        }
                                    })
                                    .request();
                        } else {
                            // Before API 23 there is no runtime request, so the HUD and downloads
                            // start at once with the same steps as the granted branch.
                            progressHUD.show();
                            final List<Object> staList = new ArrayList<Object>();
                            final Uri uris[] = new Uri[imgSize];
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < imgSize; i++) {
                                        File shareFile = Tools.saveImageToSdCard(mContext,
                                                Constantce.picBase + arr.get(i).toString());
                                        if (shareFile != null) {
                                            PosterXQImgCache.getInstance().setImgCache(shareFile.getAbsolutePath());
                                            // The saved path is logged only in this branch.
                                            // Otherwise the download loop matches the granted
                                            // branch.
                                            Log.d("FilePathStr", shareFile.getAbsolutePath());
                                            staList.add(shareFile);
                                        }
                                    }

                                    // uris is filled with the same front-packing as the other
                                    // branch, so trailing slots stay null when downloads fail.
                                    for (int j = 0; j < staList.size(); j++) {
                                        File file = (File) staList.get(j);
                                        if (file != null) {
                                            uris[j] = Uri.fromFile(file);
                                        }
                                    }

                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //分享
                                            ShareUtils shareUtils = new ShareUtils(mContext);
                                            shareUtils.setUri(uris);
                                            showShareView(shareUtils);
                                        }
                                    });
                                }
                            }).start();
                        }
                    } else {
                        //回到登录页
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * Posts a JSON body with type 2 and the static sxyItemId to the share endpoint. When the
     * server answers with code "0000" and non-null data, that data's text replaces the share count
     * on the given holder.
     */
    private void updataShareCount(final SxySuCaiViewHolder sxyBkViewHolder) {
        // The endpoint is built from Constantce.testbaseUrl plus a fixed relative path.
        String shareUrl_url = Constantce.testbaseUrl + "app/sxy/sxyHot/share";
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 2);
        // The id comes from BusinessSchFragment.sxyItemId, so a later share tap that reassigns it
        // changes the id sent by any later call.
        map.put("id", BusinessSchFragment.sxyItemId);
        Log.d("updataShareCountParams", BusinessSchFragment.sxyItemId + "");
        NetWorkManager.postHttpData(mContext, JsonUtil.getJsonStr(map),
                shareUrl_url, new NetCallBack() {
                    @Override
                    public void onSucess(Response response) {
                        try {
                            // The response body is read once into a string. The parse and UI
                            // updates below reuse that string instead of reading the body again.
                            final String result = response.body().string();
                            Log.d("updataShareCount", result);
                            // A non-JSON reply only shows a server-error toast on the UI thread,
                            // and the share count stays as it was.
                            if (!JsonUtil.isJsonStr(result)) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                final BaseBean baseBean = JSON.parseObject(result,
                                        BaseBean.class);
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any code other than "0000", or null data, leaves the
                                        // shown count untouched with no message.
                                        if (baseBean.getCode().equals("0000"))
                                            if (baseBean.getData() != null) {
                                                //更新分享数量
                                                sxyBkViewHolder.tv_sxyshare.setText(baseBean.getData().toString());
                                            }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            // A failed body read is only logged, and the user sees nothing.
                            e.printStackTrace();
                        }

                    }

                    // Network failure is ignored, so the displayed count keeps its earlier value.
                    @Override
                    public void onFail() {
                    }
                });
    }


    /**
     * The HUD is dismissed before the dialog opens. The dialog reports option 0, 1 or 2, and each
     * reads the shared image cache filled by the download thread.
     */
    private void showShareView(final ShareUtils shareUtils) {
        progressHUD.dismissWithSuccess();
        ShareDialog shareDialog = new ShareDialog(mContext);
        shareDialog.show();
        shareDialog.setOnClickListener(new ShareDialog.OnClickListener() {
            @Override
            public void OnClick(View view, int options) {

                if (options == 0) {
                    //微信好友
                    if (PosterXQImgCache.getInstance().getImgCache().size() == 0) {
                        Toast.makeText(mContext, "暂无分享图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareUtils.shareWXSomeImg(mContext, shareUtils.getUris());
                } else if (options == 1) {
                    List<String> imgUrlList = PosterXQImgCache.getInstance().getImgCache();
                    if (imgUrlList.size() == 0) {
                        Toast.makeText(mContext, "暂无分享图片", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Option 1 passes a single image straight to shareweipyqSomeImg. With two or
                    // more, each path is first inserted into the MediaStore gallery, and then
                    // goWechatPage is called.
                    if (imgUrlList.size() == 1) {
                        shareUtils.shareweipyqSomeImg(mContext, shareUtils.getUris());
                    } else {
                        if (imgUrlList.size() > 0) {
                            //图片逐张保存
                            for (int i = 0; i < imgUrlList.size(); i++) {
                                try {
                                    // insertImage adds the file at this path to the device image
                                    // store. A missing file throws FileNotFoundException, which is
                                    // logged, and the loop goes on to the next image.
                                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                            imgUrlList.get(i), "title", "description");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                //通知图库更新
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shareUtils.getUris()[i]));
                            }
                        }
                        // Called once after all the gallery inserts in the multi-image case. The
                        // single-image case does not call it.
                        ShareUtils.goWechatPage(mContext);
                    }

                } else if (options == 2)
                {
                    // Option 2 only saves images to the gallery, with the same per-path insert and
                    // media-scan broadcast as the multi-image case of option 1.
                    List<String> imgUrlList = PosterXQImgCache.getInstance().getImgCache();
                    if (imgUrlList.size() == 0) {
                        Toast.makeText(mContext, "暂无图片可以保存", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The scan broadcast for index i uses uris[i]. Cache paths and uris both come
                    // from the same successful downloads in the same order.
                    if (imgUrlList.size() > 0) {
                        for (int i = 0; i < imgUrlList.size(); i++) {
                            try {
                                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                        imgUrlList.get(i), "title", "description");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            //通知图库更新

                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shareUtils.getUris()[i]));
                        }
                    }
                    // The success toast is shown even when some inserts failed and were only
                    // logged.
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 and hides the footer too. Otherwise the footer adds one, so an empty
        // list gives 1 and shows only the footer.
        return materialListBeanList == null ? 0 : materialListBeanList.size() + 1;
    }

    /**
     * Only stores the flag. The caller must rebind the footer, for example with a payload change
     * at position list.size(), for the new text to appear.
     */
    public void setNoMoreData(boolean isNoMoreData) {
        this.isNoMoreData = isNoMoreData;
    }

    /**
     * Returns the flag as last set, which is false until setNoMoreData is called.
     */
    public boolean getNoMoreData() {
        return isNoMoreData;
    }


    /**
     * Holds the spinner and the tip text of the single footer row, looked up once when the footer
     * layout is inflated.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView tv_loadmoretip;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            tv_loadmoretip = itemView.findViewById(R.id.tv_loadmoretip);
        }
    }

    /**
     * Caches every view of a material card once per inflated layout, so binding never searches the
     * view tree again.
     */
    public class SxySuCaiViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_bk_item;
        public ImageView im_sxyhead;
        public ImageView im_sxypic;
        public TextView tv_lvshenghuotag;
        public TextView tv_sxy_content;
        public TextView tv_sxylookdetail;
        public TextView tv_sxytime;
        public TextView tv_commant;
        public TextView tv_sxyshare;
        public LinearLayout ll_sxyshare;
        /**
         * Container of the image grid. The bind code treats ll_2top and ll_2bottom as its two rows
         * and hides all of it by hiding this one view.
         */
        public LinearLayout ll_four;
        public Button bt_copy;


        /**
         * Top grid row holding slots 1 and 2. It is used for every image count from two to four.
         */
        public LinearLayout ll_2top;
        public ImageView im_sxy_1;
        public ImageView im_sxy_2;
        /**
         * Bottom grid row holding slots 3 and 4. It is shown only for three or more images.
         */
        public LinearLayout ll_2bottom;
        public ImageView im_sxy_3;
        public ImageView im_sxy_4;
        /**
         * Hidden on every bind by onBindViewHolder.
         */
        public FrameLayout fl_conment;

        /**
         * Every field is looked up by its id in the item layout.
         */
        public SxySuCaiViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_bk_item = itemView.findViewById(R.id.rl_bk_item);
            im_sxyhead = itemView.findViewById(R.id.im_sxyhead);
            im_sxypic = itemView.findViewById(R.id.im_sxypic);
            tv_lvshenghuotag = itemView.findViewById(R.id.tv_lvshenghuotag);
            tv_sxy_content = itemView.findViewById(R.id.tv_sxy_content);
            tv_sxylookdetail = itemView.findViewById(R.id.tv_sxylookdetail);
            tv_sxytime = itemView.findViewById(R.id.tv_sxytime);
            tv_commant = itemView.findViewById(R.id.tv_commant);
            tv_sxyshare = itemView.findViewById(R.id.tv_sxyshare);
            bt_copy = itemView.findViewById(R.id.bt_copy);
            ll_sxyshare = itemView.findViewById(R.id.ll_sxyshare);

            ll_four = itemView.findViewById(R.id.ll_four);
            ll_2top = itemView.findViewById(R.id.ll_2top);
            im_sxy_1 = itemView.findViewById(R.id.im_sxy_1);
            im_sxy_2 = itemView.findViewById(R.id.im_sxy_2);

            ll_2bottom = itemView.findViewById(R.id.ll_2bottom);
            im_sxy_3 = itemView.findViewById(R.id.im_sxy_3);
            im_sxy_4 = itemView.findViewById(R.id.im_sxy_4);

            fl_conment = itemView.findViewById(R.id.fl_conment);
        }
    }
}
