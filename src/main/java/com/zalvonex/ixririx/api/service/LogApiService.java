/*
 * Declares dive log operations: list dive versions, fetch or update dives, and delete dives by id,
 * returning a count.
 */
package com.zalvonex.ixririx.api.service;

import com.zalvonex.ixririx.api.entity.ApiDive;
import com.zalvonex.ixririx.api.entity.DiveVersion;

public interface LogApiService {

    DiveVersion[] getDiveVersions();

    ApiDive[] getDivesById(int[] diveIds);

    ApiDive[] updateDives(ApiDive[] dives);

    int deleteDives(int[] diveIds);

}
