// Stand-in for Firebase's Kotlin entry point (Firebase is not served here).
package com.google.firebase

object Firebase
