/*
 * Bean holding the name, email and password of a sign-up request, with a helper that derives a
 * default name from the email address.
 */
package com.zalvonex.ixririx.api.entity;

/**
 * What a sign-up sends: name, email and password.
 */
public class ApiSignup {
    private String name;
    private String email;
    private String password;

    public String getName() {
        return name;
    }

    public void setName( String value ) {
        name = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail( String value ) {
        email = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword( String value ) {
        password = value;
    }

    /**
     * The part of the email before the '@', e.g. "anna.diver@example.com" gives "anna.diver".
     */
    public static String createNameFromEmail( String email ) {
        int at = email.indexOf( '@' );
        // Without an '@' the whole email is returned, and a leading '@' gives an empty name; a
        // null email throws NullPointerException.
        return at < 0 ? email : email.substring( 0, at );
    }
}
