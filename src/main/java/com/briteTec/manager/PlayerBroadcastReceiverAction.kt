/*
 * Lists the player control actions PlayerBroadcastReceiver recognises; incoming intent actions
 * must equal one of these strings exactly.
 */
package com.briteTec.manager

enum class PlayerBroadcastReceiverAction(val action:String) {
    PAUSE("com.exampleco.player.broadcast.action.pause"),
    PLAY("com.exampleco.player.broadcast.action.play"),
    NEXT("com.exampleco.player.broadcast.action.next"),
    CLOSE("com.exampleco.player.broadcast.action.close"),
    PREVIOUS("com.exampleco.player.broadcast.action.previous")
}
