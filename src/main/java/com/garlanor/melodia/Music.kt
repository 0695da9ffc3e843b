/*
 * Immutable track record with metadata, file path and art URI; duration defaults to 0.
 */
package com.garlanor.melodia

data class Music(val id:String, val title:String, val album:String, val artist:String, val duration: Long = 0, val path:  String, val artUri:String)
