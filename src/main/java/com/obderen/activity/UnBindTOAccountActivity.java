package com.obderen.activity;

/**
 * Unbinding a take-out platform account: the platform's page (the URL in the "unbindaccount" extra, from the server's UnBindShop or Baidu's own page), where the merchant revokes the shop's access; the platform tells the server when it is done.
 */
public class UnBindTOAccountActivity extends BindTOAccountActivity {

    @Override
    protected String title() {
        return "解除外卖绑定";
    }

    @Override
    protected String url() {
        return getIntent().getStringExtra("unbindaccount");
    }
}
