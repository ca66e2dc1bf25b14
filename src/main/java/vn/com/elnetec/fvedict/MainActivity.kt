/*
 * Hosts the dictionary app's single activity. On creation it copies bundled assets, listens to the
 * whole process lifecycle so an app-open ad can be offered each time the app comes to the
 * foreground, and runs the user-consent flow before starting the Mobile Ads SDK. The Compose UI
 * wraps a theme whose dark flag is saved in the "settings" preferences around a scaffold with a
 * bottom bar and a NavHost of five tab routes plus three detail routes keyed by row id. The bottom
 * bar and MainViewModel share the selected tab index, which is set both by taps and by a
 * destination listener, so a detail screen highlights the tab it was opened from.
 */
package vn.com.elnetec.fvedict

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vn.com.elnetec.fvedict.helper.AssetCopier
import vn.com.elnetec.fvedict.ui.AboutScreen
import vn.com.elnetec.fvedict.ui.AppOpenAdManager
import vn.com.elnetec.fvedict.ui.BookmarkScreen
import vn.com.elnetec.fvedict.ui.DetailScreen
import vn.com.elnetec.fvedict.ui.HistoryScreen
import vn.com.elnetec.fvedict.ui.SearchScreen
import vn.com.elnetec.fvedict.ui.SettingsScreen
import vn.com.elnetec.fvedict.ui.theme.FVEDictTheme

/**
 * Registered with ProcessLifecycleOwner rather than with its own lifecycle, so the observer
 * callbacks below follow the app process moving to the foreground, not this activity alone.
 */
class MainActivity : ComponentActivity(), DefaultLifecycleObserver {
    /**
     * Lazy, so the preferences file is opened on first use, after the activity has a context; the
     * same instance serves both the startup read and the later writes.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        getSharedPreferences("settings", MODE_PRIVATE)
    }
    private lateinit var appOpenAdManager: AppOpenAdManager
    private lateinit var debugSettings: ConsentDebugSettings
    private lateinit var consentInformation: ConsentInformation
    /**
     * Several consent callbacks can each lead to SDK start, so this flag makes sure only the first
     * of them actually starts it.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super<ComponentActivity>.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Called before setContent, so the copy is started before any screen is composed.
        AssetCopier(this).copyAssets()
        appOpenAdManager = AppOpenAdManager(this)
        // Paired with the removal in onDestroy; until then the process-wide lifecycle holds a
        // reference to this activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Read once at startup and used only as the initial theme value; a missing key gives the
        // light theme.
        val isDarkTheme = sharedPreferences.getBoolean("isDarkTheme", false)

        // Debug geography makes the consent SDK treat a test device as being in the EEA, so the
        // consent form path is taken there.
        debugSettings =
            ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .build()

        val params = ConsentRequestParameters
              .Builder()
              .setConsentDebugSettings(debugSettings)
              .setTagForUnderAgeOfConsent(false)
              .build()


        // Ads start on three paths: no form available, after the form closes, or after a failed
        // update. The last two also require canRequestAds to be true.
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
          this,
          params,
          {
              // The consent information state was updated.
              // You are now ready to check if a form is available.
              if (consentInformation.isConsentFormAvailable) {
                  // If a consent form is available, you can now load and display the consent form.
                  UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) {
                      // A form error is only logged; the code still goes on to the consent check
                      // below instead of stopping.
                      if (it != null) {
                          Log.w(TAG, "${it.errorCode}: ${it.message}")
                      }
                      // canRequestAds reflects whatever consent state is stored after the form, so
                      // a declined or failed form can still leave ads allowed.
                      if (consentInformation.canRequestAds()) {
                          initializeMobileAdsSdk()
                      }
                  }
              } else {
                  // If a consent form is not available, you can initialize the Google Mobile Ads SDK.
                  initializeMobileAdsSdk()
              }
          },
          { formError ->
              // Handle the error.
              Log.w(TAG, "${formError.errorCode}: ${formError.message}")
              // If ads can still be requested, attempt to initialize the SDK.
              if (consentInformation.canRequestAds()) {
                  initializeMobileAdsSdk()
              }
          }
        )

        firebaseAnalytics = Firebase.analytics

        setContent {
            // rememberSaveable keeps a toggled theme across configuration changes; the preference
            // value is used only when no saved state exists.
            var darkTheme by rememberSaveable { mutableStateOf(isDarkTheme) }
            val navController = rememberNavController()
            // Keyed on darkTheme, so it reruns after every toggle and writes the new value with
            // apply, which does not block the UI. It also runs once on first composition and
            // writes back the loaded value.
            LaunchedEffect(darkTheme) {
                sharedPreferences.edit().putBoolean("isDarkTheme", darkTheme).apply()
            }
            FVEDictTheme(darkTheme = darkTheme, dynamicColor = false) {
                Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                    MyApp(
                      navController, darkTheme = darkTheme, onThemeChange = { newTheme ->
                        darkTheme = newTheme
                    })
                }
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
        // Runs on every process start, including the first launch, so each return to the
        // foreground asks the ad manager for an ad.
        appOpenAdManager.showAdIfAvailable(this)
    }

    override fun onDestroy() {
        super<ComponentActivity>.onDestroy()
        // Without this removal the process lifecycle would keep calling onStart on a destroyed
        // activity.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    private fun initializeMobileAdsSdk() {
        // getAndSet returns the old value: the first caller sees false and goes on, while every
        // later caller sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        // Initialize the Google Mobile Ads SDK.
        CoroutineScope(Dispatchers.IO).launch {
            // The SDK is started off the main thread on the IO dispatcher; the completion callback
            // only logs and ignores the status it is given.
            MobileAds.initialize(this@MainActivity) { initializationStatus ->
                Log.d(TAG, "Mobile Ads SDK Initialized")
            }
        }
    }

    /**
     * The view model defaults to the activity-scoped instance, so the tab index survives
     * recomposition and configuration changes.
     */
    @Composable
    fun MyApp(
      navController: NavHostController,
      model: MainViewModel = viewModel(),
      darkTheme: Boolean,
      onThemeChange: (Boolean) -> Unit,

    ) {
        Scaffold(bottomBar = {
            BottomNavigationBar(
                navController, model, onTabSelected = { index ->
                    model.selectedTabIndex = index
                })
        }) { innerPadding ->
            Box(
                modifier = Modifier.padding(
                    innerPadding
                )
            ) {
                // The three detail routes show the same DetailScreen and differ only by prefix,
                // which the bottom bar uses to pick the highlighted tab. The rowid path segment is
                // parsed to an Int.
                NavHost(navController = navController, startDestination = "dictScreen") {
                    composable("dictScreen") { SearchScreen(navController = navController) }
                    composable("bookmarks") { BookmarkScreen(navController) }
                    composable("history") { HistoryScreen(navController) }
                    composable("settings") { SettingsScreen(navController, darkTheme, onThemeChange) }
                    composable("about") { AboutScreen(navController) }
                    composable("details/{rowid}") { backStackEntry ->
                        val itemId = backStackEntry.arguments?.getString("rowid") ?: "Unknown"
                        DetailScreen(navController, itemId.toInt())
                    }
                    composable("mdetailsbookmark/{rowid}") { backStackEntry ->
                        val itemId = backStackEntry.arguments?.getString("rowid") ?: "Unknown"
                        DetailScreen(navController, itemId.toInt())
                    }
                    composable("mdetailshistory/{rowid}") { backStackEntry ->
                        val itemId = backStackEntry.arguments?.getString("rowid") ?: "Unknown"
                        DetailScreen(navController, itemId.toInt())
                    }
                }
            }
        }
    }

