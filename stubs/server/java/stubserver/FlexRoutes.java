/*
 * Stand-in backend, flex pages: the server-driven pages of the app (home tabs, special page,
 * search, product overview, subscription pages, blank pages) built from the catalogue and the
 * caller's state (library, favourites, rates and plan that the other routes keep), in pages of
 * components.
 *
 * Page answer: {"output": {"title", "components": [component...], "isLastPage", "setting"?}}.
 * Component: {"type": a ComponentTypes name, "resourceType": "BOOK"|..., "header": {title, subTitle,
 * icon, actionTitle, action}, "data": {"items": [generic item...], "books": [book...], ...}}.
 * Generic items use the app's GenericDataModel keys; books the HoldBook field names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FlexRoutes {
    public static final String PAGE = "galaxy/api/v1/flex/page/blank";
    public static final String BOOK_PAGE = "galaxy/api/v1/flex/page/book";
    /** Components per answered page. */
    static final int PAGE_SIZE = 3;
    /** Books a home or special-page row shows; a row that holds more has a "see all" opening its content list. */
    static final int ROW_SIZE = 3;

    private FlexRoutes() {
    }

    static void register(StubServer server) {
        server.route(PAGE, r -> page(server, r));
        server.route(BOOK_PAGE, r -> page(server, r));
    }

    // ---------------------------------------------------------------- pages

    private static JsonObject page(StubServer server, StubServer.Request r) throws StubServer.ApiError {
        Flex f = new Flex(server, r);
        String name = r.str("component_page_name");
        int page = Math.max(1, r.integer("page", 1));
        List<JsonObject> all = new ArrayList<>();
        String title;
        JsonObject setting = null;
        switch (name) {
            case "home_tab":
                setting = new JsonObject();
                setting.add("tabs", f.homeTabs());
                title = "خانه";
                f.home(all, r.str("pageId").isEmpty() ? "book" : r.str("pageId"));
                break;
            case "special":
                title = "پیشنهاد ویژه";
                f.special(all);
                break;
            case "search":
                title = "نتیجه جستجو";
                f.search(all, r.str("term"));
                break;
            case "search_home":
                title = "جستجو";
                f.searchHome(all);
                break;
            case "book_overview":
            case "BOOK_OVERVIEW_PAGE":
            case "AUDIO_BOOK_OVERVIEW_PAGE":
            case "PODCAST_OVERVIEW_PAGE":
            case "VIDEO_BOOK_OVERVIEW_PAGE":
            case "VIDEO_SINGLE_OVERVIEW_PAGE":
                JsonObject book = f.bookOf(r.str("bookId"));
                if (book == null) throw new StubServer.ApiError("book not found");
                title = book.get("title").getAsString();
                f.overview(all, book);
                break;
            case "subscription_active":
            case "subscription_expire":
            case "subscription_new":
            case "sub_plan_purchase":
                title = "اشتراک";
                f.subscription(all, name);
                break;
            case "general_profile":
                title = "پروفایل";
                f.profile(all, r);
                break;
            case "reading_list":
            case "news_detail":
                // the books of the reading list (input listId) or of the news item (input newsId)
                List<JsonObject> listed = name.equals("reading_list") ? ChannelRoutes.booksOf(f.store, "readingLists", r.str("listId"))
                        : ChannelRoutes.booksOf(f.store, "news", r.str("newsId"));
                if (listed == null) throw new StubServer.ApiError(name.equals("reading_list") ? "فهرست پیدا نشد." : "خبر پیدا نشد.");
                title = name.equals("reading_list") ? "فهرست پیشنهادی" : "خبر";
                f.readingList(all, listed);
                break;
            default:
                // a blank page opened by an action: a category's books, or the whole catalogue
                JsonObject category = f.categoryOf(r.str("categoryId"));
                title = category == null ? "همه کتاب‌ها" : category.get("title").getAsString();
                f.category(all, category);
                break;
        }
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        JsonArray components = new JsonArray();
        for (JsonObject c : all.subList(from, to)) components.add(c);
        JsonObject out = new JsonObject();
        out.addProperty("title", title);
        out.add("components", components);
        out.addProperty("isLastPage", to >= all.size());
        if (setting != null) out.add("setting", setting);
        return Store.output(out);
    }

    /** The rate the caller gave a resource (kept by the rating call), 0 when none or a guest. */
    static int userRate(Store.User user, String id) {
        if (user == null) return 0;
        Object rates = user.data.get("rates");
        Object rate = rates instanceof Map ? ((Map<?, ?>) rates).get(id) : null;
        return rate instanceof Number ? Math.round(((Number) rate).floatValue()) : 0;
    }

    // ---------------------------------------------------------------- page builders

    /** Builds components for one request from the catalogue and the caller's state. */
    static final class Flex {
        final StubServer server;
        final Store store;
        final Store.User user;

        Flex(StubServer server, StubServer.Request r) {
            this.server = server;
            this.store = server.store;
            Store.User u = null;
            try {
                u = r.user();
            } catch (StubServer.ApiError guest) {
                // guest caller
            }
            this.user = u;
        }

        JsonArray homeTabs() {
            JsonArray tabs = new JsonArray();
            tabs.add(tab("کتاب", "book", true));
            tabs.add(tab("کتاب صوتی", "audio", false));
            return tabs;
        }

        private JsonObject tab(String title, String pageId, boolean active) {
            JsonObject t = new JsonObject();
            t.addProperty("title", title);
            t.add("action", action("vitrin", null, "pageId", pageId));
            t.addProperty("active", active);
            return t;
        }

        /** A home tab: its format's books in several list shapes, then its categories. */
        void home(List<JsonObject> all, String format) {
            List<JsonObject> books = booksWhere(b -> format.equals(b.get("format").getAsString()));
            boolean audio = format.equals("audio");
            if (!books.isEmpty()) all.add(banner(books.get(0)));
            addRow(all, audio ? "HL_AUDIO_PLUS_FULL" : "HL_BOOKS_PLUS_FULL", audio ? "تازه‌های صوتی" : "تازه‌ها", books, format, false);
            addRow(all, audio ? "HL_AUDIO_FULL" : "HL_BOOKS_FULL", "رایگان‌ها", filter(books, b -> price(b) == 0), format, true);
            addRow(all, audio ? "HL_AUDIO_TWO_LINE_FULL" : "HL_BOOKS_TWO_LINE_FULL", "پرفروش‌ها", books, format, false);
            addRow(all, "VL_BOOKS_DESCRIPTION", "معرفی", books, format, false);
            JsonArray cats = categoryItems(format);
            if (cats.size() > 0) {
                all.add(component("HL_TAGS", "", header("دسته‌بندی‌ها", ""), itemsData(cats)));
                all.add(component("VL_CONTENT_LIST_MORE", "", header("همه دسته‌ها", ""), itemsData(cats)));
            }
        }

        void special(List<JsonObject> all) {
            List<JsonObject> books = booksWhere(b -> true);
            books.sort((a, b) -> Integer.compare(price(b), price(a)));
            addRow(all, "HL_BOOKS_WIDE", "ویژه", books, null, false);
            addRow(all, "VL_CARDS_BOOKMARKABLE", "برگزیده‌ها", books, null, false);
            addRow(all, "HL_BOOKS_PLUS_FULL", "همه", books, null, false);
            JsonArray cats = categoryItems(null);
            if (cats.size() > 0) all.add(component("HL_CARDS_MINI", "", header("دسته‌ها", ""), itemsData(cats)));
            JsonArray links = new JsonArray();
            addLinks(links, "readingLists", "proposed_list_page", ChannelRoutes.READING_LIST, "listId");
            addLinks(links, "news", "news_page", ChannelRoutes.NEWS, "newsId");
            if (links.size() > 0) all.add(component("HL_CARDS_MINI", "", header("فهرست‌ها و خبرها", ""), itemsData(links)));
        }

        /** A card for each of the catalogue's reading lists or news items, opening its page. */
        private void addLinks(JsonArray out, String key, String type, String method, String input) {
            JsonArray all = store.catalogue.getAsJsonArray(key);
            if (all == null) return;
            for (JsonElement e : all) {
                JsonObject o = e.getAsJsonObject();
                JsonObject i = new JsonObject();
                i.addProperty("title", str(o, "title"));
                i.addProperty("image", o.has("cover") ? server.baseUrl() + str(o, "cover") : "");
                i.addProperty("isActive", false);
                i.add("action", action(type, method, input, o.get("id").getAsString()));
                out.add(i);
            }
        }

        /** Books whose title, author, publisher or narrator holds the term; the term goes into the user's history. */
        void search(List<JsonObject> all, String term) {
            String t = term.trim().toLowerCase(Locale.ROOT);
            if (user != null && !t.isEmpty()) DataRoutes.searches(user).add(term.trim());
            List<JsonObject> found = booksWhere(b -> !t.isEmpty() && (has(b, "title", t) || has(b, "author", t)
                    || has(b, "publisher", t) || has(b, "narrator", t)));
            if (found.isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("title", "نتیجه‌ای پیدا نشد");
                item.addProperty("subTitle", term);
                item.add("action", action("", null, null, null)); // a row with no action (the list reads every row's type)
                JsonArray items = new JsonArray();
                items.add(item);
                all.add(component("VL_TEXT_ROWS", "", header("", ""), itemsData(items)));
                // what the reader looked for can be asked for: the book request form
                JsonObject request = new JsonObject();
                request.add("action", action("book_request", ScreenRoutes.BOOK_REQUEST, null, null));
                all.add(component("SERVER_BOOK_REQUEST", "", header("کتابی که می‌خواهید را درخواست کنید", ""), itemsData(one(request))));
            } else {
                addList(all, "VL_BOOKS_DESCRIPTION", found.size() + " نتیجه", found);
            }
        }

        void searchHome(List<JsonObject> all) {
            JsonArray cats = categoryItems(null);
            if (cats.size() > 0) all.add(component("VL_CONTENT_LIST_MORE", "", header("دسته‌ها", ""), itemsData(cats)));
            addList(all, "HL_BOOKS_PLUS_FULL", "پیشنهاد جستجو", booksWhere(b -> true));
        }

        /** A product page: description, rating, comments, tags, a similar product, the author's others. */
        void overview(List<JsonObject> all, JsonObject book) {
            String id = book.get("id").getAsString();
            JsonObject desc = new JsonObject();
            desc.addProperty("title", book.get("title").getAsString());
            desc.addProperty("text", str(book, "description"));
            all.add(component("BOOK_DESCRIPTION", "BOOK", header("درباره کتاب", ""), itemsData(one(desc))));

            JsonObject rateData = new JsonObject();
            rateData.addProperty("userRate", userRate(user, id));
            rateData.addProperty("resourceId", id);
            rateData.addProperty("resourceType", "BOOK");
            all.add(component("BOOK_RATE", "BOOK", header("امتیاز شما", ""), rateData));

            JsonObject commentData = new JsonObject();
            JsonObject commentItems = new JsonObject();
            commentItems.add("commentData", DataRoutes.commentsOf(store, id, user));
            commentData.add("items", commentItems);
            all.add(component("BOOK_COMMENTS", "BOOK",
                    header("نظرات", "", "همه نظرات", action("comments_list", DataRoutes.COMMENT_LIST, "bookId", id)), commentData));

            JsonArray tags = new JsonArray();
            for (JsonElement c : book.getAsJsonArray("categories")) {
                JsonObject cat = categoryOf(c.getAsString());
                if (cat != null) tags.add(categoryItem(cat));
            }
            if (tags.size() > 0) all.add(component("VL_TAGS", "", header("برچسب‌ها", ""), itemsData(tags)));

            List<JsonObject> similar = booksWhere(b -> !b.get("id").getAsString().equals(id)
                    && b.get("format").getAsString().equals(book.get("format").getAsString()));
            if (!similar.isEmpty()) {
                JsonObject s = item(similar.get(0));
                s.addProperty("footerText", price(similar.get(0)) == 0 ? "رایگان" : price(similar.get(0)) + " تومان");
                all.add(component("BOOK_SIMILAR", "BOOK", header("مشابه این کتاب", ""), itemsData(one(s))));
            }
            String author = str(book, "author");
            addList(all, "HL_BOOKS_FULL", "از همین نویسنده",
                    booksWhere(b -> !b.get("id").getAsString().equals(id) && str(b, "author").equals(author)));
        }

        /** Subscription pages: a text, the plan's books, and a button to the plan list. */
        void subscription(List<JsonObject> all, String name) {
            boolean active = user != null && user.data.get("subPlan") != null;
            JsonObject text = new JsonObject();
            text.addProperty("text", active ? "اشتراک شما فعال است." : name.equals("subscription_expire")
                    ? "اشتراک شما به پایان رسیده است." : "با اشتراک همه این کتاب‌ها را بخوانید و بشنوید.");
            all.add(component("SINGLE_TEXT_SIMPLE", "", header("اشتراک", ""), itemsData(one(text))));
            addList(all, "HL_BOOKS_PLUS_FULL", "کتاب‌های اشتراک", booksWhere(b -> true));
            if (!active) {
                JsonObject button = new JsonObject();
                button.addProperty("title", "خرید اشتراک");
                button.addProperty("textColor", "#FFFFFF");
                button.addProperty("bgColor", "#1E88E5");
                button.add("action", action("fidiplus_select_plan", null, null, null));
                all.add(component("SINGLE_BUTTON_SIMPLE", "", header("", ""), itemsData(one(button))));
            }
        }

        /** An author's, publisher's or narrator's page (the inputs name one): their books; else the user's. */
        void profile(List<JsonObject> all, StubServer.Request r) {
            List<JsonObject> books = ScreenRoutes.booksOfProfile(store, r);
            if (books != null) {
                addList(all, "VL_BOOKS_DESCRIPTION", "کتاب‌ها", books);
                return;
            }
            JsonObject text = new JsonObject();
            text.addProperty("text", user == null ? "برای دیدن کتابخانه وارد شوید." : user.name);
            all.add(component("SINGLE_TEXT_SIMPLE", "", header("حساب کاربری", ""), itemsData(one(text))));
            JsonArray cats = categoryItems(null);
            if (cats.size() > 0) all.add(component("VL_CONTENT_LIST_MORE", "", header("دسته‌ها", ""), itemsData(cats)));
        }

        void readingList(List<JsonObject> all, List<JsonObject> books) {
            addList(all, "VL_BOOKS_DESCRIPTION", "کتاب‌ها", books);
            addList(all, "HL_BOOKS_PLUS_FULL", "بیشتر", books);
        }

        /** A category page (or the whole catalogue when category is null). */
        void category(List<JsonObject> all, JsonObject category) {
            String id = category == null ? null : category.get("id").getAsString();
            List<JsonObject> books = booksWhere(b -> {
                if (id == null) return true;
                for (JsonElement c : b.getAsJsonArray("categories")) if (c.getAsString().equals(id)) return true;
                return false;
            });
            addList(all, "VL_BOOKS_DESCRIPTION", "کتاب‌ها", books);
            addList(all, "HL_BOOKS_PLUS_FULL", "پیشنهادها", books);
        }

        // ------------------------------------------------------------ components

        /** A product list component with its generic items and the books beside them. */
        private void addList(List<JsonObject> all, String type, String title, List<JsonObject> books) {
            addList(all, type, header(title, ""), books);
        }

        /**
         * A home or special-page row: its first ROW_SIZE books; a row that holds more carries the
         * "see all" header action, the content list of its books (the catalogue's format, null for
         * all, and only the free ones when free).
         */
        private void addRow(List<JsonObject> all, String type, String title, List<JsonObject> books, String format, boolean free) {
            if (books.size() <= ROW_SIZE) {
                addList(all, type, title, books);
                return;
            }
            JsonObject list = action("content_list", ScreenRoutes.CONTENT_LIST, format == null ? null : "format", format);
            if (free) list.getAsJsonArray("input").add(ScreenRoutes.input("free", "1"));
            addList(all, type, header(title, "", "مشاهده همه", list), books.subList(0, ROW_SIZE));
        }

        private void addList(List<JsonObject> all, String type, JsonObject header, List<JsonObject> books) {
            if (books.isEmpty()) return;
            JsonArray items = new JsonArray();
            JsonArray holdBooks = new JsonArray();
            for (JsonObject b : books) {
                items.add(item(b));
                holdBooks.add(holdBook(b));
            }
            JsonObject data = itemsData(items);
            data.add("books", holdBooks);
            all.add(component(type, "BOOK", header, data));
        }

        private JsonObject banner(JsonObject book) {
            JsonObject item = item(book);
            item.addProperty("ratio", 0.4);
            return component("SINGLE_BANNER_SIMPLE", "BOOK", header("", ""), itemsData(one(item)));
        }

        private static JsonObject component(String type, String resourceType, JsonObject header, JsonObject data) {
            JsonObject c = new JsonObject();
            c.addProperty("type", type);
            c.addProperty("resourceType", resourceType);
            c.add("header", header);
            c.add("data", data);
            return c;
        }

        private static JsonObject header(String title, String subTitle) {
            return header(title, subTitle, "", null);
        }

        private static JsonObject header(String title, String subTitle, String actionTitle, JsonObject action) {
            JsonObject h = new JsonObject();
            h.addProperty("title", title);
            h.addProperty("subTitle", subTitle);
            h.addProperty("icon", "");
            h.addProperty("actionTitle", actionTitle);
            if (action != null) h.add("action", action);
            return h;
        }

        private static JsonObject itemsData(JsonArray items) {
            JsonObject d = new JsonObject();
            d.add("items", items);
            return d;
        }

        private static JsonArray one(JsonObject o) {
            JsonArray a = new JsonArray();
            a.add(o);
            return a;
        }

        /** An action the app's CallToActionHandler runs: type, method, inputs [{key, value}]. */
        static JsonObject action(String type, String method, String key, String value) {
            JsonObject a = new JsonObject();
            a.addProperty("type", type);
            if (method != null) a.addProperty("method", method);
            JsonArray input = new JsonArray();
            if (key != null) {
                JsonObject in = new JsonObject();
                in.addProperty("key", key);
                in.addProperty("value", value);
                input.add(in);
            }
            a.add("input", input);
            return a;
        }

        /** A catalogue book as a GenericDataModel item. */
        JsonObject item(JsonObject b) {
            String id = b.get("id").getAsString();
            JsonObject i = new JsonObject();
            i.addProperty("bookId", id);
            i.addProperty("title", str(b, "title"));
            i.addProperty("subTitle", str(b, "author"));
            i.addProperty("text", str(b, "description"));
            i.addProperty("image", server.baseUrl() + str(b, "cover"));
            i.addProperty("icon", server.baseUrl() + str(b, "cover"));
            i.addProperty("format", format(b));
            i.addProperty("content_type", contentType(b));
            i.addProperty("price", String.valueOf(price(b)));
            i.addProperty("free", price(b) == 0);
            i.addProperty("is_owned", owns(id));
            i.addProperty("bought", owns(id));
            i.addProperty("flag", favourite(id));
            i.addProperty("is_in_subscription", inPlan());
            i.addProperty("isActive", false);
            i.addProperty("rate", b.has("rate") ? b.get("rate").getAsDouble() : 0.0);
            i.addProperty("publisher", str(b, "publisher"));
            i.addProperty("narrator", str(b, "narrator"));
            i.addProperty("iconTitle", str(b, "publisher"));
            i.addProperty("iconSubTitle", str(b, "narrator"));
            JsonObject campaign = new JsonObject();
            campaign.addProperty("hasCampaign", false);
            i.add("campaign", campaign);
            JsonObject badge = new JsonObject();
            badge.addProperty("text", price(b) == 0 ? "رایگان" : "");
            i.add("badge", badge);
            i.add("action", action("book", null, "bookId", id));
            return i;
        }

        /** A catalogue book as the app's HoldBook (field names). */
        JsonObject holdBook(JsonObject b) {
            String id = b.get("id").getAsString();
            JsonObject h = new JsonObject();
            h.addProperty("bookId", id);
            h.addProperty("bookName", str(b, "title"));
            h.addProperty("author", str(b, "author"));
            h.addProperty("narrator", str(b, "narrator"));
            h.addProperty("publisher", str(b, "publisher"));
            h.addProperty("description", str(b, "description"));
            h.addProperty("cover", server.baseUrl() + str(b, "cover"));
            h.addProperty("format", format(b));
            h.addProperty("contentType", contentType(b));
            ChannelRoutes.putChannel(h, store, b);
            h.addProperty("price", String.valueOf(price(b)));
            h.addProperty("free", price(b) == 0);
            h.addProperty("bought", owns(id));
            h.addProperty("owner", owns(id) || price(b) == 0);
            h.addProperty("favorite", favourite(id));
            h.addProperty("inMyPlan", inPlan() && !owns(id));
            h.addProperty("subMode", inPlan() && !owns(id));
            h.addProperty("fileName", format(b).equals("epub") ? id + ".epub" : "");
            h.addProperty("RTL", true);
            h.addProperty("rate", b.has("rate") ? b.get("rate").getAsDouble() : 0.0);
            h.addProperty("pageCount", b.has("pages") ? b.get("pages").getAsString() : "");
            h.add("handleModel", action("book", ScreenRoutes.BOOK_DETAIL.replace("{}", id), "bookId", id));
            h.add("flexAction", action("book", BOOK_PAGE, "bookId", id));
            ScreenRoutes.addPersonActions(h, b);
            return h;
        }

        private JsonArray categoryItems(String format) {
            JsonArray items = new JsonArray();
            JsonArray cats = store.catalogue.getAsJsonArray("categories");
            if (cats == null) return items;
            for (JsonElement e : cats) {
                JsonObject c = e.getAsJsonObject();
                if (format == null || format.equals(str(c, "format"))) items.add(categoryItem(c));
            }
            return items;
        }

        private static JsonObject categoryItem(JsonObject c) {
            JsonObject i = new JsonObject();
            i.addProperty("title", str(c, "title"));
            i.addProperty("image", "");
            i.addProperty("isActive", false);
            i.add("action", action("flex_blank_page", PAGE, "categoryId", c.get("id").getAsString()));
            return i;
        }

        JsonObject categoryOf(String id) {
            return id.isEmpty() ? null : ChannelRoutes.byId(store.catalogue.getAsJsonArray("categories"), id);
        }

        JsonObject bookOf(String id) {
            try {
                return store.book(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** Whether the caller owns a book (the library the payment routes keep). */
        private boolean owns(String bookId) {
            return user != null && DataRoutes.library(user).contains(Integer.parseInt(bookId));
        }

        private boolean favourite(String bookId) {
            return user != null && DataRoutes.favorites(user).contains(Integer.parseInt(bookId));
        }

        /** Whether the caller has a subscription plan. */
        private boolean inPlan() {
            return user != null && user.data.get("subPlan") != null;
        }

        private List<JsonObject> booksWhere(java.util.function.Predicate<JsonObject> p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : store.books()) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
            return out;
        }

        private static List<JsonObject> filter(List<JsonObject> in, java.util.function.Predicate<JsonObject> p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : in) if (p.test(o)) out.add(o);
            return out;
        }

        private static boolean has(JsonObject b, String key, String term) {
            return str(b, key).toLowerCase(Locale.ROOT).contains(term);
        }

        static String str(JsonObject o, String key) {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
        }

        static int price(JsonObject b) {
            return b.has("price") ? b.get("price").getAsInt() : 0;
        }

        /** The app's file format: "epub" for the catalogue's books, "audio" for audio books. */
        static String format(JsonObject b) {
            String f = str(b, "format");
            return f.equals("book") ? "epub" : f;
        }

        /** The app's content type: the catalogue's own (a video book is "multiple_video"), else by format. */
        static String contentType(JsonObject b) {
            if (b.has("contentType")) return str(b, "contentType");
            if (b.has("channel")) return "podcast";
            String f = str(b, "format");
            return f.equals("audio") ? "audio_book" : f.equals("video") ? "single_video" : "book";
        }
    }
}
