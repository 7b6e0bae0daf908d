/*
 * Replacement server (see ReplacementServer): the main service's endpoints, host + /Api/v1.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static stub.server.ReplacementServer.Answer;
import static stub.server.ReplacementServer.Call;
import static stub.server.ReplacementServer.array;
import static stub.server.ReplacementServer.data;
import static stub.server.ReplacementServer.fail;
import static stub.server.ReplacementServer.flat;
import static stub.server.ReplacementServer.ok;

class MainApi {

    private static final int FEED_PAGE = 5;
    private static final int PAGE_SIZE = 10;

    private final Store s;
    private final Random mRandom = new Random();
    /** articles a feed id has been given, per category */
    private final Map<String, Set<String>> mDelivered = new HashMap<>();
    /** share notifications received */
    final JSONArray shares = new JSONArray();

    MainApi(Store store) {
        s = store;
    }

    synchronized Answer answer(Call c, String path) {
        String[] seg = path.split("/");
        Object body = null;
        switch (path) {
            case "/AppVersion": body = appVersion(c); break;
            case "/indexAd": body = data(s.seed.getJSONObject("startAd")); break;
            case "/WxApi/ShareNotify": shares.add(new JSONObject(new java.util.HashMap<String, Object>(c.params))); body = data(new JSONObject()); break;
            case "/WxPaySuncess": body = payResult(c); break;
            case "/ArticleNew/getcid": body = flat("200", null, "cid", UUID.randomUUID().toString().replace("-", "")); break;
            case "/Price/PriceResult": body = prices(c); break;
            case "/User/Login": body = login(c); break;
            case "/User/Register": body = register(c); break;
            case "/User/Captcha": body = captcha(c, false); break;
            case "/User/Captcha/findpwd": body = captcha(c, true); break;
            case "/User/pwd/find": body = findPwd(c); break;
            case "/User/pwd": body = changePwd(c); break;
            case "/User/GetUserInfo": body = userInfo(c); break;
            case "/User/NickName": body = nickName(c); break;
            case "/User/UserRegistInfoUpdate": body = registInfo(c); break;
            case "/User/UserRolesUpdate": body = roles(c); break;
            case "/usernew/GetUserChooseItems": body = ok("data", s.seed.getJSONArray("roles")); break;
            case "/User/Avatar/Upload": body = avatarUpload(c); break;
            case "/User/GetCount": body = count(c); break;
            case "/ArticleCategory": body = new JSONObject().fluentPut("Category", s.seed.getJSONArray("categories")); break;
            case "/ArticleNew/GetRecomment": body = feed(c.p("cid"), c.p("type"), c.p("user_id")); break;
            case "/MyAttention": body = followFeed(c); break;
            case "/User/Article/like": body = like(c); break;
            case "/User/Article/Collect": body = collect(c); break;
            case "/User/Article/Comment": body = comment(c); break;
            case "/ArticleNew/Replay": body = reply(c); break;
            case "/User/Article/Comment/Like": body = commentLike(c); break;
            case "/ArticleNew/DeleteComment": body = commentDelete(c); break;
            case "/User/follow": body = follow(c, true); break;
            case "/User/unfollow": body = follow(c, false); break;
            case "/User/Collect/Delete": body = collectDelete(c); break;
            case "/User/msg/delete": body = msgDelete(c); break;
            case "/User/browse/delete": body = browseDelete(c, false); break;
            case "/User/browse/delete/all": body = browseDelete(c, true); break;
            case "/Message/Add": body = feedbackAdd(c); break;
            case "/order/GetOrderList": body = orderList(c); break;
            case "/order/CancelOrder": body = orderCancel(c); break;
            case "/order/GetOrderFullInfo": body = orderInfo(c); break;
            case "/WxApi/App/GetPayParameter": body = payParameter(c); break;
            default:
                break;
        }
        if (body == null && seg.length >= 3) {
            String last = seg[seg.length - 1];
            if (path.startsWith("/Articles/detail/")) body = detail(last, c);
            else if (path.startsWith("/Articles/Tags/")) body = tagList(seg[3]);
            else if (path.startsWith("/Articles/search/")) body = search(c, last);
            else if (path.startsWith("/Author/Article/")) body = authorList(seg[3], c);
            else if (path.startsWith("/User/follow/list/")) body = followList(last, c);
            else if (path.startsWith("/User/Collect/")) body = collects(last, c);
            else if (path.startsWith("/User/msg/list/")) body = notifications(last, c);
            else if (path.startsWith("/User/msg/readed/")) body = msgRead(last);
            else if (path.startsWith("/User/browse/")) body = history(last, c);
            else if (path.startsWith("/Message/List/")) body = feedback(last);
            else if (path.startsWith("/User/Avatar/")) return avatar(last);
        }
        return body == null ? null : Answer.json(body);
    }

    // ---------------------------------------------------------------- app

    private Object appVersion(Call c) {
        JSONObject version = s.seed.getJSONObject("appVersion");
        if (c.i("version", 0) < version.getIntValue("versionCode")) return data(version);
        return flat("304", "已是最新版本");
    }

    private Object payResult(Call c) {
        JSONObject order = Store.find(s.activityOrders, "order_code", c.p("orderId"));
        return order != null && order.getIntValue("order_status") == 2 ? data(new JSONObject()) : fail("订单未支付");
    }

    private Object prices(Call c) {
        int category = c.i("id", 1);
        JSONArray list = new JSONArray();
        for (Object o : s.seed.getJSONArray("prices")) {
            if (((JSONObject) o).getIntValue("MetalCategory") == category) list.add(o);
        }
        JSONObject result = page(list, c.i("pageIndex", 1), PAGE_SIZE);
        return ok("data", new JSONObject(true).fluentPut("MetalCategory", s.seed.getJSONArray("metalCategories"))
                .fluentPut("PriceResult", new JSONObject(true).fluentPut("list", result.get("list"))
                        .fluentPut("allpages", result.get("allpages")).fluentPut("allrows", list.size())));
    }

    /** Page pageIndex (from 1) of list: {list, allpages}. */
    static JSONObject page(JSONArray list, int pageIndex, int size) {
        JSONArray items = new JSONArray();
        for (int i = (Math.max(pageIndex, 1) - 1) * size; i < list.size() && items.size() < size; i++) items.add(list.get(i));
        return new JSONObject().fluentPut("list", items).fluentPut("allpages", (list.size() + size - 1) / size);
    }

    // ---------------------------------------------------------------- account

    private boolean cipherMatches(Call c, String phone) {
        try {
            return phone.equals(Aes.decrypt(c.p("cipher_text")));
        } catch (RuntimeException e) {
            return false;
        }
    }

    static JSONObject info(JSONObject user) {
        return new JSONObject(true).fluentPut("user_id", user.getString("user_id")).fluentPut("user_nickname", user.getString("user_nickname"))
                .fluentPut("user_phone", user.getString("user_phone")).fluentPut("user_status", user.getString("user_status"));
    }

    JSONObject interest(JSONObject user) {
        JSONArray names = new JSONArray();
        for (Object id : user.getJSONArray("role_ids")) {
            for (Object group : s.seed.getJSONArray("roles")) {
                JSONObject role = Store.find(((JSONObject) group).getJSONArray("list"), "id", id);
                if (role != null && "角色".equals(((JSONObject) group).getString("type_name"))) names.add(role.getString("title"));
            }
        }
        return new JSONObject(true).fluentPut("nickname", user.getString("user_nickname")).fluentPut("company", user.getString("company"))
                .fluentPut("gender", user.getString("gender")).fluentPut("position", user.getString("position"))
                .fluentPut("main_business", user.getString("main_business")).fluentPut("role_ids", user.getJSONArray("role_ids"))
                .fluentPut("role_id", String.join(",", user.getJSONArray("role_ids").toJavaList(String.class))).fluentPut("roleNames", names);
    }

    private Object login(Call c) {
        String phone = c.p("user_phone");
        JSONObject user = s.userByPhone(phone);
        if (!cipherMatches(c, phone)) return fail("请求校验失败");
        if (user == null) return fail("该手机号未注册");
        if (!user.getString("user_pwd").equals(c.p("user_pwd"))) return fail("密码错误");
        user.put("device", c.p("mobileCode"));
        return ok("info", info(user), "interest", interest(user), "isinterest", user.getIntValue("isinterest"));
    }

    private Object captcha(Call c, boolean forReset) {
        String phone = c.p("phone");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (!cipherMatches(c, phone)) return fail("请求校验失败");
        boolean known = s.userByPhone(phone) != null;
        if (forReset && !known) return fail("该手机号未注册");
        if (!forReset && known) return fail("该手机号已注册");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        s.captchas.put((forReset ? "reset:" : "register:") + phone, code);
        System.out.println("[server] SMS to " + phone + ": captcha " + code);
        return ok();
    }

    private Object register(Call c) {
        String phone = c.p("user_phone");
        if (!cipherMatches(c, phone)) return fail("请求校验失败");
        if (s.userByPhone(phone) != null) return fail("该手机号已注册");
        String captcha = s.captchas.get("register:" + phone);
        if (captcha == null || !captcha.equals(c.p("captcha"))) return fail("验证码错误");
        if (c.p("user_pwd").length() < 6) return fail("密码至少6位");
        s.captchas.remove("register:" + phone);
        JSONObject user = new JSONObject(true);
        user.put("user_id", s.nextId());
        user.put("user_phone", phone);
        user.put("user_pwd", c.p("user_pwd"));
        user.put("user_nickname", c.p("user_nickname").isEmpty() ? "用户" + phone.substring(7) : c.p("user_nickname"));
        user.put("user_status", "1");
        user.put("isinterest", 0);
        user.put("device", c.p("mobileCode"));
        s.init(user);
        s.users.add(user);
        return ok("msg", "注册成功", "info", info(user));
    }

    private Object findPwd(Call c) {
        String phone = c.p("user_phone");
        JSONObject user = s.userByPhone(phone);
        if (!cipherMatches(c, phone)) return fail("请求校验失败");
        if (user == null) return fail("该手机号未注册");
        String captcha = s.captchas.get("reset:" + phone);
        if (captcha == null || !captcha.equals(c.p("captcha"))) return fail("验证码错误");
        if (!c.p("user_pwd").equals(c.p("user_rep_pwd"))) return fail("两次输入的密码不一致");
        s.captchas.remove("reset:" + phone);
        user.put("user_pwd", c.p("user_pwd"));
        return ok("msg", "密码已重置");
    }

    private Object changePwd(Call c) {
        JSONObject user = s.user(c.p("user_id"));
        if (user == null) return fail("用户不存在");
        user.put("user_pwd", c.p("pwd"));
        return ok();
    }

    private Object userInfo(Call c) {
        JSONObject user = s.user(c.p("userid"));
        return user == null ? fail("用户不存在") : ok("userInfo", interest(user));
    }

    private Object nickName(Call c) {
        JSONObject user = s.user(c.p("user_id"));
        if (user == null) return fail("用户不存在");
        if (c.p("user_nickname").trim().isEmpty()) return fail("昵称不能为空");
        user.put("user_nickname", c.p("user_nickname"));
        return ok("info", info(user));
    }

    private Object registInfo(Call c) {
        JSONObject user = s.user(c.p("user_id"));
        if (user == null) return fail("用户不存在");
        String field;
        switch (c.p("userRegistInfoEnum")) {
            case "1": field = "company"; break;
            case "2": field = "position"; break;
            case "4": field = "main_business"; break;
            default: return fail("未知的资料项");
        }
        user.put(field, c.p("content"));
        return ok();
    }

    private Object roles(Call c) {
        JSONObject user = s.user(c.p("user_id"));
        if (user == null) return fail("用户不存在");
        JSONArray ids = new JSONArray();
        for (String id : c.p("content").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        user.put("role_ids", ids);
        return ok();
    }

    private Object avatarUpload(Call c) {
        String[] auth = c.headers.getOrDefault("auth", "").split(",", 2);
        JSONObject user = s.user(auth[0]);
        if (user == null || auth.length < 2 || !auth[0].equals(Aes.decrypt(auth[1]))) return fail("未授权");
        byte[] file = Multipart.part(c.headers.getOrDefault("content-type", ""), c.body, "files");
        if (file == null || file.length == 0) return fail("未收到图片");
        s.avatars.put(user.getString("user_id"), file);
        return ok("url", "http://b.shop.example/Api/v1/User/Avatar/" + user.getString("user_id"));
    }

    private Answer avatar(String userId) {
        byte[] bytes = s.avatars.get(userId);
        return bytes != null ? new Answer(200, "image/jpeg", bytes) : Media.answer("/img/avatar.png");
    }

    private Object count(Call c) {
        JSONObject user = s.user(c.p("userid"));
        if (user == null) return fail("用户不存在");
        int unread = 0;
        for (Object o : s.notifications) {
            JSONObject msg = (JSONObject) o;
            if (user.getString("user_id").equals(msg.getString("user_id")) && "0".equals(msg.getString("msg_isread"))) unread++;
        }
        return ok("data", new JSONObject(true).fluentPut("CollectCount", user.getJSONArray("collects").size())
                .fluentPut("MessageCount", unread).fluentPut("HistoryCount", user.getJSONArray("history").size())
                .fluentPut("AuthorCount", user.getJSONArray("follows").size()));
    }

    // ---------------------------------------------------------------- articles

    JSONObject item(JSONObject article) {
        JSONObject author = s.author(article.getString("author_id"));
        String cover = "http://b.shop.example/img/article" + article.getString("id") + ".png";
        return new JSONObject(true).fluentPut("id", article.getLongValue("id"))
                .fluentPut("title", article.getString("title")).fluentPut("article_title", article.getString("title"))
                .fluentPut("author_id", article.getString("author_id")).fluentPut("author_name", author.getString("author_name"))
                .fluentPut("author", author.getString("author_name")).fluentPut("time", article.getString("time"))
                .fluentPut("date", article.getString("time")).fluentPut("cover_url", cover).fluentPut("coverurl", cover)
                .fluentPut("showtype", article.getString("showtype")).fluentPut("isorigin", article.getString("isorigin"))
                .fluentPut("isVideo", 0).fluentPut("comment_count", String.valueOf(article.getJSONArray("comments").size()));
    }

    private JSONObject articles(JSONArray items, int page) {
        return new JSONObject(true).fluentPut("code", "200").fluentPut("msg", "成功").fluentPut("total", items.size())
                .fluentPut("page", page).fluentPut("Articles", items);
    }

    /** The next unseen articles of the category (all for an empty type) for this feed id and user. */
    private Object feed(String cid, String type, String userId) {
        Set<String> delivered = mDelivered.computeIfAbsent(cid + "/" + userId + "/" + type, k -> new HashSet<>());
        JSONArray items = new JSONArray();
        for (Object o : s.articles) {
            JSONObject article = (JSONObject) o;
            if (items.size() >= FEED_PAGE) break;
            if (!type.isEmpty() && !type.equals(article.getString("category"))) continue;
            if (delivered.add(article.getString("id"))) items.add(item(article));
        }
        return articles(items, 1);
    }

    private Object followFeed(Call c) {
        JSONObject user = s.user(c.p("userid"));
        JSONArray items = new JSONArray();
        if (user != null) {
            for (Object o : s.articles) {
                JSONObject article = (JSONObject) o;
                if (user.getJSONArray("follows").contains(article.getString("author_id"))) items.add(item(article));
            }
        }
        JSONObject page = page(items, c.i("page", 1), PAGE_SIZE);
        return articles(page.getJSONArray("list"), c.i("page", 1));
    }

    private Object detail(String id, Call c) {
        JSONObject article = s.article(id);
        if (article == null) return null;
        JSONObject user = s.user(c.p("userid"));
        String userId = user == null ? "" : user.getString("user_id");
        if (user != null) {
            JSONArray history = user.getJSONArray("history");
            history.removeIf(h -> id.equals(((JSONObject) h).getString("Article_id")));
            history.add(0, new JSONObject(true).fluentPut("Article_id", Long.parseLong(id)).fluentPut("Article_title", article.getString("title"))
                    .fluentPut("Browse_Time", Store.now()).fluentPut("User_id", Long.parseLong(userId)));
        }
        JSONObject author = s.author(article.getString("author_id"));
        JSONArray tags = new JSONArray();
        for (Object tagId : article.getJSONArray("tags")) {
            JSONObject tag = Store.find(s.seed.getJSONArray("tags"), "id", tagId);
            tags.add(array(tag.getString("id"), tag.getString("name")));
        }
        JSONArray related = new JSONArray();
        for (Object o : s.articles) {
            JSONObject other = (JSONObject) o;
            if (other != article && other.getString("category").equals(article.getString("category"))) {
                related.add(array(other.getString("id"), other.getString("title"), s.author(other.getString("author_id")).getString("author_name"),
                        other.getString("isorigin"), "", "", "http://b.shop.example/img/article" + other.getString("id") + ".png", other.getString("time")));
            }
        }
        JSONArray comments = new JSONArray();
        for (Object o : article.getJSONArray("comments")) {
            JSONObject comment = (JSONObject) ((JSONObject) o).clone();
            comment.put("likecount", comment.getJSONArray("likers").size());
            comment.put("isZan", comment.getJSONArray("likers").contains(userId));
            comment.remove("likers");
            comments.add(comment);
        }
        boolean follows = user != null && user.getJSONArray("follows").contains(article.getString("author_id"));
        boolean collected = user != null && collectOf(user, id) != null;
        String count = "0,0," + comments.size() + "," + article.getJSONArray("dislikes").size() + "," + article.getJSONArray("likes").size();
        return new JSONObject(true).fluentPut("id", id).fluentPut("title", article.getString("title"))
                .fluentPut("author_id", article.getString("author_id")).fluentPut("author_name", author.getString("author_name"))
                .fluentPut("releasetime", article.getString("time").replace('-', '/')).fluentPut("isfollow", follows ? "1" : "0")
                .fluentPut("isCollectioned", collected ? "1" : "0").fluentPut("content2", article.getString("content"))
                .fluentPut("content", article.getString("content")).fluentPut("count", count).fluentPut("tags", tags)
                .fluentPut("attentions", related).fluentPut("comment_list", comments.isEmpty() ? null : comments)
                .fluentPut("activity_id", "0");
    }

    private Object tagList(String tagId) {
        JSONArray items = new JSONArray();
        for (Object o : s.articles) {
            JSONObject article = (JSONObject) o;
            if (article.getJSONArray("tags").contains(tagId)) items.add(item(article));
        }
        return new JSONObject().fluentPut("Articles", items);
    }

    private Object search(Call c, String pageText) {
        String keyword = c.p("TextFull").trim();
        JSONArray items = new JSONArray();
        for (Object o : s.articles) {
            JSONObject article = (JSONObject) o;
            if (!keyword.isEmpty() && article.getString("title").contains(keyword)) items.add(item(article));
        }
        int page = parse(pageText, 1);
        return new JSONObject(true).fluentPut("total", items.size()).fluentPut("page", page)
                .fluentPut("Articles", page(items, page, PAGE_SIZE).getJSONArray("list"));
    }

    private Object authorList(String authorId, Call c) {
        JSONObject author = s.author(authorId);
        if (author == null) return null;
        JSONArray items = new JSONArray();
        for (Object o : s.articles) {
            JSONObject article = (JSONObject) o;
            if (authorId.equals(article.getString("author_id"))) items.add(item(article));
        }
        JSONObject user = s.user(c.p("userid"));
        int page = c.path.endsWith("/") ? 1 : parse(c.path.substring(c.path.lastIndexOf('/') + 1), 1);
        return new JSONObject(true).fluentPut("Articles", page(items, page, PAGE_SIZE).getJSONArray("list")).fluentPut("authorname", author.getString("author_name"))
                .fluentPut("followcount", String.valueOf(followers(authorId)))
                .fluentPut("isfollow", user != null && user.getJSONArray("follows").contains(authorId) ? "1" : "0")
                .fluentPut("total", items.size()).fluentPut("page", page);
    }

    private int followers(String authorId) {
        int n = 0;
        for (Object o : s.users) if (((JSONObject) o).getJSONArray("follows").contains(authorId)) n++;
        return n;
    }

    static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private Object like(Call c) {
        JSONObject article = s.article(c.p("id"));
        if (article == null || s.user(c.p("user_id")) == null) return fail("操作失败");
        boolean like = "like".equals(c.p("like"));
        JSONArray mine = article.getJSONArray(like ? "likes" : "dislikes");
        JSONArray other = article.getJSONArray(like ? "dislikes" : "likes");
        if (mine.contains(c.p("user_id"))) return fail(like ? "您已点过赞" : "您已踩过");
        other.remove(c.p("user_id"));
        mine.add(c.p("user_id"));
        return ok("id", c.p("id"));
    }

    private JSONObject collectOf(JSONObject user, String articleId) {
        return Store.find(user.getJSONArray("collects"), "article_id", articleId);
    }

    private Object collect(Call c) {
        JSONObject user = s.user(c.p("user_id"));
        JSONObject article = s.article(c.p("article_id"));
        if (user == null || article == null) return fail("操作失败");
        JSONObject existing = collectOf(user, c.p("article_id"));
        if (existing != null) {
            user.getJSONArray("collects").remove(existing);
            return ok("msg", "已取消收藏", "iscollected", "0");
        }
        user.getJSONArray("collects").add(new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("article_id", c.p("article_id")));
        return ok("msg", "收藏成功", "iscollected", "1");
    }

    private Object comment(Call c) {
        JSONObject user = s.user(c.p("user_id"));
        JSONObject article = s.article(c.p("article_id"));
        if (user == null || article == null) return fail("评论失败");
        if (c.p("commt_content").trim().isEmpty()) return fail("评论内容不能为空");
        article.getJSONArray("comments").add(new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("user_id", user.getString("user_id"))
                .fluentPut("nickname", user.getString("user_nickname")).fluentPut("content", c.p("commt_content"))
                .fluentPut("time", Store.now()).fluentPut("likers", new JSONArray()).fluentPut("replays", new JSONArray()));
        return ok("msg", "评论成功");
    }

    private JSONObject[] commentOf(String articleId, String commentId) {
        for (Object o : s.articles) {
            JSONObject article = (JSONObject) o;
            if (!articleId.isEmpty() && !articleId.equals(article.getString("id"))) continue;
            JSONObject comment = Store.find(article.getJSONArray("comments"), "id", commentId);
            if (comment != null) return new JSONObject[]{article, comment};
        }
        return null;
    }

    private Object reply(Call c) {
        JSONObject user = s.user(c.p("user_id"));
        JSONObject[] found = commentOf(c.p("article_id"), c.p("comment_id"));
        if (user == null || found == null) return fail("回复失败");
        if (c.p("content").trim().isEmpty()) return fail("回复内容不能为空");
        JSONObject comment = found[1];
        JSONObject to = Store.find(comment.getJSONArray("replays"), "rpl_id", c.p("replay_id"));
        String toId = to != null ? to.getString("rpl_user_id") : comment.getString("user_id");
        String toName = to != null ? to.getString("rpl_user_nickname") : comment.getString("nickname");
        comment.getJSONArray("replays").add(new JSONObject(true).fluentPut("rpl_id", s.nextId()).fluentPut("rpl_user_id", user.getString("user_id"))
                .fluentPut("rpl_user_nickname", user.getString("user_nickname")).fluentPut("be_rpl_user_id", toId)
                .fluentPut("be_rpl_user_nickname", toName).fluentPut("rpl_content", c.p("content")).fluentPut("rpl_time", Store.now()));
        return ok("msg", "回复成功");
    }

    private Object commentLike(Call c) {
        JSONObject[] found = commentOf("", c.p("comment_id"));
        if (found == null || s.user(c.p("user_id")) == null) return fail("操作失败");
        JSONArray likers = found[1].getJSONArray("likers");
        if (likers.contains(c.p("user_id"))) return fail("您已点过赞");
        likers.add(c.p("user_id"));
        return ok("msg", "点赞成功");
    }

    private Object commentDelete(Call c) {
        JSONObject[] found = commentOf(c.p("article_id"), c.p("comment_id"));
        if (found == null) return fail("评论不存在");
        if (!c.p("user_id").equals(found[1].getString("user_id"))) return fail("只能删除自己的评论");
        found[0].getJSONArray("comments").remove(found[1]);
        return ok("msg", "删除成功");
    }

    // ---------------------------------------------------------------- follows, favourites, notifications, history, feedback

    private Object follow(Call c, boolean follow) {
        JSONObject user = s.user(c.p("userid"));
        if (user == null || s.author(c.p("authorid")) == null) return fail("操作失败");
        JSONArray follows = user.getJSONArray("follows");
        if (follow) {
            if (follows.contains(c.p("authorid"))) return fail("已关注");
            follows.add(c.p("authorid"));
            return ok("msg", "关注成功");
        }
        if (!follows.remove(c.p("authorid"))) return fail("未关注");
        return ok("msg", "已取消关注");
    }

    private Object followList(String userId, Call c) {
        JSONObject user = s.user(userId);
        if (user == null) return fail("用户不存在");
        JSONArray list = new JSONArray();
        for (Object id : user.getJSONArray("follows")) {
            JSONObject author = s.author(id.toString());
            list.add(new JSONObject(true).fluentPut("id", id).fluentPut("author_id", id).fluentPut("author_name", author.getString("author_name"))
                    .fluentPut("attentioncount", String.valueOf(followers(id.toString()))));
        }
        return ok("List", page(list, c.i("page", 1), PAGE_SIZE).getJSONArray("list"));
    }

    private Object collects(String userId, Call c) {
        JSONObject user = s.user(userId);
        if (user == null) return fail("用户不存在");
        JSONArray rows = new JSONArray();
        for (Object o : user.getJSONArray("collects")) {
            JSONObject collect = (JSONObject) o;
            JSONObject article = s.article(collect.getString("article_id"));
            if (article != null) {
                rows.add(array(collect.getString("id"), article.getString("id"), article.getString("title"),
                        "http://b.shop.example/img/article" + article.getString("id") + ".png"));
            }
        }
        return ok("Collects", page(rows, c.i("page", 1), PAGE_SIZE).getJSONArray("list"));
    }

    private Object collectDelete(Call c) {
        JSONObject user = s.user(c.p("userid"));
        if (user == null) return fail("用户不存在");
        if ("0".equals(c.p("id"))) {
            user.getJSONArray("collects").clear();
        } else if (!user.getJSONArray("collects").removeIf(o -> c.p("id").equals(((JSONObject) o).getString("id")))) {
            return fail("收藏不存在");
        }
        return ok("msg", "删除成功");
    }

    private Object notifications(String userId, Call c) {
        JSONArray list = new JSONArray();
        for (Object o : s.notifications) {
            if (userId.equals(((JSONObject) o).getString("user_id"))) list.add(o);
        }
        return page(list, c.i("page", 1), PAGE_SIZE).getJSONArray("list");
    }

    private Object msgRead(String msgId) {
        JSONObject msg = Store.find(s.notifications, "id", msgId);
        if (msg == null) return fail("消息不存在");
        msg.put("msg_isread", "1");
        return ok();
    }

    private Object msgDelete(Call c) {
        return s.notifications.removeIf(o -> c.p("msg_id").equals(((JSONObject) o).getString("id"))) ? ok("msg", "删除成功") : fail("消息不存在");
    }

    private Object history(String userId, Call c) {
        JSONObject user = s.user(userId);
        return user == null ? new JSONArray() : page(user.getJSONArray("history"), c.i("page", 1), PAGE_SIZE).getJSONArray("list");
    }

    private Object browseDelete(Call c, boolean all) {
        JSONObject user = s.user(c.p("userid"));
        if (user == null) return fail("用户不存在");
        if (all) {
            user.getJSONArray("history").clear();
        } else if (!user.getJSONArray("history").removeIf(o -> c.p("article_id").equals(((JSONObject) o).getString("Article_id")))) {
            return fail("记录不存在");
        }
        return ok("msg", "删除成功");
    }

    private Object feedback(String userId) {
        JSONObject user = s.user(userId);
        JSONArray rows = new JSONArray();
        if (user != null) {
            for (Object o : user.getJSONArray("feedback")) {
                JSONObject f = (JSONObject) o;
                rows.add(array(f.getString("id"), userId, f.getString("categoryid"), f.getString("message"), f.getString("time")));
            }
        }
        return new JSONObject().fluentPut("MessageList", rows);
    }

    private Object feedbackAdd(Call c) {
        JSONObject user = s.user(c.p("user_id"));
        if (user == null) return fail("用户不存在");
        if (c.p("message").trim().length() < 10) return fail("反馈内容不少于10个字");
        user.getJSONArray("feedback").add(new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("categoryid", c.p("categoryid"))
                .fluentPut("message", c.p("message")).fluentPut("time", Store.now()));
        return ok("msg", "反馈成功");
    }

    // ---------------------------------------------------------------- activity orders and pay

    private Object orderList(Call c) {
        String status = c.p("order_status");
        JSONArray list = new JSONArray();
        for (Object o : s.activityOrders) {
            JSONObject order = (JSONObject) o;
            if (!c.p("user_id").equals(order.getString("user_id"))) continue;
            if (!status.isEmpty() && !"0".equals(status) && !status.equals(order.getString("order_status"))) continue;
            list.add(order);
        }
        int size = c.i("size", 20);
        JSONObject page = page(list, c.i("page", 1), size);
        return ok("data", new JSONObject(true).fluentPut("list", page.get("list")).fluentPut("allrows", list.size()).fluentPut("allpages", page.get("allpages")));
    }

    private Object orderCancel(Call c) {
        JSONObject order = Store.find(s.activityOrders, "order_id", c.p("order_id"));
        if (order == null || !c.p("user_id").equals(order.getString("user_id"))) return fail("订单不存在");
        if (order.getIntValue("order_status") != 1) return fail("只能取消待支付的订单");
        order.put("order_status", 3);
        return ok("msg", "订单已取消");
    }

    private Object orderInfo(Call c) {
        JSONObject order = Store.find(s.activityOrders, "order_id", c.p("order_id"));
        return order == null ? fail("订单不存在") : ok("data", order);
    }

    /** WeChat pay parameters for the order; nothing here ever marks an order paid. */
    private Object payParameter(Call c) {
        if (s.user(c.p("userid")) == null) return fail("用户不存在");
        String code = c.p("orderCode");
        JSONObject activity = Store.find(s.activityOrders, "order_code", code);
        JSONObject course = Store.find(s.courseOrders, "order_code", code);
        if (!code.isEmpty() && activity == null && course == null) return fail("订单不存在");
        if ((activity != null && activity.getIntValue("order_status") != 1) || (course != null && course.getIntValue("status") != 1)) {
            return fail("订单不是待支付状态");
        }
        // The prepay id and sign are made locally: the prepay id is "wx" plus a random UUID, and
        // the sign is the hex of Java's String.hashCode over order code plus price. WeChat Pay
        // differs: its prepay ids come from its own order API, and its sign is an MD5 or
        // HMAC-SHA256 digest over the sorted parameters and the merchant key.
        JSONObject pay = new JSONObject(true).fluentPut("appid", "wx0000000000000000").fluentPut("partnerid", "1900000000")
                .fluentPut("prepayid", "wx" + UUID.randomUUID().toString().replace("-", "")).fluentPut("noncestr", UUID.randomUUID().toString().substring(0, 16))
                .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("package", "Sign=WXPay")
                .fluentPut("sign", Integer.toHexString((code + c.p("orderPrice")).hashCode()));
        return ok("data", JSON.toJSONString(pay));
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
