/*
 * Maps one row of the local "User" table to public fields and back. The constructors fill
 * defaults. Insert and Save write every column through ContentValues, formatting dates with the
 * database's dateFormat, while Read and GetUserByUserName fill the fields from the same 18-column
 * SELECT. Save chooses between update and insert by Id, and gives an Id of 0 a new negative Id.
 * SetPassword and CheckPassword share HashPassword's "salt:hash" format. The DB field must be set
 * before Read or GetUserByUserName are called.
 */
package com.example.mapp.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Base64;

import java.security.SecureRandom;
import java.text.ParseException;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class User {
	
	/**
	 * An Id of 0 means the row is not stored yet, so Save inserts instead of updating; negative
	 * values come from Save's insert branch.
	 */
	public Integer Id;
    public Integer SchoolId;
    public String Initials;
    public String FirstName;
    public String Insertion;
    public String LastName;
    /**
     * Holds either the "salt:hash" text from SetPassword or, for an older row, the password as
     * typed; CheckPassword tells the two apart by the colon.
     */
    public String Password;
    public Date DateOfBirth;
    public String UserName;
    public String Information;
    public Integer Active;
    public Date InsertDate; 
    public Date LastChangeDate; 
    public String Source; 
    public Integer RoleId;
    public Integer TeacherId; 
    public String TeacherExternalId;
    /**
     * When left null, Insert and Save replace it with the value parsed from "2000-01-01 12:00:00"
     * by the database date format before writing.
     */
    public Date LastSyncDate;
    public String Error;
    
    
    /**
     * Both constructors set the same defaults, with Active at 1; the four Date fields stay null,
     * and only LastSyncDate gets a fallback when the row is written.
     */
    public User()
    {
    	Id = 0;
        SchoolId = 0;
        Initials = "";
        FirstName = "";
        Insertion = "";
        LastName = "";
        Password = "";
        UserName = "";
        Information = "";
        Active = 1;
        Source = "";
        RoleId = 0;
        TeacherId = 0;
        TeacherExternalId = "";
        Error = "";
    }
    
    
    /**
     * Read and GetUserByUserName use this handle, so it must first be set through the
     * DatabaseClass constructor or an earlier Insert, Save or Delete.
     */
    DatabaseClass DB = null;

    public User(DatabaseClass db)
    {
        DB = db;

       Id = 0;
       SchoolId = 0;
       Initials = "";
       FirstName = "";
       Insertion = "";
       LastName = "";
       Password = "";
       UserName = "";
       Information = "";
       Active = 1;
       Source = "";
       RoleId = 0;
       TeacherId = 0;
       TeacherExternalId = "";
       Error = "";
    }

    /**
     * Writes the row with whatever Id the field holds, including 0, unlike Save, which replaces 0
     * with a new negative Id.
     */
    public void Insert(DatabaseClass db){
    	
    	DB = db;
    	
		ContentValues cv = new ContentValues();
    	
    	cv.put("Id", Id);
    	cv.put("SchoolId", SchoolId);
    	cv.put("Initials", Initials);
    	cv.put("FirstName", FirstName);
    	cv.put("Insertion", Insertion);
    	cv.put("LastName", LastName);
    	cv.put("DateOfBirth", DB.dateFormat.format(DateOfBirth));
    	cv.put("Password", Password);
    	// Stored in lower case so that GetUserByUserName, which lowercases its argument, finds the
    	// row whatever case was typed.
    	cv.put("UserName", UserName.toLowerCase());
    	cv.put("Information", Information);
    	cv.put("Active", Active);
    	cv.put("InsertDate", DB.dateFormat.format(InsertDate));
    	cv.put("LastChangeDate", DB.dateFormat.format(LastChangeDate));
    	cv.put("Source", Source);
    	cv.put("RoleId", RoleId);
    	cv.put("TeacherId", TeacherId);
    	cv.put("TeacherExternalId", TeacherExternalId);
    	

		// A failure to parse the fallback or to format the date is swallowed, and the row is then
		// written without a LastSyncDate value.
		try {
			if (LastSyncDate == null)
			{
				LastSyncDate= DB.dateFormat.parse("2000-01-01 12:00:00");
			}
	    	cv.put("LastSyncDate", DB.dateFormat.format(LastSyncDate));
		} catch (Exception e) {
		
		}
		
    	DB.getWritableDatabase().insert("User", null, cv);
    }
    
    public void Save(DatabaseClass db){
    	
    	DB = db;
    	
		ContentValues cv = new ContentValues();
    	
    	cv.put("Id", Id);
    	cv.put("SchoolId", SchoolId);
    	cv.put("Initials", Initials);
    	cv.put("FirstName", FirstName);
    	cv.put("Insertion", Insertion);
    	cv.put("LastName", LastName);
    	cv.put("DateOfBirth", DB.dateFormat.format(DateOfBirth));
    	cv.put("Password", Password);
    	cv.put("UserName", UserName.toLowerCase());
    	cv.put("Information", Information);
    	cv.put("Active", Active);
    	cv.put("InsertDate", DB.dateFormat.format(InsertDate));
    	cv.put("LastChangeDate", DB.dateFormat.format(LastChangeDate));
    	cv.put("Source", Source);
    	cv.put("RoleId", RoleId);
    	cv.put("TeacherId", TeacherId);
    	cv.put("TeacherExternalId", TeacherExternalId);
    	
		try {
			if (LastSyncDate == null)
			{
				LastSyncDate= DB.dateFormat.parse("2000-01-01 12:00:00");
			}
	    	cv.put("LastSyncDate", DB.dateFormat.format(LastSyncDate));
		} catch (Exception e) {
		
		}
    	
    	// Any nonzero Id, positive or negative, takes the update path; if no row has that Id,
    	// nothing changes and no row is inserted.
    	if (Id != 0)
		{
    		String[] id  = new String[1];
    		
    		id[0] = Integer.toString(Id);
    		
    		DB.getWritableDatabase().update("User", cv, "ID=?", id);
		}
		else
		{
			// A new user gets the next unused negative Id, which marks a row that exists only on the
			// device, so that it is told apart from the next new user and saved again in place.
			Id = (int) DatabaseUtils.longForQuery(DB.getReadableDatabase(), "SELECT IFNULL(MIN(Id), 0) - 1 FROM User WHERE Id < 0", null);
			// Replaces the 0 put above. For example, with existing Ids -1 and -3 the query gives
			// -3 - 1 = -4; with no negative Ids, IFNULL gives 0 - 1 = -1.
			cv.put("Id", Id);
        	DB.getWritableDatabase().insert("User", null, cv);
		}
    	
    }

    /**
     * Keeps only a random salt and the PBKDF2 hash of the password with it ("salt:hash"), so the
     * local database never holds the password itself.
     */
    public void SetPassword(String password){
    	// The 16 random bytes become 24 characters of Base64 text, and HashPassword salts with
    	// that text, not the raw bytes, so CheckPassword can take the same salt back from the
    	// stored string.
    	byte[] salt = new byte[16];
    	new SecureRandom().nextBytes(salt);
    	Password = HashPassword(password, Base64.encodeToString(salt, Base64.NO_WRAP));
    }

    /**
     * Checks a typed password against the stored one. A password stored before it was hashed, by
     * an earlier version, is compared as it is until the next online login hashes it.
     */
    public boolean CheckPassword(String password){
    	// Base64 text never contains a colon, so the first colon always ends the salt; the typed
    	// password is hashed with that salt, and the whole "salt:hash" string is compared.
    	int colon = Password.indexOf(':');
    	return Password.equals(colon < 0 ? password : HashPassword(password, Password.substring(0, colon)));
    }

    static String HashPassword(String password, String salt){
    	try {
    		// With 10000 iterations and a 256-bit key the hash is 32 bytes, 44 Base64 characters;
    		// the salt input is the UTF-8 bytes of the salt text.
    		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
    				new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 256)).getEncoded();
    		return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
    	} catch (Exception e) {
    		// Checked exceptions are wrapped as unchecked, so SetPassword and CheckPassword throw
    		// instead of storing or comparing a partial result.
    		throw new IllegalStateException(e);
    	}
    }

    
    /**
     * The id is joined into the SQL text, and Id is taken from the argument rather than column 0.
     * If no row matches, every field keeps its earlier value.
     */
    public void Read(Integer myid){
    	
    	Cursor cursor = DB.getReadableDatabase().rawQuery("SELECT Id,SchoolId,Initials,FirstName,Insertion,LastName,DateOfBirth,Password,UserName,Information,Active,InsertDate "
				+ ",LastChangeDate ,Source ,RoleId,TeacherId,TeacherExternalId, LastSyncDate FROM User WHERE Id=" + myid.toString() , null);

    	
    	// Any other exception ends the loop silently and leaves the fields read so far; the cursor
    	// is still closed afterwards.
    	try { 
		     while (cursor.moveToNext()) {
		         Id = myid;
	 	         // Column indexes follow the order of the SELECT above, so adding or moving a
	 	         // column means changing both places.
	 	         SchoolId = cursor.getInt(1);
		         Initials =	DB.GetStringFromCursor(cursor, 2);
		         FirstName = DB.GetStringFromCursor(cursor, 3);
		         Insertion = DB.GetStringFromCursor(cursor, 4);
		         LastName = DB.GetStringFromCursor(cursor, 5);
		         try {
		        	 // A date that fails to parse leaves that field with its earlier value, which
		        	 // is null on a fresh object.
		        	 DateOfBirth = DB.dateFormat.parse(DB.GetStringFromCursor(cursor, 6));
		         } catch (ParseException e) {
		        	 
		         }
		         Password = DB.GetStringFromCursor(cursor, 7);
		         UserName = DB.GetStringFromCursor(cursor, 8);
		         Information = DB.GetStringFromCursor(cursor, 9);
		         Active = cursor.getInt(10);
		         try {
		        	 InsertDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor, 11));
		         } catch (ParseException e) {
		        	 
		         }
		         try {
		        	 LastChangeDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor, 12));
		         } catch (ParseException e) {
		        	 
		         }
		         Source = DB.GetStringFromCursor(cursor, 13);
		         RoleId = cursor.getInt(14);
		         TeacherId = cursor.getInt(15);
		         TeacherExternalId = DB.GetStringFromCursor(cursor, 16);

		         try {
		 	        	 LastSyncDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor, 17));
		 	         } catch (ParseException e) {
		 	        	 
		 	         }
		         
		    }
    	} catch (Exception ex) {
    		
    	} 
		cursor.close();
		
    }
    
    /**
     * Matches on the lowercased name and takes Id from column 0, so a caller can look up the Id by
     * name; if no row matches, the fields stay unchanged.
     */
    public void GetUserByUserName(String username){
    	Cursor cursor = DB.getReadableDatabase().rawQuery("SELECT Id,SchoolId,Initials,FirstName,Insertion,LastName,DateOfBirth,Password,UserName,Information,Active,InsertDate "
				+ ",LastChangeDate ,Source ,RoleId,TeacherId,TeacherExternalId, LastSyncDate FROM User WHERE UserName=?" , new String[] { username.toLowerCase() });

    	
    	try { 
		     while (cursor.moveToNext()) {
	 	         
		         Id = cursor.getInt(0);
	 	         SchoolId = cursor.getInt(1);
		         Initials =	DB.GetStringFromCursor(cursor, 2);
		         FirstName = DB.GetStringFromCursor(cursor, 3);
		         Insertion = DB.GetStringFromCursor(cursor, 4);
		         LastName = DB.GetStringFromCursor(cursor, 5);
		         try {
		        	 DateOfBirth = DB.dateFormat.parse(DB.GetStringFromCursor(cursor, 6));
		         } catch (ParseException e) {
		        	 
		         }
		         Password = DB.GetStringFromCursor(cursor, 7);
		         UserName = DB.GetStringFromCursor(cursor, 8);
		         Information = DB.GetStringFromCursor(cursor, 9);
		         Active = cursor.getInt(10);
		         try {
		        	 InsertDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor, 11));
		         } catch (ParseException e) {
		        	 
		         }
		         try {
		        	 LastChangeDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor, 12));
		         } catch (ParseException e) {
		        	 
		         }
		         Source = DB.GetStringFromCursor(cursor, 13);
		         RoleId = cursor.getInt(14);
		         TeacherId = cursor.getInt(15);
		         TeacherExternalId = DB.GetStringFromCursor(cursor, 16);

		         try {
		 	        	 LastSyncDate = DB.dateFormat.parse(DB.GetStringFromCursor(cursor, 17));
		 	         } catch (ParseException e) {
		 	        	 
		 	         }
		         
		    }
    	} catch (Exception ex) {
    		
    	} 
		cursor.close();
    }
    
    /**
     * Removes only the database row whose Id equals the field; the object keeps its values, so a
     * later Save with the same nonzero Id updates nothing.
     */
    public void Delete(DatabaseClass db){
    	
    	DB = db;
    	
		String[] id  = new String[1];
		
		id[0] = Integer.toString(Id);
		
    	DB.getWritableDatabase().delete("User", "Id=?" , id);
    }    
    
    
}
