/*
 * Shows a paged list of messages read from a local store and topped up from a server, with
 * pull-to-refresh for newer messages, load-more for older pages, and a footer button that switches
 * server requests to history mode. refreshList reads the current local page and decides whether to
 * call requestMessages. requestMessages sets the shared requesting flag, saves the reply to the
 * store and calls refreshList again; because requesting is now true, that second pass fills the
 * adapter instead of requesting again. Tapping a row marks it read on the server and locally, then
 * routes by its messageUrl. The unread count in the title is recomputed from the store after each
 * list pass and each tap.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pt365.common.bean.ADListBean;
import com.pt365.common.bean.MessageListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import android.support.annotation.NonNull;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.CheckFlagDialog;
import com.pt365.adapter.MessageListAdapter;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.PrefKeys;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.pt365.common.pop.ADDialog;
import com.pt365.common.pop.ActiveDialog;
import com.fenvilin.pt.delivery.MessageDao;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import io.reactivex.disposables.Disposable;
import android.support.v4.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息列表 Message List Activity（P113）
 * 包含下拉刷新 上拉加载更多等功能.
 */
public class PartActivityP113Message extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Local message store; every list page, the unread count and the empty-state check are read
	 * from it.
	 */
	private MessageDao messageStore;
	/**
	 * Created lazily on the first page-1 render in refreshList, so it is null until then; onClick
	 * and the load-more branches check for that.
	 */
	private MessageListAdapter adapter;

	private SmartRefreshLayout refreshLayout;
	private View footerView;
	private ListView listView;

	/**
	 * One-based local page number; reset to 1 by pull-to-refresh, and by requestMessages when
	 * there is no older row to anchor on.
	 */
	private int pageIndex = 1;
	/**
	 * Set by the footer button and cleared only by pull-to-refresh; it sends isHistory "01" and
	 * makes a reply of fewer than 10 items end paging.
	 */
	private boolean loadingHistory;
	/**
	 * True once a server request was issued for the current pass, so the re-entrant refreshList
	 * renders local data instead of looping into another request; the refresh and load-more
	 * listeners clear it.
	 */
	private boolean requesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part_activity_p1_1_3_message);

		initTitle_V2("消息列表", "一键读",
                ContextCompat.getColor(PartActivityP113Message.this, R.color.orangeFontColor), this);
		setStatusBarWhite();
		setSecondTitleTextColor(Color.parseColor("#FF000B"));
		messageStore = new MessageDao(this);
		// 初始化 SmartRefreshLayout refreshLayout
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		listView = (ListView) findViewById(R.id.listview);

		// Inflated with the list as parent but not attached; refreshList adds it once the adapter
		// exists, and it stays hidden until local data runs short.
		footerView = getLayoutInflater().inflate(R.layout.layout_footer_history,
				this.listView, false);
		Button historyBtn = (Button) footerView
				.findViewById(R.id.btn_footer_loadHistory);
        historyBtn.setTextColor(ContextCompat.getColor(this, R.color.grayFontColor));
		historyBtn.setOnClickListener(this);
		historyBtn.setText("点击查询历史消息");
		footerView.setVisibility(View.GONE);
		// Load-more starts off and is turned on by pull-to-refresh or by a non-history server
		// reply.
		refreshLayout.setEnableLoadMore(false);

		initListeners();

		// First load runs with pageIndex 1 and requesting false, so it always leads to a server
		// request: newer messages if the store has any, otherwise messages from the current time.
		refreshList();

	}

	private void initListeners() {
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Pull-to-refresh resets paging, leaves history mode and clears requesting, so
				// refreshList issues a fresh request for page 1.
				footerView.setVisibility(View.GONE);
				PartActivityP113Message.this.refreshLayout.setEnableLoadMore(true);

				pageIndex = 1;
				loadingHistory = false;
				requesting = false;
				refreshList();

			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// Clearing requesting lets refreshList ask the server when the next local page
				// holds fewer than 10 rows.
				pageIndex += 1;
				requesting = false;
				refreshList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageListBean.MessageBean messageBean = adapter.getList_adapter().get(position);
				String string = messageBean.messageUrl;
				// Sent for every tap before routing; its result is ignored.
				markReadOnServer(messageBean.id);
				// An empty url, the literal text "null" or "4009" opens the in-app detail screen
				// with title, time and content.
				if (TextUtils.isEmpty(string) || "null".equals(messageBean.messageUrl) || "4009".equals(string)) {
					Intent intent3 = new Intent(PartActivityP113Message.this, PartActivityP114MessageDetail.class);
					intent3.putExtra("title", messageBean.messageTitle);
					intent3.putExtra("time", messageBean.createDate);
					intent3.putExtra("content", messageBean.messageContent);
					startActivity(intent3);
				} else if (string.startsWith("http")) {
					Intent intent4 = new Intent(PartActivityP113Message.this, WebViewActivity.class);
					intent4.putExtra("title", "消息详情");
					intent4.putExtra("url", messageBean.messageUrl);
					startActivity(intent4);
				} else if (string.startsWith("*pageFlag*")) {
					// "*pageFlag*=4406" becomes "4406"; a value lacking the "=" keeps its prefix
					// and falls to the default case, which still marks the row read.
					String messageUrlFlag = string.replace("*pageFlag*=", "");
					Intent pageIntent = null;
					switch (messageUrlFlag) {
						case "4402":
							loadAds();
							break;
						case "4403":
							ActiveDialog activeListDialog = new ActiveDialog(PartActivityP113Message.this);
							activeListDialog.show();
							break;
						case "4406":
							pageIntent = new Intent(PartActivityP113Message.this, PartActivityP241MyOrder.class);
							break;
						case "4407":
							// The order-detail screen receives today's date formatted with the
							// device locale.
							SimpleDateFormat showSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
							pageIntent = new Intent(PartActivityP113Message.this, PartActivityP242MyOrderDetal.class);
							pageIntent.putExtra("dateTime", showSDF.format(new Date()));
							break;
						case "4408":
							pageIntent = new Intent(PartActivityP113Message.this, PartActivityP351MyWallet.class);
							break;
						case "4409":
							pageIntent = new Intent(PartActivityP113Message.this, PartActivityP355MyWalletDetal.class);
							break;
						case "4410":
							pageIntent = new Intent(PartActivityP113Message.this, PartActivityP352MyWalletRecharge.class);
							break;
						case "4411":
							pageIntent = new Intent(PartActivityP113Message.this, PartActivityP353MyWalletWithdraw.class);
							break;
						case "4413":
							int empLevel1 = AppConfig.empLevel;
	    					
							// Maps empLevel 3301, 3302 and 3303 to index 1, 2 and 3; any other
							// level sends no index, while empLevel itself is always passed.
							int level = -1;
							if (empLevel1 == 3301) {
								level = 1;
							}else if(empLevel1 == 3302){
								level = 2;
							}else if(empLevel1 == 3303){
								level = 3;
							}
							pageIntent = new Intent(PartActivityP113Message.this, LevelExplainActivity.class);
							if (level != -1){
								pageIntent.putExtra("index",level);
							}
			            	pageIntent.putExtra("empLevel",empLevel1);
			            	pageIntent.putExtra("cavalierName",AppConfig.cavalierName);
							break;
						case "4414":
							pageIntent = new Intent(PartActivityP113Message.this, MistakeRecordActivity.class);
							break;
						case "4415":
							pageIntent = new Intent(PartActivityP113Message.this, InviteActivity.class);
							break;
						case "4416":
							pageIntent = new Intent(PartActivityP113Message.this, PartActivityP57MyTask.class);
							break;
						case "4418":
							// Compares the stored checkFlag with CODE_2402 to choose between the
							// check dialog and an alert showing the stored checkMsg.
							if (PrefKeys.CODE_2402.equals(ConstantPrefs.getPrefString(PartActivityP113Message.this, "checkFlag"))) {
								new CheckFlagDialog(PartActivityP113Message.this).showDialog();
							} else {
								AlertUtils.showAlert(PartActivityP113Message.this, ConstantPrefs.getPrefString(PartActivityP113Message.this, "checkMsg"));
							}
							break;
						case "4419":
							pageIntent = new Intent(PartActivityP113Message.this, ChangePasswordActivity.class);
							break;
						case "4420":
							pageIntent = new Intent(PartActivityP113Message.this, PartActivityP8111Setup.class);
							pageIntent.putExtra("hasNewVersion", AppConfig.hasNewVersion);
							break;
						case "4421":
							pageIntent = new Intent(PartActivityP113Message.this, ChangePhoneStepOneActivity.class);
							break;
						case "4422":
							ApiRequests.openActionUrl(PartActivityP113Message.this, "empAboutUs", "关于我们");
							break;
						case "4426":
							pageIntent = new Intent(PartActivityP113Message.this, PartActivityP111Main.class);
							pageIntent.putExtra("flag", "4426");
							break;
						case "4010":
							ApiRequests.openActionUrl(PartActivityP113Message.this, "empInsurance", "骑士保险");
							break;
						default:
							break;
					}
					// Cases 4402, 4403, 4418, 4422 and 4010 act on their own and leave pageIntent
					// null, so nothing is started for them.
					if (pageIntent != null) {
						startActivity(pageIntent);
					}

				}
				// The read flag is set both in the store and on the adapter row, so the row
				// redraws at once without reloading the list.
				updateReadStatus(messageBean.id, messageBean.createDate);
				adapter.getList_adapter().get(position).readFlag = "1";
				adapter.notifyDataSetChanged();

				int unreadCount = messageStore.getUnreadCount();
				if (unreadCount > 0) {
					setSecondTitleText("(" + unreadCount + "条未读)");
				} else {
					setSecondTitleText("");
				}
			}
		});
	}

	/**
	 * 更新列表UI
	 */
	private void refreshList() {

		List<MessageListBean.MessageBean> messages;
		// Reads a whole page when the adapter count is a multiple of 10, on page 1, or with no
		// adapter; otherwise the last load was partial, so with 23 rows shown it reads from offset
		// 23 to continue after the rows already displayed.
		if (this.adapter == null || adapter.getCount() %10 == 0 || pageIndex == 1) {
			messages = messageStore.getMessagesByPage(pageIndex);
		} else {
			messages = messageStore.getMessagesByOffset(adapter.getCount());
		}

		// With no request made yet, an empty store asks the server from the current time and a
		// non-empty one asks for newer messages; the reply re-enters here with requesting true and
		// renders.
		if (pageIndex == 1) {
			if (messages.size() == 0 && !requesting) {
				requestMessages(false);
			} else {

				if (!requesting) {
					requestMessages(true);
				} else {
					// Adapter and footer are attached only once, on the first render.
					if (adapter == null) {
						adapter = new MessageListAdapter(this);
						listView.setAdapter(adapter);
						listView.addFooterView(footerView, null, false);
					}
					// Page 1 replaces the whole list rather than appending.
					adapter.getList_adapter().clear();
					adapter.getList_adapter().addAll(messages);
					adapter.notifyDataSetChanged();
					// After a request, fewer than 10 rows on page 1 shows the history button.
					if (requesting && messages.size() < 10) {
						footerView.setVisibility(View.VISIBLE);
					}
					// A last row flagged as earliest means nothing older exists, so load-more and
					// the history button are turned off.
					if (adapter.getCount() > 0 && "1".equals(adapter.getList_adapter().get(adapter.getCount() - 1).isEarliestMessage)) {
						refreshLayout.setEnableLoadMore(false);
						footerView.setVisibility(View.GONE);
					}
				}
			}

		} else {
			// A short later page either reaches the known end (last row flagged earliest, or
			// nothing new while the adapter already holds the earliest) and stops paging, or asks
			// the server for older messages and appends on the pass after the reply.
			if (messages.size() < 10) {
				if ((messages.size() > 0 && "1".equals(messages.get(messages.size() - 1).isEarliestMessage))
						|| (messages.size() == 0 && adapter.hasEarliestMessage())) {
					refreshLayout.finishLoadMore();
					refreshLayout.setEnableLoadMore(false);
					footerView.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.getList_adapter().addAll(messages);
						adapter.notifyDataSetChanged();
					}
				} else {
					if (!requesting) {

						requestMessages(false);
					} else {
						// Outside history mode, a page still short after the server round offers
						// the history button instead of load-more; in history mode the footer
						// stays hidden.
						if (!loadingHistory) {
							footerView.setVisibility(View.VISIBLE);

							refreshLayout.setEnableLoadMore(false);
						} else {
							footerView.setVisibility(View.GONE);
						}
						adapter.getList_adapter().addAll(messages);
						adapter.notifyDataSetChanged();
						refreshLayout.finishLoadMore();
					}
				}
			} else {
				// A full page of 10 is appended straight from the store with no server call.
				if (adapter != null) {
					adapter.getList_adapter().addAll(messages);
					adapter.notifyDataSetChanged();
					refreshLayout.finishLoadMore();
				}
			}
		}

		int unreadCount = messageStore.getUnreadCount();
		if (unreadCount > 0) {
			setSecondTitleText("(" + unreadCount + "条未读)");
		} else {
			setSecondTitleText("");
		}

	}

	/**
	 * 访问服务器，拉取消息列表
	 * @param refresh true为拉取更新的消息，false为拉取更早的消息
	 */
	private void requestMessages(final boolean refresh) {
		// Set before the call so the refreshList triggered by the reply renders rather than
		// requesting again.
		requesting = true;
		String createTime = "";
		String orderFlag = "down";

		// Refresh asks "up" from the newest stored create date, converted from yyyy-MM-dd HH:mm:ss
		// to yyyy/MM/dd HH:mm:ss; a parse failure leaves createTime empty.
		if (refresh) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				Date d = df.parse(messageStore.getLatestCreateDate());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
				createTime = sdf.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			orderFlag = "up";
		}else if (this.pageIndex != 1 && (this.adapter == null || adapter.getCount() != 0)) {
			// create_time选最后一条数据的时间
			if (adapter != null) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				try {
					Date d = df.parse(adapter.getList_adapter().get(adapter.getCount() - 1).createDate);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
					createTime = sdf.format(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Otherwise, on page 1 or with an empty adapter, paging restarts and the request asks
			// "down" from the current time.
			this.pageIndex = 1;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
			createTime = sdf.format(new Date());
		}
		String isHistory = loadingHistory ? "01" : "00";

		// The page size of 10 matches the 10-row checks in refreshList.
		ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getMessageList(AppConfig.userId, "1", String.valueOf(10), isHistory, orderFlag, createTime))
				.subscribe(new Observer() {
					public void handleResult(MessageListBean result){
						// Error code 100 is treated as success; any other code shows the server
						// message.
						if (result.errorcode == 100) {
							if (result.data != null) {
								if (loadingHistory && result.data.size() == 0) {
									ToastUtils.showToast(PartActivityP113Message.this, "没有更多历史消息");
								}
								// In history mode a reply under 10 items is the end: its last item
								// is flagged earliest before saving so later passes stop paging,
								// while an empty reply instead flags the earliest message already
								// in the store.
								if (loadingHistory && result.data.size() < 10) {
									if (result.data.size() > 0) {
										result.data.get(result.data.size() - 1).isEarliestMessage = "1";
										messageStore.saveMessages(result.data);
										refreshList();
									} else {
										messageStore.markEarliestMessage();
									}
									refreshLayout.setEnableLoadMore(false);
									footerView.setVisibility(View.GONE);
								} else {
									// A normal reply re-enables load-more, saves the messages and
									// re-renders.
									refreshLayout.setEnableLoadMore(true);
									messageStore.saveMessages(result.data);
									refreshList();
								}
							}

						}else {
							ToastUtils.showToast(PartActivityP113Message.this, result.message);
						}

					// The empty-state text follows the store count, even when the server returned
					// an error code.
					if (messageStore.getMessageCount() == 0) {
						findViewById(R.id.txt_message_noMessage).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.txt_message_noMessage).setVisibility(View.GONE);
					}

					// Both spinners are finished because this one observer serves refresh and
					// load-more alike.
					refreshLayout.finishRefresh();
					refreshLayout.finishLoadMore();
				}

				@Override
				public void onNext(Object data) {
					handleResult((MessageListBean) data);
				}

				@Override
				public void onError(Throwable e) {
					ApiRequests.showError(PartActivityP113Message.this, e);
					refreshLayout.finishRefresh();
					refreshLayout.finishLoadMore();
				}

				@Override
				public void onComplete() {

				}

				@Override
				public void onSubscribe(Disposable disposable) {

				}
			});
	}

	/**
	 * Records the read state locally; does nothing before the store exists.
	 */
	public void updateReadStatus(String messageId, String createDate) {
		if (messageStore != null) {
			messageStore.markMessageRead(messageId, createDate);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Marks every message read in the store and on each loaded row; does nothing before the
		// adapter exists.
		case R.id.btn_title_right:
			if (adapter == null) {
				break;
			}
			messageStore.markAllRead();
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.getList_adapter().get(i).readFlag = "1";
			}
			adapter.notifyDataSetChanged();
			setSecondTitleText("");
			break;

		case R.id.btn_footer_loadHistory:
			// History mode makes the request send isHistory "01"; it anchors on the last shown row
			// on later pages and on the current time on page 1.
			loadingHistory = true;
			footerView.setVisibility(View.GONE);
			requestMessages(false);
			break;
		default:
			break;
		}

	}

	/**
	 * 访问服务器，获取活动弹窗内容
	 */
	private void loadAds() {
		final String systemType = "2602";
		final String type = "4201";
		ApiRequests.applySchedulers(ApiManager.INSTANCE.getAdServer().getAdList(type, systemType, AppConfig.areaId, AppConfig.userId))
				.subscribe(new Observer() {
					@Override
					public void onNext(Object data) {
						handleAds((ADListBean) data);
					}

					public void handleAds(ADListBean result){
						// A null result, an error code, or an empty list shows no dialog.
						if (result==null || result.errorcode != 100 || result.data == null || result.data.size() <= 0) {
							return;
						}
						List<ADListBean.ADBean> displayAds = new ArrayList<>();
						for (int i = 0; i < result.data.size(); i++) {
							ADListBean.ADBean ad = result.data.get(i);
							// An ad with displayNum 0 is skipped; otherwise it is skipped only
							// when both its stored view count reaches displayNum and its click
							// count reaches touchNum, counters kept under "<advertId>_look" and
							// "<advertId>_click".
							if (Integer.parseInt(ad.displayNum) == 0) {
								continue;
							}

							int looked = ConstantPrefs.getPrefInt(PartActivityP113Message.this, String.format("%s_look", ad.advertId), 0);
							int clicked = ConstantPrefs.getPrefInt(PartActivityP113Message.this, String.format("%s_click", ad.advertId), 0);
							if ((looked >= Integer.parseInt(ad.displayNum) && clicked >= Integer.parseInt(ad.touchNum))) {
								continue;
							}
							displayAds.add(ad);
						}
						// The dialog opens only when at least one ad remains after filtering.
						if (displayAds.size() > 0) {
							new ADDialog(PartActivityP113Message.this, displayAds).show();
						}
					}

					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onSubscribe(Disposable disposable) {

					}
				});
	}

	/**
	 * Called with the single id of a tapped row; the reply and any error are ignored, so local
	 * read state never depends on it.
	 */
	private void markReadOnServer(String messageIds) {
		ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().markRead(messageIds))
				.subscribe(new Observer() {
					@Override
					public void onNext(Object s) {
						onMarkResult((String) s);
					}

					public void onMarkResult(String result) {
						// 返回结果不做处理
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}

					@Override
					public void onSubscribe(Disposable disposable) {

					}
				});
	}

}
