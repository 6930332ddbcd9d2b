/*
 * Checks that an order pushed over the socket while the main screen runs is printed at once and
 * then waits on the order center's unconfirmed tab. The stub serves the shop and the push channel,
 * the printer intent is bound to a service that records printed text, and the main screen is
 * paused, stopped and destroyed in finally whatever the outcome.
 */
package com.obderen;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obderen.activity.MainActivity;
import com.obderen.activity.OrderCenterActivity;
import com.obderen.fragment.OrderUnconfirmedFragment;
import com.obderen.stub.Shop;
import com.obderen.stub.TakeOutEndpoints;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import woyou.aidlservice.jiuiv5.WoyouPrinterStandIn;

import static com.obderen.TakeOutTest.start;
import static com.obderen.TakeOutTest.tab;
import static com.obderen.TakeOutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Take-out orders (外卖): a new order pushed to the main screen over the socket. */
public class TakeOutPushTest extends StubTestBase {

    @Test
    public void aPushedOrderIsPrintedAndWaitsInTheUnconfirmedTab() throws Exception {
        Shop shop = stub.data.addShop("13755009999", "pw", "推送小店");
        TakeOutEndpoints platforms = TakeOutEndpoints.of(stub);
        // With auto-print on in the stub's shop, the pushed order is expected on the printer
        // without any click.
        shop.takeOutAutoPrint = true;
        WoyouPrinterStandIn.clear();
        Intent woyou = new Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // Binding this intent to a component and service lets the app's bindService reach the
        // recording printer; clear empties what it held from earlier tests.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(woyou,
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), new WoyouPrinterStandIn());
        Intent main = StartAndLoginTest.logIn(shop.mobile, "pw");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, main).setup();
        try {
            // The order is only sent once the push endpoint lists this shop's user id among its
            // registrations, so the push has a listener.
            waitFor(() -> platforms.push().registrations.contains(shop.userId));
            // Source 2, one dish of 宫保鸡丁 at 26.0, for the customer whose name the list row is
            // checked for below.
            JsonObject order = platforms.receiveOrder(shop, 2, "推送顾客", "宫保鸡丁", 1, 26.0);
            waitFor(() -> WoyouPrinterStandIn.text().contains("宫保鸡丁"));
            // The stub's stub_to_print flag on the order must be false once the ticket has
            // printed.
            assertFalse(order.get("stub_to_print").getAsBoolean());

            OrderCenterActivity center = start(OrderCenterActivity.class, null);
            // tab waits until every row is laid out; the pushed order is row 0 of page 0.
            RecyclerView list = tab(center, 0, OrderUnconfirmedFragment.class);
            assertEquals("推送顾客", text(list.getChildAt(0), R.id.tv_delivery_name).getText().toString());
        } finally {
            app.pause().stop().destroy();
        }
    }
}
