package app.ui;

/**
 * A time of day, in minutes after midnight.
 */
public class Time {

	private final int minutes;

	public Time(int hour, int minute) {
		this.minutes = hour * 60 + minute;
	}

	public int getHour() {
		return minutes / 60;
	}

	public int getMinute() {
		return minutes % 60;
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d", getHour(), getMinute());
	}
}
