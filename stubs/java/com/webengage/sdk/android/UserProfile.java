// Stand-in for WebEngage's user profile and its builder: holds the profile fields the app sets.
package com.webengage.sdk.android;

import com.webengage.sdk.android.utils.Gender;

public final class UserProfile {
    private final String firstName;
    private final Gender gender;
    private final String birthDate;
    private final String phoneNumber;
    private final String email;

    private UserProfile(Builder b) {
        this.firstName = b.firstName;
        this.gender = b.gender;
        this.birthDate = b.birthDate;
        this.phoneNumber = b.phoneNumber;
        this.email = b.email;
    }

    public String getFirstName() { return firstName; }
    public Gender getGender() { return gender; }
    public String getBirthDate() { return birthDate; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getEmail() { return email; }

    public static final class Builder {
        private String firstName;
        private Gender gender;
        private String birthDate;
        private String phoneNumber;
        private String email;

        public Builder setFirstName(String firstName) { this.firstName = firstName; return this; }
        public Builder setGender(Gender gender) { this.gender = gender; return this; }
        public Builder setBirthDate(String birthDate) { this.birthDate = birthDate; return this; }
        public Builder setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; return this; }
        public Builder setEmail(String email) { this.email = email; return this; }

        public UserProfile build() {
            return new UserProfile(this);
        }
    }
}
