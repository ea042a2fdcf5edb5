/*
 * Prepares a host's live broadcast and then hands it to AvHostActivity. onCreate checks the stored
 * account name and token and asks a logged-out user to log in. Otherwise it asks RoomControl for a
 * room, whose callback stores the room and group ids and calls startSDK. From there the flow is:
 * Wi‑Fi check, start the SDK context, context-started broadcast, enterRoom with a 30 s timeout,
 * room-created broadcast, then launch AvHostActivity. The handler and broadcast receiver pass
 * control between these steps. onDestroy exits a half-entered room and stops the server room
 * unless the hand-off already happened.
 */
package com.tencent.avsdkhost.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melnero.live.BuildInfo;
import com.melnero.live.R;
import com.melnero.live.TokenManager;
import com.melnero.live.UserProfile;
import com.melnero.live.ui.screen.BaseActivity;
import com.melnero.live.ui.screen.stock.ShibaLoginScreen;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.UserilvbManager;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.control.QavsdkControl;
import com.tencent.avsdkhost.control.RoomControl;

public class AvHostPrepare extends BaseActivity {
	private static final String TAG = "ilvb";
	/**
	 * Set to this in onCreate; used for dialogs, toasts and network checks.
	 */
	Context mContext = null;

	private Dialog mDialog;
	Dialog mNetNotice;
	/**
	 * Last value read from Util.getNetWorkType; startSDK compares it with Util.NETTYPE_WIFI.
	 */
	int mNetWorkType = 0;
	private QavsdkControl mQavsdkControl;
	/**
	 * Filled from the user phone in onCreate and passed to AvHostActivity as the "selfIdentifier"
	 * extra.
	 */
	String mHostIdentifier = "";

	UserInfo mSelfUserInfo;
	/**
	 * Stays 0 until the RoomControl callback runs; createRoom and onDestroy both treat 0 as having
	 * no room.
	 */
	int mRoomId;
	String mGroupId;
	private String mRequestSrc;
	private boolean mFromOnlySound = false;

	/**
	 * Written both by the return value of startContext and by the ACTION_START_CONTEXT_COMPLETE
	 * broadcast extra.
	 */
	int mLoginErrorCode = 0;

	private int mRoomPV;

	private String mRoomImage;

	private String mRoomShareUrl;

	/**
	 * 30 * 1000 ms = 30 s, the delay before message 39168 reports a room-entry timeout.
	 */
	public static final int MAX_TIMEOUT = 30 * 1000;
	/**
	 * True from enterRoom in createRoom until createGroup hands off, so onDestroy knows to call
	 * exitRoom.
	 */
	private boolean mMayBeInterrupt = false;
	/**
	 * Set by createGroup so that onDestroy leaves the server room running for the next screen.
	 */
	public boolean isNormalDestroy = false;

