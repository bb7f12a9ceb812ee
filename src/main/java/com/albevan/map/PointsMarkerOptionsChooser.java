/*
 * Chooses the map icon and title for each marker the clustering library asks about, drawing a
 * count onto an orange balloon for groups of points and picking a category pin for single points.
 * The constructor prepares three text paints once. choose reads the context through a weak
 * reference and, for clusters, calls getClusterBitmap, which decodes the balloon, makes it
 * drawable and writes the count on it. The pin for a single point depends on the shared
 * DataBaseManager.targetCategory value, not on the point itself.
 */
package com.albevan.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;

import com.albevan.apimanager.PointEntity;
import com.albevan.config.DataBaseManager;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dallenor.droidpdd2012.R;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.MarkerOptionsChooser;

import java.lang.ref.WeakReference;

public class PointsMarkerOptionsChooser extends MarkerOptionsChooser {
	/**
	 * Held weakly so the chooser does not keep the context alive; once it is cleared, choose
	 * leaves the options untouched.
	 */
	private final WeakReference<Context> currentContext;
	private final Paint clusterPaintMedium;
	private final Paint clusterPaintSmall;
	private final Paint clusterPaintLarge;
	
	
	public PointsMarkerOptionsChooser(Context context) {
		super();
		currentContext = new WeakReference<Context>(context);
		clusterPaintMedium = new Paint();
		clusterPaintMedium.setColor(0xFFFFFFFF); //ARGB
		clusterPaintMedium.setAlpha(255);
		clusterPaintMedium.setTextAlign(Paint.Align.CENTER);
		clusterPaintMedium.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD_ITALIC));
		clusterPaintMedium.setTextSize(18f);			
		// The small and large paints are copies of the medium one, so they share its white colour,
		// centred alignment and bold italic sans serif face; only the text size is set again.
		clusterPaintSmall = new Paint(clusterPaintMedium);	
		clusterPaintSmall.setTextSize(18f);
		clusterPaintLarge = new Paint(clusterPaintMedium);	
		clusterPaintLarge.setTextSize(18f);		
	}
	
	@Override
	public void choose(MarkerOptions markerOptions, 	// output. already instantiated for convenience
			ClusterPoint clusterPoint) {
		
		Context context = currentContext.get();		
		if(context!=null) {
			Resources resources = context.getResources();
			// A point count above one means a group; a single point gets a category pin and a
			// title instead.
			boolean isCluster = clusterPoint.size() > 1;
			
			// Clusters keep this empty title.
			String title = "";
			BitmapDescriptor descriptor = null;
			
			if (isCluster) {
				int clusterCount = clusterPoint.size();				
				descriptor = BitmapDescriptorFactory.fromBitmap( getClusterBitmap( resources, R.drawable.icon_map_baloon_orange,clusterCount));
			}
			else {		
				// The tag of the only point must be a PointEntity, or the cast throws; a null tag
				// makes getTitle throw.
				PointEntity entity = (PointEntity) clusterPoint.getPointAtOffset(0).getTag();
				title = entity.getTitle();
				
				// The icon follows the category currently set in DataBaseManager, compared with
				// fixed strings; a null category throws here, and any unmatched value gets the
				// plain orange balloon.
				if (DataBaseManager.targetCategory.equals("\u00bf\u00ab\u2014")) {
					descriptor =    BitmapDescriptorFactory.fromResource(R.drawable.pin_azs_orange);
				} else if (DataBaseManager.targetCategory.equals("\u00c3\u00d3\u00c8\u00cd\u2021")) {
					descriptor =   BitmapDescriptorFactory.fromResource(R.drawable.pin_autowash_orange);
				} else if (DataBaseManager.targetCategory.equals("\u2014\u201c\u0152")) {
					descriptor =   BitmapDescriptorFactory.fromResource(R.drawable.pin_autoservice_orange);
				} else if (DataBaseManager.targetCategory.equals("\u00ff\u00cb\u00cc\u00d3\u00cf\u00d3\u00cc\u00da\u2021\u00ca")) {
					descriptor =   BitmapDescriptorFactory.fromResource(R.drawable.pin_shinomont_orange);
				} else if (DataBaseManager.targetCategory.equals("\u00bf\u201a\u00da\u00d3\u00d2\u00da\u00d3\u02c7\u00cc\u00cd\u00cb")) {
					descriptor =   BitmapDescriptorFactory.fromResource(R.drawable.pin_autostay_orange);
				} else {
					descriptor =    BitmapDescriptorFactory.fromResource(R.drawable.icon_map_baloon_orange);
				}
				
				if(MapManagerGoogle.getInstance().selectedPoint!=null) {
	                if(entity.getId().equals(MapManagerGoogle.getInstance().selectedPoint.getId())) {
	                }
	            }  							        				
			}
			
			// Both values are written into the options object the library passed in; nothing is
			// returned.
			markerOptions.icon(descriptor);
			markerOptions.title(title);
		}		
	}
	
	/**
	 * Returns a new bitmap of the given resource with clusterCount written on it; each call
	 * decodes afresh, so no drawn icon is shared between clusters.
	 */
	@SuppressLint("NewApi")
	private Bitmap getClusterBitmap(Resources resources, int bitmapResourceId, int clusterCount) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inMutable is only honoured from Honeycomb on, so older devices rely on the copy below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}

		Bitmap bitmap = BitmapFactory.decodeResource(resources, bitmapResourceId, options);
		
		// Canvas needs a mutable bitmap; when decoding gave an immutable one, an ARGB_8888 copy is
		// drawn on instead.
		if (!bitmap.isMutable()) {
			bitmap = bitmap.copy( Bitmap.Config.ARGB_8888, true);
		}
		
		// bitmap is mutable here. draw text on the image canvas
		Canvas canvas = new Canvas(bitmap);
		Paint paint;
		float textY;

		// Picks a paint by the number of digits: a count of 42 uses the large paint, 250 the
		// medium one and 1500 the small one.
		if (clusterCount < 100) {
			paint = clusterPaintLarge;			
			textY = bitmap.getHeight() * .64f;
		}
		else if (clusterCount < 1000) {
			paint = clusterPaintMedium;
			textY = bitmap.getHeight() * .6f;
		}
		else {
			paint = clusterPaintSmall;
			textY = bitmap.getHeight() * .56f;
		}

		// The count is centred on 35% of the width with its baseline at 64% of the height, so on a
		// 100 by 100 icon it is drawn at x 35, y 64.
		canvas.drawText(String.valueOf(clusterCount), bitmap.getWidth() * .35f, bitmap.getHeight() * .64f, paint); //35 64
			
		return bitmap;
	}

}
