package prayerTimes;

import java.util.Calendar;
import java.util.Date;

import location.CityData;

import main.StaticObjects;

public class PrayerTimes {
	double			PI				= 3.141592653589793;			// PI
	double			DPR				= 57.29577951308231;			// Degrees /
																	// radian
	double			RPD				= 0.017453292519943295;			// Radians /
																	// degree
	double			HPR				= 3.819718634205488;			// Hours /
																	// radian

	double			coaltn			= 0.0;							// Colatitude of observer
																	// in RADIANS
	int				iCurLanguage;
	public double	longitude, latitude;
	double			timeZone;
	int				leap;
	
	/* Local variables */
	double			cosobl, sinobl, dperigee, perigee0, dmlong, mlong0, c1, c2, delsid, sidtm0;
	double			fajrDepr, ishaaDepr;
	double			asrShadowRatio;
	boolean 		adjustDayLight; // when set, no daylight saving window is used
	int				beginDayLight, endDayLight;
	int				iCurrentCalculationMethod;
	boolean			ihighLatitude;
	CityData		iCityData;

	final double	ERROR	= Double.NaN;
    final double PIdiv2 = PI / 2.0;
	
	// 6 > (fajr, sunrise,dohr, asr, maghrib, isha)
	double tim[][] = new double[366][8]; // array for prayers fajrtime
											// and noontime.
	// Constructor...

	public PrayerTimes(CityData cityData) {
		iCityData = cityData;
	}
	
	public PrayerTimes() {
		
	}

	/*
	 * degree->radian conversion
	 */
	double deg2rad(double degree) {
		return degree * RPD;
	}

	/*
	 * convert degrees and minutes (a la lat, long) to degrees.
	 * 
	 * @param deg degrees @param min minutes (degrees / 60) @return converted
	 * minutes (degrees / 60) -> degrees
	 */
	double dm2deg(int degree, int minute) {
		return ((double) degree + minute / 60.0f);
	}

	double dms2deg(long degree, int min, double sec) {
		return ((double) degree + min / 60.0f + sec / 3600.0);
	}

	/**
	 * Convert hours, minutes and seconds to hours.
	 * 
	 * @param hour
	 *            hours
	 * @param min
	 *            minutes
	 * @param sec
	 *            seconds
	 * @return time in hours
	 */
	double hms2h(int hour, int min, double sec) {
		return (double) hour + min / 60.0f + sec / 3600.0;
	}

