/*
 * Checks that Save on a Student or User with Id 0 inserts it under a fresh Id. It also checks that
 * a second Save of the same object updates that row instead of adding another.
 */
package com.example.mapp.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.DatabaseUtils;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	static User user(String name) {
		User u = new User();
		u.UserName = name;
		u.DateOfBirth = u.InsertDate = u.LastChangeDate = new Date();
		return u;
	}

	@Test
	public void newStudentsAndUsersGetTheirOwnIdsAndAreSavedAgainInPlace() {
		DatabaseClass db = new DatabaseClass(RuntimeEnvironment.getApplication());
		Student anna = LeftMenuTest.student(0, "Anna", "Vries", "1A");
		Student piet = LeftMenuTest.student(0, "Piet", "Bakker", "1A");
		anna.Save(db);
		piet.Save(db);
		anna.LastName = "de Vries";
		// Anna already has an Id from her first Save, so this call updates her row; the count of
		// two shows that no third row was added.
		anna.Save(db);
		assertEquals(2, new Student(db).GetAllStudents().size());
		Student read = new Student(db);
		read.Read(anna.Id);
		assertEquals("de Vries", read.LastName);
		read.Read(piet.Id);
		assertEquals("Bakker", read.LastName);

		User jan = user("jan"), els = user("els");
		jan.Save(db);
		els.Save(db);
		jan.Save(db);
		assertNotEquals(jan.Id, els.Id);
		// Counts the rows of the "User" table directly, so a duplicate from jan's second Save
		// would show as 3.
		assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "User"));
		User u = new User(db);
		u.Read(jan.Id);
		assertEquals("jan", u.UserName);
	}
}
