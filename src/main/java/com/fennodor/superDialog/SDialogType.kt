package com.fennodor.superDialog

/** Kind of a TripleDialog; picks its icon. */
enum class SDialogType { INFO, ERROR, WARNING, SUCCESS }
