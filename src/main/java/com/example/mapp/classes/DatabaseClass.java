/*
 * Defines a local SQLite schema of five tables and opens it through SQLiteOpenHelper, which calls
 * onCreate when the database file does not exist yet and onUpgrade when the stored version is
 * lower than DATABASE_VERSION. Other classes receive a DatabaseClass and call getReadableDatabase
 * or getWritableDatabase on it for their own queries. No table declares a primary key or a unique
 * constraint, so the Id columns accept duplicates.
 */
package com.example.mapp.classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;

public class DatabaseClass extends SQLiteOpenHelper
{
	/**
	 * Shared formatters for the yyyy-MM-dd HH:mm:ss and yyyy-MM-dd HH:mm patterns; a
	 * SimpleDateFormat keeps internal state while formatting or parsing, so one instance must not
	 * be used by two threads at once.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public SimpleDateFormat dateFormat_nosecond = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private static final String DATABASE_NAME = "mappdb";
	/**
	 * Raising this number makes onUpgrade run on existing installs, and onUpgrade drops and
	 * recreates every table, so all locally stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 44;
		
	private static final String DICTIONARY_TABLE_CREATE_USER =
	"CREATE TABLE User "+
	"( Id INTEGER "+
	",SchoolId INTEGER"+	
	",Initials TEXT"+
	",FirstName TEXT"+
	",Insertion TEXT"+
	",LastName TEXT"+
	",DateOfBirth TEXT"+
	",Password TEXT"+
	",UserName TEXT"+
	",Information TEXT"+
	",Active INTEGER"+
	",InsertDate TEXT"+
	",LastChangeDate TEXT"+
	",Source TEXT"+
	",RoleId INTEGER"+
	",TeacherId INTEGER"+
	",TeacherExternalId TEXT" +
	",LastSyncDate TEXT" +
	");";
		
	// table for Lesson
	
	private static final String DICTIONARY_TABLE_CREATE_LESSON =
			"CREATE TABLE Lesson " +
		    "(Id INTEGER" +
			",SchoolId INTEGER" +
		    ",SectionId INTEGER"+
		    ",SectionCode TEXT"+
		    ",SectionName TEXT"+
		    ",SectionDescription TEXT"+
			",TeacherId INTEGER" +
			",LocationId INTEGER" +
		    ",LocationCode TEXT"+
		    ",LocationName TEXT"+
		    ",LocationDescription TEXT"+
			",ExternalId TEXT" +
			",Name TEXT" +
			",Code TEXT" +
			",Description TEXT" +
			",StartDate TEXT" +
			",EndDate TEXT" +
			",StartedAsPlanned INTEGER" +
		    ",StartedAsPlanDescription TEXT"+
			",OnPlannedLocation INTEGER" +
		    ",OnPlannedLocationDescription TEXT"+
			",FacilityInOrder INTEGER" +
		    ",FacilityOrderDescription TEXT"+
		    ",NotableStudentAspectDescription TEXT"+
		    ",SatisfactionTeacher INTEGER"+
		    ",SatisfactionTeacherDescription TEXT"+
		    ",ContentNoRemarkDescription TEXT"+
			",Active INTEGER" +
			",InsertDate TEXT" +
			",LastChangeDate TEXT" +
			",Source TEXT" +
			",Note TEXT"+
			",LessonNumber TEXT"+
			", UpdatedToServer INTEGER"+
			", ClassIds TEXT"+
			", ClassCodes TEXT"+
			" );";
	
	//table for student data;
		
	private static final String DICTIONARY_TABLE_CREATE_STUDENT =
	"CREATE TABLE Student "  +
	"( Id INTEGER " +
	",SchoolId INTEGER"+
	",ExternalId TEXT"+
	",ClassId INTEGER" +
	",ClassExternalId TEXT"+
	",ClassName TEXT"+   
    ",ClassCode TEXT"+   
    ",ClassDescription TEXT"+
	",Initials TEXT" +
	",FirstName TEXT" +
	",Insertion TEXT" +
	",LastName TEXT" +
	",DateOfBirth TEXT" +
	",Password TEXT" +
	",StudentName TEXT"+
	",Information TEXT" +
	",Active INTEGER" +
	",InsertDate TEXT" +
	",LastChangeDate TEXT" +
	",Source TEXT" +
	",RoleId INTEGER"+
	",UpdatedToServer INTEGER"+
	");";
		
	//table for student list by lesson data;
		
	private static final String DICTIONARY_TABLE_CREATE_STUDENTLESSON =
	"CREATE TABLE StudentLesson "  +
	"( Id INTEGER " +
	",SchoolId INTEGER"+
	",StudentId INTEGER"+
	",LessonId INTEGER" +
	",Present INTEGER"+
	",PresentDescription TEXT" +
	",InsertDate TEXT" +
	",LastChangeDate TEXT" +
	",Source TEXT" +
	", UpdatedToServer INTEGER"+
	");";

	//table changed_Words
	private static final String DICTIONARY_TABLE_CREATE_CHANGEWORD =
	"CREATE TABLE ChangeWords "  +
	"(Id INTEGER,"+
	"SchoolId INTEGER,"+
    "FromText TEXT," +
	"ToText TEXT" +
	");";
	
	//drop user
	private static final String DICTIONARY_TABLE_DROP_USER =
	"DROP TABLE IF EXISTS User";
		
	//drop Lesson
		
	private static final String DICTIONARY_TABLE_DROP_LESSON =
	"DROP TABLE IF EXISTS Lesson";
	
	//drop student
	
	private static final String DICTIONARY_TABLE_DROP_STUDENT =
	"DROP TABLE IF EXISTS Student";
		
	//drop student by lesson
	
	private static final String DICTIONARY_TABLE_DROP_STUDENTLESSON =
	"DROP TABLE IF EXISTS StudentLesson";
		
	//drop ChangeWords
	
	private static final String DICTIONARY_TABLE_DROP_CHANGEWORDS =
	"DROP TABLE IF EXISTS ChangeWords";
		
	/**
	 * The null cursor factory means SQLite uses its default cursors; the database file is created
	 * on the first getReadableDatabase or getWritableDatabase call, not here.
	 */
	public DatabaseClass(Context context)
	{
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	//create user
	db.execSQL(DICTIONARY_TABLE_CREATE_USER);  
	
	//create lesson
	db.execSQL(DICTIONARY_TABLE_CREATE_LESSON);  
	
	//create student
	db.execSQL(DICTIONARY_TABLE_CREATE_STUDENT);
	
	//create student by lesson
	db.execSQL(DICTIONARY_TABLE_CREATE_STUDENTLESSON);
	
	//create ChangeWord
	db.execSQL(DICTIONARY_TABLE_CREATE_CHANGEWORD);
	
	}
	
