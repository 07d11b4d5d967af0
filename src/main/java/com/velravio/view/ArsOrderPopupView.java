/*
 * Shows a dialog for ordering the product currently on air, with its content hidden until product
 * data arrives. The constructor binds views and buttons, then asks NetworkUtil for the data. The
 * callback runs parseOnairData, which stores each field with a has-flag; when parsing succeeds,
 * showPriceByType reads those flags to fill or hide each price row for the reply's display type.
 * Button clicks open a direct order page, dial through CallToApp and send a log request, or place
 * a phone call. dismiss stops the bell sound, clears MainActivity.arsOrderDialog and resets every
 * has-flag.
 */
package com.velravio.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravio.MainActivity;
import com.velravio.R;
import com.velravio.WebUriName;
import com.velravio.api.ApiResponseTvOnair;
import com.velravio.api.Callback;
import com.velravio.api.NetworkUtil;
import com.velravio.calltoapp.CallToApp;
import com.velravio.util.SettingUserPreference;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.NumberFormat;

/*
*   방송 중 상품 정보를 받아 ARS 주문 팝업뷰를 띄운다.
* */
public class ArsOrderPopupView extends Dialog implements View.OnClickListener {

    // main
    MainActivity activity;
    Context context;
    SettingUserPreference preference;

    // UI - layout
    RelativeLayout  discountLayout;
    LinearLayout    contentLayout;
    LinearLayout    loadingLayout;
    LinearLayout    originalPriceLayout;
    LinearLayout    couponLayout;
    LinearLayout    finalPriceLayout;
    LinearLayout    previousPriceLayout;
    LinearLayout    resultLayout;

    // UI - common
    TextView headerText;
    TextView messageText;
    TextView goodsNameText;
    TextView discountRateText;
    TextView detailText;
    TextView originalPriceText;
    TextView previousPriceText;
    TextView totalLabelText;
    TextView couponPriceText;
    TextView monthsText;
    TextView extraPriceText;
    TextView finalPriceText;
    TextView footerText;
    TextView bottomPriceText;

    // UI - button
    Button closeButton;
    Button orderButton;
    Button callButton;
    Button appCallButton;

    // server data & variables
    final int timeoutMillis = 3000;
    /**
     * Shown in messageText when the reply lacks required fields or handling it throws.
     */
    final String connectionMessage = "서비스 연결이 지연되고 있습니다. ARS주문하기 또는 상단원 연결을 선택하여 주시기 바랍니다.";

    /**
     * The literal text "null" counts as no value, the same as an empty string, in isValidValue.
     */
    final String nullText = "null";

    /**
     * Kept as text because these values are only shown, never used in arithmetic.
     */
    String norestMonths = null;
    String goodsName = null;
    String goodsCode = null;

    /**
     * Each value below is meaningful only while its has-flag is true. The flags start false, and
     * dismiss sets them false again.
     */
    double discountRate;
    double originalPrice;
    double previousPrice;
    int    displayType;
    double couponPrice;
    double finalPrice;

    /**
     * Set by parseOnairData when a field is present and valid; read by showPriceByType for layout
     * and by onClick for the goods code.
     */
    boolean hasDiscountRate  = false;
    boolean hasOriginalPrice = false;
    boolean hasNorestMonths  = false;
    boolean hasPreviousPrice = false;
    boolean hasDisplayType   = false;
    boolean hasCouponPrice   = false;
    boolean hasFinalPrice    = false;
    boolean hasGoodsName     = false;
    boolean hasGoodsCode     = false;


