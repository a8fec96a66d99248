/*
 * Drives the editing screen for one lesson. onCreate takes the lesson at the shared list position,
 * binds two lists (lesson aspects and students) to adapters, and sends taps through gesture
 * detectors into the selection methods. Selecting a row marks it Selected and calls
 * notifyDataSetChanged; the adapter's getView for the selected row then shows, places and fills
 * the matching detail panel and attaches its listeners. Text watchers, toggles and radio buttons
 * write into the menu rows and, only while IsToday holds, copy them into lesson or student records
 * saved locally with UpdatedToServer set to -1. The Save button starts a background Sync when a
 * network is up, and the upload tasks push records still marked -1. fillLesson and
 * SaveLocalyTheLesson map left-menu rows 2, 3, 4, 6, 7 and 8 to lesson fields, so both must change
 * together.
 */
package nl.syvidor.mapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.mapp.classes.ChangeWords;
import com.example.mapp.classes.DatabaseClass;
import com.example.mapp.classes.GlobalVariables;
import com.example.mapp.classes.LeftMenu;
import com.example.mapp.classes.Lesson;
import com.example.mapp.classes.StudentLesson;
import com.example.mapp.classes.SyncClass;
import com.example.mapp.classes.User;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import nl.syvidor.mapp.soap.LessonSoap;
import nl.syvidor.mapp.soap.StudentSoap;

public class LessonActivity extends Activity {
	/**
	 * Static, and set to the application context in onCreate, so fillRadioButtons and the SOAP
	 * helpers in the background tasks can reach resources without holding this activity.
	 */
	private static Context context;
	/**
	 * Opened in onCreate and closed by Back and onDestroy; the background tasks use the same
	 * instance from their worker threads.
	 */
	private DatabaseClass db = null;
	/**
	 * Replaced in onCreate by LeftMenu.GetLeftMenu; the adapter holds the same list, so row
	 * changes show after notifyDataSetChanged.
	 */
	private ArrayList<LeftMenu> m_leftmenu = new ArrayList<LeftMenu>();
	/**
	 * Student rows; a row with Id 0 acts as the whole-class row: the adapter hides its note field
	 * and SaveLocalyTheStudentLesson applies its toggle to every other row.
	 */
	private ArrayList<LeftMenu> m_studentmenu = new ArrayList<LeftMenu>();
	ListView lv = null;
	ListView lv_student = null;
	Lesson CurrentLesson = null;
	Integer spinnerindex = -1;
	/**
	 * Row index in m_leftmenu that the watchers, the toggle and the radio listener write into;
	 * myOnItemClick changes it only for non-divider rows.
	 */
	Integer editedItemPosition;
	/**
	 * Row index in m_studentmenu used by watcherstudent and the student toggle; StudentOnItemClick
	 * sets it for any in-range row, divider or not.
	 */
	Integer editedItemPositionStudent;
	Typeface tf_ultra;
	Typeface tf_italic;
	Typeface tf_bold;
	Typeface tf_regular;
	Typeface tf_light;
	Typeface tf_medium;

	private LeftMenuAdapter m_adapter;
	private StudentAdapter student_adapter;
	/**
	 * Timer.schedule takes milliseconds, so StartTimer runs the task after 100 ms and then every
	 * 100 ms.
	 */
	public final int TIMER_DELAY = 100;
	public final int TIMER_ONE_MINUTE = 6000;
	public final int TIMER_ONE_SECOND = 100;

	/**
	 * StartTimer schedules task on timer and stamps startedTime in milliseconds since the epoch.
	 */
	TimerTask task;
	Timer timer;
	long startedTime = 0;
	float[] values = { 0f, 60f };

	/**
	 * One fill color per slice, indexed by slice in MyGraphview.onDraw, so a graph may hold at
	 * most two values.
	 */
	private int[] COLORS = new int[] {
		Color.argb(255, 239, 239, 247),
		Color.argb(255, 156, 243, 255) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson);

		// Stored in the static field before anything else, because later steps such as
		// fillRadioButtons read resources through it.
		context = getApplicationContext();

		db = new DatabaseClass(this);

		RelativeLayout content = (RelativeLayout) findViewById(R.id.contentLayout);
		content.setVisibility(View.VISIBLE);

		// Fonts
		tf_ultra = Typeface.createFromAsset(getAssets(),
				"NeoSansPro-Ultra.ttf");
		tf_italic = Typeface.createFromAsset(getAssets(),
				"NeoSansPro-Italic.ttf");
		tf_bold = Typeface
				.createFromAsset(getAssets(), "NeoSansPro-Bold.ttf");
		tf_regular = Typeface.createFromAsset(getAssets(),
				"NeoSansPro-Regular.ttf");
		tf_light = Typeface
				.createFromAsset(getAssets(), "NeoSansPro-Light.ttf");
		tf_medium = Typeface.createFromAsset(getAssets(),
				"NeoSansPro-Medium.ttf");

		Intent intent = getIntent();
		String name = intent.getStringExtra("LessonName");
		String detail = intent.getStringExtra("LessonDetail");

		// Default edit target; myOnItemClick(1) below replaces it only when row 1 is not a
		// divider, otherwise the watchers keep writing to row 2.
		editedItemPosition = 2;

