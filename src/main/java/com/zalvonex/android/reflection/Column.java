/*
 * Names a field's SQL column; runtime retention lets reflection read it.
 */
package com.zalvonex.android.reflection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String value();
}
