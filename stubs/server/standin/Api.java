// Part of the stand-in backend (see StandInServer): the rules of the endpoints the app calls.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** The backend's rules, one case per endpoint of the app's ApiService, answering from State. */
final class Api {
    static final String CHECK_VERSION = "personally/appsVM/appsUpdateCheck";
    static final List<String> PATHS = Arrays.asList("service/login/", "service/helperRegister/sendCode",
            "service/helperRegister/addHelper", "service/helperRegister/findPwd", "service/helper/selectHelperByHelperId",
            "service/api/HelperAutonym/insertSelective", "service/helper/updateLoginpassword", "service/helper/findPayPwd",
            "service/helper/sysTXpassword", "service/helperRegister/findTXPwd", "service/helper/sysBankNumber",
            "service/helper/updateHelper", "service/helper/IsWork", "service/order/getAllOrder", "service/order/robOrder",
            "service/order/getAllHelperOrder", "service/order/arrive", "service/order/helpCancelOrder",
            "service/supplementOrder/insert", "service/order/getOrderDetail1", "service/order/getAssignMyOrder",
            "service/order/getOrder", "service/order/refuseOrder", "service/order/helpEvaluationManage",
            "service/skillManagementController/queryMySkillManage", "service/skillManagementController/addOrDeleteSkillManage",
            "service/api/region/searchRegionAPI", "service/helper/searchHelperService", "service/helper/updateOSupplier",
            "shop/api/gadHelper/searchGadMapHelper", "service/helperAccount/queryHelperAccountDetail",
            "service/helperAccount/tiXian", "service/messageInfo/searchMessageById",
            "service/messageInfo/updateMessageIsRead", CHECK_VERSION);

    private final State st;
    private final String base;
    private final Random random = new Random();

    Api(State st, String base) {
        this.st = st;
        this.base = base;
    }

