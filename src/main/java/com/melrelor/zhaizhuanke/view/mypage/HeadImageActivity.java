/*
 * Shows the user's avatar as a square, full-width circle crop, lets them pick a new picture, then
 * uploads it and stores the returned path. Tapping the menu icon opens the picker pop-up from
 * PopWindowManager. Its results come back to onActivityResult: request 1 and 2 go on to cropping,
 * and request 3 delivers the cropped file path into headPic. The upload button then runs
 * compressFileAndUpload on a worker thread, and that hands the rewritten file to upLoadImHead. On
 * success, the new path is written into SettingActivity1's static fields and
 * Constantce.loginRespBean before the screen closes.
 */
package com.melrelor.zhaizhuanke.view.mypage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.melrelor.zhaizhuanke.R;
import com.melrelor.zhaizhuanke.base.BaseActivity;
import com.melrelor.zhaizhuanke.bean.BaseBean;
import com.melrelor.zhaizhuanke.constants.Constantce;
import com.melrelor.zhaizhuanke.listener.NetCallBack;
import com.melrelor.zhaizhuanke.utils.GlideCircleTransform;
import com.melrelor.zhaizhuanke.utils.ImgFileUtils;
import com.melrelor.zhaizhuanke.utils.NetWorkManager;
import com.melrelor.zhaizhuanke.utils.PermissionUtils;
import com.melrelor.zhaizhuanke.utils.PopWindowManager;
import com.melrelor.zhaizhuanke.utils.ScreenUtils;

import crossoverone.statuslib.StatusUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Response;

