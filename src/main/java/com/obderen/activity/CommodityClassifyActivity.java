/*
 * Keeps the categories in two pairs of parallel lists, the FirstCategory objects and their names
 * for the adapters, with mSelected indexing the first level. loadFirst refills the first level and
 * then calls loadSecond for the selection. Every successful add, rename or delete goes through
 * request, which reloads from loadFirst, so the lists are redrawn from the model rather than
 * edited in place. Adding and renaming share showNameDialog, and the params map's keys decide
 * whether a first or second category is saved. In choose mode the picked category is returned as a
 * Parcelable extra and the screen finishes.
 */
package com.obderen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.bean.product.FirstCategory;
import com.obderen.helper.ToolbarHelper;
import com.obderen.mvp.Impl.ProductModelImp;
import com.obderen.mvp.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 商品分类: the first categories on the left and the second categories of the selected one on
 * the right; they are added, renamed (long press) and deleted (long press) here. Started through
 * startActivityForChooseClassify, it also hands the chosen category back: a second category by a
 * tap, or the selected first category by the toolbar's check.
 */
public class CommodityClassifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only by startActivityForChooseClassify; without it the screen only manages categories.
     */
    private static final String EXTRA_CHOOSE = "choose";
    private static final String EXTRA_CATEGORY = "category";

    private ListView mLvFirst;
    private ListView mLvSecond;
    private ProductModel mModel;
    private boolean mChoose;
    /**
     * mFirstNames.get(i) is always the name of mFirst.get(i), and likewise for the second level;
     * the adapters show only the name lists, so each change is followed by notifyDataSetChanged.
     */
    private final List<FirstCategory> mFirst = new ArrayList<>();
    private final List<FirstCategory> mSecond = new ArrayList<>();
    private final List<String> mFirstNames = new ArrayList<>();
    private final List<String> mSecondNames = new ArrayList<>();
    private ArrayAdapter<String> mFirstAdapter;
    private ArrayAdapter<String> mSecondAdapter;
    /** Index of the selected first category in mFirst. */
    private int mSelected;

    /**
     * Opens the screen to choose a category; the result is read with getCategoryFromResult.
     */
    public static void startActivityForChooseClassify(@NonNull Activity act, int requestCode) {
        Intent intent = new Intent(act, CommodityClassifyActivity.class);
        intent.putExtra(EXTRA_CHOOSE, true);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * The chosen category: a second category has productsubcategory_id > 0 and both levels' ids
     * and names; a first category has productsubcategory_id 0. null when nothing was chosen.
     */
    @Nullable
    public static FirstCategory getCategoryFromResult(int resultCode, Intent data) {
        // A back press or the toolbar's back gives RESULT_CANCELED and no data, hence null.
        if (resultCode == RESULT_OK && data != null) {
            return data.getParcelableExtra(EXTRA_CATEGORY);
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_classify);
        mChoose = getIntent().getBooleanExtra(EXTRA_CHOOSE, false);
        mModel = new ProductModelImp();

        ToolbarHelper toolbar = new ToolbarHelper(this);
        toolbar.setTitle(mChoose ? R.string.product_classify_choose : R.string.product_classify);
        if (mChoose) {
            // The check icon appears only in choose mode, where it returns the selected first
            // category.
            toolbar.setMoreImage(R.mipmap.ic_dui);
        } else {
            toolbar.setMoreRightInvisible();
        }
        toolbar.setOnClickListener(this);
        findViewById(R.id.tv_add_first_category).setOnClickListener(this);
        findViewById(R.id.tv_add_second_category).setOnClickListener(this);

        mLvFirst = (ListView) findViewById(R.id.lv_first_category);
        mLvSecond = (ListView) findViewById(R.id.lv_second_category);
        mFirstAdapter = new ArrayAdapter<>(this, R.layout.item_lv_category, mFirstNames);
        mSecondAdapter = new ArrayAdapter<>(this, R.layout.item_lv_category, mSecondNames);
        mLvFirst.setAdapter(mFirstAdapter);
        mLvSecond.setAdapter(mSecondAdapter);
        // Single choice lets loadSecond mark the selected first category with setItemChecked.
        mLvFirst.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mLvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a first category clears the right list at once and requests its second
                // categories.
                mSelected = position;
                loadSecond();
            }
        });
        mLvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside choose mode a tap on a second category does nothing; editing needs a
                // long press.
                if (mChoose) {
                    choose(mSecond.get(position));
                }
            }
        });
        mLvFirst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showEditDialog(mFirst.get(position), false);
                return true;
            }
        });
        mLvSecond.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showEditDialog(mSecond.get(position), true);
                return true;
            }
        });
        loadFirst();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tool_bar_back:
                finish();
                break;
            case R.id.iv_tool_bar_more:
                // Guards an empty first list: with no categories mSelected is 0 and 0 < 0 fails,
                // so the toast is shown instead of get throwing.
                if (mSelected < mFirst.size()) {
                    choose(mFirst.get(mSelected));
                } else {
                    App.showShortToast("请先添加分类");
                }
                break;
            case R.id.tv_add_first_category:
                // Adding passes id 0 in the same map shape that renaming fills with the category's
                // own id.
                showNameDialog("添加一级分类", "", firstCategoryParams(0));
                break;
            case R.id.tv_add_second_category:
                if (mSelected < mFirst.size()) {
                    // A new second category takes the selected first category's productcategory_id
                    // as its parent.
                    showNameDialog("添加二级分类", "", secondCategoryParams(0, mFirst.get(mSelected).productcategory_id));
                } else {
                    App.showShortToast("请先选择一级分类");
                }
                break;
        }
    }

    private void choose(FirstCategory category) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CATEGORY, category);
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadFirst() {
        getCompositeSubscription().add(mModel.getFirstCategory().subscribe(new Subscriber<List<FirstCategory>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                App.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(List<FirstCategory> categories) {
                // Replaces both first-level lists as a pair so indexes stay aligned.
                mFirst.clear();
                mFirst.addAll(categories);
                mFirstNames.clear();
                for (FirstCategory category : categories) {
                    mFirstNames.add(category.sv_pc_name);
                }
                mFirstAdapter.notifyDataSetChanged();
                // Keeps the selection valid after a delete: with 3 categories and index 2
                // selected, deleting one leaves size 2, so 2 >= 2 resets to 0.
                if (mSelected >= mFirst.size()) {
                    mSelected = 0;
                }
                // Runs after every first-level load, including each reload after a save or delete.
                loadSecond();
            }
        }));
    }

    /** Shows the second categories of the selected first category. */
    private void loadSecond() {
        // Cleared before the request so the previous category's entries never show under the new
        // selection.
        mSecond.clear();
        mSecondNames.clear();
        mSecondAdapter.notifyDataSetChanged();
        // With no first categories the right list stays empty and no request is made.
        if (mSelected >= mFirst.size()) {
            return;
        }
        mLvFirst.setItemChecked(mSelected, true);
        // Kept final for the stale-reply check in onNext, since mSelected may change before the
        // reply arrives.
        final int parentId = mFirst.get(mSelected).productcategory_id;
        getCompositeSubscription().add(mModel.getCategoryById(parentId).subscribe(new Subscriber<List<FirstCategory>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                App.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(List<FirstCategory> categories) {
                // A late reply for a category that is no longer selected is dropped.
                if (mSelected >= mFirst.size() || mFirst.get(mSelected).productcategory_id != parentId) {
                    return;
                }
                mSecond.clear();
                mSecond.addAll(categories);
                mSecondNames.clear();
                for (FirstCategory category : categories) {
                    mSecondNames.add(category.sv_psc_name);
                }
                mSecondAdapter.notifyDataSetChanged();
            }
        }));
    }

    /** Rename or delete category, a second category when isSecond. */
    private void showEditDialog(final FirstCategory category, final boolean isSecond) {
        // First and second categories keep their names in different fields.
        final String name = isSecond ? category.sv_psc_name : category.sv_pc_name;
        new AlertDialog.Builder(this)
                .setTitle(name)
                .setItems(new String[]{"重命名", "删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A second category's map carries both its own id and its parent id; a
                        // first category's carries only its id.
                        Map<String, Object> params = isSecond
                                ? secondCategoryParams(category.productsubcategory_id, category.sv_psc_parentid)
                                : firstCategoryParams(category.productcategory_id);
                        // which is the index in the item array: 0 renames and 1 deletes.
                        if (which == 0) {
                            showNameDialog("重命名", name, params);
                        } else {
                            confirmDelete(name, params);
                        }
                    }
                })
                .show();
    }

    private void confirmDelete(String name, final Map<String, Object> params) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除分类“" + name + "”？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success request reloads both levels, so the deleted entry disappears.
                        request(mModel.deleteCategory(params), "删除成功");
                    }
                })
                .show();
    }

    /**
     * Asks for a name and saves it under params' name key (sv_pc_name or sv_psc_name).
     */
    private void showNameDialog(String title, String name, final Map<String, Object> params) {
        final EditText input = new EditText(this);
        input.setId(R.id.et_category_name);
        input.setSingleLine();
        input.setHint("请输入分类名称");
        input.setText(name);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .show();
        // The dialog stays open while the name is empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    App.showShortToast("请输入分类名称");
                    return;
                }
                // Only secondCategoryParams puts sv_psc_parentid, so the map's shape picks the
                // name key: a second category's map gets sv_psc_name.
                params.put(params.containsKey("sv_psc_parentid") ? "sv_psc_name" : "sv_pc_name", text);
                request(mModel.saveCategory(params), "保存成功");
                // The dialog closes as soon as the request starts; the result is reported by
                // request's toasts.
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared by save and delete: an error shows its message, and any emitted value, whatever the
     * Boolean, shows success and reloads from the first level.
     */
    private void request(Observable<Boolean> call, final String success) {
        getCompositeSubscription().add(call.subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                App.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(Boolean done) {
                App.showShortToast(success);
                loadFirst();
            }
        }));
    }

    private static Map<String, Object> firstCategoryParams(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("productcategory_id", id);
        return params;
    }

    private static Map<String, Object> secondCategoryParams(int id, int parentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("productsubcategory_id", id);
        params.put("sv_psc_parentid", parentId);
        return params;
    }
}
