package com.obderen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.obderen.Credential;
import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.HTTPResult;
import com.obderen.api.IFileApi;
import com.obderen.bean.business.BusinessLogin;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Pictures on the shop server: the address of a stored picture, and the upload of a picture from
 * the device (made smaller first).
 */
public class FileUtil {

    /** Where the server keeps the pictures; a stored picture's path follows it ("/Upload/..."). */
    public static final String IMAGE_HOST = "http://img.api.example";

    /**
     * The address of a picture the server keeps as a path such as "/Upload/a.jpg". A full address
     * (http...) stays as it is; no path gives null.
     */
    public static String getImage2Url(String serverPath) {
        if (TextUtils.isEmpty(serverPath)) {
            return null;
        }
        if (serverPath.startsWith("http")) {
            return serverPath;
        }
        return IMAGE_HOST + (serverPath.startsWith("/") ? "" : "/") + serverPath;
    }

    /**
     * Compresses the picture at filePath to a JPEG of at most maxKb KB (starting at quality and
     * lowering it) and uploads it; emits the picture's address, on the main thread.
     */
    public static Observable<String> compressWithUploadImage(final String filePath, final int quality, final int maxKb) {
        Observable<String> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<String>>>() {
                    @Override
                    public Observable<HTTPResult<String>> call(BusinessLogin businessLogin) {
                        Map<String, Object> body = new HashMap<>();
                        body.put("image", Base64.encodeToString(compress(filePath, quality, maxKb), Base64.NO_WRAP));
                        return ApiManager.sharedInstance().createService(IFileApi.class)
                                .uploadImage(businessLogin.access_token, body);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<String>())
                .map(new Func1<HTTPResult<String>, String>() {
                    @Override
                    public String call(HTTPResult<String> result) {
                        if (result.isSuccess() && result.getData() != null) {
                            return result.getData();
                        }
                        throw new ApiException(result);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    private static byte[] compress(String filePath, int quality, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IllegalArgumentException("图片无法读取");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int q = quality; ; q -= 10) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
            if (out.size() <= maxKb * 1024 || q <= 10) {
                return out.toByteArray();
            }
        }
    }
}
