/*
 * Lists TokenItems, each with a username and an optional usage subtitle, and shows the "last"
 * marker view only on the row at the selected position. The selection is static, so every instance
 * reads and writes the same value.
 */
package it.aruba.pec.mobileotp.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.aruba.pec.mobileotp.MobileOtpResources;
import it.aruba.pec.mobileotp.d.TokenItem;

import java.util.ArrayList;

public class UserListAdapter extends ArrayAdapter<TokenItem> {
	
	/**
	 * -1 marks no row. Because it is static, a change made through one adapter also shows in the
	 * other adapters at their next redraw.
	 */
	private static int selectedPosition=-1;

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		UserListAdapter.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	/**
	 * Each new adapter sets the shared selection to selectedPos, which changes it for the others
	 * too.
	 */
	public UserListAdapter (Context context, int selectedPos,  ArrayList<TokenItem> users) {
		super(context, 0, users);
		selectedPosition = selectedPos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TokenItem user = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					MobileOtpResources.LayoutResources.user_item, parent, false);
		}

		TextView tvUserName = (TextView) convertView
				.findViewById(MobileOtpResources.IdResources.userNameView);
		
		tvUserName.setText(user.getUsername());
		
		
		TextView serialNumber = (TextView) convertView.findViewById(MobileOtpResources.IdResources.userSubTitle);
		String serial = user.getUsage();
		// Empty usage hides the subtitle. Visibility is set again in both branches because the
		// view may be recycled.
		if(serial.length()==0)
			serialNumber.setVisibility(View.GONE);
		else{
			serialNumber.setVisibility(View.VISIBLE);
			serialNumber.setText(serial);
		}
		// Both branches set visibility because a recycled view may still show the marker left from
		// another row.
		if(position == selectedPosition)
			convertView.findViewById(MobileOtpResources.IdResources.last).setVisibility(View.VISIBLE);
		else
			convertView.findViewById(MobileOtpResources.IdResources.last).setVisibility(View.GONE);
	
		
		
		return convertView;
	}

	
	

}
