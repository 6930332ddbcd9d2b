/*
 * Stand-in for CheckUpdateLibrary's ForceUpdateDialog (com.qiangxi.checkupdatelibrary.dialog):
 * the forced-update dialog, a real android.app.Dialog (see BaseUpdateDialog) with only the
 * "立即更新" button; it cannot be cancelled or closed from outside. Its storage-permission
 * request uses request code 1, and the Activity answers it by calling download().
 */
package com.qiangxi.checkupdatelibrary.dialog;

import android.content.Context;

public class ForceUpdateDialog extends BaseUpdateDialog {

    public ForceUpdateDialog(Context context) {
        super(context, 1);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public ForceUpdateDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public ForceUpdateDialog setTitle(String title) {
        title(title);
        return this;
    }

    public ForceUpdateDialog setVersionName(String versionName) {
        versionName(versionName);
        return this;
    }

    public ForceUpdateDialog setUpdateDesc(String updateDesc) {
        updateDesc(updateDesc);
        return this;
    }

    public ForceUpdateDialog setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ForceUpdateDialog setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }
}
