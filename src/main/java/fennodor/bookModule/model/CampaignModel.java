/*
 * Holds a product's campaign label as plain properties: a has-campaign flag that starts false, and
 * the discount amount and discounted price kept as unparsed strings.
 */
package fennodor.bookModule.model;

/** A product's campaign (discount) label, from the server's "campaign" JSON. */
public class CampaignModel {
    /**
     * Boxed, so the setter can still store null here.
     */
    private Boolean hasCampaign = false;
    private String discountAmount;
    private String discountedPrice;

    public CampaignModel() {
    }

    public Boolean getHasCampaign() { return hasCampaign; }
    public void setHasCampaign(Boolean v) { hasCampaign = v; }
    public String getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(String v) { discountAmount = v; }
    public String getDiscountedPrice() { return discountedPrice; }
    public void setDiscountedPrice(String v) { discountedPrice = v; }
}
