/*
 * Implements the app's bottom tab bar, which shows or hides itself with slide animations and
 * highlights the tab that matches the current page. Three flags (keyboard, view type, URL) decide
 * together in isFooterVisible whether the bar may show. Each setter updates one flag, then calls
 * updateVisibility, which adjusts the current page's bottom margin and the z-order.
 * updateSelectedTab maps the application's loading type and page URL to a tab and passes it to
 * selectTab, which recolors every tab. bottomAniFrag is shared by the animation methods so that
 * slideOut does nothing while a slide is running or after one has finished.
 */
package com.velravio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velravio.MainActivity;
import com.velravio.MainApplication;
import com.velravio.R;
import com.velravio.util.AlertDialogFactory;
import com.velravio.util.AppPreferences;
import com.velravio.util.ServerUrls;
import com.tms.sdk.common.util.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

public class FooterView extends LinearLayout {
   private Context context;
   private TranslateAnimation animation;
   /**
    * Set true when slideOut or animateVisibility starts. Cleared by slideIn and at the end of
    * animateVisibility. While it is true, slideOut returns at once, so repeated slide-out calls
    * stack no animations.
    */
   private Boolean bottomAniFrag = false;
   /**
    * Main-looper handler used only by slideInDelayed; each call replaces it.
    */
   private Handler handler = null;
   /**
    * Hiding flags read by isFooterVisible; the bar may show only when none of them blocks it.
    */
   private boolean visibleForUrl = true;
   private boolean visibleForViewType = true;
   private boolean showKeyboard = false;

   private ImageButton homeButton;
   private CircleImageView recentGoodsImage;
   private ImageButton orderButton;
   private ImageButton myShopButton;
   private ImageButton moreButton;
   private TextView recentGoodsText, orderText, homeText, myShopText, moreText,  myShopBadgeText;

   public FooterView(Context context, AttributeSet attrs) {
      super(context, attrs);


      ArrayList<Integer> messageCountList = new ArrayList<Integer>();


      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Attaching to this layout makes the inflated children its own, which lets the findViewById
      // calls in initViews find them.
      inflater.inflate(R.layout.main_footer, this, true);
      initViews();
   }

   private void initViews() {
      // Cached context is later cast to MainActivity in several methods, so this view must live
      // inside that activity.
      context = getContext();
      homeButton = findViewById(R.id.home_ib);
      recentGoodsImage = findViewById(R.id.recent_goods_iv);
      orderButton = findViewById(R.id.order_ib);
      myShopButton = findViewById(R.id.myshop_ib);
      moreButton = findViewById(R.id.more_ib);
      myShopBadgeText = findViewById(R.id.myshop_badge_count_text);
      TextView moreNew = (TextView) findViewById(R.id.more_new);

      recentGoodsText = (TextView) findViewById(R.id.recent_goods_tv);
      orderText = (TextView) findViewById(R.id.order_tv);
      homeText = (TextView) findViewById(R.id.home_tv);
      myShopText = (TextView) findViewById(R.id.myshop_tv);
      moreText = (TextView) findViewById(R.id.more_tv);

      afterFindViews();
   }



