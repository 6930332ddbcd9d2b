/*
 * Binds to a printer service over Android AIDL and sends it the commands for checkout receipts and
 * takeout tickets. The constructor starts and binds the service, and connService sets or clears
 * the woyouService proxy; every print method returns false while that proxy is null. The three
 * checkout receipts read totals and line items from Bill.sharedInstance() inside a task queued on
 * ThreadPoolManager, and return true once the task is queued. The four takeout tickets parse the
 * order's detail JSON with Gson and send their commands on the calling thread. Every command
 * carries the same callback, whose handlers do nothing, so failures surface only as printed stack
 * traces. Font size and alignment commands shape the text sent after them, so each ticket sets
 * them before its text.
 */
package com.obderen.mvp.Impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.obderen.R;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.takeout.FoodDetaiInfo;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.utils.BytesUtil;
import com.obderen.utils.CalculateUtil;
import com.obderen.utils.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;
import woyou.aidlservice.jiuiv5.ThreadPoolManager;

public class ShangMiPrinter {
    /**
     * Used to start, bind and unbind the service and to load resources. Unbinding has to go
     * through this same context, because it holds the binding made with connService.
     */
    private Context context;
    /**
     * Written only by connService callbacks on the main thread. It is read both by the print tasks
     * on the pool thread and by the takeout methods on the caller's thread. A null here means "not
     * connected", and every print method checks it first.
     */
    private IWoyouService woyouService;
    /**
     * Passed with every service command. It must exist before any print runs, so the constructor
     * calls initCallback before anything else.
     */
    private ICallback callback = null;
    /**
     * Result of Context.bindService. It is false until bindConnService has run, which is why
     * unbindService does nothing before that point.
     */
    private boolean bindService;
    /**
     * Decoded lazily by the first checkout receipt task and then kept, so later tasks skip
     * decoding. Tasks on the pool thread may race on the first assignment, which costs at most one
     * extra decode.
     */
    private Bitmap mBitmap;
    /**
     * The same instance has to be passed to bind and unbind, since the platform matches a binding
     * by its connection object.
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, print methods return false until the system reconnects the
            // BIND_AUTO_CREATE binding and onServiceConnected runs again.
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the generated proxy. Each later command on it is a blocking
            // cross-process call that can throw RemoteException.
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Binding starts here and completes asynchronously. woyouService stays null until
     * onServiceConnected runs, so a print call straight after construction returns false.
     */
    public ShangMiPrinter(Context context) {
        this.context = context;
        // Runs before bindConnService so that callback is already set when the connection
        // completes and printing can start.
        initCallback();
        bindConnService();
    }

    /**
     * The three handlers are empty, so run results, returned strings and raised errors from the
     * service are all dropped.
     */
    private void initCallback() {
        callback = new ICallback.Stub() {
            @Override
            public void onRunResult(boolean success) throws RemoteException {

            }

            @Override
            public void onReturnString(String value) throws RemoteException {

            }

            @Override
            public void onRaiseException(int code, String msg) throws RemoteException {

            }
        };
    }

    /**
     * Guarded by the flag, so calling this before a successful bind does nothing instead of asking
     * the platform to release a binding that does not exist.
     */
    public void unbindService() {
        if (bindService) {
            context.unbindService(connService);
        }
    }

