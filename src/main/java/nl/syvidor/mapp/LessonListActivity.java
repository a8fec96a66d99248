/*
 * Shows the lessons for one date in a list, with a big month calendar, a strip of day buttons and
 * copy/paste of lesson notes and student presence between lessons. Tapping a day sets seldate, and
 * the Sync task then either loads that day from the server through SyncClass or reads today's
 * lessons from the local database. Sync stores the date in GlobalVariables and restarts the
 * activity, so onCreate rebuilds every view from the shared current date and lesson list. Copy
 * keeps the source lesson in fromLesson and fromStudentList, and paste writes both into the target
 * lesson through Lesson.Save and StudentLesson.Save. Tapping a row stores the lesson id and
 * position in GlobalVariables and opens LessonActivity with a name and a detail text.
 */
package nl.syvidor.mapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mapp.classes.Calendar;
import com.example.mapp.classes.ChangeWords;
import com.example.mapp.classes.DatabaseClass;
import com.example.mapp.classes.GlobalVariables;
import com.example.mapp.classes.LeftMenu;
import com.example.mapp.classes.Lesson;
import com.example.mapp.classes.StudentLesson;
import com.example.mapp.classes.SyncClass;
import com.example.mapp.classes.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LessonListActivity extends Activity {

	/**
	 * Application context set in onCreate, used for string lookups in the name helpers and the
	 * copy labels, and handed to SyncClass.
	 */
	private static Context context;
	/**
	 * seldate is the day whose lessons Sync loads; calendardate is the month shown in the big
	 * calendar, whose month and year are combined with a tapped day number.
	 */
	Time seldate, calendardate;

	Typeface tf_ultra;
	Typeface tf_italic;
	Typeface tf_bold;
	Typeface tf_regular;
	Typeface tf_light;
	Typeface tf_medium;

	/**
	 * Opened in onCreate and closed in onDestroy, Logout and onBackPressed.
	 */
	private DatabaseClass db = null;
	private LessonAdapter m_adapter;
	/**
	 * The adapter is built on this list, so Copy, paste and row clicks all index it by the adapter
	 * position.
	 */
	private ArrayList<Lesson> m_lessons = new ArrayList<Lesson>();
	ListView lv = null;
	RelativeLayout rllesson = null;

	/**
	 * Zero-based column of the selected day in the big calendar, written by FillBigCalendar and
	 * read by FillGridHeaderText; it stays -1 if no drawn cell is selected.
	 */
	Integer dayindex = -1;
	private ArrayList<Calendar> m_days = new ArrayList<Calendar>();
	private ArrayList<ArrayList<Calendar>> m_calendar = new ArrayList<ArrayList<Calendar>>();

	/**
	 * Copy source: an empty Lesson and an empty list mean nothing is copied.
	 */
	Lesson fromLesson = new Lesson();
	ArrayList<LeftMenu> fromStudentList = new ArrayList<LeftMenu>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lessonlist);

		context = this.getApplicationContext();

		db = new DatabaseClass(this);

		// Fill defaults
		// A copy: the calendar clicks and month arrows change seldate and calendardate in place,
		// which must not change the shared current date or today.
		seldate = new Time(GlobalVariables.GetCurrentDate());
		// Another copy: the month arrows move calendardate, which must not move the selected day.
		calendardate = new Time(seldate);

		// Fill top list
		// The list is not read from the database here. It is whatever Sync last stored in
		// GlobalVariables.
		m_lessons = (ArrayList<Lesson>) GlobalVariables.GetLessonsList();
		m_adapter = new LessonAdapter(this, R.layout.lessonlist_row, m_lessons);
		lv = (ListView) findViewById(android.R.id.list);
		lv.setAdapter(m_adapter);

		tf_ultra = Typeface.createFromAsset(getAssets(),
				"NeoSansPro-Ultra.ttf");
		tf_italic = Typeface.createFromAsset(getAssets(),
				"NeoSansPro-Italic.ttf");
		tf_bold = Typeface
				.createFromAsset(getAssets(), "NeoSansPro-Bold.ttf");
		tf_regular = Typeface.createFromAsset(getAssets(),
				"NeoSansPro-Regular.ttf");
		tf_light = Typeface.createFromAsset(getAssets(),
				"NeoSansPro-Light.ttf");
		tf_medium = Typeface.createFromAsset(getAssets(),
				"NeoSansPro-Medium.ttf");

		FillLastSyncText();
		FillBottomCalendar(seldate.year, seldate.month, seldate.monthDay);
		FillBigCalendar(seldate.year, seldate.month, seldate.monthDay);
		// Must run after FillBigCalendar, because that call sets dayindex, which picks the short
		// day name.
		FillGridHeaderText();

		TextView tvheader = (TextView) findViewById(R.id.textViewHeader);
		tvheader.setTypeface(tf_bold);
		tvheader.setPaintFlags(tvheader.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		tvheader.setText(ChangeWords.Format("Rooster"));

		Button btext = (Button) findViewById(R.id.buttonLogout);
		btext.setTypeface(tf_bold);
		btext.setPaintFlags(btext.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		btext.setText(ChangeWords.Format("Uitloggen"));
	}

	/**
	 * Reads the logged-in user from the database and shows its LastSyncDate in the database's
	 * no-seconds date format.
	 */
	private void FillLastSyncText() {
		TextView tv = (TextView) findViewById(R.id.textViewLastSync);
		tv.setTypeface(tf_ultra);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		User u = new User(db);
		u.Read(GlobalVariables.GetUserID());

		tv.setText(ChangeWords.Format("Laatste update: "));

		TextView tv2 = (TextView) findViewById(R.id.textViewLastSync2);
		tv2.setTypeface(tf_medium);
		tv2.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		tv2.setText(db.dateFormat_nosecond.format(u.LastSyncDate));
	}

	/**
	 * Builds the header from dayindex and calendardate: dayindex 2, monthDay 14 and month 2 give
	 * the third days_short entry, then ", 14 ", then the third month_names entry and the year.
	 */
	private void FillGridHeaderText() {
		TextView tv = (TextView) findViewById(R.id.textViewDateInformation);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		tv.setTypeface(tf_ultra);

		Integer day = calendardate.monthDay;
		Integer year = calendardate.year;
		tv.setText(getDayShortName(this.dayindex) + ", " + day.toString() + " "
				+ getMonthName(calendardate.month) + " " + year.toString());
	}

	/**
	 * Rebuilds the row of day buttons for the month from Calendar.GetMonthDays, highlighting
	 * entries marked Selected; each tap reloads the screen for that day through Sync.
	 */
	private void FillBottomCalendar(Integer year, Integer month, Integer day) {

		TextView tmonth = (TextView) findViewById(R.id.textBottomMonth);
		tmonth.setPaintFlags(tmonth.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		tmonth.setTypeface(tf_ultra);
		// The month label comes from seldate, not from the month argument.
		tmonth.setText(getMonthName(seldate.month));

		LinearLayout formLayout = (LinearLayout) findViewById(R.id.bottomcalendar);
		formLayout.removeAllViews();

		// One params object, 30 by 40 pixels, is shared by every button in the strip.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 40);
		params.setMargins(0, 0, 0, 0);

		m_days = Calendar.GetMonthDays(year, month, day);
		for (Calendar d : m_days) {
			Button myButton = new Button(this.getApplicationContext());

			if (d.Selected == true) {
				myButton.setBackgroundResource(R.drawable.bottom_calendar_selected);
				myButton.setTextColor(getResources().getColor(
						R.color.colorWhite));
			} else {
				myButton.setBackgroundResource(android.R.color.transparent);
				myButton.setTextColor(getResources()
						.getColor(R.color.colorBlack));
			}

			// The tag holds the day number that the click handler reads back as the month day.
			myButton.setTag(d.Id);
			myButton.setId(d.Id);
			myButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			myButton.setText(d.Text);
			myButton.setLayoutParams(params);
			myButton.setPadding(0, 0, 0, 0);
			myButton.setPaintFlags(myButton.getPaintFlags()
					| Paint.SUBPIXEL_TEXT_FLAG);

			myButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// Time.set takes second, minute, hour, monthDay, month, year, so a tag of 14
					// gives 01:01:01 on the 14th of calendardate's month and year.
					seldate.set(1, 1, 1, ((Integer) v.getTag()).intValue(),
							calendardate.month, calendardate.year);

					// From here both fields refer to the same Time object; the restart after Sync
					// builds fresh copies in onCreate.
					calendardate = seldate;

					// Without a network, the choice falls back to today, so Sync takes its today
					// branch and reads lessons from the local database.
					if (hasConnection() == false) {
						seldate = GlobalVariables.GetTodayDate();
						GlobalVariables.SetCurrentDate(seldate);
						calendardate = seldate;
					}

					// AsyncTask.execute has to be called on the UI thread; runOnUiThread from a
					// click handler runs the Runnable at once.
					LessonListActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Sync sy = new Sync();
							sy.execute();
						}
					});
				}
			});
			myButton.setTypeface(tf_regular);
			myButton.setPaintFlags(myButton.getPaintFlags()
					| Paint.SUBPIXEL_TEXT_FLAG);
			formLayout.addView(myButton);
		}
	}

	/**
	 * Compares the shared current date, not seldate, with today on day, month and year; the
	 * adapter uses it to decide whether the copy button is shown.
	 */
	public boolean IsToday() {
		return GlobalVariables.GetTodayDate().monthDay ==  GlobalVariables.GetCurrentDate().monthDay &&
				GlobalVariables.GetTodayDate().month ==  GlobalVariables.GetCurrentDate().month &&
				GlobalVariables.GetTodayDate().year ==  GlobalVariables.GetCurrentDate().year;
	}
	
	/**
	 * Fills up to six week rows from Calendar.GetCalendarDays into the layouts bigcalendar1 to
	 * bigcalendar6. It styles the selected, dummy and normal cells, and records the selected
	 * cell's column in dayindex.
	 */
	private void FillBigCalendar(Integer year, Integer month, Integer day) {
		TextView CalendarHeader = (TextView) findViewById(R.id.textCalendarHeader);
		CalendarHeader.setPaintFlags(CalendarHeader.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		CalendarHeader.setText(getMonthName(month));
		CalendarHeader.setTypeface(tf_ultra);

		TextView CalendarHeader2 = (TextView) findViewById(R.id.textCalendarHeaderYear);
		CalendarHeader2.setPaintFlags(CalendarHeader2.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		CalendarHeader2.setText(year.toString());
		CalendarHeader2.setTypeface(tf_medium);

		m_calendar = Calendar.GetCalendarDays(year, month, day, db);

		Integer index = 0;
		LinearLayout formLayout = (LinearLayout) findViewById(R.id.bigcalendar1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(35, 32);
		// When the smalltablet string resource reads "yes", cells shrink from 35x32 to 27x24
		// pixels and text from 16 to 14 sp.
		if (getResources().getString(R.string.smalltablet).equals("yes"))
			params = new LinearLayout.LayoutParams(27, 24);
		params.setMargins(0, 0, 0, 0);

		// Each numbered row switches to its own layout and clears it before adding buttons, so a
		// redraw does not stack on old cells.
		for (ArrayList<Calendar> row : m_calendar) {
			index++;
			if (index == 1) {
				formLayout = (LinearLayout) findViewById(R.id.bigcalendar1);
				formLayout.removeAllViews();
			}
			if (index == 2) {
				formLayout = (LinearLayout) findViewById(R.id.bigcalendar2);
				formLayout.removeAllViews();
			}
			if (index == 3) {
				formLayout = (LinearLayout) findViewById(R.id.bigcalendar3);
				formLayout.removeAllViews();
			}
			if (index == 4) {
				formLayout = (LinearLayout) findViewById(R.id.bigcalendar4);
				formLayout.removeAllViews();
			}
			if (index == 5) {
				formLayout = (LinearLayout) findViewById(R.id.bigcalendar5);
				formLayout.removeAllViews();
			}
			if (index == 6) {
				formLayout = (LinearLayout) findViewById(R.id.bigcalendar6);
				formLayout.removeAllViews();
			}

			Integer daysi = 0;
			for (Calendar d : row) {
				daysi++;
				Button myButton = new Button(this.getApplicationContext());

				// First-row cells use separate "first" drawables; all later rows use the plain
				// ones.
				if (index == 1) {
					if (d.Selected == true) {
						myButton.setBackgroundResource(R.drawable.calendar_day_first_selected);
						myButton.setTextColor(getResources().getColor(
								R.color.colorWhite));
						myButton.setPaintFlags(myButton.getPaintFlags()
								| Paint.SUBPIXEL_TEXT_FLAG);
						// daysi counts from 1, so the first column gives dayindex 0.
						dayindex = daysi - 1;
					} else {
						// Unselected cells in the seventh column get purple text; the rest get
						// black text.
						if (daysi == 7)
							myButton.setTextColor(getResources().getColor(
									R.color.colorPurple));
						else
							myButton.setTextColor(getResources().getColor(
									R.color.colorBlack));

						// Icon "-1" gets the dummy drawable and "0" to "5" all get the empty
						// drawable; any other value leaves the button's default background.
						if (d.Icon.equals("-1"))
							myButton.setBackgroundResource(R.drawable.calendar_day_dummy);
						if (d.Icon.equals("0"))
							myButton.setBackgroundResource(R.drawable.calendar_day_empty);
						if (d.Icon.equals("1"))
							myButton.setBackgroundResource(R.drawable.calendar_day_empty);
						if (d.Icon.equals("2"))
							myButton.setBackgroundResource(R.drawable.calendar_day_empty);
						if (d.Icon.equals("3"))
							myButton.setBackgroundResource(R.drawable.calendar_day_empty);
						if (d.Icon.equals("4"))
							myButton.setBackgroundResource(R.drawable.calendar_day_empty);
						if (d.Icon.equals("5"))
							myButton.setBackgroundResource(R.drawable.calendar_day_empty);
					}
				} else {
					if (d.Selected == true) {
						myButton.setBackgroundResource(R.drawable.calendar_day_selected);
						myButton.setTextColor(getResources().getColor(
								R.color.colorWhite));
						myButton.setPaintFlags(myButton.getPaintFlags()
								| Paint.SUBPIXEL_TEXT_FLAG);
						dayindex = daysi - 1;
					} else {
						if (daysi == 7)
							myButton.setTextColor(getResources().getColor(
									R.color.colorPurple));
						else
							myButton.setTextColor(getResources().getColor(
									R.color.colorBlack));

						if (d.Icon.equals("-1"))
							myButton.setBackgroundResource(R.drawable.calendar_day_dummy);
						if (d.Icon.equals("0"))
							myButton.setBackgroundResource(R.drawable.calendar_day_0);
						if (d.Icon.equals("1"))
							myButton.setBackgroundResource(R.drawable.calendar_day_0);
						if (d.Icon.equals("2"))
							myButton.setBackgroundResource(R.drawable.calendar_day_0);
						if (d.Icon.equals("3"))
							myButton.setBackgroundResource(R.drawable.calendar_day_0);
						if (d.Icon.equals("4"))
							myButton.setBackgroundResource(R.drawable.calendar_day_0);
						if (d.Icon.equals("5"))
							myButton.setBackgroundResource(R.drawable.calendar_day_0);
					}
				}

				myButton.setTag(d.Id);
				// Adding 1000 keeps a big-calendar id from equalling the bottom strip's id for the
				// same day, which uses d.Id directly.
				myButton.setId(d.Id + 1000);
				myButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				if (getResources().getString(R.string.smalltablet).equals("yes"))
					myButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				myButton.setText(d.Text);
				myButton.setLayoutParams(params);
				myButton.setPadding(0, 0, 0, 0);

				// Only cells with a positive Id get a click handler; the others are shown but do
				// nothing on tap.
				if (d.Id > 0) {
					myButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							// The tapped day is set inside the month shown, so a tap after the
							// month arrows picks a day in that browsed month.
							calendardate.set(1, 1, 1, ((Integer) v.getTag())
									.intValue(), calendardate.month,
									calendardate.year);

							seldate = calendardate;

							if (hasConnection() == false) {
								seldate = GlobalVariables.GetTodayDate();
								GlobalVariables.SetCurrentDate(seldate);
								calendardate = seldate;
							}

							LessonListActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									Sync sy = new Sync();
									sy.execute();
								}
							});
						}
					});
				}
				myButton.setTypeface(tf_regular);
				formLayout.addView(myButton);
			}
		}
	}

	/**
	 * Loads lessons for seldate behind a progress dialog, stores the date in GlobalVariables and
	 * restarts the activity to show the result.
	 */
	class Sync extends AsyncTask<Void, Void, Void> {
		private Exception exception;
		ProgressDialog d;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; every branch below dismisses this
			// dialog.
			d = ProgressDialog.show(LessonListActivity.this, ChangeWords
					.Format("Data wordt geladen"), ChangeWords
					.Format("Een ogenblik geduld a.u.b..."));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... p) {
			try {
				final User u = new User(db);
				u.Read(GlobalVariables.GetUserID());

				// The today branch is taken only when seldate matches today on year, month and
				// day.
				if (seldate.year == GlobalVariables.GetTodayDate().year
						&& seldate.month == GlobalVariables.GetTodayDate().month
						&& seldate.monthDay == GlobalVariables.GetTodayDate().monthDay) {
					if (hasConnection() == true) {
						// Online and today: SyncClass fetches today's data for the user, then the
						// date is stored as current.
						SyncClass.SyncFromServerToday(context, db, u);
						GlobalVariables.SetCurrentDate(seldate);
						d.dismiss();
					} else {
						// Offline and today: the teacher's lessons for seldate come from the local
						// database and become the shared list that the restarted activity shows.
						Lesson l = new Lesson(db);
						// The list on screen is the adapter's, so it is cleared on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								m_adapter.clear();
							}
						});
						m_lessons = l.GetLessons(
								GlobalVariables.GetTeacherID(), seldate, db);
						GlobalVariables.SetLessonsList(m_lessons);
						d.dismiss();
					}
				} else {
					if (hasConnection() == true) {
						// Online and another date: SyncClass fetches the chosen date for the user
						// before the date is stored as current.
						SyncClass.SyncFromServerForSelectedDate(context, db, u,
								seldate);
						GlobalVariables.SetCurrentDate(seldate);
						d.dismiss();
					} else {
						// Offline and another date: nothing is loaded, and the current date resets
						// to today.
						seldate = GlobalVariables.GetTodayDate();
						GlobalVariables.SetCurrentDate(seldate);
						d.dismiss();
					}
				}

				// Restarting with the same intent makes onCreate rebuild the calendars and the
				// list from GlobalVariables; this is how the new date reaches the screen.
				finish();
				startActivity(getIntent());
			} catch (final Exception e) {
				// On any exception the dialog is closed and the message is shown on the UI thread,
				// and the activity is not restarted.
				d.dismiss();
				// Dialogs must be shown on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(LessonListActivity.this).setTitle(
								ChangeWords.Format("Fout")).setMessage(e.getMessage())
								.setCancelable(false).setPositiveButton(
										ChangeWords.Format("Ok"), null).show();
					}
				});
			}
			return null;
		}

	}

	/**
	 * The clicked label drives a three-state toggle: "copy" saves this lesson as source, "clear
	 * copy" forgets it, and "paste" writes the source into this lesson. The labels are compared by
	 * their formatted resource text.
	 */
	public void Copy(View v, int myposition) {

		TextView tv = (TextView) v;

		String copy = ChangeWords.Format(context.getResources().getString(
				R.string.copy));
		String clearcopy = ChangeWords.Format(context.getResources().getString(
				R.string.clearcopy));
		String paste = ChangeWords.Format(context.getResources().getString(
				R.string.paste));

		String tvtext = tv.getText().toString();
		if (tvtext.equals(copy)) {
			// Copy from selected lesson
			this.fromLesson = this.m_lessons.get(myposition);
			// Only the student menu entries are kept here; their StudentLesson rows are read from
			// the database at paste time.
			this.fromStudentList = LeftMenu.GetStudentMenu(this.m_lessons
					.get(myposition).Id, db);

			int length = lv.getCount();
			for (int pos = 0; pos < length; pos++) {
				Lesson l = (Lesson) lv.getItemAtPosition(pos);
				// Converts the adapter position into a child index; rows scrolled off screen give
				// null and are skipped, and getView resets them to "copy" when they are bound
				// again.
				View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
				if (row == null)
					continue;

				// Rows with the same section, location and class ids as the source, compared as
				// trimmed strings, are offered "paste"; the others are offered "copy".
				if (l.SectionId.toString().trim()
						.equals(fromLesson.SectionId.toString().trim())
						&& l.LocationId.toString().trim().equals(
								fromLesson.LocationId.toString().trim())
						&& l.ClassIds.toString().trim().equals(
								fromLesson.ClassIds.toString().trim())) {
					TextView tvcopybutton = (TextView) row
							.findViewById(R.id.textViewLessonButton);
					tvcopybutton.setText(paste);
				} else {
					TextView tvcopybutton = (TextView) row
							.findViewById(R.id.textViewLessonButton);
					tvcopybutton.setText(copy);
				}
			}

			// The source row matches itself in the loop, so its "paste" label is replaced here by
			// "clear copy".
			tv.setText(clearcopy);
		} else if (tvtext.equals(clearcopy)) {
			// clear all
			this.fromLesson = new Lesson();
			this.fromStudentList = new ArrayList<LeftMenu>();

			int length = lv.getCount();
			// Resets the labels of all visible rows to "copy".
			for (int pos = 0; pos < length; pos++) {
				View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
				if (row == null)
					continue;
				TextView tvcopybutton = (TextView) row
						.findViewById(R.id.textViewLessonButton);
				tvcopybutton.setText(copy);
			}
		} else if (tvtext.equals(paste)) {
			// PASTE!
			CopyLesson(myposition);
			CopyStudents(myposition);
			Toast.makeText(
					getApplicationContext(),
					ChangeWords.Format(getResources().getString(
							R.string.pasteok)), Toast.LENGTH_SHORT).show();
		}
	}

	private void CopyLesson(int myposition) {
		SaveLocalyTheLesson(myposition);
	}

	private void CopyStudents(int myposition) {
		SaveLocalyTheStudentLesson(myposition);
	}

	/**
	 * Copies eleven note and rating fields from fromLesson onto the lesson at myposition, then
	 * saves it to the local database.
	 */
	public void SaveLocalyTheLesson(int myposition) {
		Lesson l = this.m_lessons.get(myposition);
		l.Note = this.fromLesson.Note;
		l.StartedAsPlanDescription = this.fromLesson.StartedAsPlanDescription;
		l.StartedAsPlanned = this.fromLesson.StartedAsPlanned;
		l.OnPlannedLocationDescription = this.fromLesson.OnPlannedLocationDescription;
		l.OnPlannedLocation = this.fromLesson.OnPlannedLocation;
		l.FacilityOrderDescription = this.fromLesson.FacilityOrderDescription;
		l.FacilityInOrder = this.fromLesson.FacilityInOrder;
		l.SatisfactionTeacher = this.fromLesson.SatisfactionTeacher;
		l.SatisfactionTeacherDescription = this.fromLesson.SatisfactionTeacherDescription;
		l.NotableStudentAspectDescription = this.fromLesson.NotableStudentAspectDescription;
		l.ContentNoRemarkDescription = this.fromLesson.ContentNoRemarkDescription;
		// Set to -1, the same value the pasted student rows get.
		l.UpdatedToServer = -1;
		l.Save(this.db);
	}

	/**
	 * Merges the source lesson's student presence into the target lesson. For example, source
	 * students 7 and 9 with target student 7 update 7's row and insert a new row for 9. Each
	 * source entry reads every target row again.
	 */
	public void SaveLocalyTheStudentLesson(int myposition) {
		int lessonid = this.m_lessons.get(myposition).Id;

		ArrayList<LeftMenu> m_studentmenu = LeftMenu.GetStudentMenu(lessonid,
				db);

		for (LeftMenu m : this.fromStudentList) {
			StudentLesson fromsl = new StudentLesson(db);
			fromsl.Read(m.Id);

			boolean isinlist = false;
			// One timestamp is taken per source student and used for both the insert and the
			// change date.
			Time now = new Time();
			now.setToNow();
			for (LeftMenu tom : m_studentmenu) {
				StudentLesson sl = new StudentLesson(db);
				sl.Read(tom.Id);

				// Students match by StudentId text; a StudentId of 0 never matches.
				if (fromsl.StudentId.toString().equals(
						sl.StudentId.toString())
						&& fromsl.StudentId.intValue() != 0) {
					isinlist = true;
					sl.Present = fromsl.Present;
					sl.PresentDescription = fromsl.PresentDescription;
					sl.Source = "Copy - Paste APP";
					sl.InsertDate = new Date(now.toMillis(true));
					sl.LastChangeDate = new Date(now.toMillis(true));
					sl.UpdatedToServer = -1;
					sl.Save(db);
				}
			}

			// new student?
			if (isinlist == false && fromsl.Id > 0) {
				// Source students with no match in the target, and a positive row id, are inserted
				// as new rows linked to the target lesson.
				StudentLesson newsl = new StudentLesson(db);
				newsl.LessonId = lessonid;
				newsl.SchoolId = fromsl.SchoolId;
				newsl.Source = "Copy - Paste APP";
				newsl.StudentId = fromsl.StudentId;
				newsl.Present = fromsl.Present;
				newsl.PresentDescription = fromsl.PresentDescription;
				newsl.InsertDate = new Date(now.toMillis(true));
				newsl.LastChangeDate = new Date(now.toMillis(true));
				newsl.UpdatedToServer = -1;
				newsl.Save(db);
			}
		}
	}

	/**
	 * Opens LessonActivity for the row, after storing the lesson id and position in
	 * GlobalVariables.
	 */
	private void myOnItemClick(int position) {
		Integer n = this.m_lessons.size();

		// Positions outside the list are ignored, including -1 from ListView.pointToPosition when
		// no row is hit.
		if (n > position && position >= 0) {
			GlobalVariables.SetLessonID(this.m_lessons.get(position).Id);
			GlobalVariables.SetLessonPosition(position);
			Intent intent = new Intent(this, LessonActivity.class);

			// For code "WI", location "B12" and class codes "4A|4B", detail becomes " WI - lokaal
			// B12 - meer klassen - <header> 09:00", with the fixed words passed through
			// ChangeWords.Format; class code "geen" is left out.
			String name = this.m_lessons.get(position).Name, code = this.m_lessons
					.get(position).Code, location = this.m_lessons.get(position).LocationCode, classcodes = this.m_lessons
					.get(position).ClassCodes;
			// The date part of the detail is copied from the grid header text.
			TextView tv = (TextView) findViewById(R.id.textViewDateInformation);

			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			String sd = dateFormat.format(this.m_lessons.get(position).StartDate);

			String detail = "";
			if (code.trim().equals("") == false)
				detail = detail + " " + code;

			if (location.trim().equals("") == false)
				detail = detail + " - " + ChangeWords.Format("lokaal") + " "
						+ location;

			if (classcodes.trim().equals("") == false) {
				if (classcodes.trim().contains("|") == false) {
					if (classcodes.trim().equals("geen") == false)
						detail = detail + " - " + classcodes;
				} else
					detail = detail + " - "
							+ ChangeWords.Format("meer klassen");
			}

			detail = detail + " - " + tv.getText() + " " + sd;

			intent.putExtra("LessonName", name);
			intent.putExtra("LessonDetail", detail);

			startActivity(intent);
		}
	}

	/**
	 * Clears the shared lesson, teacher and user ids, closes the database and returns to
	 * MainActivity.
	 */
	public void Logout(View view) {
		GlobalVariables.SetLessonID(0);
		GlobalVariables.SetTeacherID(0);
		GlobalVariables.SetUserID(0);
		db.close();

		finish();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * The refresh button runs Sync only with a network; without one it shows an error dialog
	 * instead.
	 */
	public void Sync(View view) {
		if (hasConnection() == true) {
			LessonListActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					Sync sy = new Sync();
					sy.execute();
				}
			});
		} else {
			new AlertDialog.Builder(this).setTitle(
					ChangeWords.Format("Fout")).setMessage(
					ChangeWords
							.Format("Er is geen internet beschikbaar om een wachtwoord op te halen"))
					.setCancelable(false).setPositiveButton(
							ChangeWords.Format("Ok"), null).show();
		}
	}

	/**
	 * Returns true if Wi-Fi, mobile or the active network reports connected, checked in that
	 * order.
	 */
	public boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * Moves the big calendar back one month: month 0 becomes month 11 of the previous year. Only
	 * calendardate changes, so the selected day stays.
	 */
	public void LeftMonth(View v) {
		ClearCalendars();
		m_calendar = new ArrayList<ArrayList<Calendar>>();

		Integer month = calendardate.month - 1, year = calendardate.year;
		if (month < 0) {
			month = 11;
			year--;
		}
		// Sets calendardate to midnight on the 1st of the new month.
		calendardate.set(0, 0, 0, 1, month, year);
		// Passes 0 as the day instead of calendardate's day of month, which is now 1.
		FillBigCalendar(calendardate.year, calendardate.month, 0);
	}

	public void RightMonth(View v) {
		ClearCalendars();
		m_calendar = new ArrayList<ArrayList<Calendar>>();

		// Moves forward one month: month 11 becomes month 0 of the next year.
		Integer month = calendardate.month + 1, year = calendardate.year;
		if (month > 11) {
			month = 0;
			year++;
		}
		calendardate.set(0, 0, 0, 1, month, year);
		FillBigCalendar(calendardate.year, calendardate.month, 0);
	}

	/**
	 * Looks the month up in month_names; an index outside the array returns the number as text, so
	 * 12 gives "12".
	 */
	private String getMonthName(Integer month) {
		String result;

		try {
			result = context.getResources().getStringArray(
					R.array.month_names)[month];
		} catch (ArrayIndexOutOfBoundsException e) {
			result = Integer.toString(month);
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate once the activity is destroyed.
		db.close();
	}

	@Override
	public void onBackPressed() {
		// Closes the database and asks whether to quit; "yes" closes it again and finishes the
		// activity.
		db.close();

		new AlertDialog.Builder(this).setTitle(
				ChangeWords.Format("Sluiten")).setMessage(
				ChangeWords.Format("Wilt u de app afsluiten?")).setCancelable(
				false).setPositiveButton(ChangeWords.Format("Ja"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						db.close();
						finish();
					}
				}).setNegativeButton(ChangeWords.Format("Nee"), null).show();
	}

	// Data Adapter for list population
	private class LessonAdapter extends ArrayAdapter<Lesson> {

		/**
		 * Same list object as the one passed in, which is m_lessons when built in onCreate.
		 */
		private ArrayList<Lesson> items;

		public LessonAdapter(Context context, int textViewResourceId,
				ArrayList<Lesson> items) {
			super(context, textViewResourceId, items);

			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Inflates a row only when no recycled view is offered; a recycled row has every field
			// and handler rewritten below.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.lessonlist_row, null);
			}

			Lesson l = items.get(position);
			if (l != null) {
				TextView tvname = (TextView) v
						.findViewById(R.id.textViewLessonName);
				tvname
						.setPaintFlags(tvname.getPaintFlags()
								| Paint.SUBPIXEL_TEXT_FLAG);
				tvname.setText(l.Name);
				tvname.setTypeface(tf_bold);

				TextView tvdetail = (TextView) v
						.findViewById(R.id.textViewLessonDetails);
				tvdetail
						.setPaintFlags(tvname.getPaintFlags()
								| Paint.SUBPIXEL_TEXT_FLAG);

				String code = l.Code, location = l.LocationCode, fullname = "";
				// Builds the detail line with the same code, room and class rules as
				// myOnItemClick, without the date and time.
				if (code.trim().equals("") == false)
					fullname = fullname + " " + code;

				if (location.trim().equals("") == false)
					fullname = fullname + " - " + ChangeWords.Format("lokaal")
							+ " " + location;

				if (l.ClassCodes.trim().equals("") == false) {
					if (l.ClassCodes.trim().contains("|") == false) {
						if (l.ClassCodes.trim().equals("geen") == false)
							fullname = fullname + " - " + l.ClassCodes;
					} else
						fullname = fullname + " - "
								+ ChangeWords.Format("meer klassen");
				}

				tvdetail.setText(fullname);
				tvdetail.setTypeface(tf_medium);

				TextView tvhour = (TextView) v
						.findViewById(R.id.textviewLessonHour);
				tvhour
						.setPaintFlags(tvhour.getPaintFlags()
								| Paint.SUBPIXEL_TEXT_FLAG);
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				String sd = dateFormat.format(l.StartDate);
				// Hours are printed only when they differ from the previous row's. For start times
				// 09:00, 09:00, 10:30 the rows show "09:00", "", "10:30", in whatever order the rows
				// are bound.
				String lastentereddate = position == 0 ? "" : dateFormat.format(items.get(position - 1).StartDate);
				if (sd.equals(lastentereddate))
					tvhour.setText("");
				else {
					tvhour.setText(sd);
				}
				tvhour.setTypeface(tf_medium);

				TextView tvcopybutton = (TextView) v
						.findViewById(R.id.textViewLessonButton);
				// The copy button is shown only when the shared current date is today; its tag
				// carries the position that Copy uses.
				if (IsToday() == true) {
					tvcopybutton.setPaintFlags(tvname.getPaintFlags()
							| Paint.SUBPIXEL_TEXT_FLAG);
					tvcopybutton.setText(ChangeWords.Format(context
							.getResources().getString(R.string.copy)));
					tvcopybutton.setTypeface(tf_medium);
					tvcopybutton.setVisibility(View.VISIBLE);
					tvcopybutton.setTag(position);
					tvcopybutton.setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							int myposition = (Integer) v.getTag();
							Copy(v, myposition);
						}
					});
				} else
					tvcopybutton.setVisibility(View.GONE);

				// The whole row opens the lesson; the position is read from the tag because the
				// view may be recycled for another row.
				RelativeLayout relativeclic1 = (RelativeLayout) v
						.findViewById(R.id.relativeLayoutLesson);
				relativeclic1.setTag(position);
				relativeclic1.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						int myposition = (Integer) v.getTag();
						myOnItemClick(myposition);
					}
				});
				// The row view's own tag holds the lesson id.
				v.setTag(l.Id);
			}
			return v;
		}
	}

	/**
	 * Maps a single tap to the list row under its coordinates and opens it; returning false leaves
	 * the tap unconsumed.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			final int pos = lv.pointToPosition((int) e.getX(), (int) e.getY());
			myOnItemClick(pos);
			return false;
		}
	}

	/**
	 * Looks the day up in days_short; an index outside the array, such as the initial dayindex of
	 * -1, returns the number as text.
	 */
	private String getDayShortName(Integer day) {
		String result;

		try {
			result = context.getResources().getStringArray(R.array.days_short)[day];
		} catch (ArrayIndexOutOfBoundsException e) {
			result = Integer.toString(day);
		}

		return result;
	}

	/**
	 * Clears all six week layouts before a month change, so a month with fewer week rows leaves no
	 * old row behind.
	 */
	private void ClearCalendars() {
		LinearLayout formLayout = (LinearLayout) findViewById(R.id.bigcalendar1);
		formLayout.removeAllViews();
		formLayout = (LinearLayout) findViewById(R.id.bigcalendar2);
		formLayout.removeAllViews();
		formLayout = (LinearLayout) findViewById(R.id.bigcalendar3);
		formLayout.removeAllViews();
		formLayout = (LinearLayout) findViewById(R.id.bigcalendar4);
		formLayout.removeAllViews();
		formLayout = (LinearLayout) findViewById(R.id.bigcalendar5);
		formLayout.removeAllViews();
		formLayout = (LinearLayout) findViewById(R.id.bigcalendar6);
		formLayout.removeAllViews();
	}
}
