/*
 * Keeps the audio tracks of one book, loaded from the book database, and tells whether a track id
 * is at the start or end of them; the position checks use whatever getListFromDB stored last.
 */
package com.briteTec.phonemidea

import android.content.Context
import fennodor.bookModule.databases.CoreBookTableHelper
import fennodor.bookModule.model.MediaTrack
import java.util.ArrayList

object AudioPlayListRepo{
    var playlist = ArrayList<MediaTrack>()

    fun getListFromDB(context: Context?,bookId:String?):java.util.ArrayList<MediaTrack>{
        playlist = CoreBookTableHelper.getInstance(context).getAudioList(bookId)
        return playlist
    }

    fun isPlayListIsSingle():Boolean{
        return playlist.isEmpty() ||playlist.size<2
    }

    fun isThisFirstTrack(uniqId:String):Boolean{
        // With fewer than two tracks, any id counts as both first and last, even one that is not
        // in the list.
        if (isPlayListIsSingle())return true
        return playlist[0].uniqId==uniqId
    }
    fun isThisLastTrack(uniqId:String):Boolean{
        if (isPlayListIsSingle())return true
        return playlist[playlist.size-1].uniqId==uniqId
    }

}
