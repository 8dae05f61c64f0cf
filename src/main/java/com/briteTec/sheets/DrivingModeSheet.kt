/*
 * Shows a bottom sheet for driving with a play/pause button, two seek buttons and the current
 * playback time. onCreateView inflates the layout, binds the views and picks the starting icon
 * from MediaController's current state. All three buttons pass their taps to the listener given to
 * the constructor, so the caller controls playback. didReceivedNotification updates the icon and
 * time text from audio events, and each resume logs an analytics event.
 */
package com.briteTec.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.briteTec.manager.AudioNotificationManager
import com.briteTec.manager.MediaController
import com.briteTec.manager.TimeConverterUtil
import com.fennodor.AnalyticEventName
import com.fennodor.CoreAnalyticsHandler
import com.fennodor.helpers.PersianClass
import com.fennodor.superClasses.SuperBottomSheetDialogFragment
import com.soldaria.R
import fennodor.bookModule.model.MediaTrack

class DrivingModeSheet(val clickListener:View.OnClickListener): SuperBottomSheetDialogFragment(true) {

    var playButton: ImageView? = null
    var prevSecButton: ImageView? = null
    var nextSecButton: ImageView? = null
    var currentTimeView: TextView? = null


    fun bindViews(view: View) {
        playButton = view.findViewById(R.id.playBtn)
        prevSecButton = view.findViewById(R.id.prevSecBtn)
        nextSecButton = view.findViewById(R.id.nextSecBtn)
        currentTimeView = view.findViewById(R.id.currentTime)

        // One listener serves all three buttons, so it has to tell them apart by the clicked view.
        playButton?.setOnClickListener(clickListener)
        prevSecButton?.setOnClickListener(clickListener)
        nextSecButton?.setOnClickListener(clickListener)

    }



    fun showPauseIcon(){
        playButton?.setImageResource(R.drawable.ic_pause_driving)
    }

    fun showPlayIcon(){
        playButton?.setImageResource(R.drawable.ic_play_driving)
    }

    /**
     * Events other than audioPlay and audioPause leave the icon unchanged but still refresh the
     * time text.
     */
    fun didReceivedNotification(id :Int, mediaTrack: MediaTrack?) {
        if(id == AudioNotificationManager.audioPlay) {
            showPauseIcon()
        }
        if(id == AudioNotificationManager.audioPause) {
            showPlayIcon()
        }
        // A null track shows zero seconds; the seconds become a readable time string and then
        // Persian digits.
        val secToShow = mediaTrack?.audioProgressSec?:0
        val convertTimeToString = PersianClass.farsiNumbers(TimeConverterUtil.convertToHumanReadable(secToShow))
        currentTimeView?.text = convertTimeToString
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.driving_mode_sheet_layout, container, false)
        bindViews(view)
        // The icon starts from the player's state: pause while audio is playing, play otherwise.
        if (MediaController.getInstance().isPlayingAudio)
            showPauseIcon()
        else
            showPlayIcon()

        return view
    }

    override fun onPause() {
        super.onPause()
        manageReceiver(false)
    }

    override fun onResume() {
        super.onResume()
        manageReceiver(true)
        // This runs on every resume, so returning to the sheet logs the event again.
        CoreAnalyticsHandler.sendEventToAnalytics(activity, AnalyticEventName.DrivingModePlayer.name)
    }

    fun manageReceiver(register:Boolean){
    }

    override fun sheetClosed() {
    }


}
