/*
 * Handles two reader settings shown as checkboxes, auto brightness and page turning with the
 * volume keys, both stored in Configuration. onCreateView binds views with ButterKnife and creates
 * a Configuration when newInstance did not supply one. It sets each checkbox from the stored value
 * before attaching listeners, so the initial state does not fire the handlers. Turning auto
 * brightness on copies the system brightness into the activity window. Turning it off tells the
 * parent SettingPageSheet that a setting changed.
 */
package com.zalratec.setting

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.fennodor.reader.R
import net.nightwhistler.pageturner.Configuration

class OtherSettingFragment : Fragment() {

    var isRtl = false
    lateinit var configuration: Configuration

    @BindView(R.id.autoBrightnessSwitch)
    lateinit var autoBrightnessSwitch: CheckBox


    @BindView(R.id.pageTurnWithVolumeSwitch)
    lateinit var pageTurnWithVolumeSwitch: CheckBox

    companion object {
        /**
         * The Configuration is held in a field, not the arguments bundle; retainInstance keeps it
         * across configuration changes, and after process death onCreateView reads it afresh.
         */
        fun newInstance(isRTL: Boolean, configuration: Configuration): OtherSettingFragment {
            val fragment = OtherSettingFragment()
            fragment.isRtl = isRTL
            fragment.configuration = configuration
            return fragment
        }
    }

    private fun onAutoBrightnessChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Reads the checkbox itself; inside the listener this equals isChecked.
        val state = autoBrightnessSwitch.isChecked

        if (state) {
            configuration.setBrightnessAutoControl(true)
            applyScreenBrightness()
        } else {
            configuration.setBrightnessAutoControl(false)
            notifySettingChanged()
        }
    }

    private fun onPageTurnVolumeChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Flips the stored flag instead of using isChecked. It matches the checkbox only because
        // onCreateView starts the two in step.
        configuration.setVolumeKeyNavEnabled(!configuration.isVolumeKeyNavEnabled)
    }


    /**
     * This fragment must be a child of SettingPageSheet, or the cast throws ClassCastException.
     */
    private fun notifySettingChanged() {
        (parentFragment as SettingPageSheet).settingInterface.onChangedSetting()
    }


    private fun applyScreenBrightness() {
        try {
            // "screen_brightness" is the system brightness key. If the setting is missing, the
            // exception is caught and printed and the window is left unchanged.
            val brightnessValue = Settings.System.getInt(requireContext().contentResolver, "screen_brightness")
            val window = activity
            if (window != null) {
                val lp = window.window.attributes
                // The system value runs 0..255 (e.g. 51 gives 0.2); values below 1 give 1f.
                lp.screenBrightness = if (brightnessValue < 1) 1f else brightnessValue.toFloat() / 255
                window.window.attributes = lp
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Keeps the instance, including the configuration field, across configuration changes.
        retainInstance = true
        if (!::configuration.isInitialized) configuration = Configuration(requireContext())
        val view = inflater.inflate(R.layout.fragment_other_setting, container, false)
        ButterKnife.bind(this, view)
        autoBrightnessSwitch.isChecked = configuration.isBrightnessAuto()
        pageTurnWithVolumeSwitch.isChecked = configuration.isVolumeKeyNavEnabled
        // Listeners are attached after the initial isChecked assignments above, so restoring state
        // does not trigger setting writes.
        autoBrightnessSwitch.setOnCheckedChangeListener { buttonView, isChecked -> onAutoBrightnessChanged(buttonView, isChecked) }
        pageTurnWithVolumeSwitch.setOnCheckedChangeListener { buttonView, isChecked -> onPageTurnVolumeChanged(buttonView, isChecked) }
        return view
    }


}
