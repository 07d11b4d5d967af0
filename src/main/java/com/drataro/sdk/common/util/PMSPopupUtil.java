/*
 * Keeps popup appearance and behaviour settings in one string-keyed map: colours, titles, button
 * names and counts, click listeners and layout resource ids. It saves that map to preferences and
 * restores it, and it finds views by tag and type inside an inflated layout. Setters put values
 * into popupData and getters cast them back, so each key must be written with the type its getter
 * expects. initialize must run before the layout-name setters, setPackageName, save and
 * loadSettings, because they use the context or the "popupUI" preferences, and setPackageName
 * should come before the layout-name setters because they look names up in packageName.
 * saveToPrefs leaves out the activity, and loadSettings swaps in the saved map while keeping the
 * current activity.
 */
package com.drataro.sdk.common.util;

import com.tms.sdk.common.util.StringUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drataro.sdk.IPMSConsts;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.Prefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * As an Externalizable, only what writeExternal writes is kept, which is popupData wrapped in
 * SerializableClass, so context, prefs and packageName never travel. Restoring uses the implicit
 * public no-arg constructor.
 */
public class PMSPopupUtil implements IPMSConsts, Externalizable {

    /**
     * Extends Serializable so that the listener arrays kept in popupData are serializable objects
     * when the map is written out, provided each implementation's own fields are too.
     */
    public interface btnEventListener extends Serializable {
        public abstract void onClick();
    }

    /**
     * Holds every setting under a fixed key, with values that are Boolean, Integer, String,
     * String[], int[], btnEventListener[] or an Activity. It is public, so callers may also put
     * keys directly, such as the xml_* and *_res_id keys whose getters have no matching setter
     * here.
     */
    public HashMap<String, Object> popupData = new HashMap<String, Object>();

    /**
     * Opened by initialize on the private "popupUI" file, and only setPackageName writes to it.
     */
    private transient SharedPreferences prefs = null;
    /**
     * Used by the layout-name setters, saveToPrefs and loadSettings, and null until initialize
     * runs.
     */
    private Context context = null;
    /**
     * The package whose layouts getIdentifier searches. It stays "" until setPackageName sets it.
     */
    private String packageName = "";

    public void initialize(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("popupUI", Context.MODE_PRIVATE);
    }

    /**
     * The colour string is built from alpha, red, green and blue, in that order. If each part
     * becomes two hex digits, (0x11, 0x22, 0x33, 0x44) gives "#44112233".
     */
    public void setPopupBackgroundColor(int red, int green, int blue, int alpha) {
        String r = StringUtil.toHexString(red);
        String g = StringUtil.toHexString(green);
        String b = StringUtil.toHexString(blue);
        String a = StringUtil.toHexString(alpha);

        // the last argument is the alpha channel and goes first
        String rgb = "#" + a + r + g + b;

        popupData.put("popup_background_color", rgb);
    }

    public void setTopLayoutFlag(Boolean flag) {
        popupData.put("top_layout_flag", flag);
    }

    /**
     * Unlike the background colour there is no alpha part, so (0x11, 0x22, 0x33) gives "#112233"
     * if each part becomes two hex digits.
     */
    public void setTopTextColor(int red, int green, int blue) {
        String r = StringUtil.toHexString(red);
        String g = StringUtil.toHexString(green);
        String b = StringUtil.toHexString(blue);
        String rgb = "#" + r + g + b;
        popupData.put("top_text_color", rgb);
    }

    public void setTopTitleText(String title) {
        popupData.put("top_title_text_data", title);
    }

    public void setTopTitleType(String topTitle_type) {
        popupData.put("top_title_type", topTitle_type);
    }

    public void setContentTextColor(int red, int green, int blue) {
        String r = StringUtil.toHexString(red);
        String g = StringUtil.toHexString(green);
        String b = StringUtil.toHexString(blue);

        String rgb = "#" + r + g + b;

        popupData.put("content_text_color", rgb);
    }

    /**
     * Java passes a given array itself as the varargs array, so the map holds the caller's array
     * and later changes to it show through getBottomBtnTextNames.
     */
    public void setBottomBtnTextNames(String... btnNames) {
        popupData.put("bottom_btn_text_name", btnNames);
    }

    /**
     * The getter casts the stored value to btnEventListener[], so the listeners are copied into a
     * btnEventListener[] array. They may be passed as an array or listed one by one.
     */
    public void setBottomBtnRichClickListeners(Object... btnListeners) {
        popupData.put("bottom_btn_rich_clickListener", Arrays.copyOf(btnListeners, btnListeners.length, btnEventListener[].class));
    }

