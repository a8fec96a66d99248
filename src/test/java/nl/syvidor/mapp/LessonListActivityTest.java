/*
 * Drives LessonListActivity after login(): the chosen day's lessons, the date header, the month
 * names and the big month calendar. It also covers sync, logout, copying and pasting a lesson's
 * registration, and closing the app. Other days are reached by tapping the big calendar through
 * tapDay or tapAndReload, which return the list screen that is current afterwards. Uploads are
 * checked in the service's tables, and dates are compared with Dutch day and month names.
 */
package nl.syvidor.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mapp.classes.DatabaseClass;
import com.example.mapp.classes.GlobalVariables;
import com.example.mapp.classes.Lesson;
import com.example.mapp.classes.StudentLesson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LessonListActivityTest extends ScreenTestBase {
	/**
	 * Indexed by Calendar.MONTH, which runs from 0 for januari to 11 for december.
	 */
	static final String[] MONTHS = { "januari", "februari", "maart", "april", "mei", "juni", "juli",
			"augustus", "september", "oktober", "november", "december" };
	/**
	 * Monday comes first, matching the Monday-first weeks of the calendars.
	 */
	static final String[] DAYS = { "ma", "di", "wo", "do", "vr", "za", "zo" };

	/** "wo, 16 december 2026" for the given day. */
	static String dateHeader(Calendar c) {
		// (DAY_OF_WEEK + 5) % 7 maps Calendar's Sunday, 1, to 6 ("zo") and Monday, 2, to 0 ("ma");
		// a Wednesday, 4, gives 2, "wo".
		return DAYS[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7] + ", " + c.get(Calendar.DAY_OF_MONTH) + " "
				+ MONTHS[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR);
	}

	/** The button of the given day in the big calendar. */
	static Button bigCalendarDay(LessonListActivity list, int day) {
		// The big calendar has six week rows to search.
		int[] weeks = { R.id.bigcalendar1, R.id.bigcalendar2, R.id.bigcalendar3, R.id.bigcalendar4,
				R.id.bigcalendar5, R.id.bigcalendar6 };
		for (int week : weeks) {
			LinearLayout row = list.findViewById(week);
			for (int i = 0; i < row.getChildCount(); i++) {
				// Day buttons are tagged with their day number; day is boxed to an Integer for
				// equals, so a tag of any other type never matches.
				if (row.getChildAt(i).getTag().equals(day)) return (Button) row.getChildAt(i);
			}
		}
		// Returns null when no button carries that day.
		return null;
	}

	@Test
	public void showsTodaysLessonsTheDateAndBothCalendars() {
		LessonListActivity list = login();
		Calendar today = Calendar.getInstance();

		assertEquals(3, ((ListView) list.findViewById(android.R.id.list)).getCount());
		assertEquals("Wiskunde", text(row(list, 0), R.id.textViewLessonName));
		assertEquals(" WIS1 - lokaal A101 - 1A", text(row(list, 0), R.id.textViewLessonDetails));
		assertEquals("09:00", text(row(list, 0), R.id.textviewLessonHour));
		assertEquals("10:00", text(row(list, 1), R.id.textviewLessonHour));
		// A lesson with more than one class shows "meer klassen" in place of a class code and
		// shows no start hour.
		assertEquals(" ENG2 - lokaal B202 - meer klassen", text(row(list, 2), R.id.textViewLessonDetails));
		assertEquals("", text(row(list, 2), R.id.textviewLessonHour));

		assertEquals(dateHeader(today), text(list.getWindow().getDecorView(), R.id.textViewDateInformation));
		assertEquals("Laatste update: ", text(list.getWindow().getDecorView(), R.id.textViewLastSync));
		// Only the date part is compared, because the time of the last sync differs from run to
		// run.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()),
				text(list.getWindow().getDecorView(), R.id.textViewLastSync2).substring(0, 10));
		String month = MONTHS[today.get(Calendar.MONTH)];
		assertEquals(month, text(list.getWindow().getDecorView(), R.id.textBottomMonth));
		assertEquals(month, text(list.getWindow().getDecorView(), R.id.textCalendarHeader));

		// Monday-first weeks: the 1st stands in the column of its weekday
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		LinearLayout week1 = list.findViewById(R.id.bigcalendar1);
		// This uses the same mapping as dateHeader: the child index of the 1st is its weekday
		// counted from Monday as 0.
		assertEquals("1", ((Button) week1.getChildAt((first.get(Calendar.DAY_OF_WEEK) + 5) % 7)).getText());
		// Today's button is drawn with white text.
		assertEquals(Color.WHITE, bigCalendarDay(list, today.get(Calendar.DAY_OF_MONTH)).getCurrentTextColor());
	}

	@Test
	public void aTappedDayIsLoadedFromTheServiceAndOfflineFallsBackToToday() {
		Calendar other = anotherDay();
		LessonListActivity list = tapDay(login(), other);
		// The other day has a single lesson, whose name depends on whether that day lies before or
		// after now.
		assertEquals(1, ((ListView) list.findViewById(android.R.id.list)).getCount());
		boolean tomorrow = other.after(Calendar.getInstance());
		assertEquals(tomorrow ? "Biologie" : "Natuurkunde", text(row(list, 0), R.id.textViewLessonName));
		assertEquals(dateHeader(other), text(list.getWindow().getDecorView(), R.id.textViewDateInformation));

		goOffline();
		for (int tap = 0; tap < 2; tap++) {
			// The old screen is kept so its ListView can be checked after the reload.
			LessonListActivity shown = list;
			// Offline, a tapped day can't be loaded, and the list falls back to today's three
			// lessons; the second pass checks that repeating the tap does the same.
			list = tapAndReload(list, bigCalendarDay(list, other.get(Calendar.DAY_OF_MONTH)));
			// The list on screen was told of each change to its rows: a ListView throws otherwise
			ListView lv = shown.findViewById(android.R.id.list);
			assertEquals(lv.getAdapter().getCount(), lv.getCount());
			assertEquals(dateHeader(Calendar.getInstance()),
					text(list.getWindow().getDecorView(), R.id.textViewDateInformation));
			assertEquals(3, ((ListView) list.findViewById(android.R.id.list)).getCount());
			assertEquals("Wiskunde", text(row(list, 0), R.id.textViewLessonName));
		}
	}

	@Test
	public void monthArrowsPageAcrossTheTurnOfTheYear() {
		LessonListActivity list = login();
		Calendar today = Calendar.getInstance();
		View screen = list.getWindow().getDecorView();
		// Going back MONTH + 1 times lands on December of last year: from March, which is 2, three
		// clicks pass February and January to December.
		for (int i = 0; i <= today.get(Calendar.MONTH); i++) {
			list.findViewById(R.id.buttonLeftMonth).performClick();
		}
		assertEquals("december", text(screen, R.id.textCalendarHeader));
		assertEquals(Integer.toString(today.get(Calendar.YEAR) - 1), text(screen, R.id.textCalendarHeaderYear));
		Calendar december = new java.util.GregorianCalendar(today.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 1);
		LinearLayout week1 = list.findViewById(R.id.bigcalendar1);
		assertEquals("1", ((Button) week1.getChildAt((december.get(Calendar.DAY_OF_WEEK) + 5) % 7)).getText());

		// One step forward crosses back into January of this year.
		list.findViewById(R.id.buttonRightMonth).performClick();
		assertEquals("januari", text(screen, R.id.textCalendarHeader));
		assertEquals(Integer.toString(today.get(Calendar.YEAR)), text(screen, R.id.textCalendarHeaderYear));

		// Paging leaves the chosen day: today's lessons can still be copied
		assertTrue(list.IsToday());
		// and Sync loads the chosen day, not the month paged to
		list = tapAndReload(list, list.findViewById(R.id.buttonSync));
		assertEquals(dateHeader(today), text(list.getWindow().getDecorView(), R.id.textViewDateInformation));
	}

	@Test
	public void syncUploadsLocalChangesOrSaysThereIsNoNetwork() {
		LessonListActivity list = login();
		DatabaseClass db = new DatabaseClass(list);
		Lesson l = new Lesson(db);
		l.Read(102);
		l.Note = "Toets uitgedeeld";
		// -1 marks the rows as changed on the device, and sync uploads those rows.
		l.UpdatedToServer = -1;
		l.Save(db);
		StudentLesson sl = new StudentLesson(db);
		sl.Read(303);
		sl.Present = 0;
		sl.PresentDescription = "te laat";
		sl.UpdatedToServer = -1;
		sl.Save(db);

		list = tapAndReload(list, list.findViewById(R.id.buttonSync));
		Map<String, String> lesson = service.tables.get("lesson").get(1);
		assertEquals("Toets uitgedeeld", lesson.get("Note"));
		// The service receives StartDate as a date and a time joined by T; lesson 102 starts today
		// at 10:00.
		assertTrue(lesson.get("StartDate").endsWith("T10:00:00"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), lesson.get("StartDate").substring(0, 10));
		Map<String, String> attendance = service.tables.get("attendance").get(2);
		assertEquals("0", attendance.get("Present"));
		assertEquals("te laat", attendance.get("PresentDescription"));
		Lesson reloaded = new Lesson(db);
		reloaded.Read(102);
		// A successful upload resets the local mark to 0.
		assertEquals(Integer.valueOf(0), reloaded.UpdatedToServer);

		goOffline();
		list.findViewById(R.id.buttonSync).performClick();
		assertEquals("Er is geen internet beschikbaar om een wachtwoord op te halen", message(waitForAlert()));
	}

	@Test
	public void logoutClearsTheSessionAndReturnsToLogin() {
		LessonListActivity list = login();
		list.findViewById(R.id.buttonLogout).performClick();
		// Logout starts MainActivity and resets the session's user, teacher and lesson ids to 0.
		assertEquals(MainActivity.class.getName(), waitForStart(list).getComponent().getClassName());
		assertEquals(Integer.valueOf(0), GlobalVariables.GetUserID());
		assertEquals(Integer.valueOf(0), GlobalVariables.GetTeacherID());
		assertEquals(Integer.valueOf(0), GlobalVariables.GetLessonID());
	}

	@Test
	public void copyMarksLikeLessonsAndPasteWritesTheRegistration() {
		LessonListActivity list = login();
		DatabaseClass db = new DatabaseClass(list);
		StudentLesson kees = new StudentLesson(db);
		kees.Read(307); // Kees follows lesson 101 too, and lesson 102 lacks him
		kees.Id = 311;
		// Copying 307 under the new Id 311 gives lesson 101 an attendance for Kees, student 203,
		// who has no row in lesson 102.
		kees.LessonId = 101;
		kees.Insert(db);
		// Lessons 101 and 102 are alike (section, location, classes), 103 is not
		TextView source = row(list, 0).findViewById(R.id.textViewLessonButton);
		assertEquals("Kopieer", source.getText().toString());
		// Copying turns the source's button into "Wis kopie" and offers "Plak" only on lessons
		// alike to it.
		source.performClick();
		assertEquals("Wis kopie", source.getText().toString());
		assertEquals("Plak", text(row(list, 1), R.id.textViewLessonButton));
		assertEquals("Kopieer", text(row(list, 2), R.id.textViewLessonButton));

		row(list, 1).findViewById(R.id.textViewLessonButton).performClick();
		// Pasting copies the note, the ratings and the switches, plus each student's presence and
		// remark, and marks every changed row with -1.
		assertEquals("Registratie geplakt", ShadowToast.getTextOfLatestToast());
		Lesson target = new Lesson(db);
		target.Read(102);
		assertEquals("Goede les", target.Note);
		assertEquals(Integer.valueOf(4), target.SatisfactionTeacher);
		assertEquals(Integer.valueOf(0), target.StartedAsPlanned);
		assertEquals(Integer.valueOf(-1), target.UpdatedToServer);
		StudentLesson anna = new StudentLesson(db);
		anna.Read(304);
		assertEquals(Integer.valueOf(0), anna.Present);
		assertEquals("ziek", anna.PresentDescription);
		assertEquals(Integer.valueOf(-1), anna.UpdatedToServer);
		StudentLesson pasted = new StudentLesson(db);
		// Reads by school, lesson and student: Kees had no attendance in lesson 102, so the paste
		// created one.
		pasted.Read(10, 102, 203);
		assertTrue(pasted.Id < 0); // a row only on the device, not the "Alle studenten" row's 0

		// Tapping "Wis kopie" drops the copy, and every row offers "Kopieer" again.
		source.performClick();
		for (int i = 0; i < 3; i++) {
			assertEquals("Kopieer", text(row(list, i), R.id.textViewLessonButton));
		}
	}

	@Test
	public void backAsksToCloseTheApp() {
		LessonListActivity list = login();
		list.onBackPressed();
		AlertDialog alert = waitForAlert();
		assertEquals("Wilt u de app afsluiten?", message(alert));
		// Confirming the dialog finishes the activity.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(list::isFinishing);
	}
}
