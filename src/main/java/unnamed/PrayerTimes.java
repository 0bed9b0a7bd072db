/*
 * Computes the day's prayer times, the sun and moon azimuths and the qibla direction for
 * City.selected, using HighPrecisionDecimal arithmetic and the clock from
 * PrayerStorage.getAdjustedCalendar. calculate must run first: it fills the instance fields,
 * namely the declination, the four hour-angle arcs in hours and solarNoon, that every time getter
 * and getSunAzimuth read. Each getter starts from solarNoon, adds or subtracts an arc (Dhuhr uses
 * none) and adds a fixed offset in minutes, giving a decimal hour of the day. getTodayInfo
 * compares the current hour with those values to pick the running period, and formatTime renders
 * hours as HH:MM. getMoonAzimuth and getQiblaAngle use no instance fields.
 */
package unnamed;

import java.util.Calendar;

public final class PrayerTimes {

    private Calendar calendar;

    /**
     * Depression angles in degrees for dawn and dusk; calculate negates their sines to get the
     * target altitude below the horizon.
     */
    private static HighPrecisionDecimal fajrAngle = new HighPrecisionDecimal(18L);
    private static HighPrecisionDecimal ishaAngle = new HighPrecisionDecimal(17L);
    private HighPrecisionDecimal sunriseArc;
    private HighPrecisionDecimal dawnArc;
    private HighPrecisionDecimal duskArc;
    private HighPrecisionDecimal asrArc;
    private HighPrecisionDecimal solarNoon;

    private static PrayerTimes instance = null;

    /**
     * Fixed corrections in minutes; each getter divides by 60 and adds the result to an hour
     * value, so -7 moves sunrise seven minutes earlier.
     */
    private static HighPrecisionDecimal imsakOffset = new HighPrecisionDecimal(-1L);
    private static HighPrecisionDecimal sunriseOffset = new HighPrecisionDecimal(-7L);
    private static HighPrecisionDecimal dhuhrOffset = new HighPrecisionDecimal(7L);
    private static HighPrecisionDecimal asrOffset = new HighPrecisionDecimal(4L);

    /**
     * The same kind of minute corrections, for maghrib and isha.
     */
    private static HighPrecisionDecimal maghribStep = new HighPrecisionDecimal(9L);
    private static HighPrecisionDecimal ishaStep = new HighPrecisionDecimal(1L);

    /**
     * Declination in degrees, used for the asr shadow angle.
     */
    private HighPrecisionDecimal declinationDegrees;
    /**
     * Solar declination in radians, set by calculate and reused by getSunAzimuth.
     */
    private HighPrecisionDecimal declination;
    private HighPrecisionDecimal dayAngle;
    /**
     * Fractional days since 1 January 00:00 of the current year.
     */
    private HighPrecisionDecimal deltaDays;
    /**
     * In minutes, since solarNoon subtracts it after dividing by 60.
     */
    private HighPrecisionDecimal equationOfTime;

    /**
     * Standard meridian in degrees: 15 degrees per hour of the getDstStatus value, so 3 gives 45.
     */
    private long longitudeOffset;

