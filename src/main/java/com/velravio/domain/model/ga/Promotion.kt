/*
 * Wraps one promotion JSON object and exposes its creative, id, name and position as nullable
 * strings that are read from the JSON on first access and then cached. Setters change only the
 * cache, and setting null makes the next read go back to the JSON; equality depends only on the
 * JSON object.
 */
package com.velravio.domain.model.ga

import org.json.JSONObject
import app.application.optStringOrNull

data class Promotion(val jsonObj: JSONObject) {
    private var _creative: String? = null
    private var _id: String? = null
    private var _name: String? = null
    private var _position: String? = null

    var creative: String? = null
        get() {
            // A lookup that yields null leaves the cache empty, so it repeats on each read.
            if(_creative == null) {
                _creative = jsonObj.optStringOrNull("creative")
            }
            return _creative
        }
        set(value) { field = value; _creative = value }

    var id: String? = null
        get() {
            if(_id == null) {
                _id = jsonObj.optStringOrNull("id")
            }
            return _id
        }
        set(value) { field = value; _id = value }

    var name: String? = null
        get() {
            if(_name == null) {
                _name = jsonObj.optStringOrNull("name")
            }
            return _name
        }
        set(value) { field = value; _name = value }

    var position: String? = null
        get() {
            if(_position == null) {
                _position = jsonObj.optStringOrNull("position")
            }
            return _position
        }
        set(value) { field = value; _position = value }
}
