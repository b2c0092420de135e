package app.jobs;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.events.SollavikUtil;
import threads.BackgroundThreads;

import java.io.File;

/**
 * Deletes entries older than 15 days in the directory from SollavikUtil.getSollavikDir, working on a
 * background thread. The main-thread result step is empty.
 */
public class CleanUpTask {
	public CleanUpTask(final Context context) {
		// Cleanup task
		final HandlerThread handlerThread = BackgroundThreads.startHandlerThread("CLEAN_UP_TASK");
		final Handler handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Handle return message (in the main thread)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
					}
				});
				handlerThread.quitSafely();
			}
		};
		// Define the code block to be executed
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				// Cache max age
				final long maxAge = 1296000000; // 15 days in milliseconds
				long now = System.currentTimeMillis(), lastModified = 0;
				try {
					File cacheDirectory = SollavikUtil.getSollavikDir(context);
					// Check if there are files in the directory
					File[] files = cacheDirectory.listFiles();
					// listFiles returns null when the path is not a directory or cannot be read;
					// then nothing is deleted.
					if (files != null) {
						// Iterate through all cache files
						for (File file : files) {
							// Get the last modified time
							lastModified = file.lastModified();
							// Check if the last modified time is over the max age
							if (lastModified != 0 && now - lastModified > maxAge) {
								// Cached file is too old, delete file
								if (!file.delete()) {
									Log.v("com.sollavik.app", "Unable to delete file: " +
											file.getAbsolutePath());
								}
							}
						}
					}
				} catch (Exception e) {
					Log.v("", e.getMessage());
				}
				// Sent even after an exception, so the handler always quits its thread.
				Message msg = new Message();
				msg.obj = "TASK_STATUS_SUCCESS";
				handler.sendMessage(msg);
			}
		};
		// Run the task, returns messages via the handler
		handler.post(r);
	}
}