    /**
     * Hesapla, PrayerTime sinifi icin.
     */
    public final void calculate() {

        // The calendar is moved to 1 January at midnight below, so the current instant is captured
        // first.
        Calendar calendar = PrayerStorage.getAdjustedCalendar();

        HighPrecisionDecimal dateInMillis = new HighPrecisionDecimal(
                calendar.getTime().getTime());
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Milliseconds between the two instants divided by 86,400,000 give fractional days; 1
        // February at noon yields 31.5.
        deltaDays = dateInMillis.subtract(
                new HighPrecisionDecimal(calendar.getTime().getTime())).divide(86400000L);
        // Day angle in radians: 2π times the days over 365, so day 182.5 gives about π.
        dayAngle = HighPrecisionDecimal.PI.multiply(2L).multiply(deltaDays).divide(365L);
        longitudeOffset = 15L
                * PrayerStorage.getDstStatus();

        // Declination in radians as a three-harmonic series in the day angle; each coefficient is
        // a mantissa with a power-of-ten exponent, so (6918, -6) is 0.006918.
        declination = new HighPrecisionDecimal(6918L, -6L)
                .add(
                        new HighPrecisionDecimal(70257L, -6L)
                                .multiply(HighPrecisionDecimal.sin(dayAngle)))
                .add(
                        new HighPrecisionDecimal(907L, -6L)
                                .multiply(HighPrecisionDecimal.sin(HighPrecisionDecimal.TWO.multiply(dayAngle))))
                .add(
                        new HighPrecisionDecimal(1480L, -6L)
                                .multiply(HighPrecisionDecimal.sin(HighPrecisionDecimal.THREE.multiply(dayAngle))))
                .subtract(
                        new HighPrecisionDecimal(399912L, -6L)
                                .multiply(HighPrecisionDecimal.cos(dayAngle)))
                .subtract(
                        new HighPrecisionDecimal(6758L, -6L)
                                .multiply(HighPrecisionDecimal.cos(HighPrecisionDecimal.TWO.multiply(dayAngle))))
                .subtract(
                        new HighPrecisionDecimal(2697L, -6L)
                                .multiply(HighPrecisionDecimal.cos(HighPrecisionDecimal.THREE.multiply(dayAngle))));

        declinationDegrees = declination.toDegrees();

        // A two-harmonic series for the equation of time, scaled by 229.18 so that the result is
        // in minutes.
        equationOfTime = new HighPrecisionDecimal(new HighPrecisionDecimal(75L, -6L)
                .add(
                        new HighPrecisionDecimal(1868L, -6L)
                                .multiply(HighPrecisionDecimal.cos(dayAngle)))
                .subtract(
                        new HighPrecisionDecimal(14615L, -6L)
                                .multiply(HighPrecisionDecimal.cos(HighPrecisionDecimal.TWO.multiply(dayAngle))))
                .subtract(
                        new HighPrecisionDecimal(32077L, -6L)
                                .multiply(HighPrecisionDecimal.sin(dayAngle)))
                .subtract(
                        new HighPrecisionDecimal(40849L, -6L)
                                .multiply(HighPrecisionDecimal.sin(HighPrecisionDecimal.TWO.multiply(dayAngle))))).multiply(
                        new HighPrecisionDecimal(22918L, -2L));

        // Hours per radian of hour angle, at 15 degrees an hour; the four arcs below are scaled by
        // it.
        HighPrecisionDecimal hoursPerRadian = HighPrecisionDecimal.DEGREES_PER_HALF_TURN
                .divide(HighPrecisionDecimal.PI.multiply(15L));

        // Latitude is stored in degrees and converted here; these sines and cosines are shared by
        // all four arc formulas below.
        HighPrecisionDecimal sinDeclination = HighPrecisionDecimal.sin(declination);
        HighPrecisionDecimal sinLatitude = HighPrecisionDecimal.sin(City.selected.latitude
                .multiply(HighPrecisionDecimal.RADIANS_PER_DEGREE));
        HighPrecisionDecimal cosDeclination = HighPrecisionDecimal.cos(declination);
        HighPrecisionDecimal cosLatitude = HighPrecisionDecimal.cos(City.selected.latitude
                .multiply(HighPrecisionDecimal.RADIANS_PER_DEGREE));

        // Each arc is acos((sin h − sinδ·sinφ)/(cosδ·cosφ)), the hour angle at which the sun
        // reaches altitude h, converted to hours. For sunrise, h is −0.8333 degrees, just below
        // the horizon.
        sunriseArc = hoursPerRadian.multiply(HighPrecisionDecimal.acos(HighPrecisionDecimal.sin(new HighPrecisionDecimal(-8333L, -4L)
                .multiply(HighPrecisionDecimal.RADIANS_PER_DEGREE)).subtract(sinDeclination.multiply(sinLatitude))
                .divide(cosDeclination.multiply(cosLatitude))));

        // Dawn uses h = −fajrAngle, written as −sin(fajrAngle), since sine is odd.
        dawnArc = hoursPerRadian
                .multiply(HighPrecisionDecimal.acos(HighPrecisionDecimal.sin(fajrAngle.multiply(HighPrecisionDecimal.RADIANS_PER_DEGREE))
                        .multiply(-1L).subtract(sinDeclination.multiply(sinLatitude)).divide(cosDeclination
                                .multiply(cosLatitude))));

        duskArc = hoursPerRadian
                .multiply(HighPrecisionDecimal.acos(HighPrecisionDecimal.sin(ishaAngle.multiply(HighPrecisionDecimal.RADIANS_PER_DEGREE))
                        .multiply(-1L).subtract(sinDeclination.multiply(sinLatitude)).divide(cosDeclination
                                .multiply(cosLatitude))));

        // For asr the target altitude is acot(1 + tan|φ − δ|), the sun height at which a shadow
        // equals the object's height plus its noon shadow; the difference is taken in degrees and
        // then converted to radians.
        asrArc = hoursPerRadian
                .multiply(HighPrecisionDecimal.acos(HighPrecisionDecimal.sin(
                        HighPrecisionDecimal.acot(HighPrecisionDecimal.tan(HighPrecisionDecimal.abs(City.selected.latitude.subtract(this.declinationDegrees)).toRadians())
                                .add(1L)))
                        .subtract(sinDeclination.multiply(sinLatitude)).divide(cosDeclination
                                .multiply(cosLatitude))));

        // Base value that every getter builds on: 12 plus the longitude difference in hours, less
        // the equation of time in hours. For example, offset 45 and longitude 30 give 12 + 15/15 = 13
        // before that subtraction.
        solarNoon = new HighPrecisionDecimal(12L).add(
                new HighPrecisionDecimal(this.longitudeOffset).subtract(
                        City.selected.longitude).divide(15L)).subtract(this.equationOfTime.divide(60L));
    }