    JsonObject call(String path, Map<String, String> q, String token) {
        switch (path) {
            case "service/login/": return login(q);
            case "service/helperRegister/sendCode": return sendCode(q, token);
            case "service/helperRegister/addHelper": return register(q);
            case "service/helperRegister/findPwd": return findPwd(q);
            case CHECK_VERSION: return checkVersion(q);
        }
        JsonObject h = token == null ? null : st.helpers.get(st.tokens.get(token));
        if (h == null) return fail(token == null || token.isEmpty() ? "tokenIsNull" : "tokenTimeOut");
        String id = s(h, "helperId");
        JsonObject o;
        switch (path) {
            case "service/helper/selectHelperByHelperId":
                return ok(view(h));
            case "service/api/HelperAutonym/insertSelective":
                if (p(q, "helperName").isEmpty() || p(q, "cardNumber").isEmpty() || p(q, "cardfaceUrl").isEmpty()
                        || p(q, "cardreverseUrl").isEmpty()) return fail("请填写完整的认证信息");
                if (h.get("examine").getAsInt() == 1) return fail("您已通过实名认证");
                JsonObject c = new JsonObject();
                for (Map.Entry<String, String> e : q.entrySet()) c.addProperty(e.getKey(), e.getValue());
                c.addProperty("createTime", System.currentTimeMillis());
                st.certifications.put(id, c);
                for (String k : new String[]{"helperName", "cardNumber", "address", "cardfaceUrl", "cardreverseUrl"}) h.addProperty(k, p(q, k));
                h.addProperty("helperSex", num(p(q, "helperSex"), 1));
                h.addProperty("examine", 3);
                return ok();
            case "service/helper/updateLoginpassword":
                if (!s(h, "loginPassword").equalsIgnoreCase(p(q, "oLoginPassWord"))) return fail("原密码错误");
                if (p(q, "loginPassWord").isEmpty() || !p(q, "loginPassWord").equals(p(q, "confirm"))) return fail("两次输入的新密码不一致");
                h.addProperty("loginPassword", p(q, "loginPassWord").toLowerCase());
                st.tokens.values().removeIf(id::equals);
                return ok();
            case "service/helper/findPayPwd":
                if (!useCode(s(h, "helperPhone"), "3", p(q, "code"))) return fail("验证码错误");
                st.payCodeChecked.add(id);
                return ok();
            case "service/helper/sysTXpassword":
                if (!st.payCodeChecked.contains(id)) return fail("请先验证手机验证码");
                if (p(q, "tixianPassword").isEmpty()) return fail("请输入交易密码");
                st.payCodeChecked.remove(id);
                h.addProperty("tixianPassword", p(q, "tixianPassword"));
                h.addProperty("txpdStatus", 1);
                return ok();
            case "service/helperRegister/findTXPwd":
                if (h.get("txpdStatus").getAsInt() != 1) return fail("您还没有设置交易密码");
                if (!s(h, "tixianPassword").equals(p(q, "otixianPassword"))) return fail("原交易密码错误");
                if (p(q, "tixianPassword").isEmpty() || !p(q, "tixianPassword").equals(p(q, "confirm"))) return fail("两次输入的交易密码不一致");
                h.addProperty("tixianPassword", p(q, "tixianPassword"));
                return ok();
            case "service/helper/sysBankNumber":
                if (p(q, "helperName").isEmpty()) return fail("请输入持卡人姓名");
                if (!p(q, "bankNumber").matches("\\d{12,19}")) return fail("请输入正确的银行卡号");
                if (!useCode(s(h, "helperPhone"), "4", p(q, "code"))) return fail("验证码错误");
                h.addProperty("bankNumber", p(q, "bankNumber"));
                h.addProperty("bankHolder", p(q, "helperName"));
                return ok();
            case "service/helper/updateHelper":
                if (p(q, "portrait").isEmpty() && p(q, "areaCode").isEmpty()) return fail("没有要修改的信息");
                if (!p(q, "portrait").isEmpty()) {
                    h.addProperty("portrait", p(q, "portrait").startsWith("http") ? p(q, "portrait") : base + State.BUCKET + "/" + p(q, "portrait").replace("%", "%25"));
                }
                if (!p(q, "areaCode").isEmpty()) {
                    JsonObject r = region(p(q, "areaCode"));
                    h.addProperty("areaCode", p(q, "areaCode"));
                    h.addProperty("pccName", r == null ? p(q, "areaCode") : s(r, "localName"));
                }
                return ok();
            case "service/helper/IsWork":
                if (!p(q, "isWork").equals("1") && !p(q, "isWork").equals("2")) return fail("上班状态不正确");
                h.addProperty("isWork", p(q, "isWork"));
                if (!p(q, "adcode").isEmpty()) h.addProperty("adcode", p(q, "adcode"));
                return ok();
            case "service/order/getAllOrder": {
                String area = p(q, "adcode").isEmpty() ? s(h, "operationId") : p(q, "adcode");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : st.orders.values()) if (open(x) && area.equals(s(x, "adcode"))) l.add(x);
                return ok(page(l, "createOrderTime", q));
            }
            case "service/order/robOrder":
                o = st.orders.get(p(q, "orderId"));
                if (o == null) return fail("订单不存在");
                if (!open(o)) return fail("该订单已被抢");
                o.addProperty("helperId", id);
                o.addProperty("orderState", 2);
                return ok();
            case "service/order/getAllHelperOrder": {
                int state = num(p(q, "state"), -1);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : st.orders.values()) {
                    if (id.equals(s(x, "helperId")) && (state == -1 || x.get("orderState").getAsInt() == state)) l.add(x);
                }
                return ok(page(l, "createOrderTime", q));
            }
            case "service/order/arrive":
                o = own(p(q, "orderId"), id);
                if (o == null) return fail("订单不存在");
                if (o.get("orderState").getAsInt() != 2) return fail("当前订单状态不能确认到达");
                o.addProperty("orderState", 3);
                return ok();
            case "service/order/helpCancelOrder":
                o = own(p(q, "orderId"), id);
                if (o == null) return fail("订单不存在");
                if (o.get("orderState").getAsInt() != 2) return fail("当前订单状态不能取消");
                if (p(q, "describe").trim().length() < 8) return fail("取消原因不能少于8个字");
                o.addProperty("orderState", 6);
                o.addProperty("cancelReason", p(q, "describe").trim());
                return ok();
            case "service/supplementOrder/insert": {
                o = own(p(q, "orderNumber"), id);
                if (o == null) return fail("订单不存在");
                if (o.get("orderState").getAsInt() != 3) return fail("只有服务中的订单可以补单");
                if (p(q, "content").trim().isEmpty()) return fail("请填写补单内容");
                BigDecimal price;
                try {
                    price = new BigDecimal(p(q, "price").trim());
                } catch (NumberFormatException e) {
                    price = BigDecimal.ZERO;
                }
                if (price.signum() <= 0) return fail("请输入正确的补单金额");
                JsonObject sup = new JsonObject();
                sup.addProperty("supplementId", st.newId("BD"));
                sup.addProperty("orderId", s(o, "orderId"));
                sup.addProperty("supplementContent", p(q, "content").trim());
                sup.addProperty("supplimentCost", price);
                sup.addProperty("supplementPayState", 0);
                st.supplements.add(sup);
                return ok();
            }
            case "service/order/getOrderDetail1": {
                o = st.orders.get(p(q, "orderId"));
                if (o == null || !(open(o) || id.equals(s(o, "helperId")))) return fail("订单不存在");
                JsonObject d = o.deepCopy();
                JsonArray l = new JsonArray();
                for (JsonObject x : st.supplements) if (s(x, "orderId").equals(s(o, "orderId"))) l.add(x);
                d.add("supplementList", l);
                return ok(d);
            }
            case "service/order/getAssignMyOrder": {
                JsonArray l = new JsonArray();
                for (JsonObject x : st.reservations.values()) if (id.equals(s(x, "helperId")) && s(x, "status").equals("0")) l.add(x);
                return ok(l);
            }
            case "service/order/getOrder": {
                o = st.reservations.get(p(q, "orderId"));
                if (o == null || !id.equals(s(o, "helperId")) || !s(o, "status").equals("0")) return fail("预约单不存在或已处理");
                o.addProperty("status", "1");
                JsonObject n = new JsonObject();
                for (String k : new String[]{"orderId", "type", "serviceProjectName", "serviceContent", "amountPayable",
                        "createOrderTime", "address1", "address2", "evaluateImg", "helperId"}) {
                    if (o.has(k)) n.add(k, o.get(k));
                }
                n.add("userPortrait", o.get("portrait"));
                n.addProperty("orderState", 2);
                st.orders.put(s(o, "orderId"), n);
                return ok();
            }
            case "service/order/refuseOrder":
                o = st.reservations.get(p(q, "orderId"));
                if (o == null || !id.equals(s(o, "helperId")) || !s(o, "status").equals("0")) return fail("预约单不存在或已处理");
                if (p(q, "refuseText").trim().length() < 8) return fail("拒绝理由不能少于8个字");
                o.addProperty("status", "2");
                o.addProperty("reservationOrderRefusal", p(q, "refuseText").trim());
                return ok();
            case "service/order/helpEvaluationManage": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : st.reviews) if (id.equals(s(x, "helper_id"))) l.add(x);
                return ok(sorted(l, "create_time"));
            }
            case "service/skillManagementController/queryMySkillManage":
                return ok(skills(st.skillLabels.get(id)));
            case "service/skillManagementController/addOrDeleteSkillManage": {
                Set<String> mine = st.skillLabels.get(id);
                String serveId = p(q, "serveId");
                if (label(serveId) == null) return fail("技能标签不存在");
                if (p(q, "type").equals("1")) {
                    if (!mine.add(serveId)) return fail("已添加该技能");
                } else if (p(q, "type").equals("0")) {
                    if (!mine.remove(serveId)) return fail("未添加该技能");
                } else {
                    return fail("操作类型不正确");
                }
                h.addProperty("lighten", mine.isEmpty() ? 0 : 1);
                return ok();
            }
            case "service/api/region/searchRegionAPI": {
                JsonObject r = ok();
                r.addProperty("data", region(p(q, "adcode")) == null ? 0 : 1);
                return r;
            }
            case "service/helper/searchHelperService": {
                JsonArray l = new JsonArray();
                for (JsonObject x : st.regions) l.add(x);
                return ok(l);
            }
            case "service/helper/updateOSupplier": {
                JsonObject r = region(p(q, "adcode"));
                if (r == null) return fail("该地区暂未开通服务");
                if (h.get("helperType").getAsInt() != 2) return fail("您的帮手类型不能设置服务地址");
                h.addProperty("operationId", s(r, "adcode"));
                h.addProperty("operationName", s(r, "localName"));
                return ok();
            }
            case "shop/api/gadHelper/searchGadMapHelper": {
                JsonObject pos = new JsonObject();
                try {
                    pos.addProperty("latitude", Double.parseDouble(p(q, "latitude")));
                    pos.addProperty("longitude", Double.parseDouble(p(q, "longitude")));
                } catch (NumberFormatException e) {
                    return fail("位置信息不正确");
                }
                pos.addProperty("helperId", id);
                pos.addProperty("adCode", p(q, "adCode"));
                pos.addProperty("time", System.currentTimeMillis());
                st.positions.add(pos);
                return ok();
            }
            case "service/helperAccount/queryHelperAccountDetail": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : st.accountRecords) if (id.equals(s(x, "helperId"))) l.add(x);
                return ok(page(l, "createTime", q));
            }
            case "service/helperAccount/tiXian": {
                BigDecimal amount;
                try {
                    amount = new BigDecimal(p(q, "amount"));
                } catch (NumberFormatException e) {
                    return fail("提现金额不正确");
                }
                BigDecimal balance = h.get("balance").getAsBigDecimal();
                if (amount.signum() <= 0) return fail("提现金额不正确");
                if (amount.compareTo(balance) > 0) return fail("余额不足");
                if (s(h, "bankNumber").isEmpty()) return fail("请先绑定银行卡");
                if (!s(h, "bankNumber").equals(p(q, "bankCard"))) return fail("银行卡与绑定的不一致");
                if (!s(h, "tixianPassword").equals(p(q, "tixianPassword"))) return fail("交易密码错误");
                h.addProperty("balance", balance.subtract(amount).doubleValue());
                JsonObject rec = new JsonObject();
                rec.addProperty("id", Integer.parseInt(st.newId("")));
                rec.addProperty("helperId", id);
                rec.addProperty("accountChanges", 2);
                rec.addProperty("changesMoney", amount.doubleValue());
                rec.addProperty("createTime", System.currentTimeMillis());
                rec.addProperty("status", 0);
                st.accountRecords.add(rec);
                return ok();
            }
            case "service/messageInfo/searchMessageById": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : st.messages.values()) if (id.equals(s(x, "helperId")) && !s(x, "isRead").equals("2")) l.add(x);
                return ok(page(l, "createTime", q));
            }
            case "service/messageInfo/updateMessageIsRead":
                o = st.messages.get(p(q, "infoId"));
                if (o == null || !id.equals(s(o, "helperId")) || s(o, "isRead").equals("2")) return fail("消息不存在");
                if (!p(q, "isRead").equals("1") && !p(q, "isRead").equals("2")) return fail("消息状态不正确");
                o.addProperty("isRead", p(q, "isRead"));
                return ok();
        }
        return fail("接口不存在");
    }

    private JsonObject login(Map<String, String> q) {
        JsonObject h = st.helperByPhone(p(q, "phone"));
        if (h == null) return fail("该手机号尚未注册");
        if (!s(h, "loginPassword").equalsIgnoreCase(p(q, "password"))) return fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, s(h, "helperId"));
        JsonObject d = view(h);
        d.addProperty("token", token);
        return ok(d);
    }

    private JsonObject sendCode(Map<String, String> q, String token) {
        String phone = p(q, "phone"), type = p(q, "type");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        JsonObject known = st.helperByPhone(phone);
        switch (type) {
            case "1":
                if (known != null) return fail("该手机号已注册");
                break;
            case "2":
                if (known == null) return fail("该手机号尚未注册");
                break;
            case "3":
            case "4":
                if (token == null || token.isEmpty()) return fail("tokenIsNull");
                if (!st.tokens.containsKey(token)) return fail("tokenTimeOut");
                if (!st.tokens.get(token).equals(known == null ? null : s(known, "helperId"))) return fail("手机号与当前账号不符");
                break;
            default:
                return fail("验证码类型不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.codes.put(phone + "/" + type, code);
        System.out.println("[StandInServer] 验证码 " + code + " -> " + phone + " (type " + type + ")");
        JsonObject r = ok();
        r.addProperty("data", code);
        return r;
    }

    private JsonObject register(Map<String, String> q) {
        String phone = p(q, "phone");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (st.helperByPhone(phone) != null) return fail("该手机号已注册");
        if (p(q, "password").isEmpty()) return fail("请设置登录密码");
        if (!useCode(phone, "1", p(q, "code"))) return fail("验证码错误");
        JsonObject h = new JsonObject();
        String id = st.newId("H");
        h.addProperty("helperId", id);
        h.addProperty("helperName", "帮手" + phone.substring(7));
        h.addProperty("helperPhone", phone);
        h.addProperty("loginPassword", p(q, "password").toLowerCase());
        h.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        h.addProperty("examine", 0);
        h.addProperty("helperType", 2);
        h.addProperty("helperSex", 1);
        h.addProperty("helperLevel", 0);
        h.addProperty("fans", "0");
        h.addProperty("medal", 0);
        h.addProperty("balance", 0);
        h.addProperty("txpdStatus", 0);
        h.addProperty("lighten", 0);
        h.addProperty("isWork", "2");
        h.addProperty("portrait", "");
        st.helpers.put(id, h);
        st.skillLabels.put(id, new LinkedHashSet<String>());
        return ok(view(h));
    }

    private JsonObject findPwd(Map<String, String> q) {
        JsonObject h = st.helperByPhone(p(q, "phone"));
        if (h == null) return fail("该手机号尚未注册");
        if (p(q, "newpwd").isEmpty()) return fail("请输入新密码");
        if (!useCode(p(q, "phone"), "2", p(q, "code"))) return fail("验证码错误");
        h.addProperty("loginPassword", p(q, "newpwd").toLowerCase());
        String id = s(h, "helperId");
        st.tokens.values().removeIf(id::equals);
        return ok();
    }

    private JsonObject checkVersion(Map<String, String> q) {
        String client = p(q, "clientVersion");
        if (!client.matches("\\d+(\\.\\d+)*")) return fail("版本号不正确");
        JsonObject d = new JsonObject();
        d.addProperty("isUpdate", compare(client, s(st.version, "newest")) < 0 ? 1 : 0);
        d.addProperty("forceUpdate", compare(client, s(st.version, "minimum")) < 0 ? 1 : 0);
        d.addProperty("apkUrl", base + State.BUCKET + "/" + s(st.version, "apkKey"));
        d.addProperty("newestVersion", s(st.version, "newest"));
        return ok(d);
    }

    private JsonObject skills(Set<String> mine) {
        JsonArray select = new JsonArray(), all = new JsonArray();
        for (JsonObject cat : st.skillCategories) {
            JsonArray two = new JsonArray();
            for (JsonElement e : cat.getAsJsonArray("twoServer")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("isselect", mine.contains(s(t, "serveCatyId")) ? 1 : 0);
                two.add(t);
            }
            JsonObject c = new JsonObject();
            c.addProperty("serveCatyName", s(cat, "serveCatyName"));
            c.add("twoServer", two);
            all.add(c);
        }
        for (String sid : mine) select.add(label(sid).deepCopy());
        JsonObject d = new JsonObject();
        d.add("selectList", select);
        d.add("allList", all);
        return d;
    }

    private JsonObject label(String serveId) {
        for (JsonObject cat : st.skillCategories) {
            for (JsonElement e : cat.getAsJsonArray("twoServer")) {
                if (s(e.getAsJsonObject(), "serveCatyId").equals(serveId)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject region(String adcode) {
        for (JsonObject r : st.regions) if (s(r, "adcode").equals(adcode)) return r;
        return null;
    }

    private boolean useCode(String phone, String type, String code) {
        if (code.isEmpty() || !code.equals(st.codes.get(phone + "/" + type))) return false;
        st.codes.remove(phone + "/" + type);
        return true;
    }

    private JsonObject own(String orderId, String helperId) {
        JsonObject o = st.orders.get(orderId);
        return o != null && helperId.equals(s(o, "helperId")) ? o : null;
    }

    private static boolean open(JsonObject o) {
        return s(o, "helperId").isEmpty() && o.get("orderState").getAsInt() == 1;
    }

    private static JsonObject view(JsonObject h) {
        JsonObject v = h.deepCopy();
        v.remove("loginPassword");
        v.remove("tixianPassword");
        return v;
    }

    private static JsonArray sorted(List<JsonObject> l, final String timeKey) {
        l.sort(Comparator.comparingLong((JsonObject x) -> x.get(timeKey).getAsLong()).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject x : l) a.add(x);
        return a;
    }

    private static JsonArray page(List<JsonObject> l, String timeKey, Map<String, String> q) {
        JsonArray all = sorted(l, timeKey), a = new JsonArray();
        int size = Math.max(1, num(p(q, "pageSize"), 10)), from = (Math.max(1, num(p(q, "pageNum"), 1)) - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) a.add(all.get(i));
        return a;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String p(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("result", 1);
        r.addProperty("message", "success");
        return r;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject r = ok();
        r.add("data", data);
        return r;
    }

    static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("result", 0);
        r.addProperty("message", message);
        return r;
    }
}
