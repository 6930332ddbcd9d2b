/*
 * Runs a Bluetooth receipt-printer screen on top of a BluetoothService, which gets the screen's
 * views and SharedPreferences. A click on the search button opens Bluetooth or searches for
 * devices, and print writes the current Bill as a receipt. Layout commands go through static
 * BytesUtil calls while text goes through the service's print, and the two are interleaved in the
 * order the receipt should appear. Nearly every method relies on the service, and only the full
 * constructor creates it.
 */
package com.obderen.mvp.Impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obderen.R;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.utils.BytesUtil;

import java.io.IOException;

/**
 * 蓝牙打印--调用bluetoothService实现蓝牙打印
 * */

public class BluetoothPrinter implements View.OnClickListener {
    //搜索设备按钮
    private Button searchDevices = null;
    //需要传进来的Activity
    private Activity activity = null;

    //已配对的设备
    private TextView mConnectedDevice;
    //未配对的设备
    private TextView mUnpairedDevice;
    //未配对设备的ListView
    private ListView unbondDevices = null;
    //已配对设备的ListView
    private ListView bondDevices = null;
    //Activity
    private Context context = null;
    //通讯类对象
    private BluetoothService bluetoothService = null;
    //点击次数
    private int clickCount = 0;
    //第一次点击时间
    private long startTimes;
    //第二次点击时间
    private long secondClickTimes;

    /**
     * Leaves bluetoothService null. Calling initView, print or the click handlers on such an
     * instance throws NullPointerException.
     */
    public BluetoothPrinter() {

    }

    public BluetoothPrinter(Context context, TextView mConnectedDevice, TextView mUnpairedDevice, ListView unbondDevices, ListView bondDevices, Button searchDevices, Activity activity, SharedPreferences sp) {
        this.context = context;
        this.mConnectedDevice = mConnectedDevice;
        this.mUnpairedDevice = mUnpairedDevice;
        this.unbondDevices = unbondDevices;
        this.bondDevices = bondDevices;
        this.searchDevices = searchDevices;
        this.activity = activity;
        // The service receives the views and preferences once, here. Later changes to this
        // object's fields do not reach it.
        bluetoothService = new BluetoothService(this.context, this.mConnectedDevice, this.unbondDevices, this.bondDevices, this.searchDevices, sp);
    }

    /**
     * This only replaces this object's reference. The service keeps the list it was given at
     * construction.
     */
    public void setUnbondDevices(ListView unbondDevices) {
        this.unbondDevices = unbondDevices;
    }


    /**
     * Lists the connected devices when Bluetooth is already on; otherwise it asks the service to
     * switch Bluetooth on. isOpen is queried separately for each step.
     */
    public void initView() {
        //打开蓝牙
        if (bluetoothService.isOpen()) {
            //已开启蓝牙,则获取已连接的设备列表
            bluetoothService.getConnectedDevice();
        }
        //没有开启蓝牙
        if (!bluetoothService.isOpen()) {
            bluetoothService.openBluetooth(activity);
        }
    }

    /**
     * 注销蓝牙服务的广播接收器
     * */
    public void unregisterReceiver() {
        bluetoothService.unregisterReceiver();
    }

    /**
     * 点击搜索设备
     */
    private void searchDevices() {
        // Only the first click of a cycle starts a search; each later click records its time.
        // A click 2000 ms or more after the search starts a new cycle, so it searches again.
        //两次搜索的时间间隔在2000ms
        if (System.currentTimeMillis() - startTimes >= 2000) {
            // Example: a search starts at time t. A click at t+800 ms only raises the count to 2
            // and records its time, while a click at t+2500 ms resets the count and searches
            // again. startTimes begins at 0, so the first click ever always searches.
            clickCount = 0;
        }
        clickCount++;
        if (clickCount == 1) {
            startTimes = System.currentTimeMillis();
            bluetoothService.searchDevices();
        } else {
            secondClickTimes = System.currentTimeMillis();
        }
    }

    public boolean getBluetoothState() {
        return bluetoothService.isOpen();
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled; clicks on any other view are ignored.
        if (v.getId() == R.id.bt_search_bt) {
            clickSearchBt();
        }
    }

    /***
     * 点击事件-搜索设备
     */
    private void clickSearchBt() {
        //配对设备的布局显示
        mUnpairedDevice.setVisibility(View.VISIBLE);
        // The lists are shown before the Bluetooth state is checked. They therefore appear even
        // when this click only switches Bluetooth on and does not search.
        bondDevices.setVisibility(View.VISIBLE);
        unbondDevices.setVisibility(View.VISIBLE);
        //没有打开蓝牙设备
        if (!bluetoothService.isOpen()) {
            //打开蓝牙服务
            bluetoothService.openBluetooth(activity);
        } else {
            //点击搜索设备
            searchDevices();
        }
    }

