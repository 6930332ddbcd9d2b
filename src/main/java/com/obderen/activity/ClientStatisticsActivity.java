/*
 * Shows a pie chart of members grouped by how many times they bought, with the total order count
 * in its centre. onCreate draws an all-zero chart first through initView, then subscribes to
 * countUsers. Each emission copies frequency into number, rebuilds the chart data from it and sets
 * the centre text. onDestroy unsubscribes so no emission reaches the chart afterwards.
 */
package com.obderen.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.obderen.R;
import com.obderen.bean.user.UserStatisticsInfo;
import com.obderen.mvp.Impl.IntelligentAnalysisImp;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

/**
 * 客户统计: the members by how often they bought (a pie) and the number of their purchases, from
 * the server's member statistics.
 */
public class ClientStatisticsActivity extends AppCompatActivity {
    private PieChart mPcClient;
    private PieChart mPcClientGender;
    private Toolbar mToolbar;
    /**
     * These are the slice labels; number holds one count per label, in the same order, and its
     * length follows this array.
     */
    private String[] client = new String[]{"1至2次","3至4次","5至6次","7至8次","9次以上"};
    /**
     * All zeros until the first emission, which is why the first chart drawn is empty.
     */
    private int[] number = new int[client.length];
    private String[] clientGender = new String[]{"男","女"};
    private int[] numberGender = new int[]{1,2};
    private Subscription mSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_statistics);
        mToolbar = (Toolbar) findViewById(R.id.tb_title);
        setToolBar();
        mPcClient = (PieChart) findViewById(R.id.pieChart_client);
        initView();
        mPcClientGender = (PieChart) findViewById(R.id.pieChart_client1);
        // onError does nothing, so on failure the chart keeps whatever it last showed.
        mSubscription = new IntelligentAnalysisImp().countUsers().subscribe(new Subscriber<UserStatisticsInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(UserStatisticsInfo info) {
                if (info.frequency != null) {
                    // At most five values are copied. A frequency of length 3 fills number[0..2]
                    // and leaves number[3..4] as they were, while longer arrays are cut off. A
                    // null frequency leaves number unchanged.
                    System.arraycopy(info.frequency, 0, number, 0, Math.min(number.length, info.frequency.length));
                }
                // setData reads number, so it must run after the copy above.
                setData();
                mPcClient.setCenterText(generateCenterText(info.ordercount));
                mPcClient.animateX(1400);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mSubscription is assigned in onCreate, so it is non-null here.
        mSubscription.unsubscribe();
        super.onDestroy();
    }
    private void initView(){
        setData();
        mPcClient.animateX(1400);//设置动画
        // Slices are labelled as shares of the total; for example, counts 1 and 3 show as 25% and
        // 75%.
        mPcClient.setUsePercentValues(true);//使用百分比

        Legend mLegend = mPcClient.getLegend();//设置比例图标示
        mLegend.setEnabled(true);//是否显示比例图
        mLegend.setFormSize(14f);//设置每个比例块的大小
        mLegend.setTextSize(14f);//设置文字大小
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);//设定显示位置
        mLegend.setForm(Legend.LegendForm.SQUARE);//设置形状
        mPcClient.setRotationEnabled(true);//设置饼状图是否可以手动旋转

        mPcClient.setHoleColor(Color.WHITE);//设置图表内环颜色
        mPcClient.setDrawCenterText(true);//是否显示文字
        // Shows 0 until the server's ordercount arrives in onNext.
        mPcClient.setCenterText(generateCenterText(0));
    }
    /**
     * Builds the centre text as the count, then a newline, then 总次数. The count is drawn 2.2 times
     * larger and in red, and the rest in a near-black colour. For example, count 128 gives spans
     * over characters 0 to 3, and the second colour runs from index 3 to the end.
     */
    private SpannableString generateCenterText(int count) {
        String str = Integer.toString(count);
        SpannableString s = new SpannableString(str+"\n"+"总次数");
        s.setSpan(new RelativeSizeSpan(2.2f), 0, str.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 0, str.length(), 0);//设置字体颜色

        s.setSpan(new ForegroundColorSpan(Color.rgb(17,0,0)), str.length(), s.length(), 0);
        return s;
    }
    private void setData(){
        ArrayList<PieEntry> yVals = new ArrayList<>();
        for (int i = 0; i < client.length; i++) {
            // Entry i pairs number[i] with client[i], so both arrays must stay in the same order.
            yVals.add(new PieEntry(number[i], client[i]));
        }
        PieDataSet dataSet = new PieDataSet(yVals, "会员消费次数");
        dataSet.setSliceSpace(0f);//设置个饼状图之间的距离
        dataSet.setSelectionShift(10f);//设置饼状图Item被选中时变化的距离
        //饼图颜色
        dataSet.setColors(Color.rgb(131, 131, 215), Color.rgb(227, 135, 207), Color.rgb(215, 195, 100),
                Color.rgb(177, 227, 120), Color.rgb(183,233,242));

        PieData data = new PieData(dataSet);
        data.setValueTextSize(12f);//设置数值文字大小
        mPcClient.setData(data);
    }
    private void setToolBar(){
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        //监听
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClientStatisticsActivity.this.finish();
            }
        });
    }
}
