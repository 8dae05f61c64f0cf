package com.mellerio

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * ViewModel of the reading screen's host activity. The activity keeps its state itself; this
 * one only ties the reader's lifetime to the application.
 */
class ReadingActivityViewModel(application: Application) : AndroidViewModel(application)
