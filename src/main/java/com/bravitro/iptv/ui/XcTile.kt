/*
 * Describes a tile as a section number, title and icon integer.
 */
package com.bravitro.iptv.ui

data class XcTile(val section:Int, val title:String, val icon:Int)
