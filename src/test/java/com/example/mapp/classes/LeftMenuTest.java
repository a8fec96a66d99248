/*
 * Checks LeftMenu.GetStudentMenu, which lists an "Alle studenten" heading row and then one row per
 * attendance of a lesson. For a lesson stored in the database, the rows are read from there. For
 * lesson 104, which is never inserted, they come from the student and attendance lists kept in
 * GlobalVariables.
 */
package com.example.mapp.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

	/**
	 * All three dates share one Date instance; only the name and class code matter to the menu.
	 */
	static Student student(int id, String first, String last, String classCode) {
		Student s = new Student();
		s.Id = id;
		s.SchoolId = 10;
		s.FirstName = first;
		s.LastName = last;
		s.ClassCode = classCode;
		s.DateOfBirth = s.InsertDate = s.LastChangeDate = new Date();
		return s;
	}

	static StudentLesson attendance(int id, int studentId, int lessonId, int present, String remark) {
		StudentLesson sl = new StudentLesson();
		sl.Id = id;
		sl.SchoolId = 10;
		sl.StudentId = studentId;
		sl.LessonId = lessonId;
		sl.Present = present;
		sl.PresentDescription = remark;
		sl.InsertDate = sl.LastChangeDate = new Date();
		return sl;
	}

	/**
	 * Prints each row as "Id Text ItemOnOff Description ItemText;", so an empty field leaves two
	 * spaces next to each other.
	 */
	static String rows(ArrayList<LeftMenu> menu) {
		StringBuilder sb = new StringBuilder();
		for (LeftMenu m : menu) {
			sb.append(m.Id).append(' ').append(m.Text).append(' ').append(m.ItemOnOff).append(' ')
					.append(m.Description).append(' ').append(m.ItemText).append(';');
		}
		return sb.toString();
	}

	@Test
	public void studentMenuOfAStoredLessonComesFromTheDatabaseByLastName() {
		DatabaseClass db = new DatabaseClass(RuntimeEnvironment.getApplication());
		Lesson l = new Lesson(db);
		l.Id = 101;
		l.SchoolId = 10;
		l.StartDate = l.EndDate = l.InsertDate = l.LastChangeDate = new Date();
		l.Insert(db);
		student(202, "Anna", "Vries", "1A").Insert(db);
		student(201, "Piet", "Bakker", "1B").Insert(db);
		student(203, "Kees", "Smit", "1A").Insert(db); // not in this lesson
		attendance(302, 202, 101, 3, "").Insert(db);
		attendance(301, 201, 101, 1, "").Insert(db);
		attendance(303, 203, 102, 1, "").Insert(db);

		ArrayList<LeftMenu> menu = LeftMenu.GetStudentMenu(101, db);
		// Student rows take the attendance Id, the full name, Present as ItemOnOff, the class code
		// and the remark. Bakker comes before Vries although 302 was inserted first. Kees is left
		// out because his attendance belongs to lesson 102.
		assertEquals("0 Alle studenten 1  ;301 Piet Bakker 1 1B ;302 Anna Vries 3 1A ;", rows(menu));
		assertTrue(menu.get(0).Selected);

		// Present 3 kept the heading on next to a 1; Kees's 2 with a remark is what turns it off.
		attendance(304, 203, 101, 2, "ziek").Insert(db);
		menu = LeftMenu.GetStudentMenu(101, db);
		assertEquals(0, (int) menu.get(0).ItemOnOff); // one absent student switches the heading off
	}

	@Test
	public void studentMenuOfAnotherDaysLessonComesFromTheSessionLists() {
		DatabaseClass db = new DatabaseClass(RuntimeEnvironment.getApplication());
		GlobalVariables.SetStudentList(new ArrayList<Student>(Arrays.asList(
				student(201, "Piet", "Bakker", "1A"), student(202, "Anna", "Vries", "1A"))));
		GlobalVariables.SetStudentLessonList(new ArrayList<StudentLesson>(Arrays.asList(
				attendance(308, 201, 104, 1, ""), attendance(309, 202, 104, 0, "ziek"),
				attendance(310, 202, 105, 1, ""))));

		ArrayList<LeftMenu> menu = LeftMenu.GetStudentMenu(104, db);
		// Lesson 105's attendance is skipped, and Anna's Present 0 switches the heading off just
		// as a stored absence does.
		assertEquals("0 Alle studenten 0  ;308 Piet Bakker 1 1A ;309 Anna Vries 0 1A ziek;", rows(menu));
		assertTrue(menu.get(0).Selected);
	}
}
