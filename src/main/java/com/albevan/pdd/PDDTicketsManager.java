/*
 * Holds one shared instance with the ticket groups parsed from raw XML resources, a cache of
 * per-ticket statistics and the user's current selection. LoadTickets must run before
 * GetTicketsByID or getRandomQuestionsInGroupe can find a group. It files each group under a short
 * id derived from its resource id and stamps that id into every ticket. Statistics are keyed by
 * group id followed by ticket id. They are built from UserConfig values on the first lookup and
 * written back by SaveTicketStatistic under the same key with "_wrong" and "_try" suffixes.
 */
package com.albevan.pdd;

import android.content.Context;

import com.albevan.config.UserConfig;
import com.albevan.xml.XmlManager;
import com.dallenor.droidpdd2012.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class PDDTicketsManager {
	
	
	/**
	 * Created eagerly when the class loads; the private constructor leaves this as the only
	 * instance.
	 */
	private static PDDTicketsManager instance = new PDDTicketsManager();
	
	/**
	 * Keyed by the id from getIDByResource ("ab", "cd" or "xx"), so loading another resource with
	 * the same id replaces the earlier group.
	 */
	private Hashtable<String, PDDTickets> ticketsStorage = new Hashtable<String, PDDTickets>();
	/**
	 * Key is group id plus ticket id with no separator, e.g. group "ab" and ticket "5" give "ab5".
	 */
	private Hashtable<String, PDDTicketStatistic> ticketsStatistic = new Hashtable<String, PDDTicketStatistic>();
	
	private PDDTicket selectedTicket;
	
	private String selectedTicketGroup;
	
	private PDDTickets selectedTickets;
	
	/**
	 * Selection defaults to NUMBER mode until a caller changes it.
	 */
	private PDDTicketMode selectedTicketsMode = PDDTicketMode.NUMBER;
	
	private PDDTicketResult currentResult;
	
	private List<PDDTopic> topicTickets = new ArrayList<PDDTopic>();
	
	public static PDDTicketsManager getInstance()
	{
		return instance;
	}
	private PDDTicketsManager()
	{
		
	}
	
	public void LoadTickets(Context context, int [] resourceids)
	{
		for (int i = 0; i < resourceids.length; i++)
		{
			PDDTickets tickets = XmlManager.LoadPDDTickets(context, resourceids[i]);
			ticketsStorage.put(getIDByResource(resourceids[i]), tickets);
			
			for (PDDTicket ticket: tickets.getTickets())
			{
				// Each ticket gets its group id so statistic keys can later be built from the
				// ticket alone.
				ticket.setIdgroup(getIDByResource(resourceids[i]));
			}
		}
	}
	
	public void LoadTopicTickets(Context context, int resourceid)
	{
		setTopicTickets(XmlManager.LoadPDDTopicTickets(context, resourceid));
	}
	
	//question i is taken from a randomly chosen ticket of the selected group
	public List<PDDQuestion> getRandomQuestionsInGroupe()
	{
		// Needs the selected group to be set and loaded; GetTicketsByID returns null otherwise.
		PDDTickets tickets = GetTicketsByID(getSelectedTicketGroup());
		List<PDDQuestion> questions = new ArrayList<PDDQuestion>();
		
		Random random = new Random();
		for (int i =0; i< 20; i++)
		{
			// Assumes the group has at least 40 tickets, each with at least 20 questions. For
			// example, i=3 with numticket=17 takes question index 3 of the ticket at index 17.
			int numticket = random.nextInt(40);
						
			PDDQuestion quest = tickets.getTickets().get(numticket).getQuestions().get(i);
			
			questions.add(quest);
			
		}
		
		return questions;
	}
	public PDDTickets GetTicketsByID(int resourceid)
	{
		// Translates the resource to its group id first, so an unmapped resource looks up "xx".
		String ticketsID = getIDByResource(resourceid);
		
		PDDTickets tickets = null;
		if (ticketsStorage.containsKey(ticketsID))
		{
			tickets = ticketsStorage.get(ticketsID);
		}
		
		return tickets;
	}
	
	public PDDTickets GetTicketsByID(String ticketsID)
	{
		PDDTickets tickets = null;
		if (ticketsStorage.containsKey(ticketsID))
		{
			tickets = ticketsStorage.get(ticketsID);
		}
		
		return tickets;
	}
	public PDDTicket getSelectedTicket() {
		return selectedTicket;
	}
	public void setSelectedTicket(PDDTicket selectedTicket) {
		this.selectedTicket = selectedTicket;
	}
	public PDDTicketResult getCurrentResult() {
		return currentResult;
	}
	public void setCurrentResult(PDDTicketResult currentResult) {
		this.currentResult = currentResult;
	}
	
	public void AddTicketStatistic(String group, String numticket, PDDTicketStatistic stat)
	{
		// Uses the same key scheme as addTicketStatistic, so either call overwrites the other's
		// entry.
		String key = group+numticket;
		ticketsStatistic.put(key, stat);
	}
	
	public void addTicketStatistic(PDDTicket ticket, PDDTicketStatistic stat)
	{
		String key = ticket.getIdgroup()+ticket.getId();
		ticketsStatistic.put(key, stat);

	}

	public void SaveTicketStatistic(PDDTicketStatistic stat)
	{
		// The key comes from the ticket stored in the last result, not from any selection field.
		String key = stat.getLastResult().getCurrentTicket().getIdgroup()+stat.getLastResult().getCurrentTicket().getId();
		
		UserConfig.getInstance().SetParameter(key+"_wrong", stat.getLastResult().getWrongAnswers());
		UserConfig.getInstance().SetParameter(key+"_try", stat.getTicketTry());
	}
	
	public PDDTicketStatistic getTicketStatistic(PDDTicket ticket)
	{
		String key = ticket.getIdgroup()+ticket.getId();
		PDDTicketStatistic stat = null;
		if (ticketsStatistic.containsKey(key))
		{
			stat = ticketsStatistic.get(key);
		} else
		{
			// On a cache miss, the statistic is rebuilt from saved settings. With nothing saved,
			// this gives 20 wrong answers and 0 tries, and all the ticket's questions are listed
			// as wrong. The result is cached so later calls return the same object.
			PDDTicketResult ticketResult = new PDDTicketResult();
			
			ticketResult.setCurrentTicket(ticket);
			ticketResult.setWrongQuestions(ticket.getQuestions());
			ticketResult.setWrongAnswers(UserConfig.getInstance().GetParameter(key+"_wrong", 20));
			
			stat = new PDDTicketStatistic();
			stat.setLastResult(ticketResult);
			stat.setTicketTry(UserConfig.getInstance().GetParameter(key+"_try", 0));
			
			addTicketStatistic(ticket, stat);
		}
		return stat;
	}
	public String getSelectedTicketGroup() {
		return selectedTicketGroup;
	}
	public void setSelectedTicketGroup(String selectedTicketGroup) {
		this.selectedTicketGroup = selectedTicketGroup;
	}
	
	public String getIDByResource(int resourceid)
	{
		// Any resource other than the two ticket files falls back to "xx".
		String idgroup = "xx";
		switch (resourceid)
		{
		case R.raw.ab_tickets_new:
			idgroup = "ab";
			break;
		case R.raw.cd_tickets_new:
			idgroup = "cd";
			break;
		}
		return idgroup;
	}
	public PDDTickets getSelectedTickets() {
		return selectedTickets;
	}
	public void setSelectedTickets(PDDTickets selectedTickets) {
		this.selectedTickets = selectedTickets;
	}
	public PDDTicketMode getSelectedTicketsMode() {
		return selectedTicketsMode;
	}
	public void setSelectedTicketsMode(PDDTicketMode selectedTicketsMode) {
		this.selectedTicketsMode = selectedTicketsMode;
	}
	public List<PDDTopic> getTopicTickets() {
		return topicTickets;
	}
	public void setTopicTickets(List<PDDTopic> topicTickets) {
		this.topicTickets = topicTickets;
	}	
	
	
	
}
