// Stand-in for Firebase Analytics' Kotlin extensions (firebase-analytics-ktx), which Maven Central does not serve.
package com.google.firebase.analytics.ktx

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(null)
