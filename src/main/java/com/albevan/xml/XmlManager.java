/*
 * Static helpers that turn XML into the app's entities: traffic-rules topics and tickets come from
 * raw resources, while points, point details, card credentials, an update date, actions and
 * penalties come from strings. Each parser builds its own DOM `DocumentBuilder`, parses the whole
 * input into memory, walks it with `getElementsByTagName`, and fills a result object created
 * before parsing began. Checked parser and I/O failures are caught and logged inside the method,
 * and the result is then returned empty or partly filled. The methods share no state.
 * `GetElementContentByTagName` is the lookup the penalty parser uses for its child elements.
 */
package com.albevan.xml;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.albevan.apimanager.ActionEntity;
import com.albevan.apimanager.PenaltyEntity;
import com.albevan.apimanager.PointEntity;
import com.albevan.apimanager.PointInformation;
import com.albevan.apimanager.PointReviews;
import com.albevan.apimanager.PointSale;
import com.albevan.apimanager.PointsContainer;
import com.albevan.apimanager.VirtualCardEntity;
import com.albevan.pdd.PDDAnswer;
import com.albevan.pdd.PDDQuestion;
import com.albevan.pdd.PDDTicket;
import com.albevan.pdd.PDDTickets;
import com.albevan.pdd.PDDTopic;
import com.albevan.pdd.PDDTopicQuestion;
import com.albevan.pdd.PDDTopicTicket;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * Класс XmlManager представляет собой обёртку для парсинга XML-данных
 */
public class XmlManager {

