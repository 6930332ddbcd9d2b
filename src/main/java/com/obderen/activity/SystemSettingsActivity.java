/*
 * Shows a settings screen with the company phone, the installed version label, and rows for
 * changing the password, an about page and checking for updates. On creation it reads the
 * installed version code and asks BusinessModelImp for the server's latest version. When that
 * reply arrives it is stored in appVersion, mCheckUpdateInfo is built from it, and an update badge
 * may be put on the remind label. Tapping the update row compares installedVersionCode with
 * appVersion and opens one of the library's download dialogs, and onRequestPermissionsResult then
 * starts the download on the dialog that matches the request code. The "remind" preferences file
 * records whether the update row was ever tapped, so the badge stops appearing on later visits.
 */
package com.obderen.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.bean.business.AppVersion;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.helper.ToolbarHelper;
import com.obderen.mvp.Impl.BusinessModelImp;
import com.obderen.utils.CommonUtil;
import com.obderen.widget.BadgeView;
import com.qiangxi.checkupdatelibrary.bean.CheckUpdateInfo;
import com.qiangxi.checkupdatelibrary.dialog.ForceUpdateDialog;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;

import rx.Subscriber;

public class SystemSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 企业电话
     */
    @BindView(R.id.tv_my_tel)
    TextView mMyTel;
    /**
     * 版本更新
     */
    @BindView(R.id.rl_check_for_updates)
    RelativeLayout mCheckUpdate;
    /**
     * 修改密码
     */
    @BindView(R.id.rl_password)
    RelativeLayout mRlPassword;
    /**
     * 关于我们
     */
    @BindView(R.id.rl_about_us)
    RelativeLayout mRlAbout;
    @BindView(R.id.tv_setting_version)
    TextView mTvVersion;

    @BindView(R.id.tv_remind)
    TextView mTvRemind;

    /**
     * Built by initUpdateInfo when the server reply arrives; both dialogs read their URL, version
     * name and description from it.
     */
    private CheckUpdateInfo mCheckUpdateInfo;
    private ToolbarHelper mToolbarHelper;
    private BusinessInfo info;
    private SharedPreferences control;
    private UpdateDialog mUpdateDialog;
    private ForceUpdateDialog mForceUpdateDialog;
    private long start;
    private AppVersion appVersion;
    private BusinessModelImp imp;
    /**
     * Kept in a field so the tap handler and showRemind compare against the same installed code.
     */
    private int installedVersionCode;
    private BadgeView badgeView;
    private SharedPreferences preferences;
    /**
     * Value of has_click read from "remind" in onCreate; "show" means the update row was tapped on
     * an earlier visit, which suppresses the badge when the server reply comes in.
     */
    private String hasClick;
    private BusinessInfo businessInfo;
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        ButterKnife.bind(this, this);
        // "remind" holds the badge flag; "control" is read here only for login_username.
        preferences = getSharedPreferences("remind", MODE_PRIVATE);
        control = getSharedPreferences("control",MODE_PRIVATE);
        String username = control.getString("login_username", "");
        if (!TextUtils.isEmpty(username)){
            // Accounts whose login name contains "@" get no change-password row; an empty or
            // missing name keeps the row visible.
            if (username.contains("@")){
                mRlPassword.setVisibility(View.GONE);
            }
        }
        checkVersion();
        mToolbarHelper = new ToolbarHelper(this);
        //默认不显示更多
        mToolbarHelper.setMoreRightInvisible();
        // Toolbar clicks arrive in onClick, where the iv_tool_bar_back id finishes the activity.
        mToolbarHelper.setOnClickListener(this);
        mToolbarHelper.setTitle(R.string.system_setting);
        initData();
        mRlPassword.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);

        hasClick = preferences.getString("has_click", "");
        // The badge attaches to mTvRemind, centred vertically at its right edge, on a red
        // background of size 15; it only gets text from showRemind.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(mTvRemind);
        badgeView.setBadgeGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
        badgeView.setHeight(15);
        badgeView.setWidth(15);
        badgeView.setBackground(15, getResources().getColor(R.color.color_red));


    }

    private void showRemind() {

        // Sets the badge text only when the server's version code is higher than the installed
        // one; otherwise no text is set.
        if (installedVersionCode < appVersion.versionCode) {
            badgeView.setText("更新");
        }
    }

    /**
     * Copies the server's download URL, version code, name and remark into mCheckUpdateInfo; the
     * force flag given here is overwritten by both update() and forceUpdate().
     */
    private void initUpdateInfo() {
        mCheckUpdateInfo = new CheckUpdateInfo();
        mCheckUpdateInfo.setAppName("德客更新：")
                .setIsForceUpdate(1)
                .setNewAppUrl(appVersion.downloadUrl)
                .setNewAppVersionCode(appVersion.versionCode)
                .setNewAppVersionName(appVersion.versionName)
                .setNewAppUpdateDesc(appVersion.remark);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_password://修改密码
                Intent intent = new Intent(SystemSettingsActivity.this, ModifyPasswordActivity.class);
                intent.putExtra("infos", info);
                startActivity(intent);
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_check_for_updates:
                // Until the server reply arrives, or after a failed request, appVersion is null
                // and the tap does nothing, not even hiding the badge.
                if (appVersion == null) {
                    break;
                }
                badgeView.setVisibility(View.INVISIBLE);
                // commit() writes has_click synchronously, so the next time this screen opens,
                // onNext sees "show" and skips the badge.
                edit = preferences.edit();
                edit.putString("has_click","show");
                edit.commit();
                // Example: installed 12 and server 12 gives the up-to-date toast; installed 12 and
                // server 14 with a download URL opens a dialog; installed 12 with server 10, or
                // server 14 without a URL, falls through to the no-new-version toast.
                if (installedVersionCode == appVersion.versionCode) {
                    App.showShortToast("您已是最新版本");
                } else if (installedVersionCode < appVersion.versionCode && appVersion.downloadUrl != null) {
                    // Android N and later get the ForceUpdateDialog and older releases the
                    // UpdateDialog; which one is created decides which field
                    // onRequestPermissionsResult later calls download() on.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                        forceUpdate();
                    }else{
                        update();
                    }
                } else {
                    App.showShortToast("没有新版本！");
                }
                break;
            case R.id.iv_tool_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void update() {
        // The flag is set to 1 just before the test, so the test passes and the dialog is built
        // from mCheckUpdateInfo, saving the file under a deke folder on external storage.
        mCheckUpdateInfo.setIsForceUpdate(1);
        if (mCheckUpdateInfo.getIsForceUpdate() == 1) {
            mUpdateDialog = new UpdateDialog(SystemSettingsActivity.this);
            mUpdateDialog.setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())   //下载地址
                    .setTitle(mCheckUpdateInfo.getAppName())
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())
                    .setFileName("decerp.apk")      //保存本地的apk文件名
                    .setFilePath(Environment.getExternalStorageDirectory().getPath() + "/deke")      //文件保存路径
                    .setShowProgress(true)
                    .setIconResId(R.mipmap.ic_launcher)
                    .setAppName(mCheckUpdateInfo.getAppName())
                    .show();
        }
    }

    private void forceUpdate() {
        // Same pattern with flag 0; unlike the dialog in update(), this one gets no progress, icon
        // or app-name settings.
        mCheckUpdateInfo.setIsForceUpdate(0);
        if (mCheckUpdateInfo.getIsForceUpdate() == 0) {
            mForceUpdateDialog = new ForceUpdateDialog(SystemSettingsActivity.this);
            mForceUpdateDialog.setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())   //下载地址
                    .setTitle(mCheckUpdateInfo.getAppName())
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())
                    .setFileName("decerp.apk")      //保存本地的apk文件名
                    .setFilePath(Environment.getExternalStorageDirectory().getPath() + "/deke")      //文件保存路径
                    .show();
        }
    }

    private void checkVersion() {
        start = System.currentTimeMillis();
        PackageInfo info = getPackageInfo();
        // Recorded before the request so the reply can be compared against it in showRemind and
        // the tap handler.
        installedVersionCode = info.versionCode;
        String versionName = info.versionName;
        String model = Build.MODEL;//手机型号
        String downUrl = "http://www.shop-vendor.example/";
        getVersionInfoFromServer(installedVersionCode, versionName, model, downUrl);
    }

    private void getVersionInfoFromServer(int installedVersionCode, String versionName, String model, String downUrl) {
        if (imp == null) {
            imp = new BusinessModelImp();
        }
        // imp is created once and reused, and the subscription is added to the BaseActivity's
        // composite subscription.
        getCompositeSubscription().add(imp.checkVersion(installedVersionCode, versionName, model, downUrl)
                .subscribe(new Subscriber<AppVersion>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, leaving appVersion null so taps on the update
                        // row are ignored.
                        Log.i("ok1", "onError........" + e);
                    }

                    @Override
                    public void onNext(AppVersion appVersion) {
                        SystemSettingsActivity.this.appVersion = appVersion;
                        initUpdateInfo();
                        // hasClick is null or empty on a first visit, so the badge check runs
                        // unless the row was tapped before.
                        if (TextUtils.isEmpty(hasClick)||!hasClick.equals("show")) {
                            showRemind();
                        }
                    }
                }));
    }

    private PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;

        try {
            PackageManager pm = this.getPackageManager();
            // Flags 0 requests only basic package info; if the lookup fails, the stack trace is
            // printed and null is returned.
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    private void initData() {
        // The BusinessInfo extra is kept in info and passed on as the "infos" extra to
        // ModifyPasswordActivity; the phone label is set only when both the extra and sv_ul_mobile
        // are present.
        info = getIntent().getParcelableExtra("infos");
        if (info != null) {
            if (info.sv_ul_mobile != null) {
                mMyTel.setText(info.sv_ul_mobile);
            }
        }

        getString(R.string.setting_version);
        mTvVersion.setText("版本号: "+CommonUtil.getVersion(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A download starts only when the first permission in the result is external-storage write
        // and it was granted; code 0 uses the dialog from update() and code 1 the one from
        // forceUpdate(). Any other granted code does nothing, and a denial shows a failure toast.
        if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                mUpdateDialog.download();
            }else if (requestCode ==1){
                mForceUpdateDialog.download();
            }
        }else{
            App.showShortToast("下载失败");
        }
    }
}
