/*
 * Drives MainActivity, the launcher screen, through Robolectric. It covers the login form, online
 * login against the service, offline login against the password stored by the last online login,
 * the forgotten-password request and closing the app. Successful logins end on LessonListActivity,
 * and what login stored is read back through DatabaseClass.
 */
package nl.syvidor.mapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mapp.classes.ChangeWords;
import com.example.mapp.classes.DatabaseClass;
import com.example.mapp.classes.Student;
import com.example.mapp.classes.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends ScreenTestBase {

	@Test
	public void startsOnTheLoginFormAndAsksForBothFields() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("nl.syvidor.mapp");
		// The package's launch Intent resolves to MainActivity, so this is the first screen shown.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Button login = a.findViewById(R.id.buttonLogin);
		assertEquals("Inloggen", login.getText().toString());
		assertEquals("Wachtwoord vergeten?", ((Button) a.findViewById(R.id.buttonForgetPassword)).getText().toString());

		((EditText) a.findViewById(R.id.editTextUserName)).setText("jan");
		// With the password left empty, login stops at an alert that asks for both fields.
		login.performClick();
		assertEquals("Vul uw gebruikersnaam en wachtwoord in.", message(waitForAlert()));
	}

	@Test
	public void onlineLoginStoresTheUserAndWordsAndListsTodaysLessons() {
		LessonListActivity list = login();

		DatabaseClass db = new DatabaseClass(list);
		User u = new User(db);
		// The name is looked up as "JAN", and the stored user is still found.
		u.GetUserByUserName("JAN");
		assertFalse(u.Password.contains("geheim")); // kept only as a salted hash
		assertEquals(Integer.valueOf(5), u.TeacherId);
		// Login stored the word list for school 10; its first ToText is the header the lesson list
		// shows below.
		assertEquals("Lesrooster", new ChangeWords().GetChangeWordsList(10, db).get(0).ToText);
		Student s = new Student(db);
		// Login also stored the students of the lessons, two for lesson 101 and three for lesson
		// 103.
		assertEquals(2, s.GetStudents(101).size());
		assertEquals(3, s.GetStudents(103).size());

		TextView header = list.findViewById(R.id.textViewHeader);
		assertEquals("Lesrooster", header.getText().toString());
		assertEquals(3, ((android.widget.ListView) list.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void wrongPasswordOnlineShowsTheLoginErrorAndStays() {
		MainActivity main = typeLogin("jan", "fout");
		AlertDialog alert = waitForAlert();
		assertEquals("Controleer de gebruikersnaam en het wachtwoord", message(alert));
		assertEquals("Fout bij inloggen", shadowOf(alert).getTitle().toString());
		// The screen stays open and starts nothing.
		assertFalse(main.isFinishing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordRenewsTheServicesPassword() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editTextUserName)).setText("jan");
		main.findViewById(R.id.buttonForgetPassword).performClick();
		assertEquals("Een email met het nieuwe wachtwoord is verstuurd", message(waitForAlert()));
		// The service's first user row no longer holds the old password.
		assertNotEquals("geheim", service.tables.get("user").get(0).get("Password"));
	}

	@Test
	public void forgottenPasswordFailsForAnUnknownUserOrWithoutNetwork() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editTextUserName)).setText("onbekend");
		main.findViewById(R.id.buttonForgetPassword).performClick();
		assertEquals("Probeer nogmaals en vul de gebruikersnaam in", message(waitForAlert()));

		goOffline();
		waitForAlert().dismiss();
		main.findViewById(R.id.buttonForgetPassword).performClick();
		assertEquals("Er is geen internet beschikbaar om een wachtwoord op te halen", message(waitForAlert()));
	}

	@Test
	public void offlineLoginChecksThePasswordStoredByTheLastOnlineLogin() {
		login();
		goOffline();

		// Offline, the password typed is checked against the one the online login stored, and a
		// wrong one is refused.
		MainActivity wrong = typeLogin("jan", "fout");
		assertEquals("Controleer de gebruikersnaam en het wachtwoord", message(waitForAlert()));
		assertEquals(null, shadowOf(wrong).getNextStartedActivity());

		MainActivity right = typeLogin("jan", "geheim");
		// The right password closes the login screen and opens the lesson list.
		assertTrue(right.isFinishing());
		assertEquals(LessonListActivity.class.getName(),
				shadowOf(right).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(right).getNextStartedActivity()); // started once
	}

	@Test
	public void backAsksToCloseTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		AlertDialog alert = waitForAlert();
		assertEquals("Wilt u de app afsluiten?", message(alert));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(main::isFinishing);
	}
}
