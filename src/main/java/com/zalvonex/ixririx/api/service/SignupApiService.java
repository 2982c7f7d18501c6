/*
 * Submits an ApiSignup and returns a String result.
 */
package com.zalvonex.ixririx.api.service;

import com.zalvonex.ixririx.api.entity.ApiSignup;

public interface SignupApiService {

    String signup(ApiSignup signup);

}
