// Stand-in for the app's backend (api/task-api/app/lottery hosts): an in-memory HTTP server that keeps each device's account.
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's server, run in-process by tests and the start example. Requests are POSTs (GET also
 * accepted) whose form field business_data holds JSON or its AES text; the account is keyed by the
 * X-Device-Id header. Answers are {"code":1,"message":"","data":...}, or code 0 with a message.
 */
public final class AppServer {
    static final int DRAW_LIMIT = 5, DAY_LIMIT = 6, BOXES_PER_DAY = 5, BATCH = 4;
    static final long GOLD_PER_YUAN = 100000, SIGN_UP_GOLD = 30000;
    static final String[] AMOUNTS = {"0.3", "1", "5", "10", "20", "50"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] TASK_TERMS = {"add_reward_video_count", "once_reward_video_count", "win_game_count", "main_ss_count"};

    private final boolean review;
    private final HttpServer http;
    private final ExecutorService pool;
    /** The /media/ paths served, in order; tests read it. */
    public final List<String> mediaServed = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Account> accounts = new HashMap<>();
    private final JsonArray videos = load("videos.json").getAsJsonArray();
    private final JsonArray prizes = load("prizes.json").getAsJsonArray();
    private final JsonArray tasks = load("tasks.json").getAsJsonArray();
    private final JsonArray tiers = load("clock_in.json").getAsJsonArray();
    private final JsonObject tabs = load("tabs.json").getAsJsonObject();
    private final Random random = new Random();
    private int nextUserId = 100001;

    /** A refusal: answered with code 0 and this message. */
    static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    /** One device's account; every count the app shows is kept here. */
    static final class Account {
        final String userId;
        long fen, gold = SIGN_UP_GOLD;
        int continuousWin, winCount, totalCount, drawValue, adVideos, draws, cursor, clockInDays, todayAnswers, boxCount;
        boolean newUser = true;
        String day = "";
        final Map<String, Answer> answered = new HashMap<>();
        final Set<String> paidTasks = new HashSet<>(), claimedTiers = new HashSet<>();
        final List<JsonObject> records = new ArrayList<>();

        Account(String userId) {
            this.userId = userId;
        }

        /** A new day gives back the boxes and starts today's clock-in progress again. */
        void rollDay() {
            String today = LocalDate.now().toString();
            if (!today.equals(day)) {
                day = today;
                boxCount = BOXES_PER_DAY;
                todayAnswers = 0;
            }
        }
    }

    /** The state of one answered question. */
    static final class Answer {
        boolean right, adPaid;
        int brokenStreak;
    }

