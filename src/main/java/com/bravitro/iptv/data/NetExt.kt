@file:JvmName("NetExt")

package com.bravitro.iptv.data

import com.google.gson.JsonElement
import com.google.gson.JsonObject

// The extension forms in which the Kotlin sources call the helpers of NetKt.java.

fun JsonObject.str(key: String): String? = NetKt.str(this, key)
fun JsonObject.obj(key: String): JsonObject? = NetKt.obj(this, key)
fun JsonObject.int(key: String): Int = NetKt.int_(this, key)
fun JsonObject.firstStr(key: String): String? = NetKt.firstStr(this, key)
fun JsonElement.objects(): List<JsonObject> = NetKt.objects(this)
fun String?.goodImg(): String? = NetKt.goodImg(this)
fun String.cleanTitle(): String = NetKt.cleanTitle(this)
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.s(key: String): String? = NetKt.s(this as Map<String, String>, key)
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.n(key: String): Int = NetKt.n(this as Map<String, String>, key)
