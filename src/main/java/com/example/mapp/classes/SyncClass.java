package com.example.mapp.classes;

import android.content.Context;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.syvidor.mapp.soap.LessonSoap;
import nl.syvidor.mapp.soap.StudentSoap;

public class SyncClass {
	
	
	/**
	 * Clear lokal data and fill database with new data from server.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 * @param u User.
	 */
	public static void SyncFromServerToday(Context context, DatabaseClass db, User u)
	{
		// first save all lost data to server.
		UploadUnsavedRecords(context,db);
		
		// remove all data from lokal database.
		DeleteData(context,db);
	
		// get lessons for today from Teacher to local database.
		SyncLessonForToday(context,db);
		
		// finaly save Last Sync Date
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
	
		Date d = new Date();
		d.setDate(now.monthDay);
		d.setHours(now.hour);
		d.setMinutes(now.minute);
		d.setMonth(now.month);
		d.setSeconds(now.second);
		d.setYear(now.year - 1900);
		
		u.LastSyncDate = d;
		u.Save(db);
		
	}

	
	/**
	 * Load lessons, students and student lessons for the selected date from server into the global variables.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 * @param u User.
	 * @param seltime Selected date.
	 */	
	public static void SyncFromServerForSelectedDate(Context context, DatabaseClass db, User u, Time seltime)
	{
		// get lessons for the selected date from Teacher. Starting from that date, setting the day
		// before the month can't run over the end of a shorter month.
		Date selDate = new Date(seltime.toMillis(true));
		
		selDate.setDate(seltime.monthDay);
		selDate.setHours(seltime.hour);
		selDate.setMinutes(seltime.minute);
		selDate.setMonth(seltime.month);
		selDate.setSeconds(seltime.second);
		selDate.setYear(seltime.year - 1900);
		
		SyncLessonWithoutSave(context,db,selDate);
		
		
		// finaly save Last Sync Date
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
	
		Date d = new Date();
		d.setDate(now.monthDay);
		d.setHours(now.hour);
		d.setMinutes(now.minute);
		d.setMonth(now.month);
		d.setSeconds(now.second);
		d.setYear(now.year - 1900);
		
		u.LastSyncDate = d;
		u.Save(db);
		
	}
	
	/**
	 * Upload local changes to Server.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 */
	public static void UploadUnsavedRecords(Context context, DatabaseClass db)
	{
		//save all changes and save to server.
		UploadUnsavedLessons(context,db);
		
		UploadUnsavedStudentLessons(context,db);
		
		
	}
	
	/**
	 * Upload local changes to Server.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 */
	private static void UploadUnsavedLessons(Context context, DatabaseClass db)
	{
		Lesson l = new Lesson(db);
		ArrayList<Lesson> list = l.GetUnsavedLessons(GlobalVariables.GetTeacherID(), db);
		LessonSoap ls = new LessonSoap(context);
		for (Lesson ul : list) {
			ls.SaveLesson(ul);
		}
	}
	
	/**
	 * Upload local changes to Server.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 */
	private static void UploadUnsavedStudentLessons(Context context, DatabaseClass db)
	{
		StudentLesson l = new StudentLesson(db);
		User u = new User(db);
		u.Read(GlobalVariables.GetUserID());
		ArrayList<StudentLesson> list = l.GetUnsavedStudentLesson(u.SchoolId, db);
		StudentSoap ls = new StudentSoap(context);
		for (StudentLesson sl : list) {
			if (sl.Id < 0)
			{
				sl.Id = 0;
			}
			if (sl.Present == 1 && sl.PresentDescription.equals(""))
			{
				ls.SaveStudentLesson(sl);
			}
			else
			{
				ls.SaveStudentLesson(sl);
			}
		}
		
	}
	