    private AppServer(int port, boolean review) throws IOException {
        this.review = review;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "appserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port); review picks the app-store review setting. */
    public static AppServer start(int port, boolean review) {
        try {
            return new AppServer(port, review);
        } catch (IOException e) {
            throw new IllegalStateException("appserver: cannot bind port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs the server standalone: [port] [review]. */
    public static void main(String[] args) {
        int port = args.length > 0 && args[0].matches("\\d+") ? Integer.parseInt(args[0]) : 8080;
        boolean review = args.length > 0 && "review".equals(args[args.length - 1]);
        System.out.println("appserver listening on " + start(port, review).baseUrl() + (review ? " (review)" : ""));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : baseUrl();
            if (path.startsWith("/media/")) {
                mediaServed.add(path);
                media(ex, path.substring(7));
                return;
            }
            if (path.equals("/privacy_policy.html") || path.equals("/user_agreement.html")) {
                String title = path.startsWith("/privacy") ? "隐私政策" : "用户协议";
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>本" + title + "说明答题赚钱应用如何使用您的设备标识、账户与提现记录；"
                        + "我们仅为提供服务而保存这些信息，不会向第三方出售。</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject req = request(ex);
            String device = ex.getRequestHeaders().getFirst("X-Device-Id");
            JsonObject answer;
            synchronized (this) {
                Account a = accounts.get(device == null ? "" : device);
                if (a == null) {
                    a = new Account(String.valueOf(nextUserId++));
                    accounts.put(device == null ? "" : device, a);
                }
                a.rollDay();
                answer = route(path, req, a, base);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, answer);
            }
        } catch (Refusal r) {
            sendJson(ex, obj("code", 0, "message", r.getMessage(), "data", new JsonObject()));
        } catch (RuntimeException e) {
            sendJson(ex, obj("code", 0, "message", "服务器错误：" + e, "data", new JsonObject()));
        } finally {
            ex.close();
        }
    }

    /** Answers one JSON path; null for an unknown one. */
    private JsonObject route(String path, JsonObject req, Account a, String base) {
        switch (path) {
            case "/user/login":
                return ok(account(a, base));
            case "/behaviors/navigation_config":
                return ok(tabs.get(review ? "review" : "normal"));
            case "/game/video":
                return ok(obj("video_data", nextVideos(a, base)));
            case "/game/public_reward":
                String type = str(req, "type");
                if ("submit_answer".equals(type)) return ok(submitAnswer(a, req));
                if ("box_reward".equals(type)) return ok(boxReward(a));
                if ("task".equals(type)) return ok(taskReward(a, str(req, "id"), bool(req, "is_video")));
                throw new Refusal("未知的奖励类型");
            case "/game/draw_info":
                JsonArray list = new JsonArray();
                for (JsonElement p : prizes) {
                    list.add(obj("msg_1", str(p, "msg_1"), "msg_2", str(p, "msg_2")));
                }
                return ok(obj("draw_list", list));
            case "/game/luck_draw_reward":
                return ok(luckDraw(a));
            case "/behaviors/extract_cash_dashboard":
                return ok(dashboard(a, !"cash".equals(str(req, "extract_type"))));
            case "/behaviors/extract_cash":
                return ok(withdraw(a, req));
            case "/behaviors/extract_cash_record":
                JsonArray records = new JsonArray();
                for (int i = a.records.size() - 1; i >= 0; i--) records.add(a.records.get(i));
                return ok(obj("record_list", records));
            case "/extract_agreement":
                return ok(obj("notice_title", "用户协议", "notice_info", "1. 提现需先完成微信登录并同意本协议。\n"
                        + "2. 100000元宝可兑换1元，元宝与现金仅限本人账户使用。\n3. 提现申请审核通过后1-3个工作日到账。\n"
                        + "4. 发现刷量等违规行为的账户将取消提现资格。"));
            case "/clock_in/get_list":
                JsonObject body = ok(clockInList(a));
                body.addProperty("ecp", 0);
                return body;
            case "/clock_in/reward":
                return ok(clockInReward(a, str(req, "clock_in_id")));
            case "/task/get_list":
                return ok(taskList(a));
            default:
                return null;
        }
    }

    // ---- account ----

    private JsonObject account(Account a, String base) {
        return obj("user_id", a.userId, "avatar", base + "/media/avatar.png", "cash", yuan(a.fen), "gold_coin", a.gold,
                "box_count", a.boxCount, "continuous_win", a.continuousWin, "win_game_count", a.winCount,
                "total_game_count", a.totalCount, "new_user", a.newUser, "guest", false,
                "mandatory_video", mandatory(a), "show_max_cash", maxCash(), "reviewing", review ? 1 : 0,
                "game", obj("draw", draw(a)));
    }

    private static JsonObject draw(Account a) {
        int value = Math.min(a.drawValue, DRAW_LIMIT), left = DRAW_LIMIT - value;
        return obj("limit", DRAW_LIMIT, "value", value, "status", left == 0 ? 1 : 0,
                "dec", left == 0 ? "点击<font color=#FFE400>幸运抽奖</font>" : "再答<font color=#FFE400>" + left + "</font>题可抽奖",
                "fail_dec", left == 0 ? "可以抽奖了" : "再答" + left + "题才能抽奖哦");
    }

    /** Every fifth right answer must go through a video: set once the next right answer is that one. */
    private static boolean mandatory(Account a) {
        return a.winCount % 5 == 4;
    }

    private static JsonObject maxCash() {
        return obj("big", 0.5, "base", 0.05);
    }

    // ---- answering ----

    private JsonArray nextVideos(Account a, String base) {
        JsonArray batch = new JsonArray();
        for (int i = 0; i < BATCH; i++) {
            JsonObject v = videos.get(a.cursor).deepCopy().getAsJsonObject();
            String vid = str(v, "vid");
            v.addProperty("play_url", base + "/media/" + vid + ".mp4");
            v.addProperty("cover_url", base + "/media/cover_" + vid + ".png");
            batch.add(v);
            a.cursor = (a.cursor + 1) % videos.size();
        }
        return batch;
    }

    private JsonObject submitAnswer(Account a, JsonObject req) {
        String vid = str(req, "id");
        JsonObject video = find(videos, "vid", vid);
        if (video == null) throw new Refusal("题目不存在");
        boolean isVideo = bool(req, "is_video"), relive = bool(req, "is_relive");
        Answer done = a.answered.get(vid);
        long fen = 0, gold = 0;
        int right;
        if (relive && done != null && !done.right) {
            // Relive re-opens the question and gives back the streak the wrong answer broke.
            a.answered.remove(vid);
            a.continuousWin = done.brokenStreak;
            a.adVideos++;
            right = 1;
        } else if (done != null) {
            if (!isVideo || !done.right) throw new Refusal("已经回答过了");
            if (done.adPaid) throw new Refusal("已经领取过翻倍奖励了");
            done.adPaid = true;
            a.adVideos++;
            fen = 10L * Math.max(1, Math.min(a.continuousWin, 5));
            gold = 300;
            right = 1;
        } else {
            Answer now = new Answer();
            now.right = str(video, "subject_name").equals(str(req, "answer"));
            if (now.right) {
                a.continuousWin++;
                a.winCount++;
                now.adPaid = isVideo;
                fen = (isVideo ? 10L : 1L) * Math.min(a.continuousWin, 5);
                gold = isVideo ? 300 : 100;
            } else {
                now.brokenStreak = a.continuousWin;
                a.continuousWin = 0;
            }
            if (isVideo) a.adVideos++;
            a.answered.put(vid, now);
            a.totalCount++;
            a.drawValue++;
            a.newUser = false;
            if (++a.todayAnswers == DAY_LIMIT) a.clockInDays++;
            right = now.right ? 1 : 0;
        }
        a.fen += fen;
        a.gold += gold;
        return obj("is_right", right, "cash", yuan(fen), "gold_coin", gold, "continuous_win", a.continuousWin,
                "total_game_count", a.totalCount, "win_game_count", a.winCount, "mandatory_video", mandatory(a),
                "show_max_cash", maxCash(), "game", obj("draw", draw(a)));
    }

    private JsonObject boxReward(Account a) {
        if (a.boxCount <= 0) throw new Refusal("今日宝箱已领完，明天再来吧");
        long reward = 500 + 100L * random.nextInt(11);
        a.boxCount--;
        a.gold += reward;
        a.adVideos++;
        return obj("gold_coin", a.gold, "reward", reward, "box_count", a.boxCount);
    }

    private JsonObject luckDraw(Account a) {
        if (a.drawValue < DRAW_LIMIT) throw new Refusal("还未达到抽奖条件");
        int total = 0;
        for (JsonElement p : prizes) total += p.getAsJsonObject().get("weight").getAsInt();
        int pick = random.nextInt(total), index = 0;
        while ((pick -= prizes.get(index).getAsJsonObject().get("weight").getAsInt()) >= 0) index++;
        JsonObject prize = prizes.get(index).getAsJsonObject();
        boolean cash = "cash".equals(str(prize, "draw_type"));
        long fen = cash ? Math.round(prize.get("value").getAsDouble() * 100) : 0;
        long gold = cash ? 0 : prize.get("value").getAsLong();
        a.fen += fen;
        a.gold += gold;
        a.drawValue = 0;
        a.draws++;
        return obj("position", index + 1, "draw_type", cash ? "cash" : "gold", "cash", yuan(fen), "gold_coin", gold,
                "dec", "恭喜获得<font color=#FFE400>" + str(prize, "msg_1") + "</font>", "game", obj("draw", draw(a)));
    }

    // ---- tasks and clock-in ----

    private int progress(Account a, String term) {
        switch (term) {
            case "add_reward_video_count": return a.adVideos;
            case "once_reward_video_count": return a.totalCount;
            case "win_game_count": return a.winCount;
            default: return a.draws;
        }
    }

    /** The task's one non-zero term is reached when the account's count meets it. */
    private boolean reached(Account a, JsonObject task) {
        JsonObject term = task.getAsJsonObject("term");
        for (String t : TASK_TERMS) {
            int target = term.has(t) ? term.get(t).getAsInt() : 0;
            if (target != 0) return progress(a, t) >= target;
        }
        return true;
    }

    private JsonObject taskList(Account a) {
        JsonArray list = new JsonArray();
        for (JsonElement t : tasks) {
            if (!a.paidTasks.contains(str(t, "task_id"))) list.add(t.deepCopy());
        }
        JsonObject attr = new JsonObject();
        for (String t : TASK_TERMS) attr.addProperty(t, progress(a, t));
        return obj("ss_info", obj("can_reward_count", a.boxCount), "task_list", list, "user_attr", attr);
    }

    private JsonObject taskReward(Account a, String id, boolean isVideo) {
        JsonObject task = find(tasks, "task_id", id);
        if (task == null) throw new Refusal("任务不存在");
        if (a.paidTasks.contains(id)) throw new Refusal("该任务奖励已领取");
        if (!reached(a, task)) throw new Refusal("任务还未完成，快去完成吧");
        a.paidTasks.add(id);
        if (isVideo) a.adVideos++;
        a.fen += Math.round(task.getAsJsonObject(isVideo ? "video_reward" : "reward").get("cash").getAsDouble() * 100);
        return obj("cash", yuan(a.fen), "gold_coin", a.gold);
    }

    private JsonObject clockInList(Account a) {
        JsonArray list = new JsonArray();
        for (JsonElement t : tiers) {
            if (!a.claimedTiers.contains(str(t, "clock_in_id"))) list.add(t.deepCopy());
        }
        return obj("ss_info", obj("can_reward_count", a.boxCount), "clock_in_count", a.clockInDays,
                "day_clock_in_info", obj("dec", "答题", "value", Math.min(a.todayAnswers, DAY_LIMIT), "limit", DAY_LIMIT),
                "clock_in_list", list);
    }

    private JsonObject clockInReward(Account a, String id) {
        JsonObject tier = find(tiers, "clock_in_id", id);
        if (tier == null) throw new Refusal("打卡档位不存在");
        if (a.claimedTiers.contains(id)) throw new Refusal("该打卡奖励已领取");
        int days = tier.getAsJsonObject("term").get("clock_in_count").getAsInt();
        if (a.clockInDays < days) throw new Refusal("还差" + (days - a.clockInDays) + "天打卡才能领取");
        int value = tier.get("reward_value").getAsInt();
        a.claimedTiers.add(id);
        a.fen += value * 100L;
        return obj("reward", (double) value, "dec", "恭喜获得<font color=#FFE400>" + value + "元</font>打卡奖励");
    }

    // ---- withdrawing ----

    /** The withdraw options for gold (100000 coins a yuan) or cash; the larger ones also need answers. */
    private JsonArray options(Account a, boolean gold) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < AMOUNTS.length; i++) {
            double amount = Double.parseDouble(AMOUNTS[i]);
            long need = gold ? Math.round(amount * GOLD_PER_YUAN) : Math.round(amount * 100), have = gold ? a.gold : a.fen;
            int limit = i < 2 ? 0 : (int) (amount * 2);
            boolean enough = have >= need, answered = a.totalCount >= limit;
            String tip = enough && answered ? "已满足提现条件，可立即提现"
                    : !enough ? (gold ? "元宝不足，还差<font color=#FA6400>" + (need - have) + "</font>元宝"
                    : "现金不足，还差<font color=#FA6400>" + yuan(need - have) + "</font>元")
                    : "还需答题<font color=#FA6400>" + (limit - a.totalCount) + "</font>题才能提现";
            JsonObject dec = obj("title", gold ? "元宝达到" + need + "可提现" + AMOUNTS[i] + "元" : "现金余额达到" + AMOUNTS[i] + "元可提现",
                    "head", "提现需同意用户协议并满足以下条件",
                    "content", Math.min(100, Math.round(have * 1000.0 / need) / 10.0),
                    "tail", limit == 0 ? null : obj("dec", "累计答题<font color=#FA6400>" + limit + "</font>题",
                            "limit", limit, "value", Math.min(a.totalCount, limit)),
                    "tip", obj("dec", tip));
            list.add(obj("id", (gold ? "gold" : "cash") + (i + 1), "amount", AMOUNTS[i], "status", enough && answered ? 1 : 0, "dec", dec));
        }
        return list;
    }

    private JsonObject dashboard(Account a, boolean gold) {
        JsonArray list = options(a, gold);
        String enter = str(list.get(0), "id");
        for (JsonElement o : list) {
            if (o.getAsJsonObject().get("status").getAsInt() == 1) {
                enter = str(o, "id");
                break;
            }
        }
        return obj("level", "LV" + (1 + a.winCount / 10),
                "notice_info", "<font color=#FA6400>100000元宝=1元</font>，提现申请1-3个工作日到账",
                "extract_list", obj("title_dec", gold ? "元宝提现" : "现金提现", "enter_tag", enter, "extract_list", list));
    }

    private JsonObject withdraw(Account a, JsonObject req) {
        boolean gold = !"cash".equals(str(req, "extract_type"));
        JsonObject option = find(options(a, gold), "id", str(req, "id"));
        if (option == null) throw new Refusal("提现档位不存在");
        if (option.get("status").getAsInt() != 1) throw new Refusal("未满足提现条件");
        double amount = Double.parseDouble(str(option, "amount"));
        if (gold) a.gold -= Math.round(amount * GOLD_PER_YUAN);
        else a.fen -= Math.round(amount * 100);
        JsonObject record = obj("id", str(option, "id"), "amount", str(option, "amount"), "extract_type", gold ? "gold_coin" : "cash",
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "status", "提现成功");
        a.records.add(record);
        JsonObject data = record.deepCopy();
        data.addProperty("cash", yuan(a.fen));
        data.addProperty("gold_coin", a.gold);
        return data;
    }

    // ---- media ----

    private void media(HttpExchange ex, String name) throws IOException {
        if (name.endsWith(".png")) {
            send(ex, 200, "image/png", png(name.startsWith("cover_") ? 180 : 96, name.startsWith("cover_") ? 320 : 96, 0xFF000000 | name.hashCode()));
        } else if (name.endsWith(".mp4")) {
            byte[] mp4 = new byte[320];
            byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2',
                    0, 0, 1, 40, 'f', 'r', 'e', 'e'};
            System.arraycopy(head, 0, mp4, 0, head.length);
            send(ex, 200, "video/mp4", mp4);
        } else {
            byte[] file = new byte[20 * 1024];
            new Random(name.hashCode()).nextBytes(file);
            send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", file);
        }
    }

