/*
 * Builds the send-price dialog from a point's information. It lists each price type from the
 * point's price list in a spinner and reads the typed price. On the send button it closes the
 * dialog, posts the price with the chosen type through AlbeVanApiManager.SendPrice, and has
 * MapManagerGoogle show the point again. onCreateView reads pointInformation and the click reads
 * point, so InitDialog must set both first.
 */
package com.albevan;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.albevan.apimanager.AlbeVanApiManager;
import com.albevan.apimanager.PointEntity;
import com.albevan.apimanager.PointInformation;
import com.albevan.apimanager.PointPrice;
import com.albevan.map.MapManagerGoogle;
import com.dallenor.droidpdd2012.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a price for one of the point's price types. InitDialog runs right after show(), before
 * the view is made.
 */
public class SendPriceDialog extends DialogFragment
{
	private PointEntity point;
	private PointInformation pointInformation;

	/**
	 * Both arguments must be non-null: onCreateView loops over pointInformation's price list and
	 * the click handler reads point's id.
	 */
	public void InitDialog(PointEntity point, PointInformation pointInformation)
	{
		this.point = point;
		this.pointInformation = pointInformation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The window feature must be requested before the view is attached, so this runs ahead of
		// the inflate.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View v = inflater.inflate(R.layout.layout_sendpricedialog, null);

		// Each price type of the point once, in the server's order.
		List<String> types = new ArrayList<String>();
		for (PointPrice price : pointInformation.getPointPriceList())
		{
			if (!types.contains(price.getType()))
			{
				types.add(price.getType());
			}
		}

		// When the point has no prices the spinner is empty, getSelectedItem is null and the send
		// click does nothing.
		final Spinner typeSpinner = (Spinner) v.findViewById(R.id.spinner1);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, types);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);

		final EditText editText = (EditText) v.findViewById(R.id.editPriceext);

		RelativeLayout sendButton = (RelativeLayout) v.findViewById(R.id.buttonSendPrice);
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A price of "  45.5 " is sent as "45.5", and input of only spaces becomes empty
				// and is not sent.
				String price = editText.getText().toString().trim();
				// Without a price there is nothing to send; the dialog stays open.
				if (price.isEmpty() || typeSpinner.getSelectedItem() == null)
				{
					return;
				}
				// The dialog closes before the request is queued; SendPrice has no listener, so
				// nothing waits for or reports the server's answer.
				dismiss();
				AlbeVanApiManager.getInstance().SendPrice(point.getId(),
						new PointPrice(price, (String) typeSpinner.getSelectedItem()));
				// This runs after SendPrice, so on the serial request executor the price is queued
				// ahead of any reload of the point's information.
				MapManagerGoogle.getInstance().ShowPointEntity(point);
			}
		});

		return v;
	}
}
