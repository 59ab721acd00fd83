/*
 * Shows MainActivity.userListAdapter as a list and passes each tapped row index to the host
 * activity, which must implement OnUserSelectedListener. onAttach checks that cast,
 * onActivityCreated sets the adapter and restores the saved MainActivity.selectedPosition, and
 * onListItemClick reports a tap before marking the row checked.
 */
package it.aruba.pec.mobileotp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import it.aruba.pec.mobileotp.MainActivity;
import it.aruba.pec.mobileotp.R;

public class UserListFragment extends SherlockListFragment
{
	public interface OnUserSelectedListener
	{
		public void onUserSelected(int position);
	}

	/**
	 * Set in onAttach; it is the host activity itself.
	 */
	OnUserSelectedListener mCallback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.userlist_view, container, false);
        setRetainInstance(true);       
        return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	    
	    setListAdapter(MainActivity.userListAdapter);        
	    
		// The selection is restored only when this fragment's id is found in the fragment manager
		// and a position has been saved; -1 means none.
		if ((getFragmentManager().findFragmentById(R.id.userlist_fragment) != null) && (MainActivity.selectedPosition != -1)) 
	    	MainActivity.userListAdapter.setSelectedPosition(MainActivity.selectedPosition);
	}    
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try
        {
            mCallback = (OnUserSelectedListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnUserSelectedListener");
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id)
	{
        // The callback runs before setItemChecked, so the host sees the tap before the row is
        // highlighted.
        super.onListItemClick(l, v, position, id);
        
        // Notify the parent activity of selected item
        mCallback.onUserSelected(position);
        
        // Set the item as checked to be highlighted
        getListView().setItemChecked(position, true);
    }
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
}
