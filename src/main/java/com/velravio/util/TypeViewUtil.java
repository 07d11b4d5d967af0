/*
 * Slides three lazily built detail web views (aType, bType, cType) and a settings panel over the
 * main web view of MainActivity, and tracks which one sits on top. moveTypeView shows or hides one
 * of them with an enter or exit animation, keeping Global's view list, the per-type use flags, the
 * bottom bar and the player layout's main web view in step with the view that ends up in front.
 * addDragEventListener lets the user drag a detail view right from the left screen edge to dismiss
 * it, or snaps it back. checkTypeView maps a URL to the type that should open it, and
 * closeBackView steps back in a view's history or detaches it. The shared aniFlag blocks new moves
 * and drags while an animation runs.
 */
package com.velravio.util;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velravio.Global;
import com.velravio.MainActivity;
import com.velravio.R;
import com.velravio.WebUriName;
import com.velravio.hnsplayer.HnsPlayerLayout;
import com.velravio.view.WebScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypeViewUtil {
	/**
	 * Each view is null until moveTypeView first shows its type, then reused for later shows;
	 * hiding blanks and detaches it but keeps the object.
	 */
	public WebScrollView typeAView,typeBView, typeCView;
	/**
	 * Set true when an accepted move starts and cleared in its onAnimationEnd, or at once when
	 * there is no view to animate; while true, moveTypeView defers or ignores calls and drag
	 * touches are skipped.
	 */
	public boolean aniFlag = false;
	private HnsPlayerLayout playerLayout;

	/**
	 * The player layout is repointed at whichever web view ends in front, and told to close its
	 * video when the view beneath carries a video page.
	 */
	public TypeViewUtil(HnsPlayerLayout playerLayout){
		this.playerLayout = playerLayout;
	}

	/**
	 * dragStartX holds the raw X of the edge touch that began a drag; dragging stays true from
	 * that ACTION_DOWN until the drag is decided.
	 */
	private int dragStartX;
	private Boolean dragging = false; 
	/**
	 * Set by the first rejected moveTypeView call after an accepted one, and reset to null by the
	 * next accepted call.
	 */
	private Date lastMoveTime = null;

	/**
	 * Matched against the whole path with matches(), so /goods/view/12345678/detail routes to
	 * cType, while seven digits or any extra suffix does not match.
	 */
	private String[] detailUrlPatterns = {
		"\\/goods\\/view\\/[0-9]{8}\\/detail",	//상세페이지
	};
	
	/**
	 * Own-site path prefixes that turn a bType result into cType; startsWith is used, so "/search"
	 * also catches "/searchlist".
	 */
	private String[] typeViewPaths = {
		"/contents/debtgurantee/guide",
		"/display/tvtable_3",
		"/search",
		"/display/shoppingnews",
		"/mypage/commentphoto",
		"/goods/commentphoto",
		"/order/hnspay/pay"
	};
	
	/**
	 * Compared against the full URL with startsWith, so scheme and host must both match for an
	 * external link to route to cType.
	 */
	public String [] shortUrlArrs = new String[]{
		"http://tr.im","https://tr.im",
		"http://goo.gl","https://goo.gl"
	};
	
	/**
	 * visible true shows viewType and false hides it; clearAll forces the move even mid-animation
	 * and, when hiding, tears down every other open view. startHandler and endHandler, when not
	 * null, each get one message with what 0, at the animation's start and at its end.
	 */
	public void moveTypeView(final boolean visible, final String url, final String viewType, boolean clearAll,final Handler startHandler, final Handler endHandler){
		Log.d("TypeViewUtil", "moveTypeView visible:"+visible+" url:"+url+" viewType:"+ viewType+" aniFlag:"+aniFlag+" Front:"+Global.getFrontViewStatus());
		
		final MainActivity activity = MainActivity.mainActivity;
		// A move is accepted when no animation runs and the call either hides or asks for a type
		// that is not already in front; clearAll accepts it regardless. For example, showing aType
		// while aType is front and idle falls to the else branch and just loads the URL in place.
		if( (!aniFlag && (!visible || !viewType.equals(Global.getFrontViewStatus()))) || clearAll){
			if(lastMoveTime != null){
				lastMoveTime = null;
			}
			
			activity.topCartCount();
			// Raised before any view work so touch drags and reentrant calls stay blocked until
			// onAnimationEnd clears it.
			aniFlag = true;
			
			activity.closeDrawer(null);
			
			if(visible){
				// Pushed before the animation starts, so getFrontViewStatus already names this
				// type when the listeners run.
				Global.addViewList(viewType);
				
				// Cancels any pending bottom-bar callbacks so they cannot run against the view now
				// coming in.
				if(activity.bottomHandler != null){
					activity.bottomHandler.removeCallbacksAndMessages(null);
					activity.bottomHandler = null;
					activity.bottomAniFrag = false;
				}
			}else{
				if(!Global.pushMainLoad){
					activity.pagerSetAdpater(1);
				}
								
				//모두 날리는 경우 viewType을 제외한 모든 webview 초기화  
				if(clearAll){
					// Each listed view other than viewType is blanked before it is detached; any
					// exception is swallowed, which skips the remaining removals, and the view
					// list is then replaced by an empty one, so viewType itself is also dropped.
					try	{
						//상세페이지 프로그레스 날림
						activity.detailProgress.setVisibility(View.GONE);
						
						if( !"aType".equals(viewType) && Global.mViewList.indexOf("aType") > -1 ){
							typeAView.loadUrl("about:blank");
							activity.containerRemoveChild(typeAView);
						}
						if( !"bType".equals(viewType) && Global.mViewList.indexOf("bType") > -1 ){
							typeBView.loadUrl("about:blank");
							activity.containerRemoveChild(typeBView);
						}
						if( !"cType".equals(viewType) && Global.mViewList.indexOf("cType") > -1 ){
							typeCView.loadUrl("about:blank");
							activity.containerRemoveChild(typeCView);
						}
						if( !"setting".equals(viewType) && Global.mViewList.indexOf("setting") > -1 ){
							activity.linear_top.setVisibility(View.GONE);
						}
					}catch(Exception ex){
						//무시
					}
					//뷰 목록 초기화
					Global.mViewList = new ArrayList<String>();
				}else{
					// Removing only viewType lets the entry beneath it become the front status
					// read by the listeners below.
					Global.removeViewList(viewType);
				}
			}
			
			// Stays null for a type the switch does not know, which skips the animation and clears
			// aniFlag at once.
			View animView = null;
			
			switch(viewType){
				case "setting":
					{
						// This case runs on hide as well; on hide, onAnimationEnd switches the
						// activity back to the MAIN view.
						animView = activity.linear_top;
						activity.changeView(MainActivity.VIEWS.SETTING);
						activity.setSetting();
					}
					break;
				case "aType" :
					{	
						if(visible){
							// A reused view still showing a real page is blanked and its history
							// cleared first, so the old page does not flash during the slide-in
							// and back cannot return to it.
							if(typeAView == null){
								//상세페이지 웹뷰 생성
								typeAView = new WebScrollView(activity);
								typeAView.detailFlag = true;
								activity.initWebView(typeAView, viewType);
									
								//drag event 생성
								addDragEventListener(typeAView, viewType);
									
								// aType is sized WRAP_CONTENT, while bType and cType below use
								// FILL_PARENT.
								typeAView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								typeAView.setBackgroundColor(Color.parseColor("#ffffff"));
							}else if(!checkBlankPage(typeAView.getUrl())){
								typeAView.loadUrl("about:blank");
								typeAView.blankFlag = true;
								typeAView.clearHistory();
							}
								
							//화면 추가
							if(activity.mainContainer.indexOfChild(typeAView) == -1){
								activity.mainContainer.addView(typeAView);
							}
						}
						// On hide this is the existing field, which is null when the type was
						// never shown, and then no animation runs.
						animView = typeAView;
							
						if(visible){
							// Clearing history after loadUrl keeps back navigation from reaching
							// pages this view held on an earlier show.
							typeAView.loadUrl(url);
							typeAView.clearHistory();
							Global.mAViewUse = true;
						}else{
							Global.mAViewUse = false;
						}
					}
					break;
				case "bType" :
					{
						if(visible){
							if(typeBView == null){
								//상세페이지 웹뷰 생성
								typeBView = new WebScrollView(activity);
								typeBView.detailFlag = true;
								activity.initWebView(typeBView, viewType);
									
								//drag event 생성
								addDragEventListener(typeBView, viewType);
									
								typeBView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
								typeBView.setBackgroundColor(Color.parseColor("#ffffff"));
							}else if(!checkBlankPage(typeBView.getUrl())){
								typeBView.loadUrl("about:blank");
								typeBView.blankFlag = true;
								typeBView.clearHistory();
							}
								
							//화면 추가
							if(activity.mainContainer.indexOfChild(typeBView) == -1){
								activity.mainContainer.addView(typeBView);
							}
						}
						animView = typeBView;
							
						if(visible){
							typeBView.loadUrl(url);
							typeBView.clearHistory();
							Global.mBViewUse = true;
						}else{
							Global.mBViewUse = false;
						}
					}
					break;
				case "cType":
					{
						if(visible){
							if(typeCView == null){
								//상세페이지 웹뷰 생성
								typeCView = new WebScrollView(activity);
								typeCView.detailFlag = true;
								activity.initWebView(typeCView, viewType);
									
								//drag event 생성
								addDragEventListener(typeCView, viewType);
									
								typeCView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
								typeCView.setBackgroundColor(Color.parseColor("#ffffff"));
							}else if(!checkBlankPage(typeCView.getUrl())){
								typeCView.loadUrl("about:blank");
								typeCView.blankFlag = true;
								typeCView.clearHistory();
							}
								
							//화면 추가
							if(activity.mainContainer.indexOfChild(typeCView) == -1){
								activity.mainContainer.addView(typeCView);
									
								//하단 바 높이만큼 여백을 줌
								LinearLayout.MarginLayoutParams margin = (LinearLayout.MarginLayoutParams)typeCView.getLayoutParams();
								margin.bottomMargin = activity.linear_bottom.getHeight();
								typeCView.setLayoutParams(margin);
							}
						}
						animView = typeCView;
							
						if(visible){
							typeCView.loadUrl(url);
							typeCView.clearHistory();
							Global.mCViewUse = true;
						}else{
							//최근 본 상품에서 빠져 나올 경우 측면메뉴 데이타 reLoad
							try{
								if(null != typeCView && typeCView.getUrl().contains(WebUriName.getWebName()+"/category/recently")){
									activity.sideMenuLoad();
								}
							}catch(Exception ex){
								//무시
							}
							Global.mCViewUse = false;
						}
					}
					break;
			}
			//애니메이션 생성
			final Animation visibleAni= (visible) ? AnimationUtils.loadAnimation(activity, R.anim.myanim) : 
				AnimationUtils.loadAnimation(activity, R.anim.myanimback); 
				
			visibleAni.setFillBefore(true);
				
			if(visible){
				// Setting keeps its footer views raised above the panel, and bType keeps the
				// header visible above its page.
				animView.bringToFront();
							
				if(viewType.equals("setting")){
					//footer 위치 조정
					activity.linear_bottom_con.bringToFront();
					activity.linear_bottom.bringToFront();
					activity.linear_bottom2.bringToFront();
				}else if(viewType.equals("bType")){
					activity.gnbHeader.bringToFront();
					activity.gnbHeader.setVisibility(View.VISIBLE);
				}
			}else{
				// On hide, a main-page URL is reloaded into the main web view; an empty url skips
				// this.
				if(!url.equals("") && url.contains(WebUriName.getWebName()+"/main")){
					activity.getWebView().loadUrl(url);
				}
				
				//프로그레스 초기화
				activity.detailProgress.setProgress(0);
				//플레이어 조절
				activity.viewChageHnsPlayerSetting();
			}
				
			if(animView != null){
				//애니메이션 리스너 설정
				final View animView2 = animView; 
				visibleAni.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart (Animation animation){
						Log.d("moveTypeView", "onAnimationStart");
						
						// By now the view list no longer holds viewType, so the front status names
						// the view being uncovered. If its URL is a main, goods or TV-table page,
						// or the player is showing unzoomed, its layout params go to MATCH_PARENT
						// and the player closes its video; a null URL throws and is ignored.
						if(visible){
							animView2.setVisibility(View.VISIBLE);
						}else{
							String oldUrl="";
							ViewGroup.LayoutParams lp = null;
							if(Global.getFrontViewStatus().equals("aType")){
								oldUrl = typeAView.getUrl();
								lp = typeAView.getLayoutParams();
							}else if(Global.getFrontViewStatus().equals("bType")){
								oldUrl = typeBView.getUrl();
								lp = typeBView.getLayoutParams();
							}else if(Global.getFrontViewStatus().equals("cType")){
								oldUrl = typeCView.getUrl();
								lp = typeCView.getLayoutParams();
							}else if(Global.getFrontViewStatus().equals("")){
								activity.gnbMenu.setVisibility(View.VISIBLE);
								oldUrl = activity.getWebView().getUrl();
								lp = activity.getWebView().getLayoutParams();
							}
							try{
								if(oldUrl.contains(WebUriName.getWebName()+"/main") 
									||oldUrl.contains(WebUriName.getWebName()+"/goods/tvview")
									||oldUrl.contains(WebUriName.getWebName()+"/goods/view")
									||oldUrl.contains(WebUriName.getWebName()+"/display/tvtable_3")
									||(playerLayout.isShow() && !playerLayout.isZoom())
								){	
									lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
									lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
									playerLayout.setCloseVideo();
								}
							}catch(Exception e){}
						}
							
						//애니메이션 시작과 동시에 스크롤 동작 모두 날림
						if(viewType.equals("aType") || viewType.equals("bType") || viewType.equals("cType") ){
							((WebScrollView)animView2).setOnScrollChangedlistener(null);
							((WebScrollView)animView2).clearHistory();
						}
						
						//startHandler가 있을 경우에는 메시지 전송
						if(startHandler != null) {
							// what 0 is the only value sent; callers can only tell start from end
							// by which handler they passed.
							Message msg = startHandler.obtainMessage();
							msg.what = 0;
							startHandler.sendMessage(msg);
						}
					}
							
					@Override
					public void onAnimationRepeat (Animation animation)
					{
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Log.d("moveTypeView", "onAnimationEnd");
						
						if(animView2 != null){
							if(visible){
								//상세페이지 일경우 다른 설정이 필요
								if(viewType.equals("aType") || viewType.equals("bType") || viewType.equals("cType")){
									
									// Only aType reloads the side menu when it finishes entering.
									if(viewType.equals("aType")){
										activity.sideMenuLoad();
									}
									
									//프로그레스 노출
									activity.detailProgress.setVisibility(View.VISIBLE);
									activity.detailProgress.bringToFront();
											
									((WebScrollView)animView2).clearHistory();
									
									//웹뷰 focus 설정
									animView2.requestFocus();
											
									//웹뷰 변경시 플레이어 웹뷰 메인웹뷰 변경
									playerLayout.setMainWebView((WebScrollView)animView2);
											
									//스크롤 시작
									((WebScrollView)animView2).setOnScrollChangedlistener(activity);
									//플레이어에 스크롤 offset 설정
									playerLayout.setWebScroll(animView2.getScrollX(), animView2.getScrollY(),0,0);
								}
								// The bottom bar is rebuilt from the requested URL once the view
								// has fully entered.
								activity.bottomViewChange(url);
								
							}else{
								animView2.setVisibility(View.GONE);
										
								// setX exists from API 11; resetting it clears any offset left by
								// a partial edge drag.
								if( Build.VERSION.SDK_INT >= 11 ) { 
									animView2.setX(0);
								}
								
								// A hidden detail view is blanked and detached, so the next show
								// re-adds it to the container.
								if(viewType.equals("aType") || viewType.equals("bType") || viewType.equals("cType")){
									if(viewType.equals("aType")){
										typeAView.loadUrl("about:blank");
									}else if(viewType.equals("bType")){
										typeBView.loadUrl("about:blank");
									}else{
										typeCView.loadUrl("about:blank");
									}
									
									activity.containerRemoveChild(animView2);
								}else if(viewType.equals("setting")){
									activity.bottomViewChange("");
									activity.getWebView().requestFocus();
									
									activity.changeView(MainActivity.VIEWS.MAIN);
									activity.linear_top.setVisibility(View.GONE);
								}
								
								// Restores the view now on top, points the player at it, and
								// raises header or footer views as its type needs; any exception
								// is ignored.
								try{
									WebScrollView backWebView = null;
									if(Global.getFrontViewStatus().equals("cType")){
										typeCView.bringToFront();
										backWebView = typeCView;
										//플레이어 상세페이지 웹뷰 설정
										playerLayout.setMainWebView(typeCView);
									}else if(Global.getFrontViewStatus().equals("bType")){
										typeBView.bringToFront();
										backWebView = typeBView;
										activity.gnbHeader.bringToFront();
										activity.gnbHeader.setVisibility(View.VISIBLE);
										//플레이어 상세페이지 웹뷰 설정
										playerLayout.setMainWebView(typeBView);
									}else if(Global.getFrontViewStatus().equals("aType")){
										typeAView.bringToFront();
										backWebView = typeAView;
										//플레이어 상세페이지 웹뷰 설정
										playerLayout.setMainWebView(typeAView);
									}else if(Global.getFrontViewStatus().equals("")){
										activity.sideMenuLoad();
										activity.detailProgress.setVisibility(View.GONE);
										//플레이어 상세페이지 웹뷰 설정
										playerLayout.setMainWebView(activity.mWebViews.get(1));
									}else if(Global.getFrontViewStatus().equals("setting")){
										//세팅이 주소가 없기때문에 bottom 수정
										activity.linear_top.bringToFront();
										activity.linear_bottom_con.bringToFront();
										activity.linear_bottom.bringToFront();
										activity.linear_bottom2.bringToFront();
										//플레이어 상세페이지 웹뷰 설정
										playerLayout.setMainWebView(activity.mWebViews.get(1));
									}
										
									// The bottom bar follows the uncovered view's URL, or gets an
									// empty string when main or settings is in front.
									if( backWebView!=null && backWebView.getUrl() != null ){
										//하단 메뉴바 설정
										activity.bottomViewChange(backWebView.getUrl());
									}else {
										activity.bottomViewChange("");
									}
								}catch(Exception e){
									//무시
								}
							}
							
						}
						
						//플레이어가 보여 줘야되는 상태면 맨 위 탑으로 설정
						if(playerLayout.isShow()){
							// Raised last so the player stays above whichever view was just
							// brought forward.
							playerLayout.bringToFront();
						}
							
						//endHandler가 있을 경우에는 메시지 전송
						if(endHandler != null)
						{
							Message msg = endHandler.obtainMessage();
							msg.what = 0;
							endHandler.sendMessage(msg);
						}
							
						// Cleared only after both listeners' work, so a deferred retry arriving
						// earlier is turned away again.
						aniFlag = false;
					}
							
				});
				
				animView.startAnimation(visibleAni);
			}else{
				// With no view to animate, nothing would clear the flag later, so it is cleared
				// here.
				aniFlag = false;
			}
			
		}else{
			// The requested type is already in front, so its page is reloaded in place without any
			// animation; aType leaves the bottom bar untouched, bType and cType reset it with an
			// empty string.
			if(visible && viewType.equals(Global.getFrontViewStatus())){
				if(viewType.equals(Global.getFrontViewStatus()) && Global.getFrontViewStatus()=="aType"){
					
					typeAView.loadUrl(url);
					typeAView.bringToFront();
					
				}else if(viewType.equals(Global.getFrontViewStatus()) && Global.getFrontViewStatus()=="bType"){
					
					typeBView.loadUrl(url);
					typeBView.bringToFront();
					
					activity.gnbHeader.bringToFront();
					activity.gnbHeader.setVisibility(View.VISIBLE);
					
					activity.bottomViewChange("");
					
				}else if(viewType.equals(Global.getFrontViewStatus()) && Global.getFrontViewStatus()=="cType"){
					
					typeCView.loadUrl(url);
					typeCView.bringToFront();
					
					activity.bottomViewChange("");
					
				}
			}else if(aniFlag && !viewType.equals(Global.getFrontViewStatus()) && visible){
				//0.5초 후 재실행
				new Handler().postDelayed(
					new Runnable() {
						@Override
						public void run() {
							moveTypeView(visible, url, viewType, clearAll, startHandler, endHandler);
						}
					},
				500);
			}
			
			// Within 500 ms of the first rejected call since the last accepted move, aniFlag is
			// forced off. For example, rejects at 0 ms and 300 ms clear it, but a reject at 700 ms
			// leaves it as it is.
			if(lastMoveTime == null || (lastMoveTime != null && (lastMoveTime.getTime() + 500) > new Date().getTime()) ){
				if(lastMoveTime == null)
					lastMoveTime = new Date();
				//애니메이션 후 애니메이션 종료
				aniFlag=false;
			}
		}
	}
	
	/**
	 * Does nothing below API 11, since the drag moves the view with setX. The listener always
	 * returns false, so the web view still gets every touch for scrolling and clicks.
	 */
	public void addDragEventListener(final View targetView, final String viewType){
		
		if(Build.VERSION.SDK_INT >= 11) {
			
			//드래그 이벤트 생성
			final MainActivity activity = MainActivity.mainActivity;
			
			targetView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(final View v, MotionEvent event){

					// Touches are ignored while a move animation runs, so a drag cannot start
					// mid-slide.
					if( Build.VERSION.SDK_INT >= 11 && aniFlag == false ) {
						DisplayMetrics displaymetrics;
						int x = (int)event.getRawX();
						
						// 디스플레이 사이즈
						displaymetrics = new DisplayMetrics();
						activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN:
								// A drag starts only near the left edge: on a 1080-pixel-wide
								// screen x must be below 72.
								if( !dragging && x < displaymetrics.widthPixels/15 ) {
									FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
									dragStartX = x;
									dragging = true;
								}
								return false;

							case MotionEvent.ACTION_UP:
								break;

							case MotionEvent.ACTION_MOVE: // still pressed
								// The view follows the finger only rightwards; a move back to or
								// left of the start point, like ACTION_UP, breaks out to the
								// decision below and ends the drag.
								if( dragging && dragStartX < x ) {
									v.setX(x - dragStartX);
									
									if(!Global.pushMainLoad){
										activity.pagerSetAdpater(1);
									}
									return false;
								}
								break;

							default:
								// Other actions return without ending the drag, so dragging stays
								// true until a later move or up.
								return false;
						}

						// Dismissal needs the finger more than two fifths of the screen width from
						// its start: 433 pixels or more on a 1080-pixel screen; shorter drags snap
						// back.
						if( dragging ) {
							dragging = false;
							final int widthPixels = displaymetrics.widthPixels;
							//드래그 완료 판정
							if ((x-dragStartX) > (widthPixels*2)/5){
								// The type is dropped from the list before animating, so the front
								// status now names the view beneath; swipedView is that view, the
								// main web view when the list is empty, or null for settings.
								if( Global.mViewList.indexOf(viewType) >= 0 )
								{
									Global.removeViewList(viewType);
									final WebScrollView swipedView = Global.getFrontViewStatus().equals("aType")? typeAView: Global.getFrontViewStatus().equals("bType")? typeBView: Global.getFrontViewStatus().equals("cType")? typeCView: Global.getFrontViewStatus().equals("")?activity.getWebView():null;
									
									// Slides the rest of the way by an absolute width minus
									// current X: at width 1080 and X 500 it moves a further 580
									// pixels over 300 ms.
									TranslateAnimation tLAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF , 0f , Animation.ABSOLUTE , widthPixels - v.getX() , Animation.RELATIVE_TO_SELF , 0f , Animation.RELATIVE_TO_SELF , 0f );
									tLAction.setDuration(300);
									tLAction.setFillBefore( true );
									
									tLAction.setAnimationListener(new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd( Animation animation ) {
											// A detail view is hidden, its offset reset and its
											// page blanked; it stays a child of the container, and
											// moveTypeView's child check then skips re-adding it.
											if( viewType.equals("aType") || viewType.equals("bType") || viewType.equals("cType") ){
												targetView.setVisibility(View.GONE);
												if( Build.VERSION.SDK_INT >= 11 ) { 
													targetView.setX(0);
												}
																										
												if( viewType.equals("aType") )
													typeAView.loadUrl("about:blank");
												else if( viewType.equals("bType") )
													typeBView.loadUrl("about:blank");
												else if( viewType.equals("cType") )
													typeCView.loadUrl("about:blank");
											}else if( viewType.equals("setting") ){
												activity.getWebView().requestFocus();
												activity.changeView(MainActivity.VIEWS.MAIN);
												activity.linear_top.setVisibility(View.GONE);
												activity.bottomViewChange("");
											}
											
											// Same rule as in moveTypeView's start listener, but
											// the home check uses Global.SWIPE_HOME and the
											// changed params are applied back to the view.
											if( swipedView != null ) {
												String nowURL = swipedView.getUrl();
												
												if( nowURL!=null && (nowURL.contains( WebUriName.getWebName() + Global.SWIPE_HOME ) 
													|| nowURL.contains( WebUriName.getWebName() + "/goods/tvview")
													|| nowURL.contains( WebUriName.getWebName() + "/goods/view")
													|| nowURL.contains( WebUriName.getWebName() + "/display/tvtable_3")
													|| (playerLayout.isShow() && !playerLayout.isZoom() ) ) ) {
													ViewGroup.LayoutParams lp = swipedView.getLayoutParams();
													lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
													lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
													swipedView.setLayoutParams(lp);
													//플레이어 세팅값 초기화
													playerLayout.setCloseVideo();
												}
											}
											
											// Raises the uncovered view and repoints the player
											// and bottom bar at it, falling back to the main web
											// view when no detail or settings view remains.
											if( Global.getFrontViewStatus().equals("cType") ) {
												typeCView.bringToFront();
												
												//플레이어 상세페이지 웹뷰 설정
												playerLayout.setMainWebView(typeCView);
												
												//하단 메뉴바 설정
												activity.bottomViewChange(typeCView.getUrl());
											}
											else if( Global.getFrontViewStatus().equals("bType") ) {
												typeBView.bringToFront();
												activity.gnbHeader.bringToFront();
												activity.gnbHeader.setVisibility(View.VISIBLE);
												
												//플레이어 상세페이지 웹뷰 설정
												playerLayout.setMainWebView(typeBView);
												
												//하단 메뉴바 설정
												activity.bottomViewChange(typeBView.getUrl());
											}
											else if( Global.getFrontViewStatus().equals("aType") ) {
												typeAView.bringToFront();
												//플레이어 상세페이지 웹뷰 설정
												playerLayout.setMainWebView(typeAView);
												
											}else if( Global.getFrontViewStatus().equals("setting") ){
												//세팅이 주소가 없기때문에 bottom 수정
												activity.linear_top.bringToFront();
												activity.linear_bottom_con.bringToFront();
												activity.linear_bottom.bringToFront();
												activity.linear_bottom2.bringToFront();
												
												//플레이어 상세페이지 웹뷰 설정
												playerLayout.setMainWebView(activity.mWebViews.get(1));
											}else{
												//상세페이지 프로그레스 날림
												activity.detailProgress.setVisibility(View.GONE);
												
												// 플레이어 상세페이지 웹뷰 설정
												playerLayout.setMainWebView(activity.mWebViews.get(1));
												
												//하단 메뉴바 설정
												activity.bottomViewChange("");
											}
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
											
										}
									});
									targetView.startAnimation( tLAction );
									
								}
							}else{
								// Snap-back: translates by the negative of the current X over 300
								// ms, then resets X to 0 when it ends.
								TranslateAnimation tLAction = new TranslateAnimation(0f , -v.getX() , 0f , 0f );
								tLAction.setDuration(300);
								tLAction.setFillEnabled(true);
								
								tLAction.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
									}
									
									@TargetApi(Build.VERSION_CODES.HONEYCOMB)
									@Override
									public void onAnimationEnd(Animation animation) {
										v.setX(0);
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
								});
								
								v.startAnimation( tLAction );
							}
						}
					}
					// Returning false leaves the event to the web view even while dragging.
					return false;
				}
			});
		}
	}

	/**
	 * Returns "" for non-http(s) URLs, unparsable input or any exception; an http(s) URL with no
	 * host also ends as "" through the caught exception.
	 */
	public String checkTypeView(String url){
		String checkView = "";
		try{
			Uri uri= Uri.parse(url);
			
			if(uri.getScheme() != null && (uri.getScheme().equals("http") || uri.getScheme().equals("https"))){
				if(uri.getHost() != null	&& (uri.getHost().equals(WebUriName.getWebName().replace("http://", "")) || uri.getHost().equals(WebUriName.getRealWebName().replace("http://", "")))){
					// Own-site paths are checked in order: main, side menu, login or logout, goods
					// view, then bType or cType. For example /goods/view/12345678 gives aType,
					// while /goods/view/12345678/detail contains /detail and reaches the pattern
					// check, giving cType.
					if(uri.getPath().startsWith("/main")||uri.getPath().startsWith(Global.SWIPE_HOME+"home")){
						checkView = "main";
					}else if(url.contains(WebUriName.getWebName()+"/api/appsidenav")|| url.contains(WebUriName.getSSLWebName()+"/api/appsidenav")){
						checkView = "sideMenu";
					}else if(uri.getPath().startsWith("/customer/loginproc") || uri.getPath().startsWith("/customer/logout") || uri.getPath().startsWith("/log")){
						// A logout also sets a flag that marks the side bar for reload.
						if(uri.getPath().startsWith("/customer/logout")){
							//로그아웃 시 사이드메뉴 reload
							Global.sideBarReloadFlag = true;
						}
							
						checkView = "enterView";
					}else if((uri.getPath().startsWith("/goods/view") || uri.getPath().contains("/display/goods.do")) && !uri.getPath().contains("/caculator") && !uri.getPath().contains("/detail")){
						checkView = "aType";
					}else{
						checkView = "bType";
						for(String str : typeViewPaths){
							if(uri.getPath().startsWith(str)){
								checkView = "cType";
								break;
							}
						}
						
						// Still holding the bType literal means no path prefix matched, so the
						// detail patterns are tried next.
						if(checkView == "bType"){
							for(String pattern : detailUrlPatterns ){
								Pattern p = Pattern.compile(pattern);
								Matcher m = p.matcher(uri.getPath());
								if(m.matches()) {
									checkView = "cType";
									break;
								}
							}
						}
					}
				}else if( uri.getHost().equals("mchat.shopmall.example") || uri.getHost().contains("facebook.com") ) {
					checkView = "cType";
				}else{
					// Any other external http(s) link opens in bType unless it starts with a
					// listed short-link prefix.
					checkView = "bType";
					for(String turl : shortUrlArrs ){
						if(url.startsWith(turl)){
							checkView = "cType";
							break;
						}
					}
				}
			}
		}catch(Exception ex){
			//무시
		}
		
		return checkView;
	}
	
	/**
	 * Goes back one page when the view has history; otherwise it detaches the view and drops its
	 * type from the list, without animation or aniFlag. An unknown type or a never-created view
	 * does nothing.
	 */
	public void closeBackView(String viewType){
		WebScrollView backView = null;
		//A,B,C webview back
		switch(viewType){
			case "aType":
				backView = typeAView;
				break;
			case "bType":
				backView = typeBView;
				break;
			case "cType":
				backView = typeCView;
		}
			
		if(backView != null){
			if(backView.canGoBack()){
				backView.goBack();
			}else{
				MainActivity.mainActivity.containerRemoveChild(backView);
				Global.removeViewList(viewType);
			}
		}
	}
	
	public boolean checkBlankPage(String url){
		boolean bool = false;
		// null, whitespace-only and about:blank all count as blank; for example "  " returns true.
		if(url == null || url.trim().equals("")||url.equals("about:blank")){
			bool = true;
		}
		
		return bool;
	}
	
}
