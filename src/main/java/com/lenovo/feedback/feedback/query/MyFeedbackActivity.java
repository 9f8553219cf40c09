/*
 * Shows the user's own feedback entries in a pull-to-refresh list and opens the conversation for a
 * tapped entry. The conversation opens in a detail pane beside the list when the layout has one,
 * or in a separate activity otherwise. Entries come first from a local JSON store, one page at a
 * time, and then from the server: the header pull reloads from the start and the footer pull
 * continues from the last loaded id. allFeedbacks accumulates every loaded entry, and
 * updateFeedbackList copies it into displayedFeedbacks, which the adapter renders. A long press
 * offers deleting the entry through a server request, whose result is handled in onRequestResult,
 * or sharing its text and images.
 */
package com.lenovo.feedback.feedback.query;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.FileBrowser.R;
import com.lenovo.feedback.BaseActivity;
import com.lenovo.feedback.ThemeConfig;
import com.lenovo.feedback.dialog.DialogHelper;
import com.lenovo.feedback.feedback.BugType;
import com.lenovo.feedback.feedback.FeedbackFormatter;
import com.lenovo.feedback.feedback.FeedbackManager;
import com.lenovo.feedback.feedback.im.FbIMFragment;
import com.lenovo.feedback.feedback.im.FeedbackIMActivity;
import com.lenovo.feedback.init.ActivityInitializer;
import com.lenovo.feedback.net.FeedbackListener;
import com.lenovo.feedback.net.FeedbackPresenter;
import com.lenovo.feedback.net.model.FeedbackInfo;
import com.lenovo.feedback.net.model.ImageInfo;
import com.lenovo.feedback.net.model.download.DownloadCallback;
import com.lenovo.feedback.net.model.query.QueryCallback;
import com.lenovo.feedback.net.model.query.QueryRequest;
import com.lenovo.feedback.net.model.query.QueryResponse;
import com.lenovo.feedback.setting.UserSettings;
import com.lenovo.feedback.state.AppState;
import com.lenovo.feedback.util.BitmapUtil;
import com.lenovo.feedback.util.DateUtils;
import com.lenovo.feedback.util.DeviceUtil;
import com.lenovo.feedback.util.IntentUtils;
import com.lenovo.feedback.util.Logger;
import com.lenovo.feedback.util.NetworkChecker;
import com.lenovo.feedback.util.PathUtils;
import com.lenovo.feedback.util.ShareUtils;
import com.lenovo.feedback.util.ToastUtil;
import com.lenovo.feedback.util.ViewClickHelper;
import com.lenovo.feedback.util.config.PageSizeConfig;
import com.lenovo.pulltorefresh.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Also serves as the FeedbackListener whose onRequestResult handles the outcome of the delete
 * request.
 */
public class MyFeedbackActivity extends BaseActivity implements FeedbackListener {
	/**
	 * Package name from the "pkgname" extra; when non-empty it is sent with each server query to
	 * narrow the results.
	 */
	String packageName;
	/**
	 * Feedback category from the "bugType" extra; when present its code is added to each server
	 * query.
	 */
	private BugType feedbackType;
	private PullToRefreshView refreshView;
	private ListView listView;
	private FeedbackManager feedbackManager;

	// 已加载的所有反馈列表
	private ArrayList<FeedbackInfo> allFeedbacks = new ArrayList<FeedbackInfo>();
	// 显示的反馈列表
	private ArrayList<FeedbackInfo> displayedFeedbacks = new ArrayList<FeedbackInfo>();

	/**
	 * Paging cursor: the id of the last entry in allFeedbacks, or null when nothing is loaded; the
	 * footer pull passes it to the server to fetch the entries after it.
	 */
	private String nextStartId;
	private FeedbackAdapter feedbackAdapter;
	/**
	 * Set when the entry extra is "about"; together with the notification flag it decides which
	 * action-bar items and menu are shown.
	 */
	public boolean fromAbout = false;
	public boolean fromIndependentApp = false;

