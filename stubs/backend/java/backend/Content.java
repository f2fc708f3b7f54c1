// The backend stand-in's content area: business school, privileges and their orders, member packages and articles.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Content {

    private final Backend b;
    private final Map<String, Integer> shares = new HashMap<>();

    private Content(Backend b) {
        this.b = b;
    }

    static void register(Backend b) {
        Content c = new Content(b);
        for (Object o : b.obj("records.json").getJSONArray("entryOrders")) {
            JSONObject e = (JSONObject) o;
            User u = b.userById(e.getLongValue("userId"));
            JSONObject order = c.entryOrder(u, e.getString("entryId"), c.entryGoods(e.getString("goodsId")), e.getIntValue("count"),
                    e.getIntValue("payType"), Backend.daysAgo(e.getIntValue("daysAgo")));
            int status = e.getIntValue("orderStatus");
            if (status != 0) {
                c.pay(order);
            }
            if (status == 502 || status == 503) {
                order.put("refundTime", order.getLongValue("orderTime") + Backend.DAY);
                order.put("refundReason", e.getString("refundReason"));
                order.put("refundAmount", order.getDoubleValue("actualPrice"));
            }
            order.put("orderStatus", status);
        }
        c.routes();
    }

    private void routes() {
        // ---- business school
        b.on("app/sxy/sxyHot/hotList", r -> r.page(posts("hot", 1, 0), 10));
        b.on("app/sxy/sxyMaterial/home", r -> {
            JSONArray cats = b.obj("school.json").getJSONArray("cats");
            List<JSONObject> first = posts("materials", 2, cats.getJSONObject(0).getIntValue("id"));
            JSONObject d = new JSONObject(true);
            d.put("catList", cats);
            d.put("materialList", first.subList(0, Math.min(10, first.size())));
            return d;
        });
        b.on("app/sxy/sxyMaterial/materialList", r -> r.page(posts("materials", 2, r.num("catId", 0)), 10));
        b.on("app/sxy/sxyHot/share", r -> {
            int type = r.num("type", 0);
            int id = r.num("id", 0);
            for (JSONObject p : posts(type == 1 ? "hot" : "materials", type, 0)) {
                if ((type == 1 || type == 2) && p.getIntValue("id") == id) {
                    int n = p.getIntValue("shareNum") + 1;
                    shares.merge(type + ":" + id, 1, Integer::sum);
                    return n;
                }
            }
            throw Backend.badInput();
        });

        // ---- privileges
        b.on("app/third/thirdEntry/thirdEntryList", r -> {
            r.me();
            return b.obj("entries.json").getJSONArray("third");
        });
        b.on("app/third/thirdEntry/entryGoodsList", r -> {
            r.me();
            JSONObject e = b.obj("entries.json").getJSONObject("entryGoods").getJSONObject(r.str("entryId"));
            if (e == null) {
                throw Backend.badInput();
            }
            JSONObject d = Backend.copy(e);
            for (Object g : d.getJSONArray("goodsList")) {
                ((JSONObject) g).put("stock", stock((JSONObject) g));
            }
            return d;
        });
        b.on("app/order/orderMain/submitEntryOrder", r -> {
            User u = r.me();
            JSONObject g = entryGoods(r.str("goodsId"));
            int count = r.num("count", 0), payType = r.num("payType", 0);
            if (g == null || count < 1 || count > stock(g) || payType != 1 && payType != 2) {
                throw Backend.badInput();
            }
            String entryId = null;
            for (Map.Entry<String, Object> e : b.obj("entries.json").getJSONObject("entryGoods").entrySet()) {
                entryId = ((JSONObject) e.getValue()).getJSONArray("goodsList").contains(g) ? e.getKey() : entryId;
            }
            JSONObject order = entryOrder(u, entryId, g, count, payType, System.currentTimeMillis());
            return orderMsg(order, g.getString("name"));
        });
        b.on("app/order/orderMain/entryOrderList", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : Backend.reversed(r.me().orders)) {
                if (o.containsKey("entryId")) {
                    l.add(Mine.row(o, "headImg", "orderSn", "name", "retailPrice", "count", "actualPrice", "orderTime", "orderStatus"));
                }
            }
            return r.page(l, 10);
        });
        b.on("app/order/orderMain/orderDetail", r -> {
            for (JSONObject o : r.me().orders) {
                if (o.containsKey("entryId") && o.getString("orderSn").equals(r.str("orderSn"))) {
                    JSONObject d = Mine.row(o, "orderSn", "orderStatus", "payTime", "refundTime", "refundReason", "refundAmount", "goodsList");
                    JSONObject e = b.obj("entries.json").getJSONObject("entryGoods").getJSONObject(o.getString("entryId"));
                    d.put("entryDetail", e == null ? null : e.getString("detail"));
                    return d;
                }
            }
            throw Backend.badInput();
        });
        b.on("app/sup/supEntry/homePage", r -> {
            JSONObject sup = b.obj("entries.json").getJSONObject("sup");
            return Mine.row(sup, "tmList", "catList");
        });
        b.on("app/sup/supEntry/entryByPage", r -> {
            r.me();
            List<JSONObject> l = new ArrayList<>();
            for (Object o : b.obj("entries.json").getJSONObject("sup").getJSONArray("entries")) {
                if (((JSONObject) o).getIntValue("catId") == r.num("catId", 0)) {
                    l.add(Mine.row((JSONObject) o, "logo", "title", "subtitle", "url"));
                }
            }
            return r.page(l, 10);
        });

        // ---- member packages
        b.on("app/home/vipHomePage", r -> {
            User u = r.me();
            JSONArray list = new JSONArray();
            for (Object o : b.list("vip.json")) {
                if (((JSONObject) o).getIntValue("isUse") == 1) {
                    list.add(Mine.row((JSONObject) o, "adv_img", "id"));
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("vipLevel", u.vipLevel);
            d.put("headImg", u.headImg);
            d.put("vipPackageList", list);
            return d;
        });
        b.on("app/goods/goodsVipPackage/showVipPackage", r -> Mine.row(vipPackage(r.str("packageId")), "detailImg"));
        b.on("app/goods/goodsVipPackage/buyVipPackage", r -> {
            JSONObject d = new JSONObject(true);
            d.put("vipPackage", Mine.row(vipPackage(r.str("packageId")), "headImg", "title", "price", "isUse"));
            User u = r.user();
            if (u != null) {
                for (JSONObject a : u.addresses) {
                    if (a.getIntValue("isDefault") == 1) {
                        d.put("addr", a);
                    }
                }
            }
            return d;
        });
        b.on("app/order/orderMain/submitVipPackageOrder", r -> {
            User u = r.me();
            JSONObject p = vipPackage(r.str("packageId"));
            if (u.vipLevel >= 1) {
                throw new Backend.Fail("400207", "您已经是掌柜");
            }
            JSONObject addr = null;
            for (JSONObject a : u.addresses) {
                addr = a.getString("id").equals(r.str("addrId")) ? a : addr;
            }
            if (addr == null) {
                throw new Backend.Fail("400206", "地址不存在");
            }
            int payType = r.num("payType", 0);
            if (payType != 1 && payType != 2) {
                throw Backend.badInput();
            }
            JSONObject order = newOrder(u, payType, System.currentTimeMillis());
            order.put("packageId", p.getIntValue("id"));
            order.put("addr", Backend.copy(addr));
            order.put("actualPrice", p.getDoubleValue("price"));
            return orderMsg(order, p.getString("title"));
        });

        b.page("redeem", (rest, q, ex) -> Backend.html("兑换", "兑换码 " + q.getOrDefault("code", "")));

        // ---- articles
        b.on("app/article/articleMain/newbiesCourse", r -> b.obj("articles.json").get("newbiesCourse"));
        b.on("app/article/articleMain/aboutCommission", r -> b.obj("articles.json").get("aboutCommission"));
        b.on("app/article/articleMain/ususlQuestion", r -> b.obj("articles.json").get("ususlQuestion"));
    }

    // Hot posts (share type 1) or materials (share type 2) of a category (0: any), newest first, with their share counts.
    private List<JSONObject> posts(String kind, int type, int catId) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : b.obj("school.json").getJSONArray(kind)) {
            JSONObject p = (JSONObject) o;
            if (catId != 0 && p.getIntValue("catId") != catId) {
                continue;
            }
            JSONObject row = Backend.copy(p);
            row.put("imgs", p.getJSONArray("imgs").toJSONString());
            row.put("createTime", Backend.startOfDay(p.getIntValue("daysAgo")) + 10 * 3600 * 1000);
            row.put("shareNum", p.getIntValue("shareNum") + shares.getOrDefault(type + ":" + p.getIntValue("id"), 0));
            row.remove("daysAgo");
            l.add(row);
        }
        l.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
        return l;
    }

    private JSONObject entryGoods(String id) {
        for (Object e : b.obj("entries.json").getJSONObject("entryGoods").values()) {
            for (Object g : ((JSONObject) e).getJSONArray("goodsList")) {
                if (((JSONObject) g).getString("id").equals(id)) {
                    return (JSONObject) g;
                }
            }
        }
        return null;
    }

    // The stock of the data file less what paid orders (not refunded) took.
    private int stock(JSONObject g) {
        int n = g.getIntValue("stock");
        for (User u : b.users.values()) {
            for (JSONObject o : u.orders) {
                if (g.getString("id").equals(o.getString("goodsId")) && o.getIntValue("orderStatus") == 201) {
                    n -= o.getIntValue("count");
                }
            }
        }
        return Math.max(0, n);
    }

    private JSONObject vipPackage(String id) {
        for (Object o : b.list("vip.json")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw Backend.badInput();
    }

    private JSONObject newOrder(User u, int payType, long time) {
        JSONObject o = new JSONObject(true);
        o.put("orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time)) + String.format("%04d", b.nextRecordId++ % 10000));
        o.put("payType", payType);
        o.put("orderStatus", 0);
        o.put("orderTime", time);
        u.orders.add(o);
        return o;
    }

    private JSONObject entryOrder(User u, String entryId, JSONObject g, int count, int payType, long time) {
        JSONObject o = newOrder(u, payType, time);
        o.put("entryId", entryId);
        o.put("goodsId", g.getString("id"));
        o.put("name", g.getString("name"));
        o.put("headImg", g.getString("img"));
        o.put("retailPrice", g.getDoubleValue("retailPrice"));
        o.put("count", count);
        o.put("actualPrice", Backend.round2(g.getDoubleValue("retailPrice") * count));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject row = new JSONObject(true);
            row.put("headImg", g.getString("img"));
            row.put("name", g.getString("name"));
            row.put("indate", 0);
            row.put("type", g.getIntValue("type"));
            row.put("detail", "");
            rows.add(row);
        }
        o.put("goodsList", rows);
        return o;
    }

    // A paid order gets its pay time and, for each piece, a validity date and a code or a link.
    private void pay(JSONObject o) {
        long time = o.getLongValue("orderTime") + 60 * 1000;
        o.put("orderStatus", 201);
        o.put("payTime", time);
        JSONObject g = entryGoods(o.getString("goodsId"));
        for (Object ro : o.getJSONArray("goodsList")) {
            JSONObject row = (JSONObject) ro;
            String code = String.format("%012d", Math.abs(b.random.nextLong()) % 1000000000000L);
            row.put("indate", time + g.getIntValue("indateDays") * Backend.DAY);
            row.put("detail", row.getIntValue("type") == 1 ? code : b.baseUrl() + "page/redeem?code=" + code);
        }
    }

    // What the payment SDK gets: an Alipay order string (payType 1) or the fields of a WeChat pay request (2).
    private JSONObject orderMsg(JSONObject order, String subject) {
        String sn = order.getString("orderSn");
        String amount = String.format("%.2f", order.getDoubleValue("actualPrice"));
        String msg;
        if (order.getIntValue("payType") == 1) {
            // Alipay's app payment order string holds app_id, method, charset, sign_type,
            // timestamp, version and an RSA sign, with out_trade_no, total_amount and subject
            // inside biz_content. This stub sends only those three fields at the top level,
            // unsigned, so the real Alipay SDK would not take it as a valid order.
            msg = "out_trade_no=" + sn + "&total_amount=" + amount + "&subject=" + subject;
        } else {
            JSONObject w = new JSONObject(true);
            w.put("appid", "WECHAT_APP_ID");
            w.put("partnerid", "stand-in");
            w.put("prepayid", "wx" + sn);
            w.put("noncestr", Long.toHexString(b.random.nextLong()));
            w.put("timestamp", String.valueOf(order.getLongValue("orderTime") / 1000));
            w.put("package", "Sign=WXPay");
            // WeChat Pay needs sign to be an MD5 or HMAC-SHA256 digest of the sorted request
            // fields plus the merchant's API key, and prepayid to come from WeChat's unified-order
            // call. This stub uses the hex hashCode of order number and amount and makes up the
            // prepay id, so a real WeChat client would reject the request.
            w.put("sign", Integer.toHexString((sn + amount).hashCode()));
            msg = w.toJSONString();
        }
        JSONObject d = new JSONObject();
        d.put("orderMsg", msg);
        return d;
    }
}
