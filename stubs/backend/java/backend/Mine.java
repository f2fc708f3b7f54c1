// The backend stand-in's user area: my page, addresses, messages, income and withdrawal, team, rankings, invitation and the customer-service chat.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

class Mine {

    private final Backend b;

    private Mine(Backend b) {
        this.b = b;
    }

    static void register(Backend b) {
        Mine m = new Mine(b);
        JSONObject rec = b.obj("records.json");
        for (Object o : rec.getJSONArray("withdrawals")) {
            JSONObject w = (JSONObject) o;
            m.withdrawal(b.userById(w.getLongValue("userId")), w.getDoubleValue("withdrawSum"), w.getString("account"),
                    w.getString("realName"), w.getIntValue("status"), Backend.daysAgo(w.getIntValue("daysAgo")));
        }
        for (Object o : rec.getJSONArray("chat")) {
            JSONObject c = (JSONObject) o;
            m.chat(b.userById(c.getLongValue("userId")), c.getIntValue("msgDir"), c.getString("content"), Backend.daysAgo(c.getIntValue("daysAgo"))).put("read", true);
        }
        for (Object o : rec.getJSONArray("messages")) {
            JSONObject c = (JSONObject) o;
            b.message(b.userById(c.getLongValue("userId")), c.getIntValue("msgType"), c.getString("content"), Backend.daysAgo(c.getIntValue("daysAgo")));
        }
        m.routes();
    }

