/*
 * Shows live rooms grouped by type, with one tab for each type. It first fetches the type list
 * from the url in its arguments, then fetches pages of rooms for the selected tab. Every request
 * goes through mHandler, and each response comes back through handleResponse. Position i in
 * mRoomTypeList, radio button i and child i of mListFrameLayout all refer to the same type, and
 * the page counters, visibility checks and adapters rely on that match. Reloads of the type list
 * are held back for five minutes after a successful load, unless the reload is forced.
 */
package com.tencent.avsdk.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melnero.live.R;
import com.melnero.live.a.b.BodyResponse;
import com.melnero.live.a.b.GetRequest;
import com.melnero.live.a.b.Request;
import com.melnero.live.a.b.Response;
import com.melnero.live.ui.screen.RequestFragment;
import com.melnero.live.ui.widget.Loadable;
import com.melnero.live.ui.widget.NoScrollGridView;
import com.melnero.live.ui.widget.dzhrefresh.BaseRefreshView;
import com.melnero.live.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.melnero.live.ui.widget.dzhrefresh.OnHeaderRefreshListener;
import com.tencent.avsdk.LiveVideoInfo;
import com.tencent.avsdk.LiveVideoInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IlvbRoomListAllFragment extends RequestFragment implements
		RadioGroup.OnCheckedChangeListener, Loadable{

	private static final String TAG = "ilvb";

	/**
	 * Read from the arguments; in this class it is only logged by sendTypeList.
	 */
	private int mType;
	private String mUrl;
	LoadAndRefreshView mRefreshView;
	/**
	 * Holds one entry per type in server order; refreshTab builds the tab bar and the grids from
	 * it, so its indices are the tab indices.
	 */
	List<RoomType> mRoomTypeList = new ArrayList<RoomType>();
	private RadioGroup mRadioGroup;
	private FrameLayout mListFrameLayout;
	
	/**
	 * Shown whenever no type is available, including before the first type response arrives.
	 */
	private View mListNoneLayout;

	/**
	 * Only the most recent request of each kind is kept; handleResponse matches by reference, so a
	 * response to an older request of the same kind is ignored.
	 */
	private GetRequest mLiveListRequest;
	private GetRequest mLiveListAllRequest;
	private final static int REQUEST_TYPE = 0x00;
	private final static int REQUEST_ROOM_LIST = 0x01;

	private String mName;
	/**
	 * Index of the selected tab; it is -1 if the checked id matches no button.
	 */
	int mCurrentTab;

	/**
	 * Arguments are read back in onCreate; a fragment recreated by the system keeps them because
	 * they are stored with setArguments.
	 */
	public static IlvbRoomListAllFragment newInstance(int type, String url,
			String name) {
		IlvbRoomListAllFragment f = new IlvbRoomListAllFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("url", url);
		args.putString("name", name);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mType = getArguments().getInt("type");
			mUrl = getArguments().getString("url");
			mName = getArguments().getString("name");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isShow is inherited state; the first type load runs only when the fragment is visible on
		// all three counts.
		if (!isHidden() && getUserVisibleHint() && isShow) {
			sendToRefreshTab(false, false);
		}
	}

	/**
	 * Fetches the type list from mUrl; its response rebuilds every tab.
	 */
	final void sendTypeList() {
		Log.e(TAG, "IlvbRoomListAllFragment:sendTypeList() mType=" + mType);
		mLiveListAllRequest = new GetRequest();
		mLiveListAllRequest.setUrl(mUrl);
		super.registRequestListener(mLiveListAllRequest);
		sendRequest(mLiveListAllRequest);
	}

	/**
	 * Tags the request with {tab index, page number} so that handleResponse can reject pages for
	 * another tab or an unexpected page.
	 */
	final void sendChildRoomList(String url, int currentth, int pageNum) {
		mLiveListRequest = new GetRequest();
		mLiveListRequest.setUrl(url);

		int[] params = { currentth, pageNum };

		mLiveListRequest.setExtra(params);
		super.registRequestListener(mLiveListRequest);
		sendRequest(mLiveListRequest);
	}

	/**
	 * Maps a type-list url to the time of its last successful parse; sendToRefreshTab reads it to
	 * throttle reloads.
	 */
	private HashMap<String, Object> mDelayRefreshMap = new HashMap<String, Object>();

	/**
	 * Queues a type reload unless one is already pending. A forced call sends at once; otherwise
	 * the request goes out after 300 ms, but only a resume call within five minutes of the last
	 * load is skipped. Example: last load at T, show() at T+60 s with onResume=true queues
	 * nothing; the same call at T+6 min queues one.
	 */
	final void sendToRefreshTab(boolean force, boolean onResume) {
		if (!mHandler.hasMessages(REQUEST_TYPE)) {
			long hasShownTime = 0;
			if (mDelayRefreshMap.containsKey(mUrl)) {
				hasShownTime = (Long) mDelayRefreshMap.get(mUrl);
			}
			if (force) {
				mHandler.sendEmptyMessage(REQUEST_TYPE);
			} else if (System.currentTimeMillis() - hasShownTime > 300000) {
				mHandler.sendEmptyMessageDelayed(REQUEST_TYPE, 300);
			} else if (!onResume) {
				mHandler.sendEmptyMessageDelayed(REQUEST_TYPE, 300);
			}
		}
	}

	/**
	 * Set by onFragmentChanged; handleResponse drops responses while it is true.
	 */
	boolean isHidden;

	@Override
	public void onFragmentChanged(boolean hidden) {
		isHidden = hidden;
		if (!hidden) {
			// The current value of the onResume field is passed, so a change reported during
			// super.onResume() counts as a resume.
			sendToRefreshTab(false, onResume);
		}
	}

	/**
	 * Marks the current pull-to-refresh as finished, so mDelayFreshComplete does not finish it a
	 * second time.
	 */
	boolean mComplete = false;
	/**
	 * Serializes the network calls; callers only post messages here. Returning false lets the
	 * Handler's own default handleMessage run as well.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_TYPE:
				sendTypeList();
				break;
			case REQUEST_ROOM_LIST:
				// A room request queued for a tab the user has since left is dropped here.
				if (mCurrentTab == msg.arg1) {
					sendChildRoomList((String) msg.obj, msg.arg1, msg.arg2);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ilvb_room_list_child_fragment,
				container, false);
		initView(view);
		return view;
	}

	/**
	 * True only while super.onResume() is running.
	 */
	private boolean onResume;

	@Override
	public void onResume() {
		onResume = true;
		super.onResume();
		onResume = false;
	}

	@Override
	public void show() {
		super.show();
		// Passes onResume=true, so showing the fragment again within five minutes of a load does
		// not reload the types.
		sendToRefreshTab(false, true);
	}

	@Override
	public void refresh() {
		sendToRefreshTab(true, false);
	}

	@Override
	public void loadMoreData() {
		// More pages are requested only when the current tab's "more" view is showing and a
		// next-page url is known, for a tab index inside the type list.
		if (mRoomTypeList != null && mCurrentTab >= 0 && mCurrentTab < mRoomTypeList.size()
				&& mListFrameLayout != null
				&& mListFrameLayout.getChildAt(mCurrentTab) != null
				&& mListFrameLayout.getChildAt(mCurrentTab).findViewById(R.id.ilvb_list_more)
						.getVisibility() == View.VISIBLE
				&& !TextUtils.isEmpty(mRoomTypeList.get(mCurrentTab)
						.getNextPageUrl())) {
			Message msg = new Message();
			msg.what = REQUEST_ROOM_LIST;
			msg.arg1 = mCurrentTab;
			// The tab's page counter is the next page index expected; handleResponse accepts only
			// a response carrying that same number.
			msg.arg2 = mRoomTypeList.get(mCurrentTab).getPageNum();
			msg.obj = mRoomTypeList.get(mCurrentTab).getNextPageUrl();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Fallback that ends the refresh animation 5 s after a pull or load(2) if no type response has
	 * ended it first; it passes 2, the same code used by the error callbacks.
	 */
	Runnable mDelayFreshComplete = new Runnable() {
		@Override
		public void run() {
			if (!mComplete) {
				if (mRefreshView != null) {
					mRefreshView.onRefreshComplete(false, 2);
				}
				mComplete = true;
			}
		}
	};

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mRefreshView = (LoadAndRefreshView) view
				.findViewById(R.id.roomlist_refresh_id);
		mRefreshView.setRefreshEnabled(true, false);
		mRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(BaseRefreshView view) {
				if (mRefreshView != null) {
					// Resets the flag before arming the fallback, so the fallback can act for this
					// pull.
					mComplete = false;
					mRefreshView.postDelayed(mDelayFreshComplete, 5 * 1000);
				}
				sendToRefreshTab(true, false);
			};
		});

		mListFrameLayout = (FrameLayout) view.findViewById(R.id.ilvb_list_frame);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.room_radiogroup);
		mListNoneLayout = view.findViewById(R.id.list_none_img);
		// Stays visible until refreshTab finds at least one type.
		mListNoneLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 绘制tab
	 */
	private void refreshTab() {
		// Rebuilds all tab views from mRoomTypeList, so rooms shown before are dropped from the
		// grids until they are requested again.
		mListFrameLayout.removeAllViews();
		mRadioGroup.removeAllViews();
		// Two or more types get a tab bar; a single type gets its grid with no bar; zero types
		// show only the empty layout.
		if (mRoomTypeList != null && mRoomTypeList.size() > 1) {
			mListNoneLayout.setVisibility(View.GONE);
			mRadioGroup.setVisibility(View.VISIBLE);
			for (int i = 0; i < mRoomTypeList.size(); i++) {
				if (i == 0) {
					mRadioGroup.addView(getTabButton(mRoomTypeList.get(i)
							.getTypeName(), true));
				} else {
					mRadioGroup.addView(getTabButton(mRoomTypeList.get(i)
							.getTypeName(), false));
				}
				mListFrameLayout.addView(getRoomGridView());
			}
			// The listener is attached before check(0), so selecting the first tab through the
			// group can reach onCheckedChanged, which shows the tab and queues page 0.
			mRadioGroup.setOnCheckedChangeListener(this);
			mCurrentTab = 0;
			check(mCurrentTab);
		} else {
			mRadioGroup.setVisibility(View.GONE);
			if (mRoomTypeList != null && mRoomTypeList.size() == 1) {
				mListNoneLayout.setVisibility(View.GONE);
				mListFrameLayout.addView(getRoomGridView());

				mCurrentTab = 0;
				// With no tab bar there is no onCheckedChanged, so the page-0 reset and request
				// that showCurrentTab would make are done here directly.
				mRoomTypeList.get(0).setPageNum(0);
				mRoomTypeList.get(0).getRoomList().clear();
				Message msg = new Message();
				msg.what = REQUEST_ROOM_LIST;
				msg.arg1 = 0;
				msg.arg2 = mRoomTypeList.get(0).getPageNum();
				msg.obj = mRoomTypeList.get(0).getTypeUrl();

				mHandler.sendMessage(msg);
			} else {
				mListNoneLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 更新房间
	 * 
	 * @param index
	 * @param list
	 */
	private void addToCurrentTab(int index, List<LiveVideoInfo> list) {
		LiveVideoInfoAdapter liveVideoInfoAdapter = ((LiveVideoInfoAdapter) ((GridView) mListFrameLayout
				.getChildAt(index)).getAdapter());
		liveVideoInfoAdapter.addAll(list);
	}

	/**
	 * Replaces the grid contents with the tab's whole accumulated room list instead of appending,
	 * so each page response redraws every room loaded so far.
	 */
	private void updateCurrentTab(int index, List<LiveVideoInfo> list) {
		LiveVideoInfoAdapter liveVideoInfoAdapter = ((LiveVideoInfoAdapter) ((GridView) mListFrameLayout
				.getChildAt(index).findViewById(R.id.room_gridview)).getAdapter());
		liveVideoInfoAdapter.clear();
		liveVideoInfoAdapter.addAll(list);
	}

	/**
	 * 创建房间GridView
	 * 
	 * @return
	 */
	private View getRoomGridView() {
		// Inflates one tab page, a grid with its own empty adapter, which refreshTab adds to
		// mListFrameLayout.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.ilvb_room_list_tab_item, null, false);
		NoScrollGridView gridView = ((NoScrollGridView) view
				.findViewById(R.id.room_gridview));
		LiveVideoInfoAdapter liveVideoInfoAdapter = new LiveVideoInfoAdapter(
				IlvbRoomListAllFragment.this.getContext(),
				R.layout.ilvb_live_room_item,
				new ArrayList<LiveVideoInfo>(), false);

		gridView.setAdapter(liveVideoInfoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LiveVideoInfo liveVideoInfo = (LiveVideoInfo) parent
						.getAdapter().getItem(position);
				// The room id must be a decimal integer string; anything else makes parseInt throw
				// NumberFormatException inside the click handler.
				int avRoomId = Integer.parseInt(liveVideoInfo.getRoomId());
				String self = liveVideoInfo.getOwnerAccount();
				String roomImage = liveVideoInfo.getRoomImg();
				String groupId = liveVideoInfo.getTLSIMId();
				String roomshareurl = liveVideoInfo.getRoomShareUrl();
				int roompv = liveVideoInfo.getPV();

				Log.d(TAG, "IlvbRoomListAllFragment you click item " + position
						+ " roomid " + avRoomId + " groupId=" + groupId);

				// Opens the room's guest screen, passing the room's owner, image, share url, view
				// count and group id, with "disc" as the request source.
				Intent intent = new Intent(
						IlvbRoomListAllFragment.this.getActivity(),
						AvGuestPrepare.class).putExtra("roomnum", avRoomId)
						.putExtra("selfIdentifier", self)
						.putExtra("roomimage", roomImage)
						.putExtra("roomshareurl", roomshareurl)
						.putExtra("roompv", roompv)
						.putExtra("groupid", groupId)
						.putExtra("requestSrc", "disc");
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 创建RadioButton
	 * 
	 * @param title
	 * @param checked
	 * @return
	 */
	private RadioButton getTabButton(String title, boolean checked) {
		// Builds a fixed-width tab whose vertical padding is three times the base padding and
		// whose side margins are also three times it.
		final int width = getResources().getDimensionPixelSize(R.dimen.dip65);
		final int padding = getResources().getDimensionPixelSize(R.dimen.dip3);
		final RadioButton button = new RadioButton(getActivity());
		button.setBackgroundResource(R.drawable.ilvb_tab_bg);
		// A ColorDrawable of color 0 is fully transparent, which hides the radio circle so that
		// only the background and text mark the tab.
		button.setButtonDrawable(new ColorDrawable(0));
		button.setGravity(Gravity.CENTER);
		button.setPadding(padding, padding * 3, padding, padding * 3);
		button.setText(title);
		button.setTextColor(getResources().getColorStateList(
				R.color.ilvb_tab_text_check_color));
		button.setTextSize(16.0f);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = padding * 3;
		params.rightMargin = padding * 3;
		button.setLayoutParams(params);

		if (checked) {
			button.setChecked(checked);
		}
		return button;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		// Responses that arrive while the fragment is hidden or detached are dropped, including
		// type responses, so the refresh is then ended only by the fallback runnable.
		if (!isHidden && isAdded()) {
			BodyResponse info = (BodyResponse) response;
			// The body is decoded with the platform default charset.
			String content = new String(info.getBody());
			if (TextUtils.isEmpty(content)) {
				Log.e(TAG, "IlvbRoomListAllFragment response's length is 0");
			} else {
				if (request == mLiveListRequest) {
					int params[] = (int[]) request.getExtra();
					// Drops a page for a tab that is no longer selected.
					if (params[0] == mCurrentTab) {
						List<LiveVideoInfo> list = new ArrayList<LiveVideoInfo>();
						// decode fills the list and returns the next-page url, which may be null
						// or empty when there are no more pages.
						String nextPageUrl = LiveVideoInfo.decode(content, list);
						// An empty page other than a decoded page 0 changes nothing: the counter,
						// next-page url and "more" view keep their previous state.
						if (list != null
								&& (list.size() > 0 || (params[1] == 0 && nextPageUrl != null))
								&& mRoomTypeList != null
								&& mRoomTypeList.get(params[0]) != null) {

							int pageNum = mRoomTypeList.get(params[0])
									.getPageNum();
							// A page is merged only if it is the page expected next. Example: with
							// pageNum=1, a response tagged page 1 is appended and pageNum becomes
							// 2; a late or repeated page-0 response is ignored.
							if (pageNum == params[1]) {
								// Clears the list again at page 0 so that a stale list can never
								// be prepended to a fresh first page.
								if (pageNum == 0) {
									mRoomTypeList.get(params[0]).getRoomList()
											.clear();
								}

								// Advances the counter before building the "more" listener, which
								// reads the counter when clicked.
								mRoomTypeList.get(params[0]).setPageNum(
										++pageNum);
								mRoomTypeList.get(params[0]).getRoomList()
										.addAll(list);
								mRoomTypeList.get(params[0]).setNextPageUrl(
										nextPageUrl);
								View view = mListFrameLayout.getChildAt(params[0]).findViewById(
										R.id.ilvb_list_more);
								// An empty next url hides the "more" view, which also stops
								// loadMoreData for this tab.
								if (!TextUtils.isEmpty(nextPageUrl)) {
									view.setVisibility(View.VISIBLE);
									// The click reads the counter and url at click time, not when
									// the listener was set, so it always asks for the page after
									// the last merged one.
									view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Message msg = new Message();
											msg.what = REQUEST_ROOM_LIST;
											msg.arg1 = params[0];
											msg.arg2 = mRoomTypeList.get(
													params[0]).getPageNum();
											msg.obj = mRoomTypeList.get(
													params[0])
													.getNextPageUrl();
											mHandler.sendMessage(msg);
										}
									});
								} else {
									view.setVisibility(View.GONE);
								}

								updateCurrentTab(params[0], mRoomTypeList.get(
										params[0]).getRoomList());
							}

						}
					}
				} else if (request == mLiveListAllRequest) {
					try {
						JSONObject allObj = new JSONObject(content);
						if (allObj != null) {
							int qid = allObj.optInt("Qid");
							int err = allObj.optInt("Err");
							int counter = allObj.optInt("Counter");
							JSONObject dataObj = allObj.optJSONObject("Data");
							if (dataObj != null) {
								int code = dataObj.optInt("code");
								String desc = dataObj.optString("desc");

								// A non-zero Err returns before the list is cleared and before the
								// refresh is ended or the tabs rebuilt, so the old tabs stay in
								// place.
								if (err != 0) {
									Log.e(TAG, desc);
									return;
								}

								// Cleared before parsing, so an exception partway through leaves
								// the types parsed up to that point.
								mRoomTypeList.clear();
								String stack = dataObj.optString("stack");
								JSONObject outPutObj = dataObj
										.optJSONObject("OutPut");
								if (outPutObj != null) {
									int totalCount = outPutObj
											.optInt("TotalCount");
									JSONArray typeArray = outPutObj
											.optJSONArray("TypeList");
									JSONObject itemObj;
									// Loops TotalCount times rather than over the array length;
									// optJSONObject gives null for an index past the end, and such
									// entries are skipped.
									for (int i = 0; i < totalCount; i++) {
										itemObj = typeArray.optJSONObject(i);
										if (itemObj != null) {
											RoomType roomType = new RoomType();
											roomType.setTypeId(itemObj
													.optString("TypeId"));
											roomType.setTypeName(itemObj
													.optString("TypeName"));
											roomType.setTypeUrl(itemObj
													.optString("TypeUrl"));
											mRoomTypeList.add(roomType);
										}
									}
								}

								// Records the time only after Data was read and Err was 0; this is
								// the value that sendToRefreshTab throttles against.
								mDelayRefreshMap.put(mUrl,
										System.currentTimeMillis());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs even when parsing failed or Data was missing, so the tabs are rebuilt
					// from whatever mRoomTypeList holds; 1 is the code for this path.
					if (mRefreshView != null)
						mRefreshView.onRefreshComplete(false, 1);
					mComplete = true;
					refreshTab();
				}
			}

		}
	}

	/**
	 * Network failures and timeouts only end the refresh animation, with code 2; the tabs and the
	 * queued state are left as they are.
	 */
	@Override
	public void netException(Request request, Exception ex) {
		if (mRefreshView != null)
			mRefreshView.onRefreshComplete(false, 2);
	}

	@Override
	public void handleTimeout(Request request) {
		if (mRefreshView != null) {
			mRefreshView.onRefreshComplete(false, 2);
		}
	}

	/**
	 * 获取当前页
	 * 
	 * @return
	 */
	private int getCurrentPostion() {
		int radioButtonId = mRadioGroup.getCheckedRadioButtonId();
		View radioButton = mRadioGroup.findViewById(radioButtonId);
		return getPostion(radioButton);
	}

	/**
	 * 切换页面
	 * 
	 * @param index
	 */
	public void check(int index) {
		// An index with no button is ignored.
		if (mRadioGroup.getChildAt(index) != null) {
			int id = mRadioGroup.getChildAt(index).getId();
			mRadioGroup.check(id);
		}
	}

	/**
	 * 从mRadioGroup获取View的位置
	 * 
	 * @param view
	 * @return
	 */
	private int getPostion(View view) {
		// Linear search by identity over the group's children; returns -1 for null or for a view
		// that is not a direct child.
		int index;
		for (index = 0; index < mRadioGroup.getChildCount(); index++)
			if (mRadioGroup.getChildAt(index) == view)
				return index;
		return -1;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// mCurrentTab is updated even when the index is -1, so queued room messages for any tab
		// are then dropped.
		int index = getPostion(mRadioGroup.findViewById(checkedId));
		mCurrentTab = index;
		if (index >= 0) {
			showCurrentTab(index);
		}
	}

	/**
	 * Switching to a tab always reloads it from page 0, discarding the pages it had loaded before.
	 */
	private void showCurrentTab(int index) {
		if (mListFrameLayout != null && mListFrameLayout.getChildCount() > 0) {
			for (int i = 0; i < mListFrameLayout.getChildCount(); i++)
				if (index == i) {
					mListFrameLayout.getChildAt(i).setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the hidden grids in the layout.
					mListFrameLayout.getChildAt(i).setVisibility(View.INVISIBLE);
				}
		}

		mRoomTypeList.get(mCurrentTab).setPageNum(0);

		Message msg = new Message();
		msg.what = REQUEST_ROOM_LIST;
		msg.arg1 = mCurrentTab;
		msg.arg2 = mRoomTypeList.get(mCurrentTab).getPageNum();
		msg.obj = mRoomTypeList.get(mCurrentTab).getTypeUrl();

		// The list is cleared before the request is queued, so the page-0 response is the first to
		// fill it.
		mRoomTypeList.get(mCurrentTab).getRoomList().clear();
		mHandler.sendMessage(msg);
	}

	@Override
	public void load(int which) {
		// Only code 2 is handled; it acts like a pull on the header, arming the fallback and
		// forcing a type reload.
		if (which == 2) {
			if (mRefreshView != null) {
				mComplete = false;
				mRefreshView.postDelayed(mDelayFreshComplete, 5 * 1000);
			}
			sendToRefreshTab(true, false);
		}
	}

	/**
	 * Holds one type's state: its first-page url, the next-page url, the rooms merged so far, and
	 * the count of pages merged.
	 */
	class RoomType {

		RoomType() {
			mRoomList = new ArrayList<LiveVideoInfo>();
		}

		private String mTypeId;
		private String mTypeName;
		/**
		 * url
		 */
		private String mTypeUrl;
		/**
		 * Taken from the last merged page; empty or null means there are no further pages.
		 */
		private String mNextPageUrl;
		/**
		 * room
		 */
		private List<LiveVideoInfo> mRoomList;

		/**
		 * Number of pages merged, which is also the index of the page expected next; it is reset
		 * to 0 on every tab switch.
		 */
		private int mPageNum;

		public void setTypeId(String mTypeId) {
			this.mTypeId = mTypeId;
		}

		public String getTypeId() {
			return mTypeId;
		}

		public void setTypeName(String mTypeName) {
			this.mTypeName = mTypeName;
		}

		public String getTypeName() {
			return mTypeName;
		}

		public void setTypeUrl(String mTypeUrl) {
			this.mTypeUrl = mTypeUrl;
		}

		public String getTypeUrl() {
			return mTypeUrl;
		}

		public void setNextPageUrl(String mNextPageUrl) {
			this.mNextPageUrl = mNextPageUrl;
		}

		public String getNextPageUrl() {
			return mNextPageUrl;
		}

		public void setRoomList(List<LiveVideoInfo> mRoomList) {
			this.mRoomList = mRoomList;
		}

		public List<LiveVideoInfo> getRoomList() {
			return mRoomList;
		}

		public void setPageNum(int mPageNum) {
			this.mPageNum = mPageNum;
		}

		public int getPageNum() {
			return mPageNum;
		}
	}
}
