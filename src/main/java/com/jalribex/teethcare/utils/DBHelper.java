/*
 * Stores and reads tooth-brushing sessions and plaque readings in a local SQLite database with two
 * tables, BrushingRecord and PlaqueRecord. The constructor opens one writable connection and keeps
 * it in the db field, and every query, insert and delete in the class runs on it. getDbHelper
 * hands out a single shared instance. Inserts bind values by position, so their order must match
 * the column order defined in onCreate. Dates go in as strings from Util.FormDateTimeString and
 * come back through Util.analyzeDateString. Reads filter on date parts taken out with SQLite's
 * strftime, and most take a type flag where 1 means every row and any other value keeps only rows
 * whose _type is 0.
 */
package com.jalribex.teethcare.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalribex.teethcare.javabeans.BrushingRecord;
import com.jalribex.teethcare.javabeans.PlaqueRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Schema version given to SQLiteOpenHelper; raising it makes the framework call onUpgrade
	 * instead of onCreate on devices that already hold the database.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Name of the database file that SQLiteOpenHelper opens, or creates if it is absent.
	 */
	private static final String DB_NAME = "TeethCare";


	/**
	 * Column names. ID, UID and TYPE are used by both tables, so renaming one changes both schemas
	 * and every query that reads it by name.
	 */
	private static final String ID = "_id";
	private static final String UID = "_uid";
	private static final String START_TIME = "_startTime";
	private static final String TOTAL_TIME = "_totalTime";
	private static final String AREA1 = "_area1";
	private static final String AREA2 = "_area2";
	private static final String AREA3 = "_area3";
	private static final String AREA4 = "_area4";
	private static final String AREA5 = "_area5";
	private static final String AREA6 = "_area6";
	private static final String PERCENT = "_percent";
	private static final String TYPE = "_type";
	private static final String SURFACE_COUNT="_surfaceCount";
	
	/**
	 * Shared instance, created lazily by getDbHelper and kept for the life of the process.
	 */
	private static DBHelper dbHelper=null;
	
	/**
	 * Builds the helper on the first call and returns that same object afterwards; the context
	 * passed on any later call is not used.
	 */
	public static DBHelper getDbHelper(Context context){
		if(dbHelper == null){
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}
	
	private Context mContext = null;
	/**
	 * Writable handle shared by every method below; nothing here closes it, so it stays open as
	 * long as the helper exists.
	 */
	SQLiteDatabase db=null;

	/**
	 * Opening the writable database here is what makes SQLiteOpenHelper run onCreate on first use,
	 * so both tables exist before any other method is called.
	 */
	public DBHelper(Context context) {
		// create or open databases named the same name
		super(context, DB_NAME, null, DB_VERSION);

		mContext = context;

		// open database to save
		 db = super.getWritableDatabase();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here is the order insertBrushRecord binds its values in: _id, _uid,
		// _startTime, _totalTime, six area columns, _percent, _type, _surfaceCount.
		db.execSQL("create table BrushingRecord(" + ID
				+ " integer primary key autoincrement," + UID + " varchar,"
				+ START_TIME + " datetime," + TOTAL_TIME + " INTEGER," + AREA1
				+ " INTEGER," + AREA2 + " INTEGER," + AREA3 + " INTEGER,"
				+ AREA4 + " INTEGER," + AREA5 + " INTEGER," + AREA6
				+ " INTEGER," + PERCENT + " INTEGER," + TYPE + " INTEGER,"+SURFACE_COUNT+" INTEGER)");

		// PlaqueRecord holds _id, _uid, _date, thirty-two text value columns and _type, 36 columns
		// in this order, which the positional insert in insertPlaqueRecord depends on.
		db.execSQL("create table PlaqueRecord("+ID+ " integer primary key autoincrement,"
				+UID+" varchar,"
				+"_date datetime,"
				+"_value1 varchar,"
				+"_value2 varchar,"
				+"_value3 varchar,"
				+"_value4 varchar,"
				+"_value5 varchar,"
				+"_value6 varchar,"
				+"_value7 varchar,"
				+"_value8 varchar,"
				+"_value9 varchar,"
				+"_value10 varchar,"
				+"_value11 varchar,"
				+"_value12 varchar,"
				+"_value13 varchar,"
				+"_value14 varchar,"
				+"_value15 varchar,"
				+"_value16 varchar,"
				+"_value17 varchar,"
				+"_value18 varchar,"
				+"_value19 varchar,"
				+"_value20 varchar,"
				+"_value21 varchar,"
				+"_value22 varchar,"
				+"_value23 varchar,"
				+"_value24 varchar,"
				+"_value25 varchar,"
				+"_value26 varchar,"
				+"_value27 varchar,"
				+"_value28 varchar,"
				+"_value29 varchar,"
				+"_value30 varchar,"
				+"_value31 varchar,"
				+"_value32 varchar,"
				+TYPE+" INTEGER"+")");
	}

	/**
	 * Called only when DB_VERSION rises above the version stored on the device; it leaves existing
	 * tables as they are, so columns added in onCreate would not reach databases created earlier.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}
	/**
	 * Returns the plaque rows whose _date falls on the calendar's year, month and day, newest
	 * first.
	 */
	public List<PlaqueRecord> queryPlaqueRecordByDay( Calendar calendar) {
		List<PlaqueRecord> list = new ArrayList<PlaqueRecord>();
		Cursor cursor = null;
		try {
			// strftime yields zero-padded text such as "03" for the month; the cast turns it into
			// 3 so it equals the bound parameter, which is Calendar.MONTH (zero-based, so March is
			// 2) plus one. A stored date that SQLite cannot parse gives NULL and never matches.
			cursor = db
					.rawQuery(
							"select * from PlaqueRecord where  cast(strftime('%Y',_date) as Integer) = ? and cast(strftime('%m',_date) as Integer) = ?  and cast(strftime('%d',_date )as INTEGER) = ? order by _date desc",
							new String[] { calendar.get(Calendar.YEAR) + "",
									(calendar.get(Calendar.MONTH) + 1) + "",
									calendar.get(Calendar.DAY_OF_MONTH) + "" });
			// Each row becomes one PlaqueRecord; columns are looked up by name, so their position
			// in the table does not matter here.
			while (cursor.moveToNext()) {
				PlaqueRecord record = new PlaqueRecord();
				record.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				record.setUid(cursor.getString( cursor.getColumnIndex(UID)));
				record.setDate( Util.analyzeDateString(cursor.getString(cursor.getColumnIndex("_date"))) );
				record.setValue1(cursor.getString(cursor.getColumnIndex("_value1")));
				record.setValue2(cursor.getString(cursor.getColumnIndex("_value2")));
				record.setValue3(cursor.getString(cursor.getColumnIndex("_value3")));
				record.setValue4(cursor.getString(cursor.getColumnIndex("_value4")));
				record.setValue5(cursor.getString(cursor.getColumnIndex("_value5")));
				record.setValue6(cursor.getString(cursor.getColumnIndex("_value6")));
				
				record.setValue7(cursor.getString(cursor.getColumnIndex("_value7")));
				record.setValue8(cursor.getString(cursor.getColumnIndex("_value8")));
				record.setValue9(cursor.getString(cursor.getColumnIndex("_value9")));
				record.setValue10(cursor.getString(cursor.getColumnIndex("_value10")));
				record.setValue11(cursor.getString(cursor.getColumnIndex("_value11")));
				record.setValue12(cursor.getString(cursor.getColumnIndex("_value12")));
				
				record.setValue13(cursor.getString(cursor.getColumnIndex("_value13")));
				record.setValue14(cursor.getString(cursor.getColumnIndex("_value14")));
				record.setValue15(cursor.getString(cursor.getColumnIndex("_value15")));
				record.setValue16(cursor.getString(cursor.getColumnIndex("_value16")));
				record.setValue17(cursor.getString(cursor.getColumnIndex("_value17")));
				record.setValue18(cursor.getString(cursor.getColumnIndex("_value18")));
				
				record.setValue19(cursor.getString(cursor.getColumnIndex("_value19")));
				record.setValue20(cursor.getString(cursor.getColumnIndex("_value20")));
				record.setValue21(cursor.getString(cursor.getColumnIndex("_value21")));
				record.setValue22(cursor.getString(cursor.getColumnIndex("_value22")));
				record.setValue23(cursor.getString(cursor.getColumnIndex("_value23")));
				record.setValue24(cursor.getString(cursor.getColumnIndex("_value24")));
				
				record.setValue25(cursor.getString(cursor.getColumnIndex("_value25")));
				record.setValue26(cursor.getString(cursor.getColumnIndex("_value26")));
				record.setValue27(cursor.getString(cursor.getColumnIndex("_value27")));
				record.setValue28(cursor.getString(cursor.getColumnIndex("_value28")));
				record.setValue29(cursor.getString(cursor.getColumnIndex("_value29")));
				record.setValue30(cursor.getString(cursor.getColumnIndex("_value30")));
				
				record.setValue31(cursor.getString(cursor.getColumnIndex("_value31")));
				record.setValue32(cursor.getString(cursor.getColumnIndex("_value32")));
				
				record.setType(cursor.getInt(cursor
						.getColumnIndex(TYPE)));
			
				list.add(record);
			}
		} catch (Exception e) {
			// On any failure the trace is printed and the rows read so far are returned, so an
			// empty list can mean either no data or an error.
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor on both the normal and the failing path.
			if(cursor != null){
				cursor.close();
			}
		}
		return list;

	}
	/**
	 * Deletes every plaque row on the calendar's day using the same date-part match as
	 * queryPlaqueRecordByDay. Returns true whenever the statement runs, even when no row matched,
	 * and false only when it throws.
	 */
	public boolean deletePlaqueRecordByDay(Calendar calendar){
		try{
			db.execSQL(
					"Delete from PlaqueRecord where  cast(strftime('%Y',_date) as Integer) = ? and cast(strftime('%m',_date) as Integer) = ?  and cast(strftime('%d',_date ) as Integer) = ?",
					new Object[] { calendar.get(Calendar.YEAR) + "",
							(calendar.get(Calendar.MONTH) + 1) + "",
							calendar.get(Calendar.DAY_OF_MONTH) + "" });
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Inserts each record as its own statement with no surrounding transaction, so a failing row
	 * is logged and skipped while the rows before and after it stay written. Returns true in every
	 * case that does not throw. An empty list writes nothing, and a null list throws from
	 * list.size(), which is outside the try.
	 */
	public boolean insertPlaqueRecord(List<PlaqueRecord> list){
		for (int i = 0; i < list.size(); i++) {
			
			try {
				PlaqueRecord record = list.get(i);
				// null in the first position lets the autoincrement key assign _id. The remaining
				// values follow the column order from onCreate: uid, the date string, value1 to
				// value32, then type.
				db.execSQL("insert into PlaqueRecord values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] {
								record.getUid(), 
								Util.FormDateTimeString( record.getDate()),
								record.getValue1(),
								record.getValue2(),
								record.getValue3(),
								record.getValue4(),

								record.getValue5(),
								record.getValue6(),
								record.getValue7(),
								record.getValue8(),

								record.getValue9(),
								record.getValue10(),
								record.getValue11(),
								record.getValue12(),
						
								record.getValue13(),
								record.getValue14(),
								record.getValue15(),
								record.getValue16(),

								record.getValue17(),
								record.getValue18(),
								record.getValue19(),
								record.getValue20(),
						
								record.getValue21(),
								record.getValue22(),
								record.getValue23(),
								record.getValue24(),

								record.getValue25(),
								record.getValue26(),
								record.getValue27(),
								record.getValue28(),
						
								record.getValue29(),
								record.getValue30(),
								record.getValue31(),
								record.getValue32(),
								record.getType()});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns at most the ten latest brushing sessions started on the calendar's day. type 1
	 * includes every session; any other value keeps only those whose _type is 0.
	 */
	public List<BrushingRecord> queryBrushRecordByDay( Calendar calendar, int type) {
		String sql = "";
		if(type==1){
			// "limit 0,10" skips no rows and takes ten, so any sessions that day beyond the ten
			// newest are left out.
			sql = "select * from BrushingRecord where  cast(strftime('%Y',_startTime) as Integer) = ? and cast(strftime('%m',_startTime) as Integer) = ?  and cast(strftime('%d',_startTime )as INTEGER) = ? order by _startTime desc limit 0,10";
		}else{
			sql = "select * from BrushingRecord where  cast(strftime('%Y',_startTime) as Integer) = ? and cast(strftime('%m',_startTime) as Integer) = ?  and cast(strftime('%d',_startTime )as INTEGER) = ? and _type = 0 order by _startTime desc limit 0,10";
		}
		
		List<BrushingRecord> list = new ArrayList<BrushingRecord>();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							sql,
							new String[] { calendar.get(Calendar.YEAR) + "",
									(calendar.get(Calendar.MONTH) + 1) + "",
									calendar.get(Calendar.DAY_OF_MONTH) + "" });
			while (cursor.moveToNext()) {
				BrushingRecord record = new BrushingRecord();
				record.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				record.setUid(cursor.getString( cursor.getColumnIndex(UID)));
				// The stored _startTime text goes back through Util.analyzeDateString, the
				// counterpart of the formatter used when inserting.
				record.setStartTime( Util.analyzeDateString(cursor.getString(cursor.getColumnIndex(START_TIME))) );
				record.setTotalTime(cursor.getInt(cursor.getColumnIndex(TOTAL_TIME)));
				record.setArea1(cursor.getInt(cursor
						.getColumnIndex(AREA1)));
				record.setArea2(cursor.getInt(cursor.getColumnIndex(AREA2)));
				record.setArea3(cursor.getInt(cursor.getColumnIndex(AREA3)));
				record.setArea4(cursor.getInt(cursor.getColumnIndex(AREA4)));
				record.setArea5(cursor.getInt(cursor.getColumnIndex(AREA5)));
				record.setArea6(cursor.getInt(cursor.getColumnIndex(AREA6)));
				record.setPercent(cursor.getInt(cursor
						.getColumnIndex(PERCENT)));
				record.setType(cursor.getInt(cursor
						.getColumnIndex(TYPE)));
				record.setSurfaceCount(cursor.getInt( cursor.getColumnIndex(SURFACE_COUNT) ));
				list.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;

	}
	
	/**
	 * Returns the sessions in one strftime week of a year, newest first. SQLite's %W counts weeks
	 * from 00 with Monday as the first day, and days before the year's first Monday fall in week
	 * 0, so the week argument has to follow that numbering.
	 */
	public List<BrushingRecord> queryBrushRecordByWeek(int year, int week, int type){
		String sql="";
		if(type==1){
			sql = "select * from BrushingRecord where  cast(strftime('%W',_startTime) as INTEGER) = ? and cast(strftime('%Y',_startTime) as INTEGER) = ? order by _startTime desc";
		}else{
			sql = "select * from BrushingRecord where  cast(strftime('%W',_startTime) as INTEGER) = ? and cast(strftime('%Y',_startTime) as INTEGER) = ? and _type = 0 order by _startTime desc";
		}
		
		List<BrushingRecord> list = new ArrayList<BrushingRecord>();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							sql,
							new String[] {   week+ "", year+ ""});
			while (cursor.moveToNext()) {
				BrushingRecord record = new BrushingRecord();
				record.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				record.setUid(cursor.getString( cursor.getColumnIndex(UID)));
				record.setStartTime( Util.analyzeDateString(cursor.getString(cursor.getColumnIndex(START_TIME))) );
				record.setTotalTime(cursor.getInt(cursor.getColumnIndex(TOTAL_TIME)));
				record.setArea1(cursor.getInt(cursor
						.getColumnIndex(AREA1)));
				record.setArea2(cursor.getInt(cursor.getColumnIndex(AREA2)));
				record.setArea3(cursor.getInt(cursor.getColumnIndex(AREA3)));
				record.setArea4(cursor.getInt(cursor.getColumnIndex(AREA4)));
				record.setArea5(cursor.getInt(cursor.getColumnIndex(AREA5)));
				record.setArea6(cursor.getInt(cursor.getColumnIndex(AREA6)));
				record.setPercent(cursor.getInt(cursor
						.getColumnIndex(PERCENT)));
				record.setType(cursor.getInt(cursor
						.getColumnIndex(TYPE)));
				record.setSurfaceCount(cursor.getInt(cursor.getColumnIndex(SURFACE_COUNT)));
			
				list.add(record);
			}
		} catch (Exception e) {
			// errors are ignored; whatever was read so far is returned
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;
	
	}
	
	/**
	 * Summarises one month as one row per day: the day's latest start time, its average duration,
	 * its number of sessions and its average percent. month is zero-based like Calendar.MONTH and
	 * is raised by one before binding.
	 */
	public List<BrushingRecord> queryBrushRecordGroupByMonth(int month, int year, int type){
		
		String sql="";
		if(type==1){
			sql = "select MAX(_startTime),AVG(_totalTime),COUNT(_totalTime),AVG(_percent) from BrushingRecord where cast(strftime('%m',_startTime) as INTEGER) = ? and cast(strftime('%Y',_startTime) as INTEGER) = ?  group by strftime('%Y-%m-%d',_startTime)";
		}else{
			sql = "select MAX(_startTime),AVG(_totalTime),COUNT(_totalTime),AVG(_percent) from BrushingRecord where cast(strftime('%m',_startTime) as INTEGER) = ? and cast(strftime('%Y',_startTime) as INTEGER) = ? and _type = 0 group by strftime('%Y-%m-%d',_startTime)";
		}
		
		List<BrushingRecord> list = new ArrayList<BrushingRecord>();
		
		// There is no try here, so a query error reaches the caller.
		Cursor cursor = db
				.rawQuery(
						sql,
						new String[] { (month + 1) + "", year + "" });
		
		while (cursor.moveToNext()) {
			BrushingRecord record = new BrushingRecord();
			// The day's MAX(_startTime) string serves as the record's date; MAX compares text, so
			// it is the latest session only when the stored strings sort in time order.
			record.setStartTime( Util.analyzeDateString(cursor.getString(0)) );
			// AVG returns a real number and getInt keeps only the whole part; durations of 100 and
			// 121 average 110.5, which is read as 110.
			record.setTotalTime(cursor.getInt(1));
			// COUNT(_totalTime) counts that day's rows with a non-null duration and is stored as
			// the record's count.
			record.setCount(cursor.getInt(2) );
			record.setPercent(cursor.getInt(3));
			list.add(record);
		}
		cursor.close();
		
		return list;
	}
	
	/**
	 * Same summary as queryBrushRecordGroupByMonth, but grouped per month of the given year, so it
	 * returns at most twelve rows.
	 */
	public List<BrushingRecord> queryBrushRecordGroupByYear(int year, int type){
		String sql="";
		if(type==1){
			sql = "select MAX(_startTime),AVG(_totalTime),COUNT(_totalTime),AVG(_percent) from BrushingRecord where cast(strftime('%Y',_startTime) as INTEGER) = ?  group by strftime('%Y-%m',_startTime)";
		}else{
			sql = "select MAX(_startTime),AVG(_totalTime),COUNT(_totalTime),AVG(_percent) from BrushingRecord where  cast(strftime('%Y',_startTime) as INTEGER) = ? and _type = 0 group by strftime('%Y-%m',_startTime)";
		}
		
		List<BrushingRecord> list = new ArrayList<BrushingRecord>();
		
		Cursor cursor = db
				.rawQuery(
						sql,
						new String[] {  year + "" });
		
		while (cursor.moveToNext()) {
			BrushingRecord record = new BrushingRecord();
			record.setStartTime( Util.analyzeDateString(cursor.getString(0)) );
			record.setTotalTime(cursor.getInt(1));
			record.setCount(cursor.getInt(2));
			record.setPercent(cursor.getInt(3));
			list.add(record);
		}
		cursor.close();
		
		return list;
	}

	
	/**
	 * Same per-day summary as the monthly version, taken over a whole year, with one row for each
	 * day that has sessions.
	 */
	public List<BrushingRecord> queryBrushRecordGroupByYearDay(int year, int type){
		String sql="";
		if(type==1){
			sql = "select MAX(_startTime),AVG(_totalTime),COUNT(_totalTime),AVG(_percent) from BrushingRecord where cast(strftime('%Y',_startTime) as INTEGER) = ? group by strftime('%Y-%m-%d',_startTime)";
		}else{
			sql = "select MAX(_startTime),AVG(_totalTime),COUNT(_totalTime),AVG(_percent) from BrushingRecord where cast(strftime('%Y',_startTime) as INTEGER) = ? and _type = 0 group by strftime('%Y-%m-%d',_startTime)";
		}
		
		List<BrushingRecord> list = new ArrayList<BrushingRecord>();
		
		Cursor cursor = db
				.rawQuery(
						sql,
						new String[] {  year + "" });
		
		while (cursor.moveToNext()) {
			BrushingRecord record = new BrushingRecord();
			record.setStartTime( Util.analyzeDateString(cursor.getString(0)) );
			record.setTotalTime(cursor.getInt(1));
			record.setCount(cursor.getInt(2));
			record.setPercent(cursor.getInt(3));
			list.add(record);
		}
		cursor.close();
		
		// Logs each row's start time at error level under the tag "abc"; the loop leaves the list
		// unchanged.
		for (BrushingRecord brushingRecord : list) {
			Log.e("abc","DateTime:"+ Util.FormDateTimeString2( brushingRecord.getStartTime()) );
		}
		
		return list;
	}
	
	/**
	 * Returns every session whose start time is at or after the calendar's moment, newest first.
	 * The comparison is between text strings, so it follows time order only if the strings written
	 * by Util.FormDateTimeString sort chronologically, as fixed-width fields with the largest unit
	 * first do.
	 */
	public List<BrushingRecord> queryBrushRecordAfterTime( Calendar calendar ) {
		
		String dateTime = Util.FormDateTimeString(calendar);
		
		String sql = "select * from BrushingRecord  where _startTime >= ? order by _startTime desc";
		
		
		List<BrushingRecord> list = new ArrayList<BrushingRecord>();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							sql,
							new String[] {  dateTime });
			while (cursor.moveToNext()) {
				BrushingRecord record = new BrushingRecord();
				record.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				record.setUid(cursor.getString( cursor.getColumnIndex(UID)));
				record.setStartTime( Util.analyzeDateString(cursor.getString(cursor.getColumnIndex(START_TIME))) );
				record.setTotalTime(cursor.getInt(cursor.getColumnIndex(TOTAL_TIME)));
				record.setArea1(cursor.getInt(cursor
						.getColumnIndex(AREA1)));
				record.setArea2(cursor.getInt(cursor.getColumnIndex(AREA2)));
				record.setArea3(cursor.getInt(cursor.getColumnIndex(AREA3)));
				record.setArea4(cursor.getInt(cursor.getColumnIndex(AREA4)));
				record.setArea5(cursor.getInt(cursor.getColumnIndex(AREA5)));
				record.setArea6(cursor.getInt(cursor.getColumnIndex(AREA6)));
				record.setPercent(cursor.getInt(cursor
						.getColumnIndex(PERCENT)));
				record.setType(cursor.getInt(cursor
						.getColumnIndex(TYPE)));
				record.setSurfaceCount(cursor.getInt( cursor.getColumnIndex(SURFACE_COUNT) ));
				list.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;

	}
	
	/**
	 * Returns every session of a month without grouping. month is zero-based. There is no ORDER
	 * BY, so the rows come in whatever order SQLite yields.
	 */
	public List<BrushingRecord> queryBrushRecordByMonth(int month, int year, int type){
		String sql="";
		if(type==1){
			sql = "select * from BrushingRecord where cast(strftime('%m',_startTime) as INTEGER) = ? and cast(strftime('%Y',_startTime) as INTEGER) = ? ";
		}else{
			sql = "select * from BrushingRecord where cast(strftime('%m',_startTime) as INTEGER) = ? and cast(strftime('%Y',_startTime) as INTEGER) = ? and _type = 0 ";
		}
		
		
		List<BrushingRecord> list = new ArrayList<BrushingRecord>();
		
		Cursor cursor = db
				.rawQuery(
						sql,
						new String[] { (month + 1) + "", year + "" });
		
		while (cursor.moveToNext()) {
			BrushingRecord record = new BrushingRecord();
			record.setId(cursor.getInt(cursor.getColumnIndex(ID)));
			record.setUid(cursor.getString( cursor.getColumnIndex(UID)));
			record.setStartTime( Util.analyzeDateString(cursor.getString(cursor.getColumnIndex(START_TIME))) );
			record.setTotalTime(cursor.getInt(cursor.getColumnIndex(TOTAL_TIME)));
			record.setCount(1); // one row, one session
			record.setPercent(cursor.getInt(3));
			record.setArea1(cursor.getInt(cursor
					.getColumnIndex(AREA1)));
			record.setArea2(cursor.getInt(cursor.getColumnIndex(AREA2)));
			record.setArea3(cursor.getInt(cursor.getColumnIndex(AREA3)));
			record.setArea4(cursor.getInt(cursor.getColumnIndex(AREA4)));
			record.setArea5(cursor.getInt(cursor.getColumnIndex(AREA5)));
			record.setArea6(cursor.getInt(cursor.getColumnIndex(AREA6)));
			record.setPercent(cursor.getInt(cursor
					.getColumnIndex(PERCENT)));
			record.setType(cursor.getInt(cursor
					.getColumnIndex(TYPE)));
			
			record.setSurfaceCount(cursor.getInt(cursor.getColumnIndex(SURFACE_COUNT)));
			list.add(record);
		}
		cursor.close();
		
		return list;
	}
	
	/**
	 * Same as queryBrushRecordByMonth over a whole year, one record per stored session, in no
	 * specified order.
	 */
	public List<BrushingRecord> queryBrushRecordByYear(int year, int type){
		
		String sql="";
		if(type==1){
			sql = "select * from BrushingRecord where cast(strftime('%Y',_startTime) as INTEGER) = ?  ";
		}else{
			sql = "select * from BrushingRecord where  cast(strftime('%Y',_startTime) as INTEGER) = ? and _type = 0 ";
		}
		List<BrushingRecord> list = new ArrayList<BrushingRecord>();
		
		Cursor cursor = db
				.rawQuery(
						sql,
						new String[] {   year + "" });
		
		while (cursor.moveToNext()) {
			BrushingRecord record = new BrushingRecord();
			record.setId(cursor.getInt(cursor.getColumnIndex(ID)));
			record.setUid(cursor.getString( cursor.getColumnIndex(UID)));
			record.setStartTime( Util.analyzeDateString(cursor.getString(cursor.getColumnIndex(START_TIME))) );
			record.setTotalTime(cursor.getInt(cursor.getColumnIndex(TOTAL_TIME)));
			record.setCount(1); // one row, one session
			record.setPercent(cursor.getInt(3));
			record.setArea1(cursor.getInt(cursor
					.getColumnIndex(AREA1)));
			record.setArea2(cursor.getInt(cursor.getColumnIndex(AREA2)));
			record.setArea3(cursor.getInt(cursor.getColumnIndex(AREA3)));
			record.setArea4(cursor.getInt(cursor.getColumnIndex(AREA4)));
			record.setArea5(cursor.getInt(cursor.getColumnIndex(AREA5)));
			record.setArea6(cursor.getInt(cursor.getColumnIndex(AREA6)));
			record.setPercent(cursor.getInt(cursor
					.getColumnIndex(PERCENT)));
			record.setType(cursor.getInt(cursor
					.getColumnIndex(TYPE)));
			
			record.setSurfaceCount(cursor.getInt(cursor.getColumnIndex(SURFACE_COUNT)));
			list.add(record);
		}
		cursor.close();
		
		return list;
	}

	/**
	 * Appends one session. After null for _id, the twelve bound values follow the column order
	 * from onCreate. Failures are printed and swallowed, so the caller gets no sign that the row
	 * was not written.
	 */
	public void insertBrushRecord(BrushingRecord record) {
		try {
			db.execSQL("insert into BrushingRecord values(null,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { record.getUid(), Util.FormDateTimeString( record.getStartTime() ),
							record.getTotalTime(), record.getArea1(),
							record.getArea2(), record.getArea3(), record.getArea4(),
							record.getArea5(), record.getArea6(),
							record.getPercent(),record.getType(),record.getSurfaceCount()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every stored session in table order. _surfaceCount is not read here, so each record
	 * keeps BrushingRecord's initial value for it. Errors are not caught and reach the caller.
	 */
	public List<BrushingRecord> queryBrushReocords() {
		List<BrushingRecord> list = new ArrayList<BrushingRecord>();
		Cursor cursor = db.rawQuery("select * from BrushingRecord", null);
		while (cursor.moveToNext()) {
			BrushingRecord record = new BrushingRecord();
			record.setId(cursor.getInt(cursor.getColumnIndex(ID)));
			record.setUid(cursor.getString( cursor.getColumnIndex(UID)));
			record.setStartTime( Util.analyzeDateString(cursor.getString(cursor.getColumnIndex(START_TIME))) );
			record.setTotalTime(cursor.getInt(cursor.getColumnIndex(TOTAL_TIME)));
			record.setArea1(cursor.getInt(cursor.getColumnIndex(AREA1)));
			record.setArea2(cursor.getInt(cursor.getColumnIndex(AREA2)));
			record.setArea3(cursor.getInt(cursor.getColumnIndex(AREA3)));
			record.setArea4(cursor.getInt(cursor.getColumnIndex(AREA4)));
			record.setArea5(cursor.getInt(cursor.getColumnIndex(AREA5)));
			record.setArea6(cursor.getInt(cursor.getColumnIndex(AREA6)));
			record.setPercent(cursor.getInt(cursor.getColumnIndex(PERCENT)));
			record.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
			list.add(record);
		}
		cursor.close();
		return list;

	}

	/**
	 * Empties BrushingRecord and leaves PlaqueRecord untouched. Because the key is AUTOINCREMENT,
	 * SQLite keeps its counter, so new rows continue after the highest _id ever used instead of
	 * starting again at 1.
	 */
	public void deleteBrushRecords() {
		try {
			db.execSQL("Delete from BrushingRecord");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
