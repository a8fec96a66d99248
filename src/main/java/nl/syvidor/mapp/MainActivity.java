/*
 * Runs the login screen: it styles the two buttons with bundled fonts, then handles sign-in and
 * password reset. LoginEvent calls Login, which validates the fields and either starts the Login
 * background task when a network is up or calls OfflineLogin against the local database. The
 * online path falls back to OfflineLogin when the server reports "Network Issue". Both paths store
 * the teacher, user and school IDs and the change words in GlobalVariables, set the static LogedIn
 * flag, finish this activity and open LessonListActivity. The database opened in onCreate is
 * shared by every path and closed in onStop and onBackPressed.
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.mapp.classes.ChangeWords;
import com.example.mapp.classes.DatabaseClass;
import com.example.mapp.classes.GlobalVariables;
import com.example.mapp.classes.SyncClass;
import com.example.mapp.classes.User;

import java.util.ArrayList;

import nl.syvidor.mapp.soap.ChangeWordsSoap;
import nl.syvidor.mapp.soap.UserSoap;

public class MainActivity extends Activity {
	
	public static String rslt;
	/**
	 * Application context, set in onCreate; the SOAP helpers and the LessonListActivity intents
	 * built in the tasks and in OfflineLogin use it.
	 */
	private static Context context;
	/**
	 * Static login flag, reset to false in each onCreate and set to true by OfflineLogin and by
	 * the Login task after a successful sign-in; LoginEvent reads it.
	 */
	private static boolean LogedIn;
	/**
	 * Opened in onCreate and passed to User, ChangeWords and SyncClass; onStop and onBackPressed
	 * close it.
	 */
	private DatabaseClass db = null;
	/**
	 * Fonts loaded from the app's assets in onCreate; both buttons use tf_bold.
	 */
	Typeface tf_ultra;
	Typeface tf_italic;
	Typeface tf_bold;
	Typeface tf_regular;
	Typeface tf_light;
	Typeface tf_medium;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
       	
		setContentView(R.layout.activity_main);	
		
		MainActivity.context = getApplicationContext();
		// Static fields outlive an activity instance, so the flag is cleared here so that a login
		// from an earlier instance is not counted.
		MainActivity.LogedIn = false;
		//Open de database
		db = new DatabaseClass(MainActivity.this);	
		// Each file name must match a font file in the assets folder, or createFromAsset fails
		// while the screen is being created.
		tf_ultra=Typeface.createFromAsset(MainActivity.this.getAssets(),"NeoSansPro-Ultra.ttf");  
		tf_italic=Typeface.createFromAsset(MainActivity.this.getAssets(),"NeoSansPro-Italic.ttf");  
		tf_bold=Typeface.createFromAsset(MainActivity.this.getAssets(),"NeoSansPro-Bold.ttf"); 
		tf_regular=Typeface.createFromAsset(MainActivity.this.getAssets(),"NeoSansPro-Regular.ttf"); 
		tf_light=Typeface.createFromAsset(MainActivity.this.getAssets(),"NeoSansPro-Light.ttf"); 
		tf_medium=Typeface.createFromAsset(MainActivity.this.getAssets(),"NeoSansPro-Medium.ttf"); 
		Button loginbutton = (Button) findViewById(R.id.buttonLogin);
		// OR-ing in SUBPIXEL_TEXT_FLAG adds subpixel text positioning while keeping the button's
		// existing paint flags.
		loginbutton.setPaintFlags(loginbutton.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		loginbutton.setTypeface(tf_bold);
		loginbutton.setText("Inloggen");
		Button pswbutton = (Button) findViewById(R.id.buttonForgetPassword);
		pswbutton.setPaintFlags(pswbutton.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		pswbutton.setTypeface(tf_bold);
		pswbutton.setText("Wachtwoord vergeten?");
	}
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This also runs after finish() when a login succeeds and the activity leaves the screen.
		db.close();
	}

	@Override
	public void onBackPressed() {
		db.close();
		// Dialog querying user to exit app
		AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
			  dlg.setTitle("Sluiten");
			  dlg.setMessage("Wilt u de app afsluiten?");
			  // Not cancelable, so only "Ja" or "Nee" closes the dialog; "Nee" has no listener and
			  // just dismisses it.
			  dlg.setCancelable(false);
			  dlg.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int id){					    
				  // Exit application
			      db.close();
			      finish();
			      return;				     
			    }
			  });
			  // Do nothing if user selects "No"
			  dlg.setNegativeButton("Nee", null);
			  dlg.show();  
		}

	
	
     /**
      * Click handler for the login button. The offline path calls finish() inside Login, so
      * isFinishing() is true and navigation is not repeated here. The web path runs in a
      * background task that navigates by itself.
      */
     public void LoginEvent(View v ) {     
    	Login();
    	//All well done go to Main LessonList view, unless the offline login already went there
    	if (LogedIn && !isFinishing()){
    		finish();
            // Takes the current moment in the device time zone and stores it as the date the
            // lesson list opens on.
            Time seldate = new Time(Time.getCurrentTimezone());
            seldate.setToNow();
            GlobalVariables.SetCurrentDate(seldate);
    		Intent intent = new Intent(MainActivity.this , LessonListActivity.class);
    		startActivity(intent); 
    	}        
	}        
	/**
	 * Returns true as soon as one of three checks finds a connected network: Wi-Fi, then mobile,
	 * then whatever network is active. Any of them may return null when that network does not
	 * exist, so each is null-checked.
	 */
	public boolean hasConnection() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (wifiNetwork != null && wifiNetwork.isConnected()) {
	        return true;
	    }
	    
	    NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);	    
	    if (mobileNetwork != null && mobileNetwork.isConnected()) {
	        return true;
	    }

	    // Covers connected network types other than Wi-Fi and mobile; getActiveNetworkInfo returns
	    // null when there is no default network.
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    if (activeNetwork != null && activeNetwork.isConnected()) {
	        return true;
	    }
	    return false;
	}

     
     /**
      * Reads both text fields and chooses web or offline login. Empty fields stop it here with a
      * dialog.
      */
     private void Login(){
		 
		 EditText txtuser = (EditText) findViewById(R.id.editTextUserName);  
		 EditText txtpsw = (EditText) findViewById(R.id.editTextPassword);
		 final String username = txtuser.getText().toString();
		 final String password = txtpsw.getText().toString();
		 
		 // Only truly empty strings are rejected; a field holding just spaces passes on.
		 if (username.equals("") || password.equals("")){
    		 AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
			  dlg.setTitle("Fout bij inloggen"); 
			  dlg.setMessage("Vul uw gebruikersnaam en wachtwoord in.");
			  dlg.setCancelable(false);
			  dlg.setPositiveButton("Ok", null);			 				     			  
			  dlg.show();  return;
		 }
		 
	     if (hasConnection()){
	    	 //Web Login
		     this.runOnUiThread(new Runnable() {
				 public void run() {
					 // Here "Login" means the inner AsyncTask class, not the method of the same
					 // name.
					 Login newlogin = new Login();
					 newlogin.execute(username,password);
				 }
			 });
	     }
	     else //Offline login
	     {	     
	    	 // Runs synchronously on the UI thread, reading only the local database.
	    	 OfflineLogin(username,password);
	    	 
	     }
     }

     
     /**
      * No empty-username check here; the username is sent as is and the web service's response
      * decides success or failure.
      */
     public void LoginForgetPassword(View view){
		 
		 EditText txtuser = (EditText) findViewById(R.id.editTextUserName);  
		 final String username = txtuser.getText().toString();
		 
	     if (hasConnection()){
	    	 //Get New Password via WebService
		     this.runOnUiThread(new Runnable() {
				 public void run() {
					 ForgetPassword newforgetpassword = new ForgetPassword();
					 newforgetpassword.execute(username);
				 }
			 });
	     }
	     else 
	     {	     
	    	 //Show message		    	 
			     this.runOnUiThread(new Runnable() {
					 public void run() {
						 AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
						 dlg.setTitle("Fout"); 
						 dlg.setMessage("Er is geen internet beschikbaar om een wachtwoord op te halen");
						 dlg.setCancelable(false);
						 dlg.setPositiveButton("Ok", null);			 				     			  
						 dlg.show();
					 }
				 });
	    	 
	    	 
	    	 
	     }
     }
     
     /**
      * Looks up the user by name in the local database and accepts the login only if CheckPassword
      * passes. It is called from the UI thread by Login and from the Login task's background
      * thread on a "Network Issue" response, so the failure dialog is posted through
      * runOnUiThread.
      */
     private void OfflineLogin(String username, String password){
		 User u = new User(db);
		 u.GetUserByUserName(username);
        
        //User found in localdb
        if (u.CheckPassword(password))
        {
    		 GlobalVariables.SetTeacherID(u.TeacherId);
   			 GlobalVariables.SetUserID(u.Id);
   			 GlobalVariables.SetSchoolID(u.SchoolId);
   			 MainActivity.LogedIn = true;
       		 //All well done go to Main LessonList view
   		    finish();
            Time seldate = new Time(Time.getCurrentTimezone());
            seldate.setToNow();
            GlobalVariables.SetCurrentDate(seldate);
            // Unlike the web path, this path also sets the today date from the same timestamp.
            GlobalVariables.SetTodayDate(seldate);
			 //Get the Change Words
			 //First locally 
			 ChangeWords cw = new ChangeWords(db);
			 // Offline, the change words come only from the copy the web login saved earlier for
			 // this school.
			 GlobalVariables.SetWords(cw.GetChangeWordsList(u.SchoolId,db));

   		    Intent intent = new Intent(MainActivity.context , LessonListActivity.class);
   		    startActivity(intent);  
        }
        else
        {        
        //User not found --- show message
					 this.runOnUiThread(new Runnable() {
							 public void run() {
								 AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
								 dlg.setTitle("Fout bij inloggen"); 
								 dlg.setMessage("Controleer de gebruikersnaam en het wachtwoord");
								 dlg.setCancelable(false);
								 dlg.setPositiveButton("Ok", null);			 				     			  
								 dlg.show();
							 }
						 });

        }
     }
     
     /**
      * Asks the web service to send a new password by email. onPreExecute shows a progress dialog
      * on the UI thread, and doInBackground dismisses it on every path before posting a result
      * dialog through runOnUiThread.
      */
     class ForgetPassword extends AsyncTask<String, Void, Void> {
			 private Exception exception;
			 ProgressDialog progress;
			     @Override
			     protected void onPreExecute() {
			         progress = ProgressDialog.show(MainActivity.this, "Wachtwoord vergeten", "Een email met het nieuwe wachtwoord wordt verstuurd...");
			         super.onPreExecute();
			     }
			     
		    protected void onPostExecute() {
		        super.onPostExecute(null);
		        progress.dismiss();
		    }
		    
		    @Override
		     protected Void doInBackground(String... params) {
			        try {
			        	String username = params[0];
			        	 			             
					     UserSoap cs = new UserSoap(MainActivity.context);			 		     										 
						 String resp = cs.GetNewPassword(username);
						 // A non-empty response means the request failed
						 if (!resp.equals("") && !resp.equals("anyType{}")){
							 progress.dismiss();
							 MainActivity.this.runOnUiThread(new Runnable() {
								 public void run() {
									 AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
									 dlg.setTitle("Fout"); 
									 dlg.setMessage("Probeer nogmaals en vul de gebruikersnaam in");
									 dlg.setCancelable(false);
									 dlg.setPositiveButton("Ok", null);			 				     			  
									 dlg.show();
								 }
							 });
						 }
						 else
						 {
							 progress.dismiss();
							 MainActivity.this.runOnUiThread(new Runnable() {
								 public void run() {
									 AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
									 dlg.setTitle("Wachtwoord vergeten"); 
									 dlg.setMessage("Een email met het nieuwe wachtwoord is verstuurd");
									 dlg.setCancelable(false);
									 dlg.setPositiveButton("Ok", null);			 				     			  
									 dlg.show();
								 }
							 });							 
						 }
			        }	
			        catch (final Exception e) {
			        	// Any exception, including from network calls, is shown with its message
			        	// in an error dialog; the stored exception is not read elsewhere in this
			        	// class.
			        	progress.dismiss();
			            this.exception = e;
			            MainActivity.this.runOnUiThread(new Runnable() {
			            	public void run() {
			            		new AlertDialog.Builder(MainActivity.this).setTitle("Fout").setMessage(e.getMessage())
			            				.setCancelable(false).setPositiveButton("Ok", null).show();
			            	}
			            });
			        }		             
		        
		        return null;
		     }
		 }
	 
     /**
      * Web login: checks the credentials with the server, then fetches the user and teacher,
      * stores the user locally, fetches and saves the change words and syncs today's data, all
      * under one progress dialog.
      */
     class Login extends AsyncTask<String, Void, Void> {
	 private Exception exception;
	 ProgressDialog progress;
	     @Override
	     protected void onPreExecute() {
	         progress = ProgressDialog.show(MainActivity.this, "Data wordt geladen", "Een ogenblik geduld a.u.b...");
	         super.onPreExecute();
	     }
		 
	     @Override
	     protected Void doInBackground(String... params) {
		        try {
		        	String username = params[0];
		        	String password = params[1];	 			             
		        	 
		        	 //Check if username and password is filled in
		        	 if (!username.equals("") && !password.equals("")){
				         
					     UserSoap cs = new UserSoap(MainActivity.context);	
					 										 
						 String resp = cs.Login(username, password);
						 // Same success convention as the password reset: an empty string or
						 // "anyType{}" means the credentials were accepted.
						 if (resp.equals("") || resp.equals("anyType{}")){
						 //Login via Web was ok
						 //Get the rest of the data configurations
						 //Get the user using the user name
						 User u = cs.GetUserByUserName(username);
						 //Get the teacher by user
						 cs.GetTeacherByUser(u);
						 //Check the local database of the User
						 User tu = new User(db);
						 // Reads the local copy by the server's user ID; its SchoolId decides
						 // below whether to update or insert.
						 tu.Read(u.Id);
						 
						 // The typed password is set on the server's user object before that
						 // object is written to the local database.
						 u.SetPassword(password);
						 if (tu.SchoolId > 0){
							 //User found --- update it - Only if user is new insert it new
							 //If not new you will lose offline data
							 u.Save(db);
						 }
						 else
						 {
							 u.Insert(db);
						 }
						 
						 GlobalVariables.SetTeacherID(u.TeacherId);
						 GlobalVariables.SetUserID(u.Id);
						 GlobalVariables.SetSchoolID(u.SchoolId);
						 
						 //Get the Change Words
						 //First online then locally
						 ChangeWordsSoap cwsoap = new ChangeWordsSoap(MainActivity.context);
						 ArrayList<ChangeWords> cwlist = cwsoap.SelectChangeWordsBySchool(u.SchoolId);
						 ChangeWords cw = new ChangeWords(db);
						 // The server list goes into the local database, where OfflineLogin reads
						 // it, and into GlobalVariables for this session.
						 cw.SaveChangeWordsList(cwlist, db);
						 GlobalVariables.SetWords(cwlist);
						 
						 MainActivity.LogedIn = true;
						 //All well done go to Main LessonList view
						 SyncClass.SyncFromServerToday(MainActivity.context, db, u);
						 
							 progress.dismiss();
			        		 MainActivity.this.finish();
				            Time seldate = new Time(Time.getCurrentTimezone());
				            seldate.setToNow();
				            GlobalVariables.SetCurrentDate(seldate);
					         Intent intent = new Intent(MainActivity.context , LessonListActivity.class);
				             MainActivity.this.startActivity(intent);	
				             
				             

						 }
						 else
						 {
							 // This exact response switches to the local-database login instead of
							 // showing a credentials error.
							 if (resp.equals("Network Issue")){
								 //Try offline
								 progress.dismiss();
								 OfflineLogin(username, password);
							 }
							 else{
							 //User not found --- show message
								 progress.dismiss();
								 MainActivity.this.runOnUiThread(new Runnable() {
									 public void run() {
										 AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
										 dlg.setTitle("Fout bij inloggen"); 
										 dlg.setMessage("Controleer de gebruikersnaam en het wachtwoord");
										 dlg.setCancelable(false);
										 dlg.setPositiveButton("Ok", null);			 				     			  
										 dlg.show();
									 }
								 });
							 }
						 }
		        	 }
		        	 else
		        	 {
		        		 progress.dismiss();
						 MainActivity.this.runOnUiThread(new Runnable() {
							 public void run() {
								 AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
								 dlg.setTitle("Fout bij inloggen"); 
								 dlg.setMessage("Controleer de gebruikersnaam en het wachtwoord");
								 dlg.setCancelable(false);
								 dlg.setPositiveButton("Ok", null);			 				     			  
								 dlg.show();
							 }
						 });	
		        	 }
		        	 		        	 
		        } 
		        catch (final Exception e) {
		        	// Any failure in the web calls or the local save ends here, and the exception
		        	// message is shown under the login error title.
		        	progress.dismiss();
		            this.exception = e;
		            MainActivity.this.runOnUiThread(new Runnable() {
		            	public void run() {
		            		new AlertDialog.Builder(MainActivity.this).setTitle("Fout bij inloggen").setMessage(e.getMessage())
		            				.setCancelable(false).setPositiveButton("Ok", null).show();
		            	}
		            });
		        }		             
	        
	        return null;
	     }
	 }
     
 
}
