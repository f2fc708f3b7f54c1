// The backend stand-in's goods area: home page, goods lists and search, detail, Taobao authorisation, collections and Taobao orders.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class Shop {

    private final Backend b;
    private final Map<Long, JSONObject> goods = new LinkedHashMap<>();

    private Shop(Backend b) {
        this.b = b;
        for (Object o : b.list("goods.json")) {
            goods.put(((JSONObject) o).getLong("itemId"), (JSONObject) o);
        }
    }

    static void register(Backend b) {
        Shop s = new Shop(b);
        for (Object o : b.obj("records.json").getJSONArray("tbOrders")) {
            JSONObject r = (JSONObject) o;
            s.order(b.userById(r.getLongValue("userId")), s.goods.get(r.getLong("itemId")), r.getLongValue("tradeId"),
                    r.getIntValue("status"), Backend.daysAgo(r.getIntValue("daysAgo")));
        }
        s.routes();
    }

    private void routes() {
        b.on("app/home/homePage", r -> {
            JSONObject home = Backend.copy(b.obj("home.json"));
            JSONObject d = new JSONObject(true);
            d.put("catList", b.list("cats.json"));
            d.put("goodsList", items(select(g -> true, r), 10));
            d.put("bannerList", home.get("bannerList"));
            d.put("img", home.get("img"));
            d.put("routerList", home.get("routerList"));
            d.put("hotList", items(sorted(select(g -> g.getBooleanValue("hot"), r), 1, 1), home.getIntValue("hotCount")));
            d.put("freeShipList", items(sorted(select(g -> g.getBooleanValue("freeShip"), r), 1, 1), home.getIntValue("freeShipCount")));
            return d;
        });
        b.on("app/tb/tbGoods/goodsList", r -> {
            long sup = r.lng("tbCatSuperId"), cat = r.lng("tbCatId");
            List<JSONObject> l = select(g -> (cat == 0 || g.getLongValue("catId") == cat) && (sup == 0 || g.getLongValue("catId") / 100 == sup), r);
            return items(r.page(sorted(l, r.num("sortType", 0), r.num("isAsc", 0)), 10));
        });
        b.on("app/tb/tbGoods/hotList", r -> items(r.page(sorted(select(g -> g.getBooleanValue("hot"), r), r.num("sortType", 0), r.num("isAsc", 0)), 10)));
        b.on("app/tb/tbGoods/freeShipList", r -> items(r.page(sorted(select(g -> g.getBooleanValue("freeShip"), r), r.num("sortType", 0), r.num("isAsc", 0)), 10)));
        b.on("app/tb/tbGoods/tmList", r -> items(r.page(select(g -> g.getIntValue("userType") == 1, r), 10)));
        b.on("app/tb/tbGoods/tbList", r -> items(r.page(select(g -> g.getIntValue("userType") == 0, r), 10)));
        b.on("app/tb/tbGoods/searchByKeyword", r -> {
            int listType = r.num("listType", 0);
            List<JSONObject> l = select(g -> listType == 0 || listType == 1 && g.getBooleanValue("hot") || listType == 2 && g.getBooleanValue("freeShip"), r);
            return items(r.page(sorted(l, r.num("sortType", 0), r.num("isAsc", 0)), 10));
        });
        b.on("app/tb/tbGoods/tbGoodsDetail", r -> detail(onShelf(r.lng("itemId")), r.user()));
        b.on("app/tb/tbGoods/tbGoodsBuy", r -> shareUrl(r));
        b.on("app/tb/tbGoods/tbGoodsShare", r -> shareUrl(r));
        b.on("app/tb/tbGoods/tbGoodsShareDetail", r -> {
            JSONObject g = item(buyable(r));
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"volume", "couponAmount", "aftCouponPrice", "zkFinalPrice", "pictUrl", "title"}) {
                d.put(k, g.get(k));
            }
            d.put("couponShareUrl", couponUrl(g.getLongValue("itemId"), r.me()));
            return d;
        });
        b.on("app/tb/tbAuth/tbAuthPath", r -> {
            User u = r.me();
            if (u.tbAuthorised) {
                throw new Backend.Fail("400205", "淘宝已授权");
            }
            String ticket = UUID.randomUUID().toString().replace("-", "");
            b.tickets.put(ticket, u);
            JSONObject d = new JSONObject();
            d.put("path", b.baseUrl() + "page/tbAuth?ticket=" + ticket);
            return d;
        });
        b.on("app/user/userCollection/collectTbGoods", r -> {
            User u = r.me();
            long id = r.lng("itemId");
            if (!goods.containsKey(id)) {
                throw Backend.badInput();
            }
            u.collections.remove(id);
            u.collections.add(id);
            return null;
        });
        b.on("app/user/userCollection/cancelCollectTbGoods", r -> {
            User u = r.me();
            JSONArray ids = r.json.getJSONArray("itemIds");
            if (ids == null) {
                throw Backend.badInput();
            }
            for (int i = 0; i < ids.size(); i++) {
                u.collections.remove(ids.getLong(i));
            }
            return null;
        });
        b.on("app/user/userCollection/tbGoodsList", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (Long id : Backend.reversed(new ArrayList<>(r.me().collections))) {
                l.add(item(goods.get(id)));
            }
            l = r.page(l, 20);
            return l.isEmpty() ? null : l; // the app reads no data as an empty collection
        });
        b.on("app/tb/tbOrder/myTbOrderList", r -> {
            int status = r.num("status", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : Backend.reversed(r.me().tbOrders)) {
                if (status == 0 || o.getIntValue("status") == status) {
                    JSONObject row = Backend.copy(o);
                    row.put("pictUrl", b.pic("goods/" + o.getLongValue("itemId") + ".png"));
                    l.add(row);
                }
            }
            return r.page(l, 10);
        });

        // the Taobao authorisation page: opening it authorises, then hands the result to the app's web page
        b.page("tbAuth", (rest, q, ex) -> {
            User u = b.tickets.remove(q.getOrDefault("ticket", ""));
            if (u != null) {
                u.tbAuthorised = true;
            }
            String back = "http://www.app-host.example/?isSucc=" + (u != null ? 1 : 0);
            return Backend.html("淘宝授权登录", (u != null ? "授权成功" : "授权失败") + "<script>location.href='" + back + "';</script>");
        });
        // the coupon page a buy or share link opens; "u" is the user the purchase counts for
        b.page("coupon", (rest, q, ex) -> {
            JSONObject g = goods.get(parseId(rest));
            if (g == null) {
                return null;
            }
            JSONObject it = item(g);
            return Backend.html(g.getString("title"), "<p>" + it.get("couponAmount") + "元优惠券，券后价￥" + it.get("aftCouponPrice")
                    + "</p><a href=\"/page/buy/" + rest + (q.containsKey("u") ? "?u=" + q.get("u") : "") + "\">领券购买</a>");
        });
        b.page("buy", (rest, q, ex) -> {
            JSONObject g = goods.get(parseId(rest));
            if (g == null || !g.getBooleanValue("onShelf")) {
                return null;
            }
            User u = q.containsKey("u") ? b.userById(parseId(q.get("u"))) : null;
            long tradeId = 9000000000L + b.random.nextInt(999999999);
            if (u != null) {
                order(u, g, tradeId, 1, System.currentTimeMillis());
            }
            return Backend.html("下单成功", "订单号 " + tradeId);
        });
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // Records a Taobao order bought through the user's link, with its commission messages.
    private void order(User u, JSONObject g, long tradeId, int status, long time) {
        JSONObject o = new JSONObject(true);
        o.put("id", b.nextRecordId++);
        o.put("status", status);
        o.put("orderType", 1); // Taobao and Tmall orders alike come through the Taobao alliance
        o.put("tradeId", tradeId);
        o.put("itemId", g.getLongValue("itemId"));
        o.put("itemTitle", g.getString("title"));
        o.put("sellerShopTitle", g.getString("shopTitle"));
        o.put("alipayTotalPrice", String.format("%.2f", aftCouponPrice(g)));
        o.put("buyCommission", g.getDoubleValue("commission"));
        o.put("createTime", time);
        u.tbOrders.add(o);
        b.message(u, 1, "您有一笔新订单，预估佣金￥" + g.getDoubleValue("commission"), time);
        User p = b.userById(u.parentId);
        if (p != null) {
            b.message(p, 3, u.nickname + "下单成功，您获得管理津贴", time);
        }
    }

    private JSONObject onShelf(long itemId) {
        JSONObject g = goods.get(itemId);
        if (g == null || !g.getBooleanValue("onShelf")) {
            throw new Backend.Fail("400301", "商品已下架");
        }
        return g;
    }

    private JSONObject buyable(Backend.Req r) {
        User u = r.me();
        JSONObject g = onShelf(r.lng("tbGoodsId"));
        if (!u.tbAuthorised) {
            throw new Backend.Fail("400204", "淘宝未授权");
        }
        return g;
    }

    private JSONObject shareUrl(Backend.Req r) {
        JSONObject g = buyable(r);
        JSONObject d = new JSONObject();
        d.put("couponShareUrl", couponUrl(g.getLongValue("itemId"), r.me()));
        return d;
    }

    private String couponUrl(long itemId, User u) {
        return b.baseUrl() + "page/coupon/" + itemId + (u != null ? "?u=" + u.id : "");
    }

    private JSONObject detail(JSONObject g, User u) {
        JSONObject it = item(g);
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"itemId", "title", "commission", "aftCouponPrice", "zkFinalPrice", "reservePrice", "volume"}) {
            d.put(k, it.get(k));
        }
        d.put("isCollected", u != null && u.collections.contains(g.getLong("itemId")) ? 1 : 0);
        JSONArray pics = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            pics.add(b.pic("goods/" + g.getLongValue("itemId") + "_" + i + ".png"));
        }
        JSONObject small = new JSONObject();
        small.put("string", pics);
        d.put("smallImages", small.toJSONString());
        JSONObject coupon = new JSONObject(true);
        coupon.put("couponAmount", g.getDoubleValue("couponAmount"));
        int days = g.getIntValue("couponDays");
        coupon.put("couponStartTime", days == 0 ? 0 : Backend.startOfDay(0));
        coupon.put("couponEndTime", days == 0 ? 0 : Backend.startOfDay(-days));
        coupon.put("couponShareUrl", couponUrl(g.getLongValue("itemId"), u));
        d.put("coupon", coupon);
        JSONObject shop = new JSONObject(true);
        shop.put("shopTitle", g.getString("shopTitle"));
        shop.put("userType", g.getIntValue("userType"));
        shop.put("shopDsr", g.getDoubleValue("shopDsr"));
        d.put("shop", shop);
        List<JSONObject> like = select(o -> o != g && o.getLongValue("catId") / 100 == g.getLongValue("catId") / 100, null);
        JSONObject out = new JSONObject(true);
        out.put("goods", d);
        out.put("likeList", items(like, 6));
        return out;
    }

    // On-shelf goods passing the test and, when the request has one, whose title or shop holds its "title".
    private List<JSONObject> select(Predicate<JSONObject> test, Backend.Req r) {
        String word = r == null ? "" : r.str("title").toLowerCase();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : goods.values()) {
            if (g.getBooleanValue("onShelf") && test.test(g) && (word.isEmpty()
                    || g.getString("title").toLowerCase().contains(word) || g.getString("shopTitle").toLowerCase().contains(word))) {
                l.add(g);
            }
        }
        return l;
    }

    // sortType 0 keeps the recommended order, 1 sorts by sales, 2 by price after coupon; isAsc 1 is descending.
    private List<JSONObject> sorted(List<JSONObject> l, int sortType, int isAsc) {
        Comparator<JSONObject> c = sortType == 1 ? Comparator.comparingInt(g -> g.getIntValue("volume"))
                : sortType == 2 ? Comparator.comparingDouble(Shop::aftCouponPrice) : null;
        if (c != null) {
            l.sort(isAsc == 1 ? c.reversed() : c);
        }
        return l;
    }

    private static double aftCouponPrice(JSONObject g) {
        return Backend.round2(g.getDoubleValue("zkFinalPrice") - g.getDoubleValue("couponAmount"));
    }

    private List<JSONObject> items(List<JSONObject> l, int size) {
        return items(l.subList(0, Math.min(l.size(), size)));
    }

    private List<JSONObject> items(List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : l) {
            out.add(item(g));
        }
        return out;
    }

    // A goods row as every list of the app reads it.
    JSONObject item(JSONObject g) {
        JSONObject it = new JSONObject(true);
        it.put("id", g.getLongValue("itemId") % 100000);
        it.put("tbCatId", g.getLongValue("catId"));
        it.put("itemId", g.getString("itemId"));
        it.put("title", g.getString("title"));
        it.put("pictUrl", b.pic("goods/" + g.getLongValue("itemId") + ".png"));
        it.put("reservePrice", g.getIntValue("reservePrice"));
        it.put("zkFinalPrice", g.getDoubleValue("zkFinalPrice"));
        it.put("couponAmount", g.getIntValue("couponAmount"));
        it.put("aftCouponPrice", aftCouponPrice(g));
        it.put("commission", g.getDoubleValue("commission"));
        it.put("userType", g.getIntValue("userType"));
        it.put("shopTitle", g.getString("shopTitle"));
        it.put("volume", g.getIntValue("volume"));
        return it;
    }
}
