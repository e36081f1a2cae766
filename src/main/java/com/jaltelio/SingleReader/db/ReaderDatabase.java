/*
 * Keeps the reader's own data in a SQLite database named QDReader, with a setting key/value table
 * and a bookmark table. openDatabase creates the file and both tables the first time, then turns
 * off synchronous writes and pins the version at 1. Each public method reopens a null or closed
 * handle before use. A static lock shared by every instance guards opening and all writes
 * (putSetting, addBookmark and both deletes), while reads run outside it. Read failures are
 * printed and return null, or the rows gathered so far.
 */
package com.jaltelio.SingleReader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltelio.SingleReader.model.KeyValue;
import com.jaltelio.SingleReader.model.ReadRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class ReaderDatabase
{
	private Context context;
	private SQLiteDatabase database;
	/**
	 * Static, so separate ReaderDatabase instances, each with its own handle, serialize opening
	 * and writes against each other.
	 */
	private static Object lock = new Object();

	public ReaderDatabase(Context ctx) {
		// context is always null at this point, so ctx is always stored.
		if (this.context == null)
			this.context = ctx;
		//打开数据库
		openDatabase();
	}
	
	private void openDatabase()
	{
		synchronized (lock)
		{
			long s = System.currentTimeMillis();
			if (database == null||!database.isOpen())
			{
				try
				{
					File dbFile = context.getDatabasePath("QDReader");
					// The parent directory may not exist on a fresh install. mkdir creates only
					// the last folder level.
					String filePath = dbFile.getParent();
					File folder = new File(filePath);
					if(!folder.exists())
					{
						folder.mkdir();
					}
					// An existing file is opened without creating tables, so the setting and
					// bookmark tables are assumed to be there already.
					if(dbFile.exists())
					{
						database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
					}
					//如果数据库不存在
					else
					{
						if(!dbFile.exists())
						{
							try
							{
								dbFile.createNewFile();
							}
							catch(IOException ioe)
							{
								ioe.printStackTrace();
							}
						}
						//创建新的数据库
						try
						{
								database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
								// Key is the primary key, which lets the REPLACE in putSetting
								// overwrite an existing key instead of adding a duplicate.
								database.execSQL("create table setting (Key text primary key ,Value text);");
								// Id is autoincrement, and addBookmark relies on this to assign
								// ids.
								database.execSQL("create table bookmark (Id integer primary key autoincrement,BookId integer,Description text,Position integer,Position2 integer,CreateTime integer,ReadPercent float);");
								database.setVersion(1);
						}
						catch (Exception e)
						{
								e.printStackTrace();
						}
					}
					try
					{
							// With synchronous OFF, SQLite does not wait for data to reach disk,
							// so writes are faster, but a crash or power loss can lose recent
							// writes.
							database.execSQL("PRAGMA synchronous = OFF;");
					}
					catch (Exception e)
					{
							e.printStackTrace();
					}
					// Any existing database, whatever version it reports, is set to version 1.
					if(database.getVersion()!=1)
					{
						try
						{
							database.setVersion(1);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			long e = System.currentTimeMillis();
			String logInfo = "耗时:" + (e - s) + "ms,打开数据库";
		}
	}
	
	public final boolean putSetting(String key, String value)
	{
		if (database == null || !database.isOpen())
		{
			openDatabase();
		}
		synchronized (lock)
		{
			// REPLACE deletes any row with the same Key and then inserts the new one. An SQL error
			// here is not caught, and the method otherwise always reports true.
			database.execSQL("REPLACE into setting (Key,Value) values (?,?)", new Object[] { key, value });
		}
		return true;
	}

	public final KeyValue getSetting(String key)
	{
		Cursor cursor = null;
		try
		{
			if(database==null||!database.isOpen())
			{
				openDatabase();
			}
			// Because Key is the primary key, at most one row matches. The first row is returned,
			// or null when the key is missing or the query fails; SettingUtils relies on that
			// null.
			cursor = database.query("setting", null, "Key = ?", new String[] { key }, null,null, null);
			KeyValue keyvalue = new KeyValue();
			while (cursor.moveToNext())
			{
				keyvalue.key = cursor.getString(cursor.getColumnIndex("Key"));
				keyvalue.value = cursor.getString(cursor.getColumnIndex("Value"));
				return keyvalue;
			}
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
		}
		
	}

	public final ArrayList getSettings()
	{
		ArrayList settingList = new ArrayList();
		Cursor cursor = null;
		try
		{
			if(database==null||!database.isOpen())
			{
				openDatabase();
			}
			cursor = database.query("setting",null, null, null, null, null, null);
			while (cursor.moveToNext())
			{
				KeyValue keyvalue = new KeyValue();
				keyvalue.key = cursor.getString(cursor.getColumnIndex("Key"));
				keyvalue.value = cursor.getString(cursor.getColumnIndex("Value"));
				settingList.add(keyvalue);
			}
			return settingList;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return settingList;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	public final void close()
	{
		if (database != null && database.isOpen())
		{
			try
			{				
				database.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/* 
	 * 添加一条书签
	 */
	public final boolean addBookmark(ReadRecord bookmark)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("Id", bookmark.bookmarkId);
		contentValues.put("BookId", bookmark.bookId);
		contentValues.put("Description", bookmark.chapterName);
		contentValues.put("Position", bookmark.startOffset);
		contentValues.put("Position2", bookmark.endOffset);
		
		contentValues.put("CreateTime", bookmark.timestamp);
		contentValues.put("ReadPercent", bookmark.progress);
		
	
		// Id is dropped so the autoincrement column assigns a fresh id; the record's bookmarkId is
		// ignored. true is returned whatever insert reports.
		contentValues.remove("Id");	

		if (database == null||!database.isOpen())
		{
			openDatabase();
		}
		synchronized (lock)
		{
			database.insert("bookmark", null, contentValues);
		}
		return true;
	}
	/*
	 *  删除书签
	 * */
	public final boolean deleteBookmark(int bookmarkId)
	{
		if (database == null||!database.isOpen())
		{
			openDatabase();
		}
		synchronized (lock)
		{
			// SQLite column names are case-insensitive, so "id" matches Id. Returns true only if a
			// row was actually removed.
			int deletedRows = database.delete("bookmark", "id = " + bookmarkId, null);
			if (deletedRows > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	/*
	 * 删除指定书的书签
	 * */
	public final boolean deleteBookmarksByBook(int bookId)
	{
		if (database == null||!database.isOpen())
		{
			openDatabase();
		}
		synchronized (lock)
		{
			// Returns true even when the book had no bookmarks and nothing was deleted.
			database.delete("bookmark", "bookid = " + bookId, null);
			return true;
		}
	}
	/* 
	 * 返回所有书签，按时间逆排序
	 * */
	public final ArrayList getBookmarks()
	{
		Cursor cursor = null;
		if(database==null||!database.isOpen())
		{
			openDatabase();
		}
		ArrayList bookmarks = new ArrayList();
		try
		{
				// Newest first, ordered by the CreateTime value that addBookmark stored from
				// timestamp.
				cursor = database.query("bookmark", null, null, null, null, null, "CreateTime desc");
				while (cursor.moveToNext())
				{
					ReadRecord bookmark = new ReadRecord();
					// The autoincrement row id is read back into bookmarkId, the value
					// deleteBookmark expects.
					bookmark.bookmarkId = cursor.getInt(cursor.getColumnIndex("Id"));
					bookmark.bookId = cursor.getInt(cursor.getColumnIndex("BookId"));
					bookmark.timestamp = cursor.getLong(cursor.getColumnIndex("CreateTime"));
					bookmark.chapterName = cursor.getString(cursor.getColumnIndex("Description"));
					bookmark.startOffset = cursor.getInt(cursor.getColumnIndex("Position"));
					bookmark.endOffset = cursor.getInt(cursor.getColumnIndex("Position2"));
					bookmark.progress = cursor.getFloat(cursor.getColumnIndex("ReadPercent"));
					bookmarks.add(bookmark);
				}

				return bookmarks;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return bookmarks;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
}
