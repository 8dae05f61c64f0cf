// Stand-in for the user profile of a marketing SDK (InTrack-like, ir.beltetra.android.sdk): the
// profile fields read from the JSON the app passes; the birthday is set by the caller.
package ir.beltetra.android.sdk;

import org.json.JSONObject;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserDetails {
    public String userId;
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String gender;
    public Date birthday;
    /** Every other key of the JSON. */
    public final Map<String, Object> attributes = new LinkedHashMap<>();

    public UserDetails(JSONObject json) {
        if (json == null) {
            return;
        }
        userId = json.optString("userId", null);
        firstName = json.optString("firstName", null);
        lastName = json.optString("lastName", null);
        email = json.optString("email", null);
        phone = json.optString("phone", null);
        gender = json.optString("gender", null);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            switch (k) {
                case "userId": case "firstName": case "lastName": case "email":
                case "phone": case "gender": case "birthday":
                    break;
                default:
                    attributes.put(k, json.opt(k));
            }
        }
    }
}
