/*
 * Maps one row of the local Student table to an object with public fields and moves it in and out
 * of the database through Android's SQLite API. The DatabaseClass in DB supplies the database, the
 * date format used to store dates as text, and a cursor string helper. Insert, Save and Delete set
 * DB from their argument, while Read and the two list methods use whatever DB already holds.
 * GetStudents lists the students of one lesson through a join with StudentLesson, and
 * GetAllStudents lists every row.
 */
package com.example.mapp.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class Student {
	public Integer Id,SchoolId;
	public String ExternalId;
	public Integer ClassId;
	public String ClassExternalId;
	public String ClassName;
	public String ClassCode;
	public String ClassDescription;
	public String Initials;
	public String FirstName;
	public String Insertion;
	public String LastName;
	public Date DateOfBirth;
	public String Password;
	public String StudentName;
	public String Information;
	public Integer Active;
	public Date InsertDate;
	public Date LastChangeDate;
	public String Source;
	public Integer RoleId;
	/**
	 * Filled only by GetStudents, from the StudentLesson row joined to this student; Read and
	 * GetAllStudents do not set it.
	 */
	public Integer StudentLessonId;
	/**
	 * Read loads it and Insert and Save write it, but neither list method loads it, so listed
	 * students keep 0.
	 */
	public Integer UpdatedToServer;
	public String Error;
	/**
	 * Null after the no-argument constructor, so Read and the list methods need DB set first,
	 * either by the other constructor or by Insert, Save or Delete.
	 */
	DatabaseClass DB = null;
	
	/**
	 * Leaves DateOfBirth, InsertDate and LastChangeDate null, and Insert and Save pass them to
	 * DB.dateFormat.format without a check, so set them first.
	 */
	public Student(){
		Id = 0;
		SchoolId=0;
		ExternalId="";
		ClassId=0;
		ClassExternalId="";
		ClassName="";
		ClassCode="";
		ClassDescription="";
		Initials="";
		FirstName="";
		Insertion="";
		LastName="";
		Password="";
		StudentName="";
		Information="";
		Active=1;
		Source="";
		RoleId=0;
		StudentLessonId=0;
		UpdatedToServer=0;
		Error="";
	}
	public Student(DatabaseClass db){
		Id = 0;
		SchoolId=0;
		ExternalId="";
		ClassId=0;
		ClassExternalId="";
		ClassName="";
		ClassCode="";
		ClassDescription="";
		Initials="";
		FirstName="";
		Insertion="";
		LastName="";
		Password="";
		StudentName="";
		Information="";
		Active=1;
		Source="";
		RoleId=0;
		StudentLessonId=0;
		UpdatedToServer=0;
		Error="";
		this.DB = db;
	}
	
	/**
	 * Inserts with the current Id as it stands, so, unlike Save, an Id of 0 is written as 0 rather
	 * than replaced by a negative one.
	 */
	public void Insert(DatabaseClass db){
		this.DB = db;
		ContentValues cv = new ContentValues();
		cv.put("Id", Id);
		cv.put("SchoolId", SchoolId);
		cv.put("ExternalId", ExternalId);
		cv.put("ClassId", ClassId);
		cv.put("ClassExternalId", ClassExternalId);
		cv.put("ClassName", ClassName);
		cv.put("ClassCode", ClassCode);
		cv.put("ClassDescription", ClassDescription);
		cv.put("Initials", Initials);
		cv.put("FirstName", FirstName);
		cv.put("Insertion", Insertion);
		cv.put("LastName", LastName);
		cv.put("DateOfBirth", DB.dateFormat.format(DateOfBirth));
		cv.put("Password", Password);
		cv.put("StudentName", StudentName);
		cv.put("Information", Information);
		cv.put("Active", Active);
		cv.put("InsertDate", DB.dateFormat.format(InsertDate));
		cv.put("LastChangeDate", DB.dateFormat.format(LastChangeDate));
		cv.put("Source", Source);
		cv.put("RoleId", RoleId);
		cv.put("UpdatedToServer", UpdatedToServer);

		DB.getWritableDatabase().insert("Student", null, cv);
	}
	
	/**
	 * Id 0 means a new row: it is inserted under the next unused negative Id, which marks a row that
	 * exists only on the device, and the object keeps that Id. Any other value, negative included,
	 * updates that row. If no row has that id, nothing is written and nothing is inserted.
	 */
	public void Save(DatabaseClass db){
		this.DB = db;
		ContentValues cv = new ContentValues();
		cv.put("Id", Id);
		cv.put("SchoolId", SchoolId);
		cv.put("ExternalId", ExternalId);
		cv.put("ClassId", ClassId);
		cv.put("ClassExternalId", ClassExternalId);
		cv.put("ClassName", ClassName);
		cv.put("ClassCode", ClassCode);
		cv.put("ClassDescription", ClassDescription);
		cv.put("Initials", Initials);
		cv.put("FirstName", FirstName);
		cv.put("Insertion", Insertion);
		cv.put("LastName", LastName);
		cv.put("DateOfBirth", DB.dateFormat.format(DateOfBirth));
		cv.put("Password", Password);
		cv.put("StudentName", StudentName);
		cv.put("Information", Information);
		cv.put("Active", Active);
		cv.put("InsertDate", DB.dateFormat.format(InsertDate));
		cv.put("LastChangeDate", DB.dateFormat.format(LastChangeDate));
		cv.put("Source", Source);
		cv.put("RoleId", RoleId);
		cv.put("UpdatedToServer", UpdatedToServer);
		
		if (Id !=0) {
			String[] args = {Integer.toString(Id)};
			DB.getWritableDatabase().update("Student", cv, "ID=?",args);
		} else {
			// Worked example: with no negative Ids the query yields 0 - 1 = -1, and if the
			// smallest is -4 it yields -5. Positive Ids are ignored by the WHERE clause.
			Id = (int) DatabaseUtils.longForQuery(DB.getReadableDatabase(), "SELECT IFNULL(MIN(Id), 0) - 1 FROM Student WHERE Id < 0", null);
			cv.put("Id", Id);
			DB.getWritableDatabase().insert("Student", null, cv);
		}
	}
	
	/**
	 * Loads the row whose Id equals myid into this object. When no row matches, every field keeps
	 * its previous value. A date that fails to parse also keeps its previous value, and any other
	 * failure during reading keeps the fields set so far and still closes the cursor.
	 */
	public void Read(Integer myid){
		Cursor p = DB.getReadableDatabase().rawQuery("SELECT Id,SchoolId,ExternalId,ClassId,ClassExternalId,ClassName,ClassCode,ClassDescription,Initials,FirstName,Insertion,LastName ,DateOfBirth,Password,StudentName,Information,Active ,InsertDate,LastChangeDate,Source,RoleId, UpdatedToServer FROM Student WHERE Id=" + myid.toString(), null);
		try{
			while (p.moveToNext()){
				Id=myid;
				SchoolId=p.getInt(1);
				ExternalId = p.getString(2);
				ClassId=p.getInt(3);
				ClassExternalId = p.getString(4);
				ClassName= p.getString(5);
				ClassCode=p.getString(6);
				ClassDescription=p.getString(7);
				Initials=p.getString(8);
				FirstName=p.getString(9);
				Insertion=p.getString(10);
				LastName=p.getString(11);
				try {DateOfBirth=DB.dateFormat.parse(p.getString(12));}catch(ParseException ex){
				}
				Password =p.getString(13);
				StudentName = p.getString(14);
				Information=p.getString(15);
				Active=p.getInt(16);
				try {InsertDate=DB.dateFormat.parse(p.getString(17));}catch(ParseException ex){
					
				}
				try {LastChangeDate=DB.dateFormat.parse(p.getString(18));}catch(ParseException ex){
				}
				Source = p.getString(19);
				RoleId=p.getInt(20);
				UpdatedToServer=p.getInt(21);
			}
		} catch (Exception ex) {
		}
		p.close();
	}
	
	/**
	 * Deletes by the current Id, so an object with Id 0 that was never saved removes only a row
	 * whose Id is 0, if one exists.
	 */
	public void Delete(DatabaseClass db){
		this.DB = db;
		String[] args = {Integer.toString(Id)};
		DB.getWritableDatabase().delete("Student", "Id=?",args);
	}

	/**
	 * Returns one Student per StudentLesson row of the lesson, sorted by last name, so a student
	 * linked to the lesson twice appears twice. Each result is built with the no-argument
	 * constructor, so its DB is null.
	 */
	public ArrayList<Student> GetStudents(Integer LessonId)	{
		ArrayList<Student> ret = new ArrayList<Student>();
		Cursor p = DB.getReadableDatabase().rawQuery("SELECT Student.Id,Student.SchoolId,Student.ExternalId,Student.ClassId,Student.ClassExternalId,Student.ClassName,Student.ClassCode,Student.ClassDescription,Student.Initials,Student.FirstName,Student.Insertion,Student.LastName ,Student.DateOfBirth,Student.Password,Student.StudentName,Student.Information,Student.Active ,Student.InsertDate,Student.LastChangeDate,Student.Source,Student.RoleId, StudentLesson.Id StudentLessonID FROM Student INNER JOIN StudentLesson ON Student.Id= StudentLesson.StudentId WHERE StudentLesson.LessonId=" + LessonId.toString() + " ORDER BY Student.LastName", null);
		try{
			while (p.moveToNext()){
				Student s = new Student();
				s.Id=p.getInt(0);	
				s.SchoolId=p.getInt(1);
				s.ExternalId = p.getString(2);
				s.ClassId=p.getInt(3);
				s.ClassExternalId = p.getString(4);
				s.ClassName = p.getString(5);
				s.ClassCode=p.getString(6);
				s.ClassDescription=p.getString(7);
				s.Initials=p.getString(8);
				s.FirstName=p.getString(9);
				s.Insertion=p.getString(10);
				s.LastName=p.getString(11);
				try {s.DateOfBirth=DB.dateFormat.parse(p.getString(12));}catch(ParseException ex){
				}
				s.Password =p.getString(13);
				s.StudentName = p.getString(14);
				s.Information=p.getString(15);
				s.Active=p.getInt(16);
				try {s.InsertDate=DB.dateFormat.parse(p.getString(17));}catch(ParseException ex){}
				try {s.LastChangeDate=DB.dateFormat.parse(p.getString(18));}catch(ParseException ex){}
				s.Source = p.getString(19);
				s.RoleId=p.getInt(20);
				// Column 21 is the StudentLesson id, aliased StudentLessonID in the query, and not
				// the student's UpdatedToServer.
				s.StudentLessonId=p.getInt(21);
				ret.add(s);
			}
		} catch (Exception ex) {
		}
		p.close();
		return ret;
	}
	
	
	/**
	 * Lists every row in the order SQLite returns it, reading text columns through
	 * DB.GetStringFromCursor rather than the cursor directly. The results also have a null DB and
	 * StudentLessonId 0.
	 */
	public ArrayList<Student> GetAllStudents()	{
		ArrayList<Student> ret = new ArrayList<Student>();
		
		Cursor p = DB.getReadableDatabase().rawQuery("SELECT Student.Id,Student.SchoolId,Student.ExternalId,Student.ClassId,Student.ClassExternalId,Student.ClassName,Student.ClassCode,Student.ClassDescription,Student.Initials,Student.FirstName,Student.Insertion,Student.LastName ,Student.DateOfBirth,Student.Password,Student.StudentName,Student.Information,Student.Active ,Student.InsertDate,Student.LastChangeDate,Student.Source,Student.RoleId FROM Student", null);
		try{
			while (p.moveToNext()){
				Student s = new Student();
				s.Id=p.getInt(0);	
				s.SchoolId=p.getInt(1);
				s.ExternalId = DB.GetStringFromCursor(p,2);
				s.ClassId=p.getInt(3);
				s.ClassExternalId = DB.GetStringFromCursor(p,4);
				s.ClassName = DB.GetStringFromCursor(p,5);
				s.ClassCode=DB.GetStringFromCursor(p,6);
				s.ClassDescription=DB.GetStringFromCursor(p,7);
				s.Initials=DB.GetStringFromCursor(p,8);
				s.FirstName=DB.GetStringFromCursor(p,9);
				s.Insertion=DB.GetStringFromCursor(p,10);
				s.LastName=DB.GetStringFromCursor(p,11);
				try {s.DateOfBirth=DB.dateFormat.parse(DB.GetStringFromCursor(p,12));}catch(ParseException ex){
				}
				s.Password =DB.GetStringFromCursor(p,13);
				s.StudentName = DB.GetStringFromCursor(p,14);
				s.Information=DB.GetStringFromCursor(p,15);
				s.Active=p.getInt(16);
				try {s.InsertDate=DB.dateFormat.parse(DB.GetStringFromCursor(p,17));}catch(ParseException ex){}
				try {s.LastChangeDate=DB.dateFormat.parse(DB.GetStringFromCursor(p,18));}catch(ParseException ex){}
				s.Source = DB.GetStringFromCursor(p,19);
				s.RoleId=p.getInt(20);
				ret.add(s);
			}
		} catch (Exception ex) {
		}
		p.close();
		return ret;
	}
}
