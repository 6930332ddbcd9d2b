package com.obderen.api;

import android.support.annotation.NonNull;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 图片上传接口
 */
public interface IFileApi {

    // 上传图片：image 为 Base64 编码的 JPEG，返回图片地址
    @POST("api/upload/UploadImg")
    Observable<HTTPResult<String>> uploadImage(@Query("key") @NonNull String searchKeyKey,
                                               @Body @NonNull Map<String, Object> image);
}
