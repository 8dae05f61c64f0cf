package com.fennodor.interfaces

/** Outcome of a view-model request. */
enum class VMStatus { SUCCESS, ERROR }