   /** 하단 이동 애니메이션(Slide In) 수행 함수 */
   public void slideIn(int duration) {
	   // The stored animation is cancelled before setVisibility(VISIBLE), so the bar ends up
	   // visible even if the cancelled animation's end listener sets GONE.
	   if (animation != null) animation.cancel();
   	   setVisibility(VISIBLE);
   	   // Starts getHeight() pixels below its resting place and moves up to 0. For example, a
   	   // height of 150 px slides from 150 to 0 over the given duration. Before layout, getHeight()
   	   // is 0, so no motion is seen.
   	   TranslateAnimation animation =  new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.0f,
               TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.ABSOLUTE,getHeight(),
               TranslateAnimation.RELATIVE_TO_SELF,0.0f);
       animation.setDuration(duration);	  
       // Clearing the flag lets slideOut run again.
       bottomAniFrag = false;
       startAnimation(animation);
   }

   public void slideInDelayed() {
      if (handler != null) {
         // Dropping any pending runnable means only the latest call takes effect; each call
         // restarts the 500 ms wait.
         handler.removeCallbacksAndMessages(null);
         handler = null;
      }
      handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            // A 500 ms delay plus a 500 ms animation, so the bar is fully shown about a second
            // after the call.
            slideIn(500);
         }
      }, 500);
   }

   /** 화면 표시 조건 체크 */
   public boolean isFooterVisible() {
      // 키보드 보이는 상태
      if(showKeyboard) {
         return false;
      }

      // 보여질 수 없는 화면
      if(!visibleForViewType) {
         return false;
      }

      // URL별 숨김 여부
      if(!visibleForUrl) {
         return false;
      }

      return true;
   }

   public Boolean getBottomAniFrag() {
   	return bottomAniFrag;
   }

   /** 현재 검색 화면인지 체크 */
   public boolean isSearchPage() {
   	// Only a SwipeBackLayout current view can count as a search page; any other view returns
   	// false.
   	View tempView = MainApplication.getInstance().getCurrentView();
   	if(tempView !=null && tempView instanceof SwipeBackLayout) {
   		String url = ((SwipeBackLayout)tempView).getWebView().getUrl();
   		// Matches "search?" anywhere in the URL, for example ".../search?q=shoes".
   		if(!StringUtil.b(url) && url.contains("search?")) {
   			return true;
   		} 
   	}   	

   	return false;
   }

   /** ViewType에 의해 숨겨진 상태인지 체크 */
   public boolean isHiddenForViewType() {
       return !visibleForViewType;
   }

   /** 하단 메뉴 태그 변경 */
   public void updateSelectedTab(String currentUrl, boolean focusFooter){
      // Turns the loading type into a code. Unknown types keep -1 and reach the default branch,
      // which highlights home. A null loading type makes the String switch throw, and the catch
      // below handles it.
      String loadingType = MainApplication.getInstance().getLoadingType();
      String pageUrl = "";

      try {
         int code = -1;
         switch (loadingType) {
            case "popupType":
               code = 2;
               break;
            case "closePopupType":
               code = 3;
               break;
            case "bType":
               code = 4;
               break;
            case "cType":
               code = 5;
               break;
            case "goodsType":
               code = 1;
               break;
            case "setting":
               code = 0;
               break;
            default:
               break;
         }

         switch (code) {
            case 0:
               if (focusFooter) bringToFront();
               setBottomBtnTag(false);
               break;
            case 1:
            // Codes 1 to 3 leave the tab highlighting and button tags unchanged.
            case 2:
            case 3:
               break;
            case 4:
            case 5:
               // An empty currentUrl means the URL is read from the WebView kept for this loading
               // type. If that view or its URL is null, pageUrl stays empty.
               if (currentUrl.equals("")) {
                  WebView w = ((MainActivity) context).getMainContainer().getWebViewByType(loadingType);
                  if (w != null) {
                     if (w.getUrl() != null) pageUrl = w.getUrl();
                  }
               } else {
                  pageUrl = currentUrl;
               }

               if (focusFooter) bringToFront();

               // Full base-URL addresses are checked first; these pages untag the buttons and
               // highlight one tab. "/mypage/main" is tested before the order list.
               if (pageUrl.contains(ServerUrls.getBaseUrl() + "/mypage/order/list") || pageUrl.contains(ServerUrls.getBaseUrl() + "/mypage/main") || pageUrl.contains(MainApplication.getInstance().getAppConfig().specialPage) || pageUrl.contains(ServerUrls.getBaseUrl() + "/category/recently")) {
                  bringToFront();
                  setBottomBtnTag(true);

                  if (pageUrl.contains(ServerUrls.getBaseUrl() + "/mypage/main")) {
                     selectTab(R.id.myshop);
                  } else if (pageUrl.contains(ServerUrls.getBaseUrl() + "/mypage/order/list")) {
                     selectTab(R.id.order);
                  } else if (pageUrl.contains(MainApplication.getInstance().getAppConfig().specialPage)) {
                     selectTab(R.id.specialshop);
                  } else if(pageUrl.contains(ServerUrls.getBaseUrl() + "/category/recently")) {
                     selectTab(R.id.recent_goods);
                  }
               } else {
                  // Otherwise the URL is percent-decoded so that encoded paths match. For example,
                  // a parameter holding "%2Fmypage%2Fmain" decodes to contain "/mypage/main" and
                  // selects the My tab. Malformed escapes throw and are caught below.
                  pageUrl = URLDecoder.decode(pageUrl, "UTF-8");
                  if (pageUrl.contains("/mypage/order/list")) {
                     selectTab(R.id.order);
                  } else if (pageUrl.contains("/mypage/main")) {
                     selectTab(R.id.myshop);
                  } else {
                     // Pages that match nothing tag the buttons "depth" and clear every highlight.
                     setBottomBtnTag(false);
                  }
               }
               break;
            default:
               if (focusFooter) bringToFront();
               // Any other loading type untags the buttons and highlights home.
               setBottomBtnTag(true);

               selectTab(R.id.home);
               break;
         }
      } catch(Exception ex){
         setBottomBtnTag(false);
      }
   }

   /** 하단 탭 선택 여부에 따른 색상 반환 */
   public int getTabColor(boolean isSelected) {
      if(isSelected){
         return ContextCompat.getColor(context, R.color.color_d80028);
      } else {
         return ContextCompat.getColor(context, R.color.color_333333);
      }
   }

   /** 하단 탭 상태 변경  */
   public void setTabState(int id, boolean isSelected) {
      // Handles only the more and recent-goods tabs; other ids change nothing.
      if (id == R.id.more) {
         moreButton.setImageResource(isSelected ? R.drawable.ic_more_menu_on : R.drawable.ic_more_menu);
         moreText.setTextColor(getTabColor(isSelected));
      } else if (id == R.id.recent_goods) {
         recentGoodsImage.setImageResource(isSelected ? R.drawable.ic_eyes : R.drawable.ic_last_view);
         recentGoodsText.setTextColor(getTabColor(isSelected));
      }
   }

   /** 최근 본 상품 탭의 선택 상태에 따른 이미지 처리  */
   public void loadRecentGoodsImage(final String url, boolean isSelected) {
      final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      // Four cases. With no URL, the eye icons are used. With a URL, the thumbnail icons serve as
      // placeholder and error image. In each case the "on" variant is used when selected.
      final int placeholderImage = TextUtils.isEmpty(url)
              ? (isSelected ? R.drawable.ic_eyes_on : R.drawable.ic_eyes)
              : (isSelected ? R.drawable.ic_hnsthum_on : R.drawable.ic_hnsthum);
      // 1.5 dp converted to pixels and truncated, e.g. density 2.0 gives 3 px. It is 0 when there
      // is no URL.
      final int borderWidth = TextUtils.isEmpty(url) ? 0 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, displayMetrics);
      final int borderColor = ContextCompat.getColor(getContext(), isSelected ? R.color.color_d80028 : R.color.color_dddddd);

      if(TextUtils.isEmpty(url)) {
         recentGoodsImage.setImageResource(placeholderImage);
         recentGoodsImage.setBorderWidth(borderWidth);
      } else {
         // The load is deferred to the view's message queue. It is skipped if the activity has no
         // RequestManager or is finishing.
         recentGoodsImage.post(new Runnable() {
            @Override
            public void run() {
               RequestManager requestManager = ((MainActivity)context).getRequestManager();
               if(requestManager == null || ((MainActivity)context).isFinishing()) return;

               requestManager
                       .load(url)
                       .apply(new RequestOptions().placeholder(recentGoodsImage.getDrawable())
                               .error(placeholderImage))
                       .listener(new RequestListener<Drawable>() {
                          @Override
                          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                             // Returning false lets Glide show the error drawable; the border is
                             // removed so the fallback icon has none.
                             recentGoodsImage.setBorderWidth(0);
                             return false;
                          }

                          @Override
                          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                             // The border width and selection color are applied only once an image
                             // has actually loaded.
                             recentGoodsImage.setBorderWidth(borderWidth);
                             recentGoodsImage.setBorderColor(borderColor);
                             return false;
                          }
                       })
                       .into(recentGoodsImage);
            }
         });
      }
   }

   /** 하단 이동 애니메이션(Slide Out) 수행 함수 */
   public void slideOut() {
      // 연속호출 및 초기진입시 동작 방어
      if(bottomAniFrag) return;

   	  // Moves down from 0 to getHeight() in 100 ms and sets GONE at the end. The flag stays true
   	  // until slideIn or an animateVisibility end clears it.
   	  animation =  new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.0f,
               TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.ABSOLUTE,0.0f,
               TranslateAnimation.ABSOLUTE,getHeight());
       animation.setDuration(100);
       animation.setAnimationListener(new Animation.AnimationListener() {
           public void onAnimationStart(Animation animation) { bottomAniFrag = true; }
           public void onAnimationRepeat(Animation animation) { }
           public void onAnimationEnd(Animation animation) { setVisibility(View.GONE); }
       });
       startAnimation(animation);
   }

   /** 하단 숨김/표시 애니메이션 수행 함수 (hide가 true이면 숨김) */
   public void animateVisibility(final boolean hide) {
      // 화면 표시 안됨
      if(!isFooterVisible()) {
          // No-op while any hiding flag is set, so the animation never shows a bar that should
          // stay hidden.
          return;
      }

      // When hiding, it moves from 0 to the height; when showing, the reverse.
      animation =  new TranslateAnimation(
              TranslateAnimation.RELATIVE_TO_SELF,0.0f,
              TranslateAnimation.RELATIVE_TO_SELF,0.0f,
              TranslateAnimation.ABSOLUTE,hide ? 0.0f :getHeight(),
              TranslateAnimation.ABSOLUTE,hide ? getHeight() : 0.0f
      );

      animation.setDuration(300);
      animation.setAnimationListener(new Animation.AnimationListener() {
         public void onAnimationStart(Animation animation) {
            bottomAniFrag = true;

            // On a search page, the page's bottom margin is removed as hiding starts (argument
            // false gives 0). It is restored only after showing has finished.
            if(isSearchPage() && hide) {
               setDetailSearchMargin(!hide);
            }
         }
         public void onAnimationRepeat(Animation animation) { }
         public void onAnimationEnd(Animation animation) {
            setVisibility(hide ? GONE : VISIBLE);

            bottomAniFrag = false;
            if(isSearchPage() && !hide) {
               setDetailSearchMargin(!hide);
            }
         }
      });
      startAnimation(animation);
   }

    public void onResume() {

    }

   /** 마이 탭 뱃지 표시 */
   public void updateBadge() {
       if(myShopBadgeText != null) {
           // Any positive count shows the text "1", not the count itself.
           if(AppPreferences.getInstance().getBadgeCount() > 0) {
               myShopBadgeText.setVisibility(View.VISIBLE);
               myShopBadgeText.setText("1");
           } else {
               myShopBadgeText.setVisibility(View.GONE);
           }
       }
   }

   /** 하단 버튼 태그 설정 */
   public void setBottomBtnTag(boolean onfocus) {
      // False tags the four image buttons "depth" and clears the selection; true clears their
      // tags. Both paths refresh the badge.
      if (!onfocus) {
         homeButton.setTag("depth");
         orderButton.setTag("depth");
         myShopButton.setTag("depth");
         moreButton.setTag("depth");
         // -1 matches no tab id, so every tab is drawn unselected.
         selectTab(-1);
	   } else  {
         homeButton.setTag(null);
         orderButton.setTag(null);
         myShopButton.setTag(null);
         moreButton.setTag(null);
	   }

      updateBadge();
   }


   public void selectTab(int favoriteIdx){
      // 최근 본 상품
      loadRecentGoodsImage(AlertDialogFactory.getRecentGoodsImageUrl(), favoriteIdx == R.id.recent_goods);
      recentGoodsText.setTextColor(getTabColor(favoriteIdx == R.id.recent_goods));

      // 주문/배송
      orderButton.setBackgroundResource(favoriteIdx == R.id.order ? R.drawable.ic_deliverly_on : R.drawable.ic_deliverly);
      orderText.setTextColor(getTabColor(favoriteIdx == R.id.order));

      // 홈
      homeButton.setBackgroundResource(favoriteIdx == R.id.home ? R.drawable.ic_home_on : R.drawable.ic_home);
      homeText.setTextColor(getTabColor(favoriteIdx == R.id.home));

      // 마이
      myShopButton.setBackgroundResource(favoriteIdx == R.id.myshop ? R.drawable.ic_mypage_on : R.drawable.ic_mypage);
      myShopText.setTextColor(getTabColor(favoriteIdx == R.id.myshop));

      // 더보기
      moreButton.setBackgroundResource(favoriteIdx == R.id.more ? R.drawable.ic_more_menu_on : R.drawable.ic_more_menu);
      moreText.setTextColor(getTabColor(favoriteIdx == R.id.more));

      ((MainActivity) context).closeFooterMore();
   }

   /** 상세검색화면 일 경우 하단여백을 추가 혹은 제거 하여 레이아웃컨트롤 */
   public void setDetailSearchMargin(boolean isMargin) {
      String loadingType = MainApplication.getInstance().getLoadingType();
      // The margin is the footer height in pixels or 0. It is applied only for the bType and cType
      // loading types.
      int margin = (isMargin)?getResources().getDimensionPixelSize(R.dimen.footer_height):0;

	   if("bType".equals(loadingType) || "cType".equals(loadingType)) {
		   setBottomMargin(MainApplication.getInstance().getCurrentView(), margin);
	   }
   }

   /** 키보드 표시여부 체크 */
   public void setShowKeyboard(boolean isShowKeyboard) {
      this.showKeyboard = isShowKeyboard;

      // Visibility is updated first; on a search page, the margin is then kept only while the
      // keyboard is hidden.
      updateVisibility();

      if(isSearchPage()) {
      	setDetailSearchMargin(!isShowKeyboard);
      }      
   }
   
   /** URL별 화면 숨김/보임 여부 처리 */
   public void setVisibilityForURL(boolean isShowForURL) {
      this.visibleForUrl = isShowForURL;

      updateVisibility();

      if(isSearchPage()) {
      	setDetailSearchMargin(isShowForURL);
      }
   }

   /** ViewType 별 화면 숨김/보임 여부 처리 */
   public void setVisibilityForViewType(boolean isShowForViewType) {
      this.visibleForViewType = isShowForViewType;
      // Changing the view type also resets the URL flag to visible.
      this.visibleForUrl = true;

      updateVisibility();
      if(isSearchPage()) {
      	setDetailSearchMargin(isShowForViewType);
      }
   }

   public void updateVisibility() {
      // Hiding uses INVISIBLE here, not GONE as the animations do.
      int visibility = isFooterVisible() ? View.VISIBLE : View.INVISIBLE;

      String viewType = MainApplication.getInstance().getLoadingType();
      // The page gets the footer-height margin only when the bar shows and it is not a search
      // page; otherwise it gets 0.
      int margin = (visibility == View.VISIBLE && !isSearchPage()) ? getResources().getDimensionPixelSize(R.dimen.footer_height) : 0;
      if ("bType".equals(viewType) || "cType".equals(viewType)) {
         setBottomMargin(MainApplication.getInstance().getCurrentView(), margin);
      }
      if(isFooterVisible()) {
         setVisibility(visibility);
         bringToFront();
         try {
            // After the bar comes forward, a visible side menu is raised above it. Exceptions,
            // such as a missing side menu, are ignored.
            if (((MainActivity) context).sideMenuView.getVisibility() == VISIBLE) ((MainActivity) context).sideMenuView.bringToFront();
         } catch (Exception e) {}
      } else if(!isFooterVisible() && getVisibility() == View.VISIBLE){
         if (isHiddenForViewType()) {
            postDelayed(new Runnable() {
               @Override
               public void run() {
                  ((MainActivity)context).getMainContainer().bringToFront();
               }
            }, 100);
         } else {
            setVisibility(visibility);
         }
      }
   }

   /**
    * A null view or null params changes nothing. The params are written back only when the margin
    * differs, so equal values cause no new layout pass.
    */
   private void setBottomMargin(View view, int bottomMargin) {
       MarginLayoutParams layoutParams = null;
       if(view != null) {
          layoutParams = (MarginLayoutParams) view.getLayoutParams();
       }
       if (layoutParams != null) {
           if (layoutParams.bottomMargin != bottomMargin) {
               layoutParams.bottomMargin = bottomMargin;
               view.setLayoutParams(layoutParams);
           }
       }
   }

   /**
    * Hook called at the end of initViews after all child views are found; it does nothing here.
    */
   public void afterFindViews() {
   }

}