    // constructor
    public ArsOrderPopupView(Context context, MainActivity activity, SettingUserPreference preference) {
        super(context);

        this.activity   = activity;
        this.context    = context;
        this.preference = preference;

        // The no-title feature must be requested before setContentView, and views can be looked up
        // only after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ars_order_popup_view);

        // bind ui
        bindViews();
        // Views are bound before typefaces are applied and before the request is sent, because
        // applyTypefaces and the callback both write into the bound text views.
        bindButtons();
        applyTypefaces();

        // get tv goods data
        NetworkUtil.getTvAirGoods(new Callback() {
            // Receives the reply as an untyped value and either shows the priced layout or the
            // connection message.
            @Override
            public void callback(Object value) {

                try {
                    // A value that is not an ApiResponseTvOnair throws ClassCastException here and
                    // reaches the catch, which shows connectionMessage. A null value passes the
                    // cast, and parseOnairData then returns false.
                    ApiResponseTvOnair response = (ApiResponseTvOnair) value;

                    boolean dataInitResult = parseOnairData(response);

                    // Only a reply with display type, original price and goods name gets the
                    // priced layout. Otherwise the content and result rows stay hidden and only
                    // the message changes.
                    if (dataInitResult) {
                        showPriceByType();
                    } else {
                        messageText.setText(connectionMessage);
                    }
                } catch(Exception e) {
                    messageText.setText(connectionMessage);
                    Log.e("ArsOrderPopupView", "ArsOrderPopupView onPostExecute error : " + e);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close : { // 닫기
                dismiss();
                break;
            }

            // 바로 주문
            case R.id.btn_order: {
                // The order URL opens only when a goods code arrived; without one, the button just
                // closes the dialog.
                if (this.hasGoodsCode) {
                    activity.goURL(WebUriName.getWebName()+"/api/directorder?trackingarea=60000011^8000712^1040165&goods_code="+this.goodsCode);
                }
                dismiss();
                break;
            }

            // CallToApp 으로 전화 연결
            case R.id.btn_call_mobile : {

                // Dials the number held by the activity through CallToApp, then sends the call log
                // in the background, closes the dialog and moves the app's task to the back.
                CallToApp.getInstance(context).callTargetNumber(activity.mCallToAppCheckedNumber);

                // Starting the log task is wrapped in a try, so a failure to start it still lets
                // the dialog close afterwards.
                try {
                    new LogCallTask().execute();
                } catch (Exception e) {
                    Log.e("ArsOrderPopupView", "ArsOrderPopupView wise log http call error : " + e);
                }
                dismiss();
                if(activity != null) activity.moveTaskToBack(true);
                break;
            }

            // 전화 연결
            case R.id.btn_call_app: {
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0800000000"));
                // Without CALL_PHONE permission the click returns early and the dialog stays open;
                // this method does not request the permission.
                if (ActivityCompat.checkSelfPermission(context,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                activity.startActivity(callIntent);
                dismiss();
                break;
            }
        }
    }

    /*
    *   dismiss popup view
    *   init variables
    * */
    @Override
    public void dismiss() {
        // Stops the bell started in showPriceByType and clears MainActivity's static reference to
        // this dialog. The has-flags are then reset so a reused instance shows no values from an
        // earlier reply.
        MainActivity.callToApp.stopSound();
        MainActivity.arsOrderDialog = null;
        hasDiscountRate  = false;
        hasOriginalPrice = false;
        hasNorestMonths  = false;
        hasPreviousPrice = false;
        hasDisplayType   = false;
        hasCouponPrice   = false;
        hasFinalPrice    = false;
        hasGoodsName     = false;
        hasGoodsCode     = false;
        super.dismiss();
    }

    /*
    *   bind layout components
    * */
    private void bindViews() {
        discountLayout      = (RelativeLayout) findViewById(R.id.layout_discount);
        contentLayout       = (LinearLayout) findViewById(R.id.layout_content);
        loadingLayout       = (LinearLayout) findViewById(R.id.layout_loading);
        originalPriceLayout = (LinearLayout) findViewById(R.id.layout_original_price);
        couponLayout        = (LinearLayout) findViewById(R.id.layout_coupon);
        finalPriceLayout    = (LinearLayout) findViewById(R.id.layout_final_price);
        previousPriceLayout = (LinearLayout) findViewById(R.id.layout_previous_price);
        resultLayout        = (LinearLayout) findViewById(R.id.layout_result);

        headerText          = (TextView) findViewById(R.id.txt_header);
        messageText         = (TextView) findViewById(R.id.txt_message);
        goodsNameText       = (TextView) findViewById(R.id.txt_goods_name);
        discountRateText    = (TextView) findViewById(R.id.txt_discount_rate);
        detailText          = (TextView) findViewById(R.id.txt_detail);
        originalPriceText   = (TextView) findViewById(R.id.txt_original_price);
        previousPriceText   = (TextView) findViewById(R.id.txt_previous_price);
        totalLabelText      = (TextView) findViewById(R.id.txt_total_label);
        couponPriceText     = (TextView) findViewById(R.id.txt_coupon_price);
        monthsText          = (TextView) findViewById(R.id.txt_no_rest_months);
        extraPriceText      = (TextView) findViewById(R.id.txt_extra_price);
        finalPriceText      = (TextView) findViewById(R.id.txt_final_price);
        footerText          = (TextView) findViewById(R.id.txt_footer);
        bottomPriceText     = (TextView) findViewById(R.id.txt_bottom_price);

        // hide contents & result layout on default
        contentLayout.setVisibility(View.GONE);
        // Content and result stay hidden until showPriceByType reveals them after a valid reply;
        // on failure they remain hidden.
        resultLayout.setVisibility(View.GONE);
    }

    /*
    *   bind button components
    * */
    private void bindButtons() {
        // All four buttons share this dialog as their listener, and onClick tells them apart by
        // view id.
        closeButton     = (Button) findViewById(R.id.btn_close);
        orderButton     = (Button) findViewById(R.id.btn_order);
        callButton      = (Button) findViewById(R.id.btn_call_mobile);
        appCallButton      = (Button) findViewById(R.id.btn_call_app);

        closeButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        appCallButton.setOnClickListener(this);
    }

    /*
    *   set typefaces
    * */
    private void applyTypefaces() {
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "DroidSans.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "DroidSans-Bold.ttf");
        // The typefaces are applied only when both fonts loaded; otherwise every text view keeps
        // the font set in its layout.
        if (regular != null && bold != null) {
            headerText.setTypeface(regular);
            messageText.setTypeface(regular);
            goodsNameText.setTypeface(bold);
            discountRateText.setTypeface(regular);
            detailText.setTypeface(regular);
            originalPriceText.setTypeface(regular);
            previousPriceText.setTypeface(regular);
            totalLabelText.setTypeface(regular);
            couponPriceText.setTypeface(regular);
            monthsText.setTypeface(regular);
            extraPriceText.setTypeface(regular);
            finalPriceText.setTypeface(regular);
            footerText.setTypeface(regular);
            bottomPriceText.setTypeface(regular);
        }
    }

    /*
    *   parse goods response data
    *   return boolean value of result
    * */
    private boolean parseOnairData(ApiResponseTvOnair response) {
        // Each field is stored only when it is non-null and passes isValidValue. Numeric fields
        // are parsed with Double.valueOf, and the display type with Integer.parseInt. A value that
        // does not parse, such as "12a", throws NumberFormatException; that ends parsing with
        // false, and any flags already set stay true until dismiss.
        boolean initResult = false;

        if (response != null) {
            try {
                if (response.dcRate != null) {
                    if (isValidValue(response.dcRate)) {
                        this.hasDiscountRate = true;
                        this.discountRate = Double.valueOf(response.dcRate);
                    }
                }

                if (response.orgPrice != null) {
                    if (isValidValue(response.orgPrice)) {
                        this.hasOriginalPrice = true;
                        this.originalPrice = Double.valueOf(response.orgPrice);
                    }
                }

                if (response.norestAllotMonths != null) {
                    if (isValidValue(response.norestAllotMonths)) {
                        this.hasNorestMonths = true;
                        this.norestMonths = response.norestAllotMonths;
                    }
                }

                if (response.prevSalePrice != null) {
                    if (isValidValue(response.prevSalePrice)) {
                        this.hasPreviousPrice = true;
                        this.previousPrice = Double.valueOf(response.prevSalePrice);
                    }
                }

                // The display type must be an integer string; "1.0" makes parseInt throw, and the
                // whole parse then fails.
                if (response.displayType != null) {
                    if (isValidValue(response.displayType)) {
                        this.hasDisplayType = true;
                        this.displayType = Integer.parseInt(response.displayType);
                    }
                }

                if (response.tvCouponPrice != null) {
                    if (isValidValue(response.tvCouponPrice)) {
                        this.hasCouponPrice = true;
                        this.couponPrice = Double.valueOf(response.tvCouponPrice);
                    }
                }

                if (response.finalPrice != null) {
                    if (isValidValue(response.finalPrice)) {
                        this.hasFinalPrice = true;
                        this.finalPrice = Double.valueOf(response.finalPrice);
                    }
                }

                if (response.goodsName != null) {
                    if (isValidValue(response.goodsName)) {
                        this.hasGoodsName = true;
                        this.goodsName = response.goodsName;
                    }
                }

                if (response.goodsCode != null) {
                    if (isValidValue(response.goodsCode)) {
                        this.hasGoodsCode = true;
                        this.goodsCode = response.goodsCode;
                    }
                }

                // valid check
                if (hasDisplayType && hasOriginalPrice && hasGoodsName) {
                    // Success needs only display type, original price and goods name. Every other
                    // field may be absent, and its row is then hidden.
                    initResult = true;
                }

            } catch (Exception e) {
                Log.d("ArsOrderPopupView", "ArsOrderPopupView serverDataParsing error : "+e);
            }
        }

        return initResult;
    }

    /*
    *   number separator
    * */
    private String formatPrice(int value) {
        // Groups digits using the device's default locale; for example, 39900 becomes "39,900"
        // where commas group digits. Only 8 integer digits are kept, so a larger value loses its
        // leading digits: 123456789 prints as "23,456,789".
        NumberFormat numFormat = NumberFormat.getInstance();
        numFormat.setMaximumIntegerDigits(8);
        return numFormat.format(value);
    }

    /*
    *   check null & empty string
    * */
    private boolean isValidValue(String value) {
        // Callers check for null first. This rejects the empty string and the literal text "null";
        // for example, "0" is valid and "null" is not.
        if (!value.equals(nullText) && !value.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /*
    *   display type 별로 화면을 구성한다.
    * */
    private void showPriceByType() {
        // A display type other than 1, 2 or 3 fills nothing, but the content is still revealed
        // below with the layout's defaults.
        switch (displayType) {
            case 1 :
                // show goods name
                if (hasGoodsName) {
                    goodsNameText.setText(goodsName);
                } else {
                    goodsNameText.setVisibility(View.GONE);
                }

                // discount rate
                if (hasDiscountRate) {
                    // Rates and prices are cast to int before display, which drops any fraction: a
                    // rate of 15.7 shows as "15%".
                    discountRateText.setText((int) discountRate + "%");
                } else {
                    discountLayout.setVisibility(View.GONE);
                }

                // original price
                if (hasOriginalPrice) {
                    originalPriceText.setText(formatPrice((int) originalPrice) + "원");
                    bottomPriceText.setText(formatPrice((int) originalPrice) + "원");

                    // strike out text
                    if (hasDiscountRate || hasCouponPrice) {
                        // The original price is struck through when a discount or coupon applies.
                        // If a previous price exists, the previous price line carries the strike
                        // instead.
                        if (!hasPreviousPrice) {
                            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    }
                } else {
                    originalPriceLayout.setVisibility(View.GONE);
                }

                // previous price
                if (hasPreviousPrice) {
                    previousPriceText.setText("(기존가 "+ formatPrice((int) previousPrice) + "원)");
                    previousPriceText.setPaintFlags(previousPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    previousPriceLayout.setVisibility(View.GONE);
                }

                // coupon price
                if (hasCouponPrice) {
                    couponPriceText.setText(formatPrice((int) couponPrice) + "원 ");
                } else {
                    couponLayout.setVisibility(View.GONE);
                }

                // norest allot months
                if (hasNorestMonths) {
                    monthsText.setText("(무) "+norestMonths);
                } else {
                    monthsText.setVisibility(View.GONE);
                }

                // final
                if (hasFinalPrice) {
                    finalPriceText.setText(formatPrice((int) finalPrice) + "원");
                } else {
                    finalPriceLayout.setVisibility(View.GONE);
                }
                break;

            // Type 2 matches type 1, except the discount row is always hidden and the original
            // price is never struck through.
            case 2 :
                // show goods name
                if (hasGoodsName) {
                    goodsNameText.setText(goodsName);
                } else {
                    goodsNameText.setVisibility(View.GONE);
                }

                // discount rate
                discountLayout.setVisibility(View.GONE);

                // original price
                if (hasOriginalPrice) {
                    originalPriceText.setText(formatPrice((int) originalPrice) + "원");
                    bottomPriceText.setText(formatPrice((int) originalPrice) + "원");
                } else {
                    originalPriceLayout.setVisibility(View.GONE);
                }

                // previous price
                if (hasPreviousPrice) {
                    previousPriceText.setPaintFlags(previousPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    previousPriceText.setText("(기존가 "+ formatPrice((int) previousPrice) + "원)");
                } else {
                    previousPriceLayout.setVisibility(View.GONE);
                }

                // coupon price
                if (hasCouponPrice) {
                    couponPriceText.setText(formatPrice((int) couponPrice) + "원 ");
                } else {
                    couponLayout.setVisibility(View.GONE);
                }

                // norest allot months
                if (hasNorestMonths) {
                    monthsText.setText("(무) "+norestMonths);
                } else {
                    monthsText.setVisibility(View.GONE);
                }

                // final
                if (hasFinalPrice) {
                    finalPriceText.setText(formatPrice((int) finalPrice) + "원");
                } else {
                    finalPriceLayout.setVisibility(View.GONE);
                }
                break;

            // Type 3 shows a total: the label becomes the total label, the coupon row shows the
            // original price, and the months text gains the tax note. The original, previous and
            // final rows are hidden.
            case 3 :
                // show goods name
                if (hasGoodsName) {
                    goodsNameText.setText(goodsName);
                } else {
                    goodsNameText.setVisibility(View.GONE);
                }

                // discount rate
                discountLayout.setVisibility(View.GONE);

                // original price
                originalPriceLayout.setVisibility(View.GONE);
                // originalPrice needs no has-check here, because showPriceByType runs only after
                // parseOnairData required it.
                bottomPriceText.setText(formatPrice((int) originalPrice) + "원");

                // previous price
                previousPriceLayout.setVisibility(View.GONE);

                // total price label
                totalLabelText.setText("총상품가 ");

                // coupon price
                couponPriceText.setText(formatPrice((int) originalPrice) + "원 ");

                // norest allot months
                if (hasNorestMonths) {
                    monthsText.setText("(유류세+TAX 포함) (무) " + norestMonths);
                } else {
                    monthsText.setText("(유류세+TAX 포함)");
                }

                // no final price
                finalPriceLayout.setVisibility(View.GONE);
                break;
        }
        // hide loading progress
        loadingLayout.setVisibility(View.GONE);
        // The rows are filled before the loading layout is swapped for the content, so the first
        // visible frame already shows the final prices.
        contentLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        // The bell plays through MainActivity's shared CallToApp instance, which dismiss stops
        // again.
        MainActivity.callToApp.callToAppSoundTimer(R.raw.bell001_once, 1200);
    }


    // 전화 연결 로그 전송
    private class LogCallTask extends AsyncTask<Void, Void, String> {
        /**
         * Reads the whole response body on a background thread and joins its lines with no
         * separators. Any error is logged and returns null, and the reader is closed in finally in
         * every case.
         */
        @Override
        protected String doInBackground(Void... params) {
            //http 호출
            StringBuilder result = new StringBuilder();
            publishProgress();
            BufferedReader bf = null;
            try {
                URL url = new URL(WebUriName.getWebName()+"/log?trackingarea=60000011^8000712^1040166");
                bf = new BufferedReader(new InputStreamReader(url.openStream()));
                String line;
                while ((line = bf.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                Log.e("ArsOrderPopupView","ArsOrderPopupView wish log http call error : "+e);
                return null;
            } finally {
                if (bf != null) {
                    try {
                        bf.close();
                    } catch (Exception ignored) {
                    }
                }
            }

            return result.toString();
        }
    }
}
