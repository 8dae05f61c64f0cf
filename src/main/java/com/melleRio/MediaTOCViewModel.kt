package com.melleRio

import androidx.lifecycle.ViewModel

/**
 * View model scope of the media playlist page (FragmentMediaPlayList); the page keeps its track
 * list in AudioPlayListRepo and asks this model for nothing yet.
 */
class MediaTOCViewModel : ViewModel()
