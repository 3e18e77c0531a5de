/*
 * Static helpers that send either a web page or an image to a WeChat chat session. Each call
 * builds a fresh IWXAPI from GameConfig.wxAppId. Each helper first checks that the id is set and
 * that the WeChat client is installed, and shows a toast if the client is missing. shareImage
 * builds a 200x200 thumbnail, encodes it with bitmapToPngBytes and tags the request with a
 * transaction id from appendTimestamp.
 */
package com.seltetro.xgame.wxapi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.utils.ToastUtil;

import java.io.ByteArrayOutputStream;

public class WeChatShare {

    /**
     * @return java.lang.String
     * @Title: appendTimestamp
     * @Description 为一个字符串添加时间戳（前缀）
     * @Param [prefix] 原始字符串
     */
    private static String appendTimestamp(String prefix) {
        // The current millisecond time is added after the prefix. For example, "img" at 12345 ms
        // gives "img12345", and a null prefix gives "12345".
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();

    }

    public static void shareWebpage(String url, String title, String content, Bitmap imageBitmap) {
        // When GameConfig.wxAppId is empty nothing is sent and a toast is shown. shareImage returns silently in
        // the same case.
        if (!TextUtils.isEmpty(GameConfig.wxAppId)) {
            IWXAPI api = WXAPIFactory.createWXAPI(ResUtil.getContext(), GameConfig.wxAppId);
            if (!api.isWXAppInstalled()) {
                ToastUtil.show("您的设备未安装微信客户端");
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;
                msg.setThumbImage(imageBitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Every web page share uses the same fixed transaction "webpage", while image
                // shares get a timestamped id.
                req.transaction = "webpage";
                req.message = msg;
                // WXSceneSession sends the message to a chat session rather than to another scene.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        } else {
            ToastUtil.show("微信参数异常");
        }
    }

    public static void shareImage(String imageKey, boolean isJpg, Bitmap bitmap) {
        if (!TextUtils.isEmpty(GameConfig.wxAppId)) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(ResUtil.getContext(), GameConfig.wxAppId);
            if (!iwxapi.isWXAppInstalled()) {
                ToastUtil.show("您的设备未安装微信客户端");
            } else {
                WXImageObject wxImageObject = new WXImageObject(bitmap);
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                wxMediaMessage.mediaObject = wxImageObject;
                // The thumbnail is stretched to exactly 200x200 whatever the source's aspect
                // ratio, with filtering turned on.
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                // the scaled copy may be the same object when no scaling was needed
                if (thumbBitmap != bitmap) {
                    // The source is recycled here only when a separate copy exists. When the copy
                    // is the same object, bitmapToPngBytes recycles it on the next line, so the
                    // caller's bitmap is recycled in both cases and must not be reused.
                    bitmap.recycle();
                }
                wxMediaMessage.thumbData = bitmapToPngBytes(thumbBitmap, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timestamped id makes image transactions differ between calls.
                req.transaction = appendTimestamp("img");
                req.message = wxMediaMessage;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                iwxapi.sendReq(req);
            }
        }
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean shouldRecycle) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 100 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

        // The bitmap is recycled only after compress has written all its bytes into bos, so the
        // output is not affected.
        if (shouldRecycle)
            bitmap.recycle();
        byte[] outArray = bos.toByteArray();

        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outArray;
    }

}
