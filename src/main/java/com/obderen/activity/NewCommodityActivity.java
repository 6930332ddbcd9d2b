/*
 * Creates a new product or edits one passed in through the intent, and a non-null mInfo marks edit
 * mode. onCreate starts loading the unit list, binds views, wires clicks, then fills the form from
 * the intent. Barcode scanning, gallery picking and category choice are handed to other screens
 * under request codes 288, 281 and 272, and onActivityResult writes their results back into the
 * form. The complete button checks the required fields, then either builds a new ProductInfo for
 * addProduct or updates mInfo for modifyProduct. Both requests send mImageList, which stays
 * index-aligned with the children of mLayoutUploadPic and starts with the add-picture placeholder.
 */
package com.obderen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.bean.product.FirstCategory;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.product.ProductInfoImage;
import com.obderen.bean.user.UserFilter;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.Impl.ProductModelImp;
import com.obderen.utils.FileUtil;
import com.obderen.utils.GalleryAndPhotoUtils;
import com.obderen.view.AutoWeightFlowLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 描述：添加商品 and 修改商品
 */
public class NewCommodityActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Looked up with findViewById in initView rather than through the ButterKnife bindings, so
     * they are only usable after initView runs.
     */
    private ImageButton mCancel, mComplete;
    @BindView(R.id.iv_scan_bar_code)
    ImageView mIvScan;
    @BindView(R.id.vg_new_commodity_pic)
    AutoWeightFlowLayout mLayoutUploadPic;//上传图片容器
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_new_commodity_sort)
    TextView mTvSort;
    /**
     * Product being edited, read from the intent in initData; when it is null the complete button
     * adds a new product instead of modifying this one.
     */
    private ProductInfo mInfo;
    @BindView(R.id.et_new_commodity_barcode)
    EditText mEtBarcode;

    @BindView(R.id.et_new_commodity_name)
    EditText mEtName;
    @BindView(R.id.et_new_commodity_purchase_price)
    EditText mEtPurchase;
    @BindView(R.id.et_new_commodity_price)
    EditText mEtPrice;
    @BindView(R.id.et_new_commodity_storage)
    EditText mEtStorage;
    @BindView(R.id.et_new_commodity_standard)
    EditText mEtStandard;
    /**
     * 上传图片list
     */
    private List<ProductInfoImage> mImageList = null;
    private FirstCategory mProductCategory = null;
    /**
     * Used as the type id only in edit mode; it is assigned only in setData.
     */
    private int producttype_id;
    /**
     * Used as the category id only in edit mode; set in setData and overwritten when a category is
     * chosen.
     */
    private int productcategory_id;
    private AssociatorModelImp imp;
    //商品计量单位
    String unit = "";
    /**
     * Backing list of the spinner adapter, which holds this same list object; it is filled from
     * the user filter and may also get the edited product's own unit appended.
     */
    private List<String> units = new LinkedList<>();
    private ArrayAdapter<String> adapter;
    @BindView(R.id.sp_grade)
    Spinner spinner;

    /**
     * 启动编辑页面， 传递的参数是数据类，且通过 startActivityForResult 启动
     */
    public static final void startActivityForModifyCommodity(@NonNull Activity act, @NonNull ProductInfo info, int requestCode) {
        // The product goes under the key "product", which initData reads back to switch into edit
        // mode.
        Intent it = new Intent(act, NewCommodityActivity.class);
        it.putExtra("product", info);
        act.startActivityForResult(it, requestCode);
    }

    /**
     * 获取编辑完成后的商品信息
     */
    public static final ProductInfo getCommodityFromResult(int resultCode, Intent intent) {
        // Stays null when the user cancelled or no intent came back; on success
        // requestModifyProduct puts the updated product under "product".
        ProductInfo result = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            result = intent.getExtras().getParcelable("product");
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_commodity);//创建视图
        // Created only once so repeated onCreate paths reuse the same model.
        if (imp == null)
            imp = new AssociatorModelImp();

        // The result is applied through getUnitArr, which uses the spinner that initView binds.
        getCommodityUnit();

        initView();

        initEvents();

        // Runs after initView so setData can fill the bound views and override the title.
        initData(getIntent());//获取intent信息

    }

    private void getCommodityUnit() {
        // The subscription joins the activity's composite subscription; errors are ignored, so on
        // failure the spinner stays without an adapter.
        getCompositeSubscription().add(imp.getFilters().subscribe(new rx.Subscriber<UserFilter>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserFilter userFilter) {
                if (userFilter != null) {
                    String sv_uc_unit = userFilter.sv_uc_unit;
                    getUnitArr(sv_uc_unit);
                }

            }
        }));
    }

    /**
     * Drops the first and last characters, strips double quotes and splits on commas; for example
     * ["kg","box"] becomes kg,box and then the items kg and box.
     */
    private void getUnitArr(String sv_uc_unit) {
        sv_uc_unit = sv_uc_unit.substring(1, sv_uc_unit.length() - 1);
        sv_uc_unit = sv_uc_unit.replace("\"", "");
        String[] unitArr = sv_uc_unit.split(",");
        for (int i = 0; i < unitArr.length; i++) {
            // Only the head is compared: if setData already put the product's unit kg into units,
            // the list [kg] and input kg, box give remove kg, add kg, add box, so the result is
            // [kg, box] and not [kg, kg, box].
            if (units.size() > 0 && units.get(0).equals(unitArr[i])) {
                units.remove(0);
            }
            units.add(unitArr[i]);
        }
        if (units.size() == 0) {
            return;
        } else {
            // The adapter is created once over units itself, so later additions only need
            // notifyDataSetChanged.
            if (adapter == null) {
                //2、为ArrayAdapter指定一个下拉列表样式
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, units);
                adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                //3、为spinner加载适配器
                spinner.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Selects the unit that setData may already have stored in unit.
            spinner.setSelection(units.indexOf(unit));
            //4、选择监听器
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    unit = "" + units.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }


    /**
     * 判断是否为 修改页面， 如果是的话，恢复商品数据
     */
    private void initData(Intent intent) {
        // Edit mode is chosen only when the intent carries a product under "product"; otherwise
        // the screen stays in add mode.
        if (intent != null
                && intent.getExtras() != null) {
            mInfo = intent.getExtras().getParcelable("product");
            if (mInfo != null) {
                mTitle.setText("修改商品");
                setData(mInfo);
            }
        }
    }

    /**
     * Copies the product into the form; it is called only from initData.
     */
    private void setData(ProductInfo info) {
        if (info != null) {
            mEtName.setText(info.sv_p_name);
            mEtBarcode.setText(info.sv_p_barcode);
            mTvSort.setText("" + info.sv_pc_name);
            mEtStandard.setText(info.sv_p_specs);
            mEtPurchase.setText(String.valueOf(info.sv_p_originalprice));
            mEtPrice.setText(String.valueOf(info.sv_p_unitprice));
            mEtStorage.setText(String.valueOf(info.sv_p_storage));
            //修改库存禁止进入
            mEtStorage.setFocusable(false);
            mEtStorage.setEnabled(false);
            mEtStorage.setTextColor(getResources().getColor(R.color.color_153_153_153));

            // Replaces the name listener from initEvents with one that also clears the field on
            // click.
            mEtName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEtName.setText("");
                }
            });
            // If the product's unit is not yet in the list it is appended; when the adapter does
            // not exist yet, getUnitArr later builds it over this list and selects unit.
            if (info.sv_p_unit != null) {
                unit = info.sv_p_unit;
                if (units.contains(unit)) {
                    int i = units.indexOf(unit);
                    spinner.setSelection(i);
                } else {
                    units.add(unit);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // A non-null category lets isNecessaryInfoCompleted pass without choosing a category
            // again. The real ids are kept in the two fields below, which requestModifyProduct
            // receives, and the second category in it, which is sent back unless another is chosen.
            mProductCategory = new FirstCategory();
            mProductCategory.productsubcategory_id = info.productsubcategory_id;
            producttype_id = info.producttype_id;
            productcategory_id = info.productcategory_id;
            // sv_p_images2 is parsed as a JSON array of objects with "code" and "isdefault"
            // fields, each of which becomes one image after the placeholder.
            if (!TextUtils.isEmpty(info.sv_p_images2)) {
                // Parsing runs on the io scheduler, and the views are added on the main thread.
                Observable.just(info.sv_p_images2)
                        .map(new Func1< String, JSONArray>() {
                            @Override
                            public JSONArray call(String url) {
                                // A string that is not a JSON array yields null, which the next
                                // filter drops, so no images are added.
                                JSONArray jsonArray = null;
                                try {

                                    jsonArray = new JSONArray(url);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return jsonArray;
                            }
                        })
                        .filter(new Func1<JSONArray, Boolean>() {
                            @Override
                            public Boolean call(JSONArray jsonArray) {
                                return jsonArray != null;
                            }
                        })
                        .flatMapIterable(new Func1<JSONArray, Iterable< JSONObject>>() {
                            @Override
                            public Iterable< JSONObject> call(JSONArray jsonArray) {
                                // A bad element stops the loop, but the objects read before it are
                                // kept.
                                List< JSONObject> list = new ArrayList<>(jsonArray.length());
                                try {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        list.add(jsonObject);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return list;
                            }
                        })
                        .filter(new Func1< JSONObject, Boolean>() {
                            @Override
                            public Boolean call(JSONObject jsonObject) {
                                return jsonObject != null;
                            }
                        })
                        .reduce(new ArrayList<String>(20), new Func2<ArrayList< String>,  JSONObject, ArrayList< String>>() {
                            @Override
                            public ArrayList< String> call(ArrayList< String> list, JSONObject jsonObject) {
                                try {
                                    String code = jsonObject.getString("code");
                                    boolean isDefault = jsonObject.getBoolean("isdefault");
                                    if (code != null) {
                                        if (isDefault) {
                                            list.add(0, code);
                                        } else {
                                            list.add(code);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return list;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List< String>>() {
                            @Override
                            public void call(List< String> list) {
                                // The first code added becomes list entry 1, which addUploadImage
                                // marks as the default, so the default image stays the default.
                                if (list.size() > 0) {


                                    for (int i = 0; i < list.size(); i++) {
                                        String url = list.get(i);
                                        addUploadImage(mImageList, url);
                                    }
                                    // Layout is refreshed once after all images are added, not
                                    // once per image.
                                    updateUploadImageViewGroupHeight();
                                }
                            }
                        });


            }
        }
    }

    /**
     * 当页面处理完 扫码、选图或选择分类之后，回传结果给此页面，此页面进行处理的操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 288 matches the request sent from the scan icon in onClick.
        if (requestCode == 288) { // 当获取二维码的时候
            String barcode = QrCodeActivity.getBarcodeForResult(resultCode, data);
            if (!TextUtils.isEmpty(barcode)) { // 获取成功的情况下， 直接填写上二维码
                mEtBarcode.setText(barcode);
            } else { // 失败则提醒
                App.showLongToast(R.string.result_msg_scan_barcode_fail);
            }

        } else if (requestCode == 281) { // 当处理图库的时候
            // Code 281 is the gallery request from the placeholder image; the chosen content is
            // resolved to a file path first.
            if (resultCode == RESULT_OK) {
                String path = GalleryAndPhotoUtils.getBmpPathFromContent(this, data);
                if (TextUtils.isEmpty(path)) {
                    App.showLongToast("图片路径不存在,无法上传");
                } else {
                    // Each string emitted by the compress-and-upload call is added as a new image,
                    // and an error is shown as a toast; the subscription joins the composite
                    // subscription.
                    Subscription s = FileUtil.compressWithUploadImage(path, 70, 1024)
                            .subscribe(new Subscriber< String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    App.showLongToast(e.getMessage());
                                }

                                @Override
                                public void onNext(String s) {
                                    addUploadImage(mImageList, s);
                                    updateUploadImageViewGroupHeight();
                                }
                            });
                    getCompositeSubscription().add(s);

                }
            }
        } else if (requestCode == 272) { // 当选择商品分类

            // Code 272 is the category request from the category label.
            FirstCategory category = CommodityClassifyActivity.getCategoryFromResult(resultCode, data);
            // A result is accepted only if it has a subcategory name or a main category name.
            if (category != null && !(TextUtils.isEmpty(category.sv_psc_name) && TextUtils.isEmpty(category.sv_pc_name))) {
                mProductCategory = category;
                // A non-positive productcategory_id falls back to the parent id; for example
                // productcategory_id 0 with sv_psc_parentid 5 gives 5. This also changes the id
                // used in edit mode.
                productcategory_id = mProductCategory.productcategory_id > 0 ? mProductCategory.productcategory_id : mProductCategory.sv_psc_parentid;
                // The label shows the subcategory name when a subcategory id is set, otherwise the
                // main category name.
                if (mProductCategory.productsubcategory_id > 0) {
                    mTvSort.setText(mProductCategory.sv_psc_name);

                } else {
                    mTvSort.setText(mProductCategory.sv_pc_name);

                }
            } else {
                // Only a null result (nothing chosen) gives a toast, and only while the label
                // still asks for a choice; a category with both names empty is ignored silently.
                if (category == null) {
                    if (mTvSort.getText().toString().contains("选择分类")) {
                        Toast.makeText(App.get(), "您还没有选择分类！", Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }


    /**
     * A tap on each text field clears its content; setData replaces the name listener again in
     * edit mode.
     */
    private void initEvents() {
        mCancel.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        mTvSort.setOnClickListener(this);
        mEtName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtName.setText("");
            }
        });
        mEtPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPrice.setText("");
            }
        });
        mEtPurchase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPurchase.setText("");
            }
        });
        mEtStorage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtStorage.setText("");
            }
        });
        mEtStandard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtStandard.setText("");
            }
        });

    }

    private void initView() {
        mCancel = (ImageButton) findViewById(R.id.iv_cancel);
        mComplete = (ImageButton) findViewById(R.id.iv_complete);
        // Binding must come before any use of mLayoutUploadPic, mTitle and the other annotated
        // fields.
        ButterKnife.bind(this, this);
        //初始化图片上传区域
        mLayoutUploadPic.setGridCount(4);
        mLayoutUploadPic.setChildViewMargin(20, 20, 20, 20);
        // Entry 0 is the placeholder added below; real images follow from index 1.
        mImageList = new ArrayList<>(20);
        // Only the placeholder gets this click listener, so tapping it opens the gallery through
        // the iv_item_upload_image case; views added later have no listener.
        View view = addUploadImage(mImageList, "default");
        view.setOnClickListener(this);
        // Posted so the height is updated after the layout has been attached and measured.
        mLayoutUploadPic.post(new Runnable() {
            @Override
            public void run() {
                updateUploadImageViewGroupHeight();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 扫描二维码
            case R.id.iv_scan_bar_code:
                QrCodeActivity.startActivityForBarcode(this, 288);
                break;

            // 关闭当前页面，不处理其他内容
            case R.id.iv_cancel:
                finish();
                break;

            // 提交新建的商品信息
            case R.id.iv_complete:
                // Barcode, name, price and a category are required; purchase price, storage and
                // specification are optional.
                if (isNecessaryInfoCompleted()) {
                    final String barcode = mEtBarcode.getText().toString();
                    String name = mEtName.getText().toString();
                    String unitPrice = mEtPrice.getText().toString();
                    String originalPrice;
                    // An empty purchase price or storage is sent as "0".
                    if (TextUtils.isEmpty(mEtPurchase.getText().toString())) {
                        originalPrice = "0";
                    } else {
                        originalPrice = mEtPurchase.getText().toString();
                    }
                    String storage;
                    if (TextUtils.isEmpty(mEtStorage.getText().toString())) {
                        storage = "0";
                    } else {
                        storage = mEtStorage.getText().toString();
                    }
                    String standard;
                    if (mEtStandard.getText() == null)
                        standard = null;
                    else
                        standard = mEtStandard.getText().toString();

                    // In add mode the ids come from the chosen category, using the same fallback
                    // to the parent id as onActivityResult.
                    int producttype_id = mProductCategory.producttype_id;
                    int productcategory_id = mProductCategory.productcategory_id > 0 ?
                            mProductCategory.productcategory_id : mProductCategory.sv_psc_parentid;
                    // Edit mode uses the fields set in setData and onActivityResult, not these
                    // locals, so the original type id is kept.
                    if (mInfo == null) {
                        requestNewProduct(barcode, producttype_id, name, productcategory_id,
                                unitPrice, originalPrice, storage, false, unit, standard,
                                mProductCategory.productsubcategory_id, mImageList);
                    } else {
                        requestModifyProduct(barcode, this.producttype_id, name, this.productcategory_id,
                                unitPrice, originalPrice, storage, false, unit, standard,
                                mProductCategory.productsubcategory_id, mImageList);
                    }


                } else {
                    // Checks run in the same order as the toasts; the category check reads the
                    // label text rather than mProductCategory.
                    if (mEtBarcode.getText().toString().trim().equals("")) {
                        App.showShortToast("请输入条码");
                    } else if (mEtName.getText().toString().trim().equals("")) {
                        App.showShortToast("请输入名称");
                    } else if (mTvSort.getText().toString().contains("选择分类")) {
                        App.showShortToast("您还没有选择分类！");
                    } else if (mEtPrice.getText().toString().equals("")) {
                        App.showShortToast("请输入售价！");
                    } else {
                        App.showLongToast(R.string.error_msg_new_product_uncompleted_msg);
                    }
                }
                break;


            // 选择商品分类
            case R.id.tv_new_commodity_sort:
                CommodityClassifyActivity.startActivityForChooseClassify(this, 272);
                break;

            // 添加上传文件
            case R.id.iv_item_upload_image:
                // The result comes back under code 281 in onActivityResult.
                GalleryAndPhotoUtils.openGallery(this, "请选择", 281);
                break;
        }

    }

    /**
     * Updates mInfo in place and then sends it; the fields written before the try are already
     * changed on mInfo when a number fails to parse.
     */
    private void requestModifyProduct(@NonNull String barcode, int producttype_id, @NonNull String name, int categoryId, String unitPrice,
                                      String originalPrice, String storage, boolean isOnlyPoint, @NonNull String unit,
                                      @Nullable String standard, int childCategoryId, @NonNull List< ProductInfoImage> imageList) {
        mInfo.sv_p_barcode = barcode;
        mInfo.producttype_id = producttype_id;
        mInfo.sv_p_name = name;
        mInfo.productcategory_id = categoryId;
        try {
            mInfo.sv_p_unitprice = Float.valueOf(unitPrice);
            mInfo.sv_p_originalprice = Float.valueOf(originalPrice);
            mInfo.sv_p_storage = Float.valueOf(storage);
        } catch (NumberFormatException e) {
            // A price that is not a number, such as a lone ".", is not sent.
            App.showShortToast("请输入数字");
            return;
        }
        mInfo.sv_p_isonlypoint = isOnlyPoint;//默认传false
        mInfo.sv_p_unit = unit;
        mInfo.sv_p_specs = standard;
        mInfo.productsubcategory_id = childCategoryId;
        // Stores the label text, which may be the subcategory name, as the category name.
        mInfo.sv_pc_name = mTvSort.getText().toString();
        ProductModelImp productApi = new ProductModelImp();

        productApi.modifyProduct(mInfo, imageList)
                .subscribe(new rx.Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = e.getMessage();
                        // Falls back to a fixed message when the error has none.
                        if (msg == null)
                            msg = "修改信息失败";
                        App.showLongToast(msg);
                    }

                    @Override
                    public void onNext(Boolean data) {
                        // Returns the updated product under "product" so the caller can read it
                        // with getCommodityFromResult.
                        if (data) {
                            App.showLongToast("修改信息成功");
                            Intent result = new Intent();
                            result.putExtra("product", mInfo);
                            setResult(RESULT_OK, result);
                            finish();
                        } else {
                            App.showLongToast("信息修改失败");
                        }
                    }
                });
    }

    /**
     * Storage is parsed with Integer.valueOf and the prices with Float.valueOf; a
     * NumberFormatException ends the method with only a printed stack trace, and nothing is sent.
     */
    private void requestNewProduct(@NonNull String barcode, int producttype_id, @NonNull String name, int
            categoryId, String unitPrice, @NonNull String originalPrice, String storage, boolean isOnlyPoint, @NonNull String unit, @Nullable
                                           String standard, int childCategoryId, @NonNull List< ProductInfoImage> imageList) {
        ProductInfo info = null;
        try {
            info = ProductInfo.newProduct(barcode, producttype_id, name, categoryId, Float.valueOf(unitPrice),
                    Float.valueOf(originalPrice), Integer.valueOf(storage), isOnlyPoint, unit, childCategoryId);
            info.sv_p_specs = standard;

            ProductModelImp productApi = new ProductModelImp();
            productApi.addProduct(info, imageList)
                    .subscribe(new rx.Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error message is put into the format string of the failure
                            // resource.
                            String msg = App.get().getResources().getString(R.string.result_msg_new_product_submit_fail);
                            App.showLongToast(String.format(msg, e.getMessage()));
                            Log.d("ok1", "新增商品失败:" + e.getMessage());
                        }

                        @Override
                        public void onNext(Boolean data) {
                            if (data) {
                                App.showLongToast(R.string.result_msg_new_product_submit_success);
                                // Closes without setResult, so an add sends no product back to the
                                // caller.
                                finish();
                            } else {
                                String msg = App.get().getResources().getString(R.string.result_msg_new_product_submit_fail);
                                App.showLongToast(String.format(msg, ""));
                            }
                        }
                    });

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that fields are non-empty; the number format is checked later, when the request
     * is built.
     */
    private boolean isNecessaryInfoCompleted() {
        CharSequence barcode = mEtBarcode.getText();
        CharSequence name = mEtName.getText();
        CharSequence unitPrice = mEtPrice.getText();
        return mProductCategory != null
                && !TextUtils.isEmpty(barcode)
                && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(unitPrice);
    }


    /**
     * 加 imageview
     */
    private View addUploadImage(@NonNull List< ProductInfoImage> infoImageList, @NonNull String url) {

        // The first entry gets the add-picture icon and later entries get the product icon, used
        // both while loading and on error.
        int resId = infoImageList.size() == 0 ? R.mipmap.ic_tianjiatupian : R.mipmap.ic_shangpin;
        ProductInfoImage info = new ProductInfoImage();

        View parent = LayoutInflater.from(App.get()).inflate(R.layout.item_upload_image, mLayoutUploadPic, false);
        ImageView view = (ImageView) parent;
        // The "default" sentinel marks the placeholder, which gets no code and no default flag.
        if (!url.equals("default")) {
            info.code = ProductInfo.convertUrl2RelativeProductUrl(url);
            // Only the entry added when the list holds just the placeholder, that is the first
            // real image, becomes the default.
            info.isdefault = infoImageList.size() == 1 ? true : false;
        }
        Log.d("imageList", "" + info.code);

        Picasso.with(App.get())
                .load(url)
                .placeholder(resId)
                .error(resId)
                .into(view);
        // The view and its info are appended together so list index and child index match.
        mLayoutUploadPic.addView(view);
        infoImageList.add(info);
        return view;
    }


    /**
     * 移除一个 imageview
     */
    private void removeUploadImage(@NonNull List< ProductInfoImage> infoImageList, int index) {
        // Index 0 is refused, so the placeholder can never be removed; the same index is removed
        // from the list and the layout.
        if (index > 0 && index < infoImageList.size()) {
            infoImageList.remove(index);
            mLayoutUploadPic.removeViewAt(index);
        }
    }

    // 更新上传图片父 viewgroup 的高度
    private void updateUploadImageViewGroupHeight() {
        // Asks for a new layout pass so the container resizes to its current children.
        mLayoutUploadPic.requestLayout();
    }
}
