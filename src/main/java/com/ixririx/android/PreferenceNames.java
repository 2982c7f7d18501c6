/*
 * Constant name strings for the accounts, principal, resume and sync preferences. The private
 * constructor prevents instances.
 */
package com.ixririx.android;

public final class PreferenceNames {

    public static final String ACCOUNTS = "com.ixririx.accounts";

    public static final String PRINCIPAL = "com.ixririx.principal";

    public static final String RESUME = "com.ixririx.resume";

    public static final String SYNC = "com.ixririx.sync";

    private PreferenceNames() {
    }

}
