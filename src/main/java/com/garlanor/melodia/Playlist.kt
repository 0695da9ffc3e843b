package com.garlanor.melodia

/**
 * One user playlist, stored as JSON inside MusicPlaylist.ref; Gson needs the no-argument
 * constructor and writes the fields under these names.
 */
class Playlist {
    /**
     * When the stored JSON lacks a field, Gson keeps these defaults.
     */
    var name: String = ""
    var playlist: ArrayList<Music> = ArrayList()
    var createdBy: String = ""
    var createdOn: String = ""
}
