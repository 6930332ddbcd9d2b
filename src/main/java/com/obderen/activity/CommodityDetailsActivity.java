/*
 * Shows one product's details and lets the user open its sales record or edit it. A caller starts
 * it with startActivityFromCommodity, passing the product and its list position. onCreate then
 * renders either that parcelled product or one fetched through ProductModelImp by the "product_id"
 * extra. Editing goes through NewCommodityActivity with request code 281, and its result replaces
 * mInfo and redraws the fields. Once an edit has been opened, leaving by the back key or the
 * toolbar back icon puts the current product and position into a RESULT_OK result, which the
 * caller reads with the two static getModify helpers.
 */
package com.obderen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.bean.product.ProductInfo;
import com.obderen.helper.ToolbarHelper;
import com.obderen.mvp.Impl.ProductModelImp;
import com.obderen.mvp.model.ProductModel;
import com.obderen.utils.FileUtil;
import com.squareup.picasso.Picasso;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_commodity_details_pic)
    ImageView mIvPic;
    @BindView(R.id.tv_commodity_details_name)
    TextView mTvName;
    @BindView(R.id.tv_commodity_details_price)
    TextView mTvPrice;
    @BindView(R.id.tv_commodity_details_storage)
    TextView mTvStorage;
    @BindView(R.id.tv_commodity_details_sales_record)
    TextView mTvSaleRecord;
    @BindView(R.id.tv_commodity_details_barcode)
    TextView mTvBarcode;
    @BindView(R.id.tv_commodity_details_classify)
    TextView mTvClassify;
    @BindView(R.id.tv_commodity_details_original_price)
    TextView mTvOriginalPrice;
    @BindView(R.id.tv_commodity_details_standard)
    TextView mTvStandard;
    @BindView(R.id.tv_commodity_details_provider)
    TextView mTvProvider;
    @BindView(R.id.rl_commodity_details_original_price)
    RelativeLayout mRlOriginalPrice;

    private ToolbarHelper mToolbarHelper;
    /**
     * Product on screen. It is replaced by the edit screen's result and sent back in the result
     * intent when leaving.
     */
    private ProductInfo mInfo;
    private ProductModel mApiModel;
    /**
     * Decides whether checkIfNeedToFeedback sets a result. It is set when the edit screen opens,
     * not when it returns, so the result is sent even after a cancelled edit.
     */
    private boolean mIsModifyProduct;
    /**
     * List position taken from the "position" extra, 0 when absent. It is returned unchanged so
     * the caller can replace the row it opened.
     */
    private int mPosition;

    /**
     * The "product" and "position" keys must match those read in loadData, and the caller gets the
     * outcome in its onActivityResult under the same requestCode.
     */
    public static final void startActivityFromCommodity(@NonNull Activity act,
                                                        @NonNull ProductInfo info,
                                                        int position,
                                                        int requestCode) {
        Intent intent = new Intent(act, CommodityDetailsActivity.class);
        intent.putExtra("product", info);
        intent.putExtra("position", position);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null unless the result is RESULT_OK with extras, so a screen left without opening an
     * edit yields null.
     */
    public static final ProductInfo getModifyCommodityFromResult (int resultCode, Intent data) {
        ProductInfo result = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            result = data.getExtras().getParcelable("product");
        }
        return result;
    }

    /**
     * Returns -1 in the same cases where getModifyCommodityFromResult returns null, so callers can
     * test position >= 0. With extras but no "position" key, Bundle.getInt gives 0.
     */
    public static final int getModifyCommodityPostionFromResult (int resultCode, Intent data) {
        int position = -1;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            position = data.getExtras().getInt("position");
        }
        return position;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        // Views must be bound before the toolbar setup and the listeners below touch the fields.
        ButterKnife.bind(this, this);

        mToolbarHelper = new ToolbarHelper(this);
        mToolbarHelper.setTitle(R.string.commodity_details);
        mToolbarHelper.setMoreImage(R.mipmap.ic_bianji_details);
        // One listener serves the toolbar icons and the views below, and onClick tells them apart
        // by view id.
        mToolbarHelper.setOnClickListener(this);

        mTvSaleRecord.setOnClickListener(this);
        mRlOriginalPrice.setOnClickListener(this);

        // The data comes either from the parcelled product or from a fetch by id. mInfo stays null
        // until it arrives, and the menu actions wait for it; a failed fetch shows its message.
        loadData(getIntent()).subscribe(new Action1<ProductInfo>() {
            @Override
            public void call(ProductInfo productInfo) {
                mInfo = productInfo;
                setData(productInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Only the error's message is shown, and the fields keep what the layout gave
                // them.
                App.showShortToast(e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 281 is the request code passed to startActivityForModifyCommodity in onClick. A null
        // info leaves the shown product unchanged.
        if (requestCode == 281) {
            ProductInfo info = NewCommodityActivity.getCommodityFromResult(resultCode, data);
            if (info != null) {
                mInfo = info;
                setData(mInfo);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result has to be set before finish, so checkIfNeedToFeedback runs first.
            checkIfNeedToFeedback();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commodity_details_sales_record:
                if (mInfo == null) {
                    break;
                }
                Intent intent = new Intent(this, CommodityRecordActivity.class);
                intent.putExtra("productId", mInfo.product_id);
                startActivity(intent);
                break;
            case R.id.iv_tool_bar_back:
                checkIfNeedToFeedback();
                finish();
                break;
            case R.id.iv_tool_bar_more:
                if (mInfo == null) {
                    break;
                }
                NewCommodityActivity.startActivityForModifyCommodity(this, mInfo, 281);
                mIsModifyProduct = true;
                break;
        }
    }

    /**
     * A parcelled product takes precedence over the "product_id" extra. The parcelled one is
     * emitted at once on the main thread, while the fetched Observable is used as ProductModelImp
     * returns it, with no scheduler added here.
     */
    private Observable<ProductInfo> loadData(Intent intent) {
        Observable<ProductInfo> observable = null;
        if (intent != null && intent.getExtras() != null) {
            ProductInfo info = intent.getParcelableExtra("product");
            // Read before the branch, so the position is kept even when the product comes from a
            // fetch.
            mPosition = intent.getIntExtra("position", 0);
            if (info != null) {
                observable = Observable.just(info)
                        .observeOn(AndroidSchedulers.mainThread());
            } else {
                String productId = intent.getStringExtra("product_id");
                // The model is created on first need and reused by later calls.
                if (mApiModel == null) {
                    mApiModel = new ProductModelImp();
                }
                observable = mApiModel.getProduct(productId);
            }
        }
        return observable;
    }

    /**
     * A null info leaves every view as it was. Each text field falls back to the unset string
     * through filterEmptyStr.
     */
    private void setData(ProductInfo info) {
        if (info != null) {
            info.parseDefaultProductLogo();
            // The picture is the default one of sv_p_images2's list ([{"code":..}]), or
            // sv_p_images2 itself when it is a single path.
            String pic = TextUtils.isEmpty(info.product_logo) ? info.sv_p_images2 : info.product_logo;
            if (!TextUtils.isEmpty(pic)) {
                // Paths starting with "/Up" go through FileUtil.getImage2Url before loading, and
                // values starting with "http" load as they are. Any other value leaves the image
                // view untouched. Both loads show the same icon while loading and on error.
                if (pic.startsWith("/Up")) {
                    Picasso.with(this)
                            .load(FileUtil.getImage2Url(pic))
                            .placeholder(R.mipmap.ic_shangpin)
                            .error(R.mipmap.ic_shangpin)
                            .into(mIvPic);
                } else if (pic.startsWith("http")) {
                    Picasso.with(this)
                            .load(pic)
                            .placeholder(R.mipmap.ic_shangpin)
                            .error(R.mipmap.ic_shangpin)
                            .into(mIvPic);
                }
            }
            mTvName.setText(filterEmptyStr(info.sv_p_name));
            mTvBarcode.setText(filterEmptyStr(info.sv_p_barcode));
            mTvClassify.setText(filterEmptyStr("" + info.sv_pc_name));
            mTvStandard.setText(filterEmptyStr(info.sv_p_specs));
            mTvProvider.setText("未设置");

            String format = getString(R.string.commodity_details_price);
            mTvPrice.setText(filterEmptyStr(String.format(format, info.sv_p_unitprice)));

            format = getString(R.string.commodity_details_storage);
            mTvStorage.setText("库存：" + info.sv_p_storage + " 件");
        }
    }

    /**
     * Returns the commodity_details_field_unset string for null or empty text, read through the
     * App instance's resources rather than this activity's.
     */
    private String filterEmptyStr(String text) {
        return TextUtils.isEmpty(text) ?
                App.get().getResources().getString(R.string.commodity_details_field_unset) : text;
    }

    /**
     * Without an edit no result is set, so the caller receives RESULT_CANCELED and its getModify
     * helpers return null and -1.
     */
    private void checkIfNeedToFeedback() {
        if (mIsModifyProduct) {
            Intent data = new Intent();
            data.putExtra("product", mInfo);
            data.putExtra("position", mPosition);
            setResult(RESULT_OK, data);
        }
    }
}