    /**
     * Text-button counterpart of the rich-button setter. Arrays.copyOf throws ArrayStoreException
     * if any element is not a btnEventListener.
     */
    public void setBottomBtnTextClickListeners(Object... btnListeners) {
        popupData.put("bottom_btn_text_clickListener", Arrays.copyOf(btnListeners, btnListeners.length, btnEventListener[].class));
    }

    /**
     * Stored as an Integer; getBottomRichBtnCount unboxes it, so reading before this is set throws
     * NullPointerException.
     */
    public void setBottomRichBtnCount(int number) {
        popupData.put("bottom_rich_btn_count", number);
    }

    public void setBottomTextBtnCount(int number) {
        popupData.put("bottom_text_btn_count", number);
    }


    public void setBottomBtnTextState(Boolean flag) {
        popupData.put("bottom_btn_text_state", flag);
    }

    public void setRichLayoutResName(String resName) {
        // getIdentifier returns 0 when packageName has no layout of that name, and that 0 is
        // stored as it is. A null context (before initialize) throws here.
        int ResID = context.getResources().getIdentifier(resName, "layout", packageName);
        popupData.put("layout_rich_res_id", ResID);

    }

    public void setTextLayoutResName(String resName) {
        int ResID = context.getResources().getIdentifier(resName, "layout", packageName);
        popupData.put("layout_text_res_id", ResID);
    }

    /**
     * The activity stays in memory only: saveToPrefs removes it from the saved copy and
     * loadSettings puts the current one back.
     */
    public void setPopupActivity(Activity currentActivity) {
        popupData.put("popup_activity", currentActivity);
    }


    public void setReadList(String data) {
        popupData.put("read_list", data);
    }

    public void setXmlAndDefaultFlag(Boolean xmlAndDefaultFlag) {
        popupData.put("xml_and_default_flag", xmlAndDefaultFlag);
    }

    /**
     * Null when never set, so unboxing the result into a boolean would throw.
     */
    public Boolean getXmlAndDefaultFlag() {
        return (Boolean) popupData.get("xml_and_default_flag");
    }

    /**
     * Reloads from preferences on every call, so values set since the last save are overwritten
     * whenever saved data decodes. It returns the live map, not a copy.
     */
    public HashMap<String, Object> getSettings() {
        loadSettings();
        return popupData;
    }

    public String[] getXmlRichButtonTagNames() {
        return (String[]) popupData.get("xml_rich_button_tag_name");
    }

    public String[] getXmlRichButtonTypes() {
        return (String[]) popupData.get("xml_rich_button_type");
    }

    public String[] getXmlTextButtonTagNames() {
        return (String[]) popupData.get("xml_text_button_tag_name");
    }

    public String[] getXmlTextButtonTypes() {
        return (String[]) popupData.get("xml_text_button_type");
    }

    public Boolean getBottomBtnTextState() {
        return (Boolean) popupData.get("bottom_btn_text_state");
    }

    public int getBottomBackgroundResId() {
        // Like every int getter here that has no default, unboxing throws NullPointerException
        // when the key was never put.
        return (Integer) popupData.get("bottom_Background_res_id");
    }

    public String getBottomBackgroundColor() {
        return (String) popupData.get("bottom_Background_color");
    }

    public String getBottomBtnTextColor() {
        return (String) popupData.get("bottom_btn_text_color");
    }

    public String getContentBackgroundColor() {
        return (String) popupData.get("content_background_color");
    }

    public int getContentBackgroundResId() {
        return (Integer) popupData.get("content_background_res_id");
    }

    public String getContentTextColor() {
        return (String) popupData.get("content_text_color");
    }

    /**
     * The default of 15 applies only when the key is absent; no setter in this class writes
     * content_text_size.
     */
    public int getContentTextSize() {
        if (popupData.containsKey("content_text_size"))
            return (Integer) popupData.get("content_text_size");
        else
            return 15;
    }

    public String getPopupBackgroundColor() {
        return (String) popupData.get("popup_background_color");
    }

    public Boolean getTopLayoutFlag() {
        return (Boolean) popupData.get("top_layout_flag");
    }

    public int getPopupBackgroundResId() {
        return (Integer) popupData.get("popup_background_res_id");
    }

