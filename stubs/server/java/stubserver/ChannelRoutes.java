/*
 * Stand-in backend, channels, news and reading lists: a channel's page and its episodes (the
 * catalogue's "channels", whose episodes are the books that name them in "channel"), following a
 * channel and its notifications (kept per user), the episode the user played last (from the
 * player's saved states, DataRoutes), the user's followed channels; the head of a news
 * page (the catalogue's "news") and of a reading list (the catalogue's "readingLists"). The flex
 * pages of news and reading lists (their books) are FlexRoutes'.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ChannelRoutes {
    /** The channel action's method: String.format'ed with the channel id by the app. */
    public static final String CHANNEL = "galaxy/api/v1/channel/%s/get";
    public static final String TRACKS = "galaxy/api/v1/channel/%s/get/tracks";
    public static final String FOLLOW = "galaxy/api/v1/channel/%s/follow/toggle";
    public static final String NOTIFY = "galaxy/api/v1/channel/%s/follow/notify";
    /** The "news_page" action's method (input newsId) and the "proposed_list_page" action's (input listId). */
    public static final String NEWS = "galaxy/api/v1/news/get";
    public static final String READING_LIST = "galaxy/api/v1/proposed_list/get";
    public static final String CHANNEL_ID_KEY = "channel_id";
    /** Episodes per answered page. */
    static final int EPISODE_PAGE = 2;
    /** Per-user state: followed channel id -> its episode count when followed; ids with notifications on. */
    static final String FOLLOWED = "followedChannels";
    static final String NOTIFIED = "notifiedChannels";

    private ChannelRoutes() {
    }

    static void register(StubServer server) {
        server.route(String.format(CHANNEL, "{}"), r -> Store.output(one("channel", channel(server, r))));
        server.route(String.format(TRACKS, "{}"), r -> tracks(server, r));
        server.route(String.format(FOLLOW, "{}"), r -> follow(server, r));
        server.route(String.format(NOTIFY, "{}"), r -> notify(server, r));
        server.route(NEWS, r -> news(server, r));
        server.route(READING_LIST, r -> readingListHead(server, r));
    }

    // ---------------------------------------------------------------- channels

    /** The catalogue entry of a channel, or null. */
    static JsonObject channelOf(Store store, String id) {
        return byId(store.catalogue.getAsJsonArray("channels"), id);
    }

    /** A channel's episodes in the order they came out. */
    static List<JsonObject> episodes(Store store, String channelId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.books()) {
            if (channelId.equals(FlexRoutes.Flex.str(e.getAsJsonObject(), "channel"))) out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> FlexRoutes.Flex.str(a, "published").compareTo(FlexRoutes.Flex.str(b, "published")));
        return out;
    }

    /** The channel a call's path names. */
    private static JsonObject requested(StubServer server, StubServer.Request r) throws StubServer.ApiError {
        JsonObject c = channelOf(server.store, StubServer.segment(r, 4));
        if (c == null) throw new StubServer.ApiError("کانال پیدا نشد.");
        return c;
    }

    /** The page that opens a channel: type channel_page, the id as input. */
    static JsonObject channelAction(String id) {
        return FlexRoutes.Flex.action("channel_page", CHANNEL, CHANNEL_ID_KEY, id);
    }

    /** A book that is a channel's episode is a podcast: its channel's name and page go with it. */
    static void putChannel(JsonObject holdBook, Store store, JsonObject book) {
        JsonObject c = channelOf(store, FlexRoutes.Flex.str(book, "channel"));
        if (c == null) return;
        holdBook.addProperty("contentType", "podcast");
        holdBook.addProperty("channelName", FlexRoutes.Flex.str(c, "title"));
        holdBook.add("channelAction", channelAction(c.get("id").getAsString()));
    }

    /** A channel as the app's ChannelModel, with the caller's follow and notify state. */
    static JsonObject channelJson(StubServer server, JsonObject c, Store.User user) {
        String id = c.get("id").getAsString();
        List<JsonObject> episodes = episodes(server.store, id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", FlexRoutes.Flex.str(c, "title"));
        o.addProperty("description", FlexRoutes.Flex.str(c, "description"));
        o.addProperty("cover", server.baseUrl() + FlexRoutes.Flex.str(c, "cover"));
        o.addProperty("contentType", "podcast");
        o.addProperty("format", "audio");
        o.addProperty("series", c.has("series") && c.get("series").getAsBoolean());
        o.addProperty("updatedAt", episodes.isEmpty() ? "" : FlexRoutes.Flex.str(episodes.get(episodes.size() - 1), "published"));
        Integer seen = user == null ? null : followed(user).get(id);
        o.addProperty("followed", seen != null);
        o.addProperty("notify", seen != null && notified(user).contains(id));
        o.addProperty("newTracksCount", seen == null ? 0 : Math.max(0, episodes.size() - seen));
        JsonObject author = new JsonObject();
        author.addProperty("name", FlexRoutes.Flex.str(c, "author"));
        author.add("action", ScreenRoutes.personAction("author", FlexRoutes.Flex.str(c, "author")));
        o.add("author", author);
        o.add("action", channelAction(id));
        o.add("tracksAction", FlexRoutes.Flex.action("channel_tracks", String.format(TRACKS, id), CHANNEL_ID_KEY, id));
        return o;
    }

    private static JsonObject channel(StubServer server, StubServer.Request r) throws StubServer.ApiError {
        return channelJson(server, requested(server, r), server.store.userByToken(r.str("token")));
    }

    /** One page of episodes, oldest first with sort ASC, newest first otherwise (DESC when none is asked). */
    private static JsonObject tracks(StubServer server, StubServer.Request r) throws StubServer.ApiError {
        JsonObject c = requested(server, r);
        List<JsonObject> episodes = episodes(server.store, c.get("id").getAsString());
        String sort = "ASC".equals(r.str("sort")) ? "ASC" : "DESC";
        List<JsonObject> ordered = new ArrayList<>(episodes);
        if (sort.equals("DESC")) Collections.reverse(ordered);
        int page = Math.max(1, r.integer("page", 1));
        int from = Math.min((page - 1) * EPISODE_PAGE, ordered.size());
        int to = Math.min(from + EPISODE_PAGE, ordered.size());
        FlexRoutes.Flex flex = new FlexRoutes.Flex(server, r);
        JsonArray list = new JsonArray();
        for (JsonObject b : ordered.subList(from, to)) {
            JsonObject h = flex.holdBook(b);
            h.addProperty("subtitle", FlexRoutes.Flex.str(b, "description"));
            h.addProperty("publishDate", FlexRoutes.Flex.str(b, "published"));
            h.addProperty("number", String.valueOf(episodes.indexOf(b) + 1));
            int seconds = MediaRoutes.TRACKS * MediaRoutes.TRACK_SECONDS;
            h.addProperty("duration", String.format("%d:%02d", seconds / 60, seconds % 60));
            list.add(h);
        }
        JsonObject o = new JsonObject();
        o.add("episodeList", list);
        o.addProperty("sort", sort);
        o.addProperty("sectionItemCount", String.valueOf(episodes.size()));
        o.addProperty("isLastPage", to >= ordered.size());
        String last = lastPlayed(server.store.userByToken(r.str("token")), episodes);
        if (last != null) o.addProperty("userLastTrack", last);
        return Store.output(o);
    }

    /** The id of the episode whose state the user's player saved last (user/book/{id}/stat/set), or null. */
    private static String lastPlayed(Store.User user, List<JsonObject> episodes) {
        if (user == null) return null;
        Map<String, JsonObject> stats = DataRoutes.stats(user);
        String last = null;
        long at = Long.MIN_VALUE;
        for (JsonObject b : episodes) {
            JsonObject stat = stats.get(b.get("id").getAsString());
            if (stat != null && stat.has("saved") && stat.get("saved").getAsLong() > at) {
                at = stat.get("saved").getAsLong();
                last = b.get("id").getAsString();
            }
        }
        return last;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Integer> followed(Store.User user) {
        return (Map<String, Integer>) user.data.computeIfAbsent(FOLLOWED, k -> new ConcurrentHashMap<String, Integer>());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> notified(Store.User user) {
        return (Set<String>) user.data.computeIfAbsent(NOTIFIED, k -> ConcurrentHashMap.newKeySet());
    }

    /** Follows an unfollowed channel (its notifications on) or unfollows a followed one. */
    private static JsonObject follow(StubServer server, StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        JsonObject c = requested(server, r);
        String id = c.get("id").getAsString();
        boolean follow = !followed(user).containsKey(id);
        if (follow) {
            followed(user).put(id, episodes(server.store, id).size());
            notified(user).add(id);
        } else {
            followed(user).remove(id);
            notified(user).remove(id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("isFollowed", follow);
        o.addProperty("notifyMe", follow);
        return Store.output(o);
    }

    /** Turns a followed channel's notifications on or off. */
    private static JsonObject notify(StubServer server, StubServer.Request r) throws StubServer.ApiError {
        Store.User user = r.user();
        String id = requested(server, r).get("id").getAsString();
        if (!followed(user).containsKey(id)) throw new StubServer.ApiError("ابتدا کانال را دنبال کنید.");
        boolean on = !notified(user).remove(id);
        if (on) notified(user).add(id);
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("notifyMe", on);
        return Store.output(o);
    }

    /** The channels a user follows, as ChannelModels. */
    static JsonArray userChannels(StubServer server, Store.User user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.store.catalogue.getAsJsonArray("channels")) {
            if (followed(user).containsKey(e.getAsJsonObject().get("id").getAsString())) {
                out.add(channelJson(server, e.getAsJsonObject(), user));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- news and reading lists

    /** The catalogue's books of a news item or reading list ("books": ids), or null when the id names none. */
    static List<JsonObject> booksOf(Store store, String listName, String id) {
        JsonObject entry = byId(store.catalogue.getAsJsonArray(listName), id);
        if (entry == null) return null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement b : entry.getAsJsonArray("books")) {
            JsonObject book = store.book(b.getAsInt());
            if (book != null) out.add(book);
        }
        return out;
    }

    /** A news item's title and its page (the news text as an HTML page in a data: link). */
    private static JsonObject news(StubServer server, StubServer.Request r) throws StubServer.ApiError {
        JsonObject n = byId(server.store.catalogue.getAsJsonArray("news"), r.str("newsId"));
        if (n == null) throw new StubServer.ApiError("خبر پیدا نشد.");
        String html = "<html><body dir=\"rtl\"><h3>" + FlexRoutes.Flex.str(n, "title") + "</h3><p>"
                + FlexRoutes.Flex.str(n, "text") + "</p></body></html>";
        JsonObject o = new JsonObject();
        o.addProperty("title", FlexRoutes.Flex.str(n, "title"));
        o.addProperty("link", "data:text/html;charset=utf-8;base64,"
                + Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
        return Store.output(o);
    }

    /** A reading list's head: title, cover and how many books it holds. */
    private static JsonObject readingListHead(StubServer server, StubServer.Request r) throws StubServer.ApiError {
        JsonObject list = byId(server.store.catalogue.getAsJsonArray("readingLists"), r.str("listId"));
        if (list == null) throw new StubServer.ApiError("فهرست پیدا نشد.");
        JsonObject o = new JsonObject();
        o.addProperty("title", FlexRoutes.Flex.str(list, "title"));
        o.addProperty("cover", server.baseUrl() + FlexRoutes.Flex.str(list, "cover"));
        o.addProperty("itemCount", String.valueOf(booksOf(server.store, "readingLists", r.str("listId")).size()));
        return Store.output(o);
    }

    /** The catalogue entry (of channels, news, reading lists, categories) with the id, or null. */
    static JsonObject byId(JsonArray entries, String id) {
        if (entries == null) return null;
        for (JsonElement e : entries) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
