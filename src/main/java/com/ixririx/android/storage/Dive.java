/*
 * Holds one logged dive as a flat record whose public fields each carry a @Column name, which
 * Databases uses to map the object to and from the DIVE table. The first five fields hold the
 * synchronization state: local key, server id, version, dirty flag and soft-delete flag. The
 * ApiDive constructor and toApiDive copy every data field between this stored form and the server
 * form, and they leave localId, dirty and deleted out of the transfer. getCaption and formatDay
 * build display text from the fields, and toApiDives converts a whole list.
 */
package com.ixririx.android.storage;

import com.ixririx.android.utils.Dates;
import com.zalvonex.android.Check;
import com.zalvonex.android.reflection.Column;
import com.zalvonex.ixririx.api.dimension.Dimensions;
import com.zalvonex.ixririx.api.entity.ApiDive;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Entry;
import com.zalvonex.ixririx.api.enums.Environment;
import com.zalvonex.ixririx.api.enums.Gas;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.Suit;
import com.zalvonex.ixririx.api.enums.Verification;
import com.zalvonex.ixririx.api.value.SimpleDate;
import com.zalvonex.ixririx.api.value.SimpleTime;

import java.util.List;

public class Dive {

	public static final String LOCAL_ID = "_id";
	public static final String REMOTE_ID = "REMOTE_ID";
	public static final String VERSION = "VERSION";
	public static final String DIRTY = "DIRTY";
	public static final String DELETED = "DELETED";

	// synchronization
	@Column(LOCAL_ID)
	public Integer localId;

	/**
	 * Server id. Dives.setRemoteId writes it for a stored row, and toApiDive sends it as the
	 * ApiDive id, null included.
	 */
	@Column(REMOTE_ID)
	public Integer remoteId;

	/**
	 * Nullable. toApiDive copies it only when it is set, and Dives.setRemoteId stores 1 here once
	 * the server id is known.
	 */
	@Column(VERSION)
	public Integer version;

	/**
	 * Marks local changes not yet sent. Dives.findAllDirty selects rows where it is 1, and
	 * Dives.resetDirty clears it on every row.
	 */
	@Column(DIRTY)
	public boolean dirty;

	/**
	 * Soft-delete flag. The Dives lookups, updates and listings skip rows that have it set, and
	 * Dives.removeDeleted later drops those rows physically.
	 */
	@Column(DELETED)
	public boolean deleted;

	@Column("NUMBER")
	public Integer number;

	@Column("DIVE_DAY")
	public SimpleDate diveDay;

	@Column("LOCATION")
	public String location;

	@Column("LATITUDE")
	public Double latitude;

	@Column("LONGITUDE")
	public Double longitude;

	@Column("PG_BEFORE")
	public Integer pressureGroupBefore;

	@Column("PG_AFTER")
	public Integer pressureGroupAfter;

	@Column("DIVE_DEPTH")
	public Double diveDepth;

	@Column("START_TIME")
	public SimpleTime startTime;

	@Column("BOTTOM_TIME")
	public Integer bottomTime;

	@Column("SAFETY_STOP")
	public Integer safetyStop;

	@Column("ENVIRONMENT")
	public Environment environment;

	@Column("ENTRY")
	public Entry entry;

	@Column("TYPE_DRIFT")
	public boolean typeDrift;

	@Column("TYPE_TRAINING")
	public boolean typeTraining;

	@Column("TYPE_ALTITUDE")
	public boolean typeAltitude;

	@Column("TYPE_NIGHT")
	public boolean typeNight;

	@Column("TYPE_ICE")
	public boolean typeIce;

	@Column("ACTIVITY_WRECK")
	public boolean activityWreck;

	@Column("ACTIVITY_REEF")
	public boolean activityReef;

	@Column("ACTIVITY_CAVE")
	public boolean activityCave;

	@Column("GAS")
	public Gas gas;

	@Column("CONDITION_FRESH_WATER")
	public boolean conditionFreshWater;

	@Column("CONDITION_WAVES")
	public boolean conditionWaves;

	@Column("CONDITION_CURRENT")
	public boolean conditionCurrent;

	@Column("CONDITION_SURF")
	public boolean conditionSurf;

	@Column("CONDITION_SURGE")
	public boolean conditionSurge;

	@Column("TEMPERATURE_AIR")
	public Double temperatureAir;

	@Column("TEMPERATURE_SURFACE")
	public Double temperatureSurface;

	@Column("TEMPERATURE_BOTTOM")
	public Double temperatureBottom;

	@Column("VISIBILITY")
	public Double visibility;

