/*
 * Shows one member's details and offers actions on that member. The screen is launched either with
 * a parcelled User plus its list position, or with only a user id. loadData chooses between these,
 * fetching by id through AssociatorModelImp in the second case. setData fills the views and starts
 * a meter-card count request. A grid opens call, recharge, sale and history actions, and a popup
 * menu offers edit and delete. Results return to the caller through setResult: a deleted member's
 * ids, or, once an edit was started, the current User and its position when leaving by back.
 */
package com.obderen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.Intent.MemberChangedIntent;
import com.obderen.R;
import com.obderen.adapter.GridViewAdapter;
import com.obderen.bean.Bill;
import com.obderen.bean.user.MeterInfo;
import com.obderen.bean.user.User;
import com.obderen.bean.user.UserList;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.model.AssociatorModel;
import com.obderen.utils.CommonUtil;
import com.obderen.utils.FileUtil;
import com.obderen.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AssociatorDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_associator_details_back)
    ImageView mIvBack;
    @BindView(R.id.iv_associator_details_more)
    ImageView mIvMore;
    @BindView(R.id.civ_associator_details_portrait)
    CircleImageView mCivProtrait;
    @BindView(R.id.tv_associator_details_name)
    TextView mTvName;
    @BindView(R.id.tv_associator_details_id)
    TextView mTvID;
    @BindView(R.id.tv_associator_details_grade)
    TextView mTvGrade;
    @BindView(R.id.tv_associator_details_accumulate_points)
    TextView mTvPoints;
    @BindView(R.id.tv_associator_details_coupon_counts)
    TextView mTvCouponCount;
    @BindView(R.id.tv_associator_details_savings_values)
    TextView mTvSavingValues;
    @BindView(R.id.tv_associator_details_meter_card_times)
    TextView mTvMeterCardTimes;
    @BindView(R.id.tv_associator_details_source_values)
    TextView mTvSourceValues;
    @BindView(R.id.tv_associator_details_telephone)
    TextView mTvTelephone;
    @BindView(R.id.gv_associator_details)
    GridView mGvFuction;
    /**
     * Edit/delete menu, built on the first tap of the more icon and reused afterwards.
     */
    private PopupWindow mPopWin;
    /**
     * Member currently shown; set only by setData, and every grid action checks it for null before
     * use.
     */
    private User mUser;
    /**
     * Position of the member in the caller's list, read from the launching extras and sent back
     * with an edit result; 0 when the extra is absent.
     */
    private int mPosition;
    /**
     * Network model, created by whichever method needs it first.
     */
    private AssociatorModel mApiModel;
    /**
     * Set once the edit screen is opened; it makes leaving via the back key or back icon return
     * the current member as a result.
     */
    private boolean mIsModifyUser;
    /**
     * Page number for getMemberList; nothing in this class changes it from 1.
     */
    private int page = 1;
    /**
     * Meter cards last loaded for the member; tapping the count label opens the meter-card screen
     * only when this list is non-empty.
     */
    private List<MeterInfo> meterInfos;
    private int poistion;

    // 根据会员启动详情
    public static final void startActivityFromUser(@NonNull Activity act, @NonNull User user, int position, int requestCode) {
        Intent intent = new Intent(act, AssociatorDetailActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("position", position);
        act.startActivityForResult(intent, requestCode);
    }

    // 启动显示详细信息
    public static final void startActivityFromUserId(@NonNull Activity act, @NonNull String userId) {
        Intent intent = new Intent(act, AssociatorDetailActivity.class);
        intent.putExtra("user_id", userId);
        act.startActivity(intent);
    }

    // 获取删除的相关会员ID
    public static final String getDeleteAssociatorIdFromResult(int resultCode, Intent data) {
        String deleteId = null;
        if (resultCode == RESULT_OK && data != null) {
            deleteId = data.getExtras().getString("member_id");
        }
        return deleteId;
    }

    // 获取修改完的相关会员
    public static final User getModifyAssociatorFromResult(int resultCode, Intent data) {
        User user = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            user = data.getExtras().getParcelable("user");
        }
        return user;
    }

    // 获取修改完的相关会员的位置
    public static final int getModifyAssociatorPostionFromResult(int resultCode, Intent data) {
        int position = -1;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            position = data.getExtras().getInt("position");
        }
        return position;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.associator_details);
        // Binding must come before initGridView and the listener setup, which use the bound views.
        ButterKnife.bind(this, this);

        initGridView();
        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);

        // The count label is clickable so it can open the meter-card list once cards are loaded.
        mTvMeterCardTimes.setOnClickListener(this);
        // load data
        loadData(getIntent()).subscribe(new Action1<User>() {
            @Override
            public void call(User user) {
                // The member from the extras or from the model fills every view and becomes mUser.
                setData(user);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Load failures are shown as the error message in a long toast.
                App.showLongToast(e.getMessage());
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the stopped screen comes back, the member list page is requested again.
        initData(getIntent());
    }

    private void initData(Intent data) {
        if (mApiModel == null) {
            mApiModel = new AssociatorModelImp();
        }

        getMemberList(page);
    }

    private void getMemberList(int page) {
        // The request is added to the base activity's composite subscription.
        getCompositeSubscription().add(
                mApiModel.getMemberList(page).
                        subscribe(new Subscriber<UserList>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors here are only logged.
                                Log.i("ok1", "onError......" + e.toString());
                            }

                            @Override
                            public void onNext(UserList userList) {
                                if (userList != null) {
                                    // Picks the entry at this screen's list position from the
                                    // fetched page.
                                    User user = userList.list.get(mPosition);
                                    App.get().getResources().getString(R.string.associator_details_saving_values);
                                }
                            }
                        })
        );

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 272 is the recharge request and 281 the edit request, matching the codes used when those
        // screens are launched.
        if (requestCode == 272) {
            if (data != null) {
                User user = AssociatorRechargeActivity.getUserFromResult(resultCode, data);
                if (user != null) {
                    // The recharge result is merged into the shown member instead of replacing it.
                    // The views are then refreshed, and a MemberChangedIntent broadcast announces
                    // the change.
                    mUser.merge(user);
                    setData(mUser);
                    sendBroadcast(new MemberChangedIntent(mUser));
                }
            }
        } else if (requestCode == 281) {
            if (data != null) {
                // 获取修改后的用户
                User user = NewMemberActivity.getUserFromResult(resultCode, data);
                // The edited member is looked for first through NewMemberActivity's result
                // parsing, then as a raw "user" extra; if neither exists, the returned intent goes
                // through loadData.
                if (user != null) {
                    mUser.merge(user);
                    setData(mUser);
                } else {
                    user = data.getParcelableExtra("user");
                    if (user != null) {
                        if (user != null) {
                            mUser.merge(user);
                            setData(mUser);
                        }
                    } else {
                        // loadData also overwrites mPosition from this returned intent's extras,
                        // setting it to 0 when no position is present.
                        loadData(data).subscribe(new Action1<User>() {
                            @Override
                            public void call(User finalUser) {
                                setData(finalUser);
                            }
                        });
                    }

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back sets the edit result before finishing, and returning true consumes the key so the
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkIfNeedToFeedback();
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void initGridView() {
        // Labels and icons are matched by index, and the click switch below uses the same order: 0
        // call, 1 recharge, 2 sale, 3 history.
        String[] data = {"打电话", "会员充值", "会员销售", "历史消费"};
        GridViewAdapter mAdapter = new GridViewAdapter(this, data,
                new int[]{
                        R.mipmap.ic_dadianhua,
                        R.mipmap.ic_huiyuanchongzhi,
                        R.mipmap.ic_huiyuanxiaoshou,
                        R.mipmap.ic_lishixiaofei
                });
        mGvFuction.setAdapter(mAdapter);
        mGvFuction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // 打电话
                        if (mUser != null && !TextUtils.isEmpty(mUser.sv_mr_mobile)) {
                            CommonUtil.openCall(AssociatorDetailActivity.this, mUser.sv_mr_mobile);
                        }
                        break;
                    case 1:
                        // 会员充值
                        if (mUser != null) {
                            // Request code 272 routes the recharge result back through
                            // onActivityResult.
                            AssociatorRechargeActivity.startActivityForRecharge(AssociatorDetailActivity.this, mUser, 272);
                        }
                        break;
                    case 2:
                        // The member's name, id and card number go onto the shared Bill instance,
                        // not the intent; only the discount, mobile and balance travel as extras.
                        if (mUser != null) {
                            // 会员销售
                            Bill.sharedInstance().setMemberName(mUser.sv_mr_name);//会员名
                            Bill.sharedInstance().setMemberId(mUser.member_id);//会员ID
                            Bill.sharedInstance().setMrCardno(mUser.sv_mr_cardno);//会员卡号
                            Intent intent = new Intent(AssociatorDetailActivity.this, BillingActivity.class);
                            intent.putExtra("extraDisplayMember", true);
                            intent.putExtra("sv_ml_commondiscount", mUser.sv_ml_commondiscount);//折扣率
                            intent.putExtra("sv_mr_mobile", mUser.sv_mr_mobile);
                            // The balance is sent in string form by concatenating it with an empty
                            // string.
                            intent.putExtra("sv_mw_availableamount", mUser.sv_mw_availableamount + "");
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        // 历史消费
                        Intent historicalConsumption = new Intent(AssociatorDetailActivity.this, HistoricalConsumptionActivity.class);
                        // The intent is built first but only started when a member is loaded.
                        if (mUser != null) {
                            historicalConsumption.putExtra("user", mUser);
                            startActivity(historicalConsumption);
                        }
                        break;
                }
            }
        });
    }

    private void showPopWin() {
        // The popup is built once; later taps only show it again.
        if (mPopWin == null) {
            View view = LayoutInflater.from(App.get()).inflate(R.layout.layout_pop_win, null, false);
            View modifyUserView = view.findViewById(R.id.tv_pop_win_modify_user);
            View deleteAssociatorView = view.findViewById(R.id.tv_pop_win_delete_associator);
            mPopWin = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mPopWin.setContentView(view);
            mPopWin.setOutsideTouchable(true);
            mPopWin.setBackgroundDrawable(new BitmapDrawable());
            // Both menu items route to this activity's onClick.
            modifyUserView.setOnClickListener(this);
            deleteAssociatorView.setOnClickListener(this);
        }
        float offSet = App.get().getResources().getDimension(R.dimen.width_pop_win);
        // The x offset shifts the popup left by its width from R.dimen.width_pop_win, then right
        // by two thirds of the icon width (integer division); y is 50 px below the icon. For
        // example, width 300 and icon 90 give x = -300 + 60 = -240.
        mPopWin.showAsDropDown(mIvMore, (int) offSet * -1 + mIvMore.getWidth() / 3 * 2, 50);

    }

    /**
     * Returns the parcelled "user" extra, delivered on the main thread, or else a detail request
     * for the "user_id" extra; it returns null when the intent or its extras are null.
     */
    private Observable<User> loadData(Intent data) {
        Observable<User> obs = null;

        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            User user = bundle.getParcelable("user");
            // mPosition is read before the branch so both launch paths set it; an id-only launch
            // without a position leaves it 0.
            mPosition = bundle.getInt("position");
            if (user != null) {
                obs = Observable.just(user).observeOn(AndroidSchedulers.mainThread());
            } else {
                String user_id = bundle.getString("user_id");
                if (mApiModel == null) {
                    mApiModel = new AssociatorModelImp();
                }

                obs = mApiModel.getAssociatorDetials(user_id);
            }
        }

        return obs;
    }

    private void setData(User user) {
        // A null user is ignored, which leaves the previous member and views in place.
        if (user != null) {
            mUser = user;
            // Without a head image the default portrait is shown. Otherwise Picasso loads the URL
            // from FileUtil, with that portrait as placeholder and error image.
            if (TextUtils.isEmpty(user.sv_mr_headimg)) {
                mCivProtrait.setImageResource(R.mipmap.ic_huiyuantouxiang);
            } else {
                Picasso.with(App.get())
                        .load(FileUtil.getImage2Url(user.sv_mr_headimg))
                        .placeholder(R.mipmap.ic_huiyuantouxiang)
                        .error(R.mipmap.ic_huiyuantouxiang)
                        .into(mCivProtrait);
            }

            mTvName.setText(user.sv_mr_name);
            mTvID.setText("会员卡号：" + user.sv_mr_cardno);
            mTvGrade.setText(user.sv_ml_name);

            String points = App.get().getResources().getString(R.string.associator_details_points);
            // The points and balance strings are format templates from resources, filled in with
            // the member's values.
            mTvPoints.setText(String.format(points, user.sv_mw_sumpoint));
            // The coupon count is set to 0.
            mTvCouponCount.setText("0");

            String values = App.get().getResources().getString(R.string.associator_details_saving_values);
            mTvSavingValues.setText(String.format(values, user.sv_mw_availableamount));
            // Every setData call requests the meter cards again, so the count label follows the
            // current member.
            getMemberMeterCard(user.member_id);

            mTvSourceValues.setText(user.sv_mr_creator);
            mTvTelephone.setText(user.sv_mr_mobile);
        }
    }

    /**
     * 获取会员的 meter card 信息
     *
     * @param memberId member_id
     */
    private void getMemberMeterCard(String memberId) {
        // Errors are dropped, which leaves meterInfos and the count label as they were.
        if (mApiModel == null) {
            mApiModel = new AssociatorModelImp();
        }
        getCompositeSubscription().add(
                mApiModel.getMemberMeterCard(memberId)
                        .subscribe(new Subscriber<List<MeterInfo>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(List<MeterInfo> meterInfos) {
                                // The list is kept for the count-label click, and its size is
                                // shown as the count.
                                AssociatorDetailActivity.this.meterInfos = meterInfos;
                                Log.d("meterInfo", meterInfos.size() + "");
                                mTvMeterCardTimes.setText(meterInfos.size() + "");
                            }
                        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_associator_details_back:
                // The back icon behaves like the back key: it sets any edit result, then finishes.
                checkIfNeedToFeedback();
                finish();
                break;
            case R.id.iv_associator_details_more:
                // pop win
                showPopWin();
                break;
            case R.id.tv_associator_details_meter_card_times:
                // 点击次数进入到 meter card 界面
                if (meterInfos != null && meterInfos.size() != 0) {
                    Intent intent = new Intent(AssociatorDetailActivity.this, MetercardActivity.class);
                    intent.putExtra("meterinfo", (Serializable) meterInfos);
                    intent.putExtra("user", mUser);
                    startActivity(intent);
                }
                break;
            //--------------修改用户资料-------------
            case R.id.tv_pop_win_modify_user: {
                // 281 brings the edit back to onActivityResult, and the flag makes a later exit
                // return the edited member.
                NewMemberActivity.startActivityForModifyUser(this, mUser, 281);
                mIsModifyUser = true;
                mPopWin.dismiss();
                break;
            }

            //--------------删除用户资料-------------
            case R.id.tv_pop_win_delete_associator: {
                mPopWin.dismiss();
                if (mApiModel == null) {
                    mApiModel = new AssociatorModelImp();
                }

                // Deletion runs only when both ids are non-empty; otherwise the tap just closes
                // the menu.
                if (!TextUtils.isEmpty(mUser.user_id) && !TextUtils.isEmpty(mUser.member_id)) {
                    mApiModel.deleteAssociator(mUser.user_id, mUser.member_id).subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            String err = e.getMessage();
                            // A null error message falls back to a fixed failure text.
                            if (err == null) {
                                err = "删除会员失败";
                            }

                            App.showLongToast(err);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            App.showLongToast("删除会员成功");

                            Intent intent = new Intent();
                            // Both ids go back with RESULT_OK; the caller reads member_id through
                            // getDeleteAssociatorIdFromResult.
                            intent.putExtra("member_id", mUser.member_id);
                            intent.putExtra("user_id", mUser.user_id);

                            setResult(RESULT_OK, intent);

                            finish();

                        }
                    });
                }
                break;
            }
        }
    }

    private void checkIfNeedToFeedback() {
        // An edit result is set only after an edit was started, carrying mUser with any merged
        // changes; it is called before finish on both back paths, so the result reaches the
        // caller.
        if (mIsModifyUser) {
            Intent data = new Intent();
            data.putExtra("user", mUser);
            data.putExtra("position", mPosition);
            setResult(RESULT_OK, data);
        }
    }
}
