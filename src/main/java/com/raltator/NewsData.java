package com.raltator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the id of the news group a news page shows.
 */
public class NewsData extends ScrollData {

	public String newsId;

	public NewsData(Element newsElement) {
		parseNews(newsElement);
		// Set after parsing so the page always reports itself offline.
		this.onlineValue = "false";
	}

	public void parseNews(Element newsElement) {
		// Only the first child is examined. newsId stays null unless that child is a News element.
		NodeList nodes = newsElement.getChildNodes();
		if(nodes.getLength()>0){
			Element news = (Element)nodes.item(0);
			if(news.getNodeName().equals("News")){
				this.newsId = news.getAttribute("id");
			}
		}
	}

}