	@Column("START_PRESSURE")
	public Double startPressure;

	@Column("END_PRESSURE")
	public Double endPressure;

	@Column("WEIGHT")
	public Double weight;

	@Column("SUIT")
	public Suit suit;

	@Column("EQUIPMENT_HOOD")
	public boolean equipmentHood;

	@Column("EQUIPMENT_GLOVES")
	public boolean equipmentGloves;

	@Column("EQUIPMENT_BOOTS")
	public boolean equipmentBoots;

	@Column("EQUIPMENT_COMPUTER")
	public boolean equipmentComputer;

	@Column("VERIFICATION")
	public Verification verification;

	@Column("BUDDY_NAME")
	public String buddyName;

	@Column("CERTIFICATION_NUMBER")
	public String certificationNumber;

	@Column("COMMENTS")
	public String comments;

	@Column("CREATED_ON")
	public long createdOn;

	/**
	 * Leaves every reference field null, every flag false and createdOn at 0, for the caller or
	 * the row mapper to fill.
	 */
	public Dive() {
	}

	// constructor used when converting from API Dive
	public Dive(final ApiDive apiDive) {
		// Copies every data field and the server id and version. localId stays null, and dirty and
		// deleted stay false, so the result describes a dive that is not yet stored locally and
		// has no pending change.
		Check.notNull(apiDive);
		remoteId = apiDive.getId();
		version = apiDive.getVersion();
		number = apiDive.getNumber();
		diveDay = apiDive.getDiveDay();
		location = apiDive.getLocation();
		latitude = apiDive.getLatitude();
		longitude = apiDive.getLongitude();
		pressureGroupBefore = apiDive.getPressureGroupBefore();
		pressureGroupAfter = apiDive.getPressureGroupAfter();
		diveDepth = apiDive.getDiveDepth();
		startTime = apiDive.getStartTime();
		bottomTime = apiDive.getBottomTime();
		safetyStop = apiDive.getSafetyStop();
		environment = apiDive.getEnvironment();
		entry = apiDive.getEntry();
		typeDrift = apiDive.isTypeDrift();
		typeTraining = apiDive.isTypeTraining();
		typeAltitude = apiDive.isTypeAltitude();
		typeNight = apiDive.isTypeNight();
		typeIce = apiDive.isTypeIce();
		activityWreck = apiDive.isActivityWreck();
		activityReef = apiDive.isActivityReef();
		activityCave = apiDive.isActivityCave();
		gas = apiDive.getGas();
		conditionFreshWater = apiDive.isConditionFreshWater();
		conditionWaves = apiDive.isConditionWaves();
		conditionCurrent = apiDive.isConditionCurrent();
		conditionSurf = apiDive.isConditionSurf();
		conditionSurge = apiDive.isConditionSurge();
		temperatureAir = apiDive.getTemperatureAir();
		temperatureSurface = apiDive.getTemperatureSurface();
		temperatureBottom = apiDive.getTemperatureBottom();
		visibility = apiDive.getVisibility();
		startPressure = apiDive.getStartPressure();
		endPressure = apiDive.getEndPressure();
		weight = apiDive.getWeight();
		suit = apiDive.getSuit();
		equipmentHood = apiDive.isEquipmentHood();
		equipmentGloves = apiDive.isEquipmentGloves();
		equipmentBoots = apiDive.isEquipmentBoots();
		equipmentComputer = apiDive.isEquipmentComputer();
		verification = apiDive.getVerification();
		buddyName = apiDive.getBuddyName();
		certificationNumber = apiDive.getCertificationNumber();
		comments = apiDive.getComments();
		createdOn = apiDive.getCreatedOn();
	}