	//drop and recreate all tables on a version change
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	// Each drop uses IF EXISTS, so the upgrade also works when a table is missing; onCreate then
	// rebuilds all five tables with the current columns, whatever oldVersion was.
	db.execSQL(DICTIONARY_TABLE_DROP_USER); 
	db.execSQL(DICTIONARY_TABLE_DROP_LESSON);
	db.execSQL(DICTIONARY_TABLE_DROP_STUDENT);	
	db.execSQL(DICTIONARY_TABLE_DROP_STUDENTLESSON);
	db.execSQL(DICTIONARY_TABLE_DROP_CHANGEWORDS);
	onCreate(db);
	}
	
	/**
	 * Reads a text column and turns the literal anyType{}, ignoring surrounding spaces, into an
	 * empty string; the column must not be NULL, because getString then returns null and trim
	 * would throw.
	 */
	public String GetStringFromCursor(Cursor cursor,Integer index)
	{
	String ret= cursor.getString(index);
	if (ret.trim().equals("anyType{}")){
	ret="";
	}
	return ret;
	}
	
	/**
	 * Empties only the lesson, student and student-lesson tables by dropping and recreating them,
	 * and leaves the User and ChangeWords rows in place; the caller must pass an open, writable
	 * database.
	 */
	public void Recreate(SQLiteDatabase db)
	{
	db.execSQL(DICTIONARY_TABLE_DROP_LESSON);
	db.execSQL(DICTIONARY_TABLE_DROP_STUDENT);	
	db.execSQL(DICTIONARY_TABLE_DROP_STUDENTLESSON);
	db.execSQL(DICTIONARY_TABLE_CREATE_LESSON);  
	db.execSQL(DICTIONARY_TABLE_CREATE_STUDENT);
	db.execSQL(DICTIONARY_TABLE_CREATE_STUDENTLESSON);
	
	}
}
