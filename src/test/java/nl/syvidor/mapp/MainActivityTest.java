package nl.syvidor.mapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheLoginFormAndAsksForBothFields() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("nl.syvidor.mapp");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Button login = a.findViewById(R.id.buttonLogin);
		assertEquals("Inloggen", login.getText().toString());
		assertEquals("Wachtwoord vergeten?", ((Button) a.findViewById(R.id.buttonForgetPassword)).getText().toString());

		((EditText) a.findViewById(R.id.editTextUserName)).setText("jan");
		login.performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Vul uw gebruikersnaam en wachtwoord in.", shadowOf(dlg).getMessage().toString());
	}
}