    /**
     * Unbinds without looking at bindService, so it relies on the caller knowing that a binding is
     * held.
     */
    public void unbindService1() {

        context.unbindService(connService);

    }

    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    private void bindConnService() {
        // The service is addressed by its package plus action. An implicit intent with only an
        // action is rejected by bindService on newer Android versions, so the package has to be
        // set.
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // Starts the service before binding, so it keeps running on its own and does not live only
        // as long as this binding.
        context.startService(intent);
        // Releases any earlier binding before making a new one. At construction bindService is
        // still false, so this call has no effect there.
        unbindService();
        // Records whether the bind request was accepted. The print methods go by the
        // connection itself (woyouService), not by this flag.
        bindService = context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    /** The receipt's heading: the shop's name, or 欢迎光临 while it is not known. */
    private static String shopName(BusinessInfo businessInfo) {
        return businessInfo != null && !TextUtils.isEmpty(businessInfo.sv_us_name) ? businessInfo.sv_us_name : "欢迎光临";
    }

    /**
     * 尚米打印（本次结算订单小票）
     */
    public boolean print(BusinessInfo businessInfo) {
        // Returns false when there is no service proxy: before onServiceConnected has set
        // woyouService, or after a disconnect.
        if (woyouService == null) {

            return false;

        } else {
            // The task reads Bill when it runs, not when print is called, so changes to Bill made
            // after this call but before the task runs appear on the receipt.
            ThreadPoolManager.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    // Running total of unit price times count over all line items. It is compared
                    // with the bill's totals further down to decide the discount line.
                    float originalPrice = 0;
                    if (mBitmap == null) {
                        // The decode needs context resources. It runs on the pool thread, so the
                        // caller's thread does no image work.
                        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_jiesuanchenggong);
                    }
                    try {
                        //设置打印字体大小
                        woyouService.setFontSize(22, callback);
                        woyouService.lineWrap(1, callback);
                        // Raw bytes from BytesUtil form the top divider. They are sent as they
                        // are, outside the text commands.
                        woyouService.sendRAWData(BytesUtil.initLine2(384), callback);
                        woyouService.lineWrap(1, callback);
                        //重置对齐方式
                        woyouService.setAlignment(1, callback);
                        // Printed under alignment 1, which was set just before. Alignment is
                        // switched back to 0 after two blank lines for the body.
                        woyouService.printOriginalText(shopName(businessInfo), callback);
                        woyouService.lineWrap(2, callback);
                        //重置对齐方式
                        woyouService.setAlignment(0, callback);
                        // Member name and card number appear only when the bill has a card number.
                        // The later stored-value and points lines use the same test.
                        if (Bill.sharedInstance().getMrCardno() != null) {
                            //打印客户名称
                            woyouService.printOriginalText("客户名称：" + Bill.sharedInstance().getMemberName() + "\n", callback);
                            //打印客户卡号
                            woyouService.printOriginalText("客户卡号：" + Bill.sharedInstance().getMrCardno() + "\n", callback);
                            woyouService.lineWrap(1, callback);
                        }
                        // text, width and align are parallel arrays, one entry per column: four
                        // columns with widths summing to 32. text is refilled and reused for each
                        // row.
                        String[] text = new String[4];
                        int[] width = {11, 7, 7, 7};
                        int[] align = {0, 1, 1, 1};
                        text[0] = "商品名称";
                        text[1] = "单价";
                        text[2] = "数量";
                        text[3] = "金额";
                        // The header row uses the same widths and alignments as the item rows, so
                        // the columns line up.
                        woyouService.printColumnsText(text, width, align, callback);
                        // Each product-map key is also looked up in the counts map, so both maps
                        // must share keys. A missing count prints as text and cannot be
                        // multiplied.
                        Iterator<String> keySetIterator = Bill.sharedInstance().getProductMap().keySet().iterator();
                        while (keySetIterator.hasNext()) {
                            String key = keySetIterator.next();
                            ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(key);
                            // An entry with a null sv_p_name is treated as a SaleProductInfo. Such
                            // an entry must really be of that type, or the cast throws and the
                            // catch below ends the receipt.
                            if (productInfo.sv_p_name != null) {
                                text[0] = productInfo.sv_p_name;
                                text[1] = "￥" + productInfo.sv_p_unitprice;
                                text[2] = Bill.sharedInstance().getCountsMap().get(key) + "";
                                // The line amount is unit price times count, e.g. 12.5 × 2 = 25.0.
                                // That value is printed and also added to originalPrice.
                                float p = CalculateUtil.multiply(productInfo.sv_p_unitprice, Bill.sharedInstance().getCountsMap().get(key));
                                text[3] = "￥" + p;
                                originalPrice = CalculateUtil.add(originalPrice, p);
                            } else {
                                // Sale products keep their name and price in product_name and
                                // product_unitprice, but otherwise follow the same steps as above.
                                SaleProductInfo saleProductInfo = (SaleProductInfo) Bill.sharedInstance().getProductMap().get(key);
                                text[0] = saleProductInfo.product_name;
                                text[1] = "￥" + saleProductInfo.product_unitprice;
                                text[2] = Bill.sharedInstance().getCountsMap().get(key) + "";
                                float p = CalculateUtil.multiply(saleProductInfo.product_unitprice, Bill.sharedInstance().getCountsMap().get(key));
                                text[3] = "￥" + p;
                                originalPrice = CalculateUtil.add(originalPrice, p);
                            }
                            // One column row is printed per map entry, in the iteration order of
                            // the map's key set.
                            woyouService.printColumnsText(text, width, align, callback);
                        }
                        woyouService.lineWrap(1, callback);
                        //打印分割线
                        woyouService.sendRAWData(BytesUtil.initLine1(384, 0), callback);
                        //打印商品总数
                        woyouService.printText("商品总数：" + Bill.sharedInstance().getSumCounts() + "\n", callback);
                        //打印金额合计
                        woyouService.printText("金额合计：￥" + Bill.sharedInstance().getOrder_receivable(), callback);
                        //换行
                        woyouService.lineWrap(1, callback);
                        //打印优惠金额(会员)
                        if (Bill.sharedInstance().getMrCardno() != null) {
                            // Members: when sum price equals receivable, the discount is
                            // originalPrice − sumPrice, e.g. 37 − 30 = 7, and it is printed only
                            // if positive. The comparison is exact float equality.
                            if (Bill.sharedInstance().getSumPrice() == Bill.sharedInstance().getOrder_receivable()) {
                                if (Bill.sharedInstance().getSumPrice() < originalPrice) {
                                    //打印优惠金额(会员)
                                    woyouService.printOriginalText("优惠金额：￥" + CalculateUtil.sub(originalPrice, Bill.sharedInstance().getSumPrice()) + "\n", callback);
                                }
                            } else {
                                // Members where sum and receivable differ: the discount is
                                // originalPrice − receivable, e.g. 37 − 28 = 9, and it is skipped
                                // unless originalPrice is larger.
                                if (originalPrice > Bill.sharedInstance().getOrder_receivable()) {
                                    //打印优惠金额(会员)
                                    woyouService.printOriginalText("优惠金额：￥" + CalculateUtil.sub(originalPrice, Bill.sharedInstance().getOrder_receivable()) + "\n", callback);
                                }
                            }
                        } else {
                            //打印优惠金额(非会员)
                            if (Bill.sharedInstance().getSumPrice() >= Bill.sharedInstance().getOrder_receivable()) {
                                // Non-members: prints sumPrice − receivable whenever sumPrice is
                                // at least receivable, so equal values print a zero discount, e.g.
                                // 30 − 30 = 0.
                                woyouService.printOriginalText("优惠金额：￥" + CalculateUtil.sub(Bill.sharedInstance().getSumPrice(),
                                        Bill.sharedInstance().getOrder_receivable()) + "\n", callback);
                            }
                        }
                        //打印储值金额
                        if (Bill.sharedInstance().getMrCardno() != null) {
                            //如果是储值卡支付，打印 储值金额 - 消费金额
                            if (Bill.sharedInstance().getMemberStoredValue() != null && "储值卡".equals(Bill.sharedInstance().getPaymentMethod())) {
                                // Only for stored-value card payments is the printed balance the
                                // stored value minus this order's receivable, e.g. 100 − 15 = 85.
                                // getMemberStoredValue must be numeric text, since parseFloat
                                // throws otherwise and the catch ends the receipt here.
                                woyouService.printOriginalText("储值金额：￥" + CalculateUtil.sub(Float.parseFloat(Bill.sharedInstance().getMemberStoredValue()),
                                        Bill.sharedInstance().getOrder_receivable()) + "\n", callback);
                            }
                            //储值卡以外支付 储值金额
                            else {
                                // For any other payment method, the stored value is printed
                                // exactly as Bill holds it, with no arithmetic.
                                woyouService.printOriginalText("储值金额：￥" + Bill.sharedInstance().getMemberStoredValue() + "\n", callback);
                            }
                        }
                        //打印支付方式
                        if (Bill.sharedInstance().getPaymentMethod() != null) {
                            // The payment line is left out entirely when no method is set, not
                            // printed blank.
                            woyouService.printOriginalText("支付方式：" + Bill.sharedInstance().getPaymentMethod() + "\n", callback);
                        }
                        //打印会员积分（本次/累计）(会员)
                        if (Bill.sharedInstance().getMrCardno() != null) {
                            // getJifen supplies the whole points text; this class does no
                            // calculation for it.
                            woyouService.printOriginalText("积分（本次/累计）：" + Bill.sharedInstance().getJifen() + "\n", callback);
                        }
                        //打印销售时间
                        woyouService.printOriginalText("销售时间：" + Bill.sharedInstance().getOrderTime() + "\n", callback);
                        //打印商家电话
                        if (businessInfo != null) {
                            if (businessInfo.sv_us_phone != null) {
                                woyouService.printOriginalText("电话：" + businessInfo.sv_us_phone + "\n", callback);

                            } else {
                                woyouService.printOriginalText("电话：" + "" + "\n", callback);
                            }
                            //打印商家地址
                            if (businessInfo.sv_us_address != null) {
                                woyouService.printOriginalText("地址：" + businessInfo.sv_us_address + "\n", callback);
                            } else {
                                woyouService.printOriginalText("地址：" + "" + "\n", callback);
                            }
                        }
                        // The footer is the same for every checkout receipt: a second divider, the
                        // centred thanks line, then four blank lines to feed paper.
                        woyouService.lineWrap(1, callback);
                        woyouService.sendRAWData(BytesUtil.initLine1(384, 1), callback);
                        woyouService.lineWrap(1, callback);
                        woyouService.setAlignment(1, callback);
                        woyouService.printText("谢谢惠顾，欢迎下次光临！", callback);
                        woyouService.lineWrap(4, callback);
                    } catch (Exception e) {
                        // Any exception, including a RemoteException from a command or a parse or
                        // cast failure, stops the receipt at that point; the part already sent
                        // stays printed.
                        e.printStackTrace();
                    }
                }
            });

            // true only means the job was queued on the pool thread for a connected service, not
            // that anything printed.
            // The callback ignores every result, and the catch in the task only logs exceptions.
            return true;

        }

    }

    /**
     * 尚米打印（快捷结算小票）
     */
    public boolean printFast(BusinessInfo businessInfo) {
        // Same guard as print: returns false with nothing queued while no service proxy is set.
        if (woyouService == null) {

            return false;

        } else {
            // Like print, this is queued on the pool thread and reads Bill when it runs. It prints
            // one unnamed line instead of the product map.
            ThreadPoolManager.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    if (mBitmap == null) {
                        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_jiesuanchenggong);
                    }
                    try {
                        //设置打印字体大小
                        woyouService.setFontSize(22, callback);
                        woyouService.lineWrap(2, callback);
                        woyouService.sendRAWData(BytesUtil.initLine2(384), callback);
                        //换行
                        woyouService.lineWrap(2, callback);
                        //重置对齐方式
                        woyouService.setAlignment(1, callback);
                        woyouService.printOriginalText(shopName(businessInfo), callback);
                        //换行
                        woyouService.lineWrap(2, callback);
                        //重置对齐方式
                        woyouService.setAlignment(0, callback);
                        if (Bill.sharedInstance().getMrCardno() != null) {
                            //打印客户名称
                            woyouService.printOriginalText("客户名称：" + Bill.sharedInstance().getMemberName() + "\n", callback);
                            //打印客户卡号
                            woyouService.printOriginalText("客户卡号：" + Bill.sharedInstance().getMrCardno() + "\n", callback);
                            woyouService.lineWrap(1, callback);
                        }
                        String[] text = new String[4];
                        // The first column is one narrower than in print, so the four widths sum
                        // to 31.
                        int[] width = {10, 7, 7, 7};
                        int[] align = {0, 1, 1, 1};
                        text[0] = "商品名称";
                        text[1] = "单价";
                        text[2] = "数量";
                        text[3] = "金额";
                        woyouService.printColumnsText(text, width, align, callback);
                        text[0] = "无码商品";
                        // The discount is divided by 10 to get a factor, e.g. sum 50 with discount
                        // 8 gives 50 × 0.8 = 40; a discount of 10 leaves the price unchanged.
                        float s = CalculateUtil.multiply(Bill.sharedInstance().getSumPrice(), Bill.sharedInstance().getDiscount() / 10.0f);
                        text[1] = s + "";
                        // The single row always has quantity 1, so unit price and amount are the
                        // same value s.
                        text[2] = "1";
                        text[3] = s + "";
                        woyouService.printColumnsText(text, width, align, callback);
                        //打印分割线
                        woyouService.sendRAWData(BytesUtil.initLine1(384, 0), callback);
                        //换行
                        woyouService.lineWrap(1, callback);
                        //打印商品总数
                        woyouService.printText("商品总数：1\n", callback);
                        //打印金额合计
                        s = CalculateUtil.multiply(Bill.sharedInstance().getSumPrice(), Bill.sharedInstance().getDiscount() / 10.0f);
                        // s is recomputed with the same formula as the item row, so the total
                        // matches that row's amount.
                        woyouService.printText("金额合计：￥" + s, callback);
                        //换行
                        woyouService.lineWrap(1, callback);
                        //打印优惠金额
                        float f = Bill.sharedInstance().getSumPrice() - Bill.sharedInstance().getSumPrice() * Bill.sharedInstance().getDiscount() / 10.0f;
                        woyouService.printOriginalText("优惠金额：￥" + f + "\n", callback);
                        //打印储值金额
                        if (Bill.sharedInstance().getMemberStoredValue() != null) {
                            // As in print, only a stored-value card payment reduces the balance
                            // by the discounted amount; other methods print it as held. The
                            // value must parse as a float, or the catch ends the receipt here.
                            float y = "储值卡".equals(Bill.sharedInstance().getPaymentMethod()) ? CalculateUtil.multiply(Bill.sharedInstance().getSumPrice(), Bill.sharedInstance().getDiscount() / 10.0f) : 0;
                            // With y = 0 for other payment methods, this prints the parsed stored
                            // value unchanged. This line is printed whenever a stored value
                            // exists, whether or not the bill has a card number.
                            woyouService.printOriginalText("储值金额：" + CalculateUtil.sub(Float.parseFloat(Bill.sharedInstance().getMemberStoredValue()), y) + "\n", callback);
                        }

                        //打印支付方式
                        if (Bill.sharedInstance().getPaymentMethod() != null) {
                            woyouService.printOriginalText("支付方式：" + Bill.sharedInstance().getPaymentMethod() + "\n", callback);
                        }
                        //打印会员积分（本次/累计）
                        if (Bill.sharedInstance().getMrCardno() != null) {
                            woyouService.printOriginalText("积分（本次/累计）：" + Bill.sharedInstance().getJifen() + "\n", callback);
                        }
                        //打印销售时间
                        woyouService.printOriginalText("销售时间：" + Bill.sharedInstance().getOrderTime() + "\n", callback);
                        //打印商家电话
                        if (businessInfo != null) {
                            if (businessInfo.sv_us_phone != null) {
                                woyouService.printOriginalText("电话：" + businessInfo.sv_us_phone + "\n", callback);

                            } else {
                                woyouService.printOriginalText("电话：" + "" + "\n", callback);
                            }
                            //打印商家地址
                            if (businessInfo.sv_us_address != null) {
                                woyouService.printOriginalText("地址：" + businessInfo.sv_us_address + "\n", callback);
                            } else {
                                woyouService.printOriginalText("地址：" + "" + "\n", callback);
                            }
                        }
                        woyouService.lineWrap(1, callback);
                        woyouService.sendRAWData(BytesUtil.initLine1(384, 1), callback);
                        woyouService.lineWrap(1, callback);
                        woyouService.setAlignment(1, callback);
                        woyouService.printText("谢谢惠顾，欢迎下次光临！", callback);
                        woyouService.lineWrap(4, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            return true;

        }

    }

    /**
     * Same layout as print, but the total and the discount come from the caller's money string
     * instead of the bill's receivable. It has no stored-value section.
     */
    public boolean printWithAmount(BusinessInfo businessInfo, String money) {
        if (woyouService == null) {

            return false;

        } else {
            ThreadPoolManager.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    // Summed the same way as in print. It is used only for the discount line
                    // below.
                    float originalPrice = 0;
                    if (mBitmap == null) {
                        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_jiesuanchenggong);
                    }
                    try {
                        //设置打印字体大小
                        woyouService.setFontSize(22, callback);
                        woyouService.lineWrap(1, callback);
                        woyouService.sendRAWData(BytesUtil.initLine2(384), callback);
                        woyouService.lineWrap(1, callback);
                        //重置对齐方式
                        woyouService.setAlignment(1, callback);
                        woyouService.printOriginalText(shopName(businessInfo), callback);
                        woyouService.lineWrap(2, callback);
                        //重置对齐方式
                        woyouService.setAlignment(0, callback);
                        if (Bill.sharedInstance().getMrCardno() != null) {
                            //打印客户名称
                            woyouService.printOriginalText("客户名称：" + Bill.sharedInstance().getMemberName() + "\n", callback);
                            //打印客户卡号
                            woyouService.printOriginalText("客户卡号：" + Bill.sharedInstance().getMrCardno() + "\n", callback);
                            woyouService.lineWrap(1, callback);
                        }
                        String[] text = new String[4];
                        int[] width = {11, 7, 7, 7};
                        int[] align = {0, 1, 1, 1};
                        text[0] = "商品名称";
                        text[1] = "单价";
                        text[2] = "数量";
                        text[3] = "金额";
                        woyouService.printColumnsText(text, width, align, callback);
                        Iterator<String> keySetIterator = Bill.sharedInstance().getProductMap().keySet().iterator();
                        while (keySetIterator.hasNext()) {
                            String key = keySetIterator.next();
                            ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(key);
                            if (productInfo.sv_p_name != null) {
                                text[0] = productInfo.sv_p_name;
                                text[1] = "￥" + productInfo.sv_p_unitprice;
                                text[2] = Bill.sharedInstance().getCountsMap().get(key) + "";
                                float p = CalculateUtil.multiply(productInfo.sv_p_unitprice, Bill.sharedInstance().getCountsMap().get(key));
                                text[3] = "￥" + p;
                                originalPrice = CalculateUtil.add(originalPrice, p);
                            } else {
                                SaleProductInfo saleProductInfo = (SaleProductInfo) Bill.sharedInstance().getProductMap().get(key);
                                text[0] = saleProductInfo.product_name;
                                text[1] = "￥" + saleProductInfo.product_unitprice;
                                text[2] = Bill.sharedInstance().getCountsMap().get(key) + "";
                                float p = CalculateUtil.multiply(saleProductInfo.product_unitprice, Bill.sharedInstance().getCountsMap().get(key));
                                text[3] = "￥" + p;
                                originalPrice = CalculateUtil.add(originalPrice, p);
                            }
                            woyouService.printColumnsText(text, width, align, callback);
                        }
                        woyouService.lineWrap(1, callback);
                        //打印分割线
                        woyouService.sendRAWData(BytesUtil.initLine1(384, 0), callback);
                        //打印商品总数
                        woyouService.printText("商品总数：  " + Bill.sharedInstance().getSumCounts() + "\n", callback);
                        //打印金额合计
                        woyouService.printText("金额合计：￥" + money, callback);
                        //换行
                        woyouService.lineWrap(1, callback);
                        // These log lines write the bill's figures to the error log under one tag.
                        // They do not affect the receipt.
                        Log.e("okiwillgohhhhh","getSumPrice"+Bill.sharedInstance().getSumPrice());
                        Log.e("okiwillgohhhhh","originalPrice"+originalPrice);
                        Log.e("okiwillgohhhhh","getDiscount"+Bill.sharedInstance().getDiscount()/10.0f);
                        Log.e("okiwillgohhhhh","getOrder_receivable"+Bill.sharedInstance().getOrder_receivable());
                        //打印优惠金额
                        woyouService.printOriginalText("优惠金额：￥" + CalculateUtil.sub(originalPrice, Float.valueOf(money)) + "\n", callback);
                        //打印支付方式
                        if (Bill.sharedInstance().getPaymentMethod() != null) {
                            woyouService.printOriginalText("支付方式：" + Bill.sharedInstance().getPaymentMethod() + "\n", callback);
                        }
                        //打印会员积分（本次/累计）(会员)
                        if (Bill.sharedInstance().getMrCardno() != null) {
                            woyouService.printOriginalText("积分（本次/累计）：" + Bill.sharedInstance().getJifen() + "\n", callback);
                        }
                        //打印销售时间
                        woyouService.printOriginalText("销售时间：" + Bill.sharedInstance().getOrderTime() + "\n", callback);
                        //打印商家电话
                        if (businessInfo != null) {
                            if (businessInfo.sv_us_phone != null) {
                                woyouService.printOriginalText("电话：" + businessInfo.sv_us_phone + "\n", callback);

                            } else {
                                woyouService.printOriginalText("电话：" + "" + "\n", callback);
                            }
                            //打印商家地址
                            if (businessInfo.sv_us_address != null) {
                                woyouService.printOriginalText("地址：" + businessInfo.sv_us_address + "\n", callback);
                            } else {
                                woyouService.printOriginalText("地址：" + "" + "\n", callback);
                            }
                        }
                        woyouService.lineWrap(1, callback);
                        woyouService.sendRAWData(BytesUtil.initLine1(384, 1), callback);
                        woyouService.lineWrap(1, callback);
                        woyouService.setAlignment(1, callback);
                        woyouService.printText("谢谢惠顾，欢迎下次光临！", callback);
                        woyouService.lineWrap(4, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return true;

        }

    }

    //外卖小票
    public boolean printTakeout(OrderInfo orderInfo) {
        // The detail JSON is parsed before the service check, so malformed JSON throws from this
        // method even when no printer is connected. A null detail gives a null list, which only skips
        // the item rows.
        Gson gson = new Gson();
        List<FoodDetaiInfo> list = gson.fromJson(orderInfo.detail, new TypeToken<List<FoodDetaiInfo>>() {
        }.getType());
        if (woyouService == null) {
            return false;
        } else {
            // Unlike the checkout receipts, the takeout tickets send every command on the caller's
            // thread, so this method blocks until all of them have been sent.
            try {
                // The large font is used only for the ticket title and the serial-number line;
                // later lines switch to smaller sizes.
                woyouService.setFontSize(42, callback);
                woyouService.setAlignment(0, callback);
                woyouService.printText("商家小票", callback);
                woyouService.lineWrap(1, callback);
                woyouService.setFontSize(44, callback);
                woyouService.setAlignment(1, callback);
                // Source codes 2, 3 and 4 each add their own platform label after the daily serial
                // number; any other code gets the welcome label.
                if (orderInfo.sv_order_source == 2) {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "美团外卖", callback);
                } else if (orderInfo.sv_order_source == 3) {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "饿了么", callback);
                } else if (orderInfo.sv_order_source == 4) {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "百度外卖", callback);
                } else {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "欢迎光临", callback);
                }
                // Bill's business-info map must hold a BusinessInfo under "businessInfo". If it is
                // absent, a NullPointerException escapes this method, because only RemoteException
                // and ParseException are caught.
                if (!TextUtils.isEmpty(((BusinessInfo) Bill.sharedInstance().getBusinessInfoMap().get("businessInfo")).sv_us_shortname)) {
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(30, callback);
                    woyouService.printOriginalText(((BusinessInfo) Bill.sharedInstance().getBusinessInfoMap().get("businessInfo")).sv_us_shortname, callback);
                }
                woyouService.lineWrap(2, callback);
                // The delivery-time block is printed only for pre-orders that have a non-empty
                // delivery time.
                if (orderInfo.sv_isbook) {
                    if (orderInfo.sv_deliverTime != null && !TextUtils.isEmpty(orderInfo.sv_deliverTime)) {
                        woyouService.setFontSize(36, callback);
                        woyouService.printOriginalText("预订单（配送时间）\n", callback);
                        // A ParseException from DateUtil jumps to the catch below, so the rest of
                        // the ticket is not printed.
                        String str = DateUtil.dealDateFormat(orderInfo.sv_deliverTime);
                        woyouService.printOriginalText(str + "\n", callback);
                        woyouService.lineWrap(1, callback);
                    }
                }
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(26, callback);
                woyouService.printOriginalText("配送客户：" + orderInfo.recipient_name + "\n", callback);
                woyouService.printOriginalText("配送电话：" + orderInfo.recipient_phone + "\n", callback);
                woyouService.setFontSize(24, callback);
                woyouService.printOriginalText("订单单号：" + orderInfo.meituan_orderid_view + "\n", callback);
                // The creation date is turned into text and parsed in the shape of Date.toString()
                // output, whose hours run 0 to 23. Locale.ENGLISH is needed because that text
                // carries English day and month names. Any other format throws ParseException, and
                // the ticket stops after the order number.
                SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                Date dt = sf.parse("" + orderInfo.sv_creation_date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ns = sdf.format(dt);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(24, callback);
                woyouService.printOriginalText("下单时间：" + ns + "\n", callback);
                woyouService.sendRAWData(BytesUtil.initLine1(384, 0), callback);
                // Three columns summing to 30, all with alignment 0. Quantity is prefixed with x
                // and the price is printed as it is stored.
                String[] text = new String[3];
                int[] width = {14, 8, 8};
                int[] align = {0, 0, 0};
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        FoodDetaiInfo foodDetaiInfo = list.get(i);
                        text[0] = foodDetaiInfo.food_name;
                        text[1] = "x" + foodDetaiInfo.quantity;
                        text[2] = "" + foodDetaiInfo.price;
                        // The font is set again before each row, so every item row prints at size
                        // 26 however many rows there are.
                        woyouService.setFontSize(26, callback);
                        woyouService.printColumnsText(text, width, align, callback);
                    }
                }
                woyouService.lineWrap(1, callback);
                woyouService.setFontSize(22, callback);
                // A row of asterisks sent as text at size 22 separates the items from the totals.
                woyouService.printOriginalText("**********************************\n", callback);
                woyouService.setFontSize(30, callback);
                // Remark, and later the two extra remark fields, are printed only when non-empty,
                // so absent notes leave no blank labelled lines.
                if (!TextUtils.isEmpty(orderInfo.sv_remark)) {
                    woyouService.printText("备注：" + orderInfo.sv_remark + "\n", callback);
                }
                woyouService.setAlignment(2, callback);
                woyouService.setFontSize(30, callback);
                // Total, received amount and delivery fee are printed under alignment 2, each
                // preceded by its own font setting.
                woyouService.printText("总计：" + orderInfo.sv_product_num + "件\n", callback);
                woyouService.setAlignment(2, callback);
                woyouService.setFontSize(30, callback);
                woyouService.printText("实收：" + orderInfo.order_receivable + "元\n", callback);
                woyouService.setAlignment(2, callback);
                woyouService.setFontSize(22, callback);
                woyouService.printText("配送费：" + orderInfo.shipping_fee + "元\n", callback);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(38, callback);
                // The address is printed in a large font after alignment is reset to 0.
                woyouService.printText("配送地址：" + orderInfo.recipient_address + "\n", callback);
                if (!TextUtils.isEmpty(orderInfo.sv_remarks1)) {
                    woyouService.printText(orderInfo.sv_remarks1 + "\n", callback);
                }
                if (!TextUtils.isEmpty(orderInfo.sv_remarks2)) {
                    woyouService.printText(orderInfo.sv_remarks2 + "\n", callback);
                }
                // Three blank lines feed the paper so the ticket can be torn off.
                woyouService.lineWrap(3, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Returns true even when a caught exception cut the ticket short, so true only means a
            // service proxy was present.
            return true;
        }
    }


    //外卖小票（厨房单）
    public boolean printTakeoutKitchen(OrderInfo orderInfo) {
        // As in printTakeout, the detail is parsed before the service check, so bad JSON throws
        // even with no printer connected.
        Gson gson = new Gson();
        List<FoodDetaiInfo> list = gson.fromJson(orderInfo.detail, new TypeToken<List<FoodDetaiInfo>>() {
        }.getType());
        if (woyouService == null) {
            return false;
        } else {
            try {
                woyouService.setFontSize(42, callback);
                woyouService.setAlignment(0, callback);
                // The kitchen ticket shows no customer, phone, order number, creation time or
                // prices: only identification, items, remarks and the count.
                woyouService.printText("给后厨", callback);
                woyouService.lineWrap(1, callback);
                woyouService.setFontSize(44, callback);
                woyouService.setAlignment(1, callback);
                if (orderInfo.sv_order_source == 2) {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "美团外卖", callback);
                } else if (orderInfo.sv_order_source == 3) {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "饿了么", callback);
                } else if (orderInfo.sv_order_source == 4) {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "百度外卖", callback);
                } else {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "欢迎光临", callback);
                }
                if (!TextUtils.isEmpty(((BusinessInfo) Bill.sharedInstance().getBusinessInfoMap().get("businessInfo")).sv_us_shortname)) {
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(30, callback);
                    woyouService.printOriginalText(((BusinessInfo) Bill.sharedInstance().getBusinessInfoMap().get("businessInfo")).sv_us_shortname, callback);
                }
                woyouService.lineWrap(2, callback);
                if (orderInfo.sv_isbook) {
                    if (orderInfo.sv_deliverTime != null && !TextUtils.isEmpty(orderInfo.sv_deliverTime)) {
                        woyouService.setFontSize(36, callback);
                        woyouService.printOriginalText("预订单（配送时间）\n", callback);
                        // Here a date ParseException is caught locally, so the ticket carries on.
                        // str then stays null and the following line is still printed from it.
                        String str = null;
                        try {
                            str = DateUtil.dealDateFormat(orderInfo.sv_deliverTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        woyouService.printOriginalText(str + "\n", callback);
                        woyouService.lineWrap(1, callback);
                    }
                }
                woyouService.setAlignment(1, callback);
                woyouService.setFontSize(24, callback);
                // A centred preparation note is printed before the item list.
                woyouService.printText("···请在下单1分钟后备餐···", callback);
                woyouService.lineWrap(2, callback);
                woyouService.sendRAWData(BytesUtil.initLine1(384, 0), callback);
                // Two columns, name and quantity, with widths summing to 22; item rows use font
                // size 40.
                String[] text = new String[2];
                int[] width = {16, 6};
                int[] align = {0, 0};
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        FoodDetaiInfo foodDetaiInfo = list.get(i);
                        text[0] = foodDetaiInfo.food_name;
                        text[1] = "x" + foodDetaiInfo.quantity;
                        woyouService.setFontSize(40, callback);
                        woyouService.printColumnsText(text, width, align, callback);
                    }
                }
                woyouService.setFontSize(24, callback);
                woyouService.printOriginalText("********************************\n", callback);
                woyouService.setFontSize(40, callback);
                if (!TextUtils.isEmpty(orderInfo.sv_remark)) {
                    woyouService.printText("备注：" + orderInfo.sv_remark + "\n", callback);
                }
                woyouService.setAlignment(2, callback);
                woyouService.setFontSize(40, callback);
                // The item count is printed in the same large font as the rows. Any remarks after
                // it keep alignment 2 and size 40.
                woyouService.printText("总计：" + orderInfo.sv_product_num + "件\n", callback);
                if (!TextUtils.isEmpty(orderInfo.sv_remarks1)) {
                    woyouService.printText(orderInfo.sv_remarks1 + "\n", callback);
                }
                if (!TextUtils.isEmpty(orderInfo.sv_remarks2)) {
                    woyouService.printText(orderInfo.sv_remarks2 + "\n", callback);
                }
                woyouService.lineWrap(3, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Like the other takeout methods, this returns true once the service was present,
            // whether or not a RemoteException cut the ticket short.
            return true;
        }
    }

    //外卖小票（顾客单）
    public boolean printTakeoutCustomer(OrderInfo orderInfo) {
        // The customer ticket has the same header and item layout as printTakeout, but its totals
        // section shows the fee and the payment-type amount instead of count and received amount.
        Gson gson = new Gson();
        List<FoodDetaiInfo> list = gson.fromJson(orderInfo.detail, new TypeToken<List<FoodDetaiInfo>>() {
        }.getType());
        if (woyouService == null) {
            return false;
        } else {
            try {
                woyouService.setFontSize(42, callback);
                woyouService.setAlignment(0, callback);
                // The header identifies the copy as the customer's; the source label and shop
                // short name that follow are built as in printTakeout.
                woyouService.printText("给顾客", callback);
                woyouService.lineWrap(1, callback);
                woyouService.setFontSize(44, callback);
                woyouService.setAlignment(1, callback);
                if (orderInfo.sv_order_source == 2) {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "美团外卖", callback);
                } else if (orderInfo.sv_order_source == 3) {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "饿了么", callback);
                } else if (orderInfo.sv_order_source == 4) {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "百度外卖", callback);
                } else {
                    woyouService.printOriginalText("#" + orderInfo.everyday_serialnumber + "欢迎光临", callback);
                }
                if (!TextUtils.isEmpty(((BusinessInfo) Bill.sharedInstance().getBusinessInfoMap().get("businessInfo")).sv_us_shortname)) {
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(30, callback);
                    woyouService.printOriginalText(((BusinessInfo) Bill.sharedInstance().getBusinessInfoMap().get("businessInfo")).sv_us_shortname, callback);
                }
                woyouService.lineWrap(2, callback);
                if (orderInfo.sv_isbook) {
                    if (orderInfo.sv_deliverTime != null && !TextUtils.isEmpty(orderInfo.sv_deliverTime)) {
                        woyouService.setFontSize(36, callback);
                        woyouService.printOriginalText("预订单（配送时间）\n", callback);
                        // Here a ParseException is not caught locally; the outer catch ends the
                        // ticket before the customer details.
                        String str = DateUtil.dealDateFormat(orderInfo.sv_deliverTime);
                        woyouService.printOriginalText(str + "\n", callback);
                        woyouService.lineWrap(1, callback);
                    }
                }
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(26, callback);
                woyouService.printOriginalText("配送客户：" + orderInfo.recipient_name + "\n", callback);
                woyouService.printOriginalText("配送电话：" + orderInfo.recipient_phone + "\n", callback);
                woyouService.setFontSize(24, callback);
                woyouService.printOriginalText("订单单号：" + orderInfo.meituan_orderid_view + "\n", callback);
                // Same creation-date parse and reformat as in printTakeout, so it has the same
                // format requirement.
                SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                Date dt = sf.parse("" + orderInfo.sv_creation_date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ns = sdf.format(dt);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(24, callback);
                woyouService.printOriginalText("下单时间：" + ns + "\n", callback);
                woyouService.sendRAWData(BytesUtil.initLine1(384, 0), callback);
                String[] text = new String[3];
                int[] width = {14, 8, 8};
                int[] align = {0, 0, 0};
                // A null list, from a null detail, skips the item rows; an empty list prints none
                // either.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        FoodDetaiInfo foodDetaiInfo = list.get(i);
                        text[0] = foodDetaiInfo.food_name;
                        text[1] = "x" + foodDetaiInfo.quantity;
                        text[2] = "" + foodDetaiInfo.price;
                        woyouService.setFontSize(26, callback);
                        woyouService.printColumnsText(text, width, align, callback);
                    }
                }
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(22, callback);
                woyouService.printOriginalText("**********************************\n", callback);
                woyouService.setFontSize(30, callback);
                if (!TextUtils.isEmpty(orderInfo.sv_remark)) {
                    woyouService.printText("备注：" + orderInfo.sv_remark + "\n", callback);
                }
                woyouService.setAlignment(2, callback);
                woyouService.setFontSize(26, callback);
                // The delivery fee is printed before the amount line, under alignment 2.
                woyouService.printText("配送费：" + orderInfo.shipping_fee + "元\n", callback);
                woyouService.setAlignment(2, callback);
                woyouService.setFontSize(40, callback);
                // Pay type 1 and pay type 0 print the amount with different payment labels. Any
                // other value prints no amount line at all.
                if (orderInfo.meituan_pay_type == 1) {
                    woyouService.printText("(货到付款)" + orderInfo.order_receivable + "元\n", callback);
                } else if (orderInfo.meituan_pay_type == 0) {
                    woyouService.printText("(在线支付)" + orderInfo.order_receivable + "元\n", callback);
                }
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(26, callback);
                // The address here uses font 26, smaller than on the merchant ticket.
                woyouService.printText("配送地址：" + orderInfo.recipient_address + "\n", callback);
                if (!TextUtils.isEmpty(orderInfo.sv_remarks1)) {
                    woyouService.printText(orderInfo.sv_remarks1 + "\n", callback);
                }
                if (!TextUtils.isEmpty(orderInfo.sv_remarks2)) {
                    woyouService.printText(orderInfo.sv_remarks2 + "\n", callback);
                }
                woyouService.lineWrap(3, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Returns true once the service was present, even if an exception cut the ticket
            // short.
            return true;
        }
    }

    //外卖小票（配送单）
    public boolean printTakeoutDelivery(OrderInfo orderInfo) {
        // The delivery ticket puts address and phone first in a large font and prints no source or
        // serial-number line.
        Gson gson = new Gson();
        List<FoodDetaiInfo> list = gson.fromJson(orderInfo.detail, new TypeToken<List<FoodDetaiInfo>>() {
        }.getType());
        if (woyouService == null) {
            return false;
        } else {
            try {
                woyouService.setFontSize(42, callback);
                woyouService.setAlignment(0, callback);
                // No lineWrap follows the title directly, so when there is no short name, the
                // title is ended by the lineWrap(2) below.
                woyouService.printText("给配送", callback);
                if (!TextUtils.isEmpty(((BusinessInfo) Bill.sharedInstance().getBusinessInfoMap().get("businessInfo")).sv_us_shortname)) {
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(30, callback);
                    woyouService.printOriginalText(((BusinessInfo) Bill.sharedInstance().getBusinessInfoMap().get("businessInfo")).sv_us_shortname, callback);
                    // Alignment 1 is set after the short name, so it applies to the pre-order
                    // lines that follow, until it is reset to 0 before the address.
                    woyouService.setAlignment(1, callback);
                }
                woyouService.lineWrap(2, callback);
                if (orderInfo.sv_isbook) {
                    if (orderInfo.sv_deliverTime != null && !TextUtils.isEmpty(orderInfo.sv_deliverTime)) {
                        woyouService.setFontSize(36, callback);
                        woyouService.printOriginalText("预订单（配送时间）\n", callback);
                        String str = DateUtil.dealDateFormat(orderInfo.sv_deliverTime);
                        woyouService.printOriginalText(str + "\n", callback);
                        woyouService.lineWrap(1, callback);
                    }
                }
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(38, callback);
                // Address and phone both print at size 38; the font drops to 26 only for the
                // customer name.
                woyouService.printText("配送地址：" + orderInfo.recipient_address + "\n", callback);
                woyouService.printOriginalText("电话：" + orderInfo.recipient_phone + "\n", callback);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(26, callback);
                woyouService.printOriginalText("配送客户：" + orderInfo.recipient_name + "\n", callback);
                SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
                // Same date parse as in printTakeout; a ParseException goes to the outer catch,
                // which ends the ticket before the item rows.
                Date dt = sf.parse("" + orderInfo.sv_creation_date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ns = sdf.format(dt);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(24, callback);
                woyouService.printOriginalText("下单时间：" + ns + "\n", callback);
                woyouService.sendRAWData(BytesUtil.initLine1(384, 0), callback);
                String[] text = new String[3];
                int[] width = {14, 8, 8};
                int[] align = {0, 0, 0};
                // Item rows use the same three columns as the merchant ticket, with the font reset
                // to 26 before each row.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        FoodDetaiInfo foodDetaiInfo = list.get(i);
                        text[0] = foodDetaiInfo.food_name;
                        text[1] = "x" + foodDetaiInfo.quantity;
                        text[2] = "" + foodDetaiInfo.price;
                        woyouService.setFontSize(26, callback);
                        woyouService.printColumnsText(text, width, align, callback);
                    }
                }
                woyouService.lineWrap(1, callback);
                woyouService.setFontSize(22, callback);
                woyouService.printOriginalText("**********************************\n", callback);
                woyouService.setFontSize(30, callback);
                if (!TextUtils.isEmpty(orderInfo.sv_remark)) {
                    woyouService.printText("备注：" + orderInfo.sv_remark + "\n", callback);
                }
                woyouService.setAlignment(2, callback);
                woyouService.setFontSize(40, callback);
                // Same pay-type choice as the customer ticket: types 1 and 0 print the amount with
                // their own labels, and other values print no amount line.
                if (orderInfo.meituan_pay_type == 1) {
                    woyouService.printText("(货到付款)" + orderInfo.order_receivable + "元\n", callback);
                } else if (orderInfo.meituan_pay_type == 0) {
                    woyouService.printText("(在线支付)" + orderInfo.order_receivable + "元\n", callback);
                }
                if (!TextUtils.isEmpty(orderInfo.sv_remarks1)) {
                    woyouService.printText(orderInfo.sv_remarks1 + "\n", callback);
                }
                if (!TextUtils.isEmpty(orderInfo.sv_remarks2)) {
                    woyouService.printText(orderInfo.sv_remarks2 + "\n", callback);
                }
                woyouService.lineWrap(3, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Returns true whenever a service proxy was present; a caught exception is only
            // printed as a stack trace.
            return true;
        }
    }
 }
