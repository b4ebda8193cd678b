/*
 * Maps a Unit trigger to repository.b(requestAllTemplates), subscribed on Schedulers.io().
 * CategoryLoadErrorPrinter is passed to doOnError and CategoriesShowMessage to doOnNext. The flag is fixed at
 * construction.
 */
package com.fendezo.common.scp

import org.reactivestreams.Publisher as Publisher2
import io.reactivex.schedulers.Schedulers

internal class CategoriesLoader(
    private val container: ScpTemplateContainer,
    private val requestAllTemplates: Boolean
) :
    (Unit) -> Publisher2<*> {
    override fun invoke(it: Unit): Publisher2<*> {
        return container.repository.b(requestAllTemplates)
            .subscribeOn(Schedulers.io())
            .doOnError(CategoryLoadErrorPrinter::invoke)
            .doOnNext(CategoriesShowMessage(container)::invoke)
    }
}
