/*
 * Binds the four panes of a dive-entry screen (basics, circumstances, equipment, comments) to one
 * Dive record, in both directions. The constructor looks up every widget, gives each StepSpinner
 * its dimension and hint, fills the enum and pressure-group spinners, and wires the date,
 * start-time and map click handlers. The dive day, start time and coordinates live in fields
 * rather than being read back from their views; they are set through setDay, setStartTime,
 * updateLocation and update. get() copies the widgets and those fields into a new or stored Dive.
 * update() loads a stored dive and pushes its values into the widgets and fields. Both load the
 * account's Measurement so every StepSpinner reads and writes in that system.
 */
package com.ixririx.android;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixririx.android.activity.DiveActivity;
import com.ixririx.android.activity.LocationPickerActivity;
import com.ixririx.android.dialog.PickerDialogs;
import com.ixririx.android.storage.Accounts;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.ixririx.android.ui.StepSpinner;
import com.ixririx.android.ui.UI;
import com.google.gson.Gson;
import com.zalvonex.android.Check;
import com.zalvonex.android.Numbers;
import com.zalvonex.android.Strings;
import com.zalvonex.ixririx.api.Api;
import com.zalvonex.ixririx.api.dimension.Dimensions;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Entry;
import com.zalvonex.ixririx.api.enums.Environment;
import com.zalvonex.ixririx.api.enums.Gas;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.Suit;
import com.zalvonex.ixririx.api.enums.TimePreference;
import com.zalvonex.ixririx.api.enums.Verification;
import com.zalvonex.ixririx.api.value.SimpleDate;
import com.zalvonex.ixririx.api.value.SimpleTime;

public class DiveForm {

    /**
     * A single Gson from Api.createGson, shared by every form, used only to pass to
     * Dives.findByLocalId.
     */
    private static final Gson gson = Api.createGson();

    /**
     * The application context, not the activity, so account and dive lookups in get() and update()
     * do not depend on the activity object.
     */
    private final Context context;

    // Basics
    private final TextView dayView;

    /**
     * The chosen dive date. dayView only displays it, and get() copies this field, never the
     * view's text. It is null until a date is set or a stored dive is loaded.
     */
    private SimpleDate day;

    private final EditText location;

    private final EditText latitudeView;

    private final EditText longitudeView;

    private final Button map;

    /**
     * Latitude and longitude together mark the picked position; null means none. They are written
     * by updateLocation and update, and the map button passes them to the location picker as its
     * starting point.
     */
    private Double latitude;

    private Double longitude;

    private final Spinner pressureGroupBefore;

    private final Spinner pressureGroupAfter;

    private final StepSpinner depthView;

    private final TextView startTimeView;

    /**
     * The chosen start time, kept apart from startTimeView's text in the same way as day.
     */
    private SimpleTime startTime;

    private final StepSpinner bottomTimeView;

    private final StepSpinner safetyStopView;

    // Circumstances
    private final Spinner environment;

    private final Spinner entry;

    private final CheckBox activityDrift;

    private final CheckBox activityTraining;

    private final CheckBox activityNight;

    private final CheckBox activityAltitude;

    private final CheckBox activityIce;

    private final CheckBox activityWreck;

    private final CheckBox activityReef;

    private final CheckBox activityCave;

    private final StepSpinner temperatureAir;

    private final StepSpinner temperatureSurface;

    private final StepSpinner temperatureBottom;

    private final CheckBox conditionFreshWater;

    private final CheckBox conditionWaves;

    private final CheckBox conditionCurrent;

    private final CheckBox conditionSurf;

    private final CheckBox conditionSurge;

    private final StepSpinner visibility;

    // Equipment
    private final StepSpinner startPressureView;

    private final StepSpinner endPressureView;

    private final StepSpinner weightView;

    private final Spinner gas;

    private final Spinner suit;

    private final CheckBox equipmentHood;

    private final CheckBox equipmentGloves;

    private final CheckBox equipmentBoots;

    private final CheckBox equipmentComputer;

    // Comments
    private final Spinner verifiedBy;

    private final EditText buddyName;

    private final EditText certificationNumber;

    private final EditText comments;

