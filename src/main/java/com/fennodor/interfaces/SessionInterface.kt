package com.fennodor.interfaces

/** Marks the party that asked for a startup (session) request. */
interface SessionInterface
