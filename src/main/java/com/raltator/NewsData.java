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
		// The first News element gives the id; newsId stays null without one.
		NodeList nodes = newsElement.getElementsByTagName("News");
		if(nodes.getLength()>0){
			Element news = (Element)nodes.item(0);
			if(news.getNodeName().equals("News")){
				this.newsId = news.getAttribute("id");
			}
		}
	}

}
