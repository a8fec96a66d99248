/*
 * Maps one row of the local StudentLesson table, which links a student to a lesson with an
 * attendance value in Present, and reads and writes it through Android's SQLite API. As in
 * Student, DB must hold a DatabaseClass before Read is called, while the methods that take a db
 * set it themselves. Save chooses update or insert by Id and uses GetNewDummyID to make a negative
 * Id for a new row. GetUnsavedStudentLesson collects a school's rows whose UpdatedToServer is -1.
 */
package com.example.mapp.classes;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class StudentLesson {
	public Integer Id,SchoolId,StudentId,LessonId;
	public Integer Present;
	public String PresentDescription;
	public String Source;
	public Date InsertDate;
	public Date LastChangeDate;
	public Integer UpdatedToServer;
	public String Error;
	DatabaseClass DB = null;
	
	/**
	 * Leaves InsertDate and LastChangeDate null, and Insert and Save format them without a check,
	 * so set both before writing.
	 */
	public StudentLesson(){
		Id = 0;
		SchoolId = 0;
		StudentId = 0;
		LessonId = 0;
		Present = 0;
		PresentDescription = "";
		this.Source="";
		this.UpdatedToServer = 0;
		this.Error="";
	}
	public StudentLesson(DatabaseClass db){
		this.DB = db;
		Id = 0;
		SchoolId = 0;
		StudentId = 0;
		LessonId = 0;
		Present = 0;
		PresentDescription = "";
		this.Source="";
		this.UpdatedToServer = 0;
		this.Error="";
	}
	
	/**
	 * Writes the current Id unchanged, so an Id of 0 is stored as 0.
	 */
	public void Insert(DatabaseClass db){
		this.DB = db;
		ContentValues cv = new ContentValues();
		cv.put("Id", Id);
		cv.put("SchoolId", SchoolId);
		cv.put("StudentId", StudentId);
		cv.put("LessonId", LessonId);
		cv.put("Present", Present);
		cv.put("PresentDescription", PresentDescription);
		cv.put("InsertDate", DB.dateFormat.format(InsertDate));
		cv.put("LastChangeDate", DB.dateFormat.format(LastChangeDate));
		cv.put("Source", Source);
		cv.put("UpdatedToServer", UpdatedToServer);
		DB.getWritableDatabase().insert("StudentLesson", null, cv);
	}
	
	public void Save(DatabaseClass db){
		this.DB = db;
		ContentValues cv = new ContentValues();
		cv.put("Id", Id);
		cv.put("SchoolId", SchoolId);
		cv.put("StudentId", StudentId);
		cv.put("LessonId", LessonId);
		cv.put("Present", Present);
		cv.put("PresentDescription", PresentDescription);
		cv.put("InsertDate", DB.dateFormat.format(InsertDate));
		cv.put("LastChangeDate", DB.dateFormat.format(LastChangeDate));
		cv.put("Source", Source);
		cv.put("UpdatedToServer", UpdatedToServer);
		// Id 0 inserts under the next unused negative Id and any other id updates, as in
		// Student.Save. A row that is not found is not inserted.
		if (Id !=0) {
			String[] args = {Integer.toString(Id)};
			DB.getWritableDatabase().update("StudentLesson", cv, "ID=?",args);
		} else {
			// GetNewDummyID returns the smallest Id of any sign, so taking the min with 0 keeps
			// the new Id negative: a smallest Id of 5 gives -1, and -3 gives -4.
			Id = Math.min(GetNewDummyID(db), 0) - 1;
			cv.put("Id", Id);
			DB.getWritableDatabase().insert("StudentLesson", null, cv);
		}
	}
	
	/**
	 * Loads the row for this school, lesson and student, and if several match, the last one read
	 * wins. If none match, every field keeps its prior value, which LeftMenu.GetStudentMenu then
	 * reads as Present 0 on a fresh object.
	 */
	public void Read(Integer SchoolId,Integer LessonId,Integer StudentId){
		Cursor p = DB.getReadableDatabase().rawQuery("SELECT Id,SchoolId,StudentId,LessonId,Present,PresentDescription,InsertDate,LastChangeDate,Source, UpdatedToServer FROM StudentLesson WHERE SchoolId=" + SchoolId.toString() + " and LessonId="+LessonId.toString()+" and StudentId=" + StudentId.toString(), null);
		try{
			while (p.moveToNext()){
				Id=p.getInt(0);	
				this.SchoolId=p.getInt(1);
				this.StudentId=p.getInt(2);
				this.LessonId=p.getInt(3);
				Present=p.getInt(4);
				PresentDescription=DB.GetStringFromCursor(p,5);
				try {InsertDate=DB.dateFormat.parse(DB.GetStringFromCursor(p,6));}catch(ParseException ex){}
				try {LastChangeDate=DB.dateFormat.parse(DB.GetStringFromCursor(p,7));}catch(ParseException ex){}
				Source=DB.GetStringFromCursor(p,8);
				UpdatedToServer=p.getInt(9);	
			}
		} catch (Exception ex) {
		}
		p.close();
	}
	
	/**
	 * Loads the row with this Id, taking the Id back from the cursor; with no match the object is
	 * left unchanged.
	 */
	public void Read(Integer myid){
		Cursor p = DB.getReadableDatabase().rawQuery("SELECT Id,SchoolId,StudentId,LessonId,Present,PresentDescription,InsertDate,LastChangeDate,Source, UpdatedToServer FROM StudentLesson WHERE Id=" + myid.toString(), null);
		try{
			while (p.moveToNext()){
				Id=p.getInt(0);	
				SchoolId=p.getInt(1);
				StudentId=p.getInt(2);
				LessonId=p.getInt(3);
				Present=p.getInt(4);
				PresentDescription=DB.GetStringFromCursor(p,5);
				try {InsertDate=DB.dateFormat.parse(DB.GetStringFromCursor(p,6));}catch(ParseException ex){}
				try {LastChangeDate=DB.dateFormat.parse(DB.GetStringFromCursor(p,7));}catch(ParseException ex){}
				Source=DB.GetStringFromCursor(p,8);
				UpdatedToServer=p.getInt(9);	
			}
		} catch (Exception ex) {
		}
		p.close();
	}

	/**
	 * Removes the row with the current Id, so call it after Read or Save has set that Id.
	 */
	public void Delete(DatabaseClass db){
		this.DB = db;
		String[] args = {Integer.toString(Id)};
		DB.getWritableDatabase().delete("StudentLesson", "Id=?",args);
	}
	
	/**
	 * Each returned object gets db through its constructor, so it can be read again without more
	 * setup. The list is empty when the school has no rows with UpdatedToServer -1.
	 */
	public ArrayList<StudentLesson> GetUnsavedStudentLesson(Integer SchoolID, DatabaseClass db){
		DB = db;
		ArrayList<StudentLesson> ret = new ArrayList<StudentLesson>();
		Cursor p = DB.getReadableDatabase().rawQuery("SELECT Id,SchoolId,StudentId,LessonId,Present,PresentDescription,InsertDate,LastChangeDate,Source, UpdatedToServer FROM StudentLesson WHERE SchoolId=" + SchoolID.toString() + " AND UpdatedToServer = -1", null);
		try{
			while (p.moveToNext()){
				StudentLesson sl = new StudentLesson(db);
				sl.Id=p.getInt(0);	
				sl.SchoolId=p.getInt(1);
				sl.StudentId=p.getInt(2);
				sl.LessonId=p.getInt(3);
				sl.Present=p.getInt(4);
				sl.PresentDescription=DB.GetStringFromCursor(p,5);
				try {sl.InsertDate=DB.dateFormat.parse(DB.GetStringFromCursor(p,6));}catch(ParseException ex){}
				try {sl.LastChangeDate=DB.dateFormat.parse(DB.GetStringFromCursor(p,7));}catch(ParseException ex){}
				sl.Source=DB.GetStringFromCursor(p,8);
				sl.UpdatedToServer=p.getInt(9);	
				ret.add(sl);
			}
		} catch (Exception ex) {
		}
		p.close();
		return ret;	
	}
	
	/**
	 * Returns MIN(Id) over the whole table, positive Ids included, and returns 0 if no row is read
	 * or reading fails. Save clamps this result to make a negative Id.
	 */
	public Integer GetNewDummyID(DatabaseClass db){
		Integer ret = 0;
		DB = db;
		Cursor p = DB.getReadableDatabase().rawQuery("SELECT MIN(Id) FROM StudentLesson", null);
		try{
			while (p.moveToNext()){
				ret=p.getInt(0);	
			}
		} catch (Exception ex) {
		}
		p.close();		
		return ret;
	}
}