	/**
	 * Handler created with the activity, so every step below runs on the main thread in the order
	 * messages are posted.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Once the activity is finishing, queued steps are dropped so nothing starts after the
			// user leaves.
			if (isFinishing()) {
				return false;
			}

			switch (msg.what) {
			case 292:// JOIN_GROUP_ERROR
				updateDialog("AvHostPrepare JOIN_GROUP_ERROR");
				mHandler.removeMessages(292);
				break;
			case 293:// JOIN_GROUP_SUCCESS
				updateDialog("AvHostPrepare JOIN_GROUP_SUCCESS");
				mHandler.removeMessages(293);
				break;
			// Posted by createRoom with MAX_TIMEOUT and removed when ACTION_ROOM_CREATE_COMPLETE
			// arrives, so it fires only if no answer came within 30 s.
			case 39168:// 创建房间超时
				mHandler.removeMessages(39168);
				Log.e(TAG, "AvHostPrepare mHandler MSG_CREATEROOM_TIMEOUT");
				Toast.makeText(mContext, "进入房间超时!", Toast.LENGTH_LONG).show();
				updateDialog("进入房间超时!");
				break;
			case 39172:// 创建房间
				createRoom(mRoomId);
				break;
			case 39169:// 创建群组
				createGroup();
				break;
			// Posted by startContext 2 s after stopping an earlier context; it reads the network
			// type again and retries startContext.
			case 39171:// DELAY_ENTER_ROOM
				mHandler.removeMessages(39171);
				mNetWorkType = Util.getNetWorkType(mContext);
				Log.d(TAG,
						"AvHostPrepare DELAY_ENTER_ROOM {NETTYPE_WIFI = 2 NETTYPE_3G = 3 NETTYPE_2G = 4 NETTYPE_4G = 5} netType= "
								+ mNetWorkType);
				startContext();
				break;
			}
			return false;
		}
	});

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ilvb_loading_layout);
		// Closing only finishes; onDestroy does the room and SDK cleanup.
		findViewById(R.id.loading_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mContext = this;

		// These four actions drive the start-up sequence; the receiver is unregistered in
		// onDestroy.
		IntentFilter int_filter = new IntentFilter();
		int_filter.addAction("com.melnero.avsdk.ACTION_ROOM_CREATE_COMPLETE");
		int_filter.addAction("com.melnero.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
		int_filter.addAction("com.melnero.avsdk.ACTION_START_CONTEXT_COMPLETE");
		int_filter.addAction("com.melnero.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
		registerReceiver(mBroadcastReceiver, int_filter);

		QavsdkApplication application = (QavsdkApplication) getApplication();
		mQavsdkControl = application.getQavsdkControl();

		mQavsdkControl.exitRoom();
		mSelfUserInfo = application.getMyselfUserInfo();

		// The receiver only reacts to broadcasts while this flag is true.
		mSelfUserInfo.setIsCreater(true);

		mQavsdkControl.setAudioCat(1);

		String userName = UserilvbManager.getInstance().getUserName();
		String token = UserilvbManager.getInstance().getToken();
		String nickName = UserilvbManager.getInstance().getNickName();
		// Both values must be non-empty; otherwise an error is shown and the activity finishes
		// with mRoomId still 0, so onDestroy stops no room.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(token)) {

			if (BuildInfo.getInstance().isDebuggable()) {
				Log.d("ilvb", "AvHostPrepare onCreate userName=" + userName
						+ " nickName=" + nickName);
			}

			mSelfUserInfo.setUserPhone(userName);
			mSelfUserInfo.setUsersig(token);
			mSelfUserInfo.setUserName(nickName);
			mSelfUserInfo.setHeadImagePath(UserProfile.getInstance().getHeadUrl());
			// The phone number doubles as the host identifier sent to the next screen.
			mHostIdentifier = mSelfUserInfo.getUserPhone();
			Log.d("ilvb", "TokenManager token set");

			mNetWorkType = Util.getNetWorkType(mContext);
			Log.d("ilvb",
					"AvHostPrepare onCreate {NETTYPE_WIFI = 2 NETTYPE_3G = 3 NETTYPE_2G = 4 NETTYPE_4G = 5} netType= "
							+ mNetWorkType);
		} else {
			if (TextUtils.isEmpty(userName)) {
				if (BuildInfo.getInstance().isDebuggable()) {
					Toast.makeText(this, "ilvb account为空", Toast.LENGTH_SHORT)
							.show();
				}
				RoomControl.getInstance().showError(this,
						"帐号为空,请退出重试！");
				Log.d("ilvb", "AvHostPrepare onCreate ilvb account为空");
			} else {
				if (BuildInfo.getInstance().isDebuggable()) {
					Toast.makeText(this, "ilvb token 为空", Toast.LENGTH_SHORT)
							.show();
				}
				RoomControl.getInstance().showError(this, "token为空,请退出重试！");
				Log.d("ilvb", "AvHostPrepare onCreate ilvb token 为空");
			}
			finish();
			return;
		}
		// Checked only after the SDK credentials pass; both dialog buttons end this activity.
		if (!UserProfile.getInstance().isLoggedIn()) {
			// 用户还未登录我们也操作不了，要求用户登录
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setMessage("你还未登录,请先登录！");
			dialogBuilder.setTitle("提示");
			dialogBuilder.setCancelable(false);
			dialogBuilder.setNeutralButton("退出",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			dialogBuilder.setNegativeButton("登录",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent loginIntent = new Intent();
							loginIntent.setClass(AvHostPrepare.this,
									ShibaLoginScreen.class);
							loginIntent.putExtra("REGISTER_FROM_TYPE",
									"FROM_STOCK");
							startActivity(loginIntent);
							finish();
						}
					});
			dialogBuilder.show();
		} else {
			// The callback copies the ids RoomControl just obtained before startSDK, because later
			// steps read mRoomId and mGroupId.
			RoomControl instance = RoomControl.getInstance();
			instance.createRoom(this,
					TokenManager.getInstance().getToken(), new Runnable() {

						@Override
						public void run() {
							mGroupId = instance.mGroupId;
							mRoomId = instance.mRoomId;
							startSDK();
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		if (mMayBeInterrupt) {
			mQavsdkControl.exitRoom();
			Log.d(TAG,
					"AvHostPrepare onDestroy 已经后台进入房间， loading时候用户退出，需要做个exitRoom操作");
		}
		// A nonzero mRoomId means a server room exists; it is stopped unless createGroup already
		// handed it over.
		if (!isNormalDestroy && mRoomId != 0) {
			RoomControl.getInstance().stopRoom(TokenManager.getInstance().getToken(),
					mRoomId, null);
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (mNetNotice != null) {
			mNetNotice.dismiss();
			mNetNotice = null;
		}
		// Unregister pairs with the registration in onCreate; clearing the handler drops pending
		// timeout and retry messages.
		unregisterReceiver(mBroadcastReceiver);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		Log.d(TAG, "AvHostPrepare onDestroy");
	}

	@Override
	public void finish() {
		super.finish();
		// Turns off the closing animation on every finish path.
		overridePendingTransition(0, 0);
	}

	/**
	 * On any network other than Wi‑Fi the user must confirm first; "继续观看" in that dialog continues
	 * with startContext.
	 */
	final void startSDK() {
		mNetWorkType = Util.getNetWorkType(mContext);
		if (mNetWorkType != Util.NETTYPE_WIFI) {
			showNetDialog();
		} else {
			startContext();
		}
	}

