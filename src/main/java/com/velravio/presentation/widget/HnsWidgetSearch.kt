/*
 * Search variant of the home-screen widget provider, with five buttons: search first, then the
 * same four targets as the other widget. Each one opens MainActivity with a server URL. onUpdate
 * drops out on any null argument and logs exceptions from the view build instead of letting them
 * escape. One Intent is reused for every button. Its extras and data are reset before each
 * PendingIntent is made, and the request code rises each time. The one RemoteViews is then pushed
 * to every widget id given.
 */
package com.velravio.presentation.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import app.application.logMessage
import app.resources2.IdResources
import app.resources2.LayoutIds
import app.url.ServerUrls
import com.velravio.presentation.MainActivity

class HnsWidgetSearch : AppWidgetProvider()
{
    override fun onEnabled(context: Context?)
    {
        super.onEnabled(context)
    }

    override fun onReceive(context: Context?, intent: Intent?)
    {
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        context ?: return
        appWidgetManager ?: return
        appWidgetIds ?: return
        try {
            updateWidgetViews(context, appWidgetManager, appWidgetIds)
        }
        catch (exception: Exception) {
            logMessage("HnsWidget::onUpdate::updateWidget::error")
        }
    }

    private fun updateWidgetViews(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray)
    {
        val blankIntent = Intent(context, MainActivity::class.java)

        blankIntent.putExtra("pFLAG", 1)

        val widgetViews = RemoteViews(context.packageName, LayoutIds.hnsWidgetSearch)

        // Request codes run 0 through 4 here, one per button, so no two buttons share a
        // PendingIntent.
        var pendingIntentId = 0
        val items = arrayOf(
            Pair(IdResources.widgetSearch, ServerUrls.webServer + "/search/page?trackingarea=60000016%5E8000811%5E1074495"),
            Pair(IdResources.widgetOnAir, ServerUrls.webServer + "/api/widget/onair?trackingarea=60000016%5E8000811%5E1074493"),
            Pair(IdResources.widgetHome, ServerUrls.webServer + "/main/tap/home?trackingarea=60000016%5E8000811%5E1074498"),
            Pair(IdResources.widgetOrderList, ServerUrls.webServer + "/mypage/order/list?trackingarea=60000016%5E8000811%5E1074496"),
            Pair(IdResources.widgetTvSchedule, ServerUrls.webServer + "/main#tvschedule")
        )
        for (item in items) {
            val itemId = item.first
            // The URL goes both into the pURL extra and into the Intent data; direct stays false.
            blankIntent.putExtra("pURL", item.second)
            blankIntent.putExtra("direct", false)
            blankIntent.data = Uri.parse(item.second)
            // With FLAG_UPDATE_CURRENT, a repeat update refreshes the extras of the PendingIntent
            // for each request code. FLAG_IMMUTABLE keeps the intent fixed once it is handed out.
            widgetViews.setOnClickPendingIntent(
                itemId,
                PendingIntent.getActivity(
                    context,
                    pendingIntentId++,
                    blankIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        // Every id receives the same view tree; if the array is empty, nothing is updated.
        for (appWidgetId in appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, widgetViews)
        }
    }
}