		TextView topheader = (TextView) findViewById(R.id.textViewHeader);
		topheader.setPaintFlags(topheader.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		topheader.setTypeface(tf_bold);
		topheader.setText(name);

		TextView notetopheader = (TextView) findViewById(R.id.textViewNoteHeader);
		notetopheader.setPaintFlags(topheader.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		notetopheader.setTypeface(tf_bold);
		notetopheader.setText(ChangeWords.Format("Notities"));

		TextView topheader2 = (TextView) findViewById(R.id.textViewHeader2);
		topheader2.setPaintFlags(topheader2.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		topheader2.setTypeface(tf_regular);
		topheader2.setText(detail);

		// Every fill and save path reads and mutates this one object, so edits made here are seen
		// by the shared lesson list as well.
		CurrentLesson = GlobalVariables.GetLessonsList().get(
				GlobalVariables.GetLessonPosition());

		// Reset left menu
		m_leftmenu = LeftMenu.GetLeftMenu();
		// The adapter is given the very list that fillLesson and the listeners change in place.
		m_adapter = new LeftMenuAdapter(this, R.layout.leftmenu_row,
				m_leftmenu);

		lv = (ListView) findViewById(R.id.leftmenulist);
		lv.setAdapter(m_adapter);

		// Taps are resolved through a gesture detector rather than an item click listener:
		// onSingleTapUp turns the touch point into a row position.
		final GestureDetector gestureDetector = new GestureDetector(
				new MyGestureDetector());
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		lv.setOnTouchListener(gestureListener);

		// Must run after m_leftmenu is loaded, since it writes into rows 2 to 8 by index.
		fillLesson();

		// Student menu
		m_studentmenu = LeftMenu
				.GetStudentMenu(GlobalVariables.GetLessonID(), db);
		editedItemPositionStudent = 0; // Standard first item
		// The adapter shares m_studentmenu, so selection and toggle changes there are what it
		// draws.
		student_adapter = new StudentAdapter(this,
				R.layout.studentlist_row, m_studentmenu);
		lv_student = (ListView) findViewById(R.id.studentlist);
		lv_student.setAdapter(student_adapter);
		// Same tap-to-position scheme as the left list, but its detector reports the tap as not
		// consumed.
		final GestureDetector studentGestureDetector = new GestureDetector(
				new StudentGestureDetector());
		View.OnTouchListener studentGestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return studentGestureDetector.onTouchEvent(event);
			}
		};

		lv_student.setOnTouchListener(studentGestureListener);

		// All detail panels start hidden; the adapter's getView shows the one that belongs to the
		// selected row.
		RelativeLayout content2 = (RelativeLayout) findViewById(R.id.contentLayout2);
		content2.setVisibility(View.GONE);

		RelativeLayout content2arrow = (RelativeLayout) findViewById(R.id.contentLayout2arrow);
		content2arrow.setVisibility(View.GONE);

		RelativeLayout content3 = (RelativeLayout) findViewById(R.id.contentLayout3);
		content3.setVisibility(View.GONE);

		RelativeLayout content4 = (RelativeLayout) findViewById(R.id.contentLayout4);
		content4.setVisibility(View.GONE);

		// contentLayout, made visible at the start, is hidden again here; getView shows it once a
		// type 1 or default row is drawn selected.
		RelativeLayout content5 = (RelativeLayout) findViewById(R.id.contentLayout);
		content5.setVisibility(View.GONE);

		// Selecting row 1 makes the next getView pass open that row's panel.
		myOnItemClick(1);

		// Check if the lesson might be modified
		if (!IsToday()) {
			// Non-cancelable with a single button whose null listener only dismisses, so the user
			// must acknowledge the read-only state; the editors are disabled separately.
			new AlertDialog.Builder(this)
					.setTitle(
							ChangeWords
									.Format("Deze les is niet muteerbaar"))
					.setMessage(
							ChangeWords
									.Format("Deze les is niet muteerbaar, alleen lessen van vandaag zijn aan te passen."))
					.setCancelable(false)
					.setPositiveButton(ChangeWords.Format("Ok"), null)
					.show();
		}

	}

	/**
	 * Labels the five radio buttons from entries 0 to 4 of satisfaction_arrays and checks the one
	 * whose 1-based number equals sel; sel 0 or any value outside 1 to 5 leaves all five
	 * unchecked. sel must not be null, since comparing it with an int unboxes it.
	 */
	private void fillRadioButtons(Integer sel) {
		String[] satlist = context.getResources().getStringArray(
				R.array.satisfaction_arrays);
		RadioButton r = (RadioButton) findViewById(R.id.radio1);
		r.setText(ChangeWords.Format(satlist[0]));
		if (sel == 1) {
			r.setChecked(true);
		} else {
			r.setChecked(false);
		}
		RadioButton r1 = (RadioButton) findViewById(R.id.radio2);
		r1.setText(ChangeWords.Format(satlist[1]));
		if (sel == 2) {
			r1.setChecked(true);
		} else {
			r1.setChecked(false);
		}
		RadioButton r2 = (RadioButton) findViewById(R.id.radio3);
		r2.setText(ChangeWords.Format(satlist[2]));
		if (sel == 3) {
			r2.setChecked(true);
		} else {
			r2.setChecked(false);
		}
		RadioButton r3 = (RadioButton) findViewById(R.id.radio4);
		r3.setText(ChangeWords.Format(satlist[3]));
		if (sel == 4) {
			r3.setChecked(true);
		} else {
			r3.setChecked(false);
		}
		RadioButton r4 = (RadioButton) findViewById(R.id.radio5);
		r4.setText(ChangeWords.Format(satlist[4]));
		if (sel == 5) {
			r4.setChecked(true);
		} else {
			r4.setChecked(false);
		}
	}

	/**
	 * Scales the values in place so they sum to 360 degrees and returns the same array; for {0,
	 * 60} the total is 60, giving {0, 360}.
	 */
	private float[] calculateData(float[] data) {
		float total = 0;

		for (int i = 0; i < data.length; i++) {
			total += data[i];
		}

		for (int i = 0; i < data.length; i++) {
			data[i] = (data[i] / total) * 360;
		}

		return data;
	}

	public void RotateImage(Integer seconds) {

	}

	/**
	 * Bound to editTextInfo in contentLayout; each keystroke copies the text into the row at
	 * editedItemPosition and, on today's lesson, saves the whole lesson locally.
	 */
	TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field again instead of using s; both hold the same text once the change is
			// applied.
			EditText ett = (EditText) findViewById(R.id.editTextInfo);
			m_leftmenu.get(editedItemPosition).ItemText = ett.getText()
					.toString();

