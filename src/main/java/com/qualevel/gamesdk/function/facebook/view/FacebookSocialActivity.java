/*
 * Runs a social rewards screen that signs the user into Facebook and then uses the launch extras
 * and login data to call a chain of server endpoints for profile counts, share content, invitable
 * friends, reward tiers and claim records. Every server request starts from socialInitBundle,
 * which holds the launch extras, the login results and a clock offset added to the device time
 * sent with each request. Network and Facebook callbacks fill shared lists such as friendsList,
 * giftsList and awardsList and post codes to socialHandler, which refreshes the matching view. A
 * single-choice layout switches containerArea between inviting friends, the reward center and the
 * user's claimed rewards. Share buttons move to shared-awaiting-claim (1) and then claimed (2),
 * and a press while a button is in state 1 claims the reward instead of sharing again.
 */
package com.qualevel.gamesdk.function.facebook.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.IntentType;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.facebook.FacebookWrapper;
import com.qualevel.gamesdk.function.facebook.ImageLoader;
import com.qualevel.gamesdk.function.facebook.SocialApi;
import com.qualevel.gamesdk.function.facebook.adapter.CommonAdapter;
import com.qualevel.gamesdk.function.facebook.adapter.FriendsListAdapter;
import com.qualevel.gamesdk.function.facebook.adapter.ViewHolder;
import com.qualevel.gamesdk.function.facebook.bean.AwardRecordItem;
import com.qualevel.gamesdk.function.facebook.bean.Friend;
import com.qualevel.gamesdk.function.facebook.bean.GiftItem;
import com.qualevel.gamesdk.function.facebook.bean.ShareContent;
import com.qualevel.gamesdk.function.facebook.bean.SocialInfo;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.CustomProgressDialog;
import com.qualevel.gamesdk.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the buttons registered in initViewElements and
 * initInviteViewElements, and onClick picks the branch by view id.
 */
