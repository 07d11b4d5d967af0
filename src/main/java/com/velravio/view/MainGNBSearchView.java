/*
 * Shows a search suggestion and its link in a bar made of a text view and a search icon.
 * requestSearchAd fetches the data through NetworkUtil, and both callbacks go through
 * updateSearch, which stores the pair and shows the text. hasSearchLink and getUrl read the stored
 * pair, so they reflect the last callback. Before any callback both fields are empty.
 */
package com.velravio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velravio.R;
import com.velravio.api.ApiCallback2;
import com.velravio.api.ApiResponseSearchAd;
import com.velravio.api.NetworkUtil;

public class MainGNBSearchView extends LinearLayout {
    private String keyword = "";
    private String linkUrl = "";
    TextView suggestionsView = null;
    ImageView iconView = null;

    public MainGNBSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        View vv = inflater.inflate(R.layout.main_gnb_search, this, true);

        suggestionsView = vv.findViewById(R.id.search_suggestions);
        iconView = vv.findViewById(R.id.icon_search);
    }


    private void updateSearch(String search, String link)
    {
        keyword = search;
        linkUrl = link;
        suggestionsView.setText(keyword);
        // The icon turns red only when both values are non-empty; a keyword with an empty link
        // keeps the plain icon.
        if (keyword == null || keyword.isEmpty() || linkUrl == null || linkUrl.isEmpty()) {
            iconView.setImageResource(R.drawable.ic_search);
        } else {
            iconView.setImageResource(R.drawable.ic_search_red);
        }
    }

    public boolean hasSearchLink()
    {
        if (keyword == null || keyword.isEmpty())
            return false;

        // Unlike the icon check, a link of only spaces counts as absent here because it is trimmed
        // first.
        return linkUrl != null && !linkUrl.trim().isEmpty();
    }

    public void requestSearchAd() {
        NetworkUtil.getSearchAd2(new ApiCallback2() {

            @Override
            public void onFailure() {
                // Failure clears both fields, returning the text and icon to the no-link state.
                updateSearch("", "");
            }

            @Override
            public void onSuccess(Object data) {
                ApiResponseSearchAd liAd = (ApiResponseSearchAd)data;
                updateSearch(liAd.textContents, liAd.linkUrl);
            }
        });
    }

    public String getUrl()
    {
        if (keyword == null || keyword.isEmpty() || linkUrl == null)
            return "";

        return linkUrl.trim();
    }
}
