package com.albevan.apimanager;

/**
 * Receives the answer of a server request on the UI thread.
 */
public interface IAlbeVanRespones {
	
	/**
	 * Called on the UI thread. The text is empty, or null for GetNewCard, when the server can't be
	 * reached.
	 */
	void OnResponseResive(String responeMessage);
}