    private void routes() {
        // ---- my page
        b.on("app/user/userMain/mineHomePage", r -> {
            User u = r.me();
            double[] total = income(u, 0, Long.MAX_VALUE, false);
            JSONObject d = new JSONObject(true);
            d.put("nickname", u.nickname);
            d.put("invitedCode", u.invitedCode);
            d.put("vipLevel", u.vipLevel);
            d.put("headImg", u.headImg);
            d.put("totalPreCommission", Backend.round2(total[0]));
            d.put("totalPreIncome", Backend.round2(total[0] + total[1]));
            d.put("thisMonSettleCommission", Backend.round2(income(u, monthStart(), Long.MAX_VALUE, true)[0]));
            d.put("notWithdraw", notWithdraw(u));
            d.put("thisDaySubsidy", Backend.round2(income(u, Backend.startOfDay(0), Long.MAX_VALUE, false)[1]));
            d.put("collectionCount", u.collections.size());
            return d;
        });
        b.on("app/user/userMain/updateUser", r -> {
            User u = r.me();
            if (r.json.containsKey("nickname")) {
                if (r.str("nickname").isEmpty()) {
                    throw Backend.badInput();
                }
                u.nickname = r.str("nickname");
            }
            if (r.json.containsKey("headImg")) {
                u.headImg = r.str("headImg");
            }
            if (r.json.containsKey("wechatId")) {
                u.wechatId = r.str("wechatId");
            }
            if (r.json.containsKey("sex")) {
                int sex = r.num("sex", -1);
                if (sex != 1 && sex != 2) {
                    throw Backend.badInput();
                }
                u.sex = sex;
            }
            return null;
        });

        // ---- addresses
        // the default first, then the newest
        b.on("app/user/userAddress/addrList", r -> {
            List<JSONObject> l = Backend.reversed(r.me().addresses);
            l.sort(Comparator.comparingInt((JSONObject a) -> -a.getIntValue("isDefault")));
            return l;
        });
        b.on("app/user/userAddress/addAddr", r -> {
            User u = r.me();
            JSONObject a = new JSONObject(true);
            a.put("id", String.valueOf(b.nextRecordId++));
            fillAddress(a, r);
            u.addresses.add(a);
            if (a.getIntValue("isDefault") == 1 || u.addresses.size() == 1) {
                setDefault(u, a);
            }
            return null;
        });
        b.on("app/user/userAddress/updateAddr", r -> {
            User u = r.me();
            JSONObject a = address(u, r.str("id"));
            fillAddress(a, r);
            if (a.getIntValue("isDefault") == 1) {
                setDefault(u, a);
            }
            return null;
        });
        b.on("app/user/userAddress/defalutAddr", r -> {
            User u = r.me();
            setDefault(u, address(u, r.str("id")));
            return null;
        });
        b.on("app/user/userAddress/delAddr", r -> {
            User u = r.me();
            if (r.array == null) {
                throw Backend.badInput();
            }
            for (int i = 0; i < r.array.size(); i++) {
                u.addresses.remove(address(u, r.array.getString(i)));
            }
            return null;
        });

        // ---- messages (1 sales commission, 2 after-sale deduction, 3 management allowance, 4 system)
        b.on("app/msg/msgContent/msgNum", r -> {
            int n = 0;
            for (JSONObject m : r.me().messages) {
                n += m.getBooleanValue("read") ? 0 : 1;
            }
            JSONObject d = new JSONObject();
            d.put("count", n);
            return d;
        });
        b.on("app/msg/msgContent/msgHomePage", r -> {
            User u = r.me();
            JSONObject d = new JSONObject(true);
            String[] keys = {"commissionMsg", "tipMsg", "subsidyMsg", "sysMsg"};
            for (int t = 1; t <= 4; t++) {
                JSONObject g = new JSONObject(true);
                int count = 0;
                String first = null;
                for (JSONObject m : newest(u.messages)) {
                    if (m.getIntValue("msgType") == t && !m.getBooleanValue("read")) {
                        // the newest unread one; none when all are read
                        first = first == null ? m.getString("content") : first;
                        count++;
                    }
                }
                g.put("firstMsg", first);
                g.put("count", count);
                d.put(keys[t - 1], g);
            }
            return d;
        });
        // the unread ones of a type, oldest first (the app turns them round), which become read; no data when there are
        // none; msgList then pages through the earlier read ones
        b.on("app/msg/msgContent/unReadMsgList", r -> {
            User u = r.me();
            int type = r.num("msgType", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject m : Backend.reversed(newest(u.messages))) {
                if (m.getIntValue("msgType") == type) {
                    m.put("batch", !m.getBooleanValue("read"));
                    if (!m.getBooleanValue("read")) {
                        m.put("read", true);
                        l.add(row(m, "content", "createTime"));
                    }
                }
            }
            return l.isEmpty() ? null : l;
        });
        b.on("app/msg/msgContent/msgList", r -> {
            int type = r.num("msgType", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject m : newest(r.me().messages)) {
                if (m.getIntValue("msgType") == type && m.getBooleanValue("read") && !m.getBooleanValue("batch")) {
                    l.add(row(m, "content", "createTime"));
                }
            }
            return r.page(l, 20);
        });

        // ---- income and withdrawal
        b.on("app/user/userMain/myIncomeRecord", r -> {
            User u = r.me();
            JSONObject d = new JSONObject(true);
            double[] settled = income(u, 0, Long.MAX_VALUE, true), all = income(u, 0, Long.MAX_VALUE, false);
            d.put("notWithdraw", notWithdraw(u));
            d.put("totalSettleCommission", Backend.round2(settled[0] + settled[1]));
            d.put("hasWithdraw", Backend.round2(withdrawn(u)));
            d.put("notGathering", Backend.round2(all[0] + all[1] - settled[0] - settled[1]));
            period(d, "lastDay", income(u, Backend.startOfDay(1), Backend.startOfDay(0), false));
            period(d, "thisMon", income(u, monthStart(), Long.MAX_VALUE, false));
            return d;
        });
        b.on("app/user/userWithdraw/notWithdrawCount", r -> {
            JSONObject d = new JSONObject(true);
            d.put("serviceCharge", b.obj("settings.json").getDoubleValue("serviceCharge"));
            d.put("notWithdraw", notWithdraw(r.me()));
            return d;
        });
        b.on("app/user/userWithdraw/withdraw", r -> {
            User u = r.me();
            double sum = Backend.round2(r.dbl("withdrawSum"));
            if (r.str("account").isEmpty() || r.str("realName").isEmpty()) {
                throw Backend.badInput();
            }
            if (sum > notWithdraw(u)) {
                throw new Backend.Fail("400202", "提现金额不得大于可提现金额");
            }
            if (sum <= b.obj("settings.json").getDoubleValue("serviceCharge")) {
                throw new Backend.Fail("400203", "提现金额需大于手续费");
            }
            withdrawal(u, sum, r.str("account"), r.str("realName"), 0, System.currentTimeMillis());
            b.message(u, 4, "您申请的" + sum + "元提现已提交，请等待到账", System.currentTimeMillis());
            JSONObject d = new JSONObject();
            d.put("notWithdraw", notWithdraw(u));
            return d;
        });
        b.on("app/user/userWithdraw/withdrawList", r -> {
            User u = r.me();
            int year = r.num("year", Calendar.getInstance().get(Calendar.YEAR)), month = r.num("month", Calendar.getInstance().get(Calendar.MONTH) + 1);
            long from = Backend.startOfMonth(year, month), to = Backend.startOfMonth(month == 12 ? year + 1 : year, month % 12 + 1);
            List<JSONObject> l = new ArrayList<>();
            double sum = 0;
            for (JSONObject w : Backend.reversed(u.withdrawals)) {
                long t = w.getLongValue("createTime");
                if (t >= from && t < to) {
                    l.add(row(w, "receiveSum", "account", "serviceCharge", "createTime", "status"));
                    sum += w.getIntValue("status") == 2 ? 0 : w.getDoubleValue("receiveSum");
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("sum", Backend.round2(sum));
            d.put("list", r.page(l, 10));
            return d;
        });

        // ---- team and rankings
        b.on("app/user/userMarket/marketBase", r -> {
            User u = r.me();
            List<User> team = b.team(u);
            User p = b.userById(u.parentId);
            JSONObject d = new JSONObject(true);
            d.put("teammateCount", team.size());
            d.put("mySort", rank(u, x -> b.team(x).size()));
            d.put("pUserNickname", p == null ? "" : p.nickname);
            List<JSONObject> msgs = new ArrayList<>();
            team.sort(Comparator.comparingLong((User x) -> x.createTime).reversed());
            for (User x : team.subList(0, Math.min(10, team.size()))) {
                JSONObject m = new JSONObject();
                m.put("msgDesc", x.nickname + "加入了团队");
                msgs.add(m);
            }
            d.put("msgList", msgs);
            return d;
        });
        b.on("app/user/userMarket/marketList", r -> {
            User u = r.me();
            List<User> l;
            if (r.json.containsKey("nickname")) {
                l = new ArrayList<>();
                for (User x : b.team(u)) {
                    if (x.nickname.contains(r.str("nickname")) || x.mobile.contains(r.str("nickname"))) {
                        l.add(x);
                    }
                }
            } else {
                int type = r.num("marketType", 0);
                l = type == 1 ? b.children(u) : b.team(u);
                if (type == 2) {
                    l.removeAll(b.children(u));
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (User x : r.page(l, 10)) {
                User p = b.userById(x.parentId);
                JSONObject m = new JSONObject(true);
                m.put("id", x.id);
                m.put("nickname", x.nickname);
                m.put("headImg", x.headImg);
                m.put("pUserNickname", p == null ? "" : p.nickname);
                m.put("teammateCount", b.team(x).size());
                m.put("invitedCode", x.invitedCode);
                m.put("wechatId", x.wechatId);
                m.put("thisMonPreCommission", Backend.round2(income(x, monthStart(), Long.MAX_VALUE, false)[0]));
                m.put("totalPreCommission", Backend.round2(income(x, 0, Long.MAX_VALUE, false)[0]));
                m.put("createTime", x.createTime);
                m.put("vipLevel", x.vipLevel);
                rows.add(m);
            }
            return rows;
        });
        // each ranking counts over all time and from the first of this month
        b.on("app/stat/statUserSort/sellSort", r -> ranking(r, (x, from) -> {
            int n = 0;
            for (JSONObject o : x.tbOrders) {
                n += o.getLongValue("createTime") >= from ? 1 : 0;
            }
            return n;
        }));
        b.on("app/stat/statUserSort/firstTeamSort", r -> ranking(r, (x, from) -> joined(b.children(x), from)));
        b.on("app/stat/statUserSort/teamSort", r -> ranking(r, (x, from) -> joined(b.team(x), from)));

        // ---- invitation
        b.on("app/adv/advContent/invitePic", r -> {
            User u = r.me();
            JSONArray pics = new JSONArray();
            for (Object p : b.obj("home.json").getJSONArray("invitePics")) {
                JSONObject o = new JSONObject(true);
                o.put("pic", p);
                o.put("androidPath", b.baseUrl() + "page/download");
                pics.add(o);
            }
            JSONObject d = new JSONObject(true);
            d.put("invitedCode", u.invitedCode);
            d.put("picList", pics);
            return d;
        });

        // ---- customer-service chat (msgDir 0 from the service, 1 from the user)
        b.on("app/cust/custServ/historyList", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : Backend.reversed(r.me().chat)) {
                c.put("read", true);
                l.add(row(c, "msgDir", "content", "createTime"));
            }
            return r.page(l, 10);
        });
        b.on("app/cust/custServ/sendMsg", r -> {
            User u = r.me();
            String content = r.str("content");
            if (content.isEmpty()) {
                throw Backend.badInput();
            }
            chat(u, 1, content, System.currentTimeMillis()).put("read", true);
            chat(u, 0, reply(content), System.currentTimeMillis());
            return null;
        });
        b.on("app/cust/custServ/msgList", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : r.me().chat) {
                if (!c.getBooleanValue("read")) {
                    c.put("read", true);
                    l.add(row(c, "msgDir", "content", "createTime"));
                }
            }
            return l;
        });
    }

