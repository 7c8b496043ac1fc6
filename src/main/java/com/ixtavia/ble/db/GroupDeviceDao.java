/*
 * Stores address-to-group rows in an SQLite table that the nested helper creates on first open.
 * Reads return every row and leave filtering to callers, while deletes go by group name.
 */
package com.ixtavia.ble.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The lamps of each group, in the group_device table of the app's own database.
 */
public class GroupDeviceDao {
	public static final String TABLE = "group_device";
	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_GROUP = "group_name";

	private final DbHelper dbHelper;

	public GroupDeviceDao(Context context) {
		dbHelper = new DbHelper(context);
	}

	public ArrayList<GroupDevice> getAllGroupDevices() {
		ArrayList<GroupDevice> list = new ArrayList<GroupDevice>();
		// No selection, so every row comes back in the table's own order.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{COLUMN_ADDRESS, COLUMN_GROUP},
				null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(new GroupDevice(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByGroup(String groupName) {
		// Removes every row with that group name; an unknown name removes none.
		dbHelper.getWritableDatabase().delete(TABLE, COLUMN_GROUP + " = ?", new String[]{groupName});
	}

	public static class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			// onCreate runs only when the database file does not exist yet.
			super(context, "ledble.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ADDRESS + " TEXT NOT NULL, " + COLUMN_GROUP
					+ " TEXT NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
