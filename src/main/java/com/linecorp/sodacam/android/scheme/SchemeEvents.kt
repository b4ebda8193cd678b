package com.linecorp.sodacam.android.scheme

import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The hub of the store and feed scheme requests that the GNB menus take: SchemeManager.requestStore
 * and requestFeed publish here, each request tagged with the menu it is meant for. The GNB's own
 * menus listen to the main stream, sub menus to the sub-menu stream; each stream keeps its last
 * event for a menu that subscribes later, until it is cleared.
 */
class SchemeEvents private constructor() {

    /** What a store or feed menu is asked to do; Empty is the cleared state. */
    abstract class SchemeData : SchemeManager.SchemeData() {
        object Empty : SchemeData()
    }

    /** A request that the store home itself carries out. */
    sealed class Dispatch : SchemeData() {
        /**
         * Waits for the store's model: focusGroupType scrolls to a group of that type, openGroupType
         * opens the two-depth screen of that type, group and item ids pick the group and its item.
         */
        class Pending(
            val focusGroupType: String?,
            val openGroupType: String?,
            val groupId: Int?,
            val itemId: Int?
        ) : Dispatch()

        /** Opens the end page of the item at once. */
        class Direct(val itemId: Int?) : Dispatch()
    }

    /** A request that the receiving menu hands on to its child menu (the feed inside the store). */
    abstract class Child : SchemeData()

    private val mainSubject: BehaviorSubject<Pair<SchemeData, GNBMenuType>> =
        BehaviorSubject.createDefault(Pair<SchemeData, GNBMenuType>(SchemeData.Empty, GNBMenuType.HOME))
    private val subMenuSubject: BehaviorSubject<Pair<SchemeData, GNBMenuType>> =
        BehaviorSubject.createDefault(Pair<SchemeData, GNBMenuType>(SchemeData.Empty, GNBMenuType.HOME))

    /** The requests for the GNB's own menus, as (request, menu) pairs. */
    fun observeScheme(): Observable<Pair<SchemeData, GNBMenuType>> = mainSubject.hide()

    /** The requests for the sub menus, as (request, menu) pairs. */
    fun observeSubMenuScheme(): Observable<Pair<SchemeData, GNBMenuType>> = subMenuSubject.hide()

    /** Publishes the request for the menu, on the sub-menu stream when the menu is a sub menu. */
    fun setScheme(schemeData: SchemeData, menuType: GNBMenuType) {
        (if (menuType.isGNBSubMenu()) subMenuSubject else mainSubject).onNext(schemeData to menuType)
    }

    /** Clears the main stream, so a menu that subscribes later does not take the handled request again. */
    fun clearScheme() {
        mainSubject.onNext(Pair(SchemeData.Empty, mainSubject.value?.second ?: GNBMenuType.HOME))
    }

    companion object {
        private val instance = SchemeEvents()

        @JvmStatic
        fun getInstance(): SchemeEvents = instance
    }
}