    interface Count {
        int count(User u, long from);
    }

    private JSONObject ranking(Backend.Req r, Count count) {
        User u = r.me();
        long recent = monthStart();
        List<User> all = new ArrayList<>(b.users.values());
        all.sort(Comparator.comparingInt((User x) -> count.count(x, 0)).reversed());
        JSONObject me = new JSONObject(true);
        me.put("lastSellSort", rank(u, x -> count.count(x, recent)));
        me.put("lastSellCount", count.count(u, recent));
        me.put("totalSellSort", rank(u, x -> count.count(x, 0)));
        me.put("totalSellCount", count.count(u, 0));
        me.put("headImg", u.headImg);
        List<JSONObject> list = new ArrayList<>();
        for (User x : r.page(all, 10)) {
            JSONObject o = new JSONObject(true);
            o.put("nickname", x.nickname);
            o.put("headImg", x.headImg);
            o.put("statData", String.valueOf(count.count(x, 0)));
            list.add(o);
        }
        JSONObject d = new JSONObject(true);
        d.put("userMsg", me);
        d.put("list", list);
        return d;
    }

    // 1 + the number of users with a larger value.
    private int rank(User u, ToIntFunction<User> value) {
        int mine = value.applyAsInt(u), n = 1;
        for (User x : b.users.values()) {
            n += value.applyAsInt(x) > mine ? 1 : 0;
        }
        return n;
    }