public class FacebookSocialActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = FacebookSocialActivity.class.getName();

	/**
	 * Host frame whose children are replaced on each tab change; each init method removes all
	 * views before it inflates its own layout.
	 */
	FrameLayout containerArea;
	
	FacebookWrapper facebookWrapper = null;
	CustomProgressDialog progressDialog = null;
	
	//界面控件
	SingleCheckLayout singleCheckContainer;
	Button btnFacebookShare, inviteFriends, btnLineShare, awardsCenter, presentAwards, awardsInfo;
	ImageView userAvtar;
	TextView userName, invitedInfo;
	GridView inviteFriendsView;
	ListView awardsView;
	
	/**
	 * Created on the first visit to the invite tab and kept afterwards, so its selection flags
	 * survive tab switches; it is bound to friendsList, so that list is changed in place rather
	 * than replaced.
	 */
	FriendsListAdapter friendsAdapter = null;
	List<Friend> friendsList = null;
	List<GiftItem> giftsList = null;
	List<AwardRecordItem> awardsList = null;
	/**
	 * Token ids of the friends currently ticked for invitation; created lazily by the select-all
	 * branch or updateInvitableFriendsList and cleared after a successful invite report.
	 */
	List<String> inviteFriendsToken = null;
	
	/**
	 * Stays null until the share-content request succeeds; both share buttons check for null and
	 * show a network error toast instead of sharing.
	 */
	ShareContent shareContent;
	/**
	 * Set by the social-init response; the question, share, like, invite and reward-center code
	 * read it afterwards.
	 */
	SocialInfo socialInfo;
	
	//界面交互消息对象
	public static final int REQUEST_SOCIAL_INIT 	= 70001;
	/**
	 * Codes for socialHandler messages; callbacks post these so list refreshes and follow-up
	 * requests run inside handleMessage.
	 */
	public static final int REQUEST_UPDATE_FRIENDS = 70002;
	public static final int REQUEST_FRIENDS_LIST 	= 70003;
	public static final int REQUEST_INVITE_FRIENDS = 70004;
	public static final int REQUEST_UPDATE_GIFTS 	= 70005;
	public static final int REQUEST_UPDATE_RECORD 	= 70006;
	
	//服务器http参数名
	public static final String REQUESTID 	= "requestId";
	/**
	 * Parameter names added to an HttpRequestEntity on top of what its constructor takes from
	 * socialInitBundle.
	 */
	public static final String INVITEES 	= "invitees";
	public static final String POST_ID 	= "postId";
	public static final String REWARD_TYPE = "rewardType";
	public static final String REWARD_ID 	= "rewardId";
	public static final String SHARE_TYPE 	= "shareType";
	
	/**
	 * Keys read from server data objects; DIFFERENCE is instead stored in socialInitBundle as the
	 * server-minus-device clock offset in seconds.
	 */
	public static final String RECORD_LIST  = "record_list";
	public static final String REWARD_LIST  = "reward_list";
	public static final String TIMESTAMP 	 = "timestamp";
	public static final String DIFFERENCE   = "difference";

	/**
	 * Starts as the launch Intent's extras, then gains every login value as a string and the
	 * DIFFERENCE offset, and it is passed to the constructor of every HttpRequestEntity built
	 * here.
	 */
	Bundle socialInitBundle = null;
	
	/**
	 * Set just before LINE is launched and checked in onResume, so coming back from LINE counts as
	 * a finished LINE share; reset if the launch throws.
	 */
	boolean lineShareStatus = false;
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * activity and runs handleMessage there.
	 */
	Handler socialHandler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			switch(message.what){
				// Posted after a successful login; the social-init and share-content requests are
				// sent one after the other, and the second does not wait for the first reply.
				case REQUEST_SOCIAL_INIT:
					//请求获取社群用户登录数据
					progressDialog.show();
					requestServerSocialInitial();
					//开始请求服务准备片片分享的内容
					requestServerShareContent();
					break;
				// Shows the empty-state text when no friends are left, otherwise shows the grid
				// and redraws it through the shared adapter.
				case REQUEST_UPDATE_FRIENDS:
					//刷新好友列表
					TextView emptyView = (TextView) findViewById(ResourceUtils.getResourceId(FacebookSocialActivity.this, "tv_firends_empty"));
					if(null == friendsList || friendsList.isEmpty()){
						emptyView.setVisibility(View.VISIBLE);
						inviteFriendsView.setVisibility(View.GONE);
					}else{
						emptyView.setVisibility(View.GONE);
						inviteFriendsView.setVisibility(View.VISIBLE);
						friendsAdapter.notifyDataSetChanged();
					}
					
					break;
				// The Facebook fetch is skipped inside loadFacebookFriends when friendsList
				// already has entries.
				case REQUEST_FRIENDS_LIST:
					//请求 Facebook可邀请好友列表
					loadFacebookFriends();
					break;
				case REQUEST_INVITE_FRIENDS:
					//邀请Facebook 选中的可邀请好友
					requestFacebookInviteFriends();
					break;
				// obj carries the target counts built in requestServerAwardList, one per gift in
				// giftsList order.
				case REQUEST_UPDATE_GIFTS:
					//更新奖品列表
					@SuppressWarnings("unchecked")
					List<Double> numList = (List<Double>) message.obj;
					initGiftCenterElement(numList);
					break;
				// Relies on awardsView already holding the CommonAdapter that
				// initGiftMyselfElement installed over awardsList.
				case REQUEST_UPDATE_RECORD:
					//更新礼品领取记录列表
					progressDialog.dismiss();
					@SuppressWarnings("unchecked")
					CommonAdapter<AwardRecordItem> recordAdapter = (CommonAdapter<AwardRecordItem>) awardsView.getAdapter();
					recordAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
	
	/**
	 * Order matters here: the layout is set before initViewElements looks up views, the timestamp
	 * request goes out first so its offset can reach socialInitBundle, and the Facebook SDK is
	 * initialised before the logout and login calls.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.e(TAG, "onCreate");
		//解析启动该Activity时传递过来的参数
		socialInitBundle = parseIntent(getIntent());
		// With no extras the method returns before setContentView, so no view, Facebook setup or
		// server request happens.
		if(null == socialInitBundle || socialInitBundle.isEmpty()){
			return;
		}
		
		//设置布局文件
		setContentView(ResourceUtils.getLayoutId(this, "i1_sdk_activity_facebook_social"));
		//1、向服务器获取时间戳
		requestServerTimestamp();
		
		//2、获取当前登录用户信息，显示头像和昵称等信息
		facebookWrapper = FacebookWrapper.getInstance();
		facebookWrapper.initFacebookSDK(this);
		//初始化界面元素
		initViewElements();
		
		//facebook logout
		facebookWrapper.logoutByFB();
		//Facebook 登录回调
		facebookWrapper.facebookLogin(this, true, new FacebookWrapper.FBCallback<Integer, Bundle>() {
			@Override
			public void onResult(Integer code, Bundle result) {
				if(code == FacebookWrapper.SUCCESS){
					System.out.println("----------callbackSuccess------------"+result.toString());
					//保存登录返回的用户数据
					for(String key: result.keySet()){
						// Each login value is copied as a string, so keys such as name become
						// available to later requests and to the user name shown after social
						// init.
						socialInitBundle.putString(key, result.getString(key));
						// The picture value is loaded as an image URL into the avatar view.
						if ("picture".equals(key) ) {
							ImageLoader.getInstance(FacebookSocialActivity.this).load(result.getString(key), userAvtar);
						}
					}
					
					//开始请求服务初始化社群用户初始化数据
					Message message = Message.obtain(socialHandler);
					// Going through the handler makes the social-init and share-content requests
					// run from handleMessage rather than inside the login callback.
					message.what = REQUEST_SOCIAL_INIT;
					socialHandler.sendMessage(message);
				}else if(code == FacebookWrapper.CANCEL){
					//关闭当前界面
					dispose();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		LogHelper.e(TAG, "onResume");
		super.onResume();
		//LINE回调
		if(lineShareStatus){
			// Cleared before the request so a later resume does not report the same share twice;
			// no post id is passed, so no postId parameter is added.
			lineShareStatus = false;
			//分享成功回调，获取礼品
			requestServerShared(null, "LINE");
		}
	}
	
	/**
	 * Forwards every result to the Facebook wrapper so its login, share and invite flows can
	 * complete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//FB回调
		facebookWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Resource ids are looked up by name on each click, and each branch compares the clicked
		// id against those looked-up values.
		if(id == ResourceUtils.getResourceId(this, "btn_social_invite")){//邀请好友
			Message message = Message.obtain(socialHandler);
			message.what = REQUEST_INVITE_FRIENDS;
			socialHandler.sendMessage(message);
		}else if(id == ResourceUtils.getResourceId(this, "btn_facebook_social_close")){
			dispose();
		}else if(id == ResourceUtils.getResourceId(this, "btn_facebook_social_question")){
			new SocialDialog(this, socialInfo.getNoticeTitle(), socialInfo.getNoticeMessage()).show();
		}else if(id == ResourceUtils.getResourceId(this, "btn_facebook_share")){
			//Facebook分享到朋友
			if(1 == socialInfo.getShareStatusF()){//需要领取礼品
				//请求服务器获取礼品
				requestServerGetGift("FACEBOOK", 0);
			}else if(null == shareContent){// the share content did not arrive
				// Reached when the share content has not arrived; the share is not started.
				Toast.makeText(this, ResourceUtils.getStringId(this, "sdk_network_error_text"), Toast.LENGTH_SHORT).show();
			}else{//请求朋友分享
				// Shares the server-provided title, description, thumbnail and link; on success
				// the returned postId is reported, and the reply moves the button to state 1.
				ShareContent.Facebook facebook = shareContent.getFacebookContent();
				facebookWrapper.facebookShare(this, facebook.getTitle(), facebook.getDescription(), facebook.getThumb(), facebook.getLink(), new FacebookWrapper.FBCallback<Integer, Bundle>() {
					@Override
					public void onResult(Integer code, Bundle result) {
						if(code == FacebookWrapper.SUCCESS){
							String postId = result.getString("postId");
							//从服务获取礼品
							requestServerShared(postId, "FACEBOOK");
						}
					}
				});
			}
		}else if(id == ResourceUtils.getResourceId(this, "btn_line_share")){
			//LINE分享到朋友
			if(1 == socialInfo.getShareStatusL()){
				//请求服务器获取礼品
				requestServerGetGift("LINE", 0);
			}else if(null == shareContent){// the share content did not arrive
				Toast.makeText(this, ResourceUtils.getStringId(this, "sdk_network_error_text"), Toast.LENGTH_SHORT).show();
			}else{//启动LINE调用分享接口
				ShareContent.Line line = shareContent.getLineContent();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW"); //intent的动作为视图状态
				intent.setData(Uri.parse("line://msg/text/" + Uri.encode(line.getDescription() + "  " + line.getLink())));
				try { //如果没有安装LINE，就会引发异常
					// Set before startActivity so the flag is already true when onResume runs on
					// return; if no app handles the URI, startActivity throws and the catch resets
					// it.
					lineShareStatus = true;
					startActivity(intent); //启动LINE
				} catch (Exception e) {
					lineShareStatus = false;
					Toast.makeText(FacebookSocialActivity.this, "未偵測到LINE應用程式!", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(id == ResourceUtils.getResourceId(this, "checkbox_select_all")){
			CheckedTextView checkboxText = (CheckedTextView) v;
			// The token list may not exist yet if no single checkbox was ticked before select-all.
			if(null == inviteFriendsToken){
				inviteFriendsToken = new ArrayList<String>();
			}
			
			// CheckedTextView does not toggle itself on click, so the handler flips its state and
			// mirrors it into the token list and the adapter flags.
			if(checkboxText.isChecked()){
				checkboxText.setChecked(false);
				inviteFriendsToken.clear();
				friendsAdapter.clearSelectedState();
			}else{
				checkboxText.setChecked(true);
                // Selection is capped at the first 50 friends in list order: with 120 friends
                // tokens 0 to 49 are taken, and with 30 friends all 30 are.
                int maxFriends = 50;
                if (friendsList.size() < 50) maxFriends = friendsList.size();
				// The list is cleared first, so tokens already picked one by one appear once.
				inviteFriendsToken.clear();
				for (int i=0; i<maxFriends; i++){
					String tokenId = friendsList.get(i).getTokenId();
					//设置选中元素
					inviteFriendsToken.add(tokenId);
					//标记adapter中选中元素
					friendsAdapter.setIsSelected(i, true);
				}
			}
			

			// The refresh redraws the grid so each item's checkbox picks up the new adapter flags.
			Message message = Message.obtain(socialHandler);
			message.what = REQUEST_UPDATE_FRIENDS;
			socialHandler.sendMessage(message);
		}else if(id == ResourceUtils.getResourceId(this, "btn_facebook_like")){
			//请求服务器在records表记录用户喜好点击
			requestServerLiked();
			
			//启动web界面加载指定URL
			String urlString = socialInfo.getFansPage();
			// The like report and the opening of the fans page are independent; the page opens
			// without waiting for the server reply.
			AtlasGameSDK.startWebViewActivity(FacebookSocialActivity.this, urlString, IntentType.BROWERS_TYPE, WebViewUtil.WebType.CUSTOM);
		}
	}

	/**
	 * Called after setContentView in onCreate; request callbacks use the progressDialog, userName
	 * and invitedInfo set here.
	 */
	private void initViewElements() {
		containerArea = (FrameLayout)findViewById(ResourceUtils.getResourceId(this, "container_area_social"));
		
		ImageView socialQuestion = (ImageView) findViewById(ResourceUtils.getResourceId(this, "btn_facebook_social_question"));
		ImageView closeSocialCnter = (ImageView) findViewById(ResourceUtils.getResourceId(this, "btn_facebook_social_close"));
		singleCheckContainer = (SingleCheckLayout) findViewById(ResourceUtils.getResourceId(this, "area_item_selector"));
		btnFacebookShare = (Button) findViewById(ResourceUtils.getResourceId(this, "btn_facebook_share"));
		btnLineShare = (Button) findViewById(ResourceUtils.getResourceId(this, "btn_line_share"));
		ImageView btnFacebookLike = (ImageView) findViewById(ResourceUtils.getResourceId(this, "btn_facebook_like"));
		
		socialQuestion.setOnClickListener(this);
		btnFacebookShare.setOnClickListener(this);
		closeSocialCnter.setOnClickListener(this);
		btnLineShare.setOnClickListener(this);
		btnFacebookLike.setOnClickListener(this);
		
		userAvtar = (ImageView)findViewById(ResourceUtils.getResourceId(this, "image_user_avtar"));
		userName = (TextView)findViewById(ResourceUtils.getResourceId(this, "text_username"));
		invitedInfo = (TextView)findViewById(ResourceUtils.getResourceId(this, "text_invited_info"));
		
		//切换控件事件监听
		singleCheckContainer.setOnCheckedChangeListener(new SingleCheckLayout.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SingleCheckLayout group, int checkedId) {
				System.out.println("-----------onCheckedChanged--------------"+checkedId);
				checkContainerHandler(checkedId);
			}
		});
		
        progressDialog = new CustomProgressDialog(this);
	}
	
	/**
	 * 解析开启 Activity 时传递的参数值
	 * @param intent
	 * @return
	 */
    private Bundle parseIntent(Intent intent){
        // Returns null for a missing intent and otherwise the extras, which may themselves be
        // null; onCreate treats null and empty alike as nothing to show.
        if(null == intent){
            return null;
        }else{
        	return intent.getExtras();
        }
    }
	
    /**
	 * 加载fb可邀请好友信息
	 */
	private void loadFacebookFriends() {
		// Friends are fetched from Facebook only while the cached list is empty; otherwise the
		// cached list is just redrawn, so returning to the tab does not fetch again.
		if(null == friendsList || friendsList.size() == 0){
			progressDialog.show();
			facebookWrapper.facebookGetInvitableFriendsInfo(new FacebookWrapper.FBCallback<Integer, Bundle[]>() {
				@Override
				public void onResult(Integer code, Bundle[] friendsInfo) {
					if(code == FacebookWrapper.SUCCESS){
						if (friendsList == null) {
							friendsList = new ArrayList<Friend>();
						}
						
						// Each returned Bundle becomes a Friend appended to the shared list, which
						// keeps the adapter's reference valid; a null array adds nothing and posts
						// no refresh.
						if(null != friendsInfo){//存放好友到List中
							for (Bundle friendInfo : friendsInfo) {
								Friend friend = new Friend();
								friend.setToken(friendInfo.getString("inviteToken"));
								friend.setName(friendInfo.getString("name"));
								friend.setPicture(friendInfo.getString("picture"));
								
								friendsList.add(friend);
							}
							
							Message message = Message.obtain(socialHandler);
							message.what = REQUEST_UPDATE_FRIENDS;
							socialHandler.sendMessage(message);
						}
					}
					// Dismissed on every outcome, including a failed fetch.
					progressDialog.dismiss();
				}
			});
		}else{
			Message message = Message.obtain(socialHandler);
			message.what = REQUEST_UPDATE_FRIENDS;
			socialHandler.sendMessage(message);
		}
	}

	/**
	 * 切换内容显示
	 * @param checkedId
	 */
	private void checkContainerHandler(int checkedId) {
		LogHelper.i(TAG, "--------------checkContainerHandler:"+checkedId+" --------:"+ResourceUtils.getResourceId(this, "btn_awards_center"));
		// The awards tab fetches first and builds its view from the reply, while the records tab
		// builds its view at once and fills it from the reply.
		if(checkedId == ResourceUtils.getResourceId(this, "btn_awards_center")){//礼品中心
			//从服务器获取集点数和奖品配置
			requestServerAwardList();
		}else if(checkedId == ResourceUtils.getResourceId(this, "btn_awards_myself")){
			//从服务器获取领取奖品记录
			requestServerGiftRecord();
			
			// Installs a fresh awardsList and the adapter over it; the record callback writes into
			// whatever awardsList is at that moment, and REQUEST_UPDATE_RECORD refreshes
			// awardsView's adapter.
			initGiftMyselfElement();
		}else if(checkedId == ResourceUtils.getResourceId(this, "btn_invite_friends")){//邀请好友
			// The view is rebuilt before REQUEST_FRIENDS_LIST is posted so that inviteFriendsView
			// and friendsAdapter exist when the refresh message runs.
			initInviteViewElements();
			
			Message message = Message.obtain(socialHandler);
			message.what = REQUEST_FRIENDS_LIST;
			socialHandler.sendMessage(message);
		}
	}
	
	/**
	 * 初始化邀请好友变元素
	 */
	private void initInviteViewElements() {
		containerArea.removeAllViews();
		if (friendsList == null) {
			friendsList = new ArrayList<Friend>();
		}
		
		LinearLayout inviteFriendsArea = (LinearLayout) getLayoutInflater().inflate(ResourceUtils.getLayoutId(this, "i1_invitable_friends_layout"), null);
		containerArea.addView(inviteFriendsArea);
		
		inviteFriendsView = (GridView) inviteFriendsArea.findViewById(ResourceUtils.getResourceId(this, "gridview_invitable_firends"));
		// The adapter is created only on the first visit; later visits attach the same adapter to
		// the newly inflated grid.
		if (friendsAdapter == null) {
			friendsAdapter = new FriendsListAdapter(this, friendsList, ResourceUtils.getLayoutId(this, "i1_friends_item_view")) {
				public void convert(ViewHolder helper, Friend item, int position) {
					TextView friendName = (TextView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "friends_name_text"));
					ImageView friendAvtar = (ImageView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "img_friends_item"));
					
					ImageLoader.getInstance(FacebookSocialActivity.this).load(item.getPicture(), friendAvtar);
					
					friendName.setText(item.getName());
					// The checkbox's own resource id doubles as the key for the position tag,
					// while the plain tag holds the Friend.
					final int inviteCheckId = ResourceUtils.getResourceId(FacebookSocialActivity.this, "btn_friends_selector");
					final CheckBox inviteCheck = (CheckBox) helper.getView(inviteCheckId);
					
					//设置checkbox的选中状态
					inviteCheck.setChecked(getIsSelected(position));
					
					// Tags and the listener are set again on every bind because grid item views
					// are recycled, so a click reads the row currently shown.
					inviteCheck.setTag(item);
					inviteCheck.setTag(inviteCheckId, position);
					
					inviteCheck.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							LogHelper.i(TAG, "----------inviteCheck.setOnClickListener----"+inviteCheck.isChecked());
							Friend friend = (Friend)v.getTag();
							int position = (Integer) v.getTag(inviteCheckId);
							//更新邀请好友List
							if (inviteCheck.isChecked()) {
								// A CheckBox has already toggled when onClick runs, so isChecked
								// is the new state, and the token list and adapter flag follow it.
								updateInvitableFriendsList(true, friend.getTokenId());
								//标志adapter中该列表已选中
								setIsSelected(position, true);
							} else {
								updateInvitableFriendsList(false, friend.getTokenId());
								//标志adapter中该列表未选中
								setIsSelected(position, false);
							}
						}
					});
				}

			};
		}
		inviteFriendsView.setAdapter(friendsAdapter);
		
		// These controls come from the inflated invite layout and are found through the activity's
		// view tree after addView.
		Button inviteButton = (Button) findViewById(ResourceUtils.getResourceId(this, "btn_social_invite"));
		CheckedTextView checkedAll = (CheckedTextView) findViewById(ResourceUtils.getResourceId(this, "checkbox_select_all"));
		
		inviteButton.setOnClickListener(this);
		checkedAll.setOnClickListener(this);
	}

	/**
	 * 初始化礼品领取之奖品中心各元素
	 */
	private void initGiftCenterElement(List<Double> list) {
		// Rebuilt after each award-list reply; the dot bar gets the invited count from socialInfo
		// and one target count per gift.
		containerArea.removeAllViews();
		RelativeLayout awardCenterArea = (RelativeLayout) getLayoutInflater().inflate(ResourceUtils.getLayoutId(this, "i1_awards_center_layout"), null);
		containerArea.addView(awardCenterArea);
		
		//初始化进度条。
		DotProgressBar progressBar = (DotProgressBar) findViewById(ResourceUtils.getResourceId(this, "progressbar_dot"));
		progressBar.setCurrentInvitedNum(socialInfo.getAcceptNum());
		progressBar.setAwardNumList(list);
		progressBar.invalidate();
		
		GridView awardView = (GridView) findViewById(ResourceUtils.getResourceId(this, "gridview_awards_center"));
		// A new adapter wraps giftsList on each rebuild; the reply callback has already cleared
		// and refilled that list in place.
		awardView.setAdapter(new CommonAdapter<GiftItem>(this, giftsList, ResourceUtils.getLayoutId(this, "i1_award_item_view")) {
			public void convert(ViewHolder helper, GiftItem item, int position) {
				//更新礼品领取状态
				TextView awardContent = (TextView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "text_award_content"));
				TextView targetContent = (TextView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "text_target_content"));
				ImageView awardChecked = (ImageView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "image_award_checked"));
				ImageView awardGot = (ImageView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "image_award_got"));
				
				// Commas become line breaks, so a name of A,B shows as A and B on two lines.
				String name = item.getName().replaceAll(",", "\n");
				awardContent.setText(name);
				String reward = item.getRewardText().replaceAll(",", "\n");
				targetContent.setText(reward);
				// State 0 hides both marks, 1 shows only the checked mark and 2 shows both; any
				// other value leaves a recycled view's marks as they were.
				switch (item.getRewardState()) {
					case 0:
						awardChecked.setVisibility(View.GONE);
						awardGot.setVisibility(View.GONE);
						break;
					case 1:
						awardChecked.setVisibility(View.VISIBLE);
						awardGot.setVisibility(View.GONE);
						break;
					case 2:
						awardChecked.setVisibility(View.VISIBLE);
						awardGot.setVisibility(View.VISIBLE);
						break;
				}
			}
		});
		awardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GiftItem item = giftsList.get(position);
				LogHelper.i(TAG, "requestServerAwardList:------awardsList.size="+item.toString());
				// Claims the tapped tier with reward type INVITE and its id, which is sent as
				// rewardId when it is nonzero.
				requestServerGetGift("INVITE", item.getID());
			}
		});
	}

	/**
	 * 初始化我的奖品各元素
	 */
	private void initGiftMyselfElement() {
		containerArea.removeAllViews();
		LinearLayout awardMyselfArea = (LinearLayout) getLayoutInflater().inflate(ResourceUtils.getLayoutId(this, "i1_awards_myself_layout"), null);
		containerArea.addView(awardMyselfArea);
		
		// A new list is made on each visit to this tab, so records from an earlier visit are not
		// reused.
		awardsList = new ArrayList<AwardRecordItem>();
		
		awardsView = (ListView) findViewById(ResourceUtils.getResourceId(this, "listview_award_myself"));
		awardsView.setAdapter(new CommonAdapter<AwardRecordItem>(this, awardsList, ResourceUtils.getLayoutId(this, "i1_gift_item_view")){
			public void convert(ViewHolder helper, AwardRecordItem item, int position) {
				TextView awardTime = (TextView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "text_award_time"));
				TextView awardName = (TextView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "text_award_name"));
				TextView awardGotType = (TextView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "text_award_gottype"));
				TextView awardStatus = (TextView) helper.getView(ResourceUtils.getResourceId(FacebookSocialActivity.this, "text_award_status"));
				
				awardTime.setText(item.getDate());//礼品获得时间
				awardName.setText(item.getName());//礼品名称
				awardGotType.setText(item.getGotAwardType());//礼品获得方式
				awardStatus.setText(item.getStateDisplay());//礼品领取状态
			}
		});
		
		awardsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//电子兑换券的流水编号处理
				AwardRecordItem myAwardItem = awardsList.get(position);
				// Only type 2 records react to taps, and their state display text is the serial
				// that gets copied.
				if(2 == myAwardItem.getAwardType()){
					
					String serial = myAwardItem.getStateDisplay();
					//电子兑换券激活点击复制内容到剪切板
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {    //版本号大于11,则使用新的Api  
				        //获得剪切板服务.获得ClipboardManager对象
				        ClipboardManager cbm =  (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
				        //创建一个新的文本clip对象
				        ClipData clipdata = ClipData.newPlainText("text label", serial);
				        //把clip对象放在剪贴板中
				        cbm.setPrimaryClip(clipdata);
				    } else {    //版本号小于11,则使用兼容包中的Api  
				    	// Below API 11 the older android.text.ClipboardManager is used, which
				    	// takes plain text only.
				    	android.text.ClipboardManager cbm = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
				        cbm.setText(serial);          
				    } 
					
					//弹出toast提示
					Toast toast = Toast.makeText(FacebookSocialActivity.this, ResourceUtils.getStringId(FacebookSocialActivity.this, "sdk_fb_social_copy_number"), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * 请求服务器同步时间戳获取时间差
	 */
	private void requestServerTimestamp() {
		// The first request of the screen; it adds no timestamp field of its own.
		HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
		SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
			
			@Override
			public void onSocialSuccess(JSONObject result) {
				//本地进行网络请求
				JSONObject dataObject = paraseJsonData(result);
				
				if (null != dataObject) {
					//设备当前时间
					long sTimestamp = dataObject.optLong(TIMESTAMP);
					long mTimestamp = System.currentTimeMillis()/1000;
					// Offset in seconds, server minus device: a server value of 1000 and a device
					// value of 990 give 10, and later requests send device time plus 10.
					long difference = sTimestamp - mTimestamp;
					
					LogHelper.i(TAG, "requestServerTimestamp onSocialSuccess mTimestamp:"+mTimestamp+" ----difference:"+difference);
					
					socialInitBundle.putLong(DIFFERENCE, difference);
				}
			}
			
			@Override
			public void onServerError(String errorMessage) {
				Toast.makeText(FacebookSocialActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkError() {
			}
			
		});
		
		socialApi.compatiblePost(Constant.REQUEST_SERVER_TIMESTAMP_URL, requestEntity);
	}
	
	
	/**
	 * 请求服务器初始化社群用户信息
	 */
	private void requestServerSocialInitial() {
		HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
		long mTimestamp = System.currentTimeMillis()/1000;
		// getLong yields 0 when DIFFERENCE is absent, for example if the timestamp reply has not
		// arrived or failed, so the sent timestamp is then the plain device time in seconds.
		long diff = socialInitBundle.getLong(DIFFERENCE);
		requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp+diff));
		SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
			
			@Override
			public void onSocialSuccess(JSONObject result) {
				//本地进行网络请求
				JSONObject dataObject = paraseJsonData(result);
				
				if (null != dataObject) {
					// Parses the whole data object into socialInfo, which the share, like, invite
					// and reward-center code read afterwards.
					socialInfo = new SocialInfo(dataObject);
					
					//1、设置用户昵称
					userName.setText(socialInitBundle.getString("name"));
					//2、设置已邀请朋友信息
					String invitedFormat = getResources().getString(ResourceUtils.getStringId(FacebookSocialActivity.this, "invited_string"));
					// The invited text comes from a format resource, and the red span assumes the
					// count starts at offset 6; a count of 12 gives a span from 6 to 8, covering
					// the two digits.
					String sInvitedText = String.format(invitedFormat, socialInfo.getAcceptNum());//获取邀请的好友个数
					String acceptNum = String.valueOf(socialInfo.getAcceptNum());
					SpannableStringBuilder builder = new SpannableStringBuilder(sInvitedText);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
					builder.setSpan(redSpan, 6, 6+acceptNum.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					invitedInfo.setText(builder);
					
					//3、更新LINE和fb分享按钮状态
					
					updateShareBtnView("FACEBOOK", socialInfo.getShareStatusF());
					
					// Button states come from the server, so a platform already shared or claimed
					// shows its get or got background at once; state 0 changes nothing.
					updateShareBtnView("LINE", socialInfo.getShareStatusL());
					
					//显示界面元素
					findViewById(ResourceUtils.getResourceId(FacebookSocialActivity.this, "social_handle_area")).setVisibility(View.VISIBLE);
					
					//4、设置选中邀请好友模块
					singleCheckContainer.check(ResourceUtils.getResourceId(FacebookSocialActivity.this, "btn_invite_friends"));
				}
				//取消请求等待框
				progressDialog.dismiss();
			}
			
			@Override
			public void onServerError(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(FacebookSocialActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkError() {
				progressDialog.dismiss();
				LogHelper.w(TAG, "requestServerSocialInitial onNetworkError------------");
			}
		});
		socialApi.compatiblePost(Constant.REQUEST_SERVER_SOCIALINITIAL_URL, requestEntity);
	}
	
	/**
	 * 请服务器获取分享的内容设置
	 */
	private void requestServerShareContent() {
		// Stores both platforms' share payloads; optJSONObject yields null for a missing platform,
		// and that null is passed on to the ShareContent constructors as it is.
		HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
		long mTimestamp = System.currentTimeMillis()/1000;
		long diff = socialInitBundle.getLong(DIFFERENCE);
		requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp+diff));
		SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
			
			@Override
			public void onSocialSuccess(JSONObject result) {
				//本地进行网络请求
				JSONObject dataObject = paraseJsonData(result);
				
				if(null != dataObject){
					ShareContent.Facebook facebookData = new ShareContent.Facebook(dataObject.optJSONObject("FACEBOOK"));
					ShareContent.Line lineData = new ShareContent.Line(dataObject.optJSONObject("LINE"));
					
					shareContent = new ShareContent(facebookData, lineData);
					LogHelper.i(TAG, "requestServerShareContent:------"+shareContent);
				}
			}
			
			@Override
			public void onServerError(String errorMessage) {
				Toast.makeText(FacebookSocialActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkError() {
			}
		});
		socialApi.compatiblePost(Constant.REQUEST_SERVER_SHARE_CONTENT_URL, requestEntity);
	}
	
	
	/**
	 * 设置喜好状态
	 */
	private void requestServerLiked() {
		// Reports a like; the reply data is not used, and paraseJsonData is called only so that a
		// failure shows the server message.
		HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
		long mTimestamp = System.currentTimeMillis()/1000;
		long diff = socialInitBundle.getLong(DIFFERENCE);
		requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp+diff));
		SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
			
			@Override
			public void onSocialSuccess(JSONObject result) {
				//取消请求等待框
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				//解析结果，失败时提示服务器消息
				paraseJsonData(result);
			}

			@Override
			public void onServerError(String errorMessage) {
				//取消请求等待框
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(FacebookSocialActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkError() {
				//取消请求等待框
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		});
		socialApi.compatiblePost(Constant.REQUEST_SERVER_LIKED_URL, requestEntity);
	}
	
	
	/**
	 * 向fb请求接口后把邀请好友的returned结果（requestId和Ids列表）传给后台
	 * @param requestId
	 * @param friendsId
	 */
	private void requestServerInvited(String requestId, List<String> friendsId) {
		// friendsId comes from the Facebook invite result; each id is followed by a comma and the
		// last comma is cut off, so ids a and b give a,b, and then a,b. At least one id is
		// expected.
		progressDialog.show();
		StringBuilder friends = new StringBuilder();
		for (String id : friendsId) {
			friends.append(id).append(",");
		}
		String ids = friends.substring(0, friends.length()-1);
		
		HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
		requestEntity.put(REQUESTID, requestId);
		//邀请的好友id列表
		requestEntity.put(INVITEES, ids);
		long mTimestamp = System.currentTimeMillis()/1000;
		long diff = socialInitBundle.getLong(DIFFERENCE);
		requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp+diff));
		
		SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
			@Override
			public void onSocialSuccess(JSONObject result) {
				//取消请求等待框
				progressDialog.dismiss();
				//更新好友列表
				for(String token: inviteFriendsToken){
					// Removes every friend whose token was in the current selection, checking each
					// token against the whole list, so invited friends leave the grid.
					Iterator<Friend> iter = friendsList.iterator();
					while(iter.hasNext()){
						Friend item = iter.next();
						if(token.equals(item.getTokenId())){
							iter.remove();
						}
					}
				}
				
				
				// The token list, the adapter flags and the select-all box are reset together so
				// all three agree.
				inviteFriendsToken.clear(); //清空已邀请的好友token列表
				
				LogHelper.d("FacebookSocialActivity", "--------------friendsList.size:"+friendsList.size()+"----invitedFriends.size:");
				
				friendsAdapter.clearSelectedState(); //清空选中状态
				CheckedTextView checkboxText = (CheckedTextView) findViewById(ResourceUtils.getResourceId(FacebookSocialActivity.this, "checkbox_select_all"));
				checkboxText.setChecked(false);
				
				
				Message message = Message.obtain(socialHandler);
				message.what = REQUEST_UPDATE_FRIENDS;
				socialHandler.sendMessage(message);
			}
			
			@Override
			public void onServerError(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(FacebookSocialActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkError() {
				progressDialog.dismiss();
			}
		});
		socialApi.compatiblePost(Constant.REQUEST_SERVER_INVITED_URL, requestEntity);
	}
	
	/**
	 * 请求服务器获取奖品列表（包括等级配置和奖品中心配置）
	 */
	private void requestServerAwardList() {
		progressDialog.show();
		HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
		long mTimestamp = System.currentTimeMillis()/1000;
		long diff = socialInitBundle.getLong(DIFFERENCE);
		requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp+diff));
		
		SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
			@Override
			public void onSocialSuccess(JSONObject result) {
				// giftsList is cleared in place rather than replaced, since each rebuilt adapter
				// and the item click handler read this same list.
				if (giftsList == null) {
					giftsList = new ArrayList<GiftItem>();
				} else {
					giftsList.clear();
				}
				
				//本地 网络请求
				JSONObject dataObject = paraseJsonData(result);
				
				if (dataObject != null) {
					try {
						// getJSONArray throws if reward_list is absent or not an array; the catch
						// then skips the view update, and the dialog is still dismissed below.
						JSONArray awardArray = dataObject.getJSONArray(REWARD_LIST);//礼品中心配置
						//解析json信息，并封装奖品信息List
						List<Double> numList = new ArrayList<Double>();
						GiftItem awardItem = null;
						for (int i=0; i<awardArray.length(); i++) {
							awardItem = new GiftItem(awardArray.getJSONObject(i));
							giftsList.add(awardItem);
							
							// Each gift's target count becomes a Double in numList, in the same
							// order as giftsList, giving the dot bar one value per gift.
							numList.add(Double.valueOf(awardItem.getTargetCount()));
						}
						System.out.println("requestServerAwardList:------awardsList.size="+giftsList.size());
						
						Message message = Message.obtain(socialHandler);
						message.what = REQUEST_UPDATE_GIFTS;
						message.obj = numList;
						socialHandler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				//取消请求等待框
				progressDialog.dismiss();
			}
			
			@Override
			public void onServerError(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(FacebookSocialActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkError() {
				progressDialog.dismiss();
			}
		});
		socialApi.compatiblePost(Constant.REQUEST_SERVER_AWARDLIST_URL, requestEntity);
	}
	
	/**
	 * 请求服务器领奖
	 * @param rewardType	FACEBOOK、LINE、INVITE
	 * @param rewardId	
	 */
	private void requestServerGetGift(String rewardType, int rewardId) {
		// rewardType is FACEBOOK or LINE with id 0 from the share buttons, or INVITE with a tier
		// id from the reward center.
		progressDialog.show();
		HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
		long mTimestamp = System.currentTimeMillis()/1000;
		long diff = socialInitBundle.getLong(DIFFERENCE);
		requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp+diff));
		requestEntity.put(REWARD_TYPE, rewardType);
		// Zero means no specific reward, so the rewardId parameter is left out.
		if (rewardId != 0) {
			requestEntity.put(REWARD_ID, rewardId);
		}
		
		SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
			@Override
			public void onSocialSuccess(JSONObject result) {
				//取消请求等待框
				progressDialog.dismiss();
				
				//解析json信息，设置MsgBox消息
				String message = result.optString("msg");
				
				// The server msg is shown whether or not the claim succeeded; on success the
				// returned rewardType moves that share button to state 2, and an INVITE type
				// matches neither button and changes nothing.
				Toast.makeText(FacebookSocialActivity.this, message, Toast.LENGTH_SHORT).show();
				
				//本地网络请求
				JSONObject dataObject = paraseJsonData(result);
				
				if(dataObject != null){
					//解析json信息，获得领取奖品的类型
					String type = dataObject.optString(REWARD_TYPE);
					
					//更新为已领取状态
					updateShareBtnView(type, 2);
				}
			}

			@Override
			public void onServerError(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(FacebookSocialActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkError() {
				progressDialog.dismiss();
			}
		});
		socialApi.compatiblePost(Constant.REQUEST_SERVER_GET_GIFT_URL, requestEntity);
	}
	
	/**
	 * 请求服务器获取奖品领取记录
	 */
	private void requestServerGiftRecord() {
		progressDialog.show();
		HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
		long mTimestamp = System.currentTimeMillis()/1000;
		long diff = socialInitBundle.getLong(DIFFERENCE);
		requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp+diff));
		
		SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
			@Override
			public void onSocialSuccess(JSONObject result) {
				//本地网络请求
				JSONObject dataObject = paraseJsonData(result);
				
				if (dataObject != null) {
					// The list is cleared only when data arrived, so a failed reply keeps what was
					// listed before.
					if (awardsList == null) {
						awardsList = new ArrayList<AwardRecordItem>();
					} else {
						awardsList.clear();
					}
					try {
						JSONArray recordArray = dataObject.getJSONArray(RECORD_LIST);
						//解析json信息
						AwardRecordItem recordItem = null;
						for (int i=0; i<recordArray.length(); i++) {
							recordItem = new AwardRecordItem(recordArray.getJSONObject(i));
							awardsList.add(recordItem);
						}
						
						Message message = Message.obtain(socialHandler);
						message.what = REQUEST_UPDATE_RECORD;
						socialHandler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				//取消请求等待框
				progressDialog.dismiss();
			}
			@Override
			public void onServerError(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(FacebookSocialActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkError() {
				progressDialog.dismiss();
			}
		});
		socialApi.compatiblePost(Constant.REQUEST_SERVER_GIFT_RECORD_URL, requestEntity);
	}
	
	/**
	 * 请求服务器获奖并更新Button状态
	 * @param postId
	 * @param shareType
	 */
	private void requestServerShared(String postId, String shareType) {
		// shareType is FACEBOOK or LINE; the reply's shareType moves that button to state 1, so
		// its next press claims the reward.
		progressDialog.show();
		HttpRequestEntity requestEntity = new HttpRequestEntity(socialInitBundle);
		long mTimestamp = System.currentTimeMillis()/1000;
		long diff = socialInitBundle.getLong(DIFFERENCE);
		requestEntity.put(TIMESTAMP, String.valueOf(mTimestamp+diff));
		// TextUtils.isEmpty treats null and empty alike, so the LINE report, which has no post id,
		// sends no postId.
		if (!TextUtils.isEmpty(postId)) {
			requestEntity.put(POST_ID, postId);
		}
		requestEntity.put(SHARE_TYPE, shareType);
		
		SocialApi socialApi = new SocialApi(new SocialApi.SocialCallback() {
			@Override
			public void onSocialSuccess(JSONObject result) {
				//本地网络请求
				JSONObject dataObject = paraseJsonData(result);
				
				if(dataObject != null){
					//解析json信息，获得分享的类型
					String type = dataObject.optString(SHARE_TYPE);
					
					//更新为待领奖状态
					updateShareBtnView(type, 1);
				}
				//取消请求等待框
				progressDialog.dismiss();
			}

			@Override
			public void onServerError(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(FacebookSocialActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNetworkError() {
				progressDialog.dismiss();
			}
		});
		socialApi.compatiblePost(Constant.REQUEST_SERVER_SHARE_URL, requestEntity);
	}
	
	private JSONObject paraseJsonData(JSONObject reply) {
		JSONObject dataObject = null;
		// optInt returns 0 for a missing result field, which counts as failure.
		int result = reply.optInt("result");
		// Only result 1 yields data, and the returned object is null both on failure and when data
		// is missing; every caller skips its update on null, and on failure the server msg is
		// shown here.
		if (1 == result) {
			dataObject = reply.optJSONObject("data");
		} else {
			//解析json信息，设置MsgBox消息
			String msg = reply.optString("msg");
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		
		return dataObject;
	}
	
	/**
	 * 更新分享按钮状态
	 * @param type	FACEBOOK || LINE
	 * @param status	1(已分享待领奖状态) | 2(已领奖状态)
	 */
	private void updateShareBtnView(String type, int status) {
		Button shareButton = null;
		String drawableId = null;
		// Type matching ignores case, and an unknown type returns before touching socialInfo or
		// any button.
		if ("LINE".equalsIgnoreCase(type)) {
			shareButton = btnLineShare;
			socialInfo.setShareStatusL(status);
			drawableId = "i1_line";
		} else if ("FACEBOOK".equalsIgnoreCase(type)){
			shareButton = btnFacebookShare;
			socialInfo.setShareStatusF(status);
			drawableId = "i1_facebook";
		} else return;
		
		Drawable shareBackground = null;
		
		// The drawable name is the platform prefix plus a suffix, so i1_line with status 1 gives
		// i1_line_get_btn; any status other than 1 or 2 only updates socialInfo.
		switch (status) {
			case 1:{
				drawableId += "_get_btn";
				shareBackground = getResources().getDrawable(ResourceUtils.getDrawableId(this, drawableId));
				shareButton.setBackgroundDrawable(shareBackground);
				break;
			}
			case 2:{
				drawableId += "_got_btn";
				shareBackground = getResources().getDrawable(ResourceUtils.getDrawableId(this, drawableId));
				// A claimed button stops taking clicks, so its share or claim branch in onClick is
				// not reached again.
				shareButton.setClickable(false);
				shareButton.setBackgroundDrawable(shareBackground);
				break;
			}
		}
	}
	
	/**
	 * 更新奖品领取状态
	 * @param rewardId	奖品唯一表示
	 * @param status	0(默认状态) | 1(已点击GET按钮状态) | 2(已领取状态)
	 */
	private void updateGiftBtnView(int rewardId, int status) {
		ImageView awardChecked = (ImageView) findViewById(ResourceUtils.getResourceId(this, "image_award_checked"));
		ImageView awardGot = (ImageView) findViewById(ResourceUtils.getResourceId(this, "image_award_got"));
		
		switch (status) {
			case 1:
				awardChecked.setVisibility(View.VISIBLE);
				awardGot.setVisibility(View.GONE);
				break;
			case 2:
				awardChecked.setVisibility(View.VISIBLE);
				awardGot.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * 更新邀请好友的用户列表
	 * @param type	true: add item;	false: rm item;
	 * @param item	邀请好友用户tokenId
	 */
	private void updateInvitableFriendsList(boolean type, String item) {
		// Creates the list lazily; removing a token that is not present changes nothing, and only
		// the first equal entry is removed.
		if(null == inviteFriendsToken){
			inviteFriendsToken = new ArrayList<String>();
		}
		if (type) {
			inviteFriendsToken.add(item);
		} else {
			inviteFriendsToken.remove(item);
		}
		System.out.println("updateInvitableFriendsList:------invitableFriendsList.size="+inviteFriendsToken.size());
	}
	
	/**
	 * 请求邀请Facebook
	 */
	private void requestFacebookInviteFriends() {
		// An empty selection only shows a toast and makes no Facebook call.
		if(null == inviteFriendsToken || inviteFriendsToken.size() == 0){
			Toast.makeText(this, "未選取Facebook好友", Toast.LENGTH_SHORT).show();
		}else{
			String msg = socialInfo.getInviteMessage();
			String title = socialInfo.getInviteTitle();
			// The selection is copied into an array for the Facebook invite call; on success the
			// request id and friendsId list from the result are reported to the server.
			String[] friendsToken = new String[inviteFriendsToken.size()];
			for(int i=0;i<inviteFriendsToken.size();i++){
				friendsToken[i] = inviteFriendsToken.get(i);
			}
			facebookWrapper.facebookInviteFriends(this, msg, title, friendsToken, new FacebookWrapper.FBCallback<Integer, Bundle>() {
				@Override
				public void onResult(Integer code, Bundle result) {
					if (code == FacebookWrapper.SUCCESS) {
						String requestId = result.getString("request");
						List<String> friendsId = result.getStringArrayList("friendsId");
						
						//向服务器传递requestId和friendsId列表
						requestServerInvited(requestId, friendsId);
					}
				}
			});
		}
	}

	private void dispose() {
		// Guards against finishing twice, since both the close button and a cancelled login call
		// this.
		if (!isFinishing()) {
			finish();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.e(TAG, "onRestart");
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogHelper.e(TAG, "onSaveInstanceState");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogHelper.e(TAG, "onRestoreInstanceState");
	}
}