    /**
     * The result is a decimal hour: solarNoon 12.5 and dawnArc 7.0 give 12.5 − 7 − 1/60 ≈ 5.483.
     */
    public final HighPrecisionDecimal getImsak() {
        return this.solarNoon.subtract(this.dawnArc).add(this.imsakOffset.divide(60L));
    }

    public final HighPrecisionDecimal getSunrise() {
        return this.solarNoon.subtract(this.sunriseArc).add(this.sunriseOffset.divide(60L));
    }

    public final HighPrecisionDecimal getDhuhr() {
        return this.solarNoon.add(this.dhuhrOffset.divide(60L));
    }

    public final HighPrecisionDecimal getAsr() {
        return this.solarNoon.add(this.asrArc).add(this.asrOffset.divide(60L));
    }

    public final HighPrecisionDecimal getMaghrib() {
        // Maghrib reuses the sunrise arc, mirrored into the afternoon side of solarNoon.
        return this.solarNoon.add(this.sunriseArc).add(this.maghribStep.divide(60L));
    }

    public final HighPrecisionDecimal getIsha() {
        return this.solarNoon.add(this.duskArc).add(this.ishaStep.divide(60L));
    }

    /**
     * Converts a decimal hour to HH:MM, with minutes truncated rather than rounded. A negative
     * input gets 24 added once, and an hour of 24 or more loses 24: −0.5 becomes 23.5, shown as
     * 23:30, and 25.5 gives 01:30.
     */
    public static String formatTime(HighPrecisionDecimal time) {
        String formatted = "";
        if (time.isLess(0L))
            time = time.add(24L);

        HighPrecisionDecimal hours = HighPrecisionDecimal.floor(time);
        // Minutes come from the fraction before the hour is wrapped, and the wrapping leaves the
        // fraction unchanged.
        HighPrecisionDecimal minutes = HighPrecisionDecimal.floor(time.subtract(hours).multiply(60L));

        if (hours.isLess(0L))
            hours = hours.add(24L);
        else if (hours.isGreater(24L) || hours.isEqual(24L))
            hours = hours.subtract(24L);

        // Values under 10 get a leading zero.
        if (hours.isLess(10L))
            formatted += "0" + HighPrecisionDecimal.floor(hours);
        else
            formatted += HighPrecisionDecimal.floor(hours);

        formatted += ":";

        if (minutes.isLess(10L))
            formatted += "0" + HighPrecisionDecimal.floor(minutes);
        else
            formatted += HighPrecisionDecimal.floor(minutes);

        return formatted;
    }

