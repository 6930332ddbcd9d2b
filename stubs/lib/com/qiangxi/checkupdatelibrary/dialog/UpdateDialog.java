/*
 * Stand-in for CheckUpdateLibrary's UpdateDialog (com.qiangxi.checkupdatelibrary.dialog): the
 * optional-update dialog, a real android.app.Dialog (see BaseUpdateDialog) with "立即更新" and
 * "以后再说" buttons; it can be cancelled. Its storage-permission request uses request code 0,
 * and the Activity answers it by calling download().
 */
package com.qiangxi.checkupdatelibrary.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class UpdateDialog extends BaseUpdateDialog {

    public UpdateDialog(Context context) {
        super(context, 0);
        Button later = new Button(context);
        later.setText("以后再说");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonRow.addView(later, 0);
    }

    public UpdateDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UpdateDialog setTitle(String title) {
        title(title);
        return this;
    }

    public UpdateDialog setVersionName(String versionName) {
        versionName(versionName);
        return this;
    }

    public UpdateDialog setUpdateDesc(String updateDesc) {
        updateDesc(updateDesc);
        return this;
    }

    public UpdateDialog setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UpdateDialog setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public UpdateDialog setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public UpdateDialog setIconResId(int iconResId) {
        iconResId(iconResId);
        return this;
    }

    public UpdateDialog setAppName(String appName) {
        this.appName = appName;
        return this;
    }
}