	/*
	 * finds prayer and noon times for a range of days
	 * 
	 * @param year current year @param first index of the first day @param last
	 * index after the last day
	 */
	void computeHours(int year, int first, int last) {
		int l;
		boolean am = true, pm = false;
		boolean fajrByInterval = false;
		double fajrInterval = 90;
		int k;
		double t;
		double time0[] = new double[6]; // reference time, updated as we go
		double coalt[] = new double[6]; // colatitude of sun for various phases
										// of day

		time0[0] = 4; // translates to 4 hour time || Fajr.
		time0[1] = 6; // Sunrise
		time0[3] = 15; // Asr
		time0[4] = 18; // maghrib
		time0[5] = 20; // ishaa

		coalt[0] = deg2rad(90.0 + fajrDepr);
		coalt[1] = deg2rad(90.0 + .83);
		coalt[4] = coalt[1]; // Sunset
		coalt[5] = deg2rad(90.0 + ishaaDepr);
		t = noontime(first, coaltn);
		// noontime must run first: it stores the colatitude at noon in coaltn, and the Asr angle
		// is built from it. The angle's tangent is the shadow ratio plus the noon shadow, so a
		// ratio of 1 with a noon zenith distance of 45° gives atan(2).
		coalt[3] = atan(asrShadowRatio + Math.tan(coaltn)); // asr.

		// results >= 24 are bogus, so a default reference time is used instead

		t = tempus(first, coalt[1], time0[1], am); // sunrise
												  // used for all the time
		int i = 1;

		// A result of 24 or more is the 1E7 sentinel from tempus. In that case a fixed guess of 5
		// h seeds the next day instead.
		time0[i] = t < 24 ? t : 5; // if t is > 24 then simply a bogus value was
									// returned
									// in the time variable.
		
		t = tempus(first, coalt[3], time0[3], pm); // Asr Init.
		i = 3;

		time0[i] = t < 24 ? t : 15;

		t = tempus(first, coalt[4], time0[4], pm); // Maghrib Init.
		i = 4;
		time0[i] = t < 24 ? t : 21;

		t = tempus(first, coalt[0], time0[0], am); // Fajr Init.
		i = 0;
		time0[i] = t < 24 ? t : 1;

		t = tempus(first, coalt[5], time0[5], pm); // isha
		i = 5;
		time0[i] = t < 24 ? t : 23;
		// Store computed times in tim[ndays][0,1,2,3,4,5]

		for (l = first; l < last; l++) {
			// For year 0, days after the 59th are shifted back one before the astronomy runs.
			if (l > 59 && (year == 0))
				k = l - 1;
			else
				k = l;
			tim[l][2] = noontime(k + 1, coaltn); // given noon time
			
			coalt[3] = atan(asrShadowRatio + Math.tan(coaltn));
			
			// results >= 24 are bogus, so a default reference time is used instead
			
			//time0[1] - reference time for sunrise
			tim[l][1] = tempus(k + 1, coalt[1], time0[1], am); // sunrise
			time0[1] = (tim[l][1] < 24) ? tim[l][1] : 5; // if t is > 24 then
															// simply a bogus
															// value was
															// returned
															// in the time
															// variable.
			tim[l][3] = tempus(k + 1, coalt[3], time0[3], pm); // Asr Init.
			time0[3] = (tim[l][3] < 24) ? tim[l][3] : 15;
			
			//time0[4], reference time for Sunset
			tim[l][4] = tempus(k + 1, coalt[4], time0[4], pm); // Maghrib Init.
			time0[4] = (tim[l][4] < 24) ? tim[l][4] : 21;

			tim[l][0] = tempus(k + 1, coalt[0], time0[0], am); // Fajr Init.
			time0[0] = (tim[l][0] < 24) ? tim[l][0] : 1;
			
			tim[l][5] = tempus(k + 1, coalt[5], time0[5], pm); // isha
			time0[5] = (tim[l][5] < 24) ? tim[l][5] : 23; // Isha
		}
	}


	/**
	 * sets up constants such as colatitude of the sun
	 * 
	 * @param year
	 *            current year
	 */
	void computeConstants(int year) {
		int j0 = year - 1;
		// Time in Julian centuries from about 2000. For year 2000: 4 - 19 + 499 + 730000 -
		// 730485.5 = -1.5 days, so t is about -0.00004.
		double t = ((j0 / 400 - j0 / 100 + j0 / 4 + 365.0 * year - 730485.5) / 36525.0);

		// obliquity of the ecliptic
		double obl = deg2rad(dms2deg(23, 26, 21.448) - dms2deg(0, 0, 46.8150) * t);

		cosobl = Math.cos(obl); // Cos of Celestial Obliquity of the Ecliptic
		sinobl = Math.sin(obl); // Sin of Celestial Obliquity of the Ecliptic

		double eccy = 0.016708617 - 0.000042037 * t - 0.0000001236 * t * t;
		dmlong = deg2rad(0.9856473599753595); // mean longitude

		// FMOD -> floating-point remainder of a / b
		mlong0 = deg2rad(FMOD(280.466449 - 0.00030368 * t * t + FMOD(36000.7698231 * t, 360), 360));
		dperigee = deg2rad(4.707808076659822e-05);

		perigee0 = deg2rad(FMOD(282.937348 + 1.7195269 * t + 0.00045962 * t * t, 360));

		delsid = hms2h(2400, 3, 4.812866) / 36525.0;

		sidtm0 = FMOD(hms2h(6, 41, 50.54841) + FMOD((hms2h(2400, 3, 4.812866) * t), 24), 24);

		c1 = eccy * (2.0 - eccy * eccy / 4.0);
		c2 = 5.0 * eccy * eccy / 4.0;
	}

	/*
	 * Returns absolute value (FABS) of given number
	 * 
	 * @param d number's value @return result
	 */
	double FABS(double d) {
		if (d < 0)
			return -d;
		else
			return d;
	}

