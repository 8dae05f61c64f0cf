/*
 * Describes a channel with its producer, display details and follow state as plain properties with
 * matching getters and setters. The nested Author groups the producer's id, name and page action.
 * The outer model keeps its own action and a separate tracks action. Nothing is computed: every
 * getter returns the stored value as it is, so the only defaults are Java's initial field values.
 */
package fennodor.bookModule.model;

import com.fennodor.models.ActionHandleModel;

/** A podcast or video-series channel, Gson-parsed from the channel calls. */
public class ChannelModel implements fennodor.bookModule.interfaces.ContentModelInterface {
    /** The channel's producer: name, id and the action that opens its page. */
    public static class Author {
        /**
         * With no serialized-name annotations, Gson fills these fields from JSON keys of the same
         * names, so a renamed field is simply left null.
         */
        private String id;
        private String name;
        private ActionHandleModel action;

        public String getId() { return id; }
        public void setId(String v) { id = v; }
        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public ActionHandleModel getAction() { return action; }
        public void setAction(ActionHandleModel v) { action = v; }
    }

    private String id;
    private String name;
    private String description;
    private String cover;
    private String contentType;
    private String format;
    private String producedCountry;
    private String genre;
    private String imdbRank;
    private String updatedAt;
    /**
     * Boxed, so it stays null when the count is absent rather than reading as zero.
     */
    private Integer newTracksCount;
    /**
     * Primitive, so an absent value reads as false.
     */
    private boolean series;
    /**
     * Public and also wrapped by isFollowed and setFollowed, so both routes change the same state.
     */
    public boolean followed;
    /**
     * Also public; isNotify and setNotify read and write this same field.
     */
    public boolean notify;
    private Author author;
    private ActionHandleModel action;
    /**
     * Kept separate from action, so the channel's own action and its tracks action can differ.
     */
    private ActionHandleModel tracksAction;

    public String getId() { return id; }
    public void setId(String v) { id = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getDescription() { return description; }
    public void setDescription(String v) { description = v; }
    public String getCover() { return cover; }
    public void setCover(String v) { cover = v; }
    public String getContentType() { return contentType; }
    public void setContentType(String v) { contentType = v; }
    public String getFormat() { return format; }
    public void setFormat(String v) { format = v; }
    public String getProducedCountry() { return producedCountry; }
    public void setProducedCountry(String v) { producedCountry = v; }
    public String getGenre() { return genre; }
    public void setGenre(String v) { genre = v; }
    public String getImdbRank() { return imdbRank; }
    public void setImdbRank(String v) { imdbRank = v; }
    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String v) { updatedAt = v; }
    public Integer getNewTracksCount() { return newTracksCount; }
    public void setNewTracksCount(Integer v) { newTracksCount = v; }
    public boolean isSeries() { return series; }
    public void setSeries(boolean v) { series = v; }
    public boolean isFollowed() { return followed; }
    public void setFollowed(boolean v) { followed = v; }
    public boolean isNotify() { return notify; }
    public void setNotify(boolean v) { notify = v; }
    public Author getAuthor() { return author; }
    public void setAuthor(Author v) { author = v; }
    public ActionHandleModel getAction() { return action; }
    public void setAction(ActionHandleModel v) { action = v; }
    public ActionHandleModel getTracksAction() { return tracksAction; }
    public void setTracksAction(ActionHandleModel v) { tracksAction = v; }
}
