/*
 * Lists products on a stocking screen and lets the user set a new stock count for each one. Counts
 * go into the shared Bill singleton's storage map and the chosen products into its product map,
 * both under the same key built from category id and product id. getView picks the row layout from
 * the activity flag and binds name, old stock and image. It then shows either the add button
 * alone, when no count is stored, or the full minus, count and plus controls. Tapping add seeds or
 * steps the count, minus lowers it by one, and tapping the count opens a dialog for a typed value;
 * each change then calls the listener's onCalculate so the screen can recompute.
 */
package com.obderen.adapter;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderen.App;
import com.obderen.R;
import com.obderen.bean.Bill;
import com.obderen.bean.product.ProductInfo;
import com.obderen.utils.FileUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 进货界面商品列表Adapter
 */
public class StockingActivitySecondCategoryAdapter extends BaseAdapter {


    /**
     * Held by reference and may be null, in which case getCount reports no rows.
     */
    private List<ProductInfo> mProduct;
    private OnCalculateListener listener;
    /**
     * Compared with "StockingActivity", "StockingWarnActivity" and "OrderDetailsActivity" to
     * choose the row layout.
     */
    private String activityFlag;

    public StockingActivitySecondCategoryAdapter(String activity, OnCalculateListener listener) {
        activityFlag = activity;
        setOnCalculate(listener);
    }

    public void setList(List<ProductInfo> list) {
        mProduct = list;
    }

    public List<ProductInfo> getList() {
        return mProduct;
    }

    @Override
    public int getCount() {
        return mProduct == null ? 0 : mProduct.size();
    }