    /**
     * Each pane View must contain the ids looked up below, with the widget types they are cast to.
     * Otherwise the cast or the following setter calls fail during construction.
     */
    public DiveForm(final DiveActivity activity, View basics, View circumstances, View equipment, View comments) {

        Check.notNull(activity);

        Check.notNull(basics);
        Check.notNull(circumstances);
        Check.notNull(equipment);
        Check.notNull(comments);

        context = activity.getApplicationContext();

        // Basics
        dayView = (TextView) basics.findViewById(R.id.day);
        // The account is loaded on every click, so the picker uses whatever date preference is
        // current at that moment, not the one at construction.
        dayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApiAccount account = Accounts.load(activity);
                DatePreference datePreference = Accounts.getDatePreference(account);
                PickerDialogs.showDate(activity, DiveForm.this, datePreference);
            }
        });

        location = (EditText) basics.findViewById(R.id.location);
        latitudeView = (EditText) basics.findViewById(R.id.latitude);
        longitudeView = (EditText) basics.findViewById(R.id.longitude);
        map = (Button) basics.findViewById(R.id.map);
        pressureGroupBefore = (Spinner) basics.findViewById(R.id.pressureGroupBefore);
        pressureGroupAfter = (Spinner) basics.findViewById(R.id.pressureGroupAfter);
        depthView = (StepSpinner) basics.findViewById(R.id.depth);
        depthView.setDimension(Dimensions.DEPTH);
        depthView.setHint(R.string.depth_hint);
        startTimeView = (TextView) basics.findViewById(R.id.startTime);
        startTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApiAccount account = Accounts.load(activity);
                TimePreference timePreference = Accounts.getTimePreference(account);
                PickerDialogs.showTime(activity, DiveForm.this, timePreference);
            }
        });
        bottomTimeView = (StepSpinner) basics.findViewById(R.id.bottomTime);
        bottomTimeView.setDimension(Dimensions.TIME);
        bottomTimeView.setHint(R.string.bottom_time_hint);
        safetyStopView = (StepSpinner) basics.findViewById(R.id.safetyStop);
        safetyStopView.setDimension(Dimensions.TIME);
        safetyStopView.setHint(R.string.safety_stop_hint);

        // Opens the location picker at the current coordinates, which may be null. The result,
        // with request code 1, is delivered to the activity rather than this form, and
        // updateLocation is the method that applies a picked position here.
        map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = LocationPickerActivity.createIntent(context, latitude, longitude);
                activity.startActivityForResult(intent, 1);
            }
        });

        // Circumstances
        environment = (Spinner) circumstances.findViewById(R.id.environment);
        entry = (Spinner) circumstances.findViewById(R.id.entry);
        activityDrift = (CheckBox) circumstances.findViewById(R.id.activity_drift);
        activityTraining = (CheckBox) circumstances.findViewById(R.id.activity_training);
        activityNight = (CheckBox) circumstances.findViewById(R.id.activity_night);
        activityAltitude = (CheckBox) circumstances.findViewById(R.id.activity_altitude);
        activityIce = (CheckBox) circumstances.findViewById(R.id.activity_ice);
        activityWreck = (CheckBox) circumstances.findViewById(R.id.activity_wreck);
        activityReef = (CheckBox) circumstances.findViewById(R.id.activity_reef);
        activityCave = (CheckBox) circumstances.findViewById(R.id.activity_cave);
        temperatureAir = (StepSpinner) circumstances.findViewById(R.id.temperature_air);
        temperatureAir.setDimension(Dimensions.TEMPERATURE);
        temperatureAir.setHint(R.string.air_temperature_hint);
        temperatureSurface = (StepSpinner) circumstances.findViewById(R.id.temperature_surface);
        temperatureSurface.setDimension(Dimensions.TEMPERATURE);
        temperatureSurface.setHint(R.string.surface_temperature_hint);
        temperatureBottom = (StepSpinner) circumstances.findViewById(R.id.temperature_bottom);
        temperatureBottom.setDimension(Dimensions.TEMPERATURE);
        temperatureBottom.setHint(R.string.bottom_temperature_hint);
        conditionFreshWater = (CheckBox) circumstances.findViewById(R.id.condition_fresh_water);
        conditionWaves = (CheckBox) circumstances.findViewById(R.id.condition_waves);
        conditionCurrent = (CheckBox) circumstances.findViewById(R.id.condition_current);
        conditionSurf = (CheckBox) circumstances.findViewById(R.id.condition_surf);
        conditionSurge = (CheckBox) circumstances.findViewById(R.id.condition_surge);
        visibility = (StepSpinner) circumstances.findViewById(R.id.visibility);
        visibility.setDimension(Dimensions.DEPTH);
        // Visibility reuses the DEPTH dimension, but its spinner moves in steps of 0.5 instead of
        // the default step.
        visibility.setStep(0.5);
        visibility.setHint(R.string.visibility_hint);

        // Equipment
        startPressureView = (StepSpinner) equipment.findViewById(R.id.start_pressure);
        startPressureView.setDimension(Dimensions.PRESSURE);
        startPressureView.setHint(R.string.start_pressure_hint);
        endPressureView = (StepSpinner) equipment.findViewById(R.id.end_pressure);
        endPressureView.setDimension(Dimensions.PRESSURE);
        endPressureView.setHint(R.string.end_pressure_hint);
        weightView = (StepSpinner) equipment.findViewById(R.id.weight);
        weightView.setDimension(Dimensions.WEIGHT);
        weightView.setHint(R.string.weight_hint);
        gas = (Spinner) equipment.findViewById(R.id.gas);
        suit = (Spinner) equipment.findViewById(R.id.suit);
        equipmentHood = (CheckBox) equipment.findViewById(R.id.equipment_hood);
        equipmentGloves = (CheckBox) equipment.findViewById(R.id.equipment_gloves);
        equipmentBoots = (CheckBox) equipment.findViewById(R.id.equipment_boots);
        equipmentComputer = (CheckBox) equipment.findViewById(R.id.equipment_computer);

        // Comments
        verifiedBy = (Spinner) comments.findViewById(R.id.verifiedBy);
        buddyName = (EditText) comments.findViewById(R.id.buddyName);
        certificationNumber = (EditText) comments.findViewById(R.id.certificationNumber);
        this.comments = (EditText) comments.findViewById(R.id.comments);

        // Initialize spinners
        UI.initializePressureGroupSpinner(pressureGroupBefore);
        UI.initializePressureGroupSpinner(pressureGroupAfter);
        UI.initialize(environment, Environment.class);
        UI.initialize(entry, Entry.class);
        UI.initialize(gas, Gas.class);
        UI.initialize(suit, Suit.class);
        UI.initialize(verifiedBy, Verification.class);

    }

    public TextView getDayView() {
        return dayView;
    }

    public SimpleDate getDay() {
        return day;
    }

    /**
     * Only stores the date. The text of dayView is not touched here, so a caller that changes the
     * day must update getDayView() itself.
     */
    public void setDay(SimpleDate day) {
        this.day = day;
    }

    public TextView getStartTimeView() {
        return startTimeView;
    }

    public SimpleTime getStartTime() {
        return startTime;
    }

    /**
     * Only stores the time, like setDay. startTimeView's text is left to the caller.
     */
    public void setStartTime(SimpleTime startTime) {
        this.startTime = startTime;
    }

    /**
     * The fields always take the given values, but the views are filled only when both are
     * non-null. For example, latitude 12.5 with a null longitude stores 12.5 and null, then clears
     * both text fields and the map button's label.
     */
    public void updateLocation(Double latitude, Double longitude, String location) {

        this.latitude = latitude;
        this.longitude = longitude;

        if ((latitude != null) && (longitude != null)) {
            UI.set(latitudeView, latitude);
            UI.set(longitudeView, longitude);
            String text = Numbers.formatCoordinates(latitude, longitude);
            map.setText(text);
        } else {
            latitudeView.setText(null);
            longitudeView.setText(null);
            map.setText(null);
        }

        // The given location name is only applied when no location name has been entered yet.
        if (Strings.isEmpty(this.location.getText().toString())) {
            // A null or empty name leaves the field blank. A name typed by the user is never
            // overwritten.
            if (Strings.isEmpty(location)) {
                this.location.setText("");
            } else {
                this.location.setText(location);
            }
        }

    }

    /**
     * With a null id a new Dive is built. Otherwise the stored dive with that local id is loaded
     * and every field the form covers is overwritten, while its other fields keep their stored
     * values.
     */
    public Dive get(Integer id) {

        // Which dive are we updating?
        Dive dive;
        if (id == null) {
            dive = new Dive();
        } else {
            dive = Dives.findByLocalId(id, context, gson);
        }

        ApiAccount account = Accounts.load(context);
        Measurement measurement = Accounts.getMeasurement(account);

        dive.diveDay = day;
        dive.location = UI.getString(location);
        dive.latitude = latitude;
        dive.longitude = longitude;
        dive.pressureGroupBefore = UI.getPressureGroup(pressureGroupBefore);
        dive.pressureGroupAfter = UI.getPressureGroup(pressureGroupAfter);
        dive.diveDepth = depthView.getValue(measurement);
        dive.startTime = startTime;
        // Bottom time and safety stop are read in the TIME dimension and rounded with
        // Numbers.round before storing. update() turns them back with Numbers.valueOf.
        dive.bottomTime = Numbers.round(bottomTimeView.getValue(measurement));
        dive.safetyStop = Numbers.round(safetyStopView.getValue(measurement));
        dive.environment = UI.get(environment);
        dive.entry = UI.get(entry);
        dive.typeDrift = UI.get(activityDrift);
        dive.typeTraining = UI.get(activityTraining);
        dive.typeNight = UI.get(activityNight);
        dive.typeAltitude = UI.get(activityAltitude);
        dive.typeIce = UI.get(activityIce);
        dive.activityWreck = UI.get(activityWreck);
        dive.activityReef = UI.get(activityReef);
        dive.activityCave = UI.get(activityCave);
        dive.temperatureAir = temperatureAir.getValue(measurement);
        dive.temperatureSurface = temperatureSurface.getValue(measurement);
        dive.temperatureBottom = temperatureBottom.getValue(measurement);
        dive.conditionFreshWater = UI.get(conditionFreshWater);
        dive.conditionWaves = UI.get(conditionWaves);
        dive.conditionCurrent = UI.get(conditionCurrent);
        dive.conditionSurf = UI.get(conditionSurf);
        dive.conditionSurge = UI.get(conditionSurge);
        dive.visibility = visibility.getValue(measurement);
        dive.startPressure = startPressureView.getValue(measurement);
        dive.endPressure = endPressureView.getValue(measurement);
        dive.weight = weightView.getValue(measurement);
        dive.gas = UI.get(gas);
        dive.suit = UI.get(suit);
        dive.equipmentHood = UI.get(equipmentHood);
        dive.equipmentGloves = UI.get(equipmentGloves);
        dive.equipmentBoots = UI.get(equipmentBoots);
        dive.equipmentComputer = UI.get(equipmentComputer);
        dive.verification = UI.get(verifiedBy);
        dive.buddyName = UI.getString(buddyName);
        dive.certificationNumber = UI.getString(certificationNumber);
        dive.comments = UI.getString(comments);

        return dive;

    }

    /**
     * The reverse of get(): the dive with this local id is read and shown. The backing fields are
     * set as well as the views, so a following get() returns the same day, time and coordinates.
     */
    public Dive update(int localId) {

        Dive dive = Dives.findByLocalId(localId, context, gson);

        ApiAccount account = Accounts.load(context);
        Measurement measurement = Accounts.getMeasurement(account);
        DatePreference datePreference = Accounts.getDatePreference(account);
        TimePreference timePreference = Accounts.getTimePreference(account);

        // The view shows the day formatted by the account's date preference, while the field keeps
        // the raw SimpleDate for get().
        UI.set(dayView, dive.diveDay, datePreference);
        day = dive.diveDay;

        UI.set(location, dive.location);
        // Unlike updateLocation, each coordinate is set even if the other is null. The map
        // button's label is left unchanged, and the stored location name replaces any typed one.
        UI.set(latitudeView, dive.latitude);
        UI.set(longitudeView, dive.longitude);
        latitude = dive.latitude;
        longitude = dive.longitude;
        UI.setPressureGroup(pressureGroupBefore, dive.pressureGroupBefore);
        UI.setPressureGroup(pressureGroupAfter, dive.pressureGroupAfter);
        depthView.setValue(dive.diveDepth, measurement);
        UI.set(startTimeView, dive.startTime, timePreference);
        startTime = dive.startTime;
        // Numbers.valueOf turns the stored bottom time and safety stop into the value type the
        // spinner takes, undoing the rounding done in get().
        bottomTimeView.setValue(Numbers.valueOf(dive.bottomTime), measurement);
        safetyStopView.setValue(Numbers.valueOf(dive.safetyStop), measurement);

        UI.set(environment, Environment.class, dive.environment);
        UI.set(entry, Entry.class, dive.entry);
        UI.set(activityDrift, dive.typeDrift);
        UI.set(activityTraining, dive.typeTraining);
        UI.set(activityNight, dive.typeNight);
        UI.set(activityAltitude, dive.typeAltitude);
        UI.set(activityIce, dive.typeIce);
        UI.set(activityWreck, dive.activityWreck);
        UI.set(activityReef, dive.activityReef);
        UI.set(activityCave, dive.activityCave);
        temperatureAir.setValue(dive.temperatureAir, measurement);
        temperatureSurface.setValue(dive.temperatureSurface, measurement);
        temperatureBottom.setValue(dive.temperatureBottom, measurement);
        UI.set(conditionFreshWater, dive.conditionFreshWater);
        UI.set(conditionWaves, dive.conditionWaves);
        UI.set(conditionCurrent, dive.conditionCurrent);
        UI.set(conditionSurf, dive.conditionSurf);
        UI.set(conditionSurge, dive.conditionSurge);
        visibility.setValue(dive.visibility, measurement);

        startPressureView.setValue(dive.startPressure, measurement);
        endPressureView.setValue(dive.endPressure, measurement);
        weightView.setValue(dive.weight, measurement);
        UI.set(gas, Gas.class, dive.gas);
        UI.set(suit, Suit.class, dive.suit);
        UI.set(equipmentHood, dive.equipmentHood);
        UI.set(equipmentGloves, dive.equipmentGloves);
        UI.set(equipmentBoots, dive.equipmentBoots);
        UI.set(equipmentComputer, dive.equipmentComputer);

        UI.set(verifiedBy, Verification.class, dive.verification);
        UI.set(buddyName, dive.buddyName);
        UI.set(certificationNumber, dive.certificationNumber);
        UI.set(comments, dive.comments);

        return dive;

    }

}
