/*
 * Binds a paged list of posts, each with an author, text, a comment and up to four pictures, into
 * a RecyclerView that ends in one load-more footer row, and runs a multi-step share flow from each
 * post. A share click stores the post's image array in adapter fields, reports the share to the
 * server, copies the post text and asks the server for the linked goods' share details. The reply
 * code then routes to login, to an authorization page through getTbAuth, to an off-shelf toast, or
 * on to gotoShareStep2. gotoShareStep2 renders a poster with the goods data and a QR code, saves
 * it, downloads the post's pictures on a worker thread, records every path in PosterXQImgCache and
 * hands the matching URIs to showShareView, whose dialog shares or saves them. UI changes caused
 * by server replies go through runOnUiThread on the context cast to Activity, so the context
 * passed in must be an Activity.
 */
package com.melrelor.zhaizhuanke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.bean.SxyBaoKuanDataBean;
import com.melrelor.zhaizhuanke.bean.SxyShareDataBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.CornerTransform;
import com.melrelor.zhaizhuanke.utils.ImageUtils;
import com.melrelor.zhaizhuanke.utils.JsonUtil;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.PermissionUtils;
import com.melrelor.zhaizhuanke.utils.PosterXQImgCache;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;
import com.melrelor.zhaizhuanke.utils.ShareUtils;
import com.melrelor.zhaizhuanke.utils.TimeUtil;
import com.melrelor.zhaizhuanke.utils.Tools;
import com.melrelor.zhaizhuanke.utils.Utils;
import com.melrelor.zhaizhuanke.utils.ZXingUtils;
import com.melrelor.zhaizhuanke.view.LoginActivity;
import com.melrelor.zhaizhuanke.view.WebloadActivity;
import com.melrelor.zhaizhuanke.view.fragment.BusinessSchFragment;
import com.melrelor.zhaizhuanke.view.indexpage.ProductDetailActivity;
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
 * Positions 0 to size-1 are post rows and position size is the footer. The adapter keeps the
 * caller's list object itself, so addDatas also grows the list the caller holds.
 */
