/*
 * Immutable description of one server entry, with an optional EPG address.
 */
package com.bravitro.iptv.data

data class DnsServer(
    val id: String,
    val name: String,
    val type: ServerType,
    val url: String,
    val epgUrl: String? = null
)