	/*
	 * UTIL Given the day finds noon time
	 * 
	 * @param nday day relative to year 0 @param coaltn colatitude of the
	 * observer @return noonTime
	 */
	double noontime(int nday, double coaltn) {
		
		double days, mlong, perigee, anomaly, slong, sinslong, ra, decl, locmt;
		
		//starting from the mean midday point
		double longh = longitude * HPR;	// hours from longitude
		
		// Noon at longitude 0 is day fraction 0.5, and each west hour of longh pushes it later.
		days = (double) nday + (12.0 + longh) / 24.0; // that is, nday + 0.5
														// + mdist to true
														// longitude as
														// fraction of a day
		// Earth's orbital path parameters calculated
		mlong = mlong0 + dmlong * days;
		perigee = perigee0 + dperigee * days;
		anomaly = mlong - perigee;

		// patially correct orbital eccentricity
		slong = mlong + c1 * Math.sin(anomaly) + c2 * Math.sin(2.0 * anomaly);
		sinslong = Math.sin(slong);
		ra = atan2(cosobl * sinslong, Math.cos(slong)) * HPR; // Right ascension
																// of sun

		if (ra < 0) // if not in first or fourth quadrant
			ra += 24; // then add 24 to force it in range 0-24
		decl = asin(sinobl * sinslong); // Declination of sun
		locmt = ra - delsid * days - sidtm0; // LMT <=> Local Mean Time
		double t;
		if ((t = locmt + longh + timeZone) < 0)
			t += 24;
		if (t > 24)
			t -= 24;
		// get ready for the hour angles
		this.coaltn = coaltn = FABS(latitude - decl);
		return (t);
	}

	/*
	 * UTIL Finds time for given sun angle (coalt).
	 * 
	 * @param nday day relative to "year 0" @param coalt colatitude of given
	 * angle @param time0 initial guess time @param am is it am (morning) or
	 * pm? @return results
	 */
	private double tempus(int nday, double coalt, double time0, boolean am) {

		double longh = longitude * HPR; // longitude in Hrs

		// time0 is a guess of the event hour. It only picks the day fraction at which the sun's
		// position is taken.
		double days = nday + (time0 + longh) / 24.0; // nday + 0.5 + dist to
														// true longitude as
														// fraction of a day

		double mlong = mlong0 + dmlong * days;
		double perigee = perigee0 + dperigee * days;
		double anomaly = mlong - perigee;
		// patially correct orbital eccentricity
		double slong = mlong + c1 * Math.sin(anomaly) + c2 * Math.sin(2.0 * anomaly);
		double sinslong = Math.sin(slong);

		double ra = atan2(cosobl * sinslong, Math.cos(slong)) * HPR; // Right
																		// ascension

		if (ra < 0) // if not in first or fourth quadrant >> then
			ra += 24; // then add 24 to force it in range 0-24

		double sindcl = sinobl * sinslong; // sin of declination of sun

		// cosine of hour angle of sun given its position
		double cosha = (Math.cos(coalt) - sindcl * Math.sin(latitude)) / (Math.sqrt(1.0 - sindcl * sindcl) * Math.cos(latitude));
		// No solution means the sun never reaches this angle on that day. The 1E7 sentinel is far
		// above 24, so callers treat it as "no event" and fall back to a default.
		if (FABS(cosha) > 1.0) // if there isn't time for that phase...
			return (1E7);

		double ha = acos(cosha) * HPR; // hour angle of sun given its position

		// Morning events lie before the meridian, so the hour angle is taken as 24 - ha.
		if (am)
			ha = 24.0 - ha; // adjust for AM time

		double locmt = ha + ra - delsid * days - sidtm0;
		double t;
		// The result is wrapped into 0..24 once only.
		if ((t = locmt + longh + this.timeZone) < 0)
			t += 24;
		if (t > 24)
			t -= 24;
		return (t);

	}

	/**
	 * Computes the leap year flag and the daylight saving window
	 * 
	 * @param year
	 *            current year
	 * @param leap
	 *            leap year flag (0 or 1)
	 * @param adjustDayLight
	 *            indicates wether to adjust day light changes
	 * @param begin
	 *            start of day light window
	 * @param finish
	 *            end of day light window
	 */
	private void dayLight(int year, int leap, boolean adjustDayLight, int begin, int finish) {
		int m4 = year % 400;
		int m1 = year % 100;
		// Gregorian rule: 2000 is a leap year, 1900 is not.
		if ((year % 4) == 0 && (m1 != 0 || m4 == 0))
			leap = 1;
		else
			leap = 0;
		// Of the results, only leap is stored in a field. begin and finish are written to the
		// parameters alone.
		this.leap = leap;

		// With begin 367 and finish 0, no day of the year can fall inside the window.
		if (adjustDayLight) { 
			begin = 367; // Below Range For Always
			finish = 0;
		} else {
			// Year 0 uses a fixed window from day 92 to day 305.
			if (year == 0) {
				begin = 92;
				finish = begin + 213;
			} else {
				int jan0 = (1 + m4 / 100 * 124 + m1 + m1 / 4 - leap) % 7; // Julian
																			// date
																			// of
																			// jan0

				int napr1 = 91 + leap; // date of April 1
				int noct31 = 304 + leap; // date of Oct 31

				int apr1 = (napr1 + jan0) % 7;
				int oct31 = (noct31 + jan0) % 7;

				begin = napr1 + 2 - apr1;
				if (begin < napr1)
					begin += 7;

				finish = noct31 + 2 - oct31;

				if (finish > noct31)
					finish -= 7;

				finish--;
			}
		}
	}

