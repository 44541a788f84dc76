// Stand-in for the app's server, written from the app's calls: endpoints of the earn-cash tab and points.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.Store.User;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EarnApi {

    /** A user's points, points history, sign-in streak, today's task counts and treasure box. */
    static final class Points {
        int score, signDays;
        boolean newBeeGiven;
        long boxNext;
        LocalDate signDate, taskDate;
        final Map<String, Integer> tasks = new HashMap<>();
        final List<Stream> streams = new ArrayList<>();
    }

    /** One line of the points history, in the shape of ChildIntegralEntity (scoreType 1 gained, 2 spent). */
    static final class Stream {
        String changeScore, scoreStreamLogoUrl, scoreStreamTime, scoreStreamTitle;
        int scoreType;
        transient int change;
        transient String kind;
        transient LocalDate day;
    }

    private static final Map<User, Points> points = new HashMap<>();

    static Points of(User u) { return points.computeIfAbsent(u, k -> new Points()); }

    /** Adds (a negative value takes) points, with a line of the kind (sign, box, exchange, ...) in the user's history. */
    static void addScore(User u, int change, String title, String kind) {
        Points p = of(u);
        p.score += change;
        Stream s = new Stream();
        s.change = change;
        s.changeScore = (change > 0 ? "+" : "") + change;
        s.scoreType = change > 0 ? 1 : 2;
        s.scoreStreamTitle = title;
        s.kind = kind;
        s.scoreStreamLogoUrl = "/img/score_" + kind + ".png";
        s.scoreStreamTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        s.day = LocalDate.now();
        p.streams.add(0, s);
    }

    /** How often the user did the task today. */
    static int today(User u, String task) {
        Points p = of(u);
        if (!LocalDate.now().equals(p.taskDate)) { p.taskDate = LocalDate.now(); p.tasks.clear(); }
        return p.tasks.getOrDefault(task, 0);
    }

    private static void done(User u, String task) { of(u).tasks.put(task, today(u, task) + 1); }

    /** A share of a product: points for each of the first shares of the day that the share task counts. */
    static boolean share(Store st, User u) {
        JsonObject c = st.raw.getAsJsonObject("earn");
        if (today(u, "dailyShare") >= task(c, "dailyShare").get("taskTotalNum").getAsInt()) return false;
        done(u, "dailyShare");
        addScore(u, c.get("shareScore").getAsInt(), "分享商品奖励", "share");
        return true;
    }

    /** The treasure box of the user, in the shape of TreasureBoxEntity. */
    static Map<String, Object> box(Store st, User u) {
        JsonObject b = st.raw.getAsJsonObject("earn").getAsJsonObject("box");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nextAchieveTime", of(u).boxNext);
        m.put("treasureBoxUrl", b.get("treasureBoxUrl").getAsString());
        m.put("openTreasureBoxUrl", b.get("openTreasureBoxUrl").getAsString());
        return m;
    }

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject c = st.raw.getAsJsonObject("earn");
        int rate = c.get("exchangeRate").getAsInt(), min = c.get("exchangeMinScore").getAsInt(), week = c.getAsJsonArray("signScores").size();
        s.on("user/score/homepage/get_scorepage_top_data", true, r -> {
            Points p = of(r.user);
            LocalDate now = LocalDate.now();
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("texts").entrySet()) m.put(e.getKey(), e.getValue());
            if (!p.newBeeGiven) {
                p.newBeeGiven = true;
                addScore(r.user, c.get("newBeeScore").getAsInt(), "新人见面礼", "new");
                m.put("scoreToNewBee", c.get("newBeeScore").getAsString());
            }
            boolean signed = now.equals(p.signDate);
            int days = signed || now.minusDays(1).equals(p.signDate) ? p.signDays : 0;
            List<Map<String, Object>> tasks = new ArrayList<>();
            int finished = 0;
            for (JsonElement e : c.getAsJsonArray("tasks")) {
                Map<String, Object> t = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) t.put(f.getKey(), f.getValue());
                String name = e.getAsJsonObject().get("taskEnName").getAsString();
                int n = name.equals("dailySign") ? (signed ? 1 : 0)
                        : name.equals("myPopularize") ? (int) InviteApi.friends(st, r.user).stream()
                                .filter(f -> f.registerTime.startsWith(now.toString())).count()
                        : today(r.user, name);
                boolean ok = n >= e.getAsJsonObject().get("taskTotalNum").getAsInt();
                if (ok) finished++;
                t.put("taskAchieveNum", n);
                t.put("userTaskStatus", ok ? 1 : 0);
                tasks.add(t);
            }
            List<String> exchanges = new ArrayList<>();
            points.forEach((u, q) -> q.streams.stream().filter(x -> x.kind.equals("exchange")).limit(3)
                    .forEach(x -> exchanges.add(InviteApi.mask(u.phone) + " 用" + -x.change + "积分兑换了" + money(-x.change / (double) rate) + "元")));
            m.put("myTotalScore", String.valueOf(p.score));
            m.put("todayGainScore", String.valueOf(p.streams.stream().filter(x -> x.change > 0 && now.equals(x.day)).mapToInt(x -> x.change).sum()));
            m.put("calculateExchangeAmount", p.score / (double) rate);
            m.put("userBalanceAmount", money(MyApi.balanceCents(st, r.user) / 100.0));
            m.put("minWithdrawAmountText", c.get("minWithdrawAmountText"));
            m.put("maxSignPrizeText", c.get("maxSignPrizeText"));
            m.put("multipleNeedContinuesDays", c.get("signDoubleDays"));
            m.put("continueSignDays", days);
            m.put("isSignToday", signed);
            m.put("dailySignScoreList", c.get("signScores"));
            m.put("dailySignScore", String.valueOf(signScore(c, signed ? days : days % week + 1)));
            m.put("dailyTaskList", tasks);
            m.put("finishedTaskCount", String.valueOf(finished));
            m.put("totalTaskCount", String.valueOf(tasks.size()));
            m.put("scorePageTopBannerList", c.get("topBanners"));
            m.put("hotTaskList", c.get("hotTasks"));
            m.put("preferentialList", c.get("preferential"));
            m.put("earningSpecialConfigId", c.get("specialConfigId"));
            m.put("scoreProdList", exchanges);
            m.put("scoreRule", st.words.stream().filter(w -> w.wordKey.equals("sore_rules")).map(w -> w.wordContent).findFirst().orElse(""));
            m.putAll(box(st, r.user));
            return m;
        });
        s.on("user/score/daily_sign", true, r -> {
            Points p = of(r.user);
            LocalDate now = LocalDate.now();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isSignToday", now.equals(p.signDate));
            if (!now.equals(p.signDate)) {
                p.signDays = now.minusDays(1).equals(p.signDate) ? p.signDays % week + 1 : 1;
                p.signDate = now;
                addScore(r.user, signScore(c, p.signDays), "签到奖励", "sign");
            }
            m.put("continueSignDays", p.signDays);
            m.put("dailySignScore", signScore(c, p.signDays));
            return m;
        });
        s.on("user/score/homepage/clickTreasureBox", true, r -> {
            Points p = of(r.user);
            long now = System.currentTimeMillis();
            if (p.boxNext > now) throw new Fail(2101, "还未到领取时间");
            JsonObject b = c.getAsJsonObject("box");
            p.boxNext = now + b.get("minutes").getAsLong() * 60_000;
            addScore(r.user, b.get("score").getAsInt(), "积分宝箱奖励", "box");
            Map<String, Object> m = box(st, r.user);
            m.put("score", b.get("score").getAsString());
            return m;
        });
        s.on("user/score/elementRedPackage", true, r -> {
            if (today(r.user, "elementRedPackage") > 0) throw new Fail(2102, "今日已领取");
            done(r.user, "elementRedPackage");
            addScore(r.user, c.get("elementScore").getAsInt(), "领外卖红包奖励", "element");
            return "领取成功";
        });
        s.on("user/score/exchange/get_score_exchange_page_data", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("myCurUsableScore", of(r.user).score);
            m.put("scoreExchangeMinScoreCount", min);
            m.put("scoreExchangeRate", rate);
            return m;
        });
        s.on("user/score/exchange/exchange_balance", true, r -> {
            int n;
            try { n = Integer.parseInt(r.p("exchangeBalanceScore")); } catch (NumberFormatException e) { n = 0; }
            if (n <= 0 || n % min != 0) throw new Fail(2103, "兑换数量需为" + min + "的整数倍");
            Points p = of(r.user);
            if (n > p.score) throw new Fail(2104, "您的积分不足");
            addScore(r.user, -n, "积分兑换余额", "exchange");
            MyApi.addBalance(st, r.user, "9", "积分兑换余额", n * 100L / rate);
            return true;
        });
        s.on("user/stream/get_score_stream_list", true, r -> StubServer.page(of(r.user).streams, r, 20));
        s.on("douyin/get_douyin_video_product_list", false, r -> {
            List<JsonElement> list = new ArrayList<>();
            st.raw.getAsJsonArray("douyinVideos").forEach(list::add);
            return StubServer.page(list, r, 10);
        });
    }

    private static int signScore(JsonObject c, int day) { return c.getAsJsonArray("signScores").get(Math.max(day, 1) - 1).getAsInt(); }

    private static JsonObject task(JsonObject c, String name) {
        for (JsonElement e : c.getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("taskEnName").getAsString().equals(name)) return e.getAsJsonObject();
        }
        throw new IllegalStateException("no task " + name);
    }

    static String money(double v) { return String.format("%.2f", v); }
}
