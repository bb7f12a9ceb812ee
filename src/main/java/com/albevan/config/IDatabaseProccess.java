/*
 * Callbacks run from onPostExecute: one receives queried points, one no data.
 */
package com.albevan.config;

import com.albevan.apimanager.PointEntity;

import java.util.List;

public interface IDatabaseProccess 
{
	void OnProccessFinish(List<PointEntity> pointEntities);
	void OnProccessFinish();
}