			if (IsToday()) {
				SaveLocalyTheLesson();
			}
		}
	};

	/**
	 * Same as watcher, but for editTextInfo4 in the satisfaction panel contentLayout4.
	 */
	TextWatcher watcher4 = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			EditText ett = (EditText) findViewById(R.id.editTextInfo4);
			m_leftmenu.get(editedItemPosition).ItemText = ett.getText()
					.toString();

			if (IsToday()) {
				SaveLocalyTheLesson();
			}
		}
	};

	/**
	 * Bound to editTextInfo3 in the student panel; saves only the student row at
	 * editedItemPositionStudent.
	 */
	TextWatcher watcherstudent = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			EditText ett = (EditText) findViewById(R.id.editTextInfo3);
			m_studentmenu.get(editedItemPositionStudent).ItemText = ett
					.getText().toString();
			if (IsToday()) {
				SaveLocalyTheStudentLesson(editedItemPositionStudent);
			}
		}
	};

	/**
	 * Bound to the lesson note field editText1; writes straight into CurrentLesson.Note before
	 * saving.
	 */
	TextWatcher watchernotes = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			EditText ett = (EditText) findViewById(R.id.editText1);
			CurrentLesson.Note = ett.getText().toString();

			if (IsToday()) {
				SaveLocalyTheLesson();
			}
		}
	};

	/**
	 * Copies lesson fields into the note field and left-menu rows; the row-to-field pairs mirror
	 * SaveLocalyTheLesson exactly. Note and every description must be non-null, since their
	 * lengths are read when shown.
	 */
	private void fillLesson() {
		Lesson l = CurrentLesson;
		EditText topheader = (EditText) findViewById(R.id.editText1);
		topheader.setPaintFlags(topheader.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		topheader.setTypeface(tf_medium);
		// The watcher is detached around setText so that filling the field is not taken as an edit
		// that marks the lesson for upload.
		topheader.removeTextChangedListener(watchernotes);
		topheader.setText(l.Note);
		// Puts the cursor after the last character.
		topheader.setSelection(l.Note.length());
		topheader.addTextChangedListener(watchernotes);

		if (!IsToday()) {
			topheader.setEnabled(false);
		} else {
			topheader.setEnabled(true);
		}

		// Rows 0, 1 and 5 are not filled here; row 6 ItemOnOff carries the teacher satisfaction
		// choice, which the radio panel shows as 1 to 5.
		m_leftmenu.get(2).ItemText = l.StartedAsPlanDescription;
		m_leftmenu.get(2).ItemOnOff = l.StartedAsPlanned;
		m_leftmenu.get(3).ItemText = l.OnPlannedLocationDescription;
		m_leftmenu.get(3).ItemOnOff = l.OnPlannedLocation;
		m_leftmenu.get(4).ItemText = l.FacilityOrderDescription;
		m_leftmenu.get(4).ItemOnOff = l.FacilityInOrder;
		m_leftmenu.get(6).ItemOnOff = l.SatisfactionTeacher;
		m_leftmenu.get(6).ItemText = l.SatisfactionTeacherDescription;
		m_leftmenu.get(7).ItemText = l.NotableStudentAspectDescription;
		m_leftmenu.get(8).ItemText = l.ContentNoRemarkDescription;
	}

	/**
	 * Left-list taps: returning true marks the tap as consumed, so the ListView's own handling of
	 * that event is skipped.
	 */
	private class MyGestureDetector extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			int pos = lv.pointToPosition((int) e.getX(), (int) e.getY());
			myOnItemClick(pos);

			return true;
		}
	}

	/**
	 * editedItemPosition and the selection only move for non-divider rows, so the panel shown
	 * keeps editing its own row. Positions outside the list, such as -1 from pointToPosition,
	 * change nothing. spinnerindex is reset in every case.
	 */
	public void myOnItemClick(int position) {
		// Size is taken first so that the -1 returned by pointToPosition for a tap between rows
		// falls outside the range test.
		Integer n = m_leftmenu.size();
		if (n > position && position >= 0) {
			if (!m_leftmenu.get(position).IsDivider) {
				editedItemPosition = position;
				for (LeftMenu l : m_leftmenu) {
					l.Selected = false;
				}
				m_leftmenu.get(position).Selected = true;
				m_adapter.notifyDataSetChanged();
			}
		}

		spinnerindex = -1;
	}

	/**
	 * A TimerTask can be scheduled only once, so a second call with the same task throws
	 * IllegalStateException.
	 */
	public void StartTimer(View v) {
		startedTime = System.currentTimeMillis();
		timer.schedule(task, TIMER_DELAY, TIMER_DELAY);
	}

	/**
	 * Unlike myOnItemClick, it stores the position even for divider rows, but moves the selection
	 * only for non-divider ones; out-of-range positions change nothing.
	 */
	public void StudentOnItemClick(int position) {
		Integer n = m_studentmenu.size();
		if (n > position && position >= 0) {
			editedItemPositionStudent = position;
			if (!m_studentmenu.get(position).IsDivider) {
				for (LeftMenu l : m_studentmenu) {
					l.Selected = false;
				}
				m_studentmenu.get(position).Selected = true;
				student_adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * True only when the day of month, month and year of GetTodayDate and GetCurrentDate all
	 * match, with time of day ignored; it gates every local save and the enabled state of every
	 * editor.
	 */
	public boolean IsToday() {
		if (GlobalVariables.GetTodayDate().monthDay == GlobalVariables
				.GetCurrentDate().monthDay
				&& GlobalVariables.GetTodayDate().month == GlobalVariables
						.GetCurrentDate().month
				&& GlobalVariables.GetTodayDate().year == GlobalVariables
						.GetCurrentDate().year) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends one lesson through LessonSoap.SaveLesson; an empty Error string counts as success and
	 * clears the upload flag. Failures are kept in exception and do not reach the user.
	 */
	class UploadLesson extends AsyncTask<Lesson, Void, Void> {
		private Exception exception;
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(LessonActivity.this,
					ChangeWords.Format("Data wordt opgeslagen"),
					ChangeWords
							.Format("Een ogenblik geduld a.u.b..."));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Lesson... params) {
			try {
				Lesson l = params[0];
				LessonSoap ls = new LessonSoap(context);
				Lesson temp = ls.SaveLesson(l);
				// Error must be non-null on the returned lesson, since equals is called on it.
				if (temp.Error.equals("")) {
					l.UpdatedToServer = 0;
					l.Save(db);
					// Keeps the in-memory lesson's flag in step with the record just stored.
					CurrentLesson.UpdatedToServer = 0;
				}

				progress.dismiss();
			} catch (Exception e) {
				progress.dismiss();
				this.exception = e;
			}

			return null;
		}
	}

	/**
	 * Uploads every student lesson in the list whose UpdatedToServer is -1 and leaves the others
	 * alone. A negative Id marks a record that exists only locally; it is sent as Id 0, and on
	 * success the server's ids replace the local ones.
	 */
	class UploadStudentLesson extends
			AsyncTask<ArrayList<StudentLesson>, Void, Void> {
		private Exception exception;
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(LessonActivity.this,
					ChangeWords.Format("Data wordt opgeslagen"),
					ChangeWords
							.Format("Een ogenblik geduld a.u.b..."));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(ArrayList<StudentLesson>... params) {
			try {
				ArrayList<StudentLesson> studentlist = params[0];
				for (StudentLesson sl : studentlist) {
					// -1 is autoboxed, so equals compares by value; UpdatedToServer must be
					// non-null.
					if (sl.UpdatedToServer.equals(-1)) {
						StudentSoap sp = new StudentSoap(context);
						Integer oldId = sl.Id;
						if (sl.Id < 0) {
							sl.Id = 0;
						}
						// Server-assigned ids are copied only on success; on failure the record
						// keeps its old id and stays pending with -1.
						StudentLesson temp = sp.SaveStudentLesson(sl);
						if (temp.Error.equals("")) {
							sl.UpdatedToServer = 0;
							sl.Id = temp.Id;
							sl.SchoolId = temp.SchoolId;
							sl.StudentId = temp.StudentId;
							sl.LessonId = temp.LessonId;
							// Example: local Id -3, server returns 57; the record is inserted as
							// 57 and the row stored under -3 is removed.
							if (oldId < 0) {
								// We've had a new record so it will have to be
								// switched
								sl.Insert(db);
								// A fresh object is read by the old id so that the delete targets
								// the local row, not sl, which now carries the server id.
								StudentLesson del = new StudentLesson(db);
								del.Read(oldId);
								del.Delete(db);
							} else {
								sl.Save(db);
							}
						} else {
							// Go back to the previous id
							sl.Id = oldId;
						}
					}
				}

				progress.dismiss();
			} catch (Exception e) {
				progress.dismiss();
				this.exception = e;
			}

			return null;
		}
	}

	/**
	 * Reads the current user by the shared user id and runs SyncClass.SyncFromServerToday when a
	 * network is up; without one it only closes the dialog.
	 */
	class Sync extends AsyncTask<Void, Void, Void> {
		private Exception exception;
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog
					.show(LessonActivity.this,
							ChangeWords
									.Format("Data wordt opgeslagen"),
							ChangeWords
									.Format("Een ogenblik geduld a.u.b..."));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				User u = new User(db);
				u.Read(GlobalVariables.GetUserID());
				// Checked again here because the network may drop between the button press and
				// this worker thread starting.
				if (hasConnection()) {
					SyncClass.SyncFromServerToday(context, db, u);
					progress.dismiss();
				} else {
					progress.dismiss();
				}
			} catch (final Exception e) {
				progress.dismiss();
				// Dialogs have to be created on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(LessonActivity.this).setTitle(ChangeWords.Format("Fout"))
								.setMessage(e.getMessage()).setCancelable(false)
								.setPositiveButton(ChangeWords.Format("Ok"), null).show();
					}
				});
			}
			return null;
		}
	}

	/**
	 * Closes the database before finishing.
	 */
	public void Back(View view) {
		db.close();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

	/**
	 * Only syncs; every edit has already been saved locally. Today's lessons need a network, and
	 * every other case only shows a dialog.
	 */
	public void Save(View view) {

		if (IsToday()) {
			if (hasConnection()) {
				// Save runs as a button handler on the UI thread, so the Runnable runs at once;
				// AsyncTask.execute must be called from the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Sync s = new Sync();
						s.execute();
					}
				});
			} else {
				new AlertDialog.Builder(this)
						.setTitle(ChangeWords.Format("Fout"))
						.setMessage(
								ChangeWords
										.Format("Er is geen internet beschikbaar"))
						.setCancelable(false)
						.setPositiveButton(ChangeWords.Format("Ok"), null)
						.show();

			}
		} else {
			// Not today
			new AlertDialog.Builder(this)
					.setTitle(
							ChangeWords
									.Format("Deze les is niet op te slaan"))
					.setMessage(
							ChangeWords
									.Format("Deze les is niet op te slaan, alleen lessen van vandaag zijn op te slaan."))
					.setCancelable(false)
					.setPositiveButton(ChangeWords.Format("Ok"), null)
					.show();
		}

	}

	/**
	 * Returns true on the first connected network found among Wi-Fi, mobile and the active
	 * network; getNetworkInfo may return null where a network type is absent, hence the null
	 * tests.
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
	 * Inverse of fillLesson: reads the note field and rows 2 to 8 back into CurrentLesson, marks
	 * it for upload with -1 and saves it.
	 */
	public void SaveLocalyTheLesson() {
		Lesson l = CurrentLesson;
		EditText etNote = (EditText) findViewById(R.id.editText1);
		l.Note = etNote.getText().toString(); // Update for the next time the
												// variable will be used

		l.StartedAsPlanDescription = m_leftmenu.get(2).ItemText;
		l.StartedAsPlanned = m_leftmenu.get(2).ItemOnOff;
		l.OnPlannedLocationDescription = m_leftmenu.get(3).ItemText;
		l.OnPlannedLocation = m_leftmenu.get(3).ItemOnOff;
		l.FacilityOrderDescription = m_leftmenu.get(4).ItemText;
		l.FacilityInOrder = m_leftmenu.get(4).ItemOnOff;
		l.SatisfactionTeacher = m_leftmenu.get(6).ItemOnOff;
		l.SatisfactionTeacherDescription = m_leftmenu.get(6).ItemText;
		l.NotableStudentAspectDescription = m_leftmenu.get(7).ItemText;
		l.ContentNoRemarkDescription = m_leftmenu.get(8).ItemText;
		l.UpdatedToServer = -1;
		l.Save(db);
	}

	/**
	 * The parameter shadows the field of the same name. A row with a non-zero Id saves its own
	 * record; the Id 0 row applies its toggle to every student record instead.
	 */
	public void SaveLocalyTheStudentLesson(Integer editedItemPositionStudent) {
		StudentLesson sl = new StudentLesson(db);

		if (!(m_studentmenu.get(editedItemPositionStudent).Id == 0)) {
			sl.Read(m_studentmenu.get(editedItemPositionStudent).Id);
			sl.Present = m_studentmenu.get(editedItemPositionStudent).ItemOnOff;
			sl.PresentDescription = m_studentmenu.get(editedItemPositionStudent).ItemText;
			sl.UpdatedToServer = -1;
			sl.Save(db);
		} else {
			// Update the whole list
			boolean isChecked = false;
			// Present uses two pairs, 0/1 and 2/3, where 1 and 3 mean checked; only the
			// whole-class row's value decides the new state.
			if (m_studentmenu.get(editedItemPositionStudent).ItemOnOff == 1
					|| m_studentmenu.get(editedItemPositionStudent).ItemOnOff == 3) {
				isChecked = true;
			} else {
				isChecked = false;
			}

			// The Id 0 row itself is skipped, and one StudentLesson object is reused by reading
			// each record into it.
			for (LeftMenu m : m_studentmenu) {
				if (m.Id != 0) {
					sl.Read(m.Id);
					int newvalue = 0;
					// The stored record picks the pair: Present 2 checked becomes 3, Present 1
					// unchecked becomes 0.
					if (sl.Present <= 1) {
						if (isChecked) {
							newvalue = 1;
						} else {
							newvalue = 0;
						}
					} else {
						if (isChecked) {
							newvalue = 3;
						} else {
							newvalue = 2;
						}
					}
					// The menu row gets the new value too, so its icon matches once the list is
					// redrawn.
					m.ItemOnOff = newvalue;
					sl.Present = newvalue;
					sl.PresentDescription = m.ItemText;
					sl.UpdatedToServer = -1;
					sl.Save(db);
				}
			}

		}
	}

	/**
	 * Draws left-menu rows, and for the selected row also sets up the shared detail panel, so a
	 * panel only appears or moves when that row is drawn.
	 */
	private class LeftMenuAdapter extends ArrayAdapter<LeftMenu> {

		private ArrayList<LeftMenu> items;

		public LeftMenuAdapter(Context context, int textViewResourceId,
				ArrayList<LeftMenu> items) {
			super(context, textViewResourceId, items);

			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are recycled, so every branch sets visibility and background explicitly to
			// clear what the reused view carried.
			View v = convertView;
			LeftMenu l = items.get(position);
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.leftmenu_row, null);
			}
			if (l != null) {
				LinearLayout llmenu = (LinearLayout) v.findViewById(R.id.menurow);
				final ImageView image = (ImageView) v
						.findViewById(R.id.imageIcon);
				TextView tt = (TextView) v.findViewById(R.id.menutext);
				final TextView splitter = (TextView) v
						.findViewById(R.id.menusplittertext);
				// Divider rows show only the splitter text on the separator background, with no
				// icon.
				if (l.IsDivider) {
					tt.setVisibility(View.GONE);
					image.setVisibility(View.GONE);

					llmenu.setBackgroundResource(R.drawable.leftmenuseparator);

					splitter.setText(l.Text);
					splitter.setTypeface(tf_italic);
					splitter.setPaintFlags(splitter.getPaintFlags()
							| Paint.SUBPIXEL_TEXT_FLAG);
					splitter.setVisibility(View.VISIBLE);
				} else {
					splitter.setVisibility(View.GONE);
					tt.setVisibility(View.VISIBLE);
					tt.setPaintFlags(tt.getPaintFlags()
							| Paint.SUBPIXEL_TEXT_FLAG);
					image.setVisibility(View.VISIBLE);
					tt.setTypeface(tf_medium);
					tt.setText(l.Text);

					if (l.Selected == true) {

						llmenu.setBackgroundResource(R.drawable.leftmenu_selected);
						tt.setTextColor(getResources().getColor(R.color.colorWhite));

						// Type 1: contentLayout with an on/off toggle and a text field.
						if (l.Type == 1) {
							RelativeLayout content1 = (RelativeLayout) findViewById(R.id.contentLayout2);
							content1.setVisibility(View.GONE);
							RelativeLayout content2 = (RelativeLayout) findViewById(R.id.contentLayout3);
							content2.setVisibility(View.GONE);
							RelativeLayout content2arrow = (RelativeLayout) findViewById(R.id.contentLayout2arrow);
							content2arrow.setVisibility(View.GONE);
							RelativeLayout content4 = (RelativeLayout) findViewById(R.id.contentLayout4);
							content4.setVisibility(View.GONE);

							RelativeLayout content = (RelativeLayout) findViewById(R.id.contentLayout);
							content.setVisibility(View.VISIBLE);

							RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) content
									.getLayoutParams();
							// Panel offset from the row: 108 + 51 × position, capped at 504, with
							// the excess moving the arrow down. Position 9 gives 567, so top is
							// 504 and the arrow 63; on a small tablet position 5 gives 86 + 220 =
							// 306, so top is 289 and the arrow 17.
							Integer top = 108 + position * 51;
							Integer imagetop = 0;
							Integer max = 504;
							String isSmall = getResources().getString(
									R.string.smalltablet);
							// The smalltablet string resource set to yes selects the smaller row
							// height and cap.
							if (isSmall.equals("yes")) {
								top = 86 + position * 44;
								max = 289;
							}
							if (top > max) {
								imagetop = top - max;
								top = max;
							}
							head_params.topMargin = top;
							content.setLayoutParams(head_params);

							ImageView contentarrow = (ImageView) content.findViewById(R.id.contentLayoutArrow);
							RelativeLayout.LayoutParams head_params_arrow = (RelativeLayout.LayoutParams) contentarrow
									.getLayoutParams();
							head_params_arrow.topMargin = imagetop;
							contentarrow.setLayoutParams(head_params_arrow);

							TextView header = (TextView) content
									.findViewById(R.id.HeaderInfo);
							header.setTypeface(tf_medium);
							header.setText(l.Description);

							ToggleButton switchcontrol = (ToggleButton) content
									.findViewById(R.id.switch1);
							// The listener is cleared before setChecked so that restoring the
							// stored state does not fire a save; a new one is attached after.
							switchcontrol
									.setOnCheckedChangeListener(null);
							// Only 1 shows as on; every other value shows off.
							if (l.ItemOnOff == 1) {
								switchcontrol
										.setChecked(true);
							} else {
								switchcontrol
										.setChecked(false);
							}
							switchcontrol.setVisibility(View.VISIBLE);
							switchcontrol
									.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											if (isChecked) {
												// Writes through editedItemPosition rather than
												// position; the two match because the panel is
												// filled for the selected row, which myOnItemClick
												// also made the edit target.
												m_leftmenu.get(editedItemPosition).ItemOnOff = 1;
											} else {
												m_leftmenu.get(editedItemPosition).ItemOnOff = 0;
											}
											if (IsToday()) {
												SaveLocalyTheLesson();
											}
										}
									});

							EditText et = (EditText) content
									.findViewById(R.id.editTextInfo);
							et.setTypeface(tf_regular);
							// Same detach, fill, reattach order as in fillLesson, so showing the
							// row's text is not taken as an edit.
							et.removeTextChangedListener(watcher);
							et.setText(l.ItemText);
							et.setSelection(l.ItemText.length());
							et.addTextChangedListener(watcher);

							if (!IsToday()) {
								et.setEnabled(false);
								switchcontrol.setEnabled(false);
							} else {
								et.setEnabled(true);
								switchcontrol.setEnabled(true);
							}
						} else if (l.Type == 2) {
							RelativeLayout content = (RelativeLayout) findViewById(R.id.contentLayout);
							content.setVisibility(View.GONE);

							RelativeLayout content1 = (RelativeLayout) findViewById(R.id.contentLayout2);
							content1.setVisibility(View.VISIBLE);

							RelativeLayout content2arrow = (RelativeLayout) findViewById(R.id.contentLayout2arrow);
							content2arrow.setVisibility(View.VISIBLE);

							RelativeLayout content2 = (RelativeLayout) findViewById(R.id.contentLayout3);
							content2.setVisibility(View.VISIBLE);

							RelativeLayout content4 = (RelativeLayout) findViewById(R.id.contentLayout4);
							content4.setVisibility(View.GONE);

						} else if (l.Type == 3) {
							RelativeLayout content = (RelativeLayout) findViewById(R.id.contentLayout);
							content.setVisibility(View.GONE);

							RelativeLayout content1 = (RelativeLayout) findViewById(R.id.contentLayout2);
							content1.setVisibility(View.GONE);

							RelativeLayout content2 = (RelativeLayout) findViewById(R.id.contentLayout3);
							content2.setVisibility(View.GONE);

							RelativeLayout content2arrow = (RelativeLayout) findViewById(R.id.contentLayout2arrow);
							content2arrow.setVisibility(View.GONE);

							RelativeLayout content4 = (RelativeLayout) findViewById(R.id.contentLayout4);
							content4.setVisibility(View.VISIBLE);

							fillRadioButtons(l.ItemOnOff);

							RadioGroup radioGroup1 = (RadioGroup) content4
									.findViewById(R.id.radioSatisfaction);

							EditText et = (EditText) content4
									.findViewById(R.id.editTextInfo4);
							et.setTypeface(tf_regular);
							et.setPaintFlags(et.getPaintFlags()
									| Paint.SUBPIXEL_TEXT_FLAG);
							et.removeTextChangedListener(watcher4);
							et.setText(l.ItemText);
							et.setSelection(l.ItemText.length());
							et.addTextChangedListener(watcher4);

							// Disabling a RadioGroup does not cascade to its children, so each
							// button is disabled on its own.
							if (!IsToday()) {
								radioGroup1.setEnabled(false);
								for (int i = 0; i < radioGroup1.getChildCount(); i++) {
									((RadioButton) radioGroup1.getChildAt(i))
											.setEnabled(false);
									((RadioButton) radioGroup1.getChildAt(i))
											.setTypeface(tf_regular);
									((RadioButton) radioGroup1.getChildAt(i))
											.setPaintFlags(((RadioButton) radioGroup1
													.getChildAt(i))
													.getPaintFlags()
													| Paint.SUBPIXEL_TEXT_FLAG);
								}
								et.setEnabled(false);
							} else {
								et.setEnabled(true);
								radioGroup1.setEnabled(true);
								for (int i = 0; i < radioGroup1.getChildCount(); i++) {
									((RadioButton) radioGroup1.getChildAt(i))
											.setEnabled(true);
									((RadioButton) radioGroup1.getChildAt(i))
											.setPaintFlags(((RadioButton) radioGroup1
													.getChildAt(i))
													.getPaintFlags()
													| Paint.SUBPIXEL_TEXT_FLAG);
									((RadioButton) radioGroup1.getChildAt(i))
											.setTypeface(tf_regular);
								}

								// Attached only for today's lesson, after fillRadioButtons has set
								// the checked button.
								radioGroup1
										.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
											public void onCheckedChanged(
													RadioGroup group, int checkedId) {

												RadioButton radioButton = (RadioButton) findViewById(checkedId);
												RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioSatisfaction);
												// The index among the group's children plus one
												// gives the 1 to 5 value that fillRadioButtons
												// expects; the third button, index 2, stores 3.
												int idx = radioGroup1
														.indexOfChild(radioButton);

												m_leftmenu
														.get(editedItemPosition).ItemOnOff = (idx + 1);
												if (IsToday()) {
													SaveLocalyTheLesson();
												}
											}
										});
							}

							RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) content4
									.getLayoutParams();
							// Same geometry as type 1, but capped at 505.
							Integer top = 108 + position * 51;
							Integer imagetop = 0;
							Integer max = 505;
							String isSmall = getResources().getString(
									R.string.smalltablet);
							if (isSmall.equals("yes")) {
								top = 86 + position * 44;
								max = 289;
							}
							if (top > max) {
								imagetop = top - max;
								top = max;
							}
							head_params.topMargin = top;
							content4.setLayoutParams(head_params);

							// The arrow is looked up from the whole activity, not from content4.
							ImageView contentarrow = (ImageView) findViewById(R.id.contentLayoutArrow4);

							RelativeLayout.LayoutParams head_params_arrow = (RelativeLayout.LayoutParams) contentarrow
									.getLayoutParams();
							head_params_arrow.topMargin = imagetop;
							contentarrow.setLayoutParams(head_params_arrow);
							contentarrow.setVisibility(View.VISIBLE);

							TextView header = (TextView) content4
									.findViewById(R.id.HeaderInfo4);
							header.setTypeface(tf_medium);
							header.setText(l.Description);
						} else {
							RelativeLayout content1 = (RelativeLayout) findViewById(R.id.contentLayout2);
							content1.setVisibility(View.GONE);
							RelativeLayout content2 = (RelativeLayout) findViewById(R.id.contentLayout3);
							content2.setVisibility(View.GONE);
							RelativeLayout content2arrow = (RelativeLayout) findViewById(R.id.contentLayout2arrow);
							content2arrow.setVisibility(View.GONE);
							RelativeLayout content4 = (RelativeLayout) findViewById(R.id.contentLayout4);
							content4.setVisibility(View.GONE);

							RelativeLayout content = (RelativeLayout) findViewById(R.id.contentLayout);
							content.setVisibility(View.VISIBLE);

							RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) content
									.getLayoutParams();
							Integer top = 108 + position * 51;
							Integer imagetop = 0;
							Integer max = 504;
							String isSmall = getResources().getString(
									R.string.smalltablet);
							if (isSmall.equals("yes")) {
								top = 86 + position * 44;
								max = 289;
							}
							if (top > max) {
								imagetop = top - max;
								top = max;
							}
							head_params.topMargin = top;
							content.setLayoutParams(head_params);

							ImageView contentarrow = (ImageView) content.findViewById(R.id.contentLayoutArrow);
							RelativeLayout.LayoutParams head_params_arrow = (RelativeLayout.LayoutParams) contentarrow
									.getLayoutParams();
							head_params_arrow.topMargin = imagetop;
							contentarrow.setLayoutParams(head_params_arrow);

							TextView header = (TextView) content
									.findViewById(R.id.HeaderInfo);
							header.setTypeface(tf_medium);
							header.setText(l.Description);

							ToggleButton switchcontrol = (ToggleButton) content
									.findViewById(R.id.switch1);
							switchcontrol.setVisibility(View.GONE);

							EditText et = (EditText) content
									.findViewById(R.id.editTextInfo);
							et.setTypeface(tf_regular);
							et.removeTextChangedListener(watcher);
							et.setText(l.ItemText);
							et.setSelection(l.ItemText.length());
							et.addTextChangedListener(watcher);

							if (!IsToday()) {
								et.setEnabled(false);
								switchcontrol.setEnabled(false);
							} else {
								et.setEnabled(true);
								switchcontrol.setEnabled(true);
							}
						}
					} else {
						llmenu.setBackgroundResource(R.drawable.leftmenu);
						tt.setTextColor(getResources().getColor(R.color.colorBlack));
					}

					// Icon codes 0 to 7 pick a normal or selected drawable; other codes set no
					// background here. Icon must be non-null.
					if (l.Icon.equals("0")) {
						if (l.Selected) {
							image.setBackgroundResource(R.drawable.icon0_selected);
						} else {
							image.setBackgroundResource(R.drawable.icon0);
						}
					}
					if (l.Icon.equals("1")) {
						if (l.Selected) {
							image.setBackgroundResource(R.drawable.icon1_selected);
						} else {
							image.setBackgroundResource(R.drawable.icon1);
						}
					}
					if (l.Icon.equals("2")) {
						if (l.Selected) {
							image.setBackgroundResource(R.drawable.icon2_selected);
						} else {
							image.setBackgroundResource(R.drawable.icon2);
						}
					}
					if (l.Icon.equals("3")) {
						if (l.Selected) {
							image.setBackgroundResource(R.drawable.icon3_selected);
						} else {
							image.setBackgroundResource(R.drawable.icon3);
						}
					}
					if (l.Icon.equals("4")) {
						if (l.Selected) {
							image.setBackgroundResource(R.drawable.icon4_selected);
						} else {
							image.setBackgroundResource(R.drawable.icon4);
						}
					}
					if (l.Icon.equals("5")) {
						if (l.Selected) {
							image.setBackgroundResource(R.drawable.icon5_selected);
						} else {
							image.setBackgroundResource(R.drawable.icon5);
						}
					}
					if (l.Icon.equals("6")) {
						if (l.Selected) {
							image.setBackgroundResource(R.drawable.icon6_selected);
						} else {
							image.setBackgroundResource(R.drawable.icon6);
						}
					}
					if (l.Icon.equals("7")) {
						if (l.Selected) {
							image.setBackgroundResource(R.drawable.icon7_selected);
						} else {
							image.setBackgroundResource(R.drawable.icon7);
						}
					}
				}
				// The row view is tagged with the row Id.
				v.setTag(l.Id);

			}
			return v;
		}
	}

	// Student
	private class StudentAdapter extends ArrayAdapter<LeftMenu> {

		private ArrayList<LeftMenu> items;

		public StudentAdapter(Context context, int textViewResourceId,
				ArrayList<LeftMenu> items) {
			super(context, textViewResourceId, items);

			this.items = items;
		}

		/**
		 * Draws student rows and, for the selected row, fills the shared contentLayout3 panel and
		 * attaches its toggle listener.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			LeftMenu l = items.get(position);
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.studentlist_row, null);
			}
			if (l != null) {
				LinearLayout llmenu = (LinearLayout) v.findViewById(R.id.menurow);
				final ImageView image = (ImageView) v
						.findViewById(R.id.imageIcon);
				TextView tt = (TextView) v.findViewById(R.id.studentname);

				if (!l.IsDivider) {
					tt.setVisibility(View.VISIBLE);
					tt.setPaintFlags(tt.getPaintFlags()
							| Paint.SUBPIXEL_TEXT_FLAG);
					image.setVisibility(View.VISIBLE);
					tt.setTypeface(tf_medium);

					Integer chars = 17; // Maximum characters in linelength
					// Rebuilds the name word by word with a leading space. Once adding a word
					// passes 17 characters, it goes after a newline and two lines are set. Because
					// the built text then stays over 17, every later word also breaks, so the
					// final line count is 2 after any break. Words "aaaa bbbbbbbb cccccccc" give "
					// aaaa bbbbbbbb" then "\n cccccccc".
					if (l.Text.length() > chars) {
						String[] items = l.Text.split(" ");
						String mytext = "";
						for (String item : items) {
							if ((mytext + " " + item).length() > chars) {
								mytext += "\n " + item;
								tt.setLines(2);
							} else {
								mytext += " " + item;
								tt.setLines(1);
							}
						}
						tt.setText(mytext);
					} else {
						tt.setText(l.Text);
						tt.setLines(1);
					}

					if (l.Selected == true) {

						llmenu.setBackgroundResource(R.drawable.studentmenu_selected);

						RelativeLayout content3 = (RelativeLayout) findViewById(R.id.contentLayout3);

						// The whole-class row (Id 0) gets its own background and no note field.
						if (l.Id == 0) {
							content3.setBackgroundResource(R.drawable.studentdetailalle);
						} else {
							content3.setBackgroundResource(R.drawable.studentdetail);
						}

						EditText et = (EditText) content3.findViewById(R.id.editTextInfo3);
						if (!(l.Id == 0)) {
							et.setVisibility(View.VISIBLE);
							et.setTypeface(tf_regular);
							et.removeTextChangedListener(watcherstudent);
							et.setText(l.ItemText);
							et.setPaintFlags(et.getPaintFlags()
									| Paint.SUBPIXEL_TEXT_FLAG);
							et.setSelection(l.ItemText.length());
							et.addTextChangedListener(watcherstudent);
						} else {
							et.setVisibility(View.GONE);
						}

						TextView headerinfo = (TextView) content3.findViewById(R.id.HeaderInfo3);
						headerinfo.setTypeface(tf_medium);
						headerinfo.setText(ChangeWords.Format("Aanwezig?"));

						TextView etclass = (TextView) content3.findViewById(R.id.HeaderInfo3Class);
						etclass.setTypeface(tf_medium);
						if (l.Id == 0) {
							// A ClassIds value containing "|" is shown as all classes; otherwise
							// the lesson's ClassCodes are shown.
							if (CurrentLesson.ClassIds.contains("|")) {
								etclass.setText(ChangeWords.Format("Klas: alle"));
							} else {
								etclass.setText(ChangeWords.Format("Klas: ")
										+ CurrentLesson.ClassCodes);
							}
						} else {
							etclass.setText(ChangeWords.Format("Klas: ")
									+ l.Description);
						}

						ToggleButton switchcontrol = (ToggleButton) content3.findViewById(R.id.switch3);

						// Cleared before setChecked so restoring the state does not save; 1 and 3
						// show as checked.
						switchcontrol.setOnCheckedChangeListener(null);
						if (l.ItemOnOff == 1 || l.ItemOnOff == 3) {
							switchcontrol.setChecked(true);
						} else {
							switchcontrol
									.setChecked(false);
						}

						switchcontrol
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										// Keeps the row in its current pair: 2 checked becomes 3,
										// 1 unchecked becomes 0.
										Integer oldvalue = m_studentmenu
												.get(editedItemPositionStudent).ItemOnOff;

										Integer newvalue = 0;

										if (oldvalue <= 1) {
											if (isChecked) {
												newvalue = 1;
											} else {
												newvalue = 0;
											}
										} else {
											if (isChecked) {
												newvalue = 3;
											} else {
												newvalue = 2;
											}
										}
										m_studentmenu.get(
												editedItemPositionStudent).ItemOnOff = newvalue;
										if (IsToday()) {
											SaveLocalyTheStudentLesson(editedItemPositionStudent);
										}
									}
								});

						if (!IsToday()) {
							et.setEnabled(false);
							switchcontrol.setEnabled(false);
						} else {
							et.setEnabled(true);
							switchcontrol.setEnabled(true);
						}

					} else {
						llmenu.setBackgroundResource(R.drawable.studentmenu);
						tt.setTextColor(getResources().getColor(R.color.colorBlack));
					}

					// Set first as the default, then replaced; the red variant is used only for a
					// single student (Id not 0) with ItemOnOff 0, and value 2 shows the normal
					// icon.
					image.setBackgroundResource(R.drawable.iconstudentmenu);
					if (l.Selected == true) {
						if (l.ItemOnOff == 0) {
							if (l.Id == 0) {
								image.setBackgroundResource(R.drawable.iconstudentmenu_selected);
							} else {
								image.setBackgroundResource(R.drawable.iconstudentmenured_selected);
							}
						} else {
							image.setBackgroundResource(R.drawable.iconstudentmenu_selected);
						}
					} else {
						if (l.ItemOnOff == 0) {
							if (l.Id == 0) {
								image.setBackgroundResource(R.drawable.iconstudentmenu);
							} else {
								image.setBackgroundResource(R.drawable.iconstudentmenured);
							}
						} else {
							image.setBackgroundResource(R.drawable.iconstudentmenu);
						}

					}
				}
				v.setTag(l.Id);

			}
			return v;
		}
	}

	/**
	 * Returns false, unlike the left list, so the student ListView's own touch handling still gets
	 * the tap.
	 */
	private class StudentGestureDetector extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			int pos = lv_student.pointToPosition((int) e.getX(), (int) e.getY());
			StudentOnItemClick(pos);

			return false;
		}
	}

	/**
	 * Draws a pie from values already in degrees, starting at the top (-90) with negative sweeps,
	 * so slices run counter-clockwise inside a fixed 135-pixel square at offset 10.
	 */
	public class MyGraphview extends View {

		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float[] value_degree;

		RectF rectf = new RectF(10, 10, 145, 145);

		int temp = 0;

		public MyGraphview(Context context, float[] values) {
			super(context);

			// The values are copied, so later changes to the caller's array do not alter the
			// drawing.
			value_degree = new float[values.length];

			for (int i = 0; i < values.length; i++) {
				value_degree[i] = values[i];
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Reset on each draw, since onDraw can run many times.
			temp = 0;
			for (int i = 0; i < value_degree.length; i++) {
				if (i == 0) {
					paint.setColor(COLORS[i]);
					canvas.drawArc(rectf, -90, -value_degree[i],
							true, paint);
				} else {
					// Each slice starts where the previous ones ended; the int cast drops
					// fractions, so a 90.7 degree slice moves the next start by 90. With {90,
					// 270}, slice 1 starts at -180 and sweeps -270.
					temp += (int) value_degree[i - 1];
					paint.setColor(COLORS[i]);
					canvas.drawArc(rectf, (-90 - temp),
							-value_degree[i], true, paint);
				}
			}
		}
	}
}
