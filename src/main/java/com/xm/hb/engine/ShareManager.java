/*
 * Shares a QR code image to a WeChat chat and reads the clipboard, both through the static
 * AppActivity.instance. shareWithQr hands the image address to Glide, which decodes it into a
 * bitmap asynchronously. Only when that succeeds does shareImageToWx build an image message with a
 * 150×150 PNG thumbnail and send it through the API object held by WXEntryActivity. A failed load,
 * a missing API and a missing WeChat client are only logged, so the caller gets no result.
 */
package com.xm.hb.engine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xm.hb.AppActivity;
import com.xm.hb.data.ShareInfoBean;
import com.xm.hb.util.Logger;
import com.xm.hb.xm.qmosdk.thirdsdk.account.adapters.wx.WXEntryActivity;

import java.io.ByteArrayOutputStream;

/**
 * 分享(二维码图片分享到微信)与剪切板读取。
 */
public class ShareManager {
    private static ShareManager instance;

    /**
     * Edge length of the square thumbnail in pixels; the source is stretched to this size whatever
     * its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    private ShareManager() {
    }

    /**
     * 加载二维码图片，加载完成后以图片消息分享给微信好友。
     */
    public void shareWithQr(ShareInfoBean shareInfoBean) {
        String url = shareInfoBean.getQrcodeUrl();
        Logger.debug("ShareManager::shareWithQr: " + url);
        // Loading is asynchronous, so this method returns before anything has been shared.
        Glide.with(AppActivity.instance).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shareImageToWx(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Logger.error("ShareManager::shareWithQr 二维码图片加载失败: " + url);
            }
        });
    }

    private void shareImageToWx(Bitmap bitmap) {
        IWXAPI wxApi = WXEntryActivity.wxApi;
        // wxApi is a static field set elsewhere; while it is still null, the share is dropped.
        if (wxApi == null) {
            Logger.error("ShareManager::shareImageToWx wxApi未初始化");
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            Logger.error("ShareManager::shareImageToWx 请先安装微信客户端");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // 缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        msg.thumbData = out.toByteArray();
        // createScaledBitmap returns the source itself when it is already 150×150, and recycling
        // it then would destroy the image that imageObject still refers to.
        if (thumb != bitmap) {
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "TYPE_IMAGE";
        req.message = msg;
        // WXSceneSession sends the image to a single chat, not to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean sent = wxApi.sendReq(req);
        Logger.debug("ShareManager::shareImageToWx sendReq: " + sent);
    }

    /**
     * 剪切板的文本内容，没有时返回空串。
     */
    public String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) AppActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clipboard, or one with no items, gives an empty string; so does a first item
        // that holds no text, such as a URI.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }
}