    @Override
    public Object getItem(int position) {
        return mProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The flag must be one of these three names: with any other value convertView stays
            // null and the view lookups below cannot run.
            if (activityFlag.equals("StockingActivity")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_stocking, parent, false);
            } else if (activityFlag.equals("StockingWarnActivity")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_stocking, parent, false);
            } else if (activityFlag.equals("OrderDetailsActivity")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_order_details_edit, parent, false);
            }
            holder = new ViewHolder();
            holder.productImg = (ImageView) convertView.findViewById(R.id.iv_commodity);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            holder.productPrice = (TextView) convertView.findViewById(R.id.tv_commodity_price);
            holder.productStoreCounts = (TextView) convertView.findViewById(R.id.tv_commodity_counts);
            holder.reduce = (ImageView) convertView.findViewById(R.id.iv_reduce);
            holder.addCounts = (TextView) convertView.findViewById(R.id.tv_counts);
            holder.addCounts.setSingleLine();
            holder.add = (ImageView) convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder, so every view below must be reset for the new
            // product; that is why both branches of the storage check set all visibilities and the
            // button image.
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductInfo productInfo = mProduct.get(position);

        if (productInfo != null) {
            holder.productName.setText(productInfo.sv_p_name + "");
            holder.productPrice.setText("原库存：" + (productInfo.sv_p_storage) + "件");

            // Paths starting with "/U" are turned into full URLs by FileUtil.getImage2Url, and
            // "http" paths load as they are; any other non-null value leaves the image view as it
            // was.
            if (productInfo.sv_p_images2 != null) {
                if (productInfo.sv_p_images2.startsWith("/U")) {
                    Picasso.with(App.get()).load(FileUtil.getImage2Url(productInfo.sv_p_images2)).placeholder(R.mipmap.ic_tu).error(R.mipmap.ic_tu).into(holder.productImg);
                } else if (productInfo.sv_p_images2.startsWith("http")) {
                    Picasso.with(App.get()).load(productInfo.sv_p_images2).placeholder(R.mipmap.ic_tu).error(R.mipmap.ic_tu).into(holder.productImg);
                }
            } else {
                holder.productImg.setImageResource(R.mipmap.ic_tu);
            }
            // The same key expression is used by every handler in this row, so all reads and
            // writes hit one entry in each shared map.
            final String mapKey = productInfo.productcategory_id + productInfo.product_id;
            // No stored count means the product is not selected: only the add button shows, and
            // any entry left in either map under this key is dropped so the two maps stay in step.
            if (Bill.sharedInstance().getStorageMap().get(mapKey) == null) {
                Log.d("sharedInstance", "" + Bill.sharedInstance().getStorageMap().get(mapKey));
                holder.add.setImageResource(R.mipmap.ic_stocking);
                holder.reduce.setVisibility(View.INVISIBLE);
                holder.addCounts.setVisibility(View.INVISIBLE);
                holder.productStoreCounts.setVisibility(View.INVISIBLE);
                Bill.sharedInstance().getStorageMap().remove(mapKey);
                Bill.sharedInstance().getProductMap().remove(mapKey);
            } else {
                holder.add.setImageResource(R.mipmap.ic_zengjia);
                holder.reduce.setVisibility(View.VISIBLE);
                holder.addCounts.setVisibility(View.VISIBLE);
                holder.productStoreCounts.setVisibility(View.VISIBLE);
                holder.addCounts.setText(Bill.sharedInstance().getStorageMap().get(mapKey) + "");
            }

            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.add.setImageResource(R.mipmap.ic_zengjia);
                    holder.productStoreCounts.setVisibility(View.VISIBLE);
                    holder.reduce.setVisibility(View.VISIBLE);
                    holder.addCounts.setVisibility(View.VISIBLE);
                    // The first tap seeds the count with the product's old stock, so the new count
                    // starts from current inventory rather than zero; later taps add one. Example:
                    // old stock 5, first tap gives 5, second gives 6.
                    if (Bill.sharedInstance().getStorageMap().get(mapKey) == null) {
                        Bill.sharedInstance().getStorageMap().put(mapKey, productInfo.sv_p_storage);
                        holder.addCounts.setText(productInfo.sv_p_storage + "");
                        holder.productStoreCounts.setText("现库存：" + productInfo.sv_p_storage + "件");
                    } else {
                        Float counts = Bill.sharedInstance().getStorageMap().get(mapKey);
                        counts += 1;
                        Bill.sharedInstance().getStorageMap().put(mapKey, counts);
                        holder.addCounts.setText(counts + "");
                        holder.productStoreCounts.setText("现库存：" + counts + "件");
                    }
                    //存产品列表
                    if (Bill.sharedInstance().getStorageMap().get(mapKey) != null) {
                        Bill.sharedInstance().getProductMap().put(mapKey, productInfo);
                    }

                    // addAction receives the plus view as the animation target, then onCalculate
                    // recomputes totals.
                    listener.addAction(holder.add);//设置+号动画
                    listener.onCalculate();
                }
            });


            holder.reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the stored count without a null check; the minus control is only
                    // visible once a count is stored by the add tap or the dialog. No lower bound
                    // is applied, so repeated taps go 1, 0, -1.
                    Float counts = Bill.sharedInstance().getStorageMap().get(productInfo.productcategory_id + productInfo.product_id);
                    // Shows counts - 1 computed before the decrement, so the label matches the
                    // value stored just after.
                    holder.productStoreCounts.setText("现库存：" + (counts - 1) + "件");
                    counts -= 1;
                    Bill.sharedInstance().getStorageMap().put(productInfo.productcategory_id + productInfo.product_id, counts);
                    holder.addCounts.setText(counts + "");
                    if (Bill.sharedInstance().getStorageMap().get(mapKey) != null) {
                        Bill.sharedInstance().getProductMap().put(mapKey, productInfo);
                    }
                    listener.onCalculate();
                }
            });


            holder.addCounts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the parent's context; cancel closes it without
                    // touching either map.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());
                    final View inflate = View.inflate(parent.getContext(), R.layout.dialog_input_counts, null);
                    builder.setView(inflate);
                    final AlertDialog dialog = builder.show();

                    final EditText inputCounts = (EditText) inflate.findViewById(R.id.et_input_counts);
                    Button cancel = (Button) inflate.findViewById(R.id.bt_cancel);
                    Button confirm = (Button) inflate.findViewById(R.id.bt_confirm);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Empty input only shows a toast and keeps the dialog open; text that
                            // parseFloat rejects throws NumberFormatException.
                            if (TextUtils.isEmpty(inputCounts.getText().toString())) {
                                App.showShortToast("请输入数字");
                            } else {
                                // A primitive float boxes to Float, the storage map's value type, as
                                // the add and reduce handlers read it back.
                                float counts = Float.parseFloat(inputCounts.getText().toString());
                                holder.addCounts.setText(counts + "");
                                // The typed value replaces the count outright, unlike the add and
                                // minus taps, which step it by one.
                                Bill.sharedInstance().getStorageMap().put(mapKey, counts);
                                holder.productStoreCounts.setText("现库存：" + counts + "件");
                                //存产品列表
                                if (Bill.sharedInstance().getStorageMap().get(mapKey) != null) {
                                    Bill.sharedInstance().getProductMap().put(mapKey, productInfo);
                                }
                                listener.onCalculate();
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });


            // Consumes the keyboard Done action so it does nothing further; other actions return
            // false and get default handling.
            holder.addCounts.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {//消费"完成"键
                        return true;
                    }
                    return false;
                }
            });
        }
        return convertView;
    }

    /**
     * Handlers call the listener without a null check, so it must be set before any row is tapped.
     */
    public void setOnCalculate(OnCalculateListener l) {
        listener = l;
    }

    /**
     * onCalculate follows every count change; addAction is called only from the add tap, with the
     * plus view.
     */
    public interface OnCalculateListener {
        void onCalculate();

        void addAction(View target);
    }

    /**
     * Caches each row's view lookups and is stored as the row's tag.
     */
    private class ViewHolder {
        private ImageView productImg;
        private TextView productName;
        private TextView productPrice;
        private TextView productStoreCounts;
        private ImageView reduce;
        private TextView addCounts;
        private ImageView add;
    }
}
