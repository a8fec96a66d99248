package com.example.mapp.classes;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class Calendar {

	public String Text = "";
	public Integer Id = 0;
	public Date date;
	
	public boolean Selected = false;
	public String Icon = "";
	
	public Calendar()
	{
		super();
	}
	
	public Calendar (Integer id,String text,String icon) 
	{
		Text=text;
		Id=id;
		Icon=icon;
		Selected=false;
	}
		
	/**
	 * Returns one entry per day of the month, numbered from 1. The month is zero-based as in
	 * java.util.Calendar, and day must lie between 1 and the month's length or get throws.
	 */
	public static ArrayList<Calendar> GetMonthDays(Integer year,Integer month,Integer day)
	{
		int countdays = new GregorianCalendar(year,month, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
		ArrayList<Calendar> newlist = new ArrayList<Calendar>();
		
		for (Integer  i=1;i <=countdays;i++)
		{
			newlist.add(new Calendar(i,i.toString(),"0"));
		}
		
		newlist.get(day-1).Selected=true;
		
		return newlist;
	}
		
	/**
	 * Builds the month as Monday-first weeks, each a list of 7 entries. Blank entries before day 1
	 * carry icon "0" and those after the last day carry "-1". Each real day's icon is its lesson
	 * count, capped at "5".
	 */
	public static ArrayList<ArrayList<Calendar>> GetCalendarDays(Integer year,Integer month, Integer day,DatabaseClass db)
	{
	java.util.Calendar mycal = new GregorianCalendar(year,month, 1);
		
	mycal.set(java.util.Calendar.HOUR_OF_DAY, 0); //anything 0 - 23
	mycal.set(java.util.Calendar.MINUTE, 0);
	mycal.set(java.util.Calendar.SECOND, 0);
	mycal.set(java.util.Calendar.MILLISECOND, 0);
	
	int countdays = mycal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
		
	GregorianCalendar calendar = new GregorianCalendar(year,month, 1);
	int firstday = calendar.get(java.util.Calendar.DAY_OF_WEEK);
	//on android monday is 2
	//and sunday is 1
		
	ArrayList<ArrayList<Calendar>> mylist = new ArrayList<ArrayList<Calendar>>();
	
	Integer weekslot = 0;
	ArrayList<Calendar> newlist = new ArrayList<Calendar>();
		
	// Moving Sunday from 1 to 8 makes it the last day of a Monday-first week.
	if (firstday==1)
	{
		//sunday is 1 
		firstday = 8; //handle it as sunday
	}
		
	// This adds firstday-2 blanks: a Monday start (2) gives none, a Wednesday start (4) gives 2,
	// and a Sunday start (8) gives 6.
	for (Integer  i=1;i <firstday-1;i++) //empty days from monday to the first day of the month
		{
		weekslot++;	
		newlist.add(new Calendar(0,"","0"));
		}
		
	Time fromDate=new Time();
	
	fromDate.set(1, month,year);
	
	Lesson techlesson = new Lesson (db);
	ArrayList<LeftMenu> lessonlist = techlesson.GetLessonCountByDay(GlobalVariables.GetTeacherID(),fromDate,db);
				
	// weekslot is the slot of the current entry in its week, from 1 to 7. When it comes
	// back to 1 after day 1, the previous week is full and is stored. On a Monday start, day 1
	// lands in slot 1 and stores nothing.
	for (Integer  i=1;i <=countdays;i++){
	weekslot++;
	if (weekslot==1)
	{
	if (i>1)
	{
		mylist.add(newlist);
		newlist = new ArrayList<Calendar>(); //recreate the new weeek 
	}
	}
	else if (weekslot==7)
	{
		weekslot = 0; // 7 days is a week
	}
			
		String mm = "";
		Integer mt = month +1; //because android starts from 0
		if (mt<10)
		mm ="0"+mt.toString();
		else
		mm=mt.toString(); 
	
		String dd ="";
		if (i<10)
		dd="0"+i.toString();
		else
		dd=i.toString();
	
	// This builds yyyy-MM-dd, for example 2024-03-05, to match the ItemText of the lesson counts.
	// If several entries match, the last one's Id wins.
	String mydate = year.toString()+"-"+mm+"-"+dd;
		
		int number = 0;
		for (LeftMenu lm :lessonlist) {
		if(lm.ItemText.equals(mydate)) {
		number = lm.Id;
	    }
	   }
			
		if (number==0){
		newlist.add(new Calendar(i,i.toString(),"0"));	
	    }
		
		if (number==1)
		{
		newlist.add(new Calendar(i,i.toString(),"1"));
		}
		
		if(number==2)
		{
		newlist.add(new Calendar(i,i.toString(),"2"));	
	    }
		
		if(number==3)
		{
		newlist.add(new Calendar(i,i.toString(),"3"));
		}
		
		if (number==4)
		{
		newlist.add(new Calendar(i,i.toString(),"4"));		
		}
		
		if (number>=5)
		{
		newlist.add(new Calendar(i,i.toString(),"5"));		
		}
		
		if (i==day) // if this is the current selected day
		{
		newlist.get(newlist.size()-1).Selected =true;
		}
	}
	
	// add empty for last week 
	if (weekslot !=0)
	{
	// This fills the final week up to 7 entries. For example, a last day in slot 3 adds 4 blanks.
	for (Integer  k=weekslot;k < 7;k++) //empty days at end if last day of month not sunday
	newlist.add(new Calendar(0,"","-1"));
	}
	mylist.add(newlist); //add the last week
	return mylist;

	}	
}
