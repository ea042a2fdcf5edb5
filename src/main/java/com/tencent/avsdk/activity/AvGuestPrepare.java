/*
 * Prepares a viewer (not the room creator) to join a live room before handing off to
 * AvGuestActivity. onCreate reads the login credentials and room extras, then starts the AV
 * context either at once or after a delay. Completion arrives as broadcasts, which post handler
 * messages that drive the next step. A successful context start leads to enterRoom, and a
 * successful join schedules AvGuestActivity with the same room extras before this screen finishes.
 * mMayBeInterrupt marks the window between the join request and the hand-off, so onDestroy can
 * leave the room, unmute music and stop the audio service if the user quits during loading.
 */
package com.tencent.avsdk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melnero.live.BuildInfo;
import com.melnero.live.R;
import com.melnero.live.UserProfile;
import com.melnero.live.ui.screen.BaseActivity;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.UserilvbManager;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.control.QavsdkControl;

public class AvGuestPrepare extends BaseActivity {
	Context mContext = null;
	QavsdkControl mQavsdkControl;
	int mRoomId;
	String mGroupId;
	Dialog mDialog;
	Dialog mNetNotice;
	String mRoomImage;
	String mRoomShareUrl;
	int mRoomPV;
	String mRequestSrc;// 观看热播的入口
	/**
	 * Last value from Util.getNetWorkType; it is refreshed before each start attempt and logged,
	 * and compared only in startSDK.
	 */
	int mNetWorkType = 0;
	UserInfo mSelfUserInfo;
	/**
	 * Read from the "selfIdentifier" extra and passed back unchanged under the same key to
	 * AvGuestActivity.
	 */
	String mHostIdentifier = "";

	/**
	 * Milliseconds between the enterRoom request and the timeout message 39168; 30000 ms is 30 s.
	 */
	public static final int MAX_TIMEOUT = 30000;
	private static final String TAG = "ilvb";
	/**
	 * True when the launch intent carries from_only_sound; then the current room is kept and an
	 * already running context is reused instead of restarted.
	 */
	private boolean mFromOnlySound = false;
	/**
	 * Result of the last context start, taken either from the return value of startContext or from
	 * av_error_result in the completion broadcast; 0 means success.
	 */
	int mLoginErrorCode = 0;
	/**
	 * Set once a room join has been requested and cleared just before the watch screen is
	 * launched; while true, onDestroy must leave the room and restore audio.
	 */
	boolean mMayBeInterrupt = false;

