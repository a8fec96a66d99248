/*
 * Builds side-menu entries: a fixed list of lesson questions, or, for one lesson, its students
 * with their attendance. Each LeftMenu is a plain record whose public fields callers read and
 * change directly. GetStudentMenu reads students from the local database when the lesson's
 * SchoolId is above 0, and otherwise from the GlobalVariables lists. In both cases it puts a
 * selected summary entry first.
 */
package com.example.mapp.classes;

import java.util.ArrayList;
import java.util.List;

public class LeftMenu {
	public String Text;
	public boolean IsDivider;
	public Integer Id;
	public boolean Selected;
	public String Icon;
	public String Description;
	public Integer ItemOnOff;
	public String ItemText;
	public Integer Type;
	
	public LeftMenu(){
		Text = "";
		IsDivider = false;
		Id=0;
		Selected=false;
		Icon="";
		Description="";
		ItemOnOff = 0; // geen = 0   on = 1 , off = 2
		ItemText = ""; // voor opmerkingen bv
		Type = 1;  // 0=nvt 1 = boolean, 2 = selec,  3 = getal, 4=text
	}
	
	/**
	 * Leaves IsDivider and Selected at Java's default false.
	 */
	public LeftMenu(Integer id,String TEXT,String DESCRIPTION,String ICON,Integer type){
		Text = TEXT;
		Id = id;
		Description =DESCRIPTION;
		Icon = ICON;
		this.Type = type;
		ItemOnOff = 0;
		ItemText = "";
	}
	
	public LeftMenu(Integer id,String TEXT,String DESCRIPTION, String ICON,boolean isDivider, Integer type){
		Text = TEXT;
		IsDivider = isDivider;
		Description =DESCRIPTION;
		Icon = ICON;
		this.Type = type;
		Id = id;
		ItemOnOff = 0;
		ItemText = "";
	}
	
	/**
	 * Ids 1 to 9 come in display order. Ids 1 and 6 are Type 0 dividers that head each group, and
	 * the others hold a question in Description and an icon code.
	 */
	public static  ArrayList< LeftMenu> GetLeftMenu(){
		ArrayList<LeftMenu> ret = new ArrayList<LeftMenu>();
		ret.add(new LeftMenu(1,ChangeWords.Format("Beginsituatie les"),"","",true,0));
		ret.add(new LeftMenu(2,ChangeWords.Format("Aanwezigheid"),ChangeWords.Format("Aanwezig?"),"0",false,2));
		ret.add(new LeftMenu(3,ChangeWords.Format("Lesaanvang"),ChangeWords.Format("Zijn de lessen gestart op de geplande roostertijd?"),"1" ,false,1));
		ret.add(new LeftMenu(4,ChangeWords.Format("Locatie"),ChangeWords.Format("Worden de lessen uitgevoerd op de geplande locatie?"),"2",false,1));
		ret.add(new LeftMenu(5,ChangeWords.Format("Faciliteiten"),ChangeWords.Format("Zijn de faciliteiten op orde?"),"4",false,1));
		ret.add(new LeftMenu(6,ChangeWords.Format("Evaluatie"),"", "",true,0));
		ret.add(new LeftMenu(7,ChangeWords.Format("Beoordeling"),ChangeWords.Format("Bent u zelf tevreden over het verloop van de les?"),"5",false,3));
		ret.add(new LeftMenu(8,ChangeWords.Format("Leerlingen"),ChangeWords.Format("Zijn er aanvullende opmerkingen over leerlingen?"),"6",false,4));
		ret.add(new LeftMenu(9,ChangeWords.Format("Lesinhoud"), ChangeWords.Format("Opmerkingen om mee te nemen in de evaluatie?"),"7",false,4));
		return ret;
	}
	
	public static ArrayList< LeftMenu> GetStudentMenu(Integer LessonId,DatabaseClass db){
		ArrayList<LeftMenu> ret = new ArrayList<LeftMenu>();
		Student s = new Student(db);
		Lesson tl = new Lesson(db);
		tl.Read(LessonId); 
		if (tl.SchoolId>0){
			ArrayList<Student> sl= s.GetStudents(LessonId);
			int abs = 0;
			LeftMenu l;
			for (Student ss:sl){
				// The menu id is the StudentLesson id from the join, not the student id, and the
				// class code goes in Description.
				l = new LeftMenu(ss.StudentLessonId,ss.FirstName + " " + ss.LastName,"","",false,0);
				StudentLesson ssl = new StudentLesson(db);
				// If no matching row exists, ssl keeps its defaults, so Present is 0 and the
				// student counts as not present.
				ssl.Read(ss.SchoolId, LessonId, ss.Id);
				l.ItemOnOff = ssl.Present;
				if (ssl.Present != 1 && ssl.Present != 3) abs = 1;	
				l.ItemText = ssl.PresentDescription;
				l.Description=ss.ClassCode;
				ret.add(l);									
			}
			// Summary entry with id 0. It gets ItemOnOff 1 only when every student's Present was 1
			// or 3, which includes having no students, so Present values 1, 3, 2 give 0.
			l = new LeftMenu(0,ChangeWords.Format("Alle studenten"),"","",false,0);
			if (abs==1) {
				l.ItemOnOff=0;
			} else {
				l.ItemOnOff=1;
			}
			l.ItemText="";
			ret.add(0,l);
			
						
		} else {			
			List<Student> sl = GlobalVariables.GetStudentList();
			List<StudentLesson> ssl = GlobalVariables.GetStudentLessonList();
			
			int abs = 0;
			LeftMenu l;
			for (Student ss:sl){
				// Every StudentLesson that matches both the lesson and the student adds an entry,
				// so a student with two matches appears twice. Entries follow the order of the
				// student list.
				for (StudentLesson sll : ssl){
					if (sll.LessonId.equals(LessonId) && sll.StudentId.equals(ss.Id)){
						l = new LeftMenu(sll.Id,ss.FirstName + " " + ss.LastName,"","",false,0);
						l.ItemOnOff = sll.Present;
						l.ItemText = sll.PresentDescription;
						l.Description=ss.ClassCode;
						ret.add(l);
						if (sll.Present != 1 && sll.Present != 3) abs = 1;
					}
				}				
			}
			l = new LeftMenu(0,ChangeWords.Format("Alle studenten"),"","",false,0);
			if (abs==1) {
				l.ItemOnOff=0;
			} else {
				l.ItemOnOff=1;
			}
			l.ItemText="";
			ret.add(0,l);
		}
		// Always true here, because both branches add the summary, so the summary entry is the one
		// selected.
		if (ret.size() > 0) ret.get(0).Selected = true;
		return ret;
	}
	
	
		
}