public class HeadImageActivity extends BaseActivity implements View.OnClickListener {
     private ImageView im_back,im_headmenu,im_headImg;
     private LinearLayout ll_headImg_container;
     /**
      * Shared instance from PopWindowManager.getInstance(), bound to this activity in initView; it
      * both shows the picker and starts the crop screen.
      */
     private PopWindowManager popWindowManager=null;
     private TextView tv_title,tv_uploadHead;
     /**
      * Path of the cropped image, set only by the request-3 result; compressFileAndUpload later
      * reads this file and overwrites it in place.
      */
     private String headPic=null;
     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.headimage_lay);
          StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#000000"));
          StatusUtil.setSystemStatus(this, true, true);
          initView();
     }

     private void initView() {
          tv_uploadHead=findViewById(R.id.tv_uploadHead);
          im_back=findViewById(R.id.im_back);
          tv_title=findViewById(R.id.tv_title);
          im_headImg=findViewById(R.id.im_headImg);
          im_headmenu=findViewById(R.id.im_headmenu);
          ll_headImg_container=findViewById(R.id.ll_headImg_container);
          popWindowManager=PopWindowManager.getInstance();
          popWindowManager.init(this,ll_headImg_container);
          im_back.setOnClickListener(this);
          im_headmenu.setOnClickListener(this);
          tv_uploadHead.setOnClickListener(this);
          // Width and height both take the screen width, so the preview is a square that fills the
          // screen horizontally.
          int width= ScreenUtils.getScreenWidth();
          LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) im_headImg.getLayoutParams();
          params.width=width;
          params.height=width;
          im_headImg.setLayoutParams(params);
          // The current avatar loads only when login data exists; Glide draws it as a circle and
          // falls back to im_roundicon if loading fails.
          if(Constantce.loginRespBean!=null){
               Glide.with(this).load(Constantce.picBase+Constantce.loginRespBean.getHeadImg()).asBitmap().transform(new GlideCircleTransform(this)).
                       error(R.mipmap.im_roundicon).into(im_headImg);
          }
     }

     @SuppressLint("WrongConstant")
     @Override
     public void onClick(View v) {
          switch (v.getId()){
               case R.id.im_back:
                    finish();
                    break;
               case R.id.im_headmenu:
                    // On API 23 and up, the storage and camera groups are asked for at runtime,
                    // and the picker opens only from onGranted; a denial does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                         PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                                 .callback(new PermissionUtils.SimpleCallback() {
                                      @Override
                                      public void onGranted() {
                                           if (popWindowManager != null) {
                                                popWindowManager.showUpPop(ll_headImg_container);
                                           }
                                      }

                                      @Override
                                      public void onDenied() {
                                      }
                                 }).request();
                    } else {
                         // Below API 23 the permissions were granted at install time, so the
                         // picker opens straight away.
                         if (popWindowManager != null) {
                              popWindowManager.showUpPop(ll_headImg_container);
                         }
                    }
                    break;
               case R.id.tv_uploadHead:
                  compressFileAndUpload();
                   break;
          }
     }
     @Override
     protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // Cancelled or failed results return here, so no case below runs on them.
          if (resultCode != Activity.RESULT_OK) {
               return;
          }
          switch (requestCode) {
               case PopWindowManager.LOCAL:
                    // picked from the album
                    String localPath = popWindowManager.getLocalFilePath(data.getData());
                    popWindowManager.startCropImageActivity(localPath);
                    break;
               case PopWindowManager.CAMERA:
                    // taken with the camera
                    String imgPath=Environment.getExternalStorageDirectory() + "/clip_temp.jpg";
                    popWindowManager.startCropImageActivity(imgPath);
                    break;
               case PopWindowManager.CUT:
                    // cropped image
                    headPic=data.getStringExtra("result_path");
                    // The cropped bitmap is shown as is; the menu icon is hidden and the upload
                    // button shown, so the next step is the upload.
                    Bitmap bitmap= BitmapFactory.decodeFile(headPic);
                    im_headmenu.setVisibility(View.GONE);
                    tv_uploadHead.setVisibility(View.VISIBLE);
                    im_headImg.setImageBitmap(bitmap);
                    break;
          }
     }
     private void compressFileAndUpload(){
          // Decoding, compressing and file writing run off the main thread, and the upload call is
          // made from this worker thread.
          new Thread(new Runnable() {
               @Override
               public void run() {
                    File compressedFile = new File(headPic);
                    Bitmap bm=BitmapFactory.decodeFile(headPic);
                    Bitmap compressedBitmap=ImgFileUtils.compressImage(bm);
                    try {
                         // The compressed JPEG replaces the cropped file at the same path, so the
                         // upload sends the smaller bytes.
                         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(compressedFile));
                         compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                         bos.flush();
                         bos.close();
                         // Upload starts only after the stream is flushed and closed; if an
                         // IOException occurs, the upload is skipped and only a stack trace is
                         // printed.
                         upLoadImHead(compressedFile);
                    } catch (IOException e) {
                         e.printStackTrace();
                    }
               }
          }).start();
     }
     private void upLoadImHead(File compressedFile){
          String baseurl = Constantce.testbaseUrl+"file/upload";
          NetWorkManager.post_UpLoadIMG(this, baseurl, compressedFile, new NetCallBack() {
               @Override
               public void onSucess(Response response) {
                    try {
                         // The body is read and parsed on the callback's thread, and only the UI
                         // work is posted to the main thread.
                         String responseStr=response.body().string();
                         Log.d("upLoadImHead",responseStr);
                         BaseBean baseBean= JSON.parseObject(responseStr,BaseBean.class);
                         runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                   // Only code "0000" has an effect; any other code leaves the
                                   // screen open with no message.
                                   if(baseBean.getCode().equals("0000")){
                                        // The data field is turned into a string, parsed again as
                                        // a JSON object, and its "path" value becomes the new
                                        // avatar path.
                                        String path = JSON.parseObject(baseBean.getData().toString()).getString("path");
                                        SettingActivity1.headImg=path;
                                        Constantce.loginRespBean.setHeadImg(path);
                                        Toast.makeText(HeadImageActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                                        // The path goes into SettingActivity1.headImg and the
                                        // shared login bean, and isUpdata is set before finish(),
                                        // so those readers see the new value.
                                        SettingActivity1.isUpdata = true;
                                        finish();
                                   }else if(baseBean.getCode().equals("")){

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