	/**
	 * Every step runs on this handler, keyed by msg.what. Messages that arrive while the activity
	 * is finishing are ignored, and each case drops any other pending copies of its own code.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
					// 检查通过，进入房间
					case 39172:
						updateDialog("AvGuestPrepare CHECK_PAY");
						mHandler.removeMessages(39172);

						// The audio service is started before the join; enterRoom stops it again
						// on both of its failure branches.
						if (mQavsdkControl != null && mQavsdkControl.getAVContext() != null && mQavsdkControl.getAVContext().getAudioCtrl() != null)
							mQavsdkControl.getAVContext().getAudioCtrl().startTRAEService();

						// mRoomId is 0 when the roomnum extra was absent, and enterRoom rejects 0.
						enterRoom(mRoomId);
						break;

					// 延时启动SDK
					case 39170: {
						mHandler.removeMessages(39170);
						// Reached 5000 ms after onCreate when the account was just switched.
						mNetWorkType = Util.getNetWorkType(mContext);
						android.util.Log.d(TAG, "AvGuestPrepare DELAY_START_SDK {NETTYPE_WIFI = 2 NETTYPE_3G = 3 NETTYPE_2G = 4 NETTYPE_4G = 5} netType= " + mNetWorkType);
						startSDK();
						break;
					}

					// 关闭SDK后重新启动
					case 39171: {
						mHandler.removeMessages(39171);
						mNetWorkType = Util.getNetWorkType(mContext);
						android.util.Log.d(TAG, "AvGuestPrepare DELAY_ENTER_ROOM {NETTYPE_WIFI = 2 NETTYPE_3G = 3 NETTYPE_2G = 4 NETTYPE_4G = 5} netType= " + mNetWorkType);
						// Reached 2000 ms after startContext stopped a running context; it takes
						// the start branch once hasAVContext reports false.
						startContext();
						break;
					}

					// 打开观看页面
					case 39169: {
						// Cleared first so that the onDestroy triggered by finish below does not
						// undo the join that AvGuestActivity takes over.
						mMayBeInterrupt = false;
						mHandler.removeMessages(39169);
						android.util.Log.d(TAG, "AvGuestPrepare mHandler DELAY_START_AVGUEST_ACTIVITY");
						if (mDialog != null) {
							mDialog.dismiss();
							mDialog = null;
						}

						Intent avGuestAct = new Intent(AvGuestPrepare.this, AvGuestActivity.class);
						avGuestAct.putExtra("roomnum", mRoomId);
						avGuestAct.putExtra("selfIdentifier", mHostIdentifier);
						avGuestAct.putExtra("roomimage", mRoomImage);
						avGuestAct.putExtra("roomshareurl", mRoomShareUrl);
						avGuestAct.putExtra("roompv", mRoomPV);
						avGuestAct.putExtra("groupid", mGroupId);
						avGuestAct.putExtra("requestSrc", mRequestSrc);
						AvGuestPrepare.this.startActivity(avGuestAct);
						// finish leads to onDestroy, which also removes the still pending timeout
						// message 39168.
						AvGuestPrepare.this.finish();
						break;
					}
					// 进入房间超时
					case 39168:
						// This only reports the timeout; the join is not cancelled and the screen
						// stays open.
						mHandler.removeMessages(39168);
						android.util.Log.e(TAG, "AvGuestPrepare mHandler MSG_CREATEROOM_TIMEOUT");
						Toast.makeText(mContext, "进入房间超时!", Toast.LENGTH_LONG).show();

						updateDialog("进入房间超时!");
						break;
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ilvb_loading_layout);
		findViewById(R.id.loading_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mContext = this;
		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction("com.melnero.avsdk.ACTION_ROOM_CREATE_COMPLETE");
		intFilter.addAction("com.melnero.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
		intFilter.addAction("com.melnero.avsdk.ACTION_START_CONTEXT_COMPLETE");
		intFilter.addAction("com.melnero.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
		// Registered before any start call so that no completion broadcast is missed. It is
		// unregistered in onDestroy, which also runs when onCreate finishes early.
		registerReceiver(mBroadcastReceiver, intFilter);
		mQavsdkControl = ((QavsdkApplication) getApplication()).getQavsdkControl();

		if (getIntent() != null && getIntent().getExtras() != null) {
			mFromOnlySound = getIntent().getExtras().getBoolean("from_only_sound", false);
		}
		// A normal entry leaves any room joined before; the sound-only path keeps it.
		if (!mFromOnlySound) {
			mQavsdkControl.exitRoom();
		}

		if (UserilvbManager.getInstance().getSavedRoomInfo() != null)
			UserilvbManager.getInstance().clearIlvbOnlySound();

		mSelfUserInfo = ((QavsdkApplication) getApplication()).getMyselfUserInfo();
		// The broadcast receiver ignores every action while this flag is true, so it is reset here
		// for the guest flow.
		mSelfUserInfo.setIsCreater(false);

		mQavsdkControl.setAudioCat(2);

		String userName = UserilvbManager.getInstance().getUserName();
		String token = UserilvbManager.getInstance().getToken();
		String nickName = UserilvbManager.getInstance().getNickName();

		// Both the user name and the token are required; if either is empty, the screen logs which
		// one was missing and closes.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(token)) {
			if (BuildInfo.getInstance().isDebuggable()) {
				android.util.Log.d(TAG, "AvGuestPrepare onCreate userName=" + userName + " nickName=" + nickName);
			}

			mSelfUserInfo.setUserPhone(userName);
			mSelfUserInfo.setUsersig(token);

			mSelfUserInfo.setUserName(nickName);
			mSelfUserInfo.setHeadImagePath(UserProfile.getInstance().getHeadUrl());

			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle bund = getIntent().getExtras();
				// getInt returns 0 when roomnum is absent.
				mRoomId = bund.getInt("roomnum");

				mHostIdentifier = bund.getString("selfIdentifier");
				mGroupId = bund.getString("groupid");

				mRoomImage = bund.getString("roomimage");
				mRoomShareUrl = bund.getString("roomshareurl");
				mRoomPV = bund.getInt("roompv");
				mRequestSrc = bund.getString("requestSrc");
				boolean fromAccountChange = bund.getBoolean("account_change", false);

				mNetWorkType = Util.getNetWorkType(mContext);
				// After an account switch the SDK start waits 5000 ms through message 39170;
				// otherwise it starts at once.
				if (fromAccountChange) {
					android.util.Log.d(TAG, "AvGuestPrepare onCreate 因为切换账号，所以延时进入房间!");
					mHandler.sendEmptyMessageDelayed(39170, 5000);
				}
				else {
					android.util.Log.d(TAG, "AvGuestPrepare onCreate {NETTYPE_WIFI = 2 NETTYPE_3G = 3 NETTYPE_2G = 4 NETTYPE_4G = 5} netType= " + mNetWorkType);
					startSDK();
				}

			}
			else {
				// Without extras there is no room to join.
				finish();
			}
		}
		else {
			if (TextUtils.isEmpty(userName)) {
				if (BuildInfo.getInstance().isDebuggable() == true) {
					Toast.makeText(this, "热播登录超时,请检查您的网络后再尝试!", Toast.LENGTH_SHORT).show();
				}
				android.util.Log.d(TAG, "AvGuestPrepare onCreate ilvb account为空");
			}
			else {
				if (BuildInfo.getInstance().isDebuggable() == true) {
					Toast.makeText(this, "热播登录超时,请检查您的网络后再尝试!", Toast.LENGTH_SHORT).show();
				}
				android.util.Log.d(TAG, "AvGuestPrepare onCreate ilvb token 为空");
			}

			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// True only between enterRoom and the launch of the watch screen, so the join, the muted
		// music stream and the audio service are undone here.
		if (mMayBeInterrupt) {
			if (mQavsdkControl != null && mQavsdkControl.getAVContext() != null && mQavsdkControl.getAVContext().getAudioCtrl() != null)
				mQavsdkControl.getAVContext().getAudioCtrl().stopTRAEService();

			AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mQavsdkControl.exitRoom();
			android.util.Log.d(TAG, "AvGuestPrepare onDestroy 已经后台进入房间， loading时候用户退出，需要做个exitRoom操作");
		}

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		if (mNetNotice != null) {
			mNetNotice.dismiss();
			mNetNotice = null;
		}
		unregisterReceiver(mBroadcastReceiver);
		// Drops pending timeouts and delayed starts so that none of them fire after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		android.util.Log.d(TAG, "AvGuestPrepare onDestroy");
	}

	@Override
	public void finish() {
		super.finish();
		// Disables the exit animation.
		this.overridePendingTransition(0, 0);
	}

	/**
	 * Refreshes the network type, then starts the context.
	 */
	final void startSDK() {
		mNetWorkType = Util.getNetWorkType(mContext);
		if (mNetWorkType == Util.NETTYPE_WIFI) {
			startContext();
		}
		else {
			startContext();
		}
	}

