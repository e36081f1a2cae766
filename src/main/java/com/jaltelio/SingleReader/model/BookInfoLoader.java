/*
 * Builds a BookInfo from the bundled asset bookinfo.json. The JSON supplies the id, name, author,
 * description, channel and counts, while status, type and format are fixed values and the file
 * name is derived from the id. If readAsset returns null the result is null. Any read or parse
 * failure is printed and also gives null.
 */
package com.jaltelio.SingleReader.model;

import android.content.Context;

import com.jaltelio.SingleReader.util.FileUtils;

import org.json.JSONObject;

public final class BookInfoLoader {

	public static BookInfo loadBookInfo(Context context) {
		BookInfo bookInfo = null;
		try {
			byte[] jsonBuffer = FileUtils.readAsset(context, "bookinfo.json");
			if (jsonBuffer != null) {
				String jsonString = new String(jsonBuffer);
				JSONObject jsonObj = new JSONObject(jsonString);
				BookInfo info = new BookInfo();
				info.bookId = jsonObj.getInt("BookId");
				info.bookName = jsonObj.getString("BookName");
				info.status = 0;
				// A book id of 1024 gives the file name 1024.qd.
				info.fileName = String.valueOf(info.bookId) + ".qd";
				info.format = "qd";
				info.updateTime = System.currentTimeMillis();
				info.author = jsonObj.getString("Author");
				info.type = 0;
				info.updateTime = System.currentTimeMillis();
				// HTML line breaks in the description become newline characters.
				info.description = jsonObj.getString("Description").replaceAll("<br>", "\n");
				info.channelId = jsonObj.getString("ChannelId");
				info.wordCount = jsonObj.getInt("WordsCnt");
				info.clickCount = jsonObj.getInt("ClickAll");
				info.categoryId = jsonObj.getInt("CategoryId");
				info.relatedId = jsonObj.getInt("RelatedId");
				// The result is assigned only after every key has been read, so a missing key
				// gives null rather than a half-filled object.
				bookInfo = info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookInfo;
	}
}