	/**
	 * sets global values
	 * 
	 * @param aLatitude
	 *            latitude of location in degrees
	 * @param aLongitude
	 *            longitude of location in degrees
	 * @param aTimeZone
	 *            timezone of location
	 */
	void setGlobals(double aLatitude, double aLongitude, double aTimeZone) {
		// Longitude is kept west-positive inside this class. The Qibla constant long0 uses the
		// same sign.
		aLongitude = -1 * aLongitude; // flip the sign of the longitude
		this.timeZone = aTimeZone;
		// For a latitude of 0, 0/0 is NaN and (int)NaN is 0, so the result is still 0.
		int sign = (int) (aLatitude / FABS(aLatitude));
		latitude = deg2rad(FABS(aLatitude));
		latitude *= sign;

		sign = (int) (aLongitude / FABS(aLongitude));
		longitude = deg2rad(FABS(aLongitude));
		longitude *= sign;
	}

	/**
	 * Sets calculation method
	 * */
	public void Init(int aCalcMethod, int aAsrMethod) {
		iCurrentCalculationMethod = aCalcMethod;
		// An unknown method leaves the previous Fajr and Isha depressions in place.
		switch (aCalcMethod) {
			case 0:
				fajrDepr = 19;
				ishaaDepr = 17.5;
				break;
	
			case 1:
				fajrDepr = 19.5;
				ishaaDepr = 17.5;
				break;
				
			case 2:
				fajrDepr = 18;
				ishaaDepr = 18;
				break;
				
			case 3:
				fajrDepr = 15;
				ishaaDepr = 15;
				break;
				
			case 4:
				fajrDepr = 18;
				ishaaDepr = 17;
				break;
	
			default:
				break;
		}
		
		// Deside asr method
		if (aAsrMethod == 1) {
			asrShadowRatio = 2.0;
		} else {
			asrShadowRatio = 1.0;
		}
		
		// This changes the shared CityData: from here on, a latitude of 66 or more is stored as
		// 45, and -66 or less as -45.
		if (iCityData.getiLatitude() >= 66){
			iCityData.setiLatitude(45);
		}
		else if (iCityData.getiLatitude() <= -66) {
			iCityData.setiLatitude(-45);
		}
		// Calculates times for a new position.
		setGlobals(iCityData.getiLatitude(), iCityData.getiLongitude(),
				iCityData.getiTimeZone());
	}

