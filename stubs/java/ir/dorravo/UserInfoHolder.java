// Stand-in for an internal class of the mobile-attribution SDK behind ir.dorravo (no registry serves
// it): holds the id the SDK gives this install's user ("" until it has one).
package ir.dorravo;

public class UserInfoHolder {
    private final String userId;

    public UserInfoHolder(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String userId() {
        return userId;
    }
}
