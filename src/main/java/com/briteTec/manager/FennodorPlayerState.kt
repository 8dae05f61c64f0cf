/*
 * Player states or actions, with NONE meaning neither applies.
 */
package com.briteTec.manager

enum class FennodorPlayerState {
    PLAY,
    PAUSE,
    NEXT,
    PREVIOUS,
    NONE
}
