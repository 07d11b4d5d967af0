/*
 * Home-screen widget whose six buttons open MainActivity on fixed web pages built from
 * ServerUrls.getBaseUrl(). updateWidgetViews builds one RemoteViews, attaches a PendingIntent to
 * each button and pushes the same views to every widget id. onReceive runs it on each update
 * broadcast, while onUpdate only calls the superclass.
 */
package com.velravio;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.velravio.util.ServerUrls;

public class HnsWidget extends AppWidgetProvider {

    public void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        // One Intent is reused for all six buttons. Each PendingIntent captures the intent's
        // extras and data when it is created, so overwriting pURL and the data for the next button
        // leaves earlier buttons unchanged.
        Intent urlIntent = new Intent(context, MainActivity.class);
        urlIntent.putExtra("pFLAG", 1);
        String gsGoodUrl = ServerUrls.getBaseUrl() + "/goods/tvview?trackingarea=60000016%5E8000811%5E1074493";
        urlIntent.putExtra("pURL", gsGoodUrl);
        urlIntent.putExtra("direct", false);
        urlIntent.setData(Uri.parse(gsGoodUrl));
        // Each button uses its own request code, 0 to 5. FLAG_CANCEL_CURRENT cancels any existing
        // matching PendingIntent before a new one is made, so a rebuilt widget does not reuse one
        // left from an earlier update.
        PendingIntent pending = PendingIntent.getActivity(context, 0, urlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.widgetGoodsImage, pending);

        // Same path as the live TV button below; only the trackingarea value differs.
        String gsWatchUrl = ServerUrls.getBaseUrl() + "/main/tap/home?trackingarea=60000016%5E8000811%5E1074494";
        urlIntent.putExtra("pURL", gsWatchUrl);
        urlIntent.putExtra("direct", false);
        urlIntent.setData(Uri.parse(gsWatchUrl));
        PendingIntent watchpending = PendingIntent.getActivity(context, 1, urlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_2, watchpending);

        String gsSearchUrl = ServerUrls.getBaseUrl() + "/search/page?trackingarea=60000016%5E8000811%5E1074495";
        urlIntent.putExtra("pURL", gsSearchUrl);
        urlIntent.putExtra("direct", false);
        urlIntent.setData(Uri.parse(gsSearchUrl));
        PendingIntent searchpending = PendingIntent.getActivity(context, 2, urlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_3, searchpending);

        String gsMyOrderUrl = ServerUrls.getBaseUrl() + "/mypage/order/list?trackingarea=60000016%5E8000811%5E1074496";
        urlIntent.putExtra("pURL", gsMyOrderUrl);
        urlIntent.putExtra("direct", false);
        urlIntent.setData(Uri.parse(gsMyOrderUrl));
        PendingIntent ordepending = PendingIntent.getActivity(context, 3, urlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_4, ordepending);

        String gsCartUrl = ServerUrls.getBaseUrl() + "/order/cart?trackingarea=60000016%5E8000811%5E1074497";
        urlIntent.putExtra("pURL", gsCartUrl);
        urlIntent.putExtra("direct", false);
        urlIntent.setData(Uri.parse(gsCartUrl));
        PendingIntent cartpending = PendingIntent.getActivity(context, 4, urlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_5, cartpending);

        String gsLiveTvUrl = ServerUrls.getBaseUrl() + "/main/tap/home?trackingarea=60000016%5E8000811%5E1074498";
        urlIntent.putExtra("pURL", gsLiveTvUrl);
        urlIntent.putExtra("direct", false);
        urlIntent.setData(Uri.parse(gsLiveTvUrl));
        PendingIntent livetvpending = PendingIntent.getActivity(context, 5, urlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_6, livetvpending);

        // Every widget instance gets the same views; an empty id array updates nothing.
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);
        // Only the update broadcast rebuilds the views. The ids come from the manager for this
        // provider class, so every placed instance is refreshed, and any exception is swallowed,
        // leaving the widgets as they were.
        if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())){
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
                updateWidgetViews(context, appWidgetManager, appWidgetIds);
            }catch (Exception e) { }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
