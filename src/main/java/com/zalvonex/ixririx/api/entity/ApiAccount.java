/*
 * Holds one account's name, email and three display choices (units, date style and time style) as
 * mutable fields with plain accessors, and defines equality by value across all five fields.
 * equals and hashCode read the same fields in the same order through two private null-aware
 * helpers, so accounts that compare equal also hash alike.
 */
package com.zalvonex.ixririx.api.entity;

import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.TimePreference;

public class ApiAccount {
    private String name;
    private String email;
    private Measurement measurement;
    private DatePreference datePreference;
    private TimePreference timePreference;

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

    public Measurement getMeasurement() {
        return measurement;
    }

    public void setMeasurement( Measurement value ) {
        measurement = value;
    }

    public DatePreference getDatePreference() {
        return datePreference;
    }

    public void setDatePreference( DatePreference value ) {
        datePreference = value;
    }

    public TimePreference getTimePreference() {
        return timePreference;
    }

    public void setTimePreference( TimePreference value ) {
        timePreference = value;
    }

    @Override
    public boolean equals( Object object ) {
        boolean result = false;

        if( object != null ) {
            if( object == this ) {
                result = true;
            } else if( getClass() == object.getClass() ) {
                ApiAccount that = (ApiAccount)object;
                result = equals( name, that.name ) &&
                         equals( email, that.email ) &&
                         equals( measurement, that.measurement ) &&
                         equals( datePreference, that.datePreference ) &&
                         equals( timePreference, that.timePreference );
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The usual 17/37 accumulation: each field's hash is added to the running total after that
        // total is multiplied by 37, and a null field adds 0. With all five fields null the result
        // is 17 × 37^5 = 1178847269, which still fits in an int.
        int result = 17;
        result = 37 * result + hashCode( name );
        result = 37 * result + hashCode( email );
        result = 37 * result + hashCode( measurement );
        result = 37 * result + hashCode( datePreference );
        result = 37 * result + hashCode( timePreference );
        return result;
    }

    private boolean equals( Object one, Object two ) {
        return one != null && two != null && one.equals( two );
    }

    private int hashCode( Object object ) {
        return object == null ? 0 : object.hashCode();
    }
}
