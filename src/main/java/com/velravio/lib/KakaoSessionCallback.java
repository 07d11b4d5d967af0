/*
 * Runs Kakao login for the main activity and passes the result to the web page. login() returns
 * when a session is already usable, opens one directly when only one auth type is allowed, and
 * otherwise shows a chooser dialog. When the SDK reports success, the callback fetches the user
 * profile and injects the ID, access token and image URLs as JavaScript into the current tab's web
 * view. Both session results remove this callback from the current session.
 */
package com.velravio.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velravio.MainActivity;
import com.velravio.MainApplication;
import com.velravio.R;
import com.velravio.util.AlertDialogFactory;
import com.velravio.view.BridgeWebView;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KakaoSessionCallback implements ISessionCallback {
    /**
     * Cast to MainActivity for the dialog, session opening and web view lookup, so any other
     * Context type throws ClassCastException.
     */
    private Context context;

    public KakaoSessionCallback(Context context) {
        this.context = context;
    }

    /**
     * 사용 가능한 로그인 방식을 선택하는 팝업을 띄운다.
     */
    private void showAuthChooser(final List<AuthType> authTypes) {
        // Items are added in a fixed order (talk, story, account), then a cancel item with no icon
        // and a null auth type always goes last.
        List<AuthItem> list = new ArrayList<>();

        if (authTypes.contains(AuthType.KAKAO_TALK)) {
            list.add(new AuthItem(R.string.com_kakao_kakaotalk_account, R.drawable.kakaotalk_icon, AuthType.KAKAO_TALK));
        }

        if (authTypes.contains(AuthType.KAKAO_STORY)) {
            list.add(new AuthItem(R.string.com_kakao_kakaostory_account, R.drawable.kakaostory_icon, AuthType.KAKAO_STORY));
        }

        if (authTypes.contains(AuthType.KAKAO_ACCOUNT)) {
            list.add(new AuthItem(R.string.com_kakao_other_kakaoaccount, R.drawable.kakaoaccount_icon, AuthType.KAKAO_ACCOUNT));
        }

        // 취소버튼
        list.add(new AuthItem(R.string.com_kakao_account_cancel, 0, null));

        // The adapter and the click listener both index this array, so a dialog position maps
        // straight to its item.
        final AuthItem[] authItems = list.toArray(new AuthItem[list.size()]);

        //popup list 형태 - 카카오 간편 계정
        ListAdapter adapter = new ArrayAdapter<AuthItem>(context, android.R.layout.select_dialog_item, android.R.id.text1, authItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the default row view and restyles its text view, so the adapter's
                // toString text is replaced by the resource title.
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setText(authItems[position].titleRes);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER);

                // 버튼 배경 변경
                if (position == list.size() - 1){
                    textView.setBackgroundResource(R.drawable.kakao_cancel_button_background);
                } else {
                    textView.setBackgroundResource(R.drawable.kakao_account_button_background);
                }
                // An icon resource of 0 draws no left icon, which is the case for the cancel row.
                textView.setCompoundDrawablesWithIntrinsicBounds(authItems[position].iconRes, 0, 0, 0);
                // Converts 5dp to pixels with rounding: density 2.0 gives 10.5, truncated to 10,
                // and density 1.5 gives 8.
                final int dp5 = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5F);
                textView.setCompoundDrawablePadding(dp5);

                return view;
            }
        };

        // The dialog is shown only while the activity is not finishing, since showing a window on
        // a finishing activity can fail.
        if (!((MainActivity) context).isFinishing()) {
            AlertDialogFactory.createDialogBuilder(context)
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A null auth type marks the cancel row, which only dismisses the
                            // dialog.
                            AuthType selectedAuthType = authItems[which].authType;
                            if (selectedAuthType != null) {
                                //카카오 타입대로 로그인 open
                                Session.getCurrentSession().open(selectedAuthType, (MainActivity) context);
                            }
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Offers talk and story only when the device supports them and always offers account. It then
     * keeps just the types in the SDK session config. For example, if the config is [KAKAO_TALK]
     * and talk is unavailable, the list becomes empty and falls back to [KAKAO_ACCOUNT].
     */
    private List<AuthType> availableAuthTypes() {
        List<AuthType> authTypes = new ArrayList<AuthType>();
        if (Session.getCurrentSession().getAuthCodeManager().isTalkLoginAvailable()) {
            authTypes.add(AuthType.KAKAO_TALK);
        }

        if (Session.getCurrentSession().getAuthCodeManager().isStoryLoginAvailable()) {
            authTypes.add(AuthType.KAKAO_STORY);
        }
        authTypes.add(AuthType.KAKAO_ACCOUNT);

        AuthType[] selected = KakaoSDK.getAdapter().getSessionConfig().getAuthTypes();

        // && binds tighter than ||, so a null, empty or single KAKAO_LOGIN_ALL config means every
        // type is allowed.
        AuthType[] candidates = (selected == null || selected.length == 0 || selected.length == 1
                && selected[0] == AuthType.KAKAO_LOGIN_ALL) ? AuthType.values() : selected;

        authTypes.retainAll(Arrays.asList(candidates));

        if (authTypes.size() == 0) {
            authTypes.add(AuthType.KAKAO_ACCOUNT);
        }

        return authTypes;
    }

    /**
     * One chooser row: a title string resource, an icon resource (0 for none) and an auth type
     * (null for cancel).
     */
    private class AuthItem {
        public final int titleRes;
        public final int iconRes;
        public final AuthType authType;

        public AuthItem(int titleRes, Integer iconRes, AuthType authType) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.authType = authType;
        }
    }

    public void login() {
        if (Session.getCurrentSession().checkAndImplicitOpen()) {
            return; // 이미 로그인 상태
        }

        final List<AuthType> authTypes = availableAuthTypes();

        // A single allowed type opens the session at once without a dialog.
        if (authTypes.size() == 1) {
            Session.getCurrentSession().open(authTypes.get(0), (MainActivity) context);
            return;
        }

        showAuthChooser(authTypes);
    }

    @Override
    public void onSessionOpenFailed(KakaoException exception) {
        // Only a non-null exception is logged, and its message is not included.
        if (exception != null) {
            Logger.d("onSessionOpenFailed");
        }

        // The callback is removed on failure as well as on success, so each instance handles one
        // attempt.
        Session.getCurrentSession().removeCallback(this);
    }

    @Override
    public void onSessionOpened() {
        Logger.d("onSessionOpened");

        // Removed before the profile request so later session events do not reach this instance.
        Session.getCurrentSession().removeCallback(this);

        requestUserInfo();
    }

    /**
     * 사용자 정보를 요청한 뒤 토큰과 프로필을 현재 탭의 웹뷰로 전달한다.
     */
    protected void requestUserInfo() {
        UserManagement.getInstance().me(new MeV2ResponseCallback() { //사용자 정보 요청(기본)
            @Override
            public void onSuccess(MeV2Response response) {
                // 1. 프로필
                String mbrId = String.valueOf(response.getId());
                // The access token comes from the now-open current session, not from the profile
                // response.
                String access_token = Session.getCurrentSession().getTokenInfo().getAccessToken();
                String imgPath = response.getKakaoAccount().getProfile().getProfileImageUrl();
                String thumbPath = response.getKakaoAccount().getProfile().getThumbnailImageUrl();

                // The call is wrapped in a script try/catch so a page without procKakaoLogin
                // raises no script error.
                final String url = String.format("javascript:try{procKakaoLogin('%s', '%s', '%s', '%s');}catch(err){}",mbrId, access_token, imgPath, thumbPath);

                try {
                    // 현재 탭을 가져옴
                    if (MainApplication.getInstance().getCurrentTab().equals("bType")) {
                        BridgeWebView mainWebView = ((MainActivity) context).getMainContainer().getWebView("bType");
                        mainWebView.loadUrl("javascript:try{kakaoSetToken('"+access_token+"');}catch(err){}");
                        mainWebView.loadUrl(url);
                    } else if (MainApplication.getInstance().getCurrentTab().equals("cType")) {
                        BridgeWebView categoryWebview = ((MainActivity) context).getMainContainer().getWebView("cType");
                        categoryWebview.loadUrl("javascript:try{kakaoSetToken('"+access_token+"');}catch(err){}");
                        categoryWebview.loadUrl(url);
                    }
                } catch (Exception e) {
                    // Any exception here, such as a null tab name or web view, is logged and the
                    // page gets no login data.
                    Log.e("KakaoSessionCallback", "failed to deliver user info to web view", e);
                }
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                // On failure the page is not notified; the error is only logged.
                Logger.d("failed to get user info. msg=" + errorResult);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Logger.d("onSessionClosed. msg=" + errorResult);
                // Shows a generic retry message whose confirm button has no listener, so it only
                // closes the dialog.
                AlertDialogFactory.createDialogBuilder(context).setTitle("")
                        .setMessage("일시적으로 서비스가 지연되고 있습니다. 잠시 후에 다시 시도해주세요.")
                        .setPositiveButton(context.getString(R.string.confirm), null).create()
                        .show();
            }
        });
    }

}
