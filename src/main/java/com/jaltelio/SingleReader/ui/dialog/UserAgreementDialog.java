package com.jaltelio.SingleReader.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.jaltelio.SingleReader.db.ReaderDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class UserAgreementDialog {
	public static void showUserAgreement(final Context context,
			final ReaderDatabase readerDatabase, final boolean showAccept) {
		// Nothing is shown unless the context is an activity that isn't finishing.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("用户协议");

		final StringBuffer buffer = new StringBuffer();
		try {
			InputStreamReader stream = new InputStreamReader(context
					.getResources().getAssets().open("copyright.txt"));
			BufferedReader reader = new BufferedReader(stream);
			String s;
			// Each line is appended with CRLF; a read error keeps the text read so far.
			while ((s = reader.readLine()) != null) {
				buffer.append(s + "\r\n");
			}
			reader.close();
			stream.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		builder.setMessage(buffer.toString());

		builder.setOnKeyListener(new BackKeyListener());

		if (showAccept) {
			builder.setPositiveButton("接受", new AcceptClickListener(
					readerDatabase));
			builder.setNegativeButton("拒绝", new RejectClickListener());
		} else {
			// A null listener means confirm only dismisses the dialog.
			builder.setPositiveButton("确认", null);
		}
		builder.show();
	}
}
