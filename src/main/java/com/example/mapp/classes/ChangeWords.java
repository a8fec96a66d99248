/*
 * Each instance holds one text replacement rule (one row of the ChangeWords table, tied to a
 * school), and Format applies the rules held in GlobalVariables to a string. Most methods take a
 * DatabaseClass and store it in DB, but Read uses the DB already set, so the instance must come
 * from the DatabaseClass constructor or an earlier call before Read. SaveChangeWordsList replaces
 * stored rules wholesale by deleting and then inserting.
 */
package com.example.mapp.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChangeWords {

	public Integer Id = 0;
	DatabaseClass DB = null;
	public Integer SchoolId = 0;
	public Integer Order = 0;
	public String FromText = "";
	public String ToText = "";
	public String Error ="";
		
	public ChangeWords()
	{
		super();
	}
	
	public ChangeWords(DatabaseClass db)
	{
		super();
		DB = db;
	}
	
	/**
	 * Rules are applied in list order, so later rules act on the output of earlier ones: with a→b
	 * then b→c, "a" becomes "c". A rule whose replace throws, such as one with a null FromText, is
	 * skipped, and a null text comes back as null.
	 */
	public static String Format(String text)
	{
		String ftext = text;
		
		try {

		List<ChangeWords> list = GlobalVariables.GetWords(); //get the change words list
				
		for (ChangeWords cw :list){
			try {
			ftext = ftext.replace(cw.FromText,cw.ToText); // here could be exceptions
			}
			catch (Exception e)
			{
			continue;	
			}
		}
		
		}
		catch (Exception e) {
		
		}
		
		return ftext;
	}
	
	public void Insert(DatabaseClass db)
	{
		DB = db;
		
		ContentValues cv= new ContentValues();
		
		cv.put("Id" , Id);
		cv.put("SchoolId",SchoolId);
		cv.put("FromText", FromText);
		cv.put("ToText", ToText);
		
		SQLiteDatabase dbhandlerwrite = DB.getWritableDatabase();
		dbhandlerwrite.insert("ChangeWords", null, cv);		
	}
	
	public void Save(DatabaseClass db)
	{
		DB = db;
		
		ContentValues cv= new ContentValues();
		
		cv.put("Id" , Id);
		cv.put("SchoolId",SchoolId);
		cv.put("FromText", FromText);
		cv.put("ToText", ToText);
		
		// Id 0 marks an unsaved item; an update whose Id matches no row changes nothing and
		// inserts nothing.
		if (Id!=0)
		{
		String[] id={Integer.toString(Id)};	
		SQLiteDatabase dbhandlerwrite = DB.getWritableDatabase();
		dbhandlerwrite.update("ChangeWords",cv,"ID=?",id);
		}
		else //if id==0 then it is new insert
		{
		SQLiteDatabase dbhandlerwrite = DB.getWritableDatabase();
		dbhandlerwrite.insert("ChangeWords", null, cv);	
		}
	}
	
	public void Read(Integer myid)
	{
		Cursor cursor=DB.getReadableDatabase().rawQuery("SELECT Id,SchoolId,FromText,ToText FROM ChangeWords WHERE Id="+ myid.toString(), null);
		
		try {
			// If several rows match, the fields end with the last row's values; if none match, the
			// fields keep their previous values.
			while (cursor.moveToNext())
			{
				
				Id =myid;
				SchoolId = cursor.getInt(1);
				FromText = cursor.getString(2);
				ToText = cursor.getString(3);
			}
		}catch (Exception e)
		{
			
		}
		
		cursor.close();
				
	}
	
	public void Delete(DatabaseClass db)
	{
		DB = db;
		String[] id={Integer.toString(Id)};
		DB.getWritableDatabase().delete("ChangeWords","Id=?",id);
	}
	
	public ArrayList<ChangeWords> GetChangeWordsList(Integer SchoolID, DatabaseClass db)
	{
	 DB = db;
	 ArrayList<ChangeWords> list = new ArrayList<ChangeWords>();
		
	 Cursor cursor=DB.getReadableDatabase().rawQuery("SELECT Id,SchoolId,FromText,ToText " +
		"FROM ChangeWords WHERE SchoolId="+ SchoolID.toString(), null);
	 
	 try {
		 while (cursor.moveToNext())
		 {			
			ChangeWords sl = new ChangeWords(db);

			sl.Id = cursor.getInt(0);
			sl.SchoolId = cursor.getInt(1);
			sl.FromText = cursor.getString(2);
			sl.ToText = cursor.getString(3);

			list.add(sl);
		}
	 }
	 catch (Exception e) {
		 
	 }
	 	 
	 cursor.close();
	return list;
	}
	
	
	public void SaveChangeWordsList (ArrayList<ChangeWords> list, DatabaseClass db)
	{
		// Old rows are chosen by the global school ID, not by the SchoolId of the new items, and
		// each Delete removes every row that shares that Id.
		ArrayList<ChangeWords> oldlist = GetChangeWordsList (GlobalVariables.GetSchoolID(),db);
		
		for (ChangeWords c:oldlist)
		{
			c.Delete(db);
		}
		
		for (ChangeWords c:list)
		{
			c.Insert(db);
		}
	}
}
