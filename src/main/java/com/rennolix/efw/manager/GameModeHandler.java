/*
 * Decides once whether the game runs in FULL, DEMO or ADVERTISEMENT mode, builds the ad request
 * URL from properties and device data, and holds the ads that AdXmlReader adds. getAd picks a
 * random stored ad and fetches a new set over HTTP when the list is empty. It drops ads whose
 * alive time, counted in seconds from AdXmlReader's parseTime, has passed.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.connection.HTTPConnection;
import com.rennolix.efw.connection.IErrorListener;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class GameModeHandler {

	public static final int DEMO=0;
	public static final int FULL=1;
	public static final int ADVERTISEMENT=2;
	
	private static final Random random=new Random();
	
	int mode;
	private int selected;
	/**
	 * Filled only through addAd, which AdXmlReader and the error fallback call.
	 */
	private Vector ads;
	private boolean focused;
	String adResponse;
	private String region;
	/**
	 * Set true when loadAds starts and false once text arrives. While it is true, getAd on an
	 * empty list does not start another request.
	 */
	boolean loadingAds;
	
	private String requestUrl="http://ads.example/adrequest.jsp";
	
	public static GameModeHandler getInstance(){
		return GameModeHandlerHolder.getInstance();
	}
	
	public boolean isLoadingAds() {
		return loadingAds;
	}

	/**
	 * Runs on the first getInstance through the holder class. It needs EMidlet's instance,
	 * properties and record-store name to exist already.
	 */
	private GameModeHandler() {
		selected=0;
		focused=false;
		loadingAds=false;
		RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
		KeyValuePair record = RecordHandler.getInstance().getRecord("Mode");
		RecordHandler.getInstance().closeRecordStore();
		// A stored "Mode" record of "f" wins. Otherwise the property "f" means FULL, "d" means
		// DEMO, and any other value or none means ADVERTISEMENT.
		if(record!=null && record.getValue().equals("f"))
			mode=FULL;
		else if(EMidlet.getInstance().getProperties().getMode()!=null){
			if(EMidlet.getInstance().getProperties().getMode().equals("f"))
				mode=FULL;
			else if(EMidlet.getInstance().getProperties().getMode().equals("d"))
				mode=DEMO;
			else
				mode=ADVERTISEMENT;
		}else
			mode=ADVERTISEMENT;
		
		StringBuffer buffer=new StringBuffer(EMidlet.getInstance().getProperties().getAdRequestUrl(requestUrl)).append("?");
		// A null platform, "j2me" or "J2ME" gives platform=j2me; any other value is passed
		// through.
		if(EMidlet.getInstance().getProperties().getPlatform()!=null && (!EMidlet.getInstance().getProperties().getPlatform().equals("j2me") && !EMidlet.getInstance().getProperties().getPlatform().equals("J2ME") ))
			buffer.append("platform=").append(EMidlet.getInstance().getProperties().getPlatform());
		else
			buffer.append("platform=j2me");

		String midp=EMidlet.getInstance().getAppProperty("MicroEdition-Profile");
		// Keeps the last three characters, so "MIDP-2.0" gives "2.0", and "CLDC-1.1" below gives
		// "1.1".
		midp=midp.substring(midp.length()-3, midp.length());
		buffer.append("&midp=").append(midp);
		
		String cldc=EMidlet.getInstance().getAppProperty("MicroEdition-Configuration");
		cldc=cldc.substring(cldc.length()-3, cldc.length());
		buffer.append("&cldc=").append(cldc);
		
		buffer.append("&w=").append(ResolutionHandler.getInstance().getCurrentWidth());
		buffer.append("&h=").append(ResolutionHandler.getInstance().getCurrentHeight());
		
		if(EMidlet.getInstance().getProperties().getUserAgent()!=null)
			buffer.append("&ua=").append(EMidlet.getInstance().getProperties().getUserAgent());
	
		if(EMidlet.getInstance().getProperties().getPartner()!=null)
			buffer.append("&partner=").append(EMidlet.getInstance().getProperties().getPartner());
		if(EMidlet.getInstance().getProperties().getXxx()!=null)
			buffer.append("&xxx=").append(EMidlet.getInstance().getProperties().getXxx());
		if(EMidlet.getInstance().getProperties().getLang()!=null)
			buffer.append("&lang=").append(EMidlet.getInstance().getProperties().getLang());
		if(EMidlet.getInstance().getProperties().getIsOpera()!=null)
			buffer.append("&isopera=").append(EMidlet.getInstance().getProperties().getIsOpera());
		// A result might end ?platform=j2me&midp=2.0&cldc=1.1&w=240&h=320&uid=JB7, with ua,
		// partner, xxx, lang and isopera placed before uid when they are set.
		buffer.append("&uid=JB").append(EMidlet.getInstance().configId);
		requestUrl=buffer.toString();
		ads=new Vector();
	}
	
	public int getMode() {
		return mode;
	}
	
	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void loadAds(String reqUrl){
		// Old ads are discarded before the request, so the list is empty while loading.
		ads.removeAllElements();
		ads=null;
		ads=new Vector();
		loadingAds=true;
		HTTPConnection transport=new HTTPConnection(){
			public void onTextReceived(String data) {
				if(data!=null && !data.equals("")){
					adResponse=data;
					// Each parsed ad reaches the list through addAd, and the reader restamps
					// parseTime after the batch.
					AdXmlReader.getInstance().readAdString(adResponse);
					loadingAds=false;
				}else
					loadingAds=false;
			}
			public void onImageReceived(Image image) {
			}
		};
		transport.setErrorListener(new IErrorListener(){
			public void errorRaised(Throwable e) {
				// fall back to a single text ad when the request fails
				AdXmlReader.getInstance().parseTime=System.currentTimeMillis();
				Advertisement ad=new Advertisement();
				ad.setAdType(Advertisement.TEXT);
				ad.setAliveTime(6000);
				ad.setAdData("More Games");
				ad.setAddress("http://www.games.example");
				GameModeHandler.getInstance().addAd(ad);
			}
		});
		transport.askRemoteText(reqUrl);
	}
	
	public Advertisement getAd(){
		if(getSize()==0){
			if(!loadingAds){
				loadAds(requestUrl);		
				getAd();
			}
			return null;
		}
		int random1=0;
		if(getSize()==1)
			random1=0;
		else{
			// The unsigned shift clears the sign bit, so the remainder falls in 0 to size-1; with
			// three ads it is 0, 1 or 2.
			random1=(random.nextInt()>>>1) % getSize();
			if(random1<0)
				random1=Math.abs(random1);
		}
		long curtime=System.currentTimeMillis();
		Advertisement ad=(getSize()==0) ? null : (Advertisement)ads.elementAt(random1);
		// alive_time is in seconds against a millisecond clock. An ad with alive_time 30 has
		// expired 30000 ms after the last parse, and since every ad shares parseTime, they all age
		// from the same moment.
		if((curtime-AdXmlReader.getInstance().parseTime)>ad.getAliveTime()*1000){
			removeAd(ad);
			if(getSize()!=0){
				getAd();
			}else{
				loadAds(requestUrl);
				getAd();
			}
		}
		return ad;
	}
		
	final void addAd(Advertisement ad){
		ads.addElement(ad);
	}
	
	private void removeAd(Advertisement ad){
		ads.removeElement(ad);
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
	
	public int getSize(){
		return ads.size();
	}

	public boolean isAlive(Advertisement ad, boolean inGame){
		long curtime=System.currentTimeMillis();
		// Same age test as getAd, except that an ad exactly at its limit counts as expired here.
		// An expired ad is removed as a side effect of the check.
		if((curtime-AdXmlReader.getInstance().parseTime)<ad.getAliveTime()*1000)
			return true;
		else{
			removeAd(ad);
			return false;
		}
	}
	
	
	private static class GameModeHandlerHolder{
		private static final GameModeHandler INSTANCE=new GameModeHandler();
		
		private GameModeHandlerHolder(){};
		
		static GameModeHandler getInstance(){
			return INSTANCE;
		}
	}
}
