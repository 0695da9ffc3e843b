/*
 * Wraps a mutable, initially empty list of Playlist objects held in the reassignable ref field.
 */
package com.garlanor.melodia

class MusicPlaylist {

    var ref:  ArrayList<Playlist> = ArrayList()
}
