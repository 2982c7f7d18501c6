/*
 * Carries one logged dive as a flat, mutable record that Gson maps to and from JSON. It covers
 * when and where the dive happened, depth and times, dive type and activities, water conditions,
 * gas, temperatures, tank pressures, gear and verification. Gson reads and writes the fields
 * directly, so four fields use the shorter JSON keys given in their annotations, and the setters
 * here are not called during deserialization. Wrapper types such as Integer and Double stay null
 * when no value was set, while the primitive flags and counters fall back to false or 0. No equals
 * or hashCode is defined, so two dives compare by identity.
 */
package com.zalvonex.ixririx.api.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvonex.ixririx.api.enums.Entry;
import com.zalvonex.ixririx.api.enums.Environment;
import com.zalvonex.ixririx.api.enums.Gas;
import com.zalvonex.ixririx.api.enums.Suit;
import com.zalvonex.ixririx.api.enums.Verification;
import com.zalvonex.ixririx.api.value.SimpleDate;
import com.zalvonex.ixririx.api.value.SimpleTime;

public class ApiDive {
    /**
     * Boxed so it can be null, unlike version, which is 0 until set. Unboxing a null id throws
     * NullPointerException.
     */
    private Integer id;
    private int version;

    /**
     * The JSON key is "day", not the field name. Renaming this field leaves the wire format
     * unchanged, but editing the annotation changes what clients must send and read.
     */
    @SerializedName( "day" )
    private SimpleDate diveDay;
    private Integer number;
    /**
     * Sent as "depth". It stays null when the input omits it, so readers cannot assume a number is
     * present.
     */
    @SerializedName( "depth" )
    private Double diveDepth;

    private String location;
    /**
     * Latitude and longitude are separate nullable values, so either can be set without the other,
     * and nothing here checks their ranges.
     */
    private Double latitude;
    private Double longitude;
    /**
     * startTime and diveDay are independent fields, and neither is derived from the other.
     */
    private SimpleTime startTime;
    private Integer bottomTime;
    private Integer safetyStop;
    /**
     * The keys pgBefore and pgAfter map to these two longer field names. Both are plain integers
     * with no range check in this class.
     */
    @SerializedName( "pgBefore" )
    private Integer pressureGroupBefore;
    @SerializedName( "pgAfter" )
    private Integer pressureGroupAfter;

    /**
     * Environment and entry are single choices from their enums and may be null. The boolean flags
     * below are independent, so a dive can be both night and drift at once, for example.
     */
    private Environment environment;
    private Entry entry;
    private boolean typeDrift;
    private boolean typeTraining;
    private boolean typeNight;
    private boolean typeAltitude;
    private boolean typeIce;
    private boolean activityWreck;
    private boolean activityReef;
    private boolean activityCave;

    private Gas gas;
    /**
     * Like the type flags, the condition flags default to false when the JSON omits them, so a
     * missing flag reads the same as an explicit false.
     */
    private boolean conditionFreshWater;
    private boolean conditionWaves;
    private boolean conditionCurrent;
    private boolean conditionSurf;
    private boolean conditionSurge;
    /**
     * Temperatures and visibility are nullable doubles, and no unit is stored with them here, so
     * callers must interpret them consistently.
     */
    private Double temperatureAir;
    private Double temperatureSurface;
    private Double temperatureBottom;
    private Double visibility;

    /**
     * Start and end pressure are stored separately. Nothing here requires the end value to be
     * below the start, and either may be null.
     */
    private Double startPressure;
    private Double endPressure;
    private Double weight;
    private Suit suit;
    private boolean equipmentHood;
    private boolean equipmentGloves;
    private boolean equipmentBoots;
    private boolean equipmentComputer;

    /**
     * Verification is an optional enum choice. The three strings after it are free text with no
     * length or format checks here.
     */
    private Verification verification;
    private String buddyName;
    private String certificationNumber;
    private String comments;
    /**
     * A primitive long, so it reads 0 rather than null when it was never set or is absent from the
     * JSON.
     */
    private long createdOn;

    public Integer getId() {
        return id;
    }

