/*
 * Shows and edits takeout settings: a print template, four print copy counts and an
 * automatic-order switch. The template and the counts live only in the private "takeout_config"
 * preferences; initView reads them into labels, and each pick in a SheetDialog writes the new
 * value and commits it at once. The switch follows the server instead: getSwitchState asks for the
 * stored setting and sets the switch, and the change listener sends each user change to the
 * server. autoOrder is kept in step, so reverting the switch after a failed save sends no further
 * request. onCreate must bind the views and open the preferences before initView runs.
 */
package com.obderen.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.api.HTTPResult;
import com.obderen.mvp.Impl.TakeOutModelImp;
import com.obderen.widget.SheetDialog;
import com.suke.widget.SwitchButton;

import rx.Subscriber;

/**
 * 外卖设置界面
 */

public class TakeOutSettingActivty extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.switch_btn)
    SwitchButton switchBtn;
    @BindView(R.id.tv_print_template)
    TextView printTemp;
    @BindView(R.id.tv_shop_count)
    TextView shopCount;

    private TakeOutModelImp imp;

    /**
     * Labels for the template sheet, in sheet order; the listener maps item n to templates[n - 1].
     */
    private String[] templates = {"美团外卖版", "饿了么版"};
    /**
     * Copy counts offered by the sheet. Item n stands for the count n - 1, so the third item
     * stores "2".
     */
    private String[] copies = {"0", "1", "2", "3"};

    @BindView(R.id.tv_kitchen_count)
    TextView kitchenCount;
    @BindView(R.id.tv_customer_count)
    TextView customerCount;
    @BindView(R.id.tv_dispatch_count)
    TextView dispatchCount;
    @BindView(R.id.btn_save_setting)
    Button btnSave;
    @BindView(R.id.rl_dispatch_count)
    RelativeLayout rldispatchcount;
    @BindView(R.id.rl_customer_count)
    RelativeLayout rlcustomercount;
    @BindView(R.id.rl_kitchen_count)
    RelativeLayout rlkitchencount;
    @BindView(R.id.rl_shop_count)
    RelativeLayout rlshopcount;

    /**
     * Opened in onCreate before initView, which reads it. Each click gets its own editor on it.
     */
    private SharedPreferences sp;
    private String template;
    private String switchState;
    /**
     * The auto-order setting the server holds, or was last asked to save. Only a switch change away
     * from it is saved, so putting the switch back (or showing the server's setting) sends nothing.
     */
    private boolean autoOrder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_setting);
        // Binding must come after setContentView so the ids exist, and before setToolbar and
        // initView, which use the bound fields.
        ButterKnife.bind(this);
        sp = getSharedPreferences("takeout_config", Context.MODE_PRIVATE);
        setToolbar();
        initView();
        initEvent();
    }

    private void initEvent() {
        // The row container and the label inside it both go to the same onClick, so a tap anywhere
        // on a row opens that row's sheet.
        rlshopcount.setOnClickListener(this);
        rlkitchencount.setOnClickListener(this);
        rlcustomercount.setOnClickListener(this);
        rldispatchcount.setOnClickListener(this);
        printTemp.setOnClickListener(this);
        shopCount.setOnClickListener(this);
        kitchenCount.setOnClickListener(this);
        customerCount.setOnClickListener(this);
        dispatchCount.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    private void initView() {
        // Defaults to "switch_on" when nothing is saved. The switch itself follows the server
        // (getSwitchState).
        switchState = sp.getString("takeout_switch", "switch_on");
        template = sp.getString("template", "meituan");
        // A template value outside these four leaves the label as the layout set it.
        if (template.equals("meituan")) {
            printTemp.setText("美团外卖版");
        } else if (template.equals("elema")) {
            printTemp.setText("饿了么版");
        } else if (template.equals("baidu")) {
            printTemp.setText("百度外卖版");
        } else if (template.equals("koubei")) {
            printTemp.setText("口碑外卖版");
        }
        // When nothing has been saved, shop copies default to 1 and the other three counts default
        // to 0.
        String shop = sp.getString("shop", "1");
        String kitchen = sp.getString("kitchen", "0");
        String customer = sp.getString("customer", "0");
        String deliveryman = sp.getString("deliveryman", "0");
        shopCount.setText(shop + "份");
        kitchenCount.setText(kitchen + "份");
        customerCount.setText(customer + "份");
        dispatchCount.setText(deliveryman + "份");
        // The reply's setChecked starts no save either way. Before the listener exists there is
        // nothing to call, and after it exists the value equals autoOrder.
        getSwitchState();
        switchBtn.isChecked();
        switchBtn.toggle();     //flip switch state
        switchBtn.toggle(false);//switch without animation
        switchBtn.setShadowEffect(true);//enable shadow effect
        switchBtn.setEnabled(true);
        switchBtn.setEnableEffect(true);//enable the switch animation
        // Attached after the setup calls above, so those changes do not start a server save; the
        // server's reply (getSwitchState) sets the switch to what it holds, which saves nothing.
        switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Example: autoOrder is false and the user checks the switch, so autoOrder becomes
                // true and a save of true is sent. If the save fails, autoOrder goes back to
                // false, and any call back into this listener from setChecked(false) sees false
                // equal to autoOrder and returns here, so no second request goes out.
                if (isChecked == autoOrder) {
                    return;
                }
                // Updated before the request rather than on reply, so the revert in the failure
                // paths is caught by the check above.
                autoOrder = isChecked;
                // imp is created on first use, either here or in getSwitchState.
                if (imp == null) {
                    imp = new TakeOutModelImp();
                }
                // The editor is shared with the reply handlers below. The local value is written
                // and committed only after the server reports success.
                final SharedPreferences.Editor edit = sp.edit();
                if (isChecked) {
                    getCompositeSubscription().add(imp.saveAutoOrderConfig(true).subscribe(new Subscriber<HTTPResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Nothing was saved: the switch goes back.
                            autoOrder = false;
                            switchBtn.setChecked(false);
                        }

                        @Override
                        public void onNext(HTTPResult httpResult) {
                            if (httpResult.isSuccess()) {
                                edit.putString("takeout_switch", "switch_on");
                                edit.commit();
                            } else {
                                autoOrder = false;
                                switchBtn.setChecked(false);
                            }
                        }
                    }));

                } else {
                    getCompositeSubscription().add(imp.saveAutoOrderConfig(false).subscribe(new Subscriber<HTTPResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            autoOrder = true;
                            switchBtn.setChecked(true);
                        }

                        @Override
                        public void onNext(HTTPResult httpResult) {
                            // Same rule for turning the switch off: it is stored only on success,
                            // and on rejection (or failure) the switch is checked again.
                            if (httpResult.isSuccess()) {
                                edit.putString("takeout_switch", "switch_off");
                                edit.commit();
                            } else {
                                autoOrder = true;
                                switchBtn.setChecked(true);
                            }
                        }
                    }));
                }
            }
        });
    }


    /**
     * 获取开关按钮状态
     */
    private void getSwitchState() {
        if (imp == null) {
            imp = new TakeOutModelImp();
        }
        getCompositeSubscription().add(imp.getUserConfigToAutoOrder().subscribe(new Subscriber<HTTPResult>() {
            @Override
            public void onCompleted() {

            }

            // On error nothing changes: the switch keeps the state the setup calls in initView
            // left it in, and autoOrder keeps its current value.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HTTPResult httpResult) {
                // The switch shows the setting the server holds (its values); a failed reply
                // unchecks it.
                autoOrder = httpResult.isSuccess() && Boolean.TRUE.equals(httpResult.values);
                switchBtn.setChecked(autoOrder);
            }
        }));
    }


    private void setToolbar() {
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation just closes the screen; there are no pending values, because
                // each one is committed when picked.
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A fresh editor is made for each click. The sheets below commit through it when an item
        // is picked, and cancelling a sheet commits nothing.
        final SharedPreferences.Editor edit = sp.edit();
        switch (view.getId()) {
            case R.id.tv_print_template:
                new SheetDialog(this).setTitle("请选择")
                        .setCanceledOnTouchOutside(true)
                        .addSheetItems(templates, SheetDialog.SheetItemColor.Black, new SheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // which is 1-based: picking the first item shows templates[0] and
                                // stores "meituan".
                                printTemp.setText(templates[which - 1]);
                                if (which == 1) {
                                    edit.putString("template", "meituan");
                                } else if (which == 2) {
                                    edit.putString("template", "elema");
                                } else if (which == 3) {
                                    edit.putString("template", "baidu");
                                } else if (which == 4) {
                                    edit.putString("template", "koubei");
                                }
                                edit.commit();
                            }
                        }).show();
                break;
            case R.id.rl_shop_count:
            case R.id.tv_shop_count:
                chooseCopy(1, shopCount, edit);
                break;
            case R.id.rl_kitchen_count:
            case R.id.tv_kitchen_count:
                chooseCopy(2, kitchenCount, edit);
                break;
            case R.id.rl_customer_count:
            case R.id.tv_customer_count:
                chooseCopy(3, customerCount, edit);
                break;
            case R.id.rl_dispatch_count:
            case R.id.tv_dispatch_count:
                chooseCopy(4, dispatchCount, edit);
                break;
            // Every pick has already been committed, so the save button only closes the screen.
            case R.id.btn_save_setting:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * type picks the preference key (1 shop, 2 kitchen, 3 customer, 4 deliveryman), and tv is the
     * label that shows the count.
     */
    private void chooseCopy(final int type, final TextView tv, final SharedPreferences.Editor edit) {
        new SheetDialog(this).setTitle("请选择")
                .setCanceledOnTouchOutside(true)
                .addSheetItems(copies, SheetDialog.SheetItemColor.Black, new SheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // which is 1-based: the first item shows "0份" and stores "0", matching
                        // copies[which - 1].
                        tv.setText(copies[which - 1] + "份");
                        if (type == 1)
                            edit.putString("shop", "" + (which - 1));
                        else if (type == 2)
                            edit.putString("kitchen", "" + (which - 1));
                        else if (type == 3)
                            edit.putString("customer", "" + (which - 1));
                        else if (type == 4)
                            edit.putString("deliveryman", "" + (which - 1));
                        // commit writes synchronously, so initView sees the new value the next
                        // time the screen opens.
                        edit.commit();
                    }
                }).show();
    }
}
