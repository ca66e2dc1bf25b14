// Stand-in for Firebase Analytics (not served here): MainActivity only takes the instance, and it records nothing.
package com.google.firebase.analytics

import com.google.firebase.Firebase

/**
 * Lacks the SDK's logging methods.
 */
class FirebaseAnalytics internal constructor()

private val instance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = instance