	//Загрузка тем ПДД из raw-ресурса
	public static List<PDDTopic> LoadPDDTopicTickets(Context pContext, int pResourceID){
		
		// Every checked failure here happens before the loop starts, so a resource that cannot be
		// read or parsed gives back an empty list, not a partial one.
		List<PDDTopic> topics = new ArrayList<PDDTopic>();
		
		try {
			Resources res = pContext.getResources();
			// A bad resource ID throws `Resources.NotFoundException`, a runtime exception that
			// none of the catch clauses handle, so it reaches the caller.
			InputStream in_s = res.openRawResource(pResourceID);
	        
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	        Document doc;
	        // The finally block closes the stream whether or not parsing succeeds; the DOM is
	        // complete in memory once `parse` returns, so the stream is no longer needed.
	        try {
	        	doc = dBuilder.parse(in_s);
	        } finally {
	        	in_s.close();
	        }
	        
	        // `getElementsByTagName` searches the whole tree in document order, so `topic`
	        // elements at any depth are collected, not just children of the root.
	        NodeList topicsNodeList = doc.getElementsByTagName("topic");
	        for (int i = 0; i < topicsNodeList.getLength(); i++) {
				Node topicNode = topicsNodeList.item(i);
				if (topicNode.getNodeType() == Node.ELEMENT_NODE) {
					
					Element elementTopic = (Element) topicNode;
					PDDTopic topic = new PDDTopic();
					topic.setTopicID(elementTopic.getAttribute("id"));
					// Reads the first `name` element found anywhere under the topic. A topic
					// without one makes `item(0)` null and throws a `NullPointerException` out of
					// the method.
					topic.setTopicName(elementTopic.getElementsByTagName("name").item(0).getTextContent());
					
					// Tickets in a topic carry no ID of their own; each one only collects question
					// references, and the ticket ID comes from every question's `ticket_id`
					// attribute.
					NodeList ticketsNodeList = elementTopic.getElementsByTagName("ticket");
					int ticketsCount = ticketsNodeList.getLength();
					for (int j = 0; j < ticketsCount; j++){
						Node ticketNode = ticketsNodeList.item(j);	
						if (ticketNode.getNodeType() == Node.ELEMENT_NODE) {
							Element elementTicket = (Element) ticketNode;
							PDDTopicTicket topicTicket = new PDDTopicTicket();
							
							NodeList questionsNodeList = elementTicket.getElementsByTagName("question");
							int questionsCount = questionsNodeList.getLength();
							for (int k = 0; k < questionsCount; k++){
								Node questionNode = questionsNodeList.item(k);
								if (questionNode.getNodeType() == Node.ELEMENT_NODE) {
									Element elementQuestion = (Element) questionNode;
									PDDTopicQuestion topicQuestion = new PDDTopicQuestion();
									
									// Both attributes must be decimal integers. A missing
									// attribute reads as "", so `parseInt` throws
									// `NumberFormatException`, which is not caught here.
									topicQuestion.setQuestionID(Integer.parseInt(elementQuestion.getAttribute("question_num")));
									topicQuestion.setTicketID(Integer.parseInt(elementQuestion.getAttribute("ticket_id")));
									
									topicTicket.addTopicQuestion(topicQuestion);
								}
							}
							
							topic.addTopicTicket(topicTicket);
						}
					}
					
					// A topic is appended only after all its tickets are filled in, so list order
					// follows document order.
					topics.add(topic);
				 } 
			}
		} catch (ParserConfigurationException e) {
	        // A parser configuration failure only prints a stack trace; parse and read errors
	        // below are logged at info level under one shared tag.
	        e.printStackTrace();
	    } catch (SAXException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    } catch (IOException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    }	 		
		return topics;
	}
	
	
	//Загрузка билетов ПДД из raw-ресурса
	public static PDDTickets LoadPDDTickets(Context pContext, int pResourceID){
		// The container is returned even after a caught failure, holding nothing in that case,
		// because the failures occur before any ticket is added.
		PDDTickets pddTickets = new PDDTickets();	
		try {
			Resources res = pContext.getResources();
			InputStream in_s = res.openRawResource(pResourceID);
	        
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	        Document doc;
	        try {
	        	doc = dBuilder.parse(in_s);
	        } finally {
	        	in_s.close();
	        }
	        
	        NodeList rootNodeList = doc.getElementsByTagName("ticket");
	        for (int i = 0; i < rootNodeList.getLength(); i++) {
				Node rootNode = rootNodeList.item(i);

				if (rootNode.getNodeType() == Node.ELEMENT_NODE) {
					PDDTicket ticket = new PDDTicket();
					
					Element ticket_element = (Element) rootNode;
					// The ticket ID is kept as the raw attribute string with no numeric check.
					ticket.setId(ticket_element.getAttribute("id"));
					
					NodeList questionsNodeList = ticket_element.getElementsByTagName("question");
					int questionsCount = questionsNodeList.getLength();
					for (int j = 0; j < questionsCount; j++){
						Node questionNode = questionsNodeList.item(j);
						if (questionNode.getNodeType() == Node.ELEMENT_NODE) {
							Element questionElement = (Element) questionNode;
							PDDQuestion question = new PDDQuestion();
							question.setNumber(questionElement.getAttribute("num"));
							// Each question must contain `text` and `comment` elements; if either
							// is missing, `item(0)` is null and a `NullPointerException` leaves
							// the method.
							question.setText(questionElement.getElementsByTagName("text").item(0).getTextContent());
							question.setComment(questionElement.getElementsByTagName("comment").item(0).getTextContent());	
							NodeList questionImageNodeList = questionElement.getElementsByTagName("img");
							if (questionImageNodeList != null)
							{
								// `getElementsByTagName` returns an empty list rather than null.
								// An absent image therefore shows up as `item(0)` being null, and
								// the image name is left unset.
								Element imgQuestionElement = (Element) questionImageNodeList.item(0);
								if (imgQuestionElement != null)
								{
									question.setImageName(imgQuestionElement.getAttribute("filename"));
								}	
							}
							
							
							
							NodeList answersNodeList = questionElement.getElementsByTagName("answer");
							int answerCount = answersNodeList.getLength();
							for (int k = 0; k < answerCount; k++){
								Node answerNode = answersNodeList.item(k);
								if (answerNode.getNodeType() == Node.ELEMENT_NODE) {
									Element answerElement = (Element) answerNode;
									PDDAnswer answer = new PDDAnswer();
									answer.setNumber(answerElement.getAttribute("num"));
									// `Boolean.parseBoolean` returns true only for "true" in any
									// letter case; a missing attribute ("") or any other value
									// marks the answer as not valid.
									answer.setValidState(Boolean.parseBoolean(answerElement.getAttribute("valid")));
									// `getTextContent` joins the text of all descendants, so
									// markup inside an answer becomes plain text.
									answer.setText(answerElement.getTextContent());
									question.AddAnswer(answer);
								}
							}
							// The question is added after its answers, so answers stay in document
							// order inside it.
							ticket.AddQuestion(question);							
						}
					}
					
					pddTickets.AddTicket(ticket);
				 } 
			}
	    } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    } catch (SAXException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    } catch (IOException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    }
		return pddTickets;
	}

	//парсинг пунктов
	public static Hashtable<String, PointsContainer> ParseToPoints(String answerXML)
	{	
		Log.i("albevan.api", "try to parse");
		// Maps the `type` attribute of each `type_point` to the container of points listed under
		// it.
		Hashtable<String, PointsContainer> typepoints = new Hashtable<String, PointsContainer>();
		
		try {
	        // The whole answer string is read through a `StringReader`; a null string makes its
	        // constructor throw `NullPointerException` before the try's handlers apply.
	        InputSource is = new InputSource(new StringReader(answerXML));
	        
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	        Document doc = dBuilder.parse(is);
	        
	        NodeList typepoint_nodelist = doc.getElementsByTagName("type_point");
	        Log.i("albevan.api", "Types: "+typepoint_nodelist.getLength() );
	        for (int i = 0; i < typepoint_nodelist.getLength(); i++) {
				Node typepoint_node = typepoint_nodelist.item(i);

				if (typepoint_node.getNodeType() == Node.ELEMENT_NODE) {
					 Element typepoint_element = (Element) typepoint_node;
					 // A missing `type` attribute reads as "", so such points are grouped under
					 // the empty-string key.
					 String currentcategory = typepoint_element.getAttribute("type");
					 // Заносим текущую категорию
					 PointsContainer pointscontainer = new PointsContainer(currentcategory);
					 // The container goes into the map before it is filled; the map holds the same
					 // object, so later `AddPoint` calls show up through it. A repeated type
					 // replaces the earlier container, and its points drop out of the map.
					 typepoints.put(currentcategory, pointscontainer);
					 NodeList point_nodelist = typepoint_element.getElementsByTagName("point");
					 Log.i("albevan.api", "Type: "+currentcategory );
					 Log.i("albevan.api", "Point count: "+point_nodelist.getLength() );
					 for (int j = 0; j < point_nodelist.getLength(); j++) {

						 Node point_node = point_nodelist.item(j);
						 if (point_node.getNodeType() == Node.ELEMENT_NODE) {
							 Element point_element = (Element) point_node;
							 PointEntity point = new PointEntity();
							 String address = point_element.getAttribute("address");
							 // Only the first two comma-separated parts are used. For example, "A,
							 // 12, B" gives street "A" and house " 12" with its leading space
							 // kept, while "B" is dropped. A value without a comma leaves street
							 // and house unset.
							 String[] addresses_part = address.split(",");
							 if (addresses_part.length>1)
							 {
								 point.getAddress().setStreet(addresses_part[0]);
								 point.getAddress().setHouseNumber(addresses_part[1]);
							 }
							 point.getAddress().setCity(point_element.getAttribute("city"));
							 point.getAddress().setRegion(point_element.getAttribute("region"));
							 String lat = point_element.getAttribute("lat");
							 String lng = point_element.getAttribute("lng");
							 
							 // Both coordinates default to 0.0, which is what a point with missing
							 // or bad coordinates ends up with.
							 double latvalue = 0.0;
							 double lngvalue = 0.0;
							 try
							 {
							 // The parses run in order, so if `lat` parses and `lng` fails, the
							 // latitude is kept and the longitude stays 0.0.
							 latvalue = Double.parseDouble(lat);
							 lngvalue = Double.parseDouble(lng);
							 }
							 catch(NumberFormatException e)
							 {
								 Log.e("albevan.api", "POINT: parse error");	 
							 }
							 point.getAddress().setLat(latvalue);
							 point.getAddress().setLon(lngvalue);

							 // The remaining attributes are copied as raw strings; any missing one
							 // becomes "".
							 point.setId(point_element.getAttribute("id"));
							 point.setPhone(point_element.getAttribute("phone"));
							 point.setTitle(point_element.getAttribute("title"));
							 point.setEmail(point_element.getAttribute("email"));
							 point.setWww(point_element.getAttribute("www"));
							 point.setWork(point_element.getAttribute("work"));
							 point.setDiscount(point_element.getAttribute("discount"));
							 point.setPosCredit(point_element.getAttribute("pos_credit"));
							 pointscontainer.AddPoint(point);
						 }
					 }				 
				}
	        }		
	    } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    } catch (SAXException e) {
	    	 Log.i("xmlerrorparse", e.getMessage());
	    } catch (IOException e) {
	    	 Log.i("xmlerrorparse", e.getMessage());
	    }
		
		// This is logged on the failure paths as well, since the catches fall through to it.
		Log.i("albevan.api", "points parsed");		
		return typepoints;
    }
	
	//парсинг места
	public static PointInformation ParseToPointInformation(String answerXML)
	{	
		// Holds whatever was filled in before a failure; when no `current_point` exists, it is
		// returned with only its initial values.
		PointInformation pi = new PointInformation();
		
		try {
	        InputSource is = new InputSource(new StringReader(answerXML));
	        
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	        Document doc = dBuilder.parse(is);
	        
	        // Only the first `current_point` in the document is read; any others are ignored.
	        NodeList currentpoint_nodelist = doc.getElementsByTagName("current_point");
	        Node currentpoint_node = currentpoint_nodelist.item(0);
	        if (currentpoint_node != null && currentpoint_node.getNodeType() == Node.ELEMENT_NODE) {
				 Element currentpoint_element = (Element) currentpoint_node;
				 pi.setPointid(currentpoint_element.getAttribute("point_id"));

				 // Прайс для места
				 NodeList pricepoint_nodelist = currentpoint_element.getElementsByTagName("price_point");
				 // Price entries are taken from every `price_point` under the current point, at
				 // any depth.
				 for (int i = 0; i < pricepoint_nodelist.getLength(); i++) {
					 Node pricepoint_node = pricepoint_nodelist.item(i);

					 if (pricepoint_node.getNodeType() == Node.ELEMENT_NODE) {
						 Element pricepoint_element = (Element) pricepoint_node;
						 String currentprice = pricepoint_element.getAttribute("price");
						 String fuel = pricepoint_element.getAttribute("type");
						 // The price string is passed first and the fuel type second.
						 pi.addPointPrice(currentprice, fuel); 
					 }
				 }		
				 
				 // Отзывы по месту
				 NodeList reviews_nodelist = currentpoint_element.getElementsByTagName("reviews");
				 Node reviews_node = reviews_nodelist.item(0);
				 // Only the first `reviews` element is used; later ones are ignored.
				 if (reviews_node != null && reviews_node.getNodeType() == Node.ELEMENT_NODE) {
					 Element reviews_element = (Element) reviews_node;
					 
					 // An empty or missing `mid_rating` gives a rating of 0. A non-empty value
					 // that is not a float throws `NumberFormatException`, which is not caught.
					 String midrating = reviews_element.getAttribute("mid_rating");
					 if (!midrating.isEmpty() )
						 pi.setMidRating(Float.parseFloat(midrating));
					 else
						 pi.setMidRating(0);
					 NodeList reviewpoint_nodelist = reviews_element.getElementsByTagName("review_point");
					 for (int i = 0; i < reviewpoint_nodelist.getLength(); i++) {
						Node reviewpoint_node = reviewpoint_nodelist.item(i);
						 if (reviewpoint_node.getNodeType() == Node.ELEMENT_NODE) {
							 Element reviewpoint_element  = (Element) reviewpoint_node;
							 String date = reviewpoint_element.getAttribute("date");
							 String reviewText = reviewpoint_element.getAttribute("text");
							 String rat = reviewpoint_element.getAttribute("u_rating");
							 // Reviews without `u_rating` count as 5. A non-integer value throws
							 // `NumberFormatException` out of the method.
							 int rating = 5;
							 if (!rat.isEmpty())
							 rating = Integer.parseInt(rat);
							 String user = reviewpoint_element.getAttribute("user");

							 pi.addPointReview(new PointReviews(reviewText, date, rating, user));
						 }
					 }
				 }
				 
				 // Акции на месте
				 NodeList sales_nodelist = currentpoint_element.getElementsByTagName("sale");
				 Node sales_node = sales_nodelist.item(0);
				 // Sales are read only from the first `sale` element, and each nested `sale_point`
				 // adds one entry built from its `type` attribute.
				 if (sales_node != null && sales_node.getNodeType() == Node.ELEMENT_NODE) {
					 Element sales_element = (Element) sales_node;
					 NodeList salepoint_nodelist = sales_element.getElementsByTagName("sale_point");
					 for (int i = 0; i < salepoint_nodelist.getLength(); i++) {
						Node salepoint_node = salepoint_nodelist.item(i);
						 if (salepoint_node.getNodeType() == Node.ELEMENT_NODE) {
							 Element salepoint_node_element = (Element) salepoint_node;
							 String saleType = salepoint_node_element.getAttribute("type");
							 pi.addPointSale(new PointSale(saleType));
						 }
					 }
				 }				 				
			}
	    } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    } catch (SAXException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    } catch (IOException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    }
		
		Log.i("albevan.api", "pointsinfo parsed");		
		return pi;
    }
	
	//парсинг карт
	public static VirtualCardEntity ParseToCard(String answerXML)
	{	
		// Returned as constructed when the answer has no `error` element or fails to parse; in
		// that case the state is not set here.
		VirtualCardEntity card = new VirtualCardEntity();
		
		try {
	        InputSource is = new InputSource(new StringReader(answerXML));
	        
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	        Document doc = dBuilder.parse(is);
	        
	        NodeList errornodelist = doc.getElementsByTagName("error");
	        // The credentials come as attributes of the first `error` element. State becomes true
	        // only when both `pan` and `pswd` are present; any other `error` element sets it to
	        // false.
	        if (errornodelist.getLength() > 0)
	        {
	        	Node errornode = errornodelist.item(0);
	        	
	        	// The cast needs no type check, because `getElementsByTagName` yields only
	        	// elements.
	        	Element error_element = (Element) errornode;
				 if (error_element.hasAttribute("pan") && error_element.hasAttribute("pswd"))
				 {
					 String pan = error_element.getAttribute("pan");
					 String pswd = error_element.getAttribute("pswd");
					 card.setLogin(pan);
					 card.setPassword(pswd);
					 card.setState(true);
				 }
				 else
				 {
					 card.setState(false);
				 }
	        }	        
	    } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    } catch (SAXException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    } catch (IOException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    }		
		return card;
    }
	
	public static String ParseUpdateDate(String answerXML)
	{
		// Stays "" when there is no `list_points` element or parsing fails.
		String updatedate ="";
		try {
	        InputSource is = new InputSource(new StringReader(answerXML));
	        
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	        Document doc = dBuilder.parse(is);
	        
	        NodeList listpoint_node = doc.getElementsByTagName("list_points");
	        if (listpoint_node.getLength() > 0)
	        {
	        	Node node = listpoint_node.item(0);
	        	
	        	Element element = (Element) node;
				 String date = element.getAttribute("date_upd");
				 // Expects a value shaped like YYYY-MM-DD plus optional trailing text. The year is
				 // taken as the last four characters of the first field, the day as the first two
				 // characters of the third, and the result is DDMMYYYY with no separators.
				 String[] date_fields = date.split("-");
				 
				 String year = date_fields[0];
				 // Preconditions: the value must split into at least three fields, the first must
				 // have four or more characters, and the third at least two. Otherwise an index
				 // exception is thrown, which is not caught here.
				 year = year.substring(year.length()-4, year.length());
				 String month = date_fields[1];
				 String day = date_fields[2];
				 day = day.substring(0, 2);
				 
				 
				 updatedate = day+month+year;
				 Log.i("albevan.api", updatedate);
	        }	        
	    } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    } catch (SAXException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    } catch (IOException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    }			
		return updatedate;		
	}
	
	
	
	
	public static List<ActionEntity> ParseToActions(String answerXML) {
		List<ActionEntity> actions = new ArrayList<ActionEntity>();
		try {
	        InputSource is = new InputSource(new StringReader(answerXML));
	        
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	        Document doc = dBuilder.parse(is);
	        // Each `adwert` element anywhere in the document becomes one action, in document
	        // order.
	        NodeList action_nodelist = doc.getElementsByTagName("adwert");
	        for (int i = 0; i < action_nodelist.getLength(); i++) {
	        	Node item_node = action_nodelist.item(i);
	        	Element item_element = (Element) item_node;
	        	ActionEntity action = new ActionEntity();
	        	// The element's `id` attribute is stored as the action's point ID; every field is
	        	// a raw attribute string, "" when missing.
	        	action.setPointid(item_element.getAttribute("id"));
	        	action.setTitle(item_element.getAttribute("title"));
	        	action.setAddress(item_element.getAttribute("address"));
	        	action.setText(item_element.getAttribute("text"));
	        	action.setStartDate(item_element.getAttribute("date_start"));
	        	action.setEndDate(item_element.getAttribute("date_end"));
	        	
	        	actions.add(action);
			}
			
	    } catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    } catch (SAXException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    } catch (IOException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    }		
		return actions;		
	}

	public static List<PenaltyEntity> ParseToPenalties(String answerXML) {
		List<PenaltyEntity> penalties = new ArrayList<PenaltyEntity>();
		try {
	        InputSource is = new InputSource(new StringReader(answerXML));
	        
	        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	        Document doc = dBuilder.parse(is);
	        // Each `fines` element describes one penalty, and its fields are child elements, not
	        // attributes.
	        NodeList penalties_nodelist = doc.getElementsByTagName("fines");
	        if (penalties_nodelist.getLength() > 0) {
	        
		        for (int i = 0; i < penalties_nodelist.getLength(); i++) {
		        	Node item_node = penalties_nodelist.item(i);
		        	if (item_node.getNodeType() == Node.ELEMENT_NODE) {
		        		Element item_element = (Element) item_node;
			        	PenaltyEntity penalty = new PenaltyEntity();
			        	// The helper returns "" for any absent field, so a penalty missing some
			        	// children is still added, with those fields left empty.
			        	penalty.setArticle(GetElementContentByTagName(item_element, "article"));
			        	penalty.setArticleid(GetElementContentByTagName(item_element, "article_id"));
			        	penalty.setArticleNumber(GetElementContentByTagName(item_element, "article_number"));
			        	penalty.setArticlePart(GetElementContentByTagName(item_element, "article_part"));
			        	penalty.setDate(GetElementContentByTagName(item_element, "date"));
			        	penalty.setFineid(GetElementContentByTagName(item_element, "fine_id"));
			        	penalty.setObtainedby(GetElementContentByTagName(item_element, "obtained_by"));
			        	penalty.setProtocol(GetElementContentByTagName(item_element, "protocol"));
			        	penalty.setReqsid(GetElementContentByTagName(item_element, "reqs_id"));
			        	penalty.setShortText(GetElementContentByTagName(item_element, "short_text"));
			        	penalty.setStatus(GetElementContentByTagName(item_element, "status"));
			        	penalty.setSum(GetElementContentByTagName(item_element, "sum"));
			        	
			        	penalties.add(penalty);
		        	}
				}
	        }
		} catch (ParserConfigurationException e) {
	        e.printStackTrace();
	    } catch (SAXException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    } catch (IOException e) {
	    	Log.i("xmlerrorparse", e.getMessage());
	    }		
		return penalties;		
	}
	
	/**
	 * Returns the text of the first element with the given tag found anywhere below `rootElement`
	 * in document order, or "" when there is none. A deeper element with the same tag counts too.
	 */
	public static String GetElementContentByTagName(Element rootElement, String pTagName)
	{
		String listContent = "";
		NodeList elementNodeList = rootElement.getElementsByTagName(pTagName);
		if (elementNodeList.getLength() > 0)
		{
			Node elementNode = elementNodeList.item(0);
			listContent = elementNode.getTextContent();
		}
		return listContent;
	}
}
