/*
 * Keeps app-wide state in static fields that the activities read directly: the plan array, the
 * started flag and a JSON array parsed from assets/context.json. On startup it opens private
 * preferences and reads IsStarted. If the flag is set, it restores the plan from a serialized
 * file; otherwise it builds a fresh plan. savePlan and loadPlan write and read the whole array
 * with Java serialization as progress.dat in the app's private files directory. Asset parse errors
 * are only printed, which leaves sWordItems null.
 */
package com.iflytek.elpmobile.wordtest;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONTokener;

public class WordTestApp extends Application{
	public static BandPlanItem[] sBandPlanItems;
	public static boolean sIsStarted = false;
	public static JSONArray sWordItems;//语境的JSON对象
	private static SharedPreferences sShare = null;
	@Override
	public void onCreate() {

		super.onCreate(); 

		// Must be assigned before getBoolean, which otherwise returns the default.
		sShare = getSharedPreferences("WordTest", Context.MODE_PRIVATE);
		sIsStarted = getBoolean("IsStarted", false);
		if( sIsStarted ){
			loadPlan();
		}else {
			initBandItems();
		}

		try {
			// context.json是语境的JSON字符数据
			InputStream is = getAssets().open("context.json");

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));

			StringBuilder builder = new StringBuilder();
			String line = reader.readLine();
			while (line != null) {
				// Lines are joined without newline separators, which JSON parsing does not need
				// between tokens.
				builder.append(line);
				line = reader.readLine();
			}
			reader.close();
			is.close();
			JSONTokener jsonParser = new JSONTokener(builder.toString());
			// The top-level JSON value must be an array; any other type throws here and is caught
			// below.
			sWordItems = (JSONArray) jsonParser.nextValue();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void savePlan() {
		String fileName = getFilesDir().getPath()
				+ "/progress.dat";

		try (OutputStream outstream = new FileOutputStream(fileName)) {
			ObjectOutputStream objectOutput = new ObjectOutputStream(outstream);
			// Writes the array as one object, so BandPlanItem must be Serializable or the save
			// fails and is only logged.
			objectOutput.writeObject(sBandPlanItems);
			objectOutput.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void loadPlan(){
		String fileName = getFilesDir().getPath()
				+ "/progress.dat";
		
		try (InputStream instream = new FileInputStream(fileName)) {
			ObjectInputStream objectInput = new ObjectInputStream(instream);
			sBandPlanItems = (BandPlanItem[]) objectInput.readObject();
			objectInput.close();
		} catch (Exception e) {

			e.printStackTrace();
			// If the file is missing or unreadable the plan is rebuilt, and sIsStarted is reset to
			// false in memory.
			initBandItems();
		}
	}
	
	private void initBandItems(){
		sIsStarted = false;
		sBandPlanItems = new BandPlanItem[ConstDefine.getDayCount()];
		for (int i = 0; i < ConstDefine.getDayCount(); i++) {
			BandPlanItem item = new BandPlanItem();
			item.setIsStarted(false);
			item.setTitle(String.format("第%d关", i + 1));
			// Two levels share each subtitle: i = 0 and 1 give "Nov.1", and i = 2 and 3 give
			// "Nov.2".
			item.setSubTitle(String.format("Nov.%d", i / 2 + 1));
			sBandPlanItems[i] = item;
		}
	}
	
	
	/**
	 * Returns false when called before onCreate opened the preferences; otherwise it returns the
	 * result of the synchronous commit.
	 */
	public boolean putBoolean(String key, boolean value) {
		if(sShare == null) return false;
		SharedPreferences.Editor editor = sShare.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		if(sShare == null) return defValue;
		return sShare.getBoolean(key, defValue);
	}
}
