/*
 * Replacement server (see ReplacementServer): the state both back ends share, seeded from the
 * data file and changed by the requests.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

class Store {

    final JSONObject seed;
    final JSONArray users;
    final JSONArray articles;
    final JSONArray courses;
    final JSONArray expNews;
    final JSONArray liveShares;
    final JSONArray notifications;
    final JSONArray activityOrders;
    final JSONArray courseOrders;
    /** captcha issued per phone, for register and for resetting a password */
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    final AtomicLong ids = new AtomicLong(100000);

    Store(JSONObject seed) {
        this.seed = seed;
        users = seed.getJSONArray("users");
        articles = seed.getJSONArray("articles");
        courses = seed.getJSONArray("courses");
        expNews = seed.getJSONArray("expNews");
        liveShares = seed.getJSONArray("liveShares");
        notifications = seed.getJSONArray("notifications");
        activityOrders = seed.getJSONArray("activityOrders");
        courseOrders = seed.getJSONArray("courseOrders");
        for (Object o : users) init((JSONObject) o);
        for (Object o : articles) {
            JSONObject article = (JSONObject) o;
            article.put("comments", new JSONArray());
            article.put("likes", new JSONArray());
            article.put("dislikes", new JSONArray());
        }
    }

    /** The lists a user owns. */
    void init(JSONObject user) {
        for (String key : new String[]{"follows", "collects", "history", "feedback", "likedItems"}) {
            if (user.getJSONArray(key) == null) user.put(key, new JSONArray());
        }
        if (user.getJSONArray("role_ids") == null) user.put("role_ids", new JSONArray());
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject find(JSONArray list, String key, Object value) {
        if (value == null) return null;
        for (Object o : list) {
            JSONObject item = (JSONObject) o;
            if (value.toString().equals(item.getString(key))) return item;
        }
        return null;
    }

    JSONObject user(String userId) {
        return find(users, "user_id", userId);
    }

    JSONObject userByPhone(String phone) {
        return find(users, "user_phone", phone);
    }

    JSONObject article(String id) {
        return find(articles, "id", id);
    }

    JSONObject author(String authorId) {
        return find(seed.getJSONArray("authors"), "author_id", authorId);
    }

    JSONObject course(String id) {
        return find(courses, "ID", id);
    }

    /** The course and lesson with this lesson id, or null. */
    JSONObject[] lesson(String id) {
        for (Object c : courses) {
            JSONObject lesson = find(((JSONObject) c).getJSONArray("classes"), "ID", id);
            if (lesson != null) return new JSONObject[]{(JSONObject) c, lesson};
        }
        return null;
    }

    /** Whether uid holds a paid order of the course or talk. */
    boolean bought(String uid, String courseId) {
        for (Object o : courseOrders) {
            JSONObject order = (JSONObject) o;
            if (uid.equals(order.getString("uid")) && courseId.equals(order.getString("courseId")) && order.getIntValue("status") == 2) {
                return true;
            }
        }
        return false;
    }

    /** Whether uid holds a paid live-share VIP year. */
    boolean vip(String uid) {
        for (Object o : courseOrders) {
            JSONObject order = (JSONObject) o;
            if (uid.equals(order.getString("uid")) && "1".equals(order.getString("courseType")) && order.getIntValue("status") == 2) {
                return true;
            }
        }
        return false;
    }
}
