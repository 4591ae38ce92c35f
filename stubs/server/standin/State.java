// Part of the stand-in backend (see StandInServer): its in-memory state, loaded from seed.json.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the stand-in server holds, loaded fresh from /seed.json at each start ("${base}" in the
 * seed becomes the server's url()). Records are the JSON objects the app parses, plus a few
 * server-side fields noted below. Tests may read and change it (under synchronized (state)).
 */
public final class State {
    /** helperId -> helper (UserBean.DataBean fields, plus loginPassword, tixianPassword, areaCode, bankHolder, adcode). */
    public final Map<String, JsonObject> helpers = new LinkedHashMap<>();
    /** token -> helperId. */
    public final Map<String, String> tokens = new HashMap<>();
    /** phone + "/" + type -> the last code sent (sendCode). */
    public final Map<String, String> codes = new HashMap<>();
    /** helperIds that presented a valid pay-password code (findPayPwd) and may set a pay password once. */
    public final Set<String> payCodeChecked = new HashSet<>();
    /** orderId -> order (AcceptOrderBean fields, plus adcode; helperId once taken). Open: no helperId, orderState 1. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** {supplementId, orderId, supplementContent, supplimentCost, supplementPayState}. */
    public final List<JsonObject> supplements = new ArrayList<>();
    /** helperId -> the last certification sent (the query parameters of insertSelective). */
    public final Map<String, JsonObject> certifications = new LinkedHashMap<>();
    /** orderId -> reservation (YuYueOderList.DataBean fields, plus helperId and status "0" waiting, "1" accepted, "2" refused). */
    public final Map<String, JsonObject> reservations = new LinkedHashMap<>();
    /** CommentModel.DataBean fields (helper_id is the helper reviewed). */
    public final List<JsonObject> reviews = new ArrayList<>();
    /** AccountBean fields (helperId is the owner). */
    public final List<JsonObject> accountRecords = new ArrayList<>();
    /** infoId -> MsgVo fields, plus helperId; isRead "2" means removed. */
    public final Map<String, JsonObject> messages = new LinkedHashMap<>();
    /** Opened regions: OpenedAddress.DataBean fields (localName, adcode). */
    public final List<JsonObject> regions = new ArrayList<>();
    /** Skill categories: {serveCatyName, twoServer: [{serveCatyId, serveCatyName}]}. */
    public final List<JsonObject> skillCategories = new ArrayList<>();
    /** helperId -> chosen second-level serveCatyIds. */
    public final Map<String, Set<String>> skillLabels = new HashMap<>();
    /** Position reports: {helperId, adCode, latitude, longitude, time}. */
    public final List<JsonObject> positions = new ArrayList<>();
    /** OSS objects: bucket + "/" + key -> bytes. */
    public final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** Newest app version: {newest, minimum, apkKey}; apkKey is in bucket State.BUCKET. */
    public final JsonObject version;

    public static final String BUCKET = "brilavik";
    private int seq = 5000;

    State(String base) throws IOException {
        String text = new String(read(State.class.getResourceAsStream("/seed.json")), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(text.replace("${base}", base)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("helpers")) {
            JsonObject h = e.getAsJsonObject();
            Set<String> labels = new LinkedHashSet<>();
            if (h.has("skills")) {
                for (JsonElement s : h.remove("skills").getAsJsonArray()) labels.add(s.getAsString());
            }
            helpers.put(h.get("helperId").getAsString(), h);
            skillLabels.put(h.get("helperId").getAsString(), labels);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) orders.put(e.getAsJsonObject().get("orderId").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("supplements")) supplements.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("reservations")) reservations.put(e.getAsJsonObject().get("orderId").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("reviews")) reviews.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("accountRecords")) accountRecords.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("messages")) messages.put(e.getAsJsonObject().get("infoId").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("regions")) regions.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("skillCategories")) skillCategories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("objects")) {
            JsonObject o = e.getAsJsonObject();
            byte[] bytes = o.has("base64") ? Base64.getDecoder().decode(o.get("base64").getAsString())
                    : o.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            objects.put(o.get("bucket").getAsString() + "/" + o.get("key").getAsString(), bytes);
        }
        version = seed.getAsJsonObject("version");
    }

    public JsonObject helperByPhone(String phone) {
        for (JsonObject h : helpers.values()) {
            if (h.get("helperPhone").getAsString().equals(phone)) return h;
        }
        return null;
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
