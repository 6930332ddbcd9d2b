package com.obderen.bluetoothprint;

import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obderen.App;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.takeout.FoodDetaiInfo;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.mvp.Impl.PrintDataService;
import com.obderen.utils.BytesUtil;
import com.obderen.utils.CalculateUtil;
import com.obderen.utils.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The tickets printed on a Bluetooth (ESC/POS, 58 mm) printer: the receipt of a checkout, of a
 * quick checkout and of a past sale, all read from Bill, and the four take-out tickets of an
 * order. Each call writes one ticket to the socket's printer.
 */
public class PrintUtil {

    private static final String TAG = "PrintUtil";

    /** Take-out ticket kinds, as the callers number them. */
    public static final int TAKEOUT_SHOP = 1;
    public static final int TAKEOUT_KITCHEN = 2;
    public static final int TAKEOUT_CUSTOMER = 3;
    public static final int TAKEOUT_DELIVERY = 4;

    /** Receipt of the checkout in Bill (SettlementActivity). */
    public static void printAccount(BluetoothSocket socket, BusinessInfo businessInfo) {
        send(socket, accountTicket(businessInfo));
    }

    /** Receipt of a quick checkout: the whole amount as one item "无码商品" (FastSettleAccountActivity). */
    public static void printFastSettle(BluetoothSocket socket, BusinessInfo businessInfo) {
        send(socket, fastTicket(businessInfo, null));
    }

    /** Receipt of a past sale that SalesDetailsActivity put into Bill. */
    public static void printSalesDetail(BluetoothSocket socket, BusinessInfo businessInfo) {
        send(socket, salesDetailTicket(businessInfo));
    }

    /** One take-out ticket of the order: 1 shop, 2 kitchen, 3 customer, 4 delivery. */
    public static void printerTakeOut(BluetoothSocket socket, OrderInfo info, int type) {
        send(socket, takeOutTicket(info, type));
    }

    /**
     * The checkout receipt of Bill; when Bill holds a past sale (its lines are SaleProductInfo,
     * put there by SalesDetailsActivity to reprint it), the receipt of that sale.
     */
    public static Ticket accountTicket(BusinessInfo businessInfo) {
        for (ProductInfo p : Bill.sharedInstance().getProductMap().values()) {
            if (p instanceof SaleProductInfo) {
                return salesDetailTicket(businessInfo);
            }
        }
        Ticket t = header(businessInfo);
        float originalPrice = itemRows(t);
        Bill bill = Bill.sharedInstance();
        t.line("商品总数：" + bill.getSumCounts());
        t.line("金额合计：￥" + bill.getOrder_receivable());
        float saving = bill.getMrCardno() != null
                ? CalculateUtil.sub(originalPrice, bill.getOrder_receivable())
                : CalculateUtil.sub(bill.getSumPrice(), bill.getOrder_receivable());
        if (saving > 0) {
            t.line("优惠金额：￥" + saving);
        }
        storedValue(t, bill.getOrder_receivable());
        footer(t, businessInfo);
        return t;
    }

    /**
     * The receipt of a quick checkout: the whole amount as one item "无码商品" - Bill's sum with
     * its discount, or, to reprint a past quick sale, the amount of its one line.
     */
    public static Ticket fastTicket(BusinessInfo businessInfo, SaleProductInfo sale) {
        Ticket t = header(businessInfo);
        Bill bill = Bill.sharedInstance();
        float total = CalculateUtil.multiply(bill.getSumPrice(), bill.getDiscount() / 10.0f);
        float before = bill.getSumPrice();
        if (sale != null) {
            total = sale.product_total > 0 ? sale.product_total : CalculateUtil.multiply(sale.product_unitprice, sale.product_num);
            before = total;
        }
        t.table("商品名称", "单价", "数量", "金额");
        t.table("无码商品", "￥" + total, "1", "￥" + total);
        t.dash();
        t.line("商品总数：1");
        t.line("金额合计：￥" + total);
        float saving = CalculateUtil.sub(before, total);
        if (saving > 0) {
            t.line("优惠金额：￥" + saving);
        }
        if (sale == null) {
            storedValue(t, total);
        }
        footer(t, businessInfo);
        return t;
    }

    /**
     * The receipt of a past sale that SalesDetailsActivity put into Bill: its lines, with the
     * amount each line was sold for (product_total) making the total.
     */
    public static Ticket salesDetailTicket(BusinessInfo businessInfo) {
        Ticket t = header(businessInfo);
        float originalPrice = itemRows(t);
        float sold = 0;
        for (ProductInfo p : Bill.sharedInstance().getProductMap().values()) {
            if (p instanceof SaleProductInfo) {
                sold = CalculateUtil.add(sold, ((SaleProductInfo) p).product_total);
            }
        }
        float total = sold > 0 ? sold : originalPrice;
        t.line("商品总数：" + Bill.sharedInstance().getSumCounts());
        t.line("金额合计：￥" + total);
        if (originalPrice > total) {
            t.line("优惠金额：￥" + CalculateUtil.sub(originalPrice, total));
        }
        footer(t, businessInfo);
        return t;
    }

