/*
 * Lists the products of one sale so each can be returned on its own. The order id, product list
 * and return type come in as extras. Tapping a product not yet fully returned opens
 * ReturnReasonActivity for a result, and onActivityResult swaps in the updated SaleRecord and its
 * product list. Leaving by the toolbar arrow or the back key sends that SaleRecord back as
 * "saleRecords" with RESULT_OK, or sets no result if no return was made.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.adapter.LvSalesDetailsAdapter;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.mvp.Impl.ChargeModelImp;

import java.util.List;

/**
* 功能：对单个销售明细进行退货
*/
public class SingleReturnActivity extends BaseToolbarActivity {
    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.lv_return_goods)
    ListView mReturnList;
    private LvSalesDetailsAdapter adapter;       //适配器
    private List<SaleProductInfo> productList;     //商品列表
    private Intent intent;
    private String order_id;          //订单id
    private SaleRecord saleRecord;    //SaleRecord对象
    /**
     * Guards against adding the item listener twice if initView runs again.
     */
    private boolean itemListenerSet = false;
    private ChargeModelImp imp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_return);
        setTitle("退货");

        initView();
    }

    private void initView() {

        intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        productList = intent.getParcelableArrayListExtra("productList");
        // -1 when the caller sent no return type; the value is passed through to
        // ReturnReasonActivity unchanged.
        final int return_type = intent.getIntExtra("return_type", -1);

        if (adapter == null) {
            adapter = new LvSalesDetailsAdapter(this, "SingleReturnActivity");  //复用销售明细界面的列表
            adapter.setList(productList);
            mReturnList.setAdapter(adapter);
        } else {
            adapter.setList(productList);
            adapter.notifyDataSetChanged();
        }


        //item监听只设置一次
        if (!itemListenerSet) {
            //列表item监听事件
            mReturnList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the productList field at tap time, so after a return the tap sees the
                    // updated list from onActivityResult.
                    if (productList.get(i).order_stutia == 2) {   //如果此商品已经全退，不可在进行退货

                        Toast.makeText(SingleReturnActivity.this, "此商品已全部退货，无需再进行退货！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(SingleReturnActivity.this, ReturnReasonActivity.class);
                        intent.putExtra("productinfos", productList.get(i));
                        intent.putExtra("return_type", return_type);
                        intent.putExtra("order_id", order_id);

                        startActivityForResult(intent, 1);
                    }
                }
            });
            itemListenerSet = true;
        }

        //点击返回键
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saleRecord != null) {
                    // Puts the record into the Intent this screen was started with, so the result
                    // also carries the incoming extras.
                    intent.putExtra("saleRecords", saleRecord);
                    setResult(RESULT_OK, intent);
                }
                // Without a record no result is set, and the caller gets the default
                // RESULT_CANCELED.
                finish();
            }
        });
    }


    //使用物理键返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated back events from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (saleRecord != null) {
                intent.putExtra("saleRecords", saleRecord);
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 获取退货后的SaleRecord对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result must carry a non-empty "saleRecord" list or
        // the read below throws.
        if (resultCode == RESULT_OK) {
            saleRecord = (SaleRecord) data.getParcelableArrayListExtra("saleRecord").get(0);
            // Only the first record of that list is kept, and its products replace the list.
            productList = saleRecord.prlist;
            adapter.setList(productList);
            adapter.notifyDataSetChanged();
        }
    }
}
