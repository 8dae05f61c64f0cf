/*
 * Stand-in backend, calls of the views area: the user's own book lists (the custom list dialogs,
 * the add-to-list sheet, the library dashboard) and marking a profile notification as read.
 * State lives in the user's data under "customLists" (list of lists) and "readNotifications".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewsRoutes {
    public static final String LIST_GET = "user/list/get";
    public static final String LIST_CREATE = "user/list/create";
    public static final String LIST_UPDATE = "user/list/update";
    public static final String LIST_REMOVE = "user/list/remove";
    public static final String LIST_ITEM_ADD = "user/list/item/add";
    public static final String LIST_ITEM_REMOVE = "user/list/item/remove";
    public static final String NOTIFICATION_READ = "general/notification/read";

    private static final AtomicInteger nextListId = new AtomicInteger(500);

    /** One user list: its data and the ids of its books, in the order they were added. */
    static final class UserList {
        final String id;
        String title;
        String description = "";
        boolean isPublic;
        final List<Integer> bookIds = Collections.synchronizedList(new ArrayList<>());

        UserList(String id) {
            this.id = id;
        }
    }

    private ViewsRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route(LIST_GET, r -> {
            JsonArray lists = new JsonArray();
            for (UserList list : lists(r.user())) lists.add(listJson(server, list, r.user()));
            JsonObject out = result(true);
            out.add("lists", lists);
            return Store.output(out);
        });
        server.route(LIST_CREATE, r -> {
            String title = r.str("title").trim();
            if (title.isEmpty()) throw new StubServer.ApiError("نام فهرست خالی است");
            List<UserList> lists = lists(r.user());
            UserList list = new UserList(String.valueOf(nextListId.incrementAndGet()));
            list.title = title;
            list.isPublic = bool(r, "isPublic");
            String bookId = r.str("bookId");
            if (!bookId.isEmpty()) list.bookIds.add(bookOf(store, bookId));
            lists.add(list);
            JsonObject out = result(true);
            out.add("listData", listJson(server, list, null).get("listData"));
            return Store.output(out);
        });
        server.route(LIST_UPDATE, r -> {
            UserList list = find(r.user(), r.str("listId"));
            String title = r.str("title").trim();
            if (title.isEmpty()) throw new StubServer.ApiError("نام فهرست خالی است");
            list.title = title;
            if (r.body.has("description")) list.description = r.str("description");
            if (r.body.has("isPublic")) list.isPublic = bool(r, "isPublic");
            JsonObject out = result(true);
            out.add("listData", listJson(server, list, null).get("listData"));
            return Store.output(out);
        });
        server.route(LIST_REMOVE, r -> {
            List<UserList> lists = lists(r.user());
            UserList list = find(r.user(), r.str("listId"));
            lists.remove(list);
            return Store.output(result(true));
        });
        server.route(LIST_ITEM_ADD, r -> {
            UserList list = find(r.user(), r.str("listId"));
            int bookId = bookOf(store, r.str("bookId"));
            JsonObject out;
            synchronized (list.bookIds) {
                // result false: the book is in the list already; added: it was put in now.
                if (list.bookIds.contains(bookId)) {
                    out = result(false);
                    out.addProperty("added", false);
                } else {
                    list.bookIds.add(bookId);
                    out = result(true);
                    out.addProperty("added", true);
                }
            }
            return Store.output(out);
        });
        server.route(LIST_ITEM_REMOVE, r -> {
            UserList list = find(r.user(), r.str("listId"));
            int bookId = bookOf(store, r.str("bookId"));
            boolean removed = list.bookIds.remove(Integer.valueOf(bookId));
            return Store.output(result(removed));
        });
        server.route(NOTIFICATION_READ, r -> {
            String id = r.str("tooltipId");
            if (id.isEmpty()) return Store.output(result(false));
            Set<String> read = readNotifications(r.user());
            read.add(id);
            return Store.output(result(true));
        });
    }

    @SuppressWarnings("unchecked")
    static List<UserList> lists(Store.User user) {
        return (List<UserList>) user.data.computeIfAbsent("customLists",
                k -> Collections.synchronizedList(new ArrayList<UserList>()));
    }

    @SuppressWarnings("unchecked")
    static Set<String> readNotifications(Store.User user) {
        return (Set<String>) user.data.computeIfAbsent("readNotifications", k -> ConcurrentHashMap.newKeySet());
    }

    private static UserList find(Store.User user, String listId) throws StubServer.ApiError {
        for (UserList list : lists(user)) if (list.id.equals(listId)) return list;
        throw new StubServer.ApiError("فهرست پیدا نشد");
    }

    private static int bookOf(Store store, String bookId) throws StubServer.ApiError {
        try {
            int id = Integer.parseInt(bookId.trim());
            if (store.book(id) != null) return id;
        } catch (NumberFormatException ignored) {
        }
        throw new StubServer.ApiError("کتاب پیدا نشد");
    }

    private static boolean bool(StubServer.Request r, String key) {
        JsonElement e = r.body.get(key);
        try {
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        } catch (RuntimeException ex) {
            return "true".equalsIgnoreCase(r.str(key));
        }
    }

    private static JsonObject result(boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", value);
        return o;
    }

    /** {"listData": {...}, "books": [...]} as DashboardBookListModel reads it; the books (as the app's book model reads them) only for a user. */
    private static JsonObject listJson(StubServer server, UserList list, Store.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("id", list.id);
        data.addProperty("title", list.title);
        data.addProperty("description", list.description);
        data.addProperty("isPublic", list.isPublic);
        data.addProperty("bookCount", list.bookIds.size());
        JsonObject o = new JsonObject();
        o.add("listData", data);
        if (user != null) {
            JsonArray books = new JsonArray();
            synchronized (list.bookIds) {
                for (int id : list.bookIds) {
                    JsonObject entry = server.store.book(id);
                    if (entry != null) books.add(ScreenRoutes.of(server).bookJson(entry, user));
                }
            }
            o.add("books", books);
        }
        return o;
    }
}
