package com.dallenor.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter holding IconicListItems and showing each one in an IconicListView
 */
public class IconicListAdapter extends BaseAdapter
{
	private Context context;
	
	/**
	 * Items keep the order they were added in; only addItem changes the list.
	 */
	private ArrayList<IconicListItem> items = new ArrayList<IconicListItem>();
	
	public IconicListAdapter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Append an item to the end of the list
	 * 
	 * @param item
	 */
	public void addItem(IconicListItem item)
	{
		items.add(item);
		// Without this, the list shows the old count until something else refreshes it.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position is the id. Items are only appended, so an item keeps its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is refilled instead of being built again.
		if (convertView instanceof IconicListView)
		{
			((IconicListView)convertView).setItem(items.get(position));
			return convertView;
		}
		
		return new IconicListView(context, items.get(position));
	}
}
