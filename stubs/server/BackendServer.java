/*
 * Stand-in for the magazine's web servers, which cannot be reached from here: the content backend
 * (Buzz, Photos, Tests and On TV feeds with their rubrics, photo galleries, comments, log in,
 * registration, quiz results, the daily horoscope, images and web pages), the version-check server
 * behind URL_VERSION and the push registration server behind PUSH_URL.
 * Plain JDK HTTP server on 127.0.0.1. Every answer is computed from the files of
 * stubs/server/data (or -Dbackend.data) and the request; accounts, comments and push registrations
 * added while it runs are kept in memory.
 * Start it with main (port from the first argument or -Dbackend.port, default 8777) or, in a test,
 * with BackendServer.start(port) and stop().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8777;

    private static final String JSON = "application/json; charset=UTF-8";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern FEED = Pattern.compile("/feeds/(buzz|photos|tests|tv)/(?:([a-z]+)/)?");
    private static final Pattern GALLERY = Pattern.compile("/galleries/(\\d+)/photos/");
    private static final Pattern COMMENTS = Pattern.compile("/articles/(\\d+)/comments/");
    private static final Pattern RESULT = Pattern.compile("/tests/(\\d+)/result/[^/]+/");
    private static final Pattern ASTRO = Pattern.compile("/astro/(\\d{2}-\\d{2}-\\d{4})");
    private static final Pattern IMAGE = Pattern.compile("/images/[a-z0-9]+/([\\w-]+\\.png)");
    private static final Pattern PAGE = Pattern.compile("/pages/([\\w-]+\\.html)");
    private static final Pattern WEB = Pattern.compile("/web/(buzz|photos|tests|tv)/(\\d+)");

    private static BackendServer running;

    private final int port;
    private final File data;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, JsonObject> feeds = new HashMap<String, JsonObject>();
    private final List<JsonObject> users = new ArrayList<JsonObject>();
    private final Map<Integer, List<JsonObject>> comments = new HashMap<Integer, List<JsonObject>>();
    private final CopyOnWriteArrayList<String> pushRegistrations = new CopyOnWriteArrayList<String>();
    private final JsonObject astro;
    private final JsonObject version;
    private volatile int versionCode;
    private int nextUserId = 1;
    private int nextCommentId = 1;

    /** A status, a content type and a body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private BackendServer(int port, File data) throws IOException {
        this.port = port;
        this.data = data;
        if (!new File(data, "buzz.json").isFile()) {
            throw new IOException("no data in " + data.getAbsolutePath() + " (set -Dbackend.data)");
        }
        for (String feed : new String[]{"buzz", "photos", "tests", "tv"}) {
            feeds.put(feed, read(feed + ".json"));
        }
        for (JsonElement user : read("users.json").getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
            nextUserId = Math.max(nextUserId, user.getAsJsonObject().get("id").getAsInt() + 1);
        }
        for (JsonObject article : items("buzz")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            if (article.has("comments")) {
                for (JsonElement comment : article.getAsJsonArray("comments")) {
                    JsonObject stored = comment.getAsJsonObject().deepCopy();
                    stored.addProperty("id", nextCommentId++);
                    list.add(stored);
                }
            }
            list.sort((a, b) -> str(b, "creation_date").compareTo(str(a, "creation_date")));
            comments.put(article.get("id").getAsInt(), list);
        }
        astro = read("astro.json");
        version = read("version.json");
        versionCode = Integer.getInteger("backend.versionCode", version.get("versionCode").getAsInt());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts the server on this port, or returns the one already running there. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running != null && running.port == port) {
            return running;
        }
        if (running != null) {
            running.stop();
        }
        BackendServer server = new BackendServer(port, new File(System.getProperty("backend.data", "stubs/server/data")));
        server.http.start();
        running = server;
        return server;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    /** The versionCode the version check announces from now on. */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** The registration ids the push registration received, oldest first. */
    public List<String> getPushRegistrations() {
        return new ArrayList<String>(pushRegistrations);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT);
        BackendServer server = start(port);
        System.out.println("Backend stand-in serving " + server.data.getAbsolutePath() + " on http://localhost:" + port + "/");
        // The server threads are daemons: keep the process up until it is killed.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + port);
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        Matcher m;
        if (get && (m = FEED.matcher(path)).matches()) {
            return feed(m.group(1), m.group(2), query, base);
        } else if (get && (m = GALLERY.matcher(path)).matches()) {
            return galleryPhotos(Integer.parseInt(m.group(1)), query, base);
        } else if ((m = COMMENTS.matcher(path)).matches() && (get || post)) {
            int article = Integer.parseInt(m.group(1));
            return get ? comments(article, query, base) : postComment(article, query, body(exchange), base);
        } else if (post && (m = RESULT.matcher(path)).matches()) {
            return quizResult(Integer.parseInt(m.group(1)), query, exchange.getRequestHeaders().getFirst("Content-Type"),
                    body(exchange), base);
        } else if (get && "/users/login/".equals(path)) {
            return login(query.get("login"), query.get("password"));
        } else if (post && "/users/register/".equals(path)) {
            return register(body(exchange));
        } else if (get && (m = ASTRO.matcher(path)).matches()) {
            return horoscope(m.group(1));
        } else if (get && "/version/".equals(path)) {
            JsonObject answer = version.deepCopy();
            answer.remove("_comment");
            answer.addProperty("versionCode", versionCode);
            return json(200, answer);
        } else if (post && "/push/register/".equals(path)) {
            return pushRegistration(form(body(exchange)));
        } else if (get && (m = IMAGE.matcher(path)).matches()) {
            return file(new File(data, "images/" + m.group(1)), "image/png");
        } else if (get && (m = PAGE.matcher(path)).matches()) {
            return file(new File(data, "pages/" + m.group(1)), "text/html; charset=UTF-8");
        } else if (get && (m = WEB.matcher(path)).matches()) {
            return webPage(m.group(1), Integer.parseInt(m.group(2)), base);
        }
        return error(404, "no such resource: " + method + " " + path);
    }

    // ---- feeds --------------------------------------------------------------------------------

    /** A page of a feed, newest first, limited to one of the feed's rubrics when the URL names one. */
    private Reply feed(String feed, String rubric, Map<String, String> query, String base) {
        if (rubric != null && !feeds.get(feed).getAsJsonArray("rubrics").contains(new JsonPrimitive(rubric))) {
            return error(404, "no rubric " + rubric + " in " + feed);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject item : items(feed)) {
            if (rubric == null || rubric.equals(str(item, "rubric"))) {
                list.add(item);
            }
        }
        list.sort((a, b) -> str(b, "publication_date").compareTo(str(a, "publication_date")));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject item : list) {
            out.add(feedItem(feed, item, base));
        }
        return page(out, query, feeds.get(feed).get("results_per_page").getAsInt());
    }

    private JsonObject feedItem(String feed, JsonObject item, String base) {
        int id = item.get("id").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("publication_date", str(item, "publication_date"));
        out.addProperty("title", str(item, "title"));
        out.addProperty("description", str(item, "description"));
        out.addProperty("web_url", base + "/web/" + feed + "/" + id);
        JsonObject links = new JsonObject();
        if ("buzz".equals(feed)) {
            String type = str(item, "type");
            out.addProperty("type", type);
            if ("article".equals(type)) {
                out.addProperty("media_type", 1);
                out.addProperty("tns0", image(base, "tns0", str(item, "image")));
                out.addProperty("body", str(item, "body"));
                out.addProperty("href", base + "/articles/" + id + "/");
                JsonObject owner = new JsonObject();
                owner.addProperty("title", str(item.getAsJsonObject("owner"), "name"));
                owner.addProperty("pseudo_suffix", str(item.getAsJsonObject("owner"), "suffix"));
                links.add("owner", owner);
                JsonObject commentsLink = new JsonObject();
                synchronized (this) {
                    commentsLink.addProperty("count", comments.get(id).size());
                }
                commentsLink.addProperty("href", base + "/articles/" + id + "/comments/?page=1");
                links.add("comments", commentsLink);
            } else if ("category".equals(type)) {
                JsonObject gallery = find("photos", item.get("gallery").getAsInt());
                out.addProperty("media_type", 2);
                out.addProperty("body", "<p>" + str(item, "description") + "</p>");
                out.addProperty("web_url", base + "/web/photos/" + gallery.get("id").getAsInt());
                links.add("diaporama", diaporama(gallery, base));
            } else {
                out.addProperty("media_type", 3);
                out.addProperty("icon", image(base, "tns0", str(item, "icon")));
                out.addProperty("url", base + "/pages/" + str(item, "page"));
            }
        } else if ("photos".equals(feed)) {
            out.addProperty("href", base + "/galleries/" + id + "/");
            JsonObject diaporama = diaporama(item, base);
            out.addProperty("url", diaporama.get("href").getAsString());
            out.addProperty("image", image(base, "tns3", str(item, "cover")));
            out.addProperty("tns0", image(base, "tns0", str(item, "cover")));
            links.add("diaporama", diaporama);
        } else if ("tests".equals(feed)) {
            JsonArray questions = new JsonArray();
            for (JsonElement q : item.getAsJsonArray("questions")) {
                JsonObject question = new JsonObject();
                question.addProperty("id", str(q.getAsJsonObject(), "id"));
                question.addProperty("text", str(q.getAsJsonObject(), "text"));
                JsonArray responses = new JsonArray();
                for (JsonElement r : q.getAsJsonObject().getAsJsonArray("responses")) {
                    JsonObject response = new JsonObject();
                    response.addProperty("id", str(r.getAsJsonObject(), "id"));
                    response.addProperty("text", str(r.getAsJsonObject(), "text"));
                    responses.add(response);
                }
                question.add("responses", responses);
                if (q.getAsJsonObject().has("image")) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("tns3", image(base, "tns3", str(q.getAsJsonObject(), "image")));
                    JsonObject questionLinks = new JsonObject();
                    questionLinks.add("photo", photo);
                    question.add("links", questionLinks);
                }
                questions.add(question);
            }
            JsonArray profiles = new JsonArray();
            for (JsonElement p : item.getAsJsonArray("profiles")) {
                profiles.add(profile(p.getAsJsonObject(), base));
            }
            out.addProperty("questions_count", questions.size());
            out.add("questions", questions);
            out.add("profiles", profiles);
            out.addProperty("tns0", image(base, "tns0", str(item, "image")));
            out.addProperty("image", image(base, "tns3", str(item, "image")));
            out.addProperty("number_of_views", item.get("views").getAsInt());
            out.addProperty("number_of_cotes", item.get("votes").getAsInt());
            out.addProperty("href", base + "/tests/" + id + "/");
        } else {
            out.addProperty("tns0", image(base, "tns0", str(item, "image")));
            out.addProperty("image", image(base, "tns3", str(item, "image")));
            out.addProperty("number_of_views", item.get("views").getAsInt());
            out.addProperty("url", base + "/videos/" + str(item, "video"));
        }
        out.add("links", links);
        return out;
    }

    /** The slideshow link of a gallery: thumbnail, web page, photo feed (32 a page) and count. */
    private JsonObject diaporama(JsonObject gallery, String base) {
        int id = gallery.get("id").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("tns0", image(base, "tns0", str(gallery, "cover")));
        out.addProperty("web_url", base + "/web/photos/" + id);
        out.addProperty("href", base + "/galleries/" + id + "/photos/?results_per_page=32");
        out.addProperty("count", gallery.getAsJsonArray("photos").size());
        return out;
    }

    private JsonObject profile(JsonObject profile, String base) {
        JsonObject out = new JsonObject();
        out.addProperty("title", str(profile, "title"));
        out.addProperty("description", str(profile, "description"));
        out.addProperty("tns1", image(base, "tns1", str(profile, "image")));
        return out;
    }

    private Reply galleryPhotos(int id, Map<String, String> query, String base) {
        JsonObject gallery = find("photos", id);
        if (gallery == null) {
            return error(404, "no gallery " + id);
        }
        List<JsonObject> photos = new ArrayList<JsonObject>();
        for (JsonElement p : gallery.getAsJsonArray("photos")) {
            JsonObject out = new JsonObject();
            out.addProperty("id", p.getAsJsonObject().get("id").getAsInt());
            out.addProperty("publication_date", str(gallery, "publication_date"));
            out.addProperty("title", str(p.getAsJsonObject(), "title"));
            out.addProperty("description", str(p.getAsJsonObject(), "description"));
            out.addProperty("tns0", image(base, "tns0", str(p.getAsJsonObject(), "image")));
            out.addProperty("image", image(base, "tns3", str(p.getAsJsonObject(), "image")));
            out.addProperty("web_url", base + "/web/photos/" + id);
            photos.add(out);
        }
        return page(photos, query, 32);
    }

    // ---- comments and accounts ----------------------------------------------------------------

    private Reply comments(int article, Map<String, String> query, String base) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (this) {
            if (!comments.containsKey(article) || !"article".equals(str(find("buzz", article), "type"))) {
                return error(404, "no article " + article);
            }
            for (JsonObject comment : comments.get(article)) {
                JsonObject author = new JsonObject();
                author.addProperty("title", str(comment, "author"));
                JsonObject user = user(str(comment, "author"));
                author.addProperty("tns3", image(base, "tns3", user != null ? str(user, "avatar") : "avatar.png"));
                JsonObject links = new JsonObject();
                links.add("author", author);
                JsonObject item = new JsonObject();
                item.addProperty("id", comment.get("id").getAsInt());
                item.addProperty("publication_date", str(comment, "creation_date"));
                item.addProperty("creation_date", str(comment, "creation_date"));
                item.addProperty("content", str(comment, "content"));
                item.add("links", links);
                out.add(item);
            }
        }
        return page(out, query, feeds.get("buzz").get("comments_per_page").getAsInt());
    }

    /** Adds a comment as the user the credentials prove, newest first. */
    private Reply postComment(int article, Map<String, String> query, String body, String base) {
        JsonObject user = checkCredentials(query);
        if (user == null) {
            return error(403, "bad credentials");
        }
        String content;
        try {
            content = str(JsonParser.parseString(body).getAsJsonObject(), "content");
        } catch (RuntimeException e) {
            return error(400, "body is not a JSON object");
        }
        if (content == null || content.trim().isEmpty()) {
            return error(400, "empty comment");
        }
        synchronized (this) {
            if (!comments.containsKey(article) || !"article".equals(str(find("buzz", article), "type"))) {
                return error(404, "no article " + article);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextCommentId++);
            comment.addProperty("author", str(user, "pseudo"));
            comment.addProperty("content", content.trim());
            comment.addProperty("creation_date", new SimpleDateFormat(DATE_FORMAT).format(new Date()));
            comments.get(article).add(0, comment);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", comment.get("id").getAsInt());
            answer.addProperty("error", false);
            return json(200, answer);
        }
    }

    /**
     * The user whose id, md5 of the password (CF_user_pass) and md5(login + "plop" + CF_user_pass)
     * (hash_check, the login being the pseudo or the email) all match; null otherwise.
     */
    private synchronized JsonObject checkCredentials(Map<String, String> query) {
        String pass = query.get("CF_user_pass");
        String hash = query.get("hash_check");
        if (pass == null || hash == null) {
            return null;
        }
        for (JsonObject user : users) {
            if (String.valueOf(user.get("id").getAsInt()).equals(query.get("CF_user_id"))
                    && pass.equalsIgnoreCase(str(user, "password_md5"))
                    && (hash.equalsIgnoreCase(md5(str(user, "pseudo") + "plop" + pass))
                    || hash.equalsIgnoreCase(md5(str(user, "email") + "plop" + pass)))) {
                return user;
            }
        }
        return null;
    }

    private synchronized Reply login(String login, String passwordMd5) {
        JsonObject user = user(login);
        if (user == null || passwordMd5 == null || !passwordMd5.equalsIgnoreCase(str(user, "password_md5"))) {
            return error(401, "wrong login or password");
        }
        return account(user);
    }

    private synchronized Reply register(String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(400, "Error");
        }
        String pseudo = str(request, "pseudo");
        String email = str(request, "email");
        String password = str(request, "password");
        if (pseudo == null || pseudo.isEmpty() || email == null || !email.contains("@") || password == null || password.isEmpty()) {
            return error(400, "Error");
        }
        for (JsonObject user : users) {
            if (pseudo.equalsIgnoreCase(str(user, "pseudo"))) {
                return error(409, "pseudo already exists");
            }
            if (email.equalsIgnoreCase(str(user, "email"))) {
                return error(409, "email already exists");
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        user.addProperty("pseudo", pseudo);
        user.addProperty("email", email);
        user.addProperty("password_md5", md5(password));
        user.addProperty("avatar", "avatar.png");
        users.add(user);
        return account(user);
    }

    private Reply account(JsonObject user) {
        JsonObject resource = new JsonObject();
        resource.addProperty("pseudo", str(user, "pseudo"));
        resource.addProperty("id", user.get("id").getAsInt());
        JsonObject answer = new JsonObject();
        answer.add("resource", resource);
        answer.addProperty("error", false);
        return json(200, answer);
    }

    /** The user with this pseudo or e-mail address, ignoring case. */
    private JsonObject user(String login) {
        for (JsonObject user : users) {
            if (login != null && (login.equalsIgnoreCase(str(user, "pseudo")) || login.equalsIgnoreCase(str(user, "email")))) {
                return user;
            }
        }
        return null;
    }

    // ---- quiz, horoscope, push ----------------------------------------------------------------

    /**
     * Anonymous answers come as the form field "content", a logged-in user's as the raw JSON body
     * with credentials in the query. Each answer to one of the quiz's questions counts for the
     * profile its response names; the profile counted most wins, the first listed on a tie.
     */
    private Reply quizResult(int id, Map<String, String> query, String contentType, String body, String base) {
        JsonObject quiz = find("tests", id);
        if (quiz == null) {
            return error(404, "no quiz " + id);
        }
        String answers = body;
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            answers = form(body).get("content");
        } else if (checkCredentials(query) == null) {
            return error(403, "bad credentials");
        }
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (JsonElement p : quiz.getAsJsonArray("profiles")) {
            counts.put(str(p.getAsJsonObject(), "id"), 0);
        }
        int counted = 0;
        try {
            for (JsonElement a : JsonParser.parseString(answers).getAsJsonArray()) {
                String profile = profileOf(quiz, str(a.getAsJsonObject(), "question_id"), str(a.getAsJsonObject(), "response_id"));
                if (profile != null) {
                    counts.put(profile, counts.get(profile) + 1);
                    counted++;
                }
            }
        } catch (RuntimeException e) {
            return error(400, "answers are not a JSON array");
        }
        if (counted == 0) {
            return error(400, "no answer to this quiz");
        }
        String best = null;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (best == null || entry.getValue() > counts.get(best)) {
                best = entry.getKey();
            }
        }
        JsonObject resource = new JsonObject();
        for (JsonElement p : quiz.getAsJsonArray("profiles")) {
            if (best.equals(str(p.getAsJsonObject(), "id"))) {
                resource.add("profile", profile(p.getAsJsonObject(), base));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("resource", resource);
        return json(200, answer);
    }

    private static String profileOf(JsonObject quiz, String questionId, String responseId) {
        for (JsonElement q : quiz.getAsJsonArray("questions")) {
            if (str(q.getAsJsonObject(), "id").equals(questionId)) {
                for (JsonElement r : q.getAsJsonObject().getAsJsonArray("responses")) {
                    if (str(r.getAsJsonObject(), "id").equals(responseId)) {
                        return str(r.getAsJsonObject(), "profile");
                    }
                }
            }
        }
        return null;
    }

    /**
     * The day's predictions as XML: each sign's name in its own element, its prediction in the
     * next one. One sentence per theme, picked from the sign, the date and the theme.
     */
    private Reply horoscope(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        format.setLenient(false);
        try {
            date = format.format(format.parse(date));
        } catch (ParseException e) {
            return error(400, "bad date " + date);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<horoscope date=\"" + date + "\">\n");
        for (JsonElement sign : astro.getAsJsonArray("signs")) {
            StringBuilder prediction = new StringBuilder();
            for (JsonElement theme : astro.getAsJsonArray("themes")) {
                String name = str(theme.getAsJsonObject(), "name");
                JsonArray sentences = theme.getAsJsonObject().getAsJsonArray("sentences");
                int pick = Math.floorMod((sign.getAsString() + "|" + date + "|" + name).hashCode(), sentences.size());
                prediction.append(prediction.length() == 0 ? "" : " ").append(name).append(" : ").append(sentences.get(pick).getAsString());
            }
            xml.append("\t<signe>\n\t\t<nom>").append(escape(sign.getAsString())).append("</nom>\n\t\t<prevision>")
                    .append(escape(prediction.toString())).append("</prevision>\n\t</signe>\n");
        }
        xml.append("</horoscope>\n");
        return new Reply(200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Reply pushRegistration(Map<String, String> form) {
        String id = form.get("registration_id");
        if (id == null || id.isEmpty()) {
            return error(400, "no registration_id");
        }
        pushRegistrations.addIfAbsent(id);
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        return json(200, answer);
    }

    // ---- pages and files ----------------------------------------------------------------------

    /** The web page of an item, the address its shares point at. */
    private Reply webPage(String feed, int id, String base) {
        JsonObject item = find(feed, id);
        if (item == null) {
            return error(404, "no " + feed + " item " + id);
        }
        String picture = str(item, item.has("cover") ? "cover" : "image");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(str(item, "title")) + "</title></head><body>"
                + "<h1>" + escape(str(item, "title")) + "</h1>"
                + (picture != null ? "<img src=\"" + image(base, "tns3", picture) + "\" alt=\"\">" : "")
                + (item.has("description") ? "<p>" + escape(str(item, "description")) + "</p>" : "")
                + (item.has("body") ? str(item, "body") : "") + "</body></html>\n";
        return new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply file(File file, String type) throws IOException {
        if (!file.isFile()) {
            return error(404, "no file " + file.getName());
        }
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The envelope {"resource":{page, results_per_page, results_count, resources}}. */
    private Reply page(List<JsonObject> all, Map<String, String> query, int defaultPerPage) {
        int page;
        int perPage;
        try {
            page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
            perPage = query.containsKey("results_per_page") ? Integer.parseInt(query.get("results_per_page")) : defaultPerPage;
        } catch (NumberFormatException e) {
            return error(400, "bad page or results_per_page");
        }
        if (page < 1 || perPage < 1) {
            return error(400, "bad page or results_per_page");
        }
        JsonArray resources = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), (long) page * perPage); i++) {
            resources.add(all.get(i));
        }
        JsonObject resource = new JsonObject();
        resource.addProperty("page", page);
        resource.addProperty("results_per_page", perPage);
        resource.addProperty("results_count", all.size());
        resource.add("resources", resources);
        JsonObject envelope = new JsonObject();
        envelope.add("resource", resource);
        return json(200, envelope);
    }

    private List<JsonObject> items(String feed) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement item : feeds.get(feed).getAsJsonArray("items")) {
            list.add(item.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String feed, int id) {
        for (JsonObject item : items(feed)) {
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        return null;
    }

    private JsonObject read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static String image(String base, String size, String file) {
        return base + "/images/" + size + "/" + file;
    }

    private static String str(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", true);
        body.addProperty("message", message);
        return new Reply(status, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Decodes "a=1&b=2" (a query or a form body); the first value of a name wins. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                values.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
