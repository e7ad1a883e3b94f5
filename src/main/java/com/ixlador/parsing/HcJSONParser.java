/*
 * Turns server JSON responses into app data: an update flag, download URL lists, login results,
 * and rows for news, events and manual content. applyChanges parses four arrays of rows through
 * HcParseHelper and bulk-inserts them with their DAOs. It then moves the most-recent-update time
 * stored in AppPrefs forward to the newest lastEdited value it saw. The login parser writes the
 * account type and expiry into the same prefs, while the news and event parsers store their rows
 * and also return them. Every method is static and builds a fresh JSONObject or JSONArray from the
 * given string, so malformed input surfaces as JSONException.
 */
package com.ixlador.parsing;

import android.content.Context;
import android.util.Log;

import com.ixlador.AppPrefs;
import com.ixlador.MediManualApplication;
import com.ixlador.data.dao.HcContactDao;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dao.HcEventDao;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dao.HcNewsDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcContact;
import com.ixlador.data.dto.HcContent;
import com.ixlador.data.dto.HcEvent;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.data.dto.HcNews;
import com.ixlador.data.dto.HcSubheading;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HcJSONParser {
	
	private static final String TAG = "HcJSONParser";

	public static boolean isUpdateAvailable(String json) throws Exception {
		JSONObject jObject = new JSONObject(json);

		// getInt throws JSONException when the key is absent or not numeric; any nonzero value,
		// such as 2, counts as an available update.
		int result = jObject.getInt("update_available");
		if (result != 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static ArrayList<String> getImageUrls (String json) throws JSONException {
		JSONObject jObject = new JSONObject(json);
		JSONArray jArray = jObject.getJSONArray("image_files");
		
		int length = jArray.length();
		
		ArrayList<String> result = new ArrayList<String>();
		
		for (int i=0; i<length; i++) {
			result.add("http://" + jArray.getString(i));
		}
		
		return result;
	}
	
	public static ArrayList<String> getPDFUrls (String json) throws JSONException {
		JSONObject jObject = new JSONObject(json);
		// Same shape as getImageUrls, but reads the pdf_files array.
		JSONArray jArray = jObject.getJSONArray("pdf_files");
		
		int length = jArray.length();
		
		ArrayList<String> result = new ArrayList<String>();
		
		for (int i=0; i<length; i++) {
			result.add("http://" + jArray.getString(i));
		}
		
		return result;
	}
	
	public static void applyChanges(String json, Context context) throws JSONException {
		
		ArrayList<HcHeading> headingsArray = new ArrayList<HcHeading>();
		ArrayList<HcSubheading> subheadingsArray = new ArrayList<HcSubheading>();
		ArrayList<HcContent> contentArray = new ArrayList<HcContent>();
		ArrayList<HcContact> contactsArray = new ArrayList<HcContact>();
		
		HcHeading heading;
		HcSubheading subheading;
		HcContent content;
		HcContact contact;
	
		JSONObject jObject = new JSONObject(json);
		// All four arrays must be present: if one is missing, an exception is thrown before any
		// row is parsed or stored.
		JSONObject changes = jObject.getJSONObject("changes");
		JSONArray headings = changes.getJSONArray("headings");
		JSONArray subheadings = changes.getJSONArray("subheadings");
		JSONArray sections = changes.getJSONArray("sections");
		JSONArray contacts = changes.getJSONArray("contacts");
		
		AppPrefs prefs = MediManualApplication.getPrefsInstance(context);
		
		// Starts from the stored time, so the saved value can only move forward; rows older than
		// it leave it unchanged.
		Timestamp currentLatest = new Timestamp( prefs.getMostRecentUpdate() );
				
		Calendar currentLatestCal = new GregorianCalendar();
		Date currentLatestDate = new Date(currentLatest.getTime());
		currentLatestCal.setTime(currentLatestDate);
		
		for (int i=0; i<headings.length(); i++) {
			heading = HcParseHelper.parseHeading(headings.getJSONObject(i));
			headingsArray.add(heading);
			
			// if latest, remember it
			Calendar rowCal = new GregorianCalendar();
			Date rowDate = new Date(heading.getLastEdited().getTime());
			rowCal.setTime(rowDate);
			
			// Only a strictly later row wins. With a stored time of 1000 ms and rows at 900 and
			// 1500 ms, currentLatest ends at 1500, and a row equal to the current value does not
			// replace it.
			if (rowCal.after(currentLatestCal)) {
				currentLatest = heading.getLastEdited();
				currentLatestCal = rowCal;
			}
		}
		
		for (int i=0; i<subheadings.length(); i++) {
			subheading = HcParseHelper.parseSubheading(subheadings.getJSONObject(i));
			subheadingsArray.add(subheading);
			
			// if latest, remember it
			Calendar rowCal = new GregorianCalendar();
			Date rowDate = new Date(subheading.getLastEdited().getTime());
			rowCal.setTime(rowDate);
			
			if (rowCal.after(currentLatestCal)) {
				currentLatest = subheading.getLastEdited();
				currentLatestCal = rowCal;
			}
		}
		
		for (int i=0; i<sections.length(); i++) {
			content = HcParseHelper.parseContent(sections.getJSONObject(i));
			contentArray.add(content);

			// if latest, remember it
			Calendar rowCal = new GregorianCalendar();
			Date rowDate = new Date(content.getLastEdited().getTime());
			rowCal.setTime(rowDate);

			if (rowCal.after(currentLatestCal)) {
				currentLatest = content.getLastEdited();
				currentLatestCal = rowCal;
			}
		}
		
		for (int i=0; i<contacts.length(); i++) {
			contact = HcParseHelper.parseContact(contacts.getJSONObject(i));
			contactsArray.add(contact);

			// if latest, remember it
			Calendar rowCal = new GregorianCalendar();
			Date rowDate = new Date(contact.getLastEdited().getTime());
			rowCal.setTime(rowDate);

			if (rowCal.after(currentLatestCal)) {
				currentLatest = contact.getLastEdited();
				currentLatestCal = rowCal;
			}
		}
		
		// and now update database with all
		HcHeadingDao hDao = new HcHeadingDao(context);
		// Inserts happen only after every array has been parsed, so a parse error in any row
		// leaves the database untouched. They run in the order headings, subheadings, content,
		// contacts.
		hDao.batchInsertRows(headingsArray);
		
		HcSubheadingDao shDao = new HcSubheadingDao(context);
		shDao.batchInsertRows(subheadingsArray);
		
		HcContentDao cDao = new HcContentDao(context);
		cDao.batchInsertRows(contentArray);
		
		HcContactDao cnDao = new HcContactDao(context);
		cnDao.batchInsertRows(contactsArray);
		
		// Written only after all four batch inserts have returned.
		prefs.setMostRecentUpdate(currentLatest);
		Log.i("PARSING", "new latest: "+currentLatest.toString());
	}
	
	public static boolean parseLoginCallJson(String json, Context context) throws JSONException {
		JSONObject jObject = new JSONObject(json);
		int userType = jObject.getInt("user_type");
		// a user type of 0 is treated as a failed login
		if(userType != 0) {
			AppPrefs prefs = MediManualApplication.getPrefsInstance(context);
			// getString throws JSONException if expiry is missing, even when user_type signals
			// success.
			String expiryString = jObject.getString("expiry");
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			
			try {
				// Parsed in the device's default time zone, so the stored expiry is midnight at
				// the start of that day in local time.
				Date date = (Date) formatter.parse(expiryString);
				long expiryLong = date.getTime();
				
				// Prefs are set only after the date parses, so a malformed expiry leaves both the
				// user type and the expiry unchanged.
				prefs.setUType(userType);
				prefs.setAccExpiry(expiryLong);
				
				return true;
			}
			catch (Exception e) {
			}
		}
		// Reached for user type 0 and for any expiry that fails to parse, because that exception
		// is swallowed above.
		return false;
	}
	
	public static ArrayList<HcNews> parseNewsCallJson(String json, Context context) throws JSONException {
		
		JSONArray array = new JSONArray(json);
		ArrayList<HcNews> result = new ArrayList<HcNews>();
		
		for( int i = 0; i < array.length(); i++ ) {
			// The top level must be an array of objects; a non-object element makes this cast
			// throw ClassCastException.
			JSONObject object = (JSONObject) array.get( i );
			HcNews temp = HcParseHelper.parseNews( object );
			result.add( temp );
		}

		HcNewsDao nDao = new HcNewsDao( context );
		// Rows are stored before the list is returned, so callers receive the same objects that
		// were inserted.
		nDao.batchInsertRows( result );
		
		return result;
	}
	
	public static ArrayList<HcEvent> parseEventsCallJson( String json, Context context ) throws JSONException {
		JSONArray array = new JSONArray( json );
		ArrayList<HcEvent> result = new ArrayList<HcEvent>();
		
		for( int i = 0; i < array.length(); i++ ) {
			JSONObject object = (JSONObject) array.get( i );
			HcEvent temp = HcParseHelper.parseEvent( object );
			result.add( temp );
		}
		
		HcEventDao eDao = new HcEventDao( context );
		eDao.batchInsertRows( result );
		return result;
	}
}
