/*
 * Shows a full-screen preview of an attachment image and lets the user replace it with a photo
 * from the gallery or camera. onCreate reads the attachment's URL, type and id from the launching
 * intent and loads the image. Picking "revise" leads to onActivityResult, which turns the result
 * into a Bitmap and passes it to handleAvatarPicked. That method saves the bitmap to a file and
 * uploads it. On a successful upload, sUploadListener overwrites the attach* fields, broadcasts
 * them through MyBroadcast.sendCloseShowImg and finishes; "cancel" broadcasts the current values
 * instead.
 */
package com.norvitor.customerapp.firstpage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.mitatix.camera.activity.RectCameraActivity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.dialog.ChoicePicDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.RequestImageNet;
import com.mitatix.utils.tools.AndroidImageUtils;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Click handling comes through BaseActivity, because the activity itself is passed as the listener
 * for both text buttons.
 */
public class PreViewActivity extends BaseActivity {

    private static final String TAG = PreViewActivity.class.getSimpleName();
    private TextView revise_tv;//修改
    private TextView cancle_tv;//取消
    private ImageView img;//图片
    /**
     * Set from the "flag" extra. When true, revise offers the gallery/camera dialog; when false,
     * it goes straight to the camera.
     */
    private boolean flag;//是否能修改
    /**
     * These five fields describe the attachment currently shown. They start empty, are filled from
     * the intent or the upload response, and are what gets broadcast on close.
     */
    private String attachType = "";//图片类型
    private String attachId = "";//附件ID
    private String attachURL = "";//附件URL
    private String attachName = "";//附件名字
    private String attachSize = "";//附件大小


    /**
     * Performs the multipart upload in handleAvatarPicked; it is created in onCreate, so uploads
     * must not start before that.
     */
    private RequestImageNet imageNet;
    /**
     * Memory caching is off, so each load fetches the image again instead of reusing a cached
     * copy; the failure drawable is the default picture.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setCircular(false)
            .setSquare(false)
            .setCrop(true)
            .setFailureDrawableId(R.drawable.moren)
            .setIgnoreGif(false)
            .setUseMemCache(false)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_view);
        super.onCreate(savedInstanceState);
        imageNet = new RequestImageNet(this);
        revise_tv = (TextView) findViewById(R.id.revise_tv);
        revise_tv.setOnClickListener(this);
        cancle_tv = (TextView) findViewById(R.id.cancle_tv);
        cancle_tv.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        // With no intent extras, every attach* field keeps its empty default and flag stays false,
        // so revise opens the camera and cancel broadcasts empty values.
        if (getIntent() != null && getIntent().getExtras() != null) {
            attachURL = getIntent().getStringExtra("url");
            attachType = getIntent().getStringExtra("attachType");
            attachId = getIntent().getStringExtra("attachId");
            flag = getIntent().getBooleanExtra("flag", false);
            // An empty or missing URL skips loading and leaves the ImageView with its layout
            // content.
            if (!TextUtils.isEmpty(attachURL)) {
                x.image().loadDrawable(attachURL,
                        imageOptions, new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                img.setImageDrawable(drawable);
                            }

                            // Load errors and cancellations are ignored here, so the view keeps
                            // whatever it already showed.
                            @Override
                            public void onError(Throwable throwable, boolean b) {

                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both paths end in startActivityForResult, whose result arrives in onActivityResult.
        if (v.getId() == R.id.revise_tv) {
            if (flag) {
                showChoiceDialog();
            } else {
                doPicAvatar(1);
            }

        } else if (v.getId() == R.id.cancle_tv) {
            // Reports the unchanged attachment before closing, so the listener always gets a close
            // event even when nothing was uploaded.
            MyBroadcast.sendCloseShowImg(this,attachType,attachId,attachURL,attachName,attachSize);
            finish();
        }

    }

    ChoicePicDialog choiceDialog = null;

    /**
     * The dialog's choiceClick value is passed straight to doPicAvatar, so the dialog must report
     * 0 for the gallery and 1 for the camera.
     */
    private void showChoiceDialog() {
        choiceDialog = new ChoicePicDialog(this, R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true, new ChoicePicDialog.OnChoiceItemClickListener() {
            @Override
            public void choiceClick(int cType) {
                doPicAvatar(cType);
            }
        });
        choiceDialog.show();
    }