    /**
     * Su anki gun hakkinda bilgi edinmek icin kullanilir. 0 : Imsak 1 : Gunes 2 : Ogle 3 : Ikindi 4 : Aksam 5 : Yatsi
     * 
     * @return Su anki vakitler icin DayInfo degiskeni.
     */
    public final DayInfo getTodayInfo() {

        DayInfo ret = new DayInfo(this);

        calendar = PrayerStorage.getAdjustedCalendar();
        // Current time as a decimal hour: 14:30:36 gives 14 + 30/60 + 36/3600 = 14.51.
        HighPrecisionDecimal day = (new HighPrecisionDecimal(calendar
                .get(Calendar.HOUR_OF_DAY))).add((new HighPrecisionDecimal(calendar
                .get(Calendar.MINUTE))).divide(60L)).add((new HighPrecisionDecimal(calendar
                .get(Calendar.SECOND))).divide(3600L));

        // Periods are tested in day order with strict comparisons, so an instant exactly on a
        // boundary matches no branch and the DayInfo is returned as its constructor left it.
        if (this.getImsak().isLess(day) && day.isLess(this.getSunrise())) {
            ret.name = "İmsak";
            ret.startTime = formatTime(this.getImsak());
            ret.timeLeft = formatTime(this.getSunrise().subtract(day));
            ret.extra = "Yok";
            ret.endTime = formatTime(this.getSunrise());

            ret.kind = 0;
        } else if (this.getSunrise().isLess(day) && day.isLess(this.getDhuhr())) {
            ret.name = "Güneş";
            ret.startTime = formatTime(this.getSunrise());
            ret.timeLeft = formatTime(this.getDhuhr().subtract(day));
            ret.endTime = formatTime(this.getDhuhr());
            // Two windows: from sunrise to 0.53 h (about 32 minutes) after it, and from 0.33 h
            // (about 20 minutes) before dhuhr until dhuhr.
            ret.extra = "\n1) "
                    + ret.startTime
                    + "-"
                    + formatTime(this.getSunrise().add(
                            new HighPrecisionDecimal(53L, -2L)))
                    + " arası\n2) "
                    + formatTime(this.getDhuhr().subtract(
                            new HighPrecisionDecimal(33L, -2L)))
                    + "-"
                    + ret.endTime + " arası";

            ret.kind = 1;
        } else if (this.getDhuhr().isLess(day) && day.isLess(this.getAsr())) {
            ret.name = "Öğle";
            ret.startTime = formatTime(this.getDhuhr());
            ret.timeLeft = formatTime(this.getAsr().subtract(day));
            ret.extra = "Yok";
            ret.endTime = formatTime(this.getAsr());

            ret.kind = 2;
        } else if (this.getAsr().isLess(day) && day.isLess(this.getMaghrib())) {
            ret.name = "İkindi";
            ret.startTime = formatTime(this.getAsr());
            ret.timeLeft = formatTime(this.getMaghrib().subtract(day));
            // A single time, 0.75 h (45 minutes) before maghrib.
            ret.extra = "1) "
                    + formatTime(this.getMaghrib().subtract(
                            new HighPrecisionDecimal(75L, -2L)));
            ret.endTime = formatTime(this.getMaghrib());

            ret.kind = 3;
        } else if (this.getMaghrib().isLess(day) && day.isLess(this.getIsha())) {
            ret.name = "Akşam";
            ret.startTime = formatTime(this.getMaghrib());
            ret.timeLeft = formatTime(this.getIsha().subtract(day));
            ret.extra = "Yok";
            ret.endTime = formatTime(this.getIsha());

            ret.kind = 4;
        } else if (this.getIsha().isLess(day)) {
            ret.name = "Yatsı";
            ret.startTime = formatTime(this.getIsha());
            // Imsak is earlier in the day than the current hour here, so the difference is
            // negative and formatTime adds 24: at 22.0 with imsak 4.5 it shows 06:30.
            ret.timeLeft = formatTime(this.getImsak().subtract(day));
            ret.extra = "Yok";
            ret.endTime = formatTime(this.getImsak());

            ret.kind = 5;
        } else if (day.isLess(this.getImsak())) {
            ret.name = "Yatsı";
            ret.startTime = formatTime(this.getIsha());
            ret.timeLeft = formatTime(this.getImsak().subtract(day));
            ret.extra = "Yok";
            ret.endTime = formatTime(this.getImsak());

            ret.kind = 5;
        }

        return ret;
    }

