/*
 * Checks where CoreConfig takes the main config model from. Without saved JSON, or with JSON that
 * fails to parse, the built-in defaults are used. When JSON is saved, it is read from the
 * preference key of the current mode: the normal key, or the box key while box mode is on. Every
 * test clears the held config first, because a model built by an earlier read would otherwise be
 * returned again.
 */
package com.fennodor

import android.app.Application
import android.content.Context
import com.fennodor.helpers.KeyMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app config: the saved config of the current mode, else the built-in defaults. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreConfigTest {
    private lateinit var app: Application

    /**
     * One gateway, TEST_GATE, and one book list order entry, RECENT, which differ from the
     * defaults, so a read-back shows whether the saved JSON or the defaults were used.
     */
    private val oneGateway =
        """{"payment_settings":{"gateways":[{"type":"IPG","name":"TEST_GATE","title":"t","icon":"","default":true}]},
           "book_list":{"order":[{"title":"new","key":"RECENT"}]},"fidibox_available":false}"""

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        CoreConfig.clearMainConfig()
    }

    private fun save(key: String, json: String) {
        // commit() writes synchronously, so the value is in place before the next
        // getMainConfigModel call.
        app.getSharedPreferences("fennodor", Context.MODE_PRIVATE).edit().putString(key, json).commit()
    }

    @Test
    fun withoutSavedConfigTheDefaultsAreUsed() {
        val config = CoreConfig.getMainConfigModel(app)
        assertEquals("SAMAN_PPG", config.paymentSettings.gateways!![0].name)
        assertTrue(config.smartTree!!.isNotEmpty())
        // The defaults also report the box as available.
        assertTrue(FidiboxCheckerMode.getBoxAvailable(app))
    }

    @Test
    fun theSavedConfigOfTheCurrentModeIsRead() {
        save(KeyMapper.FENNODOR_MAIN_CONFIG_KEY, oneGateway)
        val config = CoreConfig.getMainConfigModel(app)
        assertEquals(1, config.paymentSettings.gateways!!.size)
        assertEquals("TEST_GATE", config.paymentSettings.gateways!![0].name)
        assertEquals("RECENT", config.bookList.order!![0].key)

        // in box mode only the box config counts: none is saved, so the defaults come back
        FidiboxCheckerMode.setIsBoxMode(app, true)
        // Box mode is on and no box config is saved yet, so the read falls back to the defaults
        // even though the normal key holds oneGateway.
        assertEquals("SAMAN_PPG", CoreConfig.getMainConfigModel(app).paymentSettings.gateways!![0].name)
        save(KeyMapper.FIDIBOX_MAIN_CONFIG_KEY, oneGateway)
        // Cleared so the next read picks up the box config saved just above rather than the model
        // the read at 180 built.
        CoreConfig.clearMainConfig()
        assertEquals("TEST_GATE", CoreConfig.getMainConfigModel(app).paymentSettings.gateways!![0].name)
        // Box mode is switched back off so later reads in this test process use the normal key
        // again.
        FidiboxCheckerMode.setIsBoxMode(app, false)
    }

    @Test
    fun aBrokenSavedConfigFallsBackToTheDefaults() {
        // Unparseable JSON is not an error for the caller: the defaults come back.
        save(KeyMapper.FENNODOR_MAIN_CONFIG_KEY, "{not json")
        assertEquals("SAMAN_PPG", CoreConfig.getMainConfigModel(app).paymentSettings.gateways!![0].name)
    }
}
