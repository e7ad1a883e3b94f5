/*
 * Maps single JSON row objects onto the data objects that the DAOs store, and rewrites image links
 * in downloaded HTML to local upload paths. Each parse method reads fields with opt getters, so
 * missing keys fall back to defaults instead of throwing; only timestamp strings can make a call
 * fail. replaceLinks reads BuildConfig and AppPrefs to build the local folder name.
 */
package com.ixlador.parsing;

import android.content.Context;
import android.util.Log;

import com.ixlador.AppPrefs;
import com.ixlador.BuildConfig;
import com.ixlador.MediManualApplication;
import com.ixlador.data.dto.HcContact;
import com.ixlador.data.dto.HcContent;
import com.ixlador.data.dto.HcEvent;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.data.dto.HcNews;
import com.ixlador.data.dto.HcSubheading;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HcParseHelper {
	
	public static HcHeading parseHeading(JSONObject rowObject) {
		HcHeading row = new HcHeading();
		
		// Missing numeric fields become -1, and a missing deleted flag becomes 1, so an incomplete
		// row is stored as deleted.
		row.setUniqueId(rowObject.optInt("id", -1));
		row.setTitle(rowObject.optString("name", ""));
		row.setNumber(rowObject.optInt("number", -1));
		row.setIconId(rowObject.optInt("icon_id", -1));
		row.setUserType(rowObject.optInt("user_type", -1));
		row.setIsDeleted(rowObject.optInt("deleted", 1));	// default to deleted
		// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f] form and throws
		// IllegalArgumentException otherwise. The old default does not advance the latest-update
		// time in applyChanges whenever the stored time is later.
		row.setLastEdited(Timestamp.valueOf(rowObject.optString("last_edited", "1901-01-01 01:01:01")));	// default to a very old date
		
		return row;
	}
	
	public static HcSubheading parseSubheading(JSONObject rowObject) {
		HcSubheading row = new HcSubheading();
		
		row.setUniqueId(rowObject.optInt("id", -1));
		row.setTitle(rowObject.optString("name", ""));
		row.setNumber(rowObject.optInt("number", -1));
		row.setParentId(rowObject.optInt("parent_id", -1));
		row.setParentType(rowObject.optInt("parent_type", -1));
		row.setIsDeleted(rowObject.optInt("deleted", 1));	// default to deleted
		row.setLastEdited(Timestamp.valueOf(rowObject.optString("last_edited", "1901-01-01 01:01:01")));	// default to a very old date
		
		return row;
	}
	
	public static HcContent parseContent(JSONObject rowObject) {
		HcContent row = new HcContent();
		
		row.setUniqueId(rowObject.optInt("id", -1));
		row.setContent(rowObject.optString("content", ""));
		row.setParentId(rowObject.optInt("parent_id", -1));
		row.setParentType(rowObject.optInt("parent_type", -1));
		row.setIsDeleted(rowObject.optInt("deleted", 1));	// default to deleted
		row.setLastEdited(Timestamp.valueOf(rowObject.optString("last_edited", "1901-01-01 01:01:01")));	// default to a very old date
		
		// These two fields are not read from JSON; every downloaded row starts with an empty note
		// and is not marked as a favorite.
		row.setNote("");
		row.setFavorite(0);
		
		if (row.getUniqueId() == 81) {
			Log.e("HcParseHelper", "content downloaded: " + row.getContent());
		}
		
		return row;
	}
	
	public static HcContact parseContact(JSONObject rowObject) {
		HcContact row = new HcContact();
		
		row.setUniqueId(rowObject.optInt("id", -1));
		row.setName(rowObject.optString("name", ""));
		row.setPosition(rowObject.optString("position", ""));
		row.setPhone(rowObject.optString("phone", ""));
		row.setEmail(rowObject.optString("email", ""));
		row.setIsDeleted(rowObject.optInt("deleted", 1));	// default to deleted
		row.setLastEdited(Timestamp.valueOf(rowObject.optString("last_edited", "1901-01-01 01:01:01")));	// default to a very old date
		
		return row;
	}
	
	public static HcNews parseNews( JSONObject rowObject ) {
		HcNews row = new HcNews();
		
		row.setUniqueId( rowObject.optInt( "id", -1 ) );
		row.setTitle( rowObject.optString( "title", "" ) );
		String timeString = rowObject.optString( "timestamp", "" );
		// There is no default date here: a missing or empty timestamp makes Timestamp.valueOf
		// throw IllegalArgumentException out of this method and the caller's loop.
		row.setTimestamp( Timestamp.valueOf( timeString ));
		row.setBody( rowObject.optString( "body", "" ) );
		// Unlike the manual rows, news and events default to not deleted.
		row.setIsDeleted( rowObject.optInt( "deleted", 0 ) );
		
		return row;
	}
	
	public static HcEvent parseEvent( JSONObject rowObject ) {
		HcEvent row = new HcEvent();
		
		row.setUniqueId( rowObject.optInt( "id", -1 ) );
		row.setName( rowObject.optString( "name", "" ) );
		String timeString = rowObject.optString( "time", "" );
		row.setTime( Timestamp.valueOf( timeString ) );
		row.setDesc( rowObject.optString( "description", "" ) );
		row.setIsDeleted( rowObject.optInt( "deleted", 0 ) );
		
		return row;
	}


	/**
	 * Returns the text with each src attribute value replaced by a local path built from the last
	 * segment of that link's path.
	 */
	public static String replaceLinks(String text, Context context) {
		ArrayList<String> links = new ArrayList<String>();

		//regex for src = "..link.." or src = '..link..'
		String regex = "src\\s*=\\s*['\"]([^'\"]+)['\"]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);

		while(m.find()) {
			// the captured group is the link without src="" or src=''
			String urlStr = m.group(1);
			if(urlStr != null) {
				links.add(urlStr);
			}
		}
		AppPrefs prefs = MediManualApplication.getPrefsInstance(context);

		for(int i = 0; i < links.size(); ++i) {
			String link = links.get(i);
			// split drops trailing empty strings, so a link made only of slashes gives zero
			// components and is left as it is, while "a/b/" yields "b" as its last part.
			String[] components = link.split("/");
			if(components.length > 0) {
				String cmsId = BuildConfig.CMS_ID;
				// A build CMS ID of "3" switches the folder to the user's selected language
				// instead of the fixed ID.
				if(cmsId.equals("3"))
					cmsId = prefs.getSelectedLanguage();
				String localLink = "user_uploads/app_" + cmsId + "/" + components[components.length-1];
				// String.replace swaps every occurrence of the full link in the text, not only the
				// one inside src. A repeated link is already gone by the time its duplicate entry
				// is processed.
				text = text.replace(link, localLink);
			}

		}
		return text;
	}
}