    /** A solid-colour RGB PNG of the given size. */
    static byte[] png(int w, int h, int argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (argb >> 16);
                row[2 + 3 * x] = (byte) (argb >> 8);
                row[3 + 3 * x] = (byte) argb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---- plumbing ----

    /** business_data of the form body (or query) as JSON, decrypting it when it is not plain JSON. */
    private static JsonObject request(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        String data = null;
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (pair.startsWith("business_data=")) data = URLDecoder.decode(pair.substring(14), StandardCharsets.UTF_8);
        }
        if (data == null || data.trim().isEmpty()) return new JsonObject();
        data = data.trim();
        try {
            if (!data.startsWith("{")) {
                Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("callevexAesKey16".getBytes(StandardCharsets.UTF_8), "AES"));
                data = new String(aes.doFinal(Base64.getDecoder().decode(data.replace(' ', '+'))), StandardCharsets.UTF_8);
            }
            return JsonParser.parseString(data).getAsJsonObject();
        } catch (Exception e) {
            throw new Refusal("参数错误");
        }
    }

    private static JsonElement load(String file) {
        try (InputStreamReader in = new InputStreamReader(AppServer.class.getResourceAsStream("/appserver/" + file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("appserver: data file missing: /appserver/" + file, e);
        }
    }

    private static JsonObject ok(Object data) {
        return obj("code", 1, "message", "", "data", data);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** The element of list whose key field equals value; null when there is none. */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e, key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && !v.isJsonNull() && (v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : "true".equals(v.getAsString()));
    }

    private static double yuan(long fen) {
        return fen / 100.0;
    }

    private static void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
