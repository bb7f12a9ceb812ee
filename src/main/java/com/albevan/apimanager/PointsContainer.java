/*
 * Holds the points of one type together with an update-date string. Points are matched by equal
 * getId() values: getPointByID reads the first match, and UpdatePoint replaces the first match or
 * appends, so it acts as an insert-or-update keyed on id.
 */
package com.albevan.apimanager;

import java.util.ArrayList;
import java.util.List;

public class PointsContainer {
		
	/**
	 * Stays at this value until setUpdateDate is called.
	 */
	private String updateDate = "01012000";

	private List<PointEntity> pointEntities;
	private String pointsType;
	
	public PointsContainer(String pointsType)
	{
		pointEntities = new ArrayList<PointEntity>();
		this.pointsType = pointsType;
	}
	
	public void AddPoint(PointEntity pointEntity)
	{
		pointEntities.add(pointEntity);
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getPointsType() {
		return pointsType;
	}

	public void setPointsType(String pointsType) {
		this.pointsType = pointsType;
	}
	
	/**
	 * Returns null when no id matches. An entry whose getId() is null throws NullPointerException
	 * before later entries are checked.
	 */
	public PointEntity getPointByID(String pointID)
	{
		for(int i=0;i<pointEntities.size();i++)
		{
			if (pointEntities.get(i).getId().equals(pointID))
			{
				return pointEntities.get(i);
			}
		}
		
		return null;
	}
	
	public void UpdatePoint(PointEntity newPoint)
	{
		for(int i=0;i<pointEntities.size();i++)
		{
			if (pointEntities.get(i).getId().equals(newPoint.getId()))
			{
				// Replacing in place keeps the list order and the list size. Returning here means
				// only the first entry with that id is replaced.
				pointEntities.set(i, newPoint);
				return;
			}
		}	
		
		// Reached only when no entry matched. For example, with ids "1" and "2" stored, an update
		// with id "3" makes the list "1", "2", "3".
		AddPoint(newPoint);
	}
	
	public List<PointEntity> getPointEntities()
	{
		return pointEntities;
	}
}
