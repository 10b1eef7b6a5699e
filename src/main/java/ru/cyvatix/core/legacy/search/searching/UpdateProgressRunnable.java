/*
 * Posts a simulated progress value to the listener through the handler every 11 ms, independent of
 * the real search, until the steps run out or the task is canceled or interrupted.
 */
package ru.cyvatix.core.legacy.search.searching;

import android.os.Handler;

@Deprecated
public class UpdateProgressRunnable implements Runnable {
	
	public static final int PROGRESS_MAX_VALUE = 1000;

	private int expectedResults;

	private boolean canceled;

	private Handler handler;

	private OnTicketsSearchListener listener;
	
	public UpdateProgressRunnable(int expectedResults, OnTicketsSearchListener listener, Handler handler) {
		this.expectedResults = expectedResults;
		this.listener = listener;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {
			// There are expectedResults*90 steps and each adds
			// PROGRESS_MAX_VALUE/expectedResults/90. For expectedResults=2 that gives 180 steps of
			// about 5.56 (5, 11, …), reaching about 1000 after roughly 2 s. A value of zero or
			// less produces no updates.
			for (int i=0; i<expectedResults*90; i++) {
				if (canceled) {
					return;
				}

				// An interrupt, for example from an executor shutdownNow, ends the loop silently
				// through the catch below.
				Thread.sleep(11);
				handler.post(new OnUpdateRunnable((int) ((PROGRESS_MAX_VALUE/((double)expectedResults))/90*(i+1))));
			}

		} catch (InterruptedException ignored) {}
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * The flag is checked once per step, so up to one more step can run, and one more update can
	 * be posted, after cancellation.
	 */
	public void cancelSearch() {
		this.canceled = true;
		listener = null;
	}

	public class OnUpdateRunnable implements Runnable {
		
		private int progress;
		
		public OnUpdateRunnable(int progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			if (listener != null) {
				listener.onProgressUpdate(progress);
			}
		}
		
	}
}