    /**
     * Moon azimuth in radians, from simplified lunar mean elements that grow linearly with the
     * days since the noon epoch set on baseCalendar.
     */
    public final HighPrecisionDecimal getMoonAzimuth() {
        Calendar calendar = PrayerStorage.getAdjustedCalendar();
        Calendar baseCalendar = PrayerStorage.getAdjustedCalendar();
        baseCalendar.set(Calendar.YEAR, 2000);
        baseCalendar.set(Calendar.MONTH, 0);
        baseCalendar.set(Calendar.DATE, 1);
        baseCalendar.set(Calendar.HOUR_OF_DAY, 12);
        baseCalendar.set(Calendar.MINUTE, 0);
        baseCalendar.set(Calendar.SECOND, 0);
        long baseTimeMillis = baseCalendar.getTime().getTime();
        // Fractional days from that epoch; each element below adds a fixed number of degrees per
        // day.
        HighPrecisionDecimal daysSince2000 = (new HighPrecisionDecimal(
                (PrayerStorage.getAdjustedCalendar().getTime().getTime() - baseTimeMillis)))
                .divide(86400000L);
        HighPrecisionDecimal hourOfDay = new HighPrecisionDecimal(
                calendar.get(Calendar.HOUR_OF_DAY))
                .add(
                        new HighPrecisionDecimal(calendar
                                .get(Calendar.MINUTE)).divide(60L)).add(
                        new HighPrecisionDecimal(calendar
                                .get(Calendar.SECOND)).divide(3600L));
        HighPrecisionDecimal longitude = City.selected.longitude;
        HighPrecisionDecimal observerLatitude = City.selected.latitude;

        HighPrecisionDecimal utcOffset = new HighPrecisionDecimal(
                PrayerStorage.getDstStatus());
        HighPrecisionDecimal moonMeanLongitude = new HighPrecisionDecimal(
                218316L, -3L).add(new HighPrecisionDecimal(13176396L, -6L)
                .multiply(daysSince2000));
        HighPrecisionDecimal moonMeanAnomaly = new HighPrecisionDecimal(134963L,
                -3L).add(new HighPrecisionDecimal(13064993L, -6L)
                .multiply(daysSince2000));
        HighPrecisionDecimal moonArgumentOfLatitude = new HighPrecisionDecimal(93272L, -3L)
                .add(new HighPrecisionDecimal(13229350L, -6L)
                        .multiply(daysSince2000));
        // The growing angles are reduced before the sine terms; see normalizeDegrees.
        HighPrecisionDecimal eclipticLongitude = normalizeDegrees(moonMeanLongitude);
        HighPrecisionDecimal anomalyInDegrees = normalizeDegrees(moonMeanAnomaly);
        HighPrecisionDecimal argumentInDegrees = normalizeDegrees(moonArgumentOfLatitude);
        // One correction term each, in degrees: longitude gains 6.289·sin(anomaly), and the
        // ecliptic latitude is 5.128·sin(argument).
        eclipticLongitude = eclipticLongitude.add(
                new HighPrecisionDecimal(6289L, -3L).multiply(HighPrecisionDecimal.sin(anomalyInDegrees.toRadians())));
        HighPrecisionDecimal latitude = new HighPrecisionDecimal(5128L, -3L)
                .multiply(HighPrecisionDecimal.sin(argumentInDegrees.toRadians()));

        eclipticLongitude = normalizeDegrees(eclipticLongitude).toRadians();
        latitude = normalizeDegrees(latitude).toRadians();
        // Obliquity of 23.4397 degrees, in radians.
        HighPrecisionDecimal epsilon = new HighPrecisionDecimal(234397L, -4L).toRadians();

        // Converts ecliptic to equatorial coordinates: asin gives the declination and atan2 the
        // right ascension, both in radians.
        HighPrecisionDecimal moonDeclination = HighPrecisionDecimal.asin(
                HighPrecisionDecimal.sin(latitude).multiply(HighPrecisionDecimal.cos(epsilon)).add(
                        HighPrecisionDecimal.cos(latitude).multiply(HighPrecisionDecimal.sin(epsilon))
                                .multiply(HighPrecisionDecimal.sin(eclipticLongitude))));

        HighPrecisionDecimal moonRightAscension = HighPrecisionDecimal.atan2(
                HighPrecisionDecimal.sin(eclipticLongitude).multiply(HighPrecisionDecimal.cos(epsilon)).subtract(
                        HighPrecisionDecimal.tan(latitude).multiply(HighPrecisionDecimal.sin(epsilon))),
                HighPrecisionDecimal.cos(eclipticLongitude));

        HighPrecisionDecimal sunDegreesPerDay = new HighPrecisionDecimal(985608L, -6L);

        anomalyInDegrees = normalizeDegrees(new HighPrecisionDecimal(357529L, -3L).add(sunDegreesPerDay
                .multiply(daysSince2000)));

        // 15 degrees per hour of local time less the UTC offset, plus the city longitude, so the
        // result is an hour angle that depends on the place.
        eclipticLongitude = normalizeDegrees(
                anomalyInDegrees.add(
                        new HighPrecisionDecimal(102937L, -3L)).add(
                        new HighPrecisionDecimal(15L).multiply(
                                hourOfDay.subtract(utcOffset))).add(
                        longitude)).toRadians();

        // Subtracting the right ascension gives the moon's hour angle in radians.
        HighPrecisionDecimal moonHourAngle = eclipticLongitude
                .subtract(moonRightAscension);

        // Adding π moves the atan2 result from the range −π..π into 0..2π.
        HighPrecisionDecimal azimuth = HighPrecisionDecimal.atan2(
                HighPrecisionDecimal.sin(moonHourAngle),
                HighPrecisionDecimal.cos(moonHourAngle).multiply(HighPrecisionDecimal.sin(observerLatitude.toRadians())).subtract(
                        HighPrecisionDecimal.tan(moonDeclination).multiply(HighPrecisionDecimal.cos(observerLatitude.toRadians()))))
                .add(HighPrecisionDecimal.PI);

        // Printed to standard output on every call.
        System.out.println("MOON: " + azimuth);
        return azimuth;
    }

