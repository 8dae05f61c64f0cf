package com.fennodor.superClasses

/** Common type of the enums used as menu/overflow actions, so one field can hold any of them. */
interface BaseEnumInterface