	/**
	 * Synchronize only Lessons for today.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 */
	private static void SyncLessonForToday(Context context, DatabaseClass db)
	{
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
		
		Date selDate = new Date();
		
		selDate.setDate(now.monthDay);
		selDate.setHours(now.hour);
		selDate.setMinutes(now.minute);
		selDate.setMonth(now.month);
		selDate.setSeconds(now.second);
		selDate.setYear(now.year - 1900);
		
		//save date today to globalVariables
		GlobalVariables.SetTodayDate(now);
		
		
		LessonSoap ls = new LessonSoap(context);
		List<Lesson> lessonlistfromserver = ls.SelectLessonsByTeacherForSelectedDate(GlobalVariables.GetTeacherID(), selDate);
		GlobalVariables.SetLessonsList(lessonlistfromserver);
		String lessonsids = "";
		for (Lesson l : lessonlistfromserver) {
			l.Insert(db);
			lessonsids = lessonsids + "," + l.Id.toString();
		}
		if (lessonsids.length() > 0)
		{
			lessonsids = lessonsids.substring(1);
			SyncStudent(context,db,lessonsids);
		}
		
	}
	
	/**
	 * Synchronize Students from server to local db.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 * @param lessonids string With IDs.
	 */
	private static void SyncStudent(Context context, DatabaseClass db, String lessonids)
	{
		StudentSoap ss = new StudentSoap(context);
		List<Student> studentlistfromserver = ss.SelectStudentsByLessonIds(lessonids);
		GlobalVariables.SetStudentList(studentlistfromserver);
		for (Student s : studentlistfromserver) {
			s.Insert(db);
		}
		SyncStudentLesson(context,db,lessonids);
	}
	
	/**
	 * Synchronize StudentsLessons from server to local db.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 * @param lessonids string With IDs.
	 */
	private static void SyncStudentLesson(Context context, DatabaseClass db, String lessonids)
	{
		StudentSoap ss = new StudentSoap(context);
		List<StudentLesson> studentlessonlistfromserver = ss.SelectStudentsLessonsByLessonIds(lessonids);
		GlobalVariables.SetStudentLessonList(studentlessonlistfromserver);
		for (StudentLesson sl : studentlessonlistfromserver) {
			sl.Insert(db);
		}
	}
	
	/**
	 * Load Lessons from server into the global variables without saving them to local db.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 * @param time Selected date.
	 */
	private static void SyncLessonWithoutSave(Context context, DatabaseClass db, Date time)
	{
		LessonSoap ls = new LessonSoap(context);
		List<Lesson> lessonlistfromserver = ls.SelectLessonsByTeacherForSelectedDate(GlobalVariables.GetTeacherID(), time);
		GlobalVariables.SetLessonsList(lessonlistfromserver);
		String lessonsids = "";
		for (Lesson l : lessonlistfromserver) {
			lessonsids = lessonsids + "," + l.Id.toString();
		}
		if (lessonsids.length() > 0)
		{
			lessonsids = lessonsids.substring(1);
			SyncStudentWithoutSave(context,db,lessonsids);
		}
		
	}
	
	/**
	 * Load Students from server into the global variables without saving them to local db.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 * @param lessonids string With IDs.
	 */
	private static void SyncStudentWithoutSave(Context context, DatabaseClass db, String lessonids)
	{
		StudentSoap ss = new StudentSoap(context);
		List<Student> studentlistfromserver = ss.SelectStudentsByLessonIds(lessonids);
		GlobalVariables.SetStudentList(studentlistfromserver);
		SyncStudentLessonWithoutSave(context,db,lessonids);
	}
	
	/**
	 * Load StudentsLessons from server into the global variables without saving them to local db.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 * @param lessonids string With IDs.
	 */
	private static void SyncStudentLessonWithoutSave(Context context, DatabaseClass db, String lessonids)
	{
		StudentSoap ss = new StudentSoap(context);
		List<StudentLesson> studentlessonlistfromserver = ss.SelectStudentsLessonsByLessonIds(lessonids);
		GlobalVariables.SetStudentLessonList(studentlessonlistfromserver);
	}
	
	/**
	 * Clean local database.
	 * @param context Context From Application or Activity.
	 * @param db DatabaseClass.
	 */
	public static void DeleteData(Context context, DatabaseClass db)
	{
		db.Recreate(db.getReadableDatabase());
	}

}