    /**
     * The stored value must be an int[]; an Integer[] would fail this cast.
     */
    public int[] getBottomBtnResIds() {
        return (int[]) popupData.get("bottom_btn_res_id");
    }

    public String[] getBottomBtnTextNames() {
        return (String[]) popupData.get("bottom_btn_text_name");
    }

    /**
     * Null when no rich listeners were set. Otherwise index must be below the array length: with
     * two listeners set, index 2 throws ArrayIndexOutOfBoundsException.
     */
    public btnEventListener getBottomRichBtnListener(int index) {
        if (popupData.containsKey("bottom_btn_rich_clickListener"))
            return ((btnEventListener[]) popupData.get("bottom_btn_rich_clickListener"))[index];
        else
            return null;
    }

    public btnEventListener getBottomTextBtnListener(int index) {
        if (popupData.containsKey("bottom_btn_text_clickListener"))
            return ((btnEventListener[]) popupData.get("bottom_btn_text_clickListener"))[index];
        else
            return null;
    }

    public int getBottomRichBtnCount() {
        return (Integer) popupData.get("bottom_rich_btn_count");
    }

    public int getBottomTextBtnCount() {
        return (Integer) popupData.get("bottom_text_btn_count");
    }

    public int getBottomBtnTextSize() {
        if (popupData.containsKey("bottom_btn_text_size"))
            return (Integer) popupData.get("bottom_btn_text_size");
        else
            return 15;
    }

    public Activity getPopupActivity() {
        return (Activity) popupData.get("popup_activity");
    }

    public int getRichLayoutResId() {
        return (Integer) popupData.get("layout_rich_res_id");
    }

    public int getTextLayoutResId() {
        return (Integer) popupData.get("layout_text_res_id");
    }

    public String getTopBackgroundColor() {
        return (String) popupData.get("top_background_color");
    }

    public int getTopBackgroundResId() {
        return (Integer) popupData.get("top_background_res_id");
    }

    public String getTopTextColor() {
        return (String) popupData.get("top_text_color");
    }

    /**
     * The title defaults to 25, larger than the 15 used for content and button text.
     */
    public int getTopTextSize() {
        if (popupData.containsKey("top_text_size"))
            return (Integer) popupData.get("top_text_size");
        else
            return 25;
    }

    public String getTopTitleText() {
        return (String) popupData.get("top_title_text_data");
    }

    public int getTopTitleResId() {
        return (Integer) popupData.get("top_title_res_id");
    }

    public String getTopTitleType() {
        return (String) popupData.get("top_title_type");
    }

    /**
     * The name is kept in the "popupUI" file, separate from the "pref_tms" file used by Prefs.
     * commit writes synchronously.
     */
    public void setPackageName(String packageName) {
        // prefs is null before initialize, so edit() would throw here.
        SharedPreferences.Editor setEditor = prefs.edit();


        this.packageName = packageName;

        setEditor.putString("packagename", packageName);
        setEditor.commit();
    }


    public String getReadList() {
        return (String) popupData.get("read_list");
    }

    /**
     * Turns a tag name into the code findViewByTag takes, ignoring case: "ImageView" gives 5.
     * Unknown names give 0, which findViewByTag never matches, and a null tagType throws at
     * toLowerCase.
     */
    @SuppressLint("DefaultLocale")
    public int getViewType(String tagType) {
        CLog.debug(tagType);
        tagType = tagType.toLowerCase();

        if (tagType.equals("textview")) {
            return 1;
        } else if (tagType.equals("linearlayout")) {
            return 2;
        } else if (tagType.equals("webview")) {
            return 3;
        } else if (tagType.equals("progressbar")) {
            return 4;
        } else if (tagType.equals("imageview")) {
            return 5;
        } else if (tagType.equals("button")) {
            return 6;
        } else if (tagType.equals("imagebutton")) {
            return 7;
        } else if (tagType.equals("relativelayout")) {
            return 8;
        }

        return 0;
    }

