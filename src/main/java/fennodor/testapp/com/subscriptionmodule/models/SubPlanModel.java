/*
 * Every field is a boxed type or a String, so any key missing from the JSON stays null and readers
 * must check before unboxing. @SerializedName fixes each JSON key, so renaming a Java field leaves
 * parsing unchanged.
 */
package fennodor.testapp.com.subscriptionmodule.models;

import com.google.gson.annotations.SerializedName;

/**
 * A subscription plan as the server sends it (plan lists, history, startup, login and the
 * current plan kept by SubscriptionConfig). Plain fields with accessors so that Kotlin can read
 * them as properties and Gson can fill them through the no-arg constructor.
 */
public class SubPlanModel {
    /**
     * The id is a boxed Integer: it is null when the JSON has no id, and comparing two ids with ==
     * compares references, not values.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private String price;
    /**
     * This is the only price value held as a number. price, discountPrice and offPercent are
     * strings and must be parsed before any arithmetic.
     */
    @SerializedName("priceUSD")
    private Double priceUSD;
    @SerializedName("discountPrice")
    private String discountPrice;
    @SerializedName("description")
    private String description;
    /**
     * The color arrives as a string and is stored unparsed.
     */
    @SerializedName("color")
    private String color;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    /**
     * Start and end each come twice, as startDate/endDate and as the shamsi pair. Each is a
     * separate string from the server, and nothing here converts between them.
     */
    @SerializedName("shamsiStartDate")
    private String shamsiStartDate;
    @SerializedName("shamsiEndDate")
    private String shamsiEndDate;
    @SerializedName("offPercent")
    private String offPercent;
    /**
     * remainingDays, reservedDay and remainContent are Integer. An absent key stays null, and
     * unboxing that null into int throws NullPointerException.
     */
    @SerializedName("remainingDays")
    private Integer remainingDays;
    @SerializedName("reservedDay")
    private Integer reservedDay;
    @SerializedName("remainContent")
    private Integer remainContent;

    public SubPlanModel() {
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public Double getPriceUSD() { return priceUSD; }
    public void setPriceUSD(Double priceUSD) { this.priceUSD = priceUSD; }
    public String getDiscountPrice() { return discountPrice; }
    public void setDiscountPrice(String discountPrice) { this.discountPrice = discountPrice; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getShamsiStartDate() { return shamsiStartDate; }
    public void setShamsiStartDate(String shamsiStartDate) { this.shamsiStartDate = shamsiStartDate; }
    public String getShamsiEndDate() { return shamsiEndDate; }
    public void setShamsiEndDate(String shamsiEndDate) { this.shamsiEndDate = shamsiEndDate; }
    public String getOffPercent() { return offPercent; }
    public void setOffPercent(String offPercent) { this.offPercent = offPercent; }
    public Integer getRemainingDays() { return remainingDays; }
    public void setRemainingDays(Integer remainingDays) { this.remainingDays = remainingDays; }
    public Integer getReservedDay() { return reservedDay; }
    public void setReservedDay(Integer reservedDay) { this.reservedDay = reservedDay; }
    public Integer getRemainContent() { return remainContent; }
    public void setRemainContent(Integer remainContent) { this.remainContent = remainContent; }
}
