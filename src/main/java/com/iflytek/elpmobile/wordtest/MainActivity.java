/*
 * Main screen of the word-level plan. It lists the shared WordTestApp.sBandPlanItems array through
 * a BandPlanAdapter and shows a start panel only until the plan is started. Confirming the start
 * dialog unlocks the first item, then stores the started flag and the plan. Tapping a row opens
 * LearningWordActivity for that position, but only once the plan is started and that item is
 * unlocked. The back key must be pressed twice within three seconds; the plan is saved before the
 * activity finishes. The options menu runs an update check or opens feedback.
 */
package com.iflytek.elpmobile.wordtest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.brivirex.xneu.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mDayListView;
	private Button mBtnStartPlan;
	private boolean mExitConfirm = false;
	private BandPlanAdapter mBandPlanAdapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// When the plan is already started the start panel is hidden and mBtnStartPlan stays null;
		// its click handler is attached only in the other branch.
		if (WordTestApp.sIsStarted) {
			findViewById(R.id.linear_start).setVisibility(View.GONE);
		} else {
			mBtnStartPlan = (Button) findViewById(R.id.buttonStart);
			mBtnStartPlan.setOnClickListener(new ClickHandler());
		}

		mDayListView = (ListView) findViewById(R.id.listViewPlan);
		mBandPlanAdapter = new BandPlanAdapter(this);
		mDayListView.setAdapter(mBandPlanAdapter);
		mDayListView.setOnItemClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.textView2);
		tvTitle.setText(ConstDefine.getTitle());

		TextView tvSubTitle = (TextView) findViewById(R.id.textView3);
		tvSubTitle.setText(ConstDefine.getSubTitle());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// inflate the menu, It adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_update:
			onCheckUpdate();
			break;
		case R.id.action_feedback:

			onFeedback();

			break;
		default:
			// Unknown ids get the superclass result; the two handled ids fall through to return
			// true.
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}

	private void onCheckUpdate() {
		// 只在是wifi网络下进行更新
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);
		// The automatic popup is turned off so the listener below decides what to show for each
		// status.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MainActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(MainActivity.this, "没有发现新版本哦^_^",
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(MainActivity.this, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(MainActivity.this, "网络超时，请您稍候重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	private void onFeedback() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows each time the activity comes back to the foreground, so changes made to
		// the shared sBandPlanItems array while it was paused become visible.
		mBandPlanAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Starts true so that only the default branch reports the superclass result.
		boolean bHandled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// A second back press while the flag is still armed saves the plan before finishing.
			if (mExitConfirm) {
				WordTestApp app = (WordTestApp) getApplication();
				app.savePlan();
				finish();
			} else {
				// The first press arms the flag and a new Timer clears it after 3000 ms, so the
				// second press must come within three seconds to exit.
				mExitConfirm = true;
				Toast.makeText(this, "再按一次返回键将退出单词过关",
						Toast.LENGTH_SHORT).show();
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						mExitConfirm = false;
					}

				}, 3000);
			}

			break;

		default:
			bHandled = super.onKeyDown(keyCode, event);
			break;
		}

		return bHandled;
	}

	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {
			case R.id.buttonStart:
				AlertDialogCustom.Builder builder = new AlertDialogCustom.Builder(MainActivity.this);
				builder.setMessage("从今天起，我决心启动单词过关的冲刺计划，每天过两关，扎扎实实学英语！")
						.setTitle("温馨提示").setCancelable(true)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								// The steps run in a set order: hide the panel, unlock item 0 and
								// redraw, then set the static flag. After that the flag is written
								// to preferences and the array is saved. On the next launch
								// onCreate sees IsStarted and restores this array.
								findViewById(R.id.linear_start).setVisibility(
										View.GONE);
								// Assumes the plan array has at least one item; an empty plan
								// would throw here.
								BandPlanItem item = WordTestApp.sBandPlanItems[0];
								item.setIsStarted(true);
								mBandPlanAdapter.notifyDataSetChanged();
								WordTestApp.sIsStarted = true;
								WordTestApp app = (WordTestApp) getApplication();
								app.putBoolean("IsStarted", true);
								app.savePlan();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				Dialog alert = builder.create();
				alert.show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No row opens until the plan is started, even if the item itself is marked started.
		if (!WordTestApp.sIsStarted) {
			Toast.makeText(this, "请先启动学习计划", Toast.LENGTH_LONG).show();
			return;
		}
		// The list position indexes the shared array directly, so row order must match array
		// order.
		BandPlanItem item = WordTestApp.sBandPlanItems[position];
		if (item.getIsStarted()) {
			Intent intent = new Intent(this, LearningWordActivity.class);
			// The extra key must be spelled exactly the same wherever the position is read back.
			intent.putExtra("BandPostion", position);
			startActivity(intent);
		} else {
			Toast.makeText(this, "此关尚未开启，请完成上一关的学习", Toast.LENGTH_LONG).show();

		}

	}

}
