/*
 * Shows a horizontally scrolling row of tabs tied to a ViewPager whose adapter is an
 * InfinitePagerAdapter, and paints a bar under the selected tab's title that slides while pages
 * are dragged. setViewPager reads the real page count, installs the inner PageChangeListener and
 * calls updateTabs. updateTabs first builds throwaway tabs to measure their natural widths, then
 * derives the shared horizontal padding from the strip width, then builds the real tabs. Page
 * callbacks keep currentPosition and positionOffset current so onDraw can interpolate the bar
 * between two tabs. Each page's tab type, from 1 to 5, picks one of five tab layouts whose
 * decoration sizes come from tabDimens.
 */
package com.velravio.presentation.main.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velravio.MainApplication;

import app.adapter.InfinitePagerAdapter;
import app.resources2.DrawableResources;
import app.resources2.IdResources;
import app.resources2.StyleableAttrs;

import java.util.ArrayList;

/**
 * Extends HorizontalScrollView so its single LinearLayout child can grow wider than the view and
 * be scrolled sideways to keep the selected tab in sight.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The order of these attributes fixes the TypedArray indices read in the constructor: index 0
     * is the text size and index 1 is the text colour.
     */
    private static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    /**
     * Receives the callbacks that the inner PageChangeListener forwards. In onPageScrolled it gets
     * the position already reduced modulo tabCount.
     */
    public ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * Tab type codes as returned by the fragment adapter's getTabType. getTabLeft compares against
     * viewTypeFive, while the switches in measureTabWidths and updateTabs use the same values as
     * literals.
     */
    private final int viewTypeOne = 1;
    private final int viewTypeTwo = 2;
    private final int viewTypeThree = 3;
    private final int viewTypeFour = 4;
    private final int viewTypeFive = 5;

    /**
     * createTitleView tags every title TextView with this value. updateTabStyles and
     * getIndexFromColor look for it among a tab's children, because the title can sit at a
     * different child index in each layout.
     */
    private final String titleTag = "GNB_TAB_TITLE";
    /**
     * Created once in the constructor. setViewPager clears the pager's listeners and then adds
     * this one, so the strip is the only listener that the pager keeps.
     */
    private final PagerSlidingTabStrip.PageChangeListener pageListener;
    private final int extraCount = 2;

    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    /**
     * tabCount is the adapter's real page count, not the infinite item count. currentPosition is
     * the tab index the bar is drawn under, and positionOffset, from 0 to 1, is how far the bar
     * has moved toward the next tab.
     */
    private int tabCount;
    private int currentPosition = 0;
    private float positionOffset = 0;

    /**
     * Colours are ARGB ints. indicatorColor colours both the bar and the selected tab's title, and
     * getIndexFromColor depends on that second use to find the selected tab.
     */
    private int indicatorColor = 0xFF315DFE;
    private int underlineColor = 0xFF315DFE;
    private int dividerColor = 0xFFFFFFFF;
    private boolean shouldExpand = false;
    private boolean allCaps = true;

    /**
     * These sizes start out in dp and the constructor converts them to pixels, so from then on
     * every one of them holds pixels. scrollOffset is how far left of a tab's centre the strip
     * scrolls to, and setViewPager may replace it with half the view width.
     */
    private int scrollOffset = 104;
    private int indicatorHeight = 3;
    private int underlineHeight = 3;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 10;
    private int strokeWidth = 1;
    private int bottomPadding = 5;

    /**
     * textSize is converted from dp to pixels and can then be replaced by android:textSize from
     * XML. It stays in pixels, which is why the title views set it with COMPLEX_UNIT_PX.
     */
    private int textSize = 16;
    private int textColor = 0xFF282A33;
    private Typeface typeface = null;
    private int typefaceStyle = Typeface.BOLD;

    private int subTextSize = 11;
    private int subTextColor = 0xFF7E7F85;

    /**
     * Holds the last scroll target that scrollToTab computed. A repeated identical target causes
     * no scroll. setViewPager resets it to 0 and scrollToCurrentTab overwrites it.
     */
    private int lastScrollX = 0;

    /**
     * Drawable resource that updateTabStyles sets as each tab's background when it is not doing a
     * colour-only refresh.
     */
    private int tabBackground = DrawableResources.tabBackground;

    private Paint indicatorPaint;
    private Paint dividerPaint;

    /**
     * The same two LayoutParams objects are shared by every tab. The expanded one, with width 0
     * and weight 1, makes the tabs split the container width equally when shouldExpand is set.
     */
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    /**
     * Natural tab widths in pixels, padding not included, indexed by tab position.
     * measureTabWidths fills it with exactly tabCount entries, and computeTabPadding and
     * scrollToTab read it.
     */
    int[] tabWidths = null;
    int tabMaxWidth = 45;
    int extraPadding = 15;

    boolean isReady = false;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
        }
    };

    /**
     * Holds five decoration size entries, filled by initTabDimens. Entry 0 supplies margins, 1 is
     * the indicator-tab mark, 2 the icon, 3 the divider, and 4 the highlight mark, whose width
     * getTabLeft also uses.
     */
    private ArrayList<TabDimens> tabDimens = new ArrayList<>();

    /**
     * Inflation constructor. It passes defStyle 0 to the three-argument constructor, which does
     * all the setup.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. The dp defaults are converted to pixels before the XML attributes are
     * read, so an attribute that is missing falls back to a pixel value. Paints and layout params
     * are created last.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pageListener = new PagerSlidingTabStrip.PageChangeListener();

        // Fill-viewport stretches the tab container to at least the strip's width when the tabs
        // are narrower. setWillNotDraw(false) makes onDraw run so the bar can be painted.
        setFillViewport(true);
        setWillNotDraw(false);

        this.tabsContainer = new LinearLayout(context);
        this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // FrameLayout params are used because HorizontalScrollView lays out its child as a
        // FrameLayout does.
        this.tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(this.tabsContainer);

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Example: at density 3.0, 104 dp becomes 312 px. The int cast truncates, so 1 dp at
        // density 1.5 gives 1 px rather than 2.
        this.scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.scrollOffset, dm);
        this.indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.indicatorHeight, dm);
        this.underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.underlineHeight, dm);
        this.dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.dividerPadding, dm);
        this.tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.tabPaddingLeftRight, dm);
        this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.strokeWidth, dm);
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.textSize, dm);
        this.subTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.subTextSize, dm);
        this.bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.bottomPadding, dm);
        this.tabMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.tabMaxWidth, dm);
        this.extraPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.extraPadding, dm);

        // Runs after the same DisplayMetrics has been fetched, so every decoration size is in
        // pixels before any tab builder reads tabDimens.
        this.initTabDimens(dm);

        // get system attrs (android:textSize and android:textColor)
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);

        // getDimensionPixelSize returns pixels. When android:textSize is absent, the
        // already-converted default comes back unchanged.
        this.textSize = a.getDimensionPixelSize(0, this.textSize);
        this.textColor = a.getColor(1, this.textColor);

        a.recycle();

        // Reads the strip's own styleable attributes. Each one is optional and keeps the matching
        // field's current value as its default.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.tabStrip);
        this.indicatorColor = styledAttrs.getColor(StyleableAttrs.tabStripIndicatorColor, this.indicatorColor);
        this.underlineColor = styledAttrs.getColor(StyleableAttrs.tabStripUnderlineColor, this.underlineColor);
        this.dividerColor = styledAttrs.getColor(StyleableAttrs.tabStripDividerColor, this.dividerColor);
        this.indicatorHeight = styledAttrs.getDimensionPixelSize(StyleableAttrs.tabStripIndicatorHeight, this.indicatorHeight);
        this.underlineHeight = styledAttrs.getDimensionPixelSize(StyleableAttrs.tabStripUnderlineHeight, this.underlineHeight);
        this.dividerPadding = styledAttrs.getDimensionPixelSize(StyleableAttrs.tabStripDividerPadding, this.dividerPadding);
        this.tabPaddingLeftRight = styledAttrs.getDimensionPixelSize(StyleableAttrs.tabStripTabPaddingLeftRight, this.tabPaddingLeftRight);
        this.tabBackground = styledAttrs.getResourceId(StyleableAttrs.tabStripTabBackground, this.tabBackground);
        this.shouldExpand = styledAttrs.getBoolean(StyleableAttrs.tabStripShouldExpand, this.shouldExpand);
        this.scrollOffset = styledAttrs.getDimensionPixelSize(StyleableAttrs.tabStripScrollOffset, this.scrollOffset);
        this.allCaps = styledAttrs.getBoolean(StyleableAttrs.tabStripTextAllCaps, this.allCaps);
        styledAttrs.recycle();

        // The paint colour is set in onDraw rather than here, so a later setIndicatorColor takes
        // effect at the next redraw.
        this.indicatorPaint = new Paint();
        this.indicatorPaint.setAntiAlias(true);
        this.indicatorPaint.setStyle(Paint.Style.FILL);

        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setStrokeWidth((float) this.strokeWidth);

        this.defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    /**
     * Binds a built tab to page index position. A click moves the pager and logs an analytics
     * event if the page changed. Padding and the shared layout params are applied last. The last
     * tab gets 10 extra raw pixels on its right: with tabCount 6, position 5 gets rightPadding 10
     * and the others get 0.
     */
    private void addTab(final int position, View tabView) {
        int leftPadding = 0;
        int rightPadding = (this.tabCount - 1 == position) ? 10 : leftPadding;

        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The change flag must be computed before setCurrentItem, because afterwards the
                // current item already equals position. The pager scrolls smoothly only to an
                // adjacent page: from item 3, a click on 4 animates, while a click on 6 jumps.
                boolean change = position != PagerSlidingTabStrip.this.viewPager.getCurrentItem();
                PagerSlidingTabStrip.this.viewPager.setCurrentItem(position, position == PagerSlidingTabStrip.this.viewPager.getCurrentItem() + 1 || position == PagerSlidingTabStrip.this.viewPager.getCurrentItem() - 1);
                if (change) {
                    updateAnalytics();
                }
            }

            // Logs "click_header" with a category and an action. The title is added only when the
            // current GNB menu has an entry at this index, and link_url only when the popup list
            // does. This avoids indexing past lists shorter than the tab row.
            private void updateAnalytics() {
                Bundle bundle = new Bundle();

                bundle.putString("event_category", "APP_header");
                bundle.putString("event_action", "click");

                if (MainApplication.getApplication().getCurrentGnb() != null
                        && MainApplication.getApplication().getCurrentGnb().getGnbMenu().size() > position) {

                    bundle.putString("event_label", MainApplication.getApplication().getCurrentGnb().getGnbMenu().get(position).getTitle());
                    bundle.putString("name", MainApplication.getApplication().getCurrentGnb().getGnbMenu().get(position).getTitle());
                }
                if (MainApplication.getApplication().getPopupList().size() > position) {
                    bundle.putString("link_url", MainApplication.getApplication().getPopupList().get(position));
                }

                FirebaseAnalytics.getInstance(getContext()).logEvent("click_header", bundle);
            }
        });

        tabView.setPadding(tabPaddingLeftRight + leftPadding,
                0, tabPaddingLeftRight + rightPadding, 0);
        // Inserts at index position. updateTabs removes all children first, so container child i
        // is always the tab for page i.
        tabsContainer.addView(tabView, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
    }

    /**
     * Returns the x of the title's left edge in container coordinates, which is the tab's left
     * plus the title's offset inside the tab. For a type 5 tab it moves further left by the
     * highlight width so the bar also covers the mark. Example: tab at 300 with the title at 40
     * and a 36 px mark gives 304. The pager adapter must be an InfinitePagerAdapter.
     */
    private float getTabLeft(int position) {
        View tab = tabsContainer.getChildAt(position);
        View tabInfo = tab.findViewById(IdResources.tabTitle);
        int highlightOffset = 0;
        if (((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getTabType(position) == viewTypeFive) {
            highlightOffset = tabDimens.get(4).width;
        }
        return tab.getLeft() + tabInfo.getLeft() - highlightOffset;
    }

    /**
     * The expression equals tab.getLeft() plus the title's right inside the tab. Example: a tab at
     * 300 with width 200 and its title's right at 150 gives 500 - 50 = 450, which is 300 + 150.
     */
    private float getTabRight(int position) {
        View tab = tabsContainer.getChildAt(position);
        View tabInfo = tab.findViewById(IdResources.tabTitle);
        return tab.getRight() - (tab.getWidth() - tabInfo.getRight());
    }

    /**
     * Builds the small line shown above a title. The colour string comes from the current GNB and
     * is parsed with Color.parseColor. Any exception, such as a null GNB or a bad colour string,
     * falls back to subTextColor.
     */
    private View createSubTextView(String subText) {
        TextView subTab = new TextView(getContext());
        subTab.setText(subText);
        subTab.setGravity(Gravity.CENTER);
        subTab.setSingleLine();
        subTab.setIncludeFontPadding(false);
        subTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
        try {
            subTab.setTextColor(Color.parseColor(MainApplication.Companion.getAppContext().getCurrentGnb().getSubTextColor()));
        } catch (Exception e) {
            subTab.setTextColor(subTextColor);
        }

        subTab.setId(IdResources.tabSubText);
        return subTab;
    }

    /**
     * The tag lets updateTabStyles find the title, and the id tabTitle is the anchor the builders
     * use to place subtext and decorations. A null typeface with the BOLD style gives a bold
     * default font.
     */
    private View createTitleView(String title) {
        TextView title_tab = new TextView(getContext());
        title_tab.setText(title);
        title_tab.setGravity(Gravity.CENTER);
        title_tab.setSingleLine();
        title_tab.setTag(titleTag);
        title_tab.setIncludeFontPadding(false);
        title_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        title_tab.setTypeface(typeface, typefaceStyle);
        title_tab.setId(IdResources.tabTitle);
        return title_tab;
    }

    /**
     * Rebuilds the list as exactly five entries, clearing it first so that repeated calls do not
     * append. The three-argument constructor makes square entries: 13 dp and 5 dp here. The others
     * are 19x17, 16x17 and 12x17 dp.
     */
    private void initTabDimens(DisplayMetrics dm) {
        if (tabDimens == null) {
            tabDimens = new ArrayList<>();
        }
        tabDimens.clear();
        tabDimens.add(new TabDimens(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm)));
        tabDimens.add(new TabDimens(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, dm), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, dm)));
        tabDimens.add(new TabDimens(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm)));
        tabDimens.add(new TabDimens(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, dm)));
        tabDimens.add(new TabDimens(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, dm)));

    }

    /**
     * With no subtext, or only blank subtext, the title is centred vertically, 6 dp below centre,
     * and has no horizontal constraint. With subtext, the title is also centred horizontally and
     * the subtext sits 2 dp above it, centred on the tab.
     */
    private View createDefaultTab(String title, String subText) {
        if (subText == null || subText.trim().isEmpty()) {
            ViewGroup tab = new ConstraintLayout(getContext());
            View title_tab = createTitleView(title);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            title_tab.setLayoutParams(params);
            tab.addView(title_tab);
            return tab;
        } else {
            ViewGroup tab = new ConstraintLayout(getContext());

            View subTab = createSubTextView(subText);
            ConstraintLayout.LayoutParams subParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // The subtext is anchored to tabTitle before the title is added. ConstraintLayout
            // resolves ids when it lays out, so the order in which children are added does not
            // matter.
            subParams.bottomToTop = IdResources.tabTitle;
            subParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            subParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            subParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            subTab.setLayoutParams(subParams);
            tab.addView(subTab);

            View title_tab = createTitleView(title);

            ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            titleParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            titleParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            title_tab.setLayoutParams(titleParams);
            tab.addView(title_tab);
            return tab;
        }
    }

    /**
     * The title is constrained on all four sides with a 6 dp top margin. Non-blank subtext is
     * centred over the title by matching the title's left and right edges, and sits 2 dp above it.
     */
    private View createTabWithSubText(String title, String subText) {
        ViewGroup tab = new ConstraintLayout(getContext());

        View title_tab = createTitleView(title);
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        title_tab.setLayoutParams(titleParams);
        tab.addView(title_tab);

        if (subText == null || subText.trim().isEmpty()) {
            return tab;
        }
        View subTab = createSubTextView(subText);

        ConstraintLayout.LayoutParams subParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        subParams.leftToLeft = IdResources.tabTitle;
        subParams.rightToRight = IdResources.tabTitle;
        subParams.bottomToTop = IdResources.tabTitle;
        subParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        subTab.setLayoutParams(subParams);
        tab.addView(subTab);
        return tab;
    }

    /**
     * Puts the entry-1 mark, 19x17 dp, at the tab's left edge and the title to the right of it.
     * Subtext goes above the title with no gap. Each tab is its own ConstraintLayout, so reusing
     * the id tabDecoration in every tab still leaves it unique within its parent.
     */
    private View createIndicatorTab(String title, String subText) {
        ViewGroup tab = new ConstraintLayout(getContext());

        View indicator = new View(getContext());
        ConstraintLayout.LayoutParams indicatorParam = new ConstraintLayout.LayoutParams(tabDimens.get(1).width, tabDimens.get(1).height);
        indicatorParam.leftMargin = tabDimens.get(1).startMargin;
        indicatorParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        indicatorParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        indicatorParam.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        indicatorParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicator.setLayoutParams(indicatorParam);
        indicator.setBackgroundResource(DrawableResources.tabIndicator);
        indicator.setId(IdResources.tabDecoration);
        tab.addView(indicator);

        if (subText != null && !subText.trim().isEmpty()) {
            View subTab = createSubTextView(subText);

            ConstraintLayout.LayoutParams subParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            subParams.leftToLeft = IdResources.tabTitle;
            subParams.rightToRight = IdResources.tabTitle;
            subParams.bottomToTop = IdResources.tabTitle;
            subTab.setLayoutParams(subParams);
            tab.addView(subTab);
        }

        View title_tab = createTitleView(title);

        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftToRight = IdResources.tabDecoration;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        title_tab.setLayoutParams(titleParams);
        tab.addView(title_tab);
        return tab;
    }

    /**
     * The title and the 5 dp icon are constrained to each other: the title's right goes to the
     * icon's left and the icon's left goes to the title's right. The icon's bottom is tied to the
     * title's top with a -3 dp margin, so it overlaps the title's upper-right corner by 3 dp. The
     * title's left margin is entry 0's end margin, 1 dp.
     */
    private View createIconTab(String title, String subText) {
        ViewGroup tab = new ConstraintLayout(getContext());
        View title_tab = createTitleView(title);
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = tabDimens.get(0).endMargin;
        titleParams.rightToLeft = IdResources.tabDecoration;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        title_tab.setId(IdResources.tabTitle);
        title_tab.setLayoutParams(titleParams);
        tab.addView(title_tab);

        View icon = new View(getContext());
        ConstraintLayout.LayoutParams iconParam = new ConstraintLayout.LayoutParams(tabDimens.get(2).width, tabDimens.get(2).height);
        iconParam.leftToRight = IdResources.tabTitle;
        iconParam.bottomToTop = IdResources.tabTitle;
        iconParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        iconParam.bottomMargin = (int) -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        icon.setLayoutParams(iconParam);
        icon.setBackgroundResource(DrawableResources.tabIcon);
        icon.setId(IdResources.tabDecoration);
        tab.addView(icon);


        if (subText != null && !subText.trim().isEmpty()) {
            View subTab = createSubTextView(subText);
            ConstraintLayout.LayoutParams subParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            subParams.leftToLeft = IdResources.tabTitle;
            subParams.rightToRight = IdResources.tabTitle;
            subParams.bottomToTop = IdResources.tabTitle;
            subParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            subTab.setLayoutParams(subParams);
            tab.addView(subTab);
        }
        return tab;
    }

    /**
     * The entry-3 divider, 16x17 dp, sits at the tab's left edge with a 2 dp top margin. The title
     * follows it after entry 3's 1 dp end margin and also uses a 2 dp top margin, not the 6 dp of
     * the other layouts.
     */
    private View createDividerTab(String title, String subText) {
        ViewGroup tab = new ConstraintLayout(getContext());

        View divider = new View(getContext());
        ConstraintLayout.LayoutParams dividerParam = new ConstraintLayout.LayoutParams(tabDimens.get(3).width, tabDimens.get(3).height);
        dividerParam.leftMargin = tabDimens.get(3).startMargin;
        dividerParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        dividerParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        dividerParam.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        dividerParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        divider.setLayoutParams(dividerParam);
        divider.setBackgroundResource(DrawableResources.tabDivider);
        divider.setId(IdResources.tabDecoration);
        tab.addView(divider);


        if (subText != null && !subText.trim().isEmpty()) {
            View subTab = createSubTextView(subText);
            ConstraintLayout.LayoutParams subParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            subParams.leftToLeft = IdResources.tabTitle;
            subParams.rightToRight = IdResources.tabTitle;
            subParams.bottomToTop = IdResources.tabTitle;
            subTab.setLayoutParams(subParams);
            tab.addView(subTab);
        }

        View title_tab = createTitleView(title);

        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = tabDimens.get(3).endMargin;
        titleParams.leftToRight = IdResources.tabDecoration;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        title_tab.setLayoutParams(titleParams);
        tab.addView(title_tab);

        return tab;
    }

    private View createHighlightTab(String title, String subText) {
        ViewGroup tab = new ConstraintLayout(getContext());

        View highlight = new View(getContext());
        // Duplicating the parent's state lets the mark's drawable follow the selected state that
        // updateTabStyles sets on the tab container.
        highlight.setDuplicateParentStateEnabled(true);
        // Entry 4's width, 12 dp, is the same value getTabLeft subtracts, so the bar for this tab
        // starts at the mark's left edge.
        ConstraintLayout.LayoutParams highlightParam = new ConstraintLayout.LayoutParams(tabDimens.get(4).width, tabDimens.get(4).height);
        highlightParam.leftMargin = tabDimens.get(0).startMargin;
        highlightParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        highlightParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        highlightParam.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        highlightParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        highlight.setLayoutParams(highlightParam);
        highlight.setBackgroundResource(DrawableResources.tabHighlight);
        highlight.setId(IdResources.tabDecoration);
        tab.addView(highlight);

        View title_tab = createTitleView(title);

        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = tabDimens.get(4).endMargin;
        titleParams.leftToRight = IdResources.tabDecoration;
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        title_tab.setLayoutParams(titleParams);
        tab.addView(title_tab);

        if (subText != null && !subText.trim().isEmpty()) {
            View subTab = createSubTextView(subText);

            ConstraintLayout.LayoutParams subParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            subParams.leftToLeft = IdResources.tabTitle;
            subParams.rightToRight = IdResources.tabTitle;
            subParams.bottomToTop = IdResources.tabTitle;
            subTab.setLayoutParams(subParams);
            tab.addView(subTab);
        }
        return tab;
    }


    /**
     * Scrolls so the tab's centre, plus one padding, lands scrollOffset from the left. A left of 0
     * means either the first tab or a tab not yet laid out. Its bounds are then rebuilt from
     * tabWidths, which measureTabWidths must already have filled. Positions 0 to 2 always scroll
     * to 0.
     */
    private void scrollToTab(final int position, final int positionOffset) {
        if (this.tabCount == 0) {
            return;
        }

        if (this.tabsContainer.getChildAt(position) == null) {
            return;
        }

        int newScrollX = this.tabsContainer.getChildAt(position).getLeft();
        int a = this.tabsContainer.getChildAt(position).getRight();
        // Example with unlaid tabs of widths 100, 80, 120, 90, padding 10 and position 3: the left
        // is 120+100+140 = 360 and a is 360+110 = 470. The target is 360+55+10 = 425, and with
        // scrollOffset 200 the scroll is to 225.
        if (newScrollX == 0) {
            for (int i = 0; i < position; i++) {
                newScrollX += (tabWidths[i] + (2 * tabPaddingLeftRight));
            }
            a = newScrollX + (tabWidths[position] + (2 * tabPaddingLeftRight));
        }
        newScrollX += ((a - newScrollX) / 2) + this.tabPaddingLeftRight;
        newScrollX += positionOffset;

        // The first tab at rest keeps its centred value with no offset subtracted. Any other tab,
        // or any drag in progress, is shifted left by scrollOffset.
        if (position > 0 || positionOffset > 0) {
            newScrollX -= this.scrollOffset;
        }

        if (newScrollX != this.lastScrollX) {
            this.lastScrollX = newScrollX;
            if (position <= 2) {
                this.scrollTo(0, 0);
            } else {
                // The target is copied into a final local so the Runnable can use it. The scroll
                // is posted to run 20 ms later on the UI thread, not right away.
                final int fixedScrollX = newScrollX;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PagerSlidingTabStrip.this.scrollTo(fixedScrollX, 0);
                    }
                }, 20);
            }
        }
    }

    /**
     * Sets tabPaddingLeftRight, the padding on each side of every tab, starting from its current
     * value, which an earlier call may already have changed. It requires tabWidths. If the strip
     * has no width yet, it uses the screen width minus 27 dp on each side.
     */
    private void computeTabPadding() {
        int widthOfTabParent = this.getWidth();
        float minPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        if (widthOfTabParent == 0) {
            int fakeMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());
            widthOfTabParent = getResources().getDisplayMetrics().widthPixels - (fakeMargin + fakeMargin);
        }

        // With more than five tabs, the space left after the first four tabs and 66% of the fifth
        // is divided by 9. The result is kept between 5 dp and textSize/2. Example: width 1000 and
        // tabs of 150 leave 400 - 99 = 301, so 33, which is clamped to 24 when textSize is 48.
        if (this.tabCount > 5) {
            int firstTabsWidth = tabWidths[0] + tabWidths[1] + tabWidths[2] + tabWidths[3];
            float remainingWidth = (float) (widthOfTabParent - firstTabsWidth) - (float) (tabWidths[4] * 0.66);
            if (remainingWidth < minPadding * 9.0F) {
                this.tabPaddingLeftRight = (int) minPadding;
            } else {
                this.tabPaddingLeftRight = (int) (remainingWidth / 9.0F);
                if (this.tabPaddingLeftRight > this.textSize / 2) {
                    this.tabPaddingLeftRight = this.textSize / 2;
                }
            }
        }

        int totalTabWidth = 0;
        for (int i = 0; i < tabWidths.length; i++) {
            totalTabWidth += (tabWidths[i] + (2 * this.tabPaddingLeftRight));
        }

        // spread the unused width evenly over all tabs
        if (widthOfTabParent > totalTabWidth && tabWidths.length > 0) {
            this.tabPaddingLeftRight = ((int) this.tabPaddingLeftRight + ((widthOfTabParent - totalTabWidth) / (2 * tabWidths.length)));
        }
    }


    /**
     * Builds each page's tab with the same builder that updateTabs picks, measures it, and stores
     * its width. The tabs are never attached. Their widths leave out tab padding, because addTab
     * applies the padding only later.
     */
    private void measureTabWidths() {
        int tabWith = 0;
        View tab = null;
        if (this.viewPager.getAdapter() instanceof InfinitePagerAdapter) {
            ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter();
        }

        if (this.tabWidths == null || this.tabWidths.length != this.tabCount) {
            this.tabWidths = new int[this.tabCount];
        }

        for (int i = 0; i < this.tabCount; i++) {
            if (this.viewPager.getAdapter() instanceof InfinitePagerAdapter && ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter() != null && ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().hasTabType(i)) {
                switch (((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getTabType(i)) {
                    case 1:
                        tab = createTabWithSubText(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i));
                        break;
                    case 2:
                        tab = createIndicatorTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i));
                        break;
                    case 3:
                        tab = createIconTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i));
                        break;
                    case 4:
                        tab = createDividerTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i));
                        break;
                    case 5:
                        tab = createHighlightTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i));
                        break;
                    default:
                        tab = createDefaultTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i));
                }
            } else {
                tab = createDefaultTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i));
            }

            // UNSPECIFIED is 0 as a bare constant, so it encodes mode UNSPECIFIED with size 0, and
            // the tab reports its natural unconstrained width.
            tab.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            tabWith = tab.getMeasuredWidth();
            this.tabWidths[i] = tabWith;
        }


    }

    /**
     * Finds each tab's title through its tag; if more than one child matches, the last one wins.
     * It colours the title of the pager's current item with indicatorColor and the others with
     * textColor, and sets the selected flag to match. With changeColorOnly set, the background,
     * typeface and all-caps steps are skipped. The first missing child ends the whole loop.
     */
    private void updateTabStyles(boolean changeColorOnly) {
        for (int i = 0; i < this.tabCount; i++) {
            TextView tv;
            View v = this.tabsContainer.getChildAt(i);
            if (v == null)
                return;
            if (!changeColorOnly)
                v.setBackgroundResource(this.tabBackground);

            if (v instanceof TextView) {
                tv = (TextView) v;
            } else {
                tv = null;
                if (v instanceof ViewGroup) {
                    for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                        View child = ((ViewGroup) v).getChildAt(j);
                        if (child.getTag() != null && titleTag.equals(child.getTag())) {
                            tv = (TextView) child;
                        }
                    }
                }
            }

            if (tv != null) {
                if (!changeColorOnly) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                    tv.setTypeface(this.typeface, this.typefaceStyle);
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);

                if (this.viewPager.getCurrentItem() == i) {
                    tv.setTextColor(this.indicatorColor);
                    // Selecting the container view is what drives state-based drawables, including
                    // the highlight mark that duplicates its parent's state.
                    v.setSelected(true);
                } else {
                    tv.setTextColor(this.textColor);
                    v.setSelected(false);
                }
                if (this.allCaps && !changeColorOnly) {
                    tv.setAllCaps(true);
                }
            }
        }
    }

    public int getDividerColor() {
        return this.dividerColor;
    }

    public int getDividerPadding() {
        return this.dividerPadding;
    }

    /**
     * Finds the selected tab by looking for the title whose default text colour equals
     * indicatorColor, which updateTabStyles sets. It returns the application's start offset if no
     * title matches or a child is missing. If textColor equals indicatorColor, tab 0 matches
     * first.
     */
    public int getIndexFromColor() {
        TextView tv;
        for (int i = 0; i < this.tabCount; i++) {
            View v = this.tabsContainer.getChildAt(i);
            if (v == null)
                return MainApplication.Companion.getAppContext().getStartOffset();

            if (v instanceof TextView) {
                tv = (TextView) v;
            } else {
                tv = null;
                if (v instanceof ViewGroup) {
                    for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                        View child = ((ViewGroup) v).getChildAt(j);
                        if (child.getTag() != null && titleTag.equals(child.getTag())) {
                            tv = (TextView) child;
                        }
                    }
                }
            }
            if (tv != null && tv.getTextColors().getDefaultColor() == this.indicatorColor) {
                return i;
            }
        }
        return MainApplication.Companion.getAppContext().getStartOffset();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public int getIndicatorHeight() {
        return this.indicatorHeight;
    }

    public int getScrollOffset() {
        return this.scrollOffset;
    }

    public boolean getShouldExpand() {
        return this.shouldExpand;
    }

    public int getTabBackground() {
        return this.tabBackground;
    }

    public int getTabPaddingLeftRight() {
        return this.tabPaddingLeftRight;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public int getUnderlineColor() {
        return this.underlineColor;
    }

    public int getUnderlineHeight() {
        return this.underlineHeight;
    }

    /**
     * Draws the bar from the current tab's title edges. When the pager is on item 0 while
     * currentPosition is the last tab, it uses tab 0's full bounds instead. During a drag toward
     * any tab but the last, it blends each edge linearly with the next tab's edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.isInEditMode() && this.tabCount != 0 && tabsContainer != null) {
            int height = this.getHeight();
            this.indicatorPaint.setColor(this.indicatorColor);

            if (this.tabsContainer.getChildAt(this.currentPosition) == null) {
                return;
            }

            float left = getTabLeft(this.currentPosition);
            float right = getTabRight(this.currentPosition);

            if (this.viewPager.getCurrentItem() == 0 && this.currentPosition == this.tabCount - 1) {

                if (this.tabsContainer.getChildAt(0) == null) {
                    return;
                }
                left = this.tabsContainer.getChildAt(0).getLeft();
                right = this.tabsContainer.getChildAt(0).getRight();
            }

            if (this.positionOffset > 0.0F && this.currentPosition < this.tabCount - 1) {
                if (this.tabsContainer.getChildAt(this.currentPosition + 1) == null) {
                    return;
                }
                float nextTabLeft = getTabLeft(this.currentPosition + 1);
                float nextTabRight = getTabRight(this.currentPosition + 1);
                // Example: with an offset of 0.25, a left of 100 and a next left of 300, the
                // blended left is 0.25*300 + 0.75*100 = 150.
                left = this.positionOffset * nextTabLeft + (1.0F - this.positionOffset) * left;
                right = this.positionOffset * nextTabRight + (1.0F - this.positionOffset) * right;
            }
            // The bar reaches 10 px past both title edges and ends bottomPadding above the view's
            // bottom. Example: height 150, indicatorHeight 9 and bottomPadding 15 give a bar from
            // y=126 to y=135.
            canvas.drawRect(left - 10.0F, height - this.indicatorHeight - this.bottomPadding,
                    right + 10.0F, height - this.bottomPadding, this.indicatorPaint);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the SavedState produced by onSaveInstanceState. Only the tab position
        // is restored, and the layout request lets the strip lay out again with it.
        PagerSlidingTabStrip.SavedState savedState = (PagerSlidingTabStrip.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPosition = savedState.savedPage;
        this.requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        PagerSlidingTabStrip.SavedState savedState = new PagerSlidingTabStrip.SavedState(superState);
        savedState.savedPage = this.currentPosition;
        return savedState;
    }

    /**
     * Only stored here. It takes effect at the next updateTabStyles(false), which runs from
     * updateTabs and the text-size and padding setters.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        this.invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = ContextCompat.getColor(this.getContext(), resId);
        this.invalidate();
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        this.invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        this.invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = ContextCompat.getColor(this.getContext(), resId);
        this.invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        this.invalidate();
    }

    /**
     * Does not register anything with the pager. The inner listener installed by setViewPager
     * forwards each callback here when the field is set.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /**
     * Read by scrollToTab and scrollToCurrentTab at their next call. A later setViewPager on a
     * laid-out strip overwrites it with half the width.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        this.invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        this.requestLayout();
    }

    /**
     * Only stored. updateTabStyles applies it to the tabs on its next non-colour-only pass.
     */
    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    /**
     * updateTabStyles re-applies the background, text size, typeface and colours. addTab reads the
     * padding when updateTabs rebuilds the tabs, and scrollToTab and computeTabPadding also read
     * it.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        this.updateTabStyles(false);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.updateTabStyles(true);
    }

    public void setTextColorResource(int resId) {
        this.textColor = ContextCompat.getColor(this.getContext(), resId);
        this.updateTabStyles(true);
    }

    /**
     * The value is in pixels, and the title views apply it with COMPLEX_UNIT_PX.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        this.updateTabStyles(false);
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        this.invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = ContextCompat.getColor(this.getContext(), resId);
        this.invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        this.invalidate();
    }

    /**
     * The pager must be an InfiniteViewPager with an adapter, or this throws. The tab count comes
     * from getRealCount. Every listener already on the pager is removed, so other code should use
     * setOnPageChangeListener. Example: at width 1080, scrollOffset becomes 540 and scrollToTab
     * puts the selected tab's centre, plus one padding, at the strip's middle.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        } else {
            this.tabCount = ((InfiniteViewPager) pager).getAdapter().getRealCount();
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(this.pageListener);
            this.lastScrollX = 0;
            if (this.getWidth() != 0) {
                this.scrollOffset = this.getWidth() / 2;
            }
            this.updateTabs();
        }
    }

    /**
     * Rebuilds every tab. Measuring must come before computeTabPadding, which reads tabWidths, and
     * the padding must be final before addTab applies it. Does nothing without a pager and
     * adapter.
     */
    public void updateTabs() {
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            this.tabsContainer.removeAllViews();
            this.measureTabWidths();
            this.computeTabPadding();
            for (int i = 0; i < this.tabCount; i++) {
                this.viewPager.getAdapter();
                // Uses the same type switch as measureTabWidths. If the two ever differ, the
                // widths used for padding and for scrolling stop matching the real tabs.
                if (this.viewPager.getAdapter() instanceof InfinitePagerAdapter && ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter() != null && ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().hasTabType(i)) {
                    switch (((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getTabType(i)) {
                        case 1:
                            this.addTab(i, createTabWithSubText(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i)));
                            break;
                        case 2:
                            this.addTab(i, createIndicatorTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i)));
                            break;
                        case 3:
                            this.addTab(i, createIconTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i)));
                            break;
                        case 4:
                            this.addTab(i, createDividerTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i)));
                            break;
                        case 5:
                            this.addTab(i, createHighlightTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i)));
                            break;
                        default:
                            this.addTab(i, createDefaultTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i)));
                    }
                } else {
                    this.addTab(i, createDefaultTab(this.viewPager.getAdapter().getPageTitle(i).toString(), ((InfinitePagerAdapter) this.viewPager.getAdapter()).getFragmentAdapter().getSubText(i)));
                }
            }

            this.updateTabStyles(false);
            // The first scroll waits for a global layout, when the new tabs have real positions.
            // The listener removes itself so it runs once for each updateTabs call.
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    PagerSlidingTabStrip.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    PagerSlidingTabStrip.this.currentPosition = PagerSlidingTabStrip.this.viewPager.getCurrentItem();
                    PagerSlidingTabStrip.this.scrollToTab(PagerSlidingTabStrip.this.currentPosition, 0);
                }
            });
            // Removing before adding keeps the scroll listener registered only once, however many
            // times updateTabs runs.
            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
    }

    /** Redraws the indicator under the current tab, after the tab widths changed (rotation, popups). */
    public void updateIndicator() {
        // scrollToTab does not move when the target equals lastScrollX, so invalidate is what
        // redraws the bar in that case.
        this.scrollToTab(this.currentPosition, 0);
        this.invalidate();
    }

    public void setScrollerButtonEventListener(ScrollerButtonEventListener scrollerButtonEventListener) {
    }

    /**
     * Takes the selected index from the title colours. Indexes 0 to 2 reset the scroll to 0, as
     * scrollToTab does. Other indexes scroll right away to the tab centre plus padding minus
     * scrollOffset, without scrollToTab's width fallback. The pager then jumps there without
     * animation.
     */
    public void scrollToCurrentTab() {
        if (getIndexFromColor() <= 2) {
            lastScrollX = (0);
            this.scrollTo(0, 0);
        } else if (tabsContainer != null && tabsContainer.getChildAt(getIndexFromColor()) != null) {
            int newScrollX = this.tabsContainer.getChildAt(getIndexFromColor()).getLeft();
            newScrollX += ((this.tabsContainer.getChildAt(getIndexFromColor()).getRight() - newScrollX) / 2) + tabPaddingLeftRight;
            // Storing the target in lastScrollX makes a following scrollToTab call with the same
            // target skip its scroll.
            lastScrollX = (newScrollX - scrollOffset);
            this.scrollTo(lastScrollX, 0);
        }
        if (viewPager != null) {
            this.viewPager.setCurrentItem(getIndexFromColor(), false);
        }
    }

    /**
     * Listens on the pager: it turns pager callbacks into strip state and redraws, then forwards
     * each callback to onPageChangeListener.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (PagerSlidingTabStrip.this.tabCount == 0) {
                return;
            }

            // The infinite adapter reports positions beyond the tab count. Example: raw position
            // 13 with 6 tabs maps to tab 1, and that is the position stored and forwarded.
            position = position % PagerSlidingTabStrip.this.tabCount;
            PagerSlidingTabStrip.this.currentPosition = position;
            PagerSlidingTabStrip.this.positionOffset = positionOffset;
            PagerSlidingTabStrip.this.invalidate();
            if (PagerSlidingTabStrip.this.onPageChangeListener != null) {
                PagerSlidingTabStrip.this.onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (PagerSlidingTabStrip.this.onPageChangeListener != null) {
                PagerSlidingTabStrip.this.onPageChangeListener.onPageScrollStateChanged(state);
            }

        }

        @Override
        public void onPageSelected(int position) {

            // Scrolls to the pager's current item rather than the position argument, then
            // refreshes only the title colours and selected flags. The raw position is what gets
            // forwarded.
            PagerSlidingTabStrip.this.scrollToTab(PagerSlidingTabStrip.this.viewPager.getCurrentItem(), 0);
            PagerSlidingTabStrip.this.updateTabStyles(true);

            if (PagerSlidingTabStrip.this.onPageChangeListener != null) {
                PagerSlidingTabStrip.this.onPageChangeListener.onPageSelected(position);
            }

        }
    }

    /**
     * Holds a decoration's margins and size in pixels, converted by initTabDimens.
     */
    private class TabDimens {
        public int startMargin;
        public int endMargin;
        public int width;
        public int height;

        /**
         * Square form: a single size sets both width and height.
         */
        TabDimens(int startMargin, int endMargin, int widthAndHeight) {
            this.startMargin = startMargin;
            this.endMargin = endMargin;
            this.width = widthAndHeight;
            this.height = widthAndHeight;
        }

        TabDimens(int startMargin, int endMargin, int width, int height) {
            this.startMargin = startMargin;
            this.endMargin = endMargin;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Carries only the tab position on top of the scroll view's own state. writeToParcel and the
     * Parcel constructor must write and read the int in the same order, after the super data.
     */
    static class SavedState extends BaseSavedState {
        int savedPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.savedPage);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild a SavedState from a Parcel through
         * the private Parcel constructor.
         */
        public static final Parcelable.Creator<PagerSlidingTabStrip.SavedState> CREATOR =
                new Parcelable.Creator<PagerSlidingTabStrip.SavedState>() {
                    @Override
                    public PagerSlidingTabStrip.SavedState createFromParcel(Parcel in) {
                        return new PagerSlidingTabStrip.SavedState(in);
                    }

                    @Override
                    public PagerSlidingTabStrip.SavedState[] newArray(int size) {
                        return new PagerSlidingTabStrip.SavedState[size];
                    }
                };
    }

    public interface ScrollerButtonEventListener {
    }
}
