/*
 * Builds request URLs for three queries and parses their JSON replies: all page contents, an app
 * list selected by a code, and a keyword search. Callers set the type, the paging values and, for
 * search, a Context before calling getUrl. getUrl reads the host from AmsSession5 and the pa value
 * from RegisterClient5Response at the moment it runs. Each reply has its own nested response
 * class. CategoryResponse5 and CategoryResponse_SearchList fill an AmsApplication list from a
 * "datalist" array, each using its own key names, while CategoryResponse_AllPageContents extracts
 * a single code. All three keep the raw body, treat the literal body not_regist as failure, and
 * report the outcome through getIsSuccess.
 */
package com.lenovo.online.app.ams;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lenovo.lsf.util.PsDeviceInfo;
import com.lenovo.online.app.AmsApplication;
import com.lenovo.online.app.net.ToolKit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRequest5 implements AmsRequest {

	private static final String TAG = "LenovoThemeCenterNet";
	private String mCode;
	/**
	 * Sent as si and c in the app-list and search URLs; the all-page-contents URL ignores both.
	 */
	private int mStartIndex, mCount;
	private String mSearchText;
	private Context mContext;

	/**
	 * Only stores the values for later getUrl calls, with no validation. Only search URLs read
	 * searchText and only app-list URLs read code, so the unused one may be null.
	 */
	public void setData(int startIndex, int count, String searchText,
			String code) {
		this.mStartIndex = startIndex;
		this.mCount = count;

		this.mCode = code;

		this.mSearchText = searchText;
	}

	/**
	 * These select the URL that getUrl builds; any other value makes getUrl return null.
	 */
	public static final int TYPE_ALLPAGECONTENT = 0;
	public static final int TYPE_APPLIST = 1;
	public static final int TYPE_SEARCHLIST = 2;

	/**
	 * Defaults to 0, so a request whose type is never set builds the all-page-contents URL.
	 */
	private int mType;

	public void setType(int type) {
		this.mType = type;
	}

	/**
	 * Held as given; only the search branch of getUrl reads it.
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * Rebuilds the URL from the current fields on every call, so setType and setData must come
	 * first. Each host is joined directly to a path that has no leading slash, and pa is fetched
	 * again on every call.
	 */
	@Override
	public String getUrl() {
		String url = null;
		if (mType == TYPE_ALLPAGECONTENT) {
			// Fixed query of at_id=-1 plus pa; the paging and code fields play no part.
			url = AmsSession5.sAmsRequestHost
					+ "ams/api/allpagecontents" + "?at_id=-1" + "&pa="
					+ RegisterClient5.RegisterClient5Response.getPa();
		} else if (mType == TYPE_APPLIST) {
			// Example: setData(0, 20, null, "abc") gives host +
			// "ams/api/applist?si=0&c=20&lt=top&code=abc&pa=" + pa, with the code appended exactly
			// as given.
			url = AmsSession5.sAmsRequestHost
					+ "ams/api/applist"
					+ "?si=" + mStartIndex
					+ "&c=" + mCount
					+ "&lt=top&code=" + mCode
					+ "&pa="
					+ RegisterClient5.RegisterClient5Response.getPa();
		} else if (mType == TYPE_SEARCHLIST) {
			// The language comes from mContext, so setContext must be called before building a
			// search URL. The search text is URL-encoded (Uri.encode, UTF-8).
			url = AmsSession5.sAmsRequestHost
					+ "ams/3.0/appsearchdata.do"
					+ "?k=" + Uri.encode(mSearchText)
					+ "&si=" + mStartIndex
					+ "&c=" + mCount + "&l="
					+ PsDeviceInfo.getLanguage(mContext) + "&pa=" + RegisterClient5.RegisterClient5Response.getPa();
		}
		// The logged URL is null when mType matched none of the three branches.
		Log.i(TAG, "CategoryRequest5.url:" + url);
		return url;
	}

	/**
	 * No request type sends a body.
	 */
	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		return 0;
	}

	/**
	 * The same priority is reported whatever the type.
	 */
	@Override
	public String getPriority() {
		return "high";
	}

	/**
	 * Parses the app-list reply into AmsApplication objects. Check getIsSuccess before using the
	 * list getters, because a JSON failure leaves the list null.
	 */
	public static final class CategoryResponse5 implements AmsResponse {
		/**
		 * Gains one item per datalist entry. It becomes null when parsing throws, but stays empty
		 * after a not_regist reply.
		 */
		private ArrayList<AmsApplication> mApplications = new ArrayList<AmsApplication>();
		/**
		 * Starts true, so a reply with an empty datalist still counts as success. Only not_regist
		 * or a JSONException sets it false.
		 */
		private boolean mIsSuccess = true;
		private Context mContext;
		/**
		 * Not read from the JSON: this value is copied into every parsed application, so
		 * setCategory must be called before parseFrom.
		 */
		private String mCategory;
		/**
		 * Holds the raw decoded body in every outcome, including not_regist and malformed JSON.
		 */
		private String mRetStatus;

		public void setContext(Context ctx) {
			this.mContext = ctx;
		}

		public void setCategory(String category) {
			this.mCategory = category;
		}

		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public String getReturnStatus() {
			return mRetStatus;
		}

		/**
		 * Throws if index falls outside 0..count-1, or if a failed parse has nulled the list.
		 */
		public AmsApplication getApplicationItem(int index) {
			return mApplications.get(index);
		}

		public int getApplicationItemCount() {
			return mApplications.size();
		}

		/**
		 * Returns the list object itself, so any change the caller makes shows up in this
		 * response.
		 */
		public ArrayList<AmsApplication> getApplicationItemList() {
			return mApplications;
		}

		/**
		 * Decodes the bytes with the platform default charset. It then either stops at once on the
		 * body not_regist or reads the top-level "datalist" array.
		 */
		@Override
		public void parseFrom(byte[] httpResponseData) {
			JSONArray jsonArray = null;
			String JsonData = new String(httpResponseData);
			this.mRetStatus = JsonData;
			Log.i(TAG, "CategoryResponse5.parseFrom, Return JsonData="
					+ JsonData);
			// An exact, case-sensitive match, tested before JSON parsing. Otherwise this non-JSON
			// body would land in the catch block and null the list.
			if ("not_regist".equals(JsonData)) {
				mIsSuccess = false;
				return;
			}
			try {

				JSONObject jsonObj;
				jsonObj = new JSONObject(JsonData);
				jsonArray = jsonObj
						.getJSONArray("datalist");
				Log.i(TAG, "<F6><F6><F6><F6> CategoryResponse5.parseFrom, Return JsonData="
						+ jsonArray);
				// Every entry must carry every key read below, because getString throws
				// JSONException on a missing key. One incomplete entry among, say, 30 therefore
				// discards all 30 through the catch block.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject contents = jsonArray.getJSONObject(i);

					AmsApplication application = new AmsApplication();
					application
							.setAppAuther(ToolKit
									.convertErrorData(contents
											.getString("developerName")));
					application
							.setAppDownloadRate(contents
									.getString("downloadCount"));
					// The category comes from setCategory, not from the entry.
					application.setAppCategory(mCategory);
					application
							.setAppPrice(ToolKit
									.convertErrorData(contents
											.getString("price")));
					application
							.setAppPackageName(contents
									.getString("packageName"));
					application.setAppSize(ToolKit
							.convertErrorData(contents
									.getString("size")));
					application
							.setAppVersion(contents
									.getString("version"));

					application
							.setAppIconAddr(contents
									.getString("iconAddr"));
					application
							.setAppStarLevel(ToolKit
									.convertErrorData(contents
											.getString("averageStar")));
					application
							.setAppPublishdate(ToolKit
									.convertDate(contents
											.getString("publishDate")));
					
					application.setAppName(contents
							.getString("name"));
					application
							.setAppIsPay(ToolKit
									.convertErrorData(contents
											.getString("ispay")));
					application.setDiscount(contents
									.getString("discount"));
					application
							.setAppVersionCode(ToolKit
									.convertErrorData(contents
											.getString("versioncode")));
					application.setIsPath(true);
					mApplications.add(application);
				}

			} catch (JSONException e) {
				// Clearing and then nulling drops the items already added, so a failed parse never
				// exposes a partial list.
				mApplications.clear();
				mApplications = null;
				mIsSuccess = false;
				e.printStackTrace();
				Log.i(TAG, "CategoryResponse5.parseFrom, Return JsonData=" + e);
				return;
			}
		}
	}
	
	/**
	 * Follows the same flow and failure rules as CategoryResponse5, but for the search reply. Its
	 * entries use the keys developer, app_price, package_name, app_size, app_version, icon_addr,
	 * star_level, app_publishdate, appname and app_versioncode; only downloadCount, ispay and
	 * discount match the app-list keys.
	 */
	public static final class CategoryResponse_SearchList implements AmsResponse {
		private ArrayList<AmsApplication> mApplications = new ArrayList<AmsApplication>();
		private boolean mIsSuccess = true;
		private Context mContext;
		private String mCategory;
		private String mRetStatus;

		public void setContext(Context ctx) {
			this.mContext = ctx;
		}

		public void setCategory(String category) {
			this.mCategory = category;
		}

		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public String getReturnStatus() {
			return mRetStatus;
		}

		public AmsApplication getApplicationItem(int index) {
			return mApplications.get(index);
		}

		public int getApplicationItemCount() {
			return mApplications.size();
		}

		public ArrayList<AmsApplication> getApplicationItemList() {
			return mApplications;
		}

		@Override
		public void parseFrom(byte[] httpResponseData) {
			JSONArray jsonArray = null;
			String JsonData = new String(httpResponseData);
			this.mRetStatus = JsonData;
			Log.i(TAG, "CategoryResponse5.parseFrom, Return JsonData="
					+ JsonData);
			if ("not_regist".equals(JsonData)) {
				mIsSuccess = false;
				return;
			}
			try {

				JSONObject jsonObj;
				jsonObj = new JSONObject(JsonData);
				jsonArray = jsonObj
						.getJSONArray("datalist");
				Log.i(TAG, "<F6><F6><F6><F6> CategoryResponse5.parseFrom, Return JsonData="
						+ jsonArray);
				// As in CategoryResponse5, a single missing key in any entry fails the whole parse
				// and nulls the list.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject contents = jsonArray.getJSONObject(i);

					AmsApplication application = new AmsApplication();
					
					application.setAppAuther(ToolKit.convertErrorData(contents
							.getString("developer")));
					application
							.setAppDownloadRate(contents
									.getString("downloadCount"));
					application.setAppCategory(mCategory);
					application.setAppPrice(ToolKit
							.convertErrorData(contents
									.getString("app_price")));
					application
							.setAppPackageName(contents
									.getString("package_name"));
					application.setAppSize(ToolKit
							.convertErrorData(contents
									.getString("app_size")));
					application
							.setAppVersion(contents
									.getString("app_version"));

					application
							.setAppIconAddr(contents
									.getString("icon_addr"));
					application
							.setAppStarLevel(ToolKit
									.convertErrorData(contents
											.getString("star_level")));
					application
							.setAppPublishdate(ToolKit
									.convertDate(contents
											.getString("app_publishdate")));
					application.setAppName(contents
							.getString("appname"));
					application
							.setAppIsPay(ToolKit
									.convertErrorData(contents
											.getString("ispay")));
					application.setDiscount(contents
							.getString("discount"));
					application
							.setAppVersionCode(ToolKit
									.convertErrorData(contents
											.getString("app_versioncode")));
					application.setIsPath(true);
					mApplications.add(application);
				}

			} catch (JSONException e) {
				mApplications.clear();
				mApplications = null;
				mIsSuccess = false;
				e.printStackTrace();
				Log.i(TAG, "CategoryResponse5.parseFrom, Return JsonData=" + e);
				return;
			}
		}
	}
	
	/**
	 * Reads the all-page-contents reply only to find one code; it keeps no application list.
	 */
	public static final class CategoryResponse_AllPageContents implements AmsResponse {
		private boolean mIsSuccess = true;
		private Context mContext;
		private String mCategory;
		private String mRetStatus;
		/**
		 * Stays null when no element qualifies, and in that case getIsSuccess still reports true.
		 */
		private String mCode;

		public void setContext(Context ctx) {
			this.mContext = ctx;
		}

		public void setCategory(String category) {
			this.mCategory = category;
		}

		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public String getReturnStatus() {
			return mRetStatus;
		}

		/** Code of the first content of the type 3 element in the "精选" menu. */
		public String getCode(){
			return mCode;
		}

		/**
		 * Walks menus[i].menu.name. For a menu named 精选 it scans elements[j].element.elementType
		 * and, at the first match, takes elements[j].Contents[0].code and returns at once.
		 */
		@Override
		public void parseFrom(byte[] httpResponseData) {
			JSONArray jsonArray = null;
			String JsonData = new String(httpResponseData);
			this.mRetStatus = JsonData;
			Log.i(TAG, "CategoryResponse_AllPageContents.parseFrom, Return JsonData="
					+ JsonData);
			if ("not_regist".equals(JsonData)) {
				mIsSuccess = false;
				return;
			}
			
			try {
				JSONObject jsonObject = new JSONObject(JsonData);
				jsonArray = jsonObject.getJSONArray("menus");
				Log.i(TAG, "<F6><F6><F6><F6> CategoryResponse_AllPageContents.parseFrom, Return JsonData="
						+ jsonArray);
				// Every menu, matched or not, needs both menu and menu.name. A missing key makes
				// getJSONObject or getString throw, and that ends the whole scan in the catch
				// block.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject menuObject = jsonArray.getJSONObject(i);
					if (menuObject != null) {
						JSONObject menuInfo = menuObject.getJSONObject("menu");
						if (menuInfo != null) {
							String name = menuInfo.getString("name");
							// If this menu holds no type 3 element, the outer loop goes on, so a
							// later menu with the same name can still supply the code.
							if (name != null && name.equals("精选")) {
								JSONArray elements = menuObject.getJSONArray("elements");
								if (elements != null) {
									// Example: element types 1, 3, 3 yield the code from index 1,
									// and the third element is never read.
									for (int j = 0; j < elements.length(); j++) {
										JSONObject element = elements.getJSONObject(j);
										if (element != null) {
											JSONObject elementinfo = element.getJSONObject("element");
								            if (elementinfo != null) {
								            	int colCount = elementinfo.getInt("elementType");
								            	// take the code from the first element of type 3
												if (colCount == 3) {
													// The key is capitalised Contents. An empty array
													// makes getJSONObject(0) throw, which fails the
													// parse and leaves mCode null.
													JSONArray elementInfos = element.getJSONArray("Contents");
													if (elementInfos != null) {
														JSONObject code = elementInfos.getJSONObject(0);
														if (code != null) {
															mCode = code.getString("code");
															mIsSuccess = true;
															Log.v(TAG, "CategoryResponse5.parseFrom, end  mCode="
																	+ mCode);
															return;
														}
													}
												}
								            }
										}
									}
								}
							}
						}
					} 
				}
			} catch (JSONException e) {
				// Any JSONException clears mCode and reports failure, including one raised by an
				// unrelated menu before the match.
				mIsSuccess = false;
				mCode = null;
				e.printStackTrace();
				Log.i(TAG, "CategoryResponse5.parseFrom, Return JsonData=" + e);
				
			}
		}
	}
}
