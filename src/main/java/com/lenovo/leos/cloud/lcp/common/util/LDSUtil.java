/*
 * Resolves the list of server base URLs for a service id. getServerAddress first asks the platform
 * service from LcpConfigHub, narrowed to the user's registration region when a logged-in user
 * yields one. It falls back to the static table when there is no Context, a lookup throws, or the
 * result is empty or starts with null. Legacy ids are translated only on that fallback path, and
 * the getXxxServer methods are fixed-id shortcuts over it.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;
import com.lenovo.leos.cloud.lcp.wrap.LsfWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LDSUtil {
	private static final String TAG = "LDSUtil";
	/**
	 * Fallback table from service id to candidate base URLs, holding one to four URLs per id. It
	 * is filled once in the static block and only read afterwards.
	 */
	private static final Map<String, String[]> MODULE_SERVER_URL_MAP = new HashMap<String, String[]>();
	static {
		MODULE_SERVER_URL_MAP.put("rpim001", new String[]{"http://203.0.113.10/pimapi/", "http://cloud.example/pimapi/"});
		MODULE_SERVER_URL_MAP.put("rpms001", new String[] {"http://203.0.113.10/smsapi/","http://cloud.example/smsapi/"});
		MODULE_SERVER_URL_MAP.put("rmms001", new String[] {"http://203.0.113.10/mmsapi/","http://cloud.example/mmsapi/"});
		MODULE_SERVER_URL_MAP.put("rpms001", new String[] {"http://203.0.113.10/smsapi/","http://cloud.example/smsapi/"});
		MODULE_SERVER_URL_MAP.put("rpca001",  new String[] {"http://203.0.113.10/appapi/","http://cloud.example/appapi/"});
		MODULE_SERVER_URL_MAP.put("rpcp001", new String[] {"http://203.0.113.10/photoapi/","http://cloud.example/photoapi/"});
		MODULE_SERVER_URL_MAP.put("rpdo001", new String[] {"http://203.0.113.10/docapi/","http://cloud.example/docapi/"});
		MODULE_SERVER_URL_MAP.put("rpat001", new String[] {"http://203.0.113.10/active/", "http://cloud.example/active/"});
		MODULE_SERVER_URL_MAP.put("rpng001", new String[] {"http://203.0.113.10/netdisk/", "http://cloud.example/netdisk/"});
		MODULE_SERVER_URL_MAP.put("rpcf001", new String[] {"http://203.0.113.10/fileapi/", "http://pimapi.example/fileapi/"});
		MODULE_SERVER_URL_MAP.put("rpcd002", new String[] {"http://203.0.113.10/calapi/", "http://pimapi.example/calapi/"});
		MODULE_SERVER_URL_MAP.put("rpco001", new String[] {"http://203.0.113.10/appconfig/", "http://cloud.example/appconfig/"});
		MODULE_SERVER_URL_MAP.put("rdisk001", new String[] {"http://203.0.113.11", "http://203.0.113.12",
				"http://203.0.113.13", "http://cos.example"});
		MODULE_SERVER_URL_MAP.put("rdisk002", new String[] {"https://203.0.113.11", "https://203.0.113.12",
				"https://203.0.113.13", "https://air.example"});
		MODULE_SERVER_URL_MAP.put("rdisk003", new String[] {"http://203.0.113.14", "http://iocos.example",});
		
		MODULE_SERVER_URL_MAP.put("rpbs001", new String[] {"http://pbs.example/"});
		MODULE_SERVER_URL_MAP.put("rfus001", new String[] {"http://fus.example/"});
		MODULE_SERVER_URL_MAP.put("rpay001", new String[] {"https://pay.example/"});
		MODULE_SERVER_URL_MAP.put("rpsb001", new String[] {"http://psb.example/"});
		MODULE_SERVER_URL_MAP.put("russ001", new String[] {"https://uss.example/"});
		MODULE_SERVER_URL_MAP.put("rwthr01", new String[] {"http://wth.example/"});
		MODULE_SERVER_URL_MAP.put("rapp001", new String[] {"http://ams.example/"});
	}
	
	private LDSUtil() {
	}
	
	/**
	 * Maps legacy ids onto table keys, for example "pay" becomes "rpay001". Any other id,
	 * including null, is returned unchanged. Only the fallback path calls this, so the platform
	 * lookup sees the id as the caller gave it.
	 */
	private static String getSid(String sid){
		String realSid = sid;
		//兼容老的sid
		if("rwebdsk".equals(sid)){
			realSid ="rpbs001";
		}else if("rfw0001".equals(sid)){
			realSid ="rfus001";
		}else if("pay".equals(sid)){
			realSid ="rpay001";
		}else if("psb".equals(sid)){
			realSid ="rpsb001";
		}else if("uss".equals(sid)){
			realSid ="russ001";
		}else if("wth".equals(sid)){
			realSid ="rwthr01";
		}
		return realSid;
	}
	
	/**
	 * Never returns null: both the platform result and the fallback are checked, and an unknown id
	 * ends in an empty array.
	 */
	public static String[] getServerAddress(String sid) {
		String[] ret = null;
		// Used only to log how long each stage took.
		long start = System.currentTimeMillis();
        Context context = ContextUtil.getContext();
		if (context == null) {
			ret = getDefaultServerAddress(sid);
		}else{
			String registLocation=null;
			// The region lookup is best effort; any exception just leaves registLocation null,
			// which selects the region-less lookup below.
			try {
                if (LsfWrapper.isUserLogin()) {
                    LogUtil.d(TAG, "LcpConfigHub.init().getLenovoPsService().isOnline, cost:" + (System.currentTimeMillis() - start));

					// A cached service ticket is needed before the registration region can be
					// queried.
					String st = LsfWrapper
                            .getCachedST("contact.cloud.lps.lenovo.com");
					LogUtil.d(TAG,
                            "LcpConfigHub.init().getLenovoPsService().getST, cost:"
									+ (System.currentTimeMillis() - start));
					registLocation = LsfWrapper.getRegistLogcation(st,
                            "contact.cloud.lps.lenovo.com");
					LogUtil.d(TAG,
                            "LcpConfigHub.init().getLenovoPsService().getRegistLogcation, cost:"
									+ (System.currentTimeMillis() - start));
				}
			} catch (Exception e) {
                LogUtil.w(e);
			}
			
			try {
				long getAddrStart = System.currentTimeMillis();
				// With a region, the Locale gets an empty language and the upper-cased region, so
				// "cn" becomes new Locale("", "CN").
				if(TextUtils.isEmpty(registLocation)){
					ret = LcpConfigHub.init().getLenovoPsService()
							.getServerAddresses(sid);
					LogUtil.d(TAG, "LcpConfigHub.init().getLenovoPsService().getServerAddresses, no registLocation, cost:" + (System.currentTimeMillis() - getAddrStart));
				}else{
					ret = LcpConfigHub.init().getLenovoPsService()
							.getServerAddresses(sid,new Locale("",registLocation.toUpperCase()));
					LogUtil.d(TAG, "LcpConfigHub.init().getLenovoPsService().getServerAddresses, has registLocation, cost:" + (System.currentTimeMillis() - getAddrStart));
				}
			} catch (Exception e) {
                LogUtil.w(e);
			}
			// A result whose first entry is null counts as missing, because callers can take
			// element 0 directly.
			if (ret == null || ret.length == 0 || ret[0] == null) {
				ret = getDefaultServerAddress(sid);
			}else{
				LogUtil.d(TAG,"getServerAddresses,  cost:" + (System.currentTimeMillis() - start));
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns an empty array instead of null for ids absent from the table, so callers only need
	 * to check the length.
	 */
	private static String[] getDefaultServerAddress(String sid) {
		sid = getSid(sid);
		String[] ret = MODULE_SERVER_URL_MAP.get(sid);
        if (ret == null) {
            ret = new String[] {};
        }

		return ret;
	}
	
	/**
	 * Each wrapper below repeats the full platform lookup on every call; nothing is cached here.
	 */
	public static String[] getContactServer() {
		return getServerAddress("rpim001");
	}
	
	/**
	 * Uses the same id as getSmsServer, so both resolve to the same addresses.
	 */
	public static String[] getCalllogServer() {
		return getServerAddress("rpms001");
	}

	public static String[] getSmsServer() {
		return getServerAddress("rpms001");
	}
	
	public static String[] getMmsServer() {
		return getServerAddress("rmms001");
	}
	
	public static String[] getAppConfigServer() {
		return getServerAddress("rpco001");
	}
	
	public static String[] getAppServer() {
		return getServerAddress("rpca001");
	}
	
	/**
	 * "racdn001" has no entry in the table, so an empty platform result yields an empty array
	 * here.
	 */
	public static String[] getAppCDNServer() {
		return getServerAddress("racdn001");
	}
	
	public static String[] getNetDiskServer() {
		return getServerAddress("rpng001");
	}	
	/**
	 * The rdisk tables hold bare hosts with no trailing path, unlike the other entries.
	 */
	public static String[] getNetDiskServer1() {
		return getServerAddress("rdisk001");
	}
	public static String[] getNetDiskServer2() {
		return getServerAddress("rdisk002");
	}
	public static String[] getNetDiskServer3() {
		return getServerAddress("rdisk003");
	}
	
	public static String[] getPhotoServer() {
		return getServerAddress("rpcp001");
	}

	public static String[] getDocServer() {
		return getServerAddress("rpdo001");
	}
	
	public static String[] getDirFileServer() {
		return getServerAddress("rpcf001");
	}
	
	public static String[] getActivitiesServer() {
		return getServerAddress("rpat001");
	}

	public static String[] getCalendarsServer() {
		return getServerAddress("rpcd002");
	}
	
}
