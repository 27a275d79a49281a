package com.ellavik.android.engine.utils;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.Date;

/**
 * A 64-bit NTP timestamp: seconds in the high 32 bits, fraction of a second
 * in the low 32 bits.
 */
public class TimeStamp implements Serializable, Comparable {
	/** serialVersionUID for backward compatibility */
	private static final long serialVersionUID = 8139806907588338737L;

	/** The seconds and fractions */
	private long ntpTime;

	private static SoftReference cachedDateRef = null;

	private static SoftReference cachedTimeRef = null;

	/**
	 * Constructs a <code>TimeStamp</code> from a Date object.
	 * @param d Date to convert
	 */
	public TimeStamp(Date d) {
		long l = 0L;

		// A null Date yields ntpTime 0.
		if (d != null) {
			long time = d.getTime();
			// times before 2036 count from 1900 with the high bit set, later ones from 2036
			boolean baseYear = (time < 2085978496000L);
			if (baseYear) {
				// 2208988800 seconds lie between the NTP epoch and the Unix epoch.
				l = -2208988800000L;
			} else {
				l = 2085978496000L;
			}
			long secondsSince1900 = time-l;
			long secondsSince1900InSeconds = secondsSince1900 / 1000L;
			long fractionMsecs = secondsSince1900 % 1000L;
			// Scales milliseconds to a 32-bit binary fraction: 500 ms gives (500 << 32) / 1000 =
			// 0x80000000.
			long fractionSeconds = (fractionMsecs << 32L) / 1000L;
			long fraction = fractionSeconds;
			if (baseYear) {
				// Era-0 values have the top bit set. This makes the whole ntpTime negative as a
				// signed long.
				secondsSince1900InSeconds |= 0x80000000L;
			}
			l = (secondsSince1900InSeconds << 32L) | fraction;
		}

		ntpTime = l;
	}

	/**
	 * Appends the hex string representing the given number, format padded to 8 chars.
	 * @param buf <code>StringBuffer</code> to append into
	 * @param l long to convert
	 */
	private static void appendHex(StringBuffer buf, long l) {
		// toHexString drops leading zeros, so each 32-bit half is padded to 8 digits, e.g. 0x1a
		// becomes "0000001a".
		String str = Long.toHexString(l);

		// pad with 0s
		int padLen = 8-str.length();
		for (int i = 0; i < padLen; i++) {
			buf.append('0');
		}

		buf.append(str);
	}

	/**
	 * Returns the seconds field.
	 * @return seconds
	 */
	public final long getSeconds() {
		return (ntpTime >>> 32) & 0xFFFFFFFFL;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object otherObj) {
		TimeStamp other = (TimeStamp) otherObj;
		long thisVal = this.ntpTime;
		long anotherVal = other.ntpTime;

		// Signed comparison: era-0 values are negative, so they sort before era-1 values, and
		// order within each era holds.
		return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
	}

	/**
	 * Compares two <code>TimeStamp</code> objects.
	 * @param other Object to compare to
	 * @return <code>true</code> if Objects are the same value, <code>false</code> otherwise
	 */
	@Override
	public boolean equals(Object other) {
		return (other instanceof TimeStamp)&&(ntpTime==((TimeStamp) other).ntpTime);
	}

	@Override
	public int hashCode() {
		return (int) (ntpTime ^ (ntpTime >>> 32));
	}

	@Override
	public String toString() {
		// Format is "seconds.fraction" in hex, e.g. a 500 ms fraction prints as "80000000".
		long aLong = ntpTime;
		StringBuffer ts = new StringBuffer();

		appendHex(ts, (aLong >>> 32) & 0xFFFFFFFFL);
		ts.append('.');
		appendHex(ts, aLong & 0xFFFFFFFFL);
		return ts.toString();
	}
}
