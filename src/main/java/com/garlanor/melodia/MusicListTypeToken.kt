/*
 * Subclassing TypeToken keeps the ArrayList<Music> generic type at runtime for Gson.
 */
package com.garlanor.melodia

import com.google.gson.reflect.TypeToken

class MusicListTypeToken : TypeToken<ArrayList<Music>>()
