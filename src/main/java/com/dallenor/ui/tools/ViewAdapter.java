package com.dallenor.ui.tools;

import android.view.View;

import java.lang.reflect.Method;

public class ViewAdapter
{
	/**
	 * Forces the scrollbar to be always visible by disabling scrollbar
	 * fading through reflection. Does nothing if the view has no
	 * 'setScrollbarFadingEnabled' method.
	 * 
	 * @param v
	 */
	public static void setScrollAlwaysVisible(View v)
	{
		try
		{
		    // Looked up by reflection so the code still runs where this method does not exist.
		    Method scrollEnabler = v.getClass().getMethod("setScrollbarFadingEnabled", boolean.class);
		    
		    scrollEnabler.invoke(v, false);
		} 
		catch (NoSuchMethodException mnfe) 
		{
			// method not available on this platform, leave the view as it is
		}
		catch (Exception ex)
		{
			// Any other failure, such as an invocation error, is rethrown unchecked instead of
			// being ignored.
			throw new RuntimeException(ex);
		}
	}
}