    /**
     * Removes whole turns using long division, which truncates toward zero, so negative angles
     * stay negative: 725.25 gives 5.25 and −370 gives −10.
     */
    private static HighPrecisionDecimal normalizeDegrees(HighPrecisionDecimal degree) {

        long temp = degree.toLong();

        temp /= 360L;
        temp *= 360L;

        return degree.subtract(new HighPrecisionDecimal(temp));
    }

    /**
     * Qibla direction in radians, from the selected city's latitude and longitude and the Kaaba's
     * coordinates in degrees.
     */
    public static HighPrecisionDecimal getQiblaAngle() {
        HighPrecisionDecimal kaabaLong = new HighPrecisionDecimal(398233L, -4L);
        HighPrecisionDecimal kaabaLat = new HighPrecisionDecimal(214233L, -4L);
        HighPrecisionDecimal latitudeRadians = City.selected.latitude.toRadians();
        HighPrecisionDecimal kaabaLatRadians = kaabaLat.toRadians();
        HighPrecisionDecimal longitudeDifference = kaabaLong.subtract(City.selected.longitude).toRadians();
        HighPrecisionDecimal qiblaAngle = HighPrecisionDecimal.atan(
                HighPrecisionDecimal.sin(longitudeDifference).divide(
                        HighPrecisionDecimal.cos(latitudeRadians).multiply(HighPrecisionDecimal.tan(kaabaLatRadians)).subtract(
                                HighPrecisionDecimal.sin(latitudeRadians).multiply(HighPrecisionDecimal.cos(longitudeDifference)))))
                .toDegrees();
        // atan spans only −90 to 90 degrees, so a negative result is raised by 180, and cities
        // east of the Kaaba's longitude, such as one at longitude 50, get another 180.
        if (qiblaAngle.isLess(0L))
            qiblaAngle = qiblaAngle.add(HighPrecisionDecimal.DEGREES_PER_HALF_TURN);

        if (City.selected.longitude.isGreater(kaabaLong)) {

            qiblaAngle = qiblaAngle.add(HighPrecisionDecimal.DEGREES_PER_HALF_TURN);

        }

        qiblaAngle = qiblaAngle.toRadians();

        return qiblaAngle;
    }

