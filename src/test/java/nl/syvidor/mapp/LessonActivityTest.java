/*
 * Drives LessonActivity through Robolectric from a logged-in lesson list. The open helper taps a
 * lesson row and builds the activity from the Intent the list started; other helpers tap menu and
 * student rows with real touch events. Each edit is checked by reading the Lesson or StudentLesson
 * back through a new DatabaseClass, which shows that it was written at once and marked with
 * UpdatedToServer -1. Saving sends those changes to the service, and a lesson of another day opens
 * with its inputs disabled.
 */
package nl.syvidor.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.example.mapp.classes.DatabaseClass;
import com.example.mapp.classes.GlobalVariables;
import com.example.mapp.classes.Lesson;
import com.example.mapp.classes.StudentLesson;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LessonActivityTest extends ScreenTestBase {

	/** Taps the lesson at the list's position and opens the lesson screen it starts. */
	static LessonActivity open(LessonListActivity list, int position) {
		row(list, position).findViewById(R.id.relativeLayoutLesson).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// setup runs create, start and resume, so the screen is fully shown before any check.
		LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class, intent).setup().get();
		settle();
		return lesson;
	}

	/**
	 * Lets the screen lay out the panels that the selected menu row shows, and lets the time of a
	 * double tap pass.
	 */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A finger tap on the row at the list's position. */
	static void tap(ListView lv, int position) {
		View row = row(lv, position);
		// The row's left and top are relative to the ListView, which is where the events are sent,
		// so this point is the row's centre in the list's own coordinates.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at one point, 50 ms apart, reach the ListView's own touch handling as a
		// finger would, so its item click fires.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	static void menu(LessonActivity lesson, int position) {
		tap((ListView) lesson.findViewById(R.id.leftmenulist), position);
	}

	static void student(LessonActivity lesson, int position) {
		tap((ListView) lesson.findViewById(R.id.studentlist), position);
	}

	static void type(LessonActivity lesson, int id, String text) {
		((EditText) lesson.findViewById(id)).setText(text);
	}

	static boolean shown(LessonActivity lesson, int id) {
		return lesson.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int icon(LessonActivity lesson, int studentPosition) {
		View row = row((ListView) lesson.findViewById(R.id.studentlist), studentPosition);
		// getCreatedFromResId gives the drawable resource that the row's icon background was
		// loaded from, so it can be compared with R.drawable ids.
		return shadowOf(row.findViewById(R.id.imageIcon).getBackground()).getCreatedFromResId();
	}

	static Lesson stored(LessonActivity lesson, int id) {
		// A new DatabaseClass reads what is stored, not what the screen holds in memory.
		Lesson l = new Lesson(new DatabaseClass(lesson));
		l.Read(id);
		return l;
	}

	static StudentLesson attendance(LessonActivity lesson, int id) {
		StudentLesson sl = new StudentLesson(new DatabaseClass(lesson));
		sl.Read(id);
		return sl;
	}

	@Test
	public void opensTheLessonWithItsNotesMenuAndStudents() {
		LessonListActivity list = login();
		String date = text(list.getWindow().getDecorView(), R.id.textViewDateInformation);
		LessonActivity lesson = open(list, 0);
		View screen = lesson.getWindow().getDecorView();

		assertEquals("Wiskunde", text(screen, R.id.textViewHeader));
		// The second header joins the code, the room, the class, the date shown on the list screen
		// and the start time.
		assertEquals(" WIS1 - lokaal A101 - 1A - " + date + " 09:00", text(screen, R.id.textViewHeader2));
		assertEquals("Goede les", text(screen, R.id.editText1));
		ListView menu = lesson.findViewById(R.id.leftmenulist);
		// Menu rows are either headings, shown in menusplittertext, or items, shown in menutext;
		// positions 0 and 5 are headings.
		assertEquals("Beginsituatie les", text(row(menu, 0), R.id.menusplittertext));
		assertEquals("Aanwezigheid", text(row(menu, 1), R.id.menutext));
		assertEquals("Evaluatie", text(row(menu, 5), R.id.menusplittertext));
		assertEquals("Lesinhoud", text(row(menu, 8), R.id.menutext));
		// The contentLayout2 panel is shown on opening, before any menu row is tapped.
		assertTrue(shown(lesson, R.id.contentLayout2));

		ListView students = lesson.findViewById(R.id.studentlist);
		assertEquals("Alle studenten", text(row(students, 0), R.id.studentname));
		assertEquals("Piet Bakker", text(row(students, 1), R.id.studentname));
		assertEquals("Anna Vries", text(row(students, 2), R.id.studentname));
		// Selecting a student shows that student's class in the panel header.
		student(lesson, 2);
		assertEquals("Klas: 1A", text(screen, R.id.HeaderInfo3Class));
	}

	@Test
	public void everyEntryOfTodaysLessonIsStoredAsItChangesAndShownAgain() {
		LessonListActivity list = login();
		LessonActivity lesson = open(list, 1);
		// No save is pressed in this test, so the read-back below shows that typing alone stored
		// the note.
		type(lesson, R.id.editText1, "Toets besproken");

		menu(lesson, 2); // Lesaanvang: a switch and a remark
		assertTrue(shown(lesson, R.id.contentLayout) && shown(lesson, R.id.switch1));
		assertFalse(shown(lesson, R.id.contentLayout2));
		assertEquals("Zijn de lessen gestart op de geplande roostertijd?", text(lesson.getWindow().getDecorView(), R.id.HeaderInfo));
		// The switches start on, at 1. One click stores 0, while Faciliteiten, never clicked,
		// keeps 1, as the checks below show.
		lesson.findViewById(R.id.switch1).performClick();
		type(lesson, R.id.editTextInfo, "10 minuten later");
		menu(lesson, 3); // Locatie
		lesson.findViewById(R.id.switch1).performClick();
		type(lesson, R.id.editTextInfo, "ander lokaal");
		menu(lesson, 4); // Faciliteiten
		type(lesson, R.id.editTextInfo, "beamer traag");
		menu(lesson, 6); // Beoordeling: five radios and a remark
		assertTrue(shown(lesson, R.id.contentLayout4));
		assertFalse(shown(lesson, R.id.contentLayout));
		lesson.findViewById(R.id.radio4).performClick();
		type(lesson, R.id.editTextInfo4, "prima");
		menu(lesson, 7); // Leerlingen: a remark only
		assertTrue(shown(lesson, R.id.contentLayout));
		assertFalse(shown(lesson, R.id.switch1));
		type(lesson, R.id.editTextInfo, "rustige klas");
		menu(lesson, 8); // Lesinhoud
		menu(lesson, 5); // a heading: Lesinhoud's panel stays, and so does what it edits
		type(lesson, R.id.editTextInfo, "hoofdstuk 3");

		Lesson l = stored(lesson, 102);
		assertEquals("Toets besproken", l.Note);
		assertEquals(Integer.valueOf(0), l.StartedAsPlanned);
		assertEquals("10 minuten later", l.StartedAsPlanDescription);
		assertEquals(Integer.valueOf(0), l.OnPlannedLocation);
		assertEquals("ander lokaal", l.OnPlannedLocationDescription);
		assertEquals(Integer.valueOf(1), l.FacilityInOrder);
		assertEquals("beamer traag", l.FacilityOrderDescription);
		assertEquals(Integer.valueOf(4), l.SatisfactionTeacher);
		assertEquals("prima", l.SatisfactionTeacherDescription);
		assertEquals("rustige klas", l.NotableStudentAspectDescription);
		assertEquals("hoofdstuk 3", l.ContentNoRemarkDescription);
		// -1 marks the lesson as changed on the device and not yet sent.
		assertEquals(Integer.valueOf(-1), l.UpdatedToServer);

		// Going back and opening the same row again builds a new screen from the database, so the
		// stored values have to reappear.
		lesson.findViewById(R.id.buttonBack).performClick();
		LessonActivity again = open(list, 1);
		assertEquals("Toets besproken", text(again.getWindow().getDecorView(), R.id.editText1));
		menu(again, 2);
		assertFalse(((CompoundButton) again.findViewById(R.id.switch1)).isChecked());
		assertEquals("10 minuten later", text(again.getWindow().getDecorView(), R.id.editTextInfo));
		menu(again, 6);
		assertTrue(((CompoundButton) again.findViewById(R.id.radio4)).isChecked());
	}

	@Test
	public void aStudentSwitchedOffIsStoredWithItsRemarkAndShownRed() {
		LessonActivity lesson = open(login(), 0);
		student(lesson, 1); // Piet Bakker
		CompoundButton present = lesson.findViewById(R.id.switch3);
		assertTrue(present.isChecked());
		// The switch of the selected student writes Present 0 to that student's attendance, and
		// the remark is stored with it.
		present.performClick();
		type(lesson, R.id.editTextInfo3, "te laat");

		StudentLesson piet = attendance(lesson, 301);
		assertEquals(Integer.valueOf(0), piet.Present);
		assertEquals("te laat", piet.PresentDescription);
		assertEquals(Integer.valueOf(-1), piet.UpdatedToServer);

		student(lesson, 2); // Anna Vries, absent from the start
		// A student with Present 0 gets the red icon, and the selected one gets its selected
		// variant; the heading row keeps the plain icon.
		assertEquals(R.drawable.iconstudentmenured, icon(lesson, 1));
		assertEquals(R.drawable.iconstudentmenured_selected, icon(lesson, 2));
		assertEquals(R.drawable.iconstudentmenu, icon(lesson, 0));
	}

	@Test
	public void allStudentsSwitchKeepsEveryStudentInItsOwnPair() {
		LessonActivity lesson = open(login(), 2); // Engels: present as 1, 3 and 1
		CompoundButton all = lesson.findViewById(R.id.switch3);
		assertTrue(all.isChecked());
		// Switching all off turns 1 into 0 and 3 into 2, so each value moves only within its pair,
		// 0/1 or 2/3; switching on again restores 1 and 3.
		all.performClick();
		assertEquals(Integer.valueOf(0), attendance(lesson, 305).Present);
		assertEquals(Integer.valueOf(2), attendance(lesson, 306).Present);
		assertEquals(Integer.valueOf(0), attendance(lesson, 307).Present);
		assertEquals(Integer.valueOf(-1), attendance(lesson, 306).UpdatedToServer);
		all.performClick();
		assertEquals(Integer.valueOf(1), attendance(lesson, 305).Present);
		assertEquals(Integer.valueOf(3), attendance(lesson, 306).Present);
		assertEquals(Integer.valueOf(1), attendance(lesson, 307).Present);
	}

	@Test
	public void saveUploadsTheChangesAndReloadsTodayOrSaysThereIsNoNetwork() {
		LessonActivity lesson = open(login(), 1);
		type(lesson, R.id.editText1, "Toets besproken");
		student(lesson, 1);
		lesson.findViewById(R.id.switch3).performClick();

		// Kept to show below that saving replaces the session's lesson list with a new one.
		List<Lesson> before = GlobalVariables.GetLessonsList();
		lesson.findViewById(R.id.buttonSave).performClick();
		// Saving shows a dialog that closes once the upload and the reload are done.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNotSame(before, GlobalVariables.GetLessonsList());
		assertEquals("Toets besproken", GlobalVariables.GetLessonsList().get(1).Note);
		// The service keeps uploaded rows per table; row 1 of "lesson" holds this lesson.
		Map<String, String> saved = service.tables.get("lesson").get(1);
		assertEquals("Toets besproken", saved.get("Note"));
		assertEquals("0", service.tables.get("attendance").get(2).get("Present"));
		// After the upload, the local row loses its -1 mark.
		assertEquals(Integer.valueOf(0), stored(lesson, 102).UpdatedToServer);

		goOffline();
		lesson.findViewById(R.id.buttonSave).performClick();
		assertEquals("Er is geen internet beschikbaar", message(waitForAlert()));
	}

	@Test
	public void anotherDaysLessonOpensReadOnly() {
		Calendar other = anotherDay();
		LessonActivity lesson = open(tapDay(login(), other), 0);
		assertEquals("Deze les is niet muteerbaar, alleen lessen van vandaag zijn aan te passen.", message(waitForAlert()));
		assertFalse(lesson.findViewById(R.id.editText1).isEnabled());
		ListView students = lesson.findViewById(R.id.studentlist);
		// The student list holds the "Alle studenten" heading plus that day's students, two or one
		// depending on whether the chosen day lies after now.
		assertEquals(other.after(Calendar.getInstance()) ? 3 : 2, students.getCount());
		assertFalse(lesson.findViewById(R.id.switch3).isEnabled());
		// Menu panels still open, but their inputs stay disabled.
		menu(lesson, 2);
		assertFalse(lesson.findViewById(R.id.switch1).isEnabled());
		assertFalse(lesson.findViewById(R.id.editTextInfo).isEnabled());

		lesson.findViewById(R.id.buttonSave).performClick();
		assertEquals("Deze les is niet op te slaan, alleen lessen van vandaag zijn op te slaan.", message(waitForAlert()));
	}

	@Test
	public void backClosesTheLesson() {
		LessonActivity lesson = open(login(), 0);
		lesson.findViewById(R.id.buttonBack).performClick();
		assertTrue(lesson.isFinishing());
	}
}
