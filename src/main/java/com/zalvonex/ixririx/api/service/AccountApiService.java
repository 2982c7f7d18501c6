/*
 * Declares fetching the account as an ApiAccount and submitting an updated one for a String
 * result.
 */
package com.zalvonex.ixririx.api.service;

import com.zalvonex.ixririx.api.entity.ApiAccount;

public interface AccountApiService {

    ApiAccount getAccount();

    String updateAccount(ApiAccount account);

}
