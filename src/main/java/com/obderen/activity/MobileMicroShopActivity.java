package com.obderen.activity;

import com.obderen.bean.business.BusinessInfo;

/**
 * 手机微店: the shop's page for its customers' phones, shown in a web view; the shop comes in the
 * "infos" extra.
 */
public class MobileMicroShopActivity extends BindTOAccountActivity {

    /** The shop's micro-shop page; the shop's user id follows. */
    static final String MICRO_SHOP_URL = "http://www.vendor.example/MicroShop?userId=";

    @Override
    protected String title() {
        return "手机微店";
    }

    @Override
    protected String url() {
        BusinessInfo info = getIntent().getParcelableExtra("infos");
        return MICRO_SHOP_URL + (info == null ? "" : info.user_id);
    }
}
