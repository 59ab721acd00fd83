/*
 * Lets the user pick one token from the shared user list and either delete it or edit its
 * password. onCreate builds MainActivity.radioUserAdapter over MainActivity.userList, and
 * onActivityCreated binds it to the list and opens the action mode that holds the menu. When the
 * action mode ends, the host activity is finished with RESULT_OK and resultIntent. resultIntent
 * gains a resetGeneration flag when the affected row is the one selected in
 * MainActivity.userListAdapter.
 */
package it.aruba.pec.mobileotp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import it.aruba.pec.mobileotp.LaunchActivity;
import it.aruba.pec.mobileotp.MainActivity;
import it.aruba.pec.mobileotp.ModifyPasswordActivity;
import it.aruba.pec.mobileotp.R;
import it.aruba.pec.mobileotp.a.RadioUserAdapter;
import it.aruba.pec.mobileotp.c.OtpDatabase;
import it.aruba.pec.mobileotp.d.TokenItem;

public class UserDeleteFragment extends SherlockListFragment
{
	private ListView lv;
	/**
	 * Kept so the delete confirmation can end the action mode, which in turn closes the activity.
	 */
	private ActionMode mActionMode;
	
	/**
	 * Returned to the caller on both exit paths; extras are added to it before the activity
	 * finishes.
	 */
	private final Intent resultIntent = new Intent();
	
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback()
	{
		@Override
		public boolean onCreateActionMode(ActionMode mode, com.actionbarsherlock.view.Menu menu)
		{
			MenuInflater inflater = mode.getMenuInflater();
			
            // The flag chooses between two menu resources, context_menu_edit and context_menu.
            if (LaunchActivity.accountFlag)
            	inflater.inflate(R.menu.context_menu_edit, menu);
            else
            	inflater.inflate(R.menu.context_menu, menu);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode arg0, Menu arg1)
		{
			// Returning false tells the action mode that the menu needs no update.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem item)
		{
			// Reports true only for the delete and edit items.
			boolean done = false;
			
			if (item.getItemId() == R.id.menu_delete)
			{
				showDeleteConfirmation();
				
				done = true;
			}
			else if (item.getItemId() == R.id.menu_edit)
			{
				// The edit target is the radio adapter's selected position, used as an index into
				// MainActivity.userList.
				int position = MainActivity.radioUserAdapter.getSelectedPosition();
				openModifyPassword(MainActivity.userList.get(position).getId());
				done = true;
			}
			
			return done;
		}

		@Override
		public void onDestroyActionMode(ActionMode arg0)
		{
			// Runs whenever the action mode ends, including after a confirmed delete, so leaving
			// the mode closes this screen with RESULT_OK.
			getActivity().setResult(Activity.RESULT_OK, resultIntent);
			getActivity().finish();
		}
	};
	
	/**
	 * Deletion removes the row from the database and from both shared adapters, then shifts the
	 * list selection so that it stays on the same token. For example, with the selection at 3 and
	 * row 1 deleted, it becomes 2; with row 5 deleted, it stays at 3.
	 */
	private void showDeleteConfirmation()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle("Conferma eliminazione utenza?");
		builder.setMessage(R.string.delete_alert_message);
		builder.setPositiveButton("Conferma", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Position, item and id are all read before any removal, so they describe the row
				// that was selected when Conferma was tapped.
				int position = MainActivity.radioUserAdapter.getSelectedPosition();
				TokenItem item = MainActivity.radioUserAdapter.getItem(position);
				FragmentActivity activity = UserDeleteFragment.this.getActivity();
				OtpDatabase db = new OtpDatabase(activity);
				db.deleteUser(MainActivity.userList.get(position).getId());
				db.close();
				MainActivity.radioUserAdapter.remove(item);
				MainActivity.radioUserAdapter.notifyDataSetChanged();
				MainActivity.userListAdapter.remove(item);
				MainActivity.userListAdapter.notifyDataSetChanged();
				// The main list's selection is read after removal and compared with the deleted
				// row's index; a match sets resetGeneration for the caller.
				int radioPos = MainActivity.userListAdapter.getSelectedPosition();
				if (radioPos == position)
					resultIntent.putExtra("resetGeneration", true);
				int newPosition = position < radioPos ? radioPos - 1 : radioPos;
				MainActivity.userListAdapter.setSelectedPosition(newPosition);
				MainActivity.selectedPosition = newPosition;
				
				// Ending the action mode triggers onDestroyActionMode, which hands resultIntent
				// back and finishes the activity.
				mActionMode.finish();
			}
		});
		builder.setNegativeButton("Annulla", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// do nothing
			}
		});
		builder.create().show();
	}

    public void openModifyPassword(int _id)
    {
        // The main screen's selection is cleared and its task cancelled before the layout check,
        // so both happen even when no activity is launched.
        MainActivity.getMainActivity().setSelection(BackgroundTaskFragment.SelectionState.NO_USER_SELECTED);
        MainActivity.getMainActivity().cancelTask();
    	
        // ModifyPasswordActivity is started only when the current layout contains the isDeletion
        // view; request code 270 is matched in onActivityResult.
        boolean mIsDeletion = (getActivity().findViewById(R.id.isDeletion) != null);

        if (mIsDeletion)
        {
        	FragmentActivity activity = getActivity();
    		Intent intent = new Intent(activity, ModifyPasswordActivity.class);
            intent.putExtra("_id", _id);
            startActivityForResult(intent, 270);
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_deletion, container, false);
		
		setRetainInstance(true);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		lv = getListView();
		lv.setAdapter(MainActivity.radioUserAdapter);

		mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Created here, before onActivityCreated binds it, and kept in a static field so the
		// callbacks can reach it.
		MainActivity.radioUserAdapter = new RadioUserAdapter(getActivity(), MainActivity.userList);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
			case 270:
				// Only a successful edit closes this screen; any other result leaves it as it is.
				if (resultCode == Activity.RESULT_OK)
				{
					boolean mIsDeletion = (getActivity().findViewById(R.id.isDeletion) != null);

					if (mIsDeletion)
					{
						int position = MainActivity.radioUserAdapter.getSelectedPosition();
						// As with deletion, editing the row selected in the main list sets
						// resetGeneration.
						if (MainActivity.userListAdapter.getSelectedPosition() == position)
							resultIntent.putExtra("resetGeneration", true);
						
						getActivity().setResult(Activity.RESULT_OK, resultIntent);
						getActivity().finish();
					}
				}
				break;
		}
	}
}