    /**
     * Setters only assign and do no validation. Because Gson fills fields directly, any checks
     * added here would not apply to deserialized dives.
     */
    public void setId( Integer value ) {
        id = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion( int value ) {
        version = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber( Integer value ) {
        number = value;
    }

    /**
     * Returns the same SimpleDate reference that was stored, not a new object.
     */
    public SimpleDate getDiveDay() {
        return diveDay;
    }

    public void setDiveDay( SimpleDate value ) {
        diveDay = value;
    }

    public Double getDiveDepth() {
        return diveDepth;
    }

    public void setDiveDepth( Double value ) {
        diveDepth = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation( String value ) {
        location = value;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude( Double value ) {
        latitude = value;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude( Double value ) {
        longitude = value;
    }

    public SimpleTime getStartTime() {
        return startTime;
    }

    public void setStartTime( SimpleTime value ) {
        startTime = value;
    }

    public Integer getBottomTime() {
        return bottomTime;
    }

    public void setBottomTime( Integer value ) {
        bottomTime = value;
    }

    public Integer getSafetyStop() {
        return safetyStop;
    }

    public void setSafetyStop( Integer value ) {
        safetyStop = value;
    }

    public Integer getPressureGroupBefore() {
        return pressureGroupBefore;
    }

    public void setPressureGroupBefore( Integer value ) {
        pressureGroupBefore = value;
    }

    public Integer getPressureGroupAfter() {
        return pressureGroupAfter;
    }

    public void setPressureGroupAfter( Integer value ) {
        pressureGroupAfter = value;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment( Environment value ) {
        environment = value;
    }

    public Entry getEntry() {
        return entry;
    }

    public void setEntry( Entry value ) {
        entry = value;
    }

    /**
     * Boolean properties use the JavaBeans is-prefix getter form, while their setters keep the set
     * prefix.
     */
    public boolean isTypeDrift() {
        return typeDrift;
    }

    public void setTypeDrift( boolean value ) {
        typeDrift = value;
    }

    public boolean isTypeTraining() {
        return typeTraining;
    }

    public void setTypeTraining( boolean value ) {
        typeTraining = value;
    }

    public boolean isTypeNight() {
        return typeNight;
    }

    public void setTypeNight( boolean value ) {
        typeNight = value;
    }

    public boolean isTypeAltitude() {
        return typeAltitude;
    }

    public void setTypeAltitude( boolean value ) {
        typeAltitude = value;
    }

    public boolean isTypeIce() {
        return typeIce;
    }

    public void setTypeIce( boolean value ) {
        typeIce = value;
    }

    public boolean isActivityWreck() {
        return activityWreck;
    }

    public void setActivityWreck( boolean value ) {
        activityWreck = value;
    }

    public boolean isActivityReef() {
        return activityReef;
    }

    public void setActivityReef( boolean value ) {
        activityReef = value;
    }

    public boolean isActivityCave() {
        return activityCave;
    }

    public void setActivityCave( boolean value ) {
        activityCave = value;
    }

    public Gas getGas() {
        return gas;
    }

    public void setGas( Gas value ) {
        gas = value;
    }

    public boolean isConditionFreshWater() {
        return conditionFreshWater;
    }

    public void setConditionFreshWater( boolean value ) {
        conditionFreshWater = value;
    }

    public boolean isConditionWaves() {
        return conditionWaves;
    }

    public void setConditionWaves( boolean value ) {
        conditionWaves = value;
    }

    public boolean isConditionCurrent() {
        return conditionCurrent;
    }

    public void setConditionCurrent( boolean value ) {
        conditionCurrent = value;
    }

    public boolean isConditionSurf() {
        return conditionSurf;
    }

    public void setConditionSurf( boolean value ) {
        conditionSurf = value;
    }

    public boolean isConditionSurge() {
        return conditionSurge;
    }

    public void setConditionSurge( boolean value ) {
        conditionSurge = value;
    }

    public Double getTemperatureAir() {
        return temperatureAir;
    }

    public void setTemperatureAir( Double value ) {
        temperatureAir = value;
    }

    public Double getTemperatureSurface() {
        return temperatureSurface;
    }

    public void setTemperatureSurface( Double value ) {
        temperatureSurface = value;
    }

    public Double getTemperatureBottom() {
        return temperatureBottom;
    }

    public void setTemperatureBottom( Double value ) {
        temperatureBottom = value;
    }

    public Double getVisibility() {
        return visibility;
    }

    public void setVisibility( Double value ) {
        visibility = value;
    }

    public Double getStartPressure() {
        return startPressure;
    }

    public void setStartPressure( Double value ) {
        startPressure = value;
    }

    public Double getEndPressure() {
        return endPressure;
    }

    public void setEndPressure( Double value ) {
        endPressure = value;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight( Double value ) {
        weight = value;
    }

    public Suit getSuit() {
        return suit;
    }

    public void setSuit( Suit value ) {
        suit = value;
    }

    public boolean isEquipmentHood() {
        return equipmentHood;
    }

    public void setEquipmentHood( boolean value ) {
        equipmentHood = value;
    }

    public boolean isEquipmentGloves() {
        return equipmentGloves;
    }

    public void setEquipmentGloves( boolean value ) {
        equipmentGloves = value;
    }

    public boolean isEquipmentBoots() {
        return equipmentBoots;
    }

    public void setEquipmentBoots( boolean value ) {
        equipmentBoots = value;
    }

    public boolean isEquipmentComputer() {
        return equipmentComputer;
    }

    public void setEquipmentComputer( boolean value ) {
        equipmentComputer = value;
    }

    public Verification getVerification() {
        return verification;
    }

    public void setVerification( Verification value ) {
        verification = value;
    }

    public String getBuddyName() {
        return buddyName;
    }

    public void setBuddyName( String value ) {
        buddyName = value;
    }

    public String getCertificationNumber() {
        return certificationNumber;
    }

    public void setCertificationNumber( String value ) {
        certificationNumber = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments( String value ) {
        comments = value;
    }

    /**
     * Returns 0 for a dive whose value was never assigned.
     */
    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn( long value ) {
        createdOn = value;
    }
}
