package prayerTimes;

public class PrayerTimesStruct {

	// six entries; index 0 of each entry holds the hour
	public int [][] prayerTimes =new int[6][2];

	/**
	 * Adds one hour to each of the six times, wrapping 23 to 0.
	 */
	void IncrementHours() {
		for(int i=0;i<6;i++){
			prayerTimes[i][0]++;
			if(prayerTimes[i][0]>=24)
				prayerTimes[i][0]-=24;
		}
	}
}
