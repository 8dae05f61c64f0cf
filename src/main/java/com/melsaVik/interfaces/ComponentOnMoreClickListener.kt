package com.melsaVik.interfaces

/** Marker type of a component header's "more" listener (HeaderOfComponentWithMenu). */
interface ComponentOnMoreClickListener
