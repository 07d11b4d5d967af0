/*
 * Supplies one fragment per menu tab to the pager and keeps the tab lists that URL routing depends
 * on. setGnbMenu sorts the menu items by position and fills items together with the pageUrls,
 * currentUrls and pageTags lists on MainApplication, so index i means the same tab in each. Live
 * fragments are found again through the tag FragmentPagerAdapter gives them, and destroyItem keeps
 * the selected tab and its wrap-around neighbors. The update, refresh and URL methods reload,
 * deactivate or release WebFragment pages, and they keep neighbors loaded only when
 * Constants.thirdEnabled is set.
 */
package com.velravio.pager;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velravio.MainApplication;
import com.velravio.R;
import com.velravio.data.GnbMenuItem;
import com.velravio.util.AlertDialogFactory;
import com.velravio.util.Constants;
import com.velravio.util.ServerUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the tab items in display order, and each index matches the MainApplication lists built
     * with them.
     */
    private ArrayList<GnbMenuItem> items = new ArrayList<GnbMenuItem>();

    private FragmentManager fragmentManager;
    private boolean noCheck = false;

    public MainFragmentPagerAdapter(FragmentManager fm) {
        // With this behavior only the selected fragment is resumed.
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentManager = fm;
    }

    /**
     * Tests for neighbors with wrap-around over pageCount tabs. With 5 tabs, 4 and 0 are adjacent
     * both ways, 2 and 3 are adjacent, and 1 and 3 are not. An index is not adjacent to itself
     * unless there is a single tab, where maxPosition 0 makes the first branch true.
     */
    private boolean isAdjacent(int position,int destPosition) {
        int maxPosition = MainApplication.getInstance().pageCount-1;
        if ((destPosition == 0) && (position == maxPosition)) {
            return true;
        } else if ((destPosition == maxPosition) && (position == 0)) {
            return true;
        } else if ((position == (destPosition-1)) || (position == (destPosition+1))) {
            return true;
        } else {
            return false;
        }
    }

    private String buildUrl(GnbMenuItem item) {
        String url = "";
        if (item.getType().equalsIgnoreCase("W")) {
            url = item.getScheme() + "://" + ServerUrls.getWebHost() + item.getPath() + "/" + item.getTag();
        } else {
            url = item.getScheme() + "://" + ServerUrls.getAppHost() + item.getPath() + "/" + item.getTag();
        }

        return url;
    }

    /**
     * All four lists are cleared together so their indexes stay aligned.
     */
    private void clearMenu() {
        items.clear();
        MainApplication.getInstance().pageUrls.clear();
        MainApplication.getInstance().currentUrls.clear();
        MainApplication.getInstance().pageTags.clear();
    }

    /**
     * Sorts the caller's list in place, then rebuilds every per-tab list. When several items
     * report isMainPage, the last one sets mainPageIndex.
     */
    public void setGnbMenu(final ArrayList<GnbMenuItem> gnbItems,String anchor) {
        String log = "setGnbMenu channelCode : " + anchor;
        // 이전 탭 아이템 클리어
        clearMenu();

        // Sort menu item with pos
        Collections.sort(gnbItems, new Comparator<GnbMenuItem>() {
            // Sorts by ascending pos. Collections.sort is stable, so items with equal pos keep
            // their incoming order.
            @Override
            public int compare(GnbMenuItem element1, GnbMenuItem element2) {
                if (element1.getPos()>element2.getPos()) {
                    return 1;
                } else if (element1.getPos()<element2.getPos()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });


        MainApplication.getInstance().pageCount = gnbItems.size();
        for (int i=0;i<gnbItems.size();i++) {
            GnbMenuItem item = gnbItems.get(i);
            if (item.isMainPage()) {
                MainApplication.getInstance().mainPageIndex = i;
                // A non-empty anchor is added as channel_code only to the main tab's currentUrls
                // entry, and pageUrls keeps the plain URL for matching.
                if (anchor!=null && anchor.length()!=0) {
                    MainApplication.getInstance().currentUrls.add(buildUrl(item) + "?channel_code=" + anchor);
                }else {
                    MainApplication.getInstance().currentUrls.add(buildUrl(item));
                }
            }else {
                MainApplication.getInstance().currentUrls.add(buildUrl(item));
            }
            MainApplication.getInstance().pageUrls.add(buildUrl(item));
            MainApplication.getInstance().pageTags.add(item.getTag());

            items.add(item);
        }
    }

    public ArrayList<GnbMenuItem> getItems() {
        return items;
    }

    /**
     * FragmentPagerAdapter tags each fragment "android:switcher:<view id>:<item id>", and
     * getItemId defaults to the position. This finds tab idx only when the pager's id is
     * R.id.viewpager, and returns null when that fragment does not exist.
     */
    public WebPageFragment getFragment2(int idx) {
        return (WebPageFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (getItemId(idx)));
    }

    /**
     * Looks up the fragment at mainPageIndex, not the pager's selected page.
     */
    public WebPageFragment getCurrentFragment() {
        return (WebPageFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + (getItemId(MainApplication.getInstance().mainPageIndex)));
    }

    /**
     * Type W items become WebFragment instances and all other types become TabFragments, each
     * built with the tab index and the track code.
     */
    @Override
    public Fragment getItem(int i) {
        Fragment fragment;

        if (items.get(i).getType().equalsIgnoreCase("W")) {
            fragment = WebFragment.newInstance(1, i,items.get(i).getTrackCode(),items.get(i).getVideoType());
        } else {
            fragment = TabFragments.newInstance(2, i,items.get(i).getTrackCode());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }

    /**
     * Keeps the fragments of the selected tab and its wrap-around neighbors instead of destroying
     * them, unless noCheck is set. pagerPos comes from the pager's getCurrentItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int pagerPos;
        int prev;
        int next;

        ViewPager pager = (ViewPager) container;
        pagerPos = pager.getCurrentItem();

        // Example with 5 tabs and tab 0 selected: prev is 4 and next is 1, so only positions 2 and
        // 3 are destroyed.
        if (pagerPos==0) {
            prev = getCount()-1;
        } else {
            prev = pagerPos-1;
        }
        next = (pagerPos+1) % getCount();

        // With pagerPos -1 no real position matches, so every requested page is destroyed.
        if (pagerPos==-1) {
            prev = -1;
            next = -1;
        }

        // With noCheck set, every requested page is destroyed, including the selected one.
        if (noCheck) {
            String log = "destroyItem [nocheck] position()  : " + position +" , prev : " + prev + " , next : " + next + "curr : " + pagerPos;
            super.destroyItem(container, position, object);
        } else {
            String log = "destroyItem position()  : " + position +" , prev : " + prev + " , next : " + next + "curr : " + pagerPos;
            if ((position==pagerPos) || (position==prev) || (position==next)) {
                // Do not destroy current, previous or next page.
            } else {
                Log.e("ViewPagerTag","destroyItem position : " + position);
                super.destroyItem(container, position, object);
            }
        }

    }

    /**
     * Goes through each live WebFragment. The tab at pagerPos loads url, its neighbors are
     * deactivated and reloaded when Constants.thirdEnabled is set, and the others are released.
     * Fragments that are not WebFragment, and tabs without a live fragment, are skipped.
     */
    public void updateSelectedPage(String url,int pagerPos) {
        WebPageFragment fragment;

        for (int position=0;position<items.size();position++) {
            fragment = getFragment2(position);
            if ((fragment==null) || !(fragment instanceof WebFragment)) {
                continue;
            }
            if (position==pagerPos) {
                fragment.loadUrl(url);
            } else {
                if (isAdjacent(position,pagerPos) && Constants.thirdEnabled) {
                    fragment.setActive(false);
                    ((WebFragment)fragment).reloadContent();
                } else {
                    fragment.release();
                }
            }
        }
    }


    /**
     * Touches only tabs marked personal. Each is deactivated first; then the current tab reloads,
     * neighbors reload when Constants.thirdEnabled is set, and the rest are released.
     */
    public void refreshPersonal(int currentItem) {
        // reload or release the fragments of personal tabs
        for (int position=0;position<items.size();position++) {
            boolean isPersoanl = items.get(position).isPersonal();
            WebPageFragment fragment = getFragment2(position);
            if ((fragment==null) || !(fragment instanceof WebFragment)) {
                continue;
            }
            if (isPersoanl) {
                fragment.setActive(false);
                if (position==currentItem) {
                    ((WebFragment)fragment).reloadContent();
                } else {
                    if (isAdjacent(position,currentItem) && Constants.thirdEnabled) {
                        ((WebFragment)fragment).reloadContent();
                    } else {
                        fragment.release();
                    }
                }
            }
        }
    }
    /**
     * Returns "" instead of throwing for a negative or out-of-range position, a null item, or a
     * missing subtitle.
     */
    public String getSubTitleAt(int position) {
        if (position < 0) {
            return "";
        }

        if( items == null || items.isEmpty() ) {
            return "";
        }

        if( items.size() <= position ) {
            return "";
        }

        if( items.get(position) == null ) {
            return "";
        }

        if( items.get(position).getSubTitle() == null || items.get(position).getSubTitle().isEmpty() ) {
            return "";
        }

        return items.get(position).getSubTitle();
    }

    /**
     * Returns true for any non-empty flag other than "0", including non-numeric values for which
     * getGnbFlag returns 0.
     */
    public boolean hasGnbFlag(int position) {
        if (position < 0) {
            return false;
        }

        if( items == null || items.isEmpty() ) {
            return false;
        }

        if( items.size() <= position ) {
            return false;
        }

        if( items.get(position) == null ) {
            return false;
        }

        if( items.get(position).getGnbFlagType() == null || items.get(position).getGnbFlagType().isEmpty() ) {
            return false;
        }

        return !items.get(position).getGnbFlagType().equals("0");
    }

    /**
     * Uses the same guards as hasGnbFlag and returns 0 for them, for "0", and for text that is not
     * an int. Otherwise it returns the parsed value, so "2" gives 2.
     */
    public int getGnbFlag(int position) {
        if (position < 0) {
            return 0;
        }

        if( items == null || items.isEmpty() ) {
            return 0;
        }

        if( items.size() <= position ) {
            return 0;
        }

        if( items.get(position) == null ) {
            return 0;
        }

        if( items.get(position).getGnbFlagType() == null || items.get(position).getGnbFlagType().isEmpty() ) {
            return 0;
        }

        if (items.get(position).getGnbFlagType().equals("0")) {
            return 0;
        }

        int gnbFlag = 0;
        try {
            gnbFlag = Integer.parseInt(items.get(position).getGnbFlagType());
        } catch (NumberFormatException e) {
            gnbFlag = 0;
        }

        return gnbFlag;
    }

    /**
     * There is no range check here, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public GnbMenuItem getData(int position) {
        return items.get(position);
    }

    public void reloadFragment(int position) {
        refreshFragment(position,false);
    }

    /**
     * A null url reloads the tab's current page after deactivating it, and any other url is
     * loaded. With Constants.thirdEnabled, the neighbors chosen by AlertDialogFactory are then
     * deactivated and reloaded. When the tab has no live fragment nothing happens, neighbors
     * included.
     */
    public void setFragmentUrl(String url,int position) {
        WebPageFragment fragment = getFragment2(position);
        if (fragment==null) {
            return;
        }

        if (url==null) {
            refreshFragment(position,true);
        } else {
            fragment.loadUrl(url);
        }

        if (!Constants.thirdEnabled) {
            return;
        }

        refreshFragment(AlertDialogFactory.getLeftIndex(position),true);
        refreshFragment(AlertDialogFactory.getRightIndex(position),true);
    }

    /**
     * Only WebFragment pages reload, and active true calls setActive(false) first. reloadFragment
     * passes false, so it reloads without that step. A missing fragment is ignored.
     */
    private void refreshFragment(int position,boolean active) {
        String log = " idx : " + position + " , getFragment(idx) :  " + getFragment2(position);
        if (getFragment2(position)==null) {
            return;
        }
        if (getFragment2(position) instanceof WebFragment) {
            if (active) {
                getFragment2(position).setActive(false);
            }
            ((WebFragment) getFragment2(position)).reloadContent();
        }
    }

    /**
     * true turns off the keep-neighbors check in destroyItem, and false turns it back on.
     */
    public void setNoCheck(boolean noCheck) {
        this.noCheck = noCheck;
    }
}