	/**
	 * Starts the AV context with the stored user phone and user signature when none exists;
	 * success is reported later by ACTION_START_CONTEXT_COMPLETE. A nonzero return is only logged.
	 */
	final void startContext() {
		if (mQavsdkControl.hasAVContext() == false) {
			updateDialog("请等待启动SDK系统......");
			if (BuildInfo.getInstance().isDebuggable()) {
				android.util.Log.d(TAG, "AvGuestPrepare 启动SDK系统 phone=" + mSelfUserInfo.getUserPhone());
			}

			mLoginErrorCode = mQavsdkControl.startContext(mSelfUserInfo.getUserPhone(), mSelfUserInfo.getUsersig());
			android.util.Log.d(TAG, "AvGuestPrepare 启动SDK系统 mLoginErrorCode=" + mLoginErrorCode);

			if (mLoginErrorCode != 0) {
				android.util.Log.e(TAG, "AvGuestPrepare startContext mLoginErrorCode   " + mLoginErrorCode);
				updateDialog("启动SDK系统错误 ErrorCode=" + mLoginErrorCode);
			}
		}
		else {
			// An existing context is stopped and restarted 2000 ms later through message 39171. On
			// the sound-only path it is reused instead, and the watch screen opens at once.
			if (mFromOnlySound == false) {
				mQavsdkControl.stopContext();
				updateDialog("SDK系统上次已经启动，请等待关闭SDK系统......");
				android.util.Log.d(TAG, "AvGuestPrepare SDK系统上次已经启动 请等待关闭SDK系统");
				mHandler.sendEmptyMessageDelayed(39171, 2000);
			}
			else {
				android.util.Log.d(TAG, "AvGuestPrepare 从声音模式恢复 继续SDK系统");
				mHandler.sendEmptyMessage(39169);
			}
		}
	}

