/*
 * Turns advertisement XML into Advertisement objects and hands each one to GameModeHandler through
 * addAd. The XML comes from a bundled resource or from a response string. Both read methods walk
 * the root's child elements: a "text_ad" child goes to parseTextAd and every other child goes to
 * parseImageAd. The shared parseTime is stamped only after every child has parsed, and
 * GameModeHandler measures each ad's age against it.
 */
package com.rennolix.efw.manager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

class AdXmlReader {

	/**
	 * Created eagerly, so parseTime is one value shared by every caller.
	 */
	private static final AdXmlReader instance=new AdXmlReader();
	
	public long parseTime;
	
	public static AdXmlReader getInstance(){
		return instance;
	}
	
	
	private static void parseTextAd(KXmlParser parser) throws IOException, XmlPullParserException{
		Advertisement ad=new Advertisement();
		ad.setAdType(Advertisement.TEXT);
		parser.nextTag();
		// Each pass reads one text-only child. nextText leaves the parser on that child's end tag,
		// and the later nextTag lands on the next child or on the ad's own end tag, which ends the
		// loop.
		while(true){
			if(parser.getEventType()==KXmlParser.END_TAG)
				break;
			String tag = parser.getName();
			String value=parser.nextText();
			// A non-numeric alive_time throws out to the read method, and parseTime is then not
			// stamped.
			if(tag.equals("alive_time"))
				ad.setAliveTime(Integer.parseInt(value));
			else if(tag.equals("text_ad_text"))
				ad.setAdData(value);
			else if(tag.equals("text_ad_link")){
				if(value.indexOf("http://")==-1 && value.indexOf("https://")==-1)
					ad.setAddress(new StringBuffer("http://").append(value).toString());
				else
					ad.setAddress(value);
			}
			parser.nextTag();
		}
		GameModeHandler.getInstance().addAd(ad);
	}
	
	private static void parseImageAd(KXmlParser parser) throws IOException, XmlPullParserException{
		Advertisement ad=new Advertisement();
		ad.setAdType(Advertisement.IMAGE);
		parser.nextTag();
		while(true){
			if(parser.getEventType()==KXmlParser.END_TAG)
				break;
			String tag = parser.getName();
			String value=parser.nextText();
			if(tag.equals("alive_time"))
				ad.setAliveTime(Integer.parseInt(value));
			else if(tag.equals("image_ad_src"))
				ad.askRemoteImage(value); 
			else if(tag.equals("image_ad_link")){
				if(value.indexOf("http://")==-1 && value.indexOf("https://")==-1)
					ad.setAddress(new StringBuffer("http://").append(value).toString());
				else
					ad.setAddress(value);
			}
			parser.nextTag();
		}
		GameModeHandler.getInstance().addAd(ad);
	}
	
	public void readAdXml(String url){
		try {
			KXmlParser parser=new KXmlParser();
			// If the resource is missing, the stream is null. The exception that follows is caught
			// below and only printed, and ads added before any failure stay in the handler.
			parser.setInput(new InputStreamReader(getClass().getResourceAsStream(url)));
			parser.nextTag();
			while(true){
				if(parser.nextTag()==KXmlParser.END_TAG)
					break;
				String name=parser.getName();
				if(name.equals("text_ad"))
					parseTextAd(parser);
				else
					parseImageAd(parser);
			}
			parseTime=System.currentTimeMillis();
			parser.next();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void readAdString(String buffer){
		try {
			KXmlParser parser=new KXmlParser();
			// getBytes uses the platform default encoding.
			ByteArrayInputStream is=new ByteArrayInputStream(buffer.getBytes());
			parser.setInput(new InputStreamReader(is));
			parser.nextTag();
			while(true){
				if(parser.nextTag()==KXmlParser.END_TAG)
					break;
				String name=parser.getName();
				if(name.equals("text_ad"))
					parseTextAd(parser);
				else
					parseImageAd(parser);
			}
			parseTime=System.currentTimeMillis();
			parser.next();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
