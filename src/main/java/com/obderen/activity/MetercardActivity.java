/*
 * Cards come from the launching intent. After the user returns from another screen, onRestart
 * reloads them by member id through AssociatorModelImp and hands them to the adapter. A
 * GestureDetector, fed by the list's touch listener, watches vertical scroll steps and slides the
 * add-card bar out or in. The charge-records text and the add button open other screens and pass
 * the member along.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.MetercardAdapter;
import com.obderen.bean.user.MeterInfo;
import com.obderen.bean.user.User;
import com.obderen.mvp.Impl.AssociatorModelImp;

import java.util.List;

import rx.Subscriber;

/**
 * Lists the meter cards passed in the "meterinfo" extra for the member in the "user" extra, with a
 * bar for adding a card that hides and shows with scroll direction.
 */
public class MetercardActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.btn_meter_newadd)
    Button mBNewAdd;
    @BindView(R.id.rl_meter_card)
    RecyclerView mMeterCard;

    private MetercardAdapter adapter;
    private List<String> data;
    private List<MeterInfo> infos;

    @BindView(R.id.rl_new_metercard)
    RelativeLayout mNewMetercard;
    @BindView(R.id.tv_remember)
    TextView mTvChargeRecords;
    /**
     * Defaults to an empty User, so the click handlers and onRestart have an object even with no
     * "user" extra; onRestart still needs its member_id.
     */
    private User mUser = new User();


    /**
     * Built in a field initializer, so it exists before onCreate. It only reacts to scroll steps
     * and never consumes an event, since every callback returns false.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getApplication(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            // 小幅滑动时根据方向隐藏或显示新增栏
            if(!(Math.abs(distanceY) > 10)){
                if(distanceY > 0){
                    // The visibility check stops the animation from replaying on every scroll step
                    // while the bar is already in the wanted state.
                    if(mNewMetercard.getVisibility() != View.GONE){
                        mNewMetercard.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.bottom_out));
                        mNewMetercard.setVisibility(View.GONE);
                    }
                }else if(distanceY < 0){
                    if(mNewMetercard.getVisibility() != View.VISIBLE){
                        mNewMetercard.setVisibility(View.VISIBLE);
                        mNewMetercard.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.bottom_in));
                    }
                }
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_metercasrd);
        ButterKnife.bind(this, this);
        setToolBar();
        initview();
    }


    private void initview() {
        // A missing "meterinfo" extra leaves the list without an adapter, which also makes
        // onRestart skip its reload.
        List<MeterInfo> meterinfo = (List<MeterInfo>) getIntent().getSerializableExtra("meterinfo");
        if (getIntent().hasExtra("user")) mUser = getIntent().getParcelableExtra("user");
       mTvChargeRecords.setOnClickListener(this);
        mMeterCard.setOnClickListener(this);
        mBNewAdd.setOnClickListener(this);
        if (adapter==null){
            if (meterinfo != null) {
                adapter = new MetercardAdapter(this, meterinfo);
                LinearLayoutManager lm = new LinearLayoutManager(this);
                mMeterCard.setLayoutManager(lm);
                mMeterCard.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        // Forwards every touch to the gesture detector and returns false, so the RecyclerView
        // still gets the event and scrolls normally.
        mMeterCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {  //来判断一个事件动作类型包括了 DOWN/MOVE/UP/CANCEL等
                }
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }





    /**
     * Back from the new-card screen: shows the member's cards as the server now keeps them.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Skips the reload when no adapter was built or the member has no id; errors are dropped
        // and the cards on screen stay as they were.
        if (adapter == null || mUser.member_id == null) return;
        getCompositeSubscription().add(new AssociatorModelImp().getMemberMeterCard(mUser.member_id)
                .subscribe(new Subscriber<List<MeterInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<MeterInfo> meterInfos) {
                        // Replaces the adapter's list with the server's copy.
                        adapter.setList(meterInfos);
                    }
                }));
    }

    private void setToolBar() {
        // The toolbar's back arrow just closes this screen.
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        Intent mIntent;
        switch (view.getId()){
            case R.id.tv_remember:
                mIntent=new Intent(this,HistoricalChargingMeterActivity.class);
                // Passes the member on only if the "user" extra didn't yield null.
                if (mUser!=null){
                    mIntent.putExtra("user",mUser);
                }
                startActivity(mIntent);
                break;
            case R.id.btn_meter_newadd:
                // On return from this screen, onRestart refreshes the card list.
                startActivity(new Intent(this,NewMeterardActivity.class).putExtra("user", mUser));
                break;
        }
    }

}
