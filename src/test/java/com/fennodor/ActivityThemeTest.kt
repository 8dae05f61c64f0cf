/*
 * Builds a fresh themed activity under the default, night and light modes and reads the window
 * background it resolves, expecting the light or dark colour for each. Each check builds a new
 * activity so the theme is resolved at creation under the current preference. The @Before step
 * empties AppCompat's static list of activity delegates, so that changing the night mode does not
 * reach activities that earlier tests in this JVM left behind.
 */
package com.fennodor

import android.app.Application
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.helpers.AttributeHelper
import com.fennodor.superClasses.ActivityTheme
import com.fennodor.theme.AppThemeHandler
import com.fennodor.theme.NightThemeMode
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Screens take the light or dark theme the user chose. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityThemeTest {
    /**
     * An empty subclass, so that Robolectric can build a real ActivityTheme activity.
     */
    class Screen : ActivityTheme()

    /**
     * The night mode is process-wide: changing it recreates every live AppCompat activity. The
     * activities earlier tests left in this JVM belong to their own Applications, as if to other
     * processes, so they are forgotten first.
     */
    @Before
    fun newProcessHasNoActivities() {
        /**
         * Reads a private static AppCompat field by reflection, so this only works while that
         * field keeps this name and stays a mutable collection.
         */
        val delegates = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        delegates.isAccessible = true
        (delegates.get(null) as MutableCollection<*>).clear()
    }

    private fun windowBackgroundOfNewScreen(): Int {
        // setup() takes the activity through create, start and resume, so its theme and window are
        // in place before the attribute is read.
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        return AttributeHelper.get(screen, android.R.attr.windowBackground)
    }

    @Test
    fun theChosenThemeModeIsApplied() {
        val app = RuntimeEnvironment.getApplication()
        // With no saved preference, the light background is expected.
        assertEquals(R.color.theme_light_background, windowBackgroundOfNewScreen())

        AppThemeHandler.setThemeToPref(app, NightThemeMode.Night)
        assertEquals(R.color.theme_dark_background, windowBackgroundOfNewScreen())

        AppThemeHandler.setThemeToPref(app, NightThemeMode.Light)
        assertEquals(R.color.theme_light_background, windowBackgroundOfNewScreen())
    }
}
