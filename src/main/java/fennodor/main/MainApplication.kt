/*
 * Application class whose generated Hilt base class sets up dependency injection.
 */
package fennodor.main

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MainApplication : Hilt_MainApplication()
