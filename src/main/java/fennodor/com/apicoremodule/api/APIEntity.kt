/*
 * Builds a JSON request body by wrapping one JSONObject that callers fill through chained adders.
 * The no-argument constructor seeds the body with the session value, and the other constructor
 * adopts a caller's object as it is. Both getters return that same live object, so later edits
 * through either one show up in the request.
 */
package fennodor.com.apicoremodule.api

import com.fennodor.helpers.KeyMapper
import com.fennodor.models.ActionHandleModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class APIEntity {

    private var entities: JSONObject = JSONObject()

    constructor() {
        this.entities = JSONObject()
        // Every entity built this way carries the session entry before any other parameter is
        // added.
        this.addParam(KeyMapper.SESSION_KEY, SessionHelper.getSession())
    }

    constructor(requestParams: JSONObject) {
        this.entities = requestParams
    }
    /**
     * A non-empty string value wins; otherwise the input's valueArray is wrapped in a JSONArray.
     * Entries with a repeated key overwrite earlier ones.
     */
    fun addInputs(inputModels: ArrayList<ActionHandleModel.InputModel>?) : APIEntity{
        inputModels?.forEach {
            val key = it.key
            val value: Any? = if (!it.value.isNullOrEmpty()) it.value else JSONArray(it.valueArray)

            addParam(key,value)

        }

        return this
    }
    /**
     * Failures are printed and swallowed, so the chain always continues; a null value makes
     * org.json drop the key.
     */
    fun addParam(name: String, value: Any?): APIEntity {
        try {
            this.entities.put(name, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return this
    }

    val entitiesString: JSONObject
        /**
         * The JvmName keeps this getter's JVM name from clashing with getEntitiesString() below.
         */
        @JvmName("entitiesJson") get() = entities

    fun getEntitiesString(): JSONObject {
        return entities

    }

    /**
     * A missing key makes get throw, which is caught here, so the caller gets null.
     */
    fun getParam(name: String): Any? {
        var x: Any? = null
        try {
            x = entities.get(name)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return x
    }
}
