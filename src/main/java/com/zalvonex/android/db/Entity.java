package com.zalvonex.android.db;

import android.content.ContentValues;

/**
 * A persisted type exposing its row id and the column values to write.
 */
public interface Entity {
    /**
     * Returns the entity identifier.
     */
    public long getId();

    /**
     * Returns the content values.
     */
    public ContentValues toContentValues();
}