	/**
	 * With no context, starts one; a nonzero return stops the flow there, while zero waits for
	 * ACTION_START_CONTEXT_COMPLETE. If a context already exists, it stops it and retries through
	 * message 39171 after 2000 ms.
	 */
	final void startContext() {
		if (!mQavsdkControl.hasAVContext()) {
			updateDialog("请等待启动SDK系统......");

			if (BuildInfo.getInstance().isDebuggable()) {
				Log.d(TAG, "AvHostPrepare 启动SDK系统 phone="
						+ mSelfUserInfo.getUserPhone());
			}

			mLoginErrorCode = mQavsdkControl.startContext(
					mSelfUserInfo.getUserPhone(), mSelfUserInfo.getUsersig());
			Log.d(TAG, "AvHostPrepare 启动SDK系统 mLoginErrorCode="
					+ mLoginErrorCode);
			if (mLoginErrorCode != 0) {
				Log.e(TAG, "AvHostPrepare startContext mLoginErrorCode   " + mLoginErrorCode);
				updateDialog("启动SDK系统错误 ErrorCode=" + mLoginErrorCode);
			}
		} else {
			mQavsdkControl.stopContext();
			updateDialog("SDK系统上次已经启动，请等待关闭SDK系统......");
			Log.d(TAG, "AvHostPrepare SDK系统上次已经启动 请等待关闭SDK系统");
			mHandler.sendEmptyMessageDelayed(39171, 2000);
		}
	}

	/**
	 * Only writes the message to the log; nothing is shown on screen.
	 */
	final void updateDialog(String msg) {
		Log.d(TAG, msg);
	}

	// ----------ilvb消息----------------

