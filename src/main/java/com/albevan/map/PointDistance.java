package com.albevan.map;

/**
 * A distance in metres, shown in kilometres with two decimals.
 */
public class PointDistance
{
	private final double distance;

	public PointDistance(double distance)
	{
		this.distance = distance;
	}

	public double getDistance()
	{
		return distance;
	}

	public String getDistanceLabel()
	{
		// For example, 1234.5 m gives "1.23". The format uses the default locale, so the separator
		// may be a comma.
		return String.format("%.2f", distance / 1000.0d);
	}
}
