/*
 * Fills a product list for the billing screen or the order-edit screen, letting the user raise,
 * lower or type in a quantity for each product. Counts and chosen products live in the Bill
 * singleton's counts map and product map, keyed by category id plus product id. Because of that
 * they survive row recycling and are read back whenever a row is bound. Each change updates the
 * row's count and stock text, then calls OnCalculateListener so the host can redo its totals; the
 * add button also passes its view to addAction.
 */
package com.obderen.adapter;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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

public class BillingActivitySecondCategoryAdapter extends BaseAdapter {
    private List<ProductInfo> mProduct;
    /**
     * Picks the row layout: "BillingActivity" inflates the classification item,
     * "OrderDetailsActivity" the order-edit item. Both are read through the same ViewHolder ids.
     */
    private String activityFlag;
    /**
     * Told after each count change so the host can recompute totals. It is set through the
     * constructor or setOnCalculate.
     */
    private OnCalculateListener listener;

    public BillingActivitySecondCategoryAdapter(String activityFlag, OnCalculateListener listener) {
        this.activityFlag = activityFlag;
        setOnCalculate(listener);
    }

    /**
     * Keeps the caller's list reference as is. No refresh is triggered here, so the caller has to
     * notify the list itself.
     */
    public void setList(List<ProductInfo> products) {
        mProduct = products;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout chosen by activityFlag and caches its views in a
        // ViewHolder stored as the tag. A recycled row reuses that holder.
        if (convertView == null) {
            if (activityFlag.equals("BillingActivity")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_classification_item, parent, false);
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
            holder = (ViewHolder) convertView.getTag();
        }

        // Final copy so the click listeners can reach this row's views. The listeners are set
        // again each time a non-null product is bound, so they refer to the product now in the
        // row.
        final ViewHolder boundHolder = holder;
        final ProductInfo productInfo = mProduct.get(position);
        if (productInfo != null) {
            holder.productName.setText(productInfo.sv_p_name);
            holder.productPrice.setText("￥ " + productInfo.sv_p_unitprice);
            holder.productStoreCounts.setText("库存：" + productInfo.sv_p_storage + "件");

            // Paths starting with "/U" are expanded by FileUtil.getImage2Url, and those starting
            // with "http" load as given. Either way the ic_tu placeholder shows while loading and
            // on error.
            if (productInfo.sv_p_images2 != null) {
                if (productInfo.sv_p_images2.startsWith("/U")) {
                    Picasso.with(App.get())
                            .load(FileUtil.getImage2Url(productInfo.sv_p_images2))
                            .placeholder(R.mipmap.ic_tu)
                            .error(R.mipmap.ic_tu)
                            .into(holder.productImg);
                } else if (productInfo.sv_p_images2.startsWith("http")) {
                    Picasso.with(App.get())
                            .load(productInfo.sv_p_images2)
                            .placeholder(R.mipmap.ic_tu)
                            .error(R.mipmap.ic_tu)
                            .into(holder.productImg);
                }
            } else {
                holder.productImg.setImageResource(R.mipmap.ic_tu);
            }

            // Key shared by both Bill maps, built from the category id and product id with +. The
            // add, reduce and dialog handlers all use it.
            final String mapKey = productInfo.productcategory_id + productInfo.product_id;
            // A stored positive count shows the reduce button and the count. Otherwise both are
            // hidden and any leftover entry is dropped from both maps, so the bill keeps only
            // products whose count is above zero.
            if (Bill.sharedInstance().getCountsMap().get(mapKey) != null &&
                    Bill.sharedInstance().getCountsMap().get(mapKey) > 0) {
                holder.add.setImageResource(R.mipmap.ic_zengjia);
                holder.reduce.setVisibility(View.VISIBLE);
                holder.addCounts.setVisibility(View.VISIBLE);
                holder.addCounts.setText("" + String.valueOf(Bill.sharedInstance().getCountsMap().get(mapKey)));
            } else {
                holder.add.setImageResource(R.mipmap.ic_moren_register);
                holder.reduce.setVisibility(View.INVISIBLE);
                holder.addCounts.setVisibility(View.INVISIBLE);

                Bill.sharedInstance().getCountsMap().remove(mapKey);
                Bill.sharedInstance().getProductMap().remove(mapKey);
            }

            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer counts;
                    boundHolder.add.setImageResource(R.mipmap.ic_zengjia);
                    boundHolder.reduce.setVisibility(View.VISIBLE);
                    boundHolder.addCounts.setVisibility(View.VISIBLE);

                    // The first tap stores 1 and later taps add one. The stock text shows storage
                    // minus count: storage 10 with count 3 shows 7.
                    if (Bill.sharedInstance().getCountsMap().get(mapKey) == null) {
                        Bill.sharedInstance().getCountsMap().put(mapKey, 1);
                        boundHolder.addCounts.setText("1");
                        boundHolder.productStoreCounts.setText("库存：" + (productInfo.sv_p_storage - 1) + "件");
                    } else {
                        counts = Bill.sharedInstance().getCountsMap().get(mapKey);
                        counts = counts + 1;
                        Bill.sharedInstance().getCountsMap().put(mapKey, counts);
                        boundHolder.addCounts.setText("" + counts);
                        boundHolder.productStoreCounts.setText("库存：" + (productInfo.sv_p_storage - counts) + "件");
                    }

                    // The product is registered once its count is stored and positive, keeping the
                    // product map in step with the counts map.
                    if (Bill.sharedInstance().getCountsMap().get(mapKey) != null &&
                            Bill.sharedInstance().getCountsMap().get(mapKey) > 0) {
                        Bill.sharedInstance().getProductMap().put(mapKey, productInfo);
                    }

                    // 为数据总计准备的
                    listener.addAction(boundHolder.add);
                    listener.onCalculate();
                }
            });

            holder.reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer counts;
                    // The stock text is set before decrementing, so storage minus old count plus
                    // one equals storage minus the new count. For example, storage 10 and old
                    // count 3 give 8, the same as 10 minus the new count 2.
                    counts = Bill.sharedInstance().getCountsMap().get(productInfo.productcategory_id + productInfo.product_id);
                    boundHolder.productStoreCounts.setText("库存：" + (productInfo.sv_p_storage - counts + 1) + "件");
                    counts = counts - 1;
                    // At zero the row goes back to its unselected look and both map entries are
                    // removed. The count text is still set to the new value but stays hidden.
                    if (counts <= 0) {
                        boundHolder.add.setImageResource(R.mipmap.ic_moren_register);
                        boundHolder.reduce.setVisibility(View.INVISIBLE);
                        boundHolder.addCounts.setVisibility(View.INVISIBLE);

                        Bill.sharedInstance().getCountsMap().remove(mapKey);
                        Bill.sharedInstance().getProductMap().remove(mapKey);
                    }
                    if (counts > 0) {
                        Bill.sharedInstance().getCountsMap().put(productInfo.productcategory_id + productInfo.product_id, counts);
                    }
                    boundHolder.addCounts.setText("" + counts);
                    if (Bill.sharedInstance().getCountsMap().get(mapKey) != null &&
                            Bill.sharedInstance().getCountsMap().get(mapKey) > 0) {
                        Bill.sharedInstance().getProductMap().put(mapKey, productInfo);
                    }

                    listener.onCalculate();
                }
            });

            // Tapping the count opens a dialog for typing an exact quantity. Cancel, or confirm
            // with empty input, closes it with no change.
            holder.addCounts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());
                    final View dialogView = View.inflate(parent.getContext(), R.layout.dialog_input_counts, null);
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.show();

                    final EditText inputCounts = (EditText) dialogView.findViewById(R.id.et_input_counts);
                    Button cancel = (Button) dialogView.findViewById(R.id.bt_cancel);
                    final Button confirm = (Button) dialogView.findViewById(R.id.bt_confirm);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(inputCounts.getText().toString())) {
                                dialog.dismiss();
                            } else {
                                // The typed value replaces the count instead of adding to it. The
                                // stock text becomes storage minus that value: storage 10 and 4
                                // typed shows 6.
                                int counts = Integer.parseInt(inputCounts.getText().toString());
                                boundHolder.addCounts.setText("" + counts);
                                Bill.sharedInstance().getCountsMap().put(mapKey, counts);
                                boundHolder.productStoreCounts.setText("库存：" + (productInfo.sv_p_storage - counts) + "件");
                                // The product is registered only for a positive count; zero or
                                // less takes it out of the bill, as the reduce button does.
                                if (Bill.sharedInstance().getCountsMap().get(mapKey) != null &&
                                        Bill.sharedInstance().getCountsMap().get(mapKey) > 0) {
                                    Bill.sharedInstance().getProductMap().put(mapKey, productInfo);
                                } else {
                                    boundHolder.add.setImageResource(R.mipmap.ic_moren_register);
                                    boundHolder.reduce.setVisibility(View.INVISIBLE);
                                    boundHolder.addCounts.setVisibility(View.INVISIBLE);
                                    Bill.sharedInstance().getCountsMap().remove(mapKey);
                                    Bill.sharedInstance().getProductMap().remove(mapKey);
                                }
                                listener.onCalculate();
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });

            // The Done action is consumed and does nothing else; any other action returns false
            // and gets the default handling.
            holder.addCounts.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        return true;
                    }
                    return false;
                }
            });
        }
        return convertView;
    }

    public void setOnCalculate(OnCalculateListener onCalculate) {
        listener = onCalculate;
    }

    /**
     * Implemented by the host. onCalculate follows count changes so totals can be recomputed;
     * addAction receives the add button's view when a unit is added.
     */
    public interface OnCalculateListener {
        void onCalculate();

        void addAction(View view);
    }

    /**
     * One row's views, looked up once when the row is inflated and kept in its tag.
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