	/**
	 * 服务器接收Receiver
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) {
				return;
			}
			String action = intent.getAction();
			if (mSelfUserInfo.isCreater()) {
				if (action
						.equals("com.melnero.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
					// A reply arrived, so the 30 s timeout is cancelled before the result is
					// checked.
					mHandler.removeMessages(39168);
					int createRoomErrorResult = intent.getIntExtra(
							"av_error_result", 0);
					Log.d(TAG,
							"AvHostPrepare onReceive ACTION_ROOM_CREATE_COMPLETE createRoom result="
									+ createRoomErrorResult);
					if (createRoomErrorResult == 0) {
						Log.d(TAG,
								"AvHostPrepare onReceive 创建房间直播房间OK, 请等待创建聊天群组...... mRoomId="
										+ mRoomId + " UserPhone="
										+ mHostIdentifier);
						// Posting with zero delay runs createGroup on the handler after this
						// receiver returns, not inline.
						mHandler.sendEmptyMessageDelayed(
								39169, 0);
					} else {
						updateDialog("创建房间失败 ErrorCode="
								+ createRoomErrorResult);
						Log.e(TAG, "AvHostPrepare onReceive 创建房间失败");
					}
				} else if (action
						.equals("com.melnero.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
					Log.d(TAG,
							"AvHostPrepare onReceive ACTION_CLOSE_ROOM_COMPLETE");
				} else if (action
						.equals("com.melnero.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
					mLoginErrorCode = intent.getIntExtra(
							"av_error_result", 0);
					if (mLoginErrorCode != 0) {
						Log.e(TAG,
								"AvHostPrepare onReceive ACTION_START_CONTEXT_COMPLETE 登录失败");
						// Code 6208 gets its own message; every other nonzero code is logged with
						// its value.
						if (mLoginErrorCode == 6208) {
							updateDialog("您的帐号先前在另一设备登录过，请确认后重新进入!");
						} else {
							updateDialog("登录失败 ErrorCode=" + mLoginErrorCode);
						}
					} else {
						updateDialog("AvHostPrepare onReceive 启动SDK系统OK createRoom");
						// Context is up, so message 39172 leads to createRoom(mRoomId).
						mHandler.sendEmptyMessage(39172);
					}
				} else if (action
						.equals("com.melnero.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
					Log.d(TAG,
							"AvHostPrepare onReceive ACTION_CLOSE_CONTEXT_COMPLETE");
				}
			}
		}
	};

	private void showNetDialog() {
		// A new dialog is built only when none is showing, so repeated calls never stack dialogs.
		if (mNetNotice == null || !mNetNotice.isShowing()) {
			mNetNotice = new Dialog(mContext, R.style.dialog);
			mNetNotice.setContentView(R.layout.exit_dialog);
			TextView content = (TextView) mNetNotice.findViewById(R.id.message);
			Button exit_ok = (Button) mNetNotice.findViewById(R.id.btn_exit_ok);
			Button exit_cancel = (Button) mNetNotice
					.findViewById(R.id.btn_exit_cancel);
			content.setText(new StringBuilder().append("提示\n").append("您正在使用手机网络,是否继续观看视频").toString());
			exit_ok.setText("继续观看");
			exit_cancel.setText("暂停观看");
			exit_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mNetNotice != null) {
						mNetNotice.dismiss();
						mNetNotice = null;
					}
					startContext();
				}
			});
			exit_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mNetNotice != null) {
						mNetNotice.dismiss();
						mNetNotice = null;
					}
					AvHostPrepare.this.finish();
				}
			});
			// Neither outside touches nor back can dismiss it, so the user must pick a button.
			mNetNotice.setCanceledOnTouchOutside(false);
			mNetNotice.setCancelable(false);
			mNetNotice.show();
		}
	}

	/**
	 * Needs a network and a nonzero id; for example roomId 0 only logs "错误 room id=0" and
	 * schedules nothing. Otherwise it enters mRoomId, the same value the handler passes in, and
	 * arms the timeout.
	 */
	final void createRoom(int roomId) {
		if (Util.isNetworkAvailable(mContext)) {
			if (roomId != 0) {
				mMayBeInterrupt = true;
				Log.d(TAG, "AvHostPrepare 正在创建视频房间中...mRoomId=" + mRoomId);
				mQavsdkControl.enterRoom(mRoomId);
				mHandler.sendEmptyMessageDelayed(
						39168, MAX_TIMEOUT);
			} else {
				updateDialog("错误 room id=" + roomId);
			}
		} else {
			updateDialog(getString(R.string.notify_no_network));
		}
	}

	/**
	 * Does not create a group here; it launches AvHostActivity with the room number, identifier
	 * and group id. The two flags are set before finish so onDestroy neither exits nor stops the
	 * room.
	 */
	final void createGroup() {
		mMayBeInterrupt = false;
		isNormalDestroy = true;
		startActivity(new Intent(mContext, AvHostActivity.class)
				.putExtra("roomnum", mRoomId)
				.putExtra("selfIdentifier", mHostIdentifier)
				.putExtra("groupid", mGroupId));
		finish();
	}
}
