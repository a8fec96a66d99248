package nl.syvidor.mapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mapp.classes.GlobalVariables;

import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import mappservice.MappService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in SOAP service on the port of R.string.SOAP_ADDRESS with the test data, and
 * drives the screens as a user does, on a tablet-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public abstract class ScreenTestBase {
	protected MappService service;

	@Before
	public void startService() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		int port = Uri.parse(c.getString(R.string.SOAP_ADDRESS)).getPort();
		service = MappService.start(port, Paths.get("src/test/resources/service-data.txt"));
		// Robolectric's clock starts in 1970: set it to today, as a device's clock is
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		// A new process starts with empty session lists
		GlobalVariables.SetLessonsList(null);
		GlobalVariables.SetStudentList(null);
		GlobalVariables.SetStudentLessonList(null);
		GlobalVariables.SetWords(null);
	}

	@After
	public void stopService() {
		service.stop();
	}

	protected static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager scm = shadowOf(cm);
		scm.clearAllNetworks();
		scm.setActiveNetworkInfo(null);
	}

	/** Runs the main looper, while background tasks work, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for an alert (not a progress dialog) and returns it. */
	protected static AlertDialog waitForAlert() {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String message(Dialog alert) {
		return shadowOf((AlertDialog) alert).getMessage().toString();
	}

	protected static MainActivity typeLogin(String user, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editTextUserName)).setText(user);
		((EditText) main.findViewById(R.id.editTextPassword)).setText(password);
		main.findViewById(R.id.buttonLogin).performClick();
		return main;
	}

	/** Waits until the activity starts another one, and returns its intent. */
	protected static Intent waitForStart(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Logs in online as the test data's teacher and opens the lesson list as the app does. */
	protected static LessonListActivity login() {
		Intent next = waitForStart(typeLogin("jan", "geheim"));
		assertTrue(next.getComponent().getClassName().endsWith("LessonListActivity"));
		return Robolectric.buildActivity(LessonListActivity.class, next).setup().get();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row view shown at the list's position. */
	protected static View row(ListView lv, int position) {
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	protected static View row(LessonListActivity list, int position) {
		return row((ListView) list.findViewById(android.R.id.list), position);
	}

	/** Taps the view and opens the list again as the app restarts it after loading. */
	protected static LessonListActivity tapAndReload(LessonListActivity list, View view) {
		view.performClick();
		Intent again = waitForStart(list);
		assertTrue(list.isFinishing());
		return Robolectric.buildActivity(LessonListActivity.class, again).setup().get();
	}

	/** Tomorrow, or yesterday on the month's last day: a day of this month with a lesson. */
	protected static Calendar anotherDay() {
		Calendar other = Calendar.getInstance();
		boolean lastDay = other.get(Calendar.DAY_OF_MONTH) == other.getActualMaximum(Calendar.DAY_OF_MONTH);
		other.add(Calendar.DAY_OF_MONTH, lastDay ? -1 : 1);
		return other;
	}

	/** Taps the day in the day strip and opens the list that the app loads for it. */
	protected static LessonListActivity tapDay(LessonListActivity list, Calendar day) {
		LinearLayout strip = list.findViewById(R.id.bottomcalendar);
		return tapAndReload(list, strip.getChildAt(day.get(Calendar.DAY_OF_MONTH) - 1));
	}
}
