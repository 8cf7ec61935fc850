/*
 * A plain, changeable holder for three ints, with a copy constructor; nothing here checks that the
 * values form a real date.
 */
package prayerTimes;

/**
 * A calendar date: day, month 1..12 and year.
 */
public class Mydate {

	private int day;
	private int month;
	private int year;

	public Mydate() {
	}

	/**
	 * Copies the three fields, so later setter calls on either object do not change the other.
	 */
	public Mydate(Mydate date) {
		this(date.day, date.month, date.year);
	}

	public Mydate(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
