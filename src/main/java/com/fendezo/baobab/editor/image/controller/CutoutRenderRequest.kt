/*
 * Wraps a presenter's render request as a Function1, turning each VoidType value into the Single
 * that requestRenderSingle returns.
 */
package com.fendezo.baobab.editor.image.controller

import com.linecorp.kuru.VoidType

import io.reactivex.Single

import unnamed.KuruPreviewPresenter

internal class CutoutRenderRequest(private val receiver: KuruPreviewPresenter) : Function1<VoidType, Single<VoidType>> {
	override fun invoke(it: VoidType) = receiver.requestRenderSingle(it)
}
