/*
 * Holds the settings for a video player view: source and image strings, pmode flags, drag and move
 * behaviour, position, limit and area rectangles, callback pairs, control-view hold times and
 * playback flags. The constructor stores the screen size and fills every field with a default.
 * parseOptions then walks the keys of a JSONObject and overwrites only the fields whose keys it
 * recognizes, ignoring all others. Fractional position, limit and area values are turned into
 * pixels with the screen size given to the constructor. The first JSON or number error ends
 * parsing, so fields set before it keep their new values and the rest keep their old ones.
 */
package com.velravio.common.thirdparty.hnsplayer;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PlayerConfig class for Player configuration
 *
 */
public class PlayerConfig {

    public String src;
    public String image;
    /**
     * Set by the "pmode" object: "p" for x makes it true, "r" makes it false, and any other value
     * leaves it as it was. The y, w and h flags follow the same rule.
     */
    public boolean xPmodeEnabled;
    public boolean yPmodeEnabled;
    public boolean wPmodeEnabled;
    public boolean hPmodeEnabled;
    public boolean moveMode;
    public PlayerViewState.DragMode dragMode;
    /**
     * Set by "dtype": "up" or "down" selects the direction, and any other string leaves the DOWN
     * default.
     */
    public PlayerViewState.DragDirection dragType;
    public boolean attach;
    /**
     * Every side starts at -1, and a side that "limit" does not name keeps that value.
     */
    public Rect limitRect;
    public int screenWidth;
    public int screenHeight;
    public boolean status;
    public boolean live;
    /**
     * Filled from "rarea". Every side starts at 0, and a side that is not named stays 0.
     */
    public Rect areaRect;
    /**
     * Held in pixels after parsing, even when the option gave a fraction of the screen size.
     */
    public int positionX;
    public int positionY;
    public int positionWidth;
    public int positionHeight;
    /**
     * Parallel to callbackValues: the key at index i belongs to the value at the same index.
     */
    public ArrayList<String> callbackKeys;
    public ArrayList<String> callbackValues;
    /**
     * 동영상 controlview hold
     */
    public int controlViewHold;
    /**
     * 동영상 정지 controlview hold
     */
    public int controlViewHoldPause;
    /**
     * 음소거 mute
     */
    public boolean mute;
    /**
     * PlayerView에 제공해줄 상세페이지 url
     */
    public String controlUrl;
    /**
     * 자동 재생
     */
    public boolean autoplay;
    /**
     * 스와이프 탐색기능
     */
    public boolean swipeSeek;
    /**
     * 탐색기능의 이동시간
     */
    public int swipeSeekTime;
    /**
     * 전체화면만
     */
    public boolean onlyFull;
    /**
     * 화면 자동 회전
     */
    public boolean deviceOrientEnable;
    /**
     * 퍼센티지 (최대 100)
     */
    public int revolumePercent;
    /**
     * 세로화면 풀스크린
     */
    public boolean verticalFull;
    /**
     * 두개영상 채널
     */
    public String twoChannel;
    public int twoStartTime;

    /**
     * PlayerConfig constructor
     *
     * @param screenWidth    device screen width
     * @param screenHeight    device screen height
     */
    public PlayerConfig(int screenWidth, int screenHeight) {

        // Stored first because parseOptions multiplies fractional values by these sizes. A config
        // built with 0 turns every fractional value into 0.
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        this.src = "";
        this.image = "";
        this.live = true;
        this.attach = false;

        this.xPmodeEnabled = true;
        this.yPmodeEnabled = true;
        this.wPmodeEnabled = true;
        this.hPmodeEnabled = true;

        this.moveMode = true;
        this.limitRect = new Rect();
        // -1 on each side lets a limit side the options never set be told apart from a real 0
        // coordinate.
        this.limitRect.set(-1, -1, -1, -1);

        this.areaRect = new Rect();

        this.status = false;
        this.dragMode = PlayerViewState.DragMode.ZOOM;
        this.dragType = PlayerViewState.DragDirection.DOWN;

        this.positionX = 0;
        this.positionY = 0;
        this.positionWidth = 0;
        this.positionHeight = 0;

        this.callbackKeys = new ArrayList<>();
        this.callbackValues = new ArrayList<>();

        if (!this.callbackKeys.isEmpty()) this.callbackKeys.clear();
        if (!this.callbackValues.isEmpty()) this.callbackValues.clear();

        // Both hold times default to 3000 and can be replaced by "controlviewhold" and
        // "controlviewhold_pause".
        this.controlViewHold = 3000;
        this.controlViewHoldPause = 3000;
        this.mute = false;
        this.controlUrl = "";
        this.autoplay = true;
        this.swipeSeek = false;
        this.swipeSeekTime = 0;
        this.onlyFull = false;
        this.deviceOrientEnable = true;
        // The default 20 is already inside the 0 to 100 range that parseOptions enforces from
        // above.
        this.revolumePercent = 20;
        this.verticalFull = false;

        this.twoStartTime = 0;
        this.twoChannel = "none";
    }