	@Override
	protected void init(Bundle bun) {
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFinishing()) {
				String action = intent.getAction();

				// Creator sessions are skipped entirely; only guest events are handled.
				if (mSelfUserInfo.isCreater()) {
					// 房间创建者不走这个流程
				}
				else {
					if (action.equals("com.melnero.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
						// A missing av_error_result reads as 0 and is treated as success.
						int enterRoomResult = intent.getIntExtra("av_error_result", 0);
						android.util.Log.d(TAG, "AvGuestPrepare onReceive ACTION_ROOM_CREATE_COMPLETE enterRoom result=" + enterRoomResult);
						if (enterRoomResult == 0) {
							android.util.Log.d(TAG, "AvGuestPrepare onReceive action = " + action + " mRoomId=" + mRoomId + " mGroupId=" + mGroupId + " UserPhone=" + mHostIdentifier);
							// The watch screen opens 1000 ms after a successful join.
							mHandler.sendEmptyMessageDelayed(39169, 1000);
						}
						else {
							// On failure the screen stays open with mMayBeInterrupt still true, so
							// leaving it later runs the cleanup in onDestroy.
							updateDialog("进入房间失败 ErrorCode=" + enterRoomResult);
							android.util.Log.e(TAG, "AvGuestPrepare onReceive 进入房间失败");
							Toast.makeText(mContext, "热播进入房间超时,请检查您的网络后再尝试!", Toast.LENGTH_LONG).show();
						}
					}
					else if (action.equals("com.melnero.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
						android.util.Log.d(TAG, "AvGuestPrepare onReceive ACTION_CLOSE_ROOM_COMPLETE");
					}
					else if (action.equals("com.melnero.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
						mLoginErrorCode = intent.getIntExtra("av_error_result", 0);

						if (mLoginErrorCode != 0) {
							android.util.Log.e(TAG, "AvGuestPrepare onReceive ACTION_START_CONTEXT_COMPLETE 登录失败");
							// 6208 gets its own message; any other nonzero code gets a generic
							// login-failure message.
							if (mLoginErrorCode == 6208) {
								updateDialog("您的帐号先前在另一设备登录过，请确认后重新进入!");
								Toast.makeText(mContext, "您的帐号先前在另一设备登录过，请确认后重新进入!", Toast.LENGTH_LONG).show();
							}
							else {
								updateDialog("登录失败 ErrorCode=" + mLoginErrorCode);
								Toast.makeText(mContext, "热播登录失败,请检查您的网络后再尝试!", Toast.LENGTH_LONG).show();
							}
						}
						else {
							updateDialog("AvGuestPrepare onReceive 启动SDK系统OK check pay");
							// The context is up, so message 39172 starts the audio service and
							// then the join.
							mHandler.sendEmptyMessage(39172);
						}
					}
					else if (action.equals("com.melnero.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
						android.util.Log.d(TAG, "AvGuestPrepare onReceive ACTION_CLOSE_CONTEXT_COMPLETE");
					}
				}
			}
		}
	};

	/**
	 * Only writes the text to the log under TAG; no dialog is shown.
	 */
	final void updateDialog(String log) {
		android.util.Log.d(TAG, log);
	}

	private void showNetDialog() {
		if (mNetNotice == null || !mNetNotice.isShowing()) {
			mNetNotice = new Dialog(mContext, R.style.dialog);
			mNetNotice.setContentView(R.layout.exit_dialog);
			TextView message = (TextView) mNetNotice.findViewById(R.id.message);
			Button btn_exit_ok = (Button) mNetNotice.findViewById(R.id.btn_exit_ok);
			Button btn_exit_cancel = (Button) mNetNotice.findViewById(R.id.btn_exit_cancel);
			StringBuilder sb = new StringBuilder();
			sb.append("提示").append("\n").append("您正在使用手机网络,是否继续观看视频");
			message.setText(sb.toString());
			btn_exit_ok.setText("继续观看");
			btn_exit_cancel.setText("暂停观看");
			btn_exit_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mNetNotice != null) {
						mNetNotice.dismiss();
						mNetNotice = null;
					}
					startContext();
				}
			});
			btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNetNotice != null) {
						mNetNotice.dismiss();
						mNetNotice = null;
					}
					finish();
				}
			});

			mNetNotice.setCanceledOnTouchOutside(false);
			mNetNotice.setCancelable(false);

			mNetNotice.show();
		}
	}

	/**
	 * Requests the join only when the network is available and roomId is nonzero. Completion
	 * arrives as ACTION_ROOM_CREATE_COMPLETE, and message 39168 reports a timeout if the activity
	 * is still open after MAX_TIMEOUT ms.
	 */
	final void enterRoom(int roomId) {
		if (Util.isNetworkAvailable(mContext)) {

			if (roomId != 0) {
				mMayBeInterrupt = true;
				AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
				// This screen unmutes the music stream again only in onDestroy, and only while
				// mMayBeInterrupt is set.
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);

				android.util.Log.d(TAG, "AvGuestPrepare 正在进入直播中...  roomid=" + roomId + " mGroupId=" + mGroupId);
				mQavsdkControl.enterRoom(roomId);
				mHandler.sendEmptyMessageDelayed(39168, MAX_TIMEOUT);
			}
			else {
				// No join follows, so the audio service started for it stops again here.
				if (mQavsdkControl.getAVContext() != null && mQavsdkControl.getAVContext().getAudioCtrl() != null)
					mQavsdkControl.getAVContext().getAudioCtrl().stopTRAEService();
				updateDialog("错误 room id=" + roomId);
			}
		}
		else {
			// With no network, the audio service started by message 39172 is stopped and no join
			// is requested.
			if (mQavsdkControl.getAVContext() != null && mQavsdkControl.getAVContext().getAudioCtrl() != null)
				mQavsdkControl.getAVContext().getAudioCtrl().stopTRAEService();
			updateDialog(getString(R.string.notify_no_network));
		}
	}

	@Override
	protected void onFinish() {
		android.util.Log.d(TAG, "AvGuestPrepare onFinish");

	}
}
