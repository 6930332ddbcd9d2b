/*
 * Signs a merchant in, either with the typed mobile/operator name and password or as a visitor,
 * and then opens MainActivity. onCreate first opens the "control" and "takeout" preference files
 * and starts an asynchronous version check. The AppVersion that check returns is later passed on
 * to MainActivity. onCreate then marks the shared Credential as past its first launch, and only
 * after that inflates the layout and binds the views. A successful password login rewrites
 * "control" from the server's config string and resets "takeout" when a different user signs in,
 * while visitor login writes neither file.
 */
package com.obderen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bigkoo.svprogresshud.listener.OnDismissListener;
import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.Credential;
import com.obderen.PrefsKeeper;
import com.obderen.R;
import com.obderen.bean.business.AppVersion;
import com.obderen.bean.business.BusinessLogin;
import com.obderen.mvp.Impl.BusinessModelImp;
import com.obderen.mvp.model.BusinessModel;

import rx.Subscriber;

/**
 * 登录主界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_login_login)
    Button mBtnLogin;//登录按钮
    @BindView(R.id.tv_login_forget_password)
    TextView mTvForgetPassword;//忘记密码
    @BindView(R.id.tv_login_experience_account)
    TextView mTvExperienceAccount;//体验账号
    @BindView(R.id.tv_login_register_account)
    TextView mTvRegister;//注册账号
    @BindView(R.id.et_login_mobile)
    EditText mEtMobile;//手机/操作员
    @BindView(R.id.et_login_password)
    EditText mEtPassword;//密码

    /**
     * Holds the access setting, username and operator flag of the last password login; it is
     * cleared on each successful one.
     */
    private SharedPreferences control;
    /**
     * Records which username and user id the "takeout" data belongs to, so it can be wiped when
     * another user signs in.
     */
    private SharedPreferences takeout;
    private SharedPreferences sp;
    private BusinessModelImp imp;
    /**
     * Filled asynchronously by getVersionInfoFromServer; it stays null until the server answers
     * and is handed to MainActivity as it is at that moment.
     */
    private AppVersion appVersion;
    /**
     * Installed version code; it stays 0 if package info can't be read.
     */
    private int versionCode;
    private String versionName;
    /**
     * Replaced by a new instance after each login result, so later isShowing checks ask the result
     * HUD rather than the dismissed spinner.
     */
    private SVProgressHUD mProgressDialog;
    private BusinessModel mApiModel;
    private BusinessLogin businessLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        control = getSharedPreferences("control", MODE_PRIVATE);
        takeout = getSharedPreferences("takeout", MODE_PRIVATE);
        sp = App.get().getSharedPreferences(Credential.sharedInstance().getPrefsName(), MODE_PRIVATE);
        // Touches no views, only fields, so it can run before setContentView; its result lands in
        // appVersion whenever the request returns.
        checkVersion();

        Credential credential = Credential.sharedInstance();
        // Persists the cleared first-launch flag at once through PrefsKeeper, so reaching this
        // screen once ends the first launch.
        credential.firstLaunch = false;
        PrefsKeeper.write(getApplicationContext(), credential);

        setContentView(R.layout.activity_login);
        initView();

    }
    private void initView() {
        // Fills the @BindView fields through LoginActivity_ViewBinding; it must run after
        // setContentView and before any bound field is used.
        ButterKnife.bind(this, this);

        mProgressDialog = new SVProgressHUD(this);

        mTvForgetPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvExperienceAccount.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.btn_login_login:
                // Ignores taps while a spinner or result HUD is up, or while either field is
                // empty, so one tap can't start a second login.
                if (mProgressDialog.isShowing()||!isNecessaryInfoCompleted()) {
                    return;
                }

                // Drops any dismiss listener left on this HUD, so closing the spinner itself never
                // triggers navigation.
                mProgressDialog.setOnDismissListener(null);
                mProgressDialog.show();

                if (null == mApiModel) {
                    mApiModel = new BusinessModelImp();
                }
                final String mobile = mEtMobile.getText().toString();
                final String password = mEtPassword.getText().toString();
                // This fixed device name is sent with every password login.
                String device_name = "waimai";
                Credential.sharedInstance().tryLogin(mobile, password,device_name).subscribe(new Subscriber<BusinessLogin>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner closes and a fresh HUD shows the error; every
                        // kind of failure, network errors included, shows the same
                        // wrong-credentials message.
                        mProgressDialog.dismiss();
                        mProgressDialog = new SVProgressHUD(LoginActivity.this);
                        mProgressDialog.showErrorWithStatus("用户名或密码错误");

                    }
                    @Override
                    public void onNext(BusinessLogin businessLogin) {
                        // Clears the previous access settings first, so if the new config yields
                        // no access value, "control" is left empty rather than holding the last
                        // user's data.
                        control.edit().clear().commit();
                        String sv_app_config = businessLogin.sv_app_config;
                        String accessControl = "";
                        // Parses the config by position, not as JSON: it drops the first and last
                        // characters, takes the text between the first and second colon, trims it
                        // and strips its outer quotes. For example, {"k":"v"} becomes "k":"v",
                        // which splits into "k" and "v" and ends as v. The config needs at least
                        // one colon for split[1] to exist.
                        if (mobile != null && !TextUtils.isEmpty(sv_app_config)) {
                            String withoutBraces = sv_app_config.substring(1, sv_app_config.length() - 1);
                            String[] split = withoutBraces.split(":");
                            String quotedValue = split[1].trim();
                            accessControl = quotedValue.substring(1, quotedValue.length() - 1);
                        }
                        // The username and operator flag are stored only together with a non-empty
                        // access value.
                        if (!TextUtils.isEmpty(accessControl)) {
                            SharedPreferences.Editor edit = control.edit();
                            edit.putString("Access_Control", accessControl);
                            edit.putString("login_username", mobile);
                            edit.putBoolean("isOperator", businessLogin.is_salesclerk);
                            edit.commit();
                        }
                        // "takeout" is tied to one account. The first login stores the username
                        // and id, and a different username clears the whole file before storing
                        // the new pair. The same username leaves the file untouched, stored user
                        // id included.
                        String storedUserId = takeout.getString("Businessinfo_userid", "");
                        String storedUsername = takeout.getString("login_username", "");
                        if (TextUtils.isEmpty(storedUserId)) {
                            SharedPreferences.Editor edit = takeout.edit();
                            edit.putString("login_username", "" + mobile);
                            edit.putString("Businessinfo_userid", businessLogin.user_id);
                            edit.commit();
                        } else if (!storedUsername.equals(mobile)) {
                            takeout.edit().clear().commit();
                            SharedPreferences.Editor edit = takeout.edit();
                            edit.putString("login_username", "" + mobile);
                            edit.putString("Businessinfo_userid", businessLogin.user_id);
                            edit.commit();
                        }

                        mProgressDialog.dismiss();
                        mProgressDialog = new SVProgressHUD(LoginActivity.this);
                        mProgressDialog.showSuccessWithStatus("登录成功");

                        // The success HUD opens MainActivity when it is dismissed; NEW_TASK with
                        // CLEAR_TASK removes this screen from the back stack, so Back from the
                        // main screen doesn't return here.
                        mProgressDialog.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(SVProgressHUD hud) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // appVersion is still null here if the version request hasn't
                                // answered, and versionCode is 0 if package info was unavailable.
                                intent.putExtra("appVersion", appVersion);
                                intent.putExtra("currentVersionCode", versionCode);
                                startActivity(intent);
                            }
                        });
                        MainActivity mainActivity=new MainActivity();
                        mainActivity.createSocket();

                    }
                });

                break;
            case R.id.tv_login_forget_password:
                intent = new Intent(this, ForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_register_account:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_experience_account:
                // Same guard as the password login but without field checks, since visitor login
                // takes no input.
                if (!mProgressDialog.isShowing()){
                mProgressDialog.show();

                // Shows the same result HUDs and navigation as the password login but leaves
                // "control" and "takeout" unchanged.
                Subscriber<BusinessLogin> subscriber = new Subscriber<BusinessLogin>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.dismiss();
                        mProgressDialog = new SVProgressHUD(LoginActivity.this);
                        mProgressDialog.showErrorWithStatus("用户名或密码错误");

                    }

                    @Override
                    public void onNext(BusinessLogin businessLogin) {
                        mProgressDialog.dismiss();
                        mProgressDialog = new SVProgressHUD(LoginActivity.this);
                        mProgressDialog.showSuccessWithStatus("登录成功");

                        mProgressDialog.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(SVProgressHUD hud) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("appVersion", appVersion);
                                intent.putExtra("currentVersionCode", versionCode);
                                startActivity(intent);

                            }
                        });

                    }
                };
                // Registered with BaseActivity's composite subscription before it is subscribed.
                getCompositeSubscription().add(subscriber);
                Credential.sharedInstance().tryVisitorLogin().subscribe(subscriber);
                break;}
        }
    }

    /**
     * Returns true only when both fields hold at least one character; whitespace alone passes.
     */
    private boolean isNecessaryInfoCompleted() {
        CharSequence mobile = mEtMobile.getText();
        CharSequence password = mEtPassword.getText();

        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            return false;
        } else {
            return true;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the installed version and asks the server about it, also sending the device model and
     * a fixed download path. If package info is null, the request goes out with versionCode 0 and
     * a null versionName.
     */
    private void checkVersion() {
        PackageInfo info = getPackageInfo();
        if (info != null) {
            versionCode = info.versionCode;
            versionName = info.versionName;
        }

        String model = Build.MODEL;
        String downpath = "http://www.vendor.example/";
        getVersionInfoFromServer(versionCode, versionName, model, downpath);
    }

    private void getVersionInfoFromServer(int versionCode, String versionName, String phoneModel, String downpath) {
        // Created on first use and reused afterwards.
        if (imp == null) {
            imp = new BusinessModelImp();
        }
        // Errors are only logged and leave appVersion as it was; each result replaces appVersion.
        getCompositeSubscription().add(imp.checkVersion( versionCode, versionName, phoneModel, downpath)
                .subscribe(new Subscriber<AppVersion>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ok1", "onError........" + e);
                    }

                    @Override
                    public void onNext(AppVersion appversion) {
                        appVersion = appversion;
                    }
                }));

    }

    /**
     * 获取包信息 (其中包含版本名称和版本号)
     */
    private PackageInfo getPackageInfo() {
        // Flags 0 asks only for basic package fields, which include versionCode and versionName;
        // if the package name isn't found, pkgInfo stays null and null is returned.
        PackageInfo pkgInfo = null;
        try {
            PackageManager packageManager = getPackageManager();
            String pkgName = getPackageName();
            pkgInfo = packageManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkgInfo;
    }

}
