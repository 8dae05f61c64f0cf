package com.fennodor.superToast

/** Kind of a SuperToast; picks its title, icon and colour. */
enum class SToastType { INFO, ERROR, WARNING, SUCCESS }
