package com.jaltelio.SingleReader.ui.dialog;

import android.content.DialogInterface;

import com.jaltelio.SingleReader.db.ReaderDatabase;

final class AcceptClickListener implements DialogInterface.OnClickListener {
	AcceptClickListener(final ReaderDatabase readerDatabase) {
		dialog = readerDatabase;
	}

	private final ReaderDatabase dialog;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		ReaderDatabase readerDatabase = this.dialog;
		String s = "0";
		// Stores 0 under this key when the user accepts the agreement.
		readerDatabase.putSetting("SettingShowCopyright", s);
	}
}
