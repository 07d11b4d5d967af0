/*
 * Title bar widget with a left icon, a center title and icon, and a right icon, inflated from a
 * layout into this RelativeLayout. initView binds the child views and click handlers, then
 * applyAttributeSet reads XML attributes that make elements visible and set their content. Public
 * setters and show/hide methods change the same children later. Clicks on the left, center and
 * right areas go to one TitleClickListener as a TitleEventType. In edit mode the attribute
 * constructors skip initView, so the child fields stay null.
 */
package com.pridalio.android.paycologin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.log.Logger;

public class TitleMenuView extends RelativeLayout {
    /**
     * Identifies the tapped area; CENTER covers the whole center layout, title and icon together.
     */
    public enum TitleEventType {
        LEFT,
        RIGHT,
        CENTER
    }

    public interface TitleClickListener {
        void onTitleClicked(TitleEventType type);
    }

    private static final String TAG = TitleMenuView.class.getSimpleName();

    private ImageView leftIcon;
    private RelativeLayout leftIconLayout;

    private ImageView rightIcon;
    private RelativeLayout rightIconLayout;

    private TextView centerTitleView;
    private ImageView centerIcon;

    private RelativeLayout titleBarLayout;

    /**
     * May be null; each click handler checks it, so taps before setTitleClickListener are ignored.
     */
    private TitleClickListener listener;

    public TitleMenuView(Context context) {
        super(context);
        initView(null);
    }

