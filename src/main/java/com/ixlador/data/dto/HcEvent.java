/*
 * Holds an event's id, time, name, description and deleted flag, and derives display strings from
 * the time. getTimeOfDay, getMon, getDayDate and getWeekday each load the time into a Calendar in
 * the default time zone and return one piece of it, or an empty string when no time is set;
 * isInPast compares the time with the current moment.
 */
package com.ixlador.data.dto;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class HcEvent {
	private int uniqueId;
	private Timestamp time;
	private String name;
	private String desc;
	private int isDeleted;

	public HcEvent() {
	}

	public HcEvent(int uniqueId, Timestamp time, String name, String desc,
			int isDeleted) {
		super();
		this.uniqueId = uniqueId;
		this.time = time;
		this.name = name;
		this.desc = desc;
		this.isDeleted = isDeleted;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public Timestamp getTime() {
		return time;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	public String getTimeOfDay() {
		String result = "";
		if (this.time != null) {
			Date date = null;
			try {
				date = new Date(this.time.getTime());
			} catch (Exception e) {
			}
			if (date != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				int hours = cal.get(Calendar.HOUR_OF_DAY);
				int minutes = cal.get(Calendar.MINUTE);
				
				// Zero-padded 24-hour form, so 9:05 in the evening gives 21:05 and 9:05 in the
				// morning gives 09:05.
				String displayHour = String.format("%02d", hours);
				String displayMinute = String.format("%02d", minutes);
				
				result = displayHour + ":" +  displayMinute;
			}
		}
		
		return result;
	}
	
	public String getMon() {
		String result = "";
		if (this.time != null) {
			Date date = null;
			try {
				date = new Date(this.time.getTime());
			} catch (Exception e) {
			}
			if (date != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				// Short month name in UK English, such as Mar; the locale is fixed, but the time
				// zone is the device default.
				result = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.UK);
			}
		}
		return result;
	}
	
	public String getDayDate() {
		String result = "";
		if (this.time != null) {
			Date date = null;
			try {
				date = new Date(this.time.getTime());
			} catch (Exception e) {
			}
			if (date != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				int dayDate = cal.get(Calendar.DATE);
				// Day of the month without padding, so the 7th gives 7.
				result = dayDate +"";
			}
		}
		return result;
	}
	
	public String getWeekday() {
		String result = "";
		if (this.time != null) {
			Date date = null;
			try {
				date = new Date(this.time.getTime());
			} catch (Exception e) {
			}
			if (date != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				// Short weekday name in UK English, such as Tue.
				result = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.UK);
			}
		}
		return result;
	}
	
	public boolean isInPast() {
		boolean result = false;
		
		Calendar validDate = new GregorianCalendar();

		// Unlike the getters this has no null guard, so time must be set before this is called.
		Date conDate = new Date(this.time.getTime()); 

		validDate.setTime(conDate);

		// True only when now is strictly later than the event time; an event at this exact
		// millisecond is not yet in the past.
		if(Calendar.getInstance().after(validDate))
		{
			result = true;
		} else {
			result = false;
		}
		return result;
	}

}
