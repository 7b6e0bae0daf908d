/*
 * Replacement server (see ReplacementServer): the classroom host's endpoints. Every answer is the
 * {"code","msg","data"} envelope.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.server.ReplacementServer.Answer;
import static stub.server.ReplacementServer.Call;
import static stub.server.ReplacementServer.data;
import static stub.server.ReplacementServer.fail;
import static stub.server.ReplacementServer.ok;

class ClazzApi {

    private static final int PAGE_SIZE = 10;

    private final Store s;
    /** read (1), listen start (2), listen complete (3), share (4) counts per "Kind:id:type" */
    final Map<String, Integer> counts = new HashMap<>();
    /** likes per kind ("CourseMaster", "ExpNews", "SharingSummary"): "uid:id" */
    private final Set<String> mLikes = new HashSet<>();
    private final List<JSONObject> mMessages = new ArrayList<>();

    ClazzApi(Store store) {
        s = store;
    }

    synchronized Answer answer(Call c) {
        Object body;
        switch (c.path) {
            case "/Home": body = home(); break;
            case "/Home/LoginControl": body = loginControl(c); break;
            case "/CourseMaster/List": body = courseList(c, false); break;
            case "/CourseMaster/VideoList": body = courseList(c, true); break;
            case "/CourseMaster/Details": body = courseDetails(c); break;
            case "/CourseMaster/ClassDetails": body = classDetails(c); break;
            case "/CourseMaster/SearchRecommend": body = data(String.join(",", s.seed.getJSONArray("searchTags").toJavaList(String.class))); break;
            case "/CourseMaster/Search": body = search(c); break;
            case "/CourseMaster/Count": body = count("CourseMaster", c); break;
            case "/ExpNews/Count": body = count("ExpNews", c); break;
            case "/CourseMaster/Like": body = like("CourseMaster", c); break;
            case "/ExpNews/Like": body = like("ExpNews", c); break;
            case "/SharingSummary/Like": body = like("SharingSummary", c); break;
            case "/ExpNews/List": body = expNewsList(c); break;
            case "/ExpNews/Share": body = expNews(c); break;
            case "/Message/List": body = messages(c); break;
            case "/Message/Add": body = messageAdd(c); break;
            case "/Message/Like": body = messageLike(c, 1); break;
            case "/Message/UnLike": body = messageLike(c, -1); break;
            case "/Order/Submit": body = orderSubmit(c); break;
            case "/Order/Detail": body = orderDetail(c); break;
            case "/Order/Cancel": body = orderCancel(c); break;
            case "/Order/OrderList": body = orderList(c); break;
            case "/Order/BuysV2": body = buys(c); break;
            case "/Order/BuyList": body = buyList(c); break;
            case "/SharingSummary/List": body = liveShareList(c); break;
            case "/SharingSummary/Details": body = liveShareDetails(c); break;
            case "/SharingSummary/IsVIP": body = data(String.valueOf(s.vip(c.p("uid")))); break;
            case "/GetUserApplePaymentBalance": body = data(0.0); break;
            case "/ApplePayList": body = data(new JSONArray()); break;
            default: body = null;
        }
        return body == null ? null : Answer.json(body);
    }

    private Object home() {
        JSONArray audio = new JSONArray(), video = new JSONArray(), sharing = new JSONArray();
        for (Object o : s.courses) {
            JSONObject course = (JSONObject) o;
            if (course.getBooleanValue("video")) video.add(videoItem(course));
            else audio.add(courseItem(course));
        }
        for (Object o : s.liveShares) {
            JSONObject talk = (JSONObject) o;
            sharing.add(new JSONObject(true).fluentPut("id", talk.getString("id")).fluentPut("title", talk.getString("title")).fluentPut("cover", talk.getString("cover")));
        }
        return data(new JSONObject(true).fluentPut("cfg", s.seed.getJSONObject("cfg")).fluentPut("banner", s.seed.getJSONArray("banners"))
                .fluentPut("courseMaster", audio).fluentPut("courses", new JSONArray()).fluentPut("sharingSummary", sharing)
                .fluentPut("courseMasterVideo", video).fluentPut("expNews", s.expNews).fluentPut("bottomAds", s.seed.getJSONArray("bottomAds")));
    }

    /** "200" while the user's last login came from this device. */
    private Object loginControl(Call c) {
        JSONObject user = s.user(c.p("uid"));
        if (user == null) return fail("用户不存在，请重新登录。");
        if (!c.p("mobileCode").equals(user.getString("device"))) return fail("您的账号在其他设备登录，请您重新登录。");
        return data(null);
    }

    private JSONObject courseItem(JSONObject course) {
        return new JSONObject(true).fluentPut("ID", course.getString("ID")).fluentPut("Course", course.getString("Course"))
                .fluentPut("Teacher", course.getString("Teacher")).fluentPut("Describe", course.getString("Describe"))
                .fluentPut("Photo", course.getString("Photo")).fluentPut("Buys", buyers(course.getString("ID")) + course.getIntValue("Buys"))
                .fluentPut("ClassNum", course.getJSONArray("classes").size()).fluentPut("TimeLong", course.getString("TimeLong"))
                .fluentPut("Price", course.getIntValue("Price")).fluentPut("PlayType", course.getIntValue("PlayType"));
    }

    private JSONObject videoItem(JSONObject course) {
        return courseItem(course).fluentPut("Cover", course.getString("Cover"));
    }

    private int buyers(String courseId) {
        int n = 0;
        for (Object o : s.courseOrders) {
            JSONObject order = (JSONObject) o;
            if (courseId.equals(order.getString("courseId")) && order.getIntValue("status") == 2) n++;
        }
        return n;
    }

    private Object courseList(Call c, boolean video) {
        JSONArray list = new JSONArray();
        for (Object o : s.courses) {
            JSONObject course = (JSONObject) o;
            if (course.getBooleanValue("video") == video) list.add(video ? videoItem(course) : courseItem(course));
        }
        return data(MainApi.page(list, c.i("pageIndex", 1), PAGE_SIZE).getJSONArray("list"));
    }

    /** 1 free, 3 bought, 0 locked for this user. */
    private int access(JSONObject course, JSONObject lesson, String uid) {
        if (lesson.getIntValue("IsFree") == 1 || course.getIntValue("Price") == 0) return 1;
        return s.bought(uid, course.getString("ID")) ? 3 : 0;
    }

    private Object courseDetails(Call c) {
        JSONObject course = s.course(c.p("id"));
        if (course == null) return fail("课程不存在");
        JSONArray classes = new JSONArray();
        for (Object o : course.getJSONArray("classes")) {
            JSONObject lesson = (JSONObject) o;
            classes.add(new JSONObject(true).fluentPut("ID", lesson.getIntValue("ID")).fluentPut("ClassName", lesson.getString("ClassName"))
                    .fluentPut("TimeLong", lesson.getString("TimeLong")).fluentPut("CreateTime", lesson.getString("CreateTime"))
                    .fluentPut("Media", lesson.getString("Media")).fluentPut("teacher", course.getString("Teacher"))
                    .fluentPut("Cover", course.getString("Cover")).fluentPut("pptimagelist", lesson.getJSONArray("imageList"))
                    .fluentPut("ListeningCount", counts.getOrDefault("CourseMaster:" + lesson.getString("ID") + ":2", 0))
                    .fluentPut("IsFree", access(course, lesson, c.p("uid"))));
        }
        JSONObject master = new JSONObject(true).fluentPut("Course", course.getString("Course")).fluentPut("Teacher", course.getString("Teacher"))
                .fluentPut("Describe", course.getString("Describe")).fluentPut("Cover", course.getString("Cover"))
                .fluentPut("TeacherPhoto", course.getString("TeacherPhoto")).fluentPut("TeacheDescribe", course.getString("TeacheDescribe"))
                .fluentPut("CourseIntr", course.getString("CourseIntr")).fluentPut("ClassNum", classes.size())
                .fluentPut("PlayType", course.getIntValue("PlayType")).fluentPut("Price", course.getIntValue("Price"))
                .fluentPut("Playcover", course.getString("Playcover") == null ? course.getString("Cover") : course.getString("Playcover"))
                .fluentPut("TimeLong", course.getString("TimeLong")).fluentPut("Buys", buyers(course.getString("ID")) + course.getIntValue("Buys"));
        return data(new JSONObject(true).fluentPut("master", master).fluentPut("classList", classes));
    }

    private Object classDetails(Call c) {
        JSONObject[] found = s.lesson(c.p("id"));
        if (found == null) return fail("课时不存在");
        JSONObject course = found[0], lesson = found[1];
        int access = access(course, lesson, c.p("uid"));
        return data(new JSONObject(true).fluentPut("IsFree", access).fluentPut("ClassName", lesson.getString("ClassName"))
                .fluentPut("details", access == 0 ? "" : lesson.getString("details")).fluentPut("Teacher", course.getString("Teacher"))
                .fluentPut("ClassImage", course.getString("Cover")).fluentPut("Media", access == 0 ? "" : lesson.getString("Media"))
                .fluentPut("imageList", lesson.getJSONArray("imageList")));
    }

    private Object search(Call c) {
        String input = c.p("input").trim();
        JSONArray list = new JSONArray();
        for (Object o : s.courses) {
            JSONObject course = (JSONObject) o;
            if (!input.isEmpty() && (course.getString("Course").contains(input) || course.getString("Describe").contains(input))) {
                list.add(new JSONObject(true).fluentPut("ID", course.getString("ID")).fluentPut("Course", course.getString("Course"))
                        .fluentPut("Describe", course.getString("Describe")).fluentPut("Teacher", course.getString("Teacher"))
                        .fluentPut("Photo", course.getString("Photo")));
            }
        }
        return data(MainApi.page(list, c.i("pageIndex", 1), PAGE_SIZE).getJSONArray("list"));
    }

    private Object count(String kind, Call c) {
        counts.merge(kind + ":" + c.p("id") + ":" + c.p("type"), 1, Integer::sum);
        return data(null);
    }

    /** type 1 like, 2 unlike, 3 ask: "200" means liked (or done). */
    private Object like(String kind, Call c) {
        String key = kind + ":" + c.p("uid") + ":" + c.p("id");
        switch (c.p("type")) {
            case "1": mLikes.add(key); return ok();
            case "2": return mLikes.remove(key) ? ok() : fail("未点赞");
            default: return mLikes.contains(key) ? ok() : fail("未点赞");
        }
    }

    boolean liked(String kind, String uid, String id) {
        return mLikes.contains(kind + ":" + uid + ":" + id);
    }

    private Object expNewsList(Call c) {
        List<Object> items = new ArrayList<>(s.expNews);
        if ("1".equals(c.p("sortType"))) java.util.Collections.reverse(items);
        JSONArray list = new JSONArray(items);
        return data(new JSONObject(true).fluentPut("list", MainApi.page(list, c.i("pageIndex", 1), PAGE_SIZE).getJSONArray("list"))
                .fluentPut("count", list.size()).fluentPut("ExpNewsBanner", "http://b.shop.example/img/expnews_banner.png"));
    }

    private Object expNews(Call c) {
        JSONObject item = Store.find(s.expNews, "ID", c.p("id"));
        if (item == null) return fail("内容不存在");
        return data(new JSONObject(true).fluentPut("ID", item.getIntValue("ID")).fluentPut("Title", item.getString("Title"))
                .fluentPut("Cover", item.getString("Cover")).fluentPut("ContentNew", item.getString("ContentNew"))
                .fluentPut("ContentNew2", item.getString("ContentNew")).fluentPut("CreateTime", item.getString("CreateTime"))
                .fluentPut("Media", item.getString("Media")).fluentPut("TimeLong", item.getString("TimeLong")));
    }

    private Object messages(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject message : mMessages) {
            if (c.p("classId").equals(message.getString("classId"))) list.add(0, message);
        }
        return data(MainApi.page(list, c.i("pageIndex", 1), PAGE_SIZE).getJSONArray("list"));
    }

    private Object messageAdd(Call c) {
        JSONObject user = s.user(c.p("userId"));
        if (user == null) return fail("请先登录");
        if (c.p("content").trim().isEmpty()) return fail("留言内容不能为空");
        if (s.lesson(c.p("classId")) == null) return fail("课时不存在");
        mMessages.add(new JSONObject(true).fluentPut("ID", s.nextId()).fluentPut("classId", c.p("classId"))
                .fluentPut("UserID", user.getString("user_id")).fluentPut("Nickname", user.getString("user_nickname"))
                .fluentPut("ContentMgs", c.p("content")).fluentPut("CreateTime", Store.now()).fluentPut("LikeCount", 0)
                .fluentPut("_rowNum", mMessages.size() + 1));
        return ok("msg", "留言成功");
    }

    /** The message's like count goes up (1) or down (-1); no user is named, so none is recorded. */
    private Object messageLike(Call c, int step) {
        for (JSONObject message : mMessages) {
            if (c.p("msgId").equals(message.getString("ID"))) {
                message.put("LikeCount", Math.max(0, message.getIntValue("LikeCount") + step));
                return ok();
            }
        }
        return fail("留言不存在");
    }

    // ---------------------------------------------------------------- orders

    private String title(JSONObject order) {
        JSONObject course = s.course(order.getString("courseId"));
        if (course != null) return course.getString("Course");
        if ("1".equals(order.getString("courseType"))) return "分享汇会员";
        JSONObject talk = Store.find(s.liveShares, "id", order.getString("courseId"));
        return talk == null ? "" : talk.getString("title");
    }

    private double price(String courseId, String courseType) {
        if ("1".equals(courseType)) return s.seed.getJSONObject("cfg").getDoubleValue("VIPPrice");
        JSONObject course = s.course(courseId);
        if (course != null) return course.getDoubleValue("Price");
        JSONObject talk = Store.find(s.liveShares, "id", courseId);
        return talk == null ? -1 : talk.getDoubleValue("price");
    }

    private Object orderSubmit(Call c) {
        if (s.user(c.p("uid")) == null) return fail("请先登录");
        double price = price(c.p("courseId"), c.p("courseType"));
        if (price < 0) return fail("课程不存在");
        if (price == 0) return fail("免费课程无需购买");
        JSONObject order = new JSONObject(true);
        String id = s.nextId();
        order.put("orderId", Integer.parseInt(id));
        order.put("order_code", "C" + id);
        order.put("uid", c.p("uid"));
        order.put("courseId", c.p("courseId"));
        order.put("courseType", c.p("courseType"));
        order.put("SumPrice", price);
        order.put("status", 1);
        order.put("createtime", Store.now());
        s.courseOrders.add(order);
        return data(new JSONObject(true).fluentPut("order_code", order.getString("order_code")).fluentPut("id", id));
    }

    private JSONObject order(Call c) {
        JSONObject order = Store.find(s.courseOrders, "orderId", c.p("oId"));
        return order != null && c.p("uid").equals(order.getString("uid")) ? order : null;
    }

    private Object orderDetail(Call c) {
        JSONObject order = order(c);
        if (order == null) return fail("订单不存在");
        JSONObject user = s.user(order.getString("uid"));
        return data(new JSONObject(true).fluentPut("id", order.getIntValue("orderId")).fluentPut("order_code", order.getString("order_code"))
                .fluentPut("Course", title(order)).fluentPut("SumPrice", order.getDoubleValue("SumPrice")).fluentPut("Price", order.getDoubleValue("SumPrice"))
                .fluentPut("BuyCount", 1).fluentPut("status", order.getIntValue("status")).fluentPut("CourseMaskerID", order.getString("courseId"))
                .fluentPut("createtime", order.getString("createtime")).fluentPut("user_nickname", user.getString("user_nickname"))
                .fluentPut("user_phone", user.getString("user_phone")));
    }

    private Object orderCancel(Call c) {
        JSONObject order = order(c);
        if (order == null) return fail("订单不存在");
        if (order.getIntValue("status") != 1) return fail("只能取消待支付的订单");
        order.put("status", 3);
        return data("订单已取消");
    }

    private Object orderList(Call c) {
        JSONArray list = new JSONArray();
        for (Object o : s.courseOrders) {
            JSONObject order = (JSONObject) o;
            int type = c.i("type", 0);
            if (!c.p("uid").equals(order.getString("uid")) || (type != 0 && order.getIntValue("status") != type)) continue;
            JSONObject course = s.course(order.getString("courseId"));
            list.add(0, new JSONObject(true).fluentPut("orderId", order.getIntValue("orderId")).fluentPut("order_code", order.getString("order_code"))
                    .fluentPut("Course", title(order)).fluentPut("Photo", course == null ? s.seed.getJSONObject("cfg").getString("SharingSummaryIndexImage") : course.getString("Photo"))
                    .fluentPut("SumPrice", order.getDoubleValue("SumPrice")).fluentPut("status", order.getIntValue("status")));
        }
        return data(MainApi.page(list, c.i("pageIndex", 1), PAGE_SIZE).getJSONArray("list"));
    }

    /** The paid purchases in three groups by position: audio, video, live-share. */
    private Object buys(Call c) {
        JSONArray audio = new JSONArray(), video = new JSONArray(), talks = new JSONArray();
        for (Object o : s.courseOrders) {
            JSONObject order = (JSONObject) o;
            if (!c.p("uid").equals(order.getString("uid")) || order.getIntValue("status") != 2) continue;
            JSONObject course = s.course(order.getString("courseId"));
            if (course != null) {
                (course.getBooleanValue("video") ? video : audio).add(new JSONObject(true).fluentPut("Courseid", course.getIntValue("ID"))
                        .fluentPut("Course", course.getString("Course")).fluentPut("Photo", course.getString("Photo"))
                        .fluentPut("Cover", course.getString("Cover")).fluentPut("Describe", course.getString("Describe"))
                        .fluentPut("Classnum", course.getJSONArray("classes").size()).fluentPut("Playtype", course.getIntValue("PlayType"))
                        .fluentPut("TimeLong", course.getString("TimeLong")));
            } else {
                JSONObject talk = Store.find(s.liveShares, "id", order.getString("courseId"));
                if (talk != null) talks.add(new JSONObject(true).fluentPut("ID", talk.getIntValue("id")).fluentPut("Title", talk.getString("title"))
                        .fluentPut("Cover", talk.getString("cover")).fluentPut("Describe", talk.getString("describe")).fluentPut("TimeLong", talk.getString("timelong")));
            }
        }
        JSONArray groups = new JSONArray();
        groups.add(new JSONObject(true).fluentPut("name", "音频").fluentPut("list", audio));
        groups.add(new JSONObject(true).fluentPut("name", "视频").fluentPut("list", video));
        groups.add(new JSONObject(true).fluentPut("name", "分享汇").fluentPut("list", talks));
        return data(groups);
    }

    private Object buyList(Call c) {
        JSONArray list = new JSONArray();
        for (Object o : s.courseOrders) {
            JSONObject order = (JSONObject) o;
            JSONObject course = s.course(order.getString("courseId"));
            if (course == null || !c.p("uid").equals(order.getString("uid")) || order.getIntValue("status") != 2) continue;
            list.add(new JSONObject(true).fluentPut("CourseID", course.getString("ID")).fluentPut("Course", course.getString("Course"))
                    .fluentPut("Describe", course.getString("Describe")).fluentPut("Photo", course.getString("Photo"))
                    .fluentPut("Teacher", course.getString("Teacher")).fluentPut("UpdateTime", order.getString("createtime"))
                    .fluentPut("_rowNum", list.size() + 1));
        }
        return data(MainApi.page(list, c.i("pageIndex", 1), PAGE_SIZE).getJSONArray("list"));
    }

    // ---------------------------------------------------------------- live-share talks

    private Object liveShareList(Call c) {
        JSONArray list = new JSONArray();
        for (Object o : s.liveShares) {
            JSONObject talk = (JSONObject) o;
            list.add(new JSONObject(true).fluentPut("id", talk.getIntValue("id")).fluentPut("title", talk.getString("title"))
                    .fluentPut("describe", talk.getString("describe")).fluentPut("cover", talk.getString("cover"))
                    .fluentPut("listeningcount", talk.getIntValue("listeningcount")));
        }
        return data(MainApi.page(list, c.i("pageIndex", 1), PAGE_SIZE).getJSONArray("list"));
    }

    /** isfree: 1 when the talk is free, bought, or the user is VIP; else 0 (must buy), its media, text and PPT withheld. */
    private Object liveShareDetails(Call c) {
        JSONObject talk = Store.find(s.liveShares, "id", c.p("id"));
        if (talk == null) return fail("内容不存在");
        String uid = c.p("uid");
        boolean open = talk.getIntValue("isfree") == 1 || s.vip(uid) || s.bought(uid, talk.getString("id"));
        JSONObject details = (JSONObject) talk.clone();
        details.put("isfree", open ? 1 : 0);
        details.put("media", open ? talk.getString("media") : "");
        details.put("classintr", open ? talk.getString("classintr") : "");
        details.put("pptimagelist", open ? talk.getJSONArray("pptimagelist") : new JSONArray());
        details.put("VIPPrice", s.seed.getJSONObject("cfg").getDoubleValue("VIPPrice"));
        details.put("specialprice", 0);
        return data(details);
    }
}
