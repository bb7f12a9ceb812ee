/*
 * Parses a topics XML resource with XmlTopicsHandler into an array, and finds a single topic by
 * parsing the whole resource and scanning it.
 */
package com.dallenor.pdd.tickets;

import android.content.Context;

import com.dallenor.pdd.util.XmlLoader;

public class TopicsLoader {
	private Context context;
	private int topicsResourceId;
	
	public TopicsLoader(Context context, int topicsResourceId) {
		this.context = context;
		this.topicsResourceId = topicsResourceId;
	}
	
	public Topic[] loadTopics() {
		return (Topic[])XmlLoader.load(context, topicsResourceId, new XmlTopicsHandler());
	}
	
	/**
	 * Returns the first topic with a matching id, or null when none matches.
	 */
	public Topic loadTopic(int topicId) {
		Topic[] topics = loadTopics();
		for (int i=0; i<topics.length; i++) {
			if (topics[i].getId() == topicId) {
				return topics[i];
			}
		}
		return null;
	}
}
