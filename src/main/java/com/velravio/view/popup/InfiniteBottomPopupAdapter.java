/*
 * Supplies the pages of a looping bottom popup pager, each an image with rounded top corners that
 * opens the item's link when tapped. Glide loads each page's image and, once it is ready, reduces
 * its intrinsic width and height to a ratio string for the image's ConstraintLayout dimension
 * ratio. That ratio is kept in one field shared by all pages. Pages bound after a load take the
 * last loaded image's proportions; pages bound before any load use a fixed default.
 */
package com.velravio.view.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velravio.R;
import com.velravio.api.ApiResponseMainLayerPopup;
import com.joooonho.SelectableRoundedImageView;
import com.tms.sdk.common.util.StringUtil;

import java.util.ArrayList;

public class InfiniteBottomPopupAdapter extends LoopingPagerAdapter<ApiResponseMainLayerPopup.ResultList> {

    private OnLinkClickListener onClickItemListener = null;
    private RequestManager requestManager;
    /**
     * Last ratio computed from a loaded image, as "width:height"; null until the first image is
     * ready.
     */
    private String DimensionRatio = null;

    public InfiniteBottomPopupAdapter(Context context, ArrayList<ApiResponseMainLayerPopup.ResultList> itemList, boolean isInfinite, RequestManager requestManager) {
        super(context, itemList, isInfinite);
        this.requestManager = requestManager;
    }

    /**
     * Divides both sides by their greatest common divisor, found with Euclid's remainder loop.
     * Example: 1200x800 swaps to left 800, right 1200; 800 % 1200 leaves 800, 1200 % 800 leaves
     * 400 and 800 % 400 is 0, so the divisor is 400 and the result is "3:2". A zero side gives
     * "1:0" or "0:1"; both sides zero makes the modulo throw ArithmeticException.
     */
    private String setDisplayDimensionRatio(int width, int height) {
        Integer left = width;
        Integer right = height;

        if(left >= right) {
            Integer temp = left;
            left = right;
            right = temp;
        }
        Integer gcd; //최대공약수 (greatest common divisor) 구하기
        while (true) {
            // 두정수를 나눠 나머지가 0이면 break
            if (left % right == 0) {
                gcd = right; //최대공약수의 값 할당
                break;
            }
            gcd = left % right;
            left = right;
            right = gcd;
        }

        Integer resultWidth = width / gcd;
        Integer resultHeight = height / gcd;
        return resultWidth+":"+resultHeight;
    }

    @Override
    protected View getItemView(View convertView, int position, ViewPager container) {

        View v = convertView;

        // Only a fresh view is inflated; a recycled convertView is bound again to this position
        // and added back to the container.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.bottom_popup_item, null);
        }
            final SelectableRoundedImageView img = v.findViewById(R.id.bottom_popup_img);
            img.setCornerRadiiDP(15, 15, 0, 0);

            // These params are changed in place without setLayoutParams, so the ratio takes effect
            // at the image's next layout pass.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img.getLayoutParams();
            if(!StringUtil.b(DimensionRatio)) {
                params.dimensionRatio = DimensionRatio;
            } else {
                // 계산된 비율이 없으면 기본 비율 사용
                params.dimensionRatio = "180:139";
            }

            if(requestManager != null)
                requestManager.load(itemList.get(position).imagePath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            int originWidth = resource.getIntrinsicWidth();
                            int originHeight = resource.getIntrinsicHeight();

                            // Writes the shared field, so pages bound later reuse this image's
                            // ratio, and then updates this page's image directly.
                            DimensionRatio = setDisplayDimensionRatio(originWidth, originHeight);
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img.getLayoutParams();
                            params.dimensionRatio = DimensionRatio;
                            return false;
                        }
                    })
                    .fitCenter()
                    .into(img);
            // A recycled view gets a fresh listener on each bind, so a tap always opens the link
            // of the position last bound to it.
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onClickItemListener != null) {
                        onClickItemListener.onLinkClick(itemList.get(position).linkUrl);
                    }
                }
            });

            container.addView(v);
        return v;
    }

    interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    public void setOnChangeStyleListener(OnLinkClickListener ls) {
        this.onClickItemListener = ls;
    }
}
