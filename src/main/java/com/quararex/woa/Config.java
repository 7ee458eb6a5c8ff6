/*
 * Holds login and SMS timing defaults in milliseconds, which can be overridden per key from
 * AccountStorage config, plus the dialing-code country list. Each timing getter passes its default
 * into readLongConf. That method returns the stored value when one is present and parses, and the
 * default otherwise. getCountryList builds its list from a '#'-separated config string and falls
 * back to the built-in list when the string is empty or parsing throws.
 */
package com.quararex.woa;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Config {
	/*读取短信超时*/
	private static long readSmsTimeout=30*1000L;
	/*登录尝试超时*/
	private static long loginTimeout=20*1000L;
	/*第一次间隔*/
	private static long firstTryInterval=4000L;
	/*后续间隔*/
	private static long nextTryInterval=2000L;
	/*读取短信的间隔*/
	private static long readSmsInterval=2000L;
	
	
	/*GUID过期时间7小时*/
	private static long guidTimeout=7*3600*1000L;
	
	private static long delayInterval=60*1000L;
	
	private static int maxRetries=3;
	
	private static int attemptCount=1;
	
	/**
	 * 600000 ms is ten minutes; getSessionTimeout returns it without a config lookup.
	 */
	private static long sessionTimeout=600000L;
	
	
    /**
     * 默认国家列表
     */
    private static List defaultCountries;
    	static
    	{
    		// Each entry pairs a dialing code with a display name, and code "1" appears twice for
    		// two countries. getCountryList hands back this same static list, so a caller that
    		// changes it changes it for every later call.
    		defaultCountries = new ArrayList(0);
    		defaultCountries.add(new KeyValuePair("86", "中国"));
    		defaultCountries.add(new KeyValuePair("1",
    				"美国"));
    		defaultCountries.add(new KeyValuePair("1",
    				"加拿大"));
    		defaultCountries.add(new KeyValuePair("886",
    				"台湾"));
    		defaultCountries.add(new KeyValuePair("852",
    				"香港"));
    		defaultCountries.add(new KeyValuePair("61",
    				"澳大利亚"));
    		defaultCountries.add(new KeyValuePair("49",
    				"德国"));
    		defaultCountries.add(new KeyValuePair("33",
    				"法国"));
    		defaultCountries.add(new KeyValuePair("44",
    				"英国"));
    		defaultCountries.add(new KeyValuePair("62",
    				"印尼"));
    		defaultCountries.add(new KeyValuePair("60",
    				"马来西亚"));
    		defaultCountries.add(new KeyValuePair("64",
    				"新西兰"));
    		defaultCountries.add(new KeyValuePair("63",
    				"菲律宾"));
    		defaultCountries.add(new KeyValuePair("91",
    				"印度"));
    		defaultCountries.add(new KeyValuePair("82",
    				"韩国"));
    	}


	private static long readLongConf(Context ctx,String key,long ret)
	{
		try
		{
			String value=AccountStorage.readConfig(ctx,key,false);
			// A null from storage keeps the passed default.
			if(value!=null)
			{
				// A value that fails to parse, such as "abc", throws NumberFormatException; the
				// catch logs it and the default is returned.
				ret=Long.parseLong(value);
			}
		}catch(Exception ex)
		{
			Logger.logErrorWithThrowable("E", "e", ex);
		}
		return ret;
	}
	public static long getReadSmsTimeout(Context ctx)
	{
		return readLongConf(ctx,"conf_timeoutReadSMS",readSmsTimeout);
	}
	public static long getLoginTimeout(Context ctx)
	{
		return readLongConf(ctx,"conf_timeoutTryLogin",loginTimeout);
	}
	public static long getFirstTryInterval(Context ctx)
	{
		return readLongConf(ctx,"conf_intevalFirstTry",firstTryInterval);
	}
	public static long getNextTryInterval(Context ctx)
	{
		return readLongConf(ctx,"conf_intevalNextTry",nextTryInterval);
	}
	public static long getReadSmsInterval(Context ctx)
	{
		return readLongConf(ctx,"conf_intevalReadSMS",readSmsInterval);
	}
	public static long getSessionTimeout()
	{
		return sessionTimeout;
	}
	public static long getGuidTimeout(Context ctx)
	{
		return readLongConf(ctx,"conf_timeoutGuid",guidTimeout);
	}
	
	
	
    public static List getCountryList(Context ctx){
    	String countryCode= AccountStorage.getConfig(ctx,"conf_countryCode");
    	// Null or empty config returns the built-in list.
    	if(countryCode==null||"".equals(countryCode)){
    		return defaultCountries;
    	}
    	try{
    		List ret=new ArrayList();
	    	// Blank pieces are already dropped by split, so a config made only of '#' separators
	    	// gives an empty list here and an empty result, not the defaults.
	    	List r= StringSplitter.split(countryCode, "\\#");
	    	if(r!=null&&r.size()>0){
	    		// 86 is put first whenever any entry exists, so a configured "中国:86" would appear
	    		// a second time.
	    		ret.add(new KeyValuePair("86", "中国"));
	    	}
	    	// Duplicates are keyed on the part before the colon. For "A:1#A:2#B:1" the result
	    	// after 86 is (1,A),(1,B): the second A is skipped, while code 1 is kept under two
	    	// names.
	    	Set seen=new HashSet(0);
	    	for(int i=0;i<r.size();i++){
	    		String countryItem=(String)r.get(i);
	    		if(StringUtils.isEmpty(countryItem))continue;
	    		String s[]=countryItem.split("\\:");
	    		// Entries without a colon are skipped, and any parts after the second are ignored.
	    		if(s.length<2)continue;
	    		if(StringUtils.isNotEmpty(s[0])&&StringUtils.isNotEmpty(s[1])){
	    			if(!seen.contains(s[0])){
	    				seen.add(s[0]);
			    		ret.add(new KeyValuePair(s[1],s[0]));
		    		}
		    	}
	    	}
	    return ret;
    	}catch(Exception e){
    		// Any exception while parsing falls back to the built-in list.
    		return defaultCountries;
    	}
    }
}
