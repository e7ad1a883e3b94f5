/*
 * Holds one news item and builds a relative age label from its timestamp in getAgoDate.
 */
package com.ixlador.data.dto;

import java.sql.Timestamp;
import java.util.Date;

public class HcNews {
	private int uniqueId;
	private Timestamp timestamp;
	private String title;
	private String body;	
	private int isDeleted;

	public HcNews() {
	}

	public HcNews(int uniqueId, Timestamp timestamp, String title, String body,
			int isDeleted) {
		super();
		this.uniqueId = uniqueId;
		this.timestamp = timestamp;
		this.title = title;
		this.body = body;		
		this.isDeleted = isDeleted;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp time) {
		this.timestamp = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getAgoDate() {
		String result = "";
		// No timestamp gives an empty label.
		if (this.timestamp != null) {
			Date date = null;
			try {
				date = new Date(this.timestamp.getTime());
			} catch (Exception e) {
			}
			if (date != null) {
				Date now = new Date();
				long difference = now.getTime()-date.getTime();
				  
				long secondsInMilli = 1000;
				long minutesInMilli = secondsInMilli * 60;
				long hoursInMilli = minutesInMilli * 60;
				long daysInMilli = hoursInMilli * 24;
				long weeksInMilli = daysInMilli * 7;
				
				// Each count is the whole difference cut down by integer division, not a
				// remainder, so 10 days gives weeksPast 1 and daysPast 10.
				int weeksPast = (int) (difference/weeksInMilli);
				int daysPast = (int) (difference/daysInMilli);
				int hoursPast = (int) (difference/hoursInMilli);
				int minutesPast = (int) (difference/minutesInMilli);
				
				// Each test needs a count above 1, so the next smaller unit takes over at exactly
				// 1: 10 days gives "10 days ago", 30 hours gives "30 hours ago", and 90 minutes
				// gives "90 minutes ago". A future timestamp makes every count negative and lands
				// in the last branch.
				if(weeksPast>1) {
					result = ""+weeksPast+" weeks ago";
				} else if (daysPast>1) {
					result = ""+daysPast+" days ago";
				} else if(hoursPast>1) {
					result = ""+hoursPast+" hours ago";
				} else if(minutesPast>=5) {
					result = ""+minutesPast+" minutes ago";
				}  else {
					result = "Less than 5 minutes ago";
				}
			}
		}
		return result;
	}
}
