/*
 * Bean pairing a remote dive id with its version, plus a lookup that finds the version for one id
 * in an array of them.
 */
package com.zalvonex.ixririx.api.entity;

/**
 * The id and version of a dive stored remotely.
 */
public class DiveVersion {
    private int id;
    private int version;

    public int getId() {
        return id;
    }

    public void setId( int value ) {
        id = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion( int value ) {
        version = value;
    }

    /**
     * The version of the dive with the given remote id, or null when none has it or the id is null.
     */
    public static Integer findVersion( DiveVersion[] versions, Integer remoteId ) {
        if ( versions != null && remoteId != null ) {
            for ( DiveVersion version : versions ) {
                // The first entry with a matching id wins: entries (3, version 2) and (5, version
                // 7) with id 5 give 7. A null entry in the array throws.
                if ( version.id == remoteId.intValue() ) {
                    return version.version;
                }
            }
        }
        return null;
    }
}