    /***
     * 打印设备
     */
    public boolean print(BusinessInfo businessInfo) {
        // Returns false only when no device is connected, after showing a toast. An IOException
        // during printing is only printed as a stack trace, and the result stays true.
        boolean ret=true;
       if (bluetoothService.isConnectedDevice()) {
        try {
            BytesUtil.resetPrinter();
            BytesUtil.outBlankLines(3);
            BytesUtil.outDashLine();
            BytesUtil.outBlankLines(2);
            BytesUtil.setAlign(1);
            bluetoothService.print("欢迎光临\n");
            BytesUtil.setAlign(0);
            if(null != Bill.sharedInstance().getMrCardno()){
                BytesUtil.outBlankLines(1);
                bluetoothService.print("客户名称：" + Bill.sharedInstance().getMemberName() + "\n");
                bluetoothService.print("客户卡号：" + Bill.sharedInstance().getMrCardno() + "\n");
            }
            BytesUtil.outBlankLines(1);

            String[] infos = new String[]{"商品名称", "单价", "数量", "金额"};
            int[] bytLengh = new int[4];
            bytLengh[0] = infos[0].getBytes("utf-8").length;
            bytLengh[1] = infos[1].getBytes("utf-8").length;
            bytLengh[2] = infos[2].getBytes("utf-8").length;
            bytLengh[3] = infos[3].getBytes("utf-8").length;
            BytesUtil.outTable(infos);
            float totalPrice = 0f;
            // Each cart entry prints one row and adds its undiscounted amount to totalPrice, e.g.
            // quantity 3 at 12.5 prints "￥37.5" and adds 37.5.
            for (String productId : Bill.sharedInstance().getProductMap().keySet()) {
                ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(productId);
                if(productInfo.sv_p_name!=null){
                    infos[0] = productInfo.sv_p_name;
                    infos[1] = "￥" + productInfo.sv_p_unitprice;
                    // A product with no entry in the counts map throws NullPointerException when
                    // quantity is unboxed in the multiplication.
                    Integer quantity = Bill.sharedInstance().getCountsMap().get(productId);
                    infos[2] = "" +quantity;
                    float price = quantity * productInfo.sv_p_unitprice;
                    infos[3] = "￥" + price;
                    totalPrice += price;
                }else{
                    // An entry with no sv_p_name is read as a SaleProductInfo. It must really be
                    // one at runtime, or the cast throws ClassCastException.
                    SaleProductInfo saleProductInfo=(SaleProductInfo) Bill.sharedInstance().getProductMap().get(productId);
                    infos[0] = saleProductInfo.product_name;
                    infos[1] = "￥" + saleProductInfo.product_unitprice;
                    Integer quantity = Bill.sharedInstance().getCountsMap().get(productId);
                    infos[2] = "" +quantity;
                    float price = quantity * saleProductInfo.product_unitprice;
                    infos[3] = "￥" + price;
                    totalPrice += price;

                }

                BytesUtil.outTable(infos);
            }
            BytesUtil.setTextType(0);
            BytesUtil.outBlankLines(1);
            BytesUtil.outDashLine();
            BytesUtil.outBlankLines(1);
            bluetoothService.print("商品总数：" + Bill.sharedInstance().getSumCounts() + "\n");
            // The printed total applies the merchant discount to Bill's sum, e.g. 100 x 8 / 10.0f
            // = 80.0.
            bluetoothService.print("金额合计：￥" + Bill.sharedInstance().getSumPrice() * Bill.sharedInstance().getDiscount() / 10.0f + "\n");
            // If Bill's sum is below the row total, the saving is the gap between them (120 - 100
            // = 20.0). Otherwise it is the discount taken off the sum (100 - 80.0 = 20.0).
            if (Bill.sharedInstance().getSumPrice() < totalPrice)
                bluetoothService.print("优惠金额：￥" + (totalPrice - Bill.sharedInstance().getSumPrice()) + "\n");
            else {
                bluetoothService.print("优惠金额：￥" + (Bill.sharedInstance().getSumPrice() - Bill.sharedInstance().getSumPrice() * Bill.sharedInstance().getDiscount() / 10.0f) + "\n");
            }
            // Points are printed only when the sale has a member card number, matching the
            // customer lines at the top.
            if(null != Bill.sharedInstance().getMrCardno()){
                bluetoothService.print("积分（本次/累计）：" + Bill.sharedInstance().getJifen() + "\n");
            }

            bluetoothService.print("销售时间：" + Bill.sharedInstance().getOrderTime() + "\n");
            // Phone and address lines appear only when business info is given. A missing field
            // prints its label with nothing after it.
            if(null != businessInfo) {
                if(null != businessInfo.sv_us_phone) {
                    bluetoothService.print("电话：" + businessInfo.sv_us_phone + "\n");
                }else {
                    bluetoothService.print("电话：" + "\n");
                }
                if(null != businessInfo.sv_us_address) {
                    bluetoothService.print("地址：" + businessInfo.sv_us_address + "\n");
                }else {
                    bluetoothService.print("地址：" + "\n");
                }
            }
            BytesUtil.outBlankLines(1);
            BytesUtil.outSolidLine();
            BytesUtil.outBlankLines(1);
            BytesUtil.setAlign(1);
            bluetoothService.print("谢谢惠顾，欢迎下次光临！");
            BytesUtil.outBlankLines(3);
            ret=true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        }else{
           Toast.makeText(context, "请搜索可打印设备", Toast.LENGTH_SHORT).show();
           ret=false;
        }
        return ret;

    }
}
