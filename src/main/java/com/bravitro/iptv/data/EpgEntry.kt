/*
 * One programme guide slot: title, description, and start and end times in milliseconds.
 */
package com.bravitro.iptv.data

data class EpgEntry(
    val title: String,
    val description: String,
    val startMs: Long,
    val endMs: Long
)
