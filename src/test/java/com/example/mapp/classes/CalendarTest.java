/*
 * Checks the month grid that Calendar.GetCalendarDays builds from stored lessons. Also checks that
 * Lesson keeps its dates through Insert and Read and finds a lesson again by its day. Each test
 * gets a fresh DatabaseClass on the Robolectric application, with teacher 5 as the session teacher
 * whose lessons the grid counts.
 */
package com.example.mapp.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	DatabaseClass db;

	@Before
	public void openDatabase() {
		db = new DatabaseClass(RuntimeEnvironment.getApplication());
		// The grid counts lessons for the session teacher set here, so it has to be set before any
		// grid is built.
		GlobalVariables.SetTeacherID(5);
	}

	static void addLessons(DatabaseClass db, int teacher, int day, int count) {
		for (int i = 0; i < count; i++) {
			Lesson l = new Lesson(db);
			// Ids stay distinct across the calls in one test: teacher 5 on day 3 gives 305, on day
			// 10 gives 1005 to 1010, and teacher 6 on day 4 gives 406 and 407.
			l.Id = day * 100 + i + teacher;
			l.TeacherId = teacher;
			// Months are zero-based, so 1 is February; the lessons of one call fall on the same
			// day, an hour apart from 09:00.
			l.StartDate = new GregorianCalendar(2026, 1, day, 9 + i, 0).getTime();
			l.EndDate = l.StartDate;
			l.InsertDate = l.StartDate;
			l.LastChangeDate = l.StartDate;
			l.Insert(db);
		}
	}

	static String icons(ArrayList<Calendar> week) {
		StringBuilder sb = new StringBuilder();
		// Blank cells have empty Text and print as "_", so each cell reads as text:icon, e.g.
		// "10:5".
		for (Calendar c : week) sb.append(c.Text.isEmpty() ? "_" : c.Text).append(':').append(c.Icon).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void monthStartingOnSundayHasSixBlanksFirstAndLessonCountsCappedAtFive() {
		addLessons(db, 5, 3, 1);
		addLessons(db, 5, 10, 6);
		addLessons(db, 6, 4, 2); // another teacher's lessons don't count

		// February 2026: the 1st is a Sunday, the 28th a Saturday
		ArrayList<ArrayList<Calendar>> weeks = Calendar.GetCalendarDays(2026, 1, 10, db);
		// Six leading blanks plus 28 days make 34 cells, which need five Monday-first weeks; the
		// 28th is a Saturday, so one trailing blank closes the last week.
		assertEquals(5, weeks.size());
		// Leading blanks carry icon 0, while the trailing blank in the last week carries -1.
		assertEquals("_:0 _:0 _:0 _:0 _:0 _:0 1:0", icons(weeks.get(0)));
		assertEquals("2:0 3:1 4:0 5:0 6:0 7:0 8:0", icons(weeks.get(1)));
		// Day 10 holds six lessons, but its icon stops at 5; day 3, with one lesson, shows 1.
		assertEquals("9:0 10:5 11:0 12:0 13:0 14:0 15:0", icons(weeks.get(2)));
		assertEquals("23:0 24:0 25:0 26:0 27:0 28:0 _:-1", icons(weeks.get(4)));
		for (ArrayList<Calendar> week : weeks) {
			// Only the cell whose Id equals the selected day 10 is Selected, blanks included.
			for (Calendar c : week) assertEquals(c.Id == 10, c.Selected);
		}
	}

	@Test
	public void monthStartingOnMondayHasNoLeadingBlanksAndOneEndingOnSundayNoTrailingOnes() {
		// June 2026 starts on a Monday and ends on a Tuesday
		ArrayList<ArrayList<Calendar>> june = Calendar.GetCalendarDays(2026, 5, 0, db);
		// Thirty days from a Monday fill four full weeks and leave 29, 30 and five blanks for the
		// fifth week.
		assertEquals(5, june.size());
		assertEquals("1:0 2:0 3:0 4:0 5:0 6:0 7:0", icons(june.get(0)));
		assertEquals("29:0 30:0 _:-1 _:-1 _:-1 _:-1 _:-1", icons(june.get(4)));

		// May 2026 starts on a Friday and ends on a Sunday
		ArrayList<ArrayList<Calendar>> may = Calendar.GetCalendarDays(2026, 4, 31, db);
		// Four leading blanks and 31 days make exactly 35 cells, so the fifth week ends on the
		// 31st with no blank.
		assertEquals(5, may.size());
		assertEquals("_:0 _:0 _:0 _:0 1:0 2:0 3:0", icons(may.get(0)));
		assertEquals("25:0 26:0 27:0 28:0 29:0 30:0 31:0", icons(may.get(4)));
		assertTrue(may.get(4).get(6).Selected);
	}

	@Test
	public void lessonDatesSurviveInsertAndReadAndFindTheirDay() {
		Lesson l = new Lesson(db);
		l.Id = 7;
		l.TeacherId = 5;
		// Seconds are set so the round trip shows that they are kept, e.g. 09:30:15 and 23:59:59.
		l.StartDate = new GregorianCalendar(2026, 11, 16, 9, 30, 15).getTime();
		l.EndDate = new GregorianCalendar(2026, 11, 16, 10, 20, 0).getTime();
		l.InsertDate = new GregorianCalendar(2026, 10, 2, 8, 5, 0).getTime();
		l.LastChangeDate = new GregorianCalendar(2026, 11, 15, 23, 59, 59).getTime();
		l.Insert(db);

		Lesson read = new Lesson(db);
		read.Read(7);
		assertEquals(l.StartDate, read.StartDate);
		assertEquals(l.EndDate, read.EndDate);
		assertEquals(l.InsertDate, read.InsertDate);
		assertEquals(l.LastChangeDate, read.LastChangeDate);

		Time day = new Time();
		// Time.set takes the day, a zero-based month and the year, so this is 16 December; the
		// same day of November finds nothing.
		day.set(16, 11, 2026);
		assertEquals(1, new Lesson(db).GetLessons(5, day, db).size());
		day.set(16, 10, 2026);
		assertEquals(0, new Lesson(db).GetLessons(5, day, db).size());
	}
}