    /**
     * Creates the shared instance lazily on first call.
     */
    public static PrayerTimes getInstance() {
        if (instance == null)
            instance = new PrayerTimes();

        return instance;
    }

    /**
     * Sun azimuth in radians; it needs the declination and longitudeOffset from an earlier
     * calculate call.
     */
    public final HighPrecisionDecimal getSunAzimuth() {
        Calendar calendar = PrayerStorage.getAdjustedCalendar();

        int localHour = calendar.get(Calendar.HOUR_OF_DAY);
        int localMinute = calendar.get(Calendar.MINUTE);

        // Shifts clock minutes to local solar time at 4 minutes per degree from the standard
        // meridian, truncated to whole minutes: longitude 30 against offset 45 gives −60, so 14:10
        // becomes 13:10.
        localMinute += (int) City.selected.longitude.subtract(
                new HighPrecisionDecimal(this.longitudeOffset)).multiply(
                new HighPrecisionDecimal(4L)).toLong();

        // Carries minutes into hours in both directions so that minutes end in the range 0..59.
        while (localMinute >= 60) {
            localMinute -= 60;
            localHour++;
        }

        while (localMinute < 0) {
            localMinute += 60;
            localHour--;
        }

        localHour %= 24;

        // Hour angle in degrees is (720 − minutes of day)/4, positive before solar noon: 13:10
        // gives (720 − 790)/4 = −17.5.
        HighPrecisionDecimal houranglerad = new HighPrecisionDecimal(720L).subtract(
                new HighPrecisionDecimal(localHour * 60 + localMinute)).divide(
                new HighPrecisionDecimal(4L)).toRadians();

        // Arc tangent of the hour angle against latitude and declination

        HighPrecisionDecimal sinPhi = HighPrecisionDecimal.sin(City.selected.latitude.toRadians());
        HighPrecisionDecimal cosPhi = HighPrecisionDecimal.cos(City.selected.latitude.toRadians());

        HighPrecisionDecimal sinHourAngle = HighPrecisionDecimal.sin(houranglerad);
        HighPrecisionDecimal cosHourAngle = HighPrecisionDecimal.cos(houranglerad);

        // sin H over (cosφ·tanδ − sinφ·cosH), with δ the radian declination from calculate.
        HighPrecisionDecimal ratio = sinHourAngle.divide(cosPhi.multiply(HighPrecisionDecimal.tan(
                declination)).subtract(sinPhi.multiply(cosHourAngle)));

        HighPrecisionDecimal azimuth = HighPrecisionDecimal.atan(ratio);

        // Since arc tan ranges from -90 to +90 if the expression in the
        // function is
        // negative, we must adjust the result
        if ((azimuth.isGreater(0L)) && (azimuth.isLess(90L))) {
            // A positive atan result gets π when the hour angle is zero or negative; otherwise π
            // is added for a non-negative hour angle and 2π for a negative one.
            if (houranglerad.isLess(0L) || houranglerad.isEqual(0L))
                azimuth = azimuth.add(HighPrecisionDecimal.PI);
        } else {
            if (!houranglerad.isGreater(0L) && !houranglerad.isEqual(0L))
                azimuth = azimuth.add(HighPrecisionDecimal.PI.multiply(2L));
            else
                azimuth = azimuth.add(HighPrecisionDecimal.PI);
        }

        return azimuth;
    }
}
