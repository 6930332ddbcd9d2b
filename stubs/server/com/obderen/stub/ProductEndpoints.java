/*
 * Part of the stub server (see StubServer): products (Shop.products, as ProductInfo), their first
 * and second categories (Shop.categories, as FirstCategory with its subcategory list), paged lists
 * with search and category filter, the low-stock list, stock intake, and a product's sales taken
 * from the kept sales (Shop.orders). Ids are numbered per shop; the static add* methods serve the
 * endpoints and the tests alike.
 */
package com.obderen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.obderen.stub.AccountEndpoints.required;
import static com.obderen.stub.AccountEndpoints.text;

public class ProductEndpoints {

    /** The path of IBillApi.submitStocking (进货). */
    static final String STOCKING_PATH = "api/Product/SubmitStocking";

    /** Fields that a modification does not take from the app: ids, stock and derived ones. */
    private static final String[] KEPT_ON_MODIFY = {"product_id", "id", "user_id", "sv_p_storage",
            "sv_p_new_storage", "sv_pc_name", "product_logo", "sv_p_adddate"};

    private final StubServer server;

    ProductEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "api/Product/GetProductList", r -> page(r, products(r.shop(), r, false)));
        server.route("GET", "api/Product/GetStockWarningList", r -> page(r, products(r.shop(), r, true)));
        server.route("GET", "api/Product/GetProductById", r -> {
            Shop shop = r.shop();
            return shown(shop, product(shop, r.param("productId")));
        });
        server.route("POST", "api/Product/AddProduct", r -> addProduct(r.shop(), r.bodyObject()));
        server.route("POST", "api/Product/ModifyProduct", this::modifyProduct);
        server.route("GET", "api/Product/GetFirstCategory", r -> r.shop().categories);
        server.route("GET", "api/Product/GetSubcategory", this::subcategories);
        server.route("POST", "api/Product/SaveCategory", this::saveCategory);
        server.route("POST", "api/Product/DeleteCategory", this::deleteCategory);
        server.route("GET", "api/Product/GetProductSaleRecord", this::saleRecord);
        server.route("POST", STOCKING_PATH, this::stocking);
    }

    /** The low-stock rule (库存预警) of the warning list and the home page's count. */
    static boolean isLowStock(JsonObject product) {
        JsonElement storage = product.get("sv_p_storage");
        return storage != null && !storage.isJsonNull() && storage.getAsFloat() <= StubData.STOCK_WARNING;
    }

    /** A product for tests: name, barcode, price and stock in the first category category. */
    public static JsonObject newProduct(String name, String barcode, float price, float storage, JsonObject category) {
        JsonObject product = new JsonObject();
        product.addProperty("sv_p_name", name);
        product.addProperty("sv_p_barcode", barcode);
        product.addProperty("sv_p_unitprice", price);
        product.addProperty("sv_p_storage", storage);
        product.addProperty("sv_p_unit", "个");
        product.addProperty("productcategory_id", category.get("productcategory_id").getAsInt());
        product.addProperty("producttype_id", category.get("producttype_id").getAsInt());
        return product;
    }

    /** Keeps product (ProductInfo JSON) as a new product of shop and returns it as shown. */
    public static JsonObject addProduct(Shop shop, JsonObject product) throws StubServer.Refused {
        JsonObject kept = product.deepCopy();
        check(shop, kept);
        int id = nextId(shop, false);
        kept.addProperty("product_id", String.valueOf(id));
        kept.addProperty("id", id);
        kept.addProperty("user_id", shop.userId);
        kept.addProperty("sv_p_adddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        for (String field : new String[]{"sv_p_storage", "sv_p_originalprice", "productsubcategory_id",
                "sv_pricing_method"}) {
            if (!kept.has(field) || kept.get(field).isJsonNull()) {
                kept.addProperty(field, 0);
            }
        }
        if (kept.get("sv_p_storage").getAsFloat() < 0) {
            throw new StubServer.Refused("库存不能为负数");
        }
        kept.remove("sv_pc_name");
        kept.remove("product_logo");
        shop.products.add(kept);
        return shown(shop, kept);
    }

    /** Keeps a first category (sv_pc_name) of shop, as FirstCategory JSON, and returns it. */
    public static JsonObject addCategory(Shop shop, String name) {
        JsonObject category = new JsonObject();
        category.addProperty("productcategory_id", nextId(shop, true));
        category.addProperty("sv_pc_name", name);
        category.addProperty("producttype_id", 0);
        category.addProperty("user_id", shop.userId);
        category.add("subcategory", new JsonArray());
        shop.categories.add(category);
        return category;
    }

    private Object modifyProduct(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        JsonObject body = r.bodyObject();
        JsonObject kept = product(shop, text(body, "product_id"));
        JsonObject changed = kept.deepCopy();
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            changed.add(field.getKey(), field.getValue());
        }
        for (String field : KEPT_ON_MODIFY) {
            changed.remove(field);
            if (kept.has(field)) {
                changed.add(field, kept.get(field));
            }
        }
        check(shop, changed);
        shop.products.set(shop.products.indexOf(kept), changed);
        return shown(shop, changed);
    }

    /** Refuses a product without a name or with a category that the shop does not have. */
    private static void check(Shop shop, JsonObject product) throws StubServer.Refused {
        required(text(product, "sv_p_name").trim(), "请输入名称");
        required(text(product, "sv_p_unitprice"), "请输入售价！");
        JsonObject category = category(shop, intOf(product, "productcategory_id"));
        if (category == null) {
            throw new StubServer.Refused("您还没有选择分类！");
        }
        int sub = intOf(product, "productsubcategory_id");
        if (sub > 0 && subcategory(category, sub) == null) {
            throw new StubServer.Refused("二级分类不存在");
        }
    }

    /** The products of shop, newest first, that the request's category and keyword select. */
    private List<JsonObject> products(Shop shop, StubServer.Request r, boolean lowStockOnly) {
        int categoryId = r.intParam("categoryId", 0);
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (int i = shop.products.size() - 1; i >= 0; i--) {
            JsonObject product = shop.products.get(i);
            if (categoryId > 0 && intOf(product, "productcategory_id") != categoryId) {
                continue;
            }
            if (!keyword.isEmpty() && !text(product, "sv_p_name").toLowerCase(Locale.ROOT).contains(keyword)
                    && !text(product, "sv_p_barcode").toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (lowStockOnly && !isLowStock(product)) {
                continue;
            }
            found.add(shown(shop, product));
        }
        return found;
    }

    /** One page of list as ProductList: total is the number of pages. */
    private static JsonObject page(StubServer.Request r, List<JsonObject> list) {
        int pageSize = r.intParam("pageSize", 20);
        if (pageSize <= 0) {
            pageSize = 20;
        }
        int pageIndex = Math.max(1, r.intParam("pageIndex", 1));
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(list.size(), pageIndex * pageSize); i++) {
            items.add(list.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", (list.size() + pageSize - 1) / pageSize);
        page.add("list", items);
        return page;
    }

    private static JsonObject product(Shop shop, String productId) throws StubServer.Refused {
        for (JsonObject product : shop.products) {
            if (text(product, "product_id").equals(productId)) {
                return product;
            }
        }
        throw new StubServer.Refused("商品不存在");
    }

    /** product as the app gets it: with the name of its category (the second one, if it has one). */
    private static JsonObject shown(Shop shop, JsonObject product) {
        JsonObject shown = product.deepCopy();
        JsonObject category = category(shop, intOf(product, "productcategory_id"));
        if (category != null) {
            JsonObject sub = subcategory(category, intOf(product, "productsubcategory_id"));
            shown.addProperty("sv_pc_name", text(sub != null ? sub : category, sub != null ? "sv_psc_name" : "sv_pc_name"));
        }
        return shown;
    }

    private Object subcategories(StubServer.Request r) throws StubServer.Refused {
        JsonObject category = category(r.shop(), r.intParam("categoryId", 0));
        if (category == null) {
            throw new StubServer.Refused("分类不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement sub : category.getAsJsonArray("subcategory")) {
            JsonObject item = sub.getAsJsonObject().deepCopy();
            for (String field : new String[]{"productcategory_id", "sv_pc_name", "producttype_id", "user_id"}) {
                item.add(field, category.get(field));
            }
            list.add(item);
        }
        return list;
    }

    /**
     * A first category (productcategory_id, sv_pc_name) or, with sv_psc_parentid, a second one
     * (productsubcategory_id, sv_psc_name); an id of 0 adds one, another renames it.
     */
    private Object saveCategory(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        JsonObject body = r.bodyObject();
        int parentId = intOf(body, "sv_psc_parentid");
        if (parentId > 0) {
            JsonObject parent = category(shop, parentId);
            if (parent == null) {
                throw new StubServer.Refused("分类不存在");
            }
            String name = required(text(body, "sv_psc_name").trim(), "请输入分类名称");
            int id = intOf(body, "productsubcategory_id");
            JsonObject same = null;
            for (JsonElement sub : parent.getAsJsonArray("subcategory")) {
                if (text(sub.getAsJsonObject(), "sv_psc_name").equals(name)) {
                    same = sub.getAsJsonObject();
                }
            }
            if (same != null && intOf(same, "productsubcategory_id") != id) {
                throw new StubServer.Refused("分类名称已存在");
            }
            if (id == 0) {
                return addSubcategory(shop, parent, name);
            }
            JsonObject sub = subcategory(parent, id);
            if (sub == null) {
                throw new StubServer.Refused("分类不存在");
            }
            sub.addProperty("sv_psc_name", name);
            return sub;
        }
        String name = required(text(body, "sv_pc_name").trim(), "请输入分类名称");
        int id = intOf(body, "productcategory_id");
        for (JsonObject category : shop.categories) {
            if (text(category, "sv_pc_name").equals(name) && intOf(category, "productcategory_id") != id) {
                throw new StubServer.Refused("分类名称已存在");
            }
        }
        if (id == 0) {
            return addCategory(shop, name);
        }
        JsonObject category = category(shop, id);
        if (category == null) {
            throw new StubServer.Refused("分类不存在");
        }
        category.addProperty("sv_pc_name", name);
        return category;
    }

    /** Keeps a second category (sv_psc_name) under the first category parent of shop and returns it. */
    public static JsonObject addSubcategory(Shop shop, JsonObject parent, String name) {
        JsonObject sub = new JsonObject();
        sub.addProperty("productsubcategory_id", nextId(shop, true));
        sub.addProperty("sv_psc_parentid", parent.get("productcategory_id").getAsInt());
        sub.addProperty("sv_psc_name", name);
        parent.getAsJsonArray("subcategory").add(sub);
        return sub;
    }

    /** Deletes a second category (productsubcategory_id) or a first one with its second ones. */
    private Object deleteCategory(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        JsonObject body = r.bodyObject();
        int subId = intOf(body, "productsubcategory_id");
        int id = intOf(body, "productcategory_id");
        for (JsonObject category : shop.categories) {
            JsonObject sub = subId > 0 ? subcategory(category, subId) : null;
            if (sub == null && (subId > 0 || intOf(category, "productcategory_id") != id)) {
                continue;
            }
            for (JsonObject product : shop.products) {
                if (sub != null ? intOf(product, "productsubcategory_id") == subId
                        : intOf(product, "productcategory_id") == id) {
                    throw new StubServer.Refused("该分类下还有商品，不能删除");
                }
            }
            if (sub != null) {
                category.getAsJsonArray("subcategory").remove(sub);
            } else {
                shop.categories.remove(category);
            }
            return null;
        }
        throw new StubServer.Refused("分类不存在");
    }

    /** The kept sales (SaleRecord) that sold the product productId, newest first. */
    private Object saleRecord(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        String productId = product(shop, r.param("productId")).get("product_id").getAsString();
        List<JsonObject> sales = new ArrayList<>();
        for (JsonObject order : shop.orders) {
            JsonElement lines = order.get("prlist");
            if (lines == null || !lines.isJsonArray()) {
                continue;
            }
            for (JsonElement line : lines.getAsJsonArray()) {
                if (line.isJsonObject() && text(line.getAsJsonObject(), "product_id").equals(productId)) {
                    sales.add(order);
                    break;
                }
            }
        }
        sales.sort((a, b) -> text(b, "order_datetime").compareTo(text(a, "order_datetime")));
        return sales;
    }

    /**
     * 进货: each line of stockingprlist (StockingOrder) takes its product's stock from sv_p_storage,
     * the stock the app showed, to sv_p_new_storage; a sale made since then stays counted.
     */
    private Object stocking(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        JsonElement lines = r.bodyObject().get("stockingprlist");
        if (lines == null || !lines.isJsonArray() || lines.getAsJsonArray().size() == 0) {
            throw new StubServer.Refused("请选择进货商品");
        }
        List<JsonObject> products = new ArrayList<>();
        List<Float> stock = new ArrayList<>();
        for (JsonElement element : lines.getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = product(shop, text(line, "product_id"));
            float newStorage = line.get("sv_p_new_storage").getAsFloat();
            if (newStorage < 0) {
                throw new StubServer.Refused("库存不能为负数");
            }
            products.add(product);
            stock.add(product.get("sv_p_storage").getAsFloat() + newStorage - line.get("sv_p_storage").getAsFloat());
        }
        for (int i = 0; i < products.size(); i++) {
            products.get(i).addProperty("sv_p_storage", stock.get(i));
        }
        return null;
    }

    /** One more than the highest product id, or category id of either level, of shop. */
    private static int nextId(Shop shop, boolean categoryId) {
        int max = 0;
        if (!categoryId) {
            for (JsonObject product : shop.products) {
                max = Math.max(max, intOf(product, "product_id"));
            }
            return max + 1;
        }
        for (JsonObject category : shop.categories) {
            max = Math.max(max, intOf(category, "productcategory_id"));
            for (JsonElement sub : category.getAsJsonArray("subcategory")) {
                max = Math.max(max, intOf(sub.getAsJsonObject(), "productsubcategory_id"));
            }
        }
        return max + 1;
    }

    private static JsonObject category(Shop shop, int id) {
        for (JsonObject category : shop.categories) {
            if (intOf(category, "productcategory_id") == id) {
                return category;
            }
        }
        return null;
    }

    private static JsonObject subcategory(JsonObject category, int id) {
        for (JsonElement sub : category.getAsJsonArray("subcategory")) {
            if (intOf(sub.getAsJsonObject(), "productsubcategory_id") == id) {
                return sub.getAsJsonObject();
            }
        }
        return null;
    }

    private static int intOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : (int) value.getAsDouble();
    }
}
