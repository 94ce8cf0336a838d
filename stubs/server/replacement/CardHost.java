/*
 * Replaces the campus card system iecard.tust.edu.cn (port 8070 in the app's URLs): the /Api/...
 * calls of the card package, the notice detail pages and the logo and banner pictures. Card
 * holders, tokens, balances, records, loss state, orders and notices are kept in memory, seeded
 * from data/card.json (records and orders are dated relative to the day of the reset).
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class CardHost implements HttpHandler {
    /** The DES key CardLoginActivity passes to Des.encrypt (its first 8 bytes are used). */
    private static final String KEY = "YOUR_KEY";
    /** Keeps "msg": null, which HistoryFragment reads as the string "null". */
    private static final Gson OUT = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    private static final class Holder {
        String account, password, queryPwd, name, cardno, bankno, dept, standing, status, eaccAccount, eaccCreated;
        BigDecimal card, bank, eacc;
    }

    /** Seeded with Gson: the fields it must not touch are transient. */
    private static final class Rec {
        String holder, tran, merc, acc = "card";
        BigDecimal amt;
        transient LocalDateTime at;
        transient BigDecimal balance;
        transient int jn;
    }

    private static final class Order {
        String holder, merID, acc, status;
        BigDecimal amt;
        transient LocalDateTime at;
        transient int id;
    }

    private static JsonObject seed;
    private static final Map<String, Holder> holders = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final List<Rec> records = new ArrayList<>();
    private static final List<Order> orders = new ArrayList<>();
    private static int serial;

    static {
        try {
            reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void reset() throws IOException {
        seed = ReplacementServer.data("card.json").getAsJsonObject();
        Gson gson = ReplacementServer.GSON;
        holders.clear();
        tokens.clear();
        records.clear();
        orders.clear();
        serial = 1000;
        for (JsonElement e : seed.getAsJsonArray("holders")) {
            Holder h = gson.fromJson(e, Holder.class);
            holders.put(h.account, h);
        }
        for (JsonElement e : seed.getAsJsonArray("records")) {
            Rec r = gson.fromJson(e, Rec.class);
            r.at = dated(e.getAsJsonObject());
            records.add(r);
        }
        // each record keeps the card balance after it: walk back from today's balance
        records.sort(Comparator.comparing((Rec r) -> r.at).reversed());
        Map<String, BigDecimal> after = new HashMap<>();
        for (Rec r : records) {
            BigDecimal b = after.getOrDefault(r.holder, holders.get(r.holder).card);
            r.balance = b;
            after.put(r.holder, b.subtract(r.amt));
        }
        for (int i = records.size() - 1; i >= 0; i--) {
            records.get(i).jn = ++serial;
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            Order o = gson.fromJson(e, Order.class);
            o.at = dated(e.getAsJsonObject());
            orders.add(o);
        }
        orders.sort(Comparator.comparing(o -> o.at));
        for (int i = 0; i < orders.size(); i++) {
            orders.get(i).id = i + 1;
        }
    }

    /** daysAgo + time from the clock; a time of today still to come is scaled into the hours gone by. */
    private static LocalDateTime dated(JsonObject o) {
        LocalDateTime now = LocalDateTime.now();
        LocalTime time = LocalTime.parse(o.get("time").getAsString());
        LocalDateTime at = now.toLocalDate().minusDays(o.get("daysAgo").getAsInt()).atTime(time);
        if (at.isAfter(now)) {
            long gone = now.toLocalTime().toSecondOfDay();
            at = now.toLocalDate().atStartOfDay().plusSeconds(time.toSecondOfDay() * gone / 86400);
        }
        return at;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ReplacementServer.path(ex);
        Map<String, String> p = ReplacementServer.params(ex);
        if (path.startsWith("/Api/")) {
            Object answer;
            synchronized (CardHost.class) {
                answer = api(path.substring("/Api/".length()), p);
            }
            if (answer == null) {
                ReplacementServer.send(ex, 404, "text/plain", "no such api: " + path);
            } else {
                ReplacementServer.json(ex, OUT.toJson(answer));
            }
        } else if (path.equals("/infopub/notice/detail")) {
            JsonObject n = notices().stream().filter(x -> x.get("ID").getAsString().equals(p.get("id")))
                    .findFirst().orElse(null);
            if (n == null) {
                ReplacementServer.send(ex, 404, "text/html; charset=utf-8", "<html><body>公告不存在</body></html>");
            } else {
                ReplacementServer.send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                        + n.get("Title").getAsString() + "</title></head><body><h3>" + n.get("Title").getAsString()
                        + "</h3><p>" + n.get("CreateTime").getAsString() + "</p><p>" + n.get("Content").getAsString()
                        + "</p></body></html>");
            }
        } else if (path.endsWith(".png") && !path.contains("..")) {
            byte[] png;
            try {
                png = ReplacementServer.dataBytes("card" + path);
            } catch (IOException e) {
                ReplacementServer.send(ex, 404, "text/plain", "no picture " + path);
                return;
            }
            ReplacementServer.send(ex, 200, "image/png", png);
        } else {
            ReplacementServer.send(ex, 404, "text/plain", "no such page: " + path);
        }
    }

    /** The answer of one /Api/ call, or null for an unknown one. */
    private static Object api(String call, Map<String, String> p) {
        switch (call) {
            case "Account/SignInAndGetUserPlus":
                return signIn(p.get("account"), p.get("password"));
            case "System/GetPicture":
                return ok(null, seed.get("pictures"));
            case "SynNotice/GetContents": {
                String type = p.getOrDefault("typeCode", "");
                List<JsonObject> page = page(notices().stream()
                        .filter(n -> type.equals(n.get("type").getAsString())).collect(Collectors.toList()), p);
                List<Map<String, Object>> rows = page.stream().map(n -> map("ID", n.get("ID").getAsString(),
                        "Title", n.get("Title").getAsString(), "CreateTime", n.get("CreateTime").getAsString()))
                        .collect(Collectors.toList());
                return ok(rows.isEmpty() ? "获取数据为空！" : "数据获取成功", rows);
            }
            default:
        }
        if (!call.startsWith("Card/") && !call.startsWith("Order/") && !call.startsWith("SynPay/")) {
            return null;
        }
        Holder h = holders.get(tokens.getOrDefault(p.get("iPlanetDirectoryPro"), ""));
        if (h == null) {
            return fail("登录已失效，请重新登录");
        }
        switch (call) {
            case "Card/GetCardInfo":
                return ok(OUT.toJson(cardInfo(h)), null);
            case "Card/GetEaccInfo":
                return ok("获取成功", List.of(map("account", h.eaccAccount, "name", h.name, "accamt", money(h.eacc),
                        "acctype", "电子账户", "createdatetime", h.eaccCreated, "IsLock", "0", "IsDisable", "0")));
            case "Card/GetHistoryTrjn": {
                LocalDate begin = day(p.get("begindate"));
                LocalDate end = day(p.get("enddate"));
                if (begin == null || end == null) {
                    return fail("请选择起始日期和截止日期");
                }
                if (begin.isAfter(end)) {
                    return fail("起始日期不能晚于截止日期");
                }
                return trjn(h, p, r -> !r.at.toLocalDate().isBefore(begin) && !r.at.toLocalDate().isAfter(end));
            }
            case "Card/GetCurrentTrjn":
                return trjn(h, p, r -> r.at.toLocalDate().equals(LocalDate.now()));
            case "Card/GetTransferInfo":
                return ok(null, map("Prompt", seed.get("prompt").getAsString() + "；绑定银行卡：" + mask(h.bankno)
                        + "，可用余额" + money(h.bank) + "元"));
            case "Card/BankTransfer":
                return transfer(h, p);
            case "Card/SetCardLost":
            case "Card/SetCardUnLost": {
                boolean lose = call.endsWith("SetCardLost");
                String refused = check(h, p.get("password"), lose ? p.get("cardno") : p.get("account"));
                if (refused != null) {
                    return fail(refused);
                }
                if (lose == "挂失".equals(h.status)) {
                    return fail(lose ? "该卡已处于挂失状态" : "该卡未挂失，无需解挂");
                }
                h.status = lose ? "挂失" : "正常";
                return ok(lose ? "挂失成功" : "解挂成功", null);
            }
            case "Card/ChangeQueryPwd": {
                String refused = check(h, p.get("oldpwd"), p.get("cardno"));
                if (refused != null) {
                    return fail(refused.equals("查询密码错误") ? "原密码错误" : refused);
                }
                String pwd = p.getOrDefault("newpwd", "");
                if (!pwd.matches("\\d{6}")) {
                    return fail("新密码必须为六位数字");
                }
                h.queryPwd = pwd;
                return ok("密码修改成功", null);
            }
            case "Card/GetPayToolsSimpleInfo":
                return ok(null, seed.get("payTools"));
            case "Order/GetMerchants":
                return ok(null, page(merchants(), p));
            case "Order/GetMercInfo": {
                JsonObject m = merchant(p.get("merID"));
                if (m == null) {
                    return fail("商户不存在");
                }
                BigDecimal total = orders.stream().filter(o -> o.merID.equals(p.get("merID")) && o.status.equals("0"))
                        .map(o -> o.amt).reduce(BigDecimal.ZERO, BigDecimal::add);
                JsonObject info = m.deepCopy();
                info.addProperty("TotalAmt", money(total));
                return ok(null, info);
            }
            case "SynPay/DoMercPay":
                return pay(h, p);
            case "Order/GetMyOrders": {
                List<Order> mine = orders.stream().filter(o -> o.holder.equals(h.account))
                        .sorted(Comparator.comparing((Order o) -> o.at).reversed()).collect(Collectors.toList());
                return ok(null, page(mine, p).stream().map(CardHost::order).collect(Collectors.toList()));
            }
            case "Order/GetCusOrder": {
                Order o = orders.stream().filter(x -> x.holder.equals(h.account)
                        && String.valueOf(x.id).equals(p.get("ID"))).findFirst().orElse(null);
                return o == null ? fail("订单不存在") : ok(null, order(o));
            }
            default:
                return null;
        }
    }

    private static Object signIn(String account, String hex) {
        Holder h = holders.get(account == null ? "" : account);
        if (h == null) {
            return fail("账号不存在");
        }
        String password;
        try {
            password = decrypt(hex);
        } catch (Exception e) {
            password = null;
        }
        if (!h.password.equals(password)) {
            return fail("密码错误，请重新输入");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, h.account);
        return ok(token, null);
    }

    /** Undoes the app's AryConversion.binary2Hex(Des.encrypt(URLEncoder.encode(pwd, "utf-8"), KEY)). */
    private static String decrypt(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] key = Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), DESKeySpec.DES_KEY_LEN);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
        return URLDecoder.decode(new String(cipher.doFinal(data), StandardCharsets.UTF_8), "UTF-8");
    }

    /** Null when the query password and the card number (if sent) are the holder's, else why not. */
    private static String check(Holder h, String pwd, String cardno) {
        if (!h.queryPwd.equals(pwd)) {
            return "查询密码错误";
        }
        if (cardno != null && !cardno.equals(h.cardno)) {
            return "卡号与当前账户不符";
        }
        return null;
    }

    /** Why money may not leave this holder's accounts, or null. */
    private static String refuseMoney(Holder h, String pwd, BigDecimal amt) {
        String refused = check(h, pwd, null);
        if (refused != null) {
            return refused;
        }
        if ("挂失".equals(h.status)) {
            return "校园卡已挂失，请先解挂";
        }
        return amt == null ? "请输入正确的金额" : null;
    }

    private static Object transfer(Holder h, Map<String, String> p) {
        BigDecimal amt = amount(p.get("amount"));
        String to = p.getOrDefault("toaccount", "");
        String refused = refuseMoney(h, p.get("password"), amt);
        if (refused == null && !to.equals("card") && !to.equals("000")) {
            refused = "转入账户不正确";
        }
        if (refused == null && h.bank.compareTo(amt) < 0) {
            refused = "银行卡余额不足";
        }
        if (refused != null) {
            return fail(refused);
        }
        h.bank = h.bank.subtract(amt);
        if (to.equals("card")) {
            h.card = h.card.add(amt);
        } else {
            h.eacc = h.eacc.add(amt);
        }
        record(h, "银行转账", to.equals("card") ? "校园卡充值" : "电子账户充值", to.equals("card") ? "card" : "eacc", amt);
        return ok("转账成功，转入" + money(amt) + "元", null);
    }

    private static Object pay(Holder h, Map<String, String> p) {
        BigDecimal amt = amount(p.get("amt"));
        String acc = p.getOrDefault("payAcc", "");
        JsonObject m = merchant(p.get("merID"));
        String refused = refuseMoney(h, p.get("pwd"), amt);
        if (refused == null && m == null) {
            refused = "商户不存在";
        }
        if (refused == null && !acc.equals("card") && !acc.equals("eacc")) {
            refused = "请选择支付账户";
        }
        if (refused == null && (acc.equals("card") ? h.card : h.eacc).compareTo(amt) < 0) {
            refused = "账户余额不足";
        }
        if (refused != null) {
            return fail(refused);
        }
        if (acc.equals("card")) {
            h.card = h.card.subtract(amt);
        } else {
            h.eacc = h.eacc.subtract(amt);
        }
        Order o = new Order();
        o.id = orders.size() + 1;
        o.holder = h.account;
        o.merID = p.get("merID");
        o.acc = acc;
        o.amt = amt;
        o.at = LocalDateTime.now();
        o.status = "0";
        orders.add(o);
        record(h, "移动支付", m.get("Name").getAsString(), acc, amt.negate());
        return ok("支付成功", map("ID", String.valueOf(o.id)));
    }

    private static void record(Holder h, String tran, String merc, String acc, BigDecimal amt) {
        Rec r = new Rec();
        r.holder = h.account;
        r.tran = tran;
        r.merc = merc;
        r.acc = acc;
        r.amt = amt;
        r.balance = h.card;
        r.at = LocalDateTime.now();
        r.jn = ++serial;
        records.add(0, r);
    }

    /** One page of the holder's records that pass the filter, newest first. */
    private static Object trjn(Holder h, Map<String, String> p, Predicate<Rec> which) {
        List<Rec> mine = records.stream().filter(r -> r.holder.equals(h.account) && which.test(r))
                .sorted(Comparator.comparing((Rec r) -> r.at).reversed()).collect(Collectors.toList());
        List<Map<String, Object>> rows = page(mine, p).stream().map(r -> map("Account", h.cardno, "Name", h.name,
                "Sno", h.account, "JnDateTime", TIME.format(r.at), "EffectDate", TIME.format(r.at),
                "LogicDate", r.at.toLocalDate().toString(), "TranName", r.tran, "MercName", r.merc,
                "TranAmt", (r.amt.signum() > 0 ? "+" : "") + money(r.amt), "CardBalance", money(r.balance),
                "AccTypeName", r.acc.equals("card") ? "校园卡账户" : "电子账户", "SysName", "一卡通系统",
                "FromJnNumber", String.valueOf(r.jn))).collect(Collectors.toList());
        return ok(rows.isEmpty() ? "数据获取为空" : null, rows);
    }

    private static Map<String, Object> cardInfo(Holder h) {
        return map("name", h.name, "sno", h.account, "cardno", h.cardno, "bankno", mask(h.bankno),
                "bankbalance", money(h.bank), "cardbalance", money(h.card), "tmpbalance", "0.00",
                "pretmpbalance", "0.00", "showbankbalance", money(h.bank), "showbankno", mask(h.bankno),
                "showcardno", h.cardno, "showusertype", h.standing, "standingname", h.standing, "deptname", h.dept,
                "state", "挂失".equals(h.status) ? "2" : "1", "cardstatus", h.status, "frozen", "0");
    }

    private static Map<String, Object> order(Order o) {
        Holder h = holders.get(o.holder);
        String tool = seed.getAsJsonArray("payTools").asList().stream()
                .map(JsonElement::getAsJsonObject).filter(t -> t.get("V").getAsString().equals(o.acc))
                .map(t -> t.get("K").getAsString()).findFirst().orElse(o.acc);
        return map("ID", String.valueOf(o.id), "Name", merchant(o.merID).get("Name").getAsString(),
                "Amt", money(o.amt), "Acc", tool + "（" + (o.acc.equals("card") ? h.cardno : h.eaccAccount) + "）",
                "SN", DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(o.at) + String.format("%04d", o.id),
                "Date", TIME.format(o.at), "Status", o.status);
    }

    private static List<JsonObject> merchants() {
        return seed.getAsJsonArray("merchants").asList().stream().map(JsonElement::getAsJsonObject)
                .collect(Collectors.toList());
    }

    private static JsonObject merchant(String id) {
        return merchants().stream().filter(m -> m.get("ID").getAsString().equals(id)).findFirst().orElse(null);
    }

    /** Every notice, each with its type code added as "type". */
    private static List<JsonObject> notices() {
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("notices").entrySet()) {
            for (JsonElement n : e.getValue().getAsJsonArray()) {
                JsonObject copy = n.getAsJsonObject().deepCopy();
                copy.addProperty("type", e.getKey());
                all.add(copy);
            }
        }
        return all;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = number(p.get("pageSize"), 10);
        int index = number(p.get("pageIndex"), 1);
        int from = Math.min(all.size(), Math.max(0, (index - 1) * size));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A positive amount of at most two decimals, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal amt = new BigDecimal(s == null ? "" : s.trim());
            return amt.signum() > 0 && amt.scale() <= 2 ? amt : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s == null ? "" : s.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String mask(String no) {
        return no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(String msg, Object obj) {
        return map("success", true, "msg", msg, "obj", obj);
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", false, "msg", msg, "obj", null);
    }
}
