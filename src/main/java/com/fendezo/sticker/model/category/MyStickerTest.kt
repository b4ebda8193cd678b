/*
 * Gathers the names of the direct subdirectories of the sample resource directory into one list
 * emitted by a Single.
 */
package com.fendezo.sticker.model.category

import java.io.File
import io.reactivex.Observable
import unnamed.SamplePaths
import io.reactivex.Single

class MyStickerTest {

    fun load(): Single<List<String>> {
        // A missing or unreadable path makes listFiles return null, so the result is an empty
        // list.
        return Observable.just(SamplePaths.resourceDir)
            .flatMap { path ->
                Observable.fromIterable((File(path).listFiles() ?: arrayOf<File>()).toList())
            }
            .filter { it.isDirectory }
            .map { it.name }
            .toList()
    }

    companion object {
        const val CATEGORY_ID = -10001L

        val INSTANCE = MyStickerTest()
    }
}
