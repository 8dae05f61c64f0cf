/*
 * Builds ActionHandleModel objects from a JSON object whose "input" array holds key/value entries.
 * One overload pairs up parallel key and value lists; the other makes one string entry and one
 * array entry.
 */
package com.dorririx

import com.fennodor.models.ActionHandleModel
import org.json.JSONArray
import org.json.JSONObject

object ActionInputCreator {

    fun getAction(keys: ArrayList<String>, values: ArrayList<Any>): ActionHandleModel {
        val preData = JSONObject()
        val inputs = JSONArray()
        var index = 0
        val size = keys.size
        if (size > 0) {
            // The loop covers indexes 0 through size-1. With two keys, the body runs for 0, the
            // check 0<1 passes, the body runs for 1, and the check 1<1 ends it. values must hold
            // at least as many entries as keys.
            do {
                val preInput = JSONObject()
                preInput.putOpt("key", keys[index])
                preInput.putOpt("value", values[index])
                inputs.put(preInput)
            } while (index++ < size - 1)
        }

        val ipt = preData.putOpt("input", inputs)
        return ActionHandleModel(ipt)
    }

    fun getAction(
        key1: String,
        key2: String,
        value: String,
        value2: JSONArray
    ): ActionHandleModel {
        val preData = JSONObject()
        val inputs = JSONArray()

        val preInputOne = JSONObject()
        preInputOne.putOpt("key", key1)
        preInputOne.putOpt("value", value)
        inputs.put(preInputOne)

        val preInputArray = JSONObject()
        preInputArray.putOpt("key", key2)
        preInputArray.putOpt("arrayValue", value2)
        inputs.put(preInputArray)

        val input = preData.putOpt("input", inputs)
        return ActionHandleModel(input)
    }

}
