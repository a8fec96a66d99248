/*
 * Holds session state for the running process in static fields: the selected teacher, user,
 * school, lesson and lesson position, the lesson, student and student-lesson lists last set, the
 * change words that ChangeWords.Format reads, and two Time values. Each getter returns the stored
 * reference itself, so changes made through it are seen by every later caller until a setter
 * replaces the reference.
 */
package com.example.mapp.classes;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

public class GlobalVariables {
	
	 static Integer TeacherID = 0;
	 static Integer UserID = 0;
	 static Integer SchoolID = 0;
	 static Integer LessonID = 0;
	 static Integer LessonPosition = 0;
	 static List<Lesson> lessonlistfromserver;
	 static List<Student> studentlistfromserver;
	 static List<StudentLesson> studentlessonlistfromserver;
	 static List<ChangeWords> words;
	 /**
	  * Both fields start as new Time objects and are returned without copying, so a caller that
	  * edits a returned Time changes the shared date.
	  */
	 static Time mytime=new Time();
	 static Time current=new Time();
	 
	 public static void SetTeacherID(Integer id)
	 {
		TeacherID = id;   
	 }
	 
	 public static Integer GetTeacherID()
	 {
	 return TeacherID;	
	 }
	 
	 public static void SetSchoolID(Integer id)
	 {
		SchoolID = id;   
	 }
	 
	 public static Integer GetSchoolID()
	 {
	 return SchoolID;	
	 }
	 
	 public static void SetUserID(Integer id)
	 {
	 UserID = id;   
	 }
	 
	 public static Integer GetUserID()
	 {
	return UserID;	
	 }
	 
	 public static void SetLessonID(Integer id)
	 {
	 LessonID = id;
	 }
	 
	 public static Integer GetLessonID()
	 {
	return LessonID;	
	 }
	 
	 public static void SetLessonPosition (Integer position)
	 {
	 LessonPosition = position;
	 }
	 
	 public static Integer GetLessonPosition()
	 {
	return LessonPosition;	
	 }
	 
	 /**
	  * When no list is set, this creates an empty one and keeps it, so callers never get null and
	  * items they add stay stored; setting null makes the next call start a new empty list.
	  */
	 public static List<Lesson> GetLessonsList()
	 {
		
		if (lessonlistfromserver==null){
		lessonlistfromserver = new ArrayList<Lesson>(); }
		 
		return lessonlistfromserver;
	 }
	 
	 public static void SetLessonsList(List<Lesson> m_lessons)
	 {
	lessonlistfromserver = m_lessons;
	 }
	 
	 public static List<Student> GetStudentList()
	 {
		
	if (studentlistfromserver==null){
	studentlistfromserver = new ArrayList<Student>(); }
		 
	return studentlistfromserver;
	 }
	 
	public static void SetStudentList(List<Student> list)
	 {
	studentlistfromserver = list;
	 }
	
	public static List<StudentLesson> GetStudentLessonList()
	 {
	
	 if (studentlessonlistfromserver==null){
	 studentlessonlistfromserver = new ArrayList<StudentLesson>(); }
		 
	 return studentlessonlistfromserver;
	 }
		 
	 public static void SetStudentLessonList(List<StudentLesson> list)
	 {
	 studentlessonlistfromserver = list;
	 }
	
	  public static Time GetTodayDate()
	  {
		return mytime;  
	  }
	  
	  public static void SetTodayDate(Time paramtime)
	  {
	  mytime =paramtime;
	  }
	  
	  public static Time GetCurrentDate()
	  {
		return current;  
	  }
	  
	  public static void SetCurrentDate(Time paramtime)
	  {
	       current =paramtime;
	  }
	  
	  public static void SetWords(List<ChangeWords> list)
	  {
		  words = list;
	  }
	  
	  public static List<ChangeWords> GetWords()
	  {
		if (words ==null){    
		words= new ArrayList<ChangeWords>();
		}
		return words;
	  }
}
