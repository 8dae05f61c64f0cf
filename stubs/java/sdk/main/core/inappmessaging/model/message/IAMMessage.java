// Stand-in for an in-app message of the marketing SDK behind ir.beltetra.android.sdk
// (package sdk.main.core; no registry serves it): the message's fields.
package sdk.main.core.inappmessaging.model.message;

public class IAMMessage {
    private final String id;
    private final String communicationId;
    private final String layout;
    private final String title;
    private final String description;
    private final String image;
    private final String backgroundImage;
    private final String primaryButtonLabel;
    private final String primaryButtonOnClick;
    private final String secondaryButtonLabel;
    private final String secondaryButtonOnClick;

    public IAMMessage(String id, String communicationId, String layout, String title, String description,
                      String image, String backgroundImage, String primaryButtonLabel, String primaryButtonOnClick,
                      String secondaryButtonLabel, String secondaryButtonOnClick) {
        this.id = id;
        this.communicationId = communicationId;
        this.layout = layout;
        this.title = title;
        this.description = description;
        this.image = image;
        this.backgroundImage = backgroundImage;
        this.primaryButtonLabel = primaryButtonLabel;
        this.primaryButtonOnClick = primaryButtonOnClick;
        this.secondaryButtonLabel = secondaryButtonLabel;
        this.secondaryButtonOnClick = secondaryButtonOnClick;
    }

    public String getId() { return id; }
    public String getCommunicationId() { return communicationId; }
    public String getLayout() { return layout; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getBackgroundImage() { return backgroundImage; }
    public String getPrimaryButtonLabel() { return primaryButtonLabel; }
    public String getPrimaryButtonOnClick() { return primaryButtonOnClick; }
    public String getSecondaryButtonLabel() { return secondaryButtonLabel; }
    public String getSecondaryButtonOnClick() { return secondaryButtonOnClick; }
}
