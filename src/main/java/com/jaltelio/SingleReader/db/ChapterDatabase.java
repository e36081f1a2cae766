/*
 * Serves chapter text, chapter and volume listings, and raw byte content for VIP chapters from a
 * SQLite file named chapters.qd. On first use the constructor copies that file from the app's
 * assets into the database directory, then opens it read-write. Each read method reopens the
 * handle if needed, runs one query, and closes its cursor in finally. On an exception the error is
 * printed, and the method returns what it has read so far: null, or a partial or empty list.
 */
package com.jaltelio.SingleReader.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltelio.SingleReader.model.BookSummary;
import com.jaltelio.SingleReader.model.NameValue;
import com.jaltelio.SingleReader.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ChapterDatabase
{
	private SQLiteDatabase database;
	private String path;
	private Context context;

	public ChapterDatabase(Context ctx)
	{
		this.context = ctx;
		File chapterDBFile = this.context.getDatabasePath("chapters.qd");
		// The asset is copied only when no file exists yet, so an existing database is kept. An
		// IOException is only printed, and construction still goes on to open the path.
		if (!chapterDBFile.exists())
		{
			InputStream fis = null;
			try
			{
				fis = this.context.getResources().getAssets().open("chapters.qd");
				FileUtils.copyStream(fis, chapterDBFile);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (fis != null)
						fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		this.path = chapterDBFile.getAbsolutePath();
		openDatabase();
	}
	private void openDatabase()
	{
		// A handle that is still open is kept as is; a new one is opened only when none exists or
		// the old one was closed.
		if (database == null)
		{
			database = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READWRITE);
		}
		else
		{
			if (!database.isOpen())
			{
				database = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READWRITE);
			}
		}
	}
	public final String getChapterContent(int chapterid)
	{
		String content = null;
		Cursor cursor = null;
		try
		{
			if(database==null||!database.isOpen())
			{
				openDatabase();
			}
			// The int id is concatenated into the WHERE clause. If several rows match, the loop
			// keeps the last row's Content; if none match, the result is null.
			cursor = database.query("chaptercontent", new String[] { "Content" }, "ChapterId=" + chapterid, null, null, null, null);
			while (cursor.moveToNext())
			{
				content = cursor.getString(cursor.getColumnIndex("Content"));
			}
			return content;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return content;
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
		}
		
	}
	public final ArrayList getChapters()
	{
		ArrayList list = new ArrayList();
		Cursor cursor = null;
		try
		{
			if((database==null||!database.isOpen()))
			{
				openDatabase();
			}

				// Rows are sorted by IsVip, then VolumeCode, then ChapterId.
				cursor = database.query("chapter", null, null, null, null, null, "IsVip,VolumeCode,ChapterId");
				while (cursor.moveToNext())
				{
					BookSummary bs = new BookSummary();
					// BookSummary fields are reused for chapter data: ChapterId goes into bookId,
					// ChapterName into bookName, IsDownloaded into status, and IsVip into
					// chapterCount.
					bs.bookId = cursor.getInt(cursor.getColumnIndex("ChapterId"));
					bs.bookName = cursor.getString(cursor.getColumnIndex("ChapterName"));
					bs.status = cursor.getInt(cursor.getColumnIndex("IsDownloaded"));
					bs.chapterCount= cursor.getInt(cursor.getColumnIndex("IsVip"));
					bs.price=cursor.getInt(cursor.getColumnIndex("Price"));
					bs.updateTime=cursor.getLong(cursor.getColumnIndex("UpdateTime"));
					bs.wordCount=cursor.getInt(cursor.getColumnIndex("WordsCount"));
					bs.volumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
					list.add(bs);
				}
				return list;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return list;
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
		}
	}
	public final ArrayList getVolumes()
	{
		Cursor cursor = null;
		if(!database.isOpen())
		{
			openDatabase();
		}
		ArrayList volumes = new ArrayList();
		try
		{
			cursor = database.query("volume", null, null, null, null, null, null);
			while (cursor.moveToNext())
			{
				NameValue entity = new NameValue();
				// name holds the VolumeCode, the same key that getChapters stores in each entry's
				// volumeCode, and value holds the display name.
				entity.name = cursor.getString(cursor.getColumnIndex("VolumeCode"));
				entity.value = cursor.getString(cursor.getColumnIndex("VolumeName"));
				volumes.add(entity);
			}
			return volumes;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return volumes;
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
		}
		
	}
	public final byte[] getVipChapterContent( int chapterid)
	{
		Cursor cursor = null;
		byte[] contentByte = null;
		try
		{
			if(database==null||!database.isOpen())
			{
				openDatabase();
			}
			cursor = database.query("vipchaptercontent", new String[] { "Content" }, "ChapterId=" + chapterid, null, null, null, null);
			while (cursor.moveToNext())
			{
				// The content is read as a blob rather than a string; the last matching row wins,
				// and the result is null when none match.
				contentByte = cursor.getBlob(cursor.getColumnIndex("Content"));
			}
			return contentByte;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return contentByte;
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
		}
		
	}
	public final void close()
	{
		// While a transaction is in progress the handle is left open; finalize closes it later if
		// it is still open.
		if(database != null && !database.inTransaction())
		{
			database.close();
		}
	}
	@Override
	protected final void finalize() throws Throwable
	{
		if(database!=null)
		{
			if(database.isOpen())
			{
				database.close();
			}
		}
		super.finalize();
	}
}