    private static List<JSONObject> newest(List<JSONObject> l) {
        List<JSONObject> r = Backend.reversed(l);
        r.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("createTime")).reversed());
        return r;
    }

    private static int joined(List<User> l, long from) {
        int n = 0;
        for (User x : l) {
            n += x.createTime >= from ? 1 : 0;
        }
        return n;
    }

    private static long monthStart() {
        Calendar c = Calendar.getInstance();
        return Backend.startOfMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    // {own commission, allowance from the team's orders, first-level orders, second-level orders} of orders made in [from, to).
    private double[] income(User u, long from, long to, boolean settledOnly) {
        JSONObject s = b.obj("settings.json");
        double[] r = new double[4];
        r[0] = commission(u, from, to, settledOnly, null);
        for (User c : b.children(u)) {
            r[1] += s.getDoubleValue("firstRate") * commission(c, from, to, settledOnly, r);
            for (User g : b.children(c)) {
                double[] sec = new double[4];
                r[1] += s.getDoubleValue("secondRate") * commission(g, from, to, settledOnly, sec);
                r[3] += sec[2];
            }
        }
        return r;
    }

    private static double commission(User u, long from, long to, boolean settledOnly, double[] counts) {
        double sum = 0;
        for (JSONObject o : u.tbOrders) {
            long t = o.getLongValue("createTime");
            int status = o.getIntValue("status");
            if (t >= from && t < to && (status == 2 || status == 1 && !settledOnly)) {
                sum += o.getDoubleValue("buyCommission");
                if (counts != null) {
                    counts[2]++;
                }
            }
        }
        return sum;
    }

    private static void period(JSONObject d, String prefix, double[] in) {
        d.put(prefix + "PreIncome", Backend.round2(in[0] + in[1]));
        d.put(prefix + "PreCommission", Backend.round2(in[0]));
        d.put(prefix + "Subsidy", Backend.round2(in[1]));
        d.put(prefix + "FirstCount", (int) in[2]);
        d.put(prefix + "SecCount", (int) in[3]);
    }

    // Withdrawals but refused ones (status 0 pending, 1 approved, 2 refused, 9 paid out).
    private static double withdrawn(User u) {
        double sum = 0;
        for (JSONObject w : u.withdrawals) {
            sum += w.getIntValue("status") == 2 ? 0 : w.getDoubleValue("withdrawSum");
        }
        return sum;
    }

    private double notWithdraw(User u) {
        double[] settled = income(u, 0, Long.MAX_VALUE, true);
        return Math.max(0, Backend.round2(settled[0] + settled[1] - withdrawn(u)));
    }

    private void withdrawal(User u, double sum, String account, String realName, int status, long time) {
        double charge = b.obj("settings.json").getDoubleValue("serviceCharge");
        JSONObject w = new JSONObject(true);
        w.put("id", b.nextRecordId++);
        w.put("withdrawSum", sum);
        w.put("receiveSum", Backend.round2(sum - charge));
        w.put("serviceCharge", charge);
        w.put("account", account);
        w.put("realName", realName);
        w.put("status", status);
        w.put("createTime", time);
        u.withdrawals.add(w);
    }

    private JSONObject chat(User u, int dir, String content, long time) {
        JSONObject c = new JSONObject(true);
        c.put("msgDir", dir);
        c.put("content", content);
        c.put("createTime", time);
        c.put("read", false);
        u.chat.add(c);
        return c;
    }

    // The answer of the common question sharing most two-character pieces with the message, or the default reply.
    private String reply(String msg) {
        String best = null;
        int bestScore = 0;
        for (Object co : b.obj("articles.json").getJSONObject("ususlQuestion").getJSONArray("childs")) {
            for (Object ao : ((JSONObject) co).getJSONArray("artList")) {
                JSONObject a = (JSONObject) ao;
                String title = a.getString("title");
                int score = 0;
                for (int i = 0; i + 2 <= title.length(); i++) {
                    score += msg.contains(title.substring(i, i + 2)) ? 1 : 0;
                }
                if (score > bestScore) {
                    bestScore = score;
                    best = a.getString("content").replaceAll("<[^>]*>", "");
                }
            }
        }
        return best != null ? best : b.obj("settings.json").getString("kefuDefault");
    }

    private JSONObject address(User u, String id) {
        for (JSONObject a : u.addresses) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        throw new Backend.Fail("400206", "地址不存在");
    }

    private static void setDefault(User u, JSONObject a) {
        for (JSONObject x : u.addresses) {
            x.put("isDefault", x == a ? 1 : 0);
        }
    }

    private void fillAddress(JSONObject a, Backend.Req r) {
        String receiver = r.str("receiver"), mobile = r.str("mobile"), content = r.str("content");
        if (receiver.isEmpty() || !mobile.matches("1\\d{10}") || content.isEmpty()) {
            throw Backend.badInput();
        }
        JSONObject[] reg = b.region(r.lng("province"), r.lng("city"), r.lng("district"));
        if (reg == null) {
            throw new Backend.Fail("400206", "地址不存在");
        }
        a.put("receiver", receiver);
        a.put("mobile", mobile);
        String[] keys = {"provinceJson", "cityJson", "districtJson"};
        for (int i = 0; i < 3; i++) {
            JSONObject p = new JSONObject(true);
            p.put("id", reg[i].getString("id"));
            p.put("name", reg[i].getString("name"));
            a.put(keys[i], p.toJSONString());
        }
        a.put("content", content);
        a.put("isDefault", r.num("isDefault", 0) == 1 ? 1 : 0);
    }

    static JSONObject row(JSONObject o, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) {
            r.put(k, o.get(k));
        }
        return r;
    }
}
