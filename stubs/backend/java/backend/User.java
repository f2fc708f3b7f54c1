// A user of the backend stand-in, with everything the server keeps for it.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class User {
    public long id;
    public String mobile;
    public String nickname;
    public String headImg = "head/default.png";
    public String wechatId = "";
    public String wxCode;
    public String registrationId;
    public int sex = 1;
    public int vipLevel;
    public String invitedCode;
    public long parentId;
    public long province, city, district;
    public String region = "";
    public boolean tbAuthorised;
    public long createTime = System.currentTimeMillis();
    public final LinkedHashSet<Long> collections = new LinkedHashSet<>();
    public final List<JSONObject> addresses = new ArrayList<>();
    public final List<JSONObject> withdrawals = new ArrayList<>();
    public final List<JSONObject> chat = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    public final List<JSONObject> tbOrders = new ArrayList<>();
    public final List<JSONObject> orders = new ArrayList<>();

    JSONObject login(String token) {
        JSONObject o = new JSONObject(true);
        o.put("ZZKLVToken", token);
        o.put("mobile", mobile);
        o.put("nickname", nickname);
        o.put("headImg", headImg);
        o.put("wechatId", wechatId);
        o.put("region", region);
        o.put("sex", sex);
        o.put("vipLevel", vipLevel);
        return o;
    }
}
