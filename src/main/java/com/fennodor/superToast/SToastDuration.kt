package com.fennodor.superToast

/** How long a SuperToast stays on screen. */
enum class SToastDuration { SHORT, LONG }
