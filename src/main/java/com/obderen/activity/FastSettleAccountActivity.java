/*
 * Runs a quick-checkout screen. The cashier types an amount on a custom keypad, where parts joined
 * by plus signs are summed, may pick a member whose discount gives the receivable, and then picks
 * a payment method from a six-entry grid. Each edit copies the total, receivable, privilege and
 * discount into the shared Bill singleton, and submitOrder sends the order built from Bill through
 * BillModel. After a successful submit, a check on Build.MANUFACTURER either hands the bank-card
 * and two wallet payments to an external payment app with request code 2 or 3, or prints a receipt
 * and opens the settlement success screen once the progress HUD is dismissed. onActivityResult
 * feeds member selection, scanned codes and the external payment results back into this flow.
 */
package com.obderen.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bigkoo.svprogresshud.listener.OnDismissListener;
import com.obderen.App;
import com.obderen.Credential;
import com.obderen.R;
import com.obderen.adapter.GridViewPayAdapter;
import com.obderen.api.HTTPResult;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.trade.ResultOrderSubmit;
import com.obderen.bluetoothprint.BasePrintActivity;
import com.obderen.bluetoothprint.PrintUtil;
import com.obderen.interf.OnclickPrinter;
import com.obderen.keyboard.KeyboardUtil;
import com.obderen.keyboard.MyKeyBoardView;
import com.obderen.mvp.Impl.BillModelImp;
import com.obderen.mvp.Impl.PrintDataService;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.mvp.model.BillModel;
import com.obderen.utils.AidlUtils;
import com.obderen.utils.Utils;
import com.google.gson.Gson;
import com.nld.cloudpos.aidl.AidlDeviceService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class FastSettleAccountActivity extends BasePrintActivity implements View.OnClickListener {
	/**
	 * Boolean extra read in initView. When it is true, the member badge is filled from the name
	 * already held in Bill and the three sv_ extras are read from the same intent.
	 */
	public static final String EXTRA_DISPLAY_MEMEBR = "extraDisplayMember";

	/**
	 * Request code for SelectMemberActivity. onActivityResult checks this code first and reads
	 * member id, card, name, phone, discount and balance from the result.
	 */
	private static final int REQUEST_SELECT_MEMBER = 1;
	/**
	 * Task type passed to connectDevice. onConnected prints only for this value, so every
	 * Bluetooth print below passes it.
	 */
	private static final int TASK_TYPE_PRINT = 2;
/**
 * The annotated views are injected by ButterKnife.bind in onCreate and are null until that call.
 */
@BindView(R.id.tb_title)
Toolbar mToolbar;
	@BindView(R.id.tv_member_name)
	TextView    mMemberName;
	@BindView(R.id.rl_user_info)
	RelativeLayout userInfo;
	@BindView(R.id.tv_user_name)
	TextView       userName;
	@BindView(R.id.tv_user_phone)
	TextView       userPhone;
	@BindView(R.id.tv_user_discount)
	TextView userDiscont;
	@BindView(R.id.rl_prince_privilege)
	RelativeLayout privilegeRow;
	@BindView(R.id.tv_discount)
	TextView       adiscount;
	@BindView(R.id.tv_user_cut)
	TextView       userCut;
	/**
	 * Progress HUD. submitOrder replaces it with a new instance after each dismiss, so a status
	 * message and the dismiss listener always go to a fresh HUD.
	 */
	private SVProgressHUD mProgressDialog;
	/**
	 * Holds the file named "config". Its "blueDevice" key holds the paired Bluetooth device as
	 * JSON, which is turned back into a BluetoothDevice before printing.
	 */
	private SharedPreferences preferences;
	/**
	 * Settings file named by Credential. initView reads printer type, print switch, IP address and
	 * copy count from it.
	 */
	private SharedPreferences sp;
	@BindView(R.id.delete_image_view)
	ImageView                 ivDelete;//x按钮
	@BindView(R.id.tv_cut_zero)
	TextView                  cutZero;//抹零
	@BindView(R.id.tv_show_detail)
	TextView                  showTotal;////总金额8888.88元
	@BindView(R.id.tv_show_shine)
	EditText                  showDetail;//总金额8888.88
	@BindView(R.id.ll_price_select)
	LinearLayout              ll_price_select;//数字键盘所在ll

	private KeyboardUtil       keyboardUtil;
	@BindView(R.id.keyboard_view)
	MyKeyBoardView             keyboard_view;//数字键盘
	@BindView(R.id.ll_money_touch)
	LinearLayout               ll_moneyTouch;//金额ll
	/**
	 * Grid position i maps to paytitles[i] and imgs[i]. The same strings are stored in Bill as the
	 * payment method and matched in submitOrder, so reordering or renaming changes how an order is
	 * routed.
	 */
	private final String[] paytitles = {"支付宝", "微信", "现金支付", "扫码支付", "储值卡", "银行卡"};
	private final int[]    imgs      = {R.drawable.fast_alipay, R.drawable.fast_wechat_pay,
			R.drawable.fast_cash_pay, R.mipmap.fast_scan_pay, R.drawable.fast_storedvalue_pay, R.mipmap.fast_bank_pay};

	GridViewPayAdapter payAdapter;

	@BindView(R.id.gv_pay)
	GridView gridView;//选择支付gridview

	private AidlUtils aidlUtils;
	@BindView(R.id.tv_receivable_count)
	TextView receivableCount;//应收金额
	@BindView(R.id.tv_privilege_count)        TextView privilegeCount;//优惠金额

	/**
	 * Created lazily in the final shangMi print branch. The first shangMi branch runs only while
	 * this is still null.
	 */
	public  OnclickPrinter printer;
	private JiuLeiPrintActivity jlPrinter;
	private ShangMiPrinter      shangMiPrinter;

	/**
	 * Defaults from initView: printer type "shangMi", switch "open", no IP address and one copy
	 * ("1"). printaccount is parsed as the number of copies to print.
	 */
	private String            printerType;
	private String            printerSwicth;
	private String            printaccount;
	private String ipAddress;
	/**
	 * Member discount as a string on a 10-point scale, set from the member result and defaulting
	 * to "10.0". An amount is multiplied by it and divided by 10, so 8 means 80% of the total. A
	 * value of 0 is treated as no discount.
	 */
	private String commondiscount;
	private String memberName;
	private String memberPhone;
	/**
	 * Member stored-value balance from the member result. The stored-card grid entry compares it
	 * with the receivable.
	 */
	private String mrAmount;
	/**
	 * These three are filled only from intent extras when EXTRA_DISPLAY_MEMEBR is set.
	 */
	private       String      sv_ml_commondiscount;
	private       String      sv_mr_mobile;
	private       String      sv_mw_availableamount;
	private       BusinessInfo businessInfo;

	/**
	 * Set when the device service connects and cleared when it disconnects. A non-null value is
	 * what makes onDestroy unbind.
	 */
	private AidlDeviceService aidlDeviceService = null;
	private boolean isSubmit = false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The settings file must be loaded before initView, which reads the printer settings.
		// ButterKnife.bind must run before setupToolbar and initView, which use the bound views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_settleacount);
		sp = getApplication().getSharedPreferences(Credential.sharedInstance().getPrefsName(),
				MODE_PRIVATE);

		preferences = getSharedPreferences("config", MODE_PRIVATE);
		ButterKnife.bind(this,this);
		setupToolbar();
		initView();////数据初始化
		// Runs last and asynchronously. Until it delivers, businessInfo stays null, and every
		// print path checks for that.
		getBusinessInfo();
	}

	@Override
	public void onDeviceConnected(com.lkl.cloudpos.aidl.AidlDeviceService serviceManager) {

	}

	// 蓝牙连接回调
	@Override
	public void onConnected(BluetoothSocket socket, int taskType) {
		// Only print tasks do anything, and nothing prints until the business info has arrived.
		switch (taskType) {
			case TASK_TYPE_PRINT:
				if (businessInfo != null) {
					PrintUtil.printFastSettle(socket, businessInfo);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public int  getTextviewId() {
		return 0;
	}

	/**
	 * Subscribes to the cached merchant info. onNext stores it in the field, and an error shows a
	 * toast asking the user to log in again, leaving businessInfo null.
	 */
	private void getBusinessInfo() {
		Credential.sharedInstance().cachedInfo().subscribe(new Subscriber<BusinessInfo>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				App.showLongToast("获取商户信息失败，请重新登录！");
			}

			@Override
			public void onNext(BusinessInfo businessInfo) {
				FastSettleAccountActivity.this.businessInfo = businessInfo;
			}
		});
	}

	private void initView() {
		// Created for the printing branch that matches certain device models in submitOrder.
		jlPrinter = new JiuLeiPrintActivity();
		//新大陆双屏显示和打印
		// Bound by its explicit name: Android refuses an implicit service Intent.
		Intent intent = new Intent("nld_cloudpos_device_service");
		// The service is bound only when the manufacturer string matches and exactly one service
		// answers the action. In every other case aidlDeviceService and aidlUtils stay null.
		List<ResolveInfo> nldServices = getPackageManager().queryIntentServices(intent, 0);
		if (Build.MANUFACTURER.contains("newland") && nldServices.size() == 1) {//新大陆
			//新大陆双屏显示
			intent.setClassName(nldServices.get(0).serviceInfo.packageName, nldServices.get(0).serviceInfo.name);
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		}
		mProgressDialog = new SVProgressHUD(this);
		// The adapter is built once from the parallel title and image arrays.
		if (payAdapter == null) {
			payAdapter = new GridViewPayAdapter(this, paytitles, imgs);
			gridView.setAdapter(payAdapter);
		}
		printerType = sp.getString("printer", "shangMi");
		printerSwicth = sp.getString("switch", "open");
		ipAddress = sp.getString("ip_address", "");
		printaccount = sp.getString("printaccount", "1");

		shangMiPrinter = new ShangMiPrinter(this);//商米打印机
		cutZero.setOnClickListener(this);//抹零
		showDetail.setOnClickListener(this);//显示金额输入框
		ivDelete.setOnClickListener(this);
		ivDelete.setVisibility(View.INVISIBLE);//x按钮

		keyboardUtil = new KeyboardUtil(this);
		// The keypad opens on the amount field as soon as the screen starts, and the amount is
		// cleared.
		keyboardUtil.showSoftKeyboard(showDetail);
		showDetail.setText("");
		userInfo.setVisibility(View.INVISIBLE);
		adiscount.setVisibility(View.INVISIBLE);
		userDiscont.setVisibility(View.INVISIBLE);
		userCut.setOnClickListener(this);
		// Returning true only for ACTION_MOVE consumes drag events, so the grid does not scroll
		// while taps still reach the item listener.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		//选择支付方式监听
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Each case stores its title as the payment method. Apart from scan (3) and stored
				// card (4), a case submits only when no submit is pending and the network is up.
				switch (i) {
					case 0://支付宝
						String alipay = paytitles[0];//支付宝
						if (!isSubmit){
							if (Utils.isNetworkAvailable(FastSettleAccountActivity.this)) {
								submitOrder(alipay);//提交订单
							} else {
								App.showShortToast("请检查网络！");
							}
						}
						// Also set when isSubmit or the network check kept the order from being
						// sent.
						Bill.sharedInstance().setPaymentMethod(alipay);//支付方式
						break;
					case 1:
						String paywx = paytitles[1];//微信
						if (!isSubmit){
							if (Utils.isNetworkAvailable(FastSettleAccountActivity.this)) {
								submitOrder(paywx);//提交订单
							} else {
								App.showShortToast("请检查网络！");
							}
						}
						Bill.sharedInstance().setPaymentMethod(paywx);//支付方式
						break;
					case 2:
						String paynow = paytitles[2];//现金支付
						if (!isSubmit){
							if (Utils.isNetworkAvailable(FastSettleAccountActivity.this)) {
								submitOrder(paynow);
							} else {
								App.showShortToast("请检查网络！");
							}
						}
						Bill.sharedInstance().setPaymentMethod(paynow);//支付方式
						break;
					case 3:
						String payscan = paytitles[3];//扫码支付

						// The scan amount is Bill's sum price times Bill's discount divided by 10,
						// computed in float and then turned into a BigDecimal from its string
						// form. For example, 0.01 × 8 / 10 = 0.008, which is below 0.01, so the
						// scanner does not open.
						BigDecimal scanmounts = new BigDecimal("" + Bill.sharedInstance().getSumPrice()
								* Bill.sharedInstance().getDiscount() / 10.0F);
						BigDecimal minMount = new BigDecimal("0.01");
						if (scanmounts.compareTo(minMount) < 0) {
							App.showShortToast("扫码支付金额不能低于0.01元");
						} else {
							//扫码请求码 288
							QrCodeActivity.startActivityForBarcode(FastSettleAccountActivity.this, 288);
						}
						Bill.sharedInstance().setPaymentMethod(payscan);//支付方式
						break;
					case 4://储值卡金额不足无法使用
						String paymoney = paytitles[4];//储值卡
						// The stored-card case returns early when the balance is below the
						// receivable. The return skips both the highlight and the Bill updates
						// below.
						if (!TextUtils.isEmpty(mrAmount)) {
							if (Float.parseFloat(mrAmount) < Float.parseFloat(receivableCount.getText()
									.toString()) && !paymoney.equals("现金支付")) {
								App.showShortToast("储值金额不足,请充值或现金支付！");
								return;
							}

						}

						// Stored card needs a member badge with text, so walk-in customers, whose
						// badge is empty, are refused before any submit.
						if (!mMemberName.getText().toString().equals("") && mMemberName.getText()
								.toString() != null) {
							if (!isSubmit){
								if (Utils.isNetworkAvailable(FastSettleAccountActivity.this)) {
									submitOrder(paymoney);
								} else {
									App.showShortToast("请检查网络！");
								}
							}
						} else {
							App.showShortToast("散客无法使用储值卡支付！");
							return;
						}
						Bill.sharedInstance().setPaymentMethod(paymoney);//支付方式
						break;
					case 5:
						String paybank = paytitles[5];//银行卡
						if (!isSubmit){
							if (Utils.isNetworkAvailable(FastSettleAccountActivity.this)) {
								submitOrder(paybank);//提交订单
							} else {
								App.showShortToast("请检查网络！");
							}
						}
						Bill.sharedInstance().setPaymentMethod(paybank);//支付方式
						break;
				}

				// The watcher and the cut-zero handler already store these values on every change.
				// Here they are written again after a method is chosen, so Bill matches the
				// visible receivable.
				if (!TextUtils.isEmpty(receivableCount.getText().toString())) {
					Bill.sharedInstance().setSumPrice(Float.parseFloat(receivableCount.getText()
							.toString()));//账单表中的price=应收金额=总金额*折扣
					Bill.sharedInstance().setOrder_receivable(Float.parseFloat(receivableCount.getText()
							.toString()));//订单表中的price=应收金额=总金额*折扣
				}
				Log.d("printsp", Bill.sharedInstance().getSumPrice() + "  a");
				Log.d("printsp", Bill.sharedInstance().getOrder_receivable() + "  b");
				Log.d("printsp", Bill.sharedInstance().getMemberName() + "  c");
				if (!TextUtils.isEmpty(commondiscount)) {
					Bill.sharedInstance().setMemDiscount(Float.parseFloat(commondiscount));//折扣表中的common_discount=折扣
				}

				// Highlights the chosen tile. Cases that returned early above never reach this.
				payAdapter.setSeclection(i);
				payAdapter.notifyDataSetChanged();
			}
		});
		mMemberName.setBackgroundResource(R.mipmap.ic_mr);
		mMemberName.setOnClickListener(this);
		if (getIntent() != null && getIntent().getBooleanExtra(FastSettleAccountActivity.EXTRA_DISPLAY_MEMEBR,
				false)) {
			// The badge shows only the first character of the stored member name. An empty name
			// falls back to the default icon.
			int length = Bill.sharedInstance().getMemberName().length();
			if (length >= 1) {
				mMemberName.setBackgroundResource(R.drawable.shape_round_white_bg);
				mMemberName.setText(Bill.sharedInstance()
						.getMemberName()
						.substring(0, 1));//获取姓
				sv_ml_commondiscount = getIntent().getStringExtra("sv_ml_commondiscount");
				sv_mr_mobile = getIntent().getStringExtra("sv_mr_mobile");
				sv_mw_availableamount = getIntent().getStringExtra("sv_mw_availableamount");
			} else {
				mMemberName.setBackgroundResource(R.mipmap.ic_mr);
				mMemberName.setText(Bill.sharedInstance().getMemberName());
			}
			Log.d("mMemberName", Bill.sharedInstance().getMemberName() + "");

		}


		// The OK key keeps the keypad and hides the grid while the receivable is empty. Once an
		// amount exists, it shows the payment grid.
		keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {
			@Override
			public void onOkClick() {
				if (TextUtils.isEmpty(receivableCount.getText().toString())) {
					App.showShortToast("请输入金额！");
					ll_moneyTouch.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
                    keyboardUtil.showSoftKeyboard(showDetail);
				} else {
					ll_moneyTouch.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.VISIBLE);
				}
			}
		});

		// Cancel hides only the keypad row. The amount and the grid state are left as they are.
		keyboardUtil.setOnCancelClick(new KeyboardUtil.onCancelClick() {
			@Override
			public void onCancellClick() {
				ll_price_select.setVisibility(View.GONE);
			}
		});

		showDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		showDetail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//注意if里面是1  start的索引是从0开始的
				double MAX_MARK = 99999.99;
				// onTextChanged runs before afterTextChanged, so showTotal still holds the total
				// from the previous edit. When that total is above the cap, the field is reset to
				// the cap and the cursor is moved to the end.
				if (start > 1 && MAX_MARK != -1) {
					double num = Double.parseDouble(showTotal.getText().toString());
					if (num > MAX_MARK) {
						App.showShortToast("不能超过最大金额,最大为"+MAX_MARK);
						s = String.valueOf(MAX_MARK);////显示最大值
						showDetail.setText(s);
					}
					showDetail.setSelection(s.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				double MAX_MARK = 99999.99;
				float sum = 0;
				// A plus-separated entry is summed part by part, using BigDecimal built from
				// Float.toString to avoid float drift. For example, "0.1+0.2" gives 0.3 rather
				// than 0.30000001. A trailing plus adds nothing because split drops trailing empty
				// parts, so "12+" gives 12.
				if (s.toString()
						.contains("+")) {
					String[] sourceStrArray = s.toString()
							.split("[+]");//分割

					for (int i = 0; i < sourceStrArray.length; i++) {
						float v = Float.parseFloat(sourceStrArray[i]);
						BigDecimal decimalv = new BigDecimal(Float.toString(v));
						BigDecimal decimalsum = new BigDecimal(Float.toString(sum));
						sum = decimalv.add(decimalsum).floatValue();//总额
						// The running sum is written to Bill's storage map on each step, and the
						// read below takes the last value written, which is the full sum.
						Bill.sharedInstance().getStorageMap().put("sum", sum);//加号金额

					}
					float sum1 = (float) Bill.sharedInstance().getStorageMap().get("sum");
					// Totals over 99999.99 are replaced by the cap in both views, and the method
					// returns before the receivable and Bill are updated.
					if (sum1 > MAX_MARK) {
						App.showShortToast("不能超过最大金额,最大为" + MAX_MARK);
						showTotal.setText(String.valueOf(MAX_MARK));
						showDetail.setText(String.valueOf(MAX_MARK));
						showDetail.setSelection(String.valueOf(MAX_MARK).length());
						return;
					}
					showTotal.setText(sum1 + "");
					// The discount applies only while a member discount is shown, which is what
					// ivDelete being visible means. The result is rounded half-up to two decimals.
					// For example, 120 at 8.5 gives 120 × 8.5 / 10 = 102.0.
					if (!TextUtils.isEmpty(commondiscount) && ivDelete.getVisibility() == View.VISIBLE) {
						float discount = Float.parseFloat(commondiscount);
						Bill.sharedInstance().setMemDiscount(discount);
						if (discount == 0) {
							receivableCount.setText(sum1 + "");
						} else {
							float discountmoney = sum1 * discount / 10;
							BigDecimal decimal = new BigDecimal(discountmoney).setScale(2, BigDecimal.ROUND_HALF_UP);
							receivableCount.setText(decimal.floatValue() + "");
						}
					} else {
						receivableCount.setText(sum1 + "");
						Log.d("sourceStrArray3", sum1 + "");
					}

				} else {
					// This branch handles a single amount. Empty text skips the cap check, and
					// values over 99999.99 are clamped the same way as a sum.
					if (!TextUtils.isEmpty(s) && (Double.parseDouble(s.toString()) > MAX_MARK)) {
						App.showShortToast("不能超过最大金额,最大为"+MAX_MARK);
						showTotal.setText(String.valueOf(MAX_MARK));
						showDetail.setText(String.valueOf(MAX_MARK));
						showDetail.setSelection(String.valueOf(MAX_MARK).length());
						return;
					}
					showTotal.setText(s);
					if (!TextUtils.isEmpty(commondiscount) && ivDelete.getVisibility() == View.VISIBLE) {
						float discount = Float.parseFloat(commondiscount);
						if (discount == 0) {
							receivableCount.setText(s + "");
						} else {
							// Clearing the field while a non-zero discount is shown empties both
							// views and returns, so the privilege and Bill updates below are
							// skipped.
							if (TextUtils.isEmpty(s)) {
								showTotal.setText("");
								receivableCount.setText("");
								return;
							}
							float discountmoney = Float.parseFloat(s.toString()) * discount / 10;
							BigDecimal decimal = new BigDecimal(discountmoney).setScale(2, BigDecimal.ROUND_HALF_UP);
							receivableCount.setText(decimal.floatValue() + "");
						}

					} else {
						//如果直接输入金额 应收金额等于输入金额，不乘以折扣（折扣为空的时候）
						receivableCount.setText(s);
					}

				}

				// Runs only after both the total and the receivable views have their new values,
				// because it compares the two.
				calculatePrivilegeMoney();//优惠金额
				if (!TextUtils.isEmpty(receivableCount.getText()
						.toString())) {
					Bill.sharedInstance().setSumPrice(Float.parseFloat(receivableCount.getText()
							.toString()));//账单表中的price=应收金额=总金额*折扣
					Bill.sharedInstance().setOrder_receivable(Float.parseFloat(receivableCount.getText()
							.toString()));//订单表中的price=应收金额=总金额*折扣
				}
				if (!TextUtils.isEmpty(commondiscount)) {
					Bill.sharedInstance().setMemDiscount(Float.parseFloat(commondiscount));//折扣表中的common_discount=折扣
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		int length = Bill.sharedInstance().getMemberName().length();
		if (length >= 1) {
			mMemberName.setBackgroundResource(R.drawable.shape_round_white_bg);
			mMemberName.setText(Bill.sharedInstance()
					.getMemberName()
					.substring(0, 1));//姓
		} else {
			mMemberName.setBackgroundResource(R.mipmap.ic_mr);
			mMemberName.setText(Bill.sharedInstance().getMemberName());
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press hides the payment grid and reopens the keypad. The activity closes
		// only when the grid is already hidden.
		if (gridView.getVisibility() == View.VISIBLE) {
			gridView.setVisibility(View.GONE);
			keyboardUtil.showSoftKeyboard(showDetail);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// Opens the member picker. Its result is handled under REQUEST_SELECT_MEMBER.
			case R.id.tv_member_name:
				intent = new Intent(this, SelectMemberActivity.class);
				startActivityForResult(intent, REQUEST_SELECT_MEMBER);
				break;
			// Removes the member. Bill is rebuilt from scratch, the discount views are hidden, and
			// the receivable reverts to the undiscounted total. Hiding ivDelete stops the watcher
			// from using the old commondiscount, and the emptied badge makes stored-card payment
			// refuse.
			case R.id.tv_user_cut:
				userName.setText("");
				userPhone.setText("");
				userDiscont.setText("");
				mMemberName.setBackgroundResource(R.mipmap.ic_mr);
				mMemberName.setText("");
				Bill.destroydInstance();//清空账单数据
				ivDelete.setVisibility(View.INVISIBLE);
				adiscount.setVisibility(View.INVISIBLE);
				userInfo.setVisibility(View.INVISIBLE);
				receivableCount.setText(showTotal.getText()
						.toString());
				privilegeCount.setText("");
				privilegeRow.setVisibility(View.INVISIBLE);
				break;
			case R.id.tv_show_shine:
				keyboardUtil.attachTo(showDetail);
				showDetail.setText("");//清空之前金额
				showDetail.setFocusable(true);
				showDetail.setFocusableInTouchMode(true);
				ll_price_select.setVisibility(View.VISIBLE);//显示数字键盘
				break;
			case R.id.tv_cut_zero:
				String receivable1 = receivableCount.getText()
						.toString();
				if (TextUtils.isEmpty(receivable1)) {
					App.showShortToast("请输入金额");
					return;
				}
				// Recomputes the discounted amount from the total (a discount of 0 is full price,
				// as in the watcher), then cuts the string at the position of the dot in the
				// current receivable. With total 123.45 at 8, 98.76 becomes "98". Cutting drops
				// the fraction; it does not round: 85.99 becomes 85.
				if (ivDelete.getVisibility() == View.VISIBLE && receivable1.contains(".")) {
					// ivDelete becomes visible only in the member-result handler after
					// commondiscount has a non-empty value, so this parse has a number to read.
					float discount1 = Float.parseFloat(commondiscount);
					float discountmoney1 = Float.parseFloat(showTotal.getText()
							.toString()) * (discount1 == 0 ? 10 : discount1) / 10;
					BigDecimal decimal = new BigDecimal(discountmoney1).setScale(2, BigDecimal.ROUND_HALF_UP);
					String substring = String.valueOf(decimal.floatValue())
							.substring(0, receivable1.lastIndexOf("."));
					receivableCount.setText(substring);
					
				} else {
					//源金额有小数点
					if (receivable1.contains(".")) {
						String substring = receivable1.substring(0, receivable1.lastIndexOf("."));
						receivableCount.setText(substring);
					}
				}

				calculatePrivilegeMoney();//优惠金额
				// Bill gets the cut amount. For example, a receivable of 85.99 on a total of 100
				// is saved as 85, and the privilege becomes 15.0.
				Bill.sharedInstance().setSumPrice(Float.parseFloat(receivableCount.getText()
						.toString()));//账单表中的price=应收金额
				Bill.sharedInstance().setOrder_receivable(Float.parseFloat(receivableCount.getText()
						.toString()));//订单表中的price=应收金额
				if (!TextUtils.isEmpty(commondiscount)) {
					Bill.sharedInstance().setMemDiscount(Float.parseFloat(commondiscount));//折扣表中的common_discount=折扣
				}
				break;
			// Drops only the discount. The member stays selected and the receivable reverts to the
			// total.
			case R.id.delete_image_view:
				ivDelete.setVisibility(View.INVISIBLE);
				adiscount.setVisibility(View.INVISIBLE);
				receivableCount.setText(showTotal.getText()
						.toString());
				privilegeCount.setText("");
				privilegeRow.setVisibility(View.INVISIBLE);
				break;
		}

	}

	// 提交订单
	private void submitOrder(String paymethod) {
		// Set before the request and cleared in the two branches that hand off to an external
		// payment app and when the order fails, so after a saved order the grid's isSubmit checks
		// block a second submit from this screen. Scan payment goes through onActivityResult and
		// does not check the flag.
		isSubmit = true;
		// The order is built from Bill, so the method goes there before the submit starts.
		Bill.sharedInstance().setPaymentMethod(paymethod);
		// The privilege string is copied into Bill only when it is shown. An empty view leaves
		// whatever value Bill already held.
		BillModel        model     = new BillModelImp();
		String           pivilege  = privilegeCount.getText()
				.toString();
		if (!TextUtils.isEmpty(pivilege)) {
			Bill.sharedInstance().setFastPrivilege(pivilege);
		}
		final String     carrier     = android.os.Build.MANUFACTURER;      //制造
		// Clearing the listener first keeps a dismiss listener left on the HUD by an earlier
		// submit from firing when this HUD is dismissed.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setOnDismissListener(null);
			mProgressDialog.show();
		}
		getCompositeSubscription().add(model.submitOrder()
				.subscribe(new Subscriber<HTTPResult<ResultOrderSubmit>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// On error the flag is cleared so the cashier can retry, and the error is
						// shown on a fresh HUD.
						isSubmit = false;
						mProgressDialog.dismiss();
						mProgressDialog = new SVProgressHUD(FastSettleAccountActivity.this);
						mProgressDialog.showErrorWithStatus("结算出错");
					}

					@Override
					public void onNext(HTTPResult<ResultOrderSubmit> httpResult) {
						if (httpResult.isSuccess()) {
							ResultOrderSubmit data;
							// The instanceof check also skips null data. In that case the points
							// in Bill keep their previous value.
							if (httpResult.getData() instanceof ResultOrderSubmit) {
								data = httpResult.getData();
								Bill.sharedInstance().setJifen(data.order_integral);//返回积分 积分
							}
							// Read when the response arrives; submitOrder stored the paymethod
							// argument there.
							final String payMethod = Bill.sharedInstance()
									.getPaymentMethod();

							// The success status is shown one second later on a new HUD. The
							// dismiss listener attached to that HUD further down is what drives
							// printing and navigation in the default branch.
							mProgressDialog.dismiss();
							mProgressDialog = new SVProgressHUD(FastSettleAccountActivity.this);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									mProgressDialog.showSuccessWithStatus("结算成功");
								}
							}, 1000);

							//是否是新大陆设备和支付方式
							if ((carrier.contains("newland"))&&(payMethod.contains("银行卡") ||
									payMethod.contains("支付宝") || payMethod.contains("微信"))){
								isSubmit = false;
								final String moneyFromMoneyInput = receivableCount.getText().toString().trim();////金额
								String orderTime;//当前时间
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Calendar calendar = Calendar.getInstance();
								Date date = calendar.getTime();
								// 设置时间格式
								orderTime = sdf.format(date);
								// The order number is the current Unix time in seconds, so two
								// orders sent in the same second share a number.
								long timeStamp = System.currentTimeMillis()/1000;
								final String orderno = String.valueOf(timeStamp);
								String appId = "YOUR_APP_ID";
								String msg_tp = "0200";//消息类型
								String proc_tp = "00";
								String print_info = "备注信息";
								//以下为调新大陆支付程序的代码

								Intent intentnew = new Intent();
								ComponentName componentName = new ComponentName("com.newland.caishen",
										"com.newland.caishen.ui.activity.MainActivity");
								intentnew.setComponent(componentName);

								Bundle bundle = new Bundle();
								// The pay_tp and proc_cd pair depends on the exact method string,
								// and each pair is passed to the payment app unchanged.
								if (payMethod.equals("银行卡")){
									bundle.putString("pay_tp", "0");
									bundle.putString("proc_cd", "000000");
								}else if (payMethod.equals("支付宝")){
									bundle.putString("pay_tp", "12");
									bundle.putString("proc_cd", "660000");
								}else if (payMethod.equals("微信")){
									bundle.putString("pay_tp", "11");
									bundle.putString("proc_cd", "660000");
								}

								bundle.putString("msg_tp",msg_tp);

								bundle.putString("proc_tp",proc_tp);

								// The amount is the receivable exactly as displayed, for example
								// "102.0".
								bundle.putString("amt", moneyFromMoneyInput);

								bundle.putString("order_no", orderno);

								bundle.putString("appid",appId);

								bundle.putString("time_stamp", orderTime);

								bundle.putString("print_info", print_info);


								intentnew.putExtras(bundle);

								startActivityForResult(intentnew, 2);
							} else if ((carrier.contains("Centerm")) && (payMethod.contains("银行卡") ||
									payMethod.contains("支付宝") || payMethod.contains("微信"))){
								isSubmit = false;
								final String moneyFromMoneyInput = receivableCount.getText().toString().trim();////金额
								String orderTime;//当前时间
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Calendar calendar = Calendar.getInstance();
								Date date = calendar.getTime();
								// 设置时间格式
								orderTime = sdf.format(date);
								long timeStamp = System.currentTimeMillis()/1000;
								final String orderno = String.valueOf(timeStamp);

								String appId = "YOUR_APP_ID";
								String msg_tp = "0200";//消息类型
								String proc_tp = "00";
								String order_info = "备注信息";


								ComponentName componentName = new ComponentName("com.lkl.cloudpos.payment",
										"com.lkl.cloudpos.payment.activity.MainMenuActivity");

								Intent intent1 = new Intent();
								intent1.setComponent(componentName);


								Bundle bundle = new Bundle();
								if (payMethod.contains("支付宝") || payMethod.contains("微信")){
									bundle.putString("pay_tp", "1");
									bundle.putString("proc_cd", "660000");
								}else if (payMethod.contains("银行卡")){
									bundle.putString("pay_tp", "0");
									bundle.putString("proc_cd", "000000");
								}

								bundle.putString("msg_tp",msg_tp);

								bundle.putString("proc_tp",proc_tp);

								bundle.putString("amt", moneyFromMoneyInput);

								bundle.putString("order_no", orderno);

								bundle.putString("appid",appId);

								bundle.putString("time_stamp", orderTime);

								bundle.putString("order_info", order_info);

								intent1.putExtras(bundle);

								startActivityForResult(intent1, 3);

							} else {

								// For every other device or method, all printing and navigation
								// wait for the HUD dismissal. isSubmit is not cleared here.
								mProgressDialog.setOnDismissListener(new OnDismissListener() {
									@Override
									public void onDismiss(SVProgressHUD hud) {
										final Intent intent = new Intent(FastSettleAccountActivity.this,
												SettlementSuccessActivity.class);
										String receivablesMoney = receivableCount.getText().toString();
										// paymethod is the argument given to submitOrder, while
										// the external-app results read the method back from Bill.
										intent.putExtra("payMethod", paymethod);
										intent.putExtra("receivablesMoney", receivablesMoney);
										intent.putExtra("FastSettleAccountActivity", "FastSettleAccountActivity");
										if (printerSwicth.equals("open")) {
											// The first branch needs printer type shangMi,
											// business info, and a printer not yet created. The
											// four model substrings get a single print and then
											// leave at once.
											if ((printerType.equals("shangMi")) && businessInfo != null&&printer==null) { //业务信息不为 null
												String model = Build.MODEL;

												if (model.contains("S500") || model.contains("S100") || model
														.contains("P800") || model.contains("P91")) {
													jlPrinter.jiuLeiFastPrinter(businessInfo, null);
													startActivity(intent);
													finish();
												} else if (printerType.equals("shangMi") && carrier.contains
														("newland")) {
													// getPrinter failures are only logged, and printing
													// plus navigation still run after 500 ms.
													try {
														aidlUtils.getPrinter();
													} catch (Exception e) {
														e.printStackTrace();
													}
													if (businessInfo != null) {
														new Handler().postDelayed(new Runnable() {
															@Override
															public void run() {
																aidlUtils.printFastText(businessInfo);//收银电子版小票
																startActivity(intent);
																finish();
															}
														}, 500);
													}

												} else if (printerType.equals("shangMi") && carrier.contains
														("Centerm")) {
													// With this helper the screen leaves after 100 ms.
													// Copies are printed by the scheduled task below,
													// which outlives the finished activity.
													final LakalaPrintActivity printActivity = new
															LakalaPrintActivity(
															FastSettleAccountActivity.this);
													Handler handler = new Handler();
													handler.postDelayed(new Runnable() {
														@Override
														public void run() {
															startActivity(intent);
															finish();
														}
													}, 100);
													//多份打印
													ScheduledExecutorService executorService = Executors
															.newScheduledThreadPool(1);
													executorService.scheduleAtFixedRate(new Runnable() {
														int count = 0;

														@Override
														public void run() {
															count++;
															try {
																printActivity.lakalaFastPrinter(businessInfo, null);
																if (count == Integer.parseInt(printaccount)) {
																	executorService.shutdown();
																}
																Thread.sleep(1000);//每隔一秒打印，每次打印只打印一次
															} catch (final Exception e) {
																e.printStackTrace();
																executorService.shutdown();
															}
														}
													}, 500, 1000, TimeUnit.MILLISECONDS);
												} else {
													// In this branch the printer is created on first use
													// and reused by later submits in the same activity.
													if (printer == null) {
														printer = new PrinterActivity(null, null, null,
																FastSettleAccountActivity.this);
													}
													//多份打印
													ScheduledExecutorService executorService = Executors
															.newScheduledThreadPool(1);
													executorService.scheduleAtFixedRate(new Runnable() {
														int count = 0;
														@Override
														public void run() {
															count++;
															try {
																printer.printFast(FastSettleAccountActivity.this,
																		businessInfo, shangMiPrinter,
																		printerType);
																if (count == Integer.parseInt(printaccount)) {
																	executorService.shutdown();
																}
																Thread
																		.sleep(1000);//每隔一秒打印，每次打印只打印一次
															} catch (Exception e) {
																e.printStackTrace();
																executorService.shutdown();
															}
														}
													}, 100, 1000, TimeUnit.MILLISECONDS);

													// The screen leaves one second after the first copy
													// was scheduled at 100 ms. The remaining copies
													// continue in the background.
													Handler handler = new Handler();
													handler.postDelayed(new Runnable() {
														public void run() {
															startActivity(intent);
															finish();
														}
													}, 1000);////延迟关闭
												}

											} else if (printerType.equals("bluetooth") && businessInfo != null) {
												// The saved device is read back from JSON. The
												// screen leaves after 500 ms, and connection
												// attempts start at 600 ms. Each successful
												// connection prints in onConnected.
												String deviceStr = preferences.getString("blueDevice", null);
												Gson gson = new Gson();
												final BluetoothDevice device = gson.fromJson(deviceStr, BluetoothDevice
														.class);
												//先跳转，后打印
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														startActivity(intent);
														finish();
													}
												}, 500);

												ScheduledExecutorService executorService = Executors
														.newScheduledThreadPool(1);
												executorService.scheduleAtFixedRate(new Runnable() {
													int count = 0;

													@Override
													public void run() {
														count++;
														try {
															connectDevice(device, TASK_TYPE_PRINT, "printer");
															if (count == Integer.parseInt(printaccount)) {
																executorService.shutdown();
															}
															Thread
																	.sleep(1000);//每隔一秒打印，每次打印只打印一次
														} catch (final Exception e) {
															e.printStackTrace();
															executorService.shutdown();
														}
													}
												}, 600, 1000, TimeUnit.MILLISECONDS);
											} else {
												// Other printer types, or missing business info,
												// skip printing and go straight to the success
												// screen.
												startActivity(intent);
												finish();
											}

										} else {
											startActivity(intent);
											finish();
										}
									}
								});
							}
						} else {
							ResultOrderSubmit flag = httpResult.getData();
							// On a failed result the flag is cleared, so choosing a method in the
							// grid can submit again.
							isSubmit = false;
							mProgressDialog.dismiss();
							mProgressDialog = new SVProgressHUD(FastSettleAccountActivity.this);
							mProgressDialog.showErrorWithStatus("结算失败");
						}
					}
				}));
	}


	/*********************************计算优惠金额**********************************/

	private void calculatePrivilegeMoney() {
		// The privilege is the total minus the receivable, rounded half-up to two decimals. For
		// example, 120 and 102.0 give 18.0. When the receivable is not lower, the privilege views
		// are left unchanged rather than cleared.
		String showmoney = showTotal.getText()
				.toString();
		String shoulMoney = receivableCount.getText()
				.toString();
		if (!TextUtils.isEmpty(showmoney) && !TextUtils.isEmpty(shoulMoney)) {
			if (Float.parseFloat(showmoney) > Float.parseFloat(shoulMoney)) {
				float privilegemoney = Float.parseFloat(showmoney) - Float.parseFloat(shoulMoney);
				float money = new BigDecimal(privilegemoney).setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue();
				privilegeCount.setText(money + "");
				privilegeRow.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		////会员选择结果
		if (requestCode == REQUEST_SELECT_MEMBER && data != null) {
			// All member fields come from the picker's result. A missing or empty discount becomes
			// "10.0", which leaves the amount unchanged apart from rounding to two decimals.
			String settmemberId = data.getStringExtra("member_id");//member_id
			String cardNo = data.getStringExtra("user_cardno");
			memberName = data.getStringExtra("memberName");
			memberPhone= data.getStringExtra("memberPhone");
			commondiscount = data.getStringExtra("commondiscount");
			if (commondiscount == null || TextUtils.isEmpty(commondiscount)) {
				commondiscount = "10.0";
			}
			mrAmount = data.getStringExtra("mrAmount");
			Bill.sharedInstance().setMemberStoredValue(mrAmount);////储值卡余额
			userName.setText(memberName);
			userPhone.setText(memberPhone);
			userDiscont.setText("会员" + commondiscount + "折");
			userInfo.setVisibility(View.VISIBLE);
			// userDiscont is hidden and the same text is shown in adiscount, which sits in the
			// amount area.
			userDiscont.setVisibility(View.INVISIBLE);
			adiscount.setVisibility(View.VISIBLE);
			adiscount.setText("会员" + commondiscount + "折");
			// ivDelete is made visible before the check below, so that check always passes here.
			// It also switches the watcher and cut-zero handler to discounted pricing.
			ivDelete.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(commondiscount) && ivDelete.getVisibility() == View.VISIBLE) {
				float discount = Float.parseFloat(commondiscount);
				if (discount == 0) {
					receivableCount.setText(showTotal.getText()
							.toString() + "");
				} else {
					// The receivable is recomputed from the current total with the same formula
					// the watcher uses. An empty total clears both views.
					String s = showTotal.getText()
							.toString();
					if (TextUtils.isEmpty(s)) {
						showTotal.setText("");
						receivableCount.setText("");
					}else {
					float discountmoney = Float.parseFloat(s) * discount / 10;
					BigDecimal decimal = new BigDecimal(discountmoney).setScale(2, BigDecimal.ROUND_HALF_UP);
					receivableCount.setText(decimal.floatValue() + "");
					}
				}
			}

			calculatePrivilegeMoney();//优惠金额
			// Member identity is stored in Bill only after the price is set. onRestart and the
			// badge below read the name back from Bill.
			Bill.sharedInstance().setMemberName(memberName);//会员昵称
			Bill.sharedInstance().setMrCardno(cardNo);//会员卡号
			Bill.sharedInstance().setMemberId(settmemberId);//会员id
			if (memberName != null && memberName.trim()
					.length() > 0) {
				mMemberName.setBackgroundResource(R.drawable.shape_round_white_bg);
			} else {
				mMemberName.setBackgroundResource(R.mipmap.ic_mr);
			}

			int length = Bill.sharedInstance().getMemberName().length();

			if (length >= 1) {
				mMemberName.setText(Bill.sharedInstance()
						.getMemberName()
						.substring(0, 1));
			} else {
				mMemberName.setText(Bill.sharedInstance().getMemberName());
			}
		} else if (requestCode == 288) {////扫描二维码结果
			// A non-empty code is stored as the auth code and the order is submitted 100 ms later.
			// This path does not check isSubmit.
			String barcode = QrCodeActivity.getBarcodeForResult(resultCode, data);
			String paytitle = paytitles[3];//"扫码支付"
			if (!TextUtils.isEmpty(barcode)) {
				Bill.sharedInstance()
						.setAuthcode(barcode);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						submitOrder(paytitle);//条形码支付 paytitle
					}
				}, 100);

			} else {
				App.showLongToast(R.string.result_msg_scan_barcode_fail);
			}
			gridView.setSelector(new ColorDrawable(0));//设置点击item的颜色为透明
		} else if (requestCode == 2 && data != null) {
			Bundle bundle = data.getExtras();
			switch (resultCode) {
				case RESULT_OK:
					String msgTp = bundle.getString("msg_tp");
					if (TextUtils.equals(msgTp, "0210")) {
						App.showShortToast("支付成功");
						// The method is read from Bill, where submitOrder stored it before handing
						// off.
						final String payMethod = Bill.sharedInstance().getPaymentMethod();
						final Intent intent = new Intent(FastSettleAccountActivity.this,
								SettlementSuccessActivity.class);
						final String receivablesMoney = receivableCount.getText().toString().trim();////金额

						intent.putExtra("payMethod", payMethod);
						intent.putExtra("receivablesMoney", receivablesMoney);
						intent.putExtra("FastSettleAccountActivity", "FastSettleAccountActivity");
						if (printerSwicth.equals("open")) {
							// After the external payment, a Bluetooth printer gets one connection,
							// so only one copy is printed. The shangMi type prints through
							// aidlUtils, which exists only after the device service connected.
							if (printerType.equals("bluetooth") && businessInfo != null) {
								//先跳转，后打印
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										startActivity(intent);
										finish();
									}
								}, 500);

								String deviceStr = preferences.getString("blueDevice", null);
								Gson gson = new Gson();
								final BluetoothDevice devicer = gson.fromJson(deviceStr, BluetoothDevice.class);
								connectDevice(devicer, TASK_TYPE_PRINT, "printer");//微信支付，支付宝支付打印
							} else if (printerType.equals("shangMi") && businessInfo != null) {
								try {
									aidlUtils.getPrinter();
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (businessInfo != null) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											aidlUtils.printFastText(businessInfo);//收银电子版小票
											startActivity(intent);
											finish();
										}
									}, 500);
								}
							} else {
								startActivity(intent);
								finish();
							}
						} else {
							startActivity(intent);
							finish();
						}
					}
					break;
				case RESULT_CANCELED:
					// A cancelled payment only shows the app's reason, if it gave one. The cashier
					// stays on this screen with isSubmit already cleared.
					String reason = bundle.getString("reason");
					if (reason != null) {
						App.showShortToast(reason);
					}
					break;
				default:
					break;
			}
		} else if (requestCode == 3 && data != null) {
			Bundle bundle = data.getExtras();
			switch (resultCode) {
				// Result code -2 is treated as a failure that shows the returned reason.
				case -2:
					String reason1 = bundle.getString("reason");
					if (reason1 != null) {
						App.showShortToast(reason1);
					}
					break;
				case RESULT_OK:
					String msgTp = data.getStringExtra("msg_tp");//交易返回码
					String paytp = data.getStringExtra("pay_tp");//支付类型 1:微信 2:支付宝
					// Any pay_tp other than the two checked leaves the method empty on the success
					// screen.
					String payMethod = "";
					if (paytp.equals("1")) {
						payMethod = "微信";
					} else if (paytp.equals("2")) {
						payMethod = "支付宝";
					}
					if (TextUtils.equals(msgTp, "0210")) {
						App.showShortToast("支付成功");
						final Intent intent = new Intent(FastSettleAccountActivity.this,
								SettlementSuccessActivity.class);
						final String receivablesMoney = receivableCount.getText().toString().trim();////金额

						intent.putExtra("payMethod", payMethod);
						intent.putExtra("receivablesMoney", receivablesMoney);
						intent.putExtra("FastSettleAccountActivity", "FastSettleAccountActivity");
						if (printerSwicth.equals("open")) {
							// Here the Bluetooth path repeats the copy loop used in submitOrder,
							// starting after 600 ms and running every second.
							if (printerType.equals("bluetooth") && businessInfo != null) {
								//先跳转，后打印
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										startActivity(intent);
										finish();
									}
								}, 500);

								String deviceStr = preferences.getString("blueDevice", null);
								Gson gson = new Gson();
								final BluetoothDevice devicer = gson.fromJson(deviceStr, BluetoothDevice.class);

								//多份打印
								ScheduledExecutorService executorService = Executors
										.newScheduledThreadPool(1);
								executorService.scheduleAtFixedRate(new Runnable() {
									int count = 0;

									@Override
									public void run() {
										count++;
										try {
											connectDevice(devicer, TASK_TYPE_PRINT, "printer");
											if (count == Integer.parseInt(printaccount)) {
												executorService.shutdown();
											}
											Thread
													.sleep(1000);//每隔一秒打印，每次打印只打印一次
										} catch (final Exception e) {
											e.printStackTrace();
											executorService.shutdown();
										}
									}
								}, 600, 1000, TimeUnit.MILLISECONDS);
							} else if (printerType.equals("shangMi")) {
								// The shangMi type prints through the same helper and copy loop as
								// the matching branch in submitOrder, leaving the screen after 100
								// ms.
								final LakalaPrintActivity printActivity = new LakalaPrintActivity(this);
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										startActivity(intent);
										finish();
									}
								}, 100);
								//多份打印
								ScheduledExecutorService executorService = Executors
										.newScheduledThreadPool(1);
								executorService.scheduleAtFixedRate(new Runnable() {
									int count = 0;

									@Override
									public void run() {
										count++;
										try {
											printActivity.lakalaFastPrinter(businessInfo, null);
											if (count == Integer.parseInt(printaccount)) {
												executorService.shutdown();
											}
											Thread.sleep(1000);//每隔一秒打印，每次打印只打印一次
										} catch (final Exception e) {
											e.printStackTrace();
											executorService.shutdown();
										}
									}
								}, 500, 1000, TimeUnit.MILLISECONDS);
							} else {
								startActivity(intent);
								finish();
							}
						} else {
							startActivity(intent);
							finish();
						}

					}
					break;
				case RESULT_CANCELED:
					String reason = bundle.getString("reason");
					if (reason != null) {
						App.showShortToast(reason);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Both printer helpers are released on every destroy. The device service is unbound only
		// while it is still connected.
		shangMiPrinter.unbindService1();
		PrintDataService.disconnect();
		//新大陆解绑双屏显示
		if (aidlDeviceService != null) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	/**
	 * The toolbar's back icon finishes the activity directly, bypassing the grid handling in
	 * onBackPressed.
	 */
	public void setupToolbar() {
		mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	//新大陆双屏
	private ServiceConnection serviceConnection = new ServiceConnection() {

		// aidlUtils is created only here, so every print path that calls it depends on the binding
		// made in initView having connected.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			aidlDeviceService = AidlDeviceService.Stub.asInterface(service);
			aidlUtils = new AidlUtils(aidlDeviceService, SettlementActivity.settleActivity);

		}

		// Clearing the service makes onDestroy skip unbindService. aidlUtils keeps its old
		// instance.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			aidlDeviceService = null;
		}
	};



}
