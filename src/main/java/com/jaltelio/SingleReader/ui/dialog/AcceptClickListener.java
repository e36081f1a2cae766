/*
 * Accepting the user agreement stores "0" under SettingShowCopyright in the reader database,
 * whichever button index is passed.
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.content.DialogInterface;

import com.jaltelio.SingleReader.db.ReaderDatabase;

final class AcceptClickListener implements DialogInterface.OnClickListener {
	AcceptClickListener(final ReaderDatabase readerDatabase) {
		this.readerDatabase = readerDatabase;
	}

	private final ReaderDatabase readerDatabase;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		readerDatabase.putSetting("SettingShowCopyright", "0");
	}
}