public class SxyBaoKuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<SxyBaoKuanDataBean> sxyBaoKuanDataBeanList = null;
    /**
     * Chooses the footer's state: true hides the spinner and shows the end-of-list text, false
     * shows the spinner with the loading text. Changing it alone redraws nothing; the footer must
     * be rebound, for example with a payload update on its position.
     */
    private boolean isNoMoreData = false;

    /**
     * Image count and image array of the post whose share button was tapped last. The share click
     * writes both, and gotoShareStep2 copies them once at its start; they are 0 and null until the
     * first share click.
     */
    private int curImgSize = 0;
    private JSONArray curImgArr;
    /**
     * Shown when poster building starts in gotoShareStep2 and closed either by showShareView on
     * success or by a failed product-picture load.
     */
    private ZProgressHUD progressHUD;


    /**
     * View types returned by getItemViewType: 0 for post rows, 1 for the single footer row at the
     * position equal to the list size.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Goods share details from the latest successful getSxyShareData reply; gotoShareStep2 reads
     * it right after it is set to fill in the poster.
     */
    private SxyShareDataBean sxyShareDataBean = null;

    public boolean getIsNoMoreData() {
        return isNoMoreData;
    }

    public void setIsNoMoreData(boolean isNoMoreData) {
        this.isNoMoreData = isNoMoreData;
    }

    /**
     * Stores a reference to the given list, not a copy, and fetches the progress HUD for this
     * context up front so the share flow can show it later.
     */
    public SxyBaoKuanAdapter(Context mContext, List<SxyBaoKuanDataBean> sxyBaoKuanDataBeanList) {
        this.mContext = mContext;
        this.sxyBaoKuanDataBeanList = sxyBaoKuanDataBeanList;
        mInflater = LayoutInflater.from(mContext);
        progressHUD = ZProgressHUD.getInstance(mContext);
    }

    /**
     * Replaces the list reference and redraws every row, footer included. Passing null leaves zero
     * items, because getItemCount checks for null.
     */
    public void setDatas(List<SxyBaoKuanDataBean> sxyBaoKuanDataBeanList) {
        this.sxyBaoKuanDataBeanList = sxyBaoKuanDataBeanList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place and redraws every row. The current list must not be
     * null when this runs.
     */
    public void addDatas(List<SxyBaoKuanDataBean> sxyBaoKuanDataBeanList) {
        this.sxyBaoKuanDataBeanList.addAll(sxyBaoKuanDataBeanList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer rows use footer_lay; every other view type gets the post layout.
        if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.footer_lay, parent, false);
            return new FooterViewHolder(view);
        } else {
            View inflate = mInflater.inflate(R.layout.sxy_baokuan_item_lay, parent, false);
            return new SxyBkViewHolder(inflate);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 posts, positions 0 to 9 are content rows and position 10 is the footer.
        if (position == sxyBaoKuanDataBeanList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        // An empty payload list means a full bind. Any payload is treated as a footer refresh and
        // only updates the spinner and text, so partial updates must target the footer position
        // only.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            //翻页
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

        // The footer branch matches the payload path, so a full rebind and a payload refresh show
        // the same footer state.
        if (getItemViewType(position) == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            //翻页
            if (isNoMoreData) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.tv_loadmoretip.setText("没有更多数据了");
            } else {
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.tv_loadmoretip.setText("正在加载更多数据...");
            }
        } else {

            final SxyBkViewHolder sxyBkViewHolder = (SxyBkViewHolder) holder;

            // Author name and avatar. The avatar path is relative and gets Constantce.picBase in
            // front, then it is loaded as a bitmap through a CornerTransform built with 10dp
            // converted to pixels.
            sxyBkViewHolder.tv_lvshenghuotag.setText(sxyBaoKuanDataBeanList.get(position).getAuthorName());
            CornerTransform transformation = new CornerTransform(mContext, ScreenUtils.dip2px(mContext, 10));
            transformation.setExceptCorner(false, false, false, false);
            Glide.with(mContext).load(Constantce.picBase + sxyBaoKuanDataBeanList.get(position).getAuthorImg()).asBitmap().transform(transformation).into(sxyBkViewHolder.im_sxyhead);


            // imgs is a JSON array string of relative paths, each prefixed with
            // Constantce.picBase. An empty field counts as no images, which hides both image
            // areas.
            final JSONArray arr = JSON.parseArray(sxyBaoKuanDataBeanList.get(position).getImgs());
            // size and arr are final so the share click listener below can copy them into
            // curImgSize and curImgArr when tapped.
            final int size = arr == null ? 0 : arr.size();
            Log.d("SXYData", size + "");

            // One image uses the large single view. Two to four use the 2x2 grid, with the bottom
            // row hidden when there are only 2 and the fourth slot hidden when there are 3. More
            // than four show the first four.
            if (size == 1) {

                // Each branch sets the visibility of every image container, because a recycled row
                // can arrive from any other image count and would otherwise keep its old layout.
                sxyBkViewHolder.ll_four.setVisibility(View.GONE);
                sxyBkViewHolder.im_sxypic.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(Constantce.picBase + arr.get(0).toString()).into(sxyBkViewHolder.im_sxypic);

                // Every image tap opens ImageShowActivity with the whole array as JSON and pageNum
                // set to the tapped slot's index, here 0.
                sxyBkViewHolder.im_sxypic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 0);
                        mContext.startActivity(intent);
                    }
                });

            } else if (size == 2) {

                sxyBkViewHolder.ll_four.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2top.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2bottom.setVisibility(View.GONE);

                sxyBkViewHolder.im_sxypic.setVisibility(View.GONE);

                Glide.with(mContext).load(Constantce.picBase + arr.get(0).toString()).into(sxyBkViewHolder.im_sxy_1);
                Glide.with(mContext).load(Constantce.picBase + arr.get(1).toString()).into(sxyBkViewHolder.im_sxy_2);

                sxyBkViewHolder.im_sxy_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 1);
                        mContext.startActivity(intent);
                    }
                });

            } else if (size == 3) {
                sxyBkViewHolder.ll_four.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2top.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2bottom.setVisibility(View.VISIBLE);
                // INVISIBLE hides slot 4 but keeps the space it takes up in the bottom row, unlike
                // GONE.
                sxyBkViewHolder.im_sxy_4.setVisibility(View.INVISIBLE);

                sxyBkViewHolder.im_sxypic.setVisibility(View.GONE);


                Glide.with(mContext).load(Constantce.picBase + arr.get(0).toString()).into(sxyBkViewHolder.im_sxy_1);
                Glide.with(mContext).load(Constantce.picBase + arr.get(1).toString()).into(sxyBkViewHolder.im_sxy_2);
                Glide.with(mContext).load(Constantce.picBase + arr.get(2).toString()).into(sxyBkViewHolder.im_sxy_3);

                sxyBkViewHolder.im_sxy_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 2);
                        mContext.startActivity(intent);
                    }
                });

            } else if (size >= 4) {
                sxyBkViewHolder.ll_four.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2top.setVisibility(View.VISIBLE);
                sxyBkViewHolder.ll_2bottom.setVisibility(View.VISIBLE);
                // Slot 4 must be made visible again here, since a row recycled from the
                // three-image case left it INVISIBLE. A fifth or later entry in arr is not shown
                // in the grid, but it still reaches ImageShowActivity through the JSON and is
                // downloaded by the share flow, which uses the full size.
                sxyBkViewHolder.im_sxy_4.setVisibility(View.VISIBLE);
                sxyBkViewHolder.im_sxypic.setVisibility(View.GONE);

                Glide.with(mContext).load(Constantce.picBase + arr.get(0).toString()).into(sxyBkViewHolder.im_sxy_1);
                Glide.with(mContext).load(Constantce.picBase + arr.get(1).toString()).into(sxyBkViewHolder.im_sxy_2);
                Glide.with(mContext).load(Constantce.picBase + arr.get(2).toString()).into(sxyBkViewHolder.im_sxy_3);
                Glide.with(mContext).load(Constantce.picBase + arr.get(3).toString()).into(sxyBkViewHolder.im_sxy_4);

                sxyBkViewHolder.im_sxy_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageShowActivity.class);
                        intent.putExtra("imgsUrl", arr.toJSONString());
                        intent.putExtra("pageNum", 3);
                        mContext.startActivity(intent);
                    }
                });

            } else {
                sxyBkViewHolder.ll_four.setVisibility(View.GONE);
                sxyBkViewHolder.im_sxypic.setVisibility(View.GONE);
            }


            // Share count and creation time are turned into strings by concatenation; the time
            // string is then formatted by TimeUtil.getStrTime.
            sxyBkViewHolder.tv_sxy_content.setText(sxyBaoKuanDataBeanList.get(position).getContent());
            sxyBkViewHolder.tv_sxyshare.setText(sxyBaoKuanDataBeanList.get(position).getShareNum() + "");
            sxyBkViewHolder.tv_sxytime.setText(TimeUtil.getStrTime(sxyBaoKuanDataBeanList.get(position).getCreateTime() + ""));
            sxyBkViewHolder.tv_commant.setText(sxyBaoKuanDataBeanList.get(position).getComment());


            // A tap anywhere on the row outside views with their own listeners opens
            // ProductDetailActivity with the post's goods id as itemId.
            sxyBkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(mContext, ProductDetailActivity.class);
                    intent.putExtra("itemId", sxyBaoKuanDataBeanList.get(position).getGoodsId());
                    mContext.startActivity(intent);

                }
            });


            // The comment frame and the copy button do the same thing: copy the comment text to
            // the clipboard and show a toast.
            sxyBkViewHolder.fl_conment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.copyTextToSys(mContext, sxyBaoKuanDataBeanList.get(position).getComment());
                    Toast.makeText(mContext, "已复制评论内容", Toast.LENGTH_SHORT).show();
                }
            });

            sxyBkViewHolder.bt_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.copyTextToSys(mContext, sxyBaoKuanDataBeanList.get(position).getComment());
                    Toast.makeText(mContext, "已复制评论内容", Toast.LENGTH_SHORT).show();
                }
            });

            // The share flow starts here, and the order matters. The image array is stored before
            // any request so that gotoShareStep2 later sees this post's images, and sxyItemId is
            // set before updataShareCount reads it.
            sxyBkViewHolder.ll_sxyshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curImgArr = arr;
                    curImgSize = size;

                    BusinessSchFragment.sxyItemId = sxyBaoKuanDataBeanList.get(position).getId();

                    updataShareCount(sxyBkViewHolder);

                    Log.d("shareClickPos", position + "");

                    Utils.copyTextToSys(mContext, sxyBaoKuanDataBeanList.get(position).getContent());
                    Toast.makeText(mContext, "已复制爆款内容", Toast.LENGTH_SHORT).show();

                    // goodsId must hold a decimal number for Long.parseLong. Otherwise a
                    // NumberFormatException is thrown from this click handler after the count
                    // update and the copy, and no share data is requested.
                    getSxyShareData(Long.parseLong(sxyBaoKuanDataBeanList.get(position).getGoodsId()));

                }
            });

        }
    }


    /**
     * 分享对话框
     */
    private void showShareView(final ShareUtils shareUtils) {
        // Closes the progress started in gotoShareStep2, then shows the dialog. The tapped
        // position, 0, 1 or 2, decides what is done with the paths in PosterXQImgCache and the
        // URIs held by shareUtils.
        progressHUD.dismissWithSuccess();

        final ShareDialog dialog = new ShareDialog(mContext);
        dialog.show();

        dialog.setOnClickListener(new ShareDialog.OnClickListener() {
            @Override
            public void OnClick(View v, int pos) {
                // Position 0 sends all URIs at once through shareWXSomeImg, as long as the cache
                // holds at least one path.
                if (pos == 0) {//微信好友

                    if (PosterXQImgCache.getInstance().getImgCache().size() == 0) {
                        Toast.makeText(mContext, "暂无分享图片", Toast.LENGTH_SHORT).show();
                    } else {
                        shareUtils.shareWXSomeImg(mContext, shareUtils.getUris());
                    }
                } else if (pos == 1) {//微信朋友圈
                    List<String> imgs = PosterXQImgCache.getInstance().getImgCache();
                    if (imgs.size() == 0) {
                        Toast.makeText(mContext, "暂无分享图片", Toast.LENGTH_SHORT).show();
                    } else {

                        // With one or two cached paths, that is the poster alone or the poster
                        // plus one image, the URIs are shared directly. With three or more, for
                        // example the poster plus two images, each file is saved to the gallery
                        // first and then goWechatPage opens the app instead of sharing.
                        if (imgs.size() != 1 && imgs.size() != 2) {
                            //先保存图片到本地相册
                            if (imgs.size() > 0) {
                                for (int i = 0; i < imgs.size(); i++) {
                                    try {
                                        // insertImage copies the file at cache path i into the
                                        // system gallery; a FileNotFoundException is printed and
                                        // the loop goes on. The scan broadcast uses uris[i], so
                                        // cache entry i and uris[i] must name the same file: the
                                        // poster at 0 and the downloads after it.
                                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imgs.get(i), "title", "description");
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    mContext.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shareUtils.getUris()[i]));
                                }
                            }
                            ShareUtils.goWechatPage(mContext);
                        } else {
                            shareUtils.shareweipyqSomeImg(mContext, shareUtils.getUris());
                        }
                    }
                } else if (pos == 2) {//保存图片
                    List<String> imgs = PosterXQImgCache.getInstance().getImgCache();
                    if (imgs.size() == 0) {
                        Toast.makeText(mContext, "暂无图片可以保存", Toast.LENGTH_SHORT).show();
                    } else {

                        if (imgs.size() > 0) {
                            for (int i = 0; i < imgs.size(); i++) {
                                try {
                                    // Same save loop as in position 1: each cached file is
                                    // inserted into the gallery and its URI is broadcast for a
                                    // media scan, then the success toast is shown.
                                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imgs.get(i), "title", "description");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                mContext.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shareUtils.getUris()[i]));
                            }
                        }
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Adds one row for the footer, so an empty but non-null list still shows the footer; a
        // null list shows nothing at all.
        return sxyBaoKuanDataBeanList == null ? 0 : sxyBaoKuanDataBeanList.size() + 1;
    }


    /**
     * Looks up every view of the post layout once. ll_four is the grid, split into ll_2top for
     * images 1 and 2 and ll_2bottom for images 3 and 4, while im_sxypic is the single-image view.
     */
    public class SxyBkViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_bk_item;
        public ImageView im_sxyhead;
        public TextView tv_lvshenghuotag;


        public ImageView im_sxypic;

        public TextView tv_sxy_content;
        public TextView tv_sxylookdetail;

        public TextView tv_sxytime;
        public TextView tv_commant;
        public TextView tv_sxyshare;

        public Button bt_copy;

        public LinearLayout ll_sxyshare;

        public LinearLayout ll_four;

        public LinearLayout ll_2top;
        public ImageView im_sxy_1;
        public ImageView im_sxy_2;

        public LinearLayout ll_2bottom;
        public ImageView im_sxy_3;
        public ImageView im_sxy_4;

        public FrameLayout fl_conment;


        public SxyBkViewHolder(@NonNull View itemView) {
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


    /**
     * Holds the spinner and text that both onBindViewHolder overloads switch on isNoMoreData.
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
     * 修改爆款分享次数
     */
    private void updataShareCount(final SxyBkViewHolder sxyBkViewHolder) {
        // Reports one share of the post whose id is in the static BusinessSchFragment.sxyItemId,
        // posting type 1 and that id as a JSON body.
        String url = Constantce.testbaseUrl + "app/sxy/sxyHot/share";

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("id", BusinessSchFragment.sxyItemId);

        Log.d("updataShareCountParams", BusinessSchFragment.sxyItemId + "");

        NetWorkManager.postHttpData(mContext, JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    // The body is read once into res. An IOException while reading is only
                    // printed, with no toast and no change to the row.
                    final String res = response.body().string();
                    Log.d("updataShareCount", res);
                    // A body that is not JSON gets a toast and stops here, before parseObject
                    // runs. The share-detail and auth replies below make the same check.
                    if (!JsonUtil.isJsonStr(res)) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    final BaseBean baseBean = JSON.parseObject(res, BaseBean.class);

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On code 0000 the data value becomes the new share count and is
                            // written into the row that was tapped. Any other code, or null data,
                            // leaves the old count on screen.
                            if (baseBean.getCode().equals("0000")) {
                                if (baseBean.getData() != null) {
                                    sxyBkViewHolder.tv_sxyshare.setText(baseBean.getData().toString());
                                }
                            }
                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so the shown count stays as it was.
            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 获取淘宝商品的分享信息
     */
    private void getSxyShareData(long itemId) {

        // Asks for the share details of the given goods id. The reply code then picks the next
        // step, and that step runs on the UI thread.
        Log.d("getSxyShareDataId", itemId + "");

        String url = Constantce.testbaseUrl + "app/tb/tbGoods/tbGoodsShareDetail";

        HashMap<String, Object> params = new HashMap<>();
        params.put("tbGoodsId", itemId);

        NetWorkManager.postHttpData(mContext, JsonUtil.getJsonStr(params), url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    final String res = response.body().string();
                    Log.d("getSxyShareData", res);
                    if (!JsonUtil.isJsonStr(res)) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    final BaseBean baseBean = JSON.parseObject(res, BaseBean.class);


                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // 400204 starts getTbAuth, 400301 shows the off-shelf toast, 400101
                            // opens LoginActivity, and 0000 with data moves the share on. Any
                            // other code does nothing.
                            if (baseBean.getCode().equals("400204")) {

                                getTbAuth();

                            } else if (baseBean.getCode().equals("400301")) {
                                Toast.makeText(mContext, "商品已下架", Toast.LENGTH_SHORT).show();
                            } else if (baseBean.getCode().equals("400101")) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            } else if (baseBean.getCode().equals("0000")) {
                                if (baseBean.getData() == null) {
                                    Toast.makeText(mContext, "获取商品数据失败", Toast.LENGTH_SHORT).show();
                                } else {

                                    // Sets the static flag BusinessSchFragment.isShareClick and
                                    // replaces sxyShareDataBean, which gotoShareStep2 reads at
                                    // once.
                                    BusinessSchFragment.isShareClick = true;

                                    sxyShareDataBean = JSON.parseObject(baseBean.getData().toString(), SxyShareDataBean.class);

                                    gotoShareStep2();

                                }
                            }

                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // No feedback is given on failure. No progress needs closing, because progress is only
            // shown later in gotoShareStep2.
            @Override
            public void onFail() {

            }
        });
    }

    private void gotoShareStep2() {
        // The cache is emptied through removeImgCache before any new path is added, since the
        // dialog matches cache indexes against this share's uris.
        PosterXQImgCache.getInstance().removeImgCache();


        final List<File> files = new ArrayList<>();
        final int imgSize = curImgSize;
        final JSONArray imgArr = curImgArr;
        // One slot for the poster plus one per post image. Example: 3 images give length 4, with
        // the poster at 0 and downloads at 1 to 3. A download that returns null is skipped, so
        // files stay packed from index 1 and any unused trailing slots stay null.
        final Uri[] uris = new Uri[imgSize + 1];


//如果是6.0以上，是否授予风险权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // On Android 6.0 and above the storage permission group is requested first, and the
            // poster is built only in onGranted. Below that level the else branch runs the same
            // steps directly.
            PermissionUtils.permission("android.permission-group.STORAGE")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            progressHUD.show();

                            if (sxyShareDataBean != null) {

                                // share_goods_lay is inflated without a parent and never attached
                                // to the screen. Only its fl_content child is filled and handed to
                                // ImageUtils.createSharePic, which returns the saved file's path.
                                final View inflate = mInflater.inflate(R.layout.share_goods_lay, null);
                                final View view = inflate.findViewById(R.id.fl_content);

                                TextView tv_aftquan = view.findViewById(R.id.tv_aftquan);
                                tv_aftquan.setText("￥" + sxyShareDataBean.getAftCouponPrice());

                                // Every field of the poster is filled and saved only once the
                                // product picture has loaded. If the load fails, no poster is made,
                                // the progress closes with a failure and no dialog appears.
                                Glide.with(mContext).load(sxyShareDataBean.getPictUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                        ImageView im_goodsImg = view.findViewById(R.id.im_goodsImg);
                                        im_goodsImg.setImageBitmap(resource);

                                        ImageView im_shoptag = view.findViewById(R.id.im_shoptag);
                                        im_shoptag.setImageResource(R.mipmap.im_taobaotag);

                                        TextView tv_goodstitle = view.findViewById(R.id.tv_goodstitle);
                                        tv_goodstitle.setText(sxyShareDataBean.getTitle());

                                        TextView tv_quannum = view.findViewById(R.id.tv_quannum);
                                        tv_quannum.setText("￥" + sxyShareDataBean.getCouponAmount());

                                        TextView tv_aftquan2 = view.findViewById(R.id.tv_aftquan2);
                                        tv_aftquan2.setText(sxyShareDataBean.getAftCouponPrice() + "");

                                        TextView tv_oldpricetip = view.findViewById(R.id.tv_oldpricetip);
                                        tv_oldpricetip.getPaint().setAntiAlias(true);//抗锯齿
                                        // The original price is drawn struck through, next to the
                                        // price after the coupon.
                                        tv_oldpricetip.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                                        tv_oldpricetip.setText("￥" + sxyShareDataBean.getZkFinalPrice());

                                        TextView tv_salenum = view.findViewById(R.id.tv_salenum);
                                        tv_salenum.setText("销量：" + sxyShareDataBean.getVolume());

                                        //二维码
                                        Bitmap logoBitmap = ZXingUtils.createQRImage("复制口令到淘宝 \n" + sxyShareDataBean.getCouponShareUrl(), ScreenUtils.getDpNum(mContext, 40), ScreenUtils.getDpNum(mContext, 40));
                                        // The QR image encodes a fixed prompt line followed by
                                        // getCouponShareUrl, 40dp square in pixels from
                                        // ScreenUtils.getDpNum.
                                        ImageView im_sharecode = view.findViewById(R.id.im_sharecode);
                                        im_sharecode.setImageBitmap(logoBitmap);

                                        //保存图片区
                                        String bitmapSavePath = ImageUtils.createSharePic(mContext, view);
                                        // The poster path is cached before any download path,
                                        // which keeps it at cache index 0 to match uris[0].
                                        PosterXQImgCache.getInstance().setImgCache(bitmapSavePath);

                                        final File file = new File(bitmapSavePath);
                                        uris[0] = Uri.fromFile(file);


                                        // Image downloads run one after another on a plain
                                        // background thread. The dialog opens only after every
                                        // call has returned.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // imgSize and imgArr were copied from the adapter
                                                // fields when this share began, so a second share
                                                // click does not change which images are downloaded.
                                                for (int i = 0; i < imgSize; i++) {
                                                    File saveImageToSdCard = Tools.saveImageToSdCard(mContext, Constantce.picBase + imgArr.get(i).toString());
                                                    if (saveImageToSdCard != null) {
                                                        // Each saved file goes into the cache and into files
                                                        // in the same order, so cache index i+1 and
                                                        // uris[i+1] name the same file.
                                                        PosterXQImgCache.getInstance().setImgCache(saveImageToSdCard.getAbsolutePath());
                                                        files.add(saveImageToSdCard);
                                                    }
                                                }

                                                // Example: with imgSize 3 and the second download
                                                // returning null, files holds 2 entries, uris[1] and
                                                // uris[2] are filled and uris[3] stays null.
                                                for (int i = 0; i < files.size(); i++) {
                                                    File file1 = files.get(i);
                                                    if (file1 != null) {
                                                        uris[i + 1] = Uri.fromFile(file1);
                                                    }
                                                }
                                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ShareUtils shareUtils = new ShareUtils(mContext);
                                                        shareUtils.setUri(uris);
                                                        showShareView(shareUtils);
                                                    }
                                                });

                                            }
                                        }).start();

                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        progressHUD.dismissWithFailure("获取商品数据失败");
                                    }
                                });

                            }


                        }

                        // Denial does nothing: no progress is shown and no poster or dialog
                        // appears.
                        @Override
                        public void onDenied() {

                        }
                    }).request();
        } else {

            // Same steps as onGranted, without a permission request.
            progressHUD.show();

            if (sxyShareDataBean != null) {

                final View inflate = mInflater.inflate(R.layout.share_goods_lay, null);
                final View view = inflate.findViewById(R.id.fl_content);

                TextView tv_aftquan = view.findViewById(R.id.tv_aftquan);
                tv_aftquan.setText("￥" + sxyShareDataBean.getAftCouponPrice());

                // The product picture URL is loaded as given, without the Constantce.picBase
                // prefix that post images get.
                Glide.with(mContext).load(sxyShareDataBean.getPictUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        ImageView im_goodsImg = view.findViewById(R.id.im_goodsImg);
                        im_goodsImg.setImageBitmap(resource);

                        ImageView im_shoptag = view.findViewById(R.id.im_shoptag);
                        im_shoptag.setImageResource(R.mipmap.im_taobaotag);

                        TextView tv_goodstitle = view.findViewById(R.id.tv_goodstitle);
                        tv_goodstitle.setText(sxyShareDataBean.getTitle());

                        TextView tv_quannum = view.findViewById(R.id.tv_quannum);
                        tv_quannum.setText("￥" + sxyShareDataBean.getCouponAmount());

                        TextView tv_aftquan2 = view.findViewById(R.id.tv_aftquan2);
                        tv_aftquan2.setText(sxyShareDataBean.getAftCouponPrice() + "");

                        TextView tv_oldpricetip = view.findViewById(R.id.tv_oldpricetip);
                        tv_oldpricetip.getPaint().setAntiAlias(true);//抗锯齿
                        tv_oldpricetip.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                        tv_oldpricetip.setText("￥" + sxyShareDataBean.getZkFinalPrice());

                        TextView tv_salenum = view.findViewById(R.id.tv_salenum);
                        tv_salenum.setText("销量：" + sxyShareDataBean.getVolume());

                        //二维码
                        Bitmap logoBitmap = ZXingUtils.createQRImage("复制口令到淘宝 \n" + sxyShareDataBean.getCouponShareUrl(), ScreenUtils.getDpNum(mContext, 40), ScreenUtils.getDpNum(mContext, 40));
                        ImageView im_sharecode = view.findViewById(R.id.im_sharecode);
                        im_sharecode.setImageBitmap(logoBitmap);

                        //保存图片区
                        String bitmapSavePath = ImageUtils.createSharePic(mContext, view);
                        PosterXQImgCache.getInstance().setImgCache(bitmapSavePath);

                        final File file = new File(bitmapSavePath);
                        uris[0] = Uri.fromFile(file);


                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the same local copies imgSize and imgArr, so share clicks
                                // made while this runs do not change which images are fetched.
                                for (int i = 0; i < imgSize; i++) {
                                    File saveImageToSdCard = Tools.saveImageToSdCard(mContext, Constantce.picBase + imgArr.get(i).toString());
                                    if (saveImageToSdCard != null) {
                                        PosterXQImgCache.getInstance().setImgCache(saveImageToSdCard.getAbsolutePath());
                                        files.add(saveImageToSdCard);
                                    }
                                }

                                for (int i = 0; i < files.size(); i++) {
                                    File file1 = files.get(i);
                                    if (file1 != null) {
                                        uris[i + 1] = Uri.fromFile(file1);
                                    }
                                }
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareUtils shareUtils = new ShareUtils(mContext);
                                        shareUtils.setUri(uris);
                                        showShareView(shareUtils);
                                    }
                                });

                            }
                        }).start();

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        progressHUD.dismissWithFailure("获取商品数据失败");
                    }
                });

            }

        }
    }

    /**
     * 获取淘宝授权链接
     */
    private void getTbAuth() {


        // Posts an empty body to get an authorization page path and opens it in WebloadActivity.
        // The only call site here is the 400204 reply in getSxyShareData.
        String url = Constantce.testbaseUrl + "app/tb/tbAuth/tbAuthPath";

        NetWorkManager.postHttpData(mContext, "", url, new NetCallBack() {
            @Override
            public void onSucess(Response response) {
                try {
                    final String res = response.body().string();
                    Log.d("getTbAuth", res);
                    if (!JsonUtil.isJsonStr(res)) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    final BaseBean baseBean = JSON.parseObject(res, BaseBean.class);

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // data must be a JSON object that holds "path"; a reply without data
                            // is shown as a server error.
                            if (baseBean.getData() == null) {
                                Toast.makeText(mContext, "服务器出错,稍后再试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String tbPath = JSON.parseObject(baseBean.getData().toString()).getString("path");
                            Log.d("tbPath", tbPath);
                            // The page opens with the fixed title text and the returned path as
                            // its url extra.
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebloadActivity.class);
                            intent.putExtra("webTitle", "淘宝授权登录");
                            intent.putExtra("url", tbPath);
                            mContext.startActivity(intent);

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