	public void solvePositiveLatitudeProblem(int[] aDate, PrayerTimesStruct timesStruct, boolean aSummerTime){
		int FajrShurookTimeDiff = 0;
		int MaghribIshaaTimeDiff = 0;

		// The times are first computed at latitude 45 with the same longitude and zone to borrow
		// the Fajr and Isha gaps in minutes. For example, sunrise 6:10 and Fajr 4:35 give a gap of
		// 95.
		setGlobals(45, iCityData.getiLongitude(), iCityData.getiTimeZone());
		// This reads the summer-time flag from StaticObjects, not from aSummerTime.
		calcPrayerTimes(aDate, timesStruct, StaticObjects.isSummerTime);
	
		// define fajr-shookrat time difference.
		FajrShurookTimeDiff =
			(timesStruct.prayerTimes[1][0] * 60 + timesStruct.prayerTimes[1][1]) -
		(timesStruct.prayerTimes[0][0] * 60 + timesStruct.prayerTimes[0][1]);
		MaghribIshaaTimeDiff =
			(timesStruct.prayerTimes[5][0] * 60 + timesStruct.prayerTimes[5][1]) -
			(timesStruct.prayerTimes[4][0] * 60 + timesStruct.prayerTimes[4][1]);
		
		// The city's own coordinates are restored before the second run. Without this, the later
		// times would stay at latitude 45.
		setGlobals(iCityData.getiLatitude(), iCityData.getiLongitude(),
				iCityData.getiTimeZone());
		calcPrayerTimes(aDate, timesStruct, StaticObjects.isSummerTime);
		
		// add the difference found in this location between fajr and sha'rook
		timesStruct.prayerTimes[0][0] = (timesStruct.prayerTimes[1][0] * 60 + timesStruct.prayerTimes[1][1] - FajrShurookTimeDiff) / 60;
		timesStruct.prayerTimes[0][1] = (timesStruct.prayerTimes[1][0] * 60 + timesStruct.prayerTimes[1][1] - FajrShurookTimeDiff) % 60;
		
		if (timesStruct.prayerTimes[0][0] > 24){
			timesStruct.prayerTimes[0][0] = timesStruct.prayerTimes[0][0] - 24;
		}
		
		timesStruct.prayerTimes[5][0] = (timesStruct.prayerTimes[4][0] * 60 + timesStruct.prayerTimes[4][1] + MaghribIshaaTimeDiff) / 60;
		timesStruct.prayerTimes[5][1] = (timesStruct.prayerTimes[4][0] * 60 + timesStruct.prayerTimes[4][1] + MaghribIshaaTimeDiff) % 60;
		
		if (timesStruct.prayerTimes[5][0] >= 24){
			timesStruct.prayerTimes[5][0] = timesStruct.prayerTimes[5][0] - 24;
		}
	}
	
	public void solveNegativeLatitudeProblem(int[] aDate, PrayerTimesStruct timesStruct, boolean aSummerTime){
		int FajrShurookTimeDiff = 0;
		int MaghribIshaaTimeDiff = 0;
		
		// This mirrors the northern case, with the gaps taken at latitude -45.
		setGlobals(-45, iCityData.getiLongitude(), iCityData.getiTimeZone());
		calcPrayerTimes(aDate, timesStruct, StaticObjects.isSummerTime);
	
		// define fajr-shookrat time difference.
		FajrShurookTimeDiff =
			(timesStruct.prayerTimes[1][0] * 60 + timesStruct.prayerTimes[1][1]) -
		(timesStruct.prayerTimes[0][0] * 60 + timesStruct.prayerTimes[0][1]);
		MaghribIshaaTimeDiff =
			(timesStruct.prayerTimes[5][0] * 60 + timesStruct.prayerTimes[5][1]) -
			(timesStruct.prayerTimes[4][0] * 60 + timesStruct.prayerTimes[4][1]);
		
		setGlobals(iCityData.getiLatitude(), iCityData.getiLongitude(),
				iCityData.getiTimeZone());
		calcPrayerTimes(aDate, timesStruct, StaticObjects.isSummerTime);
		
		// add the difference found in this location between fajr and sha'rook
		timesStruct.prayerTimes[0][0] = (timesStruct.prayerTimes[1][0] * 60 + timesStruct.prayerTimes[1][1] - FajrShurookTimeDiff) / 60;
		timesStruct.prayerTimes[0][1] = (timesStruct.prayerTimes[1][0] * 60 + timesStruct.prayerTimes[1][1] - FajrShurookTimeDiff) % 60;
		
		if (timesStruct.prayerTimes[0][0] > 24){
			timesStruct.prayerTimes[0][0] = timesStruct.prayerTimes[0][0] - 24;
		}
		
		timesStruct.prayerTimes[5][0] = (timesStruct.prayerTimes[4][0] * 60 + timesStruct.prayerTimes[4][1] + MaghribIshaaTimeDiff) / 60;
		timesStruct.prayerTimes[5][1] = (timesStruct.prayerTimes[4][0] * 60 + timesStruct.prayerTimes[4][1] + MaghribIshaaTimeDiff) % 60;
		
		if (timesStruct.prayerTimes[5][0] >= 24){
			timesStruct.prayerTimes[5][0] = timesStruct.prayerTimes[5][0] - 24;
		}
	}
	
