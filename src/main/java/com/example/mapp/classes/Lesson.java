/*
 * Maps one row of the Lesson table to an object with public fields, and moves lessons between that
 * object and a local database reached through a DatabaseClass. Insert, Save, Read and Delete work
 * on one lesson keyed by Id. The GetLessons overloads and GetUnsavedLessons query by teacher and
 * build new Lesson objects, and GetLessonCountByDay returns per-day counts. Dates are stored as
 * text: writes format each Date with DB.dateFormat, reads parse it back, and the day and month
 * filters match on the leading year-month-day characters of StartDate. The DB field is shared
 * state: methods that take a dbc overwrite it, while Read and the one-argument GetLessons use
 * whatever was set before them.
 */
package com.example.mapp.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class Lesson {
	/**
	 * Row key. 0 marks an object not stored yet, which makes Save insert instead of update.
	 */
	public Integer Id=0;
	public Integer SchoolId=0;
	public Integer SectionId=0;
	public String SectionCode="";
	public String SectionName="";
	public String SectionDescription="";
	public Integer TeacherId=0;
	public Integer LocationId=0;
	public String LocationCode="";
	public String LocationName="";
	public String LocationDescription="";
	public String ExternalId ="";
	public String Name="";
	public String Code="";
	public String Description="";
	/**
	 * The four Date fields have no default, unlike the other fields. Insert and Save pass all four
	 * to DB.dateFormat.format, so they must hold the values to store before either call.
	 */
	public Date StartDate;
	public Date EndDate;
	/**
	 * Flags are stored as integers. The 1 defaults on StartedAsPlanned, OnPlannedLocation,
	 * FacilityInOrder and Active are what a new object writes unless they are changed.
	 */
	public Integer StartedAsPlanned=1;
	public String StartedAsPlanDescription="";
	public Integer OnPlannedLocation=1;
	public String OnPlannedLocationDescription="";
	public Integer FacilityInOrder=1;
	public String FacilityOrderDescription="";
	public String NotableStudentAspectDescription="";
	public Integer SatisfactionTeacher=0;
	public String SatisfactionTeacherDescription="";
	public String ContentNoRemarkDescription="";
	public Integer Active=1;
	public Date InsertDate;
	public Date LastChangeDate;
	public String Source="";
	public String Note="";
	public String LessonNumber="";
	/**
	 * GetUnsavedLessons selects only rows where this column is -1. A new object holds 0.
	 */
	public Integer UpdatedToServer=0;
	public String Error="";
	public String ClassIds="";
	public String ClassCodes="";
	
	
	/**
	 * Shared database handle. The constructor taking dbc sets it, and so does any method taking a
	 * dbc argument except DeleteData. Read and the one-argument GetLessons rely on it being set
	 * already.
	 */
	DatabaseClass DB=null;

	public Lesson() {
	}
	 

	public Lesson(DatabaseClass dbc) {
		DB=dbc;
	}
    	
	/**
	 * Writes every field, Id included, as a new row. Unlike Save it never updates, so the caller
	 * chooses the Id. It also replaces DB with dbc for later calls.
	 */
	public void Insert(DatabaseClass dbc)
	{
		DB=dbc;
		ContentValues cv = new ContentValues();
		cv.put("Id", Id); 
		cv.put("SchoolId", SchoolId); 
		cv.put("SectionId", SectionId); 
		cv.put("SectionCode", SectionCode); 
		cv.put("SectionName", SectionName); 
		cv.put("SectionDescription", SectionDescription); 
		cv.put("TeacherId", TeacherId); 
		cv.put("LocationId", LocationId); 
		cv.put("LocationCode", LocationCode); 
		cv.put("LocationName", LocationName); 
		cv.put("LocationDescription", LocationDescription); 
		cv.put("ExternalId", ExternalId); 
		cv.put("Name", Name); 
		cv.put("Code", Code); 
		cv.put("Description", Description); 
		// Dates go in as text produced by DB.dateFormat. Every read method parses them back with
		// the same format, so writes and reads must keep using the same object.
		cv.put("StartDate", DB.dateFormat.format(StartDate)); 
		cv.put("EndDate", DB.dateFormat.format(EndDate)); 
		cv.put("StartedAsPlanned", StartedAsPlanned); 
		cv.put("StartedAsPlanDescription", StartedAsPlanDescription); 
		cv.put("OnPlannedLocation", OnPlannedLocation); 
		cv.put("OnPlannedLocationDescription", OnPlannedLocationDescription); 
		cv.put("FacilityInOrder", FacilityInOrder); 
		cv.put("FacilityOrderDescription", FacilityOrderDescription); 
		cv.put("NotableStudentAspectDescription", NotableStudentAspectDescription);
		cv.put("SatisfactionTeacher", SatisfactionTeacher);  
		cv.put("SatisfactionTeacherDescription", SatisfactionTeacherDescription); 
		cv.put("ContentNoRemarkDescription", ContentNoRemarkDescription); 
		cv.put("Active", Active); 
		cv.put("InsertDate", DB.dateFormat.format(InsertDate)); 
		cv.put("LastChangeDate", DB.dateFormat.format(LastChangeDate)); 
		cv.put("Source", Source); 
		cv.put("Note", Note); 
		cv.put("LessonNumber", LessonNumber); 
		cv.put("UpdatedToServer", UpdatedToServer);
		cv.put("ClassIds", ClassIds);
		cv.put("ClassCodes", ClassCodes);
		            
		DB.getWritableDatabase().insert("Lesson", null, cv);
	}
	
	/**
	 * Stores this lesson: it updates the existing row when Id is set and inserts a new row when Id
	 * is 0.
	 */
	public void Save(DatabaseClass dbc)
	{ 
		DB=dbc;
		ContentValues cv = new ContentValues();
		// Id is left out of the values, so an update never rewrites the key and an insert leaves
		// the key to the table.
		cv.put("SchoolId", SchoolId); 
		cv.put("SectionId", SectionId); 
		cv.put("SectionCode", SectionCode); 
		cv.put("SectionName", SectionName); 
		cv.put("SectionDescription", SectionDescription); 
		cv.put("TeacherId", TeacherId); 
		cv.put("LocationId", LocationId); 
		cv.put("LocationCode", LocationCode); 
		cv.put("LocationName", LocationName); 
		cv.put("LocationDescription", LocationDescription); 
		cv.put("ExternalId", ExternalId); 
		cv.put("Name", Name); 
		cv.put("Code", Code); 
		cv.put("Description", Description); 
		cv.put("StartDate", DB.dateFormat.format(StartDate)); 
		cv.put("EndDate", DB.dateFormat.format(EndDate)); 
		cv.put("StartedAsPlanned", StartedAsPlanned); 
		cv.put("StartedAsPlanDescription", StartedAsPlanDescription); 
		cv.put("OnPlannedLocation", OnPlannedLocation); 
		cv.put("OnPlannedLocationDescription", OnPlannedLocationDescription); 
		cv.put("FacilityInOrder", FacilityInOrder); 
		cv.put("FacilityOrderDescription", FacilityOrderDescription); 
		cv.put("NotableStudentAspectDescription", NotableStudentAspectDescription);
		cv.put("SatisfactionTeacher", SatisfactionTeacher);  
		cv.put("SatisfactionTeacherDescription", SatisfactionTeacherDescription); 
		cv.put("ContentNoRemarkDescription", ContentNoRemarkDescription); 
		cv.put("Active", Active); 
		cv.put("InsertDate", DB.dateFormat.format(InsertDate)); 
		cv.put("LastChangeDate", DB.dateFormat.format(LastChangeDate)); 
		cv.put("Source", Source); 
		cv.put("Note", Note); 
		cv.put("LessonNumber", LessonNumber); 
		cv.put("UpdatedToServer", UpdatedToServer); 
		cv.put("ClassIds", ClassIds);
		cv.put("ClassCodes", ClassCodes);
		
		if (Id!=0) {    
			String[] args = new String[] {Integer.toString(Id)};
			// The where clause says ID while the other methods say Id. Unquoted SQL column names
			// ignore case, so both name the same column.
			DB.getWritableDatabase().update("Lesson", cv, "ID=?", args);
		}
		else {
			// The row id returned by insert is not kept, so Id on this object is still 0 after
			// this call.
			DB.getWritableDatabase().insert("Lesson", null, cv);
		}
		
	}
	
	/**
	 * Loads the row whose Id equals myid into this object, using the DB set earlier. If DB or myid
	 * is null, the call throws before any query runs.
	 */
	public void Read(Integer myid)
	{
		// The order of this column list fixes the cursor indexes used below, from 0 for Id to 35
		// for ClassCodes. Adding or moving a column means renumbering every getter, here and in
		// the list queries.
		String sql="SELECT Id" +
				",SchoolId" +
				",SectionId" +
				",SectionCode " +
				",SectionName " +
				",SectionDescription " +
				",TeacherId" +
				",LocationId" +
				",LocationCode " +
				",LocationName " +
				",LocationDescription " +
				",ExternalId " +
				",Name " +
				",Code " +
				",Description " +
				",StartDate " +
				",EndDate" +
				", StartedAsPlanned"+
				",StartedAsPlanDescription " +
				",OnPlannedLocation"+
				",OnPlannedLocationDescription " +
				",FacilityInOrder"+
				",FacilityOrderDescription " +
				",NotableStudentAspectDescription " +
				",SatisfactionTeacher" +  
				",SatisfactionTeacherDescription"+
				",ContentNoRemarkDescription " +
				",Active"+
				",InsertDate " +
				",LastChangeDate " +
				",Source " +
				",Note"+
				", LessonNumber"+
				", UpdatedToServer"+
				", ClassIds"+
				", ClassCodes"+
				" FROM Lesson WHERE Id="+myid.toString();

		Cursor cursor = DB.getReadableDatabase().rawQuery(sql, null);
		try {  
		// If no row matches, every field keeps its previous value. The body runs once per row, so
		// if several rows match, the last one wins.
		while (cursor.moveToNext()) {
			// Id is taken from the argument rather than from column 0. The WHERE clause makes the
			// two equal.
			Id = myid;
			SchoolId = cursor.getInt(1);
			SectionId = cursor.getInt(2);
			SectionCode = DB.GetStringFromCursor(cursor,3);
			 SectionName = DB.GetStringFromCursor(cursor,4);
			 SectionDescription = DB.GetStringFromCursor(cursor,5);
			 TeacherId = cursor.getInt(6);
			 LocationId = cursor.getInt(7);
			 LocationCode = DB.GetStringFromCursor(cursor,8);
			 LocationName = DB.GetStringFromCursor(cursor,9);
			 LocationDescription =  DB.GetStringFromCursor(cursor,10);
			 ExternalId =  DB.GetStringFromCursor(cursor,11);
			 Name =  DB.GetStringFromCursor(cursor,12);
			 Code =  DB.GetStringFromCursor(cursor,13);
			 Description =  DB.GetStringFromCursor(cursor,14);
			// A date that fails to parse leaves the field holding whatever it held before the
			// call.
			try { 
			 StartDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor,15));
			}catch (ParseException e) {
				
			}
			try {
			 EndDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor,16));
			}catch (ParseException e) {
				
			}
			 StartedAsPlanned =  cursor.getInt(17);
			 StartedAsPlanDescription =  DB.GetStringFromCursor(cursor,18);
			 OnPlannedLocation =  cursor.getInt(19);
			 OnPlannedLocationDescription =  DB.GetStringFromCursor(cursor,20);
			 FacilityInOrder =   cursor.getInt(21);
			 FacilityOrderDescription =   DB.GetStringFromCursor(cursor,22);
			 NotableStudentAspectDescription =   DB.GetStringFromCursor(cursor,23);
			 SatisfactionTeacher =  cursor.getInt(24);
			 SatisfactionTeacherDescription =   DB.GetStringFromCursor(cursor,25);
			 ContentNoRemarkDescription =   DB.GetStringFromCursor(cursor,26);
			 Active =  cursor.getInt(27);
			try {
			 InsertDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor,28));
			}catch (ParseException e) {
				
			}
			try {
			 LastChangeDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor,29));
			}catch (ParseException e) {
				// Only LastChangeDate has a fallback. On a parse failure it copies InsertDate,
				// which was read just above.
				LastChangeDate=InsertDate;
			}
			 Source =   DB.GetStringFromCursor(cursor,30);
			 Note=DB.GetStringFromCursor(cursor,31);
			 LessonNumber=DB.GetStringFromCursor(cursor,32);
			 UpdatedToServer=cursor.getInt(33);
			 ClassIds=DB.GetStringFromCursor(cursor,34);
			 ClassCodes=DB.GetStringFromCursor(cursor,35);
			 
		}
		} catch (Exception e) {}
		cursor.close();
	}
	
	/**
	 * Removes the row keyed by this object's current Id. With Id still 0, it matches only a row
	 * whose Id is 0.
	 */
	public void Delete(DatabaseClass dbc)
	{
		DB=dbc;

		String[] args = new String[] {Integer.toString(Id)};
		DB.getWritableDatabase().delete("Lesson", "Id=?", args);
	}

	/**
	 * Returns all lessons of one teacher as new Lesson objects that share this object's DB. Rows
	 * come in ascending text order of StartDate. DB must already be set.
	 */
	public ArrayList<Lesson>GetLessons(Integer TeacherID)
	{
		         String sql="SELECT Id" +
							",SchoolId " +
							",SectionId " +
							",SectionCode " +
							",SectionName " +
							",SectionDescription " +
							",TeacherId " +
							",LocationId " +
							",LocationCode " +
							",LocationName " +
							",LocationDescription " +
							",ExternalId " +
							",Name " +
							",Code " +
							",Description " +
							",StartDate " +
							",EndDate " +
							",StartedAsPlanned " +
							",StartedAsPlanDescription " +
							",OnPlannedLocation " +
							",OnPlannedLocationDescription " +
							",FacilityInOrder " +
							",FacilityOrderDescription " +
							",NotableStudentAspectDescription " +
							",SatisfactionTeacher " +
							",SatisfactionTeacherDescription " +
							",ContentNoRemarkDescription " +
							",Active " +
							",InsertDate " +
							",LastChangeDate " +
							",Source " +
							",Note" +
							", LessonNumber" +
							", UpdatedToServer"+
							", ClassIds"+
							", ClassCodes"+
							" FROM Lesson WHERE TeacherID="+TeacherID.toString()+" ORDER BY StartDate ASC";
    	
		ArrayList<Lesson> list = new ArrayList<Lesson>();
		// The cursor is closed once the loop ends. Date and string reads are wrapped per field, so
		// one bad value leaves that field at its default instead of stopping the list, but integer
		// reads are not wrapped.
		Cursor cursor = DB.getReadableDatabase().rawQuery(sql, null);
		
			while (cursor.moveToNext()) {
			  Lesson l = new Lesson(DB);
			  l.Id = cursor.getInt(0);
			  l.SchoolId = cursor.getInt(1);
			  l.SectionId = cursor.getInt(2);
			  l.SectionCode = DB.GetStringFromCursor(cursor,3);
			  l.SectionName = DB.GetStringFromCursor(cursor,4);
			  l.SectionDescription = DB.GetStringFromCursor(cursor,5);
			  // TeacherId comes from the argument, not from column 6. The filter already makes the
			  // two equal.
			  l.TeacherId = TeacherID;
			  l.LocationId = cursor.getInt(7);
			  l.LocationCode = DB.GetStringFromCursor(cursor,8);
			  l.LocationName = DB.GetStringFromCursor(cursor,9);
			  l.LocationDescription = DB.GetStringFromCursor(cursor,10);
			  l.ExternalId = DB.GetStringFromCursor(cursor,11);
			  l.Name = DB.GetStringFromCursor(cursor,12);
			  l.Code = DB.GetStringFromCursor(cursor,13);
			  l.Description = DB.GetStringFromCursor(cursor,14); 
				try {
			 // On a fresh object, a failed parse leaves this date null.
			 l.StartDate =  DB.dateFormat.parse(DB.GetStringFromCursor(cursor,15));
				}catch (ParseException e) {
			  
				}
				try {
			 l.EndDate =  DB.dateFormat.parse(DB.GetStringFromCursor(cursor,16));
				}catch (ParseException e) {
			  
				}
			 l.StartedAsPlanned = cursor.getInt(17);
			 l.StartedAsPlanDescription = DB.GetStringFromCursor(cursor,18);
			 l.OnPlannedLocation =  cursor.getInt(19);
			 l.OnPlannedLocationDescription = DB.GetStringFromCursor(cursor,20);
			 l.FacilityInOrder = cursor.getInt(21);
			 l.FacilityOrderDescription = DB.GetStringFromCursor(cursor,22);
			 l.NotableStudentAspectDescription = DB.GetStringFromCursor(cursor,23);
			 l.SatisfactionTeacher =  cursor.getInt(24);
			 l.SatisfactionTeacherDescription = DB.GetStringFromCursor(cursor,25);
			 l.ContentNoRemarkDescription = DB.GetStringFromCursor(cursor,26);
			 l.Active =cursor.getInt(27); 
				try { 
			 l.InsertDate =  DB.dateFormat.parse(DB.GetStringFromCursor(cursor,28));
				}catch (ParseException e) {
				  
				}
				try { 
			 l.LastChangeDate =DB.dateFormat.parse(DB.GetStringFromCursor(cursor,29));
				}catch (ParseException e) {
				  
				}
			 l.Source = DB.GetStringFromCursor(cursor,30);
			  // A failure here is swallowed and the field keeps its empty-string default.
			  try { 
			 l.Note = (DB.GetStringFromCursor(cursor,31));
			  }catch (Exception e) {
		
			  }
			  try { 
			 l.LessonNumber = (DB.GetStringFromCursor(cursor,32));
			  }catch (Exception e) {
		
			  }
			  l.UpdatedToServer =(cursor.getInt(33));
			 try { 
			 l.ClassIds = (DB.GetStringFromCursor(cursor,34));
			  }catch (Exception e){}
			 try { 
			 l.ClassCodes = (DB.GetStringFromCursor(cursor,35));
			  }catch (Exception e){}
			  list.add(l);
			}
			cursor.close();
			return list;      
	}

	/**
	 * Returns a teacher's lessons whose StartDate text begins with the given day. There is no
	 * ORDER BY, so rows come in whatever order the database returns them.
	 */
	public ArrayList<Lesson>GetLessons(Integer TeacherID, Time date, DatabaseClass dbc)
	{
		DB=dbc;
    	Integer y= date.year;
    	// Time.month counts from 0, so 1 is added to get the calendar month.
    	Integer m= date.month+1;
    	Integer d= date.monthDay;
    	// Pads month and day to two digits. Month index 2 gives m=3, written as "03", and monthDay
    	// 5 is written as "05", so the key is the year followed by "-03-05".
    	String mydate=y.toString()+"-"+((m.toString().length()<2)?"0"+m.toString():m.toString())+"-"+((d.toString().length()<2)?"0"+d.toString():d.toString());
    	
		         // The LIKE prefix match works only if stored StartDate text begins in this same
		         // year-month-day form. Any time part after it is covered by the trailing %.
		         String sql="SELECT Id" +
							",SchoolId " +
							",SectionId " +
							",SectionCode " +
							",SectionName " +
							",SectionDescription " +
							",TeacherId " +
							",LocationId " +
							",LocationCode " +
							",LocationName " +
							",LocationDescription " +
							",ExternalId " +
							",Name " +
							",Code " +
							",Description " +
							",StartDate " +
							",EndDate " +
							",StartedAsPlanned " +
							",StartedAsPlanDescription " +
							",OnPlannedLocation " +
							",OnPlannedLocationDescription " +
							",FacilityInOrder " +
							",FacilityOrderDescription " +
							",NotableStudentAspectDescription " +
							",SatisfactionTeacher " +
							",SatisfactionTeacherDescription " +
							",ContentNoRemarkDescription " +
							",Active " +
							",InsertDate " +
							",LastChangeDate " +
							",Source " +
							",Note" +
							", LessonNumber" +
							", UpdatedToServer"+
							", ClassIds"+
							", ClassCodes"+
							" FROM Lesson WHERE TeacherID="+TeacherID.toString()+" AND StartDate like '"+mydate+"%' ";
    	
		ArrayList<Lesson> list = new ArrayList<Lesson>();
		// dbc and DB are the same object here, because DB was assigned from dbc at the start of
		// the method.
		Cursor cursor = dbc.getReadableDatabase().rawQuery(sql, null);
		
			while (cursor.moveToNext()) {
			  Lesson l = new Lesson(DB);
			  l.Id = cursor.getInt(0);
			  l.SchoolId = cursor.getInt(1);
			  l.SectionId = cursor.getInt(2);
			  l.SectionCode = DB.GetStringFromCursor(cursor,3);
			  l.SectionName = DB.GetStringFromCursor(cursor,4);
			  l.SectionDescription = DB.GetStringFromCursor(cursor,5);
			  l.TeacherId = TeacherID;
			  l.LocationId = cursor.getInt(7);
			  l.LocationCode = DB.GetStringFromCursor(cursor,8);
			  l.LocationName = DB.GetStringFromCursor(cursor,9);
			  l.LocationDescription = DB.GetStringFromCursor(cursor,10);
			  l.ExternalId = DB.GetStringFromCursor(cursor,11);
			  l.Name = DB.GetStringFromCursor(cursor,12);
			  l.Code = DB.GetStringFromCursor(cursor,13);
			  l.Description = DB.GetStringFromCursor(cursor,14); 
				try {
			 l.StartDate =  DB.dateFormat.parse(DB.GetStringFromCursor(cursor,15));
				}catch (ParseException e) {
			  
				}
				try {
			 l.EndDate =  DB.dateFormat.parse(DB.GetStringFromCursor(cursor,16));
				}catch (ParseException e) {
			  
				}
			 l.StartedAsPlanned = cursor.getInt(17);
			 l.StartedAsPlanDescription = DB.GetStringFromCursor(cursor,18);
			 l.OnPlannedLocation =  cursor.getInt(19);
			 l.OnPlannedLocationDescription = DB.GetStringFromCursor(cursor,20);
			 l.FacilityInOrder = cursor.getInt(21);
			 l.FacilityOrderDescription = DB.GetStringFromCursor(cursor,22);
			 l.NotableStudentAspectDescription = DB.GetStringFromCursor(cursor,23);
			 l.SatisfactionTeacher =  cursor.getInt(24);
			 l.SatisfactionTeacherDescription = DB.GetStringFromCursor(cursor,25);
			 l.ContentNoRemarkDescription = DB.GetStringFromCursor(cursor,26);
			 l.Active =cursor.getInt(27); 
				try { 
			 l.InsertDate =  DB.dateFormat.parse(DB.GetStringFromCursor(cursor,28));
				}catch (ParseException e) {
				  
				}
				try { 
			 l.LastChangeDate =DB.dateFormat.parse(DB.GetStringFromCursor(cursor,29));
				}catch (ParseException e) {
				  
				}
			 l.Source = DB.GetStringFromCursor(cursor,30);
			  try { 
			 l.Note = (DB.GetStringFromCursor(cursor,31));
			  }catch (Exception e) {
		
			  }
			  try { 
			  l.LessonNumber = (DB.GetStringFromCursor(cursor,32));
			  }catch (Exception e) {
		
			  }
			  l.UpdatedToServer =(cursor.getInt(33));
			  try { 
				 l.ClassIds = (DB.GetStringFromCursor(cursor,34));
				  }catch (Exception e){}
				 try { 
				 l.ClassCodes = (DB.GetStringFromCursor(cursor,35));
				  }catch (Exception e){}
			  list.add(l);
			}
			cursor.close();
			return list;      
	}

	
	/**
	 * Counts a teacher's lessons per day within the month of date, earliest day first, returning
	 * one LeftMenu per day that has at least one lesson.
	 */
	public ArrayList<LeftMenu>GetLessonCountByDay(Integer TeacherID, Time date, DatabaseClass dbc)
	{
		DB=dbc;
    	Integer y= date.year;
    	Integer m= date.month+1;
    	// Only the year and two-digit month are kept, so the LIKE below matches every day of that
    	// month.
    	String mydate=y.toString()+"-"+((m.toString().length()<2)?"0"+m.toString():m.toString());
    	
		         // SUBSTR(StartDate,1,10) cuts the text down to its year-month-day part, so
		         // lessons at different times on the same day fall into one group.
		         String sql=" SELECT SUBSTR(StartDate,1,10) date, count(*) number" +
		        			" FROM LESSON WHERE TeacherID="+TeacherID.toString()+" AND StartDate like '"+mydate+"%' group by SUBSTR(StartDate,1,10) ORDER BY SUBSTR(StartDate,1,10) ASC";

		ArrayList<LeftMenu> list = new ArrayList<LeftMenu>();
		Cursor cursor = dbc.getReadableDatabase().rawQuery(sql, null);
		
			while (cursor.moveToNext()) {
				LeftMenu l=new LeftMenu();
			  // ItemText holds the day text and Id holds the count. For example, three lessons on
			  // day 05 give an ItemText ending "-05" and an Id of 3.
			  l.ItemText = DB.GetStringFromCursor(cursor,0);
			  l.Id = cursor.getInt(1);
			  list.add(l);
			}
			cursor.close();
			return list;      
	}

	/**
	 * Returns the teacher's lessons whose UpdatedToServer is -1, earliest StartDate first. Row
	 * mapping matches the one-argument GetLessons, and DB is set from dbc first.
	 */
	public ArrayList<Lesson>GetUnsavedLessons(Integer TeacherID, DatabaseClass dbc)
	{
		DB=dbc;
    	
		         String sql="SELECT Id" +
							",SchoolId " +
							",SectionId " +
							",SectionCode " +
							",SectionName " +
							",SectionDescription " +
							",TeacherId " +
							",LocationId " +
							",LocationCode " +
							",LocationName " +
							",LocationDescription " +
							",ExternalId " +
							",Name " +
							",Code " +
							",Description " +
							",StartDate " +
							",EndDate " +
							",StartedAsPlanned " +
							",StartedAsPlanDescription " +
							",OnPlannedLocation " +
							",OnPlannedLocationDescription " +
							",FacilityInOrder " +
							",FacilityOrderDescription " +
							",NotableStudentAspectDescription " +
							",SatisfactionTeacher " +
							",SatisfactionTeacherDescription " +
							",ContentNoRemarkDescription " +
							",Active " +
							",InsertDate " +
							",LastChangeDate " +
							",Source " +
							",Note" +
							", LessonNumber" +
							", UpdatedToServer"+
							", ClassIds"+
							", ClassCodes"+
							" FROM Lesson WHERE TeacherID="+TeacherID.toString()+" AND UpdatedToServer = -1 ORDER BY StartDate ASC";
    	
		ArrayList<Lesson> list = new ArrayList<Lesson>();
		Cursor cursor = dbc.getReadableDatabase().rawQuery(sql, null);
		
			while (cursor.moveToNext()) {
			  Lesson l = new Lesson(DB);
			  l.Id = cursor.getInt(0);
			  l.SchoolId = cursor.getInt(1);
			  l.SectionId = cursor.getInt(2);
			  l.SectionCode = DB.GetStringFromCursor(cursor,3);
			  l.SectionName = DB.GetStringFromCursor(cursor,4);
			  l.SectionDescription = DB.GetStringFromCursor(cursor,5);
			  l.TeacherId = TeacherID;
			  l.LocationId = cursor.getInt(7);
			  l.LocationCode = DB.GetStringFromCursor(cursor,8);
			  l.LocationName = DB.GetStringFromCursor(cursor,9);
			  l.LocationDescription = DB.GetStringFromCursor(cursor,10);
			  l.ExternalId = DB.GetStringFromCursor(cursor,11);
			  l.Name = DB.GetStringFromCursor(cursor,12);
			  l.Code = DB.GetStringFromCursor(cursor,13);
			  l.Description = DB.GetStringFromCursor(cursor,14); 
				try {
			 l.StartDate =  DB.dateFormat.parse(DB.GetStringFromCursor(cursor,15));
				}catch (ParseException e) {
			  
				}
				try {
			 l.EndDate =  DB.dateFormat.parse(DB.GetStringFromCursor(cursor,16));
				}catch (ParseException e) {
			  
				}
			 l.StartedAsPlanned = cursor.getInt(17);
			 l.StartedAsPlanDescription = DB.GetStringFromCursor(cursor,18);
			 l.OnPlannedLocation =  cursor.getInt(19);
			 l.OnPlannedLocationDescription = DB.GetStringFromCursor(cursor,20);
			 l.FacilityInOrder = cursor.getInt(21);
			 l.FacilityOrderDescription = DB.GetStringFromCursor(cursor,22);
			 l.NotableStudentAspectDescription = DB.GetStringFromCursor(cursor,23);
			 l.SatisfactionTeacher =  cursor.getInt(24);
			 l.SatisfactionTeacherDescription = DB.GetStringFromCursor(cursor,25);
			 l.ContentNoRemarkDescription = DB.GetStringFromCursor(cursor,26);
			 l.Active =cursor.getInt(27); 
				try { 
			 l.InsertDate =  DB.dateFormat.parse(DB.GetStringFromCursor(cursor,28));
				}catch (ParseException e) {
				  
				}
				try { 
			 l.LastChangeDate =DB.dateFormat.parse(DB.GetStringFromCursor(cursor,29));
				}catch (ParseException e) {
				  
				}
			 l.Source = DB.GetStringFromCursor(cursor,30);
			  try { 
			 l.Note = (DB.GetStringFromCursor(cursor,31));
			  }catch (Exception e) {
		
			  }
			  try { 
			  l.LessonNumber = (DB.GetStringFromCursor(cursor,32));
			  }catch (Exception e) {
		
			  }
			  l.UpdatedToServer =(cursor.getInt(33));
			  try { 
				 l.ClassIds = (DB.GetStringFromCursor(cursor,34));
				  }catch (Exception e){}
				 try { 
				 l.ClassCodes = (DB.GetStringFromCursor(cursor,35));
				  }catch (Exception e){}
			  list.add(l);
			}
			cursor.close();
			return list;      
	}

	
	/**
	 * Removes a teacher's lessons that start before the first day of the month of date, together
	 * with their STUDENTLESSON rows.
	 */
	public void DeleteOldData(Integer TeacherID, Time date, DatabaseClass dbc)
	{
		DB=dbc;
    	Integer y= date.year;
    	Integer m= date.month+1;
    	// The month key has 7 characters, year and month with no day.
    	String mydate=y.toString()+"-"+((m.toString().length()<2)?"0"+m.toString():m.toString());
    	String sql;
    	String lessonIds="";
		         // Compares the 10-character day part with the 7-character key as text. With a key
		         // ending "-03", a day ending "-02-28" sorts lower and is selected. A day ending
		         // "-03-01" starts with the key, so it sorts higher and is kept.
		         sql=" SELECT Id FROM LESSON WHERE TeacherID="+TeacherID.toString()+" AND  SUBSTR(StartDate,1,10) < '"+mydate+"' ";
		Cursor cursor = dbc.getReadableDatabase().rawQuery(sql, null);
		
			while (cursor.moveToNext()) {
			  Integer delId=cursor.getInt(0);
			  // Each id is appended after a comma, so two rows give ",5,9".
			  lessonIds=lessonIds+","+delId.toString();
			}
			cursor.close();
			// Prefixing "0" turns ",5,9" into "0,5,9", a list with no leading comma. Id 0 is just
			// an extra entry in it.
			if (lessonIds.length()>0) lessonIds="0"+lessonIds;
		         // The ids are gathered before any delete runs. STUDENTLESSON rows are matched
		         // only by LessonID, and after this statement the Lesson rows that tie those ids
		         // to dates are gone.
		         sql=" DELETE FROM LESSON WHERE Id in("+lessonIds+")"; 
		dbc.getReadableDatabase().execSQL(sql); 

		         // Uses the same id list, so it removes exactly the STUDENTLESSON rows tied to the
		         // lessons removed just above.
		         sql=" DELETE FROM STUDENTLESSON WHERE LessonID in("+lessonIds+")";
		dbc.getReadableDatabase().execSQL(sql); 

	}
			

	/**
	 * Empties LESSON, STUDENTLESSON and STUDENT with no teacher or date filter. It uses only dbc
	 * and leaves the DB field unchanged.
	 */
	public void DeleteData( DatabaseClass dbc)
	{
    	String sql;
		         sql=" DELETE FROM LESSON "; 
		dbc.getReadableDatabase().execSQL(sql); 

		         sql=" DELETE FROM STUDENTLESSON ";
		dbc.getReadableDatabase().execSQL(sql); 

		         sql=" DELETE FROM STUDENT ";
		dbc.getReadableDatabase().execSQL(sql); 

	}
			

}