    /**
     * parse options
     */
    public void parseOptions(JSONObject options) {

        // One try covers the whole loop. An exception on any key stops all later keys from being
        // read, but earlier assignments stay in place.
        try {
            Iterator options_keys = options.keys();

            while (options_keys.hasNext()) {
                // Each key is tested against every if below rather than an else-if chain. Keys in
                // a JSONObject are unique, so at most one branch runs per key.
                String key = (String) options_keys.next();

                if (key.equals("src")) {
                    this.src = options.getString(key);
                }

                if (key.equals("image")) {
                    this.image = options.getString(key);
                }

                if (key.equals("pmode")) {
                    // Throws JSONException if "pmode" is not an object, which ends the whole
                    // parse.
                    JSONObject pmode_obj = options.getJSONObject(key);
                    Iterator pmode_keys = pmode_obj.keys();

                    while (pmode_keys.hasNext()) {
                        String pmode_key = (String) pmode_keys.next();
                        // Each value is read as a string, so the "p" and "r" checks compare text.
                        String pmode_key_value = pmode_obj.getString(pmode_key);

                        if (pmode_key.equals("x")) {
                            if (pmode_key_value.equals("p")) this.xPmodeEnabled = true;
                            else if (pmode_key_value.equals("r")) this.xPmodeEnabled = false;
                        }
                        else if (pmode_key.equals("y")) {
                            if (pmode_key_value.equals("p")) this.yPmodeEnabled = true;
                            else if (pmode_key_value.equals("r")) this.yPmodeEnabled = false;
                        }
                        else if (pmode_key.equals("w")) {
                            if (pmode_key_value.equals("p")) this.wPmodeEnabled = true;
                            else if (pmode_key_value.equals("r")) this.wPmodeEnabled = false;
                        }
                        else if (pmode_key.equals("h")) {
                            if (pmode_key_value.equals("p")) this.hPmodeEnabled = true;
                            else if (pmode_key_value.equals("r")) this.hPmodeEnabled = false;
                        }
                    }
                }

                if (key.equals("mmode")) {
                    // A value that getBoolean cannot read as a boolean throws JSONException and
                    // ends parsing. The same holds for every getBoolean key below.
                    this.moveMode = options.getBoolean(key);
                }

                if (key.equals("dmode")) {
                    // Any string other than "none", "move" or "zoom" leaves dragMode unchanged,
                    // which is ZOOM by default.
                    String dmode = options.getString(key);

                    if (dmode.equals("none")) {
                        this.dragMode = PlayerViewState.DragMode.NONE;
                    } else if (dmode.equals("move")) {
                        this.dragMode = PlayerViewState.DragMode.MOVE;
                    } else if (dmode.equals("zoom")) {
                        this.dragMode = PlayerViewState.DragMode.ZOOM;
                    }
                }

                if (key.equals("dtype")) {
                    String dtype = options.getString(key);

                    if (dtype.equals("up")) {
                        this.dragType = PlayerViewState.DragDirection.UP;
                    } else if (dtype.equals("down")) {
                        this.dragType = PlayerViewState.DragDirection.DOWN;
                    }
                }

                if (key.equals("position")) {
                    JSONObject position_value = options.getJSONObject(key);
                    Iterator position_keys = position_value.keys();

                    while (position_keys.hasNext()) {
                        String position_key = (String) position_keys.next();
                        String position_key_value = position_value.getString(position_key);

                        if (position_key.equals("x")) {
                            // A value containing "." is a fraction of the screen width. For
                            // example, "0.5" with screenWidth 1080 gives 540, and "0.33" gives
                            // (int) 356.4 = 356. A value without "." such as "120" is taken as
                            // pixels. "abc" throws NumberFormatException and ends parsing.
                            if (position_key_value.indexOf(".") != -1) this.positionX = (int) (this.screenWidth * Float.parseFloat(position_key_value));
                            else this.positionX = Integer.parseInt(position_key_value);
                        }
                        else if (position_key.equals("y")) {
                            // Vertical values scale by screenHeight instead: "0.25" with
                            // screenHeight 1920 gives 480.
                            if (position_key_value.indexOf(".") != -1) this.positionY = (int) (this.screenHeight * Float.parseFloat(position_key_value));
                            else this.positionY = Integer.parseInt(position_key_value);
                        }
                        else if (position_key.equals("w")) {
                            // Width follows the x rule, so "1.0" is the full screen width.
                            if (position_key_value.indexOf(".") != -1) this.positionWidth = (int) (this.screenWidth * Float.parseFloat(position_key_value));
                            else this.positionWidth = Integer.parseInt(position_key_value);
                        }
                        else if (position_key.equals("h")) {
                            // Height follows the y rule, so "1.0" is the full screen height.
                            if (position_key_value.indexOf(".") != -1) this.positionHeight = (int) (this.screenHeight * Float.parseFloat(position_key_value));
                            else this.positionHeight = Integer.parseInt(position_key_value);
                        }
                    }
                }

                if (key.equals("attach")) {
                    this.attach = options.getBoolean(key);
                }

                if (key.equals("limit")) {
                    JSONObject limit_obj = options.getJSONObject(key);
                    Iterator limit_keys = limit_obj.keys();

                    while (limit_keys.hasNext()) {
                        String limit_key = (String) limit_keys.next();
                        String limit_key_value = limit_obj.getString(limit_key);

                        if (limit_key.equals("l")) {
                            // Left and right scale by screenWidth, and top and bottom by
                            // screenHeight. Each side is written separately, so a partial "limit"
                            // object leaves the other sides at -1 or at a value from an earlier
                            // call.
                            if (limit_key_value.indexOf(".") != -1) this.limitRect.left = (int) (this.screenWidth * Float.parseFloat(limit_key_value));
                            else this.limitRect.left = Integer.parseInt(limit_key_value);
                        }
                        else if (limit_key.equals("t")) {
                            // Top uses screenHeight: "0.1" with screenHeight 2000 gives 200.
                            if (limit_key_value.indexOf(".") != -1) this.limitRect.top = (int) (this.screenHeight * Float.parseFloat(limit_key_value));
                            else this.limitRect.top = Integer.parseInt(limit_key_value);
                        }
                        else if (limit_key.equals("r")) {
                            if (limit_key_value.indexOf(".") != -1) this.limitRect.right = (int) (this.screenWidth * Float.parseFloat(limit_key_value));
                            else this.limitRect.right = Integer.parseInt(limit_key_value);
                        }
                        else if (limit_key.equals("b")) {
                            if (limit_key_value.indexOf(".") != -1) this.limitRect.bottom = (int) (this.screenHeight * Float.parseFloat(limit_key_value));
                            else this.limitRect.bottom = Integer.parseInt(limit_key_value);
                        }
                    }
                }

                if (key.equals("rarea")) {
                    JSONObject limit_obj = options.getJSONObject(key);
                    Iterator limit_keys = limit_obj.keys();

                    while (limit_keys.hasNext()) {
                        String limit_key = (String) limit_keys.next();
                        String limit_key_value = limit_obj.getString(limit_key);

                        if (limit_key.equals("l")) {
                            // "rarea" uses the same fraction-or-pixel rules as "limit", but writes
                            // into areaRect.
                            if (limit_key_value.indexOf(".") != -1) this.areaRect.left = (int) (this.screenWidth * Float.parseFloat(limit_key_value));
                            else this.areaRect.left = Integer.parseInt(limit_key_value);
                        }
                        else if (limit_key.equals("t")) {
                            if (limit_key_value.indexOf(".") != -1) this.areaRect.top = (int) (this.screenHeight * Float.parseFloat(limit_key_value));
                            else this.areaRect.top = Integer.parseInt(limit_key_value);
                        }
                        else if (limit_key.equals("r")) {
                            // Right uses screenWidth, so "1.0" puts the right edge at the screen
                            // width.
                            if (limit_key_value.indexOf(".") != -1) this.areaRect.right = (int) (this.screenWidth * Float.parseFloat(limit_key_value));
                            else this.areaRect.right = Integer.parseInt(limit_key_value);
                        }
                        else if (limit_key.equals("b")) {
                            if (limit_key_value.indexOf(".") != -1) this.areaRect.bottom = (int) (this.screenHeight * Float.parseFloat(limit_key_value));
                            else this.areaRect.bottom = Integer.parseInt(limit_key_value);
                        }
                    }
                }

                if (key.equals("status")) {
                    this.status = options.getBoolean(key);
                }

                if (key.equals("live")) {
                    this.live = options.getBoolean(key);
                }

                if (key.equals("callback")) {
                    JSONObject callback_obj = options.getJSONObject(key);
                    Iterator callback_keys = callback_obj.keys();

                    while (callback_keys.hasNext()) {
                        String callback_key = (String) callback_keys.next();
                        String callback_value = callback_obj.getString(callback_key);

                        // Adding at the current size appends to both lists at the same index,
                        // which keeps them paired. A second parseOptions call appends more pairs
                        // instead of replacing the first ones, so a callback key can appear twice.
                        int size = this.callbackKeys.size();
                        this.callbackKeys.add(size, callback_key);
                        this.callbackValues.add(size, callback_value);
                    }
                }

                if (key.equals("controlviewhold")) {
                    // The value is read as a string and then parsed, so both 5000 and "5000" are
                    // accepted. "5.5" throws NumberFormatException and ends parsing.
                    this.controlViewHold = Integer.parseInt(options.getString(key));
                }

                if (key.equals("controlviewhold_pause")) {
                    this.controlViewHoldPause = Integer.parseInt(options.getString(key));
                }

                if (key.equals("mute")) {
                    this.mute = options.getBoolean(key);
                }

                if (key.equals("controlurl")) {
                    this.controlUrl = options.getString(key);
                }

                if (key.equals("autoplay")) {
                    this.autoplay = options.getBoolean(key);
                }

                if (key.equals("swipeseek")) {
                    this.swipeSeek = options.getBoolean(key);
                }

                if (key.equals("swipeseektime")) {
                    // Parsed the same way as the hold times, so a number or a numeric string is
                    // accepted.
                    this.swipeSeekTime = Integer.parseInt(options.getString(key));
                }

                if (key.equals("onlyfull")) {
                    this.onlyFull = options.getBoolean(key);
                }

                if (key.equals("deviceorienenable")) {
                    this.deviceOrientEnable = options.getBoolean(key);
                }

                if (key.equals("revolumper")) {
                    this.revolumePercent = Integer.parseInt(options.getString(key));
                    // Only the upper bound is clamped: 150 becomes 100, while a negative number is
                    // kept as given.
                    if (this.revolumePercent > 100) this.revolumePercent = 100;
                }

                if (key.equals("verticalfull")) {
                    this.verticalFull = options.getBoolean(key);
                }

                if (key.equals("twochannel")) {
                    // Taken as given. Without this key the field stays "none".
                    this.twoChannel = options.getString(key);
                }

                if (key.equals("twostarttime")) {
                    // Parsed like the other integer options, so a decimal string ends parsing.
                    this.twoStartTime = Integer.parseInt(options.getString(key));
                }
            }
        }
        catch (JSONException e) {
            String err = "JSONException : " + e.toString();
        }
        catch (NumberFormatException e) {
            String err = "NumberFormatException :  " + e.toString();
        }
    }
}