	/*
	 * Calculates prayer times
	 * 
	 * @param aDate: {day, month, year} @param aPrayerTimes: An object that will
	 * hold the times: (prayer time + minute) 6 rows + 2 columns
	 */
	public void GetPrayerTimes(int aDate[], PrayerTimesStruct aPrayerTimes, boolean aSummerTime) {
		
		if (iCityData.getiLatitude() > 48 && iCityData.getiLatitude() < 66){
			solvePositiveLatitudeProblem(aDate, aPrayerTimes, aSummerTime);
		}
		else if (iCityData.getiLatitude() < -48 && iCityData.getiLatitude() > -66){
			solveNegativeLatitudeProblem(aDate, aPrayerTimes, aSummerTime);
		} else {
			calcPrayerTimes(aDate, aPrayerTimes, aSummerTime);
		}
	}

	public void calcPrayerTimes(int aDate[], PrayerTimesStruct aPrayerTimes, boolean aSummerTime){
		// obtain date time
		int[] ndmnth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}; // Number
																			// of
																			// days
																			// in
																			// month
		int[] ndmnthcum = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334}; // cumulative
																						// number
		
		int day = aDate[0];
		int month = aDate[1];
		int year = aDate[2];
		double t;
		double d1 = 0, d2 = 0;
		// setup for given year.
		computeConstants(year);
		// default values for adjusting daylight
		adjustDayLight = false;
		// setup for time change
		dayLight(year, leap, adjustDayLight, beginDayLight, endDayLight);
		ndmnth[1] = 28 + leap;
		
		month--; // adjust for 0-11
		// number of days since beginning of year
		int ndays0 = day - 1 + ((month > 1) ? leap : 0) + ndmnthcum[month];
		
		ihighLatitude = false;
		
		int prayerTime = 0;
		if ((iCityData.getiLatitude() > 48) && (iCityData.getiLatitude() < 66)) {
			ihighLatitude = true;

			computeHours(year, ndays0, ndays0 + 1);
			// The night is from sunset to the next sunrise, e.g. sunset 21.0 and sunrise 4.5 give
			// 24 - 21 + 4.5 = 7.5 h. d1 and d2 are this night divided by the Fajr gap and by the
			// rest of the night.
			double diff = 24 - tim[ndays0][4] + tim[ndays0][prayerTime + 1];
			d1 = tim[ndays0][prayerTime + 1] - tim[ndays0][prayerTime];
			d2 = diff - d1;
			d1 = diff / d1;
			d2 = diff / d2;
			
			// return to normal global values.
			setGlobals(iCityData.getiLatitude(), iCityData.getiLongitude(),
					iCityData.getiTimeZone());
		} // end
		else {
			if ((iCityData.getiLatitude() < -48) && (iCityData.getiLatitude() > -66)) {
				ihighLatitude = true;
			
				computeHours(year, ndays0, ndays0 + 1);
				double diff = 24 - tim[ndays0][4] + tim[ndays0][prayerTime + 1];
				d1 = tim[ndays0][prayerTime + 1] - tim[ndays0][prayerTime];
				d2 = diff - d1;
				d1 = diff / d1;
				d2 = diff / d2;
				
				// return to normal global values.
				setGlobals(iCityData.getiLatitude(), iCityData.getiLongitude(),
						iCityData.getiTimeZone());
			} // end
		} // end if
		
		computeHours(year, ndays0, ndays0 + 1);
		
		for (prayerTime = 0; prayerTime < 6; prayerTime++) {
			// if latitude reached impossible values then calculate in previous
			// way.
			if (ihighLatitude) {
				// reference to sunset.
				double diff = 24 - tim[ndays0][4] + tim[ndays0][1];
				switch (prayerTime) {
				
				case 0:
					// The test matches the 1E7 sentinel or a negative value. Only then is Fajr
					// rebuilt from the night length, as sunset + (night - Fajr-to-sunrise gap) -
					// 24, which lands before sunrise.
					if (tim[ndays0][0] > 360 || (tim[ndays0][0] < 0)) {
						tim[ndays0][0] = tim[ndays0][4] + diff / d2 - 24;
					}
					break;
					
				case 5:
					if (tim[ndays0][5] > 360 || (tim[ndays0][5] < 0)) {
						// Isha is placed after sunset by the same share of the night that
						// separated Fajr from sunrise in the ratio d1.
						tim[ndays0][5] = tim[ndays0][4] + diff / d1;
					}
					
					break;
					
				default:
					break;
					
				}// end swich
			} // end if
			
			t = tim[ndays0][prayerTime];
			// split the fractional hours into hours and rounded minutes
			int hour = (int) Math.floor(t);
			// Minutes are rounded to the nearest minute, so 7.995 h gives 59.7 + 0.5, which
			// truncates to 60. The check below rolls that over to the next hour.
			int minute = (int) (60.0 * (t - hour) + 0.5);
			
			if (minute >= 60) {
				minute = 0;
				hour++;
			}
			if (hour >= 24)
				hour = hour - 24;
			aPrayerTimes.prayerTimes[prayerTime][0] = hour;
			aPrayerTimes.prayerTimes[prayerTime][1] = minute;
			
			// method 0: isha is set 1:30 after maghrib
			if ((prayerTime == 4) && (iCurrentCalculationMethod == 0)){
				aPrayerTimes.prayerTimes[prayerTime + 1][0] = aPrayerTimes.prayerTimes[prayerTime][0] + 1;
				aPrayerTimes.prayerTimes[prayerTime + 1][1] = aPrayerTimes.prayerTimes[prayerTime][1] + 30;
				if (aPrayerTimes.prayerTimes[prayerTime + 1][1] >= 60){
					aPrayerTimes.prayerTimes[prayerTime + 1][1] = aPrayerTimes.prayerTimes[prayerTime + 1][1] - 60;
					aPrayerTimes.prayerTimes[prayerTime + 1][0]++;
				}
				
				break;
			}
		} // for

		// The shift is applied to the finished hour/minute pairs, after every prayer is filled in.
		if (aSummerTime){
			aPrayerTimes.IncrementHours();
		}
	}

	/*
	 * Returns qibla direction
	 * 
	 * @return qibla angle relative to north, in radians
	 */
	public double GetNorthQiblaDir(int aSummer) {
		double aNorthAngle = 0.0;
		// lat0 and long0 are in radians, with long0 in the class's west-positive sign.
		double lat0 = 0.37390770 /* Qibla Constants (Lat&Long) */;
		double long0 = -0.69504828;

		double dflong = longitude - long0;
		aNorthAngle = atan2(Math.sin(dflong), Math.cos(latitude) * Math.tan(lat0) - Math.sin(latitude) * Math.cos(dflong));
		
		// An exact match on this one stored position returns a fixed 0.75 instead of the formula
		// result.
		if ((latitude == 0.37384952577718544) && (longitude == -0.6951646410693414)){
			return 0.75;
		}

		return aNorthAngle;
	}

	public double GetSunQiblaDir(int aSummer) {
		double northAngle = this.GetNorthQiblaDir(aSummer);
		double hrang, Altitude, Azimuth, qibl;
		// The fields are radians with west positive; this method works in degrees, east positive.
		double longitude = -this.longitude * DPR;
		double latitude = this.latitude * DPR;
		// Degrees of the zone meridian, e.g. zone 3 gives 45°. Each degree of longitude is 4
		// minutes of time.
		double LocalStandardTimeMeridian = timeZone * 15.0;
		int marchYear, marchMonth;
		// Calculate the Julian Date
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		
		int Day = calendar.get(Calendar.DAY_OF_MONTH);
		int iMonth = calendar.get(Calendar.MONTH) + 1;
		int iYear = calendar.get(Calendar.YEAR);
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		double LocalDatetime = hour * (long) 60 + minute;
		double DayLight = -1 * (aSummer * 60);
		
		double SolarDatetime = LocalDatetime + 4.0 * (longitude - LocalStandardTimeMeridian) + DayLight;
		// For dates in February and other months, March through January,
		if (iMonth > 2) {
			marchYear = iYear;
			marchMonth = iMonth - 3;
		} else {
			marchYear = iYear - 1;
			marchMonth = iMonth + 9;
		}
		
		// Calculate Julian Date
		double JD = (SolarDatetime / 60.0 / 24.0 + Day);
		JD += Math.floor(30.6f * marchMonth + 0.5);
		JD += Math.floor(365.25f * (marchYear - 1976));
		JD -= 8707.5;
		// Julian centuries
		double T = JD / 36525.0;
		// Calculate sun Data
		double GeomMeanAnomalySun = 357.528 + 35999.05 * T;
		GeomMeanAnomalySun = NormalizeTo360(GeomMeanAnomalySun);
		double SunEqofCtr = 1.915 * Math.sin(GeomMeanAnomalySun * RPD) + 0.02 * Math.sin(2.0 * GeomMeanAnomalySun * RPD);
		
		double SunTruelong = 280.46 + 36000.77 * T + SunEqofCtr;
		SunTruelong = NormalizeTo360(SunTruelong);
		double SunRtAscen = SunTruelong - 2.466 * Math.sin(2.0 * SunTruelong * RPD) + 0.053 * Math.sin(4.0 * SunTruelong * RPD);
		double Obliqc = 23.4393 - 0.013 * T;
		
		double SunDeclin = DPR * atan(Math.tan(Obliqc * RPD) * Math.sin(SunRtAscen * RPD));
		
		double EqofTime = (SunTruelong - SunEqofCtr - SunRtAscen) / 15.0 * 60.0;
		
		// clock time to local solar time
		double ClockToSolarAdj = 4.0 * (longitude - LocalStandardTimeMeridian) + EqofTime + DayLight;
		SolarDatetime = LocalDatetime + ClockToSolarAdj;
		// Minutes from solar noon divided by 4 give degrees. The value is positive before noon.
		hrang = -1.0 * (SolarDatetime - 720.0) / 4.0;
		Altitude = DPR * asin(Math.cos(latitude * RPD) * Math.cos(SunDeclin * RPD) * Math.cos(hrang * RPD) + Math.sin(latitude * RPD) * Math.sin(SunDeclin * RPD));
		
		if (hrang == 0) {
			Azimuth = 0;
		} else {
			Azimuth = acos(((Math.sin(Altitude * RPD)) * Math.sin(latitude * RPD) - Math.sin(SunDeclin * RPD)) / (Math.cos(Altitude * RPD) * Math.cos(latitude * RPD)));
		}
		
		// The azimuth takes the sign of the hour angle, so morning and afternoon fall on opposite
		// sides.
		if (hrang * (Azimuth) < 0) {
			Azimuth = -Azimuth;
		}
		
		qibl = northAngle + Azimuth + PI;
		
		return qibl;

	}

	private double NormalizeTo360(double x) {
		// Result is in [0, 360), e.g. -30 gives 330 and 725 gives 5.
		return (x - Math.floor(x / 360) * 360);
	}
	
	// Emulate C functions
	private double FMOD(double a, double b) {
		return a - Math.floor(a / b) * b;
	}
	
	private double acos(double x) {
		return (PIdiv2 - asin(x));
	}

	private double asin(double x) {
		// Out-of-range input gives NaN, and acos passes that through unchanged.
		if ((x < -1.0) || (x > 1.0))
			return ERROR;
		else if (x == -1.0)
			return -PIdiv2;
		else if (x == 1.0)
			return PIdiv2;
		else
			return atan(x / Math.sqrt(1.0f - x * x));
	}

	private double atan2(double x, double y) {
		// When y is 0 the result is NaN, not ±PI/2. Only y < 0 gets a quadrant shift of ±PI.
		if ((y) == 0.0) // Error condition: atan2 is undefined
			return ERROR;
		double f = atan(x / y);
		if ((x > 0.0) && (y < 0.0))
			f += PI;
		if ((x < 0.0) && (y < 0.0))
			f -= PI;
		return f;
	}

	private double atan(double x) {
		double PIdiv6 = PI / 6.0f;
		double PIdiv12 = PI / 12.0f;
		double SQRT3 = Math.sqrt(3);

		double C1 = 1.4087812;
		double C2 = 0.55913709;
		double C3 = 0.60310579;
		double C4 = 0.05160454;

		boolean signChange = false;
		boolean Invert = false;
		int sp = 0;
		double a, x2;

		// The argument is reduced in steps: take the absolute value, then invert above 1 (atan x =
		// PI/2 - atan 1/x), then subtract 30° per loop using tan(a - 30°) = (x√3 - 1)/(x + √3).
		if (x < 0.0) {
			x = -x;
			signChange = true;
		}

		if (x > 1.0) {
			x = 1.0f / x;
			Invert = true;
		}

		while (x > PIdiv12) {
			sp++;
			a = x + SQRT3;
			a = 1.0f / a;
			x *= SQRT3;
			x -= 1.0f;
			x *= a;
		}

		// A rational approximation is valid for the small remaining argument. Each removed 30°
		// step is added back below.
		x2 = x * x;
		a = x2 + C1;
		a = C2 / a;
		a += C3;
		a -= C4 * x2;
		a *= x;

		while (sp > 0) {
			a += PIdiv6;
			sp--;
		}

		if (Invert)
			a = PIdiv2 - a;
		if (signChange)
			a = -a;

		return a;
	}

}