    @Composable
    fun BottomNavigationBar(
      navController: NavHostController, viewModel: MainViewModel, onTabSelected: (Int) -> Unit
    ) {
        // These three lists run in parallel: index n gives the route, the Vietnamese label and the
        // icon of one tab.
        val screens = listOf("dictScreen", "bookmarks", "history", "settings", "about")
        val titles = listOf("Tra cứu", "Đánh dấu", "Lịch sử", "Cài đặt", "Thông tin")
        val icons = listOf(
            Icons.Default.Search,
            Icons.Default.Star,
            Icons.Default.Refresh,
            Icons.Default.Settings,
            Icons.Default.Info
        )

        // Keyed on the controller, so one listener is added per NavHostController instead of one
        // on every recomposition.
        LaunchedEffect(navController) {
            navController.addOnDestinationChangedListener { _, destination, _ ->

                // Detail routes map back to the tab they were opened from
                val selectedTabIndex = when {
                    destination.route == "dictScreen"               -> 0
                    destination.route == "bookmarks"                -> 1
                    destination.route == "history"                  -> 2
                    destination.route == "settings"                 -> 3
                    destination.route == "about"                    -> 4
                    destination.route?.startsWith("mdetailshistory") == true   -> 2
                    destination.route?.startsWith("mdetailsbookmark") == true  -> 1
                    destination.route?.startsWith("mdetailsfromdetails") == true ||
                      destination.route?.startsWith("details") == true -> 0
                    else                                            -> 0
                }
                println("ROUTER ::::::" + destination.route + " " + selectedTabIndex)
                // The write goes to snapshot state, so the bar recomposes with the new highlight
                // after any navigation, including back presses.
                viewModel.selectedTabIndex = selectedTabIndex
            }
        }

        NavigationBar {
            screens.forEachIndexed { index, _ ->
                val selected = viewModel.selectedTabIndex == index

                NavigationBarItem(
                  selected = selected, onClick = {
                    navController.navigate(screens[index]) {
                        popUpTo("dictScreen") {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                    onTabSelected(index)
                }, icon = {
                    Icon(
                      icons[index],
                      contentDescription = null
                    )
                }, label = {
                    Text(
                      titles[index]
                    )
                }, colors = NavigationBarItemDefaults.colors(
                  selectedIconColor = MaterialTheme.colorScheme.primary,
                  selectedTextColor = MaterialTheme.colorScheme.primary,
                  unselectedIconColor = MaterialTheme.colorScheme.onSurface,
                  unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
                )
            }
        }
    }

    /**
     * Holds only the selected tab. It is backed by mutableIntStateOf, so Compose readers recompose
     * whenever the index changes.
     */
    class MainViewModel : ViewModel() {
        var selectedTabIndex by mutableIntStateOf(0)
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
