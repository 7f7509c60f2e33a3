package stubserver;

import KP.SCommentExt;
import KP.SCoupon;
import KP.SGetWelFareCouponRsp;
import KP.SUInfo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's database: what users and devices do, kept in memory for the server's
 * run. The servants read and change it under its lock (Jce holds it for each call).
 */
final class Store
{
    /** One stored comment and the story (id and source) it belongs to. */
    static final class Comment
    {
        final long resId;
        final int resSrc;
        final SCommentExt ext;

        Comment(long resId, int resSrc, SCommentExt ext)
        {
            this.resId = resId;
            this.resSrc = resSrc;
            this.ext = ext;
        }
    }

    /** Device key to {device id, registration time}. */
    final Map<String, long[]> devices = new HashMap<String, long[]>();
    /** "platform:open id" to user id. */
    final Map<String, Long> openIds = new HashMap<String, Long>();
    final Map<Long, SUInfo> users = new HashMap<Long, SUInfo>();
    /** Anchor user id to {follower user id to follow time}. */
    final Map<Long, LinkedHashMap<Long, Long>> follows = new HashMap<Long, LinkedHashMap<Long, Long>>();
    final List<Comment> comments = new ArrayList<Comment>();
    final Map<Long, Long> coins = new HashMap<Long, Long>();
    final Map<Long, Long> points = new HashMap<Long, Long>();
    /** User to {cargo id to deal time}, and user to the stamp of that list. */
    final Map<Long, LinkedHashMap<Long, Long>> cargos = new HashMap<Long, LinkedHashMap<Long, Long>>();
    final Map<Long, Long> cargoStamps = new HashMap<Long, Long>();
    /** User to {cargo id to {start, end}} of cargos redeemed with points. */
    final Map<Long, Map<Long, long[]>> pointCargos = new HashMap<Long, Map<Long, long[]>>();
    final Map<Long, List<SCoupon>> coupons = new HashMap<Long, List<SCoupon>>();
    /** User to the coupons claimed from welfare pop-ups. */
    final Map<Long, List<SGetWelFareCouponRsp>> welfare = new HashMap<Long, List<SGetWelFareCouponRsp>>();
    /** Coupon code to the coupon's owner. */
    final Map<String, Long> couponCodes = new HashMap<String, Long>();
    /** Help code to {activity id, the member who shares it}. */
    final Map<String, long[]> helpCodes = new HashMap<String, long[]>();
    /** Activity id to the users who joined it. */
    final Map<Long, Set<Long>> joined = new HashMap<Long, Set<Long>>();
    /** "user:task:day" to how often the task was done that day. */
    final Map<String, Integer> tasks = new HashMap<String, Integer>();
    /** Order id to {user, product id, count}. */
    final Map<String, long[]> orders = new HashMap<String, long[]>();
    final Map<Long, Long> listens = new HashMap<Long, Long>();
    final Map<Long, Long> coursePlays = new HashMap<Long, Long>();
    final List<String> searches = new ArrayList<String>();
    final List<String> reports = new ArrayList<String>();
    final Map<Long, String> pushTokens = new HashMap<Long, String>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Set<String> claimed = new HashSet<String>();
    /** Baby show works as their JSON (the catalogue's first, then uploads), with their counts. */
    final List<JSONObject> works = new ArrayList<JSONObject>();
    /** User to the photos of their photo wall ({id, default, state}). */
    final Map<Long, List<JSONObject>> photos = new HashMap<Long, List<JSONObject>>();
    /** Message centre entries, each with "to", the user it is for. */
    final List<JSONObject> messages = new ArrayList<JSONObject>();
    /** Uploaded files by name (served under res.example). */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Named counts (plays, supports, ...) and things done once ("praise work:user", ...). */
    final Map<String, Long> counts = new HashMap<String, Long>();
    final Set<String> done = new HashSet<String>();
    private long nextId = 10001;

    long nextId()
    {
        return nextId++;
    }

    /** The user's profile; a user id that comes with a ticket is trusted, as the real backend's are. */
    SUInfo user(long user)
    {
        SUInfo info = users.get(user);
        if (info == null)
        {
            info = new SUInfo();
            info.strName = "User " + user;
            info.strFigure = Catalog.RES + "img/icon.png";
            users.put(user, info);
        }
        return info;
    }

    LinkedHashMap<Long, Long> followers(long anchorUser)
    {
        return follows.computeIfAbsent(anchorUser, k -> new LinkedHashMap<Long, Long>());
    }

    /** Whether the user bought the cargo, or redeemed it with points and its window is open. */
    boolean owns(long user, long cargoId)
    {
        long[] window = pointCargos.getOrDefault(user, new HashMap<Long, long[]>()).get(cargoId);
        return cargos(user).containsKey(cargoId) || window != null && Jce.now() < window[1];
    }

    LinkedHashMap<Long, Long> cargos(long user)
    {
        return cargos.computeIfAbsent(user, k -> new LinkedHashMap<Long, Long>());
    }

    long count(String key, long delta)
    {
        long value = counts.getOrDefault(key, 0L) + delta;
        counts.put(key, value);
        return value;
    }

    /** Leaves a message for the user's message centre (type "1" story comment, "2" baby show). */
    void message(long to, String type, String title, String text, long storyId, long commentId, long replyId, long from)
    {
        JSONObject message = new JSONObject();
        message.put("id", nextId());
        message.put("to", to);
        message.put("type", type);
        message.put("title", title);
        message.put("text", text);
        message.put("icon", user(from).strFigure);
        message.put("ctime", Jce.now());
        message.put("story_id", storyId);
        message.put("ex", commentId);
        message.put("ex1", replyId);
        message.put("send_user", from);
        messages.add(message);
    }

    long add(Map<Long, Long> counts, long key, long delta)
    {
        long value = counts.getOrDefault(key, 0L) + delta;
        counts.put(key, value);
        return value;
    }
}
