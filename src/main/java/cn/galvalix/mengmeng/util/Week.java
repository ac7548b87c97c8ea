/*
 * Holds a weekday number from 0 (Sunday) to 6 and returns its English name; any out-of-range value
 * prints a message and becomes Sunday.
 */
package cn.galvalix.mengmeng.util;

class Week {
	int iWeek;

	private String sWeek[] = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };

	public Week() {
		iWeek = 0;
	}

	public Week(int w) {
		if (w <= 6 && w >= 0)
			iWeek = w;
		else {
			System.out.println("Week out of range, I think you want Sunday");
			iWeek = 0;
		}
	}

	@Override
	public String toString() {
		return sWeek[iWeek];
	}
}
