// Stand-in for the shop API, which can't be had here: the endpoints of ShopServer, working on its
// in-memory state. Reply shapes follow the app's beans.
package cst.purchase.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ShopApi {
    static SimpleDateFormat time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /** Car speed used for the arrival estimate (m/s), and how far a car moves per position poll (m). */
    private static final double SPEED = 6, STEP = 50;

    private final JsonObject d;
    private final String base;
    private final Map<Integer, byte[]> files;
    private int lastImageId;  // ids of deleted images are not given out again

    ShopApi(JsonObject data, String base, Map<Integer, byte[]> files) {
        this.d = data;
        this.base = base;
        this.files = files;
    }

    JsonObject call(String path, JsonObject p, Map<String, byte[]> uploads) {
        switch (path) {
            case "shop/user/login": return login(p);
            case "shop/user/logout": return logout(p);
            case "shop/me": return me(p);
            case "shop/edit": return edit(p);
            case "shop/image": return upload(p, uploads.get("myfile"));
            case "shop/del": return deleteImage(p);
            case "shop/goods/list": return goodsList(p);
            case "shop/goods/category": return ok("成功", d.get("categories").deepCopy());
            case "shop/goods/tag": return ok("成功", d.get("tags").deepCopy());
            case "shop/goods/add": return goodsAdd(p);
            case "shop/goods/modify": return goodsModify(p);
            case "shop/goods/out": return goodsOut(p);
            case "shop/goods/delete": return goodsDelete(p);
            case "shop/order/list": return orderList(p);
            case "shop/order/detail": return ok("成功", orderDetail(order(p)));
            case "shop/order/modify": return orderModify(p);
            case "shop/order/single": return single(order(p));
            case "shop/order/map": return map(p);
            case "shop/refund/list": return refundList(p);
            case "shop/refund/detail": return ok("成功", refundDetail(refund(p)));
            case "shop/refund/agree": return refundAgree(p);
            case "shop/bill/list": return billList(p);
            default: throw no("接口不存在: " + path);
        }
    }

    // ---- users and shop ----

    private JsonObject login(JsonObject p) {
        for (JsonObject u : list("users")) {
            if (u.get("user_name").getAsString().equals(s(p, "username")) && u.get("password").getAsString().equals(s(p, "password"))) {
                JsonObject r = ok("登录成功", null);
                r.add("store_id", u.get("store_id"));
                r.add("user_id", u.get("user_id"));
                r.add("user_name", u.get("user_name"));
                return r;
            }
        }
        throw no("用户名或密码错误");
    }

    private JsonObject logout(JsonObject p) {
        if (find("users", "user_id", s(p, "user_id")) == null) throw no("用户不存在");
        return ok("退出成功", null);
    }

    private JsonObject shop(JsonObject p) {
        JsonObject shop = d.getAsJsonObject("shop");
        if (!shop.get("store_id").getAsString().equals(s(p, "store_id"))) throw no("店铺不存在");
        return shop;
    }

    private JsonObject me(JsonObject p) {
        JsonObject r = shop(p).deepCopy();
        JsonArray img = new JsonArray();
        for (JsonObject i : list("images")) {
            if (i.get("store_id").getAsString().equals(r.get("store_id").getAsString()) && "0".equals(i.get("goods_id").getAsString())) {
                JsonObject o = new JsonObject();
                o.add("id", i.get("image_id"));
                o.add("picture", i.get("picture"));
                o.add("thumbnail", i.get("thumbnail"));
                img.add(o);
            }
        }
        r.add("image", img);
        return ok("成功", r);
    }

    private JsonObject edit(JsonObject p) {
        JsonObject shop = shop(p).deepCopy();  // stored only once every field has passed
        for (String k : new String[]{"store_name", "address", "contact_phone", "onsale_start", "onsale_end"}) {
            if (s(p, k) != null) shop.addProperty(k, s(p, k));
        }
        for (String k : new String[]{"latitude", "longitude"}) {
            if (s(p, k) != null) shop.addProperty(k, String.valueOf(dbl(p, k)));
        }
        for (String k : new String[]{"is_onsale", "is_two_sides"}) {
            if (s(p, k) != null) shop.addProperty(k, oneOrTwo(p, k));
        }
        assign(d.getAsJsonObject("shop"), shop);
        JsonElement image = json(p.get("image"));
        if (image != null && image.isJsonObject()) {
            String store = shop.get("store_id").getAsString();
            List<JsonObject> keep = new ArrayList<>();
            for (int n = 1; n <= 3; n++) {
                String pic = s(image.getAsJsonObject(), "picture_" + n);
                if (pic != null && !pic.isEmpty()) keep.add(imageFor(pic, s(image.getAsJsonObject(), "thumbnail_" + n), "0", store));
            }
            for (JsonObject i : list("images")) {
                if (store.equals(i.get("store_id").getAsString()) && !keep.contains(i)) removeImage(i);
            }
            for (JsonObject i : keep) {  // the slots' order becomes the images' order
                d.getAsJsonArray("images").remove(i);
                d.getAsJsonArray("images").add(i);
            }
        }
        return ok("保存成功", null);
    }

    // ---- images ----

    private JsonObject upload(JsonObject p, byte[] file) {
        if (file == null || file.length == 0) throw no("请选择上传的图片");
        String store = def(s(p, "store_id"), "0"), goods = def(s(p, "goods_id"), "0");
        if (!"0".equals(store)) shop(p);
        if (!"edit".equals(s(p, "type"))) goods = "0";      // "add": only kept until shop/goods/add names it
        else if (!"0".equals(goods)) goods(p, false);        // "edit": belongs to that goods at once
        int id = nextImageId();
        JsonObject i = new JsonObject();
        i.addProperty("image_id", id);
        i.addProperty("goods_id", goods);
        i.addProperty("store_id", "0".equals(goods) ? store : "0");
        i.addProperty("picture", base + "img/" + id + ".jpg");
        i.addProperty("thumbnail", base + "img/" + id + "_s.jpg");
        d.getAsJsonArray("images").add(i);
        files.put(id, file);
        JsonObject r = ok("上传成功", null);
        r.add("picture", i.get("picture"));
        r.add("thumbnail", i.get("thumbnail"));
        r.add("image_id", i.get("image_id"));
        return r;
    }

    private JsonObject deleteImage(JsonObject p) {
        JsonObject i = imageById(num(p, "image_id"));
        String goods = def(s(p, "goods_id"), "0"), store = def(s(p, "store_id"), "0");
        if (i == null || !"0".equals(goods) && !goods.equals(i.get("goods_id").getAsString())
                || !"0".equals(store) && !store.equals(i.get("store_id").getAsString())) throw no("图片不存在");
        removeImage(i);
        return ok("删除成功", null);
    }

    JsonObject imageById(int id) {
        for (JsonObject i : list("images")) if (i.get("image_id").getAsInt() == id) return i;
        return null;
    }

    /**
     * The record of this picture URL when it is free (an "add" upload) or already this owner's;
     * otherwise a new record with the URL, so another owner's picture is never taken away.
     */
    private JsonObject imageFor(String picture, String thumbnail, String goods, String store) {
        JsonObject i = null;
        for (JsonObject x : list("images")) {
            String g = x.get("goods_id").getAsString(), st = x.get("store_id").getAsString();
            if (x.get("picture").getAsString().equals(picture) && (g.equals(goods) && st.equals(store) || "0".equals(g) && "0".equals(st))) i = x;
        }
        if (i == null) {
            i = new JsonObject();
            i.addProperty("image_id", nextImageId());
            i.addProperty("picture", picture);
            i.addProperty("thumbnail", def(thumbnail, picture));
            d.getAsJsonArray("images").add(i);
        }
        i.addProperty("goods_id", goods);
        i.addProperty("store_id", store);
        return i;
    }

    private int nextImageId() {
        return lastImageId = Math.max(lastImageId + 1, nextId("images", "image_id"));
    }

    private void removeImage(JsonObject i) {
        d.getAsJsonArray("images").remove(i);
        files.remove(i.get("image_id").getAsInt());
    }

    private JsonArray goodsImages(String goodsId) {
        JsonArray r = new JsonArray();
        for (JsonObject i : list("images")) {
            if (goodsId.equals(i.get("goods_id").getAsString())) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"goods_id", "image_id", "picture", "thumbnail"}) o.add(k, i.get(k));
                r.add(o);
            }
        }
        return r;
    }

    // ---- goods ----

    private JsonObject goodsList(JsonObject p) {
        shop(p);
        int type = oneOrTwo(p, "type");
        String only = def(s(p, "goods_id"), "0");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : list("goods")) {
            if (g.get("status").getAsInt() == type && ("0".equals(only) || only.equals(g.get("id").getAsString()))) all.add(g);
        }
        Collections.sort(all, new Comparator<JsonObject>() {  // newest first
            public int compare(JsonObject a, JsonObject b) {
                return b.get("id").getAsInt() - a.get("id").getAsInt();
            }
        });
        JsonArray r = new JsonArray();
        for (JsonObject g : page(all, p)) {
            JsonObject o = g.deepCopy();
            JsonArray img = goodsImages(g.get("id").getAsString());
            o.add("image", img);
            o.addProperty("picture", img.size() > 0 ? img.get(0).getAsJsonObject().get("picture").getAsString() : "");
            o.addProperty("thumbnail", img.size() > 0 ? img.get(0).getAsJsonObject().get("thumbnail").getAsString() : "");
            int like = g.get("like_count").getAsInt(), votes = like + g.get("dislike_count").getAsInt();
            o.addProperty("likePercentage", (votes == 0 ? 100 : Math.round(100.0 * like / votes)) + "%");
            o.addProperty("tags", tagName(g.get("is_refundable").getAsInt()));
            r.add(o);
        }
        return ok("成功", r);
    }

    private JsonObject goodsAdd(JsonObject p) {
        String store = shop(p).get("store_id").getAsString();
        JsonObject g = new JsonObject();
        int id = nextId("goods", "id");
        g.addProperty("id", id);
        g.addProperty("store_id", store);
        g.addProperty("status", s(p, "status") == null ? 1 : oneOrTwo(p, "status"));
        g.addProperty("like_count", 0);
        g.addProperty("dislike_count", 0);
        g.addProperty("saleCount", 0);
        setGoodsFields(g, p);
        g.addProperty("original_price", g.get("price").getAsDouble());
        JsonElement image = json(p.get("image"));
        if (image != null && image.isJsonArray()) {
            for (JsonElement e : image.getAsJsonArray()) {
                String pic = s(e.getAsJsonObject(), "picture");
                if (pic != null && !pic.isEmpty()) imageFor(pic, s(e.getAsJsonObject(), "thumbnail"), String.valueOf(id), "0");
            }
        }
        d.getAsJsonArray("goods").add(g);
        return ok("添加成功", null);
    }

    private JsonObject goodsModify(JsonObject p) {
        JsonObject g = goods(p, true), changed = g.deepCopy();
        setGoodsFields(changed, p);  // stored only once every field has passed
        assign(g, changed);
        return ok("修改成功", null);
    }

    /** name, price, stock, category, is_refundable: all required on add, any subset on modify. */
    private void setGoodsFields(JsonObject g, JsonObject p) {
        boolean add = !g.has("name");
        if (add || s(p, "name") != null) {
            if (def(s(p, "name"), "").trim().isEmpty()) throw no("商品名不能为空");
            g.addProperty("name", s(p, "name").trim());
        }
        if (add || s(p, "price") != null) {
            double price = Math.round(dbl(p, "price") * 100) / 100.0;
            if (price <= 0) throw no("商品价格必须大于0");
            g.addProperty("price", price);
        }
        if (add || s(p, "stock") != null) {
            if (num(p, "stock") < 0) throw no("商品库存不能小于0");
            g.addProperty("stock", num(p, "stock"));
        }
        if (add || s(p, "category") != null) {
            if (find("categories", "id", s(p, "category")) == null) throw no("商品品类不存在");
            g.addProperty("goods_category", num(p, "category"));
        }
        if (add || s(p, "is_refundable") != null) g.addProperty("is_refundable", oneOrTwo(p, "is_refundable"));
    }

    private JsonObject goodsOut(JsonObject p) {
        JsonObject g = goods(p, true);
        int status = oneOrTwo(p, "status");
        g.addProperty("status", status);
        return ok(status == 1 ? "上架成功" : "下架成功", null);
    }

    private JsonObject goodsDelete(JsonObject p) {
        JsonObject g = goods(p, true);
        if (g.get("status").getAsInt() == 1) throw no("上架的商品必须下架后才能删除");
        d.getAsJsonArray("goods").remove(g);
        for (JsonObject i : list("images")) if (g.get("id").getAsString().equals(i.get("goods_id").getAsString())) removeImage(i);
        return ok("删除成功", null);
    }

    private JsonObject goods(JsonObject p, boolean checkStore) {
        JsonObject g = find("goods", "id", s(p, "goods_id"));
        if (g == null) throw no("商品不存在");
        if (checkStore && !g.get("store_id").getAsString().equals(s(p, "store_id"))) throw no("店铺不存在");
        return g;
    }

    private String tagName(int type) {
        JsonObject t = find("tags", "type", String.valueOf(type));
        return t == null ? "" : t.get("name").getAsString();
    }

    // ---- orders ----

    /** Seed orders name their goods as items [[goods_id, quantity]]; keep a snapshot and the price. */
    static void expandOrder(JsonObject d, JsonObject o) {
        for (String k : new String[]{"remark", "weal_info", "payment"}) {
            if (!o.has(k)) o.addProperty(k, "remark".equals(k) ? "" : "weal_info".equals(k) ? "无" : "微信支付");
        }
        if (!o.has("discount_amount")) o.addProperty("discount_amount", 0);
        if (!o.has("items")) return;
        JsonArray list = new JsonArray();
        double sum = 0;
        for (JsonElement e : o.remove("items").getAsJsonArray()) {
            JsonObject g = null;
            for (JsonElement x : d.getAsJsonArray("goods")) {
                if (x.getAsJsonObject().get("id").getAsInt() == e.getAsJsonArray().get(0).getAsInt()) g = x.getAsJsonObject();
            }
            if (g == null) throw new IllegalArgumentException("seed: no goods " + e);
            JsonObject it = new JsonObject();
            it.add("goods_id", g.get("id"));
            it.add("name", g.get("name"));
            it.add("quantity", e.getAsJsonArray().get(1));
            it.add("goods_price", g.get("price"));
            sum += g.get("price").getAsDouble() * it.get("quantity").getAsInt();
            list.add(it);
        }
        o.add("goodsList", list);
        o.addProperty("price", Math.round((sum - o.get("discount_amount").getAsDouble()) * 100) / 100.0);
    }

    private JsonObject order(JsonObject p) {
        JsonObject o = find("orders", "order_id", s(p, "order_id"));
        if (o == null) throw no("订单不存在");
        return o;
    }

    private JsonObject orderList(JsonObject p) {
        shop(p);
        int type = oneOrTwo(p, "type");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : list("orders")) {
            int st = o.get("status").getAsInt();
            if (type == 2 || st >= 3 && st <= 5) all.add(o);
        }
        sortByTime(all, "create_time");
        JsonArray r = new JsonArray();
        for (JsonObject o : page(all, p)) {
            JsonObject row = pick(o, "order_id", "order_code", "status", "create_time", "license_plate");
            int q = 0;
            for (JsonElement it : o.getAsJsonArray("goodsList")) q += it.getAsJsonObject().get("quantity").getAsInt();
            row.addProperty("quantity", q);
            estimate(o, row);
            r.add(row);
        }
        return ok("成功", r);
    }

    private JsonObject orderDetail(JsonObject o) {
        JsonObject r = pick(o, "order_id", "order_code", "status", "create_time", "price", "discount_amount", "weal_info",
                "remark", "payment", "contact_name", "contact_mobile", "license_plate");
        estimate(o, r);
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goodsList")) {
            JsonObject it = e.getAsJsonObject().deepCopy();
            JsonArray img = goodsImages(it.get("goods_id").getAsString());
            it.add("image", img);
            // the after-sales shape of the same rows: the first image flat
            it.addProperty("thumbnail", img.size() > 0 ? img.get(0).getAsJsonObject().get("thumbnail").getAsString() : "");
            it.addProperty("picture_1", img.size() > 0 ? img.get(0).getAsJsonObject().get("picture").getAsString() : "");
            goods.add(it);
        }
        r.add("goodsList", goods);
        r.add("redict_time", r.get("predict_time"));  // AfterSaleBillResponse's spelling
        JsonArray refunds = new JsonArray();
        for (JsonObject f : list("refunds")) {
            if (f.get("order_id").getAsString().equals(o.get("order_id").getAsString())) {
                JsonObject x = pick(f, "order_id", "cause", "description", "pic", "apply_time", "refused_cause", "refused_description");
                x.add("id", f.get("refund_id"));
                x.add("refund_money", refundMoney(f));
                refunds.add(x);
            }
        }
        r.add("refund", refunds);
        return r;
    }

    private JsonObject orderModify(JsonObject p) {
        JsonObject o = order(p);
        int to = num(p, "type"), from = o.get("status").getAsInt();
        if (!(to == 4 && from == 3 || to == 5 && from == 4)) {
            throw no(to == 4 ? "订单不是待备货状态，不能完成备货" : to == 5 ? "订单不是待配送状态，不能确认到达" : "不支持的订单操作");
        }
        o.addProperty("status", to);
        return ok("操作成功", null);
    }

    private JsonObject single(JsonObject o) {
        drive(o);
        JsonObject r = new JsonObject();
        JsonObject car = o.getAsJsonObject("car");
        r.addProperty("open_car_id", car == null ? "" : car.get("id").getAsString());
        store(r);
        carPosition(o, r);
        estimate(o, r);
        return ok("成功", r);
    }

    private JsonObject map(JsonObject p) {
        shop(p);
        JsonObject r = new JsonObject();
        store(r);
        JsonArray cars = new JsonArray();
        for (JsonObject o : list("orders")) {
            int st = o.get("status").getAsInt();
            if ((st == 4 || st == 5) && o.has("car")) {
                drive(o);
                JsonObject c = pick(o, "contact_mobile", "license_plate");
                carPosition(o, c);
                estimate(o, c);
                cars.add(c);
            }
        }
        r.add("car_list", cars);
        return ok("成功", r);
    }

    private void store(JsonObject r) {
        JsonObject shop = d.getAsJsonObject("shop");
        r.addProperty("store_latitude", shop.get("latitude").getAsDouble());
        r.addProperty("store_longitude", shop.get("longitude").getAsDouble());
    }

    private void carPosition(JsonObject o, JsonObject r) {
        JsonObject car = o.getAsJsonObject("car");
        r.addProperty("car_latitude", car == null ? -1 : car.get("lat").getAsDouble());
        r.addProperty("car_longitude", car == null ? -1 : car.get("lng").getAsDouble());
        r.addProperty("car_heading", car == null ? -1 : car.get("heading").getAsDouble());
    }

    /** predict_distance (m) and predict_time (s) from the car to the store; -1 when no car position. */
    private void estimate(JsonObject o, JsonObject r) {
        JsonObject car = o.getAsJsonObject("car");
        long m = car == null ? -1 : Math.round(metres(car)[2]);
        r.addProperty("predict_distance", m);
        r.addProperty("predict_time", m < 0 ? -1 : Math.round(m / SPEED));
    }

    /** {north, east, distance} in metres from the car to the store. */
    private double[] metres(JsonObject car) {
        JsonObject shop = d.getAsJsonObject("shop");
        double lat = car.get("lat").getAsDouble(), lng = car.get("lng").getAsDouble();
        double n = (shop.get("latitude").getAsDouble() - lat) * 110540;
        double e = (shop.get("longitude").getAsDouble() - lng) * 111320 * Math.cos(Math.toRadians(lat));
        return new double[]{n, e, Math.sqrt(n * n + e * e)};
    }

    /** Moves the car of an order on its way (4 or 5) one step towards the store, facing it. */
    private void drive(JsonObject o) {
        JsonObject car = o.getAsJsonObject("car");
        int st = o.get("status").getAsInt();
        if (car == null || st != 4 && st != 5) return;
        double[] v = metres(car);
        double step = Math.min(STEP, v[2] - 30);
        if (step <= 0) return;
        double lat = car.get("lat").getAsDouble(), lng = car.get("lng").getAsDouble();
        car.addProperty("lat", Math.round((lat + v[0] * step / v[2] / 110540) * 1e6) / 1e6);
        car.addProperty("lng", Math.round((lng + v[1] * step / v[2] / (111320 * Math.cos(Math.toRadians(lat)))) * 1e6) / 1e6);
        car.addProperty("heading", Math.round((Math.toDegrees(Math.atan2(v[1], v[0])) + 360) % 360));
    }

    // ---- refunds ----

    private JsonObject refund(JsonObject p) {
        autoRefund();
        JsonObject f = find("refunds", "order_id", s(p, "order_id"));
        if (f == null) throw no("售后记录不存在");
        return f;
    }

    /** Pending refunds (order 8 or 9) not handled within 24 h of apply_time are refunded automatically. */
    private void autoRefund() {
        long now = System.currentTimeMillis();
        for (JsonObject f : list("refunds")) {
            JsonObject o = find("orders", "order_id", f.get("order_id").getAsString());
            long due = parseTime(f.get("apply_time").getAsString()) + 86400000L;
            if (o != null && pending(o) && due < now) {
                o.addProperty("status", 10);
                f.addProperty("refund_time", time().format(due));
            }
        }
    }

    private static boolean pending(JsonObject o) {
        int st = o.get("status").getAsInt();
        return st == 8 || st == 9;
    }

    private JsonObject refundList(JsonObject p) {
        shop(p);
        autoRefund();
        List<JsonObject> all = list("refunds");
        sortByTime(all, "apply_time");
        JsonArray r = new JsonArray();
        for (JsonObject f : page(all, p)) {
            JsonObject o = find("orders", "order_id", f.get("order_id").getAsString());
            JsonObject row = pick(f, "order_id", "pic", "cause", "description");
            row.add("refund_money", refundMoney(f));
            for (String k : new String[]{"status", "order_code", "contact_mobile", "create_time"}) row.add(k, o.get(k));
            r.add(row);
        }
        return ok("成功", r);
    }

    private JsonObject refundDetail(JsonObject f) {
        JsonObject o = find("orders", "order_id", f.get("order_id").getAsString());
        JsonObject r = pick(f, "refund_id", "order_id", "cause", "description", "pic", "apply_time", "refund_time",
                "refused_cause", "refused_description");
        r.add("refund_money", refundMoney(f));
        r.add("store_id", d.getAsJsonObject("shop").get("store_id"));
        for (String k : new String[]{"price", "create_time", "license_plate", "weal_info"}) r.add(k, o.get(k));
        r.add("contact", o.get("contact_name"));
        r.add("mobile", o.get("contact_mobile"));
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goodsList")) {
            JsonObject it = e.getAsJsonObject(), g = new JsonObject();
            g.add("goods_name", it.get("name"));
            g.addProperty("quantity", it.get("quantity").getAsString());
            g.add("goods_price", it.get("goods_price"));
            goods.add(g);
        }
        r.add("goods", goods);
        return r;
    }

    private JsonObject refundAgree(JsonObject p) {
        JsonObject f = refund(p);
        if (s(p, "refund_id") != null && !s(p, "refund_id").equals(f.get("refund_id").getAsString())) throw no("售后记录不存在");
        JsonObject o = find("orders", "order_id", f.get("order_id").getAsString());
        if (!pending(o)) throw no("该售后申请已处理");
        int type = oneOrTwo(p, "type");
        if (type == 1) {
            if (def(s(p, "cause"), "").trim().isEmpty()) throw no("拒绝原因不能为空");
            if (def(s(p, "describe"), "").trim().isEmpty()) throw no("拒绝描述不能为空");
            f.addProperty("refused_cause", s(p, "cause"));
            f.addProperty("refused_description", s(p, "describe"));
        }
        o.addProperty("status", type == 2 ? 10 : 11);
        f.addProperty("refund_time", time().format(System.currentTimeMillis()));
        return ok("处理成功", null);
    }

    private JsonElement refundMoney(JsonObject f) {
        return f.has("refund_money") ? f.get("refund_money") : find("orders", "order_id", f.get("order_id").getAsString()).get("price");
    }

    // ---- bills ----

    private JsonObject billList(JsonObject p) {
        shop(p);
        String month = def(s(p, "day"), "");
        if (!month.matches("\\d{4}-\\d{2}")) throw no("月份格式应为yyyy-MM");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : list("bills")) if (b.get("time").getAsString().startsWith(month)) rows.add(b);
        sortByTime(rows, "time");
        JsonArray r = new JsonArray();
        for (JsonObject b : rows) r.add(b.deepCopy());
        return ok("成功", r);
    }

    // ---- helpers ----

    private static RuntimeException no(String message) {
        return new IllegalStateException(message);
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", message);
        if (data != null) r.add("data", data);
        return r;
    }

    private static void assign(JsonObject target, JsonObject changed) {
        for (Map.Entry<String, JsonElement> e : changed.entrySet()) target.add(e.getKey(), e.getValue());
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    /** A request value as text; null when absent. JSON bodies may carry numbers or nested values. */
    static String s(JsonObject p, String k) {
        JsonElement e = p.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String def(String v, String fallback) {
        return v == null ? fallback : v;
    }

    private static int num(JsonObject p, String k) {
        try {
            return Integer.parseInt(s(p, k).trim());
        } catch (RuntimeException e) {
            throw no(k + "格式错误: " + s(p, k));
        }
    }

    private static double dbl(JsonObject p, String k) {
        try {
            return Double.parseDouble(s(p, k).trim());
        } catch (RuntimeException e) {
            throw no(k + "格式错误: " + s(p, k));
        }
    }

    private static int oneOrTwo(JsonObject p, String k) {
        int v = num(p, k);
        if (v != 1 && v != 2) throw no(k + "只能是1或2: " + v);
        return v;
    }

    /** A nested JSON value that may also arrive as text. */
    private static JsonElement json(JsonElement e) {
        return e != null && e.isJsonPrimitive() ? new JsonParser().parse(e.getAsString()) : e;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(key)) r.add(e.getAsJsonObject());
        return r;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        return null;
    }

    private int nextId(String key, String field) {
        int max = 0;
        for (JsonObject o : list(key)) max = Math.max(max, o.get(field).getAsInt());
        return max + 1;
    }

    /** page_start is an offset, page_size a count; both optional. */
    private static List<JsonObject> page(List<JsonObject> all, JsonObject p) {
        int start = s(p, "page_start") == null ? 0 : num(p, "page_start");
        int size = s(p, "page_size") == null ? all.size() : num(p, "page_size");
        if (start < 0 || size < 0) throw no("分页参数错误");
        return all.subList(Math.min(start, all.size()), Math.min(all.size(), start + size));
    }

    /** Newest first. */
    private static void sortByTime(List<JsonObject> l, final String field) {
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return b.get(field).getAsString().compareTo(a.get(field).getAsString());
            }
        });
    }

    private static long parseTime(String t) {
        try {
            return time().parse(t).getTime();
        } catch (ParseException e) {
            throw no("时间格式错误: " + t);
        }
    }
}