    private void closeChoiceDialog() {
        if (choiceDialog != null) {
            choiceDialog.dismiss();
        }
    }


    // 0: pick from gallery, 1: take a photo with the camera
    private void doPicAvatar(int cType) {
        // Request codes tie each launch to its branch in onActivityResult: 10002 is the gallery,
        // 10001 the camera and 10003 the crop screen.
        if (cType == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 10002);
        } else if (cType == 1) {
            // The camera screen needs external storage. Without it only a toast is shown and no
            // activity starts.
            if (AndroidTools.sdCardIsExsit()) {
                Intent takePhotoIntent = new Intent(this, RectCameraActivity.class);
                startActivityForResult(takePhotoIntent, 10001);
            } else {
                showToast("拍照功能需要插入存储卡.", 3);
            }
        }
    }

    /**
     * photoPath holds the camera's "photoPath" extra; cropFileName holds the name of the last file
     * written by handleAvatarPicked.
     */
    String photoPath = "";
    String cropFileName = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MyLog.e(TAG, "requestCode="+requestCode+",resultCode="+resultCode);
        // A cancelled or failed pick returns here, so nothing is uploaded and the preview stays
        // open.
        if (resultCode != Activity.RESULT_OK)
            return;
        else if (requestCode == 10001) {
            // The camera screen reports a file path, so the photo is decoded from disk first; the
            // intent's data URI is only a fallback when decoding yields null.
            photoPath = intent.getStringExtra("photoPath");
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            Uri uri = intent.getData();
            try {
                if (bitmap != null) {
                    handleAvatarPicked(bitmap);
                } else if (uri != null) {
                    bitmap = AndroidImageUtils.getThumbnail(this, uri);
                    if (bitmap == null)
                        return;
                    handleAvatarPicked(bitmap);
                } else {
                    showToast("获取头像失败.", 3);
                }
            } catch (FileNotFoundException e) {
                // getThumbnail is the only call that can throw here, and it assigns bitmap only on
                // success. So bitmap is still null at this point and the method returns after
                // logging.
                e.printStackTrace();
                if (bitmap == null)
                    return;
                handleAvatarPicked(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                if (bitmap == null)
                    return;
                handleAvatarPicked(bitmap);
            }


        } else if (requestCode == 10002) {
            Uri uri = intent.getData();
            Bitmap bitmap = null;
            try {
                // A gallery result may carry an inline "data" bitmap; otherwise a thumbnail is
                // read from the returned content URI.
                bitmap = intent.getParcelableExtra("data");
                if (bitmap != null) {
                    handleAvatarPicked(bitmap);
                } else if (uri != null) {
                    bitmap = AndroidImageUtils.getThumbnail(this, uri);
                    if (bitmap == null)
                        return;
                    handleAvatarPicked(bitmap);
                } else {
                    showToast("获取头像失败.", 3);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (bitmap == null)
                    return;
                handleAvatarPicked(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                if (bitmap == null)
                    return;
                handleAvatarPicked(bitmap);
            }


        } else if (requestCode == 10003) {
            // Results from startPhotoZoom arrive here; because it asks for "return-data", the
            // cropped bitmap is expected in the "data" extra.
            Bitmap bitmap = intent.getParcelableExtra("data");
            Uri uri = intent.getData();
            try {
                if (bitmap != null) {
                    handleAvatarPicked(bitmap);
                } else if (uri != null) {
                    bitmap = AndroidImageUtils.getThumbnail(this, uri);
                    if (bitmap == null)
                        return;
                    handleAvatarPicked(bitmap);
                } else {
                    showToast("获取头像失败.", 3);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (bitmap == null)
                    return;
                handleAvatarPicked(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                if (bitmap == null)
                    return;
                handleAvatarPicked(bitmap);
            }

        }
    }

    /**
     * 处理头像图片上传
     * @param bitmap
     */
    private void handleAvatarPicked(Bitmap bitmap) {
        // A millisecond timestamp gives each upload its own PNG name, so repeated picks do not
        // reuse an earlier file name.
        cropFileName = "IMG_" + System.currentTimeMillis() + ".png";
        // If saving fails, nothing is uploaded and no message is shown. The upload then reads the
        // file from AndroidTools.FileDir under the same name.
        if (AndroidImageUtils.saveBitmap2file(bitmap, cropFileName)) {
            File file = new File(AndroidTools.FileDir,cropFileName);
            Map<String,File> fileMap = new HashMap<>();
            fileMap.put("attachFile",file);
            // The current attachType and attachId are sent with the file so the server can tell
            // which attachment the upload replaces.
            Map<String,String> param = net.getDefaultBodyParam();
            param.put("attachType",attachType);
            param.put("attachId",attachId);
            showLoadingDialog();
            // The loading dialog opened just before is closed by whichever listener fires, success
            // or error.
            imageNet.addPutUploadFileRequest(getString(R.string.server_url) + "/file/AttachUp",fileMap,param,sUploadListener,eUploadListener,null);
        }
    }

    /**
     * Parses the server's JSON reply. Only a non-negative "result" counts as success, and only
     * then is the activity closed.
     */
    Response.Listener<String> sUploadListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            closeLoadingDialog();
            MyLog.e(TAG, "response=" + response);
            try {
                if (TextUtils.isEmpty(response)) {
                    showToast("服务器未返回数据", 3);
                } else {
                    JSONObject json = new JSONObject(response);
                    // A missing "result" becomes "-1". For example, {"message":"x"} gives rCode
                    // -1, so the toast shows "x" and the preview stays open.
                    String result = json.isNull("result") ? "-1" : json.getString("result");
                    int rCode = Tools.convertStringToInt(result);
                    String message = json.isNull("message") ? "" : json.getString("message");
                    if (rCode < 0) {
                        showToast(message.equals("") ? "系统错误" : message, 3);
                    }else {
                        if (!TextUtils.isEmpty(message))
                            showToast(message,3);
                        // Every attachment field is replaced from the response, and a missing key
                        // becomes an empty string rather than keeping the old value.
                        attachId = json.isNull("attachId") ? "" : json.getString("attachId");
                        attachType = json.isNull("attachType") ? "" : json.getString("attachType");
                        String attachDesc = json.isNull("attachDesc") ? "" : json.getString("attachDesc");
                        attachName = json.isNull("attachName") ? "" : json.getString("attachName");
                        attachSize = json.isNull("attachSize") ? "" : json.getString("attachSize");
                        attachURL = json.isNull("attachURL") ? "" : json.getString("attachURL");

                        // Broadcasts the new attachment details from the server so the screen that
                        // opened this preview can update before this one finishes.
                        MyBroadcast.sendCloseShowImg(PreViewActivity.this,attachType,attachId,attachURL,attachName,attachSize);

                        finish();
                    }

                }
            } catch (JSONException e) {
                // A malformed reply is only logged; the loading dialog is already closed, and the
                // activity stays open with its old values.
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the loading dialog and shows a readable error; the activity stays open so the user
     * can try again.
     */
    Response.ErrorListener eUploadListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            // Upload errors are logged and shown to the user as a toast.
            if (error != null) {
                String state = VolleyErrorHelper.getMessage(error);
                // The Volley error text is used as a key into HttpState's map. An unknown key
                // gives null, which the isEmpty check turns into the generic message.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(TextUtils.isEmpty(errorMsg) ? "系统错误" : errorMsg, 3);
            }
        }
    };



    /**
     * 裁剪图片
     * @param uri 图片uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 300 by 350 result returned inline, which
        // onActivityResult handles under request code 10003.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 10003);
    }

}