    /**
     * Returns the first view in breadth-first order that has the requested type and whose tag's
     * string form equals tagName. Types are checked with instanceof, so code 1 also matches
     * Buttons (Button extends TextView) and code 5 also matches ImageButtons.
     */
    public View findViewByTag(View topView, final int tagType, final String tagName) {
        List<View> totalViews = collectViews(topView);

        // Tracks the index of v in totalViews so that the match can be fetched after the loop.
        int position = 0;
        Boolean finish = false;
        for (View v : totalViews) {
            switch (tagType) {
                case 1:
                    if (v instanceof TextView) {
                        if (hasTag(v, tagName)) {
                            finish = true;
                        }
                    }
                    break;
                case 2:
                    if (v instanceof LinearLayout) {
                        if (hasTag(v, tagName)) {
                            finish = true;
                        }
                    }
                    break;
                case 3:
                    if (v instanceof WebView) {
                        if (hasTag(v, tagName)) {
                            finish = true;
                        }
                    }
                    break;
                case 4:
                    if (v instanceof ProgressBar) {
                        if (hasTag(v, tagName)) {
                            finish = true;
                        }
                    }
                    break;
                case 5:
                    if (v instanceof ImageView) {
                        if (hasTag(v, tagName)) {
                            finish = true;
                        }
                    }
                    break;
                case 6:
                    if (v instanceof Button) {
                        if (hasTag(v, tagName)) {
                            finish = true;
                        }
                    }
                    break;
                case 7:
                    if (v instanceof ImageButton) {
                        if (hasTag(v, tagName)) {
                            finish = true;
                        }
                    }
                    break;
                case 8:
                    if (v instanceof RelativeLayout) {
                        if (hasTag(v, tagName)) {
                            finish = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Breaking before position++ leaves position on the matching view.
            if (finish)
                break;

            position++;
        }

        // When nothing matches, position equals the list size and null is returned.
        return finish ? totalViews.get(position) : null;
    }

    /**
     * A view without a tag never matches. The comparison uses toString, so a tag that is not a
     * String matches by its string form.
     */
    private Boolean hasTag(View v, String tagName) {
        Boolean result = false;
        if (v.getTag() != null) {
            if (v.getTag().toString().equals(tagName)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * unVisited works as a FIFO queue through remove(0), so the order is level by level: a root
     * with children A (which holds B) and C gives [root, A, C, B].
     */
    private List<View> collectViews(View topView) {
        List<View> totalViews = new ArrayList<View>();
        List<View> unVisited = new ArrayList<View>();
        unVisited.add(topView);

        while (!unVisited.isEmpty()) {
            View child = unVisited.remove(0);
            totalViews.add(child);
            // Views that are not groups are leaves and add no children.
            if (!(child instanceof ViewGroup)) continue;
            ViewGroup group = (ViewGroup) child;
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) unVisited.add(group.getChildAt(i));
        }

        return totalViews;
    }

    /**
     * Works on a copy so that removing the activity leaves the live popupData unchanged, since
     * Activity is not Serializable. The result is stored in the Prefs file under
     * "pref_popup_setting", and an IOException is only logged, with nothing stored.
     */
    public void saveToPrefs() {
        try {
            // Serialize
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            HashMap<String, Object> savedData = new HashMap<String, Object>(popupData);
            savedData.remove("popup_activity");
            oos.writeObject(new SerializableClass(savedData));
            oos.close();
            // Flag 0 is Base64.DEFAULT, and loadSettings decodes with the same flag.
            String preferences_popup_data = new String(Base64.encodeToString(out.toByteArray(), 0));

            Prefs prefs = new Prefs(context);
            prefs.putString("pref_popup_setting", preferences_popup_data);

        } catch (IOException e) {
            CLog.debug(e.getMessage());
        }
    }

    /**
     * When nothing was saved, getString gives "" and decodes to zero bytes, so the
     * ObjectInputStream constructor throws an IOException that is caught, and popupData is kept.
     */
    public void loadSettings() {
        SerializableClass loadPopupData = null;
        // De-serialize
        Prefs prefs = new Prefs(context);
        String popupDataString = prefs.getString("pref_popup_setting");
        byte[] restored = Base64.decode(popupDataString, 0);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(restored));
            loadPopupData = (SerializableClass) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // The map is replaced only after a successful read. The swap is wholesale, so keys set
        // after the last save are lost, and the activity is copied over because saved data never
        // holds it.
        if (loadPopupData != null) {
            Object popupActivity = popupData.get("popup_activity");
            popupData = loadPopupData.data;
            if (popupActivity != null)
                popupData.put("popup_activity", popupActivity);
        }
    }

    /**
     * Same as saveToPrefs.
     */
    public void save() {
        saveToPrefs();
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        SerializableClass rmap = (SerializableClass) in.readObject();
        popupData = rmap.data;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        SerializableClass rmap = new SerializableClass(popupData);
        out.writeObject(rmap);

    }
}