	/**
	 * Builds the server form field by field. localId, dirty and deleted are not sent, and remoteId
	 * goes out as the ApiDive id.
	 */
	public ApiDive toApiDive() {
		final ApiDive apiDive = new ApiDive();
		apiDive.setId(remoteId);
		// Skipped when null, so the ApiDive keeps its own initial version instead of being given
		// null.
		if (version != null) {
			apiDive.setVersion(version);
		}
		apiDive.setNumber(number);
		apiDive.setDiveDay(diveDay);
		apiDive.setLocation(location);
		apiDive.setLatitude(latitude);
		apiDive.setLongitude(longitude);
		apiDive.setPressureGroupBefore(pressureGroupBefore);
		apiDive.setPressureGroupAfter(pressureGroupAfter);
		apiDive.setDiveDepth(diveDepth);
		apiDive.setStartTime(startTime);
		apiDive.setBottomTime(bottomTime);
		apiDive.setSafetyStop(safetyStop);
		apiDive.setEnvironment(environment);
		apiDive.setEntry(entry);
		apiDive.setTypeDrift(typeDrift);
		apiDive.setTypeTraining(typeTraining);
		apiDive.setTypeAltitude(typeAltitude);
		apiDive.setTypeNight(typeNight);
		apiDive.setTypeIce(typeIce);
		apiDive.setActivityWreck(activityWreck);
		apiDive.setActivityReef(activityReef);
		apiDive.setActivityCave(activityCave);
		apiDive.setGas(gas);
		apiDive.setConditionFreshWater(conditionFreshWater);
		apiDive.setConditionWaves(conditionWaves);
		apiDive.setConditionCurrent(conditionCurrent);
		apiDive.setConditionSurf(conditionSurf);
		apiDive.setConditionSurge(conditionSurge);
		apiDive.setTemperatureAir(temperatureAir);
		apiDive.setTemperatureSurface(temperatureSurface);
		apiDive.setTemperatureBottom(temperatureBottom);
		apiDive.setVisibility(visibility);
		apiDive.setStartPressure(startPressure);
		apiDive.setEndPressure(endPressure);
		apiDive.setWeight(weight);
		apiDive.setSuit(suit);
		apiDive.setEquipmentHood(equipmentHood);
		apiDive.setEquipmentGloves(equipmentGloves);
		apiDive.setEquipmentBoots(equipmentBoots);
		apiDive.setEquipmentComputer(equipmentComputer);
		apiDive.setVerification(verification);
		apiDive.setBuddyName(buddyName);
		apiDive.setCertificationNumber(certificationNumber);
		apiDive.setComments(comments);
		apiDive.setCreatedOn(createdOn);
		return apiDive;
	}

	/**
	 * Returns a short label made of one dive kind and at most one detail. A null measurement falls
	 * back to Measurement.DEFAULT so the depth branch always has a unit system, while
	 * datePreference is passed to Dates.format unchanged.
	 */
	public String getCaption(final Measurement measurement, final DatePreference datePreference) {
		final Measurement actualMeasurement = measurement != null ? measurement : Measurement.DEFAULT; // just in case
		final StringBuilder builder = new StringBuilder();

		// The kinds are tested in a fixed priority and only the first match is used. A dive with
		// typeTraining, typeNight and activityReef all true reads "Training", and with none of the
		// seven flags set it reads "Dive". typeDrift plays no part in the choice.
		if (typeTraining) {
			builder.append("Training");
		} else if (typeNight) {
			builder.append("Night dive");
		} else if (activityCave) {
			builder.append("Cave dive");
		} else if (activityReef) {
			builder.append("Reef dive");
		} else if (activityWreck) {
			builder.append("Wreck dive");
		} else if (typeIce) {
			builder.append("Ice dive");
		} else if (typeAltitude) {
			builder.append("Altitude dive");
		} else {
			builder.append("Dive");
		}
		// Only one detail is appended, in the order location, day, depth, number, and an empty
		// location counts as missing. For example, location "", diveDay null and diveDepth 18.0
		// give "Dive to " followed by the formatted depth, a space and the unit. With all four
		// missing, the caption is just the kind.
		if (location != null && location.length() != 0) {
			builder.append(" at " + location);
		} else if (diveDay != null) {
			builder.append(" on ");
			builder.append(Dates.format(diveDay, datePreference));
		} else if (diveDepth != null) {
			builder.append(" to ");
			builder.append(Dimensions.DEPTH.format(actualMeasurement, diveDepth));
			builder.append(" ");
			builder.append(Dimensions.DEPTH.getUnit(actualMeasurement));
		} else if (number != null) {
			builder.append(" no." + number);
		}
		return builder.toString();
	}

	/**
	 * Returns null rather than an empty string when no day is set.
	 */
	public String formatDay(final DatePreference datePreference) {
		return diveDay != null ? Dates.format(diveDay, datePreference) : null;
	}

	/**
	 * Returns null for a null list and an empty array for an empty one. Otherwise element i of the
	 * array is dives.get(i) converted by toApiDive, keeping the list order.
	 */
	public static ApiDive[] toApiDives(final List<Dive> dives) {
		final ApiDive[] result;
		if (dives == null) {
			result = null;
		} else {
			result = new ApiDive[dives.size()];
			for (int i = 0; i < dives.size(); i++) {
				result[i] = dives.get(i).toApiDive();
			}
		}
		return result;
	}

}
