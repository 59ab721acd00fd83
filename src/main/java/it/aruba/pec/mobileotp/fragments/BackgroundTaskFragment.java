package it.aruba.pec.mobileotp.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * {@link SherlockFragment} subclass. Handles invocation of the task, storage of information for the newly created activity, and cancellation of tasks.
 *
 */
public class BackgroundTaskFragment extends SherlockFragment
{
	private TaskCallbacks callbacks;
	private WaitTask task;
	/**
	 * These fields live in a retained fragment, so they hold selection state across activity
	 * recreation.
	 */
	private SelectionState selection = SelectionState.NO_USER_SELECTED;
	private int selectedIndex = -1;
	private String otp;
	private long timeWindow;
	private int count = 0;
	
	/**
	 * Selection state of the user list
	 */
	public enum SelectionState
	{
    	NO_USER_SELECTED,
    	
    	USER_SELECTED,
    	
    	USER_SELECTED_NO_BAR
    };
	
	/**
	 * ASync task specializing in waiting two minutes
	 */
	private class WaitTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// An interrupt from cancel(true) ends the sleep early. onCancelled then runs instead
			// of onPostExecute.
			try { Thread.sleep(120000); } catch (InterruptedException ie) { }
			
			return null;
		}
		
		@Override
		protected void onPreExecute()
		{
			// callbacks is null between onDetach and the next onAttach, so events in that gap are
			// dropped.
			if (callbacks != null)
				callbacks.onTaskStarted();
		}
		
		@Override
		protected void onProgressUpdate(Void... values) { }
		
		/**
		 * Two minutes are up - callback method triggered if two minutes go by
		 * 
		 * @param result Object passed by doInBackground (not used by this method)
		 */
		@Override
		protected void onPostExecute(Void result)
		{
			if (callbacks != null)
				callbacks.onTaskFinished();
		}
		
		/**
		 * Arrives after cancelTask has cleared the field; when restart has already set a newer
		 * task there, that task runs on and nothing is reported.
		 */
		@Override
		protected void onCancelled()
		{
			if (callbacks != null && task == null)
				callbacks.onTaskCancelled();
		}
	}
	
	/**
	 * Represents interface to activity handling this fragment - allows fragment to notify activity when tasks are started and complete
	 *
	 */
	public interface TaskCallbacks
	{
		/**
		 * Two minutes started - callback when two minutes begin
		 */
		void onTaskStarted();
		
		/**
		 * Two minutes cancelled - callback when two minutes cancelled
		 */
		void onTaskCancelled();
		
		/**
		 * Two minutes ended - callback when two minutes end
		 */
		void onTaskFinished();
	}
	
	/**
	 * Restarts Two minute counter if previously running - starts two minute counter again from the beginning
	 */
	public void restart()
	{
		cancelTask();
		startTask();
	}
	
	public void setCount(int _count)
	{
		count = _count;
	}
	
	public void setTimeWindow(long _timeWindow)
	{
		timeWindow = _timeWindow;
	}
	
	public void setSelection(SelectionState selection)
	{
		this.selection = selection;
	}
	
	public void setOtp(String _otp)
	{
		otp = _otp;
	}
	
	/**
	 * Starts a task only when none is held. cancelTask clears the field, so restart always builds
	 * a fresh WaitTask.
	 */
	public void startTask()
	{
		if (task == null)
		{
			task = new WaitTask();
			task.execute();
		}
		else if (task.isCancelled())
			task.execute();
	}
	
	public void cancelTask()
	{
		if (task != null)
		{
			task.cancel(true);
			task = null;
		}
	}
	
	public SelectionState getSelection()
	{
		return selection;
	}
	
	public String getOtp()
	{
		return otp;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public long getTimeWindow()
	{
		return timeWindow;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// The host activity must implement TaskCallbacks, or this cast throws ClassCastException.
		callbacks = (TaskCallbacks) activity;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        
        // Dropping the activity reference here keeps the task from calling into a destroyed
        // activity.
        callbacks = null;
    }
    
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}
}
