/*
 * Runs one feedback submission. It reads the typed text and either reports empty input or sends
 * the text with the client info appended, then posts message 1 with the outcome in arg1 to the
 * activity's handler.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Message;

import com.jaltelio.SingleReader.net.FeedbackSender;

final class FeedBackSubmitTask implements Runnable {
	FeedBackSubmitTask(FeedBackActivity activity) {
		this.activity = activity;
	}

	final FeedBackActivity activity;

	@Override
	public final void run() {
		final String feedString = this.activity.feedbackInput.getText()
				.toString();

		final Message message = new Message();
		message.what = 1;
		// Empty text never reaches the network; arg1 -100 makes the handler ask for input instead.
		if (feedString == null || feedString.length() == 0) {
			message.arg1 = -100;
			this.activity.handler.sendMessage(message);
		} else {
			// The payload is the text followed by the client info in square brackets, e.g.
			// "text[info]".
			final boolean isSended = new FeedbackSender(this.activity.app)
					.sendFeedback(feedString + "[" + this.activity.app.clientInfo + "]");
			message.arg1 = isSended ? 0 : -1;
			this.activity.handler.sendMessage(message);
		}
	}
}
