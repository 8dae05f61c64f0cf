/*
 * Lets the user change the reading style: font face, text size, line spacing, colour theme and
 * screen brightness. onCreateView binds the views with ButterKnife, and setupViews fills them from
 * the Configuration. Each control writes its new value into that Configuration, and
 * notifySettingChanged then tells the sheet's SettingInterface. The font and theme lists report
 * picks through their adapters' CallBack interfaces, and the brightness bar reports through this
 * class's SeekBar listener.
 */
package com.zalratec.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.fennodor.helpers.PersianClass
import com.fennodor.reader.R
import com.fennodor.views.SuperImageButton

import net.nightwhistler.pageturner.Configuration

class StyleSettingFragment:Fragment(),FontListAdapter.CallBack,
ThemeColorListAdapter.CallBack,SeekBar.OnSeekBarChangeListener {

    private val isRTL get() = arguments?.getBoolean("isRTL") ?: true
    private lateinit var configuration: Configuration

    @BindView(4009)
    lateinit var fontListView: RecyclerView

    @BindView(3852)
    lateinit var decreaseFontSize:SuperImageButton

    @BindView(4047)
    lateinit var increaseFontSize:SuperImageButton

    @BindView(4048)
    lateinit var increaseLineSpace:SuperImageButton

    @BindView(3853)
    lateinit var decreaseLineSpace:SuperImageButton

    @BindView(4010)
    lateinit var fontSizeValue:TextView

    @BindView(4088)
    lateinit var lineSpaceValue:TextView

    @BindView(4466)
    lateinit var themeColorListView: RecyclerView

    @BindView(3733)
    lateinit var brightnessView:SeekBar

    private lateinit var fontListAdapter: FontListAdapter
    private var themeColorListAdapter: ThemeColorListAdapter?=null

    companion object {
        /**
         * isRTL goes into the arguments. The retainInstance set in onCreateView keeps the
         * configuration across recreation; after process death onCreateView reads it afresh.
         */
        fun newInstance(isRTL: Boolean, configuration: Configuration): StyleSettingFragment {
            val styleSetting= StyleSettingFragment()
            styleSetting.arguments = Bundle().apply { putBoolean("isRTL", isRTL) }
            styleSetting.configuration=configuration
            return styleSetting
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        retainInstance = true
        if (!::configuration.isInitialized) configuration = Configuration(requireContext())

        val view = inflater.inflate(R.layout.fragment_style_setting, container, false)
        ButterKnife.bind(this,view)
        setupViews()
        return view
    }

    /**
     * Steps down by 2 only while the size is above 15: 17 becomes 15 and then stops, and 16
     * becomes 14. The label shows the value through PersianClass.farsiNumbers.
     */
    private fun onDecreaseFontSize(view: View?){
        var fontSize=configuration.textSize
        if (fontSize>15){
            fontSize-=2
            configuration.textSize=fontSize
            fontSizeValue.text=PersianClass.farsiNumbers(fontSize)
            notifySettingChanged()
        }
    }

    /**
     * Steps up by 2 only while the size is below 45, so 44 becomes 46 and 43 becomes 45, the
     * largest sizes this can reach.
     */
    private fun onIncreaseFontSize(view: View?){
        var fontSize=configuration.textSize
        if (fontSize<45){
            fontSize+=2
            configuration.textSize= fontSize
            fontSizeValue.text=PersianClass.farsiNumbers(fontSize)
            notifySettingChanged()
        }
    }

    /**
     * Writes through setLineSpace rather than a property, then refreshes the label and notifies
     * the sheet.
     */
    private fun onDecreaseLineSpace(view:View?){
        var lineSpace=configuration.lineSpacing
        if (lineSpace>1){
            lineSpace-=2
            configuration.setLineSpace(lineSpace)
            lineSpaceValue.text=PersianClass.farsiNumbers(lineSpace)
            notifySettingChanged()
        }
    }

    /**
     * Uses the same step of 2 as the font size, gated by the check below 50: 48 becomes 50, and 49
     * becomes 51.
     */
    private fun onIncreaseLineSpace(view: View?){
        var lineSpace=configuration.lineSpacing
        if (lineSpace<50){
            lineSpace+=2
            configuration.setLineSpace(lineSpace)
            lineSpaceValue.text=PersianClass.farsiNumbers(lineSpace)
            notifySettingChanged()
        }
    }

    /**
     * Reaches the interface through the parent sheet, so this throws a ClassCastException if the
     * fragment is hosted by anything other than a SettingPageSheet.
     */
    private fun notifySettingChanged() {
        (parentFragment as SettingPageSheet).settingInterface.onChangedSetting()
    }

    private fun setupViews() {
        // Fonts scroll horizontally and themes sit in a 4-column grid, and both layouts are built
        // with reverseLayout set to true.
        fontListView.layoutManager= LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,true)
        themeColorListView.layoutManager = GridLayoutManager(requireContext(),4,
            LinearLayoutManager.VERTICAL,true)

        // FontResolver looks up the stored font for the current direction, so the list can mark
        // that font as active.
        val activeFontKey=FontResolver.getFont(configuration,isRTL)
        fontListAdapter=FontListAdapter(requireContext(),isRTL,activeFontKey,this)
        themeColorListAdapter= ThemeColorListAdapter(requireContext(),configuration.colourProfile,this)

        themeColorListView.setHasFixedSize(true)
        fontListView.adapter=fontListAdapter
        themeColorListView.adapter=themeColorListAdapter

        fontSizeValue.text=PersianClass.farsiNumbers(configuration.textSize)
        lineSpaceValue.text=PersianClass.farsiNumbers(configuration.lineSpacing)
        // The bar gets its value before the listener is attached, so this starting value never
        // reaches setScreenBrightness.
        brightnessView.progress=configuration.brightness
        brightnessView.setOnSeekBarChangeListener(this)

        decreaseFontSize.setOnClickListener { view -> onDecreaseFontSize(view) }
        increaseFontSize.setOnClickListener { view -> onIncreaseFontSize(view) }
        decreaseLineSpace.setOnClickListener { view -> onDecreaseLineSpace(view) }
        increaseLineSpace.setOnClickListener { view -> onIncreaseLineSpace(view) }
    }

    /**
     * Saved per direction through FontResolver, matching how setupViews looks up the active font.
     */
    override fun onClickedOnFont(key: Int) {
        FontResolver.saveFontFace(configuration,isRTL,key)
        notifySettingChanged()
    }

    override fun onClickedOnTheme(itemKey: Configuration.ColourProfile) {
        configuration.setColourProfile(itemKey)
        notifySettingChanged()
    }

    /**
     * While the user drags, only the window brightness changes; the value is saved and reported
     * once, in onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        setScreenBrightness(seekBar.progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        configuration.brightness=seekBar.progress
        notifySettingChanged()
    }

    /**
     * Divides the progress by 100 to get the window's brightness fraction, so 40 gives 0.4. The
     * activity check skips the update once the fragment is detached.
     */
    private fun setScreenBrightness(brightness:Int){
        if (activity != null) {
            val lp: WindowManager.LayoutParams = requireActivity().window.attributes
            lp.screenBrightness = brightness / 100f
            requireActivity().window.attributes = lp
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The bar is disabled while automatic brightness is on. Under
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this runs each time the style page becomes the
        // current page.
        brightnessView.isEnabled=!configuration.isBrightnessAuto
    }

}