    public TitleMenuView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // When initView is skipped in the layout editor, the null checks in setCenterIcon,
        // setCenterTitle, setLeftIcon and setRightIcon turn those calls into no-ops.
        if (!isInEditMode()) {
            initView(attributeSet);
        }
    }

    public TitleMenuView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        if (!isInEditMode()) {
            initView(attributeSet);
        }
    }

    private void applyAttributeSet(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }

        try {
            TypedArray attributes = getContext().obtainStyledAttributes(attributeSet,
                    R.styleable.com_pridalio_android_paycologin_title_menu_view_style);
            // Only attributes present in the XML are visited, so an element without its attribute
            // keeps the visibility set by the inflated layout.
            int indexCount = attributes.getIndexCount();

            for (int i = 0; i < indexCount; i++) {
                int attributeResId = attributes.getIndex(i);

                if (attributeResId == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_left_menu_icon) {

                    int leftIconResId = attributes.getResourceId(attributeResId, 0);
                    // The description is read by its own index, not through the loop, so it is
                    // found whatever its position among the attributes; an absent description
                    // gives null.
                    String leftIconDescription = attributes.getString(R.styleable.com_pridalio_android_paycologin_title_menu_view_style_left_menu_icon_description);

                    // Both the layout and the icon are made visible, because the click handler
                    // sits on the layout and not on the ImageView.
                    leftIconLayout.setVisibility(View.VISIBLE);
                    leftIcon.setVisibility(View.VISIBLE);
                    leftIcon.setContentDescription(leftIconDescription);
                    leftIcon.setBackgroundResource(leftIconResId);

                } else if (attributeResId == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_right_menu_icon) {

                    int rightIconResId = attributes.getResourceId(attributeResId, 0);
                    String rightIconDescription = attributes.getString(R.styleable.com_pridalio_android_paycologin_title_menu_view_style_right_menu_icon_description);

                    rightIconLayout.setVisibility(View.VISIBLE);
                    rightIcon.setVisibility(View.VISIBLE);
                    rightIcon.setContentDescription(rightIconDescription);
                    rightIcon.setBackgroundResource(rightIconResId);

                } else if (attributeResId == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_title) {

                    String centerTitle = attributes.getString(attributeResId);

                    centerTitleView.setVisibility(View.VISIBLE);
                    centerTitleView.setText(centerTitle);

                } else if (attributeResId == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_icon) {

                    int centerIconResId = attributes.getResourceId(attributeResId, 0);
                    String centerIconDescription = attributes.getString(R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_icon_description);

                    centerIcon.setVisibility(View.VISIBLE);
                    centerIcon.setContentDescription(centerIconDescription);
                    centerIcon.setBackgroundResource(centerIconResId);

                }
            }

            attributes.recycle();

        } catch (Exception exception) {
            Logger.e(TAG, exception.getMessage(), exception);
        }
    }

    private void initView(AttributeSet attributeSet) {
        // With this view as root, the layout is attached to this view and the returned view is
        // this view, so findViewById searches the inflated children.
        View contentView = View.inflate(getContext(), R.layout.com_pridalio_android_paycologin_title_menu_view, this);

        leftIcon = (ImageView) contentView.findViewById(R.id.com_pridalio_android_paycologin_main_left_icon);
        leftIconLayout = (RelativeLayout) contentView.findViewById(R.id.com_pridalio_android_paycologin_titlebar_left_button_layout);

        // 메인 메뉴의 우측 버튼
        rightIcon = (ImageView) contentView.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon);
        rightIconLayout = (RelativeLayout) contentView.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon_layout);

        centerTitleView = (TextView) contentView.findViewById(R.id.com_pridalio_android_paycologin_main_center_title);
        centerIcon = (ImageView) contentView.findViewById(R.id.com_pridalio_android_paycologin_main_center_icon);

        LinearLayout centerTitleLayout = (LinearLayout) contentView.findViewById(R.id.com_pridalio_android_paycologin_main_center_layout);

        titleBarLayout = (RelativeLayout) contentView.findViewById(R.id.com_pridalio_android_paycologin_titlebar_layout);
        // The bar starts white; setBackgroundColor(String) can change it later.
        titleBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // The handler reads the listener field at click time, so setTitleClickListener can be
        // called after construction.
        leftIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(TitleEventType.LEFT);
                }
            }
        });

        centerTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(TitleEventType.CENTER);
                }
            }
        });

        rightIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(TitleEventType.RIGHT);
                }
            }
        });

        // Attributes are applied last because they need the child references bound above.
        applyAttributeSet(attributeSet);
    }

    /**
     * Stops taps on the right area from being handled as clicks; the area stays visible.
     */
    public void blockEventRightButton() {
        rightIconLayout.setClickable(false);
    }

    /**
     * Hides only the title text; the center icon and the center click area are unaffected.
     */
    public void invisibleCenterTitle() {
        centerTitleView.setVisibility(View.GONE);
    }

    /**
     * Hides the whole right area, icon and click target together; visibleRightIconButton shows the
     * layout again without changing the icon's own visibility.
     */
    public void invisibleRightIconButton() {
        rightIconLayout.setVisibility(View.GONE);
    }

    /**
     * Overloads View.setBackgroundColor(int) and colors the inner title bar instead of this view;
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as one
     * missing the leading '#'.
     */
    public void setBackgroundColor(String color) {
        titleBarLayout.setBackgroundColor(Color.parseColor(color));
    }

    public void setCenterIcon(int resId) {
        if (centerIcon != null) {
            centerIcon.setBackgroundResource(resId);
            centerIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setCenterTitle(String title) {
        // A null title leaves the current text and visibility unchanged.
        if (centerTitleView != null && title != null) {
            centerTitleView.setText(title);
            centerTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftIcon(int resId) {
        // Checks leftIcon but also uses leftIconLayout; initView binds both together.
        if (leftIcon != null) {
            leftIcon.setBackgroundResource(resId);
            leftIcon.setVisibility(View.VISIBLE);
            leftIconLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRightIcon(int resId) {
        if (rightIcon != null) {
            // Unlike the other icon setters, this sets the image source rather than the
            // background.
            rightIcon.setImageResource(resId);
            rightIconLayout.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public void visibleRightIconButton() {
        rightIconLayout.setVisibility(View.VISIBLE);
    }
}
