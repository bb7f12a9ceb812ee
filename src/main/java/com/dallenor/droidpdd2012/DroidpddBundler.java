/*
 * Packs and unpacks the extras that carry a screen's context from one activity to the next: a
 * tickets XML resource id, a category title string id, a ticket type string id, a StateKeeper
 * prefix and an object id. The produce methods build an explicit Intent for a target activity.
 * They copy most values from the caller's extras Bundle and set or override one or two. The get
 * methods read the values back on the receiving side and turn resource ids into window titles.
 * Each setter and getter pair must use the same key constant.
 */
package com.dallenor.droidpdd2012;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DroidpddBundler
{
	private static final String XML_TICKETS_ID = "xml_tickets_id";
	private static final String CATEGORY_STRING_ID = "category_string_id";
	private static final String TICKET_TYPE_ID = "ticket_type_id";
	private static final String STATE_KEEPER_PREFIX = "state_keeper_prefix";
	private static final String OBJECT_ID = "object_id";
	/**
	 * The topic id and the object id share one key, so setTopicId and setObjectId overwrite each
	 * other, and getTopicId and getObjectId always return the same value.
	 */
	private static final String TOPIC_ID = OBJECT_ID;
	
	public static void setTicketsXmlResourceId(Intent intent, int ticketsXmlResourceId)
	{
		intent.putExtra(XML_TICKETS_ID, ticketsXmlResourceId);
	}

	public static void setCategoryTitleResourceId(Intent intent, int categoryTitleResourceId)
	{
		intent.putExtra(CATEGORY_STRING_ID, categoryTitleResourceId);
	}
	
	public static void setTicketTypeResourceId(Intent intent, int ticketTypeResourceId)
	{
		intent.putExtra(TICKET_TYPE_ID, ticketTypeResourceId);
	}
	
	public static void setStateKeeperPrefix(Intent intent, String stateKeeperPrefix)
	{
		intent.putExtra(STATE_KEEPER_PREFIX, stateKeeperPrefix);
	}
	
	public static void setObjectId(Intent intent, int objectId)
	{
		intent.putExtra(OBJECT_ID, objectId);
	}

	public static void setTopicId(Intent intent, int topicId)
	{
		intent.putExtra(OBJECT_ID, topicId);
	}
	
	/**
	 * Создание команды запуска активити "сдача в категории".
	 */
	public static Intent produceInCategoryIntent(
			Context 		context,
			int 			ticketsXmlResourceId, 
    		int 			categoryTitleResourceId, 
    		String 			stateKeeperPrefix)
	{
		Intent intent = new Intent(context, DroidpddInCategoryActivity.class);
		setTicketsXmlResourceId(intent, ticketsXmlResourceId);
		setCategoryTitleResourceId(intent, categoryTitleResourceId);
		setStateKeeperPrefix(intent, stateKeeperPrefix);
		
		return intent;
	}
	
	/**
	 * Создание команды запуска активити билетов.
	 */
	public static Intent produceTicketsIntent(
			Context 		context, 
			int 			ticketsXmlResourceId, 
    		int 			categoryTitleResourceId, 
    		int 			ticketTypeResourceId, 
    		String 			stateKeeperPrefix)
	{
		Intent intent = new Intent(context, DroidpddTicketsActivity.class);
		setTicketsXmlResourceId(intent, ticketsXmlResourceId);
		setCategoryTitleResourceId(intent, categoryTitleResourceId);
		setTicketTypeResourceId(intent, ticketTypeResourceId);
		setStateKeeperPrefix(intent, stateKeeperPrefix);
		
		return intent;
	}
	
	/**
	 * Создание команды запуска активити билетов.
	 */
	public static Intent produceTicketsIntent(
			Context 		context, 
			Bundle			sourceBundle,
    		int 			ticketTypeResourceId)
	{
    	// Copies the tickets XML, category and StateKeeper prefix from the current extras and
    	// replaces only the ticket type; an int key that was never stored reads as 0 from the
    	// Bundle.
    	return produceTicketsIntent(
    			context, 
    			getTicketsXmlResourceId(sourceBundle), 
    			getCategoryStringResourceId(sourceBundle),
    			ticketTypeResourceId, 
    			getStateKeeperPrefix(sourceBundle));
	}
	
	/**
	 * Создание команды запуска активити билетов.
	 */
	public static Intent produceTicketsIntent(
			Context 		context, 
			Bundle			sourceBundle,
    		int 			ticketTypeResourceId,
    		int 			objectId)
	{
		Intent intent = produceTicketsIntent(context, sourceBundle, ticketTypeResourceId);
		// Both calls write the same extra with the same value, so the receiver sees objectId
		// through either getter.
		setObjectId(intent, objectId);
    	setTopicId(intent, objectId);
    	
    	return intent;
	}
	
	/**
	 * Создание команды запуска активити вопросов.
	 */
	public static Intent produceQuestionsIntent(Context context, Bundle sourceBundle)
	{
		Intent intent = new Intent(context, DroidpddQuestionActivity.class);
		setTicketsXmlResourceId(intent, getTicketsXmlResourceId(sourceBundle));
		setCategoryTitleResourceId(intent, getCategoryStringResourceId(sourceBundle));
		setTicketTypeResourceId(intent, getTicketTypeResourceId(sourceBundle));
		setStateKeeperPrefix(intent, getStateKeeperPrefix(sourceBundle));
		// If the source carries no object id, this writes -1, the getter default, so the questions
		// screen reads the same "no topic" value as if the key were absent.
		setTopicId(intent, getTopicId(sourceBundle));
		
		return intent;
	}
	
	/**
	 * Создание команды запуска активити вопросов.
	 */
	public static Intent produceQuestionsIntent(
			Context context, Bundle sourceBundle,
			int topicId)
	{
		Intent intent = produceQuestionsIntent(context, sourceBundle);
		// Overrides the topic copied from the source; because it shares the object id key, a
		// topicId of 3 makes both getters on the receiving side return 3.
		setTopicId(intent, topicId);
		return intent;
	}
	
	/**
	 * Создание команды запуска активити вопросов.
	 */
	public static Intent produceQuestionsIntent(
			Context 		context, 
			Bundle			sourceBundle,
    		int 			ticketTypeResourceId,
    		int 			objectId)
	{
		// Order matters: this call copies the source's ticket type, and the next line replaces it
		// with the given one.
		Intent intent = produceQuestionsIntent(context, sourceBundle, objectId);
		setTicketTypeResourceId(intent, ticketTypeResourceId);
    	return intent;
	}
	
	/**
	 * Создание команды запуска активити результатов тестирования.
	 */
	public static Intent produceResultsIntent(Context context, Bundle sourceBundle)
	{
		Intent intent = new Intent(context, DroidpddResultsActivity.class);
		setTicketsXmlResourceId(intent, getTicketsXmlResourceId(sourceBundle));
		setCategoryTitleResourceId(intent, getCategoryStringResourceId(sourceBundle));
		setTicketTypeResourceId(intent, getTicketTypeResourceId(sourceBundle));
		setStateKeeperPrefix(intent, getStateKeeperPrefix(sourceBundle));
		// This line and the next write the same key with the same value read from the source, or
		// -1 when the source had none.
		setTopicId(intent, getTopicId(sourceBundle));
		setObjectId(intent, getObjectId(sourceBundle));
		
		return intent;
	}
	
	/**
	 * Создание команды запуска активити тем.
	 */
	public static Intent produceTopicsIntent(Context context, Bundle sourceBundle)
	{
		Intent intent = new Intent(context, DroidpddTopicsActivity.class);
		setTicketsXmlResourceId(intent, getTicketsXmlResourceId(sourceBundle));
		setCategoryTitleResourceId(intent, getCategoryStringResourceId(sourceBundle));
		// The ticket type is fixed to the by-topics heading rather than copied, and no object id
		// is passed on, so on the topics screen both getters return -1.
		setTicketTypeResourceId(intent, R.string.h_tickets_by_topics);
		setStateKeeperPrefix(intent, getStateKeeperPrefix(sourceBundle));
		return intent;
	}
	
	
	/**
	 * Вытаскивание ID ресурса с описанием билетов.
	 */
	public static int getTicketsXmlResourceId(Bundle sourceBundle)
	{
		return sourceBundle.getInt(XML_TICKETS_ID);
	}
	
	/**
	 * Вытаскивание ID ресурса с заголовоком категории.
	 */
	public static int getCategoryStringResourceId(Bundle sourceBundle)
	{
		return sourceBundle.getInt(CATEGORY_STRING_ID);
	}
	
	/**
	 * Вытаскивание текста заголовка активити "сдача в категории".
	 */
	public static String getInCategoryActivityTitle(Bundle sourceBundle, Context context)
	{
		// getInt gives 0 when the key is absent, so the category id must already have been put in
		// the extras by one of the produce methods.
		return context.getResources().getString(sourceBundle.getInt(CATEGORY_STRING_ID));
	}
	
	/**
	 * Вытаскивание текста заголовка активити билетов.
	 */
	public static String getTicketsActivityTitle(Bundle sourceBundle, Context context)
	{
		String category = context.getResources().getString(sourceBundle.getInt(CATEGORY_STRING_ID));
		String ticketType = context.getResources().getString(sourceBundle.getInt(TICKET_TYPE_ID));
		String title;
		// A stored id of 0 or more adds a third part, topic_name formatted with that id; for
		// example, id 4 gives "category. ticket type. " followed by topic_name applied to 4. The
		// default -1 leaves the two-part title.
		if (getTopicId(sourceBundle) >= 0)
		{
			String topicName = String.format(context.getResources().getString(R.string.topic_name), getObjectId(sourceBundle) );
			title = String.format("%s. %s. %s", category, ticketType, topicName);
		}
		else
		{
			title = String.format("%s. %s", category, ticketType);
		}
		return title;
	}
	
	/**
	 * Вытаскивание текста заголовка активити вопросов.
	 */
	public static String getQuestionsActivityTitle(Bundle sourceBundle, Context context, int ticketId)
	{
		String category = context.getResources().getString(sourceBundle.getInt(CATEGORY_STRING_ID));
		String ticketType = context.getResources().getString(sourceBundle.getInt(TICKET_TYPE_ID));
		String title;
		// A positive ticketId puts ticket_name formatted with it first: ticketId 5 with stored id
		// 2 gives ticket_name(5), the category, then topic_name(2). With no stored id it gives the
		// first two parts only. A ticketId of 0 or less gives "ticket type. category" and drops
		// the topic.
		if (ticketId > 0)
		{
			String ticketName = String.format(context.getResources().getString(R.string.ticket_name), ticketId);
			if (getTopicId(sourceBundle) >= 0)
			{
				String topicName = String.format(context.getResources().getString(R.string.topic_name), getObjectId(sourceBundle) );
				title = String.format("%s. %s. %s", ticketName, category, topicName);
			}
			else
			{
				title = String.format("%s. %s", ticketName, category);
			}
		}
		else
		{
			title = String.format("%s. %s", ticketType, category);
		}
		return title;
	}
	
	/**
	 * Вытаскивание текста заголовка активити тем.
	 */
	public static String getTopicsActivityTitle(Bundle sourceBundle, Context context)
	{
		String category = context.getResources().getString(sourceBundle.getInt(CATEGORY_STRING_ID));
		String ticketType = context.getResources().getString(sourceBundle.getInt(TICKET_TYPE_ID));
		return String.format("%s. %s", category, ticketType);
	}
	
	/**
	 * Вытаскивание текста заголовка стартового активити.
	 */
	public static String getMainActivityTitle(Context context)
	{
		return context.getResources().getString(R.string.h_main);
	}
	
	/**
	 * Вытаскивание ID ресурса с описанием типа билетов.
	 */
	public static int getTicketTypeResourceId(Bundle sourceBundle)
	{
		return sourceBundle.getInt(TICKET_TYPE_ID);
	}
	
	/**
	 * Вытаскивание префикса для StateKeeper.
	 */
	public static String getStateKeeperPrefix(Bundle sourceBundle)
	{
		// Returns null when no prefix was put in the extras.
		return sourceBundle.getString(STATE_KEEPER_PREFIX);
	}
	
	/**
	 * Вытаскивание ID объекта.
	 */
	public static int getObjectId(Bundle sourceBundle)
	{
		// -1 is returned when no id was stored; the title builders treat it as "no topic".
		return sourceBundle.getInt(OBJECT_ID, -1);
	}
	
	/**
	 * Вытаскивание ID темы.
	 */
	public static int getTopicId(Bundle sourceBundle)
	{
		return sourceBundle.getInt(TOPIC_ID, -1);
	}
}
