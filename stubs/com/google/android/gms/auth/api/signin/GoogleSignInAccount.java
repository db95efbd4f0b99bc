// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

/**
 * Holds the id, email and names read from the sign-in intent's extras.
 */
public class GoogleSignInAccount {

    private final String id, email, givenName, familyName;

    GoogleSignInAccount(String id, String email, String givenName, String familyName) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
