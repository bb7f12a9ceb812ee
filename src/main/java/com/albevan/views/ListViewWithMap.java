/*
 * A ListView that passes finger drags over itself on to the Google map camera as pixel scroll
 * offsets, unless MapMainActivity reports that its description is open. Every event is still
 * handed on to the ListView afterwards, so the list keeps its normal behaviour. Moves only affect
 * the map once setGoogleMap has supplied a fragment.
 */
package com.albevan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import com.albevan.MapMainActivity;
import com.albevan.map.MapManagerGoogle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;

import java.lang.ref.WeakReference;

public class ListViewWithMap extends ListView{

	//хранит текущий контекст
	private WeakReference<Context> currentContextRefSelf = null;
	
	//хранит гугл-карты
	private MapFragment googleMap = null; 
	
	//хранит состояние скрола (разрешен/нет)
	private boolean scrollState = true;
	
	private int mLastAction = 0;
	
	//предыдущее положение по оси X
	private float oldX = -1;
	/**
	 * Together with oldX, -1 means there is no previous touch point yet.
	 */
	private float oldY = -1;

	public ListViewWithMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentContextRefSelf = new WeakReference<Context>(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{	
		int action = event.getAction();
		
		switch (action)
		{
		//начинаем движение списка с карты
		case MotionEvent.ACTION_DOWN:
			
			oldX = event.getX();
			oldY = event.getY();
			
			// Assumes the context held by MapManagerGoogle is a MapMainActivity; any other type
			// makes this cast throw.
			MapMainActivity currentContext = (MapMainActivity) MapManagerGoogle.getInstance().currentContextRef.get();
			
			if (currentContext.descriptionState)
			{
				//если уже список открыт,то запрещаем перемещать список
			}
			
			// Map panning is turned off for the whole gesture while the description is open and
			// turned on otherwise.
			if (currentContext.descriptionState) 
			{
				scrollState = false;
			} else 
			{
				scrollState = true;
			}
				
			break;
			
		//завершаем движение списка с карты
		case MotionEvent.ACTION_UP:
			oldX = event.getX();
			oldY = event.getY();
			break;
			
		//происходит движение списка с карты	
		case MotionEvent.ACTION_MOVE:
			Log.i("albevan.api", "list move");
			
			// Both previous coordinates must be positive, so a gesture whose last point lay on the
			// left or top edge skips one move.
			if (((oldX > 0) && (oldY > 0)) && (googleMap != null))
			{
				Log.i("albevan.api","move map");
				if (scrollState) {
					// Offsets are previous minus current. For example, a move from (100,200) to
					// (90,230) gives scrollBy(10,-30), so the map follows the finger.
					googleMap.getMap().moveCamera(CameraUpdateFactory.scrollBy(oldX - event.getX() , oldY - event.getY()));
				}
			}
			// Updated on every move, even when the map is not scrolled, so each offset covers only
			// the step since the last event.
			oldX = event.getX();
			oldY = event.getY();
			
			break;

		
		case MotionEvent.ACTION_CANCEL:
			Log.i("albevan.api", "list cancel");
			break;
		}
		
		
		
		// The event is always passed on, so the list scrolls while the map pans.
		return super.dispatchTouchEvent(event);
	}

	public boolean getScrollState() {
		return scrollState;
	}

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	public MapFragment getGoogleMap() {
		return googleMap;
	}

	public void setGoogleMap(MapFragment googleMap) {
		this.googleMap = googleMap;
	}

}