	private ProgressDialog progressDialog;
	private int deletePosition;// 删除成功后在本地列表中删除反馈
	/**
	 * Offers delete for item 0 and share for any other item; returning true consumes the event so
	 * the normal item click does not also fire.
	 */
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Copied into a final local because the anonymous dialog listener below reads it after
			// this method has returned.
			final int now_position = position;
			String[] items = { getString(R.string.fb_dialog_delete),
					getString(R.string.fb_dialog_share) };
			AlertDialog.Builder builder = new DialogHelper(mContext).createBuilder();
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						confirmDelete(now_position);
					} else {
						shareFeedback(now_position);
					}
				}
			});
			builder.show();
			return true;
		}
	};
	private TextView emptyView;
	private FeedbackPresenter feedbackPresenter;
	/**
	 * Present only in layouts that have the detail pane; each null check on it chooses between the
	 * in-place fragment and the separate conversation activity.
	 */
	private FrameLayout detailContainer;

	/**
	 * The order matters: the theme extra is stored before the base class configures the theme and
	 * the content view is inflated, and extras are read before the views are set up, since
	 * setViews uses the entry flags and starts loading data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityInitializer.init(this);
		ThemeConfig.theme = getIntent().getStringExtra("theme");
		super.configTheme();
		setContentView(R.layout.fb_activity_myfeedback);
		super.configActionBar();
		// The content is resized instead of being covered when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Logger.log(getClass(),"进入我的反馈界面MyFeedbackActivity");
		feedbackManager = FeedbackManager.getInstance(this);
		feedbackPresenter = new FeedbackPresenter(this);
		initExtras();
		findViews();
		setListeners();
		setViews();
	}

	/**
	 * A new launch of this already running activity only clears the row highlight; the list itself
	 * is not reloaded.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log(getClass(),"进入我的反馈界面onNewIntent");
		if (feedbackAdapter != null) {
			feedbackAdapter.setSelectedPosition(-1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An entry of "notificationcenter_long" sets the shared notification flag and turns off
	 * embedded mode; these static flags outlive this instance, which is why onDestroy resets
	 * fromNotification.
	 */
	@Override
	protected void initExtras() {
		super.initExtras();
		packageName = IntentUtils.getString(getIntent(), "pkgname");
		String mEntry = getIntent().getStringExtra("entry");
		feedbackType = (BugType) IntentUtils.getSerializable(getIntent(), "bugType");
		if ("notificationcenter_long".equals(mEntry)) {
			AppState.fromNotification = true;
			AppState.embeddedMode = false;
		} else if ("about".equals(mEntry)) {
			fromAbout = true;
		} else if ("independent_application".equals(mEntry)) {
			fromIndependentApp = true;
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh);
		listView = (ListView) findViewById(R.id.myFeedbackListView);
		detailContainer = (FrameLayout) findViewById(R.id.fb_im_detail_lyt);
		emptyView = (TextView) findViewById(R.id.emptyTv);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// Header pull: with a network, shows the flow warning and reloads from the first page on
		// confirm; cancelling, or having no network, must end the refresh state, or the header
		// would remain in its refreshing state.
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				Logger.log(getClass(),"onRefreshData");
				if (NetworkChecker.isNetworkAvailable(MyFeedbackActivity.this)) {
					new DialogHelper(mContext).showFlowWarning("isNoWarnFlowMyfeedback",
							new DialogHelper.DialogListener() {

								@Override
								public void onConfirm() {
									queryPage(null);
								}

								@Override
								public void onCancel() {
									refreshView.onHeaderRefreshComplete();
								}
							});

				} else {
					ToastUtil.showNetworkError(MyFeedbackActivity.this);
					refreshView.onHeaderRefreshComplete();
				}
			}
		});
		// Footer pull follows the same network and warning checks but continues paging with
		// loadNextPage instead of starting over.
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				Logger.log(getClass(),"onLoadMoreData");
				if (NetworkChecker.isNetworkAvailable(MyFeedbackActivity.this)) {
					new DialogHelper(mContext).showFlowWarning("isNoWarnFlowMyfeedback",
							new DialogHelper.DialogListener() {
								@Override
								public void onConfirm() {
									loadNextPage();
								}

								@Override
								public void onCancel() {
									refreshView.onFooterRefreshComplete();
								}
							});
				} else {
					ToastUtil.showNetworkError(MyFeedbackActivity.this);
					refreshView.onFooterRefreshComplete();
				}
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Logger.log(getClass(), "onClickFeedbackItem:" + position);
				try {
					// Get the feedback at the clicked position
					FeedbackInfo info = allFeedbacks.get(position);
					// The position indexes allFeedbacks, which matches the rows as long as
					// displayedFeedbacks was last rebuilt from it. In two-pane mode the row is
					// highlighted and its conversation replaces the pane's fragment.
					if (detailContainer != null) {
						ViewClickHelper.handleClick(mContext, view);
						feedbackAdapter.setSelectedPosition(position);
						showDetail(info);
					}else {
						// Open the conversation screen
						Intent intent = new Intent(MyFeedbackActivity.this, FeedbackIMActivity.class);
						intent.putExtra("feedback", info);
						startActivity(intent);
					}

					// Opening an entry clears its unread-reply mark, and the list is rebuilt so
					// the row's new-reply badge disappears.
					if (feedbackManager.hasNewReply(info.id)) {
						feedbackManager.markRead(info.id);
						updateFeedbackList(allFeedbacks);
					}
				} catch (Exception e) {
					Logger.logException(getClass(), "onClickFeedbackItem", e);
				}
			}
		});

		listView.setOnItemLongClickListener(longClickListener);
	}

	/**
	 * Notification and about launches show the account and add-feedback actions; only a
	 * notification launch hides the back button.
	 */
	@Override
	protected void setViews() {
		super.setViews();
		setTitle(R.string.fb_my_feedback);
		if (AppState.fromNotification) {
			showMyInformation();
			showAddFeedback();
			hideBackButton();
		} else if (fromAbout) {
			showMyInformation();
			showAddFeedback();
			showBackButton();
		} else {
			showBackButton();
		}
		feedbackAdapter = new FeedbackAdapter();
		listView.setAdapter(feedbackAdapter);
		loadInitialData();
	}

	/**
	 * Shows the first local page at once. The server is involved only when the manager reports a
	 * refresh is due or no local entry exists; otherwise, in two-pane mode, the first entry is
	 * selected and opened.
	 */
	private void loadInitialData() {
		// 加载本地数据
		loadLocalFeedbacks(0);
		updateFeedbackList(allFeedbacks);
		if (!this.feedbackManager.needsRefresh() && !allFeedbacks.isEmpty()) {
			if (detailContainer != null && !allFeedbacks.isEmpty()) {
				AppState.detailPaneShown = true;
				FeedbackInfo info = allFeedbacks.get(0);
				feedbackAdapter.setSelectedPosition(0);
				showDetail(info);
			}
		} else {  // 请求服务器加载数据
			// Puts the view into its header-refreshing state; queryPage checks that state to
			// replace, rather than append to, the loaded entries.
			refreshView.headerRefreshing();
		}
	}

	/**
	 * Each call builds a new conversation fragment and replaces whatever the detail pane showed;
	 * it needs the pane to exist, which callers check first.
	 */
	private void showDetail(FeedbackInfo info) {
		FbIMFragment details = new FbIMFragment().withFeedback(info, "vertical");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fb_im_detail_lyt, details);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}


	/**
	 * Launches from a notification or the about screen get this activity's own menu; others keep
	 * the base class menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result;
		if (AppState.fromNotification || fromAbout) {
			getMenuInflater().inflate(R.menu.fb_my_feedbacks, menu);
			result = true;
		} else {
			result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}

	/**
	 * Clears the static notification flag so a later launch from another entry does not inherit
	 * it, and unregisters this activity from the manager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppState.fromNotification = false;
		feedbackManager.unregister(this);
	}

	// 本地加载反馈列表
	private boolean loadLocalFeedbacks(int offset) {
		// Appends one local page starting at offset to allFeedbacks and returns true when that
		// page was empty. The shared ".fb_message.json" file is sliced directly; when it is empty
		// or offset is past its end, the manager's local query is used instead. An exception
		// leaves the page empty, so the caller falls through to the server.
		boolean isEmpty = true;
		List<FeedbackInfo> infos = new ArrayList<FeedbackInfo>();
		try {
			List<FeedbackInfo> feedbacks = feedbackManager.readFeedbacksFromFile(".fb_message.json");
			int sizeFromSdCard = feedbacks.size();
			if (!feedbacks.isEmpty() && offset < sizeFromSdCard) {
				Logger.log(getClass(),"共享文件我的反馈不为空，offset："+offset);
				// End of the page, clamped to the file size below. For example, 25 stored entries,
				// a page size of 10 and an offset of 20 give an end of 30, clamped to 25, so
				// entries 20 to 24 are added.
				int end1 = offset + PageSizeConfig.getInstance(mContext).getPageSize();

				infos = feedbacks.subList(offset, sizeFromSdCard < end1 ? sizeFromSdCard : end1);
			} else {
				Logger.log(getClass(),"共享文件我的反馈为空，offset："+offset);
				infos = feedbackManager.queryLocal(offset, true);
			}
		} catch (Exception e) {
			Logger.logException(getClass(), "获取本地数据异常！", e);
		}
		if (infos != null && !infos.isEmpty()) {
			isEmpty = false;
		}
		if(!isEmpty){
			allFeedbacks.addAll(infos);
		}
		// The cursor is taken from the whole accumulated list, not just this page, so an empty
		// page leaves it at the last entry already loaded.
		if (allFeedbacks.isEmpty()) {
			nextStartId = null;
		} else {
			nextStartId = allFeedbacks.get(allFeedbacks.size() - 1).id;
		}
		return isEmpty;
	}

	/**
	 * Local pages are used first, with the number of loaded entries as the offset; only when a
	 * local page comes back empty is the server asked for entries after nextStartId, and that
	 * query's callback ends the footer refresh.
	 */
	private void loadNextPage() {
		Logger.log(getClass(), "queryNextPage");
		if (loadLocalFeedbacks(allFeedbacks.size())) {
			queryPage(nextStartId);
		} else {
			updateFeedbackList(allFeedbacks);
			refreshView.onFooterRefreshComplete();
		}
	}

	/**
	 * A null startId requests the first page and makes the list visible right away; a non-null one
	 * requests entries after that id. The request carries the user id and the source "myfeedback",
	 * plus the package and category filters when set.
	 */
	private void queryPage(String startId) {
		if (startId == null) {
			emptyView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
			Logger.log(getClass(), "queryPage, startId:null");
		}else{
			Logger.log(getClass(),"queryPage, startId:"+startId);
		}
		QueryRequest packet = new QueryRequest();
		packet.startId = startId;
		packet.userId = UserSettings.getInstance(this).getUserId();
		if (!TextUtils.isEmpty(packageName)) {
			packet.packageName = packageName;
		}
		if (feedbackType != null) {
			packet.bugType = feedbackType.code;
		}
		packet.source = "myfeedback";
		feedbackManager.queryFeedbacks(packet, new QueryCallback() {
			@Override
			public void onQueried(QueryResponse packet) {
				Logger.log(getClass(), "onQueriedFeedback");
				if (packet != null && packet.status == 0) {
					// A moreCount of zero means the server has nothing beyond this page, so the
					// footer pull is switched off until a later query reports more.
					if (packet.moreCount == 0) {
						refreshView.setPullLoadEnabled(false);
					} else {
						refreshView.setPullLoadEnabled(true);
					}
					if (packet.feedbacks != null && !packet.feedbacks.isEmpty()){
						// During a header refresh the new page replaces the loaded entries;
						// otherwise it is appended. A response with no entries leaves the lists
						// unchanged.
						if (refreshView.isRefreshing()) {
							allFeedbacks.clear();
						}
						allFeedbacks.addAll(packet.feedbacks);
						updateFeedbackList(allFeedbacks);
					}
					if (allFeedbacks.isEmpty()) {
						nextStartId = null;
						emptyView.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
					} else {
						nextStartId = allFeedbacks.get(allFeedbacks.size() - 1).id;
						emptyView.setVisibility(View.GONE);
						refreshView.setVisibility(View.VISIBLE);
					}

					// The first entry is opened in the pane only while this activity is the top
					// one, so a response that arrives after the user has moved to another screen
					// does not swap the fragment.
					if (detailContainer != null && !allFeedbacks.isEmpty()) {
						AppState.detailPaneShown = true;
						String topActivity = DeviceUtil.getTopActivity(mContext);
						if(topActivity != null && MyFeedbackActivity.class.getName().equals(topActivity)){
							FeedbackInfo info = allFeedbacks.get(0);
							feedbackAdapter.setSelectedPosition(0);
							showDetail(info);
						}
					}
				} else {
					Toast.makeText(mContext, R.string.fb_load_fail, Toast.LENGTH_SHORT).show();
				}
				// The same callback serves both pulls, so the refreshing state decides which
				// indicator to close.
				if (refreshView.isRefreshing()) {
					refreshView.onHeaderRefreshComplete();
				} else {
					refreshView.onFooterRefreshComplete();
				}
			}
		});

	}

	/**
	 * Rebuilds displayedFeedbacks as a copy of the given list and redraws the rows; copying
	 * matters because callers pass allFeedbacks, which must not be emptied by the clear above. A
	 * null or empty list shows the empty text instead of the list and resets the last-updated
	 * label.
	 */
	public void updateFeedbackList(ArrayList<FeedbackInfo> list) {
		displayedFeedbacks.clear();
		if (list != null && list.size() > 0) {
			displayedFeedbacks.addAll(list);
		}
		if (displayedFeedbacks.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		}
		feedbackAdapter.notifyDataSetChanged();
		if (displayedFeedbacks.isEmpty()) {
			refreshView.setLastUpdated(DateUtils.formatLastUpdated(0L));
		}
	}

	/**
	 * After the flow warning is confirmed, shares the entry's formatted text plus, when any of its
	 * images are on disk, one merged picture of them.
	 */
	private void shareFeedback(final int position) {
		Logger.log(getClass(),"onLongClickFeedbackItem:" + position);
		new DialogHelper(mContext).showFlowWarning("isNoWarnFlowMyfeedback",
				new DialogHelper.DialogListener() {
					@Override
					public void onConfirm() {
						try {
							FeedbackInfo info = allFeedbacks.get(position);
							String infoStr = FeedbackFormatter.toShareText(MyFeedbackActivity.this,
									info);
							String imageDir = PathUtils.getImageDir();
							List<Bitmap> bitmaps = new ArrayList<Bitmap>();
							List<String> images = new ArrayList<String>();
							boolean isWifi = false;
							if (NetworkChecker.isNetworkAvailable(getApplicationContext())
									&& NetworkChecker.isWifi(MyFeedbackActivity.this)) {
								isWifi = true;
							}
							if (info.images != null && info.images.size() > 0) {
								int i = 1;

								for (ImageInfo imgInfo : info.images) {
									// Images are stored as <id>_<n>.jpg, with n counting from 1 in
									// list order, so the second image of entry 42 is at 42_2.jpg
									// in the image directory.
									imgInfo.localPath = imageDir + "/" + info.id + "_" + i + ".jpg";
									if (new File(imgInfo.localPath).exists()) {
										imgInfo.state = 2;
									} else if (isWifi) {
										imgInfo.state = 1;
										feedbackManager.downloadImage(imgInfo.url, imgInfo.localPath,
												new DownloadCallback() {
													@Override
													public void onDownloaded(boolean success, String url) {

													}
												});
									}
									i++;

									// decodeFile returns null when no readable image is at the
									// path, so only images already on disk go into the shared
									// picture.
									Bitmap bm = BitmapFactory.decodeFile(imgInfo.localPath);
									if (bm != null) {
										bitmaps.add(bm);
									}
								}
								// The images already on disk are merged side by side into one
								// bitmap, and that single file is shared; with none, only the text.
								if (!bitmaps.isEmpty()) {
									Bitmap mergedBitmap = BitmapUtil.merge(bitmaps, BitmapUtil.MergeMode.MERGE_HORIZONTAL);

									String mergedFileName = imageDir + "/" + info.id + "_merge.jpg";
									BitmapUtil.save(mergedBitmap, mergedFileName);
									images.add(mergedFileName);
								}
							}
							ShareUtils.share(MyFeedbackActivity.this, infoStr, images);
						} catch (Exception e) {
							Logger.logException(getClass(), "onClickFeedbackItem", e);
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	// 删除反馈
	private void confirmDelete(final int position) {
		// On confirmation, shows a spinner that an outside touch cannot dismiss, sends the hide
		// request for the row's id and records the row so onRequestResult can remove it.
		AlertDialog.Builder builder = new DialogHelper(mContext).createBuilder();
		builder.setMessage(R.string.fb_dialog_topic_delete);
		builder.setPositiveButton(R.string.fb_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				progressDialog = DialogHelper.createProgressDialog(mContext);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(mContext.getString(R.string.fb_dialog_msg_deleting));
				progressDialog.show();
				String msgId = displayedFeedbacks.get(position).id;
				deleteFeedback(msgId);
				deletePosition = position;
			}
		});
		builder.setNegativeButton(R.string.fb_cancel, null);
		builder.show();
	}

	/**
	 * Deletion is a "hide" post for the message id; nothing changes locally until onRequestResult
	 * sees a status of 0.
	 */
	public void deleteFeedback(String msgId) {
		String url = "http://fb.example/feedbackWeb/hide";
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("messageID", msgId));
		params.add(new BasicNameValuePair("type", "hide"));
		feedbackPresenter.post(params, url);
	}

	/**
	 * Statuses -1 and -2 show the load-failure toast, and 0 removes the recorded row; any other
	 * value only leads to the progress dialog being closed, which happens for every status.
	 */
	@Override
	public void onRequestResult(Integer statValue, String url, String resultStr) {
		if (statValue == -2) {
			Toast.makeText(mContext, R.string.fb_load_fail, Toast.LENGTH_SHORT).show();
		} else if (statValue == -1) {
			Toast.makeText(mContext, R.string.fb_load_fail, Toast.LENGTH_SHORT).show();
		} else if (statValue != -3 && statValue == 0) {
			// The entry is taken out of both lists, by index from the displayed one and by object
			// from the accumulated one, so the two stay aligned for click handling.
			FeedbackInfo infoDel = displayedFeedbacks.get(deletePosition);
			displayedFeedbacks.remove(deletePosition);
			allFeedbacks.remove(infoDel);

			// With the pane shown, an emptied list clears the pane; otherwise the new first entry
			// is opened and highlighted.
			if (displayedFeedbacks.isEmpty()) {
				nextStartId = null;
				if (AppState.detailPaneShown && detailContainer != null) {
					emptyView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
					detailContainer.removeAllViews();
				}
			} else {
				FeedbackInfo info = displayedFeedbacks.get(0);
				nextStartId = info.id;
				if (AppState.detailPaneShown && detailContainer != null) {
					showDetail(info);
					feedbackAdapter.setSelectedPosition(0);
				}
			}

			// The remaining displayed entries are written back through the manager so the removal
			// persists.
			FeedbackManager.getInstance(mContext).saveFeedbacks(displayedFeedbacks);

			feedbackAdapter.notifyDataSetChanged();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Renders displayedFeedbacks, reusing recycled rows through a ViewHolder kept in the view tag;
	 * in two-pane mode it also colors the selected row.
	 */
	private class FeedbackAdapter extends BaseAdapter {

		/**
		 * Row highlighted in two-pane mode; -1 means none is selected.
		 */
		int selectedPosition = -1;

		@Override
		public int getCount() {
			return displayedFeedbacks.size();
		}

		@Override
		public Object getItem(int position) {
			return displayedFeedbacks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they shift when an entry is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			FeedbackInfo item = (FeedbackInfo) getItem(position);
			if (convertView == null) {
				view = LinearLayout.inflate(mContext, R.layout.fb_myfeedback_item, null);
			} else {
				view = convertView;
			}
			ViewHolder viewHolder = null;

			viewHolder = (ViewHolder) view.getTag();

			if (viewHolder == null) {
				viewHolder = new ViewHolder();

				viewHolder.timeView = (TextView) view.findViewById(R.id.feedback_time);
				viewHolder.textView = (TextView) view.findViewById(R.id.feedback_text);
				viewHolder.newImageView = (ImageView) view.findViewById(R.id.newImgView);
				view.setTag(viewHolder);
			}

			// A time of zero or less hides the time field rather than showing a formatted zero
			// date.
			if (item.time > 0L) {
				viewHolder.timeView.setVisibility(View.VISIBLE);
				viewHolder.timeView.setText(DateUtils.formatTime(item.time));
			} else {
				viewHolder.timeView.setVisibility(View.GONE);
			}
			viewHolder.textView.setText(item.content);
			if (FeedbackManager.getInstance(mContext).hasNewReply(item.id)) {

				viewHolder.newImageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newImageView.setVisibility(View.GONE);
			}

			// Colors are set in both branches because a recycled row may still carry the highlight
			// color from its previous position.
			if (detailContainer != null) {
				if (selectedPosition == position) {
					viewHolder.textView.setTextColor(getResources().getColor(R.color.fb_list_item_text_selected));
					viewHolder.timeView.setTextColor(getResources().getColor(R.color.fb_list_item_text_selected));
				} else {
					// Unselected rows use the color lists the current theme supplies through these
					// attributes, so they follow the chosen theme.
					TypedValue tv = new TypedValue();
					getTheme().resolveAttribute(R.attr.fbListItemTextColor,tv, true);
					viewHolder.textView.setTextColor(getResources().getColorStateList(tv.resourceId));

					tv = new TypedValue();
					getTheme().resolveAttribute(R.attr.fbListItemTextTimeColor,tv, true);
					viewHolder.timeView.setTextColor(getResources().getColorStateList(tv.resourceId));
				}
			}
			return view;
		}

		/**
		 * Changing the selection redraws all rows so the old highlight is cleared and the new one
		 * applied.
		 */
		public void setSelectedPosition(int position) {
			this.selectedPosition = position;
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView timeView;
			TextView textView;
			ImageView newImageView;
		}
	}
}