    /** A take-out ticket of the order: 1 shop, 2 kitchen, 3 customer, 4 delivery. */
    public static Ticket takeOutTicket(OrderInfo info, int type) {
        List<FoodDetaiInfo> foods = null;
        try {
            foods = new Gson().fromJson(info.detail, new TypeToken<List<FoodDetaiInfo>>() {
            }.getType());
        } catch (RuntimeException e) {
            Log.w(TAG, "order detail", e);
        }
        Ticket t = new Ticket();
        t.raw(BytesUtil.reset());
        t.raw(BytesUtil.textType(3));
        t.line(type == TAKEOUT_KITCHEN ? "给后厨" : type == TAKEOUT_CUSTOMER ? "给顾客"
                : type == TAKEOUT_DELIVERY ? "给配送" : "商家小票");
        t.raw(BytesUtil.align(1));
        if (type != TAKEOUT_DELIVERY) {
            t.line("#" + info.everyday_serialnumber + platform(info.sv_order_source));
        }
        t.raw(BytesUtil.textType(0));
        Object shop = Bill.sharedInstance().getBusinessInfoMap().get("businessInfo");
        if (shop instanceof BusinessInfo && !TextUtils.isEmpty(((BusinessInfo) shop).sv_us_shortname)) {
            t.line(((BusinessInfo) shop).sv_us_shortname);
        }
        if (info.sv_isbook && !TextUtils.isEmpty(info.sv_deliverTime)) {
            t.raw(BytesUtil.textType(2));
            t.line("预订单（配送时间）");
            try {
                t.line(DateUtil.dealDateFormat(info.sv_deliverTime));
            } catch (ParseException e) {
                t.line(info.sv_deliverTime);
            }
            t.raw(BytesUtil.textType(0));
        }
        t.raw(BytesUtil.align(0));
        if (type == TAKEOUT_DELIVERY) {
            t.raw(BytesUtil.textType(2));
            t.line("配送地址：" + info.recipient_address);
            t.line("电话：" + info.recipient_phone);
            t.raw(BytesUtil.textType(0));
            t.line("配送客户：" + info.recipient_name);
        } else if (type != TAKEOUT_KITCHEN) {
            t.line("配送客户：" + info.recipient_name);
            t.line("配送电话：" + info.recipient_phone);
            t.line("订单单号：" + info.meituan_orderid_view);
        }
        if (type != TAKEOUT_KITCHEN && info.sv_creation_date != null) {
            t.line("下单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(info.sv_creation_date));
        }
        if (type == TAKEOUT_KITCHEN) {
            t.raw(BytesUtil.align(1));
            t.line("···请在下单1分钟后备餐···");
            t.raw(BytesUtil.align(0));
        }
        t.dash();
        if (type == TAKEOUT_KITCHEN) {
            t.raw(BytesUtil.textType(2));
        }
        if (foods != null) {
            for (FoodDetaiInfo food : foods) {
                if (type == TAKEOUT_KITCHEN) {
                    t.table(food.food_name, "x" + food.quantity);
                } else {
                    t.table(food.food_name, "x" + food.quantity, "" + food.price);
                }
            }
        }
        t.raw(BytesUtil.textType(0));
        t.line("********************************");
        if (!TextUtils.isEmpty(info.sv_remark)) {
            t.line("备注：" + info.sv_remark);
        }
        t.raw(BytesUtil.align(2));
        if (type == TAKEOUT_SHOP || type == TAKEOUT_KITCHEN) {
            t.line("总计：" + info.sv_product_num + "件");
        }
        if (type == TAKEOUT_SHOP) {
            t.line("实收：" + info.order_receivable + "元");
        }
        if (type == TAKEOUT_SHOP || type == TAKEOUT_CUSTOMER) {
            t.line("配送费：" + info.shipping_fee + "元");
        }
        if (type == TAKEOUT_CUSTOMER || type == TAKEOUT_DELIVERY) {
            if (info.meituan_pay_type == 1) {
                t.line("(货到付款)" + info.order_receivable + "元");
            } else if (info.meituan_pay_type == 0) {
                t.line("(在线支付)" + info.order_receivable + "元");
            }
        }
        t.raw(BytesUtil.align(0));
        if (type == TAKEOUT_SHOP || type == TAKEOUT_CUSTOMER) {
            t.line("配送地址：" + info.recipient_address);
        }
        if (!TextUtils.isEmpty(info.sv_remarks1)) {
            t.line(info.sv_remarks1);
        }
        if (!TextUtils.isEmpty(info.sv_remarks2)) {
            t.line(info.sv_remarks2);
        }
        t.raw(BytesUtil.blankLines(3));
        return t;
    }

    static String platform(int source) {
        switch (source) {
            case 2:
                return "美团外卖";
            case 3:
                return "饿了么";
            case 4:
                return "百度外卖";
            default:
                return "欢迎光临";
        }
    }

    /** Shop name (or "欢迎光临") and the member, at the top of a receipt. */
    private static Ticket header(BusinessInfo businessInfo) {
        Ticket t = new Ticket();
        t.raw(BytesUtil.reset());
        t.raw(BytesUtil.align(1));
        t.raw(BytesUtil.textType(3));
        t.line(businessInfo != null && !TextUtils.isEmpty(businessInfo.sv_us_name) ? businessInfo.sv_us_name : "欢迎光临");
        t.raw(BytesUtil.textType(0));
        t.raw(BytesUtil.align(0));
        t.raw(BytesUtil.blankLines(1));
        Bill bill = Bill.sharedInstance();
        if (bill.getMrCardno() != null) {
            t.line("客户名称：" + bill.getMemberName());
            t.line("客户卡号：" + bill.getMrCardno());
        }
        t.dash();
        return t;
    }

    /** The lines of Bill as a table; returns their undiscounted sum. */
    private static float itemRows(Ticket t) {
        Bill bill = Bill.sharedInstance();
        t.table("商品名称", "单价", "数量", "金额");
        float originalPrice = 0;
        for (String key : bill.getProductMap().keySet()) {
            ProductInfo p = bill.getProductMap().get(key);
            Integer count = bill.getCountsMap().get(key);
            int n = count == null ? 0 : count;
            String name = p.sv_p_name;
            float price = p.sv_p_unitprice;
            if (name == null && p instanceof SaleProductInfo) {
                name = ((SaleProductInfo) p).product_name;
                price = ((SaleProductInfo) p).product_unitprice;
            }
            float amount = CalculateUtil.multiply(price, n);
            originalPrice = CalculateUtil.add(originalPrice, amount);
            t.table(name, "￥" + price, "" + n, "￥" + amount);
        }
        t.dash();
        return originalPrice;
    }

    /** Stored value of the member: after this sale when paid by stored-value card, else as held. */
    private static void storedValue(Ticket t, float paid) {
        Bill bill = Bill.sharedInstance();
        if (bill.getMrCardno() == null || bill.getMemberStoredValue() == null) {
            return;
        }
        try {
            float held = Float.parseFloat(bill.getMemberStoredValue());
            t.line("储值金额：￥" + ("储值卡".equals(bill.getPaymentMethod()) ? CalculateUtil.sub(held, paid) : held));
        } catch (NumberFormatException e) {
            Log.w(TAG, "stored value", e);
        }
    }

    /** Payment, points, time, shop phone and address, and the closing line. */
    private static void footer(Ticket t, BusinessInfo businessInfo) {
        Bill bill = Bill.sharedInstance();
        if (bill.getPaymentMethod() != null) {
            t.line("支付方式：" + bill.getPaymentMethod());
        }
        if (bill.getMrCardno() != null) {
            t.line("积分（本次/累计）：" + bill.getJifen());
        }
        t.line("销售时间：" + (bill.getOrderTime() == null ? "" : bill.getOrderTime()));
        if (businessInfo != null) {
            t.line("电话：" + (businessInfo.sv_us_phone == null ? "" : businessInfo.sv_us_phone));
            t.line("地址：" + (businessInfo.sv_us_address == null ? "" : businessInfo.sv_us_address));
        }
        t.lines.add("================================");
        t.raw(BytesUtil.solidLine());
        t.raw(BytesUtil.align(1));
        t.line("谢谢惠顾，欢迎下次光临！");
        t.raw(BytesUtil.align(0));
        t.raw(BytesUtil.blankLines(3));
    }

    /** Writes the ticket to the socket's printer; a failure is shown as a toast. */
    private static void send(BluetoothSocket socket, Ticket t) {
        try {
            PrintDataService.send(socket, t.bytes());
        } catch (IOException e) {
            Log.w(TAG, "print", e);
            App.showShortToast("蓝牙打印失败，请检查打印机");
        }
    }

    /**
     * A ticket put together both as ESC/POS bytes (Bluetooth, network and JiuLei printers) and as
     * its lines of text (the Lakala and Newland printers take lines); the first line is the title.
     */
    public static class Ticket {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private final List<String> lines = new ArrayList<String>();

        void raw(byte[] data) {
            out.write(data, 0, data.length);
        }

        void line(String text) {
            lines.add(text);
            raw(BytesUtil.text(text + "\n"));
        }

        void table(String... cells) {
            String row = BytesUtil.tableText(cells);
            lines.addAll(Arrays.asList(row.substring(0, row.length() - 1).split("\n")));
            raw(BytesUtil.text(row));
        }

        void dash() {
            lines.add("--------------------------------");
            raw(BytesUtil.dashLine());
        }

        public byte[] bytes() {
            return out.toByteArray();
        }

        public List<String> lines() {
            return lines;
        }
    }
}
