/*
 * Shows TokenItems as rows, each with a radio button, and keeps a single selection. Clicking a
 * button stores that row's position and redraws the list, so only that row is checked, and callers
 * read the choice through getSelectedPosition.
 */
package it.aruba.pec.mobileotp.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import it.aruba.pec.mobileotp.MobileOtpResources;
import it.aruba.pec.mobileotp.d.TokenItem;

import java.util.ArrayList;

public class RadioUserAdapter extends ArrayAdapter<TokenItem> {
    /**
     * Kept per instance and starts at 0, so the first row is checked before any click.
     */
    private int selectedPosition = 0;

    public RadioUserAdapter(Context context, ArrayList<TokenItem> users) {

        super(context, 0, users);
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TokenItem user = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    MobileOtpResources.LayoutResources.delete_item, parent, false);
        }

        TextView tvUserName = (TextView) convertView
                .findViewById(MobileOtpResources.IdResources.userNameView);

        tvUserName.setText(user.getUsername());


        TextView serialNumber = (TextView) convertView.findViewById(MobileOtpResources.IdResources.userSubTitle);
        // An empty usage hides the subtitle. The else branch sets VISIBLE again because a recycled
        // view may arrive hidden.
        String serial = user.getUsage();
        if (serial.length() == 0)
            serialNumber.setVisibility(View.GONE);
        else {
            serialNumber.setVisibility(View.VISIBLE);
            serialNumber.setText(serial);
        }
        RadioButton onButton = (RadioButton) convertView.findViewById(MobileOtpResources.IdResources.radio_button);
        onButton.setChecked(position == selectedPosition);
        // The tag is reset on every call because row views are recycled, and the click listener
        // takes the position from it.
        onButton.setTag(position);
        onButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
                notifyDataSetChanged();
            }
        });

        return convertView;
    }




}
