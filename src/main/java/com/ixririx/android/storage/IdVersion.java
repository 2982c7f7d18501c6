package com.ixririx.android.storage;

import com.zalvonex.android.Check;

/** The local ID, remote ID and version. */
public class IdVersion {

    /** The local ID. */
    public final Integer localId;

    /** The remote ID. */
    public final Integer remoteId;

    /** The version. */
    public final Integer version;

    /** The deleted flag. */
    public final boolean deleted;


    /**
     * Creates a new IdVersion.
     * @param localId the local ID
     * @param remoteId the remote ID
     * @param version the version
     * @param deleted the deleted flag
     */
    public IdVersion(Integer localId, Integer remoteId, Integer version, boolean deleted) {
        this.localId = localId;
        this.remoteId = remoteId;
        this.version = version;
        this.deleted = deleted;
    }


    /**
     * Finds the ID version in the given array that has the given remote ID.
     * @param idVersions the array of ID versions
     * @param remoteId the remote ID to find
     * @return the ID version that has the remote ID, or null if not found
     */
    public static IdVersion findByRemoteId(IdVersion[] idVersions, Integer remoteId) {
        Check.notNull(idVersions);

        // A null remote ID matches nothing, so entries whose remote ID is null are never returned.
        if (remoteId == null) {
            return null;
        }

        // Array order decides: the first entry with an equal remote ID wins, and later duplicates
        // are ignored.
        for (IdVersion idVersion : idVersions) {
            // The argument is known to be non-null here, so entries with a null remote ID compare
            // as unequal. The entries themselves must not be null.
            if (remoteId.equals(idVersion.remoteId)) {
                return idVersion;
            }
        }

        return null;
    }

}
